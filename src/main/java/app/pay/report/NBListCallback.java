/*
 * Checks a restored NB history entry against a freshly fetched NB list. A non-empty response
 * refreshes both NB caches under code and reports success if an enabled entry has the saved code;
 * otherwise it clears history and fails. Empty responses and errors only report failure.
 */
package app.pay.report;

import android.content.Context;
import android.text.TextUtils;

import com.sylevik.share.xasd.pxfq.yap.model.NBModel;
import com.sylevik.share.xasd.pxfq.yap.model.NativeListData;
import com.sylevik.share.xasd.pxfq.yap.network.response.NBListResponse;

import util.Log2;
import app.nativepay.HistoryLoadCallback;
import app.net.ResultCallback;

public final class NBListCallback implements ResultCallback {
    /**
     * Holds the saved tran type, used as the cache key; the entry code is listData.code.
     */
    public final String code;
    public final NativeListData listData;
    public final HistoryUtil.Callback callback;
    public final Context context;

    public NBListCallback(String code, NativeListData listData, HistoryUtil.Callback callback, Context context) {
        this.code = code;
        this.listData = listData;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onSuccess(Object response, Object request, boolean cached) {
        NBListResponse nbListResponse = (NBListResponse) response;
        Log2.debug(HistoryUtil.LOG, "checkNB onResponseSuccess");
        if (nbListResponse != null && nbListResponse.getAllList() != null && nbListResponse.getAllList().size() != 0) {
            ListCache.putNBCache(code, nbListResponse.getAllList());
            ListCache.putNBPopularCache(code, nbListResponse.getPopularList());
            for (NBModel nb : nbListResponse.getAllList()) {
                // Unlike the Melrivo check, only the enabled flag and code equality are tested
                // here.
                if (nb.isEnable() && TextUtils.equals(listData.code, nb.getCode())) {
                    if (callback != null) {
                        ((HistoryLoadCallback) callback).onLoadSuccess(listData);
                        return;
                    }
                    return;
                }
            }
            // With no match, the saved entry is stale, so history is cleared before the failure
            // report below.
            HistoryUtil.clearHistory(context);
        }
        if (callback != null) {
            ((HistoryLoadCallback) callback).onLoadFail();
        }
    }

    @Override
    public void onError(Exception exception, Object request) {
        Log2.debug(HistoryUtil.LOG, "checkNB onResponseFailure");
        if (callback != null) {
            ((HistoryLoadCallback) callback).onLoadFail();
        }
    }
}
