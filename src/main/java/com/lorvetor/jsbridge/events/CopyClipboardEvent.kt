/*
 * Copies text sent by the page to the system clipboard and reports the outcome back through
 * dispatchCallback with the same eventId. The payload must parse as Data with a copyStr field,
 * otherwise nothing is sent back.
 */
package com.lorvetor.jsbridge.events

import android.content.ClipData
import android.content.ClipboardManager
import android.util.Log
import androidx.annotation.Keep
import com.lorvetor.jsbridge.JsKit
import app.jsbridge.LogUtil
import app.jsbridge.GsonHelper
import app.jsbridge.JsEventDispatcher
import androidx.core.content.ContextCompat

internal class CopyClipboardEvent : JsEventDispatcher<CopyClipboardEvent.CallbackData>() {

    @Keep
    data class Data(val copyStr: String)

    @Keep
    internal data class CallbackData(val result: Boolean)

    override fun handleEvent(name: String, data: String, eventId: Int) {
        /**
         * On a parse failure the page gets no response at all.
         */
        val eventData = GsonHelper.fromJson(data, Data::class.java) ?: let {
            LogUtil.logError("JsBridge", "copy json to bean parse error")
            return@handleEvent
        }

        if (JsKit.jsConfig.isDebug) {
            Log.d("JsBridge", "CopyClipboard execute")
        }

        /**
         * Stays false when there is no activity or no clipboard service, so the page still gets a
         * response, with result false.
         */
        var copied = false
        JsKit.activityRef?.get()?.let {
            if (it.isFinishing) {
                Log.w("JsBridge", "activity finishing")
                // A finishing activity ends the handler without any callback, unlike a missing
                // activity.
                return@handleEvent
            }
            val clipboard = ContextCompat.getSystemService(it, ClipboardManager::class.java)
            val clipData = ClipData.newPlainText("label", eventData.copyStr)
            clipboard?.run {
                setPrimaryClip(clipData)
                copied = true
            }
        }

        dispatchCallback("copyClipboardResponse", CallbackData(copied), eventId)
    }
}
