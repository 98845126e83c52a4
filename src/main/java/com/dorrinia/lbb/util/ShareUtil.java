/*
 * Opens Android share sheets through BaseActivity.Instance. shareApk sends an installed APK as a
 * file stream, and shareText sends plain text. Both wrap a SEND intent in a chooser, optionally
 * limit it to one target package, and start it only when the chooser resolves to an activity. Each
 * returns true only after starting the chooser; thrown errors are printed and give false.
 */
package com.dorrinia.lbb.util;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;

import java.io.File;

import org.cocos2dx.javascript.wrapper.BaseActivity;

@Keep
public class ShareUtil {

    @Keep
    public static boolean shareApk(String title, String targetPackage, String appPackage) {
        try {
            // A null or empty appPackage means this app's own package.
            String packageName = TextUtils.isEmpty(appPackage) ? BaseActivity.Instance.getPackageName() : appPackage;
            File file =null;
            try {
                // sourceDir is the path of the installed base APK. An unknown package throws
                // NameNotFoundException, which leaves file null and so gives false.
                ApplicationInfo appInfo = BaseActivity.Instance.getPackageManager().getApplicationInfo(packageName, 0);
                file = new File(appInfo.sourceDir);

            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (null == file) {
                return false;
            }
            Uri fileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(BaseActivity.Instance, BaseActivity.Instance.getPackageName() + ".FileProvider", file)
                    : Uri.fromFile(file);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the receiving app read the content URI; without it the target cannot open the
            // stream.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            if (!TextUtils.isEmpty(targetPackage)) {
                intent.setPackage(targetPackage);
            }
            Intent chooserIntent = null;
            // A null title makes the system show its default chooser title.
            if (TextUtils.isEmpty(title)) {
                chooserIntent = Intent.createChooser(intent, null);
            } else {
                chooserIntent = Intent.createChooser(intent, title);
            }
            if (chooserIntent.resolveActivity(BaseActivity.Instance.getPackageManager()) != null) {
                BaseActivity.Instance.startActivity(chooserIntent);
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Keep
    public static boolean shareText(String title, String targetPackage, String text) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            if (!TextUtils.isEmpty(targetPackage)) {
                intent.setPackage(targetPackage);
            }
            Intent chooserIntent = null;
            if (TextUtils.isEmpty(title)) {
                chooserIntent = Intent.createChooser(intent, null);
            } else {
                chooserIntent = Intent.createChooser(intent, title);
            }
            if (chooserIntent.resolveActivity(BaseActivity.Instance.getPackageManager()) != null) {
                BaseActivity.Instance.startActivity(chooserIntent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
