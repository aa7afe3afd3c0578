// Stand-in server (see StubServer): sign-in and account endpoints of api.example (user/*, oss/upload-token,
// tool/dwz2long, the records of practice results), the JP3 sign-in (api.service.example elephant/login,
// api-base.example regkey) and JP3 ad interval; with a stand-in SMS gateway that records the codes it sends.
package com.zalvino.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public final class AccountRoutes {
    /** Codes one mobile may be sent a day (the app's Config.MAX_AUTH_CODE_REQUEST_ONE_DAY is 5 too). */
    static final int SMS_DAILY_LIMIT = 5;
    /** How long a sent code can be used. */
    static final long SMS_CODE_VALID_MS = 10 * 60 * 1000;
    static final String WECHAT_CODE_PREFIX = "wx-";
    private static final String[] LICENCE_TYPES = {"A1", "A2", "A3", "B1", "B2", "C1", "C2", "C3", "C4", "C5", "D", "E", "F"};

    /** One SMS the stand-in gateway sent. */
    static final class Sms {
        final String code;
        final long time;
        final LocalDate day;
        boolean used;

        Sms(String code) {
            this.code = code;
            this.time = System.currentTimeMillis();
            this.day = LocalDate.now();
        }
    }

    private static final Map<String, List<Sms>> SMS_SENT = new ConcurrentHashMap<>();
    /** RSA key pairs handed out by user/public-key and JP3 regkey, by key id. */
    private static final Map<String, KeyPair> KEYS = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    private AccountRoutes() {
    }

    // ---------------------------------------------------------------- hooks for tests and the launcher

    /** The last SMS code the stand-in gateway sent to this mobile, or null. */
    public static String lastCode(String mobile) {
        List<Sms> sent = SMS_SENT.get(mobile);
        if (sent == null) {
            return null;
        }
        synchronized (sent) {
            return sent.isEmpty() ? null : sent.get(sent.size() - 1).code;
        }
    }

    /** How many codes were sent to this mobile today. */
    public static int codesSentToday(String mobile) {
        List<Sms> sent = SMS_SENT.get(mobile);
        if (sent == null) {
            return 0;
        }
        int n = 0;
        synchronized (sent) {
            for (Sms sms : sent) {
                if (sms.day.equals(LocalDate.now())) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Forgets every code sent (daily limits start again). */
    public static void resetSmsGateway() {
        SMS_SENT.clear();
    }

    /** The WeChat auth code that stands for the WeChat account of this mobile's owner ("wx-&lt;mobile&gt;"). */
    public static String wechatCode(String mobile) {
        return WECHAT_CODE_PREFIX + mobile;
    }

    /** Marks the user's current tokens as expired: the next call answers 1000115 until user/token/renew. */
    public static void expireToken(String mobile) {
        Store store = StubServer.get().store;
        for (Map.Entry<String, Store.User> e : store.usersByToken.entrySet()) {
            if (e.getValue().mobile.equals(mobile)) {
                store.expiredTokens.add(e.getKey());
            }
        }
    }

    /** Drops the user's tokens: the next call answers 1000114 and the app signs in again with its secret. */
    public static void revokeTokens(String mobile) {
        StubServer.get().store.usersByToken.values().removeIf(u -> u.mobile.equals(mobile));
    }

    /** Drops the user's login secrets too: a stored login can no longer be renewed or replayed. */
    public static void revokeSecrets(String mobile) {
        StubServer.get().store.usersBySecret.values().removeIf(u -> u.mobile.equals(mobile));
        revokeTokens(mobile);
    }

    // ---------------------------------------------------------------- routes

    static void register(StubServer s) {
        final Store store = s.store;
        seedUsers(store);
        String api = "api.example";

        s.route(api, "/user/auth-code/send", req -> {
            sendCode(mobileOf(req));
            return new JsonObject();
        });
        s.route(api, "/user/login/secret", req -> {
            String mobile = mobileOf(req);
            checkCode(mobile, req.str("code"));
            Store.User user = store.userForMobile(mobile);
            markJp3(store, user);
            return secretFor(store, user);
        });
        s.route(api, "/user/token", req -> tokenFor(store, req.str("secret")));
        s.route(api, "/user/token/v2", req -> tokenFor(store, req.str("secret")));
        s.route(api, "/user/token/renew", req -> renew(store, req.str("secret")));
        s.route(api, "/user/token/renew/v2", req -> renew(store, req.str("secret")));
        s.route(api, "/user/info", req -> userInfo(store, store.requireUser(req)));
        s.route(api, "/user/mobile/exist", req -> {
            String mobile = mobileOf(req);
            Store.User user = store.usersByMobile.get(mobile);
            JsonObject o = new JsonObject();
            o.addProperty("mobile_exist", user != null || store.jp3Account(mobile) != null);
            o.addProperty("wechat_exist", user != null && user.records.containsKey("wechat_openid"));
            return o;
        });
        s.route(api, "/user/jp3-student/check", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("is_jp3_student", store.jp3Account(mobileOf(req)) != null ? 1 : 0);
            return o;
        });
        s.route(api, "/user/jp3-student/info", req -> {
            Store.User user = store.requireUser(req);
            JsonObject account = store.jp3Account(user.mobile);
            if (account == null) {
                throw new StubServer.ApiError(200401, "请求失败，学员不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", account.get("student_id").getAsLong());
            o.addProperty("name", account.get("name").getAsString());
            o.addProperty("mobile", user.mobile);
            o.addProperty("idcard", account.get("idcard").getAsString());
            // 2 = filed with the authority (job training needs it); an account without the field is not filed
            o.addProperty("recordstatus", account.has("recordstatus") ? account.get("recordstatus").getAsInt() : 1);
            return o;
        });
        s.route(api, "/user/public-key", req -> publicKey());
        s.route(api, "/user/login/jp3", req -> {
            String mobile = mobileOf(req);
            checkJp3Password(store, mobile, req.str("password"));
            Store.User user = store.userForMobile(mobile);
            markJp3(store, user);
            return secretFor(store, user);
        });
        s.route(api, "/user/jp3/login", req -> {
            // ValidateUserInfoActivity: the signed-in user proves the driving-school account is theirs.
            Store.User user = store.requireUser(req);
            String mobile = mobileOf(req);
            checkJp3Password(store, mobile, req.str("password"));
            if (!mobile.equals(user.mobile)) {
                throw new StubServer.ApiError(200107, "该学员已绑定");
            }
            user.jp3Student = true;
            user.records.put("jp3_approved", Boolean.TRUE);
            return new JsonObject();
        });
        s.route(api, "/user/jp3/bind", req -> {
            Store.User user = store.requireUser(req);
            if (store.jp3Account(user.mobile) == null) {
                throw new StubServer.ApiError(200401, "请求失败，学员不存在");
            }
            user.jp3Student = true;
            user.records.put("jp3_approved", Boolean.TRUE);
            return new JsonObject();
        });
        s.route(api, "/user/wechat/login", req -> {
            // WechatAuthActivity: sign in with mobile + WeChat, binding that WeChat account to the mobile's user.
            String mobile = mobileOf(req);
            String openId = wechatOpenId(req.str("wechat_code"));
            Store.User known = store.usersByMobile.get(mobile);
            Object bound = known == null ? null : known.records.get("wechat_openid");
            if (bound != null && !bound.equals(openId)) {
                // The mobile's account is bound to another WeChat account.
                throw new StubServer.ApiError(20003004, "微信验证错误");
            }
            Store.User user = store.userForMobile(mobile);
            bindWechat(store, user, openId);
            markJp3(store, user);
            return secretFor(store, user);
        });
        StubServer.Route direct = req -> {
            String openId = wechatOpenId(req.str("wechat_code"));
            Store.User user = userByWechat(store, openId);
            if (user == null) {
                throw new StubServer.ApiError(110301, "用户不存在");
            }
            return secretFor(store, user);
        };
        s.route(api, "/user/wechat/direct-login", direct);
        s.route(api, "/user/wechat/direct-login/v2", direct);
        s.route(api, "/user/wechat/code", req -> {
            Store.User user = store.requireUser(req);
            String openId = wechatOpenId(req.str("code"));
            bindWechat(store, user, openId);
            return wechatProfile(openId);
        });
        s.route(api, "/user/vehicle-type", req -> {
            Store.User user = store.requireUser(req);
            String type = req.str("vehicle_type");
            boolean known = false;
            for (String t : LICENCE_TYPES) {
                known |= t.equals(type);
            }
            if (!known) {
                throw new StubServer.ApiError(6, "请求失败，无效的请求参数");
            }
            user.vehicleType = type;
            return new JsonObject();
        });
        s.route(api, "/user/location", req -> {
            Store.User user = store.requireUser(req);
            if (!req.has("latitude") || !req.has("longitude")) {
                throw new StubServer.ApiError(6, "请求失败，无效的请求参数");
            }
            user.records.put("latitude_longitude", req.json().get("latitude").getAsDouble() + ","
                    + req.json().get("longitude").getAsDouble());
            return new JsonObject();
        });
        s.route(api, "/user/push-device", req -> {
            Store.User user = store.requireUser(req);
            user.records.put("push_device", req.str("device_id"));
            return new JsonObject();
        });
        s.route(api, "/user/init-data", req -> {
            Store.User user = store.requireUser(req);
            int subject = req.integer("subject", 0);
            String examDate = req.str("exam_date");
            if ((subject != 1 && subject != 4) || examDate == null || !examDate.matches("\\d{4}-\\d{2}-\\d{2}")) {
                throw new StubServer.ApiError(6, "请求失败，无效的请求参数");
            }
            user.list("init_data").add(stamped(req.json()));
            return new JsonObject();
        });
        s.route(api, "/user/feedback", req -> {
            Store.User user = store.requireUser(req);
            String content = req.str("content");
            if (content == null || content.trim().isEmpty()) {
                throw new StubServer.ApiError(6, "请求失败，无效的请求参数");
            }
            user.list("feedback").add(stamped(req.json()));
            return new JsonObject();
        });
        s.route(api, "/user/share-times/add", req -> {
            Store.User user = store.requireUser(req);
            synchronized (user) {
                user.records.put("share_count", shareCount(user) + 1);
            }
            return new JsonObject();
        });
        s.route(api, "/user/idcard", req -> {
            Store.User user = store.requireUser(req);
            JsonObject account = store.jp3Account(user.mobile);
            JsonObject o = new JsonObject();
            o.addProperty("idcard", account == null ? null : account.get("idcard").getAsString());
            o.addProperty("type", 1);
            return o;
        });
        s.route(api, "/oss/upload-token", req -> {
            store.requireUser(req);
            JsonObject o = new JsonObject();
            // The key id is fixed and the secret is random, rather than temporary credentials
            // issued by a storage token service.
            o.addProperty("accessKeyId", "STS.stand-in");
            o.addProperty("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
            o.addProperty("securityToken", FileRoutes.newUploadToken());
            o.addProperty("preurl", "http://oss.example");
            o.addProperty("bucket", FileRoutes.PICTURE_BUCKET);
            return o;
        });
        s.route(api, "/tool/dwz2long", req -> {
            // No envelope: the whole body is the answer.
            JsonObject o = new JsonObject();
            o.addProperty("url", req.str("url"));
            return new StubServer.Raw(200, "application/json; charset=utf-8",
                    StubServer.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        });

        // The skill-init quiz and the records every practice, match and exam result sends (submitRecordAndLog).
        s.route(api, "/topic/init", req -> {
            Store.User user = store.requireUser(req);
            return SyncRoutes.initTopics(req.integer("part", 0), trainType(req, user));
        });
        s.route(api, "/log/create", req -> {
            Store.User user = store.requireUser(req);
            JsonObject log = stamped(req.json());
            int part = req.integer("part", 0);
            if (part < 1 || part > 4 || req.integer("count", -1) < 0) {
                throw new StubServer.ApiError(6, "请求失败，无效的请求参数");
            }
            log.addProperty("id", store.nextId());
            user.list("log").add(log);
            return new JsonObject();
        });
        s.route(api, "/train/submit/record", req -> {
            Store.User user = store.requireUser(req);
            int part = req.integer("part", 0);
            if (part < 1 || part > 4 || req.integer("type", 0) <= 0 || req.integer("count", -1) < 0) {
                throw new StubServer.ApiError(6, "请求失败，无效的请求参数");
            }
            if (req.has("topic_list")) {
                for (JsonElement e : req.json().getAsJsonArray("topic_list")) {
                    int right = e.getAsJsonObject().get("right").getAsInt();
                    if (right != 1 && right != 2) {
                        throw new StubServer.ApiError(6, "请求失败，无效的请求参数");
                    }
                }
            }
            user.list("train_record").add(stamped(req.json()));
            return new JsonObject();
        });
        s.route(api, "/train/complex/record", req -> {
            Store.User user = store.requireUser(req);
            user.list("complex_record").add(stamped(req.json()));
            return new JsonObject();
        });

        // JP3 hosts: key, sign-in, ad interval.
        s.route("api-base.example", "/userapi/secret/regkey", req -> publicKey());
        s.route("api.service.example", "/app/student/elephant/login", req -> {
            String mobile = req.str("username");
            if (mobile == null || store.jp3Account(mobile) == null) {
                throw new StubServer.ApiError(110301, "用户不存在");
            }
            checkJp3Password(store, mobile, req.str("password"));
            String tokenId = UUID.randomUUID().toString().replace("-", "");
            store.jp3Sessions.put(tokenId, mobile);
            JsonObject o = new JsonObject();
            o.addProperty("tokenId", tokenId);
            o.addProperty("loginFlag", "XW3-" + store.jp3Account(mobile).get("student_id").getAsString());
            return o;
        });
        s.route("api.service.example", "/app/user/changepwd", req -> {
            // ChangePasswordActivity: both passwords come as "<HEX RSA(md5(pwd)@account@millis)>@<key id>".
            JsonObject account = store.requireJp3Account(req);
            String mobile = account.get("mobile").getAsString();
            checkJp3Password(store, mobile, req.str("oldpassword"));
            account.addProperty("password_md5", passwordMd5(mobile, req.str("newpassword")));
            return new JsonObject();
        });
        s.route("api.service.example", "/app/adsinternal/data", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("jp5interval", store.seed.get("settings").getAsJsonObject().get("ad_interval_seconds").getAsLong());
            return o;
        });
    }

    // ---------------------------------------------------------------- SMS gateway

    private static void sendCode(String mobile) throws StubServer.ApiError {
        List<Sms> sent = SMS_SENT.computeIfAbsent(mobile, k -> Collections.synchronizedList(new ArrayList<Sms>()));
        if (codesSentToday(mobile) >= SMS_DAILY_LIMIT) {
            throw new StubServer.ApiError(1003021, "今天您获取验证码次数太多了，请改天再试");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        // The code is only kept in SMS_SENT and printed to standard output; unlike a real SMS
        // gateway, nothing is delivered to a phone, so tests and the launcher read the code back
        // through lastCode.
        sent.add(new Sms(code));
        System.out.println("[stand-in SMS] " + mobile + " 验证码 " + code);
    }

    private static void checkCode(String mobile, String code) throws StubServer.ApiError {
        List<Sms> sent = SMS_SENT.get(mobile);
        if (sent != null && code != null) {
            synchronized (sent) {
                for (Sms sms : sent) {
                    if (!sms.used && sms.code.equals(code)
                            && System.currentTimeMillis() - sms.time < SMS_CODE_VALID_MS) {
                        sms.used = true;
                        return;
                    }
                }
            }
        }
        throw new StubServer.ApiError(1000110, "验证码填写错误");
    }

    // ---------------------------------------------------------------- secrets, tokens, user info

    private static String mobileOf(StubServer.Req req) throws StubServer.ApiError {
        String mobile = req.str("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new StubServer.ApiError(6, "请求失败，无效的请求参数");
        }
        return mobile;
    }

    private static JsonObject secretFor(Store store, Store.User user) {
        String secret = "sk-" + UUID.randomUUID().toString().replace("-", "");
        store.usersBySecret.put(secret, user);
        JsonObject o = new JsonObject();
        o.addProperty("secret", secret);
        return o;
    }

    private static JsonObject tokenFor(Store store, String secret) throws StubServer.ApiError {
        Store.User user = secret == null ? null : store.usersBySecret.get(secret);
        if (user == null) {
            throw new StubServer.ApiError(100240163, "登录凭证已失效");
        }
        String token = "tk-" + UUID.randomUUID().toString().replace("-", "");
        user.token = token;
        store.usersByToken.put(token, user);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        return o;
    }

    /** Renewal keeps the client's token (the client does not take a new one): its expiry is lifted. */
    private static JsonObject renew(Store store, String secret) throws StubServer.ApiError {
        Store.User user = secret == null ? null : store.usersBySecret.get(secret);
        if (user == null) {
            throw new StubServer.ApiError(100240163, "登录凭证已失效");
        }
        for (Map.Entry<String, Store.User> e : store.usersByToken.entrySet()) {
            if (e.getValue() == user) {
                store.expiredTokens.remove(e.getKey());
            }
        }
        if (user.token == null || !store.usersByToken.containsKey(user.token)) {
            return tokenFor(store, secret);
        }
        JsonObject o = new JsonObject();
        o.addProperty("token", user.token);
        return o;
    }

    private static JsonObject userInfo(Store store, Store.User user) {
        JsonObject account = store.jp3Account(user.mobile);
        JsonObject o = new JsonObject();
        o.addProperty("user_id", user.id);
        o.addProperty("gender", 0);
        o.addProperty("name", user.name != null ? user.name : account != null ? account.get("name").getAsString()
                : "学员" + user.mobile.substring(7));
        o.addProperty("idcard", account == null ? null : account.get("idcard").getAsString());
        o.addProperty("icon", user.records.containsKey("wechat_openid")
                ? "https://assets.example/avatar/" + user.id + ".png" : null);
        o.addProperty("mobile", user.mobile);
        JsonObject expands = new JsonObject();
        expands.addProperty("vehicle_type", user.vehicleType);
        expands.addProperty("wechat_auth", user.records.containsKey("wechat_openid") ? 1 : 0);
        expands.addProperty("mark_status", 0);
        expands.addProperty("latitude_longitude", (String) user.records.get("latitude_longitude"));
        expands.addProperty("share_count", shareCount(user));
        expands.addProperty("is_jp3_student", user.jp3Student ? 1 : 0);
        expands.addProperty("jp3_student_name", account == null ? null : account.get("name").getAsString());
        expands.addProperty("jp3_school_name", account == null ? null : account.get("school_name").getAsString());
        expands.addProperty("is_approve_jp3_student", user.records.containsKey("jp3_approved") ? 1 : 0);
        o.add("expands", expands);
        return o;
    }

    private static int shareCount(Store.User user) {
        Object n = user.records.get("share_count");
        return n == null ? 0 : (Integer) n;
    }

    private static void markJp3(Store store, Store.User user) {
        if (store.jp3Account(user.mobile) != null) {
            user.jp3Student = true;
        }
    }

    /** The request's train_type, else the user's, else C1 (the app's default). */
    static String trainType(StubServer.Req req, Store.User user) {
        String t = req.str("train_type");
        if (t == null || t.isEmpty()) {
            t = user.vehicleType;
        }
        return t == null || t.isEmpty() ? "C1" : t;
    }

    private static JsonObject stamped(JsonObject body) {
        JsonObject o = body.deepCopy();
        o.addProperty("create_time", System.currentTimeMillis());
        return o;
    }

    private static void seedUsers(Store store) {
        JsonElement users = store.seed.get("users");
        if (users == null) {
            return;
        }
        for (JsonElement e : users.getAsJsonObject().getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            Store.User user = store.userForMobile(u.get("mobile").getAsString());
            user.name = u.get("name").getAsString();
            user.vehicleType = u.get("vehicle_type").getAsString();
            if (u.get("wechat").getAsBoolean()) {
                user.records.put("wechat_openid", "openid-" + user.mobile);
            }
            markJp3(store, user);
        }
    }

    // ---------------------------------------------------------------- WeChat

    /** The stand-in WeChat account of an auth code: "wx-&lt;11-digit mobile&gt;" → openid-&lt;mobile&gt;. */
    private static String wechatOpenId(String code) throws StubServer.ApiError {
        if (code == null || !code.startsWith(WECHAT_CODE_PREFIX)
                || !code.substring(WECHAT_CODE_PREFIX.length()).matches("1\\d{10}")) {
            throw new StubServer.ApiError(20003004, "微信验证错误");
        }
        // Unlike WeChat sign-in, where the app's auth code is exchanged with WeChat's servers for
        // an openid, this takes the openid straight from the code's text, so the same mobile
        // always maps to the same WeChat account.
        return "openid-" + code.substring(WECHAT_CODE_PREFIX.length());
    }

    private static Store.User userByWechat(Store store, String openId) {
        for (Store.User user : store.usersByMobile.values()) {
            if (openId.equals(user.records.get("wechat_openid"))) {
                return user;
            }
        }
        return null;
    }

    private static void bindWechat(Store store, Store.User user, String openId) {
        Store.User other = userByWechat(store, openId);
        if (other != null && other != user) {
            other.records.remove("wechat_openid");
        }
        user.records.put("wechat_openid", openId);
    }

    private static JsonObject wechatProfile(String openId) {
        JsonObject o = new JsonObject();
        o.addProperty("icon", "https://assets.example/wechat/" + openId + ".png");
        o.addProperty("name", "微信用户" + openId.substring(openId.length() - 4));
        return o;
    }

    // ---------------------------------------------------------------- RSA passwords

    /** A new RSA key pair: {id, secret "<hex exponent>-<hex modulus>"} (hex of BigInteger.toByteArray(), upper case). */
    private static JsonObject publicKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String id = Long.toString(System.nanoTime(), 36) + RANDOM.nextInt(1000);
        KEYS.put(id, pair);
        RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("secret", hex(pub.getPublicExponent().toByteArray()) + "-" + hex(pub.getModulus().toByteArray()));
        return o;
    }

    /**
     * Checks "<HEX RSA(md5(password)@account@millis)>@<key id>" against the seeded driving-school account:
     * unknown account 110301, bad key or cipher text 1000501, wrong password or account 110313 "密码错误".
     */
    private static void checkJp3Password(Store store, String mobile, String password) throws StubServer.ApiError {
        JsonObject account = store.jp3Account(mobile);
        if (account == null) {
            throw new StubServer.ApiError(110301, "用户不存在");
        }
        int at = password == null ? -1 : password.lastIndexOf('@');
        KeyPair pair = at < 0 ? null : KEYS.get(password.substring(at + 1));
        String plain;
        try {
            plain = pair == null ? null : decrypt(password.substring(0, at), pair);
        } catch (Exception e) {
            plain = null;
        }
        if (plain == null) {
            throw new StubServer.ApiError(1000501, "请求失败，无效的请求凭证");
        }
        String[] parts = plain.split("@");
        String current = account.has("password_md5") ? account.get("password_md5").getAsString()
                : md5(account.get("password").getAsString());
        if (parts.length != 3 || !parts[1].equals(mobile) || !parts[0].equalsIgnoreCase(current)) {
            throw new StubServer.ApiError(110313, "密码错误");
        }
    }

    /** The md5 part of an encrypted "md5(pwd)@account@millis" for this account: bad key/cipher 1000501, other account 6. */
    private static String passwordMd5(String mobile, String password) throws StubServer.ApiError {
        int at = password == null ? -1 : password.lastIndexOf('@');
        KeyPair pair = at < 0 ? null : KEYS.get(password.substring(at + 1));
        String[] parts;
        try {
            parts = pair == null ? null : decrypt(password.substring(0, at), pair).split("@");
        } catch (Exception e) {
            parts = null;
        }
        if (parts == null || parts.length != 3) {
            throw new StubServer.ApiError(1000501, "请求失败，无效的请求凭证");
        }
        if (!parts[1].equals(mobile)) {
            throw new StubServer.ApiError(6, "账号不符");
        }
        return parts[0].toLowerCase();
    }

    private static String decrypt(String hexText, KeyPair pair) throws Exception {
        byte[] data = new byte[hexText.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hexText.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += 128) {
            out.write(cipher.doFinal(data, i, Math.min(128, data.length - i)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))).toLowerCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
