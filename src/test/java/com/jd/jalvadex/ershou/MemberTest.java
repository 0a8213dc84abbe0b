package com.jd.jalvadex.ershou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvadex.ershou.R;
import com.jd.jalvadex.ershou.common.ConfigUtil;
import com.jd.jalvadex.ershou.homepage.HomePageActivity;
import com.jd.jalvadex.ershou.member.InterestedActivity;
import com.jd.jalvadex.ershou.member.MemberActivity;
import com.jd.jalvadex.ershou.member.MessagesActivity;
import com.jd.jalvadex.ershou.member.MyHomeActivity;
import com.jd.jalvadex.ershou.member.PersonalSettingActivity;
import com.jd.jalvadex.ershou.member.SettingActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** Jobs 26-32: member centre, profile, a user's home page, collected goods, messages, settings. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {
    private final AppDriver app = new AppDriver();
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        app.close();
    }

    private String item(Object uin, String title, int classId) {
        Map<String, Object> f = new HashMap<>();
        f.put("uin", uin);
        f.put("charactersDesc", title);
        f.put("classId", classId);
        return String.valueOf(app.server.addItem(f).get("commodityId"));
    }

    /** A request another user's app would make, straight to the server. */
    private void call(String path, Map<String, Object> user, String... kv) throws Exception {
        StringBuilder q = new StringBuilder("uin=" + user.get("uin") + "&appToken=" + user.get("appToken"));
        for (int i = 0; i < kv.length; i += 2) q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        try (InputStream in = new URL(System.getProperty("server.url") + "/" + path + "?" + q).openStream()) {
            while (in.read() >= 0) { }
        }
    }

    private <T extends Activity> T open(Class<T> cls) {
        return app.start(new Intent(ctx, cls), -1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean dialogShows(String text) {
        return AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
    }

    private boolean shows(String text) {
        return AppDriver.texts(app.top()).contains(text);
    }

    @Test
    public void memberCentreShowsCountsAndLogsOut() {
        Map<String, Object> me = app.signIn("13900000026");
        item(me.get("uin"), "旧台灯", 1);
        open(HomePageActivity.class).findViewById(R.id.drawer_name).performClick();
        MemberActivity member = (MemberActivity) app.settle(5000, () -> app.top() instanceof MemberActivity);
        app.settle(5000, () -> "(1)".equals(text(member, R.id.tv_publish_good)));
        assertEquals("(1)", text(member, R.id.tv_publish_good));
        member.findViewById(R.id.tv_logout).performClick();
        assertTrue(dialogShows("您确定要退出账号吗？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        app.settle(5000, member::isFinishing);
        assertTrue(member.isFinishing());
        assertNull(UserUtils.getUserInfo(ctx));
        assertEquals("", me.get("appToken"));
    }

    @Test
    public void logoutWithoutPasswordAsksToSetOne() {
        Map<String, Object> me = app.signIn("13900000027");
        me.put("pwdSet", "0");
        UserUtils.saveUserInfo(ctx, new com.google.gson.Gson().toJson(me));
        MemberActivity member = open(MemberActivity.class);
        member.findViewById(R.id.tv_logout).performClick();
        assertTrue(dialogShows("为了您的账号安全,请设置密码"));
    }

    private Map<String, Object> me;

    private PersonalSettingActivity profile(String phone) {
        me = app.signIn(phone);
        MemberActivity member = open(MemberActivity.class);
        app.settle(5000, () -> text(member, R.id.tv_name).length() > 0);
        member.findViewById(R.id.tv_name).performClick();
        return (PersonalSettingActivity) app.settle(3000, () -> app.top() instanceof PersonalSettingActivity);
    }

    /** Opens the nickname editor, submits the name and returns the editor. */
    private Activity nickname(PersonalSettingActivity p, String name) {
        p.findViewById(R.id.rl_nickname).performClick();
        return submit(app.settle(3000, () -> app.top() != p), name);
    }

    private Activity submit(Activity m, String name) {
        TextView warning = (TextView) m.findViewById(R.id.tv_nickName_invalid_warning);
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
        ((android.widget.RadioButton) sex.findViewById(R.id.rb_women)).setChecked(true);
        sex.findViewById(R.id.tv_yes).performClick();
        app.settle(5000, () -> "2".equals(me.get("sex")));
        assertEquals("2", me.get("sex"));
        assertEquals("女", text(p, R.id.tv_sex));

        p.findViewById(R.id.eiv_icon).performClick();
        Activity photo = app.settle(3000, () -> app.top() != p);
        photo.findViewById(R.id.tv_wxd_photo).performClick();
        ShadowActivity sp = shadowOf(photo);
        Intent pick = sp.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        sp.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(new File(ctx.getCacheDir(), "a.png")))));
        ShadowActivity.IntentForResult crop = sp.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        png(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()));
        sp.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        app.settle(8000, () -> UserUtils.getUserInfo(ctx).icon.contains("/"));
        assertTrue(String.valueOf(me.get("icon")).contains("/"));
        assertEquals(String.valueOf(me.get("icon")), UserUtils.getUserInfo(ctx).icon);
    }

    private static File png(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void nicknameRules() {
        PersonalSettingActivity p = profile("13900000029");
        Object before = me.get("nickname");
        Activity m = nickname(p, "小 明");
        assertEquals("昵称内不能包含敏感字符", text(m, R.id.tv_nickName_invalid_warning));
        submit(m, "卖毒品的");
        assertEquals("修改失败，内容中包含敏感词语", text(m, R.id.tv_nickName_invalid_warning));
        submit(m, "a");
        assertEquals("昵称太短啦,容易重名哦，至少2个字符", text(m, R.id.tv_nickName_invalid_warning));
        assertEquals(before, me.get("nickname"));
        assertTrue(app.top() == m);
    }

    @Test
    public void userHomePageShowsUserAndItems() {
        app.signIn("13900000030");
        Map<String, Object> seller = app.server.addUser("13900000031", "abc123");
        seller.put("nickname", "卖家小李");
        item(seller.get("uin"), "二手吉他", 1);
        MyHomeActivity.launch(ctx, String.valueOf(seller.get("uin")));
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        app.start(i, -1);
        app.settle(6000, () -> shows("二手吉他"));
        assertTrue(shows("二手吉他") && shows("卖家小李") && shows("已发布1件商品，0件已售出"));
    }

    @Test
    public void collectedGoodsWithClassFilter() throws Exception {
        Map<String, Object> me = app.signIn("13900000032");
        Map<String, Object> seller = app.server.addUser("13900000033", "abc123");
        call("sns/interest/save", me, "commodityId", item(seller.get("uin"), "蓝牙耳机", 1));
        call("sns/interest/save", me, "commodityId", item(seller.get("uin"), "线装旧书", 6));
        InterestedActivity a = open(InterestedActivity.class);
        app.settle(6000, () -> shows("线装旧书") && shows("蓝牙耳机"));
        a.findViewById(R.id.title_text).performClick();
        ListView classes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int books = -1;
        for (int k = 0; k < classes.getAdapter().getCount(); k++) if (((String[]) classes.getAdapter().getItem(k))[0].equals("6")) books = k;
        classes.performItemClick(null, books, books);
        app.settle(6000, () -> !shows("蓝牙耳机") && shows("线装旧书"));
        assertTrue(shows("线装旧书") && !shows("蓝牙耳机"));
    }

    @Test
    public void guestSeesCollectedIdsKeptOnDevice() {
        Object seller = app.server.addUser("13900000034", "abc123").get("uin");
        String kept = item(seller, "折叠自行车", 1);
        item(seller, "没收藏的", 1);
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("collectionCountPage", kept).commit();
        open(InterestedActivity.class);
        app.settle(6000, () -> shows("折叠自行车"));
        assertTrue(shows("折叠自行车") && !shows("没收藏的"));
    }

    private int badge() {
        return ctx.getSharedPreferences("shortcut_badger", Context.MODE_PRIVATE).getInt("count", -1);
    }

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
        call("sns/comment/add", buyer, "commodityId", id, "context", "还能便宜吗");
        call("order/deal/submit", buyer, "commodityId", id, "receiveName", "张三");
        Activity home = open(HomePageActivity.class);
        TextView indicator = (TextView) home.findViewById(R.id.tv_message_indicator);
        app.settle(8000, () -> indicator.getText().toString().equals("2"));
        assertEquals("2", indicator.getText().toString());
        assertEquals(2, badge());

        home.findViewById(R.id.btn_float_home_3).performClick();
        Activity messages = app.settle(8000, () -> app.top() instanceof MessagesActivity && shows("还能便宜吗"));
        app.settle(3000, () -> read(0));
        assertTrue(shows("还能便宜吗") && read(0));
        assertFalse(read(1));
        messages.findViewById(R.id.tv_system_message).performClick();
        app.settle(8000, () -> shows("你的商品被拍下了，等待买家付款") && read(1));
        assertTrue(read(1));
        app.top().finish();
        app.settle(1000);
        messages.finish();
        app.settle(8000, () -> app.top() == home && badge() == 0);
        assertEquals(0, badge());
        assertTrue(indicator.getVisibility() != View.VISIBLE);
    }

    @Test
    public void settingsClearCacheSwitchAndLogout() throws Exception {
        Map<String, Object> me = app.signIn("13900000037");
        java.nio.file.Files.write(new File(ctx.getCacheDir(), "img.cache").toPath(), new byte[2048]);
        SettingActivity set = open(SettingActivity.class);
        TextView cache = (TextView) set.findViewById(R.id.tv_cache);
        assertEquals("2.00KB", cache.getText().toString());
        set.findViewById(R.id.rl_clear_cache).performClick();
        app.settle(5000, () -> cache.getVisibility() != View.VISIBLE);
        assertEquals(0, ctx.getCacheDir().list().length);
        assertTrue(dialogShows("清除缓存成功"));

        boolean mode = ConfigUtil.getAudioMode(ctx);
        set.findViewById(R.id.iv_switch).performClick();
        assertEquals(!mode, ConfigUtil.getAudioMode(ctx));
        set.findViewById(R.id.iv_switch).performClick();
        assertEquals(mode, ConfigUtil.getAudioMode(ctx));

        set.findViewById(R.id.tv_logout).performClick();
        app.settle(5000, () -> UserUtils.getUserInfo(ctx) == null);
        assertEquals("", me.get("appToken"));
        assertNull(UserUtils.getUserInfo(ctx));
    }

    /** Opens a screen from Settings with a click, checks it, and goes back. */
    private void visit(SettingActivity set, int id, String expected) {
        set.findViewById(id).performClick();
        app.settle(3000, () -> app.top() != set);
        assertTrue(shows(expected));
        app.top().finish();
        assertTrue(app.settle(3000, () -> app.top() == set) == set);
    }

    @Test
    public void settingsOpenProtocolFeedbackAndVersionCheck() {
        SettingActivity set = open(SettingActivity.class);
        visit(set, R.id.tv_user_protocol, "用户协议");
        visit(set, R.id.tv_feedback, "意见反馈");
        set.findViewById(R.id.tv_check_version).performClick();
        app.settle(3000, () -> app.top() != set);
        assertTrue(app.settle(6000, () -> app.top() == set) == set);
    }
}
