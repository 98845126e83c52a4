/*
 * Turns the order status answer into the final result on the service's TranCallback, using the
 * order id from the service's response. Nothing happens when that callback is null.
 */
package app.mtp

import com.sylevik.share.xasd.pxfq.yap.model.TranError
import com.sylevik.share.xasd.pxfq.yap.network.response.SendTranParamResponse
import app.pay.report.JsonUtils
import app.transaction.TranCallback
import app.net.ResultCallback
import util.Log2

class MtpOdrListener(val owner: MtpNoSdkPayService) : ResultCallback<SendTranParamResponse> {

    override fun onSuccess(resp: SendTranParamResponse?, cacheKey: Any?, isFromCache: Boolean) {
        val listener: TranCallback? = owner.callback
        if (listener != null) {
            val odrRespId = owner.odrResponse?.odrId
            if (resp != null) {
                Log2.d(MtpNoSdkTranImpl.LOG, JsonUtils.toJson(resp))
                // Status 2 reports success and status 3 reports failure with code 4. Any other
                // status, a null answer or a request error reports cancel.
                when (resp.tranStatus) {
                    2 -> {
                        listener.onSuccess(odrRespId)
                    }
                    3 -> {
                        listener.onFailure(TranError(4, "tran failure."), odrRespId)
                    }
                    else -> {
                        listener.onCancel(odrRespId)
                    }
                }
            } else { // 没获取到结果，当作取消？
                listener.onCancel(odrRespId)
            }
        }
    }

    override fun onError(e: Exception?, cacheKey: Any?) {
        val listener: TranCallback? = owner.callback
        if (listener != null) { // 失败
            val odrRespId = owner.odrResponse?.odrId
            // 没获取到结果，当作取消？
            listener.onCancel(odrRespId)
        }
    }

}
