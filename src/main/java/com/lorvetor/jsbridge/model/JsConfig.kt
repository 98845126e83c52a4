/*
 * Carries the bridge's web view settings as a Serializable value; jsHeaderMap packs the optional
 * custom parameters into the single X-CLIENT-PARAMS request header.
 */
package com.lorvetor.jsbridge.model

import androidx.annotation.Keep
import app.jsbridge.GsonHelper
import java.io.Serializable

@Keep
data class JsConfig(// url
    var url: String = "",// 名字
    var bridgeName: String? = null,// 是否开启debug选项，根据需要控制，不建议生产环境打开
    var isDebug: Boolean = false,// 自定义参数类
    var headerParamMap: Map<String, String>? = null,// 是否全屏模式
    var isFullScreen: Boolean = false,
    var requestedOrientation: Int = 4// 请求的屏幕显示模式
) : Serializable {
    val jsHeaderMap: Map<String, String>
        get() {
            val map = HashMap<String, String>()
            // The header is set in every case: a null headerParamMap sends an empty value, while a
            // non-null map sends the string GsonHelper.toJson returns for it.
            val clientParams = headerParamMap?.let { GsonHelper.toJson(it) } ?: ""
            map["X-CLIENT-PARAMS"] = clientParams
            return map
        }

    companion object {
        private const val serialVersionUID = 1L
    }
}
