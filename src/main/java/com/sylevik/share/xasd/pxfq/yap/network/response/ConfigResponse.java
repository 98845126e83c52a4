package com.sylevik.share.xasd.pxfq.yap.network.response;

import com.google.gson.annotations.SerializedName;
import com.sylevik.share.xasd.pxfq.yap.model.NativeListData;

import java.util.List;

/**
 * The pay config of an order: which checkout to open ("simple", "web" or "native"), the default
 * tran type and p_mid_group, and the rows of the native checkout.
 */
public class ConfigResponse extends OdrResponse {
    @SerializedName("msg")
    public String msg;
    @SerializedName("ui_type")
    public String uiType;
    @SerializedName("default_sdk_pay_type")
    public String defaultSdkTranType;
    @SerializedName("default_p_mid_group")
    public String defaultPMidGroup;
    @SerializedName("config_list")
    public List<NativeListData> configList;
    /** The user must give a name and email (KYC) before the checkout opens. */
    @SerializedName("need_kyc")
    public boolean needKyc;

    public String getMsg() {
        return msg;
    }

    public String getUiType() {
        return uiType;
    }

    public String getDefaultSdkTranType() {
        return defaultSdkTranType;
    }

    public String getDefaultPMidGroup() {
        return defaultPMidGroup;
    }

    public List<NativeListData> getConfigList() {
        return configList;
    }
}
