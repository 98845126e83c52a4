package app.jsbridge

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Gson 工具类
 */
object GsonHelper {

    /**
     * Built once on first access; Kotlin lazy is synchronized by default.
     */
    val gson: Gson by lazy {
        GsonBuilder()
            .serializeNulls()// 解析json的时候如果不进行这个设置，当eg: id为null的时候，解析之后 数据就会消失了 为了避免这个问题，我们要序列化为null的字段
            .create()
    }


    /**
     *  将 json 转为对象
     */
    fun <T> fromJson(json: String, clazz: Class<T>): T? {
        // Malformed JSON returns null instead of throwing, the same result as a JSON null.
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     *  将对象 转为 json
     */
    fun toJson(obj: Any): String = gson.toJson(obj)
}
