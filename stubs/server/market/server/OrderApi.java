// Backend stand-in: deals (buy now, pay parameters and routing, cancel, ship, confirm receipt, delete),
// delivery addresses, refunds, and the one-key resell list made from the user's completed purchases.
package market.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static market.server.Store.map;
import static market.server.Store.money;
import static market.server.Store.num;
import static market.server.Store.same;
import static market.server.Store.str;

final class OrderApi {
    static final long PAY_WINDOW = 24 * 3600, SHIP_WINDOW = 7 * 24 * 3600, RECEIVE_WINDOW = 10 * 24 * 3600;
    /** Deal states a party may delete from its list: closed, cancelled, refunded or complete. */
    private static final List<Integer> FINAL = Arrays.asList(2, 3, 4, 6, 7, 10, 11, 15, 16, 17, 21, 22);
    /** Paid states whose money is counted on the seller's list. */
    private static final List<Integer> PAID = Arrays.asList(5, 8, 9, 12, 13, 14, 18, 19, 20, 21, 22, 23, 24);

    private final Store db;

    OrderApi(Store db) { this.db = db; }

    void routes(Map<String, MarketServer.Route> t) {
        t.put("order/deal/submit", this::submit);
        t.put("order/createPayParam", this::payParam);
        t.put("order/getPayRecommendList", this::payRouting);
        t.put("order/V2/deal/getBuyDealList", q -> dealList(q, "buyerUin"));
        t.put("order/V2/deal/getSellDealList", q -> dealList(q, "sellerUin"));
        t.put("order/V2/deal/getDealDetail", q -> view(party(q, "")));
        t.put("order/deal/cancel", this::cancel);
        t.put("order/deal/deliver", q -> deliver(q, 5));
        t.put("order/deal/deliverModify", q -> deliver(q, 12));
        t.put("order/deal/confirmRecv", this::confirmRecv);
        t.put("order/deal/delete", this::delete);
        t.put("order/deliveryAddress/list", this::addressList);
        t.put("order/deliveryAddress/create", q -> address(q, false));
        t.put("order/deliveryAddress/modify", q -> address(q, true));
        t.put("order/refund/apply", q -> refundApply(q, false));
        t.put("order/refund/applyModify", q -> refundApply(q, true));
        t.put("order/refund/cancel", q -> refundEnd(q, "buyerUin", 4));
        t.put("order/refund/agree", q -> refundEnd(q, "sellerUin", 2));
        t.put("order/refund/refuse", q -> refundEnd(q, "sellerUin", 3));
        t.put("order/resale/appList", this::resale);
    }

    private static int state(Map<String, Object> d) { return (int) num(d.get("state")); }

    private void setState(Map<String, Object> d, int s) {
        d.put("state", s);
        d.put("dealState", s);
        d.put("stateTime", Store.now());
    }

    /** The deal named by dealCode, which the signed-in user is a party to (as role, or either when ""). */
    private Map<String, Object> party(Req q, String role) {
        Map<String, Object> u = db.login(q);
        Map<String, Object> d = db.find("deals", "dealCode", q.s("dealCode"));
        if (d == null) throw new Fail(700, "订单不存在");
        boolean buyer = same(d.get("buyerUin"), u.get("uin")), seller = same(d.get("sellerUin"), u.get("uin"));
        if (role.isEmpty() ? !buyer && !seller : !same(d.get(role), u.get("uin"))) throw new Fail(701, "不允许操作当前动作");
        expire(d);
        return d;
    }

    /** Closes an unpaid deal after its pay window, and puts the goods back on sale. */
    private void expire(Map<String, Object> d) {
        if (state(d) == 1 && Store.now() - num(d.get("dealCreateTime")) > PAY_WINDOW) {
            setState(d, 4);
            relist(d);
        }
    }

    private void relist(Map<String, Object> d) {
        Map<String, Object> it = db.find("items", "commodityId", d.get("commodityId"));
        if (it != null && num(it.get("state")) == 4) it.put("state", 0);
    }

