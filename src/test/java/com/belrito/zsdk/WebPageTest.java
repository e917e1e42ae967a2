/*
 * Robolectric tests that open the SDK's web pages and drive them the way page script does. Each
 * test starts the game and logs in through Library when the page needs a session, then opens a
 * dialog or MobileActivity. It then looks up the JsHandler registered on that page's WebView and
 * calls executeFunctionP with a command name and JSON text. The assertions check started intents,
 * toasts, the clipboard, loaded URLs and headers, the game's `heard` list and the test server's
 * records. Work the SDK posts to the main looper only shows up after idle(). After each test,
 * resetPageState clears the static state a page leaves behind.
 */
package com.belrito.zsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.belrito.zsdk.component.GameConfigManager;
import com.belrito.zsdk.gui.DialogRequestIpFragment;
import com.belrito.zsdk.gui.DialogSocialFragment;
import com.belrito.zsdk.gui.MobileActivity;
import com.belrito.zsdk.gui.MobileHaveBackButtonFragment;
import com.belrito.zsdk.js.CmdDashboard;
import com.belrito.zsdk.js.JsHandler;
import com.belrito.zsdk.model.MUrl;
import com.belrito.zsdk.utils.ConstantsSDK;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.lua.AndroidPlatform;
import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The SDK's web dialogs and the commands their pages send through JsHandler. */
public class WebPageTest extends SdkTest {
    /**
     * Every loaded URL is expected to carry this as appkey and the pzae-appkey header, so the
     * assertions fail unless the SDK is set up with this key.
     */
    private static final String KEY = "zsdk-demo-app-key";
    private static final String PAGE = "https://api.publisher.example/rank";
    /**
     * Set in each test, either directly or through dashboard(); login() needs it set first.
     */
    private AppActivity game;

    @After
    public void resetPageState() throws Exception {
        // CmdDashboard keeps a static INSTANCE; clearing it makes the next test build a new one.
        setStatic(CmdDashboard.class, "INSTANCE", null);
        // The fan-page callback sets this static flag; if it stayed true, the next test's
        // MobileActivity would reload on resume.
        MobileActivity.shouldReload = false;
    }

    private void login() {
        Library.getInstance().loginByUserName(game, "demo", "demo123");
        // Waits until the game has been told of the login, so later calls find a stored token.
        await(() -> !heard.isEmpty());
        // Drops the activities started during login, so next() only returns intents the page under
        // test started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static ShadowWebView web(View root) {
        return shadowOf((WebView) root.findViewById(R.id.webview));
    }

    private static JsHandler js(View root) {
        // The object the page's WebView exposes to script under the name JsHandler; null if none
        // was added.
        return (JsHandler) web(root).getJavascriptInterface("JsHandler");
    }

