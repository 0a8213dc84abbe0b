// Backend stand-in: verify codes, register and log in (password, code, and the third-party sign-ins with the
// ids their stand-ins send), tokens, the profile and its bindings, and the message lists.
package market.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static market.server.Store.map;
import static market.server.Store.num;
import static market.server.Store.same;
import static market.server.Store.str;

final class UserApi {
    private final Store db;

    UserApi(Store db) { this.db = db; }

    void routes(Map<String, MarketServer.Route> t) {
        t.put("user/getVerifyCode", this::verifyCode);
        t.put("user/login", this::login);
        t.put("user/vlogin", this::vlogin);
        t.put("user/register", this::register);
        t.put("user/resetPass", this::resetPass);
        // Each third-party id is read straight from the request (loginInfo, qqUin or the
        // URL-decoded loginToken), with no call to QQ, WeChat or JD to confirm it, which a live
        // backend would make.
        t.put("user/qqlogin", q -> thirdLogin(q, "qqOpenid", idFrom(q.s("loginInfo"), "openid"), "QQ用户"));
        t.put("user/wxlogin", q -> thirdLogin(q, "wxOpenid", wxOpenid(idFrom(q.s("loginInfo"), "openid", "code")), "微信用户"));
        t.put("user/wgLoginQQ", q -> thirdLogin(q, "wgUin", q.s("qqUin"), q.s("nickname")));
        t.put("user/jdlogin", q -> thirdLogin(q, "jdPin", idFrom(decoded(q.s("loginToken")), "pin"), "京东用户"));
        t.put("user/bindQQ", q -> bind(q, "qqOpenid", q.s("openId"), 1));
        t.put("user/bindWX", q -> bind(q, "wxOpenid", wxOpenid(idFrom(q.s("code"), "openid", "code")), 1));
        t.put("user/bindWgQQ", q -> bind(q, "wgUin", q.s("qqUin"), 833));
        t.put("user/bindjd", q -> bind(q, "jdPin", idFrom(decoded(q.s("loginToken")), "pin"), 843));
        t.put("user/unBindQQ", q -> unbind(q, "qqOpenid", null));
        t.put("user/unBindWX", q -> unbind(q, "wxOpenid", "wx"));
        t.put("user/unBindWG", q -> unbind(q, "wgUin", null));
        t.put("user/unbindjd", q -> unbind(q, "jdPin", null));
        t.put("user/logout", q -> { db.login(q).put("appToken", ""); return ""; });
        t.put("user/getUserByUin", q -> db.userInfo(db.login(q)));
        t.put("user/getUser", this::getUser);
        t.put("user/updateUser", this::updateUser);
        t.put("user/bindMobile", q -> mobile(q, true));
        t.put("user/changeMobile", q -> mobile(q, true));
        t.put("user/updateUserMobile", q -> mobile(q, false));
        t.put("user/bindCft", this::bindCft);
        t.put("user/userAuth", this::userAuth);
        t.put("user/im/regist", this::imRegist);
        t.put("sns/messageList", this::messageList);
        t.put("sns/markMessageRead", this::markRead);
    }

    // ---- codes and sign-in ----

    private Object verifyCode(Req q) {
        String mobile = q.s("mobile");
        if (!mobile.matches("1\\d{10}")) throw new Fail(1, "请输入正确的手机号");
        // The six-digit code is only stored in the codes table, and the tip says it was sent; no
        // text message goes out, as it would from a live service.
        String code = String.format("%06d", db.random.nextInt(1000000));
        db.add("codes", map("mobile", mobile, "code", code, "createTime", Store.now(), "used", false));
        q.top.put("tip", "验证码已发送");
        return "";
    }

    /** Uses up the newest unused code sent to this mobile in the last 10 minutes, or fails. */
    void checkCode(String mobile, String code) {
        List<Map<String, Object>> rows = db.where("codes", "mobile", mobile);
        for (int i = rows.size() - 1; i >= 0; i--) {
            Map<String, Object> r = rows.get(i);
            if (Boolean.TRUE.equals(r.get("used")) || Store.now() - num(r.get("createTime")) > 600) continue;
            if (r.get("code").equals(code)) { r.put("used", true); return; }
        }
        throw new Fail(1, "验证码错误");
    }

    private Object signedIn(Map<String, Object> u) {
        if (str(u.get("status")).equals("2") || str(u.get("status")).equals("3")) throw new Fail(1, "账号状态异常");
        db.issueToken(u);
        return db.userInfo(u);
    }

