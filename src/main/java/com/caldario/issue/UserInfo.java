/*
 * Wraps the game's user json and reads each field as a string; input that does not parse becomes
 * an empty object, so every getter then returns "".
 */
package com.caldario.issue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏传入的用户信息 json；缺少的字段读作 ""。
 */
class UserInfo {
    private JSONObject json;

    UserInfo(String userInfoJson) {
        // Parsing happens once here; a JSONException is swallowed and replaced by an empty object,
        // so callers never see it.
        try {
            json = new JSONObject(userInfoJson);
        } catch (JSONException e) {
            json = new JSONObject();
        }
    }

    private String get(String key) {
        // optString turns non-string values into text, so {"roleLevel":30} reads back as "30"; an
        // absent key gives "".
        return json.optString(key, "");
    }

    public String getProductName() {
        return get("productName");
    }

    public String getProductDesc() {
        return get("productDesc");
    }

    public String getZoneID() {
        return get("zoneID");
    }

    public String getZoneName() {
        return get("zoneName");
    }

    public String getRoleID() {
        return get("roleID");
    }

    public String getRoleLevel() {
        return get("roleLevel");
    }

    public String getRoleName() {
        return get("roleName");
    }

    /**
     * The key is upper-case VIP and lookups are case-sensitive, so json that uses "vip" reads as
     * "".
     */
    public String getVIP() {
        return get("VIP");
    }

    public String getRoleDiamond() {
        return get("roleDiamond");
    }

    public String getRoleCapability() {
        return get("roleCapability");
    }

    public String getCreateTime() {
        return get("createTime");
    }
}
