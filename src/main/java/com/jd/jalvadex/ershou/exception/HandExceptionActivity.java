package com.jd.jalvadex.ershou.exception;

import android.os.Bundle;

import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.views.ConfirmDialog;

/**
 * Shown after the app has crashed; it offers to restart or quit.
 */
public class HandExceptionActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ConfirmDialog confirmDialog = new ConfirmDialog(this, "程序虾米了", "", "重启", "退出", false);
        // The confirm button restarts and the cancel button exits; each listener gets this
        // activity.
        confirmDialog.setConfirmListener(new RestartListener(this));
        confirmDialog.setCancelListener(new ExitListener(this));
        confirmDialog.show();
	}
}
