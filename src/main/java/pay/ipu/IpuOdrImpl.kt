/*
 * Creates a payment order on the server for the IPU transaction type, checks the answer against
 * the local order, and only then builds an IpuServiceImpl holding both so that payByUpi can launch
 * the payment. The fields service, odrResponse and tranOdr are shared across calls. startTran must
 * have fired onOrderCreated before payByUpi is called, or payByUpi reports code 6 and does
 * nothing. After the payment screen returns, onActivityResult asks the server for the order's
 * status and hands the answer to SendTranCallback, which reports the final result to the service's
 * listener.
 */
package pay.ipu

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import app.tran.request.TranRequester
import com.renvero.ipu.network.IPUOdrResponse
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr
import appres.TranService
import app.net.BaseRequest
import app.net.LoadRequest
import app.net.ResultCallback
import app.order.TranDispatcher
import java.util.TreeMap
import app.pay.handler.BaseTranOdrImpl
import app.pay.handler.TranOpCallback
import analytics.EventTracker
import app.transaction.TranCallback
import app.transaction.TranHolder
import app.pay.report.OdrParamsBuilder
import app.pay.report.PayReport

class IpuOdrImpl(activity: Activity?, listener: TranCallback?) : BaseTranOdrImpl(activity, listener) {

    /**
     * Created on the first valid order response and reused for later orders; payByUpi and
     * onActivityResult do nothing useful until it is set.
     */
    var service: IpuServiceImpl? = null
    /**
     * Overwritten on every success callback, even with a null or rejected response, so later error
     * reports take odrId from the most recent answer.
     */
    var odrResponse: IPUOdrResponse? = null
    var tranOdr: TranOdr? = null

    override fun startTran(tranOdr: TranOdr?, callback: TranOpCallback?) {
        // Stored before the null check, so a null order clears the previous one and the method
        // then returns without a request or any report.
        this.tranOdr = tranOdr
        if (tranOdr == null) {
            return
        }
        // The type is set on the order before the request parameters are built from it below.
        tranOdr.setTranType(TranOdr.TRAN_TYPE.IPU)
        val resultCallback = object : ResultCallback<IPUOdrResponse> {
            override fun onSuccess(response: IPUOdrResponse?, cacheKey: Any?, isFromCache: Boolean) {
                odrResponse = response
                // Stays true unless the response passes every check; only then is the service
                // prepared and onOrderCreated fired.
                var error = true
                if (response == null) {
                    reportError(5, "IPUOdrImpl: server error, try it later.", "")
                } else {
                    if (!response.isSuc) {
                        var msg = response.msg
                        // A failed response picks its code by content: an order error with a
                        // message gives 8, any other message gives 5, and an empty message is
                        // replaced by a generic text, also with 5.
                        if (response.isOdrError && !msg.isNullOrEmpty()) {
                            reportError(8, msg, "")
                        } else if (!msg.isNullOrEmpty()) {
                            reportError(5, msg, "")
                        } else {
                            msg = "IPUOdrImpl: server error, try it later."
                            reportError(5, msg, "")
                        }
                    } else {
                        // A successful response must echo the same mOdrId and tranAmt as the order
                        // that was sent. Either mismatch reports 6 with the server's odrId, so a
                        // sent amount of 100 answered with 90 stops here even though isSuc is
                        // true.
                        if (response.mOdrId != this@IpuOdrImpl.tranOdr?.getmOdrId()) {
                            reportError(6, "IPUOdrImpl: the mOdrId not same in response and tranOdr.", response.odrId)
                        } else if (response.tranAmt != this@IpuOdrImpl.tranOdr?.tranAmt) {
                            reportError(6, "IPUOdrImpl: the tranAmt not sanme in response and tranOdr.", response.odrId)
                        } else {
                            error = false
                        }
                    }
                }

                if (!error) {
                    // The service and its TranHolder are built once; a later order reuses them and
                    // only the response and order below are replaced.
                    if (service == null) {
                        //用以返回支付结果
                        val tranHolder = TranHolder()
                        tranHolder.callback = this@IpuOdrImpl.callback
                        service = IpuServiceImpl()
                        service!!.init(activity, tranHolder)
                    }

                    if (service == null) {
                        reportError(6, "IPUOdrImpl: the tranServiceImpl obj is null.", odrResponse?.odrId)
                        return
                    }

                    // Reads the field, not the startTran parameter, so it sees whatever order the
                    // last startTran stored.
                    val tranOdr = this@IpuOdrImpl.tranOdr ?: run {
                        reportError(6, "IPUOdrImpl: the tranOder obj is null", odrResponse?.odrId)
                        return
                    }

                    // Both must be set before payByUpi, because jumpToPay fails when odrResponse
                    // is null.
                    service!!.odrResponse = odrResponse
                    service!!.tranOdr = tranOdr
                    callback?.onOrderCreated()
                }
            }

            // An error without a message (a non-2xx answer) is a server error.
            override fun onError(e: Exception?, cacheKey: Any?) {
                reportError(5, if (TextUtils.isEmpty(e?.message)) "IPUOdrImpl: server error, try it later." else e?.message, "")
            }
        }
        TranDispatcher(activity, LoadRequest<IPUOdrResponse>()
            .also {
                // Debug mode switches only the host; the route is the same in both branches.
                if (TranService.getInstance().isDebug()) {
                    it.host = BaseRequest.TEST_URL
                    it.path = BaseRequest.ORDER_ROUTE
                } else {
                    it.host = BaseRequest.URL
                    it.path = BaseRequest.ORDER_ROUTE
                }

                it.uid = tranOdr.uid
                it.callback = resultCallback
            }
            .also {
                // A TreeMap keeps the parameters sorted by key, whatever order the builder adds
                // them in.
                val params = TreeMap<String, String>()
                OdrParamsBuilder.buildParams(tranOdr, callback, TranOdr.TRAN_TYPE.IPU, params)
                it.params = params
            }, BaseRequest.ORDER_ROUTE, IPUOdrResponse::class.java).execute()
    }

