package com.jd.jalvadex.ershou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvadex.ershou.R;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.goodspublish.GoodsConstants;
import com.jd.jalvadex.ershou.goodspublish.GoodsDescribeActivity;
import com.jd.jalvadex.ershou.goodspublish.GoodsPublishActivity;
import com.jd.jalvadex.ershou.goodspublish.SendSucceedActivity;
import com.jd.jalvadex.ershou.goodspublish.camera.MyCameraActivity;
import com.jd.jalvadex.ershou.goodspublish.entity.GoodsEntity;
import com.jd.jalvadex.ershou.goodspublish.entity.UpPicEntity;
import com.jd.jalvadex.ershou.homepage.HomePageActivity;
import com.jd.jalvadex.ershou.member.MemberActivity;
import com.jd.jalvadex.ershou.member.PublishGoodActivity;
import com.jd.jalvadex.ershou.member.SellGoodActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Jobs 16-19: publish goods, edit my item, my published goods, my sold goods. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void device() {
        GoodsConstants.picTotal = 0;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    @After
    public void close() {
        app.close();
    }

    @Test
    public void publishWithAnAlbumPictureShowsInFeedAndDetail() throws Exception {
        app.signIn("13800000001");
        album(picture("bike", Color.RED));
        Activity home = app.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class), -1);
        app.settle(2000);
        home.findViewById(R.id.btn_float_home_2).performClick();
        Activity camera = app.settle(1000);
        camera.findViewById(R.id.tv_picNumOralbum).performClick();
        Activity album = app.settle(3000, () -> app.top().findViewById(R.id.rv_goods_describe) != null && ((RecyclerView) app.top().findViewById(R.id.rv_goods_describe)).getChildCount() > 0);
        ((RecyclerView) album.findViewById(R.id.rv_goods_describe)).getChildAt(0).findViewById(R.id.iv_pic_albim_item).performClick();
        album.findViewById(R.id.lly_pic_album).performClick();
        Activity describe = app.settle(5000, () -> app.server.stored("files").size() == 1);
        assertTrue(describe instanceof GoodsDescribeActivity);
        app.settle(1000);
        describe.findViewById(R.id.lly_goods_describe_classification).performClick();
        app.settle(300);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "手机");
        ((TextView) describe.findViewById(R.id.et_goods_describe)).setText("骑了两年的自行车，车况很好，送车锁");
        describe.findViewById(R.id.tv_goods_dexscribe_next).performClick();
        Activity publish = app.settle(5000, () -> app.top() instanceof GoodsPublishActivity);
        assertTrue(publish instanceof GoodsPublishActivity);
        ((TextView) publish.findViewById(R.id.et_sale_rice)).setText("120");
        ((TextView) publish.findViewById(R.id.et_original_cost)).setText("300");
        publish.findViewById(R.id.lly_publisher_address).performClick();
        click(app.settle(2000, () -> texts(app.top()).contains("浙江省")), "浙江省");
        click(app.settle(2000, () -> texts(app.top()).contains("杭州市")), "杭州市");
        click(app.settle(2000, () -> texts(app.top()).contains("西湖区")), "西湖区");
        app.settle(2000, () -> app.top() == publish);
        assertEquals("浙江省杭州市西湖区", ((TextView) publish.findViewById(R.id.tv_publisher_address)).getText().toString());
        publish.findViewById(R.id.tv_next).performClick();
        Activity done = app.settle(5000, () -> app.top() instanceof SendSucceedActivity);
        assertTrue(done instanceof SendSucceedActivity);

        Map<String, Object> item = app.server.items().get(app.server.items().size() - 1);
        assertEquals("骑了两年的自行车，车况很好，送车锁", item.get("charactersDesc"));
        assertEquals(120L, item.get("sellPrice"));
        assertEquals(330106L, item.get("districtId"));
        assertEquals(app.server.stored("files").get(0).get("url"), ((List<?>) item.get("pics")).get(0));

        done.findViewById(R.id.lly_back).performClick();
        Activity detail = app.settle(5000, () -> app.top() instanceof CargoDetailActivity && texts(app.top()).contains("120"));
        assertTrue(texts(detail).toString(), texts(detail).contains("骑了两年的自行车，车况很好，送车锁"));
        Activity feed = app.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class), -1);
        app.settle(5000, () -> texts(feed).contains("骑了两年的自行车，车况很好，送车锁"));
        assertTrue(texts(feed).contains("骑了两年的自行车，车况很好，送车锁"));
    }

    @Test
    public void editMyItemChangesItOnTheServer() {
        Map<String, Object> me = app.signIn("13800000002");
        Map<String, Object> item = app.server.addItem(mine(me, 0, "旧台灯一盏，灯泡完好，搬家出", 30));
        List<?> pics = new java.util.ArrayList<>((List<?>) item.get("pics"));
        int count = app.server.items().size();
        app.start(new Intent(RuntimeEnvironment.getApplication(), PublishGoodActivity.class), -1);
        Activity list = app.settle(3000, () -> texts(app.top()).contains("旧台灯一盏，灯泡完好，搬家出"));
        row(list, "旧台灯一盏，灯泡完好，搬家出").findViewById(R.id.edit_layout).performClick();
        Activity describe = app.settle(2000, () -> app.top() instanceof GoodsDescribeActivity);
        TextView text = (TextView) describe.findViewById(R.id.et_goods_describe);
        assertEquals("旧台灯一盏，灯泡完好，搬家出", text.getText().toString());
        text.setText("旧台灯一盏，灯泡完好，附送插线板");
        describe.findViewById(R.id.tv_goods_dexscribe_next).performClick();
        Activity publish = app.settle(5000, () -> app.top() instanceof GoodsPublishActivity);
        TextView price = (TextView) publish.findViewById(R.id.et_sale_rice);
        assertEquals("30", price.getText().toString());
        price.setText("25");
        publish.findViewById(R.id.tv_next).performClick();
        assertTrue(app.settle(5000, () -> app.top() instanceof SendSucceedActivity) instanceof SendSucceedActivity);
        assertEquals(count, app.server.items().size());
        assertEquals("旧台灯一盏，灯泡完好，附送插线板", item.get("charactersDesc"));
        assertEquals(25L, item.get("sellPrice"));
        assertEquals(pics, item.get("pics"));
    }

    @Test
    public void myPublishedGoodsDeleteAndMarkSold() {
        Map<String, Object> me = app.signIn("13800000003");
        Map<String, Object> chair = app.server.addItem(mine(me, 0, "实木椅子一把，九成新", 80));
        Map<String, Object> desk = app.server.addItem(mine(me, 0, "书桌一张，带抽屉", 150));
        app.start(new Intent(RuntimeEnvironment.getApplication(), MemberActivity.class), -1);
        app.settle(2000).findViewById(R.id.ll_released).performClick();
        Activity list = app.settle(3000, () -> texts(app.top()).contains("书桌一张，带抽屉"));
        assertTrue(list instanceof PublishGoodActivity);
        row(list, "实木椅子一把，九成新").findViewById(R.id.delete_layout).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        app.settle(2000, () -> !texts(list).contains("实木椅子一把，九成新"));
        assertEquals(3L, ((Number) chair.get("state")).longValue());
        row(list, "书桌一张，带抽屉").findViewById(R.id.sold_layout).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        app.settle(3000, () -> list.findViewById(R.id.empty_page_rl).isShown());
        assertEquals(4L, ((Number) desk.get("state")).longValue());
        assertTrue(list.findViewById(R.id.empty_page_rl).isShown());
    }

    @Test
    public void mySoldGoodsShowTheCountAndDelete() {
        Map<String, Object> me = app.signIn("13800000004");
        Map<String, Object> bike = app.server.addItem(mine(me, 4, "山地车一辆，已出", 500));
        app.server.addItem(mine(me, 4, "电饭煲一个，已出", 60));
        app.server.addItem(mine(me, 0, "还在卖的风扇一台", 40));
        app.start(new Intent(RuntimeEnvironment.getApplication(), MemberActivity.class), -1);
        app.settle(2000, () -> texts(app.top()).contains("(2)")).findViewById(R.id.ll_sold).performClick();
        Activity sold = app.settle(3000, () -> texts(app.top()).contains("电饭煲一个，已出"));
        assertTrue(sold instanceof SellGoodActivity);
        assertEquals("2", ((TextView) sold.findViewById(R.id.tv_count)).getText().toString());
        assertTrue(!texts(sold).contains("还在卖的风扇一台"));
        row(sold, "山地车一辆，已出").findViewById(R.id.rl_good_del).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        app.settle(2000, () -> !texts(sold).contains("山地车一辆，已出"));
        assertEquals("1", ((TextView) sold.findViewById(R.id.tv_count)).getText().toString());
        assertEquals(3L, ((Number) bike.get("state")).longValue());
    }

    @Test
    public void atMostTenPhotos() {
        Activity camera = app.start(new Intent(RuntimeEnvironment.getApplication(), MyCameraActivity.class), -1);
        SurfaceView preview = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.camera_preview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
        for (int i = 0; i < 10; i++) camera.findViewById(R.id.iv_tackPiture).performClick();
        TextView label = (TextView) camera.findViewById(R.id.tv_picNumOralbum);
        assertEquals("确定10/10", label.getText().toString());
        camera.findViewById(R.id.iv_tackPiture).performClick();
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("不能再拍了哦"));
        label.performClick();
        Activity describe = app.settle(1000, () -> app.top() instanceof GoodsDescribeActivity);
        android.widget.Adapter grid = ((android.widget.GridView) describe.findViewById(R.id.picGridView)).getAdapter();
        assertEquals(10, grid.getCount());
        for (int i = 0; i < 10; i++) assertTrue(!"default_image".equals(((UpPicEntity) grid.getItem(i)).getPicUrl()));
    }

    @Test
    public void describeNeedsPicturesAndTenCharactersAndRefusesDirtyWords() throws Exception {
        app.signIn("13800000005");
        Activity empty = describe(new ArrayList<UpPicEntity>());
        empty.findViewById(R.id.tv_goods_dexscribe_next).performClick();
        assertEquals("给宝贝拍张照片吧", ShadowToast.getTextOfLatestToast());
        UpPicEntity pic = new UpPicEntity();
        pic.setPicUrl(picture("cup", Color.BLUE));
        Activity d = describe(new ArrayList<>(java.util.Collections.singletonList(pic)));
        app.settle(5000, () -> ((UpPicEntity) ((android.widget.GridView) d.findViewById(R.id.picGridView)).getAdapter().getItem(0)).getStatus() == 2);
        d.findViewById(R.id.tv_goods_dexscribe_next).performClick();
        assertEquals("语音介绍二选一", ShadowToast.getTextOfLatestToast());
        TextView text = (TextView) d.findViewById(R.id.et_goods_describe);
        TextView warning = (TextView) d.findViewById(R.id.tv_describe_warning);
        text.setText("杯子一个");
        d.findViewById(R.id.tv_goods_dexscribe_next).performClick();
        assertEquals("宝贝描述太少啦，至少10个汉字", warning.getText().toString());
        text.setText("低价出售枪支配件若干，价格面议");
        d.findViewById(R.id.tv_goods_dexscribe_next).performClick();
        app.settle(2000, () -> warning.getText().toString().contains("敏感"));
        assertEquals("描述内容中包含敏感词语，请修改后再发布", warning.getText().toString());
        assertTrue(app.top() == d);
    }

    @Test
    public void publishFormNeedsAPriceNotAboveTheOriginalAndAnAddress() {
        app.signIn("13800000006");
        GoodsEntity goods = new GoodsEntity();
        goods.setPic("[]");
        Activity form = app.start(new Intent(RuntimeEnvironment.getApplication(), GoodsPublishActivity.class)
                .putExtra("goodsEntity", goods).putExtra("isFromRedact", false), -1);
        app.settle(500);
        assertEquals("13800000006", ((TextView) form.findViewById(R.id.tv_publisher_phone)).getText().toString());
        form.findViewById(R.id.tv_next).performClick();
        assertTrue(form.findViewById(R.id.lly_waring_content).isShown());
        ((TextView) form.findViewById(R.id.et_sale_rice)).setText("500");
        ((TextView) form.findViewById(R.id.et_original_cost)).setText("300");
        form.findViewById(R.id.tv_next).performClick();
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("出售价格少于原价"));
        ((TextView) form.findViewById(R.id.et_original_cost)).setText("");
        form.findViewById(R.id.tv_next).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        int before = app.server.items().size();
        app.settle(500);
        assertEquals(before, app.server.items().size());
    }

    @Test
    public void editSendsTheItemIdAndItsOldValues() {
        GoodsEntity goods = new GoodsEntity();
        goods.setId("42");
        goods.setOld_state("0");
        goods.setOld_circle_id("7");
        goods.setCircle_name("西湖");
        goods.setFromCircleId("7");
        goods.setSell_price("25");
        Map<String, String> edit = GoodsPublishActivity.getMapForEntryAll(goods, 1);
        Map<String, String> add = GoodsPublishActivity.getMapForEntryAll(goods, 0);
        assertEquals("42", edit.get("id"));
        assertEquals("0", edit.get("old_state"));
        assertEquals("7", edit.get("old_circle_id"));
        assertEquals("25", edit.get("sell_price"));
        assertTrue(!edit.containsKey("circle_name") && !edit.containsKey("fromCircleId"));
        assertTrue(!add.containsKey("id") && !add.containsKey("old_state") && !add.containsKey("old_circle_id"));
        assertEquals("25", add.get("sell_price"));
    }

    // ---- helpers ----

    /** GoodsDescribe opened for a new item with these pictures, as the camera and the album open it. */
    private Activity describe(ArrayList<UpPicEntity> pics) {
        Activity a = app.start(new Intent(RuntimeEnvironment.getApplication(), GoodsDescribeActivity.class)
                .putExtra("goodsEntity", new GoodsEntity()).putExtra("isFromRedact", false).putExtra("selectPic", pics), -1);
        app.settle(300);
        return a;
    }

    /** One of my goods as the server keeps it, in a state (0 on sale, 4 sold), with one picture. */
    private Map<String, Object> mine(Map<String, Object> me, int state, String text, long price) {
        Map<String, Object> f = new java.util.HashMap<>();
        f.put("uin", me.get("uin"));
        f.put("state", state);
        f.put("charactersDesc", text);
        f.put("sellPrice", price);
        f.put("cityId", 330100);
        f.put("tel", me.get("mobile"));
        f.put("position", "浙江省杭州市西湖区");
        f.put("pics", new java.util.ArrayList<>(java.util.Arrays.asList(app.server.url() + "/jfs/1_a.png")));
        return f;
    }

    /** The list row that shows text. */
    private static View row(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
        return v;
    }

    private static List<String> texts(Activity a) {
        return AppDriver.texts(a);
    }

    /** A small picture file on the device's storage, as the camera leaves one. */
    private static String picture(String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(Environment.getExternalStorageDirectory(), name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** The device's media store rows for these pictures. */
    private static void album(String... paths) {
        MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE});
        for (String p : paths) c.addRow(new Object[]{p, "image/png"});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return c; }
            @Override public String getType(Uri u) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    private static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }

    /** Clicks the nearest clickable view around the TextView that shows text. */
    private static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no " + text + " in " + AppDriver.texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