    private Map<String, Object> view(Map<String, Object> d) {
        Map<String, Object> v = new java.util.LinkedHashMap<String, Object>(d);
        for (String side : new String[]{"buyer", "seller"}) {
            Map<String, Object> u = db.find("users", "uin", d.get(side + "Uin"));
            v.put(side + "Nick", u == null ? "" : u.get("nickname"));
            v.put(side + "icon", u == null ? "" : u.get("icon"));
            v.put(side + "Contact", u == null ? "" : u.get("mobile"));
        }
        long start = state(d) == 1 ? num(d.get("dealCreateTime")) : num(d.get("stateTime"));
        long window = state(d) == 1 ? PAY_WINDOW : state(d) == 5 ? SHIP_WINDOW : state(d) == 12 ? RECEIVE_WINDOW : 0;
        v.put("timeoutRemainTime", window == 0 ? 0 : Math.max(0, start + window - Store.now()));
        v.put("timeoutFlag", window == 0 ? 0 : 1);
        @SuppressWarnings("unchecked")
        Map<String, Object> snap = (Map<String, Object>) d.get("commoditySnapshot");
        for (String k : new String[]{"commodityTitle", "pic", "charactersDesc", "consumeLevel", "sellPrice", "originalCost"}) v.put(k, snap.get(k));
        Map<String, Object> trade = map("tradeId", d.get("tradeId"), "commoditySnapshot", snap, "tradeRefundId", 0, "refundState", 0);
        Map<String, Object> refund = db.find("refunds", "tradeRefundId", d.get("tradeRefundId"));
        if (refund != null) {
            trade.putAll(refund);
            long left = num(refund.get("refundState")) == 1 ? Math.max(0, num(refund.get("refundReqTime")) + SHIP_WINDOW - Store.now()) : 0;
            trade.put("refundTimeLeft", left);
            trade.put("refundTimeoutFlag", left > 0 ? 1 : 0);
        }
        v.put("refundState", trade.get("refundState"));
        v.put("tradeDetailVOList", new ArrayList<Object>(Arrays.asList(trade)));
        return v;
    }

    // ---- buy and pay ----

    private Object submit(Req q) {
        Map<String, Object> u = db.login(q);
        Map<String, Object> it = db.find("items", "commodityId", q.s("commodityId"));
        if (it == null || num(it.get("commodityType")) != 0) throw new Fail(700, "参数错误");
        if (same(it.get("uin"), u.get("uin"))) throw new Fail(701, "不能购买自己的商品");
        if (!Store.onSale(it)) throw new Fail(704, "该商品已被拍下");
        if (q.has("dealPayFeeTotal") && Math.abs(Store.dbl(q.s("dealPayFeeTotal")) - num(it.get("sellPrice"))) > 0.001)
            throw new Fail(703, "商品信息已发生变化");
        Map<String, Object> addr = q.has("receiveAddrId") ? db.find("addresses", "receiveAddrId", q.s("receiveAddrId")) : null;
        if (addr != null && !same(addr.get("uin"), u.get("uin"))) addr = null;
        if (addr == null && !q.has("receiveName")) throw new Fail(700, "请填写收货地址");
        long id = db.nextId(), now = Store.now();
        List<?> pics = (List<?>) it.get("pics");
        Map<String, Object> snap = map("commodityId", it.get("commodityId"), "commodityTitle", it.get("commodityTitle"),
                "charactersDesc", it.get("charactersDesc"), "pic", pics.isEmpty() ? "" : pics.get(0), "pics", new ArrayList<Object>(pics),
                "consumeLevel", it.get("consumeLevel"), "sellPrice", it.get("sellPrice"), "originalCost", it.get("originalCost"), "selledCount", 1);
        Map<String, Object> d = db.add("deals", map("dealCode", String.valueOf(id), "tradeId", String.valueOf(id) + "01",
                "dealType", 1, "pay", q.i("pay", 0), "payType", q.i("payType", 1), "activityFlag", q.s("activityFlag"),
                "dealPayFeeTotal", money(num(it.get("sellPrice"))), "dealCreateTime", now, "payTime", 0, "sellerConsignmentTime", 0,
                "buyerConfirmTime", 0, "buyerUin", u.get("uin"), "sellerUin", it.get("uin"), "commodityId", it.get("commodityId"),
                "receiveAddrId", addr != null ? addr.get("receiveAddrId") : 0,
                "receiveName", addr != null ? addr.get("receiveName") : q.s("receiveName"),
                "receiveMobile", addr != null ? addr.get("receiveMobile") : q.s("receiveMobile"),
                "receiveAddr", addr != null ? addr.get("receiveAddr") : q.s("receiveAddr"),
                "receiveProvinceId", addr != null ? addr.get("receiveProvinceId") : q.l("receiveProvinceId", -1),
                "receiveCityId", addr != null ? addr.get("receiveCityId") : q.l("receiveCityId", -1),
                "receiveDistrictId", addr != null ? addr.get("receiveDistrictId") : q.l("receiveDistrictId", -1),
                "wuliuType", 1, "wuliuCompanyId", "", "wuliuCompany", "", "wuliuCode", "", "recordParam", "",
                "closeReason", "", "closeReasonDesc", "", "tradeRefundId", "", "buyerDel", false, "sellerDel", false,
                "commoditySnapshot", snap));
        setState(d, 1);
        it.put("state", 4); // taken; back on sale if the deal closes unpaid or cancelled
        db.message(it.get("uin"), 1, "商品被拍下", "你的商品被拍下了，等待买家付款", it, str(u.get("nickname")));
        return map("responseCode", "0", "responseTip", "", "dealCode", d.get("dealCode"),
                "order", map("dealCode", d.get("dealCode"), "dealCreateTime", now, "dealPayFeeTotal", d.get("dealPayFeeTotal")),
                "response", payRequest(d));
    }

