/*
 * Sends the SDK's local broadcasts, each identified by its category extra, and checks how Library
 * reacts. The categories cover a gcm GIF overlaid on the game, browser and Facebook links, a token
 * recheck on login, and the reload and upgrade flags. send posts through LocalBroadcastManager and
 * idles the main looper, so the receiver has run by the time it returns. next pops the next
 * activity the application started. resetFlags puts both static flags back after each test, and
 * the last test starts the main activity with a link extra and checks the MobileActivity page it
 * opens.
 */
package com.belrito.zsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrito.zsdk.gui.MobileActivity;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/** The SDK's broadcasts (category extra) handled by Library, and the main activity's deep links. */
public class BroadcastTest extends SdkTest {

    @After
    public void resetFlags() throws Exception {
        MobileActivity.shouldReload = false;
        setStatic(Library.class, "shouldShowPopup", false);
    }

    private static void send(String category, String key, String value) {
        Intent intent = new Intent("com.belrito.zsdk.broadcast").putExtra("category", category).putExtra(key, value);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
        // LocalBroadcastManager delivers on the main looper, so idling runs the receiver before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void gcmGifFramesPlayOverTheGameOnce() {
        AppActivity game = startGame();
        ViewGroup content = game.findViewById(android.R.id.content);
        int children = content.getChildCount();
        send("gcm", "gif_data", "{\"frames\":[\"https://api.publisher.example/img/gif1.png\","
                + "\"https://api.publisher.example/img/gif2.png\"],\"frame_time\":100}");
        // The overlay appears only once its frames are loaded, so the child count is polled.
        await(() -> content.getChildCount() > children);
        ImageView gif = (ImageView) content.getChildAt(children);
        assertEquals(2, ((AnimationDrawable) gif.getDrawable()).getNumberOfFrames());
        // Two frames of 100 ms last 200 ms, so after 250 ms the animation has played once and its
        // view is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(children, content.getChildCount());
    }

    @Test
    public void socialBroadcastsOpenTheBrowserOnce() {
        startGame();
        send("pzaeOpenBrowser", "data", "{\"url\":\"https://api.publisher.example/news\"}");
        assertEquals("https://api.publisher.example/news", next().getDataString());
        send("pzaeOpenGroup", "data", "{\"groupid\":\"g7\"}");
        assertEquals("https://facebook.com/groups/g7", next().getDataString());
        send("pzaeOpenFanPage", "data", "{\"pageid\":\"p9\"}");
        assertEquals("https://m.facebook.com/profile.php?id=p9", next().getDataString());
        // Each broadcast started exactly one activity, so nothing is left after the three.
        assertNull(next());
    }

    @Test
    public void loginBroadcastRechecksTheToken() {
        AppActivity game = startGame();
        Library.getInstance().loginByUserName(game, "demo", "demo123");
        await(() -> heard.size() == 1);
        int checks = server.records("check-token").size();
        // The login category needs no payload, so x is just an empty extra.
        send("login", "x", "");
        await(() -> heard.size() == 2);
        // The recheck reports the same login line as the first login.
        assertEquals(heard.get(0), heard.get(1));
        // Exactly one more check-token request, the one the broadcast caused.
        assertEquals(checks + 1, server.records("check-token").size());
    }

    @Test
    public void reloadAndUpgradeBroadcastsSetTheirFlags() throws Exception {
        startGame();
        send("reload", "x", "");
        assertTrue(MobileActivity.shouldReload);
        send("MobileUpgradeDialog.btnUpgradeInfo", "x", "");
        // shouldShowPopup is private, so it is read by reflection.
        Field popup = Library.class.getDeclaredField("shouldShowPopup");
        popup.setAccessible(true);
        assertTrue((Boolean) popup.get(null));
    }

    @Test
    public void deepLinkOnTheMainActivityOpensItsPage() throws Exception {
        // key, link, page; a path is on the publisher's site
        String[][] links = {{"link", "https://api.publisher.example/event/link", "https://api.publisher.example/event/link"},
                {"url", "https://api.publisher.example/event/url", "https://api.publisher.example/event/url"},
                {"url", "/event/5", "https://api.publisher.example/event/5"}};
        for (String[] l : links) {
            // Each row starts a fresh AppActivity with the link under its key in the intent
            // extras.
            Robolectric.buildActivity(AppActivity.class, new Intent().putExtra(l[0], l[1])).setup();
            Intent page = next();
            // The link is the assertion message, so a failure names the row that failed.
            assertEquals(l[1], MobileActivity.class.getName(), page.getComponent().getClassName());
            // MobileActivity receives a JSON array under KEY_DATA; its first object's action holds
            // the full page, with a bare path like /event/5 resolved against the site.
            assertEquals(l[2], new JSONArray(page.getStringExtra(MobileActivity.KEY_DATA)).getJSONObject(0).getString("action"));
        }
    }
}
