/*
 * Maps channel IDs to API host names; one entry is seeded at initialization.
 */
package app.channel.registry

import app.pay.report.ParamKeys

/**
 * 渠道ID与接口域名映射配置
 */
object ChannelConfigs {

    @JvmField
    val CONFIGS = mutableMapOf<String, String>()

    init {
        CONFIGS["1006"] = ParamKeys.hostName
    }

}
