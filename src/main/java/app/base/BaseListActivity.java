/*
 * Base list screen. After BaseActivity2.onCreate sets listLayout, initList finds the recycler
 * view, empty view and subtitle view, gives the list a vertical linear layout, and hands the empty
 * view to the recycler view. onDataLoaded and onRetry both just hide the loading view.
 */
package app.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.sylevik.share.xasd.pxfq.yap.widget.EmptyRecyclerView;

import appres.LayoutRes;
import appres.StringIds;
import appres.ViewIdRes;

public abstract class BaseListActivity extends BaseActivity2 {
    public EmptyRecyclerView recyclerView;
    public TextView subtitleView;

    public BaseListActivity() {
    }

    public abstract int getTitleRes();

    /**
     * The layout must contain recyclerView and emptyText, since neither lookup is null-checked;
     * getTitleRes fills the empty-state text, while the toolbar title is set to
     * StringIds.listTitle.
     */
    public void initList() {
        this.recyclerView = this.findViewById(ViewIdRes.recyclerView);
        View emptyView = this.findViewById(ViewIdRes.emptyView);
        TextView emptyText = this.findViewById(ViewIdRes.emptyText);
        emptyText.setText(this.getTitleRes());
        this.subtitleView = this.findViewById(ViewIdRes.subtitleText);
        this.setTitleRes(StringIds.listTitle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setEmptyView(emptyView);
    }

    public void setSubtitle(String subtitle) {
        // Null or empty subtitles are ignored and the previous text is kept.
        if (this.subtitleView != null && !TextUtils.isEmpty(subtitle)) {
            this.subtitleView.setText(subtitle);
        }

    }

    /**
     * The list is shown: the loading view goes.
     */
    public void onDataLoaded() {
        this.hideLoading();
    }

    /**
     * A row's payment failed to start: the list stays for another try.
     */
    public void onRetry() {
        this.hideLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because the views exist only once setContentView has run
        // there.
        this.initList();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.listLayout;
    }
}
