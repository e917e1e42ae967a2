/*
 * Starts the game against the test server and checks what happens before any player input. That
 * covers the config fetch, the check of a token saved from an earlier session, guest login when
 * the config sets submit, and the unable-to-connect dialog when the server can't be reached. Tests
 * that change the served config restore it in finally. After each test, serverBack calls
 * StubServer.start, the same call the retry test uses to bring the server back once
 * startWithServerDown has pointed the HTTPS proxy at a closed port. Saved tokens come from
 * tokenOf, which logs in with its own OkHttpClient rather than through the SDK.
 */
package com.belrito.zsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.belrito.zsdk.component.GameConfigManager;
import com.belrito.zsdk.utils.Preference;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

public class AppStartTest extends SdkTest {

    @Test
    public void startFetchesTheGameConfig() {
        startGame();
        await(() -> GameConfigManager.getInstance().getGameConfig() != null);
        assertEquals("eng", GameConfigManager.getInstance().getGameConfig().getLang());
        assertNotNull(server.records("config").get(0));
        assertFalse(Library.getInstance().isLoggedIn()); // submit false: no guest login
    }

    @Test
    public void storedTokenIsCheckedAndTheGameHearsTheLogin() throws Exception {
        storeToken(tokenOf("demo", "demo123"));
        // Counted before start so that get(checks) reads the check this start makes.
        int checks = server.records("check-token").size();
        startGame();
        await(() -> !heard.isEmpty());
        assertEquals("200", server.records("check-token").get(checks).get("status"));
        // The game hears a login as "login " followed by the account id the server recorded for
        // this check.
        assertEquals("login " + server.records("check-token").get(checks).get("account_id"), heard.get(0));
    }

    @Test
    public void refusedStoredTokenIsDroppedAndReportedAsError() {
        storeToken("expired-token");
        startGame();
        await(() -> !heard.isEmpty());
        // A refused saved token reaches the game as error 10000 with this message.
        assertEquals("error 10000 Unable to login to library server", heard.get(0));
        await(() -> !Library.getInstance().isLoggedIn());
    }

    @Test
    public void submitConfigLogsInAsGuest() {
        JsonObject config = server.game("zsdk-demo-app-key").getAsJsonObject("config");
        config.addProperty("submit", true);
        try {
            int guests = server.records("play-now").size();
            startGame();
            await(() -> !heard.isEmpty());
            assertEquals("login " + server.records("play-now").get(guests).get("account_id"), heard.get(0));
            assertTrue(Library.getInstance().isLoggedIn());
        } finally {
            config.addProperty("submit", false);
        }
    }

    @Test
    public void serverDownShowsUnableToConnectAndRetryFetchesAgain() throws Exception {
        AlertDialog first = startWithServerDown();
        // The server is still down, so retry shows a new dialog instead of reusing this one.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // still down: asked again
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        StubServer.start(); // the server is back
        // Counted after the restart so the assertion sees exactly one fetch caused by this retry
        // click.
        int fetches = server.records("config").size();
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> GameConfigManager.getInstance().getGameConfig() != null);
        assertEquals(fetches + 1, server.records("config").size());
    }

    @Test
    public void unableToConnectExitGoesHome() throws Exception {
        AlertDialog dialog = startWithServerDown();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the click's queued main-thread work before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }


    @After
    public void serverBack() {
        StubServer.start();
    }

    /** Starts the game with the proxy pointing at a closed port and returns the dialog it shows. */
    private AlertDialog startWithServerDown() throws Exception {
        int closed;
        // Binding port 0 takes a free port from the OS, and closing the socket at once leaves a
        // port nothing listens on, so connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // Clearing RestfulApi's INSTANCE by reflection makes the next request build a new client,
        // so no connection kept from an earlier test can skip the closed port.
        setStatic(com.belrito.zsdk.network.RestfulApi.class, "INSTANCE", null); // no pooled connection
        // HTTPS requests that use the https.proxy system properties now go to the closed port.
        System.setProperty("https.proxyPort", String.valueOf(closed));
        AppActivity game = startGame();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message and both buttons are compared with the app's string resources, so the test
        // follows their wording.
        assertEquals(game.getString(R.string.unable_to_connect), shadowOf(dialog).getMessage().toString());
        assertEquals(game.getString(R.string.retry), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(game.getString(R.string.exit), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        return dialog;
    }

    private static void storeToken(String token) {
        // Saves the token under the key the SDK reads its access token from.
        Preference.save(RuntimeEnvironment.getApplication(), GameConfigManager.SHARED_PREF_MACCESS_TOKEN, token);
    }

    /** A token the server issued in an earlier session. */
    private static String tokenOf(String user, String pass) throws Exception {
        // Logs in directly over HTTP, outside the SDK, so the SDK has no session of its own and
        // has to check the saved token when the game starts.
        Request login = new Request.Builder().url("https://api.game-portal.example/api/login?appkey=zsdk-demo-app-key")
                .post(new FormBody.Builder().add("username", user).add("password", pass).build()).build();
        try (Response r = new OkHttpClient().newCall(login).execute()) {
            // Reads data.token from the JSON reply; a reply without it throws here.
            return JsonParser.parseString(r.body().string()).getAsJsonObject()
                    .getAsJsonObject("data").get("token").getAsString();
        }
    }
}
