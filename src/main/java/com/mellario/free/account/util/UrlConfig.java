package com.mellario.free.account.util;

/**
 * The account server's address for each request type, all built from one setting: the system
 * property "mellario.account.server", the server's base URL such as "http://host:port".
 */
public final class UrlConfig {

    public static final String SERVER_PROPERTY = "mellario.account.server";

    public final String defaultUrl;
    public final String registerUrl;
    public final String loginUrl;
    public final String userInfoUrl;
    public final String spareUrl;
    public final String payUrl;
    public final String sendCodeUrl;
    public final String verifyCodeUrl;
    public final String mobileLoginUrl;
    public final String passwordLoginUrl;

    private UrlConfig(String server) {
        defaultUrl = server + "/";
        registerUrl = server + "/register";
        loginUrl = server + "/login";
        userInfoUrl = server + "/userinfo";
        spareUrl = server + "/token";
        payUrl = server + "/paykey";
        sendCodeUrl = server + "/code/send";
        verifyCodeUrl = server + "/code/check";
        mobileLoginUrl = server + "/mobile/bind";
        passwordLoginUrl = server + "/password/reset";
    }

    /**
     * Reads the setting on each call, so a change of server applies to the next request.
     */
    public static UrlConfig getInstance() {
        // If the property is unset, every URL is a bare path such as "/login".
        return new UrlConfig(System.getProperty(SERVER_PROPERTY, ""));
    }
}
