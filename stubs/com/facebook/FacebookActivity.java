/*
 * Stand-in for the Facebook SDK's login screen (com.facebook.FacebookActivity). The person at the host
 * signs in with an account (signIn), cancels (cancel, or Back) or hits an error (fail); the screen then
 * finishes with the result that LoginManager reads: a new token for the account, RESULT_CANCELED, or an
 * error message.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.login.LoginManager;

import java.util.UUID;

public class FacebookActivity extends Activity {
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_EXPIRES = "expires";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_USER_EMAIL = "user_email";
    public static final String EXTRA_ERROR = "error_message";
    /** Tokens live 60 days, as Facebook's long-lived tokens do. */
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Log in with Facebook: " + getIntent().getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
        setContentView(text);
    }

    public void signIn(String userId, String name, String email) {
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_ACCESS_TOKEN, UUID.randomUUID().toString().replace("-", ""))
                .putExtra(EXTRA_EXPIRES, System.currentTimeMillis() + TOKEN_LIFETIME_MS)
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_USER_NAME, name)
                .putExtra(EXTRA_USER_EMAIL, email));
        finish();
    }

    public void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void fail(String message) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ERROR, message));
        finish();
    }
}
