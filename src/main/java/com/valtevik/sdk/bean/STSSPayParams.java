/*
 * Order and role fields for a channel payment, stored as strings in one key-sorted map.
 * STSSAggGame.orderAndPay reads cpOrderId, productId and price for the server order, then writes
 * the returned orderID before the object reaches the pay adapter.
 */
package com.valtevik.sdk.bean;

import java.util.Map;
import java.util.TreeMap;

/**
 * 支付参数
 */
public class STSSPayParams {
    /**
     * TreeMap keeps keys in case-sensitive natural order, so toString is stable: setting price "6"
     * and then cpOrderId "A1" prints {cpOrderId=A1, price=6}. Each setter overwrites its key, and
     * a getter for an unset key returns null.
     */
    private final Map<String, String> values = new TreeMap<>();

    public void setOrderID(String orderID) {
        // Filled from the aggregate server's response in orderAndPay; null until then.
        values.put("orderID", orderID);
    }

    public String getOrderID() {
        return values.get("orderID");
    }

    public void setCpOrderId(String cpOrderId) {
        values.put("cpOrderId", cpOrderId);
    }

    public String getCpOrderId() {
        return values.get("cpOrderId");
    }

    public void setProductId(String productId) {
        values.put("productId", productId);
    }

    public String getProductId() {
        return values.get("productId");
    }

    public void setProductName(String productName) {
        // Several fields, such as this one, have a setter but no getter; their values show up only
        // through toString.
        values.put("productName", productName);
    }

    public void setProductDesc(String productDesc) {
        values.put("productDesc", productDesc);
    }

    public String getProductDesc() {
        return values.get("productDesc");
    }

    public void setPrice(String price) {
        // Kept exactly as given, with no numeric check or conversion, so "6.00" and "6" are
        // different values, and that text is what orderAndPay sends and signs.
        values.put("price", price);
    }

    public String getPrice() {
        return values.get("price");
    }

    public void setBuyNum(String buyNum) {
        values.put("buyNum", buyNum);
    }

    public void setCurrencyName(String currencyName) {
        values.put("currencyName", currencyName);
    }

    public void setRatio(String ratio) {
        values.put("ratio", ratio);
    }

    public void setServerId(String serverId) {
        values.put("serverId", serverId);
    }

    public String getServerId() {
        return values.get("serverId");
    }

    public void setServerName(String serverName) {
        values.put("serverName", serverName);
    }

    public void setRoleId(String roleId) {
        values.put("roleId", roleId);
    }

    public String getRoleId() {
        return values.get("roleId");
    }

    public void setRoleLevel(String roleLevel) {
        values.put("roleLevel", roleLevel);
    }

    public String getRoleLevel() {
        return values.get("roleLevel");
    }

    public void setRoleName(String roleName) {
        values.put("roleName", roleName);
    }

    public String getRoleName() {
        return values.get("roleName");
    }

    public void setVip(String vip) {
        values.put("vip", vip);
    }

    public void setCoinNum(String coinNum) {
        values.put("coinNum", coinNum);
    }

    public void setExtension(String extension) {
        values.put("extension", extension);
    }

    public void setCallBack(String callBack) {
        values.put("callBack", callBack);
    }

    public void setAddTime(String addTime) {
        values.put("addTime", addTime);
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        values.put("payNotifyUrl", payNotifyUrl);
    }

    @Override
    public String toString() {
        // Shows only keys that were set, in sorted order; an unset field is absent rather than
        // printed as null.
        return values.toString();
    }
}
