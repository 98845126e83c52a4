/*
 * Holds an order reply for the IPU channel. The Gson SerializedName annotations map its JSON keys
 * onto these fields, and it extends OdrResponse so it can go wherever that base type is expected.
 */
package com.renvero.ipu.network

import com.google.gson.annotations.SerializedName
import com.sylevik.share.xasd.pxfq.yap.network.response.OdrResponse

/**
 * Every field is a nullable String. A key missing from the reply leaves its field null, and
 * pay_amount arrives in tranAmt as text rather than a number.
 */
data class IPUOdrResponse(
    @SerializedName("m_order_id")
    val mOdrId: String?,
    @SerializedName("order_id")
    val odrId: String?,
    @SerializedName("p_order_id")
    val pOdrId: String?,
    @SerializedName("mid")
    val mid: String?,
    @SerializedName("uid")
    val uid: String?,
    @SerializedName("pay_amount")
    val tranAmt: String?,
    @SerializedName("deepLink")
    val deeplink: String?,
    @SerializedName("jump_url")
    val jumpUrl: String?,
    @SerializedName("sdk_type")
    val sdkType: String?,
    @SerializedName("msg")
    val msg: String?,
) : OdrResponse()
