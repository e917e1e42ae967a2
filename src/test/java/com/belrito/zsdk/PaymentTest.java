/*
 * End-to-end tests of the enter-game character log and the in-game payment flow against the stub
 * server. Each test logs in, then calls AndroidPlatform or Library as the game does and inspects
 * three outputs: the stub's request records by kind, the listener lines in heard, and the event
 * lists exposed by FirebaseAnalytics and Adjust. The payment form is a DialogFragment tagged
 * dialog_payment whose grid is filled from a product request, and grid taps are simulated by
 * building a cell through the adapter. Billing outcomes are delivered by calling CmdPayment's
 * onPurchasesUpdated directly.
 */
package com.belrito.zsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.belrito.zsdk.component.EventClientManager;
import com.belrito.zsdk.component.GameConfigManager;
import com.belrito.zsdk.gui.MobileActivity;
import com.belrito.zsdk.js.CmdPayment;
import com.belrito.zsdk.network.RestfulApi;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.lua.AndroidPlatform;
import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import stubserver.StubServer;

/** The character (enter-game log) and the payment. */
public class PaymentTest extends SdkTest {
    /**
     * Product id of the item at grid position 1, the one the billing tests buy.
     */
    private static final String GEMS60 = "com.belrito.zsdk.demo.gems60";

    /**
     * Unlike the notice tests' login, startGame sets the listener before setup, and the wait is
     * for a "login " line specifically, so an error line alone does not end it.
     */
    private AppActivity loggedIn() {
        AppActivity game = startGame();
        await(() -> GameConfigManager.getInstance().getGameConfig() != null);
        Library.getInstance().loginByUserName(game, "demo", "demo123");
        await(() -> heard.stream().anyMatch(h -> h.startsWith("login ")));
        return game;
    }

    /**
     * Waits until the stub has more than before records of the kind and returns the first new one;
     * with before 3 it waits for a fourth record and returns index 3.
     */
    private Map<String, String> next(String kind, int before) {
        await(() -> server.records(kind).size() > before);
        return server.records(kind).get(before);
    }

    @Test
    public void characterIsLoggedAndKeptForLaterRequests() {
        AppActivity game = loggedIn();
        int before = server.records("log-enter-game").size();
        // The game's JSON keys serverID, roleId, serverName and roleName are recorded by the stub
        // as areaid, roleid, areaname and rolename, and status 200 shows the stub accepted them.
        AndroidPlatform.getInst().setUserConfig(
                "{\"serverID\":\"s1\",\"roleId\":\"r9\",\"serverName\":\"Asia\",\"roleName\":\"Hero\"}");
        Map<String, String> rec = next("log-enter-game", before);
        assertEquals("200 r9 s1 Hero Asia", rec.get("status") + " " + rec.get("roleid") + " " + rec.get("areaid")
                + " " + rec.get("rolename") + " " + rec.get("areaname"));
        // The same values are kept on the EventClientManager singleton for later requests.
        EventClientManager e = EventClientManager.getInstance(game);
        assertEquals("r9 Hero s1 Asia", e.roleId + " " + e.roleName + " " + e.areaId + " " + e.areaName);
    }

    @Test
    public void onlyCompleteCharactersAreSent() {
        loggedIn();
        int before = server.records("log-enter-game").size();
        // The first three calls send nothing: invalid JSON, a character with neither roleId nor
        // openID, and one with an empty serverID; the fourth sends with openID o7 as its role id.
        AndroidPlatform.getInst().setUserConfig("not json");
        AndroidPlatform.getInst().postEnterGameLogBySDK("{\"serverID\":\"s2\",\"serverName\":\"EU\",\"roleName\":\"Mage\"}");
        AndroidPlatform.getInst().setUserConfig(
                "{\"serverID\":\"\",\"roleId\":\"r1\",\"serverName\":\"EU\",\"roleName\":\"Mage\"}");
        AndroidPlatform.getInst().postEnterGameLogBySDK(
                "{\"serverID\":\"s2\",\"openID\":\"o7\",\"serverName\":\"EU\",\"roleName\":\"Mage\"}");
        Map<String, String> rec = next("log-enter-game", before);
        assertEquals("o7 s2", rec.get("roleid") + " " + rec.get("areaid"));
        // After the wait for the first new record, exactly one added record shows the earlier
        // calls were rejected.
        assertEquals(before + 1, server.records("log-enter-game").size());
    }

    @Test
    public void notLoggedInIsToldToLogIn() {
        AppActivity game = startGame();
        await(() -> GameConfigManager.getInstance().getGameConfig() != null);
        // Recharge before login must show a toast and open no payment form.
        AndroidPlatform.getInst().recharge("");
        // Runs posted work so the toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You must login first", ShadowToast.getTextOfLatestToast());
        assertNull(game.getFragmentManager().findFragmentByTag("dialog_payment"));
    }

