/*
 * Opens the SDK's login screen the way the game does and taps its views as a player would. It
 * checks the panels, the guest, username, register, Facebook and Google logins, the policy link
 * and the maintenance notice. openLoginScreen starts the game, waits for the config and calls
 * AndroidPlatform.login, then builds MainAuthActivity from the intent that call started and keeps
 * its binding in b. Each test calls it before tapping, so game, auth and b are fresh per test.
 * click taps and then idles the main looper. started scans the started activities for a class name
 * or action, skipping the game restarts a login causes. Server effects come from the test server's
 * records, counted before an action so only new ones are read.
 */
package com.belrito.zsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.belrito.zsdk.component.GameConfigManager;
import com.belrito.zsdk.databinding.ActivityMainAuthBinding;
import com.belrito.zsdk.gui.activity.MainAuthActivity;
import com.belrito.zsdk.gui.activity.MaintainedNotiOverlayViewActivity;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.gson.JsonObject;

import org.cocos2dx.lua.AndroidPlatform;
import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

/** The login screen as the game opens it (AndroidPlatform.login), tapped as a player would. */
public class LoginScreenTest extends SdkTest {
    /**
     * Set by openLoginScreen and null until it runs; the register test reads its fragments.
     */
    private AppActivity game;
    private MainAuthActivity auth;
    private ActivityMainAuthBinding b;

    @Test
    public void panelsSwitchBackReturnsAndPolicyOpensTheConfigLink() {
        openLoginScreen();
        click(b.btnPolicy);
        // The policy link comes from the served config and opens as an ACTION_VIEW intent.
        assertEquals(Uri.parse("https://api.publisher.example/policy"), started(Intent.ACTION_VIEW).getData());
        click(b.gotoLogin);
        assertShown(b.viewLogin.getRoot(), b.viewMainLogin, b.viewRegister.getRoot());
        assertEquals(View.VISIBLE, b.btnBack.getVisibility());
        click(b.btnBack);
        assertShown(b.viewMainLogin, b.viewLogin.getRoot(), b.viewRegister.getRoot());
        assertEquals(View.GONE, b.btnBack.getVisibility());
        click(b.gotoRegister);
        assertShown(b.viewRegister.getRoot(), b.viewMainLogin, b.viewLogin.getRoot());
        auth.onBackPressed(); // the back key returns from the register panel to the main one
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(auth.isFinishing());
        assertShown(b.viewMainLogin, b.viewLogin.getRoot(), b.viewRegister.getRoot());
        auth.onBackPressed(); // and closes the screen from the main panel
        assertTrue(auth.isFinishing());
    }

    @Test
    public void playNowLogsInAsGuestAndALaterLoginRechecksTheToken() {
        openLoginScreen();
        int guests = server.records("play-now").size();
        click(b.btnPlayNow);
        // A guest login both reports to the game and closes the login screen.
        await(() -> heard.size() == 1 && auth.isFinishing());
        Map<String, String> guest = server.records("play-now").get(guests);
        assertEquals("login " + guest.get("account_id"), heard.get(0));
        // The SDK's access token is the one the server issued to this guest.
        assertEquals(guest.get("token"), GameConfigManager.getInstance().getAccessToken());

        int checks = server.records("check-token").size();
        // With a token held, the next login checks it on the server rather than reopening the
        // login screen, as the assertNull below confirms.
        AndroidPlatform.getInst().login("");
        await(() -> heard.size() == 2);
        assertEquals(guest.get("account_id"), server.records("check-token").get(checks).get("account_id"));
        assertNull(started(MainAuthActivity.class.getName()));
    }

