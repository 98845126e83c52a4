/*
 * Loads the payment-option config for the bound order, from TranOptionLogic's cache or else
 * through a TranCheckout request. It filters the config into viewList by viewType and device
 * state, and pushes copies of the enabled rows into the fragment's adapter. After each rebuild it
 * starts a state check with GoogleTranCallback and a history lookup, whose HistoryLoadCallback
 * inserts rows at historyPriority. Clicks are routed by viewType either to a TranOpCallback task
 * or to a dedicated activity. load() reads the order that bindOrder set.
 */
package app.nativepay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.ComponentActivity;

import app.tran.request.TranCheckout;
import util.Log2;
import logic.TranOptionLogic;
import app.pay.report.HistoryUtil;
import app.pay.report.JsonUtils;
import app.pay.report.PayReport;
import app.pay.handler.TranOpCallback;
import app.transaction.TranListener;
import app.net.CardUtils;
import app.net.ResultCallback;

import appres.StringRes;
import appres.TranService;
import appres.TranSdk;

import com.sylevik.share.xasd.pxfq.yap.model.NativeListData;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.model.TranOption;
import com.sylevik.share.xasd.pxfq.yap.model.TranOptionInfo;
import com.sylevik.share.xasd.pxfq.yap.mvp.card.option.CardOptionActivity;
import com.sylevik.share.xasd.pxfq.yap.mvp.nb.NBActivity;
import com.sylevik.share.xasd.pxfq.yap.mvp.upi.UpiClientActivity;
import com.sylevik.share.xasd.pxfq.yap.mvp.melrivo.MelrivoActivity;
import com.sylevik.share.xasd.pxfq.yap.network.response.ConfigResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the list of payment options from config and dispatches clicks. View and activity are
 * cleared by destroy(), so every callback checks them for null.
 */
public class NativePresenter implements NativeListView {
    public static final Log2.LogTag LOG = new Log2.LogTag("NativeMain");
    public TranOdr order;
    /**
     * Taken from the activity at construction and kept after destroy(), so rebuildList can still
     * query installed packages.
     */
    public final Context appContext;
    public NativeView view;
    public ComponentActivity activity;
    /**
     * Raw config rows; rebuildList sorts this list in place by NativeListData's natural order.
     */
    public List<NativeListData> configList;
    /**
     * Filtered rows built by rebuildList; the adapter receives copies of these rows, not the rows
     * themselves.
     */
    public final List<NativeListData> viewList = new ArrayList<>();
    /**
     * -1 until rebuildList sees an enabled viewType 5 row with code "1009"; the state check starts
     * only when this is set.
     */
    public int googlePriority = -1;
    public boolean googleEnabled = false;
    /**
     * Priority and flag from the enabled viewType 0 row; HistoryLoadCallback uses historyPriority
     * to decide where the history rows go.
     */
    public int historyPriority = -1;
    public boolean historyEnabled = false;

    /**
     * activity must be non-null, because its application context is read here.
     */
    public NativePresenter(ComponentActivity activity, NativeView view) {
        this.activity = activity;
        this.view = view;
        appContext = this.activity.getApplicationContext();
    }

