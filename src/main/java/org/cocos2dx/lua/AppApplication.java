/*
 * Runs once per process before any activity. It sets up push notifications, Firebase and Adjust in
 * production mode, then hands the application context to the native SDK's configuration, which
 * AndroidPlatform.init later obtains via Library.getInstance.
 */
package org.cocos2dx.lua;

import androidx.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.google.firebase.FirebaseApp;
import com.belrito.zsdk.Library;
import com.onesignal.OneSignal;

public class AppApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        // Push notification
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

        // Firebase
        FirebaseApp.initializeApp(this);

        // Adjust
        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION, false);
        Adjust.initSdk(config);

        Library.getInstance().configsLibs(this);
    }
}
