/*
 * Presenter contract for loading the option list and handling item clicks.
 */
package app.nativepay;

import app.mvp.Presenter;

import com.sylevik.share.xasd.pxfq.yap.model.NativeListData;

public interface NativeListView extends Presenter {
    void load();

    void onItemClick(NativeListData item);
}