    @Override
    public void load() {
        if (view != null) {
            ((NativeFragment) view).showHostLoading();
        }
        ConfigResponse response = null;
        try {
            // Any exception from the cache read, including one from a null order, is printed and
            // treated as a missing config, so the code falls through to the server request.
            response = TranOptionLogic.loadConfig(order.getMid(), order.getCountry(), order.getChannelId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A config with two rows or fewer counts as unusable. For example, a cached list of 2 rows
        // still triggers a server fetch.
        if (response == null || response.getConfigList() == null || response.getConfigList().size() <= 2) {
            TranCheckout.Builder
                    .build(activity, order, TranService.getInstance().isDebug(), new ResultCallback() {
                        @Override
                        public void onSuccess(Object result, Object request, boolean cache) {
                            ConfigResponse response = (ConfigResponse) result;

                            // A server response is saved and used only if it passes the same
                            // more-than-two-rows test; otherwise configList keeps whatever it held
                            // before.
                            if (response != null && response.getConfigList() != null && response.getConfigList().size() > 2) {
                                TranOptionLogic.saveConfig(order, response);
                                PayReport.reportPayOrderHomeConfig(activity, order, "get config from server: " + JsonUtils.toJson(response));
                                configList = response.getConfigList();
                            }

                            // rebuildList runs whether or not the response was accepted, so the
                            // loading indicator shown at the start is hidden either way.
                            rebuildList();
                        }

                        @Override
                        public void onError(Exception e, Object requestData) {
                            // The list is rebuilt even on error, so the view is always refreshed.
                            rebuildList();
                        }
                    })
                    .execute();
        } else {
            // On the cache path, reporting, assignment and rebuild all happen at once on the
            // calling thread.
            PayReport.reportPayOrderHomeConfig(activity, order, "load cache: " + JsonUtils.toJson(response));
            configList = response.getConfigList();
            rebuildList();
        }
    }

    @Override
    public void destroy() {
        // Only activity and view are cleared. Callbacks still pending afterwards find them null
        // and skip UI work, while appContext and order stay set.
        activity = null;
        view = null;
    }

    public void bindOrder(String orderId) {
        // A null or empty orderId leaves order unchanged, which is null on a new presenter.
        if (!TextUtils.isEmpty(orderId)) {
            order = TranService.getInstance().getOdr(orderId);
            if (order != null && view != null) {
                // The amount text is written into emptyView, so onViewCreated must already have
                // looked that view up.
                String amount = order.getTranAmt();
                ((NativeFragment) view).emptyView.setText(((NativeFragment) view).getString(StringRes.amountFormat, amount));
            }
        }
    }

    @Override
    public void onItemClick(NativeListData item) {
        if (item == null)
            return;

        Log2.info(LOG, "onItemClick :" + item.viewType);
        // Without an activity (for example after destroy()) or without a bound order, no action
        // can start, so the click is only logged.
        if (activity == null || order == null) {
            //异常情况
            Log2.info(LOG, "onItemClick error:" + activity + ", " + order);
            return;
        }

        String orderId = this.order.getmOdrId();
        // Each handled viewType maps to one action. Types without a case, such as 1, do nothing.
        switch (item.viewType) {
            case 3:
                // The task needs both the order id and the item's code. If either is empty the
                // click is dropped without a report.
                if (TextUtils.isEmpty(orderId) ||
                        TextUtils.isEmpty(item.code)) {
                    break;
                }
                new TranOpCallback.UpiCallback(item.code, PayReport.PayOption.PayLevel.levelOne)
                        .execute(orderId, new TranListener() {
                            @Override
                            public void onSuccess() {
                                // Success hides the host's loading indicator; failure calls
                                // showHostLoading again.
                                if (view != null) {
                                    NativeFragment nativeFragment = (NativeFragment) view;
                                    if (nativeFragment.host != null) {
                                        nativeFragment.host.hideLoading();
                                    }
                                }
                            }

                            @Override
                            public void onFailed() {
                                if (view != null) {
                                    ((NativeFragment) view).showHostLoading();
                                }
                            }
                        }, activity);
                break;
            case 4:
                // The activity starts only when there is an order id, but the click is reported
                // either way.
                if (!TextUtils.isEmpty(orderId)) {
                    UpiClientActivity.start(activity, orderId, 10004);
                }

                PayReport.reportNativePayTypeClick(activity, orderId, PayReport.PayType.upi);
                break;
            case 5:
            case 7:
                if (TextUtils.isEmpty(orderId) ||
                        TextUtils.isEmpty(item.code)) {
                    break;
                }
                String key = item.data;
                String channel = item.code;
                String url = item.iconUri;
                // viewType 5 runs the task as TranOption.MELRIVO and 7 as TranOption.NB. The
                // item's data, code and iconUri become the task's key, channel and url.
                TranOption option = (item.viewType == 5 ?
                        TranOption.MELRIVO : TranOption.NB);
                new TranOpCallback.TaskCallback(key, channel, option, PayReport.PayOption.PayLevel.levelOne, url)
                        .execute(orderId, new TranListener() {
                            @Override
                            public void onFailed() {
                                if (view != null) {
                                    ((NativeFragment) view).showHostLoading();
                                }
                            }
                        }, activity);
                break;
            case 6:
                MelrivoActivity.start(activity, orderId, 10002);

                PayReport.reportNativePayTypeClick(activity, orderId, PayReport.PayType.wallets);
                break;
            case 8:
                NBActivity.start(activity, orderId, 10001);

                PayReport.reportNativePayTypeClick(activity, orderId, PayReport.PayType.netBanking);
                break;
            case 9:
                CardOptionActivity.launchForOrder(activity, orderId, 10003);

                PayReport.reportNativePayTypeClick(activity, orderId, PayReport.PayType.card);
                break;
            case 10:
                Log2.info(LOG, "click other tran option");
                if (!TextUtils.isEmpty(orderId)) {
                    // WebCallback takes no item fields; only the order id, a failure listener and
                    // the activity are passed in.
                    new TranOpCallback.WebCallback()
                            .execute(orderId, new TranListener() {
                                @Override
                                public void onFailed() {
                                    if (view != null) {
                                        ((NativeFragment) view).showHostLoading();
                                    }
                                }
                            }, activity);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds viewList from configList, pushes enabled copies to the adapter, starts the
     * follow-up loads and hides the host's loading indicator. If configList is null or empty,
     * viewList keeps its previous rows and those are still pushed to the view.
     */
    public final void rebuildList() {
        if (configList != null && configList.size() != 0) {
            viewList.clear();
            // 筛选掉未安装的三方app
            Collections.sort(configList);
            // Rows are only appended, so viewList keeps the sorted order. A row whose viewType
            // matches none of the branches below is dropped without notice.
            for (NativeListData item : configList) {
                // Disabled rows are skipped before any type test, so the history and state flags
                // below are only ever taken from enabled rows.
                if (!item.isEnable()) {
                    continue;
                }

                // The viewType 0 row is never shown itself; it only records where the history rows
                // go.
                if (item.viewType == 0) {
                    historyPriority = item.priority;
                    historyEnabled = item.isEnable();
                    continue;
                }

                // A viewType 3 row is kept only when its code is among the package names from
                // CardUtils.getInstalledApps and the package manager returns a non-empty label and
                // an icon for it. The label then replaces item.data, and the icon is stored on the
                // item.
                if (item.viewType == 3) {
                    // 首先看订单是否支持,
                    String[] appList = CardUtils.getInstalledApps(appContext, order != null ? order.getTranType(TranOption.UPI, null) : null);
                    boolean contained = false;
                    for (String pkg : appList) {
                        if (TextUtils.equals(pkg, item.code)) {
                            contained = true;
                            break;
                        }
                    }
                    if (!contained) {
                        continue;
                    }
                    // 调用系统接口获取
                    PackageManager pm = appContext.getPackageManager();
                    try {
                        // If the package is not found, the catch only prints the trace, so the row
                        // is dropped.
                        PackageInfo packageInfo = pm.getPackageInfo(item.code, PackageManager.GET_GIDS);
                        if (packageInfo != null) {
                            String name = packageInfo.applicationInfo.loadLabel(pm).toString();
                            Drawable drawable = packageInfo.applicationInfo.loadIcon(pm);

                            if (!TextUtils.isEmpty(item.code)
                                    && !TextUtils.isEmpty(name)
                                    && drawable != null) {
                                item.data = name;
                                item.iconDrawable = drawable;
                                viewList.add(item);
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (item.viewType == 5 &&
                        "1009".equals(item.code)) {
                    // 放到后面去异步结果返回之后处理
                    googlePriority = item.priority;
                    // This row is not added to viewList. Its priority and flag only let
                    // rebuildList start CardUtils.loadGoogleState after the adapter has been
                    // filled.
                    googleEnabled = item.isEnable();
                } else if (item.viewType == 5 &&
                        "1006".equals(item.code)) {
                    if (order == null) {
                        continue;
                    }
                    String tranType = order.getTranType(TranOption.MELRIVO, item.code);
                    // The row is kept only when TranOptionLogic.isAvailable accepts the order's
                    // transaction type for this code.
                    if (TranOptionLogic.isAvailable(tranType, TranOption.MELRIVO, item.code)) {
                        viewList.add(item);
                    }
                } else if (item.viewType == 5) {
                    // 针对三方钱包筛选安装的app，airtel money特殊
                    if (order == null) {
                        // Without an order the wallet row is skipped, because its transaction type
                        // comes from the order.
                        continue;
                    }
                    String tranType = order.getTranType(TranOption.MELRIVO, item.code);
                    if (!TranOptionLogic.isAvailable(tranType, TranOption.MELRIVO, item.code)) {
                        continue;
                    }
                    // Each returned package name is looked up. A package whose label equals
                    // item.data, ignoring case, marks the wallet as installed, and one fixed
                    // pairing of label and item.data strings also counts as a match.
                    final String[] appList =
                            CardUtils.getInstalledApps(appContext, tranType);

                    final PackageManager pm = TranSdk.getApplication().getApplicationContext().getPackageManager();

                    boolean installed = false;
                    for (String pkgName : appList) {
                        try {
                            PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_GIDS);
                            if (packageInfo != null) {
                                String label = packageInfo.applicationInfo.loadLabel(pm).toString();
                                boolean airtelCompat = label.equalsIgnoreCase("Airtel") && item.data.equalsIgnoreCase("Airtel money");
                                boolean normalCompat = label.equalsIgnoreCase(item.data);
                                if (!airtelCompat && !normalCompat) {
                                    // A package that does not match is skipped; the loop keeps
                                    // going rather than stopping at the first match.
                                    continue;
                                }
                                installed = true;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // The wallet is added only when a matching app is installed; with no installed
                    // match it is left out.
                    if (installed) {
                        viewList.add(item);
                    }
                } else if (item.viewType == 7) {
                    if (order == null) {
                        continue;
                    }
                    TranOption option = TranOption.NB;
                    String channel = item.code;
                    // A net-banking row is shown only when the order gives a non-empty extended
                    // transaction type for its channel.
                    String nbExtType = order.getExtTranType(new TranOptionInfo(option, channel));
                    if (!TextUtils.isEmpty(nbExtType)) {
                        viewList.add(item);
                    }
                } else if (item.viewType == 4 ||
                        item.viewType == 9 ||
                        item.viewType == 6 ||
                        item.viewType == 8 ||
                        item.viewType == 1) {
                    // These view types are kept without any further check.
                    viewList.add(item);
                } else if (item.viewType == 10) {
                    if (order == null) {
                        continue;
                    }
                    // viewType 10 uses the same availability test as the wallet rows, but with
                    // TranOption.SimpleTran.
                    String tranType = order.getTranType(TranOption.SimpleTran, item.code);
                    if (TranOptionLogic.isAvailable(tranType, TranOption.SimpleTran, item.code)) {
                        viewList.add(item);
                    }
                }
            }
        }

        // All UI work below needs the view. After destroy(), viewList is still rebuilt, but
        // nothing is shown and no follow-up load starts.
        if (view != null) {
            // copy enabled items
            List<NativeListData> result = new ArrayList<>();
            for (NativeListData item : this.viewList) {
                if (item.isEnable()) {
                    result.add(NativeListData.copy(item));
                }
            }

            // The adapter's contents are replaced as a whole and redrawn. This drops any history
            // rows inserted earlier, which the lookup below then requests again.
            if (((NativeFragment) view).adapter != null) {
                ((NativeFragment) view).adapter.items.clear();
                ((NativeFragment) view).adapter.items.addAll(result);
                ((NativeFragment) view).adapter.notifyDataSetChanged();
            }

            // The state check runs only after an enabled viewType 5 row with code "1009" has been
            // seen; its callback only logs.
            if (appContext != null && googlePriority != -1 && order != null && googleEnabled) {
                CardUtils.loadGoogleState(appContext, order.getTranType(TranOption.MELRIVO, "1009"), TranOption.MELRIVO, "1009", new GoogleTranCallback(this));
            }

            if (historyEnabled && order != null) {
                // The history lookup also receives googleEnabled. Its callback inserts the history
                // row and its label at historyPriority.
                HistoryUtil.restoreHistory(order, googleEnabled, new HistoryLoadCallback(this));
            }
        }

        if (view != null &&
                ((NativeFragment) view).recyclerView != null) {
            ((NativeFragment) view).recyclerView.setVisibility(View.VISIBLE);
        }

        // Hiding the host's loading indicator here ends the one shown by load(), on both the cache
        // path and the server path.
        if (view != null && ((NativeFragment) view).host != null) {
            ((NativeFragment) view).host.hideLoading();
        }
    }
}
