package com.jd.jalvadex.ershou;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.google.gson.Gson;
import com.jalvadex.ershou.R;
import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.ershou.cargodetails.entity.CargoDetailEntityIII;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.*;
import com.jd.jalvadex.ershou.orderform.*;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    AppDriver app;
    Map<String, Object> seller, buyer, item;

    @Before
    public void setUp() {
        app = new AppDriver();
        seller = app.signIn("13800000001");
        buyer = app.signIn("13800000002");
        Map<String, Object> f = new HashMap<>();
        f.put("uin", seller.get("uin"));
        f.put("commodityTitle", "旧台灯");
        f.put("sellPrice", 88);
        item = app.server.addItem(f);
    }

    @After
    public void tearDown() {
        app.close();
    }

    void as(Map<String, Object> u) {
        UserUtils.saveUserInfo(RuntimeEnvironment.getApplication(), new Gson().toJson(u));
        JalvaDexRequest.setParamsValueForKey("uin", String.valueOf(u.get("uin")));
        JalvaDexRequest.setParamsValueForKey("appToken", String.valueOf(u.get("appToken")));
    }

    static void click(Activity a, int id) {
        assertTrue("clickable " + a.getResources().getResourceEntryName(id), a.findViewById(id).performClick());
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** A request to the server as this user (the steps another screen or another phone takes). */
    JSONObject call(Map<String, Object> u, String path, String... kv) throws Exception {
        StringBuilder q = new StringBuilder("uin=" + u.get("uin") + "&appToken=" + u.get("appToken"));
        for (int i = 0; i < kv.length; i += 2) q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        try (InputStream in = new URL(app.server.url() + "/" + path + "?" + q).openStream()) {
            JSONObject o = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            assertEquals(o.toString(), "0", o.optString("code"));
            return o;
        }
    }

    /** A deal for the item made by the buyer (unpaid), paid when paid is set. */
    String deal(boolean paid) throws Exception {
        String code = call(buyer, "order/deal/submit", "commodityId", str(item.get("commodityId")), "receiveName", "张三",
                "receiveMobile", "13800000002", "receiveAddr", "北京路1号").getJSONObject("data").getString("dealCode");
        if (paid) app.server.markPaid(code);
        return code;
    }

    void ship(String code) throws Exception {
        call(seller, "order/deal/deliver", "dealCode", code, "wuliuCompanyId", "1", "wuliuCompany", "顺丰", "wuliuCode", "SF123456");
    }

    /** The SMS code last sent to the buyer's phone. */
    String smsCode() {
        List<Map<String, Object>> c = app.server.stored("codes");
        return str(c.get(c.size() - 1).get("code"));
    }

    static String str(Object o) {
        return String.valueOf(o);
    }

    Map<String, Object> stored(String coll, String key, Object value) {
        for (Map<String, Object> m : app.server.stored(coll)) if (str(m.get(key)).equals(str(value))) return m;
        return null;
    }

    int state(String dealCode) {
        return ((Number) stored("deals", "dealCode", dealCode).get("state")).intValue();
    }

    Activity open(Class<?> cls, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        Activity a = app.start(i, -1);
        app.settle(3000, () -> AppDriver.texts(a).size() > 3);
        return a;
    }

    /** Clicks the view under a list or row that shows this text (the row itself in a ListView). */
    static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no " + text + " in " + AppDriver.texts(root), v);
        while (v.getParent() instanceof View && !(v.getParent() instanceof ListView) && !v.isClickable()) v = (View) v.getParent();
        if (!v.isClickable() && v.getParent() instanceof ListView) {
            ListView lv = (ListView) v.getParent();
            int pos = lv.getPositionForView(v);
            lv.performItemClick(v, pos, lv.getItemIdAtPosition(pos));
        } else {
            assertTrue(v.performClick());
        }
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static <T extends View> T first(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T f = first(((ViewGroup) v).getChildAt(i), c);
            if (f != null) return f;
        }
        return null;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Picks a reason on the reason list (started by the screen) and confirms it. */
    void pickReason(String reason) {
        Activity list = app.settle(2000, () -> app.top() instanceof ReasonListActivity);
        app.settle(500, () -> find(root(list), reason) != null);
        View row = find(root(list), reason);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ((RadioButton) row.findViewById(R.id.rb_orderdetail_reson)).setChecked(true);
        click(list, R.id.tv_orderdetail_reson);
        app.settle(3000, () -> app.top() != list);
    }

    /** Presses the dialog's button with this text. */
    static void dialogButton(String text) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.app.AlertDialog) ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        else clickText(d.getWindow().getDecorView(), text);
    }

    /** Fills the address form, the region picked with the province, city and district pickers. */
    void fillAddress(Activity form, String name, String street) {
        type(form, R.id.et_receive_name, name);
        type(form, R.id.et_receive_addr, street);
        click(form, R.id.iv_choice_region);
        for (String region : new String[]{"北京市", "北京市", "海淀区"}) {
            Activity picker = app.settle(2000, () -> app.top() != form && find(root(app.top()), region) != null);
            android.support.v7.widget.RecyclerView rv = picker.findViewById(R.id.rv_check_province);
            for (int i = rv.getChildCount() - 1; i >= 0; i--) {
                if (find(rv.getChildAt(i), region) != null) {
                    rv.getChildAt(i).findViewById(R.id.lly_check_province).performClick();
                    break;
                }
            }
            app.settle(1000, () -> app.top() != picker);
        }
        app.settle(1000, () -> app.top() == form);
    }

    /** Job 37: the buyer opens the order from the item, fills in an address, submits and pays; the pay stand-in answers unpaid. */
    @Test
    public void buyerPlacesOrder() {
        as(buyer);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        i.putExtra("preAct", 1);
        i.putExtra("serObj", new Gson().fromJson(new Gson().toJson(item), CargoDetailEntityIII.class));
        Activity a = app.start(i, -1);
        app.settle(3000, () -> AppDriver.texts(a).contains("请先填写收货人信息"));
        click(a, R.id.iv_orderdetail_02_rightimg);
        Activity form = app.settle(2000, () -> app.top() instanceof AddressDetailActivity);
        fillAddress(form, "张三", "北京路1号");
        click(form, R.id.tv_save_submit);
        app.settle(3000, () -> app.top() == a);
        assertTrue(AppDriver.texts(a).contains("收货人：张三"));
        click(a, R.id.btn_orderdetail_bottom_wxpay);
        app.settle(4000, () -> AppDriver.texts(a).contains("去付款"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        Map<String, Object> d = app.server.stored("deals").get(0);
        assertEquals(1, ((Number) d.get("state")).intValue());
        assertEquals("北京路1号", d.get("receiveAddr"));
        assertTrue(AppDriver.texts(a).containsAll(Arrays.asList("等待付款", "取消订单", "去付款")));
    }

    /** Job 35: my purchases list the deal; pay gets the unpaid answer; cancel with a reason closes it. */
    @Test
    public void myPurchasesPayAndCancel() throws Exception {
        String code = deal(false);
        as(buyer);
        Activity a = open(BuyGoodActivity.class);
        assertTrue(AppDriver.texts(a).containsAll(Arrays.asList("旧台灯", "￥88.00", "等待付款")));
        clickText(root(a), "付款");
        app.settle(3000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, state(code));
        clickText(root(a), "取消订单");
        pickReason("卖家缺货");
        app.settle(3000, () -> state(code) == 2);
        assertEquals("卖家缺货", stored("deals", "dealCode", code).get("closeReasonDesc"));
        app.settle(2000, () -> AppDriver.texts(a).contains("买家已取消"));
        assertTrue(AppDriver.texts(a).contains("买家已取消"));
    }

    /** Job 36: my sales show the totals of paid and unpaid deals; the seller cancels one with a reason. */
    @Test
    public void mySalesTotalsAndCancel() throws Exception {
        String done = deal(true);
        ship(done);
        call(buyer, "user/getVerifyCode", "mobile", "13800000002");
        call(buyer, "order/deal/confirmRecv", "dealCode", done, "verifyCode", smsCode());
        Map<String, Object> f = new HashMap<>();
        f.put("uin", seller.get("uin"));
        f.put("commodityTitle", "书架");
        f.put("sellPrice", 12);
        item = app.server.addItem(f);
        String unpaid = deal(false);
        as(seller);
        Activity a = open(SellGoodActivity2.class);
        app.settle(2000, () -> AppDriver.texts(a).contains("书架"));
        String totals = ((TextView) a.findViewById(R.id.tv_total_money)).getText() + " " + ((TextView) a.findViewById(R.id.tv_no_pay)).getText()
                + " " + ((TextView) a.findViewById(R.id.tv_has_pay)).getText();
        assertEquals("88.00 0.00 88.00", totals);
        clickText(root(a), "取消订单");
        pickReason("商品已出售");
        app.settle(3000, () -> state(unpaid) == 3);
        assertEquals(3, state(unpaid));
    }

    /** Job 38 and the end of 37: the seller ships a paid deal (tracking number of at least 6 characters), the buyer confirms receipt with the SMS code. */
    @Test
    public void shipAndConfirmReceipt() throws Exception {
        String code = deal(true);
        as(seller);
        Activity a = open(SellerDetailActivity.class, "dealCode", code);
        app.settle(2000, () -> find(root(a), "立即发货") != null);
        clickText(root(a), "立即发货");
        Activity ship = app.settle(2000, () -> app.top() instanceof DeliverGoodsActiivty);
        assertTrue(AppDriver.texts(ship).contains("收货地址: 北京路1号"));
        click(ship, R.id.lly_select_logistics);
        Activity pick = app.settle(3000, () -> app.top() instanceof SearchLogisticsActivity && find(root(app.top()), "顺丰速运") != null);
        clickText(root(pick), "顺丰速运");
        app.settle(2000, () -> app.top() == ship);
        assertEquals("顺丰速运", ((TextView) ship.findViewById(R.id.tv_logistics_name)).getText().toString());
        type(ship, R.id.et_order_number, "SF123");
        click(ship, R.id.tv_deliver_goods);
        assertEquals("填写快递单号有误", ShadowToast.getTextOfLatestToast());
        assertEquals(5, state(code));
        type(ship, R.id.et_order_number, "SF123456");
        click(ship, R.id.tv_deliver_goods);
        dialogButton("确定");
        app.settle(3000, () -> app.top() == a && state(code) == 12);
        assertEquals("SF123456", stored("deals", "dealCode", code).get("wuliuCode"));
        app.settle(2000, () -> find(root(a), "修改物流") != null);

        as(buyer);
        clickText(root(open(BuyGoodActivity.class)), "旧台灯");
        Activity b = app.settle(3000, () -> app.top() instanceof OrderDetailActivity && find(root(app.top()), "确认收货") != null);
        clickText(root(b), "确认收货");
        View dlg = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickText(dlg, "获取验证码");
        app.settle(2000, () -> !app.server.stored("codes").isEmpty());
        first(dlg, EditText.class).setText(smsCode());
        clickText(dlg, "验证并确认收货");
        app.settle(3000, () -> state(code) == 21);
        assertEquals(21, state(code));
        app.settle(2000, () -> AppDriver.texts(b).contains("交易成功"));
        assertTrue(AppDriver.texts(b).contains("交易成功"));
    }

    /** Job 39: the buyer applies for a refund on a shipped deal: reason, amount, note, a proof picture previewed and uploaded. */
    @Test
    public void buyerAppliesForRefund() throws Exception {
        String code = deal(true);
        ship(code);
        as(buyer);
        clickText(root(open(BuyGoodActivity.class)), "旧台灯");
        Activity b = app.settle(3000, () -> app.top() instanceof OrderDetailActivity && find(root(app.top()), "申请退款") != null);
        clickText(root(b), "申请退款");
        Activity r = app.settle(2000, () -> app.top() instanceof RefundActivity);
        click(r, R.id.rl_refund_reason);
        pickReason("卖家缺货");
        assertEquals("卖家缺货", ((TextView) r.findViewById(R.id.tv_refund_reason)).getText().toString());
        type(r, R.id.et_refund_money, "50");
        type(r, R.id.et_refund_reason, "灯不亮");
        click(r, R.id.iv_take_picture);
        Activity photo = app.settle(2000, () -> app.top() instanceof PhotoActivity);
        photo.setResult(Activity.RESULT_OK, new Intent().putExtra("file", picture()));
        photo.finish();
        app.settle(3000, () -> app.top() == r && !app.server.stored("files").isEmpty());
        assertEquals(View.VISIBLE, r.findViewById(R.id.img_preview1).getVisibility());
        click(r, R.id.img_preview1);
        Activity slide = app.settle(2000, () -> app.top() instanceof com.jd.jalvadex.ershou.cargodetails.ImgSlideActivityII);
        slide.onBackPressed();
        app.settle(2000, () -> app.top() == r);
        click(r, R.id.btn_commit);
        app.settle(3000, () -> app.top() == b && state(code) == 13);
        Map<String, Object> refund = app.server.stored("refunds").get(0);
        assertEquals("50.00", str(refund.get("refundToBuyer")));
        assertEquals("灯不亮", refund.get("refundReasonDesc"));
        assertEquals(1, ((List<?>) refund.get("buyerProofMsgs")).size());
    }

    /** Job 40: the seller refuses (with a reason), the buyer modifies, the seller agrees. */
    @Test
    public void refundRefusedThenAgreed() throws Exception {
        String code = deal(true);
        ship(code);
        call(buyer, "order/refund/apply", "dealCode", code, "refundToBuyer", "88", "refundReasonType", "1", "refundReasonDesc", "不想要了");
        as(seller);
        Activity s1 = open(RefundDetailActivity.class, "dealCode", code);
        app.settle(2000, () -> find(root(s1), "拒绝退款") != null);
        clickText(root(s1), "拒绝退款");
        Activity why = app.settle(2000, () -> app.top() instanceof WriteRefundReasonActivity);
        type(why, R.id.refund_refuse_reason, "已经发货了");
        clickText(root(why), "完成");
        app.settle(3000, () -> state(code) == 19);
        assertEquals("已经发货了", app.server.stored("refunds").get(0).get("sellerRefundMsg"));
        s1.finish();

        as(buyer);
        Activity b = open(RefundDetailActivity.class, "dealCode", code);
        app.settle(2000, () -> find(root(b), "修改申请") != null);
        assertTrue(AppDriver.texts(b).contains("已经发货了"));
        clickText(root(b), "修改申请");
        Activity r = app.settle(3000, () -> app.top() instanceof RefundActivity && ((TextView) app.top().findViewById(R.id.et_refund_money)).length() > 0);
        type(r, R.id.et_refund_money, "60");
        click(r, R.id.btn_commit);
        app.settle(3000, () -> state(code) == 13);
        assertEquals("60.00", str(app.server.stored("refunds").get(0).get("refundToBuyer")));
        b.finish();

        as(seller);
        Activity s2 = open(RefundDetailActivity.class, "dealCode", code);
        app.settle(2000, () -> find(root(s2), "同意退款") != null);
        clickText(root(s2), "同意退款");
        dialogButton("确认");
        app.settle(3000, () -> state(code) == 16);
        assertEquals(16, state(code));
    }

    /** A small real picture file, as the camera or album would hand back. */
    static String picture() throws Exception {
        java.io.File f = java.io.File.createTempFile("proof", ".png");
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }
}
