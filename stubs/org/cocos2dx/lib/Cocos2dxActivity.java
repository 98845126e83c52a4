/*
 * Stand-in for the Cocos2d-x engine's activity (the native JS engine cannot run here). The engine's
 * GL thread is played by the main looper: runOnGLThread queues the task there.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private final Handler glThread = new Handler(Looper.getMainLooper());

    public void runOnGLThread(Runnable runnable) {
        glThread.post(runnable);
    }
}
