// Part of the stand-in server (see StubServer): the driving-school (JP3) hosts api.service.example, api-main.example,
// api-base.example and api-web.example, except sign-in, key and ad interval (AccountRoutes). Every call is
// authenticated by store.requireJp3Account (the "rqs" header's tokenid; 553 when unknown).
// Coach schedules and theory courses are day templates (day_offset from today) in jp3_coaches.json and
// jp3_theory.json; a slot's enrolment is counted from every user's active bookings, so booking takes a slot and
// cancelling frees it. Per-user state (the User of the account's mobile): "j3.reserves", "j3.theory", "j3.period"
// (period balance in minutes), "j3.evals" (coach evaluations), "j3.rates" (coach/school ratings), "j3.sim_orders",
// "j3.qr" (terminal logins). Data: jp3_school.json, jp3_coaches.json, jp3_theory.json, jp3_terminals.json.
package com.zalvino.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static com.zalvino.stub.server.PracticeRoutes.NO_DATA;
import static com.zalvino.stub.server.PracticeRoutes.day;
import static com.zalvino.stub.server.PracticeRoutes.num;
import static com.zalvino.stub.server.PracticeRoutes.objs;
import static com.zalvino.stub.server.PracticeRoutes.recs;
import static com.zalvino.stub.server.PracticeRoutes.seedList;
import static com.zalvino.stub.server.PracticeRoutes.seedObj;
import static com.zalvino.stub.server.PracticeRoutes.snapshot;
import static com.zalvino.stub.server.PracticeRoutes.state;
import static com.zalvino.stub.server.PracticeRoutes.text;

final class Jp3Routes {
    static final String SERVICE = "api.service.example";
    static final String MAIN = "api-main.example";
    static final String BASE = "api-base.example";
    static final String WEB = "api-web.example";
    /** Coach booking states (Reserve.OrderStatus). */
    static final String BOOKED = "DPX";
    static final String DONE = "YWC";
    static final String CANCELLED = "XYQX";
    /** Theory booking states (TheroyReserve.status). */
    static final int T_BOOKED = 1;
    static final int T_CANCELLED = 3;
    static final int T_DONE = 4;

    private Jp3Routes() {
    }

    /** The signed-in driving-school account of a JP3 call and the app user of the same mobile. */
    static final class Jp3User {
        final JsonObject account;
        final Store.User user;

        Jp3User(JsonObject account, Store.User user) {
            this.account = account;
            this.user = user;
        }

        long studentId() {
            return num(account, "student_id", user.id);
        }
    }

    static Jp3User jp3User(StubServer s, StubServer.Req req) throws StubServer.ApiError {
        JsonObject account = s.store.requireJp3Account(req);
        return new Jp3User(account, s.store.userForMobile(text(account, "mobile")));
    }

    // ---------------------------------------------------------------- hooks for tests