    @Test
    public void usernameLoginChecksFieldsAndShowsTheServersRefusal() {
        openLoginScreen();
        click(b.viewLogin.btnLogin);
        // An empty username is refused locally with this toast; the password is checked only once
        // a username is set.
        assertEquals("Vui lòng nhập tài khoản", ShadowToast.getTextOfLatestToast());
        b.viewLogin.edtUsername.setText("demo");
        click(b.viewLogin.btnLogin);
        assertEquals("Vui lòng nhập mật khẩu", ShadowToast.getTextOfLatestToast());
        b.viewLogin.edtPass.setText("wrong");
        click(b.viewLogin.btnLogin);
        // A wrong password is shown as a toast only: the game hears nothing and the screen stays
        // open.
        await(() -> "Wrong username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(heard.isEmpty());
        assertFalse(auth.isFinishing());

        b.viewLogin.edtPass.setText(" demo123 "); // trimmed
        click(b.viewLogin.btnLogin);
        await(() -> heard.size() == 1 && auth.isFinishing());
        List<Map<String, String>> logins = server.records("login");
        // The last login record belongs to this successful attempt.
        Map<String, String> ok = logins.get(logins.size() - 1);
        assertEquals("login " + ok.get("account_id"), heard.get(0));
        assertEquals(ok.get("token"), GameConfigManager.getInstance().getAccessToken());
        // An ordinary account opens no maintenance notice, unlike the maintain account in a later
        // test.
        assertNull(started(MaintainedNotiOverlayViewActivity.class.getName()));
    }

    @Test
    public void registerChecksFieldsThenLoginCompletesWhenTheDetailsPageCloses() {
        openLoginScreen();
        click(b.gotoRegister);
        click(b.viewRegister.btnRegister);
        assertEquals("Vui lòng nhập tài khoản", ShadowToast.getTextOfLatestToast());
        b.viewRegister.edtUsername.setText("rookie2026");
        b.viewRegister.edtPass.setText("secret1");
        b.viewRegister.edtRePass.setText("secret2");
        int registers = server.records("register").size();
        click(b.viewRegister.btnRegister);
        // Mismatched passwords are refused locally with a toast.
        assertEquals("Mật khẩu không khớp", ShadowToast.getTextOfLatestToast());

        b.viewRegister.edtRePass.setText("secret1");
        click(b.viewRegister.btnRegister);
        // A successful registration shows an account-details dialog fragment over the game, tagged
        // "Show Dialog Ingame", and the game hears nothing until that dialog closes.
        await(() -> game.getFragmentManager().findFragmentByTag("Show Dialog Ingame") != null);
        Map<String, String> account = server.records("register").get(registers);
        assertEquals("rookie2026", account.get("username"));
        assertEquals(account.get("token"), GameConfigManager.getInstance().getAccessToken());
        assertTrue(heard.isEmpty());
        Fragment details = game.getFragmentManager().findFragmentByTag("Show Dialog Ingame");
        // Closing the details dialog is what completes the login for the game.
        click(details.getView().findViewById(R.id.btn_close));
        await(() -> !heard.isEmpty());
        assertEquals("login " + account.get("account_id"), heard.get(0));
    }

    @Test
    public void facebookTokenLogsInAndARefusedOneIsReported() {
        openLoginScreen();
        int fb = server.records("login-fb").size();
        StringBuilder logged = new StringBuilder();
        // A java.util.logging handler on OkHttpClient's logger name collects each message OkHttp
        // logs during the Facebook login.
        Handler log = new Handler() {
            @Override public void publish(LogRecord r) { logged.append(r.getMessage()).append('\n'); }
            @Override public void flush() {}
            @Override public void close() {}
        };
        Logger okhttp = Logger.getLogger(OkHttpClient.class.getName());
        okhttp.addHandler(log);
        try {
            signIn(b.btnLoginFB, LoginButton.ACTION, "access_token", "fb-user-token");
            await(() -> !heard.isEmpty());
        } finally {
            // Removed in finally so the handler does not stay on the shared logger after the test.
            okhttp.removeHandler(log);
        }
        assertEquals("login " + server.records("login-fb").get(fb).get("account_id"), heard.get(0));
        // the call is logged, its body (the Facebook token) and reply (the session token) are not
        assertTrue(logged.toString(), logged.toString().contains("--> POST https://api.sdkhost.example/api/login-fb"));
        assertFalse(logged.toString(), logged.toString().contains("fb-user-token"));
        assertFalse(logged.toString(), logged.toString().contains(server.records("login-fb").get(fb).get("token")));

        signIn(b.btnLoginFB, LoginButton.ACTION, "access_token", ""); // the server refuses it
        await(() -> heard.size() == 2);
        // A refused Facebook token reaches the game as error 10000.
        assertEquals("error 10000 Unable to login to library server", heard.get(1));
    }

    @Test
    public void googleIdTokenLogsInAndTheSignedInAccountIsReused() throws Exception {
        // Clears the remembered Google account so the first tap has to open the sign-in screen.
        setStatic(GoogleSignIn.class, "lastSignedIn", null);
        openLoginScreen();
        int google = server.records("login-google").size();
        signIn(b.btnSingInWithGoogle, GoogleSignInClient.ACTION, "id_token", "google-user-token");
        await(() -> !heard.isEmpty());
        String account = server.records("login-google").get(google).get("account_id");
        assertEquals("login " + account, heard.get(0));

        click(b.btnSingInWithGoogle); // no sign-in screen this time
        // The account from the first sign-in is reused, so no sign-in intent is started.
        assertNull(started(GoogleSignInClient.ACTION));
        await(() -> heard.size() == 2);
        assertEquals("login " + account, heard.get(1));
        // Cleared again so the signed-in account does not carry into other tests.
        setStatic(GoogleSignIn.class, "lastSignedIn", null);
    }

    @Test
    public void invalidPolicyLinkIsToasted() {
        JsonObject config = server.game("zsdk-demo-app-key").getAsJsonObject("config");
        // The config is fetched while openLoginScreen runs, so this screen keeps the invalid value
        // even after finally restores it.
        config.addProperty("policy", "not a link");
        try {
            openLoginScreen();
        } finally {
            config.addProperty("policy", "https://api.publisher.example/policy");
        }
        click(b.btnPolicy);
        // The expected toast text begins with a space and is compared exactly.
        assertEquals(" This is not a valid link", ShadowToast.getTextOfLatestToast());
        // An invalid link starts no browser intent.
        assertNull(started(Intent.ACTION_VIEW));
    }

    @Test
    public void maintainedAccountSeesTheNoticeWhoseTapOpensItsLink() {
        openLoginScreen();
        // The login for this account leads to the maintenance notice checked below.
        b.viewLogin.edtUsername.setText("maintain");
        b.viewLogin.edtPass.setText("maintain123");
        click(b.viewLogin.btnLogin);
        await(() -> !heard.isEmpty());
        // The notice activity is built from its started intent, because Robolectric records
        // started activities without launching them.
        Activity notice = Robolectric.buildActivity(MaintainedNotiOverlayViewActivity.class,
                started(MaintainedNotiOverlayViewActivity.class.getName())).setup().get();
        ImageView image = notice.findViewById(R.id.img_float_noti);
        // The notice image is set asynchronously, so its drawable is polled before the tap.
        await(() -> image.getDrawable() != null);
        click(image);
        assertEquals(Uri.parse("https://api.publisher.example/news/maintenance"), started(Intent.ACTION_VIEW).getData());
    }

    /** Starts the game, then login() as the game calls it. */
    private void openLoginScreen() {
        game = startGame();
        await(() -> GameConfigManager.getInstance().getGameConfig() != null);
        AndroidPlatform.getInst().login("");
        Intent screen = started(MainAuthActivity.class.getName());
        // Likewise, the started intent is only recorded, so the login screen is built from it
        // here.
        auth = Robolectric.buildActivity(MainAuthActivity.class, screen).setup().get();
        b = auth.getBinding();
    }

    /** Taps a sign-in button and answers its sign-in screen (matched by action) with the token. */
    private void signIn(View button, String action, String extra, String token) {
        click(button);
        // receiveResult delivers RESULT_OK with the token in the given extra to auth as the
        // sign-in screen's reply; started(action) also removes that sign-in intent from the queue.
        shadowOf(auth).receiveResult(started(action), Activity.RESULT_OK, new Intent().putExtra(extra, token));
    }

    private static void click(View v) {
        // performClick returns false when the view has no click listener, so a button that does
        // nothing fails here.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertShown(View shown, View... hidden) {
        assertEquals(View.VISIBLE, shown.getVisibility());
        // Hidden panels must be GONE, not just INVISIBLE.
        for (View h : hidden) assertEquals(View.GONE, h.getVisibility());
    }

    /** The next started activity with that class name or action; others (a login restarts the game's intent) skipped. */
    private static Intent started(String what) {
        // Idled first so activities started by posted work are already queued.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes each intent it returns, so skipped intents are gone and a
        // later call sees only what follows the match.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // && binds tighter than ||, so the class name is compared only when the intent has a
            // component.
            if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) return i;
        }
        // Returns null when nothing matching was started, which the assertNull checks rely on.
        return null;
    }
}
