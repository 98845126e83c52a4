package pay.ipu

import com.sylevik.share.xasd.pxfq.yap.model.TranError
import com.sylevik.share.xasd.pxfq.yap.network.response.SendTranParamResponse
import http.ResultCallback
import log.Log2
import app.pay.report.JsonUtils

/**
 * Maps the server's status answer to exactly one listener call. With no listener, nothing is
 * reported.
 */
class SendTranCallback(private val service: IpuServiceImpl) : ResultCallback {
    override fun onResult(data: Any?, extra: Any?, flag: Boolean) {
        val response = data as SendTranParamResponse?
        val listener = service.listener
        listener?.let { listen ->
            if (response == null) {
                listen.onUnknown(service.odrResponse?.odrId)
            } else {
                Log2.debug(IpuServiceImpl.logger, JsonUtils.toJson(response))
                // Status 2 means success and 3 means failure. Any other value, a null reply or a
                // request error is reported as unknown, so the caller may check again.
                when (response.tranStatus) {
                    2 -> {
                        listen.onSuccess(service.odrResponse?.odrId)
                    }
                    3 -> {
                        val error = TranError(4, "tran failure.")
                        listen.onError(error, service.odrResponse?.odrId)
                    }
                    else -> {
                        listen.onUnknown(service.odrResponse?.odrId)
                    }
                }
            }
        }
    }

    override fun onError(e: Exception?, extra: Any?) {
        service.listener?.onUnknown(service.odrResponse?.odrId)
    }
}
