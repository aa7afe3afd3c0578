// Stand-in server (see StubServer): the data the app syncs at launch: the versioned question bank
// (diffs, queries, zips built on request), skills, modules, clues, courses, exam courses, training and exam
// simulation settings, privilege details, study sub-task types, and the car-feel topics, materials and skills.
// All of it is public (the app syncs before it signs in): no token is asked for.
package com.zalvino.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class SyncRoutes {
    /** "Already the latest version" on the lib/diff calls. */
    static final int CODE_LATEST = 6001000;
    static final int CODE_NO_DATA = 9;

    private static Store store;
    private static Lib topics;
    private static Lib carfeelTopics;
    private static Lib carfeelMaterials;
    private static long skillVersion;
    private static long courseVersion;

    private SyncRoutes() {
    }

    /**
     * A library of items by id with a version counter: every change (put, remove) raises the version, and
     * each item remembers the versions it was inserted, last updated and removed at, so the server can answer
     * the diff since any earlier version.
     */
    static final class Lib {
        private static final class Entry {
            JsonObject item;
            long inserted;
            long updated;
            long removed = -1;
        }

        final String name;
        final String listKey;
        private long version;
        private final Map<Long, Entry> entries = new LinkedHashMap<>();

        Lib(String name, String listKey, long version, JsonArray items) {
            this.name = name;
            this.listKey = listKey;
            this.version = version;
            for (JsonElement e : items) {
                Entry entry = new Entry();
                entry.item = e.getAsJsonObject().deepCopy();
                entry.inserted = version;
                entry.updated = version;
                entries.put(entry.item.get("id").getAsLong(), entry);
            }
        }

        synchronized long version() {
            return version;
        }

        /** Inserts or replaces items (by id) as one change; returns the new version. */
        synchronized long put(List<JsonObject> items) {
            version++;
            for (JsonObject item : items) {
                long id = item.get("id").getAsLong();
                Entry entry = entries.get(id);
                if (entry == null) {
                    entry = new Entry();
                    entries.put(id, entry);
                }
                if (entry.item == null || entry.removed >= 0) {
                    entry.inserted = version;
                    entry.removed = -1;
                }
                entry.item = item.deepCopy();
                entry.updated = version;
            }
            return version;
        }

        /** Removes items by id as one change; returns the new version. */
        synchronized long remove(List<Long> ids) {
            version++;
            for (long id : ids) {
                Entry entry = entries.get(id);
                if (entry != null && entry.removed < 0) {
                    entry.removed = version;
                }
            }
            return version;
        }

        /** A jump of 1000 versions: the client drops its copy and downloads the whole library again. */
        synchronized long majorUpdate() {
            version += 1000;
            for (Entry entry : entries.values()) {
                if (entry.removed < 0) {
                    entry.updated = version;
                }
            }
            return version;
        }

        /** Back to the seed items, as a change (items added since are removed, seed items put again). */
        synchronized long reset(JsonArray seedItems) {
            List<Long> seedIds = new ArrayList<>();
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : seedItems) {
                long id = e.getAsJsonObject().get("id").getAsLong();
                seedIds.add(id);
                if (!e.equals(item(id))) {
                    items.add(e.getAsJsonObject());
                }
            }
            List<Long> extra = new ArrayList<>();
            for (Map.Entry<Long, Entry> e : entries.entrySet()) {
                if (e.getValue().removed < 0 && !seedIds.contains(e.getKey())) {
                    extra.add(e.getKey());
                }
            }
            remove(extra);
            version--;
            return put(items);
        }

        synchronized JsonObject item(long id) {
            Entry entry = entries.get(id);
            return entry == null || entry.removed >= 0 ? null : entry.item.deepCopy();
        }

        synchronized List<JsonObject> items() {
            List<JsonObject> out = new ArrayList<>();
            for (Entry entry : entries.values()) {
                if (entry.removed < 0) {
                    out.add(entry.item.deepCopy());
                }
            }
            return out;
        }

        /** The TopicUpdateInfo-shaped diff since the client's version; 6001000 when it is current. */
        synchronized JsonObject diff(long since) throws StubServer.ApiError {
            if (since >= version) {
                throw new StubServer.ApiError(CODE_LATEST, "已是最新版本号");
            }
            JsonArray insert = new JsonArray();
            JsonArray update = new JsonArray();
            JsonArray delete = new JsonArray();
            for (Map.Entry<Long, Entry> e : entries.entrySet()) {
                Entry entry = e.getValue();
                if (entry.removed >= 0) {
                    if (entry.removed > since && entry.inserted <= since) {
                        delete.add(e.getKey());
                    }
                } else if (entry.inserted > since) {
                    insert.add(e.getKey());
                } else if (entry.updated > since) {
                    update.add(e.getKey());
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("version", version);
            o.add("insert_list", insert);
            o.add("update_list", update);
            o.add("delete_list", delete);
            return o;
        }

        /** The current items among ids, in the order asked. */
        synchronized JsonArray query(List<Long> ids) {
            JsonArray out = new JsonArray();
            for (long id : ids) {
                JsonObject item = item(id);
                if (item != null) {
                    out.add(item);
                }
            }
            return out;
        }

        /** Builds (once per version) the zip holding json.txt = {version, listKey: items} on the oss host. */
        synchronized JsonObject latest() throws Exception {
            String path = "/lib/" + name + "_" + version + ".zip";
            if (FileRoutes.object(path) == null) {
                JsonObject lib = new JsonObject();
                lib.addProperty("version", version);
                JsonArray list = new JsonArray();
                for (JsonObject item : items()) {
                    list.add(item);
                }
                lib.add(listKey, list);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry("json.txt"));
                    zip.write(StubServer.GSON.toJson(lib).getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
                FileRoutes.putObject(path, bytes.toByteArray());
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", 2);
            o.addProperty("url", "https://" + FileRoutes.OSS_HOST + path);
            return o;
        }
    }

    // ---------------------------------------------------------------- hooks for tests

    /** The current topic (Topic bean JSON) or null. */
    public static JsonObject topic(long id) {
        return topics.item(id);
    }

    /** All current topics. */
    public static List<JsonObject> topics() {
        return topics.items();
    }

    public static long topicVersion() {
        return topics.version();
    }

    /** Adds a topic, or replaces the one with its id, as one bank change; returns the new bank version. */
    public static long addTopic(JsonObject topic) {
        return topics.put(Arrays.asList(topic));
    }

    /** Removes topics as one bank change; returns the new bank version. */
    public static long removeTopics(Long... ids) {
        return topics.remove(Arrays.asList(ids));
    }

    /** A version jump of 1000: the app deletes its bank and downloads the whole zip again. */
    public static long majorTopicUpdate() {
        return topics.majorUpdate();
    }

    /** Back to the seed bank (as one more change, so clients keep getting diffs). */
    public static long resetBank() {
        return topics.reset(seedList("topics", "topics"));
    }

    /**
     * A topic in the bank's JSON shape. type "SINGLE", "MULTI" or "TRUE_OR_FALSE"; options the answer texts
     * (for true/false: "正确", "错误"); answer the right tags, e.g. "A" or "ABD".
     */
    public static JsonObject newTopic(long id, int subject, String type, String content, String[] options, String answer) {
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("name", content.length() > 12 ? content.substring(0, 12) : content);
        t.addProperty("type", 1);
        t.addProperty("subject", subject);
        t.addProperty("topic_type", type);
        t.addProperty("area", "全国");
        t.addProperty("vehicle_type", "A1,A2,A3,B1,B2,C1,C2,C3,C4,C5,D,E,F");
        t.addProperty("content", content);
        t.addProperty("summary", "");
        t.addProperty("index_", 0);
        JsonArray items = new JsonArray();
        for (int i = 0; i < options.length; i++) {
            String tag = String.valueOf((char) ('A' + i));
            JsonObject item = new JsonObject();
            item.addProperty("id", id + "-" + tag);
            item.addProperty("tag", tag);
            item.addProperty("right", answer.contains(tag) ? 1 : 2);
            item.addProperty("answer_index", i + 1);
            item.addProperty("answer_summary", options[i]);
            items.add(item);
        }
        t.add("answer_item", items);
        t.add("images", new JsonArray());
        t.add("videos", new JsonArray());
        t.addProperty("level", "LEVEL_0");
        t.addProperty("knowledge", 0);
        t.addProperty("parent_id", 0);
        t.addProperty("difficulty", 1);
        t.addProperty("status", 1);
        t.addProperty("create_time", System.currentTimeMillis());
        t.addProperty("update_time", System.currentTimeMillis());
        return t;
    }

    /** Raises the training data versions (skills and/or courses): the app fetches them again at its next sync. */
    public static synchronized void bumpTrainingData(boolean skills, boolean courses) {
        if (skills) {
            skillVersion++;
        }
        if (courses) {
            courseVersion++;
        }
    }

    // ---------------------------------------------------------------- routes

    static void register(StubServer s) {
        store = s.store;
        topics = new Lib("topics", "topic_list", seedObject("topics").get("version").getAsLong(), seedList("topics", "topics"));
        carfeelTopics = new Lib("carfeel_topics", "data", seedObject("carfeel_topics").get("version").getAsLong(),
                seedList("carfeel_topics", "topics"));
        carfeelMaterials = new Lib("carfeel_materials", "data", seedObject("carfeel_materials").get("version").getAsLong(),
                seedList("carfeel_materials", "materials"));
        JsonObject versions = seedObject("settings").getAsJsonObject("training_data_version");
        skillVersion = versions.get("skill_version").getAsLong();
        courseVersion = versions.get("course_version").getAsLong();
        String api = "api.example";

        s.route(api, "/topic/lib/diff", req -> topics.diff(req.lng("version", -1)));
        s.route(api, "/topic/query", req -> topics.query(req.longList("topic_ids")));
        s.route(api, "/topic/lib/latest", req -> topics.latest());

        s.route(api, "/train/data/version", req -> {
            JsonObject o = new JsonObject();
            if ("SIM".equals(req.str("train_type"))) {
                JsonObject sim = seedObject("settings").getAsJsonObject("carfeel_training_data_version");
                o.addProperty("skill_version", sim.get("skill_version").getAsLong());
                o.addProperty("course_version", sim.get("course_version").getAsLong());
            } else {
                synchronized (SyncRoutes.class) {
                    o.addProperty("skill_version", skillVersion);
                    o.addProperty("course_version", courseVersion);
                }
            }
            return o;
        });
        s.route(api, "/skill/list", req -> {
            int part = part(req);
            String trainType = trainType(req);
            JsonArray out = new JsonArray();
            for (JsonElement e : seedList("skills", "skills")) {
                JsonObject skill = e.getAsJsonObject();
                if (skill.get("part").getAsInt() == part && appliesTo(skill, trainType)) {
                    JsonObject o = skill.deepCopy();
                    o.remove("modules");
                    o.remove("clues");
                    o.addProperty("train_type", trainType);
                    out.add(o);
                }
            }
            return out;
        });
        s.route(api, "/skill/detail", req -> {
            JsonObject skill = byId(seedList("skills", "skills"), req.lng("id", -1));
            JsonObject o = new JsonObject();
            o.add("modules", stamp(skill.getAsJsonArray("modules"), skill));
            o.add("clues", stamp(skill.getAsJsonArray("clues"), skill));
            return o;
        });
        s.route(api, "/course/data", req -> forTrainType(seedList("courses", "courses"), part(req), trainType(req)));
        s.route(api, "/course/exam/data", req -> examCourse(part(req), trainType(req)));
        s.route(api, "/train/setting", req -> seedObject("training_setting").get("setting"));
        s.route(api, "/exam/simulation/setting", req -> {
            int part = part(req);
            JsonObject course = examCourse(part, trainType(req));
            JsonElement setting = seedObject("settings").getAsJsonObject("exam_simulation").get(String.valueOf(part));
            if (setting == null) {
                throw new StubServer.ApiError(CODE_NO_DATA, "请求失败，数据不存在");
            }
            JsonObject o = setting.getAsJsonObject().deepCopy();
            // Each section's amount is its share of the exam's topics (the start screens add them up as the
            // topic count), in proportion to the lesson's topics in the bank; the rounding rest goes first.
            int total = o.get("singlechoice").getAsInt() + o.get("multiplechoice").getAsInt()
                    + o.get("trueorfalse").getAsInt();
            List<long[]> lessons = new ArrayList<>();
            int inBank = 0;
            for (JsonElement e : course.getAsJsonArray("lessons")) {
                int n = 0;
                for (JsonElement id : e.getAsJsonObject().getAsJsonArray("topic_ids")) {
                    n += topics.item(id.getAsLong()) != null ? 1 : 0;
                }
                lessons.add(new long[]{e.getAsJsonObject().get("id").getAsLong(), n});
                inBank += n;
            }
            JsonArray sections = new JsonArray();
            int given = 0;
            for (long[] l : lessons) {
                int amount = inBank == 0 ? 0 : (int) (total * l[1] / inBank);
                given += amount;
                JsonObject section = new JsonObject();
                section.addProperty("id", l[0]);
                section.addProperty("amount", amount);
                sections.add(section);
            }
            for (int i = 0; i < sections.size() && given < total && inBank > 0; i++) {
                JsonObject section = sections.get(i).getAsJsonObject();
                section.addProperty("amount", section.get("amount").getAsInt() + 1);
                given++;
            }
            o.add("sections", sections);
            return o;
        });

        s.route(api, "/privilege/details", req -> byId(seedList("privileges", "privileges"), req.lng("id", -1)));
        s.route(api, "/privilege/service/details", req -> {
            List<Long> ids = req.longList("collection");
            JsonArray out = new JsonArray();
            for (JsonElement e : seedList("privileges", "services")) {
                if (ids.contains(e.getAsJsonObject().get("id").getAsLong())) {
                    out.add(e);
                }
            }
            return out;
        });
        s.route(api, "/task/subtask/types", req -> seedList("sub_task_types", "types"));

        s.route(api, "/carfeel/topic/lib/diff", req -> carfeelTopics.diff(req.lng("version", -1)));
        s.route(api, "/carfeel/topic/query", req -> carfeelTopics.query(req.longList("topic_ids")));
        s.route(api, "/carfeel/topic/lib/latest", req -> carfeelTopics.latest());
        s.route(api, "/carfeel/material/lib/diff", req -> carfeelMaterials.diff(req.lng("version", -1)));
        s.route(api, "/carfeel/material/query", req -> carfeelMaterials.query(req.longList("ids")));
        s.route(api, "/carfeel/material/lib/latest", req -> carfeelMaterials.latest());
        s.route(api, "/carfeel/skill/list", req -> {
            int part = req.integer("part", 1);
            String trainType = req.str("train_type");
            JsonArray out = new JsonArray();
            for (JsonElement e : seedList("carfeel_skills", "skills")) {
                JsonObject skill = e.getAsJsonObject();
                if (skill.get("part").getAsInt() == part && appliesTo(skill, trainType)) {
                    JsonObject o = skill.deepCopy();
                    o.remove("modules");
                    o.remove("clues");
                    out.add(o);
                }
            }
            return out;
        });
        s.route(api, "/carfeel/skill/detail", req -> {
            JsonObject skill = byId(seedList("carfeel_skills", "skills"), req.lng("id", -1));
            JsonObject o = new JsonObject();
            o.addProperty("id", skill.get("id").getAsLong());
            o.addProperty("name", skill.get("name").getAsString());
            o.add("modules", stamp(skill.getAsJsonArray("modules"), skill));
            o.add("clues", stamp(skill.getAsJsonArray("clues"), skill));
            return o;
        });
    }

    /**
     * The skill-init quiz (ResponseInitTopic) of one part for a licence type: its exam course, each skill with
     * its modules (10 progress a right answer) and the first two current topics of each module.
     */
    static JsonObject initTopics(int part, String trainType) throws StubServer.ApiError {
        if (part != 1 && part != 4) {
            throw new StubServer.ApiError(6, "请求失败，无效的请求参数");
        }
        JsonObject course = examCourse(part, trainType);
        JsonObject o = new JsonObject();
        o.addProperty("id", course.get("id").getAsLong());
        o.addProperty("part", part);
        o.addProperty("train_type", trainType);
        o.addProperty("difficulty_index", 1);
        o.addProperty("code", course.get("code").getAsString());
        o.addProperty("name", course.get("name").getAsString() + "入门测试");
        o.addProperty("info", "完成入门测试，了解你的技能掌握情况");
        JsonArray skills = new JsonArray();
        for (JsonElement e : seedList("skills", "skills")) {
            JsonObject skill = e.getAsJsonObject();
            if (skill.get("part").getAsInt() != part || !appliesTo(skill, trainType)) {
                continue;
            }
            JsonArray modules = new JsonArray();
            for (JsonElement m : skill.getAsJsonArray("modules")) {
                JsonArray ids = new JsonArray();
                for (JsonElement id : m.getAsJsonObject().getAsJsonArray("topic_ids")) {
                    if (ids.size() < 2 && topics.item(id.getAsLong()) != null) {
                        ids.add(id);
                    }
                }
                JsonObject module = new JsonObject();
                module.addProperty("id", m.getAsJsonObject().get("id").getAsLong());
                module.addProperty("progress", 10); // what each right answer on its topics adds
                module.add("topic_ids", ids);
                modules.add(module);
            }
            JsonObject s = new JsonObject();
            s.addProperty("id", skill.get("id").getAsLong());
            s.add("modules", modules);
            skills.add(s);
        }
        o.add("skills", skills);
        return o;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject examCourse(int part, String trainType) throws StubServer.ApiError {
        return forTrainType(seedList("exam_courses", "exam_courses"), part, trainType);
    }

    /** The entry of this part that applies to the licence type (its train_type set to it); code 9 when none. */
    private static JsonObject forTrainType(JsonArray list, int part, String trainType) throws StubServer.ApiError {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("part").getAsInt() == part && appliesTo(o, trainType)) {
                JsonObject copy = o.deepCopy();
                copy.addProperty("train_type", trainType);
                return copy;
            }
        }
        throw new StubServer.ApiError(CODE_NO_DATA, "请求失败，数据不存在");
    }

    private static boolean appliesTo(JsonObject item, String trainType) {
        return trainType != null && Arrays.asList(item.get("train_type").getAsString().split(",")).contains(trainType);
    }

    private static int part(StubServer.Req req) throws StubServer.ApiError {
        int part = req.integer("part", 0);
        if (part < 1 || part > 4) {
            throw new StubServer.ApiError(6, "请求失败，无效的请求参数");
        }
        return part;
    }

    private static String trainType(StubServer.Req req) throws StubServer.ApiError {
        String t = req.str("train_type");
        if (t == null || t.isEmpty()) {
            throw new StubServer.ApiError(6, "请求失败，无效的请求参数");
        }
        return t;
    }

    private static JsonObject byId(JsonArray list, long id) throws StubServer.ApiError {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        throw new StubServer.ApiError(CODE_NO_DATA, "请求失败，数据不存在");
    }

    /** Copies of a skill's modules or clues with the skill's id and part. */
    private static JsonArray stamp(JsonArray items, JsonObject skill) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("skill_id", skill.get("id").getAsLong());
            o.addProperty("part", skill.get("part").getAsInt());
            out.add(o);
        }
        return out;
    }

    static JsonObject seedObject(String file) {
        return store.seed.get(file).getAsJsonObject();
    }

    static JsonArray seedList(String file, String key) {
        return seedObject(file).getAsJsonArray(key);
    }
}
