/*
 * Describes an update-check response; md5, url and the cache flag are all read from the first data
 * entry only, so a null or empty list gives empty strings and false.
 */
package com.lorvetor.jsbridge.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ResInfo(
    val status: Int, // 0表示没更新
    val msg: String,
    @SerializedName("lasttime") val lastTime: Long,
    val data: List<Data>?
) {
    val md5: String
        get() = data?.getOrNull(0)?.md5 ?: ""

    val url: String
        get() = data?.getOrNull(0)?.url ?: ""

    // 文件没有更新
    fun noUpdate(): Boolean {
        return status == 0
    }

    fun useCache(): Boolean {
        // Only a cache value of exactly 1 enables caching; a missing first entry counts as 0.
        val cache = data?.getOrNull(0)?.cache ?: 0
        return cache == 1
    }

    @Keep
    data class Data(
        val cache: Int,
        val id: Int,
        val md5: String,
        val url: String,
        val utype: String?
    )
}
