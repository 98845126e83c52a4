/*
 * Checks the script text JsApi.callBackEvent hands to the bridge. A bare name gives a one-argument
 * call, a payload is sent as Base64 of its JSON text, and a blank name sends nothing.
 */
package org.cocos2dx.javascript.wrapper.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.util.Base64;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JsApiTest {
    @Before
    public void launch() {
        Robolectric.buildActivity(BaseActivity.class).setup();
        Cocos2dxJavascriptJavaBridge.drainEvaluated();
    }

    @Test
    public void callBackEventEncodesPayloadAndDropsBlankNames() {
        JsApi.callBackEvent("FFEvent.OnPlain");
        JsApi.callBackEvent("FFEvent.OnData", Json.newObject().put("a", 1).build());
        JsApi.callBackEvent("FFEvent.OnList", new JSONArray().put("x"));
        JsApi.callBackEvent("  ");
        // Scripts are posted to the main looper, so they reach the bridge only after it is idled.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> scripts = Cocos2dxJavascriptJavaBridge.drainEvaluated();
        // Four calls but three scripts, because the blank name is dropped.
        assertEquals(3, scripts.size());
        assertEquals("jsapi.callBackEvent(\"FFEvent.OnPlain\");", scripts.get(0));
        // NO_WRAP keeps the Base64 on one line, as in the script the bridge receives.
        String encoded = Base64.encodeToString("{\"a\":1}".getBytes(), Base64.NO_WRAP);
        assertEquals("jsapi.callBackEvent(\"FFEvent.OnData\", \"" + encoded + "\");", scripts.get(1));
        assertTrue(scripts.get(2).startsWith("jsapi.callBackEvent(\"FFEvent.OnList\", \""));
    }
}
