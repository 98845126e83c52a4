/*
 * Static helpers, kept for outside callers, that act on the current game activity through
 * BaseActivity.Instance. They flip screen orientation, write and read the clipboard, hand
 * referral-code reading to ReferCodeClipboard, start share sheets for an image with text, a single
 * image or a URL, and trigger vibration. Orientation changes and clipboard writes are posted to
 * the UI thread; the clipboard read, the share methods and vibration run on the caller's thread.
 * The file-sharing helpers use FileProvider content URIs on API 24+ and print, rather than report,
 * any failure to start the chooser.
 */
package com.dorrinia.lbb.util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.cocos2dx.javascript.wrapper.BaseApplication;

@Keep
public class SystemOperation {

    @Keep
    public static void changeOrientation(final int orientation) {
        // setRequestedOrientation has to run on the UI thread, so the change is posted and this
        // method returns before it takes effect.
        BaseActivity.Instance.runOnUiThread(new Runnable() {
            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void run() {
                // The argument is treated as the current orientation and the other one is
                // requested. ORIENTATION_PORTRAIT (1) leads to landscape; any other value, such as
                // ORIENTATION_LANDSCAPE (2) or ORIENTATION_UNDEFINED (0), leads to portrait.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    BaseActivity.Instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    BaseActivity.Instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
    }

    /**
     * Clipboard service cached lazily by the first copyToClipboard run on the UI thread;
     * getCopyFromClipboard looks the service up locally instead.
     */
    private static ClipboardManager clipboard = null;

    @Keep
    public static void copyToClipboard(final String text) {
        // The try covers only posting the runnable; an exception thrown inside run() on the UI
        // thread is not caught here.
        try {
            Runnable clipboardRunnable = new Runnable() {
                @Override
                public void run() {
                    if (null == clipboard) {
                        clipboard = (ClipboardManager) BaseActivity.Instance.getSystemService(Context.CLIPBOARD_SERVICE);
                    }
                    // "Copied Text" is only the clip's label; the payload is the given text.
                    ClipData clip = ClipData.newPlainText("Copied Text", text);
                    clipboard.setPrimaryClip(clip);
                }
            };
            BaseActivity.Instance.runOnUiThread(clipboardRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Keep
    public static String getCopyFromClipboard() {
        try {
            // Reads on the caller's thread and returns the first item's text. It returns "" when
            // there is no clip or no items, when the first item has no text (for example a
            // URI-only clip), or when anything throws. From Android 10, a read while the app lacks
            // input focus gets a null clip and also returns "".
            ClipboardManager clipboard = (ClipboardManager) BaseActivity.Instance.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            String text = "";
            if (null != clip) {
                if (clip.getItemCount() > 0) {
                    ClipData.Item item = clip.getItemAt(0);
                    if (null != item) {
                        if (item.getText() != null) {
                            text = item.getText().toString();
                        }
                    }
                }
            }
            return text;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }



    @Keep
    public static String getReferCodeFromClipBoard() {
        return ReferCodeClipboard.readReferCode();
    }

    @Keep
    static void shareImageAndText(String fileDirPath, String imgPath, String targetActivityPackageName, String chooserTitle) {
        if (null == imgPath) return;
        Intent sendIntent = new Intent();
        File imageFile = new File(imgPath);
        // A null path or a missing file returns silently, so the caller gets no signal that
        // nothing was shared.
        if (!imageFile.exists()) return;
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(BaseActivity.Instance, BaseActivity.Instance.getPackageName() + ".FileProvider", imageFile);
        } else {
            uri = Uri.fromFile(imageFile);
        }
        // SEND_MULTIPLE expects an ArrayList of URIs in EXTRA_STREAM; here that list holds at most
        // the one image.
        sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.setType("*/*");
        ArrayList<Uri> files = new ArrayList<Uri>();
        if (null != uri) {
            files.add(uri);
        }
        // Passed through as a plain boolean extra; only receivers that read this key act on it.
        sendIntent.putExtra("skip_preview", true);
        if (!fileDirPath.isEmpty()) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, fileDirPath);
        }
        if (!files.isEmpty()) {
            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        }
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (null != targetActivityPackageName) {
            sendIntent.setPackage(targetActivityPackageName);
        }
        // A null chooserTitle gives the system's default title.
        Intent shareIntent = Intent.createChooser(sendIntent, chooserTitle);
        try {
            BaseActivity.Instance.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Keep
    static void shareImg(String filePath, String targetActivityPackageName) {
        if (null == filePath) return;
        Intent sendIntent = new Intent();
        File imageFile = new File(filePath);
        if (!imageFile.exists()) return;
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(BaseActivity.Instance, BaseActivity.Instance.getPackageName() + ".FileProvider", imageFile);
        } else {
            uri = Uri.fromFile(imageFile);
        }
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.setType("image/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (null != targetActivityPackageName) {
            sendIntent.setPackage(targetActivityPackageName);
        }
        Intent shareIntent = Intent.createChooser(sendIntent, null);
        try {
            BaseActivity.Instance.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Keep
    static void shareUrl(String url, String targetActivityPackageName, String shareTitle) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only null skips the package restriction here, whereas ShareUtil also skips it for an
        // empty string.
        if (null != targetActivityPackageName) {
            sendIntent.setPackage(targetActivityPackageName);
        }
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        Intent shareIntent = Intent.createChooser(sendIntent, shareTitle);
        try {
            BaseActivity.Instance.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Keep
    public static void vibrator(int milliseconds) {
        // vibrate(long) is deprecated from API 26 but still gives one pulse; the int is widened,
        // so 500 means half a second. It needs the VIBRATE permission, and a SecurityException
        // would propagate because nothing is caught.
        Vibrator vibrator = (Vibrator) BaseApplication.Instance.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
}
