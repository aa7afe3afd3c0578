// Part of the stand-in server (see StubServer): practice, match and exam records, skills progress, collections, error
// topics, insurance records, learn data, special-study categories, resource stats, videos and exam appointments.
// Per-user state (Store.User.records): "p.collect" (topic collections), "p.error" (error topics), "p.insure",
// "p.learn" (learn-data uploads), "p.cards" (skip cards added/used), "p.stats" (resource stats ids),
// "p.video_progress", "p.prepare" (exam appointments); it reads server-core's "log", "train_record" and
// "complex_record" lists. Data: practice_opponents.json, practice_settings.json, practice_articles.json; core's
// skills.json, training_setting.json, videos.json and its current topics (SyncRoutes.topics()).
package com.zalvino.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

final class PracticeRoutes {
    static final String API = "api.example";
    /** The code the app reads as "no data" (lists, opponents). */
    static final int NO_DATA = 9;
    private static final Random RANDOM = new Random();

    private PracticeRoutes() {
    }

    // ---------------------------------------------------------------- helpers shared by the rest routes

    /** The user's list under key (server-core's User.list). */
    static List<JsonObject> recs(Store.User u, String key) {
        return u.list(key);
    }

    /** The user's state object under key, created empty on first use. */
    static JsonObject state(Store.User u, String key) {
        synchronized (u.records) {
            Object o = u.records.get(key);
            if (o == null) {
                o = new JsonObject();
                u.records.put(key, o);
            }
            return (JsonObject) o;
        }
    }

    /** The objects of a seed file: the file itself when it is an array, else its first array member. */
    static List<JsonObject> seedList(StubServer s, String name, String... members) {
        return objs(seedArray(s.store.seed.get(name), members));
    }

