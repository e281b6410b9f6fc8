/*
 * Static holder for the SDK config, which must be assigned before STSSAggAnalytics or
 * STSSAggJsonUtils read it.
 */
package com.valtevik.sdk.constant;

import com.valtevik.sdk.SDKParams;

public class STSSConstants {
    // 聚合SDK配置，应用启动时读取
    public static SDKParams sdkParams;
}
