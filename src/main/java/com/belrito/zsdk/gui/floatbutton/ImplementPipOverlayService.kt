/*
 * Overlay service that shows an image loaded from a URL passed in the start intent, and stops
 * itself when sent STOP_ACTION. onStartCommand stores the URL before passing the call to
 * PipOverlayService, and onServiceRun loads it into the overlay view with Glide.
 */
package com.belrito.zsdk.gui.floatbutton

import android.content.Intent
import android.os.Build
import com.bumptech.glide.Glide

class ImplementPipOverlayService : PipOverlayService() {

    private var videoUrl: String? = null



    companion object {

        const val STOP_ACTION = "ImplementPipOverlayService.ACTION_STOP"

        const val KEY_STRING_VIDEO_URL = "video_url"
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            STOP_ACTION -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    stopForeground(true)
                }
                stopSelf()
            }
            else -> {
                // Any other action, including none, replaces the stored URL, and a missing extra
                // sets it to null.
                videoUrl = intent?.getStringExtra(KEY_STRING_VIDEO_URL)
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onServiceRun() {
        // With no URL stored, nothing is loaded.
        videoUrl?.let {
            Glide
                .with(view.context)
                .load(it)
                .into(view)
        }
    }



}
