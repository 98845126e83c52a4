/*
 * Callback contract for a download: success or failure with its URL and file path, plus byte
 * progress.
 */
package org.cocos2dx.javascript.download;

public interface DownloadListener {

    public void onDownloadSuccess(String url, String filePath);

    public void onDownloadFailed(String url, String filePath);

    public void onProgress(String url, int bytesSoFar, int totalSize);
}