    override fun payByUpi(callback: TranOpCallback.UpiCallback?) {
        // With no service, meaning no order has passed the checks yet, nothing is launched or
        // tracked.
        if (service == null) {
            reportError(6, "IPUOdrImpl: the IPUServiceImpl is null", odrResponse?.odrId)
            return
        }
        service?.jumpToPay(callback)
        // The analytics event is sent after jumpToPay returns, whether it opened the app, opened
        // the web page or reported a failure, provided both the order and the response exist.
        val odr = tranOdr
        val response = odrResponse
        if (odr != null && response != null) {
            val payEntry = PayReport.PayOption.fromOption(callback)
            var typeName = ""
            var name = ""
            var code = ""
            var level = ""
            // An unknown payment option leaves the four pay_order fields as empty strings.
            if (payEntry != null) {
                typeName = payEntry.typeName
                name = payEntry.name
                code = payEntry.code
                level = payEntry.level.toString()
            }
            EventTracker.getInstance().report(
                activity, "pay_order_transaction", odr.uid,
                "game_pay_mid", odr.mid, "m_order_id", odr.getmOdrId(), "order_id", response.odrId,
                "uid", odr.uid, "amount", odr.tranAmt, "unit", odr.unit, "phone",
                odr.phoneNumber, "callback_url", odr.callbackUrl, "pay_channel", odr.getTranType(
                    callback?.option,
                    callback?.code
                ),
                "p_mid_group", odr.getPMidGroup(callback?.option, callback?.code),
                "channel_id", odr.channelId, "order_name", odr.odrName,
                "pay_sdk_anm", "pay_sdk", "pay_type_name", typeName,
                "pay_order_name", name, "pay_order_code", code, "pay_order_level", level
            )
        }
    }

    /**
     * Web, card and task payments are refused with code 6 for this type; only payByUpi starts a
     * payment.
     */
    override fun openWebPay(callback: TranOpCallback.WebCallback?) {
        reportError(6, "ipu not support simple", odrResponse?.odrId)
    }

    override fun payWithCard(callback: TranOpCallback.CardCallback?) {
        reportError(6, "ipu not support card", odrResponse?.odrId)
    }

    override fun payWithTaskInfo(callback: TranOpCallback.TaskCallback?) {
        reportError(6, "ipu not support option", odrResponse?.odrId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Asks the server for the status of the service's order and lets SendTranCallback route
        // the answer to the service's listener. Nothing is sent when the service holds no order
        // response or its activity is null.
        service?.let {
            if (it.odrResponse != null) {
                val activity = it.activity
                if (activity != null) {
                    val odrId = it.odrResponse?.odrId
                    TranRequester.create(
                        activity, it.odrResponse?.mid, it.odrResponse?.odrId,
                        odrId, TranOdr.TRAN_TYPE.IPU, LinkedHashMap<String, String>(),
                        it.odrResponse?.uid, SendTranCallback(it)
                    ).execute()
                }
            }
        }
    }

    override fun release() {
        // Clears this handler's activity and lets the service release its own state.
        activity = null
        service?.release()
    }
}
