/*
 * Holds the game's order, created by Gson from the order JSON or rebuilt from a parcel. The parcel
 * constructor and writeToParcel move the same 22 values in the same order. Code reads the order
 * through getters, while setters cover the fields changed later: country, user name, email, tran
 * type and p_mid_group. The two-argument getTranType and getPMidGroup ignore their arguments and
 * return the stored values. putExtInfo and getExtInfo keep a lazily created map of extra values.
 */
package com.sylevik.share.xasd.pxfq.yap.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * The game's order, parsed from its JSON with Gson and passed between screens as a parcel.
 * tranType and pMidGroup come from the pay config (TranService.openUi), extInfo carries extra
 * values such as the selected tran type.
 */
public class TranOdr implements Parcelable {

    /**
     * The tran types the pay config and the channels name.
     */
    public static final class TRAN_TYPE {
        public static final String FC = "fc";
        public static final String FC_WEB = "fc_web";
        public static final String IPU = "ipu";
        public static final String MTP = "mtp";
        public static final String PMAX = "pmax";
        public static final String PYSION = "pysion";
        public static final String WEBTRAN = "webpay";
    }

    @SerializedName(value = "mid")
    private String mid;
    /**
     * The alternate names let Gson read either the snake-case key or the camel-case key. Gson
     * always writes the primary name.
     */
    @SerializedName(value = "m_order_id", alternate = {"mOdrId"})
    public String mOdrId;
    @SerializedName(value = "uid")
    private String uid;
    @SerializedName(value = "pay_amount", alternate = {"tranAmt"})
    private String tranAmt;
    @SerializedName(value = "unit")
    private String unit;
    @SerializedName(value = "phone_number", alternate = {"phoneNumber"})
    private String phoneNumber;
    @SerializedName(value = "callback_url", alternate = {"callbackUrl"})
    private String callbackUrl;
    @SerializedName(value = "channel_id", alternate = {"channelId"})
    private String channelId;
    @SerializedName(value = "order_name", alternate = {"odrName"})
    private String odrName;
    @SerializedName(value = "checksum")
    private String checksum;
    @SerializedName(value = "return_url", alternate = {"returnUrl"})
    private String returnUrl;
    @SerializedName(value = "country")
    private String country;
    @SerializedName(value = "user_name", alternate = {"userName"})
    private String userName;
    @SerializedName(value = "email")
    private String email;
    @SerializedName(value = "product_id", alternate = {"productId"})
    private String productId;
    @SerializedName(value = "client_type", alternate = {"clientType"})
    private String clientType;
    @SerializedName(value = "pay_channel", alternate = {"tranChannel"})
    private String tranChannel;
    @SerializedName(value = "select_pay_type", alternate = {"selectTranType"})
    private String selectTranType;
    /**
     * This field defaults to false when the key is absent from the JSON.
     */
    @SerializedName(value = "is_real_phone", alternate = {"isRealPhone"})
    private boolean realPhone;
    /**
     * These three fields have no SerializedName, so Gson matches them by their field names.
     */
    private String tranType;
    private String pMidGroup;
    private HashMap<String, Object> extInfo;

    public TranOdr() {
    }

    /**
     * Each read must match writeToParcel: 18 strings, the boolean as a byte, two more strings,
     * then the serializable map. Any change to the order on one side breaks every field after it.
     */
    protected TranOdr(Parcel in) {
        mid = in.readString();
        mOdrId = in.readString();
        uid = in.readString();
        tranAmt = in.readString();
        unit = in.readString();
        phoneNumber = in.readString();
        callbackUrl = in.readString();
        channelId = in.readString();
        odrName = in.readString();
        checksum = in.readString();
        returnUrl = in.readString();
        country = in.readString();
        userName = in.readString();
        email = in.readString();
        productId = in.readString();
        clientType = in.readString();
        tranChannel = in.readString();
        selectTranType = in.readString();
        realPhone = in.readByte() != 0;
        tranType = in.readString();
        pMidGroup = in.readString();
        // This cast is unchecked. A map that was null when written is read back as null.
        extInfo = (HashMap<String, Object>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mid);
        dest.writeString(mOdrId);
        dest.writeString(uid);
        dest.writeString(tranAmt);
        dest.writeString(unit);
        dest.writeString(phoneNumber);
        dest.writeString(callbackUrl);
        dest.writeString(channelId);
        dest.writeString(odrName);
        dest.writeString(checksum);
        dest.writeString(returnUrl);
        dest.writeString(country);
        dest.writeString(userName);
        dest.writeString(email);
        dest.writeString(productId);
        dest.writeString(clientType);
        dest.writeString(tranChannel);
        dest.writeString(selectTranType);
        // The boolean is written as one byte, 1 or 0, and the constructor turns it back with a
        // nonzero test.
        dest.writeByte((byte) (realPhone ? 1 : 0));
        dest.writeString(tranType);
        dest.writeString(pMidGroup);
        // The map is written with Java serialization, so every value put into it must be
        // Serializable or writing fails.
        dest.writeSerializable(extInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TranOdr> CREATOR = new Creator<TranOdr>() {
        @Override
        public TranOdr createFromParcel(Parcel in) {
            return new TranOdr(in);
        }

        @Override
        public TranOdr[] newArray(int size) {
            return new TranOdr[size];
        }
    };

    public String getMid() {
        return mid;
    }

    public String getmOdrId() {
        return mOdrId;
    }

    public String getUid() {
        return uid;
    }

    public String getTranAmt() {
        return tranAmt;
    }

    public String getUnit() {
        return unit;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getOdrName() {
        return odrName;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProductId() {
        return productId;
    }

    public String getClientType() {
        return clientType;
    }

    public String getTranChannel() {
        return tranChannel;
    }

    public String getSelectTranType() {
        return selectTranType;
    }

    public boolean isRealPhone() {
        return realPhone;
    }

    public String getTranType() {
        return tranType;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

    public void setPMidGroup(String pMidGroup) {
        this.pMidGroup = pMidGroup;
    }

    /**
     * The tran type for an option and channel code: the one the pay config chose for this order.
     */
    public String getTranType(TranOption option, String code) {
        // Both arguments are ignored, so getTranType(option, code) returns the same value as
        // getTranType() for any option and code.
        return tranType;
    }

    /**
     * The p_mid_group for an option and channel code: the one the pay config chose for this order.
     */
    public String getPMidGroup(TranOption option, String code) {
        // Both arguments are ignored here as well, so this returns the value last set through
        // setPMidGroup.
        return pMidGroup;
    }

    public String getExtTranType(TranOptionInfo info) {
        // Passes the info's option and code through, so the result equals the stored tran type.
        return getTranType(info.option, info.code);
    }

    public void putExtInfo(String key, Object value) {
        // The map is created on the first put, so an order that never receives extra values
        // parcels a null map.
        if (extInfo == null) {
            extInfo = new HashMap<>();
        }
        extInfo.put(key, value);
    }

    public Object getExtInfo(String key) {
        // Returns null both when no map exists yet and when the key was never put.
        return extInfo == null ? null : extInfo.get(key);
    }

    public String printString() {
        // A new Gson writes every non-transient field under its primary key. The three unannotated
        // fields appear under their field names, and values the order has not set are left out.
        return new Gson().toJson(this);
    }
}
