/*
 * Represents one net-banking bank row: its name from HeaderListData plus a code, an icon uri and
 * an enable flag, all filled by Gson from the row's JSON. The copy constructor duplicates a row
 * field by field.
 */
package com.sylevik.share.xasd.pxfq.yap.model;

import com.google.gson.annotations.SerializedName;

/**
 * A net-banking bank row; the JSON names follow Melrivo.
 */
public class NBModel extends HeaderListData {
    @SerializedName("code")
    public String mCode;
    @SerializedName("icon")
    public String mIconUri;
    @SerializedName("enable")
    public int mEnable;

    /**
     * This constructor leaves mEnable at 0, so the row reads as not enabled until the field is
     * set.
     */
    public NBModel(String name, String code, String iconUri) {
        super(name);
        mCode = code;
        mIconUri = iconUri;
    }

    /**
     * Copies all four fields, so the new row keeps the same name, code, icon and enable value as
     * the source.
     */
    public NBModel(NBModel other) {
        super(other.getName());
        mCode = other.mCode;
        mIconUri = other.mIconUri;
        mEnable = other.mEnable;
    }

    public String getCode() {
        return mCode;
    }

    public String getIcon() {
        return mIconUri;
    }

    /**
     * Only 1 counts as enabled.
     */
    public boolean isEnable() {
        return mEnable == 1;
    }
}
