package com.jd.jalvadex.ershou;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.google.gson.Gson;
import com.jalvadex.ershou.R;
import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.ershou.cargodetails.ImgSlideActivityII;
import com.jd.jalvadex.ershou.cargodetails.entity.CargoDetailEntityIII;
import com.jd.jalvadex.ershou.member.*;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.orderform.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.*;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

/** Orders, payment, shipping, refunds and delivery addresses, through the screens of a buyer and a seller. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    AppDriver app;
    Map<String, Object> seller, buyer, item;

    @Before
    public void setUp() {
        app = new AppDriver();
        seller = app.signIn("13800000001");
        buyer = app.signIn("13800000002");
        item = newItem("旧台灯", 88);
    }

    @After
    public void tearDown() {
        app.close();
    }

    Map<String, Object> newItem(String title, int price) {
        Map<String, Object> f = new HashMap<>();
        f.put("uin", seller.get("uin"));
        f.put("commodityTitle", title);
        f.put("sellPrice", price);
        f.put("pics", new ArrayList<>(asList("lamp.jpg")));
        return app.server.addItem(f);
    }

    void as(Map<String, Object> u) {
        UserUtils.saveUserInfo(RuntimeEnvironment.getApplication(), new Gson().toJson(u));
        JalvaDexRequest.setParamsValueForKey("uin", "" + u.get("uin"));
        JalvaDexRequest.setParamsValueForKey("appToken", "" + u.get("appToken"));
    }

    /** A request as this user: the steps taken on the other phone. */
    JSONObject call(Map<String, Object> u, String path, String... kv) throws Exception {
        String q = "uin=" + u.get("uin") + "&appToken=" + u.get("appToken");
        for (int i = 0; i < kv.length; i += 2) q += "&" + kv[i] + "=" + URLEncoder.encode(kv[i + 1], "UTF-8");
        try (InputStream in = new URL(app.server.url() + "/" + path + "?" + q).openStream()) {
            JSONObject o = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            assertEquals(o.toString(), "0", o.optString("code"));
            return o;
        }
    }

    String deal(boolean paid, boolean shipped) throws Exception {
        String code = call(buyer, "order/deal/submit", "commodityId", "" + item.get("commodityId"), "receiveName", "张三",
                "receiveMobile", "13800000002", "receiveAddr", "北京路1号").getJSONObject("data").getString("dealCode");
        if (paid) app.server.markPaid(code);
        if (shipped) call(seller, "order/deal/deliver", "dealCode", code, "wuliuCompany", "顺丰", "wuliuCode", "SF123456");
        return code;
    }

    Map<String, Object> stored(String coll) {
        List<Map<String, Object>> l = app.server.stored(coll);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    int state(String dealCode) {
        for (Map<String, Object> d : app.server.stored("deals")) if (dealCode.equals(d.get("dealCode"))) return ((Number) d.get("state")).intValue();
        return -1;
    }

    Activity open(Class<?> cls, Object... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int k = 0; k < extras.length; k += 2) i.putExtra((String) extras[k], (java.io.Serializable) extras[k + 1]);
        Activity a = app.start(i, -1);
        app.settle(3000, () -> AppDriver.texts(a).size() > 3);
        return a;
    }

    /** The buyer's order screen for the item, opened as buying it does (no deal yet). */
    Activity buy() {
        return open(OrderDetailActivity.class, "preAct", 1, "serObj", new Gson().fromJson(new Gson().toJson(item), CargoDetailEntityIII.class));
    }

    /** The deal opened from my purchases (buyer) or my sales (seller), waiting until it shows text. */
    Activity fromList(Class<?> list, String text) {
        click(open(list), "旧台灯");
        return until(a -> find(a, text) != null);
    }

    Activity until(java.util.function.Predicate<Activity> p) {
        return app.settle(4000, () -> p.test(app.top()));
    }

    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shows(Activity a, String... texts) {
        return AppDriver.texts(a).containsAll(asList(texts));
    }

    static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }

    /** Clicks what shows this text: the nearest clickable view, or the list row. */
    static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull(text + " in " + AppDriver.texts(root), v);
        while (!v.isClickable() && !(v.getParent() instanceof ListView)) v = (View) v.getParent();
        if (v.isClickable()) v.performClick();
        else {
            ListView lv = (ListView) v.getParent();
            lv.performItemClick(v, lv.getPositionForView(v), 0);
        }
    }

    static View find(Activity a, String text) {
        return a == null ? null : find(a.getWindow().getDecorView(), text);
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static void dialog(String button) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks a reason on the reason list that the screen started, and confirms it. */
    void pickReason(String reason) {
        Activity list = until(a -> a instanceof ReasonListActivity && find(a, reason) != null);
        View row = find(list, reason);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ((RadioButton) row.findViewById(R.id.rb_orderdetail_reson)).setChecked(true);
        click(list, R.id.tv_orderdetail_reson);
        until(a -> a != list);
    }

    /** Fills the address form, the region chosen on the province, city and district pickers. */
    void fillAddress(Activity form, String name, String street) {
        type(form, R.id.et_receive_name, name);
        type(form, R.id.et_receive_addr, street);
        click(form, R.id.iv_choice_region);
        for (String region : new String[]{"北京市", "北京市", "海淀区"}) {
            Activity picker = until(a -> a != form && find(a, region) != null);
            click(picker, region);
            until(a -> a != picker);
        }
    }

    /** Jobs 37 and 41: the buyer buys the item: the receiver row opens the address list, a new address is added there and
     *  picked, the order submitted and paid; the pay stand-in answers unpaid. */
    @Test
    public void buyerPlacesOrder() throws Exception {
        call(buyer, "order/deliveryAddress/create", "receiveName", "张三", "receiveMobile", "13800000002", "receiveAddr", "北京路1号",
                "receiveProvinceId", "110000", "receiveCityId", "110100", "receiveDistrictId", "110108");
        as(buyer);
        Activity a = buy();
        app.settle(2000, () -> shows(a, "收货人：张三", "旧台灯", "￥88"));
        click(a, R.id.rl_orderdetail_03shr);
        Activity list = until(x -> x instanceof AddressListForChoiceActivity && find(x, "+ 新增收货地址") != null);
        click(list, "+ 新增收货地址");
        Activity form = until(x -> x instanceof AddressDetailActivity);
        fillAddress(form, "王五", "南京路2号");
        click(form, R.id.tv_save_submit);
        until(x -> x == list && shows(list, "北京市北京市海淀区南京路2号"));
        click(list, "北京市北京市海淀区南京路2号");
        until(x -> x == a && shows(a, "收货人：王五"));
        click(a, R.id.btn_orderdetail_bottom_wxpay);
        app.settle(4000, () -> shows(a, "去付款"));
        assertEquals("支付失败", toast());
        assertTrue(shows(a, "等待付款", "取消订单", "去付款"));
        assertEquals(1, state("" + stored("deals").get("dealCode")));
        assertEquals("南京路2号", stored("deals").get("receiveAddr"));
    }

    /** Job 35: my purchases list the deal; pay gets the unpaid answer; cancel with a reason closes it. */
    @Test
    public void myPurchasesPayAndCancel() throws Exception {
        String code = deal(false, false);
        as(buyer);
        Activity a = open(BuyGoodActivity.class);
        assertTrue(shows(a, "旧台灯", "￥88.00", "等待付款"));
        click(a, "付款");
        app.settle(3000, () -> toast() != null);
        assertEquals("支付失败", toast());
        assertEquals(1, state(code));
        click(a, "取消订单");
        pickReason("卖家缺货");
        app.settle(3000, () -> shows(a, "买家已取消"));
        assertEquals(2, state(code));
        assertEquals("卖家缺货", stored("deals").get("closeReasonDesc"));
    }

    /** Job 36: my sales show the totals (paid, still held, received); the seller cancels an unpaid deal with a reason. */
    @Test
    public void mySalesTotalsAndCancel() throws Exception {
        String done = deal(true, true);
        call(buyer, "user/getVerifyCode", "mobile", "13800000002");
        call(buyer, "order/deal/confirmRecv", "dealCode", done, "verifyCode", "" + stored("codes").get("code"));
        item = newItem("书架", 12);
        String unpaid = deal(false, false);
        as(seller);
        Activity a = open(SellGoodActivity2.class);
        app.settle(2000, () -> shows(a, "书架"));
        assertEquals("88.00 0.00 88.00", text(a, R.id.tv_total_money) + " " + text(a, R.id.tv_no_pay) + " " + text(a, R.id.tv_has_pay));
        click(a, "取消订单");
        pickReason("商品已出售");
        app.settle(3000, () -> state(unpaid) == 3);
        assertEquals(3, state(unpaid));
    }

    /** Job 38 and receipt: the seller ships (company from the list, number of at least 6 characters); the buyer confirms with the SMS code. */
    @Test
    public void shipAndConfirmReceipt() throws Exception {
        String code = deal(true, false);
        as(seller);
        Activity a = open(SellerDetailActivity.class, "dealCode", code);
        app.settle(2000, () -> find(a, "立即发货") != null);
        click(a, "立即发货");
        Activity ship = until(x -> x instanceof DeliverGoodsActiivty);
        assertTrue(shows(ship, "收货地址: 北京路1号"));
        click(ship, R.id.lly_select_logistics);
        click(until(x -> find(x, "顺丰速运") != null), "顺丰速运");
        until(x -> x == ship);
        assertEquals("顺丰速运", text(ship, R.id.tv_logistics_name));
        type(ship, R.id.et_order_number, "SF123");
        click(ship, R.id.tv_deliver_goods);
        assertEquals("填写快递单号有误", toast());
        type(ship, R.id.et_order_number, "SF123456");
        click(ship, R.id.tv_deliver_goods);
        dialog("确定");
        app.settle(3000, () -> app.top() == a && find(a, "修改物流") != null);
        assertEquals(12, state(code));
        assertEquals("SF123456", stored("deals").get("wuliuCode"));

        as(buyer);
        Activity b = fromList(BuyGoodActivity.class, "确认收货");
        click(b, "确认收货");
        View dlg = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(dlg, "获取验证码");
        app.settle(2000, () -> stored("codes") != null);
        ((EditText) find(dlg, "")).setText("" + stored("codes").get("code"));
        click(dlg, "验证并确认收货");
        app.settle(3000, () -> shows(b, "交易成功"));
        assertEquals(21, state(code));
    }

    /** Job 37: the order snapshot (opened with the deal as its helper reads it) and the old receiver form. */
    @Test
    public void snapshotAndReceiverForm() throws Exception {
        JSONObject d = call(buyer, "order/V2/deal/getDealDetail", "dealCode", deal(true, false)).getJSONObject("data");
        as(buyer);
        MarkDetailActivity.start(open(ReceiveInfoActivity.class), d);
        Activity m = until(x -> x instanceof MarkDetailActivity);
        assertTrue(shows(m, "这件宝贝没有描述", "几乎全新", "￥88", "￥0"));
        click(m, R.id.tv_pay_bar);
        assertTrue(until(x -> x instanceof TenpayActivity) instanceof TenpayActivity);
        Activity r = open(ReceiveInfoActivity.class);
        click(r, R.id.tv_header_left_back);
        assertEquals(1001, org.robolectric.Shadows.shadowOf(r).getResultCode());
    }

    /** Job 39 and its limits: reason required, note at most 100 characters, amount at most the total; a proof picture previewed, then sent. */
    @Test
    public void buyerAppliesForRefund() throws Exception {
        String code = deal(true, true);
        as(buyer);
        Activity b = fromList(BuyGoodActivity.class, "申请退款");
        click(b, "申请退款");
        Activity r = until(x -> x instanceof RefundActivity);
        type(r, R.id.et_refund_money, "100");
        click(r, R.id.btn_commit);
        assertEquals("请选择退款理由", toast());
        click(r, R.id.rl_refund_reason);
        pickReason("卖家缺货");
        type(r, R.id.et_refund_reason, new String(new char[101]).replace('\0', '字'));
        assertEquals("退款说明最多支持100个字 100", toast() + " " + text(r, R.id.et_refund_reason).length());
        type(r, R.id.et_refund_reason, "灯不亮");
        click(r, R.id.btn_commit);
        assertEquals("退款额必须不大于原订单金额", toast());
        type(r, R.id.et_refund_money, "50");
        click(r, R.id.iv_take_picture);
        Activity photo = until(x -> x instanceof PhotoActivity);
        photo.setResult(Activity.RESULT_OK, new Intent().putExtra("file", picture()));
        photo.finish();
        app.settle(3000, () -> stored("files") != null);
        click(r, R.id.img_preview1);
        until(x -> x instanceof ImgSlideActivityII).onBackPressed();
        until(x -> x == r);
        click(r, R.id.btn_commit);
        app.settle(3000, () -> state(code) == 13);
        assertEquals("50.00", stored("refunds").get("refundToBuyer"));
        assertEquals("灯不亮", stored("refunds").get("refundReasonDesc"));
        assertEquals(1, ((List<?>) stored("refunds").get("buyerProofMsgs")).size());
    }

    /** Job 40 and the refund states: the seller refuses with a reason, the buyer modifies, the seller agrees; a cancelled refund restores the deal. */
    @Test
    public void refundRefusedModifiedAgreed() throws Exception {
        String code = deal(true, true);
        call(buyer, "order/refund/apply", "dealCode", code, "refundToBuyer", "88", "refundReasonType", "1");
        as(seller);
        Activity s1 = open(RefundDetailActivity.class, "dealCode", code);
        click(until(x -> find(x, "拒绝退款") != null), "拒绝退款");
        Activity why = until(x -> x instanceof WriteRefundReasonActivity);
        type(why, R.id.refund_refuse_reason, "已经发货了");
        click(why, "完成");
        app.settle(3000, () -> state(code) == 19);
        s1.finish();
        as(buyer);
        Activity b = open(RefundDetailActivity.class, "dealCode", code);
        click(until(x -> find(x, "修改申请") != null && shows(x, "已经发货了")), "修改申请");
        Activity r = until(x -> x instanceof RefundActivity && text(x, R.id.et_refund_money).length() > 0);
        type(r, R.id.et_refund_money, "60");
        click(r, R.id.btn_commit);
        app.settle(3000, () -> state(code) == 13);
        assertEquals("60.00", stored("refunds").get("refundToBuyer"));
        b.finish();
        as(seller);
        open(RefundDetailActivity.class, "dealCode", code);
        click(until(x -> find(x, "同意退款") != null), "同意退款");
        dialog("确认");
        app.settle(3000, () -> state(code) == 16);
        assertEquals(16, state(code));

        item = newItem("书架", 12);
        String other = deal(true, true);
        call(buyer, "order/refund/apply", "dealCode", other, "refundToBuyer", "12", "refundReasonType", "1");
        as(buyer);
        open(RefundDetailActivity.class, "dealCode", other);
        click(until(x -> find(x, "撤销退款") != null), "撤销退款");
        dialog("确认");
        app.settle(3000, () -> state(other) == 12);
        assertEquals(12, state(other));
    }

    /** Job 41: the address form needs name, mobile, street and region; addresses added and edited on the list; at most 20 to choose from. */
    @Test
    public void addresses() throws Exception {
        as(buyer);
        Activity list = open(AddressListActivity.class);
        click(list, R.id.tv_add_address);
        Activity form = until(x -> x instanceof AddressDetailActivity);
        View save = form.findViewById(R.id.tv_save_submit);
        assertFalse(save.isEnabled());
        fillAddress(form, "张三", "北京路1号");
        type(form, R.id.et_receive_moblie, "");
        assertFalse(save.isEnabled());
        type(form, R.id.et_receive_moblie, "12345");
        click(form, R.id.tv_save_submit);
        assertEquals("手机号码输入有误", toast());
        type(form, R.id.et_receive_moblie, "13800000002");
        click(form, R.id.tv_save_submit);
        until(x -> x == list && shows(list, "北京市北京市海淀区北京路1号"));
        click(list, "编辑");
        Activity edit = until(x -> x instanceof AddressDetailActivity);
        assertEquals("张三", text(edit, R.id.et_receive_name));
        type(edit, R.id.et_receive_name, "李四");
        click(edit, R.id.tv_save_submit);
        until(x -> x == list && AppDriver.texts(list).toString().contains("李四"));
        assertFalse(AppDriver.texts(list).toString().contains("张三"));
        assertEquals(1, app.server.stored("addresses").size());
        for (int k = 1; k < 20; k++)
            call(buyer, "order/deliveryAddress/create", "receiveName", "收" + k, "receiveMobile", "13800000002", "receiveAddr", "路" + k,
                    "receiveProvinceId", "110000", "receiveCityId", "110100", "receiveDistrictId", "110108");
        Activity choice = open(AddressListForChoiceActivity.class, "callBackField", "adressEntity");
        ListView lv = ((com.vellarex.pulltorefresh.PullToRefreshListView) choice.findViewById(R.id.plv_address)).getRefreshableView();
        app.settle(3000, () -> lv.getCount() > 20);
        lv.setSelection(lv.getCount() - 1);
        app.settle(500);
        click(choice, "+ 新增收货地址");
        assertEquals("收货地址最多为20条！", toast());
    }

    static String picture() throws Exception {
        java.io.File f = java.io.File.createTempFile("proof", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }
}
