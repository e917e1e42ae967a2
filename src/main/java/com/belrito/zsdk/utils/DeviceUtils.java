/*
 * Static readers of device facts: identifiers, build strings, screen metrics and locale. The
 * device id prefers ANDROID_ID and otherwise creates a random UUID once, saved through Preference
 * so later calls return the same value; the advertising id is only read back from that store.
 */
package com.belrito.zsdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.UUID;

/** Facts about the device, sent with every request. */
public final class DeviceUtils {
    private static final String SHARED_PREF_DEVICE_ID = "shared_pref_device_id";
    private static final String SHARED_PREF_ADVERTISING_ID = "shared_pref_advertising_id";

    private DeviceUtils() {
    }

    /** ANDROID_ID, or a random UUID kept for the install when the device has none. */
    public static String getUniqueDeviceID(Context ctx) {
        // A null ctx falls back to the application context.
        Context context = Preference.context(ctx);
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && !id.isEmpty()) {
            return id;
        }
        id = Preference.getString(context, SHARED_PREF_DEVICE_ID);
        // A missing key reads as empty, so the first call makes and saves a UUID and every later
        // call reuses it.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            Preference.save(context, SHARED_PREF_DEVICE_ID, id);
        }
        return id;
    }

    public static String getDevice() {
        // For example maker "Maker" and model "M1" give "Maker M1".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOSInfo() {
        // For example release 13 on SDK 33 gives "Android 13 (API 33)".
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /** "WIDTHxHEIGHT" in pixels. */
    public static String getResolution(Context ctx) {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        // For example 1080 wide and 2400 high gives "1080x2400".
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    public static int getScreenOrientation(Context ctx) {
        return ctx.getResources().getConfiguration().orientation;
    }

    public static String getLanguage() {
        // Language code of the JVM default locale, e.g. "vi", not the game config language that
        // Res uses.
        return Locale.getDefault().getLanguage();
    }

    /** No ads service is linked: the stored id, or "". */
    public static String getAdvertisingID(Context ctx) {
        return Preference.getString(ctx, SHARED_PREF_ADVERTISING_ID);
    }

    public static float getDensity(Context ctx) {
        // Pixels per dp, e.g. 2.75 means 1 dp is 2.75 px.
        return ctx.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidthInPixels(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightInPixels(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }
}
