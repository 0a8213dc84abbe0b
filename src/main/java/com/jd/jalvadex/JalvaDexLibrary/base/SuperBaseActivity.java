package com.jd.jalvadex.JalvaDexLibrary.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.jd.jalvadex.core.network.intf.RequestController;
import com.jd.jalvadex.core.util.Logger;

import android.support.v4.app.FragmentActivity;

import org.json.JSONObject;

/**
 * Base of the app's activities. JalvaDexRequest delivers the outcome of every request whose
 * listener is an activity to its success hooks (onRequestSuccess ... requestDidFinish) or its
 * failure hooks (onRequestError ... requestDidFail): the names are synonyms, a screen overrides
 * the one it likes. The subclass's init and window hooks likewise share one step each.
 */
public class SuperBaseActivity extends FragmentActivity implements RequestController {

    /** Opt-outs of the automatic page view of onResume (one switch under seven names). */
    protected boolean autoSendPv = true, isPaused = true, autoSendPagePv = true, bSessionLoss = true,
            isSendPv = true, autoPagePv = true, needReload = true;

    /** Load time in ms from onCreate to the first onResume (one value under eight names). */
    protected long pageParam, pageParams, pvParam, pageName, pagePvParam, pageSource, refPage, pageId;

    private long createTime;

    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createTime = SystemClock.elapsedRealtime();
        if (isStatusBarEnabled() && Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageShown(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        onContextPause();
    }

    /** Used in place of super.onResume() by screens that name their page themselves. */
    protected void onPageResume(String page) {
        super.onResume();
        pageShown(page);
    }

    protected void onResumeWithPage(String page) {
        onPageResume(page);
    }

    private void pageShown(String page) {
        if (createTime != 0) {
            pageParam = pageParams = pvParam = pageName = pagePvParam = pageSource = refPage = pageId
                    = SystemClock.elapsedRealtime() - createTime;
            createTime = 0;
        }
        if (autoSendPv && isPaused && autoSendPagePv && bSessionLoss && isSendPv && autoPagePv && needReload) {
            Logger.debug("PageView", page + " " + pageParam);
        }
    }

    /** Screens returning true get a translucent status bar with their content under it. */
    protected boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public void onContextPause() {
    }

    /** Reloads the screen's data; screens override it. */
    protected void refreshData() {
    }

    // Success hooks, called once each by the request layer.

    public void onRequestSuccess(String requestTag, JSONObject json) {
    }

    public void onRequestResult(String requestTag, JSONObject json) {
    }

    public void onDataResult(String requestTag, JSONObject json) {
    }

    public void onResponse(String requestTag, JSONObject json) {
    }

    public void onServerResponse(String requestTag, JSONObject json) {
    }

    public void onNetResponse(String requestTag, JSONObject json) {
    }

    public void onJsonResponse(String requestTag, JSONObject json) {
    }

    public void onJalvaDexSuccessResponse(String requestTag, JSONObject json) {
    }

    public void requestDidFinish(String requestTag, JSONObject json) {
    }

    // Failure hooks.

    public void onRequestError(String requestTag, Throwable t, int errorNo, String strMsg) {
    }

    public void onRequestFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
    }

    public void onRequestFailure(String requestTag, Throwable t, int errorNo, String strMsg) {
    }

    public void requestDidFail(String requestTag, Throwable t, int errorNo, String strMsg) {
    }

    // Init hooks, called by the subclass at the end of onCreate.

    public void initBaseViews() {
    }

    public void afterCreate() {
    }

    public void afterInit() {
    }

    public void initBaseView() {
    }

    public void initBase() {
    }

    public void initCommon() {
    }

    public void initPage() {
    }

    public void onInitFinished() {
    }

    public void registerEvents() {
    }

    public void initTitleBar() {
    }

    // Window: content under a translucent status bar (the caller has padded its root view).

    public void setStatusBarStyle(int color, boolean dark) {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void updateTitleBar(int color, boolean dark) {
        setStatusBarStyle(color, dark);
    }

    public void setupWindow(int color, boolean dark) {
        setStatusBarStyle(color, dark);
    }

    public void setRootLinearLayoutHeight(int color, boolean dark) {
        setStatusBarStyle(color, dark);
    }

    /** The screens keep portrait. */
    public void setScreenOrientation(int orientation) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // UI helpers.

    public void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }

    public void showMessage(String msg) {
        showToast(msg);
    }

    public void showErrorToast(String msg) {
        showToast(msg);
    }

    public void showError(String msg) {
        showToast(msg);
    }

    public void showDialog(String title, String message, String confirmText, String cancelText, boolean isCancelTouchOutside,
                           View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        showAlertDialog(title, message, confirmText, cancelText, isCancelTouchOutside, confirmListener, cancelListener);
    }

    public void showConfirmDialog(String title, String message, String confirmText, String cancelText, boolean isCancelTouchOutside,
                                  View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        showAlertDialog(title, message, confirmText, cancelText, isCancelTouchOutside, confirmListener, cancelListener);
    }

    /** A plain confirm dialog; an empty cancelText leaves out the second button. */
    public void showAlertDialog(String title, String message, String confirmText, String cancelText, boolean isCancelTouchOutside,
                                final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (confirmListener != null) confirmListener.onClick(null);
                    }
                });
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (cancelListener != null) cancelListener.onClick(null);
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(isCancelTouchOutside);
        dialog.show();
    }

    public int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public int dip2px(int dp) {
        return dp(dp);
    }

    protected boolean isFloatEntranceVisible() {
        return false;
    }

    protected void toggleFloatEntrance(boolean needAnimation) {
    }

    public boolean isFloatEntranceShowing() {
        return isFloatEntranceVisible();
    }

    public void setFloatEntranceEnabled(boolean enabled) {
        if (enabled != isFloatEntranceVisible()) {
            toggleFloatEntrance(false);
        }
    }

    /** startActivityForResult without the subclass's transition. */
    public void startAcForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public void prepareJump() {
    }
}
