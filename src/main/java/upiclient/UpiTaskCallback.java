package upiclient;

import app.transaction.TranListener;

import com.sylevik.share.xasd.pxfq.yap.mvp.upi.UpiClientActivity;

/**
 * The UPI app was started: the list closes; it failed: the list stays for another try.
 */
public class UpiTaskCallback extends TranListener {
    public final UpiPresenterImpl presenter;

    public UpiTaskCallback(UpiPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {
        // Both callbacks do nothing without a view. The cast needs the view to be an
        // UpiClientActivity.
        if (presenter.view != null) {
            ((UpiClientActivity) presenter.view).finish();
        }
    }

    @Override
    public void onFailed() {
        if (presenter.view != null) {
            ((UpiClientActivity) presenter.view).onRetry();
        }
    }
}
