// Part of the stand-in server (see StubServer): class-hour timing (school config, server time, photo ids, class-hour
// uploads reflected in the study info, daily limits, face recognition, class check) and job training (CYZG: config,
// purchase, course, watched video durations).
// Per-user state: "st.images" (photo ids), "st.class_hours" (uploaded class hours), "st.faces" (face events),
// "st.job_videos" (watched job-training seconds per part/video). Data: study_settings.json,
// study_jobtrain_course.json, study_jobtrain_videos.json.
package com.zalvino.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.zalvino.stub.server.PracticeRoutes.API;
import static com.zalvino.stub.server.PracticeRoutes.NO_DATA;
import static com.zalvino.stub.server.PracticeRoutes.day;
import static com.zalvino.stub.server.PracticeRoutes.num;
import static com.zalvino.stub.server.PracticeRoutes.objs;
import static com.zalvino.stub.server.PracticeRoutes.ok;
import static com.zalvino.stub.server.PracticeRoutes.recs;
import static com.zalvino.stub.server.PracticeRoutes.seedObj;
import static com.zalvino.stub.server.PracticeRoutes.snapshot;
import static com.zalvino.stub.server.PracticeRoutes.state;
import static com.zalvino.stub.server.PracticeRoutes.text;

final class StudyRoutes {
    /** Face check result code the app reads as "liveness failed". */
    static final long CODE_LIVENESS_FAILED = 80012200L;

    private StudyRoutes() {
    }

    static JsonObject settings(StubServer s) {
        return seedObj(s, "study_settings");
    }

    /**
     * A photo the server accepts: an object the OSS stand-in holds (uploaded with PUT), named by its URL
     * "http://<bucket>.oss.example/<key>" or "http(s)://oss.example/<bucket>/<key>".
     */
    static boolean ossUrl(String url) {
        if (url == null) {
            return false;
        }
        String rest = url.replaceFirst("^https?://", "");
        int slash = rest.indexOf('/');
        if (slash < 0) {
            return false;
        }
        String host = rest.substring(0, slash);
        String path = rest.substring(slash);
        if (host.endsWith("." + FileRoutes.OSS_HOST)) {
            path = "/" + host.substring(0, host.length() - FileRoutes.OSS_HOST.length() - 1) + path;
        } else if (!host.equals(FileRoutes.OSS_HOST)) {
            return false;
        }
        byte[] bytes = FileRoutes.object(path);
        return bytes != null && bytes.length > 0;
    }

    static void register(StubServer s) {
        registerTiming(s);
        registerJobTrain(s);
    }

    // ---------------------------------------------------------------- class-hour timing

