/*
 * Holds the plug-in's shared state in public static fields with no locking, so every reader and
 * writer sees one copy per process. The class cannot be instantiated.
 */
package com.mellario.free.account.login;

import com.mellario.free.account.FreeAccount;

import java.util.List;

/**
 * 账号插件的共享状态：宿主应用信息、当前账号与登录过程中的标记
 */
public final class AccountState {

    /** 当前登录的账号 */
    public static AccountStore currentAccount;
    /** 正在登录、注册或最近使用的用户名 */
    public static String userName;
    /** 宿主通过setLonginInfo给出的账号，附带头像 */
    public static AccountStore pendingLogin;
    /** 登录中，应答只在此时或对话框存在时处理 */
    public static boolean loggingIn;
    /** 登录成功后是否存入历史账号 */
    public static boolean saveEnabled;
    /** 合作平台登录入口 */
    public static List<FreeAccount.OtherAccountLogin> otherLogins;
    /** 插件界面运行中，此时不再响应login */
    public static boolean pluginRunning;
    /** 本次登录发送的密码，成功后随账号存储 */
    public static byte[] passwordBytes;

    public static int mid;
    public static String appId;
    public static String appKey;
    public static String appSecret;
    public static String channel;
    public static String platform;
    public static String appVersion;
    /**
     * These three suffix fields start as empty strings, unlike the other String fields, which
     * start as null.
     */
    public static String channelSuffix = "";
    public static String channelExtra = "";
    public static String innerVerSuffix = "";
    public static int accountMode;
    public static int initState;
    public static int retryCount;
    public static int sdkVersion;

    public static boolean autoLogin;
    public static boolean loginPending;
    /**
     * This is the only flag that starts true.
     */
    public static boolean needCheckNetwork = true;

    private AccountState() {
    }
}
