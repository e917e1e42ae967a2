/*
 * Runs the SDK's account flows (guest play-now, username/password login, registration and
 * forgot-password) by posting form fields to a game portal API and turning each reply into a
 * callback or a toast. Each public flow shows a loading dialog, then calls
 * postUrlWithLibraryHeaders, which adds an appkey and, for encrypted MUrls, a sign query parameter
 * before running a PostTask. On status 200 the account flows pass the parsed UserInfoV2Model to
 * pzaeSuccess, which tracks the event and broadcasts login_success, then hand the same model to
 * the caller. Any other status, parse error or transport failure goes to handleException, which
 * hides the loading and toasts a message. Shared state is the lazily created singleton and a
 * companion map of MUrl objects that successful posts fill.
 */
package com.belrito.zsdk.js

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.belrito.zsdk.R
import com.belrito.zsdk.api.PostTask
import com.belrito.zsdk.component.GameConfigManager
import com.belrito.zsdk.model.MUrl
import com.belrito.zsdk.model.v2.UserInfoV2Model
import com.belrito.zsdk.model.v2.response.GeneralEncodedResponseV2
import com.belrito.zsdk.model.v2.response.UserInfoResponse
import com.belrito.zsdk.utils.DeviceUtils
import com.belrito.zsdk.utils.EncryptionUtils
import com.belrito.zsdk.utils.LibraryAppsFlyerUtil
import com.belrito.zsdk.utils.Preference
import com.belrito.zsdk.utils.Res
import com.belrito.zsdk.utils.Utils

import java.util.concurrent.ExecutionException

class CmdLoginV2 private constructor() {

