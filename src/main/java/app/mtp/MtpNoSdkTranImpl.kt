/*
 * Creates an MTP order on the server, then runs the payment without the MTP SDK. startTran sends
 * the order parameters through TranDispatcher. The success callback checks the answer; if it
 * passes, it builds an MtpNoSdkPayService that holds the response and the order, and then calls
 * onOrderCreated. payByUpi, openWebPay and payWithTaskInfo all read that service, so they must
 * come after a checked order; before one exists they report error 6. When the UPI app returns,
 * onActivityResult queries the order status, and MtpOdrListener turns the answer into the final
 * callback.
 */
package app.mtp

import app.tran.request.TranRequester
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.pay.report.OdrParamsBuilder
import app.pay.report.PayReport
import app.transaction.TranCallback
import app.transaction.TranHolder
import app.order.TranDispatcher
import appres.TranSdk
import appres.TranService
import com.renvero.mtpnosdk.network.MtpNoSdkOdrResponse
import com.sylevik.share.xasd.pxfq.yap.model.TranError
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr
import com.sylevik.share.xasd.pxfq.yap.model.TranOption
import app.net.BaseRequest
import app.net.LoadRequest
import app.net.ResultCallback
import util.Log2
import pay.transaction.PayOrderReporter
import app.pay.handler.BaseTranOdrImpl
import app.pay.handler.TranOpCallback
import android.content.pm.ResolveInfo
import java.util.TreeMap

/**
 * MTP 无SDK方式的下单与支付处理
 */
class MtpNoSdkTranImpl(activity: Activity, listener: TranCallback) : BaseTranOdrImpl(activity, listener) {

    /**
     * Set by startTran, even to null. The success callback compares its uid with the response's
     * uid, and reportOrder needs it.
     */
    var tranOdr: TranOdr? = null

    /**
     * Overwritten by every success callback, including null or rejected responses, so it can hold
     * an answer that failed the checks. Its odrId goes into error reports.
     */
    var odrResponse: MtpNoSdkOdrResponse? = null

    /**
     * Created only after a response passes every check, then kept and reused for later orders;
     * while it is null, the payment methods report error 6.
     */
    var tranService: MtpNoSdkPayService? = null

    /**
     * Only the activity reference is cleared here; tranService, tranOdr and odrResponse stay set.
     */
    override fun release() {
        activity = null
        tranService?.release()
    }