    private Object login(Req q) {
        Map<String, Object> u = db.find("users", "mobile", q.s("mobile"));
        if (u == null || str(u.get("passwd")).isEmpty() || !u.get("passwd").equals(q.s("passwd"))) throw new Fail(1, "手机号或密码错误");
        return signedIn(u);
    }

    private Object vlogin(Req q) {
        checkCode(q.s("mobile"), q.s("verifyCode"));
        Map<String, Object> u = db.find("users", "mobile", q.s("mobile"));
        return signedIn(u != null ? u : db.newUser(q.s("mobile")));
    }

    private static void checkPassword(String p) {
        if (!p.matches("[A-Za-z0-9_]{6,20}")) throw new Fail(1, "密码为6-20位字母、数字或下划线");
    }

    private Object register(Req q) {
        checkPassword(q.s("passwd"));
        if (db.find("users", "mobile", q.s("mobile")) != null) throw new Fail(805, "手机号已被注册");
        checkCode(q.s("mobile"), q.s("verifyCode"));
        Map<String, Object> u = db.newUser(q.s("mobile"));
        u.put("passwd", q.s("passwd"));
        u.put("pwdSet", "1");
        return signedIn(u);
    }

    private Object resetPass(Req q) {
        checkPassword(q.s("passwd"));
        Map<String, Object> u = db.find("users", "mobile", q.s("mobile"));
        if (u == null) throw new Fail(1, "手机号未注册");
        checkCode(q.s("mobile"), q.s("verifyCode"));
        u.put("passwd", q.s("passwd"));
        u.put("pwdSet", "1");
        return signedIn(u);
    }

    private static String decoded(String s) {
        try {
            for (String prev = null; !s.equals(prev) && !s.startsWith("{"); ) { prev = s; s = URLDecoder.decode(s, "UTF-8"); }
        } catch (Exception e) { /* keep as is */ }
        return s;
    }

    /** The first of the keys found in a JSON text, or the text itself when it is no JSON object. */
    /** A WeChat code is made per sign-in (appId_scope_transaction); the code exchange gives the same user for each. */
    private static String wxOpenid(String code) {
        // Stands in for WeChat's code exchange by cutting off the text after the last underscore,
        // so a_b_c gives a_b, while a code with no underscore, or only one at the start, is used
        // whole.
        int i = code.lastIndexOf('_');
        return i > 0 ? code.substring(0, i) : code;
    }

