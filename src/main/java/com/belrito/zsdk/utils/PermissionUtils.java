/*
 * Checks a runtime permission against the application context and requests one through the given
 * activity, whose onRequestPermissionsResult later gets request code 20003.
 */
package com.belrito.zsdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belrito.zsdk.Library;

/** Runtime permission check and request. */
public final class PermissionUtils {
    /** Distinct from the SDK's other request codes (0, 123, 20002). */
    private static final int REQUEST_CODE_PERMISSION = 20003;

    private PermissionUtils() {
    }

    /**
     * Uses the application context, so no activity is needed to check.
     */
    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(Library.getApplicationContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE_PERMISSION);
    }
}
