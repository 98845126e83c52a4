package com.sylevik.share.xasd.pxfq.yap.model;

/**
 * A failed payment: 4 failure, 5 server error, 6 internal, 7 activity-result error, 8 order error
 * whose message is shown to the user.
 */
public class TranError {
    public final int code;
    public final String msg;

    /**
     * The code is not checked; values outside 4 to 8 pass through unchanged.
     */
    public TranError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
