/*
 * Posts form-encoded fields to a url on an AsyncTask background thread. The response body, or null
 * on any failure, goes to ReqResult in onPostExecute on the main thread. Only the first
 * RequestParams passed to execute is used.
 */
package com.valtevik.sdk.utils.http;

import android.content.Context;
import android.os.AsyncTask;

import com.valtevik.sdk.utils.STSSAggLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 以表单 POST 请求，结果在主线程交给 ReqResult
 */
public class RequestTask extends AsyncTask<RequestParams, Void, String> {
    private final ReqResult reqResult;

    public RequestTask(Context context, ReqResult reqResult) {
        this.reqResult = reqResult;
    }

    @Override
    protected String doInBackground(RequestParams... requests) {
        try {
            StringBuilder form = new StringBuilder();
            // Each key and value is URL-encoded as UTF-8, and a null value is sent as empty, so
            // {a="x y", b=null} gives 'a=x+y&b='. Pair order follows the map's iteration order.
            for (Map.Entry<String, String> entry : requests[0].params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(requests[0].url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Enables the request body; the whole form is written before the response is read.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws for a status of 400 or above, so such responses end in the
            // catch block and yield null.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until the end of the stream and buffers the whole body in memory.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            conn.disconnect();
            return body.toString("UTF-8");
        } catch (Exception e) {
            // The failure is logged with the url and the exception, and null is returned so that
            // the callback still runs.
            STSSAggLog.eLog("RequestTask", requests[0].url + " failed: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread; result is null when the request failed.
        reqResult.requestResult(result);
    }
}
