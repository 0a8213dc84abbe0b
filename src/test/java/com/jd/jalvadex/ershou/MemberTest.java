/*
 * Robolectric tests for the member centre, profile editing, another user's home page, collected
 * goods for users and guests, the message list with its read marks and badge count, settings, and
 * push notifications. Data is seeded through the server helpers, or by plain HTTP calls signed
 * with a user's uin and appToken, before screens are opened and their texts awaited. The badge is
 * read from the "shortcut_badger" preferences, and read() checks message rows on the server. The
 * me field is set by profile() and read by the tests that call it.
 */
package com.jd.jalvadex.ershou;

import static com.jd.jalvadex.ershou.AppDriver.png;
import static com.tencent.android.tpush.XGPushBaseReceiver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.*;

import com.jalvadex.ershou.R;
import com.jd.jalvadex.ershou.common.ConfigUtil;
import com.jd.jalvadex.ershou.homepage.HomePageActivity;
import com.jd.jalvadex.ershou.member.*;
import com.jd.jalvadex.ershou.member.login.UserUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.util.*;

/** Jobs 26-32: member centre, profile, a user's home page, collected goods, messages, settings. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {
    private final AppDriver app = new AppDriver();
    /**
     * The application context, used for preferences, the cache directory, the saved user and
     * system services.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        app.close();
    }

    /**
     * Adds an item owned by uin with the given description and class, and returns its commodityId
     * as a String so it can go into query strings and preferences.
     */
    private String item(Object uin, String title, int classId) {
        Map<String, Object> f = new HashMap<>();
        f.put("uin", uin);
        f.put("charactersDesc", title);
        f.put("classId", classId);
        return String.valueOf(app.server.addItem(f).get("commodityId"));
    }

    /**
     * uin and appToken come first, then kv is read as name/value pairs with only the values
     * URL-encoded; an odd-length kv throws on kv[i + 1]. The response is opened and closed without
     * being read, so a refused call is not noticed here.
     */
    private void call(String path, Map<String, Object> user, String... kv) throws Exception {
        String q = "?uin=" + user.get("uin") + "&appToken=" + user.get("appToken");
        for (int i = 0; i < kv.length; i += 2) q += "&" + kv[i] + "=" + URLEncoder.encode(kv[i + 1], "UTF-8");
        new URL(System.getProperty("server.url") + "/" + path + q).openStream().close();
    }

    private <T extends Activity> T open(Class<T> cls) {
        return app.start(new Intent(ctx, cls), -1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Looks at the latest dialog only.
     */
    private static boolean dialogShows(String text) {
        return AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
    }

    private boolean shows(String text) {
        return AppDriver.texts(app.top()).contains(text);
    }

    @Test
    public void memberCentreShowsCountsAndLogoutWithoutPasswordAsksToSetOne() {
        Map<String, Object> me = app.signIn("13900000026");
        // pwdSet "0" is saved as the device's user, so the app treats the account as having no
        // password and logout asks for one.
        me.put("pwdSet", "0");
        UserUtils.saveUserInfo(ctx, new com.google.gson.Gson().toJson(me));
        // One published item, so the centre's count reads "(1)".
        item(me.get("uin"), "旧台灯", 1);
        open(HomePageActivity.class).findViewById(R.id.drawer_name).performClick();
        MemberActivity member = (MemberActivity) app.settle(5000, () -> app.top() instanceof MemberActivity);
        // The count is loaded after the screen opens, so the test waits for it.
        app.settle(5000, () -> "(1)".equals(text(member, R.id.tv_publish_good)));
        assertEquals("(1)", text(member, R.id.tv_publish_good));
        member.findViewById(R.id.tv_logout).performClick();
        assertTrue(dialogShows("为了您的账号安全,请设置密码"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick(); // "继续退出"
        app.settle(5000, member::isFinishing);
        assertTrue(member.isFinishing());
        assertNull(UserUtils.getUserInfo(ctx));
        // After logout, the server's token for this user is expected to be empty.
        assertEquals("", me.get("appToken"));
    }

    private Map<String, Object> me;

    /**
     * Waits for tv_name to fill before tapping it, so the tap reaches a loaded name.
     */
    private PersonalSettingActivity profile(String phone) {
        me = app.signIn(phone);
        MemberActivity member = open(MemberActivity.class);
        app.settle(5000, () -> text(member, R.id.tv_name).length() > 0);
        member.findViewById(R.id.tv_name).performClick();
        return (PersonalSettingActivity) app.settle(3000, () -> app.top() instanceof PersonalSettingActivity);
    }

    private Activity nickname(PersonalSettingActivity p, String name) {
        p.findViewById(R.id.rl_nickname).performClick();
        // Whatever activity replaces p on top is taken as the nickname editor.
        return submit(app.settle(3000, () -> app.top() != p), name);
    }

    private Activity submit(Activity m, String name) {
        TextView warning = (TextView) m.findViewById(R.id.tv_nickName_invalid_warning);
        // The warning is cleared first, so the wait below ends on a warning from this submission
        // and not from an earlier one; it also ends when the editor leaves the top, which is the
        // success case.
        warning.setText("");
        ((EditText) m.findViewById(R.id.et_nickname)).setText(name);
        m.findViewById(R.id.btn_commit).performClick();
        app.settle(5000, () -> app.top() != m || warning.length() > 0);
        return m;
    }

    @Test
    public void editProfileNicknameSexAndAvatar() throws Exception {
        PersonalSettingActivity p = profile("13900000028");
        nickname(p, "小明同学");
        assertEquals("小明同学", me.get("nickname"));
        assertEquals("小明同学", text(p, R.id.tv_nickname));
        p.findViewById(R.id.rl_sex).performClick();
        Activity sex = app.settle(3000, () -> app.top() != p);
        ((RadioButton) sex.findViewById(R.id.rb_women)).setChecked(true);
        sex.findViewById(R.id.tv_yes).performClick();
        // Choosing rb_women and confirming must store sex "2" and show 女 on the profile.
        app.settle(5000, () -> "2".equals(me.get("sex")));
        assertEquals("2", me.get("sex"));
        assertEquals("女", text(p, R.id.tv_sex));
        p.findViewById(R.id.eiv_icon).performClick();
        Activity photo = app.settle(3000, () -> app.top() != p);
        // The photo row starts a picker for a result; the test answers it with a PNG file's URI,
        // as a gallery pick would.
        photo.findViewById(R.id.tv_wxd_photo).performClick();
        ShadowActivity sp = shadowOf(photo);
        sp.receiveResult(sp.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(new File(ctx.getCacheDir(), "a.png")))));
        Intent crop = sp.getNextStartedActivityForResult().intent;
        // The app then asks for a crop and names its output file in the "output" extra.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The test writes a PNG to that output path itself before returning RESULT_OK, so the app
        // has a cropped file to upload.
        png(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
        sp.receiveResult(crop, Activity.RESULT_OK, new Intent());
        app.settle(8000, () -> UserUtils.getUserInfo(ctx).icon.contains("/"));
        // The uploaded icon path must contain /jfs/, and the saved user and the server row must
        // agree on it.
        assertTrue(UserUtils.getUserInfo(ctx).icon.contains("/jfs/"));
        assertEquals(me.get("icon"), UserUtils.getUserInfo(ctx).icon);
    }

    @Test
    public void nicknameRules() {
        PersonalSettingActivity p = profile("13900000029");
        Object before = me.get("nickname");
        // A space makes the nickname invalid.
        Activity m = nickname(p, "小 明");
        assertEquals("昵称内不能包含敏感字符", text(m, R.id.tv_nickName_invalid_warning));
        submit(m, "卖毒品的");
        assertEquals("修改失败，内容中包含敏感词语", text(m, R.id.tv_nickName_invalid_warning));
        // A single character is too short; the warning asks for at least 2.
        submit(m, "a");
        assertEquals("昵称太短啦,容易重名哦，至少2个字符", text(m, R.id.tv_nickName_invalid_warning));
        // None of the three attempts changes the stored nickname.
        assertEquals(before, me.get("nickname"));
    }

    @Test
    public void userHomePageShowsUserAndItems() {
        app.signIn("13900000030");
        Map<String, Object> seller = app.server.addUser("13900000031", "abc123");
        seller.put("nickname", "卖家小李");
        item(seller.get("uin"), "二手吉他", 1);
        MyHomeActivity.launch(ctx, String.valueOf(seller.get("uin")));
        // MyHomeActivity.launch starts its screen through the context, so the test takes that
        // intent from the shadow application and starts it through the driver.
        app.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), -1);
        app.settle(6000, () -> shows("二手吉他"));
        // The summary line must count one published item and none sold.
        assertTrue(shows("二手吉他") && shows("卖家小李") && shows("已发布1件商品，0件已售出"));
    }

    @Test
    public void collectedGoodsWithClassFilter() throws Exception {
        Map<String, Object> me = app.signIn("13900000032");
        Map<String, Object> seller = app.server.addUser("13900000033", "abc123");
        // Two items of classes 1 and 6 are collected through the interest endpoint, the one of
        // class 6 second.
        call("sns/interest/save", me, "commodityId", item(seller.get("uin"), "蓝牙耳机", 1));
        call("sns/interest/save", me, "commodityId", item(seller.get("uin"), "线装旧书", 6));
        InterestedActivity a = open(InterestedActivity.class);
        app.settle(6000, () -> shows("线装旧书") && shows("蓝牙耳机"));
        a.findViewById(R.id.title_text).performClick();
        ListView classes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        classes.performItemClick(null, 0, 0); // the newest collected class first: 图书
        app.settle(6000, () -> !shows("蓝牙耳机") && shows("线装旧书"));
        // After the filter the title carries the chosen class, and only that class's item is
        // listed.
        assertTrue(shows("我感兴趣的-图书") && shows("线装旧书") && !shows("蓝牙耳机"));
    }

    @Test
    public void guestSeesCollectedIdsKeptOnDevice() {
        // No sign-in here, so the screen has to rely on the ids kept in collectionCountPage.
        Object seller = app.server.addUser("13900000034", "abc123").get("uin");
        String kept = item(seller, "折叠自行车", 1);
        item(seller, "没收藏的", 1);
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("collectionCountPage", kept).commit();
        open(InterestedActivity.class);
        app.settle(6000, () -> shows("折叠自行车"));
        assertTrue(shows("折叠自行车") && !shows("没收藏的"));
    }

    private int badge() {
        // -1 when the count was never written.
        return ctx.getSharedPreferences("shortcut_badger", Context.MODE_PRIVATE).getInt("count", -1);
    }

    /**
     * True when no message of this type still has isRead 0, including when there are no messages
     * of that type at all; Number.intValue accepts Integer, Long or Double values.
     */
    private boolean read(int type) {
        for (Map<String, Object> m : app.server.stored("messages"))
            if (((Number) m.get("type")).intValue() == type && ((Number) m.get("isRead")).intValue() == 0) return false;
        return true;
    }

    @Test
    public void messagesAreListedMarkedReadAndCounted() throws Exception {
        Map<String, Object> me = app.signIn("13900000035");
        Map<String, Object> buyer = app.server.addUser("13900000036", "abc123");
        String id = item(me.get("uin"), "电饭煲", 1);
        // A comment and an order from the buyer make two messages for the seller, which is why the
        // home indicator and the badge both reach 2.
        call("sns/comment/add", buyer, "commodityId", id, "context", "还能便宜吗");
        call("order/deal/submit", buyer, "commodityId", id, "receiveName", "张三");
        Activity home = open(HomePageActivity.class);
        TextView indicator = (TextView) home.findViewById(R.id.tv_message_indicator);
        app.settle(8000, () -> indicator.getText().toString().equals("2"));
        assertEquals("2", indicator.getText().toString());
        assertEquals(2, badge());
        home.findViewById(R.id.btn_float_home_3).performClick();
        Activity messages = app.settle(8000, () -> app.top() instanceof MessagesActivity && shows("还能便宜吗"));
        // Opening the list with the comment shown marks that type read, while the other type stays
        // unread until its own tab is opened.
        app.settle(3000, () -> read(0));
        assertTrue(shows("还能便宜吗") && read(0));
        assertFalse(read(1));
        messages.findViewById(R.id.tv_system_message).performClick();
        app.settle(8000, () -> shows("你的商品被拍下了，等待买家付款") && read(1));
        assertTrue(read(1));
        app.top().finish();
        app.settle(1000);
        messages.finish();
        // Closing both message screens returns to home, where the badge has to drop to 0 and the
        // indicator has to hide.
        app.settle(8000, () -> app.top() == home && badge() == 0);
        assertEquals(0, badge());
        assertTrue(indicator.getVisibility() != View.VISIBLE);
    }

    /**
     * Opens the page behind id, checks that it shows expected, then finishes it and checks that
     * the settings screen is back on top.
     */
    private void visit(SettingActivity set, int id, String expected) {
        set.findViewById(id).performClick();
        app.settle(3000, () -> app.top() != set);
        assertTrue(shows(expected));
        app.top().finish();
        assertTrue(app.settle(3000, () -> app.top() == set) == set);
    }
    @Test
    public void settingsClearCacheSwitchScreensAndLogout() throws Exception {
        Map<String, Object> me = app.signIn("13900000037");
        // 2048 bytes in the cache directory, shown as 2048 / 1024 = "2.00KB".
        java.nio.file.Files.write(new File(ctx.getCacheDir(), "img.cache").toPath(), new byte[2048]);
        SettingActivity set = open(SettingActivity.class);
        TextView cache = (TextView) set.findViewById(R.id.tv_cache);
        assertEquals("2.00KB", cache.getText().toString());
        set.findViewById(R.id.rl_clear_cache).performClick();
        app.settle(5000, () -> cache.getVisibility() != View.VISIBLE);
        // Clearing must leave the cache directory with no files at all.
        assertEquals(0, ctx.getCacheDir().list().length);
        assertTrue(dialogShows("清除缓存成功"));
        boolean mode = ConfigUtil.getAudioMode(ctx);
        assertTrue(AppDriver.texts(set).contains("听筒模式"));   // the switch's "on" is earpiece mode
        // Two taps flip the audio mode and restore it, so the test leaves the setting as it found
        // it.
        set.findViewById(R.id.iv_switch).performClick();
        assertEquals(!mode, ConfigUtil.getAudioMode(ctx));
        set.findViewById(R.id.iv_switch).performClick();
        assertEquals(mode, ConfigUtil.getAudioMode(ctx));
        visit(set, R.id.tv_user_protocol, "用户协议");
        visit(set, R.id.tv_feedback, "意见反馈");
        set.findViewById(R.id.tv_logout).performClick();
        app.settle(5000, () -> UserUtils.getUserInfo(ctx) == null);
        // Logout must clear the saved user and empty the server's token.
        assertEquals("", me.get("appToken"));
    }


    /** A pass-through message, handed to the receiver the manifest names for the stand-in's action. */
    private Intent push(String custom) throws Exception {
        Intent msg = new Intent(ACTION_PUSH).setPackage(ctx.getPackageName()).putExtra(EXTRA_KIND, KIND_TEXT)
                .putExtra(EXTRA_TITLE, "二手").putExtra(EXTRA_CONTENT, "有新消息").putExtra(EXTRA_CUSTOM_CONTENT, custom);
        // The receiver is the first match in the app's package, built by reflection and called
        // directly, so the test runs onReceive at once.
        String to = ctx.getPackageManager().queryBroadcastReceivers(msg, 0).get(0).activityInfo.name;
        ((BroadcastReceiver) Class.forName(to).newInstance()).onReceive(ctx, msg);
        app.settle(100);
        List<Notification> all = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Returns the intent saved in the newest notification's PendingIntent, so tests can check
        // which screen a tap would open.
        return shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
    }

    private static String screen(Intent i) {
        // Strips everything up to the last dot: ".member.SystemMessageActivity" gives
        // "SystemMessageActivity".
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void pushPostsNotificationOpeningTheNamedScreen() throws Exception {
        String id = item(app.server.addUser("13900000038", "abc123").get("uin"), "九成新冰箱", 1);
        // msgType 1 with a commId opens that item, and msgCount 3 sets the badge to 3.
        Intent open = push("{\"msgType\":1,\"commId\":\"" + id + "\",\"msgCount\":3}");
        assertEquals(3, badge());
        app.start(open, -1);
        app.settle(6000, () -> shows("九成新冰箱"));
        assertTrue(shows("九成新冰箱"));
        String washer = item(app.server.addUser("13900000039", "abc123").get("uin"), "旧洗衣机", 1);   // a second goods push opens its own item
        assertEquals(washer, push("{\"msgType\":1,\"commId\":\"" + washer + "\",\"msgCount\":3}").getStringExtra("itemCode"));
        // msgType 2 opens the system messages and raises the badge to 4.
        assertEquals("SystemMessageActivity", screen(push("{\"msgType\":2,\"msgCount\":4}")));
        assertEquals(4, badge());
        Intent web = push("{\"msgType\":3,\"url\":\"http://m.example/a\"}");
        assertEquals("AdHtmlActivity", screen(web));
        // msgType 3 opens the web screen and carries the url extra along.
        assertEquals("http://m.example/a", web.getStringExtra("url"));
        assertEquals("WelcomeActivity", screen(push("{\"msgType\":4,\"msgCount\":5}")));
        // msgType 4 and a push with no custom content both open WelcomeActivity; the badge stays
        // at 5 after the push that has no count.
        assertEquals("WelcomeActivity", screen(push(null)));
        assertEquals(5, badge());
    }
}
