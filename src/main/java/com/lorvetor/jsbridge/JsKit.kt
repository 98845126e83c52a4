/*
 * Holds process-wide state for a web page shown in JSWebViewActivity, plus a fluent Builder that
 * fills it. Each Builder setter writes into the single lazily created jsConfig rather than into
 * the builder, so settings carry over between builders until overwritten. startWebView passes that
 * config as an intent extra. sendDataToWeb and finishWebView read the activity reference, bridge
 * and callback fields, so they only act once other code has set those.
 */
package com.lorvetor.jsbridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import com.lorvetor.jsbridge.model.JsConfig
import com.lorvetor.jsbridge.model.ResInfo
import com.lorvetor.jsbridge.view.JSWebViewActivity
import app.jsbridge.JsBridgeHandler
import app.jsbridge.LogUtil
import app.jsbridge.PublicEventHandler
import java.lang.ref.WeakReference

object JsKit {
    /**
     * Created on first access, which happens in the Builder's init, so constructing a Builder
     * creates it.
     */
    internal val jsConfig by lazy { JsConfig() }

    internal var activityRef: WeakReference<Activity>? = null
    internal var contextRef: WeakReference<Context>? = null
        /**
         * Only JsKit itself can assign this reference.
         */
        private set
    private var resInfo: ResInfo? = null
    internal var callback: ((Int, String) -> Unit)? = null
    internal var bridge: JsBridgeHandler? = null

    fun clearHandlers() {
        // Does nothing while bridge is null; otherwise empties its whole events map, which also
        // removes the publicEvent entry that sendDataToWeb looks up.
        bridge?.run {
            events.clear()
        }
    }

    /**
     * Reports false when resInfo has never been assigned.
     */
    fun isCacheUsed() = resInfo?.useCache() ?: false

    @Keep
    open class Builder(private val activity: Activity, url: String) {
        /**
         * Overwrites the url in the shared config, so a new Builder replaces the url an earlier
         * one set.
         */
        init {
            jsConfig.url = url
        }

        fun setHeaderParamMap(headerParamMap: Map<String, String>): Builder {
            jsConfig.headerParamMap = headerParamMap
            return this
        }

        fun setIsFullScreen(fullScreen: Boolean): Builder {
            jsConfig.isFullScreen = fullScreen
            return this
        }

        fun setJsBridgeName(bridgeName: String): Builder {
            jsConfig.bridgeName = bridgeName
            return this
        }

        fun setRequestedOrientation(orientation: Int): Builder {
            jsConfig.requestedOrientation = orientation
            return this
        }

        fun setJsDebug(debug: Boolean): Builder {
            jsConfig.isDebug = debug
            return this
        }

        /**
         * @param data 传给web 端的数据
         * @param position 随响应回传给web 端的位置, 默认 -1
         */
        fun sendDataToWeb(data: String, position: Int = -1) {
            // Throws when no bridge name is configured, before the bridge is looked at.
            jsConfig.bridgeName ?: let {
                throw RuntimeException("bridgeName not be null !")
            }
            // The error log runs only when bridge is null; a bridge without a publicEvent entry
            // sends nothing and logs nothing.
            bridge?.apply {
                (events["publicEvent"] as PublicEventHandler?)?.also {
                    it.dispatchCallback(
                        "publicResponseEvent",
                        data,
                        position
                    )
                }
            } ?: let {
                LogUtil.logError("JsKit", "jsbridge has not init, please wait some time to invoke!")
            }
        }


        fun finishWebView() {
            // Neither the 1001 closePage callback nor finish runs when the activity is gone or
            // already finishing.
            activityRef?.get()?.let {
                if (it.isFinishing.not()) {
                    callback?.invoke(1001, "closePage")
                    it.finish()
                }
            }
        }

        fun setCallBackListener(callback: (code: Int, msg: String) -> Unit): Builder {
            // Stored on JsKit rather than the builder, so it replaces any earlier listener
            // process-wide.
            JsKit.callback = callback
            return this
        }

        fun startWebView() {
            with(Intent()) {
                setClass(activity, JSWebViewActivity::class.java)
                // Passes the shared config object, so it reflects every setter called on any
                // builder before this point.
                putExtra("intent_extra_key", JsKit.jsConfig)
                activity.startActivity(this)
            }
        }
    }
}
