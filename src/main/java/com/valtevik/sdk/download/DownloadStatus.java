/*
 * Immutable snapshot of a download that FileDownloadManager builds at each progress step and once
 * more at the end.
 */
package com.valtevik.sdk.download;

public class DownloadStatus {
    private final int progress;
    private final long fileSize;
    private final String savePath;

    public DownloadStatus(int progress, long fileSize, String savePath) {
        this.progress = progress;
        this.fileSize = fileSize;
        this.savePath = savePath;
    }

    // 0-100
    public int getProgress() {
        return progress;
    }

    /**
     * Content length the server reported, or -1 when it sent none; in that case progress stays 0
     * until the final report.
     */
    public long getFileSize() {
        return fileSize;
    }

    public String getSavePath() {
        return savePath;
    }
}
