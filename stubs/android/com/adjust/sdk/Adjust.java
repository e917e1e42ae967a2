// Stand-in for the Adjust SDK: records what it is given and logs it; nothing is sent anywhere.
// A run reads Adjust.config (the AdjustConfig of initSdk) and Adjust.TRACKED_EVENTS (every
// tracked AdjustEvent, oldest first, with its public token/revenue/currency/orderId/productId).
// getAdid answers a random UUID kept in the shared preferences "stub_adjust" (null before initSdk).
// Not the real SDK.
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Adjust {
    public static final List<AdjustEvent> TRACKED_EVENTS = new CopyOnWriteArrayList<>();
    public static volatile AdjustConfig config;

    private Adjust() {
    }

    public static void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i("Adjust", "initSdk " + adjustConfig.appToken + " " + adjustConfig.environment);
    }

    public static void trackEvent(AdjustEvent event) {
        TRACKED_EVENTS.add(event);
        Log.i("Adjust", "trackEvent " + event);
    }

    public static void getAdid(OnAdidReadListener listener) {
        if (config == null) {
            listener.onAdidRead(null);
            return;
        }
        SharedPreferences prefs = config.context.getSharedPreferences("stub_adjust", Context.MODE_PRIVATE);
        String adid = prefs.getString("adid", null);
        if (adid == null) {
            adid = UUID.randomUUID().toString();
            prefs.edit().putString("adid", adid).apply();
        }
        listener.onAdidRead(adid);
    }
}
