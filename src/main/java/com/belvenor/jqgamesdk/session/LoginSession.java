package com.belvenor.jqgamesdk.session;

/**
 * The logged-in account, as the game's server gave it.
 */
public class LoginSession {
    public static String sessionUid = "";
    public static String sessionToken = "";
    public static String sessionUserName = "";
}
