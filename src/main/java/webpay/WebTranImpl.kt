/*
 * Runs the web payment flow. startTran posts the order to the order route on the test or live
 * host, chosen by the debug flag. Its listener checks the answer with checkResponse, creates a
 * WebServiceImpl once and copies the answer and the order into it. openWebPay opens the returned
 * jump url in WebActivity and reports an order transaction event. onActivityResult then queries
 * the transaction status through a TranCallback that maps it to success, failure or cancel. Card,
 * UPI and task options are rejected with error code 6, and startTran must succeed first because
 * the other steps need the service and its answer.
 */
package webpay

import app.tran.request.TranRequester
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import app.pay.report.OdrParamsBuilder
import app.pay.report.ParamKeys
import app.pay.report.PayReport
import com.renvero.webyap.yap.network.WebOdrResponse
import com.sylevik.share.xasd.pxfq.yap.model.TranError
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr
import com.sylevik.share.xasd.pxfq.yap.model.TranOption
import com.sylevik.share.xasd.pxfq.yap.mvp.web.WebActivity
import app.order.TranDispatcher
import app.net.BaseRequest
import app.net.LoadRequest
import app.net.ResultCallback
import app.transaction.TranHolder
import app.transaction.TranCallback
import app.pay.handler.BaseTranOdrImpl
import app.pay.handler.TranOpCallback
import analytics.EventTracker
import appres.TranService
import java.util.TreeMap

class WebTranImpl(activity: Activity?, callback: TranCallback?) : BaseTranOdrImpl(activity, callback) {

    /**
     * Created on the first valid order answer and reused for later orders; release and the web
     * steps go through it.
     */
    var service: WebServiceImpl? = null
    var response: WebOdrResponse? = null        //下单的结果信息
    /**
     * Assigned in startTran before its null check, so a null order clears the previous one.
     */
    var tranOdr: TranOdr? = null

    /**
     * Only the activity reference is dropped here; the service stays assigned, so a later
     * startTran reuses it.
     */
    override fun release() {
        activity = null
        service?.release()
    }

    override fun payByUpi(upiCallback: TranOpCallback.UpiCallback?) {
        reportError(6,
            "WebOdrImpl the WebTran not support upi",
            response?.odrId)
    }

    /**
     * Uses none of requestCode, resultCode or data, and returns silently when no order was placed
     * or the service has no activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val tranServiceImpl = service
        if (tranServiceImpl == null) {
            return
        }
        val response = tranServiceImpl.response
        val mActivity = tranServiceImpl.activity
        if (response == null || mActivity == null) {
            return
        }
        val odrId = response.odrId
        // Queries the transaction status after the web page returns; TranCallback turns the result
        // into success, failure or cancel on the service callback.
        TranRequester.create(
            mActivity, tranServiceImpl.response?.mid,
            tranServiceImpl.response?.odrId,
            odrId,
            TranOdr.TRAN_TYPE.MTP,
            LinkedHashMap<String, String>(), tranServiceImpl.response?.uid,
            TranCallback(tranServiceImpl)
        )
            .execute()
    }

    /**
     * A null order is stored and then nothing is sent and nothing is reported.
     */
    override fun startTran(tranOdr: TranOdr?, callback: TranOpCallback?) {
        this.tranOdr = tranOdr
        if (tranOdr == null) {
            return
        }
        // The order is marked as a web transaction before OdrParamsBuilder reads it below.
        tranOdr.setTranType(TranOdr.TRAN_TYPE.WEBTRAN)

        //1.order the tran.
        val listener = object : ResultCallback<WebOdrResponse> {
            // The answer is stored first, even an invalid one, so the later error reports can
            // still read its order id.
            override fun onSuccess(odrResponse: WebOdrResponse?, cacheKey: Any?, isFromCache: Boolean) {
                this@WebTranImpl.response = odrResponse
                // checkResponse has already reported the problem, so this branch only stops.
                if (checkResponse(odrResponse)) {
                    return
                }
                // The holder carries this object's callback, so the results that TranCallback
                // later gives the service reach the same caller.
                if (service == null) {
                    val holder = TranHolder()
                    holder.callback = this@WebTranImpl.callback
                    service = WebServiceImpl()
                    service?.init(activity, holder)
                }
                // The value is copied to a local because a mutable property cannot be smart-cast,
                // and a null is reported as error 6.
                val tranServiceImpl = service
                if (tranServiceImpl == null) {
                    reportError(
                        6,
                        "WebOdrImpl: the tranImpl obj is null.",
                        this@WebTranImpl.response?.odrId
                    )
                    return
                }
                // odrResponse cannot be null here because checkResponse returns true for null, so
                // this always copies it.
                odrResponse?.let {
                    tranServiceImpl.response = it
                }
                tranServiceImpl.tranOdr = this@WebTranImpl.tranOdr
                // From this point openWebPay has an answer to work with.
                callback?.onOrderCreated()
            }

            override fun onError(e: Exception?, cacheKey: Any?) {
                // Reported with an empty order id, since no order answer exists.
                val errMsg = e?.message
                // An error without a message (a non-2xx answer) is a server error.
                reportError(
                    5,
                    if (TextUtils.isEmpty(errMsg)) "WebOdrImpl: server error, try it later." else errMsg,
                    ""
                )
            }
        }
        // Debug builds use the test host, and both hosts use the same order route.
        val request = LoadRequest<WebOdrResponse>()
        if (TranService.getInstance().isDebug()) {
            request.host = BaseRequest.TEST_URL
            request.path = BaseRequest.ORDER_ROUTE
        } else {
            request.host = BaseRequest.URL
            request.path = BaseRequest.ORDER_ROUTE
        }
        request.uid = tranOdr.uid
        request.callback = listener
        // A TreeMap keeps the parameters sorted by key as OdrParamsBuilder fills them from the
        // order, the callback and the webpay type.
        val params = TreeMap<String, String>()
        OdrParamsBuilder.buildParams(tranOdr, callback, "webpay", params)
        request.params = params
        // Runs the request with the WebOdrResponse type for the order route, and its result
        // reaches listener.
        TranDispatcher(activity, request, BaseRequest.ORDER_ROUTE, WebOdrResponse::class.java).execute()
    }

