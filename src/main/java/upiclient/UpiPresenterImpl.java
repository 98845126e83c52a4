/*
 * Lists, on the UpiClientActivity, the installed apps that can pay an order by UPI. Task 1,
 * started through runTask, looks up the order by odrId and asks CardUtils which packages handle
 * the order's UPI tran type. It turns each package into a UpiClient with its label and icon.
 * onTaskFinished then hands those items to a new UpiAdapter and tells the activity the data is
 * loaded.
 */
package upiclient;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;

import java.util.ArrayList;
import java.util.List;

import app.adapter.UpiAdapter;
import app.base.BasePresenter;
import app.net.CardUtils;
import appres.TranService;

import com.sylevik.share.xasd.pxfq.yap.model.HeaderListData;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.model.TranOption;
import com.sylevik.share.xasd.pxfq.yap.model.UpiClient;
import com.sylevik.share.xasd.pxfq.yap.mvp.upi.UpiClientActivity;

import util.Log2;

/**
 * UPI app list: task 1 collects, in the background, the installed apps that can pay the order's UPI
 * tran type, and shows them when done.
 */
public class UpiPresenterImpl extends BasePresenter implements UpiPresenter {
    /**
     * Must be set before task 1 runs; without a matching order the task leaves items unchanged.
     */
    public String odrId;
    public ComponentActivity activity;
    public final Log2.LogTag logTag = new Log2.LogTag("UpiPresenter");
    public final UpiView view;
    public List<HeaderListData> items;

    public UpiPresenterImpl(ComponentActivity activity, UpiView view) {
        this.activity = activity;
        this.view = view;
        ((UpiClientActivity) view).setPresenter(this);
    }

    public void runTask(int id, boolean cancellable) {
        startTask(id, cancellable);
    }

    @Override
    public void onTaskStarted(int taskId) {
        // Copied to a local so a destroy during the task cannot null it partway through.
        ComponentActivity act = activity;
        TranOdr odr = TranService.getInstance().getOdr(odrId);
        // Other task ids, a destroyed presenter or an unknown order skip the work.
        if (taskId != 1 || act == null || odr == null) {
            return;
        }
        PackageManager pm = act.getPackageManager();
        List<HeaderListData> clients = new ArrayList<>();
        for (String pkg : CardUtils.getInstalledApps(act, odr.getTranType(TranOption.UPI, null))) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                clients.add(new UpiClient(pkg, info.loadLabel(pm).toString(), info.loadIcon(pm)));
            } catch (PackageManager.NameNotFoundException e) {
                Log2.debug(logTag, "not installed: " + pkg);
            }
        }
        // Assigned once at the end, so the adapter never sees a half-built list.
        items = clients;
    }

    @Override
    public void onTaskFinished(int taskId) {
        // A presenter destroyed while the task ran does not touch the screen.
        if (taskId != 1 || activity == null || view == null) {
            return;
        }
        UpiClientActivity upiActivity = (UpiClientActivity) view;
        UpiAdapter adapter = new UpiAdapter(items);
        adapter.listener = upiActivity;
        upiActivity.recyclerView.setAdapter(adapter);
        upiActivity.onDataLoaded();
    }

    @Override
    public void destroy() {
        super.destroy();
        activity = null;
    }
}
