/*
 * Runs Facebook login and logout for the JavaScript game layer and reports each outcome as a JSON
 * event through JsApi.callBackEvent. register must run first: it creates the shared
 * CallbackManager and hooks the login callback, and the host activity must forward its results to
 * onActivityResult. login either answers at once from a cached session or opens the login UI, and
 * a successful UI login then runs a Graph me request before reporting. Login responses use code 0
 * for success, 1 for cancel and 2 for failure.
 */
package com.lanrilin.fff.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.wrapper.js.JsApi;
import org.cocos2dx.javascript.wrapper.js.Json;
import org.json.JSONObject;

import logging.AppLogger;

@Keep
public class FFFacebookLoginWrapper {

    /**
     * Set only by register and read by onActivityResult and unregister, so both of those need
     * register to have run first.
     */
    private static CallbackManager mCallbackManager;

    @Keep
    public static void login() {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        final Profile profile = Profile.getCurrentProfile();
        // A cached session is reused only when the token exists, has not expired and a profile is
        // also cached. A valid token with no profile still opens the login UI.
        if (accessToken != null && !accessToken.isExpired()) {
            if (profile != null) {
                String iconUrl = "";
                try {
                    // Asks for a 150x150 picture and keeps the URI only when its scheme starts
                    // with http, so https passes but a content scheme leaves iconUrl empty. An
                    // exception is printed and login still succeeds with an empty icon.
                    Uri profileIconUri = profile.getProfilePictureUri(150, 150);
                    String scheme = profileIconUri.getScheme();
                    if (scheme != null && !TextUtils.isEmpty(scheme) && scheme.startsWith("http")) {
                        iconUrl = profileIconUri.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The cached path has no email, so null is passed and is sent as an empty string.
                callBackSuccess(accessToken.getToken(), profile.getId(), profile.getName(), iconUrl, null);
                return;
            }
        }
        // The SDKWrapper context must be an Activity here, because it is cast to one. The result
        // arrives later through onActivityResult and the callback set up in register.
        Activity activity = (Activity) SDKWrapper.getInstance().getContext();
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    @Keep
    public static void logOut() {
        LoginManager.getInstance().logOut();
        // The sign-out event is sent as soon as LoginManager.logOut returns, with nothing to wait
        // on.
        callBackLogOut();
    }

    /**
     * Fetches the fields for a newly granted token. A Graph error becomes a code 2 failure, and
     * optString turns missing fields into empty strings. The icon URL is built from the user id,
     * so id 123 gives graph.facebook.com/123/picture?type=large, and the returned picture field is
     * not used.
     */
    private static void newMeRequest(final AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                FacebookRequestError error = response.getError();
                if (null != error) {
                    callBackFailed(error.getErrorMessage());
                    return;
                }
                String userID = object.optString("id");
                String userName = object.optString("name");
                String email = object.optString("email");
                String headIcon = String.format("http://graph.facebook.com/%s/picture?type=large", userID);
                callBackSuccess(accessToken.getToken(), userID, userName, headIcon, email);
            }
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * The host activity passes every activity result here, and CallbackManager picks out the
     * Facebook login ones.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each call replaces mCallbackManager and registers a new callback. unregister removes only
     * the one tied to the current manager.
     */
    public static void register() {
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AppLogger.info("FaceBook 登录成功，将通过图谱API 去获取用户信息");
                newMeRequest(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                AppLogger.warn("FaceBook 登录取消");
                callBackCancel();
            }

            @Override
            public void onError(FacebookException error) {
                AppLogger.error(error, "FaceBook 登录错误");
                callBackFailed(error.getMessage());
            }
        });
    }

    public static void unregister() {
        LoginManager.getInstance().unregisterCallback(mCallbackManager);
    }


    /**
     * Null arguments become empty strings, so the event always carries all seven keys.
     */
    private static void callBackSuccess(String accessToken, String userID, String userName, String userIcon, String email) {
        accessToken = accessToken == null ? "" : accessToken;
        userID = userID == null ? "" : userID;
        userName = userName == null ? "" : userName;
        userIcon = userIcon == null ? "" : userIcon;
        email = email == null ? "" : email;
        JsApi.callBackEvent("FacebookLoginEvent.OnLoginResponse", Json.newObject()
                .put("code", 0)
                .put("access_token", accessToken)
                .put("user_id", userID)
                .put("user_name", userName)
                .put("user_icon", userIcon)
                .put("user_email", email)
                .build());
    }

    private static void callBackFailed(String errMsg) {
        JsApi.callBackEvent("FacebookLoginEvent.OnLoginResponse", Json.newObject()
                .put("code", 2)
                .put("err_msg", errMsg)
                .build());
    }

    private static void callBackCancel() {
        JsApi.callBackEvent("FacebookLoginEvent.OnLoginResponse", Json.newObject()
                .put("code", 1)
                .build());
    }

    private static void callBackLogOut() {
        JsApi.callBackEvent("FacebookLoginEvent.OnSignOutResponse", Json.newObject()
                .put("code", 0)
                .build());
    }
}
