package org.cocos2dx.javascript;

import android.content.Context;

/**
 * Holds the engine activity that native code posts JS events through.
 */
public class SDKWrapper {
    private static final SDKWrapper INSTANCE = new SDKWrapper();
    private Context context;

    public static SDKWrapper getInstance() {
        return INSTANCE;
    }

    /**
     * The context is held until replaced. BaseActivity calls this on each onCreate, so the newest
     * activity wins.
     */
    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
