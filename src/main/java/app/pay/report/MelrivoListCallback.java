/*
 * Checks a restored Melrivo history entry against a freshly fetched Melrivo list. On a non-empty
 * response it refreshes ListCache and reports success when an enabled, available entry has the
 * saved code. If no entry matches, it clears the history and reports failure. An empty response or
 * a request error reports failure without clearing anything.
 */
package app.pay.report;

import android.content.Context;
import android.text.TextUtils;

import com.sylevik.share.xasd.pxfq.yap.model.NativeListData;
import com.sylevik.share.xasd.pxfq.yap.model.TranOption;
import com.sylevik.share.xasd.pxfq.yap.model.Melrivo;
import com.sylevik.share.xasd.pxfq.yap.network.response.MelrivoListResponse;

import util.Log2;
import logic.TranOptionLogic;
import app.nativepay.HistoryLoadCallback;
import app.net.ResultCallback;

public final class MelrivoListCallback implements ResultCallback {
    public final NativeListData listData;
    public final String type;
    public final HistoryUtil.Callback callback;
    public final Context context;

    public MelrivoListCallback(NativeListData listData, String type, HistoryUtil.Callback callback, Context context) {
        this.listData = listData;
        this.type = type;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onSuccess(Object response, Object request, boolean cached) {
        MelrivoListResponse melrivoListResponse = (MelrivoListResponse) response;
        Log2.debug(HistoryUtil.LOG, "checkMelrivo onResponseSuccess");
        // A null or empty list skips both caching and clearing, so the saved history survives for
        // a later attempt.
        if (melrivoListResponse != null && melrivoListResponse.getAllList() != null && melrivoListResponse.getAllList().size() != 0) {
            ListCache.putMelrivoCache(melrivoListResponse.getAllList());
            for (Melrivo melrivo : melrivoListResponse.getAllList()) {
                // Example: saved code "X" succeeds only if an entry with code "X" is enabled and
                // TranOptionLogic.isAvailable accepts it for this type.
                if (melrivo.isEnable() && TextUtils.equals(listData.code, melrivo.getCode())
                        && TranOptionLogic.isAvailable(type, TranOption.MELRIVO, melrivo.getCode())) {
                    if (callback != null) {
                        ((HistoryLoadCallback) callback).onLoadSuccess(listData);
                        return;
                    }
                    // With no callback, a match ends silently.
                    return;
                }
            }
            HistoryUtil.clearHistory(context);
        }
        if (callback != null) {
            ((HistoryLoadCallback) callback).onLoadFail();
        }
    }

    @Override
    public void onError(Exception exception, Object request) {
        Log2.debug(HistoryUtil.LOG, "checkMelrivo onResponseFailure");
        if (callback != null) {
            ((HistoryLoadCallback) callback).onLoadFail();
        }
    }
}