    /** The pay parameters the WX pay SDK takes, made from the deal. */
    private Map<String, Object> payRequest(Map<String, Object> d) {
        String nonce = db.token(8);
        // The WeChat Pay app SDK takes an appid, a partnerid and a sign made with the merchant's
        // key over these fields. This stub leaves appid and partnerid empty. Its sign is only the
        // hex String hash code of dealCode plus the nonce, and its prepayid is the fixed prefix
        // "prepay" plus the dealCode, not an id issued by the pay service.
        return map("dealCode", d.get("dealCode"), "appid", "", "partnerid", "", "prepayid", "prepay" + d.get("dealCode"),
                "package", "Sign=WXPay", "noncestr", nonce, "timestamp", String.valueOf(Store.now()),
                "sign", Integer.toHexString((d.get("dealCode") + nonce).hashCode()), "dealPayFeeTotal", d.get("dealPayFeeTotal"));
    }

    private Object payParam(Req q) {
        Map<String, Object> d = party(q, "buyerUin");
        if (state(d) != 1) throw new Fail(702, "当前状态与动作不匹配");
        d.put("payType", q.i("payType", 1));
        Map<String, Object> p = payRequest(d);
        p.put("response", payRequest(d));
        return p;
    }

    /** Ways to pay: WX pay (type 2) for a deal still to be paid or an amount to check. */
    private Object payRouting(Req q) {
        if (q.has("dealCode")) {
            Map<String, Object> d = party(q, "buyerUin");
            if (state(d) != 1) throw new Fail(702, "当前状态与动作不匹配");
        } else if (Store.dbl(q.s("dealPayFeeTotal")) < 0) {
            throw new Fail(706, "金额有误");
        }
        List<Object> l = new ArrayList<Object>();
        l.add(map("type", "2", "name", "微信支付"));
        return l;
    }

    /** What the payment provider's notice does: an unpaid deal becomes paid (state 5). */
    static Map<String, Object> pay(Store db, String dealCode) {
        Map<String, Object> d = db.find("deals", "dealCode", dealCode);
        if (d == null || state(d) != 1) throw new IllegalStateException("no unpaid deal " + dealCode);
        d.put("state", 5);
        d.put("dealState", 5);
        d.put("stateTime", Store.now());
        d.put("payTime", Store.now());
        db.message(d.get("sellerUin"), 1, "买家已付款", "买家已付款，请尽快发货", db.find("items", "commodityId", d.get("commodityId")), "");
        return d;
    }

    // ---- lists and steps ----

    private Object dealList(Req q, String role) {
        Map<String, Object> u = db.login(q);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        double total = 0, recv = 0;
        String del = role.equals("buyerUin") ? "buyerDel" : "sellerDel";
        for (Map<String, Object> d : db.where("deals", role, u.get("uin"))) {
            expire(d);
            if (PAID.contains(state(d))) {
                total += Store.dbl(d.get("dealPayFeeTotal"));
                if (state(d) == 21 || state(d) == 22) recv += Store.dbl(d.get("dealPayFeeTotal"));
            }
            if (!Boolean.TRUE.equals(d.get(del))) rows.add(0, view(d));
        }
        Map<String, Object> data = map("result", Store.slice(rows, q, 10), "totalCount", rows.size());
        if (role.equals("sellerUin")) {
            data.put("feeTotal", money(total));
            data.put("recvFeeTotal", money(recv));
            data.put("unRecvFeeTotal", money(total - recv));
        }
        return data;
    }

    private Object cancel(Req q) {
        Map<String, Object> d = party(q, "");
        boolean buyer = same(d.get("buyerUin"), db.login(q).get("uin"));
        int s = state(d);
        if (s == 1) setState(d, buyer ? 2 : 3);
        else if (s == 5 && !buyer) setState(d, 7); // the seller gives up before shipping: refunded
        else throw new Fail(702, "当前状态与动作不匹配");
        d.put("closeReason", q.s("closeReason"));
        d.put("closeReasonDesc", q.s("closeReasonDesc"));
        relist(d);
        db.message(d.get(buyer ? "sellerUin" : "buyerUin"), 1, "订单已取消", q.s("closeReasonDesc"), db.find("items", "commodityId", d.get("commodityId")), "");
        return "";
    }

