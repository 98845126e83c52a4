/*
 * When the held activity exists and is not already finishing, reports code 1001 with "closePage"
 * through JsKit.callback and then finishes that activity.
 */
package app.jsbridge

import android.util.Log
import com.lorvetor.jsbridge.JsKit

class ClosePageEvent : JsEvent {

    override fun handle(name: String, data: String, eventId: Int) {
        if (JsKit.jsConfig.isDebug) {
            Log.d("JsBridge", "ClosePageEvent execute")
        }
        JsKit.activityRef?.get()?.let {
            if (!it.isFinishing) {
                JsKit.callback?.invoke(1001, "closePage")
                it.finish()
            }
        }
    }
}
