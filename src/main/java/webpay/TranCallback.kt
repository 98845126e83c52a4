package webpay

import app.pay.report.JsonUtils
import com.sylevik.share.xasd.pxfq.yap.model.TranError
import com.sylevik.share.xasd.pxfq.yap.network.response.SendTranParamResponse
import k5.ResultCallback
import l5.Log2

class TranCallback(val service: WebServiceImpl) : ResultCallback {
    override fun onSuccess(result: Any?, regCode: Any?, isVip: Boolean) {
        val response = result as SendTranParamResponse?
        service.callback?.let {
            if (response == null) {
                it.onFailure(service.response?.odrId)
                return
            }
            Log2.d(WebServiceImpl.logTag, JsonUtils.toJson(response))
            val tranStatus = response.tranStatus
            // Status 2 counts as success and 3 as a failed transaction; any other status is
            // reported as a plain failure.
            if (tranStatus == 2) {
                it.onSuccess(service.response?.odrId)
                return
            }
            if (tranStatus == 3) {
                it.onError(TranError(4, "tran failure."), service.response?.odrId)
                return
            }
            it.onFailure(service.response?.odrId)
        }
    }

    /**
     * A request error is reported as failure, not error, with the order id.
     */
    override fun onFailure(e: Exception?, regCode: Any?) {
        service.callback?.let { it.onFailure(service.response?.odrId) }
    }

}
