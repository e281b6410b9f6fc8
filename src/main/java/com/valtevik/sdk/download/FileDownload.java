/*
 * Describes one download as a url, a target directory and a suffix, from which FileDownloadManager
 * builds the target path dir/name+suffix.
 */
package com.valtevik.sdk.download;

import android.net.Uri;

/**
 * 一个下载任务：文件名取自 url 的最后一段（去掉扩展名），保存为 目录/文件名+后缀
 */
public class FileDownload {
    private final String url;
    private String downloadDir;
    /**
     * Defaults to empty, so the file name alone is used when no suffix is set.
     */
    private String suffix = "";

    public FileDownload(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * Takes the last path segment and cuts it at its final dot, but only when that dot is past
     * index 0: 'a/app.apk' gives 'app', while '.cfg' stays '.cfg'.
     */
    public String getFileName() {
        String name = Uri.parse(url).getLastPathSegment();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
