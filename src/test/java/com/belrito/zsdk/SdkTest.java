package com.belrito.zsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrito.zsdk.component.GameConfigManager;
import com.belrito.zsdk.model.v2.UserInfoV2Model;

import org.cocos2dx.lua.AndroidPlatform;
import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Base of the tests: the stub server answers, the game starts as Android starts it, statics reset after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    protected static StubServer server;

    @BeforeClass
    public static void startStub() {
        server = StubServer.start();
    }

    /** What the game's LibListener heard, one line a call. */
    protected final List<String> heard = new ArrayList<>();

    protected final LibListener gameListener = new LibListener() {
        @Override public void onLoginSuccessful(String accountID, String accessToken, UserInfoV2Model user) {
            heard.add("login " + accountID);
        }
        @Override public void onPaySuccessful(String userId, String orderId, String orderProduct, String orderInfo,
                String orderTime, String platformPrice, String gamePrice, String state, String gameRoleId,
                String gameAreaId, String isSandbox, String title) {
            heard.add("pay " + orderProduct + " " + orderId);
        }
        @Override public void onError(int errorCode, String message) {
            heard.add("error " + errorCode + " " + message);
        }
    };

    /** Starts the game's main activity with the game's listener set first (the stub may answer during setup). */
    protected AppActivity startGame() {
        Library.getInstance().setLibListener(gameListener);
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds (network replies come back on other threads). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void resetStatics() throws Exception {
        Library.Companion.setINSTANCE(null);
        setStatic(Library.class, "isFirstTimeRequestIp", true);
        setStatic(Library.class, "viewNotice", null);
        setStatic(GameConfigManager.class, "INSTANCE", null);
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        AndroidPlatform._inst = null;
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
