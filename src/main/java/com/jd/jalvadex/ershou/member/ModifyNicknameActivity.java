/*
 * Lets the user edit their nickname, check it locally, then send it first to a sensitive-word
 * check and, only if that check passes, to the profile-update request. The caller's current
 * nickname arrives as the "nickname" extra set by launch, and load copies it into the field. A
 * commit click runs the local checks and then checkoutString. requestDidSuccess tells the two
 * responses apart by request tag. A passing check sends the update, and a successful update stores
 * the returned user info, notifies subscribers and returns the new nickname as the activity
 * result. One warning TextView is shared: every rejection shows its message there, and any edit
 * hides it again.
 */
package com.jd.jalvadex.ershou.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.goodspublish.entity.CheckDescribeEntity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.utils.ValidUtils;
import com.jalvadex.ershou.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 类描述： 昵称修改Activity
 */
public class ModifyNicknameActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.ib_del)
    ImageView ib_del;
    @ViewInject(id = R.id.et_nickname)
    EditText et_nickname;
    @ViewInject(id = R.id.tv_nickName_invalid_warning)
    TextView tv_nickName_invalid_warning;
    @ViewInject(id = R.id.btn_back)
    Button btn_back;
    @ViewInject(id = R.id.tv_title)
    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name_layout);
        // The injected fields are used in addListeners, so it runs only after setContentView has
        // inflated the layout.
        addListeners();
        load();
    }

    private void addListeners() {
        findViewById(R.id.btn_commit).setOnClickListener(this);
        ib_del.setOnClickListener(this);
        tv_title.setText("修改昵称");
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        /**
         * 设置单行显示
         */
        et_nickname.setHorizontallyScrolling(true);
        /**
         * 设置文本改变事件的监听
         */
        et_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // This also fires when load sets the initial nickname, so the delete icon is already
            // visible on open whenever a nickname was passed in.
            @Override
            public void afterTextChanged(Editable s) {
                //输入框改变则不显示错误提示
                tv_nickName_invalid_warning.setVisibility(View.INVISIBLE);
                //如果输入框有内容则显示按钮
                if (et_nickname.getText().length() > 0) {
                    ib_del.setVisibility(View.VISIBLE);
                } else {
                    ib_del.setVisibility(View.INVISIBLE);
                }
            }
        });

        /**
         * 截断回车
         */
        et_nickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returning true consumes the hardware Enter key, so the name cannot gain a line
                // break. Soft-keyboard IME actions usually come with a null event and fall through
                // to false, so the default handling still runs for them.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    //如果遇到回车截断其处理
                    return true;
                }
                return false;
            }
        });

    }

    private void load() {
        // When the extra is absent, getStringExtra returns null and the field simply starts empty.
        et_nickname.setText(getIntent().getStringExtra("nickname"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //清除
            case R.id.ib_del:
                // Clearing the text triggers the watcher, which hides both this icon and the
                // warning.
                et_nickname.setText(null);
                break;
            case R.id.btn_commit:
                String nickname = et_nickname.getText().toString();
                // The space check comes before the empty check, so input made only of spaces, such
                // as " ", gets the sensitive-character message rather than the empty one.
                if (nickname.contains(" ")) {
                    tv_nickName_invalid_warning.setText("昵称内不能包含敏感字符");
                    tv_nickName_invalid_warning.setVisibility(View.VISIBLE);
                    return;
                }
                if (nickname.length() == 0 || TextUtils.isEmpty(nickname)) {
                    tv_nickName_invalid_warning.setText("昵称不能为空哦");
                    tv_nickName_invalid_warning.setVisibility(View.VISIBLE);
                    return;
                } else if (2 > ValidUtils.getStrLength(nickname)) {
                    tv_nickName_invalid_warning.setText("昵称太短啦,容易重名哦，至少2个字符");
                    tv_nickName_invalid_warning.setVisibility(View.VISIBLE);
                    return;
                } else if (ValidUtils.getStrLength(nickname) > 20) {
                    tv_nickName_invalid_warning.setText("昵称超长啦，你让买家叫你啥？最多只能输入20个字符");
                    tv_nickName_invalid_warning.setVisibility(View.VISIBLE);
                    return;
                }
                checkoutString(nickname);
                break;
        }

    }

    private void checkoutString(String nickNmae) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("content", nickNmae);
        // The tag "HTTP_CHECK_DESCRIBE_STRING" is how requestDidSuccess recognises this response.
        // Passing this activity as the callback routes the result there.
        JalvaDexRequest.post(this, null, "HTTP_CHECK_DESCRIBE_STRING", "http://secondhand.example/sns/dirtyWord/check", "UTF-8", map, this);
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        super.requestDidSuccess(requestTag, response);
        // The update is sent only when both code and data equal "0". Any other data shows the
        // sensitive-word warning. A null entity or a non-zero code changes nothing on screen.
        if (requestTag.equals("HTTP_CHECK_DESCRIBE_STRING")) {
            CheckDescribeEntity checkDescribeEntity = BaseEntity
                    .createEntityFromJson(response, CheckDescribeEntity.class);
            if (checkDescribeEntity != null) {
                if (checkDescribeEntity.code.equals("0")) {
                    if (checkDescribeEntity.data.equals("0")) {
                        //正常
                        Map<String, String> map = new HashMap<>();
                        // The text is read from the field again here instead of reusing the
                        // checked string, so an edit made while the check was in flight is what
                        // gets sent.
                        map.put("nickname", et_nickname.getText().toString());
                        JalvaDexRequest.post(this,
                                this, "URL_MODIFY_USER_INFO", "http://secondhand.example/user/updateUser", map, this);
                    } else {
                        tv_nickName_invalid_warning.setText("修改失败，内容中包含敏感词语");
                        tv_nickName_invalid_warning.setVisibility(View.VISIBLE);
                    }
                }
            }

            JalvaDexLog.e(ModifyNicknameActivity.class.getSimpleName(), response.toString());
        } else {
            // Every tag other than the check lands here, which in this class means the update
            // response. optInt returns 0 when "code" is missing, so such a response is also
            // treated as success.
            if (response.optInt("code") == 0) {
                String msg = response.optString("tip");
                if (TextUtils.isEmpty(msg)) {
                    msg = "修改成功";
                }
                showToastMessage(msg);
                Intent intent = new Intent();
                intent.putExtra("nickname", et_nickname.getText().toString());
                //存储返回的登陆信息
                final String TAG_LOGIN = "PhoneLoginActivity";
                JalvaDexLog.i(TAG_LOGIN, "TAG_LOGIN");
                UserInfo userInfo;
                // When data parses into a UserInfo, a non-empty appToken and the uin become shared
                // request parameters for later requests. The raw data JSON is then saved through
                // UserUtils.
                if (response.has("data")) {
                    JSONObject dataJson = response.optJSONObject("data");
                    userInfo = BaseEntity.createEntityFromJson(dataJson, UserInfo.class);
                    if (userInfo != null) {
                        if (!TextUtils.isEmpty(userInfo.appToken)) {
                            JalvaDexRequest.setParamsValueForKey("appToken",
                                    userInfo.appToken);
                        }
                        if (userInfo != null) {
                            JalvaDexRequest.setParamsValueForKey("uin",
                                    Integer.toString(userInfo.uin));
                        }

                        if (userInfo!=null){
                            JalvaDexLog.i(TAG_LOGIN, "TAG_LOGIN dataJson");
                            UserUtils.saveUserInfo(this, dataJson.toString());
                        }
                    }
                }
                // An empty UserInfo is posted as a change signal to EventBus subscribers.
                // setResult must come before onBackPressed so the caller's onActivityResult
                // receives the new nickname.
                EventBus.getDefault().post(new UserInfo());
                setResult(RESULT_OK, intent);
                onBackPressed();
            }

        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
        super.requestDidFailed(requestTag, t, errorNo, strMsg);
    }


    /**
     * The context is cast to BaseActivity, so calling this from any other kind of Context throws
     * ClassCastException.
     */
    public static void launch(Context context, String nickname, int requestCode) {
        Intent intent = new Intent(context, ModifyNicknameActivity.class);
        intent.putExtra("nickname", nickname);
        ((BaseActivity) context).startActivityForResult(intent, requestCode);
    }
}
