package com.belrito.zsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrito.zsdk.Library;

import java.util.HashSet;
import java.util.Set;

/**
 * The SDK's key-value store: one SharedPreferences file named after the SDK package. A null
 * context (Kotlin callers pass Activity?) falls back to the application context.
 */
public final class Preference {
    private static final String FILE = "com.belrito.zsdk";

    private Preference() {
    }

    static Context context(Context ctx) {
        return ctx != null ? ctx : Library.getApplicationContext();
    }

    private static SharedPreferences prefs(Context ctx) {
        return context(ctx).getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void save(Context ctx, String key, String value) {
        prefs(ctx).edit().putString(key, value).apply();
    }

    public static void save(Context ctx, String key, int value) {
        prefs(ctx).edit().putInt(key, value).apply();
    }

    public static void save(Context ctx, String key, long value) {
        prefs(ctx).edit().putLong(key, value).apply();
    }

    public static void save(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).apply();
    }

    public static void save(Context ctx, String key, Set<String> value) {
        prefs(ctx).edit().putStringSet(key, value).apply();
    }

    public static String getString(Context ctx, String key) {
        return getString(ctx, key, "");
    }

    public static String getString(Context ctx, String key, String defaultValue) {
        return prefs(ctx).getString(key, defaultValue);
    }

    public static int getInt(Context ctx, String key, int defaultValue) {
        return prefs(ctx).getInt(key, defaultValue);
    }

    public static long getLong(Context ctx, String key, long defaultValue) {
        return prefs(ctx).getLong(key, defaultValue);
    }

    public static boolean getBoolean(Context ctx, String key, boolean defaultValue) {
        return prefs(ctx).getBoolean(key, defaultValue);
    }

    /** A HashSet copy: the stored set must not be changed, and callers cast to HashSet. */
    public static Set<String> getStringSet(Context ctx, String key, Set<String> defaultValue) {
        Set<String> value = prefs(ctx).getStringSet(key, defaultValue);
        return value == null ? null : new HashSet<>(value);
    }

    public static void remove(Context ctx, String key) {
        prefs(ctx).edit().remove(key).apply();
    }

    /**
     * Logout: drops what belongs to the signed-in session, the server cookies replayed on every
     * request. The access token is cleared by LogoutTask; install-wide values (device id, once-only
     * analytics flags, game version, logo) stay.
     */
    public static void clearAllFilesLocal(Context ctx) {
        remove(ctx, ConstantsSDK.SHARED_PREF_COOKIES);
    }
}
