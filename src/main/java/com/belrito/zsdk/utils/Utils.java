package com.belrito.zsdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;

import com.belrito.zsdk.component.GameConfigManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;

/** Small helpers shared by the SDK: header-safe text, hashing, the loading dialog, device state. */
public final class Utils {
    /** The screen size in pixels when this class was loaded. */
    public static int screenWidthInPixel = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int screenHeightInPixel = Resources.getSystem().getDisplayMetrics().heightPixels;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ProgressDialog loading;

    private Utils() {
    }

    /** Header-safe ASCII: accents folded, đ/Đ as d/D, anything else outside printable ASCII dropped. */
    public static String stringNormalize(String s) {
        if (s == null) {
            return "";
        }
        String folded = Normalizer.normalize(s.replace('đ', 'd').replace('Đ', 'D'), Normalizer.Form.NFD);
        StringBuilder out = new StringBuilder(folded.length());
        for (int i = 0; i < folded.length(); i++) {
            char c = folded.charAt(i);
            if (c >= 0x20 && c < 0x7f) {
                out.append(c);
            }
        }
        return out.toString();
    }

    /** pzae-hash: SHA-256 of the app key and the device id. */
    public static String getHash(Context ctx) {
        return getSHACheckSum(GameConfigManager.getInstance().getAppKey() + DeviceUtils.getUniqueDeviceID(ctx));
    }

    /** Lowercase hex SHA-256 of the UTF-8 bytes of s. */
    public static String getSHACheckSum(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One loading dialog at a time; callable from any thread. */
    public static void showLoading(Activity activity, String message) {
        runOnMain(() -> {
            dismissLoading();
            if (activity.isFinishing()) {
                return;
            }
            loading = new ProgressDialog(activity);
            loading.setMessage(message);
            loading.setCancelable(false);
            loading.show();
        });
    }

    public static void hideLoading() {
        runOnMain(Utils::dismissLoading);
    }

    private static void dismissLoading() {
        if (loading != null) {
            try {
                loading.dismiss();
            } catch (IllegalArgumentException e) {
                // its window is already gone with its activity
            }
            loading = null;
        }
    }

    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static Spannable getColoredString(String text, int color) {
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /** For AlertDialog.Builder: the activity with a Material light dialog theme. */
    public static ContextThemeWrapper getContextThemeWrapper(Activity activity) {
        return new ContextThemeWrapper(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
    }

    public static boolean isOnline(Context ctx) {
        NetworkInfo info = activeNetwork(ctx);
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetwork(Context ctx) {
        NetworkInfo info = activeNetwork(ctx);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    private static NetworkInfo activeNetwork(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static String getReferrer(Context ctx) {
        return Preference.getString(ctx, ConstantsSDK.SHARED_PREF_REFERRER);
    }

    public static String getSDKVersion(Context ctx) {
        return ConstantsSDK.SDK_VERSION;
    }

    /** versionName of the game; "" when it cannot be read. */
    public static String getGameVersion(Context ctx) {
        PackageInfo info = packageInfo(ctx);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** versionCode of the game as text; "" when it cannot be read. */
    public static String getGameVersionCode(Context ctx) {
        PackageInfo info = packageInfo(ctx);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    private static PackageInfo packageInfo(Context ctx) {
        Context context = Preference.context(ctx);
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** True when url starts with a scheme and host, e.g. https://host/...; a bare path is false. */
    public static boolean hasDomain(String url) {
        return url != null && url.matches("(?s)[A-Za-z][A-Za-z0-9+.-]*://[^/?#\\s]+.*");
    }
}
