package com.sylevik.share.xasd.pxfq.yap.model;

/**
 * The kinds of pay option the checkout offers; the name is what the history preference stores.
 */
public enum TranOption {
    NULL("null"),
    SimpleTran("simple"),
    WebTran("web"),
    UPI("upi"),
    MELRIVO("wallets"),
    NB("net_banking"),
    CARD("card");

    private final String mName;

    TranOption(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * An unknown or null name gives NULL.
     */
    public static TranOption get(String name) {
        for (TranOption option : values()) {
            if (option.mName.equals(name)) {
                return option;
            }
        }
        return NULL;
    }

    public static boolean isMelrivo(TranOption option) {
        return option == MELRIVO;
    }

    public static boolean isNB(TranOption option) {
        return option == NB;
    }
}
