/*
 * Checks which analytics events the SDK sends to FirebaseAnalytics and Adjust, whose static
 * LOGGED_EVENTS and TRACKED_EVENTS lists the tests read and clear. configured() starts the game,
 * waits for the game config and empties both lists. events() and adjust() then render and clear
 * what was logged since, so each assertion sees only the events of the calls just before it. The
 * tests cover level and milestone events, login form and login/logout events, and registration.
 * They also cover the session event sent after the game leaves the foreground, timed by idling the
 * main looper for a set Duration.
 */
package com.belrito.zsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.adjust.sdk.Adjust;
import com.belrito.zsdk.component.GameConfigManager;
import com.belrito.zsdk.utils.LibraryAppsFlyerUtil;
import com.belrito.zsdk.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import org.cocos2dx.lua.AndroidPlatform;
import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.UUID;
import java.util.stream.Collectors;

/** Analytics reaching the Firebase and Adjust stand-ins, and the session end. */
public class AnalyticsTest extends SdkTest {

    private AppActivity configured() {
        AppActivity game = startGame();
        // Clears only after the config has arrived, so events logged during start-up don't leak
        // into the first assertion.
        await(() -> GameConfigManager.getInstance().getGameConfig() != null);
        FirebaseAnalytics.LOGGED_EVENTS.clear();
        Adjust.TRACKED_EVENTS.clear();
        return game;
    }

    /** The events logged since the last call, each as name{key=value, ...}, and clears them. */
    private static String events() {
        String s = FirebaseAnalytics.LOGGED_EVENTS.stream().map(AnalyticsTest::text).collect(Collectors.joining(" "));
        FirebaseAnalytics.LOGGED_EVENTS.clear();
        return s;
    }

    private static String text(Pair<String, Bundle> e) {
        // An event with no Bundle prints as its bare name, e.g. af_tutorial_completion.
        if (e.second == null) return e.first;
        // Keys are sorted so the text doesn't depend on Bundle order: keys serverID, level and
        // roleID give af_level_achieved{level=12,roleID=r1,serverID=s1}. Values are read with
        // getString, so a param stored as another type would print as null.
        return e.first + e.second.keySet().stream().sorted().map(k -> k + "=" + e.second.getString(k))
                .collect(Collectors.joining(",", "{", "}"));
    }

    private static String adjust() {
        // Adjust events are compared by their token alone, joined with spaces.
        String s = Adjust.TRACKED_EVENTS.stream().map(e -> e.token).collect(Collectors.joining(" "));
        Adjust.TRACKED_EVENTS.clear();
        return s;
    }

    @Test
    public void levelThresholdsFireOncePerInstall() {
        AppActivity game = configured();
        LibraryAppsFlyerUtil util = LibraryAppsFlyerUtil.getInstance();
        util.trackReachALevel(game, "r1", "s1", "12");
        // Jumping straight to level 12 fires every threshold up to it (5 and 10) alongside
        // af_level_achieved. A second 12 fires neither again, and 25 adds only the 20 threshold.
        assertEquals("af_level_achieved{level=12,roleID=r1,serverID=s1} ft_level_achieved_A{LEVEL=5} "
                + "ft_level_achieved_B{LEVEL=10}", events());
        util.trackReachALevel(game, "r1", "s1", "12");
        assertEquals("af_level_achieved{level=12,roleID=r1,serverID=s1}", events());
        util.trackReachALevel(game, "r1", "s1", "25");
        assertEquals("af_level_achieved{level=25,roleID=r1,serverID=s1} ft_level_achieved_C{LEVEL=20}", events());
    }

    @Test
    public void gameMilestonesAndResourcesOncePerVersion() {
        AppActivity game = configured();
        LibraryAppsFlyerUtil util = LibraryAppsFlyerUtil.getInstance();
        util.trackFinishTutorial(game);
        util.trackCreateCharacter(game, "r1", "s1");
        util.trackDownloadResourceStarted(game);
        util.trackDownloadResourceFinished(game);
        // The resource events carry the game's version code and name, built here in the same
        // key=value form the Bundle text uses.
        String version = "{version code=" + Utils.getGameVersionCode(game) + ",version name=" + Utils.getGameVersion(game) + "}";
        assertEquals("af_tutorial_completion ft_character_created{roleID=r1,serverID=s1} ft_resource_started" + version
                + " ft_resource_finished" + version, events());
        // Repeating the resource calls within the same game version logs nothing.
        util.trackDownloadResourceStarted(game);
        util.trackDownloadResourceFinished(game);
        assertEquals("", events());
    }

