// Part of the stand-in server (see StubServer): clues and clue access bought with experience, the experience balance,
// privilege and recharge orders (the billing stand-in leaves them unpaid; tests pay them with payOrder), daily study
// tasks, car-feel coins (tickets, records, medals) and skill videos paid with coins.
// Per-user state: "s.wallet" {exp_spent, clue_until_<type>, 301/311/321 coins, 303 medals}, "s.clues" (obtained
// clues), "s.orders", "s.tickets", "s.carfeel" (car-feel records), "s.skill_video" (skill-video results and payments),
// "s.task" (task start and step counts). Data: shop_settings.json, shop_recharge.json, shop_tasks.json; core's
// skills.json, privileges.json, carfeel skills.
package com.zalvino.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.zalvino.stub.server.PracticeRoutes.API;
import static com.zalvino.stub.server.PracticeRoutes.NO_DATA;
import static com.zalvino.stub.server.PracticeRoutes.idSet;
import static com.zalvino.stub.server.PracticeRoutes.num;
import static com.zalvino.stub.server.PracticeRoutes.objs;
import static com.zalvino.stub.server.PracticeRoutes.ok;
import static com.zalvino.stub.server.PracticeRoutes.recs;
import static com.zalvino.stub.server.PracticeRoutes.seedList;
import static com.zalvino.stub.server.PracticeRoutes.seedObj;
import static com.zalvino.stub.server.PracticeRoutes.snapshot;
import static com.zalvino.stub.server.PracticeRoutes.state;
import static com.zalvino.stub.server.PracticeRoutes.text;

final class ShopRoutes {
    /** Not enough experience (the app shows BuyClueFailedDialog). */
    static final int NOT_ENOUGH_EXP = 20003003;
    /** Not enough coins for a car-feel ticket or a skill video (the app offers a recharge). */
    static final int NOT_ENOUGH_COINS = 20009011;
    static final int ORDER_UNPAID = 1;
    static final int ORDER_PAID = 4;
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final int[] COIN_SLOTS = {321, 311, 301};

    private ShopRoutes() {
    }

    // ---------------------------------------------------------------- hooks for tests

