/*
 * Groups stateless Android UI helpers in a companion object: switching an activity to immersive
 * full screen, opening a URL with toast feedback on failure, sliding a view in from the top, and
 * logging a value. Each helper acts only on the activity, context, view or string passed in. Three
 * carry @JvmStatic so Java can call them directly on KtExtension; transitionSlideView does not, so
 * Java callers go through KtExtension.Companion.
 */
package com.belrito.zsdk.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.transition.Slide
import android.transition.Transition
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.Toast

class KtExtension {
    companion object {

        @JvmStatic
        fun setupFullScreen(activity: Activity) {

            // The combined flags lay content out behind the system bars and hide both bars.
            // IMMERSIVE_STICKY makes a swipe show the bars only briefly before they hide again.
            activity.getWindow().decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        }

        @JvmStatic
        fun openWebPage(context: Context, url: String?) {
            try {
                // URLUtil.isValidUrl returns false for null and for text without a recognized
                // scheme, so such input shows a toast and launches nothing.
                if (!URLUtil.isValidUrl(url)) {
                    Toast.makeText(context, " This is not a valid link", Toast.LENGTH_LONG).show()

                } else {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setData(Uri.parse(url))
                    context.startActivity(intent)
                }
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    context,
                    " You don't have any browser to open web page",
                    Toast.LENGTH_LONG
                )
                        .show()
            }

        }

        fun transitionSlideView(viewShow: View) {
            val transition: Transition = Slide(Gravity.TOP)
            transition.setDuration(400L)
            transition.addTarget(viewShow)

            val set = TransitionSet()
            set.addTransition(transition)

            // beginDelayedTransition must run before the visibility change so the parent records
            // the starting state to animate from. The cast throws if the view has no parent or its
            // parent is not a ViewGroup.
            TransitionManager.beginDelayedTransition(viewShow.parent as ViewGroup, set)
            viewShow.visibility = View.VISIBLE
        }

        @JvmStatic
        fun LogTestValue(str: String?) {
            // This logs at error level under a fixed tag. Concatenating with "" turns a null
            // argument into the text "null" rather than failing.
            Log.e("TestValue --- ", "" + str)
        }
    }
}
