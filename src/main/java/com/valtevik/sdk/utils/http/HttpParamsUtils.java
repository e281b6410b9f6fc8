/*
 * Builds the parameters every request carries from STSSAggSdk's game id, channel and context. It
 * returns a fresh HashMap that the caller may add to before signing.
 */
package com.valtevik.sdk.utils.http;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.utils.SDKTools;

import java.util.HashMap;
import java.util.Map;

public class HttpParamsUtils {

    // 每个请求都带的参数
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        // Concatenating with "" turns the id into a string, whatever its type.
        params.put("game_id", STSSAggSdk.getInstance().getGame_id() + "");
        params.put("channel_id", STSSAggSdk.getInstance().getCurrChannel());
        params.put("imei", SDKTools.getIMEI(STSSAggSdk.getInstance().getContext()));
        params.put("os", "1");
        return params;
    }
}
