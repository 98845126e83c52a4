/*
 * Drives the Facebook login wrapper through whole login flows. login either answers from a valid
 * cached token or starts FacebookActivity for a result. The test plays the host by running that
 * screen and passing its result to onActivityResult. Results reach JS as FacebookLoginEvent
 * responses whose code is 0 on success, 1 on cancel and 2 on error. Results are handled only
 * between register and unregister.
 */
package com.lanrilin.fff.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;


import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.Profile;
import com.facebook.login.LoginManager;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.cocos2dx.javascript.wrapper.js.JsEvents;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Date;
import java.util.List;

/** Facebook login on the stand-in SDK; the test plays the host, who runs the login screen. */
@RunWith(RobolectricTestRunner.class)
public class FFFacebookLoginWrapperTest {
    @Before
    public void launch() {
        Robolectric.buildActivity(BaseActivity.class).setup();
        // Logging out first clears any token a previous test left, so the first login in each test
        // opens the screen.
        LoginManager.getInstance().logOut();
        FFFacebookLoginWrapper.register(); // as GameActivity.onCreate does
        Cocos2dxJavascriptJavaBridge.drainEvaluated();
    }

    @Test
    public void loginScreenThenMeRequestThenCachedLoginThenLogOut() throws Exception {
        FFFacebookLoginWrapper.login();
        runLoginScreen().signIn("fb-1", "Bob", "bob@example.com");
        String token = AccessToken.getCurrentAccessToken().getToken();
        JSONObject sent = new JSONObject().put("code", 0).put("access_token", token).put("user_id", "fb-1")
                .put("user_name", "Bob").put("user_icon", "http://graph.facebook.com/fb-1/picture?type=large")
                .put("user_email", "bob@example.com");
        // The first response, sent after the screen, carries the email entered on it and a
        // large-picture icon link.
        assertEquals(List.of("FacebookLoginEvent.OnLoginResponse " + sent), JsEvents.drain());

        FFFacebookLoginWrapper.login(); // now cached: no screen
        assertNull(shadowOf(BaseActivity.Instance).getNextStartedActivityForResult());
        // A cached login sends the same token and ids but a 150-pixel icon link and an empty
        // email, so only these two fields change from the first response.
        sent.put("user_icon", "https://graph.facebook.com/fb-1/picture?width=150&height=150").put("user_email", "");
        assertEquals(List.of("FacebookLoginEvent.OnLoginResponse " + sent), JsEvents.drain());

        FFFacebookLoginWrapper.logOut();
        FFFacebookLoginWrapper.login();
        // The login after logOut sends nothing yet: with the token gone, it opens the screen
        // again, which is checked next.
        assertEquals(List.of("FacebookLoginEvent.OnSignOutResponse {\"code\":0}"), JsEvents.drain());
        assertEquals(FacebookActivity.class.getName(), shadowOf(BaseActivity.Instance).getNextStartedActivityForResult()
                .intent.getComponent().getClassName());
    }

    @Test
    public void cancelErrorExpiredTokenAndGraphError() throws Exception {
        // The token's expiry lies far in the past, so login treats it as invalid even though a
        // matching profile is set.
        AccessToken.setCurrentAccessToken(new AccessToken("old", "fb-1", new Date(1000)));
        Profile.setCurrentProfile(new Profile("fb-1", "Bob", null));
        FFFacebookLoginWrapper.login(); // expired: the screen opens
        runLoginScreen().cancel();
        FFFacebookLoginWrapper.login();
        runLoginScreen().fail("net down");
        FFFacebookLoginWrapper.login();
        runLoginScreen().signIn("fb-1", "Bob", null);
        FFFacebookLoginWrapper.logOut(); // before /me is answered: the token is no longer valid

        // The sign-out response comes before the last login response, and that failed request
        // reports code 2 with the Graph error message as err_msg.
        assertEquals(List.of("FacebookLoginEvent.OnLoginResponse {\"code\":1}",
                "FacebookLoginEvent.OnLoginResponse {\"code\":2,\"err_msg\":\"net down\"}",
                "FacebookLoginEvent.OnSignOutResponse {\"code\":0}",
                "FacebookLoginEvent.OnLoginResponse {\"code\":2,\"err_msg\":\"Invalid OAuth access token.\"}"), JsEvents.drain());

        FFFacebookLoginWrapper.unregister(); // as GameActivity.onDestroy does: results are no longer handled
        FFFacebookLoginWrapper.login();
        runLoginScreen().cancel();
        assertEquals(List.of(), JsEvents.drain());
    }

    /** Runs the login screen the wrapper started; the host passes its result back as GameActivity does. */
    private static LoginScreen runLoginScreen() {
        // Takes, and so consumes, the pending start; if login started no screen, this is null and
        // the dereference below fails the test.
        ShadowActivity.IntentForResult started = shadowOf(BaseActivity.Instance).getNextStartedActivityForResult();
        FacebookActivity screen = Robolectric.buildActivity(FacebookActivity.class, started.intent).setup().get();
        return new LoginScreen(screen, started.requestCode);
    }

    private static final class LoginScreen {
        final FacebookActivity screen;
        final int requestCode;

        LoginScreen(FacebookActivity screen, int requestCode) {
            this.screen = screen;
            this.requestCode = requestCode;
        }

        void signIn(String id, String name, String email) {
            screen.signIn(id, name, email);
            deliver();
        }

        void cancel() {
            screen.cancel();
            deliver();
        }

        void fail(String message) {
            screen.fail(message);
            deliver();
        }

        /**
         * Hands the wrapper the same request code it started the screen with, together with the
         * result code and intent the screen set.
         */
        private void deliver() {
            FFFacebookLoginWrapper.onActivityResult(requestCode, shadowOf(screen).getResultCode(),
                    shadowOf(screen).getResultIntent());
        }
    }
}
