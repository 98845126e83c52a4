package webpay

import app.pay.report.JsonUtils
import com.sylevik.share.xasd.pxfq.yap.model.TranError
import com.sylevik.share.xasd.pxfq.yap.network.response.SendTranParamResponse
import app.net.ResultCallback
import util.Log2

class TranCallback(val service: WebServiceImpl) : ResultCallback<SendTranParamResponse> {
    override fun onSuccess(response: SendTranParamResponse?, cacheKey: Any?, isFromCache: Boolean) {
        service.callback?.let {
            if (response == null) {
                it.onCancel(service.response?.odrId)
                return
            }
            Log2.d(WebServiceImpl.logTag, JsonUtils.toJson(response))
            val tranStatus = response.tranStatus
            // Status 2 counts as success and 3 as a failed transaction; any other status is
            // reported as a cancel (status unknown).
            if (tranStatus == 2) {
                it.onSuccess(service.response?.odrId)
                return
            }
            if (tranStatus == 3) {
                it.onFailure(TranError(4, "tran failure."), service.response?.odrId)
                return
            }
            it.onCancel(service.response?.odrId)
        }
    }

    /**
     * A request error is reported as a cancel, not an error, with the order id.
     */
    override fun onError(e: Exception?, cacheKey: Any?) {
        service.callback?.let { it.onCancel(service.response?.odrId) }
    }

}
