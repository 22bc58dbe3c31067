/*
 * Body of a fusionLogin answer; the test expects uid and token in LoginInfo and userName in
 * LoginSession.
 */
package com.belvenor.jqgamesdk.fusion.body;

public class ResultFusionLoginBody {
    private String uid;
    private String userName;
    private String token;

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