    private Object deliver(Req q, int from) {
        Map<String, Object> d = party(q, "sellerUin");
        if (state(d) != from) throw new Fail(702, "当前状态与动作不匹配");
        if (!q.has("wuliuCode") && !q.s("wuliuType").equals("2")) throw new Fail(700, "请填写物流单号");
        d.put("wuliuType", q.has("wuliuType") ? q.i("wuliuType", 1) : 1);
        d.put("wuliuCompanyId", q.s("wuliuCompanyId"));
        d.put("wuliuCompany", q.s("wuliuCompany"));
        d.put("wuliuCode", q.s("wuliuCode"));
        if (from == 5) {
            setState(d, 12);
            d.put("sellerConsignmentTime", Store.now());
            db.message(d.get("buyerUin"), 1, "卖家已发货", q.s("wuliuCompany") + " " + q.s("wuliuCode"), db.find("items", "commodityId", d.get("commodityId")), "");
        }
        return "";
    }

    private Object confirmRecv(Req q) {
        Map<String, Object> d = party(q, "buyerUin");
        int s = state(d);
        if (s == 13 || s == 14) throw new Fail(713, "确认收货有未完成的退款");
        if (s != 12 && s != 19 && s != 18) throw new Fail(702, "当前状态与动作不匹配");
        new UserApi(db).checkCode(str(d.get("receiveMobile")), q.s("verifyCode")); // the SMS code sent to the receiver
        setState(d, 21);
        d.put("buyerConfirmTime", Store.now());
        db.message(d.get("sellerUin"), 1, "交易完成", "买家已确认收货", db.find("items", "commodityId", d.get("commodityId")), "");
        return "";
    }

    private Object delete(Req q) {
        Map<String, Object> d = party(q, "");
        if (!FINAL.contains(state(d))) throw new Fail(702, "当前状态与动作不匹配");
        d.put(same(d.get("buyerUin"), db.login(q).get("uin")) ? "buyerDel" : "sellerDel", true);
        return "";
    }

    // ---- addresses ----

