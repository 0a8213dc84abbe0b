// Backend stand-in: start-up and config paths, feeds and search, life circles, goods detail, comments,
// interests, uploads, publishing, want-to-buy, markets and the user's own goods.
package market.server;

import com.google.gson.reflect.TypeToken;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static market.server.Store.map;
import static market.server.Store.num;
import static market.server.Store.same;
import static market.server.Store.str;

final class GoodsApi {
    private final Store db;

    GoodsApi(Store db) { this.db = db; }

    void routes(Map<String, MarketServer.Route> t) {
        t.put("sns/appVersion", this::appVersion);
        t.put("record/mobileInfo", this::mobileInfo);
        t.put("record/clickInfo", this::clickInfo);
        t.put("static/launch/start_image.js", q -> db.seed.get("startImages"));
        t.put("static/class_price.js", this::classPrice);
        t.put("logistics/companies.js", q -> db.seed.get("logistics"));
        t.put("item/queryClass", q -> db.seed.get("classes"));
        t.put("search/index", q -> feed(q, false));
        t.put("search/nearby", q -> feed(q, true));
        t.put("search/query", this::query);
        t.put("search/lifeCircle", this::lifeCircles);
        t.put("search/circleQuery", this::circleQuery);
        t.put("item/getItem", this::getItem);
        t.put("item/v3/getItem", this::getItem);
        t.put("item/getItemList", this::getItemList);
        t.put("sns/comment/list", this::commentList);
        t.put("sns/comment/add", this::commentAdd);
        t.put("sns/comment/delete", this::commentDelete);
        t.put("sns/item/report", this::report);
        t.put("sns/interest/save", this::interestSave);
        t.put("sns/interest/batchSave", this::interestBatch);
        t.put("sns/interest/getListByClass", this::interestClasses);
        t.put("sns/interest/list", this::interestList);
        t.put("sns/imageUpload", q -> upload(q, ".jpg", "image/jpeg"));
        t.put("sns/voiceUpload", q -> upload(q, ".amr", "audio/amr"));
        t.put("sns/dirtyWord/check", q -> dirty(q.s("content")) ? "1" : "0");
        t.put("user/location/coordinatetoaddress", this::coordinateToAddress);
        t.put("item/publishCommodity", this::publish);
        t.put("item/publishWantedCommodity", this::publishWanted);
        t.put("item/updateWantedCommodity", this::publishWanted);
        t.put("item/doneWantedItem", q -> wantedState(q, 1));
        t.put("item/delWantedItem", q -> wantedState(q, 2));
        t.put("item/market/getRecommendMarketList", q -> map("result", Store.slice(markets(null), q, 6)));
        t.put("item/market/getChoseMarketList", q -> map("result", Store.slice(markets(db.user(q)), q, 6)));
        t.put("item/market/getMarketDetail", this::marketDetail);
        t.put("item/getSatisfiedCommodityList", this::satisfiedList);
        t.put("item/delSatisfiedCommodity", this::satisfiedDel);
        t.put("item/querySatisfiedCommodityPersonal", this::satisfiedChoices);
        t.put("item/sendSatisfiedCommodity", this::satisfiedSend);
        t.put("item/queryPublishedPersonalWanted", q -> mine(q, db.login(q).get("uin"), -1, -1));
        t.put("item/queryToSellCommodityPersonal", q -> mine(q, db.login(q).get("uin"), 0, 0));
        t.put("item/querySelledCommodityPersonal", q -> mine(q, db.login(q).get("uin"), 0, 4));
        t.put("item/queryToSellCommodityOtherPersonal", q -> mine(q, q.s("otherUin"), 0, 0));
        t.put("item/userDel", q -> setState(q, 3));
        t.put("item/selled", q -> setState(q, 4));
    }

    // ---- start-up ----

    @SuppressWarnings("unchecked")
    private Object appVersion(Req q) {
        Map<String, Object> v = new LinkedHashMap<String, Object>((Map<String, Object>) db.seed.get("appVersion"));
        boolean older = q.has("versionCode") && q.l("versionCode", 0) < num(v.get("newVersionCode"));
        v.put("status", older ? v.get("olderStatus") : "0");
        v.remove("olderStatus");
        return v;
    }

