/*
 * Drives the account calls the game makes, forgot-password through CmdLoginV2 and logout through
 * AndroidPlatform, against the test server. Each test counts that server's per-endpoint records
 * before acting, so only the records the new call adds are read. The forgot-password test checks
 * that the callback runs only for the accepted email, while a refused one just toasts. The logout
 * test logs in first, then checks that logout clears the stored token, finishes and restarts the
 * game, and that the next login opens the login screen with no token check.
 */
package com.belrito.zsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belrito.zsdk.component.GameConfigManager;
import com.belrito.zsdk.gui.activity.MainAuthActivity;
import com.belrito.zsdk.js.CmdLoginV2;
import com.belrito.zsdk.utils.Preference;

import org.cocos2dx.lua.AndroidPlatform;
import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Forgot password and logout, as the game calls them. */
public class AccountTest extends SdkTest {

    @Test
    public void forgotPasswordCallsBackForAKnownEmailAndToastsTheRefusal() {
        AppActivity game = startGame();
        // This is the index of the record the first request will add, so records left on the
        // shared server by earlier tests are skipped.
        int asked = server.records("forgot-password").size();
        // A one-element array lets the lambda count its calls, because a captured local must be
        // effectively final.
        int[] sent = {0};
        Function0<Unit> callback = () -> {
            sent[0]++;
            return Unit.INSTANCE;
        };
        CmdLoginV2.getInstance().pzaeRequestNewPW(game, "demo@mail.example", callback);
        await(() -> sent[0] == 1);
        assertEquals("200", server.records("forgot-password").get(asked).get("status"));

        CmdLoginV2.getInstance().pzaeRequestNewPW(game, "nobody@mail.example", callback);
        await(() -> "No account with that username or email".equals(ShadowToast.getTextOfLatestToast()));
        // The count is still one because the refused email only toasts and never runs the
        // callback.
        assertEquals(1, sent[0]);
    }

    @Test
    public void logoutClearsTheTokenAndRestartsTheGame() {
        AppActivity game = startGame();
        Library.getInstance().loginByUserName(game, "demo", "demo123");
        await(() -> !heard.isEmpty());
        assertTrue(Library.getInstance().isLoggedIn());
        while (shadowOf(game).getNextStartedActivity() != null) ; // the login's own restarts

        AndroidPlatform.getInst().logout();
        await(() -> !Library.getInstance().isLoggedIn());
        assertEquals("", Preference.getString(game, GameConfigManager.SHARED_PREF_MACCESS_TOKEN));
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertTrue(game.isFinishing());
        assertEquals(AppActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        int checks = server.records("check-token").size();
        AndroidPlatform.getInst().login(""); // logged out: the login screen, no token check
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(MainAuthActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(checks, server.records("check-token").size());
    }
}
