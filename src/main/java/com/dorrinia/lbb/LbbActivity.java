/*
 * Forwards each activity result and the activity's destruction to the Google login wrapper, after
 * the base game activity has handled them first.
 */
package com.dorrinia.lbb;

import android.content.Intent;

import app.launcher.GameActivity;

import com.lanrilin.fff.google.FFGoogleLoginWrapper;

public class LbbActivity extends GameActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FFGoogleLoginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FFGoogleLoginWrapper.onDestroy();
    }
}