    private Object mobileInfo(Req q) {
        Map<String, Object> row = db.find("devices", "mk", q.s("mk"));
        if (row == null) row = db.add("devices", new LinkedHashMap<String, Object>());
        row.putAll(q.p);
        row.put("reportTime", Store.now());
        return "";
    }

    private Object clickInfo(Req q) {
        List<Map<String, Object>> rows = MarketServer.GSON.fromJson(q.s("data").isEmpty() ? "[]" : q.s("data"),
                new TypeToken<List<LinkedHashMap<String, Object>>>() {}.getType());
        for (Map<String, Object> r : rows) {
            r.put("mk", q.s("mk"));
            db.add("clicks", r);
        }
        return "";
    }

    // ---- feeds, search, circles ----

    private List<Map<String, Object>> selling(int commodityType) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> it : db.t("items")) {
            if (num(it.get("commodityType")) != commodityType || !Store.onSale(it)) continue;
            if (commodityType == 1 && num(it.get("wantedState")) != 0) continue;
            l.add(it);
        }
        Store.newest(l);
        return l;
    }

    private static boolean allClasses(String classId) {
        return classId.isEmpty() || classId.equals("0") || classId.equals("-1");
    }

    /** The price ranges of the category screen; the app reads the whole answer as its filter list. */
    @SuppressWarnings("unchecked")
    private Object classPrice(Req q) {
        Map<String, Object> prices = (Map<String, Object>) db.seed.get("classPrice");
        q.top.putAll(prices);
        return prices;
    }

    /** Goods of a type: 0 for sale, 1 wanted, -2 both (newest first). */
    private List<Map<String, Object>> selling(Req q) {
        int type = q.i("commodityType", 0);
        if (type != -2) return selling(type);
        List<Map<String, Object>> l = selling(0);
        l.addAll(selling(1));
        Store.newest(l);
        return l;
    }

    /** The filters shared by the feeds and the search: place, province, distance and price ("-1" = any). */
    private static boolean filtered(Map<String, Object> it, Req q) {
        if (q.has("cityId") && !q.s("cityId").equals("-1") && !same(it.get("cityId"), q.s("cityId"))) return true;
        if (q.has("province") && !q.s("province").equals("-1") && !same(it.get("provinceId"), q.s("province"))) return true;
        if (q.has("range") && !q.s("range").equals("-1") && Store.distance(q, it.get("latitude"), it.get("longitude")) > q.d("range")) return true;
        if (q.has("minPrice") && !q.s("minPrice").equals("-1") && num(it.get("sellPrice")) < q.l("minPrice", 0)) return true;
        return q.has("maxPrice") && !q.s("maxPrice").equals("-1") && num(it.get("sellPrice")) > q.l("maxPrice", 0);
    }

    /** search/index (newest first) and search/nearby (nearest first, in the picked city when there is no fix). */
    private Object feed(Req q, boolean nearby) {
        List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> it : selling(q)) {
            if (!allClasses(q.s("classId")) && !same(it.get("classId"), q.s("classId"))) continue;
            if (filtered(it, q)) continue;
            views.add(db.itemView(it, q));
        }
        if (nearby) sortByDistance(views);
        return Store.page(views, q, "commodityId", 20);
    }

    private static void sortByDistance(List<Map<String, Object>> views) {
        Collections.sort(views, Comparator.comparingDouble(v -> Store.dbl(v.get("distance"))));
    }

    private Object query(Req q) {
        String key = q.s("key");
        try {
            for (String prev = null; !key.equals(prev); ) { prev = key; key = URLDecoder.decode(key, "UTF-8"); }
        } catch (Exception e) { /* keep what decoded */ }
        key = key.trim().toLowerCase();
        String classId = q.has("fcClassId") ? q.s("fcClassId") : q.s("classId");
        List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
        int toSell = 0;
        for (Map<String, Object> it : selling(q)) {
            if (!matches(it, key, classId) || filtered(it, q)) continue;
            if (q.has("fcCommoditySource") && !q.s("fcCommoditySource").equals("-1") && !same(it.get("commoditySource"), q.s("fcCommoditySource"))) continue;
            views.add(db.itemView(it, q));
        }
        for (Map<String, Object> it : selling(0)) if (matches(it, key, classId)) toSell++;
        int sort = q.i("sort", 1);
        if (sort == 1) Collections.sort(views, Comparator.comparingLong(v -> num(v.get("sellPrice"))));
        if (sort == 2) sortByDistance(views);
        Map<String, Object> page = Store.page(views, q, "commodityId", 20);
        page.put("toSellCount", toSell);
        q.top.put("pageCount", page.get("pageCount"));
        q.top.put("pageSize", page.get("pageSize"));
        return page;
    }

    /** The keyword in the title, description or class name, and the class (0, -1 or none = all). */
    private static boolean matches(Map<String, Object> it, String key, String classId) {
        String text = (str(it.get("commodityTitle")) + " " + str(it.get("charactersDesc")) + " " + str(it.get("className"))).toLowerCase();
        return (key.isEmpty() || text.contains(key)) && (allClasses(classId) || same(it.get("classId"), classId));
    }

    private Map<String, Object> circleView(Map<String, Object> c, Req q) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(c);
        int n = 0;
        for (Map<String, Object> it : selling(0)) if (same(it.get("circleId"), c.get("circleId"))) n++;
        v.put("productNum", n);
        v.put("distance", String.valueOf(Store.distance(q, c.get("lat"), c.get("lng"))));
        v.put("cityId", c.get("city"));
        v.put("districtId", c.get("district"));
        return v;
    }

    private Object lifeCircles(Req q) {
        String city = q.has("cityId") ? q.s("cityId") : q.s("city");
        List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : db.t("circles")) {
            if (!city.isEmpty() && !city.equals("-1") && !city.equals("0") && !same(c.get("city"), city)) continue;
            if (q.has("key") && !str(c.get("name")).contains(q.s("key"))) continue;
            views.add(circleView(c, q));
        }
        if (q.i("sort", 2) == 2) sortByDistance(views);
        return Store.page(views, q, "circleId", 10);
    }

    private Object circleQuery(Req q) {
        Map<String, Object> c = db.find("circles", "circleId", q.s("circleId"));
        if (c == null) throw new Fail(1, "商圈不存在");
        List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> it : selling(0)) if (same(it.get("circleId"), c.get("circleId"))) views.add(db.itemView(it, q));
        Map<String, Object> page = Store.page(views, q, "commodityId", 20);
        page.put("lifeCircle", circleView(c, q));
        return page;
    }

    // ---- detail, comments, report ----

    private Object getItem(Req q) {
        Map<String, Object> it = db.item(q.s("itemid"));
        it.put("browseCount", num(it.get("browseCount")) + 1);
        return db.itemView(it, q);
    }

    private Object getItemList(Req q) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (String id : q.s("itemids").split(",")) {
            Map<String, Object> it = db.find("items", "commodityId", id.trim());
            if (it != null) out.add(db.itemView(it, q));
        }
        return out;
    }

    private Map<String, Object> commentView(Map<String, Object> c) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(c);
        Map<String, Object> u = db.find("users", "uin", c.get("commentUin"));
        Map<String, Object> p = db.find("users", "uin", c.get("parentUin"));
        v.put("nickName", u == null ? "" : u.get("nickname"));
        v.put("icon", u == null ? "" : u.get("icon"));
        v.put("parentNickName", p == null ? "" : p.get("nickname"));
        v.put("parentIcon", p == null ? "" : p.get("icon"));
        return v;
    }

    private Object commentList(Req q) {
        long expire = q.l("expireTime", 0);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : db.where("comments", "commodityId", q.s("commodityId"))) {
            if (num(c.get("delFlag")) != 0 || (expire > 0 && num(c.get("createTime")) > expire)) continue;
            rows.add(0, commentView(c)); // newest first
        }
        return Store.page(rows, q, "commentId", 10);
    }

    private boolean dirty(String text) {
        for (Object w : (List<?>) db.seed.get("dirtyWords")) if (text.contains(str(w))) return true;
        return false;
    }

    private Object commentAdd(Req q) {
        Map<String, Object> u = db.login(q);
        Map<String, Object> it = db.item(q.s("commodityId"));
        String text = q.s("context");
        if (text.isEmpty()) throw new Fail(1, "评论内容不能为空");
        if (dirty(text)) throw new Fail(304, "评论含有敏感词");
        Map<String, Object> parent = q.has("parentCommentId") ? db.find("comments", "commentId", q.s("parentCommentId")) : null;
        long now = Store.now();
        Map<String, Object> c = db.add("comments", map("commentId", db.nextId(), "commodityId", it.get("commodityId"),
                "commentUin", u.get("uin"), "commodityUin", it.get("uin"), "context", text, "createTime", now, "lastUpdateTime", now,
                "parentCommentId", parent == null ? "" : parent.get("commentId"), "parentUin", parent == null ? "" : parent.get("commentUin"),
                "delFlag", 0, "classId", it.get("classId"), "clientIp", ""));
        String from = str(u.get("nickname"));
        if (!same(it.get("uin"), u.get("uin"))) db.message(it.get("uin"), 0, "新评论", text, it, from);
        if (parent != null && !same(parent.get("commentUin"), u.get("uin")) && !same(parent.get("commentUin"), it.get("uin")))
            db.message(parent.get("commentUin"), 0, "新回复", text, it, from);
        return commentView(c);
    }

    private Object commentDelete(Req q) {
        Map<String, Object> u = db.login(q);
        Map<String, Object> c = db.find("comments", "commentId", q.s("commentId"));
        if (c == null) throw new Fail(1, "评论不存在");
        if (!same(c.get("commentUin"), u.get("uin")) && !same(c.get("commodityUin"), u.get("uin"))) throw new Fail(1, "不能删除别人的评论");
        c.put("delFlag", 1);
        return "";
    }

    private Object report(Req q) {
        Map<String, Object> it = db.item(q.s("commodityId"));
        Map<String, Object> u = db.user(q);
        db.add("reports", map("reportId", db.nextId(), "commodityId", it.get("commodityId"), "reason", q.s("reason"),
                "uin", u == null ? 0 : u.get("uin"), "createTime", Store.now()));
        return "";
    }

    // ---- interests ----

    private void like(Map<String, Object> u, Map<String, Object> it, boolean on) {
        boolean has = db.likes(u, it.get("commodityId"));
        if (on && !has) db.add("interests", map("uin", u.get("uin"), "commodityId", it.get("commodityId"), "createTime", Store.now()));
        if (!on && has) {
            db.t("interests").removeIf(r -> same(r.get("uin"), u.get("uin")) && same(r.get("commodityId"), it.get("commodityId")));
        }
    }

    private Object interestSave(Req q) {
        Map<String, Object> u = db.login(q);
        Map<String, Object> it = db.item(q.s("commodityId"));
        boolean on = !q.s("delFlag").equals("1");
        if (on && same(it.get("uin"), u.get("uin"))) throw new Fail(1, "不能对自己的商品感兴趣");
        like(u, it, on);
        return map("commodityId", it.get("commodityId"), "count", db.where("interests", "commodityId", it.get("commodityId")).size());
    }

    private Object interestBatch(Req q) {
        Map<String, Object> u = db.login(q);
        for (String id : q.s("commodityIds").split(",")) {
            Map<String, Object> it = db.find("items", "commodityId", id.trim());
            if (it != null && !same(it.get("uin"), u.get("uin"))) like(u, it, !q.s("delFlag").equals("1"));
        }
        return "";
    }

    private List<Map<String, Object>> likedItems(Map<String, Object> u) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> rows = db.where("interests", "uin", u.get("uin"));
        for (int i = rows.size() - 1; i >= 0; i--) {
            Map<String, Object> it = db.find("items", "commodityId", rows.get(i).get("commodityId"));
            if (it != null) l.add(it);
        }
        return l;
    }

    private Object interestClasses(Req q) {
        Map<String, Map<String, Object>> byClass = new LinkedHashMap<String, Map<String, Object>>();
        for (Map<String, Object> it : likedItems(db.login(q))) {
            String id = str(it.get("classId"));
            Map<String, Object> row = byClass.get(id);
            if (row == null) byClass.put(id, row = map("classId", it.get("classId"), "className", it.get("className"), "count", 0));
            row.put("count", (Integer) row.get("count") + 1);
        }
        return new ArrayList<Map<String, Object>>(byClass.values());
    }

    private Object interestList(Req q) {
        List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> it : likedItems(db.login(q))) {
            if (allClasses(q.s("classId")) || same(it.get("classId"), q.s("classId"))) views.add(db.itemView(it, q));
        }
        return Store.page(views, q, "commodityId", 20);
    }

    // ---- uploads, location ----

    private Object upload(Req q, String ext, String type) {
        byte[] bytes = q.files.get("xzInputFile");
        if (bytes == null && !q.files.isEmpty()) bytes = q.files.values().iterator().next();
        if (bytes == null || bytes.length == 0) throw new Fail(1, "没有收到文件");
        String given = q.fileNames.isEmpty() ? "" : q.fileNames.values().iterator().next();
        if (given.lastIndexOf('.') > 0) ext = given.substring(given.lastIndexOf('.')).toLowerCase();
        String name = db.nextId() + "_" + db.token(4) + ext;
        String url = db.baseUrl + "/jfs/" + name;
        Map<String, Object> u = db.user(q);
        db.add("files", map("name", name, "url", url, "contentType", ext.equals(".amr") ? "audio/amr" : type, "bytes", bytes,
                "size", bytes.length, "uin", u == null ? 0 : u.get("uin"), "createTime", Store.now()));
        return url;
    }

    private Map<String, Object> nearestRegion(double lat, double lon, int level) {
        Map<String, Object> best = null;
        double bestD = Double.MAX_VALUE;
        for (Map<String, Object> r : db.seedList("regions")) {
            if (num(r.get("level")) != level) continue;
            double d = Math.pow(Store.dbl(r.get("lat")) - lat, 2) + Math.pow(Store.dbl(r.get("lng")) - lon, 2);
            if (d < bestD) { bestD = d; best = r; }
        }
        return best;
    }

    private Map<String, Object> region(Object id) {
        for (Map<String, Object> r : db.seedList("regions")) if (same(r.get("id"), id)) return r;
        return null;
    }

    private Object coordinateToAddress(Req q) {
        if (q.d("lat") == 0 && q.d("lon") == 0) throw new Fail(1, "没有定位信息");
        Map<String, Object> district = nearestRegion(q.d("lat"), q.d("lon"), 3);
        Map<String, Object> city = region(district.get("parentId"));
        Map<String, Object> province = region(city.get("parentId"));
        return map("provinceId", province.get("id"), "cityId", city.get("id"), "districtId", district.get("id"),
                "addressComponent", map("province", province.get("name"), "city", city.get("name"), "district", district.get("name"),
                        "street", "", "street_number", "", "country", "中国", "country_code", 0, "direction", "", "distance", ""));
    }

    // ---- publish, own goods ----

    private List<String> pics(String json) {
        if (json.isEmpty()) return new ArrayList<String>();
        if (!json.startsWith("[")) { List<String> one = new ArrayList<String>(); one.add(json); return one; }
        return MarketServer.GSON.fromJson(json, new TypeToken<List<String>>() {}.getType());
    }

    private Map<String, Object> own(Map<String, Object> u, Object id) {
        Map<String, Object> it = db.item(id);
        if (!same(it.get("uin"), u.get("uin"))) throw new Fail(1, "不是你发布的商品");
        return it;
    }

    private Object publish(Req q) {
        Map<String, Object> u = db.login(q);
        String text = q.s("characters_desc");
        if (dirty(text)) throw new Fail(304, "描述含有敏感词");
        Map<String, Object> f = map("uin", u.get("uin"), "commodityType", 0, "classId", q.l("classId", 1),
                "consumeLevel", q.i("consume_level", 0), "originalCost", q.l("original_cost", 0), "sellPrice", q.l("sell_price", 0),
                "descType", q.i("desc_type", 0), "charactersDesc", text, "voiceDesc", q.s("voice_desc"), "pics", pics(q.s("pic")),
                "circleId", q.l("circle_id", 0), "position", q.s("position"), "tel", q.s("tel"),
                "provinceId", q.l("provinceId", 0), "cityId", q.l("cityId", 0), "districtId", q.l("districtId", 0),
                "transactionMode", q.i("transaction_mode", 0), "latitude", q.d("lat"), "longitude", q.d("lon"));
        f.put("className", db.className(f.get("classId")));
        f.put("lifecircleName", db.circleName(f.get("circleId")));
        Map<String, Object> it;
        if (q.has("id")) {
            it = own(u, q.s("id"));
            it.putAll(f);
            it.put("state", 0);
            it.put("updateTime", Store.now());
        } else {
            it = db.newItem(f);
        }
        return db.itemView(it, q);
    }

    private Object publishWanted(Req q) {
        Map<String, Object> u = db.login(q);
        Map<String, Object> f = map("uin", u.get("uin"), "commodityType", 1, "classId", q.l("classId", 1),
                "commodityTitle", q.s("commodityTitle"), "charactersDesc", q.s("charactersDesc"), "voiceDesc", q.s("voiceDesc"),
                "descType", q.i("descType", 0), "sellPrice", q.l("sellPrice", 0), "pics", pics(q.s("pic")),
                "provinceId", q.l("provinceId", 0), "cityId", q.l("cityId", 0), "districtId", q.l("districtId", 0),
                "position", q.s("position"), "tel", q.s("tel"), "circleId", q.l("circleId", 0), "isCalled", q.i("isCalled", 0),
                "isFriendVisual", q.i("isFriendVisual", 0), "commoditySource", q.i("commoditySource", 0), "marketId", q.l("marketId", 0),
                "latitude", q.has("latitude") ? q.d("latitude") : q.d("lat"), "longitude", q.has("longitude") ? q.d("longitude") : q.d("lon"));
        if (dirty(q.s("commodityTitle") + q.s("charactersDesc"))) throw new Fail(304, "描述含有敏感词");
        f.put("className", db.className(f.get("classId")));
        f.put("lifecircleName", db.circleName(f.get("circleId")));
        Map<String, Object> it;
        if (q.has("commodityId")) {
            it = own(u, q.s("commodityId"));
            it.putAll(f);
            it.put("updateTime", Store.now());
        } else {
            f.put("wantedState", 0);
            it = db.newItem(f);
        }
        return db.itemView(it, q);
    }

    private Object wantedState(Req q, int wanted) {
        Map<String, Object> it = own(db.login(q), q.s("commodityId"));
        it.put("wantedState", wanted);
        if (wanted == 2) it.put("state", 3);
        it.put("updateTime", Store.now());
        return "";
    }

    private Object setState(Req q, int state) {
        Map<String, Object> it = own(db.login(q), q.s("itemid"));
        if (state == 4 && !Store.onSale(it)) throw new Fail(1, "商品不在售");
        it.put("state", state);
        it.put("updateTime", Store.now());
        return "";
    }

    /** One user's goods of a type (0 goods, 1 want-buy, -1 both), in a state (-1 any live state), newest first, startIndex paging. */
    private Object mine(Req q, Object uin, int type, int state) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> it : db.where("items", "uin", uin)) {
            if (type >= 0 && num(it.get("commodityType")) != type) continue;
            if (state == 0 ? !Store.onSale(it) : state > 0 ? num(it.get("state")) != state : num(it.get("state")) == 3) continue;
            l.add(it);
        }
        Store.newest(l);
        return db.views(Store.slice(l, q, 10), q);
    }

    // ---- markets, offers to a want-buy ----

    private List<Map<String, Object>> markets(Map<String, Object> joinedBy) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : db.t("markets")) {
            int count = 0;
            boolean joined = false;
            for (Map<String, Object> it : db.where("items", "marketId", m.get("marketId"))) {
                if (num(it.get("commodityType")) == 1 && Store.onSale(it)) count++;
                if (joinedBy != null && same(it.get("uin"), joinedBy.get("uin"))) joined = true;
            }
            Map<String, Object> v = new LinkedHashMap<String, Object>(m);
            v.put("commodityCount", count);
            if (joinedBy == null || joined) out.add(v);
        }
        return out;
    }

    private Object marketDetail(Req q) {
        for (Map<String, Object> m : markets(null)) {
            if (!same(m.get("marketId"), q.s("marketId"))) continue;
            java.util.Set<Object> users = new java.util.HashSet<Object>();
            for (Map<String, Object> it : db.where("items", "marketId", m.get("marketId"))) users.add(str(it.get("uin")));
            m.put("userCount", users.size());
            return m;
        }
        throw new Fail(1, "市集不存在");
    }

    private Object satisfiedList(Req q) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> s : db.where("satisfied", "wantedCommodityId", q.s("commodityId"))) {
            Map<String, Object> it = db.find("items", "commodityId", s.get("satisfyCommodityId"));
            if (it == null) continue;
            Map<String, Object> v = db.itemView(it, q);
            v.put("leaveWord", s.get("leaveWord"));
            v.put("addWantedTime", s.get("addWantedTime"));
            out.add(0, v);
        }
        return Store.slice(out, q, 20);
    }

    private Object satisfiedDel(Req q) {
        Map<String, Object> u = db.login(q);
        Map<String, Object> wanted = db.item(q.s("wantedCommodityId"));
        db.t("satisfied").removeIf(s -> same(s.get("wantedCommodityId"), q.s("wantedCommodityId"))
                && same(s.get("satisfyCommodityId"), q.s("satisfyCommodityId"))
                && (same(wanted.get("uin"), u.get("uin")) || same(s.get("uin"), u.get("uin"))));
        return "";
    }

    /** My goods on sale that could still be offered to this want-buy. */
    private Object satisfiedChoices(Req q) {
        Map<String, Object> u = db.login(q);
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> it : db.where("items", "uin", u.get("uin"))) {
            if (num(it.get("commodityType")) != 0 || !Store.onSale(it)) continue;
            boolean sent = false;
            for (Map<String, Object> s : db.where("satisfied", "satisfyCommodityId", it.get("commodityId")))
                if (same(s.get("wantedCommodityId"), q.s("commodityId"))) sent = true;
            if (!sent) l.add(it);
        }
        Store.newest(l);
        return db.views(Store.slice(l, q, 10), q);
    }

    private Object satisfiedSend(Req q) {
        Map<String, Object> u = db.login(q);
        Map<String, Object> mine = own(u, q.s("commodityId"));
        Map<String, Object> wanted = db.item(q.s("wantedCommodityId"));
        if (num(wanted.get("commodityType")) != 1 || num(wanted.get("wantedState")) != 0) throw new Fail(1, "求购已结束");
        for (Map<String, Object> s : db.where("satisfied", "wantedCommodityId", wanted.get("commodityId")))
            if (same(s.get("satisfyCommodityId"), mine.get("commodityId"))) throw new Fail(1, "已经推荐过了");
        db.add("satisfied", map("wantedCommodityId", wanted.get("commodityId"), "satisfyCommodityId", mine.get("commodityId"),
                "uin", u.get("uin"), "leaveWord", q.s("leaveWord"), "addWantedTime", Store.now()));
        db.message(wanted.get("uin"), 0, "有人响应了你的求购", q.s("leaveWord"), wanted, str(u.get("nickname")));
        return "";
    }
}
