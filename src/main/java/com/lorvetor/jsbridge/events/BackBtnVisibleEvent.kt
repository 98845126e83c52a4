/*
 * Handles a page request to show or hide the back button and pin it to one top corner of its
 * RelativeLayout. The data string is parsed into Data. The handler stops early on a parse failure,
 * on a missing or finishing activity, or when the ivBack view is absent. It sends no response back
 * to the page.
 */
package com.lorvetor.jsbridge.events

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.Keep
import com.lorvetor.jsbridge.JsKit
import app.jsbridge.JsEvent
import app.jsbridge.LogUtil
import app.jsbridge.GsonHelper
import com.sylevik.share.villa.R

internal class BackBtnVisibleEvent : JsEvent {
    override fun handle(name: String, data: String, eventId: Int) {
        // A null parse result ends the handler before any view is touched.
        val eventData = GsonHelper.fromJson(data, Data::class.java) ?: let {
            LogUtil.logError("JsBridge", "btn visible json to bean parse error")
            return@handle
        }

        if (JsKit.jsConfig.isDebug) {
            Log.d("JsBridge", "setBackBtnVisible execute")
        }
        JsKit.activityRef?.get()?.let {
            if (it.isFinishing) {
                Log.w("JsBridge", "activity finishing")
                return@handle
            }
            // Visibility is applied before the layout change, so a hidden button still gets its
            // position updated.
            if (eventData.visible) {
                it.findViewById<ImageView>(R.id.ivBack)?.visibility = View.VISIBLE
            } else {
                it.findViewById<ImageView>(R.id.ivBack)?.visibility = View.GONE
            }

            val layoutParams: RelativeLayout.LayoutParams
            val backButton: ImageView
            // A gravity of 1 puts the button at the end edge and mirrors it horizontally; any
            // other value, for example 0, puts it at the start edge unmirrored.
            if (eventData.gravity == 1) {
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                it.findViewById<ImageView>(R.id.ivBack)?.scaleX = -1f
                // These margins are in raw pixels, not dp: topMargin 16 and marginEnd 32 on this
                // branch, against marginStart 16 and topMargin 16 on the other.
                layoutParams.topMargin = 16
                layoutParams.marginEnd = 32
                backButton = it.findViewById(R.id.ivBack) ?: return@handle
            } else {
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                layoutParams.marginStart = 16
                layoutParams.topMargin = 16
                it.findViewById<ImageView>(R.id.ivBack)?.scaleX = 1f
                backButton = it.findViewById(R.id.ivBack) ?: return@handle
            }

            // Replacing the params as a whole drops any rules or margins the view had before.
            backButton.layoutParams = layoutParams
        }
    }

    @Keep
    data class Data(
        val visible: Boolean,
        val gravity: Int
    )
}