    /**
     * requestCode and resultCode are never read. Any returned result, cancelled or not, starts a
     * status query as long as the service still holds a response and an activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val service = tranService ?: return
        // 查看是否有订单，及设备相关的activity被销毁了
        val resp = service.odrResponse
        val activity = service.activity
        if (resp == null || activity == null) return
        val odrRespId: String? = resp.odrId
        // 获取到平台订单号后访问一次订单情况,进行回调
        val paramsMap: MutableMap<String, String> = mutableMapOf()
        // The order id fills two argument positions and the params map is empty. MtpOdrListener,
        // bound to the service, maps the answer to the final callback.
        val request = TranRequester.create(activity, resp.mMid, odrRespId,
                odrRespId, TranOdr.TRAN_TYPE.MTP, paramsMap, resp.uid, MtpOdrListener(service))

        request.execute()
    }

    override fun startTran(odr: TranOdr?, opCallback: TranOpCallback?) {
        tranOdr = odr
        // The field is assigned before this check, so a null order clears any earlier order and
        // sends no request.
        if (odr == null) return
        val tranType = TranOdr.TRAN_TYPE.MTP
        odr.tranType = tranType
        val listener = object : ResultCallback<MtpNoSdkOdrResponse> {
            override fun onSuccess(response: MtpNoSdkOdrResponse?, cacheKey: Any?, isFromCache: Boolean) {
                odrResponse = response
                var hasFail = false
                // Codes used below: 5 for a missing answer or one without a usable message, 8 for
                // an order error that has a message, and 6 for a uid problem.
                if (response == null) {
                    hasFail = true
                    reportError(5, "MtpNoSdkOdrImpl: server error, try it later.", "")
                } else {
                    if (!response.isSuc) {
                        hasFail = true
                        val errMsg = response.msg

                        if (response.isOdrError && !errMsg.isNullOrEmpty()) { // 订单失败
                            reportError(8, errMsg, "")
                        } else if (errMsg.isNullOrEmpty()) {
                            reportError(5, "MtpNoSdkOdrImpl: server error, try it later.", "")
                        } else {
                            reportError(5, errMsg, "")
                        }
                    } else {
                        // When both jumpUrl and sdkType are present, the uid checks are skipped
                        // and the answer counts as passed. odrResponse here is the response stored
                        // just above.
                        if (!TextUtils.isEmpty(odrResponse?.jumpUrl) && !TextUtils.isEmpty(odrResponse?.sdkType)) {
                            Log2.i(LOG, "MtpNoSdkOdrImpl: jump to url to finish!")
                        } else {
                            // Both uids must be non-empty and equal. For example, order uid "u1"
                            // against response uid "u2" fails with code 6.
                            if (response.uid.isNullOrEmpty()) {
                                hasFail = true
                                reportError(5, "MtpNoSdkOdrImpl: The uid of the odrResponse is empty.", "")
                            } else {
                                if (tranOdr?.uid.isNullOrEmpty()) {
                                    hasFail = true
                                    reportError(6, "MtpNoSdkOdrImpl: the tranOdr obj uid is empty.", "")
                                } else {
                                    if (tranOdr?.uid != response.uid) {
                                        hasFail = true
                                        reportError(6, "MtpNoSdkOdrImpl: The uid of the tranOdr not equal response's uid.", "")
                                    }
                                }
                            }
                        }
                    }
                }

                if (!hasFail) { // 经过check的情况
                    // The service is built once. A later order reuses it, keeping the holder that
                    // was made with the callback current at that time.
                    if (tranService == null) {
                        // 尝试继续实例化
                        val oriListener = callback
                        val holder = TranHolder()
                        // The holder wraps the original callback and is passed to the service.
                        holder.callback = oriListener
                        // 再实例化
                        tranService = MtpNoSdkPayService()
                        tranService?.init(activity, holder)
                    }

                    val service = tranService
                    if (service == null) {
                        reportError(6, "MtpNoSdkOdrImpl: the tranServiceImpl obj is null.", odrResponse?.odrId)
                    } else {
                        val order = tranOdr
                        if (order == null) {
                            reportError(6, "MtpNoSdkOdrImpl: the tranOdr obj is null", "")
                        } else {
                            if (response != null) {
                                service.odrResponse = response
                            }
                            service.tranOdr = order
                            if (response != null) {
                                // Copies the order's mid onto the response; onActivityResult
                                // later reads it back as mMid for the status query.
                                response.mMid = order.mid
                            }
                            // Called only after the service holds this order and response, so the
                            // payment methods can use them from now on.
                            opCallback?.onOrderCreated()
                        }
                    }
                }

            }

            override fun onError(e: Exception?, cacheKey: Any?) {
                // An error without a message (a non-2xx answer) is a server error.
                reportError(5, if (e?.message.isNullOrEmpty()) "MtpNoSdkOdrImpl: server error, try it later." else e?.message, "")
            }

        }
        val request = LoadRequest<MtpNoSdkOdrResponse>()
        // Debug mode targets the test host; both hosts use the same order route.
        if (TranService.getInstance().isDebug()) {
            request.host = BaseRequest.TEST_URL
            request.path = BaseRequest.ORDER_ROUTE
        } else {
            request.host = BaseRequest.URL
            request.path = BaseRequest.ORDER_ROUTE
        }
        request.uid = odr.uid
        request.callback = listener
        // TreeMap makes the parameters iterate in sorted key order.
        val params = TreeMap<String, String>()
        OdrParamsBuilder.buildParams(odr, opCallback, tranType, params)
        // payByUpi later needs a deeplink in the response and fails with "upi link is null"
        // without one.
        if (opCallback is TranOpCallback.UpiCallback) {
            params["need_upi_link"] = "1"
        }
        request.params = params
        TranDispatcher(activity, request, BaseRequest.ORDER_ROUTE, MtpNoSdkOdrResponse::class.java).execute()
    }

    /**
     * Each failure goes both to the service callback, with the order id where known, and to
     * upiCallback. reportOrder runs after every branch except a missing service.
     */
    override fun payByUpi(upiCallback: TranOpCallback.UpiCallback?) {
        val service = tranService
        if (service == null) {
            reportError(6, "MtpNoSdkOdrImpl: the tranServiceImpl is null", odrResponse?.odrId)
            return
        }
        val resp = service.odrResponse
        if (resp == null) {
            service.callback?.let {
                it.onFailure(TranError(6, "MtpNoSdkService: odrResp is null"), "")
            }
            upiCallback?.onFailure("MtpNoSdkService: odrResp is null")
        } else if (service.activity == null) {
            val odrId = resp.odrId
            service.callback?.let {
                it.onFailure(TranError(6, "MtpNoSdkService: activity is null"), odrId)
            }
            upiCallback?.onFailure("MtpNoSdkService: activity is null")
        } else if (!TextUtils.isEmpty(resp.deeplink)) {
            Log2.i(LOG, "upi link: " + service.odrResponse?.deeplink)
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(service.odrResponse?.deeplink)
            val packageManager = TranSdk.getApplication()!!.packageManager
            var found = false
            var upiClient: ResolveInfo? = null
            // 查找与所选包名一致的UPI客户端
            for (info in packageManager.queryIntentActivities(intent, 0)) {
                Log2.i(LOG, info.activityInfo.packageName)
                if (info.activityInfo.packageName == upiCallback?.code) {
                    upiClient = info
                    found = true
                    break
                }
            }
            if (found) {
                upiClient?.let {
                    val activityInfo = it.activityInfo
                    intent.setClassName(activityInfo.packageName, activityInfo.name)
                    Log2.i(LOG,
                            "Pre selected app package " + TranSdk.getApplication()!!.packageManager.getApplicationLabel(it.activityInfo.applicationInfo))
                    // Request code 10005 returns through onActivityResult, which then queries the
                    // order status.
                    service.activity!!.startActivityForResult(intent, 10005)
                    upiCallback?.onSuccess()
                } ?: run {
                    val odrId = service.odrResponse?.odrId
                    service.callback?.let {
                        it.onFailure(TranError(6, "MtpNoSdkService: upiClientResolveInfo is null."), odrId)
                    }
                    upiCallback?.onFailure("MtpNoSdkService: upiClientResolveInfo is null.")
                }
            } else {
                val odrId = service.odrResponse?.odrId
                service.callback?.let {
                    it.onFailure(TranError(6, "MtpNoSdkService: Upi client not found."), odrId)
                }
                upiCallback?.onFailure("MtpNoSdkService: Upi client not found.")
            }
        } else {
            val odrId = service.odrResponse?.odrId
            service.callback?.let {
                it.onFailure(TranError(6, "MtpNoSdkService: upi link is null."), odrId)
            }
            upiCallback?.onFailure("MtpNoSdkService: upi link is null.")
        }
        reportOrder(upiCallback)
    }

