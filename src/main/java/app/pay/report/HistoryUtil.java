/*
 * Saves, restores and clears the last-used payment choice in PrefStore under keys with a history
 * prefix. saveHistory writes the option and type plus either a client code (UPI) or a name, code
 * and icon (Melrivo, NB). restoreHistory reads them back and checks them against the current
 * order. It then reports through HistoryLoadCallback, directly for UPI, or after a list request
 * through MelrivoListCallback or NBListCallback. Clearing only resets the stored option to
 * TranOption.NULL.
 */
package app.pay.report;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.sylevik.share.xasd.pxfq.yap.model.NativeListData;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.model.TranOption;

import app.tran.request.MelrivoListRequest;
import app.tran.request.NBListRequest;
import appres.TranSdk;
import appres.TranService;
import util.Log2;
import common.PrefStore;
import logic.TranOptionLogic;
import app.pay.adapter.TranMethod;
import app.nativepay.HistoryLoadCallback;
import app.net.CardUtils;
import app.pay.handler.TranOpCallback;

public class HistoryUtil {
    public static final Log2.LogTag LOG = new Log2.LogTag("HistoryUtil");

    /**
     * Builds a list entry for an installed app from its label and icon, using the package name as
     * the entry code. It returns null when the package name, label or icon is empty. An unknown
     * package throws NameNotFoundException instead of yielding null.
     */
    public static NativeListData buildAppData(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 256);
        if (packageInfo == null) {
            return null;
        }
        String label = packageInfo.applicationInfo.loadLabel(packageManager).toString();
        Drawable icon = packageInfo.applicationInfo.loadIcon(packageManager);
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(label) || icon == null) {
            return null;
        }
        return new NativeListData.Builder(3, label).code(packageName).enable(1).icon(icon).build();
    }

    public static void clearHistory(Context context) {
        if (context == null) {
            return;
        }
        Log2.debug(LOG, "clearHistory");
        // Only the option key is overwritten; the name, code, icon, client and type keys keep
        // their old values.
        PrefStore.put(context, "historyTranOption", TranOption.NULL.getName());
    }

    /**
     * Does nothing for a null context or an empty type. A UpiCallback saves its code as the
     * client, and Melrivo and NB options save the task's name, code and icon. Any other option
     * saves nothing and leaves the previous history in place.
     */
    public static void saveHistory(Context context, String tranType, TranOption tranOption, TranOpCallback callback) {
        if(context == null || TextUtils.isEmpty(tranType)) {
            return;
        }
        if (callback instanceof TranOpCallback.UpiCallback) {
            PrefStore.put(context, "historyClient", ((TranOpCallback.UpiCallback) callback).code);
            PrefStore.put(context, "historyTranOption", tranOption.getName());
            PrefStore.put(context, "historyTranType", tranType);
        } else if (TranOption.isMelrivo(tranOption) || TranOption.isNB(tranOption)) {
            // Callers with a Melrivo or NB option must pass a TaskCallback here, or the cast
            // throws ClassCastException.
            TranOpCallback.TaskCallback taskCallback = (TranOpCallback.TaskCallback) callback;
            PrefStore.put(context, "historyName", taskCallback.name);
            PrefStore.put(context, "historyCode", taskCallback.code);
            PrefStore.put(context, "historyIcon", taskCallback.icon);
            PrefStore.put(context, "historyTranOption", tranOption.getName());
            PrefStore.put(context, "historyTranType", tranType);
        }
    }

    /**
     * Reports its outcome through callback, which every path casts to HistoryLoadCallback, either
     * before returning or later from a request or launch callback; check only matters for a saved
     * Melrivo entry with code 1009.
     */
    public static void restoreHistory(TranOdr tranOdr, boolean check, Callback callback) {
        if (tranOdr == null) {
            ((HistoryLoadCallback) callback).onLoadFail();
            return;
        }
        Context application = TranSdk.getApplication();
        TranOption tranOption = TranOption.get(PrefStore.getString(application, "historyTranOption", TranOption.NULL.getName()));
        String type = PrefStore.getString(application, "historyTranType", null);
        String groupKey = null;
        if (TranOption.isMelrivo(tranOption) || TranOption.isNB(tranOption)) {
            String label = PrefStore.getString(application, "historyName", null);
            String code = PrefStore.getString(application, "historyCode", null);
            String icon = PrefStore.getString(application, "historyIcon", null);
            // The current order's type for this option and code must equal the saved type: a saved
            // type "A" against an order now giving "B" skips this block and ends in the final
            // onLoadFail.
            String tranType = tranOdr.getTranType(tranOption, code);
            if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(icon) && !TextUtils.isEmpty(tranType) && TextUtils.equals(type, tranType)) {
                // NB entries are built with kind 7 and Melrivo entries with kind 5; the icon here
                // is the saved string.
                NativeListData listData = new NativeListData.Builder(tranOption == TranOption.NB ? 7 : 5, label).code(code).enable(1).icon(icon).build();
                if (TranOption.isMelrivo(tranOption)) {
                    if (application == null || listData == null) {
                        ((HistoryLoadCallback) callback).onLoadFail();
                        return;
                    }
                    Log2.debug(LOG, "checkMelrivo code:" + listData.code);
                    // With check set, code 1009 goes to CardUtils.loadGoogleState instead of a
                    // list request; its HistoryClearCallback reports failure and clears history
                    // when onDone runs.
                    if ("1009".equals(listData.code) && check) {
                        CardUtils.loadGoogleState(application.getApplicationContext(), type, TranOption.MELRIVO, "1009", new HistoryClearCallback(application, callback));
                        return;
                    } else {
                        // MelrivoListCallback confirms that the saved code is still enabled and
                        // available in the fetched list before reporting success.
                        MelrivoListRequest.create(application.getApplicationContext(), tranOdr, TranService.getInstance().isDebug(), new MelrivoListCallback(listData, type, callback, application)).execute();
                        return;
                    }
                } else if (TranOption.isNB(tranOption)) {
                    if (application == null || listData == null || TextUtils.isEmpty(type)) {
                        ((HistoryLoadCallback) callback).onLoadFail();
                        return;
                    }
                    // The NB request needs the platform tag of the saved type's TranMethod as its
                    // group key; a missing method or an empty tag fails the load.
                    TranMethod method = TranOptionLogic.findTranType(type);
                    if (method != null) {
                        groupKey = method.getPlatformTag();
                    }
                    if (TextUtils.isEmpty(groupKey)) {
                        ((HistoryLoadCallback) callback).onLoadFail();
                        return;
                    }
                    Log2.debug(LOG, "checkNB code:" + listData.code);
                    // The saved type becomes NBListCallback's code, which is also the key it
                    // caches the fetched lists under.
                    NBListRequest.create(application.getApplicationContext(), tranOdr, groupKey, TranService.getInstance().isDebug(), new NBListCallback(type, listData, callback, application)).execute();
                    return;
                }
            }
        } else if (tranOption == TranOption.UPI) {
            String client = PrefStore.getString(application, "historyClient", null);
            String upiTranType = tranOdr.getTranType(TranOption.UPI, null);
            // UPI history is restored only when a client was saved and the order's UPI type equals
            // the saved type.
            if (TextUtils.isEmpty(client) || TextUtils.isEmpty(upiTranType) || !TextUtils.equals(upiTranType, type)) {
                ((HistoryLoadCallback) callback).onLoadFail();
                return;
            }
            try {
                // Success needs the saved client among the apps CardUtils lists for the type, plus
                // a non-null entry from buildAppData; the first such app ends the method.
                for (String packageName : CardUtils.getInstalledApps(application, type)) {
                    if (TextUtils.equals(packageName, client)) {
                        NativeListData appData = buildAppData(application, packageName);
                        if (appData != null) {
                            ((HistoryLoadCallback) callback).onLoadSuccess(appData);
                            return;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // After the trace, control falls through to the final onLoadFail.
                e.printStackTrace();
            }

        }
        ((HistoryLoadCallback) callback).onLoadFail();
    }

    /**
     * Clears history only when the stored option name equals tranOption's and the stored code
     * (Melrivo, NB) or client (UPI) equals callback.code.
     */
    public static void clearHistoryIfMatch(TranOption tranOption, TranOpCallback callback) {
        Application application = TranSdk.getApplication();
        if (PrefStore.getString(application, "historyTranOption", TranOption.NULL.getName()).equals(tranOption.getName())) {
            if (TranOption.isMelrivo(tranOption) || TranOption.isNB(tranOption)) {
                String code = PrefStore.getString(application, "historyCode", null);
                if (code.equals(callback.code)) {
                    Log2.info(LOG, "clear " + code);
                    clearHistory(application);
                }
            } else if (tranOption == TranOption.UPI) {
                String client = PrefStore.getString(application, "historyClient", null);
                if (client.equals(callback.code)) {
                    Log2.info(LOG, "clear " + client);
                    clearHistory(application);
                }
            }
        }
    }

    /**
     * Has no members; every report in this package casts it to HistoryLoadCallback, so objects
     * passed as it must implement that interface.
     */
    public interface Callback { }
}
