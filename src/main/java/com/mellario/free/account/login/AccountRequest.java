/*
 * Builds the JSON bodies for account requests (register, login, user info, SMS code send and
 * verify, mobile login, payment) and hands each one to a RequestTask running on its own new
 * thread. Each send method first fills the shared fields through putCommonParams. It then adds its
 * own fields and starts the request with a numeric type. RequestTask uses that type to choose the
 * endpoint, and the type also becomes the what of the result Message delivered to handler. If
 * building the JSON fails, the method prints the error and returns without starting a thread.
 * getProxy is a static helper that RequestTask calls only to decide whether to route through a
 * proxy.
 */
package com.mellario.free.account.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.mellario.freesky.basic.FsSdkBasic;

import java.net.InetSocketAddress;
import java.net.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号管理面板所有请求处理块
 * 
 */
public final class AccountRequest {

    /**
     * 传递到请求块中的handler 需要传递到请求块中的onwer
     */
    Handler        handler;
    /**
     * RequestTask reads controller.getActivity() for the proxy check and calls
     * controller.notifyLoginResult when a response cannot be parsed.
     */
    LoginManager controller;

    /**
     * handler is read directly by RequestTask on the worker thread, and RequestTask checks it for
     * null before posting results.
     */
    protected AccountRequest(Handler registedHandler, LoginManager con) {
        this.handler = registedHandler;
        this.controller = con;
    }

    /**
     * Returns an HTTP proxy only when the active network is available, is of type 0
     * (ConnectivityManager.TYPE_MOBILE), passes the IMSI check, reports non-null extra info and
     * has a system default proxy host. In every other case it returns null.
     */
    public static Proxy getProxy(Context ctx) {
        Proxy proxy = null;
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connMgr.getActiveNetworkInfo();
        if (null != ni && ni.isAvailable()) {
            // Wi-Fi and other non-mobile networks skip this block, so the method returns null for
            // them.
            if (ni.getType() == 0) {
                String defIMSI = FsSdkBasic.getInstance().getDeviceInfo().IMSI;
                // A non-empty IMSI that lacks this prefix ends the lookup with null. A null or
                // empty IMSI carries on to the APN and proxy lookup.
                if (defIMSI != null && !defIMSI.equals("") && !defIMSI.startsWith("46001")) {
                    return null;
                }

                String apn = ni.getExtraInfo();
                if (null != apn && apn.toLowerCase().contains("")) {
                    String proxyHost = android.net.Proxy.getDefaultHost();
                    int proxyPort = android.net.Proxy.getDefaultPort();
                    // With no system default proxy host, proxy stays null even on a mobile
                    // network.
                    if (null != proxyHost) {
                        InetSocketAddress proxyAddr = new InetSocketAddress(proxyHost, proxyPort);
                        proxy = new Proxy(Proxy.Type.HTTP, proxyAddr);
                    }
                }
            }
        }
        return proxy;
    }

    /**
     * 构造所有请求需要携带的公共探测信息
     * 
     * @param json json对象
     * @throws JSONException json对象构造异常
     */
    private static void putCommonParams(JSONObject json) throws JSONException {
        // Every request body gets these entries. mid, appId, channel and appVersion are read from
        // static AccountState, so they must be set before any send method runs. The channel is
        // sent as a string.
        json.put("", 1000);
        json.put("mid", AccountState.mid);
        json.put("appid", AccountState.appId);
        json.put("channelid", String.valueOf(AccountState.channel));
        json.put("afid", AccountState.appVersion);
    }

    /**
     * 启动请求处理线程
     * 
     * @param requestType
     * @param paramsBody
     */
    private void startRequest(final int requestType, String paramsBody) {
        // Each call gets its own thread with no pool or queue, so concurrent requests run in
        // parallel. Their result messages reach handler in completion order, not in call order.
        new Thread(new RequestTask(this, paramsBody, requestType)).start();
    }

