package app.jsbridge

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView

/**
 * The object the page reaches under the configured bridge name. Each call runs the event registered
 * under its name on the main thread; replies go back to the page through evaluateJs.
 */
class JsBridgeHandler(private val webView: WebView) {
    /**
     * Read on the main thread by the posted calls, so register events before the page calls them.
     */
    val events: MutableMap<String, JsEvent> = HashMap()
    private val main = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun callAppFunction(name: String, data: String?, eventId: Int) {
        // JavascriptInterface calls arrive on a WebView background thread, so each one is moved to
        // the main thread.
        main.post {
            // A null data reaches the event as "".
            events[name]?.handle(name, data ?: "", eventId)
                ?: LogUtil.logError("JsBridge", "no event named $name")
        }
    }

    fun evaluateJs(js: String) {
        main.post { webView.evaluateJavascript(js, null) }
    }
}
