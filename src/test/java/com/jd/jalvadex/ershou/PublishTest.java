/*
 * Drives the goods-publishing screens through AppDriver and then checks both what the screens show
 * and the item maps the driver's server holds. Most tests sign in, seed items with mine, start a
 * screen with open or describe, and tap views by id. They wait with app.settle or until before
 * asserting on view text, toasts, the latest dialog or the server's maps. The @Before step resets
 * the static GoodsConstants.picTotal and reports mounted storage and a camera, so every test
 * starts from the same device state. The @After step closes the driver.
 */
package com.jd.jalvadex.ershou;

import static com.jd.jalvadex.ershou.AppDriver.click;
import static com.jd.jalvadex.ershou.AppDriver.find;
import static com.jd.jalvadex.ershou.AppDriver.picture;
import static com.jd.jalvadex.ershou.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.jalvadex.ershou.R;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.goodspublish.*;
import com.jd.jalvadex.ershou.goodspublish.camera.MyCameraActivity;
import com.jd.jalvadex.ershou.goodspublish.entity.*;
import com.jd.jalvadex.ershou.homepage.HomePageActivity;
import com.jd.jalvadex.ershou.member.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

/** Jobs 16-19: publish goods, edit my item, my published goods, my sold goods; then their rules. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void device() {
        // picTotal is static, so a value left by an earlier test in the same JVM would carry into
        // the next one, for example into the ten-photo limit in atMostTenPhotos.
        GoodsConstants.picTotal = 0;
        // Any check of external storage state made by the screens sees it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The shadow package manager reports a camera, which the camera screen in atMostTenPhotos
        // needs.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    @After
    public void close() { app.close(); }

    @Test
    public void publishWithAnAlbumPictureShowsInFeedAndDetail() throws Exception {
        // The text holds twelve Han characters, above the ten that
        // describeNeedsPicturesAndTenCharactersAndRefusesDirtyWords shows is the minimum.
        String desc = "骑了两年的自行车，车况很好";
        app.signIn("13800000001");
        String path = picture("bike");
        // Every MediaStore query now returns a one-row cursor holding this file, so the album grid
        // can show only this picture.
        album(path);
        tap(open(HomePageActivity.class), R.id.btn_float_home_2);
        tap(app.settle(1000), R.id.tv_picNumOralbum);
        // grid is called twice because the top activity may not have the RecyclerView yet, in
        // which case the first call returns null and the child count is not read.
        Activity album = app.settle(3000, () -> grid(app.top()) != null && grid(app.top()).getChildCount() > 0);
        // Ticks the only picture in the album; lly_pic_album then confirms the selection and leads
        // to the describe screen.
        tap(grid(album).getChildAt(0), R.id.iv_pic_albim_item);
        tap(album, R.id.lly_pic_album);
        // The describe screen is used only once its first picture reaches upload status 2, which
        // is what uploaded tests for.
        Activity describe = app.settle(5000, () -> uploaded(app.top()));
        tap(describe, R.id.lly_goods_describe_classification);
        app.settle(300);
        // The category dialog is read from the latest dialog's decor view, and the entry labelled
        // 数码 is clicked in it.
        click(dialog(), "数码");
        text(describe, R.id.et_goods_describe).setText(desc);
        tap(describe, R.id.tv_goods_dexscribe_next);
        Activity publish = until(GoodsPublishActivity.class);
        text(publish, R.id.et_sale_rice).setText("120");
        text(publish, R.id.et_original_cost).setText("300");
        app.pickAddress(publish);
        assertEquals("浙江省杭州市西湖区", shown(publish, R.id.tv_publisher_address));
        tap(publish, R.id.tv_next);
        Activity done = until(SendSucceedActivity.class);
        assertTrue(done instanceof SendSucceedActivity);

        // The newest item is the last entry of items(), because the publish step added it.
        Map<String, Object> item = app.server.items().get(app.server.items().size() - 1);
        assertEquals(desc, item.get("charactersDesc"));
        assertEquals(120L, item.get("sellPrice"));
        // The category picked in the dialog and the address picked by pickAddress reach the server
        // as these numeric ids.
        assertEquals(2L, item.get("classId"));
        assertEquals(330106L, item.get("districtId"));
        // The item's pics list must hold exactly the URL of the one uploaded file. Fetching that
        // URL must give the same byte count as the local picture, so the upload carried the whole
        // file.
        Object url = app.server.stored("files").get(0).get("url");
        assertEquals(Arrays.asList(url), item.get("pics"));
        assertEquals(new File(path).length(), new java.net.URL((String) url).openConnection().getContentLengthLong());

        // Back from the success screen leads to the new item's detail page. The settle waits for
        // that page to show the description.
        tap(done, R.id.lly_back);
        Activity detail = app.settle(5000, () -> app.top() instanceof CargoDetailActivity && texts(app.top()).contains(desc));
        assertTrue(texts(detail).contains(desc));
        // A fresh home page is opened, so the feed is loaded again and must include the new item.
        Activity feed = open(HomePageActivity.class);
        app.settle(5000, () -> texts(feed).contains(desc));
        assertTrue(texts(feed).contains(desc));
    }

    @Test
    public void editMyItemChangesItOnTheServer() {
        String desc = "旧台灯一盏，灯泡完好，搬家出";
        // addItem returns the map the server keeps. The later asserts read this same map, so the
        // test expects the edit to change it in place, and count checks that no second item is
        // added.
        Map<String, Object> item = app.server.addItem(mine(app.signIn("13800000002"), 0, desc, 30));
        // pics is kept as a string so the check after the edit shows that the pictures were
        // carried through unchanged.
        String pics = String.valueOf(item.get("pics"));
        int count = app.server.items().size();
        open(PublishGoodActivity.class);
        // row climbs from the description text to its list row, so the edit button clicked is the
        // one of this item.
        row(app.settle(3000, () -> texts(app.top()).contains(desc)), desc).findViewById(R.id.edit_layout).performClick();
        Activity describe = until(GoodsDescribeActivity.class);
        assertEquals(desc, shown(describe, R.id.et_goods_describe));
        text(describe, R.id.et_goods_describe).setText(desc + "，送插线板");
        tap(describe, R.id.tv_goods_dexscribe_next);
        Activity publish = until(GoodsPublishActivity.class);
        // The form comes prefilled with the item's price, 30, before it is changed to 25.
        assertEquals("30", shown(publish, R.id.et_sale_rice));
        text(publish, R.id.et_sale_rice).setText("25");
        tap(publish, R.id.tv_next);
        assertTrue(until(SendSucceedActivity.class) instanceof SendSucceedActivity);
        assertEquals(count, app.server.items().size());
        assertEquals(desc + "，送插线板", item.get("charactersDesc"));
        assertEquals(25L, item.get("sellPrice"));
        assertEquals(pics, String.valueOf(item.get("pics")));
    }

    @Test
    public void myPublishedGoodsDeleteAndMarkSold() {
        // Both items use state 0, which is the state the published-goods list shows here.
        Map<String, Object> me = app.signIn("13800000003");
        Map<String, Object> chair = app.server.addItem(mine(me, 0, "实木椅子", 80));
        Map<String, Object> desk = app.server.addItem(mine(me, 0, "书桌", 150));
        open(MemberActivity.class);
        tap(app.settle(2000), R.id.ll_released);
        Activity list = app.settle(3000, () -> texts(app.top()).contains("书桌"));
        assertTrue(list instanceof PublishGoodActivity);
        // delete_layout and sold_layout are found inside the row holding each item's text, so each
        // button acts on that item only.
        tap(row(list, "实木椅子"), R.id.delete_layout);
        click(dialog(), "确认");
        app.settle(2000, () -> !texts(list).contains("实木椅子"));
        // Deleting sets the server item's state to 3; marking it sold in the next step sets state
        // 4.
        assertEquals(3, state(chair));
        tap(row(list, "书桌"), R.id.sold_layout);
        click(dialog(), "确认");
        // With both items gone the list has no rows, so the empty page must become visible.
        app.settle(3000, () -> list.findViewById(R.id.empty_page_rl).isShown());
        assertEquals(4, state(desk));
        assertTrue(list.findViewById(R.id.empty_page_rl).isShown());
    }

    @Test
    public void mySoldGoodsShowTheCountAndDelete() {
        Map<String, Object> me = app.signIn("13800000004");
        // Items in state 4 are the ones the sold list shows.
        Map<String, Object> three = mine(me, 4, "山地车", 500);
        String jfs = app.server.url() + "/jfs/1_";
        // Three picture URLs under the server's /jfs path give the row three thumbnails, which the
        // loop below checks by tags "1" to "3".
        three.put("pics", Arrays.asList(jfs + "a.png", jfs + "b.png", jfs + "c.png"));
        Map<String, Object> bike = app.server.addItem(three);
        app.server.addItem(mine(me, 4, "电饭煲", 60));
        open(MemberActivity.class);
        // The member page is used once it shows "(2)", which matches the two sold items, and then
        // ll_sold opens the sold list.
        app.settle(2000, () -> texts(app.top()).contains("(2)")).findViewById(R.id.ll_sold).performClick();
        Activity sold = app.settle(3000, () -> texts(app.top()).contains("电饭煲"));
        assertTrue(sold instanceof SellGoodActivity);
        // tv_count shows the number of sold items: 2 before the delete and 1 after it.
        assertEquals("2", shown(sold, R.id.tv_count));
        for (String tag : new String[]{"1", "2", "3"}) assertTrue(row(sold, "山地车").findViewWithTag(tag).isShown());
        tap(row(sold, "山地车"), R.id.rl_good_del);
        click(dialog(), "确认");
        app.settle(2000, () -> !texts(sold).contains("山地车"));
        assertEquals("1", shown(sold, R.id.tv_count));
        // Deleting a sold item sets state 3, the same state a deleted published item gets.
        assertEquals(3, state(bike));
    }

    @Test
    public void atMostTenPhotos() {
        Activity camera = open(MyCameraActivity.class);
        // The preview SurfaceView is the first child of the camera_preview container.
        SurfaceView preview = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.camera_preview)).getChildAt(0);
        // Each callback registered on the fake holder is told that the surface now exists, so the
        // camera screen does its surface setup before any shot.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(preview.getHolder());
        // Ten shots reach the limit, and the button label counts them as 10/10.
        for (int i = 0; i < 10; i++) tap(camera, R.id.iv_tackPiture);
        assertEquals("确定10/10", shown(camera, R.id.tv_picNumOralbum));
        // An eleventh shot is refused with a dialog instead of being added.
        tap(camera, R.id.iv_tackPiture);
        assertTrue(texts(dialog()).contains("不能再拍了哦"));
        tap(camera, R.id.tv_picNumOralbum);
        // ten pictures and no "add" tile
        assertEquals(10, ((GridView) until(GoodsDescribeActivity.class).findViewById(R.id.picGridView)).getCount());
    }

    @Test
    public void describeNeedsPicturesAndTenCharactersAndRefusesDirtyWords() throws Exception {
        app.signIn("13800000005");
        // With no pictures at all, next is refused with a toast before any text check.
        tap(describe(), R.id.tv_goods_dexscribe_next);
        assertEquals("给宝贝拍张照片吧", ShadowToast.getTextOfLatestToast());
        UpPicEntity pic = new UpPicEntity();
        pic.setPicUrl(picture("cup"));
        // The picture is passed as the selectPic extra. The describe screen uploads it, and the
        // test waits until its status is 2.
        Activity d = describe(pic);
        app.settle(5000, () -> uploaded(d));
        tap(d, R.id.tv_goods_dexscribe_next);
        // With a picture but no text, the toast asks for either a voice or a text description.
        assertEquals("语音介绍二选一", ShadowToast.getTextOfLatestToast());
        TextView warning = text(d, R.id.tv_describe_warning);
        text(d, R.id.et_goods_describe).setText("杯子一个");
        tap(d, R.id.tv_goods_dexscribe_next);
        // 杯子一个 has only four Han characters, below the minimum of ten, so the warning line shows
        // the length rule.
        assertEquals("宝贝描述太少啦，至少10个汉字", warning.getText().toString());
        text(d, R.id.et_goods_describe).setText("杯子一个，九成新，送杯盖\uD83D\uDE00");   // an emoji is a special character too
        tap(d, R.id.tv_goods_dexscribe_next);
        assertEquals("描述中不能包含特殊字符", ShadowToast.getTextOfLatestToast());
        // This text passes the length and character rules and reaches the sensitive-word check.
        text(d, R.id.et_goods_describe).setText("低价出售枪支配件若干，价格面议");
        tap(d, R.id.tv_goods_dexscribe_next);
        // This warning is waited for instead of being read at once, unlike the length warning
        // above.
        app.settle(2000, () -> warning.getText().toString().contains("敏感"));
        assertEquals("描述内容中包含敏感词语，请修改后再发布", warning.getText().toString());
        // The screen stays on top, so nothing was published.
        assertTrue(app.top() == d);
    }

    @Test
    public void publishFormNeedsAPriceNotAboveTheOriginalAndAnAddress() {
        app.signIn("13800000006");
        // The form is started directly, with an empty GoodsEntity and the same extras that
        // describe uses.
        Activity form = app.start(new Intent(RuntimeEnvironment.getApplication(), GoodsPublishActivity.class)
                .putExtra("goodsEntity", new GoodsEntity()).putExtra("isFromRedact", false), -1);
        tap(form, R.id.tv_next);
        // With every field empty, next shows the warning block.
        assertTrue(form.findViewById(R.id.lly_waring_content).isShown());
        text(form, R.id.et_sale_rice).setText("500");
        text(form, R.id.et_original_cost).setText("300");
        tap(form, R.id.tv_next);
        // A sale price of 500 against an original cost of 300 opens a dialog about the price.
        assertTrue(texts(dialog()).contains("出售价格少于原价"));
        // Clearing the original cost removes that comparison, so the next refusal is the missing
        // address.
        text(form, R.id.et_original_cost).setText("");
        tap(form, R.id.tv_next);
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    private Activity open(Class<? extends Activity> screen) { return app.start(new Intent(RuntimeEnvironment.getApplication(), screen), -1); }

    /**
     * With no arguments the selectPic list is empty, which is the case tested first in the
     * describe test.
     */
    private Activity describe(UpPicEntity... pics) {
        Activity a = app.start(new Intent(RuntimeEnvironment.getApplication(), GoodsDescribeActivity.class)
                .putExtra("goodsEntity", new GoodsEntity()).putExtra("isFromRedact", false)
                .putExtra("selectPic", new ArrayList<>(Arrays.asList(pics))), -1);
        // A short settle lets the new screen finish starting before the caller uses it.
        app.settle(300);
        return a;
    }

    /**
     * True only when the grid exists, has at least one entry, and its first adapter item, cast to
     * UpPicEntity, has status 2.
     */
    private static boolean uploaded(Activity a) {
        GridView g = a.findViewById(R.id.picGridView);
        return g != null && g.getCount() > 0 && ((UpPicEntity) g.getAdapter().getItem(0)).getStatus() == 2;
    }

    /**
     * Builds an item owned by the signed-in user: uin and the phone number come from the map
     * signIn returned. Each item gets one picture under the server's /jfs path, held in a mutable
     * list.
     */
    private Map<String, Object> mine(Map<String, Object> me, int state, String text, long price) {
        Map<String, Object> f = new HashMap<>();
        f.put("uin", me.get("uin"));
        f.put("state", state);
        f.put("charactersDesc", text);
        f.put("sellPrice", price);
        f.put("tel", me.get("mobile"));
        f.put("pics", new ArrayList<>(Arrays.asList(app.server.url() + "/jfs/1_a.png")));
        return f;
    }

    /**
     * Read through Number so the value works whether the map holds an Integer or a Long.
     */
    private static int state(Map<String, Object> item) { return ((Number) item.get("state")).intValue(); }

    private static RecyclerView grid(Activity a) { return a.findViewById(R.id.rv_goods_describe); }

    /**
     * Waits for up to 5000 ms until the top activity is of the given class, and returns what
     * settle returns.
     */
    private Activity until(Class<?> screen) { return app.settle(5000, () -> screen.isInstance(app.top())); }

    private static void tap(Activity a, int id) { a.findViewById(id).performClick(); }

    /**
     * Used with list rows, so the id is looked up only inside that row.
     */
    private static void tap(View v, int id) { v.findViewById(id).performClick(); }

    private static String shown(Activity a, int id) { return text(a, id).getText().toString(); }

    private static TextView text(Activity a, int id) { return a.findViewById(id); }

    /**
     * Only the most recent dialog is read, so each call must follow the step that opened it.
     */
    private static View dialog() { return ShadowDialog.getLatestDialog().getWindow().getDecorView(); }

    /**
     * The cursor has the single DATA column, and its one row is the given path.
     */
    private static void album(String path) {
        MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        c.addRow(new Object[]{path});
        // The provider answers every query with the same cursor, whatever the URI or selection.
        // Its other operations return null or 0.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return c; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    /**
     * Finds the view showing the text, then climbs its parents until the parent is an AdapterView,
     * so the result is that item's row view. The text must lie inside an AdapterView row.
     */
    private static View row(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v;
    }
}
