// Stand-in server state (see StubServer): the seed data read from stubs/server/data/*.json, the users and their
// tokens, and what the app's calls change, all in memory.
package com.zalvino.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Store {
    /** The code the client turns into a full sign-in again. */
    public static final int CODE_RELOGIN = 1000114;
    /** The code the client answers by renewing its token (user/token/renew). */
    public static final int CODE_TOKEN_EXPIRED = 1000115;
    /** The JP3 hosts' code for "signed out": the client signs in to JP3 again. */
    public static final int CODE_JP3_RELOGIN = 553;

    public final File dataDir;
    /** Seed data by file name without ".json". */
    public final Map<String, JsonElement> seed = new LinkedHashMap<>();
    public final Map<String, User> usersByMobile = new ConcurrentHashMap<>();
    public final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    /** Login secrets (LoginSecret.secret) handed out at sign-in. */
    public final Map<String, User> usersBySecret = new ConcurrentHashMap<>();
    /** Tokens a test marked as expired: calls with them answer {@link #CODE_TOKEN_EXPIRED}. */
    public final Set<String> expiredTokens = ConcurrentHashMap.newKeySet();
    /** JP3 sessions: ResponseLogin.tokenId -> the driving-school account's mobile. */
    public final Map<String, String> jp3Sessions = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    /** One account and everything the server keeps for it; each area keeps its records in {@link #records}. */
    public static class User {
        public long id;
        public String mobile;
        public String token;
        public String name;
        /** The licence type (UserInfo.expands.vehicle_type), "" until user/vehicle-type. */
        public volatile String vehicleType = "";
        /** A seeded driving-school (JP3) account. */
        public boolean jp3Student;
        public final Map<String, Object> records = new ConcurrentHashMap<>();

        /** The user's list of records under key, created on first use. */
        @SuppressWarnings("unchecked")
        public List<JsonObject> list(String key) {
            return (List<JsonObject>) records.computeIfAbsent(key,
                    k -> Collections.synchronizedList(new ArrayList<JsonObject>()));
        }
    }

    Store(File dataDir) throws IOException {
        this.dataDir = dataDir;
        File[] files = dataDir.listFiles((d, n) -> n.endsWith(".json"));
        if (files != null) {
            for (File f : files) {
                seed.put(f.getName().replace(".json", ""),
                        JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
            }
        }
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    /** The account of this mobile, created on first sign-in. */
    public synchronized User userForMobile(String mobile) {
        User user = usersByMobile.get(mobile);
        if (user == null) {
            user = new User();
            user.id = nextId();
            user.mobile = mobile;
            usersByMobile.put(mobile, user);
        }
        return user;
    }

    public User userById(long id) {
        for (User user : usersByMobile.values()) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    /** The user of the request's token; an unknown or missing token answers the code that makes the app sign in again. */
    public User requireUser(StubServer.Req req) throws StubServer.ApiError {
        String token = req.header("token");
        User user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            throw new StubServer.ApiError(CODE_RELOGIN, "登录已失效，请重新登录");
        }
        if (expiredTokens.contains(token)) {
            throw new StubServer.ApiError(CODE_TOKEN_EXPIRED, "登录凭证已过期");
        }
        return user;
    }

    /**
     * The driving-school account (an entry of data/jp3_accounts.json) signed in on the JP3 hosts: the "rqs"
     * header's JSON carries its tokenid. Unknown or missing → 553, which makes the client sign in to JP3 again.
     */
    public JsonObject requireJp3Account(StubServer.Req req) throws StubServer.ApiError {
        String rqs = req.header("rqs");
        String tokenId = null;
        if (rqs != null && rqs.trim().startsWith("{")) {
            JsonObject header = JsonParser.parseString(rqs).getAsJsonObject();
            tokenId = header.has("tokenid") && !header.get("tokenid").isJsonNull()
                    ? header.get("tokenid").getAsString() : null;
        }
        String mobile = tokenId == null ? null : jp3Sessions.get(tokenId);
        JsonObject account = mobile == null ? null : jp3Account(mobile);
        if (account == null) {
            throw new StubServer.ApiError(CODE_JP3_RELOGIN, "登录已失效，请重新登录");
        }
        return account;
    }

    /** The seeded driving-school account of this mobile, or null. */
    public JsonObject jp3Account(String mobile) {
        JsonElement accounts = seed.get("jp3_accounts");
        if (accounts == null || mobile == null) {
            return null;
        }
        for (JsonElement e : accounts.getAsJsonObject().getAsJsonArray("accounts")) {
            if (mobile.equals(e.getAsJsonObject().get("mobile").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
