/*
 * Holds one configuration entry: a code, an icon URI and an enable flag, with the label kept by
 * HeaderListData. Gson fills the fields through the SerializedName keys, and the copy constructor
 * duplicates an entry.
 */
package com.sylevik.share.xasd.pxfq.yap.model;

import com.google.gson.annotations.SerializedName;

/**
 * ewallet配置项
 */
public class Melrivo extends HeaderListData implements Cloneable {
    public static final String NAME = "name";
    public static final String CODE = "code";
    
    @SerializedName(CODE)
    public final String mCode;
    @SerializedName("icon")
    public final String mIconUri;
    @SerializedName("enable")
    public int mEnable;

    public Melrivo(String label, String code, String iconUri) {
        super(label);
        mCode = code;
        mIconUri = iconUri;
    }
    
    public String getCode() {
        return mCode;
    }
    
    public String getIcon() {
        return mIconUri;
    }
    
    public boolean isEnable() {
        return mEnable == 1;
    }
    
    /**
     * Copies the label (read through getName), the code, the icon and the raw enable value, so the
     * copy gives the same isEnable result.
     */
    public Melrivo(Melrivo other) {
        super(other.getName());
        mCode = other.getCode();
        mIconUri = other.getIcon();
        mEnable = other.mEnable;
    }
}
