/*
 * Keeps an OverlayPipCustomView on screen as an overlay window for the whole service lifetime:
 * onCreate adds it at the top-left, onDestroy removes it, and each start command calls
 * onServiceRun so subclasses can update its logo. Binding is not supported.
 */
package com.belrito.zsdk.gui.floatbutton

import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.IBinder
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView

/**
 * Shows an OverlayPipCustomView as an overlay window while the service lives. Subclasses fill
 * `view` (its logo image) in onServiceRun, which runs after each start command.
 */
abstract class PipOverlayService : Service(), OverlayService {

    override val windowManager: WindowManager
        get() = getSystemService(WINDOW_SERVICE) as WindowManager

    /**
     * Lazy, so one view instance is built on first use; onCreate and onDestroy add and remove that
     * same object, which removeView needs.
     */
    override val windowView: OverlayPipCustomView by lazy { OverlayPipCustomView(this) }

    override val view: ImageView
        get() = windowView.imgLogoView

    override fun onCreate() {
        super.onCreate()
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.TOP or Gravity.START
        windowManager.addView(windowView, params)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        onServiceRun()
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Started only; returning null means clients cannot bind.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        windowManager.removeView(windowView)
        super.onDestroy()
    }
}
