package com.sylevik.share.xasd.pxfq.yap.model;

/**
 * A pay option together with the channel code chosen in it.
 */
public class TranOptionInfo {
    public final TranOption option;
    public final String code;

    public TranOptionInfo(TranOption option, String code) {
        this.option = option;
        this.code = code;
    }
}
