/*
 * Callback that RequestTask invokes on the main thread once a request ends.
 */
package com.valtevik.sdk.utils.http;

public interface ReqResult {
    /**
     * @param result 服务器返回的内容，请求失败为 null
     */
    void requestResult(String result);
}
