package app.mtp

import request.TranRequester
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.pay.report.OdrParamsBuilder
import app.pay.report.PayReport
import app.transaction.TranCallback
import app.transaction.TranHolder
import app.transaction.TranResult
import core.AppContext
import core.Env
import task.TranTask
import com.renvero.mtpnosdk.network.MtpNoSdkOdrResponse
import com.sylevik.share.xasd.pxfq.yap.model.TranError
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr
import com.sylevik.share.xasd.pxfq.yap.model.TranOption
import net.ResultCallback
import net.TranApi
import net.TranRequestConfig
import log.Log2
import pay.transaction.PayOrderReporter
import odr.BaseTranOdrImpl
import odr.TranOpCallback
import android.content.pm.ResolveInfo
import java.util.TreeMap

/**
 * MTP 无SDK方式的下单与支付处理
 */
class MtpNoSdkTranImpl(activity: Activity, listener: TranCallback) : BaseTranOdrImpl(activity, listener) {

    var tranOdr: TranOdr? = null

    var odrResponse: MtpNoSdkOdrResponse? = null

    var tranService: MtpNoSdkServiceImpl? = null

    override fun release() {
        activity = null
        tranService?.release()
    }

    /**
     * The result is not trusted directly; the platform order is queried again and MtpOdrListener
     * maps its status to success, failure or cancel.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val tentacle = tranService ?: return
        // 查看是否有订单，及设备相关的activity被销毁了
        val resp = tentacle.odrResponse
        val activity = tentacle.activity
        // Without a response or a live activity there is no order to query, so the result is
        // dropped.
        if (resp == null || activity == null) return
        val odrRespId: String? = resp.odrId
        // 获取到平台订单号后访问一次订单情况,进行回调
        val paramsMap: MutableMap<String, String> = mutableMapOf()
        val mm = resp.mMid
        val request = TranRequester.sendTranParam(activity, mm, odrRespId,
                odrRespId, TranOdr.TRAN_TYPE.MTP, paramsMap, resp.uid, MtpOdrListener(tentacle))

        request.execute()
    }

    override fun startTran(odr: TranOdr?, opCallback: TranOpCallback?) {
        tranOdr = odr
        if (odr == null) return
        val tranType = TranOdr.TRAN_TYPE.MTP
        odr.tranType = tranType
        val listener = object : ResultCallback {
            override fun onResult(result: Any?, data1: Any?, time: Boolean) {
                // A successful response is kept even when later checks fail, so later failTran
                // calls can still report its odrId.
                val response: MtpNoSdkOdrResponse? = result as MtpNoSdkOdrResponse?
                odrResponse = response
                var hasFail = false
                if (response == null) {
                    hasFail = true
                    failTran(5, "MtpNoSdkOdrImpl: server error, try it later.", "")
                } else {
                    if (!response.isSuc) {
                        hasFail = true
                        val errMsg = response.msg

                        // Order errors with a message use code 8; every other server failure uses
                        // code 5, falling back to a generic text when msg is empty.
                        if (response.isOdrError && !errMsg.isNullOrEmpty()) { // 订单失败
                            failTran(8, errMsg, "")
                        } else if (errMsg.isNullOrEmpty()) {
                            failTran(5, "MtpNoSdkOdrImpl: server error, try it later.", "")
                        } else {
                            failTran(5, errMsg, "")
                        }
                    } else {
                        // With both jumpUrl and sdkType set, payment finishes through the URL, so
                        // the uid checks are skipped.
                        if (!TextUtils.isEmpty(odrResponse?.jumpUrl) && !TextUtils.isEmpty(odrResponse?.sdkType)) {
                            Log2.i(LOG, "MtpNoSdkOdrImpl: jump to url to finish!")
                        } else {
                            if (response.uid.isNullOrEmpty()) {
                                hasFail = true
                                failTran(5, "MtpNoSdkOdrImpl: The uid of the odrResponse is empty.", "")
                            } else {
                                if (tranOdr?.uid.isNullOrEmpty()) {
                                    hasFail = true
                                    failTran(6, "MtpNoSdkOdrImpl: the tranOdr obj uid is empty.", "")
                                } else {
                                    // A uid mismatch means the response belongs to another order
                                    // and must not be paid against.
                                    if (tranOdr?.uid != response.uid) {
                                        hasFail = true
                                        failTran(6, "MtpNoSdkOdrImpl: The uid of the tranOdr not equal response's uid.", "")
                                    }
                                }
                            }
                        }
                    }
                }

                // hasFail stays false only for a successful response that either carries both
                // jumpUrl and sdkType or has a uid equal to the order's uid.
                if (!hasFail) { // 经过check的情况
                    // The service is built once and reused across later responses.
                    if (tranService == null) {
                        // 尝试继续实例化
                        val oriListener = callback
                        val listener = TranHolder()
                        // The holder wraps the original callback and is passed to the service
                        // disabled.
                        TranHolder.setEnabled(listener, false)
                        listener.order = oriListener
                        // 再实例化
                        tranService = MtpNoSdkServiceImpl()
                        tranService?.init(activity, listener)
                    }

                    val tentacle = tranService
                    if (tentacle == null) {
                        failTran(6, "MtpNoSdkOdrImpl: the tranServiceImpl obj is null.", odrResponse?.odrId)
                    } else {
                        val odr1 = tranOdr
                        if (odr1 == null) {
                            failTran(6, "MtpNoSdkOdrImpl: the tranOdr obj is null", "")
                        } else {
                            if (response != null) {
                                tentacle.odrResponse = response
                            }
                            tentacle.tranOdr = odr1
                            if (response != null) {
                                // Copies the order's mid onto the response; handleActivityResult
                                // later reads it back as mMid for the status query.
                                response.setMMid(odr1.mid)
                            }
                            opCallback?.start()
                        }
                    }
                }

            }

            override fun onError(e: Exception?, data: Any?) {
                // Exceptions without a message are dropped, so no failure reaches the caller in
                // that case.
                if (!e?.message.isNullOrEmpty()) {
                    failTran(5, e?.message, "")
                }
            }

        }
        val config = TranRequestConfig<MtpNoSdkOdrResponse>()
        if (Env.getInstance().isSandbox()) {
            config.url = TranApi.SANDBOX_ODR_URL
            config.key = TranApi.ODR_KEY
        } else {
            config.url = TranApi.ODR_URL
            config.key = TranApi.ODR_KEY
        }
        config.uid = odr.uid
        config.listener = listener
        // TreeMap keeps the request parameters sorted by key.
        val params = TreeMap<String, String>()
        OdrParamsBuilder.fillParams(odr, opCallback, tranType, params)
        if (opCallback is TranOpCallback.UpiCallback) {
            // Only UPI flows ask the server for a UPI link; openUpiClient later needs it as
            // deeplink.
            params["need_upi_link"] = "1"
        }
        config.params = params
        Env.getInstance().isSandbox()
        TranTask(activity, config, TranApi.ODR_KEY).execute()
    }

    override fun openUpiClient(upiCallback: TranOpCallback.UpiCallback?) {
        val tentacle = tranService
        if (tentacle == null) {
            failTran(6, "MtpNoSdkOdrImpl: the tranServiceImpl is null", odrResponse?.odrId)
            return
        }
        val resp = tentacle.odrResponse
        if (resp == null) {
            tentacle.callback?.let {
                (it as TranResult.ResultListener).onFail(TranError(6, "MtpNoSdkService: odrResp is null"), "")
            }
            upiCallback?.onFail("MtpNoSdkService: odrResp is null")
        } else if (tentacle.activity == null) {
            val odrId = resp.odrId
            tentacle.callback?.let {
                (it as TranResult.ResultListener).onFail(TranError(6, "MtpNoSdkService: activity is null"), odrId)
            }
            upiCallback?.onFail("MtpNoSdkService: activity is null")
        } else if (!TextUtils.isEmpty(resp.deeplink)) {
            Log2.i(MtpNoSdkServiceImpl.LOG, "upi link: " + tentacle.odrResponse?.deeplink)
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = Uri.parse(tentacle.odrResponse?.deeplink)
            val packageManager = AppContext.get().packageManager
            var found = false
            var upiClient: ResolveInfo? = null
            // 查找与所选包名一致的UPI客户端
            for (info in packageManager.queryIntentActivities(intent, 0)) {
                Log2.i(MtpNoSdkServiceImpl.LOG, info.activityInfo.packageName)
                if (info.activityInfo.packageName == upiCallback?.appPackage) {
                    upiClient = info
                    found = true
                    break
                }
            }
            if (found) {
                upiClient?.let {
                    val activityInfo = it.activityInfo
                    intent.setClassName(activityInfo.packageName, activityInfo.name)
                    Log2.i(MtpNoSdkServiceImpl.LOG,
                            "Pre selected app package " + AppContext.get().packageManager.getApplicationLabel(it.activityInfo.applicationInfo))
                    // Request code 10005 returns through handleActivityResult, which then queries
                    // the order status.
                    tentacle.activity!!.startActivityForResult(intent, 10005)
                    upiCallback?.onSuccess()
                } ?: run {
                    val odrId = tentacle.odrResponse?.odrId
                    tentacle.callback?.let {
                        (it as TranResult.ResultListener).onFail(TranError(6, "MtpNoSdkService: upiClientResolveInfo is null."), odrId)
                    }
                    upiCallback?.onFail("MtpNoSdkService: upiClientResolveInfo is null.")
                }
            } else {
                val odrId = tentacle.odrResponse?.odrId
                tentacle.callback?.let {
                    (it as TranResult.ResultListener).onFail(TranError(6, "MtpNoSdkService: Upi client not found."), odrId)
                }
                upiCallback?.onFail("MtpNoSdkService: Upi client not found.")
            }
        } else {
            val odrId = tentacle.odrResponse?.odrId
            tentacle.callback?.let {
                (it as TranResult.ResultListener).onFail(TranError(6, "MtpNoSdkService: upi link is null."), odrId)
            }
            upiCallback?.onFail("MtpNoSdkService: upi link is null.")
        }
        // Reached on every branch, including failures, so reportOrder always runs once the service
        // exists; it returns early without an order or response.
        reportOrder(upiCallback)
    }

    private fun reportOrder(opCallback: TranOpCallback?) {
        val tranOdr: TranOdr? = tranOdr
        val odrResponse: MtpNoSdkOdrResponse? = odrResponse
        if (tranOdr == null || odrResponse == null) return
        // Needs activity still set; after release it is null and this throws.
        PayOrderReporter.reporter.reportPayOrder(activity!!, tranOdr, odrResponse, PayReport.PayOption.fromOption(opCallback), opCallback)
    }

    override fun payWithTask(webCallback: TranOpCallback.WebCallback) {
        val tentacle = tranService
        if (tentacle == null) {
            failTran(6, "MtpNoSdkOdrImpl the tranServiceImpl is null.", odrResponse?.odrId)
            return
        } else {
            tentacle.payWithWeb(webCallback)
        }
        reportOrder(webCallback)
    }

    override fun payWithOption(t: TranOpCallback.TaskCallback?) {
        val tentacle = tranService
        if (tentacle == null) {
            failTran(6, "MtpNoSdkOdrImpl the tranServiceImpl is null.", odrResponse?.odrId)
            return
        } else {
            if (TextUtils.isEmpty(t?.taskCode)) { // 检查参数
                val errMessage = "MtpNoSdkServiceImpl. err task code is null.:" + t?.option
                tentacle.reportError(errMessage, 6, tentacle.odrResponse?.odrId)
                t?.onFail("MtpNoSdkServiceImpl. err task code is null." + t.option)
            } else {
                if (t != null && t.option == TranOption.MELRIVO) { // 指定使用Walts
                    val plugin = tentacle.plugin
                    // MELRIVO is accepted only when the plugin has the task code registered.
                    if (plugin == null || !plugin.isOptionAvailable(TranOption.MELRIVO, t.taskCode)) {
                        val errMessage = "MtpNoSdkServiceImpl: err Melrivo is not support " + t.msg
                        tentacle.reportError(errMessage, 6, tentacle.odrResponse?.odrId)
                        t.onFail("MtpNoSdkServiceImpl: err Melrivo is not support " + t.msg)
                    } else {
                        // Only task code 1006 starts MELRIVO payment; other codes fall through with
                        // no callback.
                        if (t.taskCode == "1006") {
                            tentacle.payWithMelrivo(t)
                        }
                    }
                } else {
                    val errMessage = "MtpNoSdkServiceImpl: not support " + t?.option
                    tentacle.reportError(errMessage, 6, tentacle.odrResponse?.odrId)
                    t?.onFail("MtpNoSdkServiceImpl: not support " + t.option)
                }
            }
        }
        reportOrder(t)
    }

    override fun payWithCard(cardCallback: TranOpCallback.CardCallback) {
        // Card payment is always rejected for this type.
        failTran(6, "mtp NoSdk not support card", odrResponse?.odrId)
    }

    companion object {
        val LOG = Log2.LogTag("MtpNoSdkOdrImpl")
    }

}
