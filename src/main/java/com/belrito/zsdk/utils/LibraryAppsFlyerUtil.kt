/*
 * Sends analytics events through a lazily created singleton. Each track method builds an optional
 * parameter map and passes an event name to FirebaseAnalyticsManager, and some also send an Adjust
 * event by token. Most methods catch any exception and print it, so a tracking failure does not
 * reach the caller; the Adjust helpers, trackEventFB, trackPaymentSuccess,
 * trackDownloadResourceFinished and trackFinishTutorial do not catch. Shared state lives in
 * Preference: startSession writes "start_session", which trackLoadTime removes;
 * trackDownloadResourceFinished stores "GAME_VERSION", which both download methods compare
 * against; and trackReachALevel keeps one boolean flag per level threshold.
 */
package com.belrito.zsdk.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.belrito.zsdk.component.FirebaseAnalyticsManager
import com.belrito.zsdk.component.GameConfigManager
import kotlin.jvm.JvmStatic

/**
 * The constructor is private, so callers reach the single shared object only through getInstance.
 */
class LibraryAppsFlyerUtil {

    private val TAG = LibraryAppsFlyerUtil::class.java.simpleName

    companion object {
        const val TRACK_APP_LAUNCH = "og_complete_first_open" // open app successful
        const val TRACK_APP_LAUNCH_XX = "ft_app_launch_"
        const val TRACK_LOGIN_CLOSED = "ft_login_closed"
        const val TRACK_FIRST_LAUNCH = "ft_first_launch"
        const val TRACK_LOGIN_CLICKED = "ft_login_clicked"
        const val TRACK_LOGIN_SUCCESS = "ft_login_success"
        const val TRACK_LOGIN_SUCCESS_AFTER_AUTH = "ft_login_success_after_auth"
        private const val TRACK_REGISTER_SUCCESS = "og_complete_registration"
        private const val TRACK_REGISTER__BUILD_FULL_SUCCESS = "ft_register_full_success"
        const val TRACK_EVENT_LOGOUT = "ft_logout"

        const val TRACK_FORM_LOGIN_OPENED = "og_complete_load_sdk" // open form login
        /**
         * ADJUST_ constants are tokens wrapped in an AdjustEvent, while TRACK_ constants are
         * Firebase event names.
         */
        const val ADJUST_FORM_LOGIN_OPENED_TOKEN = "wrqua3"

        const val TRACK_FT_PAYMENT_SUCCESS = "og_complete_purchase"
        const val ADJUST_FT_PAYMENT_SUCCESS_TOKEN = "d266rt"

        const val ADJUST_LOGIN_TOKEN_SUCCESS = "k0r20d"

        const val ADJUST_REGISTER_TOKEN_SUCCESS = "cwoszv"

        const val TRACK_PAYMENT_OPEN = "ft_payment_opened"
        const val TRACK_PAYMENT_CLICK = "ft_payment_clicked"
        const val TRACK_PAYMENT_CLOSE = "ft_payment_closed"
        const val ADJUST_OPEN_PAYMENT_TOKEN = "tarmow"
        const val ADJUST_PAYMENT_CLICK_TOKEN = "wr1e7j"

        const val TRACK_FT_SESSION = "ft_session"
        const val TRACK_FT_LOADTIME = "ft_loadtime"
        /**
         * Parameter key under which trackSession sends the session delta.
         */
        const val SESSION_VALUE = "session_value"

        // tracking af for finish tutorial
        private const val TRACK_START_TUTORIAL = "af_tutorial_started"
        private const val TRACK_FINISH_TUTORIAL = "af_tutorial_completion"

        // tracking af for create new character
        private const val TRACK_CHARACTER_CREATED = "ft_character_created"

        // tracking af for reaching a level
        private const val TRACK_REACH_A_LEVEL = "af_level_achieved"

        // tracking af for platform tracking A, B, C
        private const val TRACK_LEVEL_PLATFORM = "ft_level_platform"
        /**
         * trackReachALevel picks one of these three names by comparing a threshold with the first
         * three configured thresholds.
         */
        private const val TRACK_LEVEL_ACHIEVED_A = "ft_level_achieved_A"
        private const val TRACK_LEVEL_ACHIEVED_B = "ft_level_achieved_B"
        private const val TRACK_LEVEL_ACHIEVED_C = "ft_level_achieved_C"

        // tracking download resource new version
        private const val TRACK_DOWNLOAD_RES_STARTED = "ft_resource_started"
        private const val TRACK_DOWNLOAD_RES_FINISHED = "ft_resource_finished"
        private const val TRACK_DOWNLOAD_RES_FAILED = "ft_resource_failed"

        private var instance: LibraryAppsFlyerUtil? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): LibraryAppsFlyerUtil {
            if (this.instance == null) {
                this.instance = LibraryAppsFlyerUtil()
            }
            return this.instance!!
        }
    }

    private constructor() {
    }

    //tracking event FB with name and value
    fun trackEventFB(context: Context?, eventName: String?, map: HashMap<String, Any>?) {
        // Forwards the arguments unchanged and has no try block, so any exception, including the
        // one `!!` throws for a null manager, reaches the caller.
        FirebaseAnalyticsManager.getInstance()!!.firebaseEventTrack(context, eventName, map)
    }

    fun trackAdjustEvent(eventToken: String?) {
        Adjust.trackEvent(AdjustEvent(eventToken))
    }

    fun trackAdjustEventObject(event: AdjustEvent?){
        Adjust.trackEvent(event)
    }

    /**
     * Always uses the payment success token and attaches both the revenue pair and the order id to
     * that one event before sending it.
     */
    fun trackAdjustRevenueEvent(price: Double, currency: String, orderID: String) {
        val adjustEvent = AdjustEvent(ADJUST_FT_PAYMENT_SUCCESS_TOKEN)
        adjustEvent.setRevenue(price, currency)
        adjustEvent.setOrderId(orderID)
        Adjust.trackEvent(adjustEvent)
    }

    fun trackOpenFormLogin(activity: Activity?) {
        // Adjust is sent before Firebase, so if the Adjust call throws, the Firebase event is
        // skipped and the exception is only printed.
        try {
            // tracking adjust
            trackAdjustEvent(ADJUST_FORM_LOGIN_OPENED_TOKEN)
            // tracking firebase
            FirebaseAnalyticsManager.getInstance()!!.firebaseEventTrack(activity, TRACK_FORM_LOGIN_OPENED, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackOpenFormPayment(activity: Activity?) {
        try {
            // tracking adjust
            trackAdjustEvent(ADJUST_OPEN_PAYMENT_TOKEN)
            // tracking firebase
            FirebaseAnalyticsManager.getInstance()!!.firebaseEventTrack(activity, TRACK_PAYMENT_OPEN, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackRegisterSuccess(activity: Activity?, typeRegister: String) {
        // Firebase is sent before Adjust, so an exception from Firebase also skips the Adjust
        // register event.
        try {
            // tracking register complete
            val map = HashMap<String, Any>()
            map["VALUE"] = typeRegister
            FirebaseAnalyticsManager.getInstance()!!.firebaseEventTrack(activity, TRACK_REGISTER_SUCCESS, map)

            // tracking adjust
            trackAdjustEvent(ADJUST_REGISTER_TOKEN_SUCCESS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackLoginSuccessFromWeb(activity: Activity?, typeLogin: String) {
        try {
            //tracking
            val map = HashMap<String, Any>()
            map["VALUE"] = typeLogin
            // Only Firebase gets this event; the login type travels under the "VALUE" key.
            FirebaseAnalyticsManager.getInstance()!!.firebaseEventTrack(activity, TRACK_LOGIN_SUCCESS, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackLoginClick(activity: Activity?, label: String, typeLoginClick: Map<String, Any?>?) {
        try {
            // tracking login click
            FirebaseAnalyticsManager.getInstance()!!.firebaseEventTrack(activity, label, typeLoginClick)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackPayment_RegisterClick(activity: Activity?, label: String, value: String?) {
        try {
            // tracking click
            val map = HashMap<String, Any?>()
            // A null value is still stored, so the map always holds the "VALUE" key.
            map["VALUE"] = value
            FirebaseAnalyticsManager.getInstance()!!.firebaseEventTrack(activity, label, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // tracking event after user complete payment successful
    fun trackPaymentSuccess(activity: Activity?, eventValue: Map<String, Any?>?, title: String?) {
        // tracking firebase event
        title?.let {
            // Runs only when title is not null, and the title becomes part of the event name; for
            // example, title "gold" gives "og_complete_purchase_gold". Nothing here catches
            // exceptions.
            FirebaseAnalyticsManager.getInstance()!!.firebaseEventTrack(activity, TRACK_FT_PAYMENT_SUCCESS + "_" + title, eventValue)
        }
    }

    fun trackSession(activity: Activity?, deltaSession: Long) {
        try {
            //tracking
            val map = HashMap<String, Any?>()
            // The delta is sent as text; for example, 4500 becomes "4500".
            map[SESSION_VALUE] = deltaSession.toString()
            // tracking firebase event
            FirebaseAnalyticsManager.getInstance()!!.firebaseEventTrack(activity, TRACK_FT_SESSION, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackLoadTime(activity: Activity?, deltaTime: Long) {
        try {
            //tracking
            val map = HashMap<String, Any?>()
            // After the event is sent, "start_session" is removed. startSession writes that key,
            // so it is cleared once per load-time report. If the Firebase call throws, the key
            // stays.
            map["TIME_VALUE"] = deltaTime.toString()
            // tracking firebase event
            FirebaseAnalyticsManager.getInstance()!!.firebaseEventTrack(activity, TRACK_FT_LOADTIME, map)

            //remove from shared preference
            Preference.remove(activity, "start_session")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackingLogout(activity: Activity?) {
        try {
            // tracking firebase event
            FirebaseAnalyticsManager.getInstance()!!.firebaseEventTrack(activity, TRACK_EVENT_LOGOUT, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // tracking download resource started
    fun trackDownloadResourceStarted(activity: Activity?) {
        try {
            val name = Utils.getGameVersion(activity)
            val code = Utils.getGameVersionCode(activity)
            val oldCode = Preference.getString(activity, "GAME_VERSION")
            // Only trackDownloadResourceFinished saves GAME_VERSION, so this started event fires
            // on every call until a finished call stores the current code.
            if (oldCode != code) {
                val map = HashMap<String, Any?>()
                map["version name"] = name
                map["version code"] = code
                FirebaseAnalyticsManager.getInstance()!!.firebaseEventTrack(activity, TRACK_DOWNLOAD_RES_STARTED, map)
            } else {
                Log.d(TAG, "trackDownloadResourceStarted dont call because it is same version")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // tracking download resource finished
    fun trackDownloadResourceFinished(activity: Activity?) {
        // No try block, so an exception from the version lookup or from Firebase reaches the
        // caller and the new code is not saved.
        val name = Utils.getGameVersion(activity)
        val code = Utils.getGameVersionCode(activity)
        val oldCode = Preference.getString(activity, "GAME_VERSION")
        // The version code is saved after either branch. Afterwards, both download methods log and
        // skip for that same code.
        if (oldCode != code) {
            val map = HashMap<String, Any?>()
            map["version name"] = name
            map["version code"] = code
            FirebaseAnalyticsManager.getInstance()!!.firebaseEventTrack(activity, TRACK_DOWNLOAD_RES_FINISHED, map)
        } else {
            Log.d(TAG, "trackDownloadResourceFinished dont call because it is same version")
        }

        //save game version to shared preference
        Preference.save(activity, "GAME_VERSION", code)
    }

    //tracking af for finish tutorial
    fun trackFinishTutorial(activity: Activity?) {
        // Sent with no parameters and no try block.
        FirebaseAnalyticsManager.getInstance()!!.firebaseEventTrack(activity, TRACK_FINISH_TUTORIAL, null)
    }

    fun trackCreateCharacter(activity: Activity?, roleID: String, areaID: String) {
        try {
            val map = HashMap<String, Any?>()
            map["roleID"] = roleID
            // areaID is sent under the key "serverID".
            map["serverID"] = areaID
            FirebaseAnalyticsManager.getInstance()!!.firebaseEventTrack(activity, TRACK_CHARACTER_CREATED, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackReachALevel(activity: Activity?, roleID: String, areaID: String, level: String) {
        // First sends the level event, then checks each configured threshold. A failure in one
        // step is printed and does not stop the later steps.
        Log.d(TAG, "trackReachALevel: ")
        try {
            val map = HashMap<String, Any?>()
            map["roleID"] = roleID
            map["serverID"] = areaID
            map["level"] = level
            FirebaseAnalyticsManager.getInstance()!!.firebaseEventTrack(activity, TRACK_REACH_A_LEVEL, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // comma separated level thresholds for the A, B, C events
        var PLATFORM : String?= null

        try {
            // Any exception while reading the config leaves PLATFORM null, so the threshold loop
            // is skipped.
            if (GameConfigManager.getInstance()!=null
                && GameConfigManager.getInstance()?.gameConfig!=null
                && GameConfigManager.getInstance()?.gameConfig?.level!=null){
                PLATFORM = GameConfigManager.getInstance().gameConfig.level
            }
            Log.i(TAG,"trackLevelPlatform: ${PLATFORM}")
        }catch (e:Exception){
            e.printStackTrace()
        }

        PLATFORM?.let {
            // dropLastWhile removes only trailing empty pieces: "5,10,20," gives three thresholds,
            // while "5,,20" keeps an empty piece that fails toInt inside the loop.
            val platformArr = it.split(",".toRegex()).dropLastWhile { s -> s.isEmpty() }.toTypedArray()
            for (platform in platformArr){
                try {
                    // The flag key is the platform prefix joined to the threshold; for example,
                    // "10" gives "ft_level_platform10". A set flag, a lower level or a non-numeric
                    // level skips the threshold, and a parse error is caught for that threshold
                    // alone.
                    if (!Preference.getBoolean(activity, "$TRACK_LEVEL_PLATFORM$platform", false) && level.toInt() >= platform.toInt() ) {
                        val map = HashMap<String, Any?>()
                        map["LEVEL"] = ""+platform
                        // The event is named after this threshold: the third sends C, the second B,
                        // the first A. LEVEL carries the threshold. Example with "5,10,20" and
                        // level 12: A with LEVEL 5 and B with LEVEL 10. Threshold 20 is skipped.
                        if (platform.toInt() >= platformArr[2].toInt()){
                            FirebaseAnalyticsManager.getInstance()!!.firebaseEventTrack(activity, TRACK_LEVEL_ACHIEVED_C, map)
                        }else if (platform.toInt() >= platformArr[1].toInt()){
                            FirebaseAnalyticsManager.getInstance()!!.firebaseEventTrack(activity, TRACK_LEVEL_ACHIEVED_B, map)
                        }else if (platform.toInt() >= platformArr[0].toInt()){
                            FirebaseAnalyticsManager.getInstance()!!.firebaseEventTrack(activity, TRACK_LEVEL_ACHIEVED_A, map)
                        }else{
                            // Reached only by a threshold smaller than all of the first three
                            // entries, such as the 5 in "10,20,30,5". Nothing is sent, but the
                            // flag is still saved below.
                            Log.i(TAG,"Do something")
                        }

                        map.clear()
                        // The flag is saved only after the send returns, so a throwing send leaves
                        // the threshold unflagged and eligible on the next call.
                        Preference.save(activity, "$TRACK_LEVEL_PLATFORM$platform", true)
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
    }

    fun getIdForAnalyticsRevenue(context: Context?): String {
        // Reads the key that setIdForAnalyticsRevenue writes.
        return Preference.getString(context, "pzae-appsflyer-id", "")
    }

    fun setIdForAnalyticsRevenue(application: Application?, adid: String?) {
        Preference.save(application, "pzae-appsflyer-id", adid)
    }

    /**
     * Stores the current time in epoch milliseconds under "start_session", which trackLoadTime
     * later removes.
     */
    fun startSession(application: Application?) {
        //save to shared preference
        val date = System.currentTimeMillis()
        Preference.save(application, "start_session", date)
    }

}