    /** Opens the payment form as the game does and waits for the items; returns its grid. */
    private GridView openShop(AppActivity game, Runnable open, int items) {
        // Items come from an asynchronous product request, so the test waits for the fragment,
        // then its view, then an adapter count equal to items.
        open.run();
        await(() -> form(game) != null && form(game).getView() != null);
        GridView grid = form(game).getView().findViewById(R.id.grid_view_pay);
        await(() -> grid.getAdapter().getCount() == items);
        return grid;
    }

    private static DialogFragment form(AppActivity game) {
        return (DialogFragment) game.getFragmentManager().findFragmentByTag("dialog_payment");
    }

    private static void click(GridView grid, int position) {
        // The cell is built through the adapter with no convert view and its image is clicked,
        // which exercises the listener the adapter binds in getView.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.img_item_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drains the started-activity queue and returns the KEY_DATA extra of the first MobileActivity
     * intent, skipping other intents; null when there is none.
     */
    private static String webLinkOpened(AppActivity game) {
        Intent i;
        while ((i = shadowOf(game).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(MobileActivity.class.getName()))
                return i.getStringExtra(MobileActivity.KEY_DATA);
        }
        return null;
    }

    @Test
    public void shopListsWebItemFirstAndOpensThePaymentPage() {
        AppActivity game = loggedIn();
        int before = server.records("product").size();
        GridView grid = openShop(game, () -> AndroidPlatform.getInst().recharge(""), 4);
        // Recharge with an empty string sends an empty state with the product request.
        assertEquals("", next("product", before).get("state"));
        // Clears earlier intents so webLinkOpened sees only those caused by the click.
        shadowOf(game).clearNextStartedActivities();
        click(grid, 0);
        // Cell 0 is the web item; its click opens MobileActivity with the action URL as data and
        // closes the form.
        assertEquals("[{'action':'https://api.publisher.example/pay'}]", webLinkOpened(game));
        assertNull(form(game));
    }

    @Test
    public void paymentStateGoesToTheServerAndTheWebLink() {
        AppActivity game = loggedIn();
        int before = server.records("product").size();
        GridView grid = openShop(game, () -> Library.getInstance().payment("st42"), 4);
        // The state given to payment reaches the product request and is appended to the web link
        // as a state query parameter.
        assertEquals("st42", next("product", before).get("state"));
        shadowOf(game).clearNextStartedActivities();
        click(grid, 0);
        assertEquals("[{'action':'https://api.publisher.example/pay?state=st42'}]", webLinkOpened(game));
    }

    @Test
    public void unpaidBillingTellsTheGameAndSendsNoPurchase() {
        AppActivity game = loggedIn();
        // The lists are cleared before opening the shop, so they hold only an open event with no
        // product and a click event for GEMS60, in both analytics lists.
        FirebaseAnalytics.LOGGED_EVENTS.clear();
        Adjust.TRACKED_EVENTS.clear();
        GridView grid = openShop(game, () -> AndroidPlatform.getInst().recharge(""), 4);
        int payments = server.records("payment-google").size();
        click(grid, 1);
        assertEquals("ft_payment_opened null ft_payment_clicked " + GEMS60, FirebaseAnalytics.LOGGED_EVENTS.stream()
                .map(e -> e.first + " " + (e.second == null ? null : e.second.getString("product_id")))
                .collect(Collectors.joining(" ")));
        assertEquals("tarmow null wr1e7j " + GEMS60, Adjust.TRACKED_EVENTS.stream().map(e -> e.token + " " + e.productId)
                .collect(Collectors.joining(" ")));
        // No payment-google request is made, and the second listener line, after the login line,
        // is a 10002 IAB purchasing error.
        assertEquals(payments, server.records("payment-google").size());
        assertEquals(2, heard.size());
        assertTrue(heard.get(1), heard.get(1).startsWith("error 10002 Error IAB purchasing: "));
        // A user cancel with a null purchase list adds no listener line and leaves the form
        // visible.
        CmdPayment.Companion.getInstance().onPurchasesUpdated(
                new BillingResult(BillingClient.BillingResponseCode.USER_CANCELED, ""), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, heard.size()); // a cancel sends nothing
        assertTrue(form(game).isVisible());
    }

    /**
     * Builds a GEMS60 purchase with state 1 and the given token and delivers it as a successful
     * billing update.
     */
    private static void paid(String token) throws Exception {
        Purchase p = new Purchase("{\"productId\":\"" + GEMS60 + "\",\"purchaseToken\":\"" + token
                + "\",\"orderId\":\"GPA.1\",\"purchaseState\":1}", "sig");
        CmdPayment.Companion.getInstance().onPurchasesUpdated(
                new BillingResult(BillingClient.BillingResponseCode.OK, ""), new java.util.ArrayList<>(List.of(p)));
    }

    @Test
    public void paidPurchaseReachesTheGameOnceAndClosesTheForm() throws Exception {
        AppActivity game = loggedIn();
        AndroidPlatform.getInst().setUserConfig(
                "{\"serverID\":\"s1\",\"roleId\":\"r9\",\"serverName\":\"Asia\",\"roleName\":\"Hero\"}");
        click(openShop(game, () -> AndroidPlatform.getInst().recharge(""), 4), 1);
        // Cleared after the click, so only events from the purchase remain.
        FirebaseAnalytics.LOGGED_EVENTS.clear();
        Adjust.TRACKED_EVENTS.clear();
        int before = server.records("payment-google").size();
        // A fresh random token each run; the same token is sent again below to check the duplicate
        // case.
        String token = UUID.randomUUID().toString();
        paid(token);
        await(() -> heard.stream().anyMatch(h -> h.startsWith("pay ")));
        // The record at index before is this receipt, and its order_id is the one the pay listener
        // line must report.
        Map<String, String> rec = server.records("payment-google").get(before);
        assertEquals("pay " + GEMS60 + " " + rec.get("order_id"), heard.get(heard.size() - 1));
        assertEquals("r9 s1 " + token, rec.get("game_role_id") + " " + rec.get("game_area_id") + " " + rec.get("purchase_token"));
        await(() -> form(game) == null);
        assertTrue(FirebaseAnalytics.LOGGED_EVENTS.stream().anyMatch(e -> e.first.equals("og_complete_purchase_")
                && rec.get("order_id").equals(e.second.getString("af_order_id"))));
        assertTrue(FirebaseAnalytics.LOGGED_EVENTS.stream().anyMatch(e -> e.first.equals("ft_payment_closed")));
        // Only the first Adjust event with revenue is checked; revenue is rounded to two decimals,
        // so 0.9900000095 becomes 0.99.
        assertEquals("d266rt 0.99 USD " + rec.get("order_id"), Adjust.TRACKED_EVENTS.stream().filter(e -> e.revenue != null)
                .map(e -> e.token + " " + Math.round(e.revenue * 100) / 100.0 + " " + e.currency + " " + e.orderId)
                .findFirst().orElse(null));

        // Sending the same token again makes the stub answer 409, and the game gets error 10002
        // "Error purchasing" instead of a second pay line.
        paid(token);
        await(() -> heard.get(heard.size() - 1).startsWith("error "));
        assertEquals("error 10002 Error purchasing", heard.get(heard.size() - 1));
        assertEquals("409", server.records("payment-google").get(before + 1).get("status"));
    }

    @Test
    public void receiptNetworkFailureReachesTheGameAsError() throws Exception {
        AppActivity game = loggedIn();
        click(openShop(game, () -> AndroidPlatform.getInst().recharge(""), 4), 1);
        int before = server.records().size();
        // Reads the static retrofit in RestfulApi to reach its OkHttpClient, and evicts pooled
        // connections so the next request must open a new one.
        java.lang.reflect.Field f = RestfulApi.class.getDeclaredField("retrofit");
        f.setAccessible(true);
        ((OkHttpClient) ((Retrofit) f.get(null)).callFactory()).connectionPool().evictAll();
        // A socket is bound to a free port and closed at once, and that port becomes the HTTPS
        // proxy port, so proxied connections point at a port with nothing listening.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            paid(UUID.randomUUID().toString());
            await(() -> heard.stream().anyMatch(h -> h.startsWith("error 10002 ")));
        } finally {
            // StubServer.start is in finally so it runs even when the wait times out.
            StubServer.start();
        }
        // No request of any kind reached the stub, so the error came from the failed connection.
        assertEquals(before, server.records().size());
    }

    @Test
    public void offlineShowsConnectionLostAndReloadRetries() {
        AppActivity game = loggedIn();
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the form shows its connection-lost layout and sends no product
        // request.
        shadowOf(cm).setActiveNetworkInfo(null);
        int before = server.records("product").size();
        AndroidPlatform.getInst().recharge("");
        await(() -> form(game) != null && form(game).getView() != null);
        View v = form(game).getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_connection_lost).getVisibility());
        assertEquals(before, server.records("product").size());

        // Restoring the saved network info and pressing reload hides that layout and sends exactly
        // one product request.
        shadowOf(cm).setActiveNetworkInfo(online);
        v.findViewById(R.id.btn_reload).performClick();
        assertEquals(View.GONE, v.findViewById(R.id.layout_connection_lost).getVisibility());
        GridView grid = v.findViewById(R.id.grid_view_pay);
        await(() -> grid.getAdapter().getCount() == 4);
        assertEquals(before + 1, server.records("product").size());
    }
}
