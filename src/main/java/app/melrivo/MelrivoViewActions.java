/*
 * Reacts to transaction events for the melrivo screen. On start it closes the MelrivoActivity, and
 * on failure it asks the activity, as a BaseListActivity, to retry. Both do nothing when the
 * presenter has no view.
 */
package app.melrivo;

import app.transaction.TranListener;

import com.sylevik.share.xasd.pxfq.yap.mvp.melrivo.MelrivoActivity;

import app.base.BaseListActivity;

public class MelrivoViewActions extends TranListener {

    public final MelrivoPresenter presenter;

    public MelrivoViewActions(MelrivoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {
        if (presenter.view != null) {
            ((MelrivoActivity) presenter.view).finish();
        }
    }

    @Override
    public void onFailed() {
        if (presenter.view != null) {
            ((BaseListActivity) presenter.view).onRetry();
        }
    }
}
