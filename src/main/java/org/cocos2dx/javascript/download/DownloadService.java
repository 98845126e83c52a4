/*
 * Bound service that runs a system DownloadManager download from the data in the bind intent.
 * onBind reads the title, URL, destination path and cache path, then enqueues a request that saves
 * to the cache path. It returns a binder, through which the client reaches the service and sets a
 * listener. On the first provider change, a content observer starts a one-second poll that sends
 * downloaded and total bytes through the handler to the listener's onProgress. A completion
 * broadcast for the matching id stops polling, checks the status, and on success copies the cached
 * file to the destination on TaskExecutor before reporting the result. The listener must be set
 * before any progress or completion arrives, because none of these calls check for null.
 */
package org.cocos2dx.javascript.download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import common.FileCopier;
import util.TaskExecutor;

import logging.AppLogger;

public class DownloadService extends Service {

    public static final String BUNDLE_KEY_DOWNLOAD_TITLE = "download_title";
    public static final String BUNDLE_KEY_DOWNLOAD_URL = "download_url";
    public static final String BUNDLE_KEY_DOWNLOAD_DEST_FILE_PATH = "download_file_path";
    public static final String BUNDLE_KEY_DOWNLOAD_CACHE_FILE_PATH = "download_cache_file_path";

    private BroadcastReceiver mCompleteReceiver;
    private ProgressObserver mDownloadObserver;
    private DownloadManager mDownloadManager;
    private DownloadListener mDownloadListener;

    /**
     * Set in onBind. The handler and the copy task read it later, and so does the receiver when an
     * exception occurs.
     */
    private String mDownloadUrl;
    private String mDownloadDestFilePath;
    private String mDownloadCacheFilePath;

    /**
     * The id returned by enqueue. Both the poll query and the completion receiver filter on it.
     */
    private long mDownloadId;

    private DownloadBinder binder;

    /**
     * Created in ProgressObserver's constructor, so every new observer replaces it; close() shuts
     * it down.
     */
    private ScheduledExecutorService scheduledExecutorService;


    /**
     * onBind returns this so a bound client can call getService and then setDownloadListener.
     */
    public class DownloadBinder extends Binder {

        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler mDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mDownloadListener.onProgress(mDownloadUrl, msg.arg1, msg.arg2);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // All download setup happens here, so each call overwrites the stored URL, paths and
        // download id.
        String title = intent.getStringExtra(BUNDLE_KEY_DOWNLOAD_TITLE);
        mDownloadUrl = intent.getStringExtra(BUNDLE_KEY_DOWNLOAD_URL);
        mDownloadDestFilePath = intent.getStringExtra(BUNDLE_KEY_DOWNLOAD_DEST_FILE_PATH);
        mDownloadCacheFilePath = intent.getStringExtra(BUNDLE_KEY_DOWNLOAD_CACHE_FILE_PATH);
        mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        mDownloadObserver = new ProgressObserver();

        // The observer and the receiver are registered before enqueue, so they are in place before
        // the download reports anything.
        registerContentObserver();
        registerBroadcast();
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(mDownloadUrl));
        // 设置下载中通知栏提示的标题
        request.setTitle(title);
        // 设置通知栏状态
        request.setNotificationVisibility(DownloadManager
                .Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The MIME type comes from the URL's extension through MimeTypeMap, which returns null for
        // an extension it does not know.
        request.setMimeType(getMimeFromFileName(mDownloadUrl));
        // 设置下载文件的的目录和文件名
        request.setDestinationUri(Uri.fromFile(new File(mDownloadCacheFilePath)));
        mDownloadId = mDownloadManager.enqueue(request);
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The binder is created once per service instance, so every bind returns the same object.
        binder = new DownloadService.DownloadBinder();
    }

    @Override
    public void onDestroy() {
        // The receiver and the observer are removed first; then close() stops polling and drops
        // queued progress messages.
        super.onDestroy();
        unregisterBroadcast();
        unregisterContentObserver();
        close();
    }


    /**
     * Passing mDownloadHandler to super makes onChange run on that handler's thread. The
     * constructor also creates the single-thread scheduler that the poll uses.
     */
    private class ProgressObserver extends ContentObserver {

        /**
         * Guard that makes repeated change events schedule the poll only once for each observer.
         */
        private boolean polling;

        ProgressObserver() {
            super(mDownloadHandler);
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        }

