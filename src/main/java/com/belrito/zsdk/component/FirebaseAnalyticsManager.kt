/*
 * Sends analytics events to Firebase through one shared instance: getInstance creates the manager
 * on first use, and firebaseEventTrack fetches the FirebaseAnalytics client from the first context
 * it receives, then logs the event with each parameter stored as a string.
 */
package com.belrito.zsdk.component

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsManager {
    private var mFirebaseAnalytics: FirebaseAnalytics? = null


    fun firebaseEventTrack(context: Context?, labelEvent: String?, params: Map<String, Any?>?) {
        val bundle = Bundle()
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
        }
        if (params != null) {
            for (entry in params.entries) {
                val key = entry.key
                val value = entry.value
                // String concatenation turns every value into text, so the number 5 becomes "5"
                // and a null value becomes "null".
                bundle.putString("" + key, "" + value)
            }
            mFirebaseAnalytics!!.logEvent(labelEvent!!, bundle)
        } else {
            mFirebaseAnalytics!!.logEvent(labelEvent!!, null)
        }
    }

    companion object {
        private var INSTANCE: FirebaseAnalyticsManager? = null

        @JvmStatic
        fun getInstance(): FirebaseAnalyticsManager {
                if (INSTANCE == null) {
                    INSTANCE = FirebaseAnalyticsManager()
                }
                return INSTANCE!!
            }
    }
}
