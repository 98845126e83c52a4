package org.cocos2dx.javascript.wrapper;

import android.app.Application;

/**
 * The game's application; the wrappers reach the app context through Instance.
 */
public class BaseApplication extends Application {
    public static BaseApplication Instance;

    @Override
    public void onCreate() {
        super.onCreate();
        Instance = this;
    }
}