    /**
     * Chooses between registration and login tracking by params.isRegister, which pzaeRegister
     * sets to true before calling here. Analytics errors are caught on their own, so they cannot
     * stop the broadcast below.
     */
    fun pzaeSuccess(activity: Activity, params: UserInfoV2Model) {
        try {
            if (params.isRegister) {
                LibraryAppsFlyerUtil.getInstance()?.trackRegisterSuccess(activity, params.username)
            } else {
                LibraryAppsFlyerUtil.getInstance()?.trackLoginSuccessFromWeb(activity, params.username)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d(TAG, "pzaeSuccess: is_register,register_name null")
        }

        // Listeners in the same process receive this through LocalBroadcastManager by registering
        // for the action string and reading the category extra.
        try {
            Utils.hideLoading()
            val intent = Intent("com.belrito.zsdk.broadcast")
            intent.putExtra("category", "login_success")
            LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Logs in without credentials, identifying the player by the device ID alone. On success the
     * caller gets the server's UserInfoV2Model.
     */
    public fun pzaeGuest(activity: Activity, callback: (UserInfoV2Model) -> Unit) {

        Log.i(TAG, "pzaeGuest")
        try {
            Utils.showLoading(activity, Res.string(activity, R.string.logging_in))
            val map: MutableMap<String, String> = HashMap()
            map["TYPE_LOGIN"] = "Login PlayNow"
            LibraryAppsFlyerUtil.getInstance()?.trackLoginClick(
                activity,
                "ft_login_clicked",
                map
            )

            val device_id = DeviceUtils.getUniqueDeviceID(activity)
            // The key is Utils.getSHACheckSum of the device ID followed by a fixed suffix. For a
            // device ID "X", the hashed input is "Xabc".
            val checksum_string = device_id + "abc"

            val key = Utils.getSHACheckSum(checksum_string)
            val postparams = HashMap<String, String>()
            postparams["macAddress"] = device_id
            postparams["key"] = key

            postUrlWithLibraryHeaders(
                activity,
                "https://api.game-portal.example/api/play-now",
                postparams,
                object : PostTask.Callback {
                    override fun onSuccess(response: String) {
                        // Loading is hidden before parsing, so the dialog closes on every reply,
                        // whatever the outcome.
                        Utils.hideLoading()

                        try {
                            val userInfoResponse = UserInfoResponse.parse(response)
                            if (userInfoResponse.status == 200) {
                                // Guest registration is tracked only once per install
                                if (Preference.getInt(activity, "register_play_now", 0) == 0) {
                                    LibraryAppsFlyerUtil.getInstance()
                                        ?.trackRegisterSuccess(activity, "play_now")
                                    Preference.save(activity, "register_play_now", 1)
                                }
                                val data = userInfoResponse.data
                                // pzaeSuccess runs before the callback, so the broadcast goes out
                                // before the caller sees the data. An exception thrown inside the
                                // callback lands in the catch below and shows the generic error
                                // toast.
                                pzaeSuccess(activity, data)
                                callback(data)
                            } else {
                                handleException(activity, userInfoResponse.message)
                            }
                        } catch (e: Exception) {
                            handleException(activity, null)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        e.printStackTrace()
                        handleException(activity, null)
                    }
                })
        } catch (e: Exception) {
            // This catch covers synchronous failures, such as showing the loading dialog, reading
            // the device ID or starting the request. Errors during the reply are handled by
            // onSuccess and onFailure.
            e.printStackTrace()
            handleException(activity, null)
        }
    }

    /**
     * Follows the same shape as pzaeGuest, but it sends the username and password as form fields
     * and has no once-per-install tracking.
     */
    public fun pzaeLogin(
        activity: Activity,
        username: String,
        pass: String,
        callback: (UserInfoV2Model) -> Unit
    ) {
        try {
            Utils.showLoading(activity, Res.string(activity, R.string.logging_in))
            val map: MutableMap<String, String> = HashMap()
            map["TYPE_LOGIN"] = "Login"
            LibraryAppsFlyerUtil.getInstance()?.trackLoginClick(
                activity,
                "ft_login_clicked",
                map
            )

            val postparams = HashMap<String, String>()
            postparams["username"] = username
            postparams["password"] = pass

            postUrlWithLibraryHeaders(
                activity,
                "https://api.game-portal.example/api/login",
                postparams,
                object : PostTask.Callback {
                    override fun onSuccess(response: String) {
                        Utils.hideLoading()
                        try {
                            val userInfoResponse = UserInfoResponse.parse(response)
                            if (userInfoResponse.status == 200) {
                                val data = userInfoResponse.data
                                pzaeSuccess(activity, data)
                                callback(data)
                            } else {
                                handleException(activity, userInfoResponse.message)
                            }
                        } catch (e: Exception) {
                            handleException(activity, null)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        e.printStackTrace()
                        handleException(activity, null)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            handleException(activity, null)
        }
    }

    /**
     * Unlike login, this flow records no click event and shows the please_wait text instead of
     * logging_in.
     */
    public fun pzaeRegister(
        activity: Activity,
        username: String,
        pass: String,
        callback: (UserInfoV2Model) -> Unit
    ) {
        try {
            Utils.showLoading(activity, Res.string(activity, R.string.please_wait))
            val postparams = HashMap<String, String>()
            postparams["username"] = username
            postparams["password"] = pass

            postUrlWithLibraryHeaders(
                activity,
                "https://api.game-portal.example/api/register",
                postparams,
                object : PostTask.Callback {
                    override fun onSuccess(response: String) {
                        Utils.hideLoading()
                        try {
                            val userInfoResponse = UserInfoResponse.parse(response)
                            if (userInfoResponse.status == 200) {
                                val data = userInfoResponse.data
                                // Setting isRegister makes pzaeSuccess call trackRegisterSuccess
                                // with the username instead of the web login tracker.
                                data.isRegister = true
                                pzaeSuccess(activity, data)
                                callback(data)
                            } else {
                                handleException(activity, userInfoResponse.message)
                            }
                        } catch (e: Exception) {
                            handleException(activity, null)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        e.printStackTrace()
                        handleException(activity, null)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            handleException(activity, null)
        }
    }

    /**
     * The reply is parsed as GeneralEncodedResponseV2 rather than UserInfoResponse. The callback
     * carries no data and no success broadcast is sent, because pzaeSuccess is not called.
     */
    public fun pzaeRequestNewPW(
        activity: Activity,
        email: String,
        callback: () -> Unit
    ) {
        try {
            Utils.showLoading(activity, Res.string(activity, R.string.please_wait))
            val postparams = HashMap<String, String>()
            postparams["email"] = email

            postUrlWithLibraryHeaders(
                activity,
                "https://api.game-portal.example/api/forgot-password",
                postparams,
                object : PostTask.Callback {
                    override fun onSuccess(response: String) {
                        Utils.hideLoading()
                        try {
                            val generalResponse = GeneralEncodedResponseV2.parse(response)

                            if (generalResponse.status == 200) {
                                callback()
                            } else {
                                handleException(activity, generalResponse.message)
                            }
                        } catch (e: Exception) {
                            handleException(activity, null)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        e.printStackTrace()
                        handleException(activity, null)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            handleException(activity, null)
        }
    }

    private fun handleException(activity: Activity, message: String?) {
        // A null message, as passed on parse errors, failures and exceptions, falls back to the
        // localized something_went_wrong string. A server message is shown as is.
        val mess = message ?: Res.string(activity, R.string.something_went_wrong)
        Utils.hideLoading()
        // The toast is posted through runOnUiThread, so this works from whatever thread the reply
        // callbacks or catch blocks run on.
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                Toast.makeText(activity, mess, Toast.LENGTH_LONG).show()
            }
        })
    }

    companion object {
        /**
         * The instance is created on the first getInstance call. The private constructor leaves
         * getInstance as the only way to obtain one.
         */
        private var instance: CmdLoginV2? = null

        @JvmStatic
        fun getInstance(): CmdLoginV2 {
            if (null == instance) {
                instance = CmdLoginV2()
            }
            return instance!!
        }

        private val TAG = "CmdLoginV2"
        /**
         * Maps a path to the MUrl that last posted successfully to it. Entries are added in
         * postUrlWithLibraryHeaders and never removed here.
         */
        internal val cachedUrls = hashMapOf<String, MUrl>()
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    fun postUrlWithLibraryHeaders(activity: Activity, url: String, postParams: HashMap<String, String>?, callback: PostTask.Callback?) {
        // If a cached MUrl is stored under exactly this string, it is reused together with its
        // isEncrypted setting. Otherwise a new MUrl(url) is built.
        postUrlWithLibraryHeaders(
                activity,
                cachedUrls[url] ?: MUrl(url),
                postParams,
                callback
        )
    }

    // Adds the app key and, for encrypted urls, the signature unless already present
    @Throws(InterruptedException::class, ExecutionException::class)
    fun postUrlWithLibraryHeaders(activity: Activity, url: MUrl, postParams: HashMap<String, String>?, callback: PostTask.Callback?) {
        // The appkey from GameConfigManager is appended only when absent, and sign only when the
        // MUrl is encrypted and has no sign yet. For example, a plain /api/login URL becomes
        // /api/login?appkey=<appKey>, and an encrypted one also gains &sign=<signed string>.
        // Parameters already in the URL are kept.
        val parsedUri = url.toUri().run {
            if (getQueryParameter("appkey") == null) {
                val config = GameConfigManager.getInstance()
                buildUpon()
                    .appendQueryParameter("appkey", config.appKey)
                    .build()
            } else this
        }.run {
            if (url.isEncrypted && getQueryParameter("sign") == null) {
                buildUpon()
                    .appendQueryParameter(
                        "sign",
                        EncryptionUtils.getSignedString(activity.applicationContext)
                    ).build()
            } else this
        }.toString()
        // The isEncrypted flag is passed on to PostTask as well as deciding the sign parameter,
        // and execute() starts the request.
        PostTask(activity, parsedUri, postParams, url.isEncrypted, object : PostTask.Callback {
            override fun onSuccess(response: String) {
                try {
                    // The URL is cached only on a successful reply, and before the caller's
                    // callback runs. Exceptions thrown from the caller's onSuccess are printed
                    // here and never reach onFailure.
                    cachedUrls[url.path] = url
                    callback?.onSuccess(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(e: Throwable) {
                // Failures are forwarded unchanged and leave the cache untouched. With a null
                // callback, both outcomes are dropped.
                callback?.onFailure(e)
            }

        }).execute()
    }
}
