/*
 * Robolectric tests that drive the game's main activity through login, then check the in-game
 * scrolling notices, the overlay-permission prompt, the floating logo button and the
 * picture-in-picture overlay service. Most tests start from loggedIn, which builds the activity,
 * waits for the game config and a listener callback, and clears pending activity starts so that
 * later next() calls see only intents the test itself caused. Whether an overlay is attached is
 * read from the window manager's shadow rather than the activity's view tree. Private Library
 * timer state is read by reflection. Timers and posted work run only when the test advances the
 * main looper with idle or idleFor.
 */
package com.belrito.zsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrito.zsdk.component.GameConfigManager;
import com.belrito.zsdk.gui.DialogInGameFragment;
import com.belrito.zsdk.gui.MobileActivity;
import com.belrito.zsdk.gui.MobilePayDialogFragment;
import com.belrito.zsdk.gui.MobileTimerTask;
import com.belrito.zsdk.gui.activity.MainAuthActivity;
import com.belrito.zsdk.gui.floatbutton.ImplementPipOverlayService;

import org.cocos2dx.lua.AndroidPlatform;
import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** In-game notices, the overlay permission and floating button, the PiP overlay. */
public class OverlayNoticeTest extends SdkTest {
    /**
     * Used both as the expected Glide model of the floating button's image and as the video URL
     * extra given to the PiP service.
     */
    private static final String LOGO = "https://api.publisher.example/img/logo.png";

    /**
     * Kept as a field so a test can pause and resume the same game activity after loggedIn
     * returns.
     */
    private ActivityController<AppActivity> game;

    /** Starts the game (config fetched) and logs in with the demo account. */
    private AppActivity loggedIn() {
        game = Robolectric.buildActivity(AppActivity.class).setup();
        // The listener is set after setup here, so only callbacks that arrive after this point are
        // recorded in heard.
        Library.getInstance().setLibListener(gameListener);
        await(() -> GameConfigManager.getInstance().getGameConfig() != null);
        Library.getInstance().loginByUserName(game.get(), "demo", "demo123");
        // Waits for the first listener line, which is the login callback on a successful login.
        await(() -> !heard.isEmpty());
        // Drops activities started during startup and login, so next() later returns only intents
        // from the test's own clicks.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return game.get();
    }

