/*
 * Launches payment for an order that has already been created. It prefers the response's deeplink,
 * opened in the installed app whose package name equals the callback's code, and otherwise falls
 * back to the jumpUrl shown in a WebActivity. Each failure is reported twice: to the holder's
 * listener as a TranError with code 6 and to the per-call UpiCallback. Both routes start their
 * screen with request code 10005.
 */
package pay.ipu

import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.TextUtils
import com.renvero.ipu.network.IPUOdrResponse
import com.sylevik.share.xasd.pxfq.yap.model.TranError
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr
import com.sylevik.share.xasd.pxfq.yap.mvp.web.WebActivity
import appres.TranSdk
import util.Log2
import app.pay.handler.TranOpCallback
import app.transaction.impl.BaseTranImpl

class IpuServiceImpl : BaseTranImpl() {

    /**
     * Set by IpuOdrImpl before jumpToPay is called; SendTranCallback also reads it for the odrId.
     */
    var odrResponse: IPUOdrResponse? = null
    var tranOdr: TranOdr? = null


    fun jumpToPay(callback: TranOpCallback.UpiCallback?) {
        // The checks run before any intent is built; when both values are missing, the null
        // response is the one reported.
        if (odrResponse == null) {
            this.callback?.onFailure(TranError(6, "IPUServiceImpl: odrResp is null"), "")
            callback?.onFailure("IPUServiceImpl: odrResp is null")
            return
        } else if (activity == null) {
            this.callback?.onFailure(TranError(6, "IPUServiceImpl: activity is null."), odrResponse?.odrId)
            callback?.onFailure("IPUServiceImpl: activity is null.")
            return
        }

        if (!TextUtils.isEmpty(odrResponse!!.deeplink)) {
            Log2.log(logger, "deeplink: ${odrResponse?.deeplink}")
            var hadInstaller = false
            var selected: ResolveInfo? = null
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(odrResponse?.deeplink)
            // Lists every activity that can view the deeplink. Matching is by package name against
            // callback.code, so a null callback never matches and leads to the web page.
            val list = TranSdk.getApplication()!!.packageManager.queryIntentActivities(intent, 0)
            for (info in list) {
                Log2.log(logger, info.activityInfo.packageName)
                if (info.activityInfo.packageName == callback?.code) {
                    selected = info
                    hadInstaller = true
                    break
                }
            }
            // For example, if the deeplink resolves to two apps and callback.code names the
            // second, that app is targeted explicitly; if no package matches, the jumpUrl path is
            // taken instead.
            if (hadInstaller) {
                var isJump = false
                selected?.let {
                    intent.setClassName(it.activityInfo.packageName, it.activityInfo.name)
                    Log2.log(logger, "Pre selected app package " + TranSdk.getApplication()!!.packageManager.getApplicationLabel(it.activityInfo.applicationInfo))
                    activity!!.startActivityForResult(intent, 10005)
                    // without a callback the web page is opened as well
                    if (callback != null) {
                        callback.onSuccess()
                        isJump = true
                    }
                }

                if (!isJump) {
                    openJumpUrl(callback)
                }
            } else {
                openJumpUrl(callback)
            }
        } else if (!TextUtils.isEmpty(odrResponse?.jumpUrl)) {
            Log2.log(logger, "jumpUrl: ${odrResponse?.jumpUrl}")
            openJumpUrl(callback)
        } else {
            this.callback?.onFailure(TranError(6, "IPUServiceImpl: deeplink and url is null."), odrResponse?.odrId)
            callback?.onFailure("IPUServiceImpl: deeplink and url is null.")
        }
    }

    fun openJumpUrl(callback: TranOpCallback.UpiCallback?) {
        // Fails when jumpUrl is empty, including the case where a deeplink existed but no
        // installed app matched.
        val uri = odrResponse?.jumpUrl
        if (TextUtils.isEmpty(uri)) {
            this.callback?.onFailure(TranError(6, "IPUServiceImpl: url is null."), odrResponse?.odrId)
            callback?.onFailure("IPUServiceImpl: url is null.")
        } else {
            WebActivity.start(activity, tranOdr, odrResponse?.jumpUrl, 10005)
            callback?.onSuccess()
        }
    }

    companion object {
        val logger = Log2.LogTag("IPUServiceImpl")
    }
}
