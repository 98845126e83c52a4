/*
 * Turns the reply to the status query sent from onActivityResult into the final outcome on the
 * service object's TranCallback. Status 2 means success, status 3 means failure with code 4, and
 * any other status, a null reply or a request error counts as cancel. Every outcome carries the
 * order id from impl.response, and nothing happens when the callback is null.
 */
package fenvinia;

import com.sylevik.share.xasd.pxfq.yap.model.TranError;
import com.sylevik.share.xasd.pxfq.yap.network.response.SendTranParamResponse;

import app.pay.report.JsonUtils;

import app.net.ResultCallback;

import util.Log2;

public class SendTranParamCallback implements ResultCallback<SendTranParamResponse> {
    /**
     * Its response must be set, since every outcome reads the order id from it; onActivityResult
     * only builds this callback when it is.
     */
    public final FenviNiaServiceImpl impl;

    public SendTranParamCallback(FenviNiaServiceImpl impl) {
        this.impl = impl;
    }


    @Override
    public void onSuccess(SendTranParamResponse sendTranParamResponse, Object cacheKey, boolean isFromCache) {
        if (impl.callback != null) {
            if (sendTranParamResponse != null) {
                Log2.d(FenviNiaServiceImpl.logger, JsonUtils.toJson(sendTranParamResponse));
                if (sendTranParamResponse.getTranStatus() == 2) {
                    impl.callback.onSuccess(impl.response.getOdrId());
                } else if (sendTranParamResponse.getTranStatus() == 3) {
                    TranError error = new TranError(4, "payment failure.");
                    impl.callback.onFailure(error, impl.response.getOdrId());
                } else {
                    impl.callback.onCancel(impl.response.getOdrId());
                }
            } else {
                impl.callback.onCancel(impl.response.getOdrId());
            }
        }
    }

    @Override
    public void onError(Exception e, Object cacheKey) {
        if (impl.callback != null) {
            impl.callback.onCancel(impl.response.getOdrId());
        }
    }
}