    /**
     * Web transactions take no card payment, so this is reported as error 6 with the current order
     * id, if there is one.
     */
    override fun payWithCard(cardCallback: TranOpCallback.CardCallback?) {
        reportError(6,
            "WebOdrImpl the WebTran not support card",
            response?.odrId)
    }

    /**
     * Task options are rejected the same way, with error 6 and the current order id.
     */
    override fun payWithTaskInfo(optionCallback: TranOpCallback.TaskCallback?) {
        reportError(6,
            "WebOdrImpl the WebTran not support option",
            response?.odrId)
    }

    /**
     * If the service is missing, this returns before any event is reported. Otherwise each failure
     * branch notifies both the service callback and webCallback.
     */
    override fun openWebPay(webCallback: TranOpCallback.WebCallback?) {
        val tranServiceImpl = service
        if (tranServiceImpl == null) {
            reportError(
                6,
                "WebOdrImpl: the tranServiceImpl is null",
                response?.odrId
            )
            return
        }
        val orderResponse = tranServiceImpl.response
        // The checks run in order (answer, then activity, then jump url), and the first one that
        // fails decides the error.
        if (orderResponse == null) {
            tranServiceImpl.callback?.onFailure(TranError(6, "WebServiceImpl: err orderResponse is null"), "")
            webCallback?.onFailure("WebServiceImpl: err orderResponse is null")
        } else if (tranServiceImpl.activity == null) {
            val odrId = orderResponse.odrId
            tranServiceImpl.callback?.onFailure(TranError(6, "WebServiceImpl: err mActivity is null."), odrId)
            webCallback?.onFailure("WebServiceImpl: err mActivity is null.")
        } else if (!TextUtils.isEmpty(orderResponse.jumpUrl)) {
            // Success here only means the page was opened; the payment result arrives later
            // through onActivityResult.
            WebActivity.start(tranServiceImpl.activity, tranServiceImpl.tranOdr, tranServiceImpl.response?.jumpUrl, 10005)
            webCallback?.onSuccess()
        } else {
            val odrId = tranServiceImpl.response?.odrId
            tranServiceImpl.callback?.onFailure(TranError(6, "WebServiceImpl: err jump url is empty."), odrId)
            webCallback?.onFailure("WebServiceImpl: err jump url is empty.")
        }
        // The event uses this object's fields rather than the service's, and it is reported
        // whichever branch above ran.
        if (tranOdr == null || response == null) {
            return
        }
        // report the order transaction event
        val activity = this.activity
        // These assertions rely on the null check just above.
        val odr = tranOdr!!
        val odrResponse = response!!
        val payOption = PayReport.PayOption.fromOption(webCallback)
        var typeName = ""
        val name: String
        val code: String
        val level: String
        // Without a recognised option, the name, code and level are sent as empty strings and the
        // type name stays empty.
        if (payOption == null) {
            name = ""
            code = ""
            level = ""
        } else {
            typeName = payOption.typeName
            name = payOption.name
            code = payOption.code
            level = payOption.level.toString()
        }
        var option: TranOption? = null
        val channel: String?
        if (webCallback == null) {
            channel = null
        } else {
            option = webCallback.option
            channel = webCallback.code
        }
        // Sends key/value pairs after the event name and uid; the amount, phone and callback url
        // come straight from the order.
        EventTracker.getInstance().report(
            activity, "pay_order_transaction", odr.uid,
            ParamKeys.MID_KEY, odr.mid,
            "m_order_id", odr.getmOdrId(),
            "order_id", odrResponse.odrId,
            "uid", odr.uid,
            "amount", odr.tranAmt,
            "unit", odr.unit,
            "phone", odr.phoneNumber,
            "callback_url", odr.callbackUrl,
            "pay_channel", odr.getTranType(option, channel),
            "p_mid_group", odr.getPMidGroup(option, channel),
            "channel_id", odr.channelId,
            ParamKeys.ODR_NAME_KEY, odr.odrName,
            ParamKeys.CONST_PARAM_KEY, ParamKeys.CONST_PARAM_VALUE,
            "pay_type_name", typeName,
            "pay_order_name", name,
            "pay_order_code", code,
            "pay_order_level", level
        )
    }

