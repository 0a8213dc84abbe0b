/*
 * Debugging screen that gathers several tools behind one click handler that switches on view id.
 * It fetches the IM password for an entered uin from a server endpoint. It encrypts the plaintext
 * field with the password field through MessageCrypto and decrypts the cipher field back into the
 * plaintext field. It also logs in or out through the application's login helper, shows a centered
 * toast shifted by entered offsets, and opens WantBuyActivity with one of two fixed ids. The text
 * fields serve as both inputs and outputs: encryption and the password request both write into the
 * cipher field that decryption reads.
 */
package com.jd.jalvadex.ershou.im.appsrc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.network.callback.NetworkCallback;
import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.core.util.StringUtil;
import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jd.jalvadex.ershou.im.appsrc.utils.MessageCrypto;
import com.jd.jalvadex.ershou.wantbuy.activity.WantBuyActivity;
import com.jalvadex.ershou.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 调试工具集合
 */
public class ZQToolsActivity extends BaseActivity implements View.OnClickListener{
	
	private final String tag = "ZQToolsActivity";
	/**
	 * ImPasswordCallback compares the action against the same literal "getImPassword", so the two
	 * must change together.
	 */
	private final String imPasswordAction = "getImPassword"; //获取登录环信的密码
	
    // UI
    private RelativeLayout titleBar;
    private Button backButton;    
    private EditText uinEdit;
    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText cipherEdit;
    private Button getUinButton;
    private Button encryptButton;
    private Button decryptButton;
    private Button loginButton;
    private Button logoutButton;
    private EditText xOffsetEdit;
    private EditText yOffsetEdit;
    private Button toastButton;
    private Button wantBuyButton1;
    private Button wantBuyButton2;
    
    private boolean pending = false;
    
    /**
     * One callback instance serves every password request from this screen.
     */
    private ImPasswordCallback imPasswordCallback = new ImPasswordCallback();
    
