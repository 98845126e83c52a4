/*
 * Pairs a package name and an icon drawable with a display label handed to the HeaderListData base
 * class. Both fields are final and are set once in the constructor.
 */
package com.sylevik.share.xasd.pxfq.yap.model;

import android.graphics.drawable.Drawable;

/**
 * UPI APP Label和packageName
 */
public class UpiClient extends HeaderListData{
    public static final String name = "name";
    public final String mPackageName;
    public final Drawable mIcon;
    
    public UpiClient(String packageName, String label, Drawable icon) {
        super(label);
        mPackageName = packageName;
        mIcon = icon;
    }
    
    public Drawable getIcon() {
        return mIcon;
    }
    
    public String getPackageName() {
        return mPackageName;
    }
}