    @Test
    public void loginFormLoginAndLogoutEvents() {
        AppActivity game = configured();
        AndroidPlatform.getInst().login("");
        String first = events();
        assertEquals("wrqua3", adjust());
        // The load time varies per run, so the pattern checks only that it is a whole number.
        assertTrue(first, first.matches("og_complete_load_sdk ft_loadtime\\{TIME_VALUE=\\d+}"));

        Library.getInstance().loginByUserName(game, "demo", "demo123");
        await(() -> heard.stream().anyMatch(h -> h.startsWith("login ")));
        assertEquals("ft_login_clicked{TYPE_LOGIN=Login} ft_login_success{VALUE=demo}", events());

        AndroidPlatform.getInst().logout();
        assertEquals("ft_logout", events());
        await(() -> !Library.getInstance().isLoggedIn()); // LogoutTask clears the token off the main thread
        Library.getInstance().login();
        assertEquals("og_complete_load_sdk", events()); // load time is for the first form only
    }

    @Test
    public void registrationIsTrackedOncePerGuestInstallAndPerAccount() {
        AppActivity game = configured();
        // Two guest logins in turn; awaiting heard's size after each keeps their events in order.
        for (int i = 1; i <= 2; i++) {
            Library.getInstance().loginGuest(game);
            int n = i;
            await(() -> heard.size() == n);
        }
        String guest = events();
        // Only the first guest login logs og_complete_registration (VALUE play_now), while both
        // log the click and the success with a guest name.
        assertTrue(guest, guest.matches("ft_login_clicked\\{TYPE_LOGIN=Login PlayNow} og_complete_registration\\{VALUE=play_now} "
                + "ft_login_success\\{VALUE=guest\\d+} ft_login_clicked\\{TYPE_LOGIN=Login PlayNow} "
                + "ft_login_success\\{VALUE=guest\\d+}"));
        // A single Adjust event for the two guest logins, with the same token the named
        // registration below sends.
        assertEquals("cwoszv", adjust());

        // A new name on each run, the letter u followed by the first eight characters of a random
        // UUID.
        String name = "u" + UUID.randomUUID().toString().substring(0, 8);
        Library.getInstance().registerUserName(game, name, "pw1234");
        // Waits on the raw list for the registration event itself before rendering it.
        await(() -> FirebaseAnalytics.LOGGED_EVENTS.stream().anyMatch(e -> e.first.equals("og_complete_registration")));
        assertEquals("og_complete_registration{VALUE=" + name + "}", events());
        assertEquals("cwoszv", adjust());
    }

    /** Starts the game with the config's session time set to minutes (restored after) and clears the events. */
    private ActivityController<AppActivity> gameWithSession(int minutes) {
        // This is the config object the test server serves, so editing it changes what the next
        // config fetch returns.
        JsonObject config = server.game("zsdk-demo-app-key").getAsJsonObject("config");
        config.addProperty("time_session", minutes);
        try {
            ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class).setup();
            await(() -> GameConfigManager.getInstance().getGameConfig() != null);
            FirebaseAnalytics.LOGGED_EVENTS.clear();
            return c;
        } finally {
            // Restored in finally even when setup or the wait throws, so later tests get 10 again.
            // This game keeps its value because its config was fetched inside the try.
            config.addProperty("time_session", 10);
        }
    }

    private static String eventsAfter(Duration d) {
        // idleFor advances the main looper's clock and runs whatever falls due, so the session
        // timer fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(d);
        return events();
    }

    @Test
    public void leavingTheGameEndsTheSessionAfterTheConfiguredTime() {
        ActivityController<AppActivity> game = gameWithSession(2);
        AndroidPlatform.getInst().login(""); // the login form opens
        // Drops the login form's events so that only the session event can remain.
        events();
        game.pause().stop();
        // 119 seconds is one short of the 2 configured minutes, so nothing is logged yet; the next
        // second reaches 120 and the session event fires.
        assertEquals("", eventsAfter(Duration.ofSeconds(119)));
        String s = eventsAfter(Duration.ofSeconds(1));
        assertTrue(s, s.matches("ft_session\\{session_value=\\d{1,7}}")); // a length, not the clock
    }

    @Test
    public void sessionTimerDefaultsToTenMinutesAndSkipsFinishingScreens() {
        // A time_session of 0 falls back to ten minutes, which the 599-second check below shows.
        ActivityController<AppActivity> game = gameWithSession(0);
        // A second activity is finished before it stops. The single-event pattern at the end
        // checks that it adds no ft_session of its own.
        ActivityController<AppActivity> closing = Robolectric.buildActivity(AppActivity.class).setup();
        closing.get().finish();
        closing.pause().stop();
        game.pause().stop();
        assertEquals("", eventsAfter(Duration.ofSeconds(599)));
        // Thirty minutes passes the 600-second mark with room to spare.
        String s = eventsAfter(Duration.ofMinutes(30));
        assertTrue(s, s.matches("ft_session\\{session_value=\\d+}"));
    }
}
