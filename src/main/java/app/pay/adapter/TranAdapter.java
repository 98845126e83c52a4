package app.pay.adapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A payment channel: the tran types it serves for one country tag, each with its TranMethod.
 * Registered with TranSdk before init, which calls registerTranTypes once.
 */
public abstract class TranAdapter {

    /** Tran type -> the method that serves it. */
    public final Map<String, TranMethod> supportTranTypes = new LinkedHashMap<>();

    /** The country this adapter serves, e.g. "in"; "all" serves every country. */
    public abstract String channelTag();

    /**
     * Fills supportTranTypes. The map keeps insertion order, so types are listed in the order they
     * are put.
     */
    public abstract void registerTranTypes();
}