    /** Marks an order paid, as the billing service would; a recharge order adds its coins. False if unknown. */
    static boolean payOrder(StubServer s, long orderId) {
        for (Store.User u : s.store.usersByMobile.values()) {
            for (JsonObject o : snapshot(recs(u, "s.orders"))) {
                if (num(o, "id", 0) == orderId) {
                    synchronized (o) {
                        if (num(o, "status", 0) != ORDER_PAID) {
                            o.addProperty("status", ORDER_PAID);
                            o.addProperty("paid_time", System.currentTimeMillis());
                            if (num(o, "coins", 0) > 0) {
                                addCoins(u, 301, num(o, "coins", 0));
                            }
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /** The coins of the car-feel slots 301 + 311 + 321. */
    static long coins(StubServer s, Store.User u) {
        JsonObject w = wallet(s, u);
        synchronized (w) {
            return num(w, "301", 0) + num(w, "311", 0) + num(w, "321", 0);
        }
    }

    // ---------------------------------------------------------------- wallet

    /** The wallet, with the start coins of shop_settings.json on first use. */
    static JsonObject wallet(StubServer s, Store.User u) {
        JsonObject w = state(u, "s.wallet");
        synchronized (w) {
            if (!w.has("301")) {
                JsonObject set = seedObj(s, "shop_settings");
                w.addProperty("301", num(set, "start_coins", 0));
                w.addProperty("311", 0);
                w.addProperty("321", num(set, "start_gift_coins", 0));
                w.addProperty("303", num(set, "start_medals", 0));
            }
        }
        return w;
    }

    private static void addCoins(Store.User u, int slot, long amount) {
        JsonObject w = state(u, "s.wallet");
        synchronized (w) {
            w.addProperty(String.valueOf(slot), num(w, String.valueOf(slot), 0) + amount);
        }
    }

    /** Spends coins (gift slots first); not enough -> NOT_ENOUGH_COINS. */
    static void spendCoins(StubServer s, Store.User u, long amount) throws StubServer.ApiError {
        JsonObject w = wallet(s, u);
        synchronized (w) {
            if (coins(s, u) < amount) {
                throw new StubServer.ApiError(NOT_ENOUGH_COINS, "象币余额不足");
            }
            long left = amount;
            for (int slot : COIN_SLOTS) {
                long have = num(w, String.valueOf(slot), 0);
                long take = Math.min(have, left);
                w.addProperty(String.valueOf(slot), have - take);
                left -= take;
            }
        }
    }

    /** Spends experience; not enough -> NOT_ENOUGH_EXP. */
    static void spendExp(StubServer s, Store.User u, long amount) throws StubServer.ApiError {
        JsonObject w = wallet(s, u);
        synchronized (w) {
            if (amount < 0 || PracticeRoutes.expBalance(s, u) < amount) {
                throw new StubServer.ApiError(NOT_ENOUGH_EXP, "经验值不足");
            }
            w.addProperty("exp_spent", num(w, "exp_spent", 0) + amount);
        }
    }

    // ---------------------------------------------------------------- routes

    static void register(StubServer s) {
        registerClues(s);
        registerOrders(s);
        registerTasks(s);
        registerCarfeel(s);
        registerSkillVideos(s);
    }

    private static void registerClues(StubServer s) {
        s.route(API, "/clue/my", req -> {
            Store.User u = s.store.requireUser(req);
            int part = req.integer("part", 1);
            Set<Long> mine = idSet(state(u, "s.clues").get("ids"));
            JsonArray clues = new JsonArray();
            for (JsonObject sk : PracticeRoutes.skills(s, part, req.str("train_type"))) {
                for (JsonObject c : objs(sk.get("clues"))) {
                    if (mine.contains(num(c, "id", 0))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", num(c, "id", 0));
                        clues.add(o);
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("subject", part);
            o.add("clues", clues);
            return o;
        });
        s.route(API, "/clue/obtain", req -> {
            Store.User u = s.store.requireUser(req);
            long skillId = req.lng("skill_id", 0);
            long clueId = req.lng("clue_id", 0);
            if (clueOf(s, skillId, clueId) == null) {
                throw new StubServer.ApiError(NO_DATA, "线索不存在");
            }
            JsonObject st = state(u, "s.clues");
            synchronized (st) {
                Set<Long> ids = idSet(st.get("ids"));
                ids.add(clueId);
                st.add("ids", PracticeRoutes.longs(ids));
            }
            return ok();
        });
        s.route(API, "/clue/recommend", req -> {
            Store.User u = s.store.requireUser(req);
            long step = num(seedObj(s, "shop_settings"), "clue_unlock_progress", 1000);
            Set<Long> mine = idSet(state(u, "s.clues").get("ids"));
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<String, com.google.gson.JsonElement> en : req.json().entrySet()) {
                long skillId;
                try {
                    skillId = Long.parseLong(en.getKey());
                } catch (NumberFormatException e) {
                    continue;
                }
                long progress = en.getValue().getAsLong();
                JsonObject skill = skill(s, skillId);
                if (skill == null) {
                    continue;
                }
                List<JsonObject> clues = objs(skill.get("clues"));
                // the n-th clue of a skill opens at n * step progress
                for (int i = 0; i < clues.size() && progress >= (i + 1) * step; i++) {
                    long clueId = num(clues.get(i), "id", 0);
                    if (!mine.contains(clueId)) {
                        JsonObject t = new JsonObject();
                        t.addProperty("skill_id", skillId);
                        t.addProperty("clue_id", clueId);
                        out.add(t);
                    }
                }
            }
            return out;
        });
        s.route(API, "/clue/permission/buy", req -> {
            Store.User u = s.store.requireUser(req);
            long amount = req.lng("amount", 0);
            long duration = req.lng("duration", 0);
            if (duration <= 0) {
                duration = num(PracticeRoutes.trainingSetting(s), "valid_time", 0);
            }
            if (duration <= 0) {
                duration = num(seedObj(s, "shop_settings"), "clue_default_days", 2) * DAY;
            }
            spendExp(s, u, amount);
            JsonObject w = wallet(s, u);
            String key = "clue_until_" + req.str("train_type");
            synchronized (w) {
                long until = Math.max(System.currentTimeMillis(), num(w, key, 0)) + duration;
                w.addProperty(key, until);
            }
            return permission(s, u, req.str("train_type"));
        });
        s.route(API, "/clue/permission/info", req ->
                permission(s, s.store.requireUser(req), req.str("train_type")));
        s.route(API, "/balance/query", req -> {
            Store.User u = s.store.requireUser(req);
            JsonObject o = new JsonObject();
            o.addProperty("active", PracticeRoutes.expBalance(s, u));
            return o;
        });
        s.route(API, "/balance/cost", req -> {
            spendExp(s, s.store.requireUser(req), req.integer("amount", 0));
            return ok();
        });
    }

    private static JsonObject permission(StubServer s, Store.User u, String trainType) {
        JsonObject o = new JsonObject();
        o.addProperty("available", num(wallet(s, u), "clue_until_" + trainType, 0) > System.currentTimeMillis());
        return o;
    }

    static JsonObject skill(StubServer s, long id) {
        for (JsonObject sk : PracticeRoutes.skills(s, 0, null)) {
            if (num(sk, "id", 0) == id) {
                return sk;
            }
        }
        return null;
    }

    private static JsonObject clueOf(StubServer s, long skillId, long clueId) {
        JsonObject sk = skill(s, skillId);
        for (JsonObject c : objs(sk == null ? null : sk.get("clues"))) {
            if (num(c, "id", 0) == clueId) {
                return c;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- orders

    private static void registerOrders(StubServer s) {
        s.route(API, "/privilege/order/create", req -> {
            Store.User u = s.store.requireUser(req);
            long goods = req.lng("goods_id", 0);
            int count = Math.max(1, req.integer("count", 1));
            JsonObject order = new JsonObject();
            JsonObject privilege = find(seedList(s, "privileges", "privileges", "data"), goods);
            JsonObject recharge = find(seedList(s, "shop_recharge", "items"), goods);
            if (privilege != null) {
                order.addProperty("subject", "学习特权");
                order.addProperty("amount", num(privilege, "preferential_price", 0) * count);
                order.addProperty("valid_days", num(privilege, "validify", 30) * count);
                order.add("products", privilege.has("product_id") ? privilege.get("product_id") : new JsonArray());
            } else if (recharge != null) {
                order.addProperty("subject", text(recharge, "name"));
                order.addProperty("amount", num(recharge, "price", 0) * count);
                order.addProperty("coins", num(recharge, "coins", 0) * count);
            } else {
                throw new StubServer.ApiError(NO_DATA, "商品不存在");
            }
            order.addProperty("id", s.store.nextId());
            order.addProperty("goods_id", goods);
            order.addProperty("count", count);
            order.addProperty("status", ORDER_UNPAID);
            order.addProperty("create_time", System.currentTimeMillis());
            recs(u, "s.orders").add(order);
            return orderReq(order);
        });
        s.route(API, "/privilege/order/pay/wechat", req -> charge(s, req, "wx"));
        s.route(API, "/privilege/order/pay/alipay", req -> charge(s, req, "alipay"));
        s.route(API, "/privilege/order/check", req -> {
            Store.User u = s.store.requireUser(req);
            return orderReq(order(u, req.lng("id", 0)));
        });
        s.route(API, "/privilege/order/valid", req -> {
            Store.User u = s.store.requireUser(req);
            List<String> wanted = new ArrayList<>();
            if (req.has("product")) {
                req.json().getAsJsonArray("product").forEach(e -> wanted.add(e.getAsString()));
            }
            long now = System.currentTimeMillis();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : snapshot(recs(u, "s.orders"))) {
                if (num(o, "status", 0) != ORDER_PAID || !o.has("products")
                        || num(o, "paid_time", 0) + num(o, "valid_days", 0) * DAY < now) {
                    continue;
                }
                boolean match = false;
                for (com.google.gson.JsonElement p : o.getAsJsonArray("products")) {
                    match |= wanted.contains(p.getAsString());
                }
                if (match) {
                    out.add(orderReq(o));
                }
            }
            return out;
        });
    }

    private static JsonObject find(List<JsonObject> list, long id) {
        for (JsonObject o : list) {
            if (num(o, "id", -1) == id) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject order(Store.User u, long id) throws StubServer.ApiError {
        JsonObject o = find(snapshot(recs(u, "s.orders")), id);
        if (o == null) {
            throw new StubServer.ApiError(NO_DATA, "订单不存在");
        }
        return o;
    }

    private static JsonObject orderReq(JsonObject order) {
        JsonObject r = new JsonObject();
        r.addProperty("id", num(order, "id", 0));
        r.addProperty("status", num(order, "status", ORDER_UNPAID));
        return r;
    }

    /** A Ping++-style charge for the billing stand-in (unpaid). */
    private static JsonObject charge(StubServer s, StubServer.Req req, String channel) throws StubServer.ApiError {
        Store.User u = s.store.requireUser(req);
        JsonObject order = order(u, req.lng("order_no", 0));
        if (num(order, "status", 0) == ORDER_PAID) {
            throw new StubServer.ApiError(8, "订单已支付");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", "ch_" + s.store.nextId());
        c.addProperty("object", "charge");
        c.addProperty("created", System.currentTimeMillis() / 1000);
        c.addProperty("livemode", false);
        c.addProperty("paid", false);
        c.addProperty("app", "app_stub");
        c.addProperty("channel", channel);
        c.addProperty("order_no", String.valueOf(num(order, "id", 0)));
        c.addProperty("amount", num(order, "amount", 0));
        c.addProperty("currency", "cny");
        c.addProperty("subject", text(order, "subject"));
        c.addProperty("body", text(order, "subject"));
        c.add("extra", new JsonObject());
        JsonObject cred = new JsonObject();
        JsonObject inner = new JsonObject();
        inner.addProperty("order_no", String.valueOf(num(order, "id", 0)));
        cred.add(channel, inner);
        cred.addProperty("object", "credential");
        c.add("credential", cred);
        order.addProperty("channel", channel);
        return c;
    }

    // ---------------------------------------------------------------- daily study tasks

    private static void registerTasks(StubServer s) {
        s.route(API, "/task/current", req -> {
            Store.User u = s.store.requireUser(req);
            JsonObject st = state(u, "s.task");
            JsonObject plan = seedObj(s, "shop_tasks");
            long now = System.currentTimeMillis();
            JsonArray datas = new JsonArray();
            synchronized (st) {
                if (!st.has("start")) {
                    st.addProperty("start", now);
                }
                long left = num(st, "start", now) + num(plan, "days", 30) * DAY - now;
                if (left > 0) {
                    JsonArray branches = new JsonArray();
                    for (JsonObject b : objs(plan.get("branches"))) {
                        JsonObject bo = new JsonObject();
                        bo.addProperty("id", num(b, "id", 0));
                        JsonArray steps = new JsonArray();
                        for (JsonObject step : objs(b.get("steps"))) {
                            JsonObject so = new JsonObject();
                            so.addProperty("t", num(step, "t", 0));
                            so.addProperty("i", text(step, "i"));
                            so.addProperty("n", num(step, "n", 1));
                            so.addProperty("d", num(st, num(b, "id", 0) + "/" + text(step, "i"), 0));
                            steps.add(so);
                        }
                        bo.add("steps", steps);
                        branches.add(bo);
                    }
                    JsonObject main = new JsonObject();
                    main.add("branchTaskResults", branches);
                    main.addProperty("leftDays", left);
                    datas.add(main);
                }
            }
            JsonObject page = new JsonObject();
            page.add("datas", datas);
            page.addProperty("pageSize", datas.size());
            page.addProperty("index", 1);
            return page;
        });
        s.route(API, "/task/progress", req -> {
            Store.User u = s.store.requireUser(req);
            long id = req.lng("id", 0);
            String step = req.str("step_id");
            boolean known = false;
            for (JsonObject b : objs(seedObj(s, "shop_tasks").get("branches"))) {
                for (JsonObject st : objs(b.get("steps"))) {
                    known |= num(b, "id", 0) == id && String.valueOf(step).equals(text(st, "i"));
                }
            }
            if (!known) {
                throw new StubServer.ApiError(NO_DATA, "任务不存在");
            }
            JsonObject st = state(u, "s.task");
            synchronized (st) {
                String key = id + "/" + step;
                st.addProperty(key, num(st, key, 0) + Math.max(0, req.integer("count", 0)));
            }
            return ok();
        });
    }

    // ---------------------------------------------------------------- car-feel coins

    private static void registerCarfeel(StubServer s) {
        s.route(API, "/carfeel/balance", req -> {
            Store.User u = s.store.requireUser(req);
            JsonObject w = wallet(s, u);
            JsonArray slots = new JsonArray();
            synchronized (w) {
                for (com.google.gson.JsonElement e : req.json().getAsJsonArray("slots")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("type", e.getAsInt());
                    o.addProperty("balance", num(w, e.getAsString(), 0));
                    slots.add(o);
                }
            }
            JsonObject o = new JsonObject();
            o.add("slots", slots);
            return o;
        });
        s.route(API, "/carfeel/recharge/list", req -> {
            s.store.requireUser(req);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject r : seedList(s, "shop_recharge", "items")) {
                if (num(r, "type", 1) == req.integer("type", 1)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", num(r, "id", 0));
                    o.addProperty("name", text(r, "name"));
                    o.addProperty("price", num(r, "price", 0));
                    items.add(o);
                }
            }
            int index = req.integer("index", 1);
            int count = req.integer("count", 30);
            JsonArray datas = new JsonArray();
            PracticeRoutes.page(items, index, count).forEach(datas::add);
            JsonObject page = new JsonObject();
            page.add("datas", datas);
            page.addProperty("pageSize", count);
            page.addProperty("index", index);
            return page;
        });
        s.route(API, "/carfeel/currency", req -> {
            Store.User u = s.store.requireUser(req);
            JsonObject set = seedObj(s, "shop_settings");
            long need = num(set, "medals_per_redeem", 5);
            JsonObject w = wallet(s, u);
            synchronized (w) {
                long medals = num(w, "303", 0);
                if (medals < need) {
                    throw new StubServer.ApiError(800003, "勋章数量不足");
                }
                // All medals go at once, each for the coins InvestXcoinActivity promises ("本次可获得" medals * 200).
                w.addProperty("303", 0);
                w.addProperty("321", num(w, "321", 0) + medals * num(set, "coins_per_medal", 200));
            }
            return ok();
        });
        s.route(API, "/carfeel/train-tickets", req -> {
            Store.User u = s.store.requireUser(req);
            long price = num(seedObj(s, "shop_settings"), "ticket_price", 10);
            spendCoins(s, u, price);
            JsonObject t = new JsonObject();
            t.addProperty("id", "T" + s.store.nextId());
            t.addProperty("amount", price);
            t.addProperty("used", false);
            recs(u, "s.tickets").add(t);
            JsonObject o = new JsonObject();
            o.addProperty("id", t.get("id").getAsString());
            o.addProperty("amount", price);
            return o;
        });
        s.route(API, "/carfeel/record/submit", req -> {
            Store.User u = s.store.requireUser(req);
            JsonObject set = seedObj(s, "shop_settings");
            double score = req.has("score") ? req.json().get("score").getAsDouble() : 0;
            int count = req.integer("count", 0);
            int right = req.integer("right_count", 0);
            boolean pass = score >= num(set, "carfeel_pass_score", 60);
            JsonObject r = new JsonObject();
            r.addProperty("record_id", req.str("record_id"));
            r.addProperty("skill_id", req.lng("skill_id", 0));
            r.addProperty("task_id", req.lng("task_id", 0));
            r.addProperty("score", score);
            r.addProperty("count", count);
            r.addProperty("right_count", right);
            r.addProperty("gear", req.integer("gear", 0));
            r.add("materials", req.has("materials") ? req.json().get("materials") : new JsonArray());
            r.addProperty("pass", pass);
            r.addProperty("create_time", System.currentTimeMillis());
            long medal = pass ? 1 : 0;
            long currency = right * num(set, "coins_per_right", 1);
            r.addProperty("medal", medal);
            r.addProperty("currency", currency);
            recs(u, "s.carfeel").add(r);
            addCoins(u, 311, currency);
            addCoins(u, 303, medal);
            JsonObject o = new JsonObject();
            o.addProperty("medal", medal);
            o.addProperty("currency", currency);
            return o;
        });
        s.route(API, "/carfeel/skill/stats", req -> {
            Store.User u = s.store.requireUser(req);
            JsonArray skills = new JsonArray();
            List<JsonObject> records = snapshot(recs(u, "s.carfeel"));
            for (JsonObject sk : carfeelSkills(s, req.integer("part", 1))) {
                long skillId = num(sk, "id", 0);
                JsonArray modules = new JsonArray();
                long total = 0;
                for (JsonObject m : objs(sk.get("modules"))) {
                    long taskId = num(m, "id", 0);
                    long best = 0;
                    long n = 0;
                    long passed = 0;
                    for (JsonObject r : records) {
                        if (num(r, "skill_id", 0) == skillId && num(r, "task_id", 0) == taskId) {
                            n++;
                            passed += r.get("pass").getAsBoolean() ? 1 : 0;
                            best = Math.max(best, Math.round(r.get("score").getAsDouble()));
                        }
                    }
                    JsonObject mo = new JsonObject();
                    mo.addProperty("id", taskId);
                    mo.addProperty("progress", best);
                    mo.addProperty("ratio", 100);
                    mo.addProperty("num", n);
                    mo.addProperty("snum", passed);
                    mo.addProperty("level", Math.min(3, passed));
                    modules.add(mo);
                    total += best;
                }
                JsonObject so = new JsonObject();
                so.addProperty("id", skillId);
                so.addProperty("progress", modules.size() == 0 ? 0 : total / modules.size());
                so.add("modules", modules);
                skills.add(so);
            }
            JsonObject o = new JsonObject();
            o.add("skills", skills);
            return o;
        });
        s.route(API, "/carfeel/skill/task/take", req -> {
            Store.User u = s.store.requireUser(req);
            long skillId = req.lng("skill_id", 0);
            long taskId = req.lng("task_id", 0);
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> records = snapshot(recs(u, "s.carfeel"));
            for (int i = records.size() - 1; i >= 0 && out.size() < req.integer("size", 1); i--) {
                JsonObject r = records.get(i);
                if (num(r, "skill_id", 0) == skillId && (taskId == 0 || num(r, "task_id", 0) == taskId)) {
                    JsonObject t = new JsonObject();
                    t.addProperty("task_id", num(r, "task_id", 0));
                    t.addProperty("score", Math.round(r.get("score").getAsDouble()));
                    t.addProperty("count", num(r, "count", 0));
                    t.addProperty("correct", num(r, "right_count", 0));
                    out.add(t);
                }
            }
            return out;
        });
    }

    /** Car-feel skills of core's seed (file carfeel_skills, or the skills of carfeel_skill_details). */
    static List<JsonObject> carfeelSkills(StubServer s, int part) {
        List<JsonObject> out = new ArrayList<>();
        for (String name : new String[]{"carfeel_skills", "carfeel_skill", "carfeel_skill_details"}) {
            for (JsonObject sk : seedList(s, name, "skills", "data")) {
                if (part <= 0 || num(sk, "part", part) == part) {
                    out.add(sk);
                }
            }
            if (!out.isEmpty()) {
                break;
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- skill videos paid with coins

    private static void registerSkillVideos(StubServer s) {
        s.route(API, "/skill-video/data", req -> {
            Store.User u = s.store.requireUser(req);
            JsonObject st = state(u, "s.skill_video");
            if (!st.has("init")) {
                throw new StubServer.ApiError(NO_DATA, "技能数据未初始化");
            }
            Map<Long, JsonObject> parts = new LinkedHashMap<>();
            for (JsonObject sk : carfeelSkills(s, 0)) {
                long part = num(sk, "part", 1);
                JsonObject p = parts.get(part);
                if (p == null) {
                    p = new JsonObject();
                    p.addProperty("part", part);
                    p.addProperty("remark", "科目" + "一二三四".charAt((int) Math.max(0, Math.min(3, part - 1))));
                    p.add("skills", new JsonArray());
                    parts.put(part, p);
                }
                JsonObject so = new JsonObject();
                so.addProperty("id", num(sk, "id", 0));
                JsonArray modules = new JsonArray();
                long total = 0;
                for (JsonObject m : objs(sk.get("modules"))) {
                    long progress;
                    synchronized (st) {
                        progress = num(st, "m" + num(m, "id", 0), 0);
                    }
                    JsonObject mo = new JsonObject();
                    mo.addProperty("id", num(m, "id", 0));
                    mo.addProperty("progress", progress);
                    mo.addProperty("ratio", 100);
                    modules.add(mo);
                    total += progress;
                }
                so.addProperty("progress", modules.size() == 0 ? 0 : total / modules.size());
                so.add("modules", modules);
                p.getAsJsonArray("skills").add(so);
            }
            return new ArrayList<>(parts.values());
        });
        s.route(API, "/skill-video/data/init", req -> {
            JsonObject st = state(s.store.requireUser(req), "s.skill_video");
            synchronized (st) {
                st.addProperty("init", System.currentTimeMillis());
            }
            return ok();
        });
        s.route(API, "/skill-video/setting", req -> {
            s.store.requireUser(req);
            JsonObject set = seedObj(s, "shop_settings");
            JsonObject o = new JsonObject();
            o.addProperty("spend_sec", num(set, "skill_spend_sec", 60));
            o.addProperty("lowest_amount", num(set, "skill_lowest_amount", 1));
            o.addProperty("reward_ratio", num(set, "skill_reward_ratio", 10));
            return o;
        });
        s.route(API, "/skill-video/result", req -> {
            Store.User u = s.store.requireUser(req);
            JsonObject st = state(u, "s.skill_video");
            long price = parse(req.str("price"), 0);
            spendCoins(s, u, price);
            long topics = parse(req.str("topic_num"), 0);
            long right = parse(req.str("right_num"), 0);
            long progress = "1".equals(req.str("pass")) ? 100 : topics == 0 ? 0 : right * 100 / topics;
            synchronized (st) {
                String key = "m" + req.str("module_id");
                st.addProperty(key, Math.max(num(st, key, 0), progress));
            }
            JsonObject r = req.json().deepCopy();
            r.addProperty("create_time", System.currentTimeMillis());
            recs(u, "s.skill_results").add(r);
            flow(u, parse(req.str("part"), 0), price);
            return ok();
        });
        s.route(API, "/skill-video/pay", req -> {
            Store.User u = s.store.requireUser(req);
            long amount = parse(req.str("amount"), 0);
            spendCoins(s, u, amount);
            List<JsonObject> results = snapshot(recs(u, "s.skill_results"));
            flow(u, results.isEmpty() ? 0 : parse(text(results.get(results.size() - 1), "part"), 0), amount);
            return ok();
        });
        s.route(API, "/skill-video/flow", req -> {
            Store.User u = s.store.requireUser(req);
            List<JsonObject> flow = snapshot(recs(u, "s.skill_flow"));
            java.util.Collections.reverse(flow);
            long since = parse(req.str("time"), 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : flow) {
                if (num(f, "create_time", 0) >= since) {
                    JsonObject o = new JsonObject();
                    o.addProperty("part", num(f, "part", 0));
                    o.addProperty("gold", num(f, "gold", 0));
                    out.add(o);
                }
            }
            return PracticeRoutes.page(out, (int) parse(req.str("index"), 1), (int) parse(req.str("count"), 1));
        });
    }

    private static void flow(Store.User u, long part, long gold) {
        if (gold <= 0) {
            return;
        }
        JsonObject f = new JsonObject();
        f.addProperty("part", part);
        f.addProperty("gold", gold);
        f.addProperty("create_time", System.currentTimeMillis());
        recs(u, "s.skill_flow").add(f);
    }

    static long parse(String v, long def) {
        try {
            return v == null ? def : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
