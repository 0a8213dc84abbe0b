// Backend stand-in: the in-memory store (named collections of rows), the seed data, and the views and
// paging that several handlers share. Callers hold its lock (MarketServer runs every handler under it).
package market.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every table as a list of string-keyed row maps that is created empty on first use, and
 * finds rows by a linear scan that compares with same(), so "12", 12L and 12.0 all match the same
 * id. One counter hands out the ids for users, items and messages, so the first id is 10001 and no
 * two rows of any kind share one. The constructor copies the seed circles and markets, then makes
 * each seed seller a user and adds that seller's goods. Handlers read rows through itemView and
 * userInfo, which build new maps with derived fields and leave the stored rows unchanged.
 */
final class Store {
    final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();
    final Map<String, Object> seed;
    final String baseUrl;
    final SecureRandom random = new SecureRandom();
    private long ids = 10000;

    @SuppressWarnings("unchecked")
    Store(Map<String, Object> seed, String baseUrl) {
        this.seed = seed;
        this.baseUrl = baseUrl;
        for (String name : new String[]{"circles", "markets"}) {
            for (Object o : (List<Object>) seed.get(name)) t(name).add(new LinkedHashMap<String, Object>((Map<String, Object>) o));
        }
        // A seller with a few goods, so that the feeds show something on a first start.
        for (Map<String, Object> u : seedList("sellers")) {
            Map<String, Object> seller = newUser(str(u.get("mobile")));
            seller.put("nickname", u.get("nickname"));
            for (Object o : (List<Object>) u.get("items")) {
                Map<String, Object> it = new LinkedHashMap<String, Object>((Map<String, Object>) o);
                it.put("uin", seller.get("uin"));
                newItem(it);
            }
        }
    }

