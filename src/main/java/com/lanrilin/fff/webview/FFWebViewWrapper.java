/*
 * Opens a web view on the current BaseActivity from settings passed as JSON strings. openWebView
 * reads the URL, the bridge name, the full-screen flag, the orientation and the debug flag from
 * the first JSON. It copies every key of the second JSON into a header map, adds client_ip from
 * getIpv4, then builds and starts a JsKit view. When the view reports event type 1002, the given
 * callbackId is passed to JsApi.callBackEvent.
 */
package com.lanrilin.fff.webview;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.lorvetor.jsbridge.JsKit;

import kotlin.jvm.functions.Function2;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.cocos2dx.javascript.wrapper.js.JsApi;
import org.json.JSONException;
import org.json.JSONObject;

import logging.AppLogger;

import kotlin.Unit;

@Keep
public class FFWebViewWrapper {

    /**
     * Walks each network interface and each of its addresses in enumeration order and returns the
     * first address that is IPv4 and not loopback. If there is none, or enumeration throws, it
     * returns ipv4 unchanged.
     */
    public static String getIpv4() {
        String ipv4 = "";
        try {
            for (Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements(); ) {
                NetworkInterface networkInterface = interfaces.nextElement();
                for (Enumeration<InetAddress> addresses = networkInterface.getInetAddresses(); addresses.hasMoreElements(); ) {
                    InetAddress inetAddress = addresses.nextElement();
                    // first non-loopback IPv4 address wins
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
        }
        return ipv4;
    }


    @Keep
    public static void openWebView(String paramJson, String headerParamJson, String callbackId) {
        AppLogger.log(paramJson);
        AppLogger.log(headerParamJson);
        String jsBridgeName = "";
        String url = "";
        // These defaults apply when paramJson does not parse, since the catch below leaves them
        // untouched; missing keys fall back to the same values through the opt calls.
        boolean isFullScreen = true;
        int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        boolean isDebug = false;

        try {
            // Only this constructor can throw in the block, so a bad paramJson keeps every default
            // at once.
            JSONObject jsonObject = new JSONObject(paramJson);
            url = jsonObject.optString("url", "");
            jsBridgeName = jsonObject.optString("jsBridgeName", "");
            isFullScreen = jsonObject.optBoolean("isFullScreen", true);
            requestedOrientation = jsonObject.optInt("requestedOrientation", ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            isDebug = jsonObject.optBoolean("isDebug", false);
        } catch (Exception ex) {

        }

        HashMap<String, String> headerParamMap = new HashMap<>();

        // The header JSON is optional; an empty or null string skips parsing and the map starts
        // empty.
        if (!TextUtils.isEmpty(headerParamJson)) {
            try {
                JSONObject jsonObject = new JSONObject(headerParamJson);

                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String mapKey = iterator.next();
                    // optString stores each value as a string, whatever its JSON type.
                    headerParamMap.put(mapKey, jsonObject.optString(mapKey));
                }
            } catch (JSONException e) {
                // A parse failure is logged, and any keys already copied stay in the map.
                AppLogger.errorWithCause(e, "解析自定义参数失败");
            }
        }
        // This is put after the loop, so it overrides any client_ip key from headerParamJson; for
        // example, a header of {"client_ip":"x"} is replaced by the local address.
        headerParamMap.put("client_ip", getIpv4());
        // The static BaseActivity.Instance is used as the host, so it must be set before this
        // call.
        new JsKit.Builder(BaseActivity.Instance, url)
                .setJsBridgeName(jsBridgeName)
                .setJsDebug(isDebug)
                .setHeaderParamMap(headerParamMap)
                .setIsFullScreen(isFullScreen)
                .setRequestedOrientation(requestedOrientation)
                .setCallBackListener(new Function2<Integer, String, Unit>() {
                    @Override
                    public Unit invoke(Integer eventType, String msg) {
                        // Only event type 1002 triggers the JS callback; every other event type is
                        // ignored.
                        switch (eventType) {
                            case 1002:
                                JsApi.callBackEvent(callbackId);
                                break;
                        }
                        return null;
                    }
                }).startWebView();


    }


}
