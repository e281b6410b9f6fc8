/*
 * Runs each download on a new thread. start reads the registered listener, calls onPrepare on the
 * caller's thread, then streams the url through HttpURLConnection into dir/name+suffix. Progress
 * is posted to the main looper only when the whole percentage changes, while onFinish and onFail
 * run on the download thread. All downloads share one listener, so registerListener must come
 * before start; a later registration affects only later starts.
 */
package com.valtevik.sdk.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：在工作线程下载，进度回到主线程
 */
public class FileDownloadManager {
    private static FileDownloadManager instance;
    /**
     * Progress callbacks are posted through this handler so that they run on the main thread, as
     * the listener contract states.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadListener listener;

    public static FileDownloadManager getInstance() {
        if (instance == null) {
            instance = new FileDownloadManager();
        }
        return instance;
    }

    public void registerListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void start(final FileDownload download) {
        // Copied into a local, so a download keeps reporting to the listener that was current when
        // it started.
        final DownloadListener listener = this.listener;
        listener.onPrepare();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(download.getDownloadDir(), download.getFileName() + download.getSuffix());
                try {
                    // Creates any missing directories before the output file is opened.
                    file.getParentFile().mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(download.getUrl()).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Any status other than 200 goes to the catch block, which deletes the file
                    // and calls onFail with 'HTTP <code>'.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new Exception("HTTP " + conn.getResponseCode());
                    }
                    long size = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    // Starts at -1 so that the first chunk always posts, even at 0 percent.
                    int progress = -1;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Integer percent of bytes read so far: 3000 of 8000 bytes gives
                        // 300000/8000 = 37. When the size is unknown (-1), it stays 0.
                        int now = size > 0 ? (int) (done * 100 / size) : 0;
                        if (now != progress) {
                            progress = now;
                            final DownloadStatus status = new DownloadStatus(now, size, file.getPath());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(status);
                                }
                            });
                        }
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    // The final report always carries 100, whatever percent was last posted.
                    listener.onFinish(new DownloadStatus(100, size, file.getPath()));
                } catch (Exception e) {
                    // Removes any partial file, so a failed download leaves nothing at the save
                    // path.
                    file.delete();
                    listener.onFail("下载失败：" + e.getMessage());
                }
            }
        }).start();
    }
}
