/*
 * Helpers for signed requests. sortMapByKey copies a map into a TreeMap so keys iterate in natural
 * order, reqDataMD5 signs such a map with the configured sign_key, and map2string serializes a map
 * as one JSON object.
 */
package com.valtevik.sdk.utils;

import com.valtevik.sdk.constant.STSSConstants;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class STSSAggJsonUtils {

    public static String map2string(Map<String, String> map) {
        return new JSONObject(map).toString();
    }

    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        // Returns a copy and leaves the caller's map unchanged; a null key throws under TreeMap's
        // natural ordering.
        return new TreeMap<>(map);
    }

    /**
     * 签名：按 key 排序的 k=v 以 & 连接，接上签名密钥，取 MD5（32位小写）
     */
    public static String reqDataMD5(Map<String, String> sortedMap) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedMap.entrySet()) {
            // The separator goes only between pairs, so {a=1, b=2} gives 'a=1&b=2'. Iteration
            // order comes from the map passed in, which is why it should be sorted first.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // The key is appended directly after the last pair, with no separator.
        sb.append(STSSConstants.sdkParams.getString("sign_key"));
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, and %032x pads the result back to 32 hex
            // digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform, so this is not expected at run
            // time.
            throw new IllegalStateException(e);
        }
    }
}