        //此方法在下载change的时候会不断调用
        @Override
        public void onChange(boolean selfChange) {
            // The first change event starts the download's one-second poll; later ones find it
            // running.
            if (!polling) {
                polling = true;
                scheduledExecutorService.scheduleAtFixedRate(progressRunnable, 0, 1, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Each tick queries the row for mDownloadId. If no row is found, both counts stay 0, so the
     * listener still receives onProgress(url, 0, 0).
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            DownloadManager.Query query = new DownloadManager.Query()
                    .setFilterById(mDownloadId);

            Cursor cursor = null;
            int bytesDownloaded = 0;
            int bytesTotal = 0;
            try {
                cursor = mDownloadManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
                    bytesDownloaded = cursor.getInt(cursor
                            .getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    bytesTotal = cursor.getInt(cursor
                            .getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Posting through the handler moves the listener call off the scheduler thread and
            // onto the handler's thread.
            Message msg = mDownloadHandler.obtainMessage();
            msg.arg1 = bytesDownloaded;
            msg.arg2 = bytesTotal;
            mDownloadHandler.sendMessage(msg);
        }
    };

    // 通过广播可以收到系统提示
    private class CompleteReceiver extends BroadcastReceiver {

        /**
         * Any intent whose action is not completion, including notification clicks, returns at
         * once, as does any intent whose download id differs from mDownloadId (a missing id reads
         * as 0).
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null
                    || !intent.getAction().equals(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    || intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, 0) != mDownloadId) {
                return;
            }
            // Polling stops before the final row is read, so no periodic progress follows the
            // result.
            close();

            int statusCode;
            DownloadManager.Query query = new DownloadManager.Query()
                    .setFilterById(mDownloadId);
            Cursor cursor = null;
            try {
                cursor = mDownloadManager.query(query);
                String uri;
                if (cursor != null && cursor.moveToFirst()) {
                    statusCode = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS));
                    uri = cursor.getString(cursor
                            .getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
                    // Any status other than successful is logged with its reason and reported as a
                    // failure, using the URI from the row.
                    if (statusCode != DownloadManager.STATUS_SUCCESSFUL) {
                        // 下载失败的回调
                        AppLogger.error("Download: download http error code "
                                + cursor.getInt(cursor
                                .getColumnIndex(DownloadManager.COLUMN_REASON)));
                        mDownloadListener.onDownloadFailed(uri, mDownloadDestFilePath);
                        return;
                    }

                    int bytesDownloadedSoFar = cursor.getInt(cursor
                            .getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytesTotalSize = cursor.getInt(cursor
                            .getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // A last onProgress with the final byte counts is called directly here, not
                    // through the handler, before the copy starts.
                    mDownloadListener.onProgress(uri, bytesDownloadedSoFar, bytesTotalSize);

                    String filePath = cursor.getString(cursor
                            .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    // A null local URI would throw here; the catch below then reports the failure.
                    String srcPath = Uri.parse(filePath).getPath();
                    // getPath turns the local URI into the path of the cached file, which is then
                    // copied to the destination on TaskExecutor.
                    if (srcPath != null) {
                        // The row's URI is copied into a final local so the task can capture it.
                        final String finalUri = uri;
                        TaskExecutor.executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Success or failure is reported from within the task and depends
                                // only on whether FileCopier.copy returns true.
                                boolean copied = FileCopier.copy(new File(srcPath), new File(mDownloadDestFilePath));
                                if (copied) {
                                    mDownloadListener.onDownloadSuccess(finalUri, mDownloadDestFilePath);
                                } else {
                                    AppLogger.error("Download: cp file failed");
                                    mDownloadListener.onDownloadFailed(finalUri, mDownloadDestFilePath);
                                }
                            }
                        });
                    } else {
                        AppLogger.error("Download: download success but file path is empty " + filePath);
                        // 文件路径为空
                        mDownloadListener.onDownloadFailed(uri, mDownloadDestFilePath);
                    }
                }
            } catch (Exception e) {
                // Any exception reports failure with the requested URL rather than the row's URI.
                e.printStackTrace();
                mDownloadListener.onDownloadFailed(mDownloadUrl, mDownloadDestFilePath);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Shuts down the poll scheduler and removes all pending handler messages. A second call finds
     * the scheduler already shut down and skips it. It is called on completion and on destroy.
     */
    private void close() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        if (mDownloadHandler != null) {
            mDownloadHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 获取文件mimeType
     */
    private String getMimeFromFileName(String filename) {
        MimeTypeMap map = MimeTypeMap.getSingleton();
        String ext = MimeTypeMap.getFileExtensionFromUrl(filename);
        return map.getMimeTypeFromExtension(ext);
    }

    public void setDownloadListener(DownloadListener listener) {
        mDownloadListener = listener;
    }

    /**
     * The receiver is kept in a field so unregisterBroadcast can remove it and clear the field,
     * which makes a second unregister do nothing.
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(android.app.DownloadManager.ACTION_NOTIFICATION_CLICKED);
        mCompleteReceiver = new CompleteReceiver();
        registerReceiver(mCompleteReceiver, filter);
    }

    /**
     * Watches only the downloads provider URI itself, not its descendants. onBind creates the
     * observer just before this call.
     */
    private void registerContentObserver() {
        if (mDownloadObserver != null) {
            getContentResolver().registerContentObserver(
                    Uri.parse("content://downloads/my_downloads"), false,
                    mDownloadObserver);
        }
    }

    private void unregisterBroadcast() {
        if (mCompleteReceiver != null) {
            unregisterReceiver(mCompleteReceiver);
            mCompleteReceiver = null;
        }
    }

    /**
     * The executor is not shut down here; close() stops polling, at completion or destroy.
     */
    private void unregisterContentObserver() {
        if (mDownloadObserver != null) {
            getContentResolver().unregisterContentObserver(mDownloadObserver);
        }
    }
}
