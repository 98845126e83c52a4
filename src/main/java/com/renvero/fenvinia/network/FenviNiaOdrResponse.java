/*
 * Holds the server's reply to creating a FenviNia order: the order id, the amount to pay, the page
 * to open and a message. Gson fills these from the snake-case keys. The mMid field is filled by
 * the client through setmMid.
 */
package com.renvero.fenvinia.network;

import com.google.gson.annotations.SerializedName;
import com.sylevik.share.xasd.pxfq.yap.network.response.OdrResponse;

/**
 * The order the server created for a FenviNia payment; mMid is kept by the client, not sent.
 */
public class FenviNiaOdrResponse extends OdrResponse {
    @SerializedName("order_id")
    public String odrId;
    @SerializedName("pay_amount")
    public String odrAmt;
    @SerializedName("jump_url")
    public String jumpUrl;
    @SerializedName("msg")
    public String msg;
    /**
     * Because the field is transient, Gson neither reads nor writes it, so it holds only what
     * setmMid stored and is null otherwise.
     */
    public transient String mMid;

    public String getOdrId() {
        return odrId;
    }

    public String getOdrAmt() {
        return odrAmt;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getMsg() {
        return msg;
    }

    public String getmMid() {
        return mMid;
    }

    public void setmMid(String mMid) {
        this.mMid = mMid;
    }
}
