/*
 * Shows a restart-or-quit confirm dialog as soon as the activity is created. Restart relaunches
 * the app's launch intent in a fresh task. Quit finishes the activities held by the application
 * object and then this one.
 */
package com.jd.jalvadex.ershou.exception;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.views.ConfirmAlertDialog;

public class HandExceptionActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ConfirmAlertDialog confirmDialog = new ConfirmAlertDialog(this, "程序虾米了", "", "重启", "退出", false);
        confirmDialog.setConfirmListener(new RestartListener(this));
        confirmDialog.setCancelListener(new ExitListener(this));
        confirmDialog.show();
	}

	/** Starts the app again from its launcher screen. */
	static class RestartListener implements View.OnClickListener {
		private final HandExceptionActivity activity;

		RestartListener(HandExceptionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// If the package has no launch intent, nothing is started, but this activity still
			// finishes.
			Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
			if (intent != null) {
				// NEW_TASK with CLEAR_TASK drops the old task's activities, so the launch screen
				// opens on an empty back stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				activity.startActivity(intent);
			}
			activity.finish();
		}
	}

	/** Closes every screen of the app. */
	static class ExitListener implements View.OnClickListener {
		private final HandExceptionActivity activity;

		ExitListener(HandExceptionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Closes the other screens first, then this one, which leaves no screen of the app
			// open.
			JalvadexApplication.getSelf().finishActivities();
			activity.finish();
		}
	}
}
