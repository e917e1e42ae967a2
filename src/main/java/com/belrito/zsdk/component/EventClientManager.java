package com.belrito.zsdk.component;

import android.content.Context;

/**
 * Process-wide holder of the current character's ids and names: role (nhanvat) and server
 * (maychu), each as id (max) and name (teen).
 */
public final class EventClientManager {
    private static EventClientManager INSTANCE;
    public String nhanvat_max;
    public String nhanvat_teen;
    public String maychu_max;
    public String maychu_teen;

    public static EventClientManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new EventClientManager();
        }
        return INSTANCE;
    }
}
