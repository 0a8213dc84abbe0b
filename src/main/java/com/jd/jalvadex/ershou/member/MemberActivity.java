/*
 * Shows the signed-in user's member center and handles logout. Each onResume sends a GET tagged
 * "URL_USER_INFO". requestDidSuccess parses the reply into info, copies the stored appToken and
 * uin into it, and saves it as JSON. It then posts an empty UserInfo on EventBus and fills the
 * avatar, name and goods counts. Clicks open other screens and record tracking events. The logout
 * branch goes through a dialog and then POSTs with TAG_LOGOUT. Both replies arrive in
 * requestDidSuccess and are told apart only by request tag.
 */
package com.jd.jalvadex.ershou.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.member.login.PhoneQuickRegisterActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.utils.JDImageUtils;
import com.jd.jalvadex.ershou.views.EasyUserIconworkImageView;
import com.jalvadex.ershou.R;
import com.util.pvclick.PVClick;
import com.util.pvclick.PVClickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class MemberActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.eiv_icon)
    EasyUserIconworkImageView eiv_icon;
    @ViewInject(id = R.id.tv_name)
    TextView tv_name;//名字
    @ViewInject(id = R.id.tv_publish_good)
    TextView tv_publish_good;//发布的宝贝数
    @ViewInject(id = R.id.tv_sell_good)
    TextView tv_sell_good;//售出的宝贝数
    /**
     * Unlike the annotated fields above, these two are looked up by hand in onCreate, and
     * addListeners needs them to be non-null.
     */
    LinearLayout ll_released;//我发布的宝贝
    LinearLayout ll_sold;//我售出的宝贝

    /**
     * Holds the last profile parsed from the server. It is null until the first successful
     * "URL_USER_INFO" reply, and refreshUI reads it without a null check.
     */
    private UserInfo info;
    /**
     * Request code handed to PhoneQuickRegisterActivity when the logout dialog offers to set a
     * password.
     */
    private final int REQUEST_CODE_SET_PWD = 4022;

    public static void launch(@NotNull Activity activity) {
        Intent intent = new Intent(activity, MemberActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_layout);

        // These lookups must come before addListeners, which registers click listeners on both
        // layouts.
        ll_released = (LinearLayout) findViewById(R.id.ll_released);
        ll_sold = (LinearLayout) findViewById(R.id.ll_sold);
        addListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the name and counts current after returning from a
        // screen that may have changed them.
        load();

        //覆盖量统计：页面
        coverMemberLoad();
    }

    private void addListeners() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_name.setOnClickListener(this);
        //我的主页
        findViewById(R.id.tv_my_home).setOnClickListener(this);
        //发布我的宝贝
        ll_released.setOnClickListener(this);
        //已卖出的宝贝
        ll_sold.setOnClickListener(this);
        //我感兴趣的
        findViewById(R.id.tv_interest).setOnClickListener(this);
        findViewById(R.id.tv_setting).setOnClickListener(this);
    }

    /**
     * Sends an empty parameter map, so the request carries only whatever JalvaDexRequest adds
     * itself. The reply is routed by the "URL_USER_INFO" tag.
     */
    private void load() {
        JalvaDexRequest.get(this, this, "URL_USER_INFO",
                "http://market.example/user/getUserByUin", new HashMap<String, String>(), this);
    }

    /**
     * Called only after info has been parsed non-null. Counts are wrapped in parentheses, so
     * sellCnt 3 shows as "(3)".
     */
    private void refreshUI() {
        eiv_icon.startLoad(JDImageUtils.getTargetImageUrl(info.icon, 20),
                R.drawable.user_icon_default_person, R.drawable.user_icon_default_person);
        tv_name.setText(info.nickname);
        tv_publish_good.setText("(" + info.sellCnt + ")");
        tv_sell_good.setText("(" + info.soldCnt + ")");
    }

    @Override
    public void onClick(View v) {
        // A fresh PVClick per click is used only by the interest, setting and logout branches. The
        // other branches record through coverMemberEvent instead.
        pvClick = null;
        pvClick = new PVClick();
        switch (v.getId()) {
            case R.id.tv_back: {
                onBackPressed();
                break;
            }
            case R.id.tv_name: {
                // Passes info as it stands, which is still null if no profile reply has arrived
                // yet.
                PersonalSettingActivity.launch(this, info);
                //覆盖量统计：事件点击-个人中心-点击编辑个人设置
                coverMemberEvent("ershou_grzx_grzxsz_grsz");
                break;
            }
            case R.id.tv_my_home: {
                MyHomeActivity.launch(this);
                //覆盖量统计：事件点击-个人中心-点击去我的主页
                coverMemberEvent("ershou_grzx_grzxzy_zy");
                break;
            }
            case R.id.ll_released: {
                // 跳转到“我发布的宝贝”页
                PublishGoodActivity.launch(this);
                //覆盖量统计：事件点击-个人中心-点击我发布的宝贝
                coverMemberEvent("ershou_grzx_grzxyfb_yfb");
                break;
            }
            case R.id.ll_sold: {
                //我已售出的宝贝
                if (info != null && !info.equals("")) {
                    SellGoodActivity.launch(this, info.soldCnt);
                }
                //覆盖量统计：事件点击-个人中心-点击我已售出的宝贝
                coverMemberEvent("ershou_grzx_grzxysc_ysc");
                break;
            }
            case R.id.tv_interest: {
                //我感兴趣的
                InterestedActivity.launch(this);
                pvClick.setFtag("ershou_grzx_grzxgxq_wp");
                PVClickAgent.onEvent(pvClick);
                break;
            }
            case R.id.tv_setting: {
                //进入"设置"页
                SettingActivity.launch(this);
                pvClick.setFtag("ershou_grzx_grzxsz_sz");
                PVClickAgent.onEvent(pvClick);
                break;
            }
            case R.id.tv_logout: {
                // Logout reads the locally stored user rather than info, so it works before the
                // profile reply arrives.
                final UserInfo userInfo = UserUtils.getUserInfo(this);
                if (userInfo != null) {
                    if (userInfo.mobile != null && !userInfo.mobile.equals("")) {
                        //用户登录了，提示退出
                        if ("0".equals(userInfo.pwdSet)) {
                            showAlertDialog(null, "为了您的账号安全,请设置密码", "立即设置", "继续退出", true,
                                    new View.OnClickListener() {//确定
                                        @Override
                                        public void onClick(View v) {
                                            PhoneQuickRegisterActivity.launch(MemberActivity.this, true, "设置密码", "确定", REQUEST_CODE_SET_PWD);
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            requestLogout();
                                        }
                                    });
                        } else {
                            // Ordinary confirmation dialog, whose cancel listener does nothing.
                            showAlertDialog(null, "您确定要退出账号吗？", "确认", "取消", true, new View.OnClickListener() {//确定退出
                                @Override
                                public void onClick(View v) {
                                    requestLogout();
                                }
                            }, new View.OnClickListener() {//取消退出
                                @Override
                                public void onClick(View v) {

                                }
                            });
                        }
                    } else {
                        //没有手机号，直接退出
                        requestLogout();
                    }

                } else {
                    // With no stored user there is nothing to log out, so the button is hidden.
                    findViewById(R.id.tv_logout).setVisibility(View.INVISIBLE);
                }
                //覆盖量统计：事件点击-个人中心-点击退出账号
                pvClick.setFtag("ershou_grzx_grzxsz_tczh");
                PVClickAgent.onEvent(pvClick);
                break;
            }
            default:
                break;
        }
    }

    final static private String TAG_LOGOUT = "TAG_LOGOUT";

    /**
     * POSTs with no parameters. The reply comes back to requestDidSuccess under TAG_LOGOUT.
     */
    private void requestLogout() {
        HashMap<String, String> params = new HashMap<>();
        JalvaDexRequest.post(this, this, TAG_LOGOUT,
                "http://market.example/user/logout",
                params, this, true);
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject jsonObject) {
        super.requestDidSuccess(requestTag, jsonObject);
        // The code is read as a string, and "0" means success for both request tags.
        final String code = jsonObject.optString("code");
        JalvaDexLog.i("SettingActivity", "code : " + code);
        if (TAG_LOGOUT.equals(requestTag)) {
            if ("0".equals(code)) {
                //清除用户数据
                UserUtils.clearUserInfo(this);
                showToastMessage("用户注销成功");
                JalvaDexRequest.removeParam("appToken");
                JalvaDexRequest.removeParam("uin");
                findViewById(R.id.tv_logout).setVisibility(View.INVISIBLE);

                EventBus.getDefault().post(new UserInfo());
                finish();
            } else {
                // Shows the server's tip when there is one, otherwise a generic logout-failed
                // message.
                String tip = jsonObject.optString("tip");
                if (TextUtils.isEmpty(tip)) {
                    tip = "退出登录失败";
                }
                showToastMessage(tip);
            }
        } else if ("URL_USER_INFO".equals(requestTag)) {
            if ("0".equals(code)) {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                // A null result, from missing or unparsable data, skips the save and the UI
                // refresh.
                info = BaseEntity.createEntityFromJson(dataObject, UserInfo.class);
                if (info != null) {
                    // When the stored copy has a non-empty appToken, its appToken and uin
                    // overwrite the parsed values, so the saved JSON keeps the session fields
                    // already held locally.
                    UserInfo hinfo = UserUtils.getUserInfo(this);
                    if (hinfo != null) {
                        if (!TextUtils.isEmpty(hinfo.appToken)) {
                            info.appToken = hinfo.appToken;
                            info.uin = hinfo.uin;
                        }
                    }

                    // Persists the merged profile as a Gson JSON string, replacing the stored
                    // user.
                    UserUtils.saveUserInfo(this, new Gson().toJson(info));
                    JalvaDexLog.i("", "userinfo info : " + info.toString());
                    JalvaDexLog.i("", "userinfo data : " + dataObject.toString());

                    UserInfo userInfo = new UserInfo();
                    // The posted UserInfo is empty and acts only as a signal that user data
                    // changed.
                    EventBus.getDefault().post(userInfo);
                    refreshUI();
                }
            } else {
                String tip = jsonObject.optString("tip");
                if (TextUtils.isEmpty(tip)) {
                    // Without a tip, the code is appended to the message, so code "500" shows
                    // "接口出错了：500".
                    tip = "接口出错了：" + code;
                }
                showToastMessage(tip);
            }
        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable error, int code, String msg) {
        // Failures get only the base class's handling, so the previous profile stays on screen.
        super.requestDidFailed(requestTag, error, code, msg);
    }
    //覆盖量统计：页面
    private void coverMemberLoad() {
        PVClick pvClick = new PVClick();
        pvClick.setFtag("ershou_grzx_grzxsz_ll");
        PVClickAgent.onPageLoad(pvClick);
    }
    //覆盖量统计：事件
    private void coverMemberEvent(String ftag) {
        PVClick pvClick = new PVClick();
        pvClick.setFtag(ftag);
        PVClickAgent.onEvent(pvClick);
    }
}
