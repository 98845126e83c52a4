/*
 * Base for bridge events that answer the page: handle passes each call on to the subclass's
 * handleEvent, which may later reply through dispatchCallback. The reply is wrapped with its
 * response name and the caller's eventId, turned into JSON by GsonHelper and run as
 * onAppFunctionCallback through JsKit.bridge, which does nothing when no bridge is set.
 */
package app.jsbridge

import android.util.Log
import com.lorvetor.jsbridge.JsKit

abstract class JsEventDispatcher<T> : JsEvent {

    override fun handle(name: String, data: String, eventId: Int) {
        handleEvent(name, data, eventId)
    }

    protected abstract fun handleEvent(name: String, data: String, eventId: Int)

    /**
     * 结果回调给 JS 调的是这个
     */
    fun dispatchCallback(responseName: String, data: T, eventId: Int) {
        if (JsKit.jsConfig.isDebug) {
            Log.i("JsBridge", "onAppFuncCallback name=$responseName  eventId=$eventId")
        }

        // data must not be null, since the cast to Any throws on null.
        val map = mapOf("name" to responseName, "data" to (data as Any), "eventId" to eventId)
        if (JsKit.jsConfig.isDebug) {
            Log.d("JsBridge", "map=$responseName")
        }

        val jsonStr = GsonHelper.toJson(map)
        if (JsKit.jsConfig.isDebug) {
            Log.d("JsBridge", jsonStr)
        }

        if (JsKit.jsConfig.isDebug) {
            Log.i("JsBridge", "onAppFuncCallback jsonStr=$jsonStr")
        }

        // js 结果回调
        val js = "javascript:onAppFunctionCallback('${escapeJsString(jsonStr)}')"
        JsKit.bridge?.evaluateJs(js)
    }

    /**
     * Makes the JSON fit inside the single-quoted JS literal; backslashes are replaced first so
     * the ones added for quotes and line breaks are not doubled again.
     */
    private fun escapeJsString(value: String): String {
        return value.replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029")
    }
}
