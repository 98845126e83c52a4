/*
 * Runs Google Sign-In for the JavaScript game layer and turns each outcome into a JSON event
 * through JsApi.callBackEvent. login builds a GoogleSignInClient on first use. It then either
 * reports the last signed-in account at once or starts the sign-in screen with REQUEST_CODE. The
 * host activity must pass its results to onActivityResult, which reads the account from the
 * returned intent. A success carries the ID token, the server auth code and the profile; a cancel
 * is code 1 and any other failure is code 2.
 */
package com.lanrilin.fff.google;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.sylevik.share.villa.R;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.cocos2dx.javascript.wrapper.js.JsApi;
import org.cocos2dx.javascript.wrapper.js.Json;

@Keep
public class FFGoogleLoginWrapper {
    /**
     * Tags the sign-in launch so that onActivityResult ignores results meant for other callers.
     * The pay wrapper uses 999.
     */
    private static final int REQUEST_CODE = 100;

    private static GoogleSignInClient sGoogleSignInClient;

    @Keep
    public static void login() {
        // The client is built once and then reused until onDestroy. It asks for email, an ID token
        // and a server auth code for the client id in the string resources, plus the Drive
        // app-data scope.
        if (sGoogleSignInClient == null) {
            final String clientId = BaseActivity.Instance.getString(R.string.google_signin_client_id);
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(clientId)
                    .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                    .requestServerAuthCode(clientId)
                    .build();
            sGoogleSignInClient = GoogleSignIn.getClient(BaseActivity.Instance, gso);
        }

        GoogleSignInAccount lastAccount = GoogleSignIn.getLastSignedInAccount(BaseActivity.Instance);
        // An account the SDK already remembers is reported straight away, without showing the
        // sign-in screen.
        if (lastAccount != null) {
            callBackSuccess(lastAccount);
        } else {
            Intent signInIntent = sGoogleSignInClient.getSignInIntent();
            BaseActivity.Instance.startActivityForResult(signInIntent, REQUEST_CODE);
        }

    }

    @Keep
    public static void logOut() {
        // If login was never called, or onDestroy has cleared the client, nothing is signed out
        // and no event is sent. Otherwise the event fires when the sign-out task completes,
        // whether or not it succeeded.
        if (sGoogleSignInClient != null) {
            sGoogleSignInClient.signOut().addOnCompleteListener(BaseActivity.Instance, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    callBackLogOut();
                }
            });
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored, so the host can pass every activity
        // result here.
        if (requestCode == REQUEST_CODE) {
            try {
                Task<GoogleSignInAccount> accountTask = GoogleSignIn.getSignedInAccountFromIntent(data);
                // getResult throws ApiException on failure: a user cancel becomes code 1, any other
                // failure code 2.
                GoogleSignInAccount account = accountTask.getResult(ApiException.class);
                if (account != null) {
                    callBackSuccess(account);
                } else {
                    // A completed task that yields no account is reported as a code 2 failure.
                    callBackFailed("account null");
                }
            } catch (ApiException e) {
                if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    callBackCancel();
                    return;
                }
                callBackFailed(e.getMessage());
            }
        }
    }

    /**
     * Only drops the client reference without signing out, so the next login builds a fresh
     * client.
     */
    public static void onDestroy() {
        sGoogleSignInClient = null;
    }

    /**
     * Collects the account fields for the event. The photo URL is kept only when its scheme starts
     * with http: https passes, while a missing photo or another scheme leaves the icon empty.
     */
    private static void callBackSuccess(GoogleSignInAccount account) {
        String idToken = account.getIdToken();
        String id = account.getId();
        String name = account.getDisplayName();
        String email = account.getEmail();
        String serverAuthCode = account.getServerAuthCode();
        Uri iconUri = account.getPhotoUrl();
        String headIconUrl = "";
        if (iconUri != null) {
            try {
                String scheme = iconUri.getScheme();
                if (scheme != null && !TextUtils.isEmpty(scheme) && scheme.startsWith("http")) {
                    headIconUrl = iconUri.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        callBackSuccess(idToken, serverAuthCode, id, name, headIconUrl, email);
    }

    /**
     * Null values become empty strings, so the event always carries all seven keys, including
     * code.
     */
    private static void callBackSuccess(String idToken, String serverAuthCode, String userID, String userName, String userIcon, String email) {
        idToken = idToken == null ? "" : idToken;
        serverAuthCode = serverAuthCode == null ? "" : serverAuthCode;
        userID = userID == null ? "" : userID;
        userName = userName == null ? "" : userName;
        userIcon = userIcon == null ? "" : userIcon;
        email = email == null ? "" : email;
        JsApi.callBackEvent("GoogleLoginEvent.OnLoginResponse", Json.newObject()
                .put("code", 0)
                .put("id_token", idToken)
                .put("auth_code", serverAuthCode)
                .put("user_id", userID)
                .put("user_name", userName)
                .put("user_icon", userIcon)
                .put("user_email", email)
                .build());
    }

    private static void callBackFailed(String errMsg) {
        // A null message is sent as an empty string.
        errMsg = errMsg == null ? "" : errMsg;
        JsApi.callBackEvent("GoogleLoginEvent.OnLoginResponse", Json.newObject()
                .put("code", 2)
                .put("err_msg", errMsg)
                .build());
    }

    private static void callBackCancel() {
        JsApi.callBackEvent("GoogleLoginEvent.OnLoginResponse", Json.newObject()
                .put("code", 1)
                .build());
    }

    private static void callBackLogOut() {
        JsApi.callBackEvent("GoogleLoginEvent.OnSignOutResponse", Json.newObject()
                .put("code", 0)
                .build());
    }
}
