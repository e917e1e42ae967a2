package com.belrito.zsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.belrito.zsdk.component.GameConfigManager;

import org.junit.Test;

public class AppStartTest extends SdkTest {

    @Test
    public void startFetchesTheGameConfig() {
        startGame();
        await(() -> GameConfigManager.getInstance().getGameConfig() != null);
        assertEquals("eng", GameConfigManager.getInstance().getGameConfig().getLang());
        assertNotNull(server.records("config").get(0));
    }
}
