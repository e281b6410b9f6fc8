/*
 * Callbacks that FileDownloadManager.start drives for one download, from preparation through
 * progress to either finish or failure.
 */
package com.valtevik.sdk.download;

/**
 * 下载监听：onPrepare 与 onProgress 在主线程，onFinish 与 onFail 在下载线程
 */
public interface DownloadListener {
    void onPrepare();

    void onProgress(DownloadStatus status);

    void onFinish(DownloadStatus status);

    void onFail(String errorInfo);
}
