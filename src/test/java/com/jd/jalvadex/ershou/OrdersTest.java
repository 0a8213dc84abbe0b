/*
 * Robolectric tests of orders, payment, shipping, refunds and delivery addresses, checked on the
 * screens and in the server's stored deals, refunds, codes, files and addresses. setUp signs in a
 * seller and a buyer and gives the seller one item priced 88; as() switches which of them the app
 * acts for, while call() drives server endpoints directly as either user and asserts success.
 * deal() builds an order and can mark it paid and shipped, and expect() waits for a deal's state.
 * Views are mostly found and tapped by their visible text, with until() waiting on the top
 * activity.
 */
package com.jd.jalvadex.ershou;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.google.gson.Gson;
import com.jalvadex.ershou.R;
import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.ershou.cargodetails.ImgSlideActivityII;
import com.jd.jalvadex.ershou.cargodetails.entity.CargoDetailEntityIII;
import com.jd.jalvadex.ershou.member.*;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.orderform.*;
import com.jd.jalvadex.ershou.views.ConfirmAlertDialog;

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
    /**
     * seller and buyer are the users' maps from signIn, and item is the item map the deals are
     * made for.
     */
    Map<String, Object> seller, buyer, item;

    @Before
    public void setUp() {
        app = new AppDriver();
        seller = app.signIn("13800000001");
        buyer = app.signIn("13800000002");
        // newItem reads seller, so the item can only be made after the seller is signed in.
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
        // The picture list is a mutable ArrayList and not the fixed-size list from asList.
        f.put("pics", new ArrayList<>(asList("lamp.jpg")));
        return app.server.addItem(f);
    }

    void as(Map<String, Object> u) {
        // The saved user and both request parameters are written together, so code that reads
        // UserUtils and requests that carry the parameters act for the same user.
        UserUtils.saveUserInfo(RuntimeEnvironment.getApplication(), new Gson().toJson(u));
        JalvaDexRequest.setParamsValueForKey("uin", "" + u.get("uin"));
        JalvaDexRequest.setParamsValueForKey("appToken", "" + u.get("appToken"));
    }

    JSONObject call(Map<String, Object> u, String path, String... kv) throws Exception {
        String q = "uin=" + u.get("uin") + "&appToken=" + u.get("appToken");
        for (int i = 0; i < kv.length; i += 2) q += "&" + kv[i] + "=" + URLEncoder.encode(kv[i + 1], "UTF-8");
        try (InputStream in = new URL(app.server.url() + "/" + path + "?" + q).openStream()) {
            JSONObject o = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            // The whole response is the assertion's message, so a failure shows what the server
            // answered; any code other than "0" fails the test.
            assertEquals(o.toString(), "0", o.optString("code"));
            return o;
        }
    }

    String deal(boolean paid, boolean shipped) throws Exception {
        // The buyer submits the order with receiver details and the returned dealCode identifies
        // the deal.
        String code = call(buyer, "order/deal/submit", "commodityId", "" + item.get("commodityId"), "receiveName", "张三",
                "receiveMobile", "13800000002", "receiveAddr", "北京路1号").getJSONObject("data").getString("dealCode");
        // Payment is marked on the server directly instead of going through a payment screen.
        if (paid) app.server.markPaid(code);
        if (shipped) call(seller, "order/deal/deliver", "dealCode", code, "wuliuCompany", "顺丰", "wuliuCode", "SF123456");
        return code;
    }

    Map<String, Object> stored(String coll) {
        List<Map<String, Object>> l = app.server.stored(coll);
        // The newest row, or null when there are none, which lets waits such as stored("codes") !=
        // null end once a first row appears.
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    int state(String dealCode) {
        // -1 when no deal has the code, so expect() then fails with -1 as the actual state.
        for (Map<String, Object> d : app.server.stored("deals")) if (dealCode.equals(d.get("dealCode"))) return ((Number) d.get("state")).intValue();
        return -1;
    }

    Activity open(Class<?> cls, Object... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Extras come as name/value pairs and each value is cast to Serializable, so an extra
        // value of another type throws here.
        for (int k = 0; k < extras.length; k += 2) i.putExtra((String) extras[k], (java.io.Serializable) extras[k + 1]);
        Activity a = app.start(i, -1);
        // More than three texts on the screen is the sign that its content has loaded.
        app.settle(3000, () -> AppDriver.texts(a).size() > 3);
        return a;
    }

    Activity fromList(Class<?> list, String text) {
        // The list row is found by the first item's title, so this only reaches deals for that
        // item.
        click(open(list), "旧台灯");
        return until(a -> find(a, text) != null);
    }

    void addr(String name, String street) throws Exception {
        // Adds an address for the buyer on the server, with fixed region ids.
        call(buyer, "order/deliveryAddress/create", "receiveName", name, "receiveMobile", "13800000002", "receiveAddr", street,
                "receiveProvinceId", "110000", "receiveCityId", "110100", "receiveDistrictId", "110108");
    }

    void expect(String dealCode, int state) {
        app.settle(3000, () -> state(dealCode) == state);
        assertEquals(state, state(dealCode));
    }

    /** The seller agrees to the refund on its detail screen, and the deal ends refunded (16). */
    void sellerAgrees(String code) {
        as(seller);
        open(RefundDetailActivity.class, "dealCode", code);
        // The layout's button shows 同意退款 before the refund loads; it acts once the state has set its listener.
        until(a -> find(a, "同意退款") != null && find(a, "同意退款").hasOnClickListeners());
        tap("同意退款");
        dialog("确认");
        expect(code, 16);
    }

    Activity on(Class<?> c) {
        return until(c::isInstance);
    }

    Activity tap(String text) {
        Activity a = until(x -> find(x, text) != null);
        click(a, text);
        return a;
    }

    Activity until(java.util.function.Predicate<Activity> p) {
        return app.settle(4000, () -> p.test(app.top()));
    }

    static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so a tap on a view with no
        // listener fails the test.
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

    static void click(View root, String text) {
        View v = AppDriver.find(root, text);
        // The searched text is the failure message when no view shows it.
        assertNotNull(text, v);
        AppDriver.click(v);
    }

    static View find(Activity a, String text) {
        // Accepts a null activity, since the top activity can be null while a wait is running.
        return a == null ? null : AppDriver.find(a.getWindow().getDecorView(), text);
    }

    static void dialog(String button) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }


    /** Taps the reason's row, lets the list redraw, and confirms. */
    void pickReason(String reason) {
        // The wait also needs the reason's row, since the list may be on top before its rows load.
        Activity list = until(a -> a instanceof ReasonListActivity && find(a, reason) != null);
        click(list, reason);
        app.settle(300);
        // tv_orderdetail_reson is the confirm control; the wait then ends when the reason list
        // leaves the top.
        click(list, R.id.tv_orderdetail_reson);
        until(a -> a != list);
    }

    void fillAddress(Activity form, String name, String street) {
        type(form, R.id.et_receive_name, name);
        type(form, R.id.et_receive_addr, street);
        click(form, R.id.iv_choice_region);
        // The region picker opens once per level, province, city and district, and both of the
        // first two levels are named 北京市; each level is tapped on the new top screen, and the next
        // one is waited for after that screen leaves.
        for (String region : new String[]{"北京市", "北京市", "海淀区"}) {
            Activity picker = until(a -> a != form && find(a, region) != null);
            click(picker, region);
            until(a -> a != picker);
        }
    }

    /** Jobs 37, 41: buy the item; the address row opens the list, a new address is added and picked; pay answers unpaid; call the seller. */
    @Test
    public void buyerPlacesOrder() throws Exception {
        addr("张三", "北京路1号");
        as(buyer);
        // The item map goes through JSON into CargoDetailEntityIII so the screen gets the entity
        // type it reads from serObj.
        Activity a = open(OrderDetailActivity.class, "preAct", 1, "serObj", new Gson().fromJson(new Gson().toJson(item), CargoDetailEntityIII.class));
        app.settle(2000, () -> shows(a, "收货人：张三", "旧台灯", "￥88"));
        click(a, R.id.rl_orderdetail_03shr);
        tap("+ 新增收货地址");
        fillAddress(on(AddressDetailActivity.class), "王五", "南京路2号");
        click(app.top(), R.id.tv_save_submit);
        // The new address's row shows its region names joined with the street.
        tap("北京市北京市海淀区南京路2号");
        until(x -> x == a && shows(a, "收货人：王五"));
        click(a, R.id.btn_orderdetail_bottom_wxpay);
        app.settle(4000, () -> shows(a, "等待付款", "取消订单", "去付款"));
        // The pay button leaves the deal unpaid: the toast reports a failed payment and the screen
        // offers cancel and pay again.
        assertEquals("支付失败", toast());
        click(a, R.id.btn_orderdetail_04_contact);
        // Tapping contact starts a dial for the seller's phone.
        assertEquals("tel:13800000001", org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity().getDataString());
        assertEquals("南京路2号", stored("deals").get("receiveAddr"));
        // The order was stored with the chosen address, and the deal stays at state 1.
        expect("" + stored("deals").get("dealCode"), 1);
    }

    /** Job 35: my purchases; pay gets the unpaid answer; cancel with a reason. */
    @Test
    public void myPurchasesPayAndCancel() throws Exception {
        String code = deal(false, false);
        as(buyer);
        Activity a = open(BuyGoodActivity.class);
        assertTrue(shows(a, "旧台灯", "￥88.00", "等待付款"));
        click(a, "付款");
        // The toast comes after the payment answer, so the test waits for it.
        app.settle(3000, () -> toast() != null);
        assertEquals("支付失败", toast());
        click(a, "取消订单");
        pickReason("卖家缺货");
        app.settle(3000, () -> shows(a, "买家已取消"));
        // A cancel by the buyer puts the deal in state 2 and stores the picked reason.
        expect(code, 2);
        assertEquals("卖家缺货", stored("deals").get("closeReasonDesc"));
    }

    /** Cancel on the deal's own screen: the reason goes with it, though the screen reloads the deal on return from the list. */
    @Test
    public void cancelOnTheDealScreenSendsTheReason() throws Exception {
        String code = deal(false, false);
        as(buyer);
        click(open(BuyGoodActivity.class), "旧台灯");
        Activity a = until(x -> x instanceof OrderDetailActivity && find(x, "取消订单") != null);
        assertTrue(shows(a, "旧台灯"));   // the goods' title, not its (empty) description
        click(a, "取消订单");
        pickReason("卖家缺货");
        app.settle(1000);   // the reload on return, whose loading dialog comes after the confirm
        View confirm = null;
        // Every shown dialog is checked, and the last showing confirm dialog wins, because the
        // latest dialog can be the reload's loading dialog; if none is showing, confirm stays null
        // and the click throws.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d instanceof ConfirmAlertDialog) confirm = d.findViewById(R.id.btn_confirm);
        confirm.performClick();
        expect(code, 2);
        assertEquals("卖家缺货", stored("deals").get("closeReasonDesc"));
    }

    /** Job 36: my sales with their totals (paid, held, received); the seller cancels an unpaid deal. */
    @Test
    public void mySalesTotalsAndCancel() throws Exception {
        String done = deal(true, true);
        // The code for confirming receipt is first requested for the buyer's phone and then read
        // from the server's newest code row.
        call(buyer, "user/getVerifyCode", "mobile", "13800000002");
        call(buyer, "order/deal/confirmRecv", "dealCode", done, "verifyCode", "" + stored("codes").get("code"));
        item = newItem("书架", 12);
        String unpaid = deal(false, false);
        as(seller);
        Activity a = open(SellGoodActivity2.class);
        app.settle(2000, () -> shows(a, "书架"));
        // The three totals joined by spaces: the completed 88 deal counts in the total and in what
        // was paid out, while the unpaid deal for the 12 item adds to none of them.
        assertEquals("88.00 0.00 88.00", text(a, R.id.tv_total_money) + " " + text(a, R.id.tv_no_pay) + " " + text(a, R.id.tv_has_pay));
        click(a, "取消订单");
        pickReason("商品已出售");
        // A cancel by the seller ends in state 3, unlike the buyer's 2.
        expect(unpaid, 3);
    }

    /** Job 38 and receipt: ship with a company from the list and a number of 6+ characters; the buyer confirms with the SMS code. */
    @Test
    public void shipAndConfirmReceipt() throws Exception {
        String code = deal(true, false);
        as(seller);
        Activity a = open(SellerDetailActivity.class, "dealCode", code);
        tap("立即发货");
        Activity ship = on(DeliverGoodsActiivty.class);
        assertTrue(shows(ship, "收货地址: 北京路1号"));
        click(ship, R.id.lly_select_logistics);
        tap("顺丰速运");
        until(x -> x == ship);
        assertEquals("顺丰速运", text(ship, R.id.tv_logistics_name));
        // Five characters are refused with the wrong-number toast; the eight-character SF123456 is
        // accepted below.
        type(ship, R.id.et_order_number, "SF123");
        click(ship, R.id.tv_deliver_goods);
        assertEquals("填写快递单号有误", toast());
        type(ship, R.id.et_order_number, "SF123456");
        click(ship, R.id.tv_deliver_goods);
        dialog("确定");
        app.settle(3000, () -> find(a, "修改物流") != null);
        // Once shipped, the seller's screen offers to change the logistics, and the deal is in
        // state 12.
        expect(code, 12);
        assertEquals("SF123456", stored("deals").get("wuliuCode"));
        as(buyer);
        Activity b = fromList(BuyGoodActivity.class, "确认收货");
        click(b, "确认收货");
        View dlg = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(dlg, "获取验证码");
        app.settle(2000, () -> stored("codes") != null);
        ((EditText) AppDriver.find(dlg, "")).setText("" + stored("codes").get("code"));
        click(dlg, "验证并确认收货");
        app.settle(3000, () -> shows(b, "交易成功"));
        // Confirming receipt with the SMS code ends the deal in state 21 and the buyer's screen
        // shows 交易成功.
        expect(code, 21);
    }

    /** Backing out of the seller's cancel reasons skips one reload only: a later return shows the deal as it now is. */
    @Test
    public void sellerScreenReloadsAfterTheReasonsWereLeft() throws Exception {
        String code = deal(true, false);
        as(seller);
        Activity a = open(SellerDetailActivity.class, "dealCode", code);
        tap("取消订单");
        // The reason list is finished with no reason picked.
        on(ReasonListActivity.class).finish();
        until(x -> x == a);
        // The deal is shipped on the server while the seller's screen is open, so only a reload
        // can show it.
        call(seller, "order/deal/deliver", "dealCode", code, "wuliuCompany", "顺丰", "wuliuCode", "SF123456");
        tap("立即发货");
        on(DeliverGoodsActiivty.class).finish();
        // The screen has to show the shipped state after the second return, proving the reload ran
        // there.
        app.settle(3000, () -> find(a, "修改物流") != null);
        assertNotNull(find(a, "修改物流"));
    }

    /** Job 37: the order snapshot, opened by its helper from the deal, and the old receiver form. */
    @Test
    public void snapshotAndReceiverForm() throws Exception {
        JSONObject d = call(buyer, "order/V2/deal/getDealDetail", "dealCode", deal(true, false)).getJSONObject("data");
        as(buyer);
        Activity r = open(ReceiveInfoActivity.class);
        // The snapshot is started from the receiver form, with the deal detail as fetched from the
        // server.
        MarkDetailActivity.start(r, d);
        Activity m = on(MarkDetailActivity.class);
        // The deal's item has no description, so the default text is shown, with the price and a
        // zero amount.
        assertTrue(shows(m, "这件宝贝没有描述", "几乎全新", "￥88", "￥0"));
        click(r, R.id.tv_header_left_back);
        // Backing out of the receiver form sets result code 1001.
        assertEquals(1001, org.robolectric.Shadows.shadowOf(r).getResultCode());
    }

    /** Job 39 and its limits (reason, note of 100 characters, amount); a proof picture uploaded, previewed, deleted. */
    @Test
    public void buyerAppliesForRefund() throws Exception {
        String code = deal(true, true);
        as(buyer);
        click(fromList(BuyGoodActivity.class, "申请退款"), "申请退款");
        Activity r = on(RefundActivity.class);
        // 100 is more than the 88 paid, but the first commit is refused for having no reason,
        // before the amount is checked.
        type(r, R.id.et_refund_money, "100");
        click(r, R.id.btn_commit);
        assertEquals("请选择退款理由", toast());
        click(r, R.id.rl_refund_reason);
        pickReason("卖家缺货");
        type(r, R.id.et_refund_reason, new String(new char[101]).replace('\0', '字'));
        // A 101-character note is cut to 100, with a toast naming the limit.
        assertEquals("退款说明最多支持100个字 100", toast() + " " + text(r, R.id.et_refund_reason).length());
        type(r, R.id.et_refund_reason, "灯不亮");
        click(r, R.id.btn_commit);
        assertEquals("退款额必须不大于原订单金额", toast());
        type(r, R.id.et_refund_money, "50");
        click(r, R.id.iv_take_picture);
        Activity photo = on(PhotoActivity.class);
        photo.setResult(Activity.RESULT_OK, new Intent().putExtra("file", new java.io.File("src/main/res/drawable/default_error.png").getAbsolutePath()));
        photo.finish();
        // The picked picture is uploaded, which adds a row to the server's files.
        app.settle(3000, () -> stored("files") != null);
        click(r, R.id.img_preview1);
        on(ImgSlideActivityII.class).onBackPressed();
        until(x -> x == r);
        click(r, R.id.img_preview1_del);
        // Deleting the only preview hides the preview area, so the refund is sent with an empty
        // proof list.
        assertEquals(View.GONE, r.findViewById(R.id.rl_previews).getVisibility());
        click(r, R.id.btn_commit);
        expect(code, 13);
        // The amount is stored with two decimals, 50 as "50.00", next to the note and the empty
        // proof list.
        assertEquals("50.00 灯不亮 []", stored("refunds").get("refundToBuyer") + " " + stored("refunds").get("refundReasonDesc")
                + " " + stored("refunds").get("buyerProofMsg"));
    }

    /** Job 40, refund states: the seller refuses with a reason, the buyer modifies, the seller agrees. */
    @Test
    public void refundRefusedModifiedAgreed() throws Exception {
        String code = deal(true, true);
        // The refund is applied for directly, with refundReasonType 1, before the seller opens its
        // detail.
        call(buyer, "order/refund/apply", "dealCode", code, "refundToBuyer", "88", "refundReasonType", "1");
        as(seller);
        open(RefundDetailActivity.class, "dealCode", code);
        tap("拒绝退款");
        Activity why = on(WriteRefundReasonActivity.class);
        type(why, R.id.refund_refuse_reason, "已经发货了");
        click(why, "完成");
        // A refusal with a written reason puts the deal in state 19.
        expect(code, 19);
        as(buyer);
        open(RefundDetailActivity.class, "dealCode", code);
        // The buyer's refund detail shows the seller's refusal reason before the modify tap.
        assertTrue(shows(tap("修改申请"), "已经发货了"));
        // The form opens with the reason stored from refundReasonType 1 already filled.
        Activity r = until(x -> x instanceof RefundActivity && text(x, R.id.tv_refund_reason).equals("我不想买了"));
        click(r, R.id.rl_refund_reason);   // the list opens on the stored reason, and a tap on another row picks it
        pickReason("卖家缺货");
        assertEquals("卖家缺货", text(r, R.id.tv_refund_reason));
        type(r, R.id.et_refund_money, "60");
        click(r, R.id.btn_commit);
        expect(code, 13);
        // The modified amount replaces the first: 60 is stored as "60.00", and the deal is back in
        // state 13.
        assertEquals("60.00", stored("refunds").get("refundToBuyer"));
        sellerAgrees(code);
    }

    /** A refund asked before shipping: the seller's one button says 同意退款 and agrees. */
    @Test
    public void refundBeforeShippingAgreed() throws Exception {
        String code = deal(true, false);
        call(buyer, "order/refund/apply", "dealCode", code, "refundToBuyer", "88", "refundReasonType", "1");
        // Asking for a refund on a paid but unshipped deal puts it in state 8.
        expect(code, 8);
        sellerAgrees(code);
    }

    /** Job 41: the form's required fields; addresses added and edited on the list; at most 20 to choose from. */
    @Test
    public void addresses() throws Exception {
        as(buyer);
        Activity list = open(AddressListActivity.class);
        click(list, R.id.tv_add_address);
        Activity form = on(AddressDetailActivity.class);
        View save = form.findViewById(R.id.tv_save_submit);
        // Save stays disabled while required fields are empty, and an emptied phone field disables
        // it again.
        assertFalse(save.isEnabled());
        fillAddress(form, "张三", "北京路1号");
        type(form, R.id.et_receive_moblie, "");
        assertFalse(save.isEnabled());
        type(form, R.id.et_receive_moblie, "13800000002");
        click(form, R.id.tv_save_submit);
        tap("编辑");
        Activity edit = on(AddressDetailActivity.class);
        assertEquals("张三", text(edit, R.id.et_receive_name));
        type(edit, R.id.et_receive_name, "李四");
        click(edit, R.id.tv_save_submit);
        // Editing changes the one stored address instead of adding a second one, so the old name
        // is gone and one row remains.
        until(x -> x == list && AppDriver.texts(list).toString().contains("李四"));
        assertFalse(AppDriver.texts(list).toString().contains("张三"));
        assertEquals(1, app.server.stored("addresses").size());
        // 19 more addresses make 20 in all, the limit the add entry enforces.
        for (int k = 1; k < 20; k++) addr("收" + k, "路" + k);
        ListView lv = ((com.vellarex.pulltorefresh.PullToRefreshListView) open(AddressListForChoiceActivity.class)
                .findViewById(R.id.plv_address)).getRefreshableView();
        app.settle(3000, () -> lv.getCount() > 20);
        // Scrolls to the end of the list before the add entry is tapped.
        lv.setSelection(lv.getCount() - 1);
        tap("+ 新增收货地址");
        // At 20 addresses the add entry is refused with a toast giving the limit of 20.
        assertEquals("收货地址最多为20条！", toast());
    }
}
