/*
 * Tests the Google login wrapper against the real sign-in library. login sends a stored account's
 * fields straight to JS or else starts the sign-in hub with request code 100. onActivityResult
 * turns hub results into responses, and logOut answers only once login has run. The tests place or
 * clear the library's stored account through zbn before calling login. They read the JS events
 * back through events(), which decodes each evaluated script.
 */
package com.lanrilin.fff.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.zzah;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Google Sign-In on the real play-services-auth; Robolectric has no Play services app. */
@RunWith(RobolectricTestRunner.class)
public class FFGoogleLoginWrapperTest {
    /**
     * Each field here appears in the expected response: tokenId as id_token, serverAuthCode as
     * auth_code, id as user_id, displayName as user_name, photoUrl as user_icon and email as
     * user_email.
     */
    private static final String ACCOUNT = "{\"id\":\"g-1\",\"tokenId\":\"id-tok\",\"email\":\"ann@example.com\","
            + "\"displayName\":\"Ann\",\"photoUrl\":\"https://lh3.example.com/ann.jpg\",\"expirationTime\":\"4102444800\","
            + "\"obfuscatedIdentifier\":\"o-1\",\"grantedScopes\":[\"email\"],\"serverAuthCode\":\"code-1\"}";

    @Before
    public void launch() {
        // Play services caches the manifest's version meta-data statically; a GAID fetch left running by
        // an earlier test can cache a read made while Robolectric reset the package manager.
        ReflectionHelpers.setStaticField(zzah.class, "zzb", false);
        Robolectric.buildActivity(BaseActivity.class).setup();
        FFGoogleLoginWrapper.onDestroy();
        zbn.zbc(BaseActivity.Instance).zbd(); // no last signed-in account
        Cocos2dxJavascriptJavaBridge.drainEvaluated();
    }

    @Test
    public void loginWithLastSignedInAccountSendsItsFields() throws Exception {
        // With this account stored, login answers at once without starting an activity, as the
        // next two checks show.
        zbn.zbc(BaseActivity.Instance).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, GoogleSignInAccount.zab(ACCOUNT));

        FFGoogleLoginWrapper.login();

        assertNull(shadowOf(BaseActivity.Instance).getNextStartedActivityForResult());
        JSONObject sent = new JSONObject("{\"code\":0,\"id_token\":\"id-tok\",\"auth_code\":\"code-1\",\"user_id\":\"g-1\","
                + "\"user_name\":\"Ann\",\"user_icon\":\"https://lh3.example.com/ann.jpg\",\"user_email\":\"ann@example.com\"}");
        // events(0) returns after one drain without waiting, so the response must already be out
        // once the main looper has idled.
        assertEquals(List.of("GoogleLoginEvent.OnLoginResponse " + sent), events(0));
    }

    @Test
    public void signInResultGivesAccountCancelOrError() throws Exception {
        FFGoogleLoginWrapper.login();
        ShadowActivity.IntentForResult started = shadowOf(BaseActivity.Instance).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        assertEquals(SignInHubActivity.class.getName(), started.intent.getComponent().getClassName());

        // What SignInHubActivity returns on success.
        FFGoogleLoginWrapper.onActivityResult(100, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", GoogleSignInAccount.zab(ACCOUNT))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        // A canceled result with this status becomes code 1 with no error message.
        FFGoogleLoginWrapper.onActivityResult(100, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(12501)));
        // The real hub, with no Play services, fails the sign-in.
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, started.intent).setup().get();
        // The hub's own failure becomes code 2, whose err_msg is the status code, a colon and an
        // empty message.
        FFGoogleLoginWrapper.onActivityResult(100, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        // A request code other than 100 is ignored, which is why only three events are expected.
        FFGoogleLoginWrapper.onActivityResult(7, Activity.RESULT_OK, new Intent());

        List<String> events = events(0);
        assertEquals(3, events.size());
        assertTrue(events.get(0), events.get(0).contains("\"code\":0,\"id_token\":\"id-tok\""));
        assertEquals("GoogleLoginEvent.OnLoginResponse {\"code\":1}", events.get(1));
        assertEquals("GoogleLoginEvent.OnLoginResponse {\"code\":2,\"err_msg\":\"12500: \"}", events.get(2));
    }

    @Test
    public void logOutSignsOutOnlyAfterLogin() throws Exception {
        // Nothing is sent when logOut comes before any login in this test.
        FFGoogleLoginWrapper.logOut();
        assertEquals(List.of(), events(0));

        zbn.zbc(BaseActivity.Instance).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, GoogleSignInAccount.zab(ACCOUNT));
        FFGoogleLoginWrapper.login();
        // Consumes the login response, so the next events(1) waits for the sign-out response
        // alone.
        events(1);
        FFGoogleLoginWrapper.logOut();

        assertEquals(List.of("GoogleLoginEvent.OnSignOutResponse {\"code\":0}"), events(1));
        FFGoogleLoginWrapper.login(); // the account is gone: the sign-in screen is asked for
        assertEquals(100, shadowOf(BaseActivity.Instance).getNextStartedActivityForResult().requestCode);
    }

    /** The JS events sent, decoded, waiting up to 5 s for at least {@code atLeast} of them. */
    private static List<String> events(int atLeast) throws InterruptedException {
        List<String> events = new ArrayList<>();
        for (int waited = 0; ; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String script : Cocos2dxJavascriptJavaBridge.drainEvaluated()) {
                // Splitting on quotes puts the event name at index 1 and any Base64 payload at
                // index 3. A script shaped like jsapi.callBackEvent("Name", "payload"); splits
                // into five parts, while one with only a name splits into three and yields just
                // the name.
                String[] parts = script.split("\"");
                events.add(parts[1] + (parts.length > 3 ? " " + new String(Base64.decode(parts[3], 0)) : ""));
            }
            // The count is checked before the sleep, so a satisfied count returns without delay;
            // otherwise waiting ends after a hundred 50 ms sleeps.
            if (events.size() >= atLeast || waited >= 5000) {
                return events;
            }
            Thread.sleep(50); // sign-out completes on Play services' handler thread
        }
    }
}
