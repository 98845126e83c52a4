package app.nativepay;

import common.Log2;
import report.ReadyCallback;

public class GoogleTranCallback implements ReadyCallback {
    /**
     * The presenter argument is not stored; only the not-ready case is logged.
     */
    public GoogleTranCallback(NativePresenter ignored) {
    }

    @Override
    public void onNotReady() {
        Log2.warn(NativePresenter.LOG, "Google Tran is not ready");
    }
}
