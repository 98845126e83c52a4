/*
 * Tests the WebView wrapper by opening its page activity from the game activity and playing the
 * web page through the JS bridge named in the param JSON. openWebView turns the param and header
 * JSON into the page's config and request headers. Page calls go to the bridge, which answers by
 * evaluating onAppFunctionCallback with the call's name, data and eventId. The tests also cover
 * the game's callback on close, permission and file chooser results that arrive later through the
 * activity, and events shared with a JsKit.Builder.
 */
package com.lanrilin.fff.webview;

import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.jsbridge.JsBridgeHandler;
import com.lorvetor.jsbridge.JsKit;
import com.lorvetor.jsbridge.model.JsConfig;
import com.lorvetor.jsbridge.view.JSWebViewActivity;
import com.sylevik.share.villa.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FFWebViewWrapperTest {
    private static final String PAGE = "{\"url\":\"http://127.0.0.1/\",\"jsBridgeName\":\"jsb\"}";
    private BaseActivity game;

    @Before
    public void launch() {
        game = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Cocos2dxJavascriptJavaBridge.drainEvaluated();
    }

    private ActivityController<JSWebViewActivity> open(String param, String header) {
        // cb9 is the callback id the game receives when the page closes, as
        // closingThePageSendsTheGameItsCallbackEvent checks.
        FFWebViewWrapper.openWebView(param, header, "cb9");
        // Takes the activity start the wrapper requested from the game and builds that page from
        // its intent; the controller is returned so a test can drive the page's lifecycle.
        return Robolectric.buildActivity(JSWebViewActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    private static WebView webView(Activity page) {
        return page.findViewById(R.id.webView);
    }

    /** Plays the page: calls the bridge by name and returns what the activity evaluated back. */
    private static String call(Activity page, String name, String data, int eventId) {
        ShadowWebView web = shadowOf(webView(page));
        ((JsBridgeHandler) web.getJavascriptInterface("jsb")).callAppFunction(name, data, eventId);
        // Idling runs any reply posted to the main thread before the last script is read; a call
        // that sends no reply leaves the previous script as the return value.
        shadowOf(Looper.getMainLooper()).idle();
        return web.getLastEvaluatedJavascript();
    }

    private static String reply(String name, String data, int eventId) {
        // The data is inserted as raw JSON, so objects go in as they are and strings need their
        // own quotes; for copyClipboard with eventId 3 this gives
        // javascript:onAppFunctionCallback('{"name":"copyClipboardResponse","data":{"result":true},"eventId":3}').
        return "javascript:onAppFunctionCallback('{\"name\":\"" + name + "\",\"data\":" + data + ",\"eventId\":" + eventId + "}')";
    }

    @Test
    public void openWebViewLoadsUrlWithHeadersAndOptions() throws Exception {
        JSWebViewActivity page = open("{\"url\":\"http://127.0.0.1/p\",\"jsBridgeName\":\"jsb\",\"isFullScreen\":false,"
                + "\"requestedOrientation\":1,\"isDebug\":true}", "{\"token\":\"t1\",\"client_ip\":\"x\"}").get();
        ShadowWebView web = shadowOf(webView(page));
        assertEquals("http://127.0.0.1/p", web.getLastLoadedUrl());
        JSONObject headers = new JSONObject(web.getLastAdditionalHttpHeaders().get("X-CLIENT-PARAMS"));
        assertEquals("t1", headers.getString("token"));
        // The caller's client_ip is replaced by the device IPv4 address from getIpv4(), while
        // other header fields such as token pass through.
        assertEquals(FFWebViewWrapper.getIpv4(), headers.getString("client_ip"));
        // requestedOrientation 1 is the value of SCREEN_ORIENTATION_PORTRAIT.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        assertEquals(0, page.getWindow().getAttributes().flags & FLAG_FULLSCREEN);
        assertTrue(((JsConfig) page.getIntent().getSerializableExtra("intent_extra_key")).isDebug());
    }

    @Test
    public void malformedParamAndHeaderJsonLeaveDefaults() throws Exception {
        // Neither string is valid JSON, so the header object holds client_ip alone and the options
        // keep their defaults: sensor landscape, full screen and debug off.
        JSWebViewActivity page = open("{url", "[").get();
        Map<String, String> headers = shadowOf(webView(page)).getLastAdditionalHttpHeaders();
        assertEquals(new JSONObject().put("client_ip", FFWebViewWrapper.getIpv4()).toString(), headers.get("X-CLIENT-PARAMS"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
        assertEquals(FLAG_FULLSCREEN, page.getWindow().getAttributes().flags & FLAG_FULLSCREEN);
        assertFalse(((JsConfig) page.getIntent().getSerializableExtra("intent_extra_key")).isDebug());
    }

    @Test
    public void closingThePageSendsTheGameItsCallbackEvent() {
        ActivityController<JSWebViewActivity> controller = open(PAGE, "{}");
        call(controller.get(), "closePage", "", 1);
        assertTrue(controller.get().isFinishing());
        // The game's callback is checked only after the page has been destroyed and the main
        // looper idled; it carries the callback id with no payload.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("jsapi.callBackEvent(\"cb9\");"), Cocos2dxJavascriptJavaBridge.drainEvaluated());
    }

    @Test
    public void pageCallsAreAnsweredToThePage() {
        JSWebViewActivity page = open(PAGE, "{}").get();
        View back = page.findViewById(R.id.ivBack);
        call(page, "setBackBtnVisible", "{\"visible\":false,\"gravity\":0}", 1);
        assertEquals(View.GONE, back.getVisibility());
        call(page, "setBackBtnVisible", "{\"visible\":true,\"gravity\":1}", 2);
        assertEquals(View.VISIBLE, back.getVisibility());
        // Gravity 1 mirrors the button horizontally, giving a scale of -1 on x.
        assertEquals(-1f, back.getScaleX(), 0f);

        assertEquals(reply("copyClipboardResponse", "{\"result\":true}", 3), call(page, "copyClipboard", "{\"copyStr\":\"abc\"}", 3));
        assertEquals("abc", page.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());

        PackageInfo upi = new PackageInfo();
        upi.packageName = "com.upi.app";
        upi.applicationInfo = new ApplicationInfo();
        upi.applicationInfo.packageName = upi.packageName;
        // Installing through the shadow package manager makes the package visible to the query;
        // the call's data is the bare package name, not JSON.
        shadowOf(page.getPackageManager()).installPackage(upi);
        assertEquals(reply("queryAppInstallResponse", "{\"package_name\":\"com.upi.app\",\"installed\":true}", 4),
                call(page, "queryAppInstall", "com.upi.app", 4));
        assertEquals(reply("queryAppInstallResponse", "{\"package_name\":\"com.none\",\"installed\":false}", 5),
                call(page, "queryAppInstall", "com.none", 5));

        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.chat.app";
        target.activityInfo.name = "com.chat.app.Share";
        // Registers com.chat.app as a handler of plain-text ACTION_SEND intents, the handler the
        // share is expected to pick.
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
        // package_name holds Chat rather than the package, yet the started intent targets
        // com.chat.app and carries share_url as its text.
        call(page, "shareApp", "{\"package_name\":\"Chat\",\"share_url\":\"http://127.0.0.1/s\"}", 6);
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals("com.chat.app", share.getPackage());
        assertEquals("http://127.0.0.1/s", share.getStringExtra(Intent.EXTRA_TEXT));

        // A second page closed: the first page's share, with no activity held, is skipped.
        open(PAGE, "{}").pause().stop().destroy();
        call(page, "shareApp", "{\"package_name\":\"Chat\",\"share_url\":\"http://127.0.0.1/s\"}", 8);
        // The earlier share intent was already taken by the read above, so any intent found here
        // would come from this second share.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void permissionRequestIsAnsweredAfterTheUserDecides() {
        JSWebViewActivity page = open(PAGE, "{}").get();
        String[] camera = {Manifest.permission.CAMERA};
        call(page, "requestPermission", "{\"permissionName\":[\"android.permission.CAMERA\"]}", 7);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(1002, asked.requestCode);
        assertArrayEquals(camera, asked.requestedPermissions);
        // The reply waits for the permission result; a denial answers with -1, the value of
        // PERMISSION_DENIED.
        page.onRequestPermissionsResult(1002, camera, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reply("requestPermissionResponse", "{\"result\":-1}", 7), shadowOf(webView(page)).getLastEvaluatedJavascript());

        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once the permission is held, the call answers at once with 0, the value of
        // PERMISSION_GRANTED, without a new request.
        assertEquals(reply("requestPermissionResponse", "{\"result\":0}", 8),
                call(page, "requestPermission", "{\"permissionName\":[\"android.permission.CAMERA\"]}", 8));
    }

    @Test
    public void publicEventReachesTheListenerAndDataReachesThePage() {
        JSWebViewActivity page = open(PAGE, "{}").get();
        List<String> got = new ArrayList<>();
        // The builder is made on the game activity after the page is open, yet its listener
        // receives the page's event and its sender reaches that page.
        JsKit.Builder builder = new JsKit.Builder(game, "http://127.0.0.1/").setCallBackListener((code, msg) -> {
            got.add(code + ":" + msg);
            return Unit.INSTANCE;
        });
        call(page, "publicEvent", "hello", 1);
        // publicEvent arrives at the listener with code 1003 and the call's data as the message.
        assertEquals(Collections.singletonList("1003:hello"), got);
        builder.sendDataToWeb("to page", 5);
        shadowOf(Looper.getMainLooper()).idle();
        // Data sent to the page is quoted as a JSON string inside the publicResponseEvent reply,
        // together with the eventId passed to sendDataToWeb.
        assertEquals(reply("publicResponseEvent", "\"to page\"", 5), shadowOf(webView(page)).getLastEvaluatedJavascript());
    }

    private static WebChromeClient.FileChooserParams accepting(String type) {
        // Only the mode and accept type are set; createIntent returns null, so the chooser intent
        // checked below is built by the page.
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    @Test
    public void fileChooserResultIsHandedBackToThePage() {
        JSWebViewActivity page = open(PAGE, "{}").get();
        WebChromeClient chrome = shadowOf(webView(page)).getWebChromeClient();
        // Each chooser result is appended here in order, so indexes 0, 1 and 2 belong to the three
        // choosers below.
        List<Uri[]> got = new ArrayList<>();

        chrome.onShowFileChooser(webView(page), got::add, accepting("image/*"));
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1001, chooser.requestCode);
        // The chooser wraps the picker as EXTRA_INTENT and offers the camera among
        // EXTRA_INITIAL_INTENTS; an image type gives an ACTION_PICK picker.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The camera gets a content Uri: a file Uri in an intent throws from Android 7.
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        Uri picked = Uri.parse("content://media/external/images/media/5");
        // receiveResult delivers the result to the page's onActivityResult for the chooser's
        // request, and a returned data Uri is passed on as a one-item array.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, got.get(0));

        // The camera answers without data: the page gets the camera's file.
        chrome.onShowFileChooser(webView(page), got::add, accepting("*/*"));
        chooser = shadowOf(page).getNextStartedActivityForResult();
        // A wildcard type gives ACTION_GET_CONTENT instead of ACTION_PICK.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        // With no data Uri, the page answers with the camera output, whose path ends in .jpg.
        assertTrue(got.get(1)[0].getPath().endsWith(".jpg"));

        chrome.onShowFileChooser(webView(page), got::add, accepting("image/*"));
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A canceled chooser hands back null, not an empty array.
        assertNull(got.get(2));
    }
}
