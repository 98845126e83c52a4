package app.transaction;

import com.sylevik.share.xasd.pxfq.yap.model.TranError;

/**
 * The result of one payment as a handler reports it to the order session (TranOrderHandler).
 */
public interface TranCallback {

    void onSuccess(String orderId);

    /**
     * The session receives the same error object; TranError lists what its codes mean.
     */
    void onFailure(TranError error, String orderId);

    /** The status is not final (pending or unknown). */
    void onCancel(String orderId);
}
