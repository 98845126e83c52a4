/*
 * Acts as a LaunchCallback: when onDone runs, it reports a failed history load to the callback, if
 * one is set, and then clears the saved history option. A non-null callback must be a
 * HistoryLoadCallback, or the cast throws.
 */
package app.pay.report;

import android.content.Context;

import app.nativepay.HistoryLoadCallback;

public final class HistoryClearCallback implements LaunchCallback {
    public final Context context;
    public final HistoryUtil.Callback callback;

    public HistoryClearCallback(Context context, HistoryUtil.Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onDone() {
        if (callback != null) {
            ((HistoryLoadCallback) callback).onLoadFail();
        }
        HistoryUtil.clearHistory(this.context);
    }
}
