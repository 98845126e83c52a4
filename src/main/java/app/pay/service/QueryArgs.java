package app.pay.service;

import appres.TranService;

import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.network.response.ConfigResponse;

import java.lang.ref.SoftReference;

/**
 * Carries the order, its id, the fetched config and the request code for handling a later query
 * result.
 */
public class QueryArgs implements ResultCallback {

    public final TranService request;
    /**
     * The SoftReference may be cleared under memory pressure, so its referent can be null when
     * read.
     */
    public final SoftReference contextRef;
    public final TranOdr order;
    public final String orderId;
    public final ConfigResponse config;
    public final int requestCode;

    public QueryArgs(TranService request, SoftReference contextRef, TranOdr order, String orderId, ConfigResponse config, int requestCode) {
        this.request = request;
        this.contextRef = contextRef;
        this.order = order;
        this.orderId = orderId;
        this.config = config;
        this.requestCode = requestCode;
    }
}
