/*
 * Handles the result of a melrivo list request for its presenter. A non-empty response replaces
 * the presenter's channel list and rebuilds the adapter, then starts code 1, the cache-save code
 * in MelrivoPresenter.onTaskStarted. A null or empty response, or an error, is logged and starts
 * code 2, the code that loads the cached list.
 */
package app.melrivo;

import com.sylevik.share.xasd.pxfq.yap.network.response.MelrivoListResponse;

import util.Log2;

import app.net.ResultCallback;

/**
 * melrivo 列表回调
 */
public class MelrivoListCallback implements ResultCallback {

    public final MelrivoPresenter presenter;

    public MelrivoListCallback(MelrivoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object object, Object arg, boolean cache) {
        MelrivoListResponse response = (MelrivoListResponse) object;
        // An empty list is treated like a failure, so the screen can fall back to the cached copy.
        if (response == null || response.getAllList() == null || response.getAllList().size() == 0) {
            Log2.error(presenter.logger, "melrivo list null");
            presenter.startTask(2, true);
            return;
        }
        
        presenter.melrivo = response.getAllList();
        presenter.refreshAdapter();
        presenter.startTask(1, false);
    }

    @Override
    public void onError(Exception exception, Object arg) {
        Log2.error(presenter.logger, "onResponseFailure :" + (exception != null ? exception.getMessage() : "null"));
        presenter.startTask(2, true);
    }

}