    /**
     * 请求用户信息
     */
    protected final void requestUserInfo() {
        // AccountState.currentAccount must be non-null here. The catch only handles JSONException,
        // so a NullPointerException would reach the caller.
        JSONObject json = new JSONObject();
        try {
            putCommonParams(json);
            json.put("token", AccountState.currentAccount.getToken());
            json.put("skyid", String.valueOf(AccountState.currentAccount.getSkyId()));
            json.put("username", AccountState.currentAccount.getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Type 4 makes RequestTask post to userInfoUrl.
        startRequest(4, json.toString());
    }

    /**
     * 发送手机验证码请求
     */
    protected final void sendMobileRequest(int type, String mobile) {
        JSONObject json = new JSONObject();
        try {
            putCommonParams(json);
            json.put("type", type);
            json.put("mobile", mobile);
            // The account is optional here, so skyid is left out when nobody is logged in.
            if (null != AccountState.currentAccount)
                json.put("skyid", String.valueOf(AccountState.currentAccount.getSkyId()));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Type 7 selects sendCodeUrl in RequestTask.
        startRequest(7, json.toString());
    }

    /**
     * 发送手机验证码校验请求
     */
    protected final void sendVerifyCode(int type, String mobile, String code) {
        JSONObject json = new JSONObject();
        try {
            putCommonParams(json);
            json.put("type", type);
            json.put("mobile", mobile);
            json.put("code", code);
            if (null != AccountState.currentAccount)
                json.put("skyid", String.valueOf(AccountState.currentAccount.getSkyId()));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Type 8 selects verifyCodeUrl in RequestTask.
        startRequest(8, json.toString());
    }

    /**
     * 发送计费请求
     */
    protected final void sendPay(String paykey, int littleFreePay) {
        JSONObject json = new JSONObject();
        try {
            // This needs a current account. Because the catch takes any Exception, a null account
            // is printed and no request is sent.
            putCommonParams(json);
            json.put("token", AccountState.currentAccount.getToken());
            json.put("skyid", String.valueOf(AccountState.currentAccount.getSkyId()));
            json.put("username", AccountState.currentAccount.getUserName());
            json.put("paykey", paykey);
            json.put("littleFreePay", littleFreePay);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Type 6 selects payUrl in RequestTask.
        startRequest(6, json.toString());
    }

    /**
     * 发送登录请求
     */
    protected final void sendMobileLogin(String mobile, String code) {
        JSONObject json = new JSONObject();
        try {
            putCommonParams(json);
            // As in sendPay, a null current account ends up in the catch, and no request is sent.
            json.put("skyid", String.valueOf(AccountState.currentAccount.getSkyId()));
            json.put("token", AccountState.currentAccount.getToken());
            json.put("username", AccountState.currentAccount.getUserName());
            json.put("mobile", mobile);
            json.put("code", code);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Type 9 selects mobileLoginUrl in RequestTask.
        startRequest(9, json.toString());
    }

    /**
     * 发送注册用登陆数据
     * 
     * @param loginName 登陆用户名
     * @param password 登陆密码
     * @param isQuick 是否为快速注册登录
     */
    protected final void sendRegister(String loginName, String password, int isQuick) {
        int requestType = 1;
        JSONObject json = new JSONObject();
        try {
            putCommonParams(json);
            json.put("username", loginName);
            json.put("password", password);
            json.put("fastreg", isQuick);
            // For example, isQuick 1 gives type 2 and any other value gives type 1. Both types map
            // to registerUrl in RequestTask, so the difference only shows in the result message's
            // what.
            requestType = (isQuick == 1) ? 2 : 1;
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        startRequest(requestType, json.toString());
    }

    /**
     * 发送登录请求
     * 
     * @param mobile 登录手机号
     * @param password 登录密码
     */
    protected final void sendPasswordLogin(String mobile, String password) {
        JSONObject json = new JSONObject();
        try {
            putCommonParams(json);
            json.put("mobile", mobile);
            json.put("password", password);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Type 10 selects passwordLoginUrl in RequestTask.
        startRequest(10, json.toString());
    }

    /**
     * 发送登录请求
     * 
     * @param loginName 登录用户名
     * @param password 登录密码
     */
    protected final void sendLogin(String loginName, String password, int isPio) {
        // Type 3 selects loginUrl in RequestTask. isPio is passed to the server unchanged.
        int requestType = 3; // 正常通行证登陆
        JSONObject json = new JSONObject();
        try {
            putCommonParams(json);
            json.put("username", loginName);
            json.put("password", password);
            json.put("ispio", isPio);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        startRequest(requestType, json.toString());
    }

}
