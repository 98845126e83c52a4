package com.lorvetor.jsbridge.events

import android.content.ClipData
import android.content.ClipboardManager
import android.util.Log
import androidx.annotation.Keep
import com.lorvetor.jsbridge.JsKit
import core.JsLogger
import core.JsonUtil
import core.JsResponseEvent
import util.ContextUtil

internal class CopyClipboardEvent : JsResponseEvent<CopyClipboardEvent.CallbackData>() {

    @Keep
    data class Data(val copyStr: String)

    @Keep
    internal data class CallbackData(val result: Boolean)

    override fun onEvent(name: String, data: String, position: Int) {
        val eventData = JsonUtil.instance.fromJson(data, Data::class.java) ?: let {
            JsLogger.logger.log("JsBridge", "copy json to bean parse error")
            return@onEvent
        }

        if (JsKit.jsConfig.isDebug) {
            Log.d("JsBridge", "CopyClipboard execute")
        }

        var copyRes = false
        JsKit.activityRef?.get()?.let {
            if (it.isFinishing) {
                Log.w("JsBridge", "activity finishing")
                return@onEvent
            }
            val cmb = ContextUtil.getService(it, ClipboardManager::class.java)
            val clipData = ClipData.newPlainText("label", eventData.copyStr)
            cmb?.run {
                setPrimaryClip(clipData)
                copyRes = true
            }
        }

        sendResponse("copyClipboardResponse", CallbackData(copyRes), position)
    }
}
