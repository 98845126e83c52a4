package sdk;

import android.app.Application;

import activation.DeviceInfoHelper;
import device.GaidHelper;
import logging.AndroidLogPrinter;
import logging.AppLogger;
import logging.ForwardingLogTree;

/**
 * Start-up of the game shell's own parts, run once from the application's onCreate before the
 * payment SDK: log output, the activation record and the GAID fetch.
 */
public final class SdkBootstrap {

    private SdkBootstrap() {
    }

    /**
     * isGpChannel and debug are kept for the caller's form; the log tree is planted in every build,
     * and messages without their own tag are printed under logTag.
     */
    public static void init(Application app, boolean isGpChannel, String logTag, boolean debug) {
        // One printer serves every message the tree forwards.
        AndroidLogPrinter printer = new AndroidLogPrinter();
        AppLogger.plant(new ForwardingLogTree((priority, tag, message) ->
                printer.print(priority, tag == null ? logTag : tag, message)));
        // The activation record and GAID fetch start only after the log tree is planted, so their
        // logging is printed.
        DeviceInfoHelper.init(app);
        GaidHelper.getGaid(app);
    }
}
