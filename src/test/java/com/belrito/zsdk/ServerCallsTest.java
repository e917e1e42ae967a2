/*
 * Exercises server calls that have no screen: after login the test takes the account id from the
 * first listener line, issues each call directly and checks the stub's newest record of that kind.
 * RegisterTokenAndTask sends asynchronously, so the test waits for its record. The RestfulApi
 * calls use Retrofit's blocking execute, so their records can be read at once.
 */
package com.belrito.zsdk;

import static org.junit.Assert.assertEquals;

import com.belrito.zsdk.api.RegisterTokenAndTask;
import com.belrito.zsdk.component.GameConfigManager;
import com.belrito.zsdk.model.LoginResponse;
import com.belrito.zsdk.model.ZaloResponse;
import com.belrito.zsdk.network.RestfulApi;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The server calls that no screen makes yet, each answered by the stub. */
public class ServerCallsTest extends SdkTest {

    /**
     * Returns the newest record of a kind; an empty list throws an index error.
     */
    private Map<String, String> last(String kind) {
        List<Map<String, String>> r = server.records(kind);
        return r.get(r.size() - 1);
    }

    @Test
    public void callsWithoutScreenReachTheServer() throws Exception {
        AppActivity game = startGame();
        await(() -> GameConfigManager.getInstance().getGameConfig() != null);
        Library.getInstance().loginByUserName(game, "demo", "demo123");
        await(() -> !heard.isEmpty());
        // The account id is cut from the "login <id>" line, which is the first line heard.
        String account = heard.get(0).substring("login ".length());

        int before = server.records("saFC.json").size();
        new RegisterTokenAndTask("reg-42").execute();
        await(() -> server.records("saFC.json").size() > before);
        assertEquals("reg-42 " + account, last("saFC.json").get("regid") + " " + last("saFC.json").get("account_id"));

        RestfulApi api = RestfulApi.getInstance();
        assertEquals(200, api.saveEventClient("{\"e\":1}").execute().code());
        assertEquals("{\"e\":1} " + account, last("saCl.json").get("data") + " " + last("saCl.json").get("account_id"));

        // A random suffix makes each run send a different Facebook id.
        LoginResponse fb = api.upgradeToFacebook("fb-" + UUID.randomUUID()).execute().body();
        assertEquals("200 Facebook account linked", fb.getStatus() + " " + fb.getMessage());
        assertEquals("true", last("nagF").get("native"));

        ZaloResponse ok = api.getVerifyLoginZalo("zalo-demo-code").execute().body();
        assertEquals("200 zalo-uid-5001", ok.getStatus() + " " + last("valiLong.json").get("zalo_id"));
        // A code the stub rejects still returns a body, whose status is 401.
        assertEquals(401, api.getVerifyLoginZalo("bad-code").execute().body().getStatus());
    }
}
