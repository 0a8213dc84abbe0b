/*
 * Robolectric tests that drive the login, registration, password reset, account binding, Tenpay
 * and real-name screens through an AppDriver, then check both the user saved on the device and the
 * rows the server stored. Each test starts with no uin or appToken request parameter, and ends by
 * finishing every screen and closing the driver. Helpers type into and click views on whichever
 * activity is on top, and read verification codes back from the server's "codes" collection.
 * assertSignedIn ties the saved UserInfo, the request parameters and the server's user row
 * together, and most tests end a login path with it.
 */
package com.jd.jalvadex.ershou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvadex.ershou.R;
import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.ershou.homepage.HomePageActivity;
import com.jd.jalvadex.ershou.launch.WelcomeActivity;
import com.jd.jalvadex.ershou.member.MemberBindingActivity;
import com.jd.jalvadex.ershou.member.MessagesActivity;
import com.jd.jalvadex.ershou.member.TenpayActivity;
import com.jd.jalvadex.ershou.member.UserAuthActivity;
import com.jd.jalvadex.ershou.member.login.JDLoginActivity;
import com.jd.jalvadex.ershou.member.login.JalvadexQQLoginActivity;
import com.jd.jalvadex.ershou.member.login.LoginActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Jobs 23-25, 33, 34: log in by phone, code, QQ, WeChat, JD and PP; register and reset; bind accounts, Tenpay, real-name. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets a driver of its own
     * through this field.
     */
    private final AppDriver app = new AppDriver();
    /**
     * Eleven digits; registration, password login and code login all use it, and its last four
     * digits, 5678, give the default display name checked in the first test.
     */
    private static final String PHONE = "13912345678";

    @Before
    public void loggedOut() {
        // JalvaDexRequest's parameters are reached through static calls, so they are not tied to a
        // test instance; dropping both here makes every test start with no identity on its
        // requests.
        JalvaDexRequest.removeParam("uin");
        JalvaDexRequest.removeParam("appToken");
    }

    @After
    public void close() {
        // Screens are finished before the driver is closed.
        app.finishAll();
        app.close();
    }

    /**
     * setText fills the field in one step, so text watchers see the whole value at once rather
     * than one key at a time.
     */
    private void type(int id, String s) { ((EditText) app.top().findViewById(id)).setText(s); }

    private void click(int id) {
        app.top().findViewById(id).performClick();
        // The 200 ms pass lets the click's posted work and any screen it starts run before the
        // next step reads the top activity.
        app.settle(200);
    }

    private Activity open(Class<?> c) {
        return app.start(new Intent(RuntimeEnvironment.getApplication(), c), -1);
    }

    /**
     * Resolves to the top activity once it is an instance of c, allowing up to 8000 ms; callers
     * cast or instanceof-check what comes back.
     */
    private Activity await(Class<?> c) { return app.settle(8000, () -> c.isInstance(app.top())); }

    private boolean visible(int id) { return app.top().findViewById(id).getVisibility() == View.VISIBLE; }

    /**
     * Null when nothing is saved, which is how the tests tell a signed-out device.
     */
    private static UserInfo user() { return UserUtils.getUserInfo(RuntimeEnvironment.getApplication()); }

    /** Closes the open screens first: a request they send with the uin but no appToken would sign the next user out (777). */
    private void logOut() {
        app.finishAll();
        // uin is left set here; after the next sign-in, assertSignedIn checks that it now matches
        // the new user.
        UserUtils.clearUserInfo(RuntimeEnvironment.getApplication());
        JalvaDexRequest.removeParam("appToken");
    }

    /** Clicks "get code" and reads the code the server made for the phone. */
    private String code(String phone) {
        // The count is taken before the click so the wait ends only on a new row; for example,
        // with two codes already stored for the phone, the wait runs until there are three and the
        // third is returned.
        int before = codes(phone).size();
        click(R.id.btn_resend);
        app.settle(5000, () -> codes(phone).size() > before);
        List<Map<String, Object>> l = codes(phone);
        // Rows keep their stored order, so the last one is the code this click produced.
        return (String) l.get(l.size() - 1).get("code");
    }

    private List<Map<String, Object>> codes(String phone) {
        List<Map<String, Object>> l = app.server.stored("codes");
        // phone.equals is called on the argument, so a row with no mobile is dropped rather than
        // throwing.
        l.removeIf(r -> !phone.equals(r.get("mobile")));
        return l;
    }

    private Map<String, Object> row(Object uin) {
        // Both sides go through String.valueOf, so a Long uin and a String uin with the same
        // digits match; null comes back when no row has the uin, and callers that chain get on it
        // then throw.
        for (Map<String, Object> u : app.server.stored("users")) if (String.valueOf(u.get("uin")).equals(String.valueOf(uin))) return u;
        return null;
    }

    private void assertSignedIn() {
        UserInfo u = user();
        assertNotNull(u);
        assertEquals(String.valueOf(u.uin), JalvaDexRequest.getParam("uin"));
        // The token the app sends must be the one in the user's server row, not just any non-null
        // value.
        assertEquals(row(u.uin).get("appToken"), JalvaDexRequest.getParam("appToken"));
    }

    private Activity home() {
        // The guide version key is written before launch, so the launch ends on HomePageActivity,
        // which await then waits for.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(WelcomeActivity.KEY_VERSION_CODE_FOR_GUIDE, 1).commit();
        app.launch();
        return await(HomePageActivity.class);
    }

    @Test
    public void registerFromDrawerThenLogInByPasswordAndByCode() {
        // The first server item is saved as a guest's collection under collectionCountPage; after
        // registration the test expects it as the first row of the server's interests.
        Object liked = app.server.items().get(0).get("commodityId");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("collectionCountPage", "" + liked).commit();
        home().findViewById(R.id.drawer_name).performClick();
        await(LoginActivity.class);
        click(R.id.btn_quick_register);
        type(R.id.et_account_input, PHONE);
        type(R.id.et_verify_code_input, code(PHONE));
        type(R.id.et_password_input, "secret_42");
        click(R.id.btn_phone_quick_login);
        // Both conditions are needed: home on top and a saved user.
        Activity home = app.settle(8000, () -> app.top() instanceof HomePageActivity && user() != null);
        assertSignedIn();
        assertEquals("secret_42", row(user().uin).get("passwd"));
        // The default name is 用户 followed by the phone's last four digits: 13912345678 gives
        // 用户5678.
        assertEquals("用户5678", ((TextView) home.findViewById(R.id.drawer_name)).getText().toString());
        app.settle(3000, () -> !app.server.stored("interests").isEmpty());
        assertEquals(liked, app.server.stored("interests").get(0).get("commodityId"));

        // Kept so that the password login and the code login below are both checked to reach this
        // same account rather than a new one.
        long uin = user().uin;
        logOut();
        open(LoginActivity.class);
        click(R.id.btn_login_phone);
        type(R.id.et_account_input, PHONE);
        type(R.id.et_password_input, "secret_42");
        click(R.id.btn_login);
        app.settle(8000, () -> user() != null);
        assertSignedIn();
        assertEquals(uin, user().uin);

        logOut();
        open(LoginActivity.class);
        click(R.id.btn_login_phone);
        // Switches the phone form from password entry to code entry.
        click(R.id.btn_quick_login);
        type(R.id.et_account_input, PHONE);
        type(R.id.et_verify_code_input, code(PHONE));
        click(R.id.btn_phone_quick_login);
        app.settle(8000, () -> user() != null);
        assertSignedIn();
        assertEquals(uin, user().uin);
    }

    @Test
    public void forgottenPasswordIsResetByCode() {
        app.server.addUser(PHONE, "old_pw1");
        open(LoginActivity.class);
        click(R.id.btn_login_phone);
        click(R.id.btn_forget_password);
        type(R.id.et_account_input, PHONE);
        type(R.id.et_verify_code_input, code(PHONE));
        type(R.id.et_password_input, "new_pw2");
        click(R.id.btn_phone_quick_login);
        // The login screen was opened with nothing under it, so an empty stack shows the reset
        // finished the screen.
        app.settle(8000, () -> app.top() == null);
        assertSignedIn();
        assertEquals("new_pw2", row(user().uin).get("passwd"));
    }

    @Test
    public void qqFromFloatButtonThenWeChatSignIn() {
        home().findViewById(R.id.btn_float_home_3).performClick();
        await(LoginActivity.class);
        click(R.id.btn_login_qq);
        // Signing in from the third float button continues to MessagesActivity.
        assertTrue(await(MessagesActivity.class) instanceof MessagesActivity);
        assertSignedIn();
        assertTrue(!((String) row(user().uin).get("qqOpenid")).isEmpty());

        logOut();
        open(LoginActivity.class);
        click(R.id.btn_login_wx);
        app.settle(8000, () -> user() != null);
        assertSignedIn();
        // Only the openid's prefix is checked.
        assertTrue(((String) row(user().uin).get("wxOpenid")).startsWith("wx"));
    }

    @Test
    public void jdAndPpAccountFormsSignIn() {
        open(JDLoginActivity.class);
        type(R.id.account_input, "jd_buyer");
        type(R.id.password_input, "pw123456");
        click(R.id.login_btn);
        app.settle(8000, () -> user() != null);
        assertSignedIn();
        assertEquals("jd_buyer", row(user().uin).get("jdPin"));

        logOut();
        open(JalvadexQQLoginActivity.class);
        type(R.id.et_jalvadex_username, "123456789");
        type(R.id.et_jalvadex_passwrod, "pw123456");
        click(R.id.btn_jalvadex_login);
        app.settle(8000, () -> user() != null);
        assertSignedIn();
        // The typed digits are compared with a Long, so the stored wgUin must be a Long for the
        // assertion to pass.
        assertEquals(123456789L, row(user().uin).get("wgUin"));
    }

    @Test
    public void bindQqWeChatAndPhoneThenUnbindQq() {
        app.signIn(PHONE);
        Activity screen = open(MemberBindingActivity.class);
        click(R.id.rl_member_bind_qq);
        // The wait requires the binding screen back on top with the row's label reading 已绑定
        // (bound).
        app.settle(8000, () -> app.top() == screen && "已绑定".equals(text(R.id.btn_bind_qq)));
        click(R.id.rl_member_bind_wx);
        app.settle(8000, () -> app.top() == screen && "已绑定".equals(text(R.id.btn_bind_wx)));
        Map<String, Object> row = row(user().uin);
        assertTrue(!((String) row.get("qqOpenid")).isEmpty() && !((String) row.get("wxOpenid")).isEmpty());

        // A second tap on a bound row asks to unbind through a dialog, and its confirm button
        // carries it out.
        click(R.id.rl_member_bind_qq);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        app.settle(5000, () -> "未绑定".equals(text(R.id.btn_bind_qq)));
        // row was fetched before the unbind, so this sees the empty qqOpenid only if the server
        // changes its stored row in place.
        assertEquals("", row.get("qqOpenid"));

        // Binding a phone reuses the ids of the phone code form.
        click(R.id.rl_member_bind_phone);
        type(R.id.et_account_input, "13511112222");
        type(R.id.et_verify_code_input, code("13511112222"));
        click(R.id.btn_phone_quick_login);
        app.settle(8000, () -> app.top() == screen && text(R.id.tv_member_bind_phone).contains("13511112222"));
        assertEquals("13511112222", row.get("mobile"));
    }

    private String text(int id) { return ((TextView) app.top().findViewById(id)).getText().toString(); }

    @Test
    public void tenpayBindingAndRealNameAuthentication() {
        app.signIn(PHONE);
        open(TenpayActivity.class);
        type(R.id.et_member_cftAccount, "pay_account");
        type(R.id.et_member_name, "张三");
        type(R.id.et_member_idenNo, "11010519491231002X");
        click(R.id.btn_member_tenpay_commit);
        // The commit's success is read from ll_member_tenpay_01 becoming visible.
        app.settle(5000, () -> visible(R.id.ll_member_tenpay_01));
        assertEquals("财付通提现已开通，交易货款将汇入该账号", text(R.id.tv_member_tenpay_tip));
        assertEquals("pay_account", row(user().uin).get("cftAccount"));

        // A second account, so the real-name form runs for a user without the Tenpay data, and its
        // code is requested for that account's phone.
        app.signIn("13700000002");
        open(UserAuthActivity.class);
        type(R.id.et_member_userauth_trueName, "李四");
        type(R.id.et_member_idenNo, "110105194912310021");
        type(R.id.et_member_tel, "13700000002");
        type(R.id.et_verify_code_input, code("13700000002"));
        click(R.id.btn_member_userauth_commit);
        app.settle(5000, () -> visible(R.id.tv_member_userauth_tip));
        assertEquals("已提交认证信息，正在审核中...", text(R.id.tv_member_userauth_tip));
        assertEquals("李四", row(user().uin).get("trueName"));
    }

    @Test
    public void phoneAndPasswordChecksAndWrongPasswordOrCodeRefused() {
        app.server.addUser(PHONE, "right_pw");
        open(LoginActivity.class);
        click(R.id.btn_login_phone);
        type(R.id.et_account_input, "1391234");
        // With a seven-digit number the warning is checked after only the click's 200 ms pass.
        click(R.id.btn_login);
        assertTrue(visible(R.id.tv_account_invalid_warning));
        type(R.id.et_account_input, PHONE);
        type(R.id.et_password_input, "wrong_pw");
        click(R.id.btn_login);
        app.settle(5000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());

        click(R.id.btn_quick_login);
        type(R.id.et_account_input, PHONE);
        String code = code(PHONE);
        // The wrong code is chosen to differ from the real one in every case: 111111 if the server
        // issued 000000, otherwise 000000.
        type(R.id.et_verify_code_input, code.equals("000000") ? "111111" : "000000");
        click(R.id.btn_phone_quick_login);
        app.settle(5000, () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        open(LoginActivity.class);
        click(R.id.btn_quick_register);
        type(R.id.et_account_input, "13600000003");
        type(R.id.et_verify_code_input, code("13600000003"));
        // A three-character password has to show the password warning.
        type(R.id.et_password_input, "abc");
        click(R.id.btn_phone_quick_login);
        assertTrue(visible(R.id.tv_password_invalid_warning));
        app.settle(500);
        // After half a second there is still no saved user, so the short password registered
        // nobody.
        assertNull(user());
    }

    @Test
    public void licenceBoxIsRequired() {
        open(LoginActivity.class);
        ((CheckBox) app.top().findViewById(R.id.cb_login_license)).setChecked(false);
        click(R.id.btn_login_qq);
        app.settle(1000);
        assertEquals("请确认同意二手使用协议", ShadowToast.getTextOfLatestToast());
        assertNull(user());
        assertTrue(app.top() instanceof LoginActivity);
    }

    @Test
    public void lastAccountCannotBeUnbound() {
        open(LoginActivity.class);
        click(R.id.btn_login_qq);
        app.settle(8000, () -> user() != null);
        open(MemberBindingActivity.class);
        app.settle(1000);
        click(R.id.rl_member_bind_qq);
        Dialog d = ShadowDialog.getLatestDialog();
        // The only login method of this account is refused for unbinding with this dialog text,
        // and the openid stays stored.
        assertTrue(AppDriver.texts(d.getWindow().getDecorView()).contains("您无法解绑该登录方式，因为该方式是您账户的唯一登录方式。"));
        assertTrue(!((String) row(user().uin).get("qqOpenid")).isEmpty());
    }

    @Test
    public void expiredLoginCode777ClearsTheUser() {
        Map<String, Object> u = app.signIn(PHONE);
        // The server's token no longer matches the one the app holds, so the binding screen's
        // first request gets the refusal that signs the user out.
        row(u.get("uin")).put("appToken", "expired");
        open(MemberBindingActivity.class);
        app.settle(5000, () -> user() == null);
        assertNull(user());
        assertNull(JalvaDexRequest.getParam("appToken"));
        // Confirming the sign-out dialog has to lead to LoginActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(await(LoginActivity.class) instanceof LoginActivity);
    }
}
