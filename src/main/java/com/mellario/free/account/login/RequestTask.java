/*
 * Sends one account request as an HTTP POST on a worker thread. The body is encoded by
 * PayloadCodec and signed into a custom header. The URL is chosen by requestType and has the
 * shared query parameters appended. DefaultHttpClient sends it with a 10 s connect and 20 s read
 * timeout. A 200 response is decoded into a JSONObject and posted to owner.handler in a Message
 * whose what equals requestType. Unless the handler is null after an I/O failure, message 504 is
 * always sent before that result.
 */
package com.mellario.free.account.login;

import android.os.Message;

import com.mellario.free.account.core.Logger;
import com.mellario.free.account.util.PayloadCodec;
import com.mellario.free.account.util.UrlConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求处理任务管理
 * 
 */
final class RequestTask implements Runnable {

    private AccountRequest owner;

    private final String   requestBody;

    private final int      requestType;

    RequestTask(AccountRequest controler, String params, int type) {
        this.owner = controler;
        this.requestBody = params;
        this.requestType = type;
    }

    @Override
    public final void run() {
        Logger.info(AccountRequest.class, "the request data is ready, type " + requestType);
        String mellario, url, query, requestData; // 请求地址
        // These encode arguments must match the decode call used on the response, or the reply
        // cannot be read.
        requestData = PayloadCodec.encode(requestBody, 8389, 84322);
        // The signature covers the encoded data, not the raw JSON.
        mellario = PayloadCodec.sign(requestData, "");
        Message msg = new Message();
        // The message is created up front, and its obj stays null unless a 200 response parses. It
        // is still sent at the end.
        msg.what = requestType;
        // 公共查询参数，附加在按请求类型选取的地址之后
        query = new StringBuilder("?appId=").append(AccountState.appId).append("&mid=").append(AccountState.mid)
                .append("&channelId=").append(AccountState.channel).append(AccountState.channelSuffix)
                .append(AccountState.channelExtra).append("&innerVer=")
                .append(AccountState.appVersion).append(AccountState.innerVerSuffix).toString();
        // Types with no case below, such as 0 or 11, fall back to defaultUrl.
        url = UrlConfig.getInstance().defaultUrl;
        switch (requestType) {
            case 1:
            case 2:
                url = UrlConfig.getInstance().registerUrl;
                break;
            case 3:
                url = UrlConfig.getInstance().loginUrl;
                break;
            case 4:
                url = UrlConfig.getInstance().userInfoUrl;
                break;
            case 5:
                url = UrlConfig.getInstance().spareUrl;
                break;
            case 6:
                url = UrlConfig.getInstance().payUrl;
                break;
            case 7:
                url = UrlConfig.getInstance().sendCodeUrl;
                break;
            case 8:
                url = UrlConfig.getInstance().verifyCodeUrl;
                break;
            case 9:
                url = UrlConfig.getInstance().mobileLoginUrl;
                break;
            case 10:
                url = UrlConfig.getInstance().passwordLoginUrl;
                break;
        }
        // For example, appId 12, mid 5, channel 3, version 7 and empty suffixes and extra give a
        // query of "?appId=12&mid=5&channelId=3&innerVer=7".
        url = url + query;
        Logger.info(AccountRequest.class, "the request address is " + url);
        HttpPost httpPost = new HttpPost(url);
        // Turns off Expect: 100-continue so the body is sent with the headers instead of after a
        // server go-ahead.
        httpPost.getParams().setBooleanParameter("http.protocol.expect-continue", false);
        httpPost.addHeader("mellario", mellario);
        try {
            // If this throws, the POST goes out with no body after the warning is logged.
            httpPost.setEntity(new StringEntity(requestData));
        } catch (UnsupportedEncodingException e) {
            Logger.warn(AccountRequest.class, "new StringEntity error", e);
        }
        // 获取http链接并设置
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams param = httpClient.getParams();
        // getProxy is used only as a yes or no test here, and the proxy object it returns is not
        // used.
        if (AccountRequest.getProxy(owner.controller.getActivity()) != null) {
            param.setParameter("http.route.default-proxy", new HttpHost("", 80));
        }
        HttpConnectionParams.setConnectionTimeout(param, 10000);
        HttpConnectionParams.setSoTimeout(param, 20000);
        HttpResponse httpResponse = null;
        try {
            httpResponse = httpClient.execute(httpPost);
            // 解析返回的数据
            if (200 == httpResponse.getStatusLine().getStatusCode()) {
                HttpEntity entity = httpResponse.getEntity();
                InputStream content = entity.getContent();
                StringBuffer sb = new StringBuffer();
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                byte[] bruff = new byte[4096];
                int len;
                while ((len = content.read(bruff)) != -1) {
                    bout.write(bruff, 0, len);
                }
                sb.append(new String(bout.toByteArray()));
                content.close();
                requestData = sb.toString();
                requestData = PayloadCodec.decode(requestData, 8389, 84322);
                try {
                    msg.obj = new JSONObject(requestData);
                } catch (JSONException e) {
                    Logger.warn(AccountRequest.class, "the response data convert to json error", e);
                    // After this failure report, execution still reaches the final dispatch below.
                    owner.handler.sendEmptyMessage(504);
                    owner.controller.notifyLoginResult(1,null);
                }
            }
        } catch (IOException e) {
            Logger.error(AccountRequest.class, "connection timeout", e);
            // A null handler returns here and skips the final dispatch. Otherwise message 510
            // carries a timeout text, and the final dispatch also runs.
            if (owner.handler == null){
                return;
            }
            Message msg_err = owner.handler.obtainMessage(510);
            msg_err.obj = new String("连接超时,请检查网络是否畅通");
            owner.handler.sendMessage(msg_err);
        } finally {
            // Each task creates its own client, so its connection manager is shut down after every
            // request, success or failure.
            httpClient.getConnectionManager().shutdown();
        }
        if ((null != owner.handler)) {
            // Message 504 always goes out ahead of the result message.
            owner.handler.sendEmptyMessage(504);
            owner.handler.sendMessage(msg);
        }
    }
}
