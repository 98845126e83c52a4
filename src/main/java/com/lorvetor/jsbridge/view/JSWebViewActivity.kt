/*
 * Shows a web page with a JavaScript bridge. onCreate reads the page config from the intent,
 * falling back to JsKit's shared config. It then sets up the window and the WebView, registers the
 * named bridge events and loads the url with the config's headers. The activity and its bridge are
 * published on JsKit for other code to reach. onDestroy takes them back only while they still
 * point at this instance, so a newer page is not cleared.
 */
package com.lorvetor.jsbridge.view

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.jsbridge.ClosePageEvent
import app.jsbridge.JsBridgeHandler
import app.jsbridge.JsWebChromeClient
import app.jsbridge.KeyboardHeightProvider
import app.jsbridge.PublicEventHandler
import com.lorvetor.jsbridge.JsKit
import com.lorvetor.jsbridge.events.BackBtnVisibleEvent
import com.lorvetor.jsbridge.events.CopyClipboardEvent
import com.lorvetor.jsbridge.events.QueryAppInstallEvent
import com.lorvetor.jsbridge.events.RequestPermissionEvent
import com.lorvetor.jsbridge.events.ShareAppEvent
import com.lorvetor.jsbridge.model.JsConfig
import com.sylevik.share.villa.R
import java.lang.ref.WeakReference

/**
 * The page JsKit.Builder.startWebView opens: the WebView loads the configured url with its headers and
 * carries the bridge under the configured name. Closing it sends code 1002 to the builder's listener.
 */
class JSWebViewActivity : Activity() {
    private lateinit var webView: WebView
    private val chromeClient = JsWebChromeClient()
    private var bridge: JsBridgeHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The intent's config wins. If the extra is missing or is not a JsConfig, the safe cast
        // falls back to JsKit.jsConfig.
        val cfg = intent.getSerializableExtra("intent_extra_key") as? JsConfig ?: JsKit.jsConfig
        requestedOrientation = cfg.requestedOrientation
        if (cfg.isFullScreen) {
            // The full-screen flag is set before setContentView, so the first layout already has
            // no status bar.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        setContentView(R.layout.activity_js_webview)
        if (cfg.isFullScreen) {
            // The keyboard height provider is created only in full-screen mode.
            KeyboardHeightProvider(this)
        }
        // A weak reference keeps JsKit from holding a destroyed activity in memory.
        JsKit.activityRef = WeakReference(this)

        webView = findViewById<WebView>(R.id.webView)!!
        // This setting applies to every WebView in the process, not just this one.
        WebView.setWebContentsDebuggingEnabled(cfg.isDebug)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        if (JsKit.isCacheUsed()) {
            // With the cache in use, cached pages load even when stale, and the network is used
            // only on a cache miss.
            webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
        webView.webChromeClient = chromeClient
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.webViewClient = WebViewClient()

        val handler = JsBridgeHandler(webView)
        // Each key is the event name the page passes to the bridge, and it selects the handler
        // object that serves that call.
        handler.events["publicEvent"] = PublicEventHandler()
        handler.events["closePage"] = ClosePageEvent()
        handler.events["setBackBtnVisible"] = BackBtnVisibleEvent()
        handler.events["copyClipboard"] = CopyClipboardEvent()
        handler.events["queryAppInstall"] = QueryAppInstallEvent()
        handler.events["requestPermission"] = RequestPermissionEvent()
        handler.events["shareApp"] = ShareAppEvent()
        bridge = handler
        JsKit.bridge = handler
        // The bridge object is exposed to page scripts under the config's bridge name, and an
        // empty name is used when none is set.
        webView.addJavascriptInterface(handler, cfg.bridgeName ?: "")

        findViewById<android.view.View>(R.id.ivBack)?.setOnClickListener { onBackPressed() }
        webView.loadUrl(cfg.url, cfg.jsHeaderMap)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back first walks the WebView's history and closes the page only when there is nothing to
        // go back to.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of activities started from the page are forwarded to the chrome client.
        chromeClient.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1002 is answered here; results for other request codes are ignored.
        if (requestCode != 1002) return
        // A result counts as granted only when it is non-empty and every permission was granted.
        // The page then gets 0, and otherwise it gets -1; for example, one grant and one denial
        // yield -1.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        (bridge?.events?.get("requestPermission") as? RequestPermissionEvent)?.dispatchCallback(
            "requestPermissionResponse",
            RequestPermissionEvent.CallbackData(if (granted) 0 else -1),
            RequestPermissionEvent.lastRequestCode
        )
    }

    override fun onDestroy() {
        if (isFinishing) {
            // isFinishing is false when the activity is destroyed only to be recreated. The close
            // code 1002 is therefore sent only when the page really closes.
            JsKit.callback?.invoke(1002, "closeWebView")
        }
        // The shared bridge and handlers are cleared only while they are still this page's. A
        // newer page may already have replaced them.
        if (JsKit.bridge === bridge) {
            JsKit.clearHandlers()
            JsKit.bridge = null
        }
        if (JsKit.activityRef?.get() === this) {
            JsKit.activityRef = null
        }
        // The WebView is destroyed last, after the bridge references to it are dropped.
        webView.destroy()
        super.onDestroy()
    }
}
