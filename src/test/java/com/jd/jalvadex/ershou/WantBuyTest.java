package com.jd.jalvadex.ershou;

import static com.jd.jalvadex.ershou.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalvadex.ershou.R;
import com.jd.jalvadex.ershou.goodspublish.SendSucceedActivity;
import com.jd.jalvadex.ershou.goodspublish.asktobuy.AskToBuyDescribeActivity;
import com.jd.jalvadex.ershou.goodspublish.asktobuy.AskToBuyPublishActivity;
import com.jd.jalvadex.ershou.goodspublish.entity.AskToBuyEntity;
import com.jd.jalvadex.ershou.member.PhotoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Jobs 20-21: post a want-to-buy request, view a want-to-buy post and act on it; then their rules. */
@RunWith(RobolectricTestRunner.class)
public class WantBuyTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void close() { app.close(); }

    @Test
    public void postARequestWithPhotoClassMarketAndRegion() throws Exception {
        Map<String, Object> me = app.signIn("13800000021");
        Map<String, Object> old = new java.util.HashMap<>();
        old.put("uin", me.get("uin"));
        old.put("marketId", 1L);
        app.server.addItem(old); // so the user has joined the first market
        Activity describe = describe();
        text(describe, R.id.saktobye_name).setText("求购二手单反");
        text(describe, R.id.saktobuy_describe).setText("佳能或尼康，快门次数少");
        text(describe, R.id.saktobye_price).setText("2000");
        tap(describe, R.id.lly_goods_describe_classification);
        app.settle(300);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "手机数码");
        tap(describe, R.id.iv_publish_pic_item);
        Activity photo = until(PhotoActivity.class);
        tap(photo, R.id.tv_wxd_photo);
        shadowOf(photo).receiveResult(shadowOf(photo).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(picture("lens")))));
        app.settle(5000, () -> app.top() == describe && !app.server.stored("files").isEmpty());
        app.settle(500);
        tap(describe, R.id.saktobye_dexscribe_next);
        Activity publish = until(AskToBuyPublishActivity.class);
        assertEquals("13800000021", shown(publish, R.id.tv_publisher_phone));
        click(app.settle(3000, () -> texts(publish).contains("数码市集")).getWindow().getDecorView(), "数码市集");
        tap(publish, R.id.lly_publisher_address);
        for (String place : new String[]{"浙江省", "杭州市", "西湖区"}) {
            click(app.settle(2000, () -> texts(app.top()).contains(place)).getWindow().getDecorView(), place);
        }
        app.settle(2000, () -> app.top() == publish);
        assertEquals("浙江省杭州市西湖区", shown(publish, R.id.tv_publisher_address));
        tap(publish, R.id.tv_goods_dexscribe_next);
        assertTrue(until(SendSucceedActivity.class) instanceof SendSucceedActivity);

        Map<String, Object> post = app.server.items().get(app.server.items().size() - 1);
        assertEquals(1, ((Number) post.get("commodityType")).intValue());
        assertEquals("求购二手单反", post.get("commodityTitle"));
        assertEquals("佳能或尼康，快门次数少", post.get("charactersDesc"));
        assertEquals(2000L, post.get("sellPrice"));
        assertEquals(2L, post.get("classId"));
        assertEquals(1L, post.get("marketId"));
        assertEquals(330106L, post.get("districtId"));
        assertEquals("13800000021", post.get("tel"));
        assertEquals(java.util.Arrays.asList(app.server.stored("files").get(0).get("url")), post.get("pics"));
    }

    /** Next waits for a title; publishing wants a phone of the right form and an address. */
    @Test
    public void requestNeedsTitlePhoneAndAddress() {
        app.signIn("13800000022");
        Activity describe = describe();
        assertFalse(describe.findViewById(R.id.saktobye_dexscribe_next).isClickable());
        text(describe, R.id.saktobye_name).setText("求购台灯");
        assertTrue(describe.findViewById(R.id.saktobye_dexscribe_next).isClickable());
        tap(describe, R.id.saktobye_dexscribe_next);
        Activity publish = until(AskToBuyPublishActivity.class);
        int count = app.server.items().size();
        String[][] cases = {{"", "x", "请填写手机号"}, {"123", "x", "请填写正确的手机号"}, {"13800000022", "", "请填地址"}};
        for (String[] c : cases) {
            text(publish, R.id.tv_publisher_phone).setText(c[0]);
            text(publish, R.id.tv_publisher_address).setText(c[1]);
            tap(publish, R.id.tv_goods_dexscribe_next);
            app.settle(300);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(count, app.server.items().size());
    }

    // ---- helpers ----

    /** The describe screen as AskToBuyDescribeActivity.startNew opens it. */
    private Activity describe() {
        AskToBuyEntity e = new AskToBuyEntity();
        e.setCommodityType("1");
        e.setCommoditySource("0");
        Activity a = app.start(new Intent(RuntimeEnvironment.getApplication(), AskToBuyDescribeActivity.class)
                .putExtra("askToBuyEntity", e), -1);
        app.settle(300);
        return a;
    }

    private Activity until(Class<?> screen) { return app.settle(5000, () -> screen.isInstance(app.top())); }

    private static void tap(Activity a, int id) { a.findViewById(id).performClick(); }

    private static String shown(Activity a, int id) { return text(a, id).getText().toString(); }

    private static TextView text(Activity a, int id) { return a.findViewById(id); }

    private static String picture(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    private static void click(View root, String text) {
        View v = find(root, text);
        for (; !v.hasOnClickListeners(); v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                list.performItemClick(v, list.getPositionForView(v), 0);
                return;
            }
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
