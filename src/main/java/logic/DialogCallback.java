/*
 * Finishes a checkout's pay-config request. Each outcome first dismisses the loading dialog, then
 * reports to PayReport, and then notifies the listener held by the TranOptionLogic. A successful
 * response is also stored in TranOptionLogic's shared config map under the order's key before the
 * listener sees it.
 */
package logic;

import android.app.Activity;

import app.dialog.LoadingHelper;
import app.net.ResultCallback;
import app.pay.report.JsonUtils;
import app.pay.report.PayReport;

import com.sylevik.share.xasd.pxfq.yap.network.response.ConfigResponse;

/**
 * The answer to a checkout's pay-config request: closes the loading dialog, reports the outcome and
 * hands the config (or the error) to the checkout's listener.
 */
public class DialogCallback implements ResultCallback<ConfigResponse> {

    public final TranOptionLogic logic;
    public final LoadingHelper loadingHelper;
    public final Activity activity;

    public DialogCallback(TranOptionLogic logic, LoadingHelper loadingHelper, Activity activity) {
        this.logic = logic;
        this.loadingHelper = loadingHelper;
        this.activity = activity;
    }

    @Override
    public void onSuccess(ConfigResponse response, Object request, boolean cache) {
        loadingHelper.dismiss();
        // A null response, or one whose isSuc is false, counts as a failure, and only a successful
        // config is cached and passed to onConfig.
        if (response != null && response.isSuc()) {
            PayReport.reportConfigSuccess(activity, logic.tranOdr, JsonUtils.toJson(response));
            // Saved before onConfig is called, so a later loadConfig for the same mid, country and
            // channel id finds it.
            TranOptionLogic.saveConfig(logic.tranOdr, response);
            logic.callback.onConfig(response);
        } else {
            PayReport.reportConfigFail(activity, logic.tranOdr, response == null ? "null" : response.getMsg());
            logic.callback.onError("get pay config fail");
        }
    }

    @Override
    public void onError(Exception e, Object request) {
        loadingHelper.dismiss();
        // A null exception reports a null message, unlike the "null" text sent above for a null
        // response.
        PayReport.reportConfigFail(activity, logic.tranOdr, e == null ? null : e.getMessage());
        logic.callback.onError("get pay config fail");
    }
}
