/*
 * Presents the melrivo channel list on a MelrivoActivity. Channels come from the list callback or,
 * under task code 2, from a JSON copy kept in LocalDb. Task code 1 stores the current list in
 * ListCache and LocalDb. refreshAdapter keeps each enabled channel for which the transaction state
 * under tranKey gives a trade type and TranOptionLogic accepts it, puts a header row in front, and
 * installs a new MelrivoAdapter. destroy clears the activity reference, and onTaskStarted does no
 * work once it is null.
 */
package app.melrivo;

import android.text.TextUtils;

import androidx.activity.ComponentActivity;

import app.adapter.HeaderAdapter;
import app.adapter.MelrivoAdapter;

import app.pay.report.JsonUtils;
import app.pay.report.ListCache;

import appres.Strings;
import appres.TranService;

import com.sylevik.share.xasd.pxfq.yap.model.HeaderListData;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.model.TranOption;
import com.sylevik.share.xasd.pxfq.yap.model.Melrivo;
import com.sylevik.share.xasd.pxfq.yap.mvp.melrivo.MelrivoActivity;

import java.util.List;

import util.Log2;

import app.cache.LocalDb;

import logic.TranOptionLogic;

public class MelrivoPresenter extends MelrivoBasePresenter {

    public final MelrivoView view;
    public final Log2.LogTag logger;
    

    // view上下文
    public ComponentActivity activity;
    
    // 交易配置的键
    public String tranKey;

    // 渠道列表
    public List<Melrivo> melrivo;
    
    // 合并列表
    public List<HeaderListData> headerList;
    

    /**
     * The presenter registers itself with the activity here, so the view must be a MelrivoActivity.
     */
    public MelrivoPresenter(ComponentActivity activity, MelrivoView view) {
        this.logger = new Log2.LogTag("MelrivoPresenter");
        this.activity = activity;
        this.view = view;
        ((MelrivoActivity) view).setPresenter(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        activity = null;
    }

    @Override
    public void onTaskStarted(int code) {
        Log2.debug(logger, "startAsyncTask " + code);  
        if (activity == null) //在页面销毁后则不处理
            return;
        
        if (code == 1) { //保存到本地缓存

            // Nothing is saved for an empty list, so an existing cache is not overwritten with an
            // empty one.
            if (melrivo == null || melrivo.size() == 0)
                return;
            
            // 储存缓存
            ListCache.putMelrivoCache(melrivo);
            String json = JsonUtils.toJson(melrivo);
            if (!TextUtils.isEmpty(json)) {
                if (activity != null) {
                    // Debug mode and normal mode use separate LocalDb keys, so their cached lists
                    // never mix.
                    LocalDb.getInstance(activity.getApplicationContext())
                            .put(TranService.getInstance().isDebug() ? "melrivo_debug_cache" : "melrivo_cache", json);
                    Log2.debug(logger, "save cache finish");
                }
            }

        } else if (code == 2) { // 加载缓存
            // The cache is read only when no list is held, so a list already set by the callback
            // is not replaced with cached data.
            if (melrivo == null || melrivo.size() == 0) {
                String json = LocalDb.getInstance(activity.getApplicationContext())
                        .getAsString(TranService.getInstance().isDebug() ? "melrivo_debug_cache" : "melrivo_cache");
                if (!TextUtils.isEmpty(json)) {
                    try {
                        Log2.debug(logger, "load cache");
                        this.melrivo = JsonUtils.fromJsonList(json, Melrivo.class);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onTaskFinished(int code) {
        Log2.debug(logger, "asyncTaskFinish " + code);
        // Only code 2 refreshes here, because the callback already refreshes before it starts code
        // 1.
        if (code == 2) {
            refreshAdapter();
        }
    }


    /**
     * 刷新adapter
     */
    public final void refreshAdapter() {

        // headerList must be created before this call; it is rebuilt from melrivo on each refresh.
        if (melrivo != null && !melrivo.isEmpty()) {
            // 重建列表
            headerList.clear();

            for (Melrivo channel : melrivo) {
                // 查找该渠道在当前交易配置中的交易类型
                TranService service = TranService.getInstance();
                String key = tranKey;
                TranOption option = TranOption.MELRIVO;
                String code = channel.getCode();
                TranService.TranState config;
                synchronized (service) {
                    config = service.states.get(key);
                }
                String tranType;
                TranOdr tranOdr;
                // If tranKey has no state or the state has no odr, tranType stays null and the
                // channel is skipped below.
                if (config != null && (tranOdr = config.odr) != null) {
                    tranType = tranOdr.getTranType(option, code);
                } else {
                    tranType = null;
                }
                if (TextUtils.isEmpty(tranType)) {
                    continue;
                }
                // 该渠道在当前交易中是否支持
                if (channel.isEnable() && TranOptionLogic.isAvailable(tranType, option, channel.getCode())) {
                    headerList.add(channel);
                }
            }
            // The header goes in at index 0 only when at least one channel passed. For example, if
            // 2 of 3 channels pass, the list holds 3 rows with the header first; if none pass, it
            // stays empty with no header.
            if (!headerList.isEmpty()) {
                headerList.add(0, new HeaderListData(activity.getString(Strings.melrivo_header).toUpperCase()));
            }
        }

        // A new adapter is built on each refresh. The activity receives item events as its
        // listener and is told that loading has finished.
        if (view != null) {
            MelrivoActivity melrivoActivity = (MelrivoActivity) view;
            HeaderAdapter adapter = new MelrivoAdapter(headerList);
            adapter.listener = melrivoActivity;
            melrivoActivity.recyclerView.setAdapter(adapter);
            melrivoActivity.onDataLoaded();
        }
    }
}
