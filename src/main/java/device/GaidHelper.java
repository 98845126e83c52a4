package device;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import logging.AppLogger;
import util.TaskExecutor;

/**
 * The Google Advertising ID. Play services must not be asked on the main thread, so the first call
 * starts a background fetch and returns "" until it has an answer.
 */
public final class GaidHelper {
    private static volatile String gaid = "";
    private static boolean fetchStarted;

    private GaidHelper() {
    }

    public static String getGaid(Context context) {
        synchronized (GaidHelper.class) {
            if (!fetchStarted) {
                fetchStarted = true;
                final Context app = context.getApplicationContext();
                TaskExecutor.executor.execute(() -> {
                    try {
                        String id = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
                        if (id != null) {
                            gaid = id;
                        }
                    } catch (Exception e) {
                        AppLogger.warn("gaid unavailable: %s", e.getMessage());
                    }
                });
            }
        }
        return gaid;
    }
}
