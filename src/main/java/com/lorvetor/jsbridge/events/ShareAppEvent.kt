package com.lorvetor.jsbridge.events

import android.content.Intent
import android.util.Log
import androidx.annotation.Keep
import com.lorvetor.jsbridge.JsKit
import com.google.gson.annotations.SerializedName
import app.jsbridge.JsEvent
import app.jsbridge.GsonHelper
import app.jsbridge.LogUtil
import java.util.Locale

class ShareAppEvent : JsEvent {

    /**
     * Parses the JSON into a package name and share URL, then opens a plain-text send intent
     * pinned to the first installed app whose lowercased package name contains that name.
     */
    override fun handle(name: String, data: String, eventId: Int) {
        val shareInfo = GsonHelper.fromJson(data, Data::class.java)
        // Malformed JSON ends the call with only a log line; eventId is never answered.
        if (shareInfo == null) {
            LogUtil.logError("JsBridge", "share json to bean parse error")
            return
        }
        val shareUrl = shareInfo.shareUrl
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_TEXT, shareUrl)
        val activityWeakReference = JsKit.activityRef
        val context = activityWeakReference?.get()
        // Skips the share, as the other events do, if the activity reference or its activity is null.
        val pm = context?.packageManager ?: return
        val resolveInfos = pm.queryIntentActivities(share, 0)
        // Restrict the share to the first app whose package name matches the requested one
        for (resolveInfo in resolveInfos) {
            // Both names are compared in lower case.
            val packageName = resolveInfo.activityInfo.packageName.lowercase(Locale.US)
            if (packageName.contains(shareInfo.packageName.lowercase(Locale.US))) {
                share.setPackage(resolveInfo.activityInfo.packageName)
                break
            }
        }
        val msg = "shareUrl = $shareUrl"
        if (JsKit.jsConfig.isDebug) {
            Log.d("JsBridge", msg)
        }
        JsKit.activityRef?.get()?.startActivity(share)
    }

    @Keep
    data class Data(
        @SerializedName("package_name") val packageName: String,
        @SerializedName("share_url") val shareUrl: String
    )
}
