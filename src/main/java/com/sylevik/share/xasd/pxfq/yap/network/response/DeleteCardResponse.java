package com.sylevik.share.xasd.pxfq.yap.network.response;

import com.google.gson.annotations.SerializedName;

public class DeleteCardResponse extends OdrResponse {
    @SerializedName("msg")
    public String msg;

    public String getMsg() {
        return msg;
    }
}