    private Object addressList(Req q) {
        Map<String, Object> u = db.login(q);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : db.where("addresses", "uin", u.get("uin"))) {
            if (num(a.get("flag")) == 1) rows.add(0, a); else rows.add(a);
        }
        return Store.page(rows, q, "receiveAddrId", 20);
    }

    private Object address(Req q, boolean modify) {
        Map<String, Object> u = db.login(q);
        if (!q.has("receiveName") || !q.s("receiveMobile").matches("1\\d{10}") || !q.has("receiveAddr")) throw new Fail(700, "请填写完整的收货信息");
        Map<String, Object> a;
        if (modify) {
            a = db.find("addresses", "receiveAddrId", q.s("receiveAddrId"));
            if (a == null || !same(a.get("uin"), u.get("uin"))) throw new Fail(700, "地址不存在");
        } else {
            a = db.add("addresses", map("receiveAddrId", (int) db.nextId(), "uin", u.get("uin"),
                    "flag", db.where("addresses", "uin", u.get("uin")).isEmpty() ? 1 : 0));
        }
        a.put("receiveName", q.s("receiveName"));
        a.put("receiveMobile", q.s("receiveMobile"));
        a.put("receiveAddr", q.s("receiveAddr"));
        for (String k : new String[]{"receiveProvinceId", "receiveCityId", "receiveDistrictId"}) a.put(k, q.i(k, -1));
        return a.get("receiveAddrId");
    }

    // ---- refunds ----

    private Object refundApply(Req q, boolean modify) {
        Map<String, Object> d = party(q, "buyerUin");
        double amount = Store.dbl(q.s("refundToBuyer"));
        if (amount <= 0 || amount > Store.dbl(d.get("dealPayFeeTotal")) + 0.001) throw new Fail(731, "退款金额不能大于物品金额");
        Map<String, Object> r;
        if (modify) {
            r = db.find("refunds", "tradeRefundId", q.s("tradeRefundId"));
            if (r == null || !same(r.get("dealCode"), d.get("dealCode")) || (num(r.get("refundState")) != 1 && num(r.get("refundState")) != 3))
                throw new Fail(702, "当前状态与动作不匹配");
            if (state(d) == 18 || state(d) == 19) setState(d, state(d) == 18 ? 8 : 13); // a refused refund, applied for again
        } else {
            int s = state(d);
            if (s != 5 && s != 12) throw new Fail(733, "订单的当前状态不能创建退款单");
            r = db.add("refunds", map("tradeRefundId", String.valueOf(db.nextId()), "dealCode", d.get("dealCode"), "tradeId", d.get("tradeId"),
                    "refundCreateType", 1, "refundReqTime", Store.now(), "refundEndTime", 0, "preState", s,
                    "sellerRefundMsg", "", "sellerRefuseTime", 0, "sellerProofMsg", "", "closeReason", 0, "closeReasonDesc", ""));
            d.put("tradeRefundId", r.get("tradeRefundId"));
            setState(d, s == 5 ? 8 : 13);
        }
        r.put("refundState", 1);
        r.put("refundType", q.i("refundType", 1));
        r.put("refundReasonType", q.i("refundReasonType", 0));
        r.put("refundReasonDesc", q.s("refundReasonDesc"));
        r.put("refundToBuyer", money(amount));
        String proofs = q.s("buyerProofMsg").isEmpty() ? "[]" : q.s("buyerProofMsg");
        r.put("buyerProofMsg", proofs);
        r.put("buyerProofMsgs", proofs.startsWith("[") ? MarketServer.GSON.fromJson(proofs, List.class) : Arrays.asList(proofs));
        db.message(d.get("sellerUin"), 1, "买家申请退款", q.s("refundReasonDesc"), db.find("items", "commodityId", d.get("commodityId")), "");
        return "";
    }

    /** refundState 4 cancelled by the buyer, 2 agreed or 3 refused by the seller. */
    private Object refundEnd(Req q, String role, int refundState) {
        Map<String, Object> d = party(q, role);
        Map<String, Object> r = db.find("refunds", "tradeRefundId", q.s("tradeRefundId"));
        if (r == null || !same(r.get("dealCode"), d.get("dealCode")) || num(r.get("refundState")) != 1) throw new Fail(702, "当前状态与动作不匹配");
        boolean shipped = (int) num(r.get("preState")) == 12;
        r.put("refundState", refundState);
        r.put("refundEndTime", Store.now());
        if (refundState == 4) {
            setState(d, (int) num(r.get("preState")));
        } else if (refundState == 2) {
            setState(d, 16);
            if (!shipped) relist(d);
        } else {
            r.put("sellerRefundMsg", q.s("sellerRefundMsg"));
            r.put("sellerRefuseTime", Store.now());
            setState(d, shipped ? 19 : 18);
        }
        String[] titles = {"", "", "卖家同意退款", "卖家拒绝退款", "买家取消退款"};
        db.message(d.get(refundState == 4 ? "sellerUin" : "buyerUin"), 1, titles[refundState], q.s("sellerRefundMsg"),
                db.find("items", "commodityId", d.get("commodityId")), "");
        return "";
    }

    // ---- one-key resell ----

    /** The user's completed purchases, as rows to resell; key is the cursor ("0" = start). */
    private Object resale(Req q) {
        Map<String, Object> u = db.login(q);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        boolean past = q.s("key").isEmpty() || q.s("key").equals("0");
        List<Map<String, Object>> deals = db.where("deals", "buyerUin", u.get("uin"));
        for (int i = deals.size() - 1; i >= 0 && rows.size() < 10; i--) {
            Map<String, Object> d = deals.get(i);
            if (!past) { past = same(d.get("dealCode"), q.s("key")); continue; }
            if (state(d) != 21 && state(d) != 22) continue;
            @SuppressWarnings("unchecked")
            Map<String, Object> snap = (Map<String, Object>) d.get("commoditySnapshot");
            Map<String, Object> it = db.find("items", "commodityId", d.get("commodityId"));
            rows.add(map("key", d.get("dealCode"), "commodityId", snap.get("commodityId"), "commodityTitle", snap.get("commodityTitle"),
                    "mainPic", snap.get("pic"), "originalCost", snap.get("sellPrice"), "classId", it == null ? 0 : it.get("classId"),
                    "consumeLevel", snap.get("consumeLevel"), "charactersDesc", snap.get("charactersDesc"), "mobile", u.get("mobile"),
                    "orderTime", d.get("payTime"), "invoiceType", 0, "detailUrl", db.baseUrl + "/?goodsid=" + snap.get("commodityId"),
                    "disDealId", d.get("dealCode"), "tradeId", d.get("tradeId"), "dealId", d.get("dealCode"), "isResale", 0,
                    "telIsAudit", 0, "otherPlatformCommodityId", "", "orderSource", q.s("orderSource")));
        }
        return rows;
    }
}
