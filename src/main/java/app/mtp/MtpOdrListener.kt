package app.mtp

import com.sylevik.share.xasd.pxfq.yap.model.TranError
import com.sylevik.share.xasd.pxfq.yap.network.response.SendTranParamResponse
import app.pay.report.JsonUtils
import app.transaction.TranCallback
import app.transaction.TranResult
import net.ResultCallback
import log.Log2

class MtpOdrListener(val owner: MtpNoSdkServiceImpl) : ResultCallback {

    override fun onResult(result1: Any?, result2: Any?, time: Boolean) {
        // result1 must be a SendTranParamResponse or null; any other type throws.
        val resp: SendTranParamResponse? = result1 as SendTranParamResponse?
        val listener: TranCallback? = owner.callback
        if (listener != null) {
            val odrRespId = owner.odrResponse?.odrId
            if (resp != null) {
                Log2.d(MtpNoSdkServiceImpl.LOG, JsonUtils.toJson(resp))
                // Status 2 means paid, 3 means failed; every other status, or no response, is
                // reported as a cancel.
                when (resp.tranStatus) {
                    2 -> {
                        (listener as TranResult.ResultListener).onSuccess(odrRespId)
                    }
                    3 -> {
                        (listener as TranResult.ResultListener).onFail(TranError(4, "tran failure."), odrRespId)
                    }
                    else -> {
                        (listener as TranResult.ResultListener).onCancel(odrRespId)
                    }
                }
            } else { // 没获取到结果，当作取消？
                (listener as TranResult.ResultListener).onCancel(odrRespId)
            }
        }
    }

    /**
     * A failed status query is reported as a cancel, not a failure.
     */
    override fun onError(e: Exception?, data: Any?) {
        val listener: TranCallback? = owner.callback
        if (listener != null) { // 失败
            val odrRespId = owner.odrResponse?.odrId
            // 没获取到结果，当作取消？
            (listener as TranResult.ResultListener).onCancel(odrRespId)
        }
    }

}