    /*
    *  如果检测返回数据不正确，会自动去操作回调，并且不再继续往下操作。
    *  必须每次先检测完毕。
     */
    fun checkResponse(response: WebOdrResponse?): Boolean {
        // Returns true after reporting the first failed check and false only when all pass. Code 5
        // means a missing or failed answer, 8 an order error with a message, and 6 a mismatch with
        // the placed order.
        if(response== null) {
            reportError(
                5, "WebOdrImpl: server error, try it later.",
                ""
            )
        }
        else if (!response.isSuc) {
            val err = response.msg
            // An order error without a message falls through to the generic server error.
            if (response.isOdrError && !TextUtils.isEmpty(err)) {
                reportError(
                    8,
                    err, ""
                )
            } else if (!TextUtils.isEmpty(err)) {
                reportError(
                    5,
                    err,
                    ""
                )
            }
            else {
                reportError(
                    5, "WebOdrImpl: server error, try it later.",
                    ""
                )
            }
        }
        else if(tranOdr == null) {
            reportError(
                6, "WebOdrImpl: the tranOdr obj is empty.",
                ""
            )
        }
        else if(TextUtils.isEmpty(tranOdr!!.uid) || TextUtils.isEmpty(response.uid)) {
            // Both uid values must be non-empty, so two empty ids cannot pass the equality check
            // below.
            reportError(
                6, "WebOdrImpl: the tranOdr's uid is empty.",
                ""
            )
        }
        else if(!tranOdr?.uid.equals(
                response.uid,
                false)) {
            // From here on the answer's order id is known and goes into each report, and every
            // comparison is case-sensitive.
            reportError(
                6, "WebOdrImpl: the uid is not correct.",
                response.odrId
            )
        }
        else if(!tranOdr?.mid.equals(
                response.mid, false)) {
            reportError(
                6, "WebOdrImpl: the mid is not correct.",
                response.odrId
            )
        }
        else if(!tranOdr?.tranAmt.equals(
                response.tranAmt, false)) {
            // Amounts are compared as text, so 10 and 10.00 count as a mismatch.
            reportError(
                6, "WebOdrImpl: the tranAmt is not correct.",
                response.odrId
            )
        }
        else if(!tranOdr?.getmOdrId().equals(
                response.mOdrId, false)) {
            reportError(
                6, "WebOdrImpl: the m_order_id is not correct.",
                response.odrId
            )
        }
        else {
            // Reached only when every field matches the placed order.
            return false
        }
        return true
    }
}
