/*
 * Mutable record of a saved download, compared by same() to decide whether it still matches.
 */
package com.valtevik.sdk.updata;

/**
 * 本地保存的下载信息
 */
public class DownLoadInfor {
    // 下载进度 0-100
    public int value;
    public String downloadUrl;
    public String path;
    public String versionCode;

    /**
     * True only when version, url and progress all match. A null version or url argument throws,
     * while null stored fields simply fail the match.
     */
    public boolean same(String version, String url, int value) {
        return version.equals(versionCode) && url.equals(downloadUrl) && value == this.value;
    }
}
