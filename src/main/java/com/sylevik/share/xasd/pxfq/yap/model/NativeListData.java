/*
 * Represents one row of the native checkout list, built either by Gson from the pay config or by
 * the Builder in code. Sorting uses priority through compareTo. copy makes an independent row that
 * shares only the icon drawable. isEnable accepts only an enable value of 1.
 */
package com.sylevik.share.xasd.pxfq.yap.model;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the native checkout list (0 history, 1 header, 3 UPI app, 5 wallet, 7 bank, ...), as
 * the pay config's config_list sends it. Rows sort by ascending priority.
 */
public class NativeListData implements Comparable<NativeListData> {
    @SerializedName("view_type")
    public int viewType;
    @SerializedName("priority")
    public int priority;
    @SerializedName("data")
    public String data;
    @SerializedName("code")
    public String code;
    @SerializedName("icon")
    public String iconUri;
    /**
     * Because the drawable is transient, Gson skips it, and it is set only through the Builder or
     * copied by copy.
     */
    public transient Drawable iconDrawable;
    @SerializedName("enable")
    public int enable;

    public boolean isEnable() {
        // Any enable value other than 1 counts as off, including the default 0 of a row that never
        // set it.
        return enable == 1;
    }

    /**
     * This is a shallow copy: the strings and the drawable are shared, while the row fields
     * themselves can change independently.
     */
    public static NativeListData copy(NativeListData other) {
        NativeListData data = new NativeListData();
        data.viewType = other.viewType;
        data.priority = other.priority;
        data.data = other.data;
        data.code = other.code;
        data.iconUri = other.iconUri;
        data.iconDrawable = other.iconDrawable;
        data.enable = other.enable;
        return data;
    }

    @Override
    public int compareTo(NativeListData other) {
        // Integer.compare avoids the overflow a subtraction could hit. For example, 1 against 3
        // gives a negative result, so the priority-1 row sorts first.
        return Integer.compare(priority, other.priority);
    }

    public static class Builder {
        /**
         * Every setter changes this one instance, so build always returns the same object, and
         * builder calls made after build still change it.
         */
        private final NativeListData data = new NativeListData();

        public Builder(int viewType, String label) {
            data.viewType = viewType;
            // The label goes into the data field, the same field that holds the row's text in
            // JSON.
            data.data = label;
        }

        public Builder code(String code) {
            data.code = code;
            return this;
        }

        public Builder enable(int enable) {
            data.enable = enable;
            return this;
        }

        public Builder priority(int priority) {
            data.priority = priority;
            return this;
        }

        public Builder icon(Drawable icon) {
            data.iconDrawable = icon;
            return this;
        }

        public Builder icon(String iconUri) {
            data.iconUri = iconUri;
            return this;
        }

        /**
         * Fields that were not set keep their defaults: priority 0, enable 0 (so not enabled), and
         * null code and icon.
         */
        public NativeListData build() {
            return data;
        }
    }
}
