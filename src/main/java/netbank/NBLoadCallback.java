/*
 * Handles the server's bank-list reply for an NBPresenterImpl. A reply with banks is written to
 * ListCache under the tran type, copied into the presenter's lists and shown, and then task 1
 * persists it. A null reply, an empty all-banks list or a request error runs task 2 instead, which
 * falls back to the saved lists and shows them when it finishes.
 */
package netbank;

import java.util.ArrayList;

import app.net.ResultCallback;
import app.pay.report.ListCache;

import com.sylevik.share.xasd.pxfq.yap.network.response.NBListResponse;

import util.Log2;

/**
 * The server's bank list: shown and saved (task 1) when it has banks; else the saved list is
 * loaded (task 2).
 */
public class NBLoadCallback implements ResultCallback<NBListResponse> {
    public final NBPresenterImpl presenter;

    public NBLoadCallback(NBPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(NBListResponse response, Object request, boolean cache) {
        // Only the all-banks list decides here, so a reply with popular banks alone still counts
        // as no data.
        if (response == null || !presenter.hasData(response.getAllList())) {
            Log2.error(presenter.logTag, "nb list null");
            presenter.runTask(2, true);
            return;
        }
        // Without a tran method the ListCache key is null.
        String key = presenter.tranMethod == null ? null : presenter.tranMethod.getTranType();
        ListCache.putNBCache(key, response.getAllList());
        // A missing popular list is cached as empty, but the presenter's topBanks keeps the null,
        // which showList skips.
        ListCache.putNBPopularCache(key, response.getPopularList() == null ? new ArrayList<>() : response.getPopularList());
        presenter.allBanks = response.getAllList();
        presenter.topBanks = response.getPopularList();
        presenter.showList();
        presenter.runTask(1, false);
    }

    @Override
    public void onError(Exception e, Object request) {
        Log2.error(presenter.logTag, "nb list onError :" + (e != null ? e.getMessage() : "null"));
        presenter.runTask(2, true);
    }
}
