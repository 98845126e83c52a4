/*
 * Receives the result of a history lookup and adds it to the fragment's list adapter as a pair of
 * rows: a label, then the history row. The pair is placed by the presenter's stored history
 * priority, and the recent option is then reported. The callback reads presenter.view, cast to
 * NativeFragment, and changes the adapter's items directly. It does nothing once destroy() has
 * cleared the view.
 */
package app.nativepay;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.NativeListAdapter;
import util.Log2;
import app.pay.report.HistoryUtil;
import app.pay.report.PayReport;

import appres.StringRes;

import com.sylevik.share.xasd.pxfq.yap.model.NativeListData;

public class HistoryLoadCallback implements HistoryUtil.Callback {
    public final NativePresenter presenter;

    public HistoryLoadCallback(NativePresenter presenter) {
        this.presenter = presenter;
    }

    public void onLoadSuccess(NativeListData data) {
        Log2.debug(NativePresenter.LOG, "startLoadHistory onSuccess :" + data.data);

        if (presenter.view != null) {
            int basePriority = presenter.historyPriority;

            NativeFragment fragment = (NativeFragment) presenter.view;
            NativeListAdapter adapter = fragment.adapter;
            if (adapter != null) {
                RecyclerView recyclerView = fragment.recyclerView;
                // insert before the first item with a higher priority
                int index = adapter.items.size();
                for (int i = 0; i < adapter.items.size(); i++) {
                    if (basePriority < adapter.items.get(i).priority) {
                        index = i;
                        break;
                    }
                }
                if (index > adapter.items.size()) {
                    index = adapter.items.size();
                }
                // The label goes in at the same index after the data row, which pushes the data
                // down one place, so the label sits directly above it. Example: item priorities 1
                // and 5 with historyPriority 3 give index 1. Data goes to 1, then the label goes
                // to 1 and the data moves to 2, and two rows are reported as inserted from 1.
                adapter.items.add(index, data);
                NativeListData label = new NativeListData.Builder(0, adapter.resources.getString(StringRes.historyLabel))
                        .priority(basePriority)
                        .enable(1)
                        .build();
                adapter.items.add(index, label);
                adapter.notifyItemRangeInserted(index, 2);
                if (index == 0 && adapter.items.size() > 0 && recyclerView != null) {
                    recyclerView.scrollToPosition(index);
                }
            }

            PayReport.reportRecentOp(presenter.activity, presenter.order, data);
        }
    }

    public void onLoadFail() {
        Log2.debug(NativePresenter.LOG, "startLoadHistory onFail");
    }
}