    List<Map<String, Object>> t(String name) {
        List<Map<String, Object>> l = tables.get(name);
        if (l == null) tables.put(name, l = new ArrayList<Map<String, Object>>());
        return l;
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> seedList(String name) { return (List<Map<String, Object>>) seed.get(name); }

    long nextId() { return ++ids; }

    static long now() { return System.currentTimeMillis() / 1000; }

    Map<String, Object> add(String table, Map<String, Object> row) {
        t(table).add(row);
        return row;
    }

    Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> r : t(table)) if (same(r.get(key), value)) return r;
        return null;
    }

    List<Map<String, Object>> where(String table, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : t(table)) if (same(r.get(key), value)) out.add(r);
        return out;
    }

    /** Equal as text, numbers compared by value ("12" == 12L == 12.0). */
    static boolean same(Object a, Object b) {
        if (a == null || b == null) return a == b;
        if (a instanceof Number || b instanceof Number) {
            try { return Double.parseDouble(a.toString()) == Double.parseDouble(b.toString()); } catch (NumberFormatException e) { return false; }
        }
        return a.toString().equals(b.toString());
    }

    static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try { return (long) Double.parseDouble(String.valueOf(o)); } catch (NumberFormatException e) { return 0; }
    }

    static double dbl(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try { return Double.parseDouble(String.valueOf(o)); } catch (NumberFormatException e) { return 0; }
    }

    static String str(Object o) { return o == null ? "" : o instanceof Double && (Double) o == Math.rint((Double) o) ? String.valueOf(((Double) o).longValue()) : o.toString(); }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String money(double yuan) { return String.format("%.2f", yuan); }

    // ---- users and tokens ----

    Map<String, Object> newUser(String mobile) {
        long uin = nextId();
        String tail = mobile.length() > 4 ? mobile.substring(mobile.length() - 4) : mobile;
        return add("users", map("uin", uin, "appToken", "", "mobile", mobile, "userName", mobile, "passwd", "", "pwdSet", "0",
                "nickname", "用户" + (tail.isEmpty() ? String.valueOf(uin) : tail), "icon", "", "backimg", "", "sex", "1", "status", "0",
                "regTime", now(), "trueName", "", "idenNo", "", "idenType", "", "cftAccount", "", "userAuthStatus", 0,
                "qq", 0L, "qqOpenid", "", "wx", "", "wxOpenid", "", "wgUin", 0L, "jdPin", "", "imPasswd", ""));
    }

    String token(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", random.nextInt(256)));
        return b.toString();
    }

    void issueToken(Map<String, Object> u) { u.put("appToken", token(16)); }

    /** The signed-in user named by the uin + appToken params, or null. */
    Map<String, Object> user(Req q) {
        if (!q.has("uin") || !q.has("appToken")) return null;
        Map<String, Object> u = find("users", "uin", q.s("uin"));
        return u != null && q.s("appToken").equals(u.get("appToken")) ? u : null;
    }

    /** As user(q), but a missing or unknown pair is the app's "login expired" answer, 777. */
    Map<String, Object> login(Req q) {
        Map<String, Object> u = user(q);
        if (u == null) throw new Fail(777, "登录状态失效，请重新登录");
        return u;
    }

    /** The user as the app stores it: everything but the password, with the counts. */
    Map<String, Object> userInfo(Map<String, Object> u) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(u);
        v.remove("passwd");
        v.put("favoCnt", where("interests", "uin", u.get("uin")).size());
        int sell = 0, sold = 0;
        for (Map<String, Object> it : where("items", "uin", u.get("uin"))) {
            if (num(it.get("commodityType")) != 0) continue;
            if (onSale(it)) sell++;
            if (num(it.get("state")) == 4) sold++;
        }
        v.put("sellCnt", sell);
        v.put("soldCnt", sold);
        return v;
    }

    // ---- goods ----

    static boolean onSale(Map<String, Object> it) {
        long s = num(it.get("state"));
        return s == 0 || s == 1;
    }

    String className(Object classId) {
        for (Map<String, Object> c : seedList("classes")) if (same(c.get("classId"), classId)) return str(c.get("className"));
        return "";
    }

    String circleName(Object circleId) {
        Map<String, Object> c = find("circles", "circleId", circleId);
        return c == null ? "" : str(c.get("name"));
    }

    Map<String, Object> newItem(Map<String, Object> fields) {
        long id = nextId(), now = now();
        Map<String, Object> it = map("commodityId", id, "uin", 0L, "commodityType", 0, "state", 0, "classId", 1, "className", "",
                "commodityTitle", "", "consumeLevel", 0, "originalCost", 0L, "sellPrice", 0L, "descType", 0, "charactersDesc", "",
                "voiceDesc", "", "pics", new ArrayList<String>(), "circleId", 0L, "lifecircleName", "", "position", "", "tel", "",
                "provinceId", 0, "cityId", 0, "districtId", 0, "transactionMode", 0, "latitude", 0.0, "longitude", 0.0,
                "createTime", now, "updateTime", now, "browseCount", 0, "wantedState", 0, "isCalled", 0, "isFriendVisual", 0,
                "marketId", 0, "commoditySource", 0, "verifyState", 0);
        it.putAll(fields);
        it.put("commodityId", fields.containsKey("commodityId") ? fields.get("commodityId") : id);
        if (str(it.get("className")).isEmpty()) it.put("className", className(it.get("classId")));
        if (str(it.get("lifecircleName")).isEmpty()) it.put("lifecircleName", circleName(it.get("circleId")));
        return add("items", it);
    }

    Map<String, Object> item(Object id) {
        Map<String, Object> it = find("items", "commodityId", id);
        if (it == null) throw new Fail(999, "商品不存在");
        return it;
    }

    boolean likes(Map<String, Object> user, Object commodityId) {
        if (user == null) return false;
        for (Map<String, Object> r : where("interests", "commodityId", commodityId)) if (same(r.get("uin"), user.get("uin"))) return true;
        return false;
    }

    /** An item as every list and detail reads it, for the asking user and position. */
    Map<String, Object> itemView(Map<String, Object> it, Req q) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(it);
        Map<String, Object> owner = find("users", "uin", it.get("uin"));
        v.put("nickname", owner == null ? str(it.get("nickname")) : owner.get("nickname"));
        v.put("nickName", v.get("nickname"));
        v.put("icon", owner == null ? str(it.get("icon")) : owner.get("icon"));
        int liked = likes(user(q), it.get("commodityId")) ? 0 : 1; // the app reads 0 as liked
        v.put("isLike", liked);
        v.put("islike", liked);
        v.put("isCollectioned", liked);
        int count = where("interests", "commodityId", it.get("commodityId")).size();
        v.put("collectionCount", count);
        v.put("collectionCountPage", count);
        v.put("browseCountPage", it.get("browseCount"));
        v.put("lifecirclename", it.get("lifecircleName"));
        v.put("lifeCircleName", it.get("lifecircleName"));
        v.put("searchDesc", it.get("charactersDesc"));
        v.put("lat", it.get("latitude"));
        v.put("lon", it.get("longitude"));
        v.put("distance", distance(q, it.get("latitude"), it.get("longitude")));
        List<?> pics = (List<?>) it.get("pics");
        v.put("mainPic", pics == null || pics.isEmpty() ? "" : pics.get(0));
        v.put("cityName", regionName(it.get("cityId")));
        String title = str(it.get("commodityTitle")).isEmpty() ? str(it.get("charactersDesc")) : str(it.get("commodityTitle"));
        v.put("shareTitle", title);
        v.put("wantedShareTitle", title);
        v.put("shareURL", baseUrl + "/?goodsid=" + str(it.get("commodityId")));
        Map<String, Object> market = find("markets", "marketId", it.get("marketId"));
        v.put("marketName", market == null ? "" : market.get("marketName"));
        return v;
    }

    List<Map<String, Object>> views(List<Map<String, Object>> items, Req q) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> it : items) out.add(itemView(it, q));
        return out;
    }

    /** Newest first. */
    static void newest(List<Map<String, Object>> l) {
        Collections.sort(l, (a, b) -> {
            int c = Long.compare(num(b.get("createTime")), num(a.get("createTime")));
            return c != 0 ? c : Long.compare(num(b.get("commodityId")), num(a.get("commodityId")));
        });
    }

    /** Km between the asker's lat/lon params and a point; 0 when either is unknown. */
    static double distance(Req q, Object lat, Object lon) {
        double la1 = q.d("lat"), lo1 = q.d("lon"), la2 = dbl(lat), lo2 = dbl(lon);
        if ((la1 == 0 && lo1 == 0) || (la2 == 0 && lo2 == 0)) return 0;
        double r = Math.PI / 180, dla = (la2 - la1) * r, dlo = (lo2 - lo1) * r;
        double a = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1 * r) * Math.cos(la2 * r) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return Math.round(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 100) / 100.0;
    }

    String regionName(Object id) {
        for (Map<String, Object> r : seedList("regions")) if (same(r.get("id"), id)) return str(r.get("name"));
        return "";
    }

    // ---- paging ----

    /**
     * Page style (a): currentPage (0 taken as 1) and pageSize; a prevId (or a lastId past page 1) continues
     * after that row. idKey names the row id used by the cursor.
     */
    static Map<String, Object> page(List<Map<String, Object>> rows, Req q, String idKey, int defSize) {
        int size = Math.max(1, q.i("pageSize", defSize)), pageNo = Math.max(1, q.i("currentPage", 1));
        String after = q.has("prevId") ? q.s("prevId") : pageNo > 1 ? q.s("lastId") : "";
        int from = (pageNo - 1) * size;
        if (!after.isEmpty()) {
            for (int i = 0; i < rows.size(); i++) if (same(rows.get(i).get(idKey), after)) from = i + 1;
        }
        List<Map<String, Object>> part = new ArrayList<Map<String, Object>>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
        return map("result", part, "currentPage", pageNo, "pageSize", size, "totalCount", rows.size(),
                "pageCount", (rows.size() + size - 1) / size, "firstPage", pageNo == 1, "lastPage", from + size >= rows.size(),
                "lastId", part.isEmpty() ? "" : part.get(part.size() - 1).get(idKey),
                "prevId", part.isEmpty() ? "" : part.get(0).get(idKey));
    }

    /** Page style (b): startIndex and pageSize. */
    static List<Map<String, Object>> slice(List<Map<String, Object>> rows, Req q, int defSize) {
        int from = Math.max(0, q.i("startIndex", 0)), size = Math.max(1, q.i("pageSize", defSize));
        return new ArrayList<Map<String, Object>>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
    }

    /** A message to a user: type 0 comments/replies, 1 system (orders, refunds). */
    void message(Object toUin, int type, String title, String content, Map<String, Object> item, String from) {
        if (toUin == null || num(toUin) == 0) return;
        List<?> pics = item == null ? null : (List<?>) item.get("pics");
        add("messages", map("messageId", nextId(), "toUin", toUin, "type", type, "messageType", type, "isRead", 0,
                "createTime", now(), "sendUserName", from, "title", title, "content", content,
                "itemId", item == null ? "" : str(item.get("commodityId")), "commodityId", item == null ? "" : str(item.get("commodityId")),
                "commodityImage", pics == null || pics.isEmpty() ? "" : pics.get(0), "msgStatus", 0));
    }
}
