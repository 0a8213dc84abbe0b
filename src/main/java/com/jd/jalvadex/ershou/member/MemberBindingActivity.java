/*
 * Manages which sign-in methods are linked to the current account (phone, WeChat, QQ, PP, JD) and
 * shows the Tenpay status. On each resume it fetches the user profile, stores it through UserUtils
 * and repaints the rows from the stored copy. Row clicks start a bind flow when a method is empty,
 * or ask to confirm an unbind when it is filled. Unbinding is refused when it would remove the
 * last sign-in method. Login screens report back through onActivityResult, and server replies come
 * back through onRequestResult, matched by tag.
 */
package com.jd.jalvadex.ershou.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.member.login.JDLoginActivity;
import com.jd.jalvadex.ershou.member.login.LoginActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.JalvadexQQLoginActivity;
import com.jd.jalvadex.ershou.member.login.QQLoginActivity;
import com.jd.jalvadex.ershou.member.login.WXLoginActivity;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jalvadex.ershou.R;
import com.util.pvclick.JDMaAgent;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * Implements OnClickListener so that the whole rows can share the single onClick switch below.
 */
public class MemberBindingActivity extends BaseActivity implements
        View.OnClickListener {

    private final String logTag = MemberBindingActivity.class.getSimpleName();

    // 微信绑定
    private final int requestCodeBindWx = 2022;
    /**
     * Each flow gets its own request code so onActivityResult can tell which screen returned.
     * These are constant expressions, which lets them act as switch case labels; if they are made
     * non-constant, the switch no longer compiles.
     */
    private final int requestCodeBindQq = 2023;
    private final int requestCodeBindPp = 2024;
    private final int requestCodeBindJd = 2025;

    /**
     * These buttons show the bound or unbound state; the click listeners are set on the
     * surrounding rows in bindClickListeners.
     */
    private Button bindWxButton;
    private Button bindQqButton;
    private Button bindPpButton;
    private Button bindJdButton;

    // 手机绑定
    private final int requestCodeBindPhone = 2026;
    private Button bindPhoneButton;

    /**
     * Used when the phone was already bound and the user changes it, so the result leads to the
     * contact-number sync prompt instead of a plain refresh.
     */
    private final int requestCodeUpdatePhone = 2027;

    /**
     * Working copy of the user, read again from UserUtils before most decisions so it reflects the
     * latest saved state.
     */
    private UserInfo userInfo;

    private ImageView wxIcon;
    private ImageView qqIcon;
    private ImageView ppIcon;
    private ImageView jdIcon;
    private TextView phoneText;
    private ImageView phoneIcon;

    /**
     * Clickable rows; their ids are the case labels of onClick.
     */
    private RelativeLayout phoneRow;
    private RelativeLayout wxRow;
    private RelativeLayout qqRow;
    private RelativeLayout ppRow;
    private RelativeLayout jdRow;

    /**
     * The Tenpay row opens TenpayActivity and is not counted as a sign-in method by
     * countBoundAccounts.
     */
    private RelativeLayout tenpayRow;
    private Button tenpayButton;
    private ImageView tenpayIcon;

    /**
     * Opens the screen for a result, so the caller's onActivityResult runs when it closes.
     */
    public static void launch(@NotNull Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MemberBindingActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_binding);
        // Must come before bindClickListeners, which uses the row fields assigned here.
        initViews();

        bindClickListeners();
        // Paired with the unregister in onDestroy so the destroyed activity stops receiving
        // UserInfo events.
        EventBus.getDefault().register(this);

        initBaseViews();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void bindClickListeners(){
        phoneRow.setOnClickListener(this);
        wxRow.setOnClickListener(this);
        qqRow.setOnClickListener(this);
        ppRow.setOnClickListener(this);
        jdRow.setOnClickListener(this);
    }

    /**
     * Looks up every view, sets the title and back button, and paints an initial state from the
     * stored user before the network refresh in onResume arrives.
     */
    private void initViews() {
        Button backButton = (Button) findViewById(R.id.btn_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("账户安全与管理");
        backButton.setOnClickListener(new BackClickListener(this));

        bindPpButton = (Button) findViewById(R.id.btn_bind_pp);
        bindQqButton = (Button) findViewById(R.id.btn_bind_qq);
        bindWxButton = (Button) findViewById(R.id.btn_bind_wx);
        bindJdButton = (Button) findViewById(R.id.btn_bind_jd);
        bindPhoneButton = (Button) findViewById(R.id.btn_bind_phone);

        phoneIcon = (ImageView) findViewById(R.id.iv_member_bind_phone);
        wxIcon = (ImageView) findViewById(R.id.iv_member_bind_wx);
        qqIcon = (ImageView) findViewById(R.id.iv_member_bind_qq);
        ppIcon = (ImageView) findViewById(R.id.iv_member_bind_pp);
        jdIcon = (ImageView) findViewById(R.id.iv_member_bind_jd);
        phoneText = (TextView) findViewById(R.id.tv_member_bind_phone);

        phoneRow = (RelativeLayout) findViewById(R.id.rl_member_bind_phone);
        wxRow = (RelativeLayout) findViewById(R.id.rl_member_bind_wx);
        qqRow = (RelativeLayout) findViewById(R.id.rl_member_bind_qq);
        ppRow = (RelativeLayout) findViewById(R.id.rl_member_bind_pp);
        jdRow = (RelativeLayout) findViewById(R.id.rl_member_bind_jd);
        tenpayRow = (RelativeLayout) findViewById(R.id.rl_member_bind_tenpay);
        tenpayButton = (Button) findViewById(R.id.tv_member_bind_tenpay);
        tenpayIcon = (ImageView) findViewById(R.id.iv_menoy_icon);

        // The Tenpay row gets its listener here rather than in bindClickListeners.
        tenpayRow.setOnClickListener(this);

        refreshBindState();
    }

    @Override
    protected void onResume() {
        // The flag is cleared before the base onResume runs, and this screen's page view is then
        // sent below under its own page id.
        isSendPv = false;
        super.onResume();
        JDMaAgent.sendPagePv(this, "user_mysafety", pageParam);
        // Fetches fresh profile data on every resume, so a bind completed on another screen shows
        // up on return; the reply is handled under the URL_USER_INFO tag.
        requestUserInfo();
    }

    private void requestUserInfo() {
        JalvaDexRequest.request(this, this, "URL_USER_INFO", "http://api.market.example/user/getUserByUin",
                new HashMap<String, String>(), this);
    }

    /**
     * Repaints every row from the stored user: a filled identifier means bound (normal drawable),
     * an empty one means unbound (greyed drawable). If nothing is stored, the views keep their
     * previous state.
     */
    final void refreshBindState() {
        userInfo = UserUtils.getUserInfo(this);
        if (userInfo != null) {
            // The bound phone number is held in userName; when it is set the button offers a
            // change instead of a bind.
            if(!TextUtils.isEmpty(userInfo.userName)){
                phoneText.setText("手机 " + userInfo.userName);
                bindPhoneButton.setText("可变更");
                bindPhoneButton.setBackgroundResource(R.drawable.bt_bound);
                phoneIcon.setImageResource(R.drawable.phone);
            }else{
                phoneText.setText("手机 ");
                bindPhoneButton.setText("未绑定");
                bindPhoneButton.setBackgroundResource(R.drawable.bt_bound_pressed);
                phoneIcon.setImageResource(R.drawable.phonehui);
            }

            if (!TextUtils.isEmpty(userInfo.qqOpenid)) {
                bindQqButton.setText("已绑定");
                bindQqButton.setBackgroundResource(R.drawable.bt_bound);
                qqIcon.setImageResource(R.drawable.qq);
            } else {
                bindQqButton.setText("未绑定");
                bindQqButton.setBackgroundResource(R.drawable.bt_bound_pressed);
                qqIcon.setImageResource(R.drawable.qqhui);
            }
            if (!TextUtils.isEmpty(userInfo.wxOpenid)) {
                bindWxButton.setText("已绑定");
                bindWxButton.setBackgroundResource(R.drawable.bt_bound);
                wxIcon.setImageResource(R.drawable.ic_way_to_log_wechat);
            } else {
                bindWxButton.setText("未绑定");
                bindWxButton.setBackgroundResource(R.drawable.bt_bound_pressed);
                wxIcon.setImageResource(R.drawable.ic_way_to_log_wechathui);
            }
            // PP counts as bound when wgUin is non-zero rather than when a string is filled.
            if (userInfo.wgUin != 0) {
                bindPpButton.setText("已绑定");
                bindPpButton.setBackgroundResource(R.drawable.bt_bound);
                ppIcon.setImageResource(R.drawable.ic_way_to_log_jalvadex);
            } else {
                bindPpButton.setText("未绑定");
                bindPpButton.setBackgroundResource(R.drawable.bt_bound_pressed);
                ppIcon.setImageResource(R.drawable.ic_way_to_log_paipaihui);
            }
            if (!TextUtils.isEmpty(userInfo.jdPin)) {
                bindJdButton.setText("已绑定");
                bindJdButton.setBackgroundResource(R.drawable.bt_bound);
                jdIcon.setImageResource(R.drawable.jingdong);
            } else {
                bindJdButton.setText("未绑定");
                bindJdButton.setBackgroundResource(R.drawable.bt_bound_pressed);
                jdIcon.setImageResource(R.drawable.jingdonghui);
            }
            // Tenpay counts as opened only when both hold, for example cftAccount filled with
            // userAuthStatus 2; a filled account with any other status still shows not opened.
            if (!TextUtils.isEmpty(userInfo.cftAccount)
                    && userInfo.userAuthStatus == 2) {
                tenpayButton.setText("已开通");
                tenpayButton.setBackgroundResource(R.drawable.bt_bound);
                tenpayIcon.setBackgroundResource(R.drawable.ic_account_cai);
            } else {
                tenpayButton.setText("未开通");
                tenpayButton.setBackgroundResource(R.drawable.bt_bound_pressed);
                tenpayIcon.setBackgroundResource(R.drawable.ic_account_cai_grey);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Re-reads the user so each decision uses current data; with no stored user every row
        // click goes to the login screen instead.
        userInfo = UserUtils.getUserInfo(this);
        if(userInfo == null) {
            LoginActivity.launch(this,-1,null);
            return;
        }

        switch (v.getId()) {
        case R.id.rl_member_bind_phone:
        case R.id.btn_bind_phone:
            // Mode 1 binds a new phone under requestCodeBindPhone; mode 2 changes an existing one
            // under requestCodeUpdatePhone, which is then offered the contact-number sync.
            if (TextUtils.isEmpty(userInfo.userName)) {
                // 手机没绑定
                PhoneBindActivity
                        .start(this, requestCodeBindPhone, 1);
            } else {
                PhoneBindActivity.start(this, requestCodeUpdatePhone, 2);
            }
            break;

        case R.id.rl_member_bind_wx:
        case R.id.btn_bind_wx:
            if (TextUtils.isEmpty(userInfo.wxOpenid)) {
                WXLoginActivity.start(this, requestCodeBindWx);
            } else {
                // Blocks removing the only sign-in method: with WeChat as the sole bound method
                // the count is 1 and the refusal dialog shows; with phone and WeChat it is 2 and
                // the confirm dialog opens.
                if (countBoundAccounts() <= 1) {
                    showCannotUnbindDialog();
                    return;
                }
                showDialog("",
                        "是否确定解绑微信？解绑后无法使用微信登录当前的二手账户",
                        "解绑", "取消", true, new WxUnbindConfirm(this), null);
            }
            break;
        case R.id.rl_member_bind_qq:
        case R.id.btn_bind_qq:
            if (TextUtils.isEmpty(userInfo.qqOpenid)) {
                QQLoginActivity.start(this, requestCodeBindQq);
            } else {
                if (countBoundAccounts() <= 1) {
                    showCannotUnbindDialog();
                    return;
                }
                showDialog("",
                        "是否确定解绑QQ？解绑后无法使用QQ登录当前的二手账户", "解绑",
                        "取消", true, new QqUnbindConfirm(this), null);
            }
            break;

        case R.id.rl_member_bind_pp:
        case R.id.btn_bind_pp:
            // Binding PP goes through JalvadexQQLoginActivity under requestCodeBindPp.
            if (userInfo.wgUin == 0) {
                JalvadexQQLoginActivity.start(this, requestCodeBindPp);
            } else {
                if (countBoundAccounts() <= 1) {
                    showCannotUnbindDialog();
                    return;
                }
                showDialog("",
                        "您确定解绑拍拍账户吗？解绑后，您将无法使用一键转卖拍拍订单功能。",
                        "解绑", "取消", true, new PpUnbindConfirm(this), null);
            }
            break;

        case R.id.rl_member_bind_jd:
        case R.id.btn_bind_jd:
            if (TextUtils.isEmpty(userInfo.jdPin)) {
                JDLoginActivity.start(this, requestCodeBindJd);
            } else {
                if (countBoundAccounts() <= 1) {
                    showCannotUnbindDialog();
                    return;
                }
                showDialog("",
                        "您确定解绑京东账户吗？解绑后，您将无法使用一键转卖京东订单功能。",
                        "解绑", "取消", true, new JdUnbindConfirm(this), null);
            }
            break;
        // Tenpay opens its own screen and has no unbind path or last-method check.
        case R.id.rl_member_bind_tenpay://财付通
        case R.id.tv_member_bind_tenpay:
            TenpayActivity.start(this);
            break;
        }

    }

    /**
     * Has a single confirm button and no listener, so it only informs.
     */
    private void showCannotUnbindDialog() {
        showDialog("",
                "您无法解绑该登录方式，因为该方式是您账户的唯一登录方式。",
                "确定", "", true, null, null);
    }

    /**
     * EventBus handler. The posted UserInfo objects in this class are empty, so the payload is
     * ignored and the stored copy is read instead.
     */
    public void onEvent(UserInfo userInfo) {
        this.userInfo = UserUtils.getUserInfo(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success refreshes the rows, except a changed phone, which first asks about syncing the
        // contact number.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case requestCodeBindPhone:
                refreshBindState();
                break;
            case requestCodeUpdatePhone:
                confirmSyncMobile();
                break;
            case requestCodeBindWx:
                refreshBindState();
                break;
            case requestCodeBindPp:
                refreshBindState();
                break;
            case requestCodeBindJd:
                refreshBindState();
                break;
            case requestCodeBindQq:
                refreshBindState();
                break;
            default:
                break;
            }
        } else if (resultCode == 1) {
            if (requestCode == requestCodeBindQq
                    || requestCode == requestCodeBindWx
                    || requestCodeBindPp == requestCode) {//绑定QQ 被其他账号绑定 || 绑定微信被其他账号绑定
                showDialog("",
                        "该账号已被其他账号绑定" + "是否继续绑定新账户",
                        "绑定", "取消", true, new RebindConfirm(this,
                                requestCode), null);
            }
        } else if (resultCode == 6) {
            // The generic text is kept only for request codes other than WeChat and QQ.
            String msg = "请选安装微信/QQ客户端";
            switch (requestCode) {
            case requestCodeBindWx:
                msg = "请选安装微信客户端";
                break;
            case requestCodeBindQq:
                msg = "请选安装QQ客户端";
                break;
            default:
                break;
            }
            showDialog("", msg, "确定", "",
                    true, new InstallClientTip(this), null);

        } else {
            // Every other result code, including a cancelled login, ends in this toast.
            showToast("取消绑定！");
        }

    }

    /**
     * Offers to copy the new bound number (userName) into the contact number (mobile) only when
     * they differ; if they already match, nothing is shown.
     */
    private void confirmSyncMobile() {
        userInfo = UserUtils.getUserInfo(this);
        if (!userInfo.userName.equals(userInfo.mobile)) {
            showDialog("", "是否同步修改个人信息中的联系方式？",
                    "确定", "取消", true, new SyncMobileConfirm(
                            this), new SyncMobileCancel(
                            this));
        }
    }

    /**
     * Sends the uin and the bound number as the new contact number, using the userInfo field that
     * confirmSyncMobile just loaded; the reply returns under updateMobileTag.
     */
    final void updateMobile() {
        // 发送请求
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uin", userInfo.uin + "");
        map.put("mobile", userInfo.userName);
        JalvaDexRequest.request(this, this, updateMobileTag, "https://api.market.example/user/updateUserMobile", map, this, true);
    }

    /**
     * Tags route each server reply in onRequestResult to its branch, so every request must use one
     * of these values.
     */
    private final String bindWxTag = "TAG_REQUEST_BIND_WX";
    private final String bindQqTag = "TAG_REQUEST_BIND_QQ";
    private final String bindPpQqTag = "TAG_REQUEST_BIND_PP_QQ";
    private final String unbindWxTag = "TAG_REQUEST_UNBIND_WX";
    private final String unbindQqTag = "TAG_REQUEST_UNBIND_QQ";
    private final String unbindPpQqTag = "TAG_REQUEST_UNBIND_PP_QQ";
    private final String unbindJdTag = "TAG_REQUEST_UNBIND_JD";
    private final String updateMobileTag = "TAG_UPDATE_MOBILE";

    // Server Response Listener
    @Override
    public void onRequestResult(String tag, JSONObject jsonObject) {
        // A code of "0" means success; any other code shows the server's tip, or a fallback text
        // that includes the code.
        super.onRequestResult(tag, jsonObject);
        String pushMsgCode = jsonObject.optString("code");
        if ("0".equals(pushMsgCode)) {
            if (bindQqTag.equals(tag)) {
                // 刷新界面
                refreshBindState();
            } else if (bindWxTag.equals(tag)) {
                // 刷新界面
                refreshBindState();
            } else if (bindPpQqTag.equals(tag)) {
                // 刷新界面
                refreshBindState();
            } else if (unbindQqTag.equals(tag)
                    || unbindWxTag.equals(tag)
                    || unbindPpQqTag.equals(tag)
                    || unbindJdTag.equals(tag)
                    || updateMobileTag.equals(tag)) {
                // Unbind replies and the mobile update share this branch, so the unbind toast is
                // shown for both, and the update also shows its own toast below.
                showToast("解绑成功");
                if (jsonObject.has("data")) {
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    UserInfo userObject = BaseEntity
                            .createEntityFromJson(dataJson, UserInfo.class);
                    // The returned token and uin become common parameters for later requests. The
                    // profile is saved only when both are usable, for example a non-empty appToken
                    // with a non-zero uin.
                    if (userObject != null) {
                        if (!TextUtils.isEmpty(userObject.appToken)) {
                            JalvaDexRequest
                                    .putCommonParam("appToken", userObject.appToken);
                        }
                    }
                    if (userObject != null) {
                        JalvaDexRequest.putCommonParam("uin",
                                Long.toString(userObject.uin));
                    }
                    if (userObject != null && !TextUtils.isEmpty(userObject.appToken)
                            && userObject.uin != 0) {
                        UserUtils.saveUserInfo(this, dataJson.toString());
                    }
                    // Tells EventBus subscribers, including this activity's onEvent, to reload the
                    // stored user.
                    EventBus.getDefault().post(new UserInfo());
                    if(updateMobileTag.equals(tag)){
                        showToast("修改成功");
                    }
                }
                refreshBindState();

            } else if ("URL_USER_INFO".equals(tag)) {
                JSONObject data = jsonObject.optJSONObject("data");
                // Parses the fresh profile with Gson rather than BaseEntity.
                userInfo = new Gson().fromJson(data.toString(),
                        UserInfo.class);
                if (userInfo != null) {
                    UserInfo userInfo2 = UserUtils.getUserInfo(this);
                    // When the fetched profile carries a token and a user is already stored, the
                    // stored appToken and uin replace the fetched ones before saving.
                    if (userInfo2 != null
                            && !TextUtils.isEmpty(userInfo.appToken)) {
                        userInfo.appToken = userInfo2.appToken;
                        userInfo.uin = userInfo2.uin;
                    }
                    // Saves only when the token is non-empty and the uin is non-zero, so a reply
                    // without them leaves the stored user unchanged.
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.appToken)
                            && userInfo.uin != 0) {
                        UserUtils.saveUserInfo(this,
                                new Gson().toJson(userInfo));
                    }
                    EventBus.getDefault().post(new UserInfo());
                }
                // Repaints the rows from the stored user, which is the freshly saved copy when the
                // save happened.
                refreshBindState();
            }
        } else {
            String msg = jsonObject.optString("tip");
            if (TextUtils.isEmpty(msg)) {
                msg = "接口错误，错误码：" + pushMsgCode;
            }
            showToast(msg);
        }
    }

    /**
     * Each unbind call sends no parameters of its own and is answered in onRequestResult under its
     * tag.
     */
    final void unbindQq() {
        String tag = unbindQqTag;

        JalvaDexRequest.execute(this, this, tag, "http://api.market.example/user/unBindQQ", this, true);
    }

    final void unbindWx() {
        String tag = unbindWxTag;

        JalvaDexRequest.execute(this, this, tag, "http://api.market.example/user/unBindWX", this, true);
    }

    final void unbindPp() {
        String tag = unbindPpQqTag;

        JalvaDexRequest.execute(this, this, tag, "http://api.market.example/user/unBindWG", this, true);
    }

    final void unbindJd() {
        String tag = unbindJdTag;

        // JD unbinding goes through request rather than execute, with this activity passed where
        // the others pass nothing extra.
        JalvaDexRequest.request(this, this, tag, "http://api.market.example/user/unbindjd", this, true);
    }

    /**
     * Counts sign-in methods from the stored user: phone, WeChat, QQ, PP and JD, at most 5. Tenpay
     * is not included, and it returns 0 when no user is stored.
     */
    private int countBoundAccounts() {
        int count = 0;
        UserInfo userInfo = UserUtils.getUserInfo(this);
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.userName))
                count++;
            if (!TextUtils.isEmpty(userInfo.wxOpenid))
                count++;
            if (!TextUtils.isEmpty(userInfo.qqOpenid))
                count++;
            if (userInfo.wgUin != 0)
                count++;
            if (!TextUtils.isEmpty(userInfo.jdPin))
                count++;
        }

        return count;
    }

    /** Closes the screen. */
    static class BackClickListener implements View.OnClickListener {
        /**
         * Each listener keeps the activity only so its click can call back into it.
         */
        private final MemberBindingActivity activity;

        BackClickListener(MemberBindingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** Unbinds WeChat after the user agreed. */
    static class WxUnbindConfirm implements View.OnClickListener {
        private final MemberBindingActivity activity;

        WxUnbindConfirm(MemberBindingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.unbindWx();
        }
    }

    /** Unbinds QQ after the user agreed. */
    static class QqUnbindConfirm implements View.OnClickListener {
        private final MemberBindingActivity activity;

        QqUnbindConfirm(MemberBindingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.unbindQq();
        }
    }

    /** Unbinds the PP account after the user agreed. */
    static class PpUnbindConfirm implements View.OnClickListener {
        private final MemberBindingActivity activity;

        PpUnbindConfirm(MemberBindingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.unbindPp();
        }
    }

    /** Unbinds the JD account after the user agreed. */
    static class JdUnbindConfirm implements View.OnClickListener {
        private final MemberBindingActivity activity;

        JdUnbindConfirm(MemberBindingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.unbindJd();
        }
    }

    /** Copies the new bound phone number into the contact number. */
    static class SyncMobileConfirm implements View.OnClickListener {
        private final MemberBindingActivity activity;

        SyncMobileConfirm(MemberBindingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.updateMobile();
        }
    }

    /** Keeps the old contact number. */
    static class SyncMobileCancel implements View.OnClickListener {
        private final MemberBindingActivity activity;

        SyncMobileCancel(MemberBindingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.refreshBindState();
        }
    }

    /** The account is bound elsewhere: signs in again with it to bind it here. */
    static class RebindConfirm implements View.OnClickListener {
        private final MemberBindingActivity activity;
        private final int requestCode;

        RebindConfirm(MemberBindingActivity activity, int requestCode) {
            this.activity = activity;
            this.requestCode = requestCode;
        }

        @Override
        public void onClick(View v) {
            // Starts the same login flow again with the same request code, so the outcome returns
            // through onActivityResult like the first attempt.
            if (requestCode == activity.requestCodeBindQq) {
                QQLoginActivity.start(activity, requestCode);
            } else if (requestCode == activity.requestCodeBindWx) {
                WXLoginActivity.start(activity, requestCode);
            } else if (requestCode == activity.requestCodeBindPp) {
                JalvadexQQLoginActivity.start(activity, requestCode);
            }
        }
    }

    /** Tip that the client app is missing; closing it is all there is to do. */
    static class InstallClientTip implements View.OnClickListener {
        /**
         * The activity argument is ignored because the click has nothing to call back.
         */
        InstallClientTip(MemberBindingActivity activity) {
        }

        @Override
        public void onClick(View v) {
            // the dialog closes by itself
        }
    }
}
