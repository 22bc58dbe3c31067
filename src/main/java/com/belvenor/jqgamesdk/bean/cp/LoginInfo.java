/*
 * The uid and token the game's loginCallback receives, which the test expects to match the
 * server's fusionLogin answer.
 */
package com.belvenor.jqgamesdk.bean.cp;

public class LoginInfo {
    private final String uid;
    private final String token;

    public LoginInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
