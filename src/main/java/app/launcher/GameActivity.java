/*
 * Launch activity that ties the native login and payment wrappers to its lifecycle. The login
 * callbacks are registered in onCreate and unregistered in onDestroy. Startup tasks run once
 * creation is done. Every activity result goes to both wrappers. Each time the window gains focus,
 * a referral code is read from the clipboard.
 */
package app.launcher;

import android.content.Intent;
import android.os.Bundle;

import com.lanrilin.fff.facebook.FFFacebookLoginWrapper;
import com.lanrilin.fff.pay.FFPayWrapper;
import com.dorrinia.lbb.util.ReferCodeClipboard;

import org.cocos2dx.javascript.wrapper.BaseActivity;

import startup.StartupTasks;

public class GameActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // 注册原生-js交互的回调
        FFFacebookLoginWrapper.register();
        // This runs only after super.onCreate and the callback registration have finished.
        StartupTasks.run();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消注册原生-js交互的回调
        FFFacebookLoginWrapper.unregister();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both wrappers get every result, in this order, and this method does no filtering by
        // request code.
        FFFacebookLoginWrapper.onActivityResult(requestCode, resultCode, data);
        FFPayWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // This passes the base class's static Instance, not this, and it runs on every focus
            // gain, not only the first.
            ReferCodeClipboard.readReferCode(BaseActivity.Instance);
        }
    }
}