    /**
     * Lists every view added through the application's WindowManager as the Robolectric shadow
     * records it; overlay windows such as the floating button appear here, not in the activity's
     * hierarchy.
     */
    private static List<View> windows() {
        Object wm = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * Returns the first window root that contains the floating-notice image, or null when no such
     * window is attached.
     */
    private static View floatingButton() {
        for (View v : windows()) if (v.findViewById(R.id.img_float_noti) != null) return v;
        return null;
    }

    /** The model of the Glide request an image view got. */
    private static String glideRequest(View image) {
        // Glide keeps its target on the view under this tag; the tests check that its string form
        // contains the model in the shape "[model=<url>,".
        return String.valueOf(image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    /**
     * Pops the oldest unread started-activity intent recorded by the application shadow, or null
     * when none remain.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Advances the main looper's clock by the given milliseconds and runs every delayed message
     * that falls due in that span.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void timerTaskScrollsTheNoticesAndTheirTapsOpenTheLinks() throws Exception {
        AppActivity activity = loggedIn();
        ((MobileTimerTask) libraryField("scrollTextTimerTask")).run();
        List<Map<String, String>> fetched = server.records("games/push_ms.json");
        // The fetch just triggered is the newest record, so only the last one is checked.
        assertEquals("2", fetched.get(fetched.size() - 1).get("notices"));
        FrameLayout layout = activity.findViewById(R.id.layoutNotiIngame);
        // Each notice is shown as a TextView child of this layout, the first notice at index 0.
        TextView first = (TextView) layout.getChildAt(0);
        assertEquals("Maintenance tonight from 22:00 to 23:00", first.getText().toString());
        assertEquals(View.VISIBLE, first.getVisibility());

        // A tap on this notice asks for confirmation first; accepting starts an ACTION_VIEW intent
        // for the notice's link.
        first.performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Open this link in the browser?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button click so the activity start is recorded before next()
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = next();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://api.publisher.example/news/maintenance", open.getDataString());

        // the first notice scrolls twice, then the second follows
        for (int i = 0; i < 120 && layout.getChildCount() < 2; i++) idleFor(1000);
        // The loop stops as soon as a second child exists, or after 120 simulated seconds in
        // one-second steps.
        TextView second = (TextView) layout.getChildAt(1);
        assertEquals("Double gems event this weekend", second.getText().toString());
        // Unlike the first notice, tapping this one opens an in-game dialog fragment whose WebView
        // loads the link with the appkey query parameter appended.
        second.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogInGameFragment dialog =
                (DialogInGameFragment) activity.getFragmentManager().findFragmentByTag("Show Dialog Ingame");
        WebView web = dialog.getView().findViewById(R.id.webview);
        assertEquals("https://api.publisher.example/events/double-gems?appkey=zsdk-demo-app-key",
                shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Reads a private field of the Library singleton by reflection; an unknown name throws
     * NoSuchFieldException.
     */
    private static Object libraryField(String name) throws Exception {
        Field f = Library.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(Library.getInstance());
    }

    @Test
    public void noticeTimerRunsAgainWhenTheGameComesBackFromTheLoginScreenOrAPage() throws Exception {
        // This login goes through AndroidPlatform.login, which starts the login screen; the test
        // plays that screen's lifecycle by hand.
        game = Robolectric.buildActivity(AppActivity.class).setup();
        Library.getInstance().setLibListener(gameListener);
        await(() -> GameConfigManager.getInstance().getGameConfig() != null);
        AndroidPlatform.getInst().login("");
        // The intent that asked for the login screen is reused to build it, after the game is
        // paused as Android would pause it.
        Intent screen = next();
        game.pause();
        ActivityController<MainAuthActivity> auth = Robolectric.buildActivity(MainAuthActivity.class, screen).setup();
        auth.get().getBinding().viewLogin.edtUsername.setText("demo");
        auth.get().getBinding().viewLogin.edtPass.setText("demo123");
        auth.get().getBinding().viewLogin.btnLogin.performClick();
        // Waits both for the login callback and for the login screen to finish itself.
        await(() -> !heard.isEmpty() && auth.get().isFinishing());
        // The login screen pauses, the game resumes, then the login screen is destroyed, the order
        // Android uses when returning to the previous activity; the game's resume is what must
        // recreate the scroll timer.
        auth.pause();
        game.resume();
        auth.stop().destroy();
        assertTrue(libraryField("scrollTextTimer") != null);
        MobileTimerTask task = (MobileTimerTask) libraryField("scrollTextTimerTask");
        assertTrue(task.cancel()); // true only for a task that was scheduled and not cancelled; run here instead
        // Counting fetches first lets a single new record show that task.run fetched the notices.
        int fetched = server.records("games/push_ms.json").size();
        task.run();
        assertEquals(fetched + 1, server.records("games/push_ms.json").size());
        FrameLayout layout = game.get().findViewById(R.id.layoutNotiIngame);
        assertEquals("Maintenance tonight from 22:00 to 23:00", ((TextView) layout.getChildAt(0)).getText().toString());

        game.pause();
        // Opening a MobileActivity page over the paused game and pausing that page clears the
        // timer field to null; resuming the game sets it again.
        Robolectric.buildActivity(MobileActivity.class).setup().pause();
        assertTrue(libraryField("scrollTextTimer") == null);
        game.resume();
        assertTrue(libraryField("scrollTextTimer") != null);
    }

    @Test
    public void withoutOverlayPermissionLoginAsksForItInSettings() {
        // The shadow reports overlay permission as denied for the rest of this test.
        ShadowSettings.setCanDrawOverlays(false);
        loggedIn();
        // Login shows an "Attention" dialog in place of attaching the floating button.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Attention", shadowOf(ask).getTitle().toString());
        assertEquals(null, floatingButton());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = next();
        // Accepting opens the system overlay-permission settings for this app, addressed by a
        // package: URI.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + RuntimeEnvironment.getApplication().getPackageName(), settings.getDataString());
    }

    @Test
    public void grantedOverlayShowsTheFloatingLogoThatOpensPaymentUntilPauseOrLogout() {
        // With permission granted, login attaches the floating button window.
        ShadowSettings.setCanDrawOverlays(true);
        AppActivity activity = loggedIn();
        View button = floatingButton();
        assertTrue(glideRequest(button.findViewById(R.id.img_float_noti)).contains("[model=" + LOGO + ","));

        View area = button.findViewById(R.id.layout_float_noti);
        // A down and an up 50 ms apart at the same point make a tap; idleFor(500) then runs any
        // work posted with delays up to half a second, after which the payment dialog must be
        // showing.
        long t = SystemClock.uptimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idleFor(500);
        assertTrue(activity.getFragmentManager().findFragmentByTag("dialog_payment") instanceof MobilePayDialogFragment);

        // Pausing the game removes the button's window and resuming attaches a new one, which
        // logout removes again once posted work has run.
        game.pause();
        assertFalse(windows().contains(button));
        game.resume();
        View again = floatingButton();
        assertTrue(again != null);
        AndroidPlatform.getInst().logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(windows().contains(again));
    }

    @Test
    public void pipServiceShowsItsOverlayUntilStoppedAndDestroyed() {
        // The service is created and given a first start command, startId 1, carrying the video
        // URL extra.
        ServiceController<ImplementPipOverlayService> pip = Robolectric.buildService(ImplementPipOverlayService.class,
                new Intent().putExtra(ImplementPipOverlayService.KEY_STRING_VIDEO_URL, LOGO)).create().startCommand(0, 1);
        ImplementPipOverlayService service = pip.get();
        assertTrue(windows().contains(service.getWindowView()));
        // The URL reaches Glide as the model of the service's view.
        assertTrue(glideRequest(service.getView()).contains("[model=" + LOGO + ","));

        // A second start command with STOP_ACTION makes the service stop itself; destroying it
        // then removes its window view.
        pip.withIntent(new Intent(ImplementPipOverlayService.STOP_ACTION)).startCommand(0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        pip.destroy();
        assertFalse(windows().contains(service.getWindowView()));
    }
}
