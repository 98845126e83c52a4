/*
 * Builds the net-banking list screen from two bank lists and keeps them in LocalDb between runs.
 * Tasks started through runTask do their work in onTaskStarted and onTaskFinished. Task 1 writes
 * both lists as JSON under keys made from the tran type. Task 2 reads them back only when neither
 * list is in memory, and shows the list when it finishes. showList flattens popular banks and then
 * all banks, each under an upper-cased header, into items and hands them to a new BankAdapter on
 * the NBActivity.
 */
package netbank;

import android.text.TextUtils;

import androidx.activity.ComponentActivity;

import java.util.ArrayList;
import java.util.List;

import app.adapter.BankAdapter;
import app.base.BasePresenter;
import app.cache.LocalDb;
import app.pay.adapter.TranMethod;
import app.pay.report.JsonUtils;
import appres.StringRes;

import com.sylevik.share.xasd.pxfq.yap.model.HeaderListData;
import com.sylevik.share.xasd.pxfq.yap.model.NBModel;
import com.sylevik.share.xasd.pxfq.yap.mvp.nb.NBActivity;

import util.Log2;

/**
 * Net-banking list: popular banks, then all banks. Task 1 saves both lists to LocalDb under the
 * tran type's key, task 2 loads them when none are in memory and then shows them.
 */
public class NBPresenterImpl extends BasePresenter implements NBPresenter {
    public String odrId;
    public ComponentActivity activity;
    public final Log2.LogTag logTag = new Log2.LogTag("NBPresenter");
    public final NBView view;
    public List<HeaderListData> items;
    public TranMethod tranMethod;
    public List<NBModel> topBanks;
    public List<NBModel> allBanks;

    public NBPresenterImpl(ComponentActivity activity, NBView view) {
        this.activity = activity;
        this.view = view;
        ((NBActivity) view).setPresenter(this);
    }

    /**
     * True only for a non-null list with at least one element.
     */
    public boolean hasData(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public void runTask(int id, boolean cancellable) {
        startTask(id, cancellable);
    }

    /**
     * Keys look like nb_all_ followed by the tran type; without a tran method the suffix is empty,
     * so every such screen shares nb_all_ and nb_popular_.
     */
    private String cacheKey(String part) {
        return "nb_" + part + "_" + (tranMethod == null ? "" : tranMethod.getTranType());
    }

    @Override
    public void onTaskStarted(int taskId) {
        // Read once into a local, since destroy can null the field.
        ComponentActivity act = activity;
        if (act == null) {
            return;
        }
        LocalDb db = LocalDb.getInstance(act.getApplicationContext());
        // Task 1 saves only when all banks are present, and a null topBanks is saved as an empty
        // JSON list.
        if (taskId == 1 && hasData(allBanks)) {
            db.put(cacheKey("all"), JsonUtils.toJson(allBanks));
            db.put(cacheKey("popular"), JsonUtils.toJson(topBanks == null ? new ArrayList<>() : topBanks));
        } else if (taskId == 2 && !hasData(allBanks) && !hasData(topBanks)) {
            String all = db.getAsString(cacheKey("all"));
            String popular = db.getAsString(cacheKey("popular"));
            // A parse failure is logged and keeps whatever was assigned before it; for example, a
            // bad popular string still leaves the freshly loaded allBanks.
            try {
                if (!TextUtils.isEmpty(all)) {
                    allBanks = JsonUtils.fromJsonList(all, NBModel.class);
                }
                if (!TextUtils.isEmpty(popular)) {
                    topBanks = JsonUtils.fromJsonList(popular, NBModel.class);
                }
            } catch (Exception e) {
                Log2.error(logTag, "load cache :" + e.getMessage());
            }
        }
    }

    @Override
    public void onTaskFinished(int taskId) {
        if (taskId == 2) {
            showList();
        }
    }

    public void showList() {
        if (activity == null || view == null) {
            return;
        }
        // items must already be set when this runs, and each call clears and refills it.
        items.clear();
        // An empty group gets no header, so with no popular banks the list starts at the all-banks
        // header.
        if (hasData(topBanks)) {
            items.add(new HeaderListData(activity.getString(StringRes.popularBanks).toUpperCase()));
            items.addAll(topBanks);
        }
        if (hasData(allBanks)) {
            items.add(new HeaderListData(activity.getString(StringRes.allBanks).toUpperCase()));
            items.addAll(allBanks);
        }
        NBActivity nbActivity = (NBActivity) view;
        BankAdapter adapter = new BankAdapter(items);
        adapter.listener = nbActivity;
        nbActivity.recyclerView.setAdapter(adapter);
        nbActivity.onDataLoaded();
    }

    @Override
    public void destroy() {
        super.destroy();
        activity = null;
    }
}
