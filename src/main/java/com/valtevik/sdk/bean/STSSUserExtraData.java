/*
 * Role report for the channel, kept as strings in one key-sorted map. STSSAggGame's roleCreate,
 * roleEnterGame and roleUpdateInfor stamp dataType 1, 2 or 3 and then pass it to
 * STSSAggUser.submitExtraData, overwriting any dataType the caller set.
 */
package com.valtevik.sdk.bean;

import java.util.Map;
import java.util.TreeMap;

/**
 * 角色上报数据；dataType：1 创建角色，2 进入服务器，3 角色升级
 */
public class STSSUserExtraData {
    /**
     * TreeMap orders keys case-sensitively: roleID comes before roleLevel and roleName because 'I'
     * sorts before 'L' and 'N', so toString lists them in that order. Each setter overwrites its
     * key, and a getter for an unset key returns null.
     */
    private final Map<String, String> values = new TreeMap<>();

    public void setDataType(String dataType) {
        // Normally written by STSSAggGame; a value set here beforehand is replaced when one of its
        // role methods runs.
        values.put("dataType", dataType);
    }

    public String getDataType() {
        // Returns null until a role method or the caller has set it.
        return values.get("dataType");
    }

    public void setServerID(String serverID) {
        values.put("serverID", serverID);
    }

    public String getServerID() {
        return values.get("serverID");
    }

    public void setServerName(String serverName) {
        values.put("serverName", serverName);
    }

    public String getServerName() {
        return values.get("serverName");
    }

    public void setRoleID(String roleID) {
        values.put("roleID", roleID);
    }

    public String getRoleID() {
        return values.get("roleID");
    }

    public void setRoleName(String roleName) {
        values.put("roleName", roleName);
    }

    public String getRoleName() {
        return values.get("roleName");
    }

    public void setRoleLevel(String roleLevel) {
        values.put("roleLevel", roleLevel);
    }

    public String getRoleLevel() {
        return values.get("roleLevel");
    }

    public void setBalance(String balance) {
        // Stored as the caller's text with no numeric check, so "100" and "100.0" are different
        // values.
        values.put("balance", balance);
    }

    public String getBalance() {
        return values.get("balance");
    }

    public void setVipLv(String vipLv) {
        values.put("vipLv", vipLv);
    }

    public String getVipLv() {
        return values.get("vipLv");
    }

    /**
     * Times are kept as given, with no format check or conversion between createTime and
     * updateTime.
     */
    public void setCreateTime(String createTime) {
        values.put("createTime", createTime);
    }

    public String getCreateTime() {
        return values.get("createTime");
    }

    public void setUpdateTime(String updateTime) {
        values.put("updateTime", updateTime);
    }

    public String getUpdateTime() {
        return values.get("updateTime");
    }

    public void setPartyName(String partyName) {
        values.put("partyName", partyName);
    }

    public String getPartyName() {
        return values.get("partyName");
    }

    /**
     * Gender and the fields below have setters but no getters; their values show up only through
     * toString.
     */
    public void setGender(String gender) {
        values.put("gender", gender);
    }

    public void setOccupationId(String occupationId) {
        values.put("occupationId", occupationId);
    }

    public void setOccupationName(String occupationName) {
        values.put("occupationName", occupationName);
    }

    public void setPower(String power) {
        values.put("power", power);
    }

    public void setPartyId(String partyId) {
        values.put("partyId", partyId);
    }

    public void setPartyMasterId(String partyMasterId) {
        values.put("partyMasterId", partyMasterId);
    }

    public void setPartyMasterName(String partyMasterName) {
        values.put("partyMasterName", partyMasterName);
    }

    public void setExtension(String extension) {
        values.put("extension", extension);
    }

    @Override
    public String toString() {
        // Lists only the keys that were set, in sorted order, for example {dataType=2, roleID=r1}.
        return values.toString();
    }
}
