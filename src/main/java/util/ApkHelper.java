/*
 * Launches system screens for apps. install opens the package installer on an APK file, and
 * openGpDetail tries the Play Store app first and the store's web page second.
 */
package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands an APK to the package installer, and opens an app's Play Store page.
 */
public final class ApkHelper {

    private ApkHelper() {
    }

    public static void install(Activity activity, String apkAbsPath) {
        File apk = new File(apkAbsPath);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", apk)
                : Uri.fromFile(apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and NEW_TASK starts it in its
        // own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /** The Play Store app when it is there, else the store's web page; false when neither opens. */
    public static boolean openGpDetail(Activity activity, String pkg) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        // Pinned to the Play Store package, so this intent resolves only when that app is
        // installed.
        market.setPackage("com.android.vending");
        market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
        web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each intent is first checked with resolveActivity, and a launch that still fails falls
        // through to the web intent; if neither starts, the method returns false.
        for (Intent intent : new Intent[]{market, web}) {
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException ignored) {
                    // Try the next one.
                }
            }
        }
        return false;
    }
}