    private static String idFrom(String text, String... keys) {
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                for (String k : keys) if (o.has(k) && !o.get(k).isJsonNull()) return o.get(k).getAsString();
                return "";
            }
        } catch (RuntimeException e) { /* a plain value */ }
        return text;
    }

    private Object thirdLogin(Req q, String key, String id, String nickname) {
        if (id.isEmpty() || id.equals("0")) throw new Fail(1, "授权信息无效");
        Map<String, Object> u = db.find("users", key, id);
        if (u == null) {
            u = db.newUser("");
            u.put(key, key.equals("wgUin") ? (Object) Long.parseLong(id.replaceAll("\\D", "0")) : id);
            u.put("nickname", nickname.isEmpty() ? "用户" + u.get("uin") : nickname);
            if (q.has("icon")) u.put("icon", q.s("icon"));
            if (key.equals("wxOpenid")) u.put("wx", id);
        }
        return signedIn(u);
    }

    private Object bind(Req q, String key, String id, int conflictCode) {
        Map<String, Object> u = db.login(q);
        if (id.isEmpty() || id.equals("0")) throw new Fail(1, "授权信息无效");
        Map<String, Object> other = db.find("users", key, id);
        if (other != null && other != u) throw new Fail(conflictCode, "该账号已绑定其他用户");
        u.put(key, key.equals("wgUin") ? (Object) Long.parseLong(id.replaceAll("\\D", "0")) : id);
        if (key.equals("wxOpenid")) u.put("wx", id);
        return db.userInfo(u);
    }

    private Object unbind(Req q, String key, String alsoKey) {
        Map<String, Object> u = db.login(q);
        int ways = 0;
        for (String k : new String[] {"userName", "wxOpenid", "qqOpenid", "jdPin"}) if (!str(u.get(k)).isEmpty()) ways++;
        if (num(u.get("wgUin")) != 0) ways++;
        if (ways <= 1) throw new Fail(1, "该方式是您账户的唯一登录方式，无法解绑");
        u.put(key, key.equals("wgUin") ? (Object) 0L : "");
        if (alsoKey != null) u.put(alsoKey, "");
        return db.userInfo(u);
    }

    // ---- profile ----

    private Object getUser(Req q) {
        Map<String, Object> u = db.find("users", "uin", q.s("ouin"));
        if (u == null) throw new Fail(1, "用户不存在");
        Map<String, Object> v = db.userInfo(u);
        return map("uin", u.get("uin"), "nickname", v.get("nickname"), "icon", v.get("icon"), "backimg", v.get("backimg"),
                "sex", v.get("sex"), "sellCnt", v.get("sellCnt"), "soldCnt", v.get("soldCnt"), "status", v.get("status"));
    }

    private Object updateUser(Req q) {
        Map<String, Object> u = db.login(q);
        if (q.has("nickname")) u.put("nickname", q.s("nickname"));
        if (q.has("sex")) u.put("sex", q.s("sex"));
        if (q.has("iocn")) u.put("icon", q.s("iocn"));
        if (q.has("icon")) u.put("icon", q.s("icon"));
        if (q.has("backimg")) u.put("backimg", q.s("backimg"));
        if (q.has("mobile")) return mobile(q, true);
        return db.userInfo(u);
    }

    private Object mobile(Req q, boolean withCode) {
        Map<String, Object> u = db.login(q);
        if (!q.s("mobile").matches("1\\d{10}")) throw new Fail(1, "请输入正确的手机号");
        Map<String, Object> other = db.find("users", "mobile", q.s("mobile"));
        if (other != null && other != u) throw new Fail(805, "手机号已被注册");
        if (withCode) checkCode(q.s("mobile"), q.s("verifyCode"));
        u.put("mobile", q.s("mobile"));
        u.put("userName", q.s("mobile"));
        return db.userInfo(u);
    }

    private Object bindCft(Req q) {
        Map<String, Object> u = db.login(q);
        if (!q.has("cftAccount") || !q.has("trueName") || !q.has("idenNo")) throw new Fail(1, "请填写完整信息");
        if (!q.s("idenNo").matches("\\d{17}[\\dXx]|\\d{15}")) throw new Fail(1, "身份信息有误");
        u.put("cftAccount", q.s("cftAccount"));
        u.put("trueName", q.s("trueName"));
        u.put("idenNo", q.s("idenNo"));
        u.put("userAuthStatus", 2);
        return db.userInfo(u);
    }

    private Object userAuth(Req q) {
        Map<String, Object> u = db.login(q);
        if (!q.has("trueName") || !q.s("idenNo").matches("\\d{17}[\\dXx]|\\d{15}")) throw new Fail(1, "身份信息有误");
        checkCode(q.s("mobile"), q.s("verifyCode"));
        u.put("trueName", q.s("trueName"));
        u.put("idenNo", q.s("idenNo"));
        u.put("idenType", "1");
        u.put("userAuthStatus", 2);
        return map("trueName", u.get("trueName"), "idenNo", u.get("idenNo"));
    }

    private Object imRegist(Req q) {
        Map<String, Object> u = db.login(q);
        if (str(u.get("imPasswd")).isEmpty()) u.put("imPasswd", db.token(8));
        return map("uin", u.get("uin"), "imPasswd", u.get("imPasswd"));
    }

    // ---- messages ----

    private Object messageList(Req q) {
        Map<String, Object> u = db.login(q);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : db.where("messages", "toUin", u.get("uin")))
            if (same(m.get("type"), q.i("type", 0))) rows.add(0, m);
        return Store.page(rows, q, "messageId", 20);
    }

    /** Marks the listed messages (of the type) read and answers the unread counts; a guest has none. */
    private Object markRead(Req q) {
        Map<String, Object> u = db.user(q);
        int sys = 0, user = 0;
        if (u != null) {
            List<String> ids = new ArrayList<String>();
            for (String id : q.s("msgIds").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
            for (Map<String, Object> m : db.where("messages", "toUin", u.get("uin"))) {
                for (String id : ids) if (same(m.get("messageId"), id)) m.put("isRead", 1);
                if (num(m.get("isRead")) == 0) { if (num(m.get("type")) == 1) sys++; else user++; }
            }
        }
        return map("totalCnt", sys + user, "sysMsgCnt", sys, "userMsgCnt", user);
    }
}
