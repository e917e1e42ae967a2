/*
 * Runs a game SDK as one shared object that hooks into the host app's activity and configuration
 * callbacks, listens to local broadcasts on "com.belrito.zsdk.broadcast", and drives the login,
 * logout, payment, floating-button and scrolling-notice features. The host is expected to call
 * configsLibs with the Application first, then beforeInit and setOnFirstCheck with its main
 * activity; the first check runs init and either fetches the game config or resumes a stored
 * login. Guest, username, social-token and stored-token logins all end in callbackLoginSuccess or
 * callbackLoginSuccessV2. These store the user and token in GameConfigManager and forward to the
 * wrapper listener built by setLibListener. State shared across calls lives in the companion: the
 * main `activity`, the `currentActivity` kept current by the lifecycle callbacks, the Application,
 * and the notice view.
 */
package com.belrito.zsdk

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.AppOpsManager
import android.app.Application
import android.content.BroadcastReceiver
import android.content.ComponentCallbacks
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.provider.Settings
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.webkit.CookieSyncManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.adjust.sdk.Adjust
import com.facebook.login.LoginManager
import com.belrito.zsdk.api.GetInfoAfterAuthenTask
import com.belrito.zsdk.api.GetInfoBeforeAuthenTask
import com.belrito.zsdk.api.LoginFBTask
import com.belrito.zsdk.api.LoginGoogleTask
import com.belrito.zsdk.api.LogoutTask
import com.belrito.zsdk.api.SaveCharacterTask
import com.belrito.zsdk.component.EventClientManager
import com.belrito.zsdk.component.FirebaseAnalyticsManager
import com.belrito.zsdk.component.GameConfigManager
import com.belrito.zsdk.gui.DialogInGameFragment
import com.belrito.zsdk.gui.DialogSocialFragment
import com.belrito.zsdk.gui.MobileActivity
import com.belrito.zsdk.gui.MobileHaveBackButtonFragment
import com.belrito.zsdk.gui.MobilePayDialogFragment
import com.belrito.zsdk.gui.MobileTimerTask
import com.belrito.zsdk.gui.activity.MainAuthActivity
import com.belrito.zsdk.gui.activity.MaintainedNotiOverlayViewActivity
import com.belrito.zsdk.gui.dialog.DialogUpdateUserInfoFragment
import com.belrito.zsdk.gui.floatbutton.FloatNotiFloatGestureView
import com.belrito.zsdk.js.CmdDashboard
import com.belrito.zsdk.js.CmdLoginV2
import com.belrito.zsdk.model.Game
import com.belrito.zsdk.model.IngameNoti
import com.belrito.zsdk.model.MUrl
import com.belrito.zsdk.model.UserInfo
import com.belrito.zsdk.model.giftimage.GifData
import com.belrito.zsdk.model.v2.UserInfoV2Model
import com.belrito.zsdk.model.v2.response.UserInfoResponse
import com.belrito.zsdk.utils.ConstantsSDK
import com.belrito.zsdk.utils.GifHelper
import com.belrito.zsdk.utils.LibraryAppsFlyerUtil
import com.belrito.zsdk.utils.Preference
import com.belrito.zsdk.utils.Res
import com.belrito.zsdk.utils.Utils

import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.concurrent.ExecutionException

import org.json.JSONArray
import org.json.JSONObject

import kotlin.jvm.JvmStatic

import retrofit2.Response

/**
 * The constructor is private, so the only way to get an object is the companion's `instance`
 * getter, which creates one on first access and returns the same one after that.
 */
class Library private constructor() {
    /**
     * Cached overlay permission. beforeInit fills it on API 23+, and the permission dialog updates
     * it; on API 26+ isGrantedPermission returns this value instead of asking Settings.
     */
    private var canDraw = false
    /**
     * Guards the first-open tracking in configsLibs: the first call in this object logs the
     * first-open and launch-counter events, and later calls log a different event.
     */
    private var initted = false
    /**
     * Set by logout so that a later login() in the same object does not report a load time.
     */
    private var isLogout = false
    /**
     * True from the first scrolling pass until hideTextScroll runs. While it is true,
     * showTextScroll only queues new notices, and onActivityResumed restarts the paused animator.
     */
    private var isTextScrolling = false

    private var mGetInfoBeforeAuthenTask: GetInfoBeforeAuthenTask? = null
    private var mListener: LibListener? = null
    private var onFirstCheck: OnFirstCheck? = null

    /**
     * Index into listNoti and scrollTextViews of the notice now playing. Shown code only ever sets
     * it to 0, so the banner always plays the head of both lists.
     */
    internal var scrollAnimIndex = 0
    /**
     * Passes already started for the current notice. startScrollingText increments it at the start
     * of each pass and compares it with repeatCount when the pass ends.
     */
    internal var scrollAnimRepeatCount = 0
    /**
     * Animator of the pass now running, kept so onActivityResumed can restart it and seek to the
     * elapsed time.
     */
    private var scrollTextAnimation: ObjectAnimator? = null
    /**
     * One TextView per queued notice, in step with listNoti. initScrollView appends to it, and a
     * finished notice is removed from both lists at the same index.
     */
    internal var scrollTextViews: ArrayList<TextView>? = null

    /**
     * Cleared after each payment forwarded by the wrapper listener, and set again when the main
     * activity is destroyed, unless that activity is a MobileActivity or FacebookActivity.
     */
    private var isShowAds = true
    /**
     * Emptied by logout.
     */
    private val queuePopups = ArrayList<String>()

    /**
     * Deep link from the launch intent, built by init as a one-element action array in the same
     * shape that MobileActivity.KEY_DATA receives elsewhere.
     */
    private var deeplinkData = ""

    /**
     * Queue of in-game notices for the scrolling banner; the head plays first and is removed once
     * its passes are done.
     */
    internal val listNoti = ArrayList<IngameNoti>()

    /**
     * Registered on the Application by configsLibs. Each callback wraps its body in a try so an
     * SDK exception is only printed and never breaks the host's lifecycle.
     */
    private val mActivityLifecycleCallbacks: Application.ActivityLifecycleCallbacks =
        object : Application.ActivityLifecycleCallbacks {
            private val TAG = Application.ActivityLifecycleCallbacks::class.java.simpleName
            // At most one pending countdown. It starts when an activity stops without finishing
            // and is cancelled when any activity starts, so a session is reported only after a
            // background stay longer than getTimeLiveSession.
            private var sessionTimer: CountDownTimer? = null