	/**
	 * Launches the screen from any Context with no extras.
	 */
	public static void start(Context context) {
		Intent starter = new Intent(context, ZQToolsActivity.class);
		context.startActivity(starter);
	}
		
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.activity_zqtools);
        // Views must be bound before bindListeners sets click listeners on them.
        bindViews();
        bindListeners();
        initBaseViews();        
    }
	
	private void bindViews() {
        titleBar = (RelativeLayout)findViewById(R.id.rl_title_bar);        
        backButton = (Button)findViewById(R.id.btn_back);
        uinEdit = (EditText)findViewById(R.id.et_des_uin);
        accountEdit = (EditText)findViewById(R.id.et_des_yw);
        passwordEdit = (EditText)findViewById(R.id.et_des_mm);
        // Prefilled values let encrypt and decrypt be tried without typing.
        passwordEdit.setText("PASSWORD_PLACEHOLDER");
        accountEdit.setText("00000000000");
        cipherEdit = (EditText)findViewById(R.id.et_des_mw);
        getUinButton = (Button)findViewById(R.id.btn_des_getuin);
        encryptButton = (Button)findViewById(R.id.btn_des_enc);
        decryptButton = (Button)findViewById(R.id.btn_des_dec);
        loginButton = (Button)findViewById(R.id.btn_tools_login);
        logoutButton = (Button)findViewById(R.id.btn_tools_logout);
        xOffsetEdit = (EditText)findViewById(R.id.et_x_offset);
        yOffsetEdit = (EditText)findViewById(R.id.et_y_offset);
        toastButton = (Button)findViewById(R.id.btn_toast_show);
        wantBuyButton1 = (Button)findViewById(R.id.btn_wantbuy1);
        wantBuyButton2 = (Button)findViewById(R.id.btn_wantbuy2);
        initBaseViews();
    }
    
    private void bindListeners() { //绑定事件
    	backButton.setOnClickListener(this);
        getUinButton.setOnClickListener(this);
        encryptButton.setOnClickListener(this);
        decryptButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        toastButton.setOnClickListener(this);
        wantBuyButton1.setOnClickListener(this);
        wantBuyButton2.setOnClickListener(this);
    }
    	
	@Override
	public void onClick(View v) {		
		// Both fields are read on every click before the switch. Decrypt later replaces paramStr1
		// with the cipher text but keeps the password field as its key.
		String paramStr1 = accountEdit.getText().toString();
		String paramStr2 = passwordEdit.getText().toString();
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_wantbuy1:
			WantBuyActivity.start(this, "313230332d32353137");
			break;
		case R.id.btn_wantbuy2:
			WantBuyActivity.start(this, "313031352d32383435");
			break;
		case R.id.btn_des_getuin:
			Map<String, String> params = new HashMap<String, String>();			
			params.put("uin", uinEdit.getText().toString());  
			// The reply arrives in ImPasswordCallback tagged with imPasswordAction.
			JalvaDexRequest.sendRequest(this, null, imPasswordAction, "https://api.example/user/im/regist", params, imPasswordCallback);
			break;
		case R.id.btn_des_enc:
			// A missing input is reported by writing the message into that empty field itself
			// rather than by a toast.
			if(StringUtil.isEmpty(paramStr1)){
				accountEdit.setText("原文不能为空");
			}else if(StringUtil.isEmpty(paramStr2)){
				passwordEdit.setText("密码不能为空");
			}else{
				try {
					// On an exception the cipher field keeps its old text and the error is only
					// logged.
					cipherEdit.setText(MessageCrypto.encrypt(paramStr1, paramStr2));
				} catch (Exception e) {
					e.printStackTrace();
					Logger.log(tag, e.toString());
				}
			}
			break;
		case R.id.btn_des_dec:
			// Decryption takes its input from the cipher field, the same field encryption writes
			// to, so a round trip needs no copying.
			paramStr1 = cipherEdit.getText().toString();
			
			if(StringUtil.isEmpty(paramStr1)|| StringUtil.isEmpty(paramStr2)){
				Toast.makeText(this, "密文或密码为空", Toast.LENGTH_SHORT).show();
			}else{
				try {
					String ret = MessageCrypto.decrypt(paramStr1, paramStr2);
					accountEdit.setText(ret);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.log(tag, e.toString());
					// A failed decryption clears the plaintext field and shows a toast.
					accountEdit.setText("");
					Toast.makeText(this, "解密失败", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn_tools_login:
			JalvadexApplication.loginHelper.login();
			break;
		case R.id.btn_tools_logout:
			JalvadexApplication.loginHelper.logout(true, null);
			break;
		case R.id.btn_toast_show:
			// An empty offset field counts as 0; other text goes straight to Integer.parseInt,
			// which throws if it is not a number.
			int w = StringUtil.isEmpty(xOffsetEdit.getText().toString())? 0 : Integer.parseInt(xOffsetEdit.getText().toString());
			int h = StringUtil.isEmpty(yOffsetEdit.getText().toString())? 0 : Integer.parseInt(yOffsetEdit.getText().toString());
			Toast toast = Toast.makeText(this, "显示Toast提示", Toast.LENGTH_SHORT);
			// The offsets pass through AndroidUtils.dip2px and are then used as x and y shifts
			// from the screen center.
			toast.setGravity(Gravity.CENTER, AndroidUtils.dip2px((Context) this, (float) w), AndroidUtils.dip2px((Context) this, (float) h));
			toast.show();
			break;
		}
	}
	
    /**
     * Only a finished request is handled; start, progress, failure and cancel are ignored, so a
     * failed request leaves the cipher field unchanged.
     */
    private class ImPasswordCallback implements NetworkCallback {
                
        @Override
		public void requestDidStart(String action) {
		}

		@Override
		public void requestDidProgress(long byteTransferred, long totalBytes) {
		}

		@Override
		public void requestDidFail(String action, Throwable error, int statusCode,
				String error_msg) {
		}

		@Override
		public void requestDidFinish(String action, JSONObject response) {
			// optString yields "" when "code" is absent, so only a code whose text is "0" counts
			// as success.
			String code = response.optString("code");
			
			if("getImPassword".equals(action) && "0".equals(code)){
				JSONObject dataObject = response.optJSONObject("data");
				String imPasswd = dataObject.optString("imPasswd");
				// An empty password from the server leaves the cipher field as it was.
				if(!StringUtil.isEmpty(imPasswd)){
					cipherEdit.setText(imPasswd);
				}
			}
		}

		@Override
		public void requestDidCancel(String action) {
		}

    }
    

}
