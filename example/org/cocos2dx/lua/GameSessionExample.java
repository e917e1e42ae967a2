/*
 * Plays one game session under Robolectric against a local stub server. It starts AppActivity and
 * waits for the config, logs in through MainAuthActivity, sends the character, opens and closes
 * the payment dialog and a web dialog, then logs out. Each step prints one line through say,
 * followed by the stub server's recorded requests of that kind through stub, and png saves a
 * screenshot numbered by the shot counter. The LibListener callbacks append to heard, and the
 * login step waits on that list. Network replies come back on other threads, so each wait goes
 * through await, which keeps idling the main looper.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrito.zsdk.LibListener;
import com.belrito.zsdk.Library;
import com.belrito.zsdk.R;
import com.belrito.zsdk.component.GameConfigManager;
import com.belrito.zsdk.gui.activity.MainAuthActivity;
import com.belrito.zsdk.model.MItemPayment;
import com.belrito.zsdk.model.v2.UserInfoV2Model;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import stubserver.StubServer;

/**
 * Run example (not a test): the stub server, the app as Android starts it, and a game session played as the Lua
 * engine plays it through AndroidPlatform. Prints each step and writes each screen it opens to target/example/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi") // a landscape game screen, 1280x720 px
public class GameSessionExample {
    /**
     * Held in a static field because java.util.logging keeps only weak references to loggers;
     * without it the logger could be collected and the WARNING level set in startStub lost.
     */
    private static final Logger OKHTTP = Logger.getLogger("okhttp3.OkHttpClient"); // kept: quiets OkHttp's log
    /**
     * Started once for the whole class; records(kind) returns every request of that kind it has
     * received, each as a string map.
     */
    private static StubServer server;
    /**
     * Filled by the listener callbacks, onError included, so any callback ends the wait after the
     * login tap, not only a successful login.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * png pre-increments this before naming a file, so the first screenshot is 01-start.png, the
     * second 02-login.png, and so on in call order.
     */
    private int shot;

    @BeforeClass
    public static void startStub() {
        server = StubServer.start();
        OKHTTP.setLevel(Level.WARNING);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void gameSession() throws Exception {
        // setup() takes the activity through create, start and resume, so AppActivity is in the
        // foreground as at app launch.
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        // The listener is set before login so that the login callback lands in heard.
        Library.getInstance().setLibListener(new LibListener() {
            @Override public void onLoginSuccessful(String accountID, String accessToken, UserInfoV2Model user) {
                heard.add("listener onLoginSuccessful(account " + accountID + ", token " + accessToken.substring(0, 8)
                        + "..., user " + user.getUsername() + ")");
            }
            @Override public void onPaySuccessful(String userId, String orderId, String orderProduct, String orderInfo,
                    String orderTime, String platformPrice, String gamePrice, String state, String gameRoleId,
                    String gameAreaId, String isSandbox, String title) {
                heard.add("listener onPaySuccessful(" + orderProduct + ", order " + orderId + ")");
            }
            @Override public void onError(int errorCode, String message) {
                heard.add("listener onError(" + errorCode + ", " + message + ")");
            }
        });
        // The config arrives asynchronously; later steps begin only once GameConfigManager holds
        // it.
        await(() -> GameConfigManager.getInstance().getGameConfig() != null);
        say("start -> AppActivity, the engine's empty frame ("
                + png(game.get().getWindow().getDecorView(), "start") + ")");
        stub("config");

        // login starts another activity, but Robolectric only records the intent; the example
        // reads that intent and builds MainAuthActivity from it by hand.
        AndroidPlatform.getInst().login("");
        Intent next = shadowOf(game.get()).getNextStartedActivity();
        game.pause(); // as Android runs the two activities
        ActivityController<MainAuthActivity> auth = Robolectric.buildActivity(MainAuthActivity.class, next).setup();
        MainAuthActivity screen = auth.get();
        // The background image arrives asynchronously, so the screenshot waits until the view's
        // background is a BitmapDrawable.
        await(() -> screen.findViewById(R.id.bgView).getBackground() instanceof BitmapDrawable);
        say("login -> " + screen.getClass().getSimpleName() + " opened ("
                + png(screen.getWindow().getDecorView(), "login") + ")");
        // The tap only posts work to the main thread; the idle that follows runs it so the login
        // panel is present before its fields are filled.
        screen.findViewById(R.id.gotoLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View form = screen.findViewById(R.id.viewLogin);
        ((EditText) form.findViewById(R.id.edt_username)).setText("demo");
        ((EditText) form.findViewById(R.id.edt_pass)).setText("demo123");
        say("player taps Login, types demo/demo123 -> login panel ("
                + png(screen.getWindow().getDecorView(), "login-form") + ")");
        form.findViewById(R.id.btn_login).performClick();
        // Returns as soon as any callback has been recorded, success or error.
        await(() -> !heard.isEmpty());
        say("player taps Login (demo/demo123) -> " + String.join(", ", heard) + ", login screen finishing="
                + screen.isFinishing());
        stub("login");
        auth.pause(); // the login screen finished: the game comes back
        game.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is null when none was shown since the test began, and it may already
        // be dismissed, hence both checks.
        Dialog attention = ShadowDialog.getLatestDialog();
        if (attention != null && attention.isShowing()) {
            say("dialog: " + text(attention.findViewById(android.R.id.message)) + " ("
                    + png(attention.getWindow().getDecorView(), "overlay-dialog") + ")");
        }
        // The login activity is torn down only after any dialog it left has been read.
        auth.stop().destroy();

        // The role and server ids go in as one JSON string; the wait below ends when the stub has
        // recorded the enter-game request it triggers.
        AndroidPlatform.getInst().setUserConfig(
                "{\"serverID\":\"s1\",\"serverName\":\"Server 1\",\"roleId\":\"r42\",\"roleName\":\"Hero\"}");
        await(() -> !server.records("log-enter-game").isEmpty());
        say("setUserConfig(s1/Server 1, r42/Hero) -> sent");
        stub("log-enter-game");

        AndroidPlatform.getInst().recharge("");
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment pay = (DialogFragment) game.get().getFragmentManager().findFragmentByTag("dialog_payment");
        GridView grid = pay.getDialog().findViewById(R.id.grid_view_pay);
        // Cell images load asynchronously, so the wait needs at least one cell and every cell's
        // image to have a drawable; with an empty grid it waits until the 15 s timeout.
        await(() -> grid.getChildCount() > 0 && IntStream.range(0, grid.getChildCount()).allMatch(i ->
                ((ImageView) grid.getChildAt(i).findViewById(R.id.img_item_pay)).getDrawable() != null));
        // Reads the fragment's private item list by reflection, since the cells show only images;
        // renaming that field makes getDeclaredField throw NoSuchFieldException.
        Field list = pay.getClass().getDeclaredField("listItemPayData"); // what the grid shows (its cells are images)
        list.setAccessible(true);
        StringBuilder items = new StringBuilder();
        for (MItemPayment item : (List<MItemPayment>) list.get(pay)) {
            // Items whose category is "xx02" are printed with a "web " prefix; the others print
            // only their product id, comma-separated.
            items.append(items.length() == 0 ? "" : ", ").append(item.getCategoryItem().equals("xx02") ? "web " : "")
                    .append(item.getProductId());
        }
        say("recharge -> payment dialog with " + grid.getAdapter().getCount() + " items [" + items + "] ("
                + png(pay.getDialog().getWindow().getDecorView(), "payment") + ")");
        stub("product");
        pay.getDialog().findViewById(R.id.btn_close_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getDialog can be null once the fragment has been dismissed, so null counts as not
        // showing.
        say("player closes the payment dialog -> showing=" + (pay.getDialog() != null && pay.getDialog().isShowing()));

        AndroidPlatform.getInst().openUrl("https://api.publisher.example/events/double-gems");
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment web = (DialogFragment) game.get().getFragmentManager().findFragmentByTag("tag_fragment");
        WebView view = web.getDialog().findViewById(R.id.webview);
        // The shadow reports the URL and extra headers the WebView was last asked to load, which
        // shows what openUrl passed on.
        say("openUrl -> " + web.getClass().getSimpleName() + " loaded " + shadowOf(view).getLastLoadedUrl()
                + " headers " + shadowOf(view).getLastAdditionalHttpHeaders() + " ("
                + png(web.getDialog().getWindow().getDecorView(), "web-dialog") + ")");
        web.getDialog().findViewById(R.id.btn_close_social).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AndroidPlatform.getInst().logout();
        await(() -> !Library.getInstance().isLoggedIn());
        // Null when logout started no activity; the print below handles that case.
        Intent restart = shadowOf(game.get()).getNextStartedActivity();
        say("logout -> toast '" + ShadowToast.getTextOfLatestToast() + "', restarts "
                + (restart == null ? null : restart.getComponent().getShortClassName()) + ", game finishing="
                + game.get().isFinishing() + ", isLoggedIn=" + Library.getInstance().isLoggedIn());
    }

    private static void say(String line) {
        System.out.println(line);
    }

    private static void stub(String kind) {
        // Prints every recorded request of that kind, which accumulates across steps.
        for (Map<String, String> r : server.records(kind)) say("  stub: " + kind + " " + r);
    }

    private static String text(View v) {
        // A non-TextView, null included, is printed through String.valueOf, so a missing view
        // shows as "null".
        return v instanceof TextView ? ((TextView) v).getText().toString() : String.valueOf(v);
    }

    /** Draws a window's decor view (laid out at 1280x720 if it has no size yet) into target/example/NN-name.png. */
    private String png(View v, String name) throws Exception {
        // A window that has not been laid out has width 0, and createBitmap rejects a zero size,
        // so it is measured and laid out at the 1280x720 the @Config qualifiers give.
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1280, 720);
        }
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        // For example, the third shot named "payment" becomes target/example/03-payment.png.
        File file = new File("target/example", String.format("%02d-%s.png", ++shot, name));
        // Creates target/example on the first call; on later calls mkdirs just returns false.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Runs the main looper until the condition holds (network replies come back on other threads), 15 s max. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is fixed once; the condition is then polled about every 10 ms until it
        // holds or 15000 ms have passed.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Idling runs the tasks that network threads have posted to the main looper; the sleep
            // gives those threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final idle runs any tasks queued by the work that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
