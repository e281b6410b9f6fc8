/*
 * Result of a login check. The four-argument constructor marks success and stores the ids, token
 * and extension, while the no-argument one leaves suc false and every field null.
 */
package com.valtevik.sdk.verify;

/**
 * 登录校验结果；无参构造表示校验失败
 */
public class STSSUToken {
    private boolean suc;
    private String game_uid;
    private String channel_uid;
    private String token;
    private String extension;

    public STSSUToken() {
        suc = false;
    }

    public STSSUToken(String game_uid, String channel_uid, String token, String extension) {
        this.suc = true;
        this.game_uid = game_uid;
        this.channel_uid = channel_uid;
        this.token = token;
        this.extension = extension;
    }

    public boolean isSuc() {
        return suc;
    }

    public String getGame_uid() {
        return game_uid;
    }

    public String getToken() {
        return token;
    }
}
