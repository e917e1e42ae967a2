package com.belrito.zsdk.gui

import android.app.Activity
import com.belrito.zsdk.Library
import com.belrito.zsdk.model.IngameNoti
import com.belrito.zsdk.network.RestfulApi
import com.google.gson.Gson
import java.util.TimerTask

/**
 * Fetches the in-game notices and, when the previous round has finished scrolling (the list is
 * empty again), scrolls the new ones starting with the first.
 */
class MobileTimerTask(private val activity: Activity?, private val runnable: Runnable) : TimerTask() {

    override fun run() {
        try {
            val response = RestfulApi.getInstance().getIngameNotiList().execute().body() ?: return
            val notices = Gson().fromJson(response.getDecodedData(), Array<IngameNoti>::class.java) ?: return
            val listNoti = Library.instance.listNoti
            if (listNoti.isEmpty() && notices.isNotEmpty()) {
                listNoti.addAll(notices)
                Library.instance.showTextScroll(activity, 1, runnable, listNoti[0])
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
