package com.renvero.webyap.yap.network

import com.google.gson.annotations.SerializedName
import com.sylevik.share.xasd.pxfq.yap.network.response.OdrResponse

/**
 * Every field is nullable, so a JSON reply that lacks a key still parses and leaves that field
 * null.
 */
data class WebOdrResponse(
    /* 渠道上送的订单号 String */
    @SerializedName("m_order_id") val mOdrId: String?,

    /* 订单平台流水号 String */
    @SerializedName("order_id") val odrId : String?,

    /* 移交给第三方的订单流水号 String */
    @SerializedName("p_order_id") val pOdrId : String?,

    /* 渠道标识 String */
    @SerializedName("mid") val mid: String?,

    /* 用户唯一id String */
    @SerializedName("uid") val uid: String?,

    /* 支付金额 String */
    @SerializedName("pay_amount") val tranAmt : String?,

    /* 跳转地址 String */
    @SerializedName("jump_url") val jumpUrl: String?,

    /* 支付通道类型 String */
    @SerializedName("sdk_type") val sdkType: String?,

    /* 提示信息 String */
    @SerializedName("msg") val msg: String?,
): OdrResponse()
