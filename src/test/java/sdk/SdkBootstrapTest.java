/*
 * Checks that, once Robolectric has started the application, AppLogger.warn fills in its format
 * arguments and logs a warning under the "js-native" tag, read back through ShadowLog.
 */
package sdk;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import logging.AppLogger;

@RunWith(RobolectricTestRunner.class)
public class SdkBootstrapTest {

    @Test
    public void theStartedAppPrintsLogOutputUnderTheJsTag() {
        // The application (BaseApplication, as the manifest names it) has started and run init.
        AppLogger.warn("ping %s failed", "127.0.0.1");
        assertTrue(ShadowLog.getLogsForTag("js-native").stream()
                .anyMatch(item -> item.type == Log.WARN && item.msg.equals("ping 127.0.0.1 failed")));
    }
}
