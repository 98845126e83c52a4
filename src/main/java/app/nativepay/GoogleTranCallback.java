/*
 * Launch callback whose onDone only logs a warning under the presenter's log tag. The presenter
 * argument is ignored.
 */
package app.nativepay;

import util.Log2;
import app.pay.report.LaunchCallback;

public class GoogleTranCallback implements LaunchCallback {
    public GoogleTranCallback(NativePresenter ignored) {
    }

    @Override
    public void onDone() {
        Log2.warn(NativePresenter.LOG, "Google Tran is not ready");
    }
}
