/*
 * Passes the event's raw data string to JsKit.callback under code 1003, only while the held
 * activity exists and is not finishing; nothing is sent back to JS.
 */
package app.jsbridge

import android.util.Log
import com.lorvetor.jsbridge.JsKit

class PublicEventHandler : JsEventDispatcher<String>() {

    override fun handleEvent(name: String, data: String, eventId: Int) {
        if (JsKit.jsConfig.isDebug) {
            Log.d("JsBridge", "publicEvent execute")
        }

        JsKit.activityRef?.get()?.let {
            if (!it.isFinishing) {
                JsKit.callback?.invoke(1003, data)
            }
        }
    }
}
