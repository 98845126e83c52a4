package org.cocos2dx.javascript.wrapper.js;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Test helper: the JS events native code sent, as "name" or "name {decoded json}". */
public final class JsEvents {
    /**
     * Group 1 is the event name, group 2 the optional Base64 payload; drain ignores scripts of any
     * other shape.
     */
    private static final Pattern CALL = Pattern.compile("jsapi\\.callBackEvent\\(\"([^\"]*)\"(?:, \"([^\"]*)\")?\\);");

    private JsEvents() {
    }

    /** Idles the main looper (the GL thread here) until an event of this name came, up to 5 s. */
    public static List<String> await(String name) throws InterruptedException {
        List<String> seen = new ArrayList<>();
        // Collects across polls, so events that came before the wanted one are returned too.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            seen.addAll(drain());
            // Only an event with a payload matches, so a bare "name" event never ends the wait.
            if (payload(seen, name) != null) {
                return seen;
            }
        }
        fail("no JS event " + name + " in " + seen);
        // Not reached, since fail throws.
        return null;
    }

    /** Idles the main looper once and returns the events sent since the last look. */
    public static List<String> drain() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = new ArrayList<>();
        for (String script : Cocos2dxJavascriptJavaBridge.drainEvaluated()) {
            Matcher m = CALL.matcher(script);
            if (m.matches()) {
                events.add(m.group(2) == null ? m.group(1)
                        : m.group(1) + " " + new String(Base64.decode(m.group(2), Base64.NO_WRAP)));
            }
        }
        return events;
    }

    /** The first payload of this name in a list from await, else null. */
    public static JSONObject payload(List<String> events, String name) {
        for (String event : events) {
            if (event.startsWith(name + " ")) {
                try {
                    return new JSONObject(event.substring(name.length() + 1));
                } catch (Exception e) {
                    // A payload that is not a JSON object, such as an array, fails the test with
                    // the event text.
                    throw new AssertionError(event, e);
                }
            }
        }
        return null;
    }
}