            @SuppressLint("DefaultLocale")
            override fun onActivityCreated(
                a: Activity, savedInstanceState: Bundle?,
            ) {
                try {
                    Log.i(TAG, "onActivityCreated:" + a.javaClass.simpleName)
                    currentActivity = a
                    // Only the main activity's launch intent is checked for a push deep link;
                    // other activities pass through.
                    if (a === activity) {
                        val intent = activity!!.intent
                        if (intent != null && intent.extras != null) {
                            // The "link" extra takes priority and "url" is the fallback, so a push
                            // carrying both opens "link".
                            val pushToGDeepLink = intent.extras!!.getString("link") ?: intent.extras!!.getString("url")
                            val pushToWapDeepLink = intent.extras!!.getString("url")
                            if (pushToGDeepLink != null) {
                                val intentDeep = Intent(activity, MobileActivity::class.java)
                                // A link without "http" is a path on the publisher's site, as init reads it
                                val link = if (pushToGDeepLink.contains("http")) pushToGDeepLink else "https://api.publisher.example$pushToGDeepLink"
                                // Wraps the link as a one-element array of {"action": link} in
                                // KEY_DATA, the form MobileActivity reads. Here JSONObject does
                                // the quoting, while init builds the same shape by hand with
                                // single quotes.
                                intentDeep.putExtra(MobileActivity.KEY_DATA, JSONArray().put(JSONObject().put("action", link)).toString())
                                activity!!.startActivity(intentDeep)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onActivityStarted(a: Activity) {
                try {
                    Log.i(TAG, "onActivityStarted:" + a.javaClass.simpleName)
                    currentActivity = a
                    // Returning to any activity before the timeout cancels the pending session
                    // end, so moving between screens is not counted as leaving.
                    sessionTimer?.cancel()
                    if (a === activity) {
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onActivityResumed(a: Activity) {
                try {
                    currentActivity = a
                    // Each resume re-checks login: a logged-in user gets the floating button, or
                    // the permission dialog if overlays are not allowed, and a logged-out user has
                    // any leftover button removed.
                    if (isLoggedIn()) {
                        requestOverlayPermission()

                    } else {
                        closeFloatingWindow()
                    }
                    if (isTextScrolling) {
                        if (scrollTextAnimation != null) {
                            // Wall-clock time since the current pass started, which includes time
                            // spent paused. Example: with a 10000 ms pass started 4000 ms ago, the
                            // animator restarts and seeks to 4000 ms; after 15000 ms it restarts
                            // from the beginning.
                            val timePassed = System.currentTimeMillis() -
                                    startPointOfOneScrollingTextNow
                            scrollTextAnimation!!.start()
                            if (timePassed < durationOfOneScrollingTextNow) {
                                scrollTextAnimation!!.currentPlayTime = timePassed
                            }
                        }
                    }
                    if (a === activity) {
                        // Before firstCheckRequestIp has run, that method does the registration,
                        // so this branch only works on later resumes. Unregistering first keeps
                        // repeated resumes from registering the same receiver twice.
                        if (!isFirstTimeRequestIp) {
                            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMessageReceiver)
                            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                                mMessageReceiver,
                                IntentFilter("com.belrito.zsdk.broadcast")
                            )
                            CookieSyncManager.getInstance().startSync()
                        }
                        if (isLoggedIn()) {
                            // Recreates the notification timer, because onActivityPaused cancelled
                            // and dropped it.
                            runTimerCheckNotificationInGame()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onActivityPaused(a: Activity) {
                try {
                    currentActivity = a
                    // The floating button is removed on every pause; onActivityResumed creates it
                    // again for the next screen if the user is still logged in.
                    closeFloatingWindow()
                    if (scrollTextTimer != null) {
                        scrollTextTimer!!.cancel()
                    }
                    // A cancelled java.util.Timer cannot schedule again, so the field is cleared
                    // and runTimerCheckNotificationInGame builds a new one.
                    scrollTextTimer = null
                    if (scrollTextTimerTask != null) {
                        scrollTextTimerTask!!.cancel()
                    }
                    if (scrollTextAnimation != null) {
                        Log.d("Here", "ACTIVITY PAUSED : " + scrollTextAnimation!!.currentPlayTime)
                    }
                    if (a.javaClass.simpleName.equals(MobileActivity::class.java.simpleName, ignoreCase = true)) {
                        Handler().postDelayed({ }, 500)
                    }
                    // Pairs with the registration on resume: the main activity's receiver and
                    // cookie sync run only while it is in the foreground.
                    if (a === activity) {
                        CookieSyncManager.getInstance().stopSync()
                        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMessageReceiver)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onActivityStopped(a: Activity) {
                try {
                    Log.i(TAG, "onActivityStopped:" + a.javaClass.simpleName)
                    // A finishing activity does not start the countdown; only one that stops while
                    // staying alive, such as when the app goes to the background, does.
                    if (!a.isFinishing) {
                        Log.d(TAG, "onActivity Go here")
                        val timerLiveSession = getTimeLiveSession()
                        sessionTimer?.cancel()
                        // The tick interval equals the total length, so only onFinish does any
                        // work. It fires getTimeLiveSession milliseconds later unless an activity
                        // starts first.
                        sessionTimer = object : CountDownTimer(timerLiveSession, timerLiveSession) {
                            override fun onTick(millisUntilFinished: Long) {
                            }

                            // Reports the session length once the session timeout has elapsed
                            override fun onFinish() {
                                val end = System.currentTimeMillis()
                                // "start_session" is written by login(). If it was never saved the
                                // default 0 is used, and the reported length becomes the whole
                                // current epoch time.
                                val start = Preference.getLong(a, "start_session", 0L)
                                endSession(end - start)
                            }
                        }.start()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onActivityDestroyed(a: Activity) {
                try {
                    // When the main activity is destroyed, the global receiver registered by
                    // configsLibs is unregistered and the saved hide-float-button preference is
                    // cleared.
                    if (a === activity) {
                        if (a.javaClass.simpleName != "MobileActivity" &&
                            a.javaClass.simpleName != "FacebookActivity"
                        ) {
                            isShowAds = true
                        }
                        Log.i(TAG, "removeAllCookie")
                        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(
                            mGlobalMessageReceiver
                        )
                        // The next main activity starts with the default floating-button
                        // visibility.
                        Preference.remove(a, "shared_pref_hide_float_button")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {
                try {
                    if (a === activity) {
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    /**
     * Registered by configsLibs. On a change to landscape or portrait it broadcasts category
     * "float_button" so listeners can re-place the button. It uses the main activity as context,
     * so a null activity throws here and the exception is only printed.
     */
    private val mComponentCallbacks: ComponentCallbacks = object : ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: Configuration) {
            try {
                Log.d(TAG, "onConfigurationChanged")
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                    || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                ) {
                    Log.d(TAG, "onConfigurationChanged : " + newConfig.orientation)
                    val intent = Intent("com.belrito.zsdk.broadcast")
                    intent.putExtra("category", "float_button")
                    LocalBroadcastManager.getInstance(activity!!).sendBroadcast(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onLowMemory() {}
    }

    /**
     * Registered only while the main activity is resumed, and once by firstCheckRequestIp. It
     * dispatches on the "category" extra with case-insensitive matches and ignores an intent
     * without one.
     */
    private val mMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        @SuppressLint("DefaultLocale")
        override fun onReceive(context: Context, intent: Intent) {

            Log.d(TAG, "BroadcastReceiver::onReceive")
            try {
                val category = intent.getStringExtra("category")
                Log.e(TAG, "category:$category")
                if (category == null) {
                    return
                }
                // "gcm" plays the GIF animation when "play_gif" is set. If "gif_data" is present,
                // it fetches the new frames first and then plays, so a push can replace the GIF
                // and play it.
                if ("gcm".equals(category, ignoreCase = true)) {
                    try {
                        val isPlayGif = intent.getBooleanExtra("play_gif", false)

                        if (isPlayGif) {
                            GifHelper.playGif(activity)
                        }

                        // update gif if have gif data
                        if (intent.hasExtra("gif_data")) {
                            val gifData = intent.getStringExtra("gif_data")
                            GifHelper.fetchFramesImage(activity, GifData.parse(gifData))
                            GifHelper.playGif(activity)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if ("pzaeOpenFanPage".equals(category, ignoreCase = true)) {
                    try {
                        val data = intent.getStringExtra("data")
                        CmdDashboard.getInstance().libraryOpenFBFanpage(activity, data)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if ("pzaeOpenGroup".equals(category, ignoreCase = true)) {
                    try {
                        val data = intent.getStringExtra("data")
                        CmdDashboard.getInstance().librarypzaeOpenGroup(activity, data)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if ("pzaeOpenBrowser".equals(category, ignoreCase = true)) {
                    try {
                        val data = intent.getStringExtra("data")
                        CmdDashboard.getInstance().pzaeOpenBrowser(activity, data)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if ("MobileUpgradeDialog.btnUpgradeInfo".equals(category, ignoreCase = true)) {
                    // Only sets the companion flag here; no popup is shown from this receiver.
                    shouldShowPopup = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Registered in configsLibs and removed when the main activity is destroyed, so it still hears
     * login and payment results while the main activity is paused behind the SDK screens.
     */
    @SuppressLint("DefaultLocale")
    private val mGlobalMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

            Log.d(TAG, "GlobalMessageReceiver::onReceive")
            try {
                val category = intent.getStringExtra("category")
                Log.d(TAG, "GlobalMessageReceiver::onReceive $category")
                if (category != null) {
                    if ("login".equals(category, ignoreCase = true)) {
                        // A "login" broadcast re-fetches the user with the stored token instead of
                        // trusting data in the intent.
                        handleLogin()
                    } else if ("payment".equals(category, ignoreCase = true)) {
                        val ok = intent.getBooleanExtra("status", false)
                        // A "status" of true forwards every order extra to the wrapper listener.
                        // Anything else, including a missing extra, reports error 10002 with the
                        // intent's "message". If no listener was set, the `!!` throws and the
                        // exception is only printed.
                        if (ok) {
                            val userId = intent.getStringExtra("user_id")
                            val orderId = intent.getStringExtra("order_id")
                            val orderProduct = intent.getStringExtra("order_product")
                            val orderInfo = intent.getStringExtra("order_info")
                            val orderTime = intent.getStringExtra("order_time")
                            val platformPrice = intent.getStringExtra("platform_price")
                            val gamePrice = intent.getStringExtra("game_price")
                            val state = intent.getStringExtra("state")
                            val game_role_id = intent.getStringExtra("game_role_id")
                            val game_area_id = intent.getStringExtra("game_area_id")
                            val is_sandbox = intent.getStringExtra("is_sandbox")
                            val title = intent.getStringExtra("title")
                            mListener!!.onPaySuccessful(
                                userId,
                                orderId,
                                orderProduct,
                                orderInfo,
                                orderTime,
                                platformPrice,
                                gamePrice,
                                state,
                                game_role_id,
                                game_area_id,
                                is_sandbox,
                                title
                            )
                        } else {
                            val message = intent.getStringExtra("message")
                            mListener!!.onError(
                                10002, message
                            )
                        }
                    } else if ("reload".equals(category, ignoreCase = true)) {
                        // Only raises MobileActivity's reload flag; the screen acts on it itself.
                        MobileActivity.shouldReload = true
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * At most one floating button exists; null means none is shown, which openFloatingWindow and
     * closeFloatingWindow both rely on.
     */
    private var floatingWindow: FloatNotiFloatGestureView? = null

    // Runs on the UI thread (from requestOverlayPermission)
    private fun openFloatingWindow() {
        // The button is created only when none exists and is tied to whatever activity is current.
        // Its icon is the logo cached by GameConfigManager, which getGameInfoRemote saves.
        val a = currentActivity ?: return
        if (floatingWindow == null) {
            floatingWindow = FloatNotiFloatGestureView(a, GameConfigManager.getInstance().getLogo(a), "")
            floatingWindow!!.setEventListener(object : FloatNotiFloatGestureView.EventListener {
                override fun onTouchDown(event: MotionEvent?) {}
                override fun onTouchMove(event: MotionEvent?) {}
                override fun onTouchUp(event: MotionEvent?) {}
                override fun onMove(x: Int, y: Int) {}
                // A tap on the button opens the payment dialog with an empty state; the other
                // gesture events are ignored.
                override fun onClick(event: MotionEvent?) = payment()
            })
        }
    }

    /**
     * Runs its check on the current activity's UI thread: with permission it shows the button,
     * otherwise it shows the explanation dialog unless one is already open. With no current
     * activity it does nothing.
     */
    private fun requestOverlayPermission() {
        val a = currentActivity ?: return
        a.runOnUiThread {
            // A screen that is closing (the login screen after a login) leaves it to the next one
            if (a.isFinishing) {
            } else if (isGrantedPermission(a)) {
                openFloatingWindow()
            } else if (!isDialogRequestShowing) {
                showDialogRequestOverlayPermission()
            }
        }
    }

    /**
     * The field is cleared before the dismiss is posted, so a later openFloatingWindow builds a
     * new button. The dismiss runs on the UI thread of the current activity or, failing that, the
     * main activity; with neither, the view is only dropped.
     */
    fun closeFloatingWindow() {
        val window = floatingWindow ?: return
        floatingWindow = null
        (currentActivity ?: activity)?.runOnUiThread { window.dismiss() }
    }

    /**
     * Must run before anything that uses mApplication, because getApplicationContext reads the
     * lateinit field and throws until it is set. The activity and component callbacks are
     * unregistered before registering, so calling this twice does not add them twice.
     */
    fun configsLibs(context: Application) {
        mApplication = context
        // The Adjust device id arrives asynchronously and is then handed to LibraryAppsFlyerUtil
        // for revenue tracking.
        Adjust.getAdid { adid ->
            LibraryAppsFlyerUtil.getInstance()?.setIdForAnalyticsRevenue(context, adid)
        }
        mApplication.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks)
        mApplication.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks)
        mApplication.unregisterComponentCallbacks(mComponentCallbacks)
        mApplication.registerComponentCallbacks(mComponentCallbacks)
        CookieSyncManager.createInstance(mApplication)
        LocalBroadcastManager.getInstance(mApplication.getApplicationContext())
            .registerReceiver(mGlobalMessageReceiver, IntentFilter("com.belrito.zsdk.broadcast"))
        LibraryAppsFlyerUtil.getInstance()?.startSession(context)
        try {
            // The launch counter is capped at 30. Example: a stored 4 is saved as 5 and logs
            // "ft_app_launch_5"; once 30 is stored, nothing more is counted.
            if (!initted) {
                initted = true
                FirebaseAnalyticsManager.getInstance()
                    ?.firebaseEventTrack(context, "og_complete_first_open", null)
                val counter = Preference.getInt(context, "count_launcher", 0)
                if (counter < 30) {
                    val count = counter + 1
                    Preference.save(context, "count_launcher", count)
                    FirebaseAnalyticsManager.getInstance()
                        ?.firebaseEventTrack(context, "ft_app_launch_$count", null)
                }
            } else {
                // Any call after the first on the same object logs this event instead.
                FirebaseAnalyticsManager.getInstance()?.firebaseEventTrack(context, "ft_first_launch", null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets the main activity that most flows below use with `!!`, so it must come before
     * setOnFirstCheck and any UI call. It also saves the activity's class name and reads the
     * overlay permission once on API 23+.
     */
    fun beforeInit(activity: Activity) {
        try {
            Companion.activity = activity
            //Cache className of Main Activity
            Preference.save(activity, "shared_pref_main_activity", activity.javaClass.name)

            // check  prems for version >= Android 6.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                canDraw = Settings.canDrawOverlays(activity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads a deep link from the launch extras, preferring "link" over "url". A value without
     * "http" gets the site prefix, and either case drops any stored "deeplink" preference. If the
     * host has not set a listener, it installs a default one through setLibListener, so the SDK's
     * own login steps still run.
     */
    fun init(activity: Activity) {
        val intent = activity.intent
        if (intent != null && intent.extras != null) {
            val pushToGDeepLink = intent.extras!!.getString("link")
            val pushToWapDeepLink = intent.extras!!.getString("url")
            if (pushToGDeepLink != null) {
                // The array is built by hand with single quotes around the link, the same shape
                // newsEvent and login() pass as MobileActivity.KEY_DATA.
                deeplinkData = if (pushToGDeepLink.contains("http")) {
                    "[{'action':'$pushToGDeepLink'}]"
                } else {
                    "[{'action':'" +
                            "https://api.publisher.example" + "$pushToGDeepLink'}]"
                }
                Preference.remove(
                    activity,
                    "deeplink"
                )
            } else if (pushToWapDeepLink != null) {
                deeplinkData = if (pushToWapDeepLink.contains("http")) {
                    "[{'action':'$pushToWapDeepLink'}]"
                } else {
                    "[{'action':'" +
                            "https://api.publisher.example" + "$pushToWapDeepLink'}]"
                }
                Preference.remove(
                    activity,
                    "deeplink"
                )
            }
        }
        if (mListener == null) {
            // Passing through setLibListener means this default is wrapped too, so the wrapper's
            // timer, dashboard close and maintenance screen still run on login.
            setLibListener(object : LibListener {
                override fun onLoginSuccessful(
                    accountID: String,
                    accessToken: String,
                    user: UserInfoV2Model,
                ) {
                    try {
                        // Besides the wrapper's own call, this starts the notification timer
                        // again; runTimerCheckNotificationInGame cancels the first timer, so only
                        // one keeps running.
                        runTimerCheckNotificationInGame()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onPaySuccessful(
                    userId: String,
                    orderId: String,
                    orderProduct: String,
                    orderInfo: String,
                    orderTime: String,
                    platformPrice: String,
                    gamePrice: String,
                    state: String,
                    game_role_id: String,
                    game_area_id: String,
                    is_sandbox: String,
                    title: String,
                ) {
                }

                override fun onError(errorCode: Int, message: String) {
                }
            })
        }
    }

    /**
     * Only the picker request code is forwarded to CmdDashboard; every other code is ignored here,
     * including the overlay-permission request started by the permission dialog.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ConstantsSDK.REQUEST_CODE_PICKER) {
            try {
                CmdDashboard.getInstance().handleResult(activity, requestCode, resultCode, data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun showMaintained(maintained: UserInfoV2Model.Maintained) {
        // The maintenance screen opens only when the notice has at least one image.
        if (maintained.getImages().isNotEmpty()) {
            val intent = Intent(activity, MaintainedNotiOverlayViewActivity::class.java)
            intent.putExtra("maintained", maintained)
            activity!!.startActivity(intent)
        }
    }

    /**
     * On every focus gain, the main window is switched back to sticky immersive full screen with
     * the status and navigation bars hidden. Nothing happens when focus is lost or on API levels
     * below 19.
     */
    fun onWindowFocusChanged(hasFocus: Boolean) {
        try {
            if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
                activity!!.window.decorView.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the dashboard URL in MobileActivity as a dashboard form, with header auto-hide and
     * side menu turned off. An empty URL is only logged.
     */
    fun newsEvent() {
        val url = ConstantsSDK.URL_DASHBOARD
        if (url.isNotEmpty()) {
            val intent = Intent(activity, MobileActivity::class.java)
            intent.putExtra(
                MobileActivity.KEY_DATA,
                "[{'action':'$url'}]"
            )
            intent.putExtra(MobileActivity.KEY_ENABLE_AUTOHIDE_HEADER_BAR, false)
            intent.putExtra(MobileActivity.KEY_ENABLE_SIDE_MENU, false)
            intent.putExtra(
                MobileActivity.KEY_IS_DASHBOARD_FORM,
                true
            )
            activity!!.startActivity(intent)
        } else {
            Log.e(TAG, "newsEvent: dont have url")
        }
    }

    /**
     * When logged out and a main activity exists, it opens the auth screen on the user URL, then
     * tracks the form opening and resets "start_session" to now. Otherwise, including when already
     * logged in, it re-fetches the user through handleLogin.
     */
    fun login() {
        try {
            if (!isLoggedIn() && activity != null) {
                val intent = Intent(activity, MainAuthActivity::class.java)
                intent.putExtra(
                    MobileActivity.KEY_DATA,
                    "[{'action':'" +
                            ConstantsSDK.URL_USER + "'}]"
                )
                intent.putExtra(MobileActivity.KEY_ENABLE_AUTOHIDE_HEADER_BAR, false)
                intent.putExtra(MobileActivity.KEY_ENABLE_SIDE_MENU, false)
                intent.putExtra(
                    MobileActivity.KEY_IS_LOGIN_FORM,
                    true
                )
                activity!!.startActivity(intent)
                try {
                    LibraryAppsFlyerUtil.getInstance()?.trackOpenFormLogin(activity)
                    // Load time is the gap since the last saved "start_session". Example: saved at
                    // 1000000 ms and now 1004500 ms gives 4500 ms, which is skipped after a logout
                    // in this object.
                    val end = System.currentTimeMillis()
                    val start = Preference.getLong(activity, "start_session", 0L)
                    if (!isLogout) {
                        LibraryAppsFlyerUtil.getInstance()?.trackLoadTime(activity, (end - start))
                    }
                    Preference.save(activity, "start_session", System.currentTimeMillis())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                handleLogin()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes the floating button first, then clears the Facebook session and stored login, so
     * isLoggedIn turns false. After that it wipes local files, notifies the server, empties the
     * popup queue and tracks the logout. Each step depends on the previous ones not throwing,
     * since one try covers them all.
     */
    fun logout() {
        try {
            Log.i(TAG, "logout")
            closeFloatingWindow()
            LoginManager.getInstance().logOut()
            GameConfigManager.getInstance().clearLogin()
            Preference.clearAllFilesLocal(currentActivity)
            LogoutTask().execute()
            queuePopups.clear()
            LibraryAppsFlyerUtil.getInstance()?.trackingLogout(currentActivity)
            isLogout = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmOverloads
    fun payment(state: String = "") {
        try {
            Log.i(TAG, "payment:$state")
            if (!isLoggedIn()) {
                Toast.makeText(activity, "You must login first", Toast.LENGTH_SHORT)
                    .show()
            } else {
                LibraryAppsFlyerUtil.getInstance()?.trackOpenFormPayment(currentActivity)
                val fm = activity!!.fragmentManager
                val dialogPayment = MobilePayDialogFragment(state)
                dialogPayment.show(fm, "dialog_payment")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Needs login; the URL opens in the fragment that has a back button.
     */
    fun topRankUrl(url: String?) {
        try {
            if (!isLoggedIn()) {
                Toast.makeText(activity, "You must login first", Toast.LENGTH_SHORT)
                    .show()
            } else {
                showFragmentHaveBackButton(url, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Needs login; the URL opens in the social dialog fragment.
     */
    fun customUrl(url: String?) {
        try {
            if (!isLoggedIn()) {
                Toast.makeText(activity, "You must login first", Toast.LENGTH_SHORT)
                    .show()
            } else {
                showFragment(url, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("CommitTransaction")
    private fun showFragment(url: String?, isEncrypted: Boolean) {
        try {
            if (url != null && url != "") {
                val fm = activity!!.fragmentManager
                // The safe cast yields null when the tag holds a different fragment type, and a
                // new DialogSocialFragment is then shown under the same tag.
                val dialog = fm.findFragmentByTag("tag_fragment") as? DialogSocialFragment
                    ?: DialogSocialFragment().also { it.show(fm, "tag_fragment"); fm.executePendingTransactions() }
                isShowSocialDialog = true
                try {
                    dialog.loadUrlWithLibraryHeaders(MUrl(url, isEncrypted))
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                } catch (e: ExecutionException) {
                    e.printStackTrace()
                }
            } else {
                Log.d(TAG, "url null")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("CommitTransaction")
    private fun showFragmentHaveBackButton(url: String?, isEncrypted: Boolean) {
        try {
            if (url != null && url != "") {
                val fm = activity!!.fragmentManager
                val dialog = fm.findFragmentByTag("tag_fragment") as? MobileHaveBackButtonFragment
                    ?: MobileHaveBackButtonFragment().also { it.show(fm, "tag_fragment"); fm.executePendingTransactions() }
                isShowSocialDialog = true
                try {
                    dialog.loadUrlWithLibraryHeaders(MUrl(url, isEncrypted))
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                } catch (e: ExecutionException) {
                    e.printStackTrace()
                }
            } else {
                Log.d(TAG, "url null")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("CommitTransaction", "Assert")
    fun close() {
        close(true)
    }

    @SuppressLint("CommitTransaction", "Assert")
    private fun close(check: Boolean) {
        try {
            val intent = Intent("com.belrito.zsdk.broadcast")
            intent.putExtra(
                "category",
                "dashboard_close"
            )
            LocalBroadcastManager.getInstance(activity!!).sendBroadcast(intent)
            val mIntent = activity!!.intent
            mIntent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_HISTORY
            activity!!.startActivity(mIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the selected character to the server in the background and copies the same four values
     * into EventClientManager for later events.
     */
    fun setUserConfig(
        mAreaId: String,
        mAreaName: String,
        mRoleId: String,
        mRoleName: String,
    ) {
        try {
            Log.i(TAG, "setUserConfig: area_id=$mAreaId;role_id=$mRoleId;area_name=$mAreaName;role_name=$mRoleName")
            SaveCharacterTask(mAreaId, mAreaName, mRoleId, mRoleName).execute()
            EventClientManager.getInstance(activity).roleId = mRoleId
            EventClientManager.getInstance(activity).roleName = mRoleName
            EventClientManager.getInstance(activity).areaId = mAreaId
            EventClientManager.getInstance(activity).areaName = mAreaName
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Login state is nothing more than a non-empty access token in GameConfigManager: the success
     * paths set it and logout clears it.
     */
    fun isLoggedIn(): Boolean {
        return !TextUtils.isEmpty(
            GameConfigManager.getInstance()
                .getAccessToken()
        )
    }

    /**
     * Re-fetches the user with the stored token. Success needs HTTP 200, a body with data and body
     * status 200. Any other answer, or a network failure, logs out and reports error 10000 through
     * callbackLoginSuccess.
     */
    private fun handleLogin() {
        try {
            GetInfoAfterAuthenTask(object : GetInfoAfterAuthenTask.Listener {
                override fun onSuccess(response: Response<UserInfoResponse?>) {
                    try {
                        if (response.code() == 200 && response.body()!!.data != null && response.body()!!.status == 200) {
                            callbackLoginSuccess(response, true)
                        } else {
                            handleOnFailure()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(t: Throwable) {
                    handleOnFailure()
                }

                private fun handleOnFailure() {
                    logout()
                    callbackLoginSuccess(null, false)
                }
            }).execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setLibListener(listener: LibListener) {
        // Stores a wrapper rather than the host listener itself, so SDK work runs around every
        // callback whether the event comes from a broadcast or a login path.
        mListener = object : LibListener {
            override fun onLoginSuccessful(
                accID: String,
                token: String,
                user: UserInfoV2Model,
            ) {
                try {
                    // On login it restarts the notice timer, closes SDK screens and shows the
                    // maintenance screen when present, then tells the host. An exception at any
                    // step is reported to the host as error -1 instead of a login.
                    runTimerCheckNotificationInGame()
                    close(false)
                    if (user.getMaintained() != null) {
                        showMaintained(user.getMaintained())
                    }
                    listener.onLoginSuccessful(accID, token, user)
                } catch (e: Exception) {
                    e.printStackTrace()
                    listener.onError(-1, e.message)
                }
            }

            override fun onPaySuccessful(
                userId: String,
                orderId: String,
                orderProduct: String,
                orderInfo: String,
                orderTime: String,
                platformPrice: String,
                gamePrice: String,
                state: String,
                game_role_id: String,
                game_area_id: String,
                is_sandbox: String,
                title: String,
            ) {
                try {
                    val map: MutableMap<String, Any?> = HashMap()
                    // Revenue is the platform price times 0.01. Example: "49900" gives 499.0,
                    // tracked with USD and the order id. A price that is not a number throws, and
                    // only the tracking is skipped.
                    val revenue = platformPrice.toDouble() * 0.01
                    map["af_revenue"] = revenue
                    map["af_content_type"] = "category_rev"
                    map["af_content_id"] = "123456"
                    map["af_currency"] = "USD"
                    map["af_order_id"] = orderId
                    map["UserID"] = userId
                    LibraryAppsFlyerUtil.getInstance()
                        ?.trackPaymentSuccess(activity, map, title)
                    LibraryAppsFlyerUtil.getInstance()
                        ?.trackAdjustRevenueEvent(revenue, "USD", orderId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The host is told about the payment outside the tracking try, so a tracking
                // failure does not block it.
                listener.onPaySuccessful(
                    userId,
                    orderId,
                    orderProduct,
                    orderInfo,
                    orderTime,
                    platformPrice,
                    gamePrice,
                    state,
                    game_role_id,
                    game_area_id,
                    is_sandbox,
                    title
                )
                isShowAds = false
            }

            override fun onError(errorCode: Int, message: String) {
                try {
                    Log.d(TAG, "onError LibListener: $message")
                    listener.onError(errorCode, message)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Reports a finished session length in milliseconds to LibraryAppsFlyerUtil.
     */
    fun endSession(deltaSession: Long) {
        LibraryAppsFlyerUtil.getInstance()?.trackSession(currentActivity, deltaSession)
    }

    /**
     * The configured session timeout is in minutes and is turned into milliseconds. Example: 5
     * gives 300000; 0 gives the default 600000.
     */
    fun getTimeLiveSession(): Long {
        var time = (GameConfigManager.getInstance().getGameConfig().getTimeSession()
                * 60 * 1000).toLong()
        if (time == 0L) {
            time = 600000
        }
        return time
    }


    /**
     * Fetches the game config before authentication. On success it stores the config and logo,
     * then re-fetches a logged-in user, or starts a guest login when the config's isSubmit is
     * true. On failure it shows the retry dialog.
     */
    private fun getGameInfoRemote() {
        try {
            mGetInfoBeforeAuthenTask = GetInfoBeforeAuthenTask(object : GetInfoBeforeAuthenTask.Listener {
                override fun onSuccess(gameConfig: Game) {
                    GameConfigManager.getInstance().setGameConfig(gameConfig)
                    GameConfigManager.getInstance().saveLogo(activity, gameConfig.getLogo())
                    if (isLoggedIn()) {
                        handleLogin()

                    } else {
                        if (gameConfig.isSubmit()) {
                            CmdLoginV2.getInstance()!!.pzaeGuest(activity!!) { t -> callbackLoginSuccessV2(t) }
                        }
                    }
                }

                override fun onFailure(t: Throwable) {
                    t.printStackTrace()
                    onGetGameInfoRemoteFailed()
                }
            })
            mGetInfoBeforeAuthenTask!!.execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps. Retry runs the fetch again, and Exit
     * sends the home intent, which moves the app to the background without finishing it.
     */
    private fun onGetGameInfoRemoteFailed() {
        try {
            val builder = AlertDialog.Builder(Utils.getContextThemeWrapper(activity))
            builder.setCancelable(false)
            builder.setMessage(Res.string(activity, R.string.unable_to_connect))
            builder.setPositiveButton(
                Res.string(activity, R.string.retry),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        getGameInfoRemote()
                    }
                })
            builder.setNegativeButton(
                Res.string(activity, R.string.exit)
            ) { di, i ->
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_HOME)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity!!.startActivity(intent)
            }
            builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Timer and task of the periodic notice check, replaced by runTimerCheckNotificationInGame and
     * cancelled when any activity pauses.
     */
    private var scrollTextTimer: Timer? = null
    private var scrollTextTimerTask: MobileTimerTask? = null

    /**
     * Cancels any earlier timer so only one runs, removes a notice banner left on the main
     * activity, and schedules the task to run first after ten minutes and then every ten minutes.
     * It runs on login and on each resume of the main activity while logged in.
     */
    private fun runTimerCheckNotificationInGame() {
        try {
            if (scrollTextTimer != null) {
                scrollTextTimer!!.cancel()
                scrollTextTimer = null
            }
            scrollTextTimer = Timer()
            scrollTextTimerTask = MobileTimerTask(activity, Runnable {
                isLoggedIn()
            })
            val root = activity!!.findViewById<View>(android.R.id.content) as ViewGroup
            if (viewNotice != null) {
                root.removeView(viewNotice)
            }
            Log.i(TAG, "Timer Running now")
            scrollTextTimer!!.schedule(scrollTextTimerTask, PERIOD_TO_SEND_REQUEST_GET_NOTI, PERIOD_TO_SEND_REQUEST_GET_NOTI)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Container for the notice TextViews, taken from viewNotice once and sized on first use.
     */
    private var scrollTextLayout: FrameLayout? = null
    /**
     * Runs on the activity's UI thread. The banner layout is inflated once and kept. If a banner
     * is already scrolling, the notice is only added to the queue as a hidden TextView. Otherwise
     * the lists and counters are reset, the banner is added to the content root and the first pass
     * starts.
     */
    fun showTextScroll(activity: Activity?, repeatCount: Int, afterHideRunnable: Runnable?, message: IngameNoti) {
        try {
            activity!!.runOnUiThread(Runnable {
                val root = activity.findViewById<View>(android.R.id.content) as ViewGroup
                val inflater = LayoutInflater.from(activity)
                if (viewNotice == null) {
                    viewNotice = inflater.inflate(R.layout.layout_notice, null)
                }
                if (scrollTextLayout == null) {
                    scrollTextLayout = viewNotice!!.findViewById<View>(R.id.layoutNotiIngame) as FrameLayout
                    val params = scrollTextLayout!!.getLayoutParams() as LinearLayout.LayoutParams
                    // The banner takes four fifths of the root width, using integer steps.
                    // Example: a 1001 px root gives 1001 / 5 * 4 = 800 px.
                    params.width = root.width / 5 * 4
                    Log.i("Layout Width", params.width.toString() + " | ScreenWidth: " + root.width)
                }
                val txtView = viewNotice!!.findViewById<View>(R.id.txt_notice) as TextView
                val bounds = Rect()
                val paint = txtView.paint
                val screenWidth = (root.width / 5 * 4).toLong()
                if (isTextScrolling) {
                    initScrollView(message, paint, bounds, scrollTextLayout)
                } else {
                    scrollTextViews = ArrayList()
                    scrollAnimIndex = 0
                    scrollAnimRepeatCount = 0
                    initScrollView(message, paint, bounds, scrollTextLayout)
                    root.addView(viewNotice)
                    // Each pass starts at nine tenths of the root width. Example: a 1000 px root
                    // gives 800 + 100 = 900 px.
                    val startPoint = (root.width / 5 * 4 + root.width / 10).toFloat()
                    startScrollingText(
                        scrollTextViews!![scrollAnimIndex],
                        screenWidth, startPoint,
                        afterHideRunnable, repeatCount
                    )
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing unless a banner is scrolling. The animated form starts the top_out animation
     * and removes the view in the same step, while the other form only removes it. Both clear
     * isTextScrolling.
     */
    fun hideTextScroll(activity: Activity?, isAnimated: Boolean) {
        try {
            Log.e("HERE", "Hiding ")
            val root = activity!!.findViewById<View>(android.R.id.content) as ViewGroup
            if (isTextScrolling) {
                if (isAnimated) {
                    activity.runOnUiThread {
                        val animation = AnimationUtils.loadAnimation(activity, R.anim.top_out)
                        animation.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation) {}
                            override fun onAnimationEnd(animation: Animation) {}
                            override fun onAnimationRepeat(animation: Animation) {}
                        })
                        if (viewNotice != null) {
                            viewNotice!!.startAnimation(animation)
                            root.removeView(viewNotice)
                        }
                    }
                } else {
                    try {
                        if (viewNotice != null) {
                            root.removeView(viewNotice)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                isTextScrolling = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Start time and length of the current pass, read by onActivityResumed to seek the restarted
     * animator.
     */
    private var startPointOfOneScrollingTextNow: Long = 0
    private var durationOfOneScrollingTextNow: Long = 0

    /**
     * Builds one notice view. The HTML text is measured with the paint of the layout's txt_notice
     * view, and that width fixes the new single-line, white, 16sp TextView. The view is added
     * hidden to the container and to scrollTextViews; startScrollingText shows it for its pass.
     */
    private fun initScrollView(
        message: IngameNoti,
        textPaint: Paint,
        bounds: Rect,
        layout: FrameLayout?,
    ) {
        try {
            val spanned = Html.fromHtml(message.getText())
            val text = TextView(activity)
            textPaint.getTextBounds(spanned.toString(), 0, spanned.length, bounds)
            val textWidth = bounds.width().toFloat()
            text.setSingleLine(true)
            text.setEllipsize(TextUtils.TruncateAt.MARQUEE)
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            text.setTextColor(Color.WHITE)
            text.setLayoutParams(FrameLayout.LayoutParams(textWidth.toInt(), FrameLayout.LayoutParams.WRAP_CONTENT))
            text.setText(spanned)
            // Type 1 asks before opening the notice link in a browser, type 2 opens the link in
            // DialogInGameFragment, and any other type has no click action.
            when (message.getType()) {
                1 -> {
                    text.setOnClickListener { view ->
                        try {
                            val builder = AlertDialog.Builder(Utils.getContextThemeWrapper(activity))
                            builder.setMessage(Res.string(activity, R.string.open_with_browser))
                            builder.setPositiveButton(Res.string(activity, R.string.yes)) { di, i ->
                                activity!!.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(message.getLink())
                                    )
                                )
                            }
                            builder.setNegativeButton(Res.string(activity, R.string.no)) { di, i -> }
                            builder.show()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                2 -> {
                    text.setOnClickListener(View.OnClickListener { view: View? ->
                        val fm = activity!!.fragmentManager
                        val dialogInGame = DialogInGameFragment(message.getLink())
                        dialogInGame.show(fm, "Show Dialog Ingame")
                    })
                }
                else -> {
                }
            }
            scrollTextViews!!.add(text)
            layout!!.addView(text)
            text.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Plays one pass: the view is placed at startPoint and moved linearly until its right edge
     * leaves at x = -width. When the pass ends it either repeats or moves on to the next queued
     * notice.
     */
    fun startScrollingText(
        textView: TextView, layoutWidth: Long, startPoint: Float,
        afterHideRunnable: Runnable?, repeatCount: Int,
    ) {
        try {
            scrollAnimRepeatCount++
            if (!isTextScrolling) {
                isTextScrolling = true
            }
            textView.visibility = View.VISIBLE
            textView.setX(startPoint)
            var screenDensity = 1f
            try {
                // Screen factor is 3 divided by the display density, so the same pixel distance
                // takes longer on lower-density screens.
                screenDensity =
                    3f / activity!!.resources.displayMetrics.density
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Duration = (text width + layout width) × DEFAULT_SPEED × factor. Example: 400 px
            // text and 800 px layout at density 3 give 1200 × 6 × 1 = 7200 ms; at density 2 the
            // factor is 1.5, giving 10800 ms.
            durationOfOneScrollingTextNow =
                (((textView.layoutParams.width + layoutWidth) * DEFAULT_SPEED) * screenDensity).toLong()
            val duration = durationOfOneScrollingTextNow
            scrollTextAnimation = ObjectAnimator.ofFloat(
                textView,
                "x",
                -textView.layoutParams.width.toFloat()
            )
            if (scrollTextAnimation != null) {
                scrollTextAnimation!!.duration = duration
            }
            if (scrollTextAnimation != null) {
                scrollTextAnimation!!.interpolator = LinearInterpolator()
            }
            if (scrollTextAnimation != null) {
                scrollTextAnimation!!.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        try {
                            textView.visibility = View.GONE
                            // The count is incremented before each pass, so repeatCount n gives n
                            // + 1 passes. Example: with 1, the first pass ends at count 1 (1 <= 1,
                            // replay) and the second at count 2, which finishes the notice.
                            if (scrollAnimRepeatCount <= repeatCount) {
                                startScrollingText(
                                    scrollTextViews!![scrollAnimIndex], layoutWidth, startPoint,
                                    afterHideRunnable, repeatCount
                                )
                            } else {
                                // A finished notice is dropped from both lists at the same index
                                // and the count is reset. Further notices are shown after 5
                                // seconds with repeatCount 1, which means two passes and no
                                // afterHideRunnable. When none are left, afterHideRunnable runs.
                                hideTextScroll(activity, true)
                                listNoti.removeAt(scrollAnimIndex)
                                scrollTextViews!!.removeAt(scrollAnimIndex)
                                scrollAnimRepeatCount = 0
                                if (listNoti.size > 0) {
                                    val handler = Handler()
                                    handler.postDelayed(Runnable {
                                        if (listNoti != null && listNoti.size > 0) {
                                            showTextScroll(activity, 1, null, listNoti[scrollAnimIndex])
                                        }
                                    }, 5000)
                                } else {
                                    hideTextScroll(activity, true)
                                    afterHideRunnable?.run()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
            }
            // Recorded just before start so the time onActivityResumed computes matches the
            // animator's play time.
            startPointOfOneScrollingTextNow = System.currentTimeMillis()
            scrollTextAnimation?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Always notifies the OnFirstCheck listener, which must not be null. Only the first call in
     * the process runs init and picks a start path, then registers the receiver, starts cookie
     * sync and clears the flag, so onActivityResumed takes over the receiver from then on.
     */
    private fun firstCheckRequestIp() {
        onFirstCheck!!.onGetFirstCheck(true)
        if (isFirstTimeRequestIp) {
            init(activity!!)
            // With no stored config, or a stored config without a login, the config is fetched.
            // With a stored login, login() goes straight to handleLogin because isLoggedIn is
            // true.
            if (GameConfigManager.getInstance().getGameConfig() == null) {
                getGameInfoRemote()
            } else {
                if (isLoggedIn()) {
                    login()
                } else {
                    getGameInfoRemote()
                }
            }
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                mMessageReceiver,
                IntentFilter("com.belrito.zsdk.broadcast")
            )
            CookieSyncManager.getInstance().startSync()
            isFirstTimeRequestIp = false
        }
    }

    /**
     * Storing the listener immediately triggers the first check, so beforeInit must already have
     * set the main activity.
     */
    fun setOnFirstCheck(onFirstCheck: OnFirstCheck?) {
        this.onFirstCheck = onFirstCheck
        firstCheckRequestIp()
    }

    interface OnFirstCheck {
        fun onGetFirstCheck(shouldInit: Boolean)
    }

    /**
     * Guest and username logins end in callbackLoginSuccessV2. When CmdLoginV2 has no instance,
     * nothing happens and no callback is sent.
     */
    fun loginGuest(activity: Activity) {
        if (CmdLoginV2.getInstance() != null) {
            CmdLoginV2.getInstance()?.pzaeGuest(activity) { t -> callbackLoginSuccessV2(t) }
        }
    }

    fun loginByUserName(activity: Activity, username: String, pass: String) {
        if (CmdLoginV2.getInstance() != null) {
            CmdLoginV2.getInstance()?.pzaeLogin(activity, username, pass) { t -> callbackLoginSuccessV2(t) }
        }
    }

    /**
     * Registration goes through handleUpdateUserInfo, so the host hears about the login only after
     * the profile dialog closes.
     */
    fun registerUserName(activity: Activity, username: String, pass: String) {
        if (CmdLoginV2.getInstance() != null) {
            CmdLoginV2.getInstance()?.pzaeRegister(activity, username, pass) { t -> handleUpdateUserInfo(t) }
        }
    }

    /**
     * Whatever response onSuccess delivers is handed on as a success, with no status check here; a
     * failure reports error 10000.
     */
    fun loginFBSDK(accToken: String?) {
        LoginFBTask(accToken, object : LoginFBTask.Listener {
            override fun onSuccess(response: Response<UserInfoResponse?>) {
                callbackLoginSuccess(response, true)
            }

            override fun onFailure(t: Throwable) {
                callbackLoginSuccess(null, false)
            }
        }).execute()
    }

    /**
     * Same handling as loginFBSDK, for a Google token.
     */
    fun loginGoogle(accToken: String?) {
        LoginGoogleTask(accToken, object : LoginGoogleTask.Listener {
            override fun onSuccess(response: Response<UserInfoResponse?>) {
                callbackLoginSuccess(response, true)
            }

            override fun onFailure(t: Throwable) {
                callbackLoginSuccess(null, false)
            }
        }).execute()
    }

    /**
     * The user and token are stored before the profile dialog is shown, so isLoggedIn is already
     * true while it is open. The overlay request and the host callback wait until the dialog is
     * dismissed.
     */
    private fun handleUpdateUserInfo(response: UserInfoV2Model) {
        val userInfo = UserInfo()
        userInfo.setUser(response)
        GameConfigManager.getInstance().setUserInfo(userInfo)
        var accountID = userInfo.getUser().getAccountId().toString() + ""
        var accessToken = userInfo.getUser().token
        GameConfigManager.getInstance().setAccessToken(accessToken)
        val fm = activity!!.fragmentManager
        val dialogUpdateUserInfoFragment = DialogUpdateUserInfoFragment()
        dialogUpdateUserInfoFragment.setOnDismissListener {
            Toast.makeText(getApplicationContext(), "message", Toast.LENGTH_SHORT).show()
            requestOverlayPermission()
            if (mListener != null) {
                mListener!!.onLoginSuccessful(accountID, accessToken, userInfo.getUser())
            }
        }
        dialogUpdateUserInfoFragment.show(fm, "Show Dialog Ingame")
    }

    /**
     * Stores the user and token, asks for the floating button or overlay permission, then notifies
     * the listener if one is set.
     */
    fun callbackLoginSuccessV2(response: UserInfoV2Model) {
        val userInfo = UserInfo()
        userInfo.setUser(response)
        GameConfigManager.getInstance().setUserInfo(userInfo)
        val accountID = userInfo.getUser().getAccountId().toString() + ""
        val accessToken = userInfo.getUser().token
        GameConfigManager.getInstance().setAccessToken(accessToken)
        requestOverlayPermission()
        if (mListener != null) {
            mListener!!.onLoginSuccessful(accountID, accessToken, userInfo.getUser())
        }
    }

    /**
     * Success takes the user from the response body's data and stores it and the token, then
     * requests the floating button and notifies the listener. Failure reports error 10000 without
     * touching stored state.
     */
    private fun callbackLoginSuccess(response: Response<UserInfoResponse?>?, isSuccess: Boolean) {
        if (isSuccess) {
            val userInfo = UserInfo()
            userInfo.setUser(response?.body()?.data)
            GameConfigManager.getInstance().setUserInfo(userInfo)
            val accountID = userInfo.getUser().getAccountId().toString() + ""
            val accessToken = userInfo.getUser().token
            GameConfigManager.getInstance().setAccessToken(accessToken)
            requestOverlayPermission()
            LibraryAppsFlyerUtil.getInstance()?.trackAdjustEvent("YOUR_ADJUST_EVENT_TOKEN")
            if (mListener != null) {
                mListener!!.onLoginSuccessful(accountID, accessToken, userInfo.getUser())
            }
        } else {
            if (mListener != null) {
                mListener!!.onError(
                    10000,
                    "Unable to login to library server"
                )
            }
        }
    }

    /**
     * Process-wide state shared by the single instance and by SDK screens that read the activity
     * fields directly.
     */
    companion object {
        const val TAG = "Library"

        /**
         * True until firstCheckRequestIp has run once in the process; onActivityResumed registers
         * the receiver only after it turns false.
         */
        private var isFirstTimeRequestIp = true

        /**
         * The host's main activity, set by beforeInit. Most UI and intents start from it with
         * `!!`.
         */
        @JvmField
        var activity: Activity? = null

        /**
         * Backing field for the `instance` getter.
         */
        var INSTANCE: Library? = null

        // current activity appear at the moment
        @JvmField
        var currentActivity: Activity? = null

        // application context
        lateinit var mApplication: Application
        /**
         * Banner root inflated once by showTextScroll and reused, tied to the activity it was
         * inflated from.
         */
        private var viewNotice: View? = null

        @JvmStatic
        val instance: Library
            get() {
                // Creates the object on first access and returns the same one every time after
                // that.
                if (INSTANCE == null) {
                    INSTANCE = Library()
                }
                return INSTANCE!!
            }

        @JvmStatic
        fun getApplicationContext(): Context {
            // Throws until configsLibs has set the lateinit Application.
            return mApplication
        }

        /**
         * Reads the "app_instance_id" preference through Preference.
         */
        @JvmStatic
        fun getAppInstanceId(): String {
            return Preference.getString(getApplicationContext(), "app_instance_id")
        }

        /**
         * Multiplier in the scroll duration formula of startScrollingText, in milliseconds per
         * pixel before the density factor.
         */
        private const val DEFAULT_SPEED: Long = 6
        /**
         * Ten minutes in milliseconds (600000), used as both the first delay and the period of the
         * notice timer.
         */
        private const val PERIOD_TO_SEND_REQUEST_GET_NOTI: Long = 10 * 60 * 1000

        /**
         * Set by the "MobileUpgradeDialog.btnUpgradeInfo" broadcast.
         */
        private var shouldShowPopup = false
        private var isShowPopup = false

    }

    /**
     * Keeps requestOverlayPermission from opening a second dialog while one is showing; it is
     * cleared when the user taps yes.
     */
    var isDialogRequestShowing = false
    /**
     * Set whenever a web fragment is shown through showFragment or showFragmentHaveBackButton.
     */
    var isShowSocialDialog = false

    /**
     * API 26+ returns the cached canDraw; API 23 to 25 asks Settings each time; below 23 overlays
     * are an install-time permission, so the result is always true.
     */
    private fun isGrantedPermission(activity: Activity): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canDraw
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(activity)
        } else {
            true
        }
    }

    /**
     * Shows a dialog that cannot be cancelled and has only a yes button, themed as a Material
     * alert on API 21+.
     */
    private fun showDialogRequestOverlayPermission() {
        try {
            val builder: AlertDialog.Builder =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AlertDialog.Builder(
                        currentActivity, android.R.style.Theme_Material_Light_Dialog_Alert
                    )
                } else {
                    AlertDialog.Builder(currentActivity)
                }
            builder.setTitle(activity!!.getString(R.string.attention))
                .setMessage(activity!!.getString(R.string.overlay_messeage))
                .setPositiveButton(android.R.string.yes) { dialog, which ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Tapping yes reads the permission again on API 23+. On API 26+ it also
                        // watches the SYSTEM_ALERT_WINDOW app-op for this package and sets canDraw
                        // once it changes, since the cached value is what isGrantedPermission
                        // reads there.
                        canDraw = Settings.canDrawOverlays(activity!!)
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        (currentActivity?.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager).startWatchingMode(
                            AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, null
                        ) { s, s2 ->
                            if (currentActivity?.getPackageName() == s2
                                && AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW == s
                            ) {
                                canDraw = true
                            }
                        }
                    }
                    // On API 23+ it opens the system overlay settings page for this package; the
                    // result comes back to the current activity under REQUEST_OVERLAY_PERMISSION.
                    val intent =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse(
                                    "package:"
                                            + currentActivity?.getPackageName()
                                )
                            )
                        } else {
                            null
                        }
                    dialog.dismiss()
                    isDialogRequestShowing = false
                    currentActivity?.startActivityForResult(intent, ConstantsSDK.REQUEST_OVERLAY_PERMISSION)
                }.setCancelable(false)
                .setIcon(mApplication.getApplicationInfo().icon)
                .show()
            // Set after show() returns, so the yes handler can clear it once the user answers.
            isDialogRequestShowing = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
