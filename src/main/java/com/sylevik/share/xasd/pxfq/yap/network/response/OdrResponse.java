package com.sylevik.share.xasd.pxfq.yap.network.response;

import com.google.gson.annotations.SerializedName;

/**
 * The base of the server's answers: status 1 is success, 2 an order error whose msg is shown to
 * the user. Subclasses declare msg themselves.
 */
public class OdrResponse {
    @SerializedName("status")
    public int status;

    public OdrResponse() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSuc() {
        return status == 1;
    }

    public boolean isOdrError() {
        return status == 2;
    }
}
