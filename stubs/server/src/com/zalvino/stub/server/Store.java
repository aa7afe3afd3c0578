// Stand-in server state (see StubServer): the seed data read from stubs/server/data/*.json, the users and their
// tokens, and what the app's calls change, all in memory.
package com.zalvino.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Store {
    /** The code the client turns into a full sign-in again. */
    public static final int CODE_RELOGIN = 1000114;

    public final File dataDir;
    /** Seed data by file name without ".json". */
    public final Map<String, JsonElement> seed = new LinkedHashMap<>();
    public final Map<String, User> usersByMobile = new ConcurrentHashMap<>();
    public final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    /** One account and everything the server keeps for it; each area keeps its records in {@link #records}. */
    public static class User {
        public long id;
        public String mobile;
        public String token;
        public final Map<String, Object> records = new ConcurrentHashMap<>();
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

    /** The user of the request's token; an unknown or missing token answers the code that makes the app sign in again. */
    public User requireUser(StubServer.Req req) throws StubServer.ApiError {
        String token = req.header("token");
        User user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            throw new StubServer.ApiError(CODE_RELOGIN, "登录已失效，请重新登录");
        }
        return user;
    }
}
