/*
 * Turns the server's answer to the status query into a final result for the service's listener.
 * Status 2 succeeds, status 3 fails with code 4 and a fixed message, and a null response, any
 * other status or a request error all count as cancelled. Every outcome carries the service's
 * current odrId, and nothing is reported when the service has no listener.
 */
package pay.ipu

import com.sylevik.share.xasd.pxfq.yap.model.TranError
import com.sylevik.share.xasd.pxfq.yap.network.response.SendTranParamResponse
import app.net.ResultCallback
import util.Log2
import app.pay.report.JsonUtils

class SendTranCallback(private val service: IpuServiceImpl) : ResultCallback<SendTranParamResponse> {
    override fun onSuccess(response: SendTranParamResponse?, cacheKey: Any?, isFromCache: Boolean) {
        service.callback?.let { listener ->
            if (response == null) {
                listener.onCancel(service.odrResponse?.odrId)
            } else {
                Log2.debug(IpuServiceImpl.logger, JsonUtils.toJson(response))
                when (response.tranStatus) {
                    2 -> {
                        listener.onSuccess(service.odrResponse?.odrId)
                    }
                    3 -> {
                        val error = TranError(4, "tran failure.")
                        listener.onFailure(error, service.odrResponse?.odrId)
                    }
                    else -> {
                        listener.onCancel(service.odrResponse?.odrId)
                    }
                }
            }
        }
    }

    override fun onError(e: Exception?, cacheKey: Any?) {
        service.callback?.onCancel(service.odrResponse?.odrId)
    }
}
