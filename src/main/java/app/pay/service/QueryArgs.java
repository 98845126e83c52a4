package app.pay.service;

import android.app.Activity;

import appres.TranService;

import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.network.response.ConfigResponse;

import java.lang.ref.SoftReference;

/**
 * Carries the order, its pay channel, the fetched config and the request code to the KYC screen,
 * which opens the pay UI with them.
 */
public class QueryArgs {

    public final TranService service;
    /**
     * The SoftReference may be cleared under memory pressure, so its referent can be null when
     * read.
     */
    public final SoftReference<Activity> activityRef;
    public final TranOdr odr;
    public final String sdkKey;
    public final ConfigResponse config;
    public final int requestCode;

    public QueryArgs(TranService service, SoftReference<Activity> activityRef, TranOdr odr, String sdkKey, ConfigResponse config, int requestCode) {
        this.service = service;
        this.activityRef = activityRef;
        this.odr = odr;
        this.sdkKey = sdkKey;
        this.config = config;
        this.requestCode = requestCode;
    }
}
