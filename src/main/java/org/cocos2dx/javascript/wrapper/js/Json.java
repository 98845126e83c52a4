/*
 * Wraps JSONObject so callers can chain put calls for JS event payloads, turning the checked
 * JSONException into an unchecked IllegalArgumentException.
 */
package org.cocos2dx.javascript.wrapper.js;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON payloads of JS events without checked exceptions.
 */
public class Json {
    public static ObjectBuilder newObject() {
        return new ObjectBuilder();
    }

    public static class ObjectBuilder {
        private final JSONObject object = new JSONObject();

        public ObjectBuilder put(String key, Object value) {
            try {
                // JSONObject.put throws for a null key or a non-finite number such as NaN, and
                // that reaches the caller as IllegalArgumentException.
                object.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        /**
         * Returns the builder's own object, so later put calls change it as well.
         */
        public JSONObject build() {
            return object;
        }
    }
}
