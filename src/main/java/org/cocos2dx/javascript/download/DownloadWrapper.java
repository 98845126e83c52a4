/*
 * Starts and tracks file downloads for the JavaScript side and reports their outcome back to it as
 * events. A request either reports success at once, when the system download records and the
 * destination file show it finished, or binds to DownloadService with the request in the intent
 * extras. Once connected, the shared listener is attached to the service and turns its progress,
 * success and failure callbacks into JS events. The bound flag and the connection are static state
 * shared by all requests, and each success or failure callback unbinds. Helpers also query
 * download status, give the external files directory and delegate to ApkHelper.
 */
package org.cocos2dx.javascript.download;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.IBinder;

import java.io.File;

import util.ApkHelper;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.cocos2dx.javascript.wrapper.BaseApplication;
import org.cocos2dx.javascript.wrapper.js.JsApi;
import org.cocos2dx.javascript.wrapper.js.Json;

public class DownloadWrapper {

    /**
     * True only while a bindService call has succeeded and no unbind has followed; unbindService
     * checks it so a connection that was never bound is not unbound.
     */
    private static boolean mIsBindService;

    /**
     * Shared by every download. On connect it attaches sDownloadListener to the service, so events
     * reach JS only after the bind completes. The cast assumes an in-process
     * DownloadService.DownloadBinder.
     */
    private static ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            final DownloadService.DownloadBinder downloadBinder = (DownloadService.DownloadBinder) service;
            DownloadService downloadService = downloadBinder.getService();
            downloadService.setDownloadListener(sDownloadListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Relays service callbacks as JS events whose payload carries the URL and either the
     * destination path or the byte counts; progress leaves the service bound.
     */
    private static DownloadListener sDownloadListener = new DownloadListener() {
        @Override
        public void onDownloadSuccess(String downloadUrl, String destFileAbsPath) {
            // Success and failure both unbind the service and clear the flag. The reset stops a
            // second report from unbinding twice.
            unbindService();
            JsApi.callBackEvent(DownloadConst.JS_EVENT_ON_DOWNLOAD_SUCCESS, new Json.ObjectBuilder()
                    .put("download_url", downloadUrl)
                    .put("dest_file_abs_path", destFileAbsPath)
                    .build());
        }

        @Override
        public void onProgress(String downloadUrl, int downloadedBytes, int totalBytes) {
            JsApi.callBackEvent(DownloadConst.JS_EVENT_ON_DOWNLOADING, new Json.ObjectBuilder()
                    .put("download_url", downloadUrl)
                    .put("downloaded_bytes", downloadedBytes)
                    .put("total_bytes", totalBytes)
                    .build());
        }

        @Override
        public void onDownloadFailed(String downloadUrl, String destFileAbsPath) {
            unbindService();
            JsApi.callBackEvent(DownloadConst.JS_EVENT_ON_DOWNLOAD_FAILED, new Json.ObjectBuilder()
                    .put("download_url", downloadUrl)
                    .put("dest_file_abs_path", destFileAbsPath)
                    .build());
        }
    };

    private static void unbindService() {
        if (mIsBindService) {
            BaseApplication.Instance.unbindService(mServiceConnection);
            mIsBindService = false;
        }
    }

    public static void download(String appName, String downloadUrl, String tmpFileAbsPath, String destFileAbsPath) {
        download(BaseApplication.Instance, appName, downloadUrl, tmpFileAbsPath, destFileAbsPath);
    }

    public static void download(Context context, String appName, String downloadUrl, String tmpFileAbsPath, String destFileAbsPath) {
        // Calling the listener directly also runs unbindService, which does nothing here unless an
        // earlier bind is still marked.
        if (DownloadWrapper.isDownloadSuccess(context, downloadUrl, destFileAbsPath)) {
            // Already downloaded and the file is present: report success right away
            sDownloadListener.onDownloadSuccess(downloadUrl, destFileAbsPath);
        } else {
            // The intent both targets the service and carries the request as four keyed extras.
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_URL, downloadUrl);
            intent.putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_TITLE, appName);
            intent.putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_DEST_FILE_PATH, destFileAbsPath);
            intent.putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_CACHE_FILE_PATH, tmpFileAbsPath);
            // The flag takes bindService's return value, so a failed bind leaves it false and
            // later unbinds are skipped.
            mIsBindService = context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public static boolean isDownloadSuccess(String downloadUrl, String destFileAbsPath) {
        return isDownloadSuccess(BaseApplication.Instance, downloadUrl, destFileAbsPath);
    }

    /**
     * Needs both a successful DownloadManager record whose URI equals downloadUrl exactly and a
     * regular file at destFileAbsPath. For example, a completed record whose file was later
     * deleted gives false, as do a null path, a null cursor or any exception while reading.
     */
    public static boolean isDownloadSuccess(Context context, String downloadUrl, String destFileAbsPath) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
        boolean isOk = false;
        Cursor cursor = null;
        try {
            cursor = manager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String downloadUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                    // A null URI throws here; the catch below keeps the result false.
                    if (downloadUri.equals(downloadUrl)) {
                        isOk = true;
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor after a match, a full scan or an exception.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!isOk) {
            return false;
        }

        // The flag is reused for the file check, so a record match alone never returns true.
        isOk = false;
        if (destFileAbsPath != null) {
            File file = new File(destFileAbsPath);
            if (file.exists() && file.isFile()) {
                isOk = true;
            }
        }
        return isOk;
    }

    /**
     * Same scan as isDownloadSuccess but over active records only, with no file check; an empty
     * result or an exception yields false.
     */
    public static boolean isDownloading(Context context, String downloadUrl) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        // Pending or running downloads
        query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING);
        boolean isDownloading = false;
        Cursor cursor = null;
        try {
            cursor = manager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String downloadUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                    if (downloadUri.equals(downloadUrl)) {
                        isDownloading = true;
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isDownloading;
    }

    public static String getDownloadDirAbsPath() {
        // getExternalFilesDir returns null when shared storage is unavailable, so callers get an
        // empty string and must check for it. This uses the activity, unlike download, which uses
        // the application.
        File filesDir = BaseActivity.Instance.getExternalFilesDir(null);
        if (filesDir != null) {
            return filesDir.getAbsolutePath();
        }
        return "";
    }

    public static void installApk(String apkAbsPath) {
        ApkHelper.install(BaseActivity.Instance, apkAbsPath);
    }

    public static boolean openGpDetailPage(String pkg) {
        return ApkHelper.openGpDetail(BaseActivity.Instance, pkg);
    }
}
