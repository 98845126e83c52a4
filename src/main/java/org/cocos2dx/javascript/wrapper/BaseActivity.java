package org.cocos2dx.javascript.wrapper;

import android.os.Bundle;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's engine activity; the wrappers reach it through Instance, and JsApi through SDKWrapper.
 */
public class BaseActivity extends Cocos2dxActivity {
    public static BaseActivity Instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate and never cleared. A recreated activity overwrites it.
        Instance = this;
        SDKWrapper.getInstance().init(this);
    }
}
