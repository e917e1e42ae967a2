package com.belrito.zsdk.component;

import android.content.Context;

/**
 * Process-wide holder of the current character's ids and names: its role and its server area.
 */
public final class EventClientManager {
    private static EventClientManager INSTANCE;
    public String roleId;
    public String roleName;
    public String areaId;
    public String areaName;

    public static EventClientManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new EventClientManager();
        }
        return INSTANCE;
    }
}
