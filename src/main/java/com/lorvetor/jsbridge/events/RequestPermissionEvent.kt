/*
 * Lets the page request a list of runtime permissions. If every permission is already granted, it
 * replies at once with result 0 under lastRequestCode. Otherwise it asks the system with request
 * code 1002 and sends no reply from this handler. lastRequestCode is kept in the companion, where
 * code outside this handler can read it.
 */
package com.lorvetor.jsbridge.events

import android.util.Log
import androidx.annotation.Keep
import androidx.core.app.ActivityCompat
import com.lorvetor.jsbridge.JsKit
import app.jsbridge.LogUtil
import app.jsbridge.GsonHelper
import app.jsbridge.JsEventDispatcher
import androidx.core.content.ContextCompat

internal class RequestPermissionEvent : JsEventDispatcher<RequestPermissionEvent.CallbackData>() {

    companion object {
        @JvmField
        internal var lastRequestCode = -1
    }

    @Keep
    data class Data(val permissionName: List<String>)

    @Keep
    internal data class CallbackData(val result: Int)

    override fun handleEvent(name: String, data: String, eventId: Int) {
        /**
         * Set before parsing, so even a payload that fails to parse overwrites the previously
         * stored event id.
         */
        lastRequestCode = eventId
        val eventData = GsonHelper.fromJson(data, Data::class.java) ?: let {
            LogUtil.logError("JsBridge", "permissionName json to bean parse error")
            return@handleEvent
        }

        if (JsKit.jsConfig.isDebug) {
            Log.d("JsBridge", "requestPermission execute")
        }

        JsKit.activityRef?.get()?.let {
            if (it.isFinishing) {
                Log.w("JsBridge", "activity finishing")
                return@handleEvent
            }

            val permissionList = eventData.permissionName

            JsKit.activityRef?.get()?.let {
                // An empty list counts as all granted, so the reply is 0 without any prompt.
                if (!checkPermissions(permissionList)) {
                    ActivityCompat.requestPermissions(it, permissionList.toTypedArray(), 1002)
                } else {
                    dispatchCallback(
                        "requestPermissionResponse",
                        CallbackData(0),
                        lastRequestCode
                    )
                }
            }


        }
    }

    /**
     * Returns false when the activity is gone. Otherwise it returns true only if every
     * permission's check returns 0, which is PackageManager.PERMISSION_GRANTED; each permission
     * and its check value is logged at error level.
     */
    internal fun checkPermissions(
        permissionList: List<String>
    ): Boolean {
        JsKit.activityRef?.get()?.let {
            var result = true
            for (permission in permissionList) {
                LogUtil.logError(
                    "JsBridge",
                    permission + ContextCompat.checkSelfPermission(JsKit.activityRef?.get()!!, permission)
                )
                // Once result is false the later checks here are skipped by short-circuit, but the
                // log line above still runs for every permission.
                if (result && ContextCompat.checkSelfPermission(JsKit.activityRef?.get()!!, permission) != 0) {
                    result = false
                }
            }
            return result
        }
        return false
    }
}
