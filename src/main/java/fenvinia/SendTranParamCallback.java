package fenvinia;

import com.sylevik.share.xasd.pxfq.yap.model.TranError;
import com.sylevik.share.xasd.pxfq.yap.network.response.SendTranParamResponse;

import app.pay.report.JsonUtils;

import k5.ResultCallback;

import l5.Log2;

import app.transaction.TranResultListener;

/**
 * Converts the result of the status query into one call on the transaction callback, using the
 * order id of the service's current response.
 */
public class SendTranParamCallback implements ResultCallback {
    public final FenviNiaServiceImpl impl;

    public SendTranParamCallback(FenviNiaServiceImpl impl) {
        this.impl = impl;
    }


    @Override
    public void onResult(Object obj, Object cacheKey, boolean isFromCache) {
        SendTranParamResponse sendTranParamResponse = (SendTranParamResponse) obj;
        if (impl.tranCallback != null) {
            if (sendTranParamResponse != null) {
                Log2.d(FenviNiaServiceImpl.logger, JsonUtils.toJson(sendTranParamResponse));
                // Status 2 means success and 3 means failure; any other status is treated as
                // pending.
                if (sendTranParamResponse.getTranStatus() == 2) {
                    ((TranResultListener) impl.tranCallback).onSuccess(impl.response.getOdrId());
                } else if (sendTranParamResponse.getTranStatus() == 3) {
                    TranError error = new TranError(4, "payment failure.");
                    ((TranResultListener) impl.tranCallback).onFailure(error, impl.response.getOdrId());
                } else {
                    ((TranResultListener) impl.tranCallback).onPending(impl.response.getOdrId());
                }
            } else {
                ((TranResultListener) impl.tranCallback).onPending(impl.response.getOdrId());
            }
        }
    }

    /**
     * A failed status query never reports failure; the transaction is left pending.
     */
    @Override
    public void onError(Exception e, Object cacheKey) {
        if (impl.tranCallback != null) {
            ((TranResultListener) impl.tranCallback).onPending(impl.response.getOdrId());
        }
    }
}