    /** Marks a coach booking done (trained), so it can be evaluated. False if unknown. */
    static boolean finishReserve(StubServer s, String orderId) {
        for (Store.User u : s.store.usersByMobile.values()) {
            for (JsonObject r : snapshot(recs(u, "j3.reserves"))) {
                if (text(r, "id").equals(orderId)) {
                    r.addProperty("orderstatus", DONE);
                    return true;
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- time helpers

    static long midnight(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The moment "HH:mm" of a day. */
    static long at(long trainday, String hhmm) {
        String[] p = hhmm.split(":");
        return midnight(trainday) + (Integer.parseInt(p[0]) * 60L + Integer.parseInt(p[1])) * 60000L;
    }

    private static long today() {
        return midnight(System.currentTimeMillis());
    }

    private static long trainday(JsonObject template) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(today());
        c.add(Calendar.DAY_OF_MONTH, (int) num(template, "day_offset", 0));
        return c.getTimeInMillis();
    }

    static JsonObject school(StubServer s) {
        return seedObj(s, "jp3_school");
    }

    // ---------------------------------------------------------------- coaches and schedules

    static List<JsonObject> coaches(StubServer s) {
        return seedList(s, "jp3_coaches", "coaches");
    }

    static JsonObject coach(StubServer s, long id) {
        for (JsonObject c : coaches(s)) {
            if (num(c, "coachid", 0) == id) {
                return c;
            }
        }
        return null;
    }

    /** Active bookings of every user for one schedule or theory course. */
    private static int enrolled(StubServer s, String key, String slotField, String slotId) {
        int n = 0;
        for (Store.User u : s.store.usersByMobile.values()) {
            for (JsonObject r : snapshot(recs(u, key))) {
                boolean active = key.equals("j3.reserves") ? BOOKED.equals(text(r, "orderstatus"))
                        : num(r, "status", 0) == T_BOOKED;
                if (active && slotId.equals(text(r, slotField))) {
                    n++;
                }
            }
        }
        return n;
    }

    /** One coach schedule (CoachScheduling JSON) of a template, with its current enrolment. */
    static JsonObject schedule(StubServer s, JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(t, "id", 0));
        o.addProperty("begintime", text(t, "begintime"));
        o.addProperty("endtime", text(t, "endtime"));
        o.addProperty("costtime", num(t, "costtime", 0));
        o.addProperty("trainday", trainday(t));
        o.addProperty("batch_per_amt", num(t, "batch_per_amt", 0));
        o.addProperty("dyna_amt", num(t, "dyna_amt", 0));
        o.addProperty("quota", num(t, "quota", 1));
        o.addProperty("enroll", enrolled(s, "j3.reserves", "classid", String.valueOf(num(t, "id", 0))));
        o.add("traintype", t.get("traintype"));
        o.add("subjectpart", t.get("subjectpart"));
        o.addProperty("costmode", text(t, "costmode") == null ? "2" : text(t, "costmode"));
        o.addProperty("coachid", num(t, "coachid", 0));
        return o;
    }

    private static JsonObject template(StubServer s, long id) {
        for (JsonObject t : seedList(s, "jp3_coaches", "schedules")) {
            if (num(t, "id", 0) == id && t.has("coachid")) {
                return t;
            }
        }
        return null;
    }

    private static boolean containsText(JsonElement arr, String v) {
        if (arr == null || !arr.isJsonArray()) {
            return false;
        }
        for (JsonElement e : arr.getAsJsonArray()) {
            if (e.getAsString().equalsIgnoreCase(v)) {
                return true;
            }
        }
        return false;
    }

    private static boolean anyOf(StubServer.Req req, String field, JsonElement have) {
        if (!req.has(field) || !req.json().get(field).isJsonArray() || req.json().getAsJsonArray(field).size() == 0) {
            return true;
        }
        for (JsonElement e : req.json().getAsJsonArray(field)) {
            if (containsText(have, e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The period balance (minutes per part), from jp3_school.json's start values on first use. */
    static JsonObject period(StubServer s, Store.User u) {
        JsonObject p = state(u, "j3.period");
        synchronized (p) {
            if (!p.has("p1balance")) {
                JsonObject start = school(s).getAsJsonObject("period_balance");
                for (int i = 1; i <= 4; i++) {
                    p.addProperty("p" + i + "balance", num(start, "p" + i, 0));
                }
            }
        }
        return p;
    }

    /** A booking as Reserve JSON; a booking whose slot has ended counts as done. */
    private static JsonObject reserve(JsonObject r) {
        JsonObject o = r.deepCopy();
        if (BOOKED.equals(text(r, "orderstatus")) && at(num(r, "trainday", 0), text(r, "endtime")) < System.currentTimeMillis()) {
            r.addProperty("orderstatus", DONE);
            o.addProperty("orderstatus", DONE);
        }
        o.remove("classid");
        o.remove("create_time");
        return o;
    }

    static JsonObject pageInfo(List<JsonObject> all, int index, int size) {
        JsonObject o = new JsonObject();
        int sz = Math.max(1, size);
        o.addProperty("totalPages", (all.size() + sz - 1) / sz);
        JsonArray list = new JsonArray();
        PracticeRoutes.page(all, index, sz).forEach(list::add);
        o.add("dataList", list);
        return o;
    }

    // ---------------------------------------------------------------- routes

    static void register(StubServer s) {
        registerCoach(s);
        registerTheory(s);
        registerEvaluate(s);
        registerTerminals(s);
        registerConfig(s);
    }

    private static void registerCoach(StubServer s) {
        s.route(SERVICE, "/app/scheduling/coach/newpagelist", req -> {
            jp3User(s, req);
            String name = req.str("targetname");
            int part = req.integer("subjectpart", 0);
            long orderDate = req.lng("orderdate", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : coaches(s)) {
                if (name != null && !name.isEmpty() && !text(c, "coachname").contains(name)) {
                    continue;
                }
                if (part > 0 && !containsText(c.get("subjectpart"), String.valueOf(part))) {
                    continue;
                }
                if (orderDate > 0) {
                    boolean works = false;
                    for (JsonObject t : seedList(s, "jp3_coaches", "schedules")) {
                        works |= num(t, "coachid", 0) == num(c, "coachid", 0) && day(trainday(t)).equals(day(orderDate));
                    }
                    if (!works) {
                        continue;
                    }
                }
                JsonObject o = c.deepCopy();
                o.addProperty("mode", "1");
                o.addProperty("orderdate", orderDate > 0 ? orderDate : today());
                out.add(o);
            }
            return pageInfo(out, req.integer("pageindex", 1), req.integer("pagesize", 20));
        });
        s.route(SERVICE, "/app/scheduling/newlist", req -> {
            jp3User(s, req);
            long dayMs = req.lng("trainday", System.currentTimeMillis());
            long target = req.lng("targetid", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : seedList(s, "jp3_coaches", "schedules")) {
                if (num(t, "coachid", 0) == target && day(trainday(t)).equals(day(dayMs))
                        && anyOf(req, "subjectpart", t.get("subjectpart")) && anyOf(req, "traintype", t.get("traintype"))) {
                    out.add(schedule(s, t));
                }
            }
            out.sort((a, b) -> text(a, "begintime").compareTo(text(b, "begintime")));
            return out;
        });
        s.route(SERVICE, "/app/student/period_balance", req -> {
            Jp3User j = jp3User(s, req);
            return period(s, j.user).deepCopy();
        });
        s.route(SERVICE, "/app/orders/create", req -> {
            Jp3User j = jp3User(s, req);
            JsonObject t = template(s, req.lng("classid", 0));
            if (t == null) {
                throw new StubServer.ApiError(201204, "预约学时信息不存在");
            }
            int subject = req.integer("subject", 0);
            if (!containsText(t.get("subjectpart"), String.valueOf(subject))) {
                throw new StubServer.ApiError(6, "该时段不可预约此科目");
            }
            long trainday = trainday(t);
            if (at(trainday, text(t, "begintime")) < System.currentTimeMillis()) {
                throw new StubServer.ApiError(201213, "预约失败，该时段暂未开放预约");
            }
            String classId = String.valueOf(num(t, "id", 0));
            List<JsonObject> mine = recs(j.user, "j3.reserves");
            synchronized (Jp3Routes.class) {
                for (JsonObject r : snapshot(mine)) {
                    if (classId.equals(text(r, "classid")) && BOOKED.equals(text(r, "orderstatus"))) {
                        throw new StubServer.ApiError(200805, "重复预约");
                    }
                }
                if (enrolled(s, "j3.reserves", "classid", classId) >= num(t, "quota", 1)) {
                    throw new StubServer.ApiError(201207, "预约已满");
                }
                String costMode = text(t, "costmode") == null ? "2" : text(t, "costmode");
                long cost = "2".equals(costMode) ? num(t, "costtime", 0) : 0;
                JsonObject p = period(s, j.user);
                synchronized (p) {
                    String key = "p" + subject + "balance";
                    if (num(p, key, 0) < cost) {
                        throw new StubServer.ApiError(201205, "您预约的科目学时不足");
                    }
                    p.addProperty(key, num(p, key, 0) - cost);
                }
                JsonObject c = coach(s, num(t, "coachid", 0));
                long id = s.store.nextId();
                JsonObject r = new JsonObject();
                r.addProperty("id", String.valueOf(id));
                r.addProperty("classid", classId);
                r.addProperty("orderstatus", BOOKED);
                r.addProperty("traintype", t.getAsJsonArray("traintype").get(0).getAsString());
                r.addProperty("trainday", trainday);
                r.addProperty("begintime", text(t, "begintime"));
                r.addProperty("endtime", text(t, "endtime"));
                r.addProperty("subjectpart", String.valueOf(subject));
                r.addProperty("classmode", "1");
                r.addProperty("costmode", costMode);
                r.addProperty("placename", c == null ? null : text(c, "placename"));
                r.addProperty("costtime", cost);
                r.addProperty("coachname", c == null ? null : text(c, "coachname"));
                r.addProperty("coachid", num(t, "coachid", 0));
                r.addProperty("mobile", c == null ? null : text(c, "mobile"));
                r.addProperty("evaluate_id", 0);
                r.addProperty("batch_per_amt", num(t, "batch_per_amt", 0));
                r.addProperty("dyna_amt", num(t, "dyna_amt", 0));
                r.addProperty("create_time", System.currentTimeMillis());
                mine.add(r);
                return id;
            }
        });
        s.route(SERVICE, "/app/orders/student/newpagelist", req -> {
            Jp3User j = jp3User(s, req);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : snapshot(recs(j.user, "j3.reserves"))) {
                out.add(reserve(r));
            }
            out.sort((a, b) -> Long.compare(num(b, "trainday", 0), num(a, "trainday", 0)));
            return pageInfo(out, req.integer("pageIndex", 1), req.integer("pageSize", 20));
        });
        s.route(SERVICE, "/app/orders/cancle", req -> {
            Jp3User j = jp3User(s, req);
            String id = req.str("id");
            for (JsonObject r : snapshot(recs(j.user, "j3.reserves"))) {
                if (text(r, "id").equals(id)) {
                    synchronized (Jp3Routes.class) {
                        if (!BOOKED.equals(text(r, "orderstatus"))
                                || at(num(r, "trainday", 0), text(r, "begintime")) < System.currentTimeMillis()) {
                            throw new StubServer.ApiError(200809, "班次已有学员预约或已过期，不能取消");
                        }
                        r.addProperty("orderstatus", CANCELLED);
                        JsonObject p = period(s, j.user);
                        synchronized (p) {
                            String key = "p" + text(r, "subjectpart") + "balance";
                            p.addProperty(key, num(p, key, 0) + num(r, "costtime", 0));
                        }
                    }
                    return "取消成功";
                }
            }
            throw new StubServer.ApiError(201204, "您的预约学时信息不存在");
        });
    }

    // ---------------------------------------------------------------- theory rooms and courses

    private static JsonObject room(StubServer s, long roomId) {
        for (JsonObject r : seedList(s, "jp3_theory", "rooms")) {
            if (num(r, "room_id", 0) == roomId) {
                return r;
            }
        }
        return null;
    }

    /** A theory course (TheroyTrainingReservation JSON) of a template, with its current bookings. */
    private static JsonObject course(StubServer s, JsonObject t) {
        JsonObject room = room(s, num(t, "room_id", 0));
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(num(t, "id", 0)));
        o.addProperty("name", text(t, "name"));
        o.addProperty("room_id", num(t, "room_id", 0));
        o.addProperty("room_name", room == null ? null : text(room, "room_name"));
        o.addProperty("address", room == null ? null : text(room, "address"));
        o.addProperty("type", room == null ? 1 : num(room, "type", 1));
        o.addProperty("subjectpart", num(t, "subjectpart", 1));
        o.addProperty("trainday", trainday(t));
        o.addProperty("begintime", text(t, "begintime"));
        o.addProperty("endtime", text(t, "endtime"));
        o.addProperty("count", enrolled(s, "j3.theory", "course_id", String.valueOf(num(t, "id", 0))));
        o.addProperty("quota", num(t, "quota", 1));
        return o;
    }

    private static void registerTheory(StubServer s) {
        s.route(SERVICE, "/app/theory/order/zj/class/list", req -> {
            jp3User(s, req);
            long org = req.lng("orgId", 0);
            long orderDate = req.lng("orderDate", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : seedList(s, "jp3_theory", "rooms")) {
                if (org > 0 && num(r, "org_id", org) != org) {
                    continue;
                }
                int courses = 0;
                int booked = 0;
                int seats = 0;
                for (JsonObject t : seedList(s, "jp3_theory", "courses")) {
                    if (num(t, "room_id", 0) == num(r, "room_id", 0) && trainday(t) >= today()
                            && (orderDate <= 0 || day(trainday(t)).equals(day(orderDate)))) {
                        JsonObject c = course(s, t);
                        courses++;
                        booked += num(c, "count", 0);
                        seats += num(c, "quota", 0);
                    }
                }
                if (courses == 0) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(num(r, "room_id", 0)));
                o.addProperty("name", text(r, "room_name"));
                o.addProperty("room_id", num(r, "room_id", 0));
                o.addProperty("room_name", text(r, "room_name"));
                o.addProperty("address", text(r, "address"));
                o.addProperty("type", num(r, "type", 1));
                o.addProperty("subjectpart", num(r, "subjectpart", 0));
                o.addProperty("trainday", orderDate > 0 ? orderDate : today());
                o.addProperty("count", booked);
                o.addProperty("quota", seats);
                out.add(o);
            }
            return pageInfo(out, req.integer("pageindex", 1), req.integer("pagesize", 20));
        });
        s.route(SERVICE, "/app/theory/order/zj/course/list", req -> {
            jp3User(s, req);
            String roomId = req.str("room_id");
            long part = req.lng("subjectpart", 0);
            long dayMs = req.lng("trainday", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : seedList(s, "jp3_theory", "courses")) {
                JsonObject c = course(s, t);
                if ((roomId == null || roomId.equals(String.valueOf(num(t, "room_id", 0))))
                        && (part <= 0 || num(t, "subjectpart", 0) == part)
                        && (!req.has("type") || req.lng("type", 0) == num(c, "type", 1))
                        && (dayMs <= 0 ? trainday(t) >= today() : day(trainday(t)).equals(day(dayMs)))) {
                    out.add(c);
                }
            }
            out.sort((a, b) -> Long.compare(num(a, "trainday", 0), num(b, "trainday", 0)));
            return pageInfo(out, req.integer("pageindex", 1), req.integer("pagesize", 100));
        });
        s.route(SERVICE, "/app/theory/order/zj/student/add", req -> {
            Jp3User j = jp3User(s, req);
            String courseId = req.str("course_id");
            JsonObject t = null;
            for (JsonObject c : seedList(s, "jp3_theory", "courses")) {
                if (String.valueOf(num(c, "id", 0)).equals(courseId)) {
                    t = c;
                }
            }
            if (t == null) {
                throw new StubServer.ApiError(201204, "课程不存在");
            }
            if (at(trainday(t), text(t, "begintime")) < System.currentTimeMillis()) {
                throw new StubServer.ApiError(201213, "预约失败，该时段暂未开放预约");
            }
            List<JsonObject> mine = recs(j.user, "j3.theory");
            synchronized (Jp3Routes.class) {
                for (JsonObject r : snapshot(mine)) {
                    if (courseId.equals(text(r, "course_id")) && num(r, "status", 0) == T_BOOKED) {
                        throw new StubServer.ApiError(200805, "重复预约");
                    }
                }
                JsonObject c = course(s, t);
                if (num(c, "count", 0) >= num(c, "quota", 1)) {
                    throw new StubServer.ApiError(201207, "预约已满");
                }
                long id = s.store.nextId();
                JsonObject r = new JsonObject();
                r.addProperty("id", String.valueOf(id));
                r.addProperty("course_id", courseId);
                r.addProperty("status", T_BOOKED);
                r.addProperty("order_num", "TH" + id);
                r.addProperty("traintype", text(j.account, "train_type") == null ? j.user.vehicleType
                        : text(j.account, "train_type"));
                r.addProperty("trainday", num(c, "trainday", 0));
                r.addProperty("begintime", text(c, "begintime"));
                r.addProperty("endtime", text(c, "endtime"));
                r.addProperty("subjectpart", num(c, "subjectpart", 1));
                r.addProperty("type", num(c, "type", 1));
                r.addProperty("class_name", text(c, "name"));
                r.addProperty("address", text(c, "address"));
                mine.add(r);
                return String.valueOf(id);
            }
        });
        s.route(SERVICE, "/app/theory/order/zj/student/list", req -> {
            Jp3User j = jp3User(s, req);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : snapshot(recs(j.user, "j3.theory"))) {
                if (num(r, "status", 0) == T_BOOKED
                        && at(num(r, "trainday", 0), text(r, "endtime")) < System.currentTimeMillis()) {
                    r.addProperty("status", T_DONE);
                }
                JsonObject o = r.deepCopy();
                o.remove("course_id");
                out.add(o);
            }
            out.sort((a, b) -> Long.compare(num(b, "trainday", 0), num(a, "trainday", 0)));
            return pageInfo(out, req.integer("pageindex", 1), req.integer("pagesize", 20));
        });
        s.route(SERVICE, "/app/theory/order/zj/student/cancel", req -> {
            Jp3User j = jp3User(s, req);
            for (JsonObject r : snapshot(recs(j.user, "j3.theory"))) {
                if (text(r, "id").equals(req.str("order_id"))) {
                    if (num(r, "status", 0) != T_BOOKED
                            || at(num(r, "trainday", 0), text(r, "begintime")) < System.currentTimeMillis()) {
                        throw new StubServer.ApiError(200809, "班次已有学员预约或已过期，不能取消");
                    }
                    r.addProperty("status", T_CANCELLED);
                    return "取消成功";
                }
            }
            throw new StubServer.ApiError(201204, "您的预约信息不存在");
        });
    }

    // ---------------------------------------------------------------- evaluations

    private static void registerEvaluate(StubServer s) {
        s.route(MAIN, "/app/orders/evaluate/coach/add", req -> {
            Jp3User j = jp3User(s, req);
            String orderId = req.str("order_id");
            for (JsonObject r : snapshot(recs(j.user, "j3.reserves"))) {
                if (text(r, "id").equals(orderId)) {
                    reserve(r);
                    if (!DONE.equals(text(r, "orderstatus"))) {
                        throw new StubServer.ApiError(12, "培训完成后才能评价");
                    }
                    if (num(r, "evaluate_id", 0) > 0) {
                        throw new StubServer.ApiError(8, "已评价");
                    }
                    int global = level(req.str("global_level"));
                    JsonObject e = new JsonObject();
                    long id = s.store.nextId();
                    e.addProperty("id", id);
                    e.addProperty("order_id", orderId);
                    e.addProperty("target_id", req.lng("target_id", 0));
                    e.addProperty("type", req.integer("type", 1));
                    e.addProperty("content", "null".equals(req.str("content")) ? "" : req.str("content"));
                    e.addProperty("global_level", global);
                    e.addProperty("service_level", level(req.str("service_level")));
                    e.addProperty("train_level", level(req.str("train_level")));
                    recs(j.user, "j3.evals").add(e);
                    r.addProperty("evaluate_id", id);
                    return String.valueOf(id);
                }
            }
            throw new StubServer.ApiError(201204, "预约信息不存在");
        });
        s.route(MAIN, "/app/orders/evaluate/coach/data", req -> {
            Jp3User j = jp3User(s, req);
            for (JsonObject e : snapshot(recs(j.user, "j3.evals"))) {
                if (String.valueOf(num(e, "id", 0)).equals(req.str("id"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("content", text(e, "content"));
                    o.addProperty("global_level", num(e, "global_level", 0));
                    o.addProperty("service_level", num(e, "service_level", 0));
                    o.addProperty("train_level", num(e, "train_level", 0));
                    return o;
                }
            }
            throw new StubServer.ApiError(NO_DATA, "评价不存在");
        });
        s.route(SERVICE, "/app/evaluate/coach/add", req -> rate(s, req, "coach", req.str("coachid")));
        s.route(SERVICE, "/app/evaluate/school/add/simver", req -> rate(s, req, "school", req.str("orgid")));
    }

    private static int level(String v) throws StubServer.ApiError {
        int l = (int) ShopRoutes.parse(v, -1);
        if (l < 1 || l > 5) {
            throw new StubServer.ApiError(6, "请选择评价星级");
        }
        return l;
    }

    /** A coach or school rating of one phase (one per target and phase). */
    private static long rate(StubServer s, StubServer.Req req, String kind, String target) throws StubServer.ApiError {
        Jp3User j = jp3User(s, req);
        if (target == null || target.isEmpty()) {
            throw new StubServer.ApiError(6, "请求失败，无效的请求参数");
        }
        String phase = req.str("phase");
        List<JsonObject> rates = recs(j.user, "j3.rates");
        synchronized (rates) {
            for (JsonObject r : rates) {
                if (kind.equals(text(r, "kind")) && target.equals(text(r, "target")) && String.valueOf(phase).equals(text(r, "phase"))) {
                    throw new StubServer.ApiError(8, "本阶段已评价");
                }
            }
            JsonObject r = req.json().deepCopy();
            long id = s.store.nextId();
            r.addProperty("id", id);
            r.addProperty("kind", kind);
            r.addProperty("target", target);
            r.addProperty("phase", phase);
            rates.add(r);
            return id;
        }
    }

    // ---------------------------------------------------------------- terminals, simulator orders, teach products

    private static JsonObject terminal(StubServer s, String imei) {
        for (JsonObject t : seedList(s, "jp3_terminals", "terminals")) {
            if (text(t, "imei").equals(imei)) {
                return t;
            }
        }
        return null;
    }

    private static JsonObject product(StubServer s, String id) {
        for (JsonObject p : seedList(s, "jp3_terminals", "products")) {
            if (text(p, "id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    private static JsonObject requireTerminal(StubServer s, String imei) throws StubServer.ApiError {
        JsonObject t = imei == null ? null : terminal(s, imei);
        if (t == null) {
            throw new StubServer.ApiError(NO_DATA, "设备不存在");
        }
        return t;
    }

    private static JsonObject simOrder(Jp3User j, String id) throws StubServer.ApiError {
        for (JsonObject o : snapshot(recs(j.user, "j3.sim_orders"))) {
            if (text(o, "id").equals(id)) {
                return o;
            }
        }
        throw new StubServer.ApiError(NO_DATA, "订单不存在");
    }

    private static void registerTerminals(StubServer s) {
        s.route(SERVICE, "/login-qr-set", req -> {
            Jp3User j = jp3User(s, req);
            JsonObject t = requireTerminal(s, req.str("code"));
            JsonObject login = new JsonObject();
            login.addProperty("imei", text(t, "imei"));
            login.addProperty("time", System.currentTimeMillis());
            recs(j.user, "j3.qr").add(login);
            JsonObject type = new JsonObject();
            type.addProperty("desc", text(t, "desc"));
            JsonObject o = new JsonObject();
            o.add("terminalType", type);
            o.addProperty("identityId", String.valueOf(j.studentId()));
            return o;
        });
        s.route(SERVICE, "/app/machine/scan", req -> {
            jp3User(s, req);
            return text(requireTerminal(s, req.str("imei")), "desc");
        });
        s.route(SERVICE, "/app/order/payortrianorder", req -> {
            Jp3User j = jp3User(s, req);
            requireTerminal(s, req.str("imei"));
            JsonObject latest = null;
            for (JsonObject o : snapshot(recs(j.user, "j3.sim_orders"))) {
                String st = text(o, "status");
                if ("WAIT_PAY".equals(st) || "PAYED".equals(st)) {
                    latest = o;
                }
            }
            return latest == null ? com.google.gson.JsonNull.INSTANCE : latest.deepCopy();
        });
        s.route(SERVICE, "/app/order/cancel", req -> {
            Jp3User j = jp3User(s, req);
            JsonObject o = simOrder(j, req.str("id"));
            if (!"WAIT_PAY".equals(text(o, "status"))) {
                throw new StubServer.ApiError(12, "订单不可取消");
            }
            o.addProperty("status", "REFUND_CANCELED");
            return "取消成功";
        });
        s.route(SERVICE, "/app/order/starttrian", req -> {
            Jp3User j = jp3User(s, req);
            requireTerminal(s, req.str("imei"));
            JsonObject o = simOrder(j, req.str("orderId"));
            if (!"PAYED".equals(text(o, "status"))) {
                throw new StubServer.ApiError(12, "订单未支付");
            }
            o.addProperty("train_started", System.currentTimeMillis());
            o.addProperty("imei", req.str("imei"));
            return text(o, "id");
        });
        s.route(MAIN, "/stuapp/teach/product/details", req -> {
            jp3User(s, req);
            JsonObject p = product(s, req.str("productId"));
            if (p == null) {
                throw new StubServer.ApiError(NO_DATA, "产品不存在");
            }
            return p;
        });
        s.route(MAIN, "/stuapp/teach/order/auth", req -> {
            Jp3User j = jp3User(s, req);
            String code = req.str("authcode");
            JsonObject auth = null;
            for (JsonObject a : seedList(s, "jp3_terminals", "auth_codes")) {
                if (text(a, "authcode").equals(code)) {
                    auth = a;
                }
            }
            if (auth == null) {
                throw new StubServer.ApiError(NO_DATA, "授权码无效");
            }
            for (JsonObject o : snapshot(recs(j.user, "j3.sim_orders"))) {
                if (code.equals(text(o, "authcode"))) {
                    throw new StubServer.ApiError(8, "该授权码已使用");
                }
            }
            JsonObject p = product(s, text(auth, "product_id"));
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(s.store.nextId()));
            o.addProperty("authcode", code);
            o.add("album", new JsonArray());
            o.addProperty("amount", num(p, "disprice", num(p, "price", 0)));
            o.addProperty("coachname", text(auth, "coachname"));
            o.addProperty("createtime", System.currentTimeMillis());
            o.addProperty("expirationdate", num(p, "validdate", 0));
            o.addProperty("num", 1);
            o.addProperty("price", num(p, "price", 0));
            o.addProperty("productcode", text(p, "id"));
            o.addProperty("productname", text(p, "name"));
            o.addProperty("producttype", num(p, "type", 2));
            o.addProperty("servicetime", num(p, "uselimittime", 0));
            o.addProperty("status", "WAIT_PAY");
            o.addProperty("subjectpart", text(auth, "subjectpart"));
            o.addProperty("traintime", num(p, "uselimittime", 0));
            recs(j.user, "j3.sim_orders").add(o);
            return "授权订购成功";
        });
    }

    // ---------------------------------------------------------------- student and school config

    private static void registerConfig(StubServer s) {
        s.route(SERVICE, "/app/student-archives/personinfo", req -> {
            Jp3User j = jp3User(s, req);
            JsonObject def = school(s).getAsJsonObject("student_defaults");
            JsonObject c = coach(s, num(j.account, "coach_id", num(def, "coach_id", 0)));
            JsonObject o = new JsonObject();
            o.addProperty("type", num(j.account, "card_type", num(def, "card_type", 0)));
            o.addProperty("studentid", j.studentId());
            o.addProperty("coachid", c == null ? 0 : num(c, "coachid", 0));
            o.addProperty("coachname", c == null ? null : text(c, "coachname"));
            o.addProperty("schoolid", num(j.account, "school_id", num(def, "school_id", 0)));
            o.addProperty("schoolname", text(j.account, "school_name") != null ? text(j.account, "school_name")
                    : text(def, "school_name"));
            o.addProperty("mainshoolid", num(j.account, "main_school_id", num(def, "main_school_id", 0)));
            return o;
        });
        s.route(BASE, "/app/config/theory/data", req -> {
            jp3User(s, req);
            long org = ShopRoutes.parse(req.str("orgid"), 0);
            for (JsonObject sc : objs(school(s).get("schools"))) {
                if (num(sc, "orgid", -1) == org) {
                    JsonObject o = new JsonObject();
                    for (String f : new String[]{"istheorycapture", "uploadstuscore", "timingswitch", "isnetclass",
                            "isstricttime", "dailymaxstudytime", "overdailystudytimeaction", "isstricttimeplus"}) {
                        o.addProperty(f, num(sc, f, 0));
                    }
                    return o;
                }
            }
            throw new StubServer.ApiError(NO_DATA, "驾校不存在");
        });
        s.route(MAIN, "/app/config/application/data", req -> {
            jp3User(s, req);
            JsonObject o = new JsonObject();
            o.addProperty("disableevaluate", num(school(s).getAsJsonObject("app_config"), "disableevaluate", 1));
            return o;
        });
        s.route(MAIN, "/app/config/popularize/data", req -> {
            jp3User(s, req);
            JsonObject pop = school(s).getAsJsonObject("popularize");
            boolean on = false;
            for (JsonElement id : pop.getAsJsonArray("student_ids")) {
                on |= id.getAsString().equals(req.str("id"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("result", on && String.valueOf(text(pop, "systype")).equals(req.str("systype")) ? 1 : 0);
            for (String f : new String[]{"background", "icon", "download", "describe"}) {
                o.addProperty(f, text(pop, f));
            }
            o.addProperty("force", num(pop, "force", 0));
            return o;
        });
        s.route(WEB, "/app/student-archives/before/train/valid", req -> {
            Jp3User j = jp3User(s, req);
            JsonObject p = period(s, j.user);
            long left = 0;
            synchronized (p) {
                for (int i = 1; i <= 4; i++) {
                    left += num(p, "p" + i + "balance", 0);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("result", left > 0 ? 1 : 0);
            o.addProperty("reason", left > 0 ? "可以培训" : "学时余额不足");
            return o;
        });
        s.route(MAIN, "/stuapp/history_event/pagelist", req -> {
            Jp3User j = jp3User(s, req);
            int part = req.integer("part", 0);
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> hours = snapshot(recs(j.user, "st.class_hours"));
            Map<Long, Long> accepted = StudyRoutes.validMinutes(s, hours);
            for (JsonObject h : hours) {
                if (part > 0 && num(h, "part", 0) != part) {
                    continue;
                }
                JsonObject e = journey(j, num(h, "type", 3) == 1 ? "2" : "3", "学时上传", num(h, "part", 0));
                e.addProperty("id", String.valueOf(num(h, "id", 0)));
                e.addProperty("start_time", num(h, "start_time", 0));
                e.addProperty("end_time", String.valueOf(num(h, "start_time", 0) + num(h, "duration", 0) * 60000));
                e.addProperty("duration", num(h, "duration", 0) * 60);
                e.addProperty("duration_valid", num(h, "duration", 0) * 60);
                e.addProperty("period_dur", num(h, "duration", 0) / 60.0);
                e.addProperty("period_dur_valid", num(h, "duration", 0) / 60.0);
                e.addProperty("create_time", num(h, "submit_time", num(h, "start_time", 0)));
                // the province audit: studyInfo counts every upload as verified (none pending), so each is past the
                // final stage, audited when uploaded, with the minutes studyInfo counts valid
                long ok = accepted.get(num(h, "id", 0));
                e.addProperty("provinceauditstage", "3");
                e.addProperty("provinceaudittime", num(h, "submit_time", num(h, "start_time", 0)));
                e.addProperty("provincetime", ok);
                if (ok < num(h, "duration", 0)) {
                    e.addProperty("provincereason", "超出每日有效学时上限");
                }
                out.add(e);
            }
            for (JsonObject r : snapshot(recs(j.user, "j3.reserves"))) {
                long subject = ShopRoutes.parse(text(r, "subjectpart"), 0);
                if (part > 0 && subject != part) {
                    continue;
                }
                JsonObject e = journey(j, "9", "预约" + text(r, "coachname"), subject);
                e.addProperty("id", text(r, "id"));
                e.addProperty("start_time", at(num(r, "trainday", 0), text(r, "begintime")));
                e.addProperty("coach_name", text(r, "coachname"));
                e.addProperty("create_time", num(r, "create_time", 0));
                out.add(e);
            }
            out.sort((a, b) -> Long.compare(num(b, "create_time", 0), num(a, "create_time", 0)));
            return pageInfo(out, req.integer("pageindex", 1), req.integer("pagesize", 20));
        });
    }

    private static JsonObject journey(Jp3User j, String type, String remark, long part) {
        JsonObject e = new JsonObject();
        e.addProperty("type", type);
        e.addProperty("remark", remark);
        e.addProperty("student_id", j.studentId());
        e.addProperty("student_name", text(j.account, "name"));
        if (part >= 1 && part <= 4) {
            e.addProperty("part", String.valueOf(part));
        }
        e.addProperty("org_sname", text(j.account, "school_name"));
        e.addProperty("mobile", text(j.account, "mobile"));
        e.add("images", new JsonArray());
        return e;
    }
}