    private static Intent next() {
        // Takes one started-activity intent off Robolectric's record, or returns null when there
        // is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void idle() {
        // Runs everything posted to the main looper so far, so the assertions see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Library.newsEvent opens the dashboard page in MobileActivity, which loads it with the SDK's key. */
    private ActivityController<MobileActivity> dashboard() {
        game = startGame();
        Library.getInstance().newsEvent();
        Intent intent = next();
        assertEquals(MobileActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the WebView has already loaded its URL when
        // this returns.
        ActivityController<MobileActivity> page = Robolectric.buildActivity(MobileActivity.class, intent).setup();
        assertEquals(ConstantsSDK.INSTANCE.getURL_DASHBOARD() + "?appkey=" + KEY,
                web(page.get().getWindow().getDecorView()).getLastLoadedUrl());
        return page;
    }

    /** Runs the call on another thread, as the game engine calls the bridge, then lets the UI thread turn. */
    private static void fromEngine(Runnable call) throws InterruptedException {
        Thread engine = new Thread(call);
        engine.start();
        // join makes the engine's call finish before idle() runs what it posted to the UI thread.
        engine.join();
        idle();
    }

    @Test
    public void openUrlFromTheEngineShowsOneSocialDialogWithTheSdkHeadersAndItsPageClosesIt() throws Exception {
        game = startGame();
        // Before login, openUrl only shows a toast and opens nothing.
        fromEngine(() -> AndroidPlatform.getInst().openUrl(PAGE));
        assertEquals("You must login first", ShadowToast.getTextOfLatestToast());
        login();
        // Two URLs in one engine call still give one dialog, and the one left loaded is PAGE with
        // appkey added.
        fromEngine(() -> {
            AndroidPlatform.getInst().openUrl(PAGE + "?x=0");
            AndroidPlatform.getInst().openUrl(PAGE);
        });
        FragmentManager fm = game.getFragmentManager();
        assertEquals(1, fm.getFragments().size());
        DialogSocialFragment dialog = (DialogSocialFragment) fm.findFragmentByTag("tag_fragment");
        ShadowWebView web = web(dialog.getView());
        String token = GameConfigManager.getInstance().getAccessToken();
        // A URL with no query gets "?appkey=" appended, and the headers carry the key and the
        // session token.
        assertEquals(PAGE + "?appkey=" + KEY, web.getLastLoadedUrl());
        assertEquals(Map.of("pzae-appkey", KEY, "pzae-token", token), web.getLastAdditionalHttpHeaders());
        // a second url goes to the dialog already shown; an encrypted one is signed
        Library.getInstance().customUrl(PAGE + "?x=1");
        idle();
        assertEquals(1, fm.getFragments().size());
        // A URL that already has a query gets "&appkey=" instead: PAGE?x=1 becomes
        // PAGE?x=1&appkey=zsdk-demo-app-key.
        assertEquals(PAGE + "?x=1&appkey=" + KEY, web.getLastLoadedUrl());
        dialog.loadUrlWithLibraryHeaders(new MUrl(PAGE, true));
        // With the MUrl flag true, sign is appended: the SHA-256 hex of the key followed by the
        // token.
        assertEquals(PAGE + "?appkey=" + KEY + "&sign=" + sha256(KEY + token), web.getLastLoadedUrl());

        // The page's close command removes the dialog once the UI thread has run.
        js(dialog.getView()).executeFunctionP("pzaeCloseWindow", "");
        idle();
        assertNull(fm.findFragmentByTag("tag_fragment"));
    }

    @Test
    public void topRankUrlShowsTheDialogWithBackButtonOnlyWhenLoggedIn() {
        game = startGame();
        Library.getInstance().topRankUrl(PAGE);
        assertEquals("You must login first", ShadowToast.getTextOfLatestToast());
        login();
        Library.getInstance().topRankUrl(PAGE);
        idle();
        MobileHaveBackButtonFragment dialog =
                (MobileHaveBackButtonFragment) game.getFragmentManager().findFragmentByTag("tag_fragment");
        assertEquals(PAGE + "?appkey=" + KEY, web(dialog.getView()).getLastLoadedUrl());
        // The back-button dialog also exposes the bridge to its page.
        assertTrue(js(dialog.getView()) != null);
    }

    @Test
    public void pageLoginsStoreTheTokenAndTellTheGame() {
        JsHandler js = js(dashboard().get().getWindow().getDecorView());
        // The token from the JSON is stored, and the game is told "login " plus account_id, which
        // is 77 here.
        js.executeFunctionP("pzaeSuccess", "{\"account_id\":77,\"username\":\"web\",\"token\":\"tok77\"}");
        idle();
        assertEquals("tok77", GameConfigManager.getInstance().getAccessToken());
        assertEquals(List.of("login 77"), heard);

        js.executeFunctionP("pzaeGuest", "");
        // A guest login goes through the server's play-now call, so the test waits for it and then
        // compares against the last play-now record.
        await(() -> heard.size() == 2);
        Map<String, String> guest = server.records("play-now").get(server.records("play-now").size() - 1);
        assertEquals("login " + guest.get("account_id"), heard.get(1));
        assertEquals(guest.get("token"), GameConfigManager.getInstance().getAccessToken());
    }

    @Test
    public void pageCommandsOpenTheirScreens() {
        Activity page = dashboard().get();
        JsHandler js = js(page.getWindow().getDecorView());
        // These commands are checked without idle(), so their intents are started on the calling
        // thread; the mail link is built from support_email.
        js.executeFunctionP("pzaeOpenContact", "{\"support_email\":\"help@mail.example\"}");
        assertEquals("mailto:help@mail.example", next().getDataString());
        js.executeFunctionP("pzaeSendEmail", "{\"subject\":\"Bug\",\"body\":\"<b>It broke</b>\"}");
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Bug", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
        js.executeFunctionP("pzaeSendSMS", "{\"body\":\"Join me\"}");
        Intent sms = next();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("Join me", sms.getStringExtra("sms_body"));
        js.executeFunctionP("pzaeOpenBrowser", "{\"url\":\"https://api.publisher.example/news\"}");
        assertEquals("https://api.publisher.example/news", next().getDataString());
        js.executeFunctionP("pzaeOpenGroup", "{\"groupid\":\"g7\"}");
        assertEquals("https://facebook.com/groups/g7", next().getDataString());
        js.executeFunctionP("pzaeMakePhoneCall", "{\"number\":\"19001234\"}");
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:19001234", dial.getDataString());
        js.executeFunctionP("pzaeOpenModal", "{\"url\":\"https://api.publisher.example/modal\"}");
        Intent modal = next();
        assertEquals(MobileActivity.class.getName(), modal.getComponent().getClassName());
        // The modal opens a second MobileActivity, which appends appkey like the dashboard does.
        assertEquals("https://api.publisher.example/modal?appkey=" + KEY,
                web(Robolectric.buildActivity(MobileActivity.class, modal).setup().get().getWindow().getDecorView())
                        .getLastLoadedUrl());

        js.executeFunctionP("pzaeCopyToClipboard", "{\"data\":\" GIFT-42 \"}");
        ClipboardManager clipboard = page.getSystemService(ClipboardManager.class);
        // The copied text is trimmed: " GIFT-42 " becomes "GIFT-42".
        assertEquals("GIFT-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        View back = page.findViewById(R.id.btn_back);
        js.executeFunctionP("hideButtonBack", "");
        assertEquals(View.GONE, back.getVisibility());
        js.executeFunctionP("showButtonBack", "");
        assertEquals(View.VISIBLE, back.getVisibility());
    }

    @Test
    public void fanPageCallbackMakesTheOpenPageReload() {
        ActivityController<MobileActivity> page = dashboard();
        ShadowWebView web = web(page.get().getWindow().getDecorView());
        js(page.get().getWindow().getDecorView())
                .executeFunctionP("pzaeOpenFanPage", "{\"pageid\":\"p9\",\"callbackUrl\":\"/fanpage/liked\"}");
        assertEquals("https://m.facebook.com/profile.php?id=p9", next().getDataString());
        await(() -> MobileActivity.shouldReload);
        // callbackUrl is sent to the server as a path, and only then is shouldReload set.
        assertEquals("/fanpage/liked", server.records("callback").get(server.records("callback").size() - 1).get("path"));
        int reloads = web.getReloadInvocations();
        page.pause().resume();
        // The next resume reloads exactly once and clears the flag.
        assertEquals(reloads + 1, web.getReloadInvocations());
        assertFalse(MobileActivity.shouldReload);
    }

    @Test
    public void pickedImagesGoToThePageAndTheIssueUploadsTheKeptOnes() throws Exception {
        Activity page = dashboard().get();
        View root = page.getWindow().getDecorView();
        JsHandler js = js(root);
        ShadowActivity shadow = shadowOf(page);
        js.executeFunctionP("pzaeUpload", "{}");
        // Without the storage permission, an upload asks for it and starts no picker.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadow.getLastRequestedPermission().requestedPermissions[0]);
        assertNull(picker(shadow));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> picked = new ArrayList<>();
        // Four picks, with pzaeGetError clearing the first one before the second pick, leave three
        // images kept.
        for (int i = 0; i < 4; i++) {
            if (i == 1) js.executeFunctionP("pzaeGetError", "");
            js.executeFunctionP("pzaeUpload", "{}");
            ShadowActivity.IntentForResult picker = picker(shadow);
            assertEquals(Intent.ACTION_PICK, ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            shadow.receiveResult(picker.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/" + i)));
            idle();
            String script = web(root).getLastEvaluatedJavascript();
            assertTrue(script, script.startsWith("getImageData('"));
            assertFalse(script, script.contains("\n")); // a line break in the string literal is a syntax error
            // The script is getImageData('<base64 JPEG>', '<index>'); substring(14) skips the 14
            // characters of "getImageData('".
            byte[] jpeg = java.util.Base64.getDecoder().decode(script.substring(14, script.indexOf("', '")));
            assertEquals(100, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
            // Keeps only the index, "img" followed by digits, for deleteImageData below.
            picked.add(script.replaceAll("(?s).*', '(img\\d+)'\\);$", "$1"));
            // Keeps each pick's index distinct from the last one.
            Thread.sleep(2); // the index is the pick's time in ms
        }
        // three kept images are the most: no picker for a fourth
        js.executeFunctionP("pzaeUpload", "{}");
        assertNull(picker(shadow));
        assertEquals("You can attach at most 3 images.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // the first was cleared by pzaeGetError and the page deletes the third: two are uploaded
        js.executeFunctionP("deleteImageData", "{\"index\":\"" + picked.get(2) + "\"}");
        js.executeFunctionP("pzaeGetIssue", "{\"id\":\"4242\"}");
        await(() -> server.uploads("4242").size() == 2);
        // Gives any extra recc.json call time to arrive, so a count of exactly two means
        // something.
        Thread.sleep(300);
        assertEquals(2, server.records("recc.json").stream().filter(r -> "4242".equals(r.get("id"))).count());
    }

    @Test
    public void blockIpAndTrackReachTheirListeners() {
        game = startGame();
        List<String> got = new ArrayList<>();
        DialogRequestIpFragment dialog = new DialogRequestIpFragment();
        // The listener gets the whole JSON text of the command, not the ip alone.
        dialog.setOnRequestIp(got::add);
        dialog.show(game.getFragmentManager(), "request_ip");
        idle();
        js(dialog.getView()).executeFunctionP("pzaeBlockIp", "{\"ip\":\"10.0.0.7\"}");
        assertEquals(List.of("{\"ip\":\"10.0.0.7\"}"), got);

        // Cleared so that entry 0 is the event tracked next.
        FirebaseAnalytics.LOGGED_EVENTS.clear();
        // value is itself JSON text; its name field ends up as VALUE in the event's bundle, "card"
        // here.
        js(dialog.getView()).executeFunctionP("pzaeTrack", "{\"label\":\"ft_payment_click\",\"value\":\"{\\\"name\\\":\\\"card\\\"}\"}");
        assertEquals("ft_payment_click", FirebaseAnalytics.LOGGED_EVENTS.get(0).first);
        assertEquals("card", FirebaseAnalytics.LOGGED_EVENTS.get(0).second.getString("VALUE"));
    }

    @Test
    public void badParamsShowSomethingWentWrong() {
        JsHandler js = js(dashboard().get().getWindow().getDecorView());
        for (String command : new String[]{"pzaeSuccess", "pzaeOpenContact", "pzaeSendEmail", "pzaeSendSMS",
                "pzaeOpenBrowser", "pzaeOpenGroup", "pzaeOpenFanPage", "pzaeOpenModal", "pzaeMakePhoneCall",
                "pzaeCopyToClipboard", "pzaeGetIssue"}) {
            // Reset first so that a toast left over from the previous command cannot pass the
            // check.
            ShadowToast.reset();
            js.executeFunctionP(command, "not json");
            idle();
            assertEquals(command, "Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        }
        // None of the failed commands told the game anything.
        assertTrue(heard.isEmpty());
    }

    /** The image picker the page started (request 20002), if any. */
    private static ShadowActivity.IntentForResult picker(ShadowActivity activity) {
        ShadowActivity.IntentForResult started;
        // Takes started-for-result intents until one has request code 20002; the ones passed over
        // are dropped, so a later call will not see them.
        while ((started = activity.getNextStartedActivityForResult()) != null) {
            if (started.requestCode == 20002) return started;
        }
        return null;
    }

    private static String sha256(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        // %064x keeps leading zeros, so a digest whose first byte is zero still gives 64 hex
        // digits.
        return String.format("%064x", new BigInteger(1, d));
    }
}
