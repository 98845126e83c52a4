package com.sylevik.share.xasd.pxfq.yap.network.response;

import com.google.gson.annotations.SerializedName;

/**
 * The status of a transaction: 2 paid, 3 failed, anything else still pending.
 */
public class SendTranParamResponse extends OdrResponse {
    @SerializedName("pay_status")
    public int tranStatus;

    public int getTranStatus() {
        return tranStatus;
    }
}
