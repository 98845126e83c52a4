/*
 * Constant event-name strings for download success, download failure and in-progress downloads.
 */
package org.cocos2dx.javascript.download;

public class DownloadConst {

    public static final String JS_EVENT_ON_DOWNLOAD_SUCCESS = "FFEvent.OnDownloadSuccess";
    public static final String JS_EVENT_ON_DOWNLOAD_FAILED = "FFEvent.OnDownloadFailed";
    public static final String JS_EVENT_ON_DOWNLOADING = "FFEvent.OnDownloading";
}
