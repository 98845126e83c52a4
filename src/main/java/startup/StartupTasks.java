package startup;

import android.text.TextUtils;

import org.cocos2dx.javascript.wrapper.BaseApplication;

import device.GaidHelper;
import util.DeviceInfo;

/**
 * Work the game screen does once it is up: the advertising id that the application's start-up
 * fetched is handed to the pay SDK, whose reports read it from DeviceInfo.
 */
public final class StartupTasks {
    private StartupTasks() {
    }

    public static void run() {
        // BaseApplication.Instance is set in the application's onCreate, which runs before any
        // activity.
        String gaid = GaidHelper.getGaid(BaseApplication.Instance);
        // A missing or empty id leaves an earlier DeviceInfo.gaid as it was instead of clearing
        // it.
        if (!TextUtils.isEmpty(gaid)) {
            DeviceInfo.gaid = gaid;
        }
    }
}
