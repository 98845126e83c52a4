package com.lorvetor.jsbridge.events

import android.util.Log
import androidx.annotation.Keep
import androidx.core.app.ActivityCompat
import com.lorvetor.jsbridge.JsKit
import core.JsLogger
import core.JsonUtil
import core.JsResponseEvent
import util.ContextUtil

internal class RequestPermissionEvent : JsResponseEvent<RequestPermissionEvent.CallbackData>() {

    companion object {
        @JvmField
        internal var lastRequestCode = -1
    }

    @Keep
    data class Data(val permissionName: List<String>)

    @Keep
    internal data class CallbackData(val result: Int)

    override fun onEvent(name: String, data: String, position: Int) {
        lastRequestCode = position
        val eventData = JsonUtil.instance.fromJson(data, Data::class.java) ?: let {
            JsLogger.logger.log("JsBridge", "permissionName json to bean parse error")
            return@onEvent
        }

        if (JsKit.jsConfig.isDebug) {
            Log.d("JsBridge", "requestPermission execute")
        }

        JsKit.activityRef?.get()?.let {
            if (it.isFinishing) {
                Log.w("JsBridge", "activity finishing")
                return@onEvent
            }

            val permissionList = eventData.permissionName

            JsKit.activityRef?.get()?.let {
                if (!checkPermissions(permissionList)) {
                    ActivityCompat.requestPermissions(it, permissionList.toTypedArray(), 1002)
                } else {
                    sendResponse(
                        "requestPermissionResponse",
                        CallbackData(0),
                        lastRequestCode
                    )
                }
            }


        }
    }

    internal fun checkPermissions(
        permissionList: List<String>
    ): Boolean {
        JsKit.activityRef?.get()?.let {
            var result = true
            for (i in permissionList) {
                JsLogger.logger.log(
                    "JsBridge",
                    i + ContextUtil.checkPermission(JsKit.activityRef?.get()!!, i)
                )
                if (result && ContextUtil.checkPermission(JsKit.activityRef?.get()!!, i) != 0) {
                    result = false
                }
            }
            return result
        }
        return false
    }
}
