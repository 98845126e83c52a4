package com.sylevik.share.xasd.pxfq.yap.model;

import com.google.gson.annotations.SerializedName;

/**
 * A list row with a display name: a header row itself, and the base of the bank, wallet, card and
 * UPI rows.
 */
public class HeaderListData {
    /**
     * Gson fills this from "name" for rows of every subclass.
     */
    @SerializedName("name")
    public String mName;

    public HeaderListData(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
