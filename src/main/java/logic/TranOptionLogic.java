package logic;

import android.text.TextUtils;

import app.pay.adapter.TranAdapter;
import app.pay.adapter.TranMethod;

import appres.TranSdk;

import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.model.TranOption;
import com.sylevik.share.xasd.pxfq.yap.network.response.ConfigResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The tran types the registered adapters serve, which country and option each allows, and the pay
 * configs already fetched. An instance carries one checkout's order and its listener.
 */
public class TranOptionLogic {

    /** Pay configs by mid + country + channel id. */
    public static final Map<String, ConfigResponse> configs = new HashMap<>();

    public final TranOdr tranOdr;
    public final OptionListener callback;

    public TranOptionLogic(TranOdr tranOdr, OptionListener callback) {
        this.tranOdr = tranOdr;
        this.callback = callback;
    }

    /** The outcome of a checkout's start: an error, a direct tran type, or the pay config. */
    public interface OptionListener {
        void onError(String msg);

        void onDirectTran(String tranType);

        void onConfig(ConfigResponse config);
    }

    /** The method of the first adapter that serves the type, or null. */
    public static TranMethod findTranType(String tranType) {
        if (TextUtils.isEmpty(tranType)) {
            return null;
        }
        // Adapters are tried in TranSdk.getAdapters() order, and the first that serves the type
        // wins whether or not its method is enabled.
        for (TranAdapter adapter : TranSdk.getAdapters()) {
            TranMethod method = adapter.supportTranTypes.get(tranType);
            if (method != null) {
                return method;
            }
        }
        return null;
    }

    /**
     * An empty or null type is never available. Enabled is checked only on the first adapter's
     * method.
     */
    public static boolean isAvailable(String tranType) {
        TranMethod method = findTranType(tranType);
        return method != null && method.isEnabled();
    }

    /** The type is available and takes this option with this code. */
    public static boolean isAvailable(String tranType, TranOption option, String code) {
        TranMethod method = findTranType(tranType);
        return method != null && method.isEnabled() && method.isSupportedOption(option)
                && method.isOptionAvailable(option, code);
    }

    /** An adapter for this country (or for "all") serves the type. */
    public static boolean isSupported(String country, String tranType) {
        if (TextUtils.isEmpty(tranType)) {
            return false;
        }
        for (TranAdapter adapter : TranSdk.getAdapters()) {
            String tag = adapter.channelTag();
            // An adapter tagged "all" matches every country.
            if ((TextUtils.equals(tag, country) || "all".equals(tag)) && adapter.supportTranTypes.containsKey(tranType)) {
                return true;
            }
        }
        return false;
    }

    /** A country is invalid when it is set and no adapter serves it. */
    public static boolean isInvalidCountry(String country) {
        // An empty or null country never counts as invalid. One adapter tagged "all" makes every
        // country valid.
        if (TextUtils.isEmpty(country)) {
            return false;
        }
        for (TranAdapter adapter : TranSdk.getAdapters()) {
            String tag = adapter.channelTag();
            if (TextUtils.equals(tag, country) || "all".equals(tag)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The key is the three parts joined as they are, e.g. mid "12", country "IN", channel "3"
     * gives "12IN3". A null part adds "null" to the key.
     */
    public static ConfigResponse loadConfig(String mid, String country, String channelId) {
        // Locked on the map itself, as saveConfig is, since HashMap is shared across threads here.
        synchronized (configs) {
            return configs.get(mid + country + channelId);
        }
    }

    public static void saveConfig(TranOdr odr, ConfigResponse config) {
        // A null order or config is ignored. A config saved again under the same key replaces the
        // old one.
        if (odr == null || config == null) {
            return;
        }
        synchronized (configs) {
            configs.put(odr.getMid() + odr.getCountry() + odr.getChannelId(), config);
        }
    }
}