    private static void registerTiming(StubServer s) {
        s.route(API, "/timing/theory/activation", req -> {
            Store.User u = s.store.requireUser(req);
            if (!u.jp3Student) {
                throw new StubServer.ApiError(20005006, "用户未激活");
            }
            return ok();
        });
        s.route(API, "/timing/school/config", req -> {
            s.store.requireUser(req);
            return config(settings(s).getAsJsonObject("school_config"));
        });
        s.route(API, "/timing/server-time", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("time", System.currentTimeMillis());
            return o;
        });
        s.route(API, "/timing/class-code", req -> {
            Store.User u = s.store.requireUser(req);
            if (!u.jp3Student) {
                throw new StubServer.ApiError(20001001, "学员不能使用计时系统");
            }
            return String.valueOf(num(settings(s), "class_code", 5));
        });
        s.route(API, "/timing/image/id", req -> {
            Store.User u = s.store.requireUser(req);
            String url = req.str("image_url");
            if (!ossUrl(url)) {
                throw new StubServer.ApiError(222204, "下载图片失败");
            }
            JsonObject img = new JsonObject();
            img.addProperty("image_id", s.store.nextId());
            img.addProperty("image_url", url);
            img.addProperty("photo_time", req.lng("photo_time", System.currentTimeMillis()));
            recs(u, "st.images").add(img);
            JsonObject o = new JsonObject();
            o.addProperty("image_id", img.get("image_id").getAsLong());
            return o;
        });
        s.route(API, "/timing/class-hour/upload", req -> {
            Store.User u = s.store.requireUser(req);
            List<Long> images = PracticeRoutes.ids(req, "images");
            List<Long> mine = new ArrayList<>();
            for (JsonObject img : snapshot(recs(u, "st.images"))) {
                mine.add(num(img, "image_id", 0));
            }
            if (images.size() < 2 || !mine.contains(images.get(0)) || !mine.contains(images.get(1))) {
                throw new StubServer.ApiError(6, "缺少开始或结束照片");
            }
            for (Long id : images) {
                if (id != 0 && !mine.contains(id)) {
                    throw new StubServer.ApiError(6, "照片不存在：" + id);
                }
            }
            long start = req.lng("start_time", 0);
            long submit = req.lng("submit_time", 0);
            long minutes = req.lng("duration", -1);
            if (start <= 0 || minutes < 0 || (submit > 0 && submit < start)) {
                throw new StubServer.ApiError(6, "学时时间无效");
            }
            JsonObject h = new JsonObject();
            h.addProperty("id", s.store.nextId());
            h.addProperty("part", req.integer("part", 0));
            h.addProperty("type", req.integer("type", 3));
            h.addProperty("content_type", req.integer("content_type", 0));
            h.addProperty("start_time", start);
            h.addProperty("submit_time", submit);
            h.addProperty("duration", minutes);
            h.add("images", PracticeRoutes.longs(images));
            recs(u, "st.class_hours").add(h);
            return ok();
        });
        s.route(API, "/timing/study-info", req -> studyInfo(s, s.store.requireUser(req)));
        s.route(API, "/timing/valid-time-day", req -> {
            Store.User u = s.store.requireUser(req);
            long limit = num(settings(s), "day_limit_minutes", 240);
            long today = 0;
            String d = day(System.currentTimeMillis());
            for (JsonObject h : snapshot(recs(u, "st.class_hours"))) {
                if (num(h, "content_type", 0) == 0 && d.equals(day(num(h, "start_time", 0)))) {
                    today += num(h, "duration", 0);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("trainValidTimeOneDay", limit);
            o.addProperty("day_theory", today);
            o.addProperty("balance_theory", Math.max(0, limit - today));
            o.addProperty("limit_theory", limit);
            return o;
        });
        s.route(API, "/timing/face/recognition", req -> {
            Store.User u = s.store.requireUser(req);
            String url = req.str("image");
            JsonObject ev = new JsonObject();
            ev.addProperty("id", s.store.nextId());
            ev.addProperty("image", url);
            // an uploaded photo is a face; a URL the OSS host doesn't hold finds none (code 222202)
            boolean face = ossUrl(url);
            ev.addProperty("code", face ? 0 : 222202);
            ev.addProperty("status", face ? 1 : 2);
            ev.addProperty("score", face ? num(settings(s), "face_score", 92) : 0);
            recs(u, "st.faces").add(ev);
            JsonObject o = new JsonObject();
            o.addProperty("event_id", ev.get("id").getAsLong());
            return o;
        });
        s.route(API, "/timing/face/result", req -> {
            Store.User u = s.store.requireUser(req);
            List<String> want = new ArrayList<>();
            if (req.has("ids")) {
                req.json().getAsJsonArray("ids").forEach(e -> want.add(e.getAsString()));
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject ev : snapshot(recs(u, "st.faces"))) {
                if (want.contains(String.valueOf(num(ev, "id", 0)))) {
                    JsonObject r = new JsonObject();
                    r.addProperty("code", num(ev, "code", 0));
                    r.addProperty("status", num(ev, "status", 0));
                    r.addProperty("score", num(ev, "score", 0));
                    out.add(r);
                }
            }
            if (out.isEmpty()) {
                throw new StubServer.ApiError(NO_DATA, "识别记录不存在");
            }
            return out;
        });
        s.route(API, "/timing/class/check", req -> {
            Store.User u = s.store.requireUser(req);
            if (!u.jp3Student) {
                throw new StubServer.ApiError(NO_DATA, "未分班");
            }
            return "type " + req.str("type");
        });
    }

    private static JsonObject config(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"isprocessphoto", "isappfaceverify", "isstaticlivingverify", "validtraintime",
                "israndomphoto", "isjobtrain", "isstudentrecordtrain"}) {
            o.addProperty(f, num(c, f, 0));
        }
        return o;
    }

    /**
     * The valid minutes of each class hour (by id): in start order, a day's theory minutes up to day_limit_minutes,
     * job training (content_type 1) in full; parts outside 1-4 have none.
     */
    static Map<Long, Long> validMinutes(StubServer s, List<JsonObject> hours) {
        long dayLimit = num(settings(s), "day_limit_minutes", 240);
        Map<String, Long> perDay = new LinkedHashMap<>();
        Map<Long, Long> out = new LinkedHashMap<>();
        List<JsonObject> byStart = new ArrayList<>(hours);
        byStart.sort((a, b) -> Long.compare(num(a, "start_time", 0), num(b, "start_time", 0)));
        for (JsonObject h : byStart) {
            long part = num(h, "part", 0);
            long minutes = part < 1 || part > 4 ? 0 : num(h, "duration", 0);
            if (part >= 1 && part <= 4 && num(h, "content_type", 0) != 1) {
                String key = day(num(h, "start_time", 0));
                long used = perDay.containsKey(key) ? perDay.get(key) : 0;
                perDay.put(key, used + minutes);
                minutes = Math.max(0, Math.min(minutes, dayLimit - used));
            }
            out.put(num(h, "id", 0), minutes);
        }
        return out;
    }

    /**
     * StudyInfo from the uploaded class hours: per part the valid minutes (each day capped at the daily limit; the
     * rest is counted as unnormal time), hours of minutes_per_hour, classroom (type 1) and remote (type 3) time, and
     * job-training (content_type 1) time.
     */
    static JsonObject studyInfo(StubServer s, Store.User u) {
        JsonObject set = settings(s);
        double perHour = num(set, "minutes_per_hour", 60);
        long[] valid = new long[5];
        long[] unnormal = new long[5];
        long[] classroom = new long[5];
        long[] remote = new long[5];
        long[] job = new long[5];
        List<JsonObject> hours = snapshot(recs(u, "st.class_hours"));
        Map<Long, Long> validOf = validMinutes(s, hours);
        for (JsonObject h : hours) {
            int part = (int) num(h, "part", 0);
            if (part < 1 || part > 4) {
                continue;
            }
            long minutes = num(h, "duration", 0);
            if (num(h, "content_type", 0) == 1) {
                job[part] += minutes;
                continue;
            }
            long ok = validOf.get(num(h, "id", 0));
            valid[part] += ok;
            unnormal[part] += minutes - ok;
            if (num(h, "type", 3) == 1) {
                classroom[part] += ok;
            } else {
                remote[part] += ok;
            }
        }
        JsonObject limits = set.has("part_limit_hours") ? set.getAsJsonObject("part_limit_hours") : new JsonObject();
        JsonObject o = new JsonObject();
        for (int p = 1; p <= 4; p++) {
            String k = "part" + p;
            o.addProperty(k + "_data", valid[p] / perHour);
            o.addProperty(k + "_data_min", valid[p]);
            o.addProperty(k + "_limit", num(limits, String.valueOf(p), 0));
            o.addProperty(k + "_verifytime", valid[p] / perHour);
            o.addProperty(k + "_verifytime_min", valid[p]);
            o.addProperty(k + "_pendingtime", 0);
            o.addProperty(k + "_pendingtime_min", 0);
            o.addProperty(k + "_unnormal_time", unnormal[p] / perHour);
            o.addProperty(k + "_unnormal_time_min", unnormal[p]);
            o.addProperty(k + "_recordfailed_time", 0);
            o.addProperty(k + "_recordfailed_time_min", 0);
            if (p == 1 || p == 4) {
                o.addProperty(k + "_classtime", classroom[p] / perHour);
                o.addProperty(k + "_class_min", classroom[p]);
                o.addProperty(k + "_remotetime", remote[p] / perHour);
                o.addProperty(k + "_remotetime_min", remote[p]);
            } else {
                o.addProperty(k + "_mileage", 0);
                o.addProperty(k + "_realtime", valid[p] / perHour);
                o.addProperty(k + "_realtime_min", valid[p]);
                o.addProperty(k + "_simutime", 0);
                o.addProperty(k + "_simutime_min", 0);
            }
            JsonObject review = new JsonObject();
            review.addProperty("status", 0);
            o.add(k + "_review", review);
        }
        for (int p : new int[]{1, 2, 4}) {
            o.addProperty("cp" + p + "tt_time", job[p] / perHour);
            o.addProperty("cp" + p + "tt_valid_time", job[p] / perHour);
            o.addProperty("p" + p + "joboutlinetime", num(set, "job_outline_minutes", 0));
        }
        o.addProperty("issupervisiontime", num(set, "issupervisiontime", 0));
        o.addProperty("isviewcounttime", num(set, "isviewcounttime", 1));
        o.addProperty("isapplyforstatus", 0);
        return o;
    }

    // ---------------------------------------------------------------- job training (CYZG)

    private static void registerJobTrain(StubServer s) {
        s.route(API, "/jobtrain/config", req -> {
            s.store.requireUser(req);
            return config(settings(s).getAsJsonObject("jobtrain_config"));
        });
        s.route(API, "/jobtrain/shop", req -> {
            // Job training is sold outside the app; no one has bought it here unless a test records the sale.
            if (s.store.requireUser(req).records.containsKey("st.jobtrain_bought")) {
                return "已购买";
            }
            throw new StubServer.ApiError(NO_DATA, "未购买从业资格培训");
        });
        s.route(API, "/course/data/v2", req -> {
            s.store.requireUser(req);
            int part = req.integer("part", 1);
            for (JsonObject c : PracticeRoutes.seedList(s, "study_jobtrain_course", "courses")) {
                if (num(c, "part", part) == part && PracticeRoutes.typeMatches(text(c, "train_type"), req.str("train_type"))) {
                    return c;
                }
            }
            return com.google.gson.JsonNull.INSTANCE;
        });
        s.route(API, "/jobtrain/video/duration", req -> {
            Store.User u = s.store.requireUser(req);
            JsonObject st = state(u, "st.job_videos");
            JsonObject part = jobKey(st, req);
            List<JsonObject> out = new ArrayList<>();
            synchronized (st) {
                for (Map.Entry<String, JsonElement> en : part.entrySet()) {
                    JsonObject r = new JsonObject();
                    r.addProperty("vidio_id", Long.parseLong(en.getKey()));
                    r.addProperty("time", en.getValue().getAsLong());
                    out.add(r);
                }
            }
            return out;
        });
        s.route(API, "/jobtrain/video/duration/reset", req -> {
            Store.User u = s.store.requireUser(req);
            JsonObject st = state(u, "st.job_videos");
            synchronized (st) {
                st.remove(req.str("part") + "_" + req.str("train_type"));
            }
            return "已重置";
        });
        s.route(API, "/jobtrain/video/duration/upload", req -> {
            Store.User u = s.store.requireUser(req);
            JsonObject st = state(u, "st.job_videos");
            JsonObject part = jobKey(st, req);
            long total = 0;
            synchronized (st) {
                for (JsonObject v : objs(req.json().get("vidios"))) {
                    String id = String.valueOf(num(v, "vidio_id", 0));
                    part.addProperty(id, num(part, id, 0) + Math.max(0, num(v, "time", 0)));
                }
                for (Map.Entry<String, JsonElement> en : part.entrySet()) {
                    total += en.getValue().getAsLong();
                }
            }
            return String.valueOf(total);
        });
    }

    private static JsonObject jobKey(JsonObject st, StubServer.Req req) {
        String key = req.str("part") + "_" + req.str("train_type");
        synchronized (st) {
            if (!st.has(key)) {
                st.add(key, new JsonObject());
            }
            return st.getAsJsonObject(key);
        }
    }

    /** The job-training videos (study_jobtrain_videos.json), answered by video/info/list with core's videos. */
    static List<JsonObject> jobVideos(StubServer s) {
        return PracticeRoutes.seedList(s, "study_jobtrain_videos", "videos");
    }
}
