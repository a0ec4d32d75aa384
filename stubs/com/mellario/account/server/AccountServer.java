// Stand-in for the account server behind util.UrlConfig (a sign-in service, not part of the
// plug-in). It serves each request type on this machine, keeps its users in memory and answers
// from what it was sent; the codes it "sends" to a mobile are printed on its console.
package com.mellario.account.server;

import com.mellario.free.account.core.BitmapLoader;
import com.mellario.free.account.util.PayloadCodec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public final class AccountServer {

    private static final class User {
        long skyId;
        String name;
        String password;
        String token;
        String mobile;
        String payKey;
    }

    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Set<String> verifiedMobiles = new HashSet<String>();
    private final SecureRandom random = new SecureRandom();
    private long nextSkyId = 10001;
    private HttpServer server;
    private String base;

    /**
     * Starts on a free loopback port and gives the base URL to put in UrlConfig's setting.
     */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        return base;
    }

    public synchronized void stop() {
        server.stop(0);
    }

    /**
     * Adds a user, as a registration would, with a bound mobile or none, and gives its skyid.
     */
    public synchronized long addUser(String name, String password, String mobile) {
        User user = new User();
        user.skyId = nextSkyId++;
        user.name = name;
        user.password = password;
        user.mobile = mobile;
        user.token = newToken();
        users.put(name, user);
        return user.skyId;
    }

    /** The last code "sent" to that mobile, as printed on the console. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] answer;
        int status = 200;
        if (path.startsWith("/icon/")) {
            answer = icon(path);
        } else {
            String body = new String(BitmapLoader.readBytes(exchange.getRequestBody()), StandardCharsets.UTF_8);
            if (!PayloadCodec.sign(body, "").equals(exchange.getRequestHeaders().getFirst("mellario"))) {
                status = 403;
                answer = "bad signature".getBytes(StandardCharsets.UTF_8);
            } else {
                try {
                    JSONObject reply = answer(path, new JSONObject(PayloadCodec.decode(body, 8389, 84322)));
                    answer = PayloadCodec.encode(reply.toString(), 8389, 84322).getBytes(StandardCharsets.UTF_8);
                } catch (JSONException e) {
                    status = 400;
                    answer = e.getMessage().getBytes(StandardCharsets.UTF_8);
                }
                if (answer == null) {
                    status = 404;
                    answer = new byte[0];
                }
            }
        }
        exchange.sendResponseHeaders(status, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private synchronized JSONObject answer(String path, JSONObject in) throws JSONException {
        if (path.equals("/register")) {
            return register(in);
        } else if (path.equals("/login")) {
            return login(in);
        } else if (path.equals("/userinfo")) {
            return userInfo(in);
        } else if (path.equals("/paykey")) {
            return payKey(in);
        } else if (path.equals("/code/send")) {
            return sendCode(in);
        } else if (path.equals("/code/check")) {
            return checkCode(in);
        } else if (path.equals("/mobile/bind")) {
            return bindMobile(in);
        } else if (path.equals("/password/reset")) {
            return resetPassword(in);
        }
        return null;
    }

    private JSONObject register(JSONObject in) throws JSONException {
        String name = in.optString("username");
        if (in.optInt("fastreg") == 1) {
            name = "u" + nextSkyId;
        } else if (name.length() < 3 || users.containsKey(name)) {
            return reply("code", 409, "用户名已被注册");
        }
        addUser(name, PayloadCodec.decode(in.optString("password").getBytes(StandardCharsets.US_ASCII)), null);
        User user = users.get(name);
        return account(reply("code", 200, "注册成功"), user).put("icon", base + "/icon/" + user.skyId + ".png");
    }

    private JSONObject login(JSONObject in) throws JSONException {
        User user = find(in.optString("username"));
        String password = in.optString("password");
        if (in.optInt("ispio") != 1) {
            password = PayloadCodec.decode(password.getBytes(StandardCharsets.US_ASCII));
        }
        if (user == null) {
            return reply("logined", 0, "用户不存在");
        }
        if (password == null || !password.equals(user.password)) {
            return reply("logined", 0, "密码错误");
        }
        user.token = newToken();
        return account(reply("logined", 1, "登录成功"), user).put("icon", base + "/icon/" + user.skyId + ".png");
    }

    private JSONObject userInfo(JSONObject in) throws JSONException {
        User user = signedIn(in);
        if (user == null) {
            return reply("result", 707, "用户有效性过期");
        }
        return account(reply("result", 200, "ok"), user).put("mobile", user.mobile == null ? "" : user.mobile)
                .put("email", "").put("haspaykey", user.payKey == null ? 0 : 1);
    }

    private JSONObject payKey(JSONObject in) throws JSONException {
        User user = signedIn(in);
        if (user == null) {
            return reply("result", 707, "用户有效性过期");
        }
        String key = PayloadCodec.decode(in.optString("paykey").getBytes(StandardCharsets.US_ASCII));
        if (key == null || !key.matches("\\d{6}")) {
            return reply("result", 400, "支付密码为6个数字");
        }
        user.payKey = key;
        return account(reply("result", 200, "设置成功"), user);
    }

    private JSONObject sendCode(JSONObject in) throws JSONException {
        String mobile = in.optString("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return reply("result", 400, "手机号码不正确");
        }
        if (in.optInt("type") == 2 && find(mobile) == null) {
            return reply("result", 404, "该手机号码未绑定账号");
        }
        String code = String.valueOf(100 + random.nextInt(900));
        codes.put(mobile, code);
        System.out.println("[account server] SMS to " + mobile + ": " + code);
        return reply("result", 200, "验证码已发送");
    }

    private JSONObject checkCode(JSONObject in) throws JSONException {
        String mobile = in.optString("mobile");
        if (!in.optString("code").equals(codes.get(mobile))) {
            return reply("result", 400, "验证码错误");
        }
        codes.remove(mobile);
        verifiedMobiles.add(mobile);
        return reply("result", 200, "验证成功").put("type", in.optInt("type"));
    }

    private JSONObject bindMobile(JSONObject in) throws JSONException {
        User user = signedIn(in);
        String mobile = in.optString("mobile");
        if (user == null) {
            return reply("result", 707, "用户有效性过期");
        }
        if (!in.optString("code").equals(codes.get(mobile))) {
            return reply("result", 400, "验证码错误");
        }
        codes.remove(mobile);
        user.mobile = mobile;
        return account(reply("result", 200, "绑定成功"), user);
    }

    private JSONObject resetPassword(JSONObject in) throws JSONException {
        String mobile = in.optString("mobile");
        User user = find(mobile);
        if (user == null || !verifiedMobiles.remove(mobile)) {
            return reply("result", 403, "请先验证手机号码");
        }
        user.password = PayloadCodec.decode(in.optString("password").getBytes(StandardCharsets.US_ASCII));
        return account(reply("result", 200, "密码已修改"), user);
    }

    /** The user of that name, or the one whose bound mobile it is. */
    private User find(String nameOrMobile) {
        User user = users.get(nameOrMobile);
        for (User u : users.values()) {
            if (user == null && nameOrMobile.equals(u.mobile)) {
                user = u;
            }
        }
        return user;
    }

    /** The user that the skyid and token of the request belong to, or null. */
    private User signedIn(JSONObject in) {
        User user = users.get(in.optString("username"));
        if (user == null || !String.valueOf(user.skyId).equals(in.optString("skyid"))
                || !user.token.equals(in.optString("token"))) {
            return null;
        }
        return user;
    }

    private static JSONObject reply(String codeKey, int code, String msg) throws JSONException {
        try {
            return new JSONObject().put(codeKey, code).put("msg", URLEncoder.encode(msg, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject account(JSONObject reply, User user) throws JSONException {
        return reply.put("skyid", String.valueOf(user.skyId)).put("username", user.name).put("token", user.token);
    }

    private String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    /** A head icon for the user: a disc in a colour of its own. */
    private static byte[] icon(String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(Math.abs(path.hashCode() % 360) / 360f, 0.6f, 0.85f));
        g.fillOval(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
