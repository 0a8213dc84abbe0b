package com.jd.jalvadex.ershou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvadex.ershou.R;
import com.jd.jalvadex.ershou.common.ConfigUtil;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 26-32: member centre, profile, a user's home page, collected goods, messages, push, settings, footprints. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {
    private final AppDriver app = new AppDriver();
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        app.close();
    }

    private Map<String, Object> item(Object uin, String title, int classId) {
        Map<String, Object> f = new HashMap<>();
        f.put("uin", uin);
        f.put("commodityTitle", title);
        f.put("classId", classId);
        f.put("sellPrice", 100L);
        return app.server.addItem(f);
    }

    /** A request another user's app would make, straight to the server. */
    private void call(String path, Map<String, Object> user, String... kv) throws Exception {
        StringBuilder q = new StringBuilder("uin=" + user.get("uin") + "&appToken=" + user.get("appToken"));
        for (int i = 0; i < kv.length; i += 2) q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        try (InputStream in = new URL(System.getProperty("server.url") + "/" + path + "?" + q).openStream()) {
            while (in.read() >= 0) { }
        }
    }

    private Map<String, Object> user(Object uin) {
        for (Map<String, Object> u : app.server.stored("users")) if (String.valueOf(u.get("uin")).equals(String.valueOf(uin))) return u;
        return null;
    }

    private <T extends Activity> T open(Class<T> cls) {
        return app.start(new Intent(ctx, cls), -1);
    }

    private boolean shows(String text) {
        return AppDriver.texts(app.top()).contains(text);
    }

    // ---- job 26 ----

    @Test
    public void memberCentreShowsCountsAndLogsOut() {
        Map<String, Object> me = app.signIn("13900000026");
        item(me.get("uin"), "旧台灯", 1);
        MemberActivity member = open(MemberActivity.class);
        app.settle(5000, () -> "(1)".equals(((TextView) member.findViewById(R.id.tv_publish_good)).getText().toString()));
        assertEquals("(1)", ((TextView) member.findViewById(R.id.tv_publish_good)).getText().toString());
        member.findViewById(R.id.tv_logout).performClick();
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您确定要退出账号吗？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        app.settle(5000, () -> member.isFinishing());
        assertTrue(member.isFinishing());
        assertNull(UserUtils.getUserInfo(ctx));
        assertEquals("", user(me.get("uin")).get("appToken"));
    }

    @Test
    public void logoutWithoutPasswordAsksToSetOne() {
        Map<String, Object> me = app.signIn("13900000027");
        me.put("pwdSet", "0");
        UserUtils.saveUserInfo(ctx, new com.google.gson.Gson().toJson(me));
        MemberActivity member = open(MemberActivity.class);
        member.findViewById(R.id.tv_logout).performClick();
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("为了您的账号安全,请设置密码"));
    }
}
