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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvadex.ershou.R;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.goodspublish.GoodsConstants;
import com.jd.jalvadex.ershou.goodspublish.GoodsDescribeActivity;
import com.jd.jalvadex.ershou.goodspublish.GoodsPublishActivity;
import com.jd.jalvadex.ershou.goodspublish.SendSucceedActivity;
import com.jd.jalvadex.ershou.homepage.HomePageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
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
        System.out.println("TOP " + camera + " " + texts(camera));
        camera.findViewById(R.id.tv_picNumOralbum).performClick();
        Activity album = app.settle(3000, () -> app.top().findViewById(R.id.rv_goods_describe) != null && ((RecyclerView) app.top().findViewById(R.id.rv_goods_describe)).getChildCount() > 0);
        System.out.println("TOP " + album + " " + texts(album));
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

    // ---- helpers ----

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