    static JsonArray seedArray(JsonElement e, String... members) {
        if (e == null || e.isJsonNull()) {
            return new JsonArray();
        }
        if (e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        JsonObject o = e.getAsJsonObject();
        for (String m : members) {
            if (o.has(m) && o.get(m).isJsonArray()) {
                return o.getAsJsonArray(m);
            }
        }
        for (Map.Entry<String, JsonElement> en : o.entrySet()) {
            if (en.getValue().isJsonArray()) {
                return en.getValue().getAsJsonArray();
            }
        }
        return new JsonArray();
    }

    /** A small settings object of a seed file. */
    static JsonObject seedObj(StubServer s, String name) {
        JsonElement e = s.store.seed.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static List<JsonObject> objs(JsonElement arr) {
        List<JsonObject> out = new ArrayList<>();
        if (arr != null && arr.isJsonArray()) {
            for (JsonElement e : arr.getAsJsonArray()) {
                if (e.isJsonObject()) {
                    out.add(e.getAsJsonObject());
                }
            }
        }
        return out;
    }

    static long num(JsonObject o, String f, long def) {
        if (o == null || !o.has(f) || o.get(f).isJsonNull()) {
            return def;
        }
        try {
            return o.get(f).getAsLong();
        } catch (Exception e) {
            try {
                return (long) o.get(f).getAsDouble();
            } catch (Exception e2) {
                return def;
            }
        }
    }

    static String text(JsonObject o, String f) {
        return o == null || !o.has(f) || o.get(f).isJsonNull() ? null : o.get(f).getAsString();
    }

    /** A JSON array member of the body as longs (numbers or numeric strings); empty when absent. */
    static List<Long> ids(StubServer.Req req, String name) {
        List<Long> out = new ArrayList<>();
        if (req.has(name) && req.json().get(name).isJsonArray()) {
            for (JsonElement e : req.json().getAsJsonArray(name)) {
                if (!e.isJsonNull()) {
                    out.add(e.getAsLong());
                }
            }
        }
        return out;
    }

    static JsonArray longs(Iterable<Long> values) {
        JsonArray a = new JsonArray();
        for (Long v : values) {
            a.add(v);
        }
        return a;
    }

    /** True when a licence-type field ("C1" or "C1,C2", empty = any) applies to the wanted type. */
    static boolean typeMatches(String field, String want) {
        if (field == null || field.isEmpty() || want == null || want.isEmpty()) {
            return true;
        }
        for (String t : field.split(",")) {
            if (t.trim().equalsIgnoreCase(want)) {
                return true;
            }
        }
        return false;
    }

    /** One page (index from 1) of a list. */
    static <T> List<T> page(List<T> all, int index, int size) {
        int from = Math.max(0, (Math.max(1, index) - 1) * Math.max(1, size));
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(1, size))));
    }

    static JsonObject ok() {
        return new JsonObject();
    }

    static JsonObject intValue(long v) {
        JsonObject o = new JsonObject();
        o.addProperty("value", v);
        return o;
    }

    static String day(long ms) {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(ms));
    }

    static List<JsonObject> snapshot(List<JsonObject> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    // ---------------------------------------------------------------- skills progress (from core's train records)

    /** Module progress of the user: skill id -> (module id -> progress), from the deltas of every train record. */
    static Map<Long, Map<Long, Long>> moduleProgress(StubServer s, Store.User u) {
        Map<Long, Map<Long, Long>> out = new LinkedHashMap<>();
        for (JsonObject rec : snapshot(recs(u, "train_record"))) {
            for (JsonObject sk : objs(rec.get("skills"))) {
                long skillId = num(sk, "id", 0);
                long ratio = moduleRatio(s, skillId);
                Map<Long, Long> mods = out.get(skillId);
                if (mods == null) {
                    mods = new LinkedHashMap<>();
                    out.put(skillId, mods);
                }
                for (JsonObject m : objs(sk.get("modules"))) {
                    long id = num(m, "id", 0);
                    long v = (mods.containsKey(id) ? mods.get(id) : 0) + num(m, "progress", 0);
                    mods.put(id, Math.max(0, Math.min(ratio, v)));
                }
            }
        }
        return out;
    }

    /**
     * The most a module's progress can reach (RecommendSkill.ExamModule.ratio): the skill scale (0..10000, see
     * training_setting.json) shared by the skill's modules.
     */
    static long moduleRatio(StubServer s, long skillId) {
        long max = num(seedObj(s, "practice_settings"), "skill_progress_max", 10000);
        for (JsonObject sk : skills(s, 0, null)) {
            if (num(sk, "id", 0) == skillId) {
                return max / Math.max(1, objs(sk.get("modules")).size());
            }
        }
        return max;
    }

    /** train/setting's object (core's training_setting.json). */
    static JsonObject trainingSetting(StubServer s) {
        JsonObject t = seedObj(s, "training_setting");
        return t.has("setting") ? t.getAsJsonObject("setting") : t;
    }

    /** The skills of a part and licence type from core's skills.json. */
    static List<JsonObject> skills(StubServer s, int part, String trainType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sk : seedList(s, "skills", "skills", "data")) {
            if ((part <= 0 || num(sk, "part", part) == part) && typeMatches(text(sk, "train_type"), trainType)) {
                out.add(sk);
            }
        }
        return out;
    }

    /** RecommendSkill JSON for each skill: progress and the last change, modules with progress and ratio. */
    static List<JsonObject> recommendSkills(StubServer s, Store.User u, List<JsonObject> skills) {
        Map<Long, Map<Long, Long>> progress = moduleProgress(s, u);
        Map<Long, Long> lastDelta = new LinkedHashMap<>();
        for (JsonObject rec : snapshot(recs(u, "train_record"))) {
            for (JsonObject sk : objs(rec.get("skills"))) {
                lastDelta.put(num(sk, "id", 0), num(sk, "progress", 0));
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sk : skills) {
            long id = num(sk, "id", 0);
            long ratio = moduleRatio(s, id);
            Map<Long, Long> mods = progress.containsKey(id) ? progress.get(id) : new LinkedHashMap<Long, Long>();
            JsonObject r = new JsonObject();
            r.addProperty("id", id);
            r.addProperty("difficulty_index", num(sk, "difficulty_index", 0));
            JsonArray modules = new JsonArray();
            long total = 0;
            List<JsonObject> seedModules = objs(sk.get("modules"));
            for (int i = 0; i < seedModules.size(); i++) {
                long mid = num(seedModules.get(i), "id", 0);
                long p = mods.containsKey(mid) ? mods.get(mid) : 0;
                total += p;
                JsonObject m = new JsonObject();
                m.addProperty("id", mid);
                m.addProperty("difficulty_index", num(seedModules.get(i), "difficulty_index", 0));
                m.addProperty("progress", p);
                m.addProperty("ratio", ratio);
                modules.add(m);
            }
            rankByProgress(modules);
            r.addProperty("progress", total);
            r.addProperty("progressDelta", lastDelta.containsKey(id) ? lastDelta.get(id) : 0);
            r.add("modules", modules);
            out.add(r);
        }
        out.sort(Comparator.comparingLong(o -> num(o, "progress", 0)));
        for (int i = 0; i < out.size(); i++) {
            out.get(i).addProperty("index", i + 1);
        }
        return out;
    }

    private static void rankByProgress(JsonArray modules) {
        List<JsonObject> l = objs(modules);
        l.sort(Comparator.comparingLong(o -> num(o, "progress", 0)));
        for (int i = 0; i < l.size(); i++) {
            l.get(i).addProperty("index", i + 1);
        }
    }

    /** Activity (interaction) added by train/complex/record for a subject and licence type. */
    static long activity(Store.User u, int subject, String trainType) {
        long sum = 0;
        for (JsonObject r : snapshot(recs(u, "complex_record"))) {
            if (num(r, "subject", subject) == subject && typeMatches(text(r, "train_type"), trainType)) {
                sum += num(r, "value", 0);
            }
        }
        return sum;
    }

    /** The user's experience balance: start + exp of every log - exp spent (ShopRoutes). */
    static long expBalance(StubServer s, Store.User u) {
        long sum = num(seedObj(s, "practice_settings"), "start_exp", 0);
        for (JsonObject l : snapshot(recs(u, "log"))) {
            sum += num(l, "exp", 0);
        }
        return sum - num(state(u, "s.wallet"), "exp_spent", 0);
    }

    // ---------------------------------------------------------------- routes

    static void register(StubServer s) {
        s.route(API, "/train/recommend/skills", req -> {
            Store.User u = s.store.requireUser(req);
            List<JsonObject> skills = skills(s, req.integer("part", 1), req.str("train_type"));
            List<Long> wanted = ids(req, "skill_ids");
            if (!wanted.isEmpty()) {
                List<JsonObject> picked = new ArrayList<>();
                for (JsonObject sk : skills) {
                    if (wanted.contains(num(sk, "id", 0))) {
                        picked.add(sk);
                    }
                }
                skills = picked;
            }
            List<JsonObject> out = recommendSkills(s, u, skills);
            int limit = (int) num(trainingSetting(s), "re_skill", 3);
            return wanted.isEmpty() && out.size() > limit ? out.subList(0, limit) : out;
        });
        s.route(API, "/train/skill/stats", req -> {
            Store.User u = s.store.requireUser(req);
            int part = req.integer("part", 1);
            String tt = req.str("train_type");
            List<JsonObject> skills = recommendSkills(s, u, skills(s, part, tt));
            JsonObject o = new JsonObject();
            JsonArray arr = new JsonArray();
            skills.forEach(arr::add);
            o.add("skills", arr);
            o.addProperty("activity", activity(u, part, tt));
            long[] levels = levelProgress(s);
            for (int lv = 1; lv <= 3; lv++) {
                int n = 0;
                for (JsonObject sk : skills) {
                    if (num(sk, "progress", 0) >= levels[lv - 1]) {
                        n++;
                    }
                }
                o.addProperty("level" + lv + "PassedSkillCount", n);
            }
            return o;
        });
        s.route(API, "/train/activity/value", req -> {
            Store.User u = s.store.requireUser(req);
            return intValue(activity(u, req.integer("subject", 1), req.str("train_type")));
        });
        s.route(API, "/activity/record/list", req -> {
            Store.User u = s.store.requireUser(req);
            int subject = req.integer("subject", 1);
            String tt = req.str("train_type");
            TreeMap<String, long[]> byDay = new TreeMap<>(Collections.reverseOrder());
            for (JsonObject r : snapshot(recs(u, "complex_record"))) {
                if (num(r, "subject", subject) == subject && typeMatches(text(r, "train_type"), tt)) {
                    long t = num(r, "create_time", System.currentTimeMillis());
                    long[] v = byDay.get(day(t));
                    if (v == null) {
                        v = new long[]{0, t};
                        byDay.put(day(t), v);
                    }
                    v[0] += num(r, "value", 0);
                }
            }
            List<JsonObject> out = new ArrayList<>();
            for (long[] v : byDay.values()) {
                if (out.size() >= req.integer("size", 7)) {
                    break;
                }
                JsonObject a = new JsonObject();
                a.addProperty("activity", v[0]);
                a.addProperty("create_time", v[1]);
                out.add(a);
            }
            return out;
        });
        s.route(API, "/train/log/random", req -> {
            Store.User u = s.store.requireUser(req);
            int subject = req.integer("subject", 1);
            String vt = req.str("vehicle_type");
            List<JsonObject> pool = new ArrayList<>();
            for (Store.User other : s.store.usersByMobile.values()) {
                if (other == u) {
                    continue;
                }
                for (JsonObject r : snapshot(recs(other, "train_record"))) {
                    if (num(r, "type", 0) == 1 && num(r, "part", subject) == subject
                            && typeMatches(text(r, "train_type"), vt)) {
                        JsonObject t = new JsonObject();
                        t.addProperty("user_name", other.mobile == null ? "学员" : "学员" + tail(other.mobile));
                        t.addProperty("user_head", "");
                        t.addProperty("train_time", num(r, "time", 0));
                        t.addProperty("topic_count", num(r, "count", 0));
                        pool.add(t);
                    }
                }
            }
            for (JsonObject o : opponents(s, subject, vt, 0)) {
                JsonObject t = new JsonObject();
                t.addProperty("user_name", text(o, "user_name"));
                t.addProperty("user_head", text(o, "user_head"));
                t.addProperty("train_time", num(o, "train_time", 0));
                t.addProperty("topic_count", num(o, "topic_count", num(o, "topic_correct", 0)));
                pool.add(t);
            }
            Collections.shuffle(pool, RANDOM);
            return pool.subList(0, Math.min(pool.size(), req.integer("count", 3)));
        });
        s.route(API, "/match/opponent/random", req -> {
            Store.User u = s.store.requireUser(req);
            int subject = req.integer("subject", 1);
            String vt = req.str("vehicle_type");
            int diff = req.integer("diff_type", 1);
            List<JsonObject> pool = opponents(s, subject, vt, diff);
            // Other users' stored matches of this zone are opponents too (log type 2; subtype 1/2 for a 1-v-1,
            // 3/4 for a 3-opponent match of difficulty 1/2).
            for (Store.User other : s.store.usersByMobile.values()) {
                if (other == u) {
                    continue;
                }
                for (JsonObject l : snapshot(recs(other, "log"))) {
                    long sub = num(l, "subtype", 0);
                    if (num(l, "type", 0) == 2 && (sub > 2 ? sub - 2 : sub) == diff && num(l, "part", 0) == subject
                            && typeMatches(text(l, "train_type"), vt)) {
                        JsonObject o = new JsonObject();
                        o.addProperty("user_id", other.id);
                        o.addProperty("user_name", other.name != null ? other.name : "学员" + tail(other.mobile));
                        o.addProperty("user_head", "");
                        o.addProperty("train_time", Math.max(1, num(l, "time", 0) / 1000));
                        o.addProperty("topic_correct", num(l, "right_count", 0));
                        o.addProperty("difficult", diff);
                        pool.add(o);
                    }
                }
            }
            if (pool.isEmpty()) {
                throw new StubServer.ApiError(NO_DATA, "暂无对手");
            }
            Collections.shuffle(pool, RANDOM);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : pool.subList(0, Math.min(pool.size(), req.integer("count", 1)))) {
                JsonObject m = new JsonObject();
                m.addProperty("user_id", num(o, "user_id", 0));
                m.addProperty("user_name", text(o, "user_name"));
                m.addProperty("user_head", text(o, "user_head"));
                m.addProperty("train_time", num(o, "train_time", 0));
                m.addProperty("topic_correct", num(o, "topic_correct", 0));
                m.addProperty("difficult", num(o, "difficult", 1));
                out.add(m);
            }
            return out;
        });
        s.route(API, "/skip-card/count", req -> intValue(skipCards(s, s.store.requireUser(req))));
        s.route(API, "/skip-card/add", req -> {
            Store.User u = s.store.requireUser(req);
            JsonObject c = state(u, "p.cards");
            synchronized (c) {
                c.addProperty("added", num(c, "added", 0) + Math.max(0, req.integer("count", 0)));
            }
            return ok();
        });
        s.route(API, "/skip-card/use", req -> {
            Store.User u = s.store.requireUser(req);
            int n = Math.max(0, req.integer("count", 0));
            JsonObject c = state(u, "p.cards");
            synchronized (c) {
                if (skipCards(s, u) < n) {
                    throw new StubServer.ApiError(800003, "跳过卡数量不足");
                }
                c.addProperty("used", num(c, "used", 0) + n);
            }
            return ok();
        });
        s.route(API, "/exam/latest", req -> {
            Store.User u = s.store.requireUser(req);
            int subject = req.integer("subject", 0);
            int type = req.integer("type", 0);
            String vt = req.str("vehicle_type");
            // The history screens ask for 1/2/3 while exams are logged as 11/12/13: both name the same exam type.
            int want = type > 0 && type < 10 ? type + 10 : type;
            List<JsonObject> exams = new ArrayList<>();
            for (JsonObject l : snapshot(recs(u, "log"))) {
                long t = num(l, "type", 0);
                boolean examType = want > 0 ? t == want : (t >= 11 && t <= 13);
                if (examType && (subject <= 0 || num(l, "part", 0) == subject)
                        && typeMatches(text(l, "train_type"), vt)) {
                    long count = num(l, "count", 0);
                    long right = num(l, "right_count", 0);
                    JsonObject e = new JsonObject();
                    e.addProperty("id", num(l, "id", 0));
                    e.addProperty("topic_count", count);
                    e.addProperty("topic_correct", right);
                    e.addProperty("topic_error", count - right);
                    e.addProperty("score", num(l, "score", count == 0 ? 0 : right * 100 / count));
                    e.addProperty("train_time", num(l, "time", 0) / 1000);
                    e.addProperty("subject", num(l, "part", 0));
                    e.addProperty("type", t);
                    e.addProperty("create_time", num(l, "create_time", 0));
                    e.addProperty("vehicle_type", text(l, "train_type"));
                    exams.add(e);
                }
            }
            exams.sort((a, b) -> Long.compare(num(b, "create_time", 0), num(a, "create_time", 0)));
            if (exams.isEmpty()) {
                throw new StubServer.ApiError(NO_DATA, "暂无考试记录");
            }
            return page(exams, req.integer("index", 1), req.integer("size", 20));
        });
        s.route(API, "/train/statistic", req -> {
            Store.User u = s.store.requireUser(req);
            Map<String, Long> stats = new TreeMap<>();
            for (JsonObject l : snapshot(recs(u, "log"))) {
                String suffix = "_" + text(l, "train_type") + "_" + num(l, "part", 0) + "_" + num(l, "type", 0)
                        + "_" + num(l, "subtype", 0);
                add(stats, "c" + suffix, 1);
                add(stats, "tc" + suffix, num(l, "count", 0));
                add(stats, "tt" + suffix, num(l, "right_count", 0));
                add(stats, "t" + suffix, num(l, "time", 0) / 1000);
                add(stats, "ps" + suffix, num(l, "count", 0));
            }
            return stats;
        });
        s.route(API, "/log/list", req -> {
            Store.User u = s.store.requireUser(req);
            List<JsonObject> logs = logsOfType(u, req.integer("type", 0));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : page(logs, req.integer("index", 1), req.integer("count", 20))) {
                JsonObject body = l.deepCopy();
                body.remove("id");
                body.remove("create_time");
                JsonObject info = new JsonObject();
                info.addProperty("body", StubServer.GSON.toJson(body));
                info.addProperty("time", num(l, "create_time", 0));
                out.add(info);
            }
            return out;
        });
        s.route(API, "/log/count", req -> intValue(logsOfType(s.store.requireUser(req), req.integer("type", 0)).size()));

        registerTopics(s);
        registerResources(s);
    }

    /** The progress a skill needs for levels 1..3 (train/setting level_setting progress_lower). */
    private static long[] levelProgress(StubServer s) {
        long[] out = new long[]{Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE};
        for (JsonObject lv : objs(trainingSetting(s).get("level_setting"))) {
            int level = (int) num(lv, "level", 0);
            if (level >= 1 && level <= 3) {
                out[level - 1] = num(lv, "progress_lower", out[level - 1]);
            }
        }
        return out;
    }

    private static void add(Map<String, Long> m, String k, long v) {
        m.put(k, (m.containsKey(k) ? m.get(k) : 0) + v);
    }

    private static String tail(String mobile) {
        return mobile.length() > 4 ? mobile.substring(mobile.length() - 4) : mobile;
    }

    /** Logs of a type (0 = all), newest first. */
    private static List<JsonObject> logsOfType(Store.User u, int type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : snapshot(recs(u, "log"))) {
            if (type == 0 || num(l, "type", 0) == type) {
                out.add(l);
            }
        }
        out.sort((a, b) -> Long.compare(num(b, "create_time", 0), num(a, "create_time", 0)));
        return out;
    }

    /** Opponents of practice_opponents.json for a subject and licence type; difficulty 0 = any. */
    private static List<JsonObject> opponents(StubServer s, int subject, String vt, int difficult) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : seedList(s, "practice_opponents", "opponents")) {
            if ((difficult == 0 || num(o, "difficult", 1) == difficult) && num(o, "subject", subject) == subject
                    && typeMatches(text(o, "vehicle_type"), vt)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Skip cards: the start count + cards won (logs' fa_add) + cards added - cards used. */
    static long skipCards(StubServer s, Store.User u) {
        JsonObject c = state(u, "p.cards");
        long won = 0;
        for (JsonObject l : snapshot(recs(u, "log"))) {
            won += num(l, "fa_add", 0);
        }
        return num(seedObj(s, "practice_settings"), "start_skip_cards", 0) + won + num(c, "added", 0)
                - num(c, "used", 0);
    }

    // ---------------------------------------------------------------- collections, errors, insurance, learn data

    private static void registerTopics(StubServer s) {
        s.route(API, "/topic/collection/add", req -> {
            Store.User u = s.store.requireUser(req);
            JsonObject c = state(u, "p.collect");
            String key = req.str("train_type") + "_" + req.integer("part", 1);
            synchronized (c) {
                Set<Long> set = idSet(c.get(key));
                set.addAll(ids(req, "topic_ids"));
                c.add(key, longs(set));
            }
            return ok();
        });
        s.route(API, "/topic/collection/remove", req -> {
            Store.User u = s.store.requireUser(req);
            JsonObject c = state(u, "p.collect");
            String key = req.str("train_type") + "_" + req.integer("part", 1);
            synchronized (c) {
                Set<Long> set = idSet(c.get(key));
                set.removeAll(ids(req, "topic_ids"));
                c.add(key, longs(set));
            }
            return ok();
        });
        s.route(API, "/topic/collection/list", req -> {
            Store.User u = s.store.requireUser(req);
            JsonObject c = state(u, "p.collect");
            JsonObject o = new JsonObject();
            synchronized (c) {
                o.add("topic_ids", longs(idSet(c.get(req.str("train_type") + "_" + req.integer("part", 1)))));
            }
            return o;
        });
        s.route(API, "/topic/error/submit", req -> {
            Store.User u = s.store.requireUser(req);
            JsonObject e = state(u, "p.error");
            long now = System.currentTimeMillis();
            synchronized (e) {
                for (Long id : ids(req, "ids")) {
                    JsonObject t = e.has(String.valueOf(id)) ? e.getAsJsonObject(String.valueOf(id)) : new JsonObject();
                    t.addProperty("count", num(t, "count", 0) + 1);
                    t.addProperty("time", now);
                    e.add(String.valueOf(id), t);
                }
            }
            return ok();
        });
        s.route(API, "/topic/error/remove", req -> {
            Store.User u = s.store.requireUser(req);
            JsonObject e = state(u, "p.error");
            synchronized (e) {
                for (Long id : ids(req, "ids")) {
                    e.remove(String.valueOf(id));
                }
            }
            return ok();
        });
        s.route(API, "/topic/error/list", req -> {
            Store.User u = s.store.requireUser(req);
            JsonObject e = state(u, "p.error");
            JsonArray counts = new JsonArray();
            JsonArray times = new JsonArray();
            synchronized (e) {
                for (Map.Entry<String, JsonElement> en : e.entrySet()) {
                    JsonObject c = new JsonObject();
                    c.addProperty("id", Long.parseLong(en.getKey()));
                    c.addProperty("count", num(en.getValue().getAsJsonObject(), "count", 1));
                    counts.add(c);
                    JsonObject t = new JsonObject();
                    t.addProperty("id", Long.parseLong(en.getKey()));
                    t.addProperty("time", num(en.getValue().getAsJsonObject(), "time", 0));
                    times.add(t);
                }
            }
            JsonObject o = new JsonObject();
            o.add("topicCountList", counts);
            o.add("topicTimeList", times);
            return o;
        });
        s.route(API, "/insure/record/add", req -> {
            Store.User u = s.store.requireUser(req);
            List<JsonObject> list = recs(u, "p.insure");
            synchronized (list) {
                for (JsonObject t : objs(req.json().get("topics"))) {
                    long id = num(t, "id", 0);
                    list.removeIf(o -> num(o, "id", -1) == id);
                    JsonObject r = new JsonObject();
                    r.addProperty("id", id);
                    r.addProperty("userId", u.id);
                    r.addProperty("right", num(t, "right", 0));
                    r.addProperty("choose", text(t, "choose"));
                    r.addProperty("index", num(t, "index", 0));
                    list.add(r);
                }
            }
            return ok();
        });
        s.route(API, "/insure/record/list", req -> snapshot(recs(s.store.requireUser(req), "p.insure")));
        s.route(API, "/learn/data/upload", req -> {
            Store.User u = s.store.requireUser(req);
            JsonObject r = new JsonObject();
            long now = System.currentTimeMillis();
            r.addProperty("subject", req.integer("subject", 1));
            r.addProperty("train_type", req.str("train_type"));
            r.addProperty("date", day(now));
            r.addProperty("create_time", now);
            r.add("topics", req.has("topics") ? req.json().get("topics") : new JsonArray());
            recs(u, "p.learn").add(r);
            return ok();
        });
        s.route(API, "/learn/data/state", req -> {
            Store.User u = s.store.requireUser(req);
            JsonObject st = state(u, "p.learn_state");
            synchronized (st) {
                st.addProperty(req.str("id"), req.integer("status", 2));
            }
            return ok();
        });
        s.route(API, "/learn/data/list", req -> {
            Store.User u = s.store.requireUser(req);
            return learnSummaries(s, u, req.integer("subject", 1), req.str("train_type"), req.str("not_date"),
                    req.integer("size", 1));
        });
        s.route(API, "/study/type/list", req -> {
            s.store.requireUser(req);
            // a knowledge value is a skill module id (core's skills.json); its name names the category
            Map<Long, String> names = new LinkedHashMap<>();
            for (JsonObject sk : skills(s, 0, null)) {
                for (JsonObject m : objs(sk.get("modules"))) {
                    names.put(num(m, "id", 0), text(m, "name"));
                }
            }
            Map<Long, Integer> counts = new TreeMap<>();
            for (JsonObject t : SyncRoutes.topics()) {
                long k = num(t, "knowledge", 0);
                if (k > 0) {
                    counts.put(k, (counts.containsKey(k) ? counts.get(k) : 0) + 1);
                }
            }
            JsonArray details = new JsonArray();
            for (Map.Entry<Long, Integer> en : counts.entrySet()) {
                JsonObject d = new JsonObject();
                d.addProperty("value", en.getKey());
                d.addProperty("name", names.containsKey(en.getKey()) ? names.get(en.getKey()) : "专项" + en.getKey());
                // the app sorts the categories by this JSON (UserInfoPrefs.saveSpecialTopicStudyType)
                d.addProperty("remark", "{\"index\":" + (details.size() + 1) + ",\"need\":1}");
                details.add(d);
            }
            JsonObject o = new JsonObject();
            o.add("details", details);
            return o;
        });
    }

    static Set<Long> idSet(JsonElement arr) {
        Set<Long> set = new LinkedHashSet<>();
        if (arr != null && arr.isJsonArray()) {
            for (JsonElement e : arr.getAsJsonArray()) {
                set.add(e.getAsLong());
            }
        }
        return set;
    }

    /**
     * Learn summaries, one a day (newest first): errors = topics answered wrong, noduss = right but slow
     * (at least slow_seconds); days dismissed by learn/data/state and not_date are left out.
     */
    private static List<JsonObject> learnSummaries(StubServer s, Store.User u, int subject, String tt,
                                                   String notDate, int size) {
        long slow = num(seedObj(s, "practice_settings"), "slow_seconds", 20);
        JsonObject st = state(u, "p.learn_state");
        TreeMap<String, Map<Long, JsonObject>[]> byDay = new TreeMap<>(Collections.reverseOrder());
        for (JsonObject r : snapshot(recs(u, "p.learn"))) {
            if (num(r, "subject", 0) != subject || !typeMatches(text(r, "train_type"), tt)) {
                continue;
            }
            String d = text(r, "date");
            @SuppressWarnings("unchecked")
            Map<Long, JsonObject>[] lists = byDay.get(d);
            if (lists == null) {
                @SuppressWarnings("unchecked")
                Map<Long, JsonObject>[] fresh = new Map[]{new LinkedHashMap<Long, JsonObject>(),
                        new LinkedHashMap<Long, JsonObject>()};
                lists = fresh;
                byDay.put(d, lists);
            }
            for (JsonObject t : objs(r.get("topics"))) {
                long id = num(t, "id", 0);
                boolean right = t.has("right") && t.get("right").getAsBoolean();
                if (!right) {
                    lists[1].put(id, t);
                    lists[0].remove(id);
                } else if (num(t, "time", 0) >= slow && !lists[1].containsKey(id)) {
                    lists[0].put(id, t);
                }
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, Map<Long, JsonObject>[]> en : byDay.entrySet()) {
            String id = subject + "-" + en.getKey();
            if (en.getKey().equals(notDate) || num(st, id, 1) == 2 || out.size() >= Math.max(1, size)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("date", en.getKey());
            JsonArray nod = new JsonArray();
            en.getValue()[0].values().forEach(nod::add);
            JsonArray err = new JsonArray();
            en.getValue()[1].values().forEach(err::add);
            o.add("noduss", nod);
            o.add("errors", err);
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- resource stats, videos, appointments

    private static void registerResources(StubServer s) {
        s.route(API, "/resource/stats/update", req -> {
            Store.User u = s.store.requireUser(req);
            JsonObject st = state(u, "p.stats");
            JsonObject o = new JsonObject();
            synchronized (st) {
                for (String kind : new String[]{"topic", "image", "video"}) {
                    Set<Long> set = idSet(st.get(kind + "_ids"));
                    List<Long> add = ids(req, kind + "_ids");
                    if (set.addAll(add)) {
                        st.addProperty(kind + "_version", num(st, kind + "_version", 0) + 1);
                    }
                    st.add(kind + "_ids", longs(set));
                    o.addProperty(kind + "_version", num(st, kind + "_version", 0));
                }
            }
            return o;
        });
        s.route(API, "/resource/stats/query", req -> {
            Store.User u = s.store.requireUser(req);
            JsonObject st = state(u, "p.stats");
            JsonObject o = new JsonObject();
            synchronized (st) {
                for (String kind : new String[]{"topic", "image", "video"}) {
                    long have = req.lng(kind + "_version", 0);
                    long now = num(st, kind + "_version", 0);
                    o.addProperty(kind + "_replace", have != now);
                    o.addProperty(kind + "_version", now);
                    o.add(kind + "_ids", have != now ? longs(idSet(st.get(kind + "_ids"))) : new JsonArray());
                }
            }
            return o;
        });
        s.route(API, "/video/info/list", req -> {
            s.store.requireUser(req);
            List<Long> want = ids(req, "video_ids");
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> all = seedList(s, "videos", "videos", "data");
            all.addAll(StudyRoutes.jobVideos(s));
            for (JsonObject v : all) {
                if (want.contains(num(v, "id", 0))) {
                    out.add(v);
                }
            }
            return out;
        });
        s.route(API, "/article/info/list", req -> {
            s.store.requireUser(req);
            List<Long> want = ids(req, "ids");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : seedList(s, "practice_articles", "articles")) {
                if (want.contains(num(a, "id", 0))) {
                    out.add(a);
                }
            }
            return out;
        });
        s.route(API, "/video/url", req -> {
            s.store.requireUser(req);
            String playId = req.str("play_id");
            List<JsonObject> all = seedList(s, "videos", "videos", "data");
            all.addAll(StudyRoutes.jobVideos(s));
            for (JsonObject v : all) {
                if (playId != null && (playId.equals(text(v, "video_id")) || playId.equals(String.valueOf(num(v, "id", -1))))) {
                    // the playable copy lives on the OSS host, put there on first request
                    String path = "/video/" + text(v, "video_id") + ".mp4";
                    if (FileRoutes.object(path) == null) {
                        FileRoutes.putObject(path, ("stand-in media " + text(v, "video_url"))
                                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("url", "https://" + FileRoutes.OSS_HOST + path);
                    o.addProperty("title", text(v, "video_summary"));
                    return o;
                }
            }
            throw new StubServer.ApiError(201701, "视频资源不存在");
        });
        s.route(API, "/video/progress/upload", req -> {
            Store.User u = s.store.requireUser(req);
            List<JsonObject> list = recs(u, "p.video_progress");
            String vid = req.str("VideoId");
            long now = System.currentTimeMillis();
            synchronized (list) {
                JsonObject found = null;
                for (JsonObject p : list) {
                    if (p.get("VideoId").getAsString().equals(vid)) {
                        found = p;
                    }
                }
                if (found == null) {
                    found = new JsonObject();
                    found.addProperty("VideoId", vid);
                    found.addProperty("CreateTime", now);
                    list.add(found);
                }
                found.addProperty("StudentId", req.str("StudentId"));
                found.addProperty("Progress", Math.max(num(found, "Progress", 0), req.integer("Progress", 0)));
                found.addProperty("UpdateTime", now);
            }
            return ok();
        });
        s.route(API, "/video/progress/list", req -> {
            Store.User u = s.store.requireUser(req);
            List<String> want = new ArrayList<>();
            if (req.has("Collection")) {
                for (JsonElement e : req.json().getAsJsonArray("Collection")) {
                    want.add(e.getAsString());
                }
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : snapshot(recs(u, "p.video_progress"))) {
                if (want.isEmpty() || want.contains(p.get("VideoId").getAsString())) {
                    out.add(p);
                }
            }
            return out;
        });
        s.route(API, "/prepare-exam/create", req -> {
            Store.User u = s.store.requireUser(req);
            long start = req.lng("start_time", 0);
            long end = req.lng("end_time", 0);
            if (start <= 0 || end < start) {
                throw new StubServer.ApiError(6, "考试时间无效");
            }
            JsonObject m = new JsonObject();
            m.addProperty("id", String.valueOf(s.store.nextId()));
            m.addProperty("user_id", u.id);
            m.addProperty("exam_subject", req.integer("subject", 1));
            m.addProperty("exam_vehicle", req.str("vehicle"));
            m.addProperty("start_time", start);
            m.addProperty("end_time", end);
            m.addProperty("exam_status", 1);
            m.addProperty("mark", req.integer("mark", 0));
            recs(u, "p.prepare").add(m);
            JsonObject o = new JsonObject();
            o.addProperty("id", m.get("id").getAsString());
            return o;
        });
        s.route(API, "/prepare-exam/list", req -> {
            Store.User u = s.store.requireUser(req);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : snapshot(recs(u, "p.prepare"))) {
                if (num(m, "exam_subject", 0) == req.integer("subject", 1)
                        && typeMatches(text(m, "exam_vehicle"), req.str("vehicle")) && num(m, "exam_status", 1) == 1) {
                    out.add(m);
                }
            }
            out.sort((a, b) -> Long.compare(num(b, "start_time", 0), num(a, "start_time", 0)));
            return out.subList(0, Math.min(out.size(), Math.max(1, req.integer("size", 1))));
        });
        s.route(API, "/prepare-exam/state", req -> {
            Store.User u = s.store.requireUser(req);
            for (JsonObject m : snapshot(recs(u, "p.prepare"))) {
                if (m.get("id").getAsString().equals(req.str("id"))) {
                    m.addProperty("exam_status", req.integer("status", 1));
                    return ok();
                }
            }
            throw new StubServer.ApiError(NO_DATA, "预约考试不存在");
        });
    }
}
