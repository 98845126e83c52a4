package netbank;

import app.transaction.TranListener;

import com.sylevik.share.xasd.pxfq.yap.mvp.nb.NBActivity;

/**
 * A bank's payment started: the list closes; it failed: the list stays for another try.
 */
public class NBTaskCallback extends TranListener {
    public final NBPresenterImpl presenter;

    public NBTaskCallback(NBPresenterImpl presenter) {
        this.presenter = presenter;
    }

    /**
     * Both callbacks do nothing without a view. The cast needs the view to be an NBActivity.
     */
    @Override
    public void onStart() {
        if (presenter.view != null) {
            ((NBActivity) presenter.view).finish();
        }
    }

    @Override
    public void onFailed() {
        if (presenter.view != null) {
            ((NBActivity) presenter.view).onRetry();
        }
    }
}
