package startup;

import org.cocos2dx.javascript.wrapper.BaseApplication;

import device.GaidHelper;
import util.TaskExecutor;

/**
 * Work the game screen starts once it is up: the advertising id is fetched in the background
 * (it may not be read on the main thread), so the reports and JS find it cached.
 */
public final class StartupTasks {
    private StartupTasks() {
    }

    public static void run() {
        TaskExecutor.executor.execute(() -> GaidHelper.getGaid(BaseApplication.Instance));
    }
}
