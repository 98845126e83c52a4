/*
 * Holds an order reply for the MtpNoSdk channel. It maps mostly uppercase JSON keys onto fields
 * through Gson SerializedName annotations, but order_id, m_order_id, msg, deepLink, jump_url and
 * sdk_type are lowercase. It extends OdrResponse.
 */
package com.renvero.mtpnosdk.network

import com.google.gson.annotations.SerializedName
import com.sylevik.share.xasd.pxfq.yap.network.response.OdrResponse

/**
 * mMid is the only var and has no SerializedName, so Gson matches it by its own field name. The
 * uppercase MID key fills mid, not mMid.
 */
data class MtpNoSdkOdrResponse(
    @SerializedName("ORDER_ID")
    val pOdrId: String?,
    @SerializedName("order_id")
    val odrId: String?,
    @SerializedName("m_order_id")
    val mOdrId: String?,
    @SerializedName("CUST_ID")
    val uid: String?,
    @SerializedName("CALLBACK_URL")
    val callbackUrl: String?,
    @SerializedName("CHECKSUMHASH")
    val checkSum: String?,
    @SerializedName("CHANNEL_ID")
    val channelId: String?,
    @SerializedName("INDUSTRY_TYPE_ID")
    val industryTypeId: String?,
    @SerializedName("MID")
    val mid: String?,
    @SerializedName("MOBILE_NO")
    val mobileNo: String?,
    @SerializedName("TXN_AMOUNT")
    val tranAmt: String?,
    @SerializedName("WEBSITE")
    val webSite: String?,
    @SerializedName("TOKEN")
    val token: String?,
    @SerializedName("msg")
    val msg: String?,
    @SerializedName("deepLink")
    val deeplink: String?,
    @SerializedName("jump_url")
    val jumpUrl: String?,
    @SerializedName("sdk_type")
    val sdkType: String?,
    var mMid: String?,
) : OdrResponse()
