/*
 * Contract for overlay services: a window manager, the views shown, and a run hook.
 */
package com.belrito.zsdk.gui.floatbutton

import android.view.View
import android.view.WindowManager

interface OverlayService {
    val windowManager: WindowManager
    val view: View
    val windowView: View
    fun onServiceRun()
}
