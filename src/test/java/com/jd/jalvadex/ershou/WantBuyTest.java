/*
 * Robolectric tests of the want-to-buy flow, driven through AppDriver and its app.server. The
 * first test posts a request through AskToBuyDescribeActivity and AskToBuyPublishActivity, then
 * checks the stored item field by field. Further tests comment on a post in WantBuyActivity,
 * delete the comment and offer an item; report, call, share and chat from a post; read the bottom
 * bar for each owner and post state; and check the publish rules. Posts are seeded into the server
 * by post and opened by open, and small static helpers find views by id or by the start of their
 * visible text.
 */
package com.jd.jalvadex.ershou;

import static com.jd.jalvadex.ershou.AppDriver.picture;
import static com.jd.jalvadex.ershou.AppDriver.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.Uri;
import android.os.Environment;
import android.view.*;
import android.widget.*;

import com.jalvadex.ershou.R;
import com.jd.jalvadex.ershou.cargodetails.CommonChooserActivity;
import com.jd.jalvadex.ershou.goodspublish.SendSucceedActivity;
import com.jd.jalvadex.ershou.goodspublish.asktobuy.*;
import com.jd.jalvadex.ershou.goodspublish.entity.AskToBuyEntity;
import com.jd.jalvadex.ershou.im.appsrc.activity.*;
import com.jd.jalvadex.ershou.member.PhotoActivity;
import com.jd.jalvadex.ershou.member.login.PhoneQuickLoginActivity;
import com.jd.jalvadex.ershou.wantbuy.activity.WantBuyActivity;
import com.jd.jalvadex.ershou.wantbuy.view.WantBuyListView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.lang.reflect.Field;
import java.util.*;

