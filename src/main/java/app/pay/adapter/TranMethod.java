package app.pay.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.pay.handler.BaseTranOdrImpl;
import app.pay.report.LaunchCallback;
import app.transaction.TranCallback;

import com.sylevik.share.xasd.pxfq.yap.model.TranOption;

/**
 * One tran type of an adapter: which options it takes and the handler that pays an order with it.
 */
public interface TranMethod {

    void initialize(Application application);

    String getTranType();

    /** The lazy-load group of the type's bank list, or null. */
    String getPlatformTag();

    /** True when the type pays without the pay config and screen choice (a direct tran). */
    boolean supportsCardTran();

    boolean isEnabled();

    boolean isSupportedOption(TranOption option);

    boolean isOptionAvailable(TranOption option, String tag);

    /**
     * The installed apps that can pay with this type. CardUtils.getInstalledApps treats null as
     * none.
     */
    String[] getUpiAppPackages(Context context);

    /**
     * tag carries the option's code (see CardUtils.loadGoogleState). callback.onDone must be
     * called when the check ends.
     */
    void launchTran(Context context, TranOption option, String tag, LaunchCallback callback);

    /**
     * A fresh handler per order.
     */
    BaseTranOdrImpl createImpl(Activity activity, TranCallback callback);
}
