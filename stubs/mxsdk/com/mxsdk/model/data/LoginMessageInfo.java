/* Stand-in for the XiaoYu channel SDK (see com.mxsdk.KLSDK): the logged-in user. */
package com.mxsdk.model.data;

public class LoginMessageInfo {
    private final String uid;
    private final String gametoken;
    private final String time;
    private final String sessid;

    public LoginMessageInfo(String uid, String gametoken, String time, String sessid) {
        this.uid = uid;
        this.gametoken = gametoken;
        this.time = time;
        this.sessid = sessid;
    }

    public String getUid() {
        return uid;
    }

    public String getGametoken() {
        return gametoken;
    }

    public String getTime() {
        return time;
    }

    public String getSessid() {
        return sessid;
    }
}
