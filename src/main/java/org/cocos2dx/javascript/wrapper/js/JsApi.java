/*
 * Delivers native events to the JavaScript layer by queuing a task on the Cocos2d-x GL thread that
 * evaluates a jsapi.callBackEvent call. Each public overload turns optional JSON data into a
 * string, and the task Base64-encodes it before embedding it in the script.
 */
package org.cocos2dx.javascript.wrapper.js;

import android.util.Base64;

import java.util.Locale;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;

public class JsApi {
    private static final String TAG = "js-native";

    private static class CallBackEventTask implements Runnable {

        CallBackEventTask(String eventName) {
            this(eventName, null);
        }

        CallBackEventTask(String eventName, String eventData) {
            this.eventName = eventName;
            this.eventData = eventData;
        }

        private String eventName;
        private String eventData;

        @Override
        public void run() {
            // A blank event name sends nothing.
            if (eventName == null || eventName.trim().length() == 0) {
                return;
            }
            String js;
            // Null or blank data, including a null JSON argument, produces the one-argument call.
            if (eventData == null || eventData.trim().length() == 0) {
                js = String.format(Locale.US, "jsapi.callBackEvent(\"%s\");", eventName);
            } else {
                // NO_WRAP keeps the output on one line, and the Base64 alphabet has no quotes or
                // backslashes, so the payload cannot break the quoted JS literal; for example data
                // "{}" encodes to e30=.
                String encodedData = Base64.encodeToString(eventData.getBytes(), Base64.NO_WRAP);
                js = String.format(Locale.US, "jsapi.callBackEvent(\"%s\", \"%s\");", eventName, encodedData);
            }
            Cocos2dxJavascriptJavaBridge.evalString(js);
        }
    }


    public static void callBackEvent(String eventName) {
        // Assumes SDKWrapper's context is a Cocos2dxActivity. runOnGLThread defers evaluation to
        // the GL thread, so callers on other threads, such as download callbacks, only enqueue.
        Cocos2dxActivity activity = (Cocos2dxActivity) SDKWrapper.getInstance().getContext();
        activity.runOnGLThread(new CallBackEventTask(eventName));
    }

    public static void callBackEvent(String eventName, JSONObject data) {
        Cocos2dxActivity activity = (Cocos2dxActivity) SDKWrapper.getInstance().getContext();
        String dataString = null;
        if (data != null) {
            dataString = data.toString();
        }
        activity.runOnGLThread(new CallBackEventTask(eventName, dataString));
    }

    public static void callBackEvent(String eventName, JSONArray data) {
        Cocos2dxActivity activity = (Cocos2dxActivity) SDKWrapper.getInstance().getContext();
        String dataString = null;
        if (data != null) {
            dataString = data.toString();
        }
        activity.runOnGLThread(new CallBackEventTask(eventName, dataString));
    }
}