/** Jobs 20-21: post a want-to-buy request, view a want-to-buy post and act on it; then their rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")   // tall enough to show the comments under the post
public class WantBuyTest {
    /**
     * JUnit builds a new instance for every test, so each test gets a fresh AppDriver.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void device() {
        // External storage is marked mounted before each test, because the first test writes its
        // voice file under getExternalStorageDirectory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void close() { app.close(); }

    @Test
    public void postARequestWithPhotoVoiceClassMarketAndRegion() throws Exception {
        Map<String, Object> me = app.signIn("13800000021");
        app.server.addItem(map("uin", me.get("uin"), "marketId", 1L)); // so the user has joined the first market
        Activity describe = describe();
        text(describe, R.id.saktobye_name).setText("求购二手单反");
        text(describe, R.id.saktobuy_describe).setText("佳能或尼康，快门次数少");
        text(describe, R.id.saktobye_price).setText("2000");
        View mic = describe.findViewById(R.id.iv_play_icon);
        // The press and release are two separate events with 1500 of settling between them. The
        // test only requires include_view to be shown after the release.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        app.settle(1500);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        app.settle(300);
        assertTrue(describe.findViewById(R.id.include_view).isShown());
        // the recorder stand-in takes no sound: put the microphone's bytes where the recorder was pointed
        Field name = AskToBuyDescribeActivity.class.getDeclaredField("recordFilePath");
        name.setAccessible(true);
        // recordFilePath holds a bare name, so the directory JalvaDex_ershou and the .amr suffix
        // are added here. sns/voiceUpload rejects an empty body, which is why at least these
        // header bytes must be written.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "JalvaDex_ershou/" + name.get(describe) + ".amr"))) {
            out.write("#!AMR\n".getBytes());
        }
        tap(describe, R.id.lly_goods_describe_classification);
        app.settle(300);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "数码");
        tap(describe, R.id.iv_publish_pic_item);
        Activity photo = until(PhotoActivity.class);
        tap(photo, R.id.tv_wxd_photo);
        // The gallery pick is answered by hand: the intent that PhotoActivity started for a result
        // is returned with RESULT_OK and a file Uri of the lens picture.
        shadowOf(photo).receiveResult(shadowOf(photo).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(picture("lens")))));
        // This waits until describe is back on top and the image upload has stored a file. As a
        // result, files index 0 is the picture and index 1, stored later, is the voice, which the
        // final two assertions rely on.
        app.settle(5000, () -> app.top() == describe && !app.server.stored("files").isEmpty());
        app.settle(500);
        tap(describe, R.id.saktobye_dexscribe_next);
        Activity publish = until(AskToBuyPublishActivity.class);
        assertEquals("13800000021", shown(publish, R.id.tv_publisher_phone));
        // getChoseMarketList keeps a market only when one of this user's items carries its
        // marketId. The row added for market 1 therefore makes 数码市集 appear, and the screen
        // returned once it shows is searched for the chip to click.
        click(app.settle(3000, () -> texts(publish).contains("数码市集")).getWindow().getDecorView(), "数码市集");
        assertFalse(texts(publish).contains("0"));   // a chip shows its name, not its hidden index
        app.pickAddress(publish);
        assertEquals("浙江省杭州市西湖区", shown(publish, R.id.tv_publisher_address));
        tap(publish, R.id.tv_goods_dexscribe_next);
        assertTrue(until(SendSucceedActivity.class) instanceof SendSucceedActivity);

        // The request just published is taken to be the last entry of app.server.items().
        Map<String, Object> post = app.server.items().get(app.server.items().size() - 1);
        String got = "";
        for (String k : new String[]{"commodityType", "commodityTitle", "charactersDesc", "sellPrice", "classId", "marketId", "districtId", "tel", "descType"}) got += post.get(k) + "|";
        // The values are joined with a trailing | in the order of the key array. commodityType 1
        // marks a want-to-buy, classId 2 follows the 数码 pick, marketId 1 comes from the chip,
        // 330106 is the district of the picked address, and the phone is the signed-in account.
        assertEquals("1|求购二手单反|佳能或尼康，快门次数少|2000|2|1|330106|13800000021|2|", got);
        // pics must be a one-element list holding the picture's upload url, and voiceDesc must be
        // the url of the second stored file.
        assertEquals(Arrays.asList(app.server.stored("files").get(0).get("url")), post.get("pics"));
        assertEquals(app.server.stored("files").get(1).get("url"), post.get("voiceDesc"));
    }

    @Test
    public void viewAPostCommentOnItAndOfferAnItem() {
        // The post belongs to another user and is made before signing in, so the viewer sees it as
        // a visitor.
        Map<String, Object> post = post(app.server.addUser("13800000031", "abc123"), 0, 0);
        Map<String, Object> me = app.signIn("13800000032");
        // mineId is kept to prove later that the offer recorded on the server names this item.
        Object mineId = app.server.addItem(map("uin", me.get("uin"), "charactersDesc", "九成新微单", "sellPrice", 1500L)).get("commodityId");
        Activity a = open(post);
        assertTrue(texts(a).containsAll(Arrays.asList("求  相机", "数码市集", "手机、相机、电脑的求购与转让", "3000")));
        tap(a, R.id.rl_cdlbutton_lgy);
        text(a, R.id.comment_et).setText("我有一台");
        tap(a, R.id.btn_send_common);
        // WantBuyListView wraps the list; getRefreshableView gives the inner ListView whose rows
        // hold the comments.
        ListView list = (ListView) ((WantBuyListView) a.findViewById(R.id.ptrlv_wb_list)).getRefreshableView();
        app.settle(3000, () -> find(list, "我有一台") != null);
        assertEquals("我有一台", app.server.stored("comments").get(0).get("context"));
        // The matched TextView is climbed up to the list's direct child, since the long-click
        // listener and getPositionForView are given a row.
        View row = find(list, "我有一台");
        while (row.getParent() != list) row = (View) row.getParent();
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        // commentDelete only sets delFlag to 1, and commentList skips flagged rows. So the comment
        // leaves the screen, while stored comments still holds it at index 0.
        app.settle(3000, () -> find(list, "我有一台") == null);
        assertFalse(texts(a).contains("我有一台"));

        tap(a, R.id.btn_cdl_buynow);
        // Both conditions are needed: the offer screen on top, and the 九成新微单 row visible before it
        // is clicked.
        Activity offer = app.settle(5000, () -> app.top() instanceof ChoiceSendCargoActivity && find(app.top().getWindow().getDecorView(), "九成新微单") != null);
        click(offer.getWindow().getDecorView(), "九成新微单");
        text(offer, R.id.pet_im_chat_editmsg).setText("全新未拆封");
        tap(offer, R.id.rl_im_choisend_btnsent);
        app.settle(5000, () -> app.top() == a && texts(a).contains("全新未拆封"));
        assertTrue(texts(a).containsAll(Arrays.asList("全新未拆封", "九成新微单", "1500")));
        // sendSatisfiedCommodity stores the offered item's id as satisfyCommodityId, so it must
        // equal mineId.
        assertEquals(mineId, app.server.stored("satisfied").get(0).get("satisfyCommodityId"));
    }

    @Test
    public void reportCallShareAndChatFromAPost() {
        Map<String, Object> post = post(app.server.addUser("13800000041", "abc123"), 0, 0);
        app.signIn("13800000042");
        Activity a = open(post);
        tap(a, R.id.btn_report);
        click(app.settle(3000, () -> app.top() instanceof CommonChooserActivity).getWindow().getDecorView(), "疑似欺诈");
        app.settle(3000, () -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The 疑似欺诈 entry reaches the server as reason "109", which report stores exactly as
        // received.
        assertEquals("109", app.server.stored("reports").get(0).get("reason"));
        tap(a, R.id.rl_cdlbutton_lxt);
        // The dial intent's data is tel: plus the tel field that post set from the owner's mobile.
        assertEquals("tel:13800000041", shadowOf(a).getNextStartedActivity().getDataString());
        tap(a, R.id.title_rightimg);
        app.settle(300);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制链接");
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(app.server.url() + "/?goodsid=" + post.get("commodityId"), clip.getPrimaryClip().getItemAt(0).getText().toString());
        tap(a, R.id.rl_cdlbutton_zxl);
        Activity chat = until(ChatActivity.class);
        assertEquals("3000", shown(chat, R.id.tv_im_chat_cargo_card_price));   // the card carries the post's price
    }

    /** The bottom bar follows the viewer and the post's states: owner or visitor, callable or not, bought, deleted. */
    @Test
    public void bottomBarFollowsOwnerAndPostState() {
        Map<String, Object> other = app.server.addUser("13800000051", "abc123");
        Map<String, Object> me = app.signIn("13800000052");
        // Each string names the shown buttons in bar's fixed order. A visitor on a post with
        // wantedState 0 and isCalled 0 sees lgy, zxl, lxt and buynow; isCalled 1 removes lxt, the
        // button the call check uses.
        assertEquals("lgy zxl lxt buynow ", bar(open(post(other, 0, 0))));
        assertEquals("lgy zxl buynow ", bar(open(post(other, 0, 1))));
        Activity bought = open(post(other, 1, 0));
        // wantedState 1 swaps buynow for sold and is expected to show the iv_wb_asked mark.
        assertEquals("lgy zxl lxt sold ", bar(bought));
        assertTrue(bought.findViewById(R.id.iv_wb_asked).isShown());
        // wantedState 2 also gets state 3 from post, and opening such a post is expected to end on
        // the rl_net_fail page.
        Map<String, Object> gone = post(other, 2, 0);
        Activity deleted = open(gone);
        app.settle(3000, () -> deleted.findViewById(R.id.rl_net_fail).isShown());
        assertTrue(texts(deleted).contains("该物品被外星人劫持，快去拯救其他宝贝"));
        // open reads only commodityId, so a single-entry map with an id that was never seeded is
        // enough to make the detail load fail.
        Activity missing = open(java.util.Collections.singletonMap("commodityId", 424242));   // no such post
        tap(missing, R.id.title_rightimg);   // the share icon above the failure page has nothing to share
        // The screen that settle returns must still be missing itself: tapping share there must
        // bring nothing to the top.
        assertSame(missing, app.settle(300));
        Map<String, Object> mineOne = post(me, 0, 0);
        Activity own = open(mineOne);
        // On the viewer's own post, lgy and zxl are hidden and the own-buttons group is shown.
        assertEquals("lxt buynow own ", bar(own));
        tap(own, R.id.rl_cdl_bottom_own_gl);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "标记买到");
        // wantedState 1 is what item/doneWantedItem sets. The test then reads it back from
        // mineOne, the map addItem returned, and expects 1 there.
        app.settle(3000, () -> bar(own).contains("sold"));
        assertEquals(1, ((Number) mineOne.get("wantedState")).intValue());
        assertEquals("lxt sold own ", bar(own));
    }

    /** Next waits for a title; publishing wants a phone of the right form and an address; the phone row verifies a number. */
    @Test
    public void requestNeedsTitlePhoneAndAddress() {
        app.signIn("13800000022");
        Activity describe = describe();
        assertFalse(describe.findViewById(R.id.saktobye_dexscribe_next).isClickable());
        text(describe, R.id.saktobye_name).setText("求购台灯");
        assertTrue(describe.findViewById(R.id.saktobye_dexscribe_next).isClickable());
        tap(describe, R.id.saktobye_dexscribe_next);
        Activity publish = until(AskToBuyPublishActivity.class);
        // The count is taken before the three bad submits, so the check after the loop shows that
        // none of them added an item.
        int count = app.server.items().size();
        // Each row is phone, address, expected toast. First an empty phone, then the three-digit
        // 123, then a valid phone with no address; the address x keeps the first two rows failing
        // on the phone alone.
        String[][] cases = {{"", "x", "请填写手机号"}, {"123", "x", "请填写正确的手机号"}, {"13800000022", "", "请填地址"}};
        for (String[] c : cases) {
            text(publish, R.id.tv_publisher_phone).setText(c[0]);
            text(publish, R.id.tv_publisher_address).setText(c[1]);
            tap(publish, R.id.tv_goods_dexscribe_next);
            app.settle(300);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(count, app.server.items().size());
        tap(publish, R.id.lly_publisher_phone);   // the row takes the number just verified
        Activity quick = until(PhoneQuickLoginActivity.class);
        text(quick, R.id.et_account_input).setText("13800000023");
        tap(quick, R.id.btn_resend);
        // The verification code is read back from the server's stored codes, so btn_resend must
        // have requested one before the code field is filled.
        app.settle(5000, () -> !app.server.stored("codes").isEmpty());
        text(quick, R.id.et_verify_code_input).setText((String) app.server.stored("codes").get(0).get("code"));
        tap(quick, R.id.btn_phone_quick_login);
        app.settle(8000, () -> app.top() == publish);
        assertEquals("13800000023", shown(publish, R.id.tv_publisher_phone));
    }

    /** The describe screen as AskToBuyDescribeActivity.startNew opens it. */
    private Activity describe() {
        // The entity passed under askToBuyEntity carries type "1" and source "0"; the first test
        // expects the stored commodityType to be 1.
        AskToBuyEntity e = new AskToBuyEntity();
        e.setCommodityType("1");
        e.setCommoditySource("0");
        Activity a = app.start(new Intent(RuntimeEnvironment.getApplication(), AskToBuyDescribeActivity.class)
                .putExtra("askToBuyEntity", e), -1);
        app.settle(300);
        return a;
    }

    /** A want-to-buy post of this owner in the first market, its wantedState and isCalled as given. */
    private Map<String, Object> post(Map<String, Object> owner, int wanted, int called) {
        // state is 3 only when wanted is 2, as item/delWantedItem leaves it. For example,
        // post(other, 2, 0) gives wantedState 2, state 3 and isCalled 0.
        return app.server.addItem(map("uin", owner.get("uin"), "commodityType", 1, "commodityTitle", "求购相机", "charactersDesc", "想要一台微单",
                "descType", 2, "sellPrice", 3000L, "tel", owner.get("mobile"), "marketId", 1L, "wantedState", wanted,
                "state", wanted == 2 ? 3 : 0, "isCalled", called));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> f = new HashMap<>();
        // Arguments are read in pairs, key then value, and every key must be a String. An odd
        // count reads past the end and throws.
        for (int i = 0; i < kv.length; i += 2) f.put((String) kv[i], kv[i + 1]);
        return f;
    }

    /** The post as WantBuyActivity.start opens it. */
    private Activity open(Map<String, Object> post) {
        // wBuyId carries the seeded commodityId as a string. The wait ends when the market name
        // shows and both loading flags are false, or when the failure page shows: because && binds
        // tighter than ||, the failure page alone is enough.
        Activity a = app.start(new Intent(RuntimeEnvironment.getApplication(), WantBuyActivity.class)
                .putExtra("wBuyId", String.valueOf(post.get("commodityId"))), -1);
        // a comment or offer sent while its first page is loading is not listed until the next reload
        app.settle(5000, () -> texts(a).contains("数码市集") && !(Boolean) ReflectionHelpers.getField(a, "commentsLoading")
                && !(Boolean) ReflectionHelpers.getField(a, "satisLoading") || a.findViewById(R.id.rl_net_fail).isShown());
        return a;
    }

    private static String bar(Activity a) {
        String out = "";
        // ids and the name list share one order, so index i names the same button in both. Each
        // shown button adds its name and a space, for example "lxt sold own ".
        int[] ids = {R.id.rl_cdlbutton_lgy, R.id.rl_cdlbutton_zxl, R.id.rl_cdlbutton_lxt, R.id.btn_cdl_buynow, R.id.btn_cdlbutton_sold, R.id.ll_cdl_bottom_own_btns};
        for (int i = 0; i < ids.length; i++) if (a.findViewById(ids[i]).isShown()) out += "lgy zxl lxt buynow sold own".split(" ")[i] + " ";
        return out;
    }

    /**
     * Returns what settle returns once the top screen is an instance of screen, with 5000 as the
     * limit.
     */
    private Activity until(Class<?> screen) { return app.settle(5000, () -> screen.isInstance(app.top())); }

    private static void tap(Activity a, int id) { a.findViewById(id).performClick(); }

    private static String shown(Activity a, int id) { return text(a, id).getText().toString(); }

    private static TextView text(Activity a, int id) { return a.findViewById(id); }

    private static void click(View root, String text) {
        AppDriver.click(find(root, text));
    }

    /** As AppDriver.find, but by the start of the text: an offer row shows more after its title. */
    private static View find(View v, String text) {
        // A TextView matches when it is shown and its text starts with the given text. Children
        // are searched depth first in child order, so the first match wins, and a view that isn't
        // shown never matches.
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text) && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
