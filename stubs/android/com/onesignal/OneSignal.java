// Stand-in for the OneSignal push SDK: records and logs what it is given; no push service is
// reached. A run reads OneSignal.context and OneSignal.appId. Not the real SDK.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public final class OneSignal {
    public static volatile Context context;
    public static volatile String appId;

    private OneSignal() {
    }

    public static void initWithContext(Context ctx) {
        context = ctx;
        Log.i("OneSignal", "initWithContext " + ctx);
    }

    public static void setAppId(String id) {
        appId = id;
        Log.i("OneSignal", "setAppId " + id);
    }
}
