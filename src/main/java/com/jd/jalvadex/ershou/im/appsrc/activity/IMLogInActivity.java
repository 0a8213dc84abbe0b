/*
 * Shows a username and password form and, when the login button is tapped, hands both field values
 * to the Easemob chat manager's login along with a callback. The register button is bound to the
 * same click handler, which only acts on the login button's id.
 */
package com.jd.jalvadex.ershou.im.appsrc.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jalvadex.ershou.R;

public class IMLogInActivity extends BaseActivity implements View.OnClickListener {

    private EditText usernameInput;
    private EditText passwordInput;
    private InputMethodManager input;
    private Button registerButton;
    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.im_login_activity);
	initViews();
	bindListeners();

    }

    private void initViews() {
	usernameInput = (EditText) findViewById(R.id.username);
	passwordInput = (EditText) findViewById(R.id.password);
	registerButton = (Button) findViewById(R.id.btn_im_reg);
	loginButton = (Button) findViewById(R.id.btn_im_login);
	input = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
	// Asks the input method to show the keyboard for the username field's window right after the
	// views are found.
	input.showSoftInputFromInputMethod(usernameInput.getWindowToken(), 0);
    }

    private void bindListeners() {
	registerButton.setOnClickListener(this);
	loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_im_login:
	    // Text is taken as typed, with no trimming or empty check, and login reports back
	    // asynchronously through the callback.
	    String username = usernameInput.getText().toString();
	    String password = passwordInput.getText().toString();
	    EMChatManager.getInstance().login(username, password, new EMCallBack() {// 回调
		@Override
		public void onSuccess() {
		}

		@Override
		public void onProgress(int progress, String status) {

		}

		@Override
		public void onError(int code, final String message) {
		 
		}
	    });
	    break;

	default:
	    break;
	}

    }

}