    /**
     * Sends nothing unless both the order and the response exist. Must run before release() clears
     * activity, because activity is read with !!.
     */
    private fun reportOrder(opCallback: TranOpCallback?) {
        val tranOdr: TranOdr? = tranOdr
        val odrResponse: MtpNoSdkOdrResponse? = odrResponse
        if (tranOdr == null || odrResponse == null) return
        PayOrderReporter.reportPayOrder(activity!!, tranOdr, odrResponse, PayReport.PayOption.fromOption(opCallback), opCallback)
    }

    /**
     * Hands the payment to the service and reports the order only when a service exists.
     */
    override fun openWebPay(webCallback: TranOpCallback.WebCallback) {
        val service = tranService
        if (service == null) {
            reportError(6, "MtpNoSdkOdrImpl the tranServiceImpl is null.", odrResponse?.odrId)
            return
        } else {
            service.startPayment(webCallback)
        }
        reportOrder(webCallback)
    }

    /**
     * Checks run in this order: service present, non-empty task code, MELRIVO option, plugin
     * availability for the code. The order is reported whether or not payment started, unless the
     * service is missing.
     */
    override fun payWithTaskInfo(taskCallback: TranOpCallback.TaskCallback?) {
        val service = tranService
        if (service == null) {
            reportError(6, "MtpNoSdkOdrImpl the tranServiceImpl is null.", odrResponse?.odrId)
            return
        } else {
            // A null taskCallback also lands here, because TextUtils.isEmpty treats null as empty.
            if (TextUtils.isEmpty(taskCallback?.code)) { // 检查参数
                val errMessage = "MtpNoSdkServiceImpl. err task code is null.:" + taskCallback?.option
                service.reportError(errMessage, 6, service.odrResponse?.odrId)
                taskCallback?.onFailure("MtpNoSdkServiceImpl. err task code is null." + taskCallback.option)
            } else {
                if (taskCallback != null && taskCallback.option == TranOption.MELRIVO) { // 指定使用Walts
                    val plugin = service.mtpPayment
                    // MELRIVO is accepted only when the plugin has the task code registered.
                    if (plugin == null || !plugin.isOptionAvailable(TranOption.MELRIVO, taskCallback.code)) {
                        val errMessage = "MtpNoSdkServiceImpl: err Melrivo is not support " + taskCallback.name
                        service.reportError(errMessage, 6, service.odrResponse?.odrId)
                        taskCallback.onFailure("MtpNoSdkServiceImpl: err Melrivo is not support " + taskCallback.name)
                    } else {
                        // Only task code 1006 starts MELRIVO payment; other codes fall through with
                        // no callback.
                        if (taskCallback.code == "1006") {
                            service.startPayment(taskCallback)
                        }
                    }
                } else {
                    // Every option other than MELRIVO is rejected here with code 6.
                    val errMessage = "MtpNoSdkServiceImpl: not support " + taskCallback?.option
                    service.reportError(errMessage, 6, service.odrResponse?.odrId)
                    taskCallback?.onFailure("MtpNoSdkServiceImpl: not support " + taskCallback.option)
                }
            }
        }
        reportOrder(taskCallback)
    }

    /**
     * Cards are always rejected with code 6, in line with MtpTranPlugin.supportsCardTran, and no
     * order report is sent.
     */
    override fun payWithCard(cardCallback: TranOpCallback.CardCallback) {
        reportError(6, "mtp NoSdk not support card", odrResponse?.odrId)
    }

    companion object {
        /**
         * Also used by MtpOdrListener for its log output.
         */
        val LOG = Log2.LogTag("MtpNoSdkOdrImpl")
    }

}
