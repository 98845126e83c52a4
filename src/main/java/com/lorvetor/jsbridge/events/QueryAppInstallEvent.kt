/*
 * Tells the page whether an app with a given package name is installed. The raw data string is
 * used directly as the package name, with no JSON parsing, and the reply echoes it back under the
 * key package_name next to installed.
 */
package com.lorvetor.jsbridge.events

import android.content.pm.PackageManager
import android.util.Log
import androidx.annotation.Keep
import com.lorvetor.jsbridge.JsKit
import com.google.gson.annotations.SerializedName
import app.jsbridge.JsEventDispatcher

internal class QueryAppInstallEvent : JsEventDispatcher<QueryAppInstallEvent.CallbackData>() {

    @Keep
    internal data class CallbackData(
        @SerializedName("package_name") val packageName: String,
        val installed: Boolean
    )


    override fun handleEvent(name: String, data: String, eventId: Int) {
        if (JsKit.jsConfig.isDebug) {
            Log.d("JsBridge", "QueryAppInstallEvent execute")
        }

        /**
         * With no activity, or with one that is finishing, no response is dispatched.
         */
        JsKit.activityRef?.get()?.let { act ->
            if (act.isFinishing) {
                return@handleEvent
            }
            val pm = act.packageManager
            var installed = false
            try {
                // Only whether this lookup throws NameNotFoundException matters; its return value
                // is discarded.
                pm.getApplicationInfo(data, 0)
                val msg = "the queried $data app installed"
                if (JsKit.jsConfig.isDebug) {
                    Log.d("JsBridge", msg)
                }
                installed = true
            } catch (e: PackageManager.NameNotFoundException) {
                val msg = "the queried $data app not installed "
                Log.w("JsBridge", msg)
            }

            // For example, data "com.example.app" with no such package yields package_name
            // "com.example.app" and installed false.
            dispatchCallback(
                "queryAppInstallResponse",
                CallbackData(data, installed),
                eventId
            )
        }
    }
}
