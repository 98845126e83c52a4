/*
 * Fragment that hosts the payment-option list. onViewCreated builds the RecyclerView and its
 * adapter. Later, onActivityCreated creates a NativePresenter, binds the order by orderId and
 * calls load(), which fills that adapter. The caller sets orderId before the activity is created.
 * onDestroy clears the presenter's references and cancels loadTask if it is still running.
 */
package app.nativepay;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.NativeListAdapter;
import androidx.fragment.app.Fragment;
import app.util.TaskRunner;
import app.base.BaseActivity2;

import appres.LayoutRes;
import appres.ViewIdRes;

public class NativeFragment
        extends
        Fragment
        implements
        NativeListAdapter.ItemListener,
        NativeView {
    public String orderId;
    public BaseActivity2 host;
    public TaskRunner.Task loadTask;
    public TextView emptyView;
    public NativeListAdapter adapter;
    public RecyclerView recyclerView;
    public NativeListView presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the activity is not a BaseActivity2, host stays null; every host call below checks
        // for null first.
        if (getActivity() instanceof BaseActivity2) {
            host = (BaseActivity2) getActivity();
        }

        NativePresenter nativePresenter = new NativePresenter(host, this);
        presenter = nativePresenter;
        // bindOrder runs before load() because load() reads the bound order's mid, country and
        // channel id.
        nativePresenter.bindOrder(orderId);

        presenter.load();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragmentNative, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
        // The status check skips a task that has already finished; cancel(true) allows the task's
        // thread to be interrupted.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyView = view.findViewById(ViewIdRes.emptyText);

        recyclerView = view.findViewById(ViewIdRes.recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(),
                LinearLayoutManager.VERTICAL, false);
        adapter = new NativeListAdapter(getContext());
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Called by the presenter to show the host's loading indicator; without a BaseActivity2 host
     * it does nothing.
     */
    public void showHostLoading() {
        if (host != null) {
            host.showLoading();
        }
    }

}
