/* Stand-in for the XiaoYu channel SDK (see com.mxsdk.KLSDK): role data reported to the channel. */
package com.mxsdk.model.data;

import java.util.Map;
import java.util.TreeMap;

public class RoleData {
    private final Map<String, Object> values = new TreeMap<>();

    public void setScene_Id(String scene_Id) {
        values.put("scene_Id", scene_Id);
    }

    public void setRoleid(String roleid) {
        values.put("roleid", roleid);
    }

    public void setRolename(String rolename) {
        values.put("rolename", rolename);
    }

    public void setRolelevel(String rolelevel) {
        values.put("rolelevel", rolelevel);
    }

    public void setZoneid(String zoneid) {
        values.put("zoneid", zoneid);
    }

    public void setZonename(String zonename) {
        values.put("zonename", zonename);
    }

    public void setBalance(String balance) {
        values.put("balance", balance);
    }

    public void setVip(String vip) {
        values.put("vip", vip);
    }

    public void setPartyname(String partyname) {
        values.put("partyname", partyname);
    }

    public void setRolectime(String rolectime) {
        values.put("rolectime", rolectime);
    }

    public void setRolelevelmtime(String rolelevelmtime) {
        values.put("rolelevelmtime", rolelevelmtime);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
