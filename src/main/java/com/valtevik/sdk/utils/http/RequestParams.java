/*
 * Pairs the form fields with the target url and is handed to RequestTask.execute.
 */
package com.valtevik.sdk.utils.http;

import java.util.Map;

public class RequestParams {
    public final Map<String, String> params;
    public final String url;

    public RequestParams(Map<String, String> params, String url) {
        this.params = params;
        this.url = url;
    }
}
