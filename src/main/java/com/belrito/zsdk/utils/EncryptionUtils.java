package com.belrito.zsdk.utils;

import android.content.Context;

import com.belrito.zsdk.component.GameConfigManager;

/** The "sign" of signed requests: SHA-256 of app key + access token ("" when none) [+ account id]. */
public final class EncryptionUtils {
    private EncryptionUtils() {
    }

    public static String getSignedString(Context context) {
        return Utils.getSHACheckSum(appKeyAndToken());
    }

    public static String getSignedString(Context context, String accountId) {
        return Utils.getSHACheckSum(appKeyAndToken() + accountId);
    }

    private static String appKeyAndToken() {
        GameConfigManager config = GameConfigManager.getInstance();
        String token = config.getAccessToken();
        return config.getAppKey() + (token == null ? "" : token);
    }
}
