package appres;

import com.sylevik.share.xasd.pxfq.yap.model.TranError;

/**
 * The result of one checkout, as the game and the pay screens receive it. TranService.onActivityResult
 * maps each result code a screen sets to one of these methods.
 */
public interface TranCallback {

    /** Result 10002. */
    void onSuccess(String orderId);

    /** Result 10001, with the screen's error code and message. */
    void onError(String orderId, TranError error);

    /** Result 10004, with the screen's message. */
    void onTranPending(String orderId, String msg);

    /** Result 10005. */
    void onBackPressedCancel(String orderId);

    /** The screen was closed without a result. */
    void onTranCancel(String orderId);
}
