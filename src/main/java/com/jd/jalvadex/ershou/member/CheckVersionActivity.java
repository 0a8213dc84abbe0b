/*
 * Asks the server for the app's version status on opening and hands the outcome back to the
 * launching activity. onCreate posts a request tagged TAG_CHECK_VERSION with this activity as
 * listener, and the reply arrives in requestDidSuccess, requestDidFailed or requestDidCancel. A
 * forced update (status 1) offers only an upgrade button and shows download progress on screen. A
 * normal update (status 2) offers upgrade or later and reports download progress in a
 * notification. All other outcomes call goNext, which returns curStatus; a confirmed back press
 * returns RESULT_CANCELED instead.
 */
package com.jd.jalvadex.ershou.member;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.network.FinalRequest;
import com.jd.jalvadex.core.util.NetUtil;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.common.UpdateUtils;
import com.jd.jalvadex.ershou.launch.entity.VersionEntity;
import com.jd.jalvadex.ershou.views.DonutProgress;
import com.jalvadex.ershou.R;

import java.io.File;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class CheckVersionActivity extends BaseActivity {
    private final String TAG_CHECK_VERSION = "TAG_CHECK_VERSION";
    /**
     * These status codes are compared with VersionEntity.status and returned in the status extra;
     * 0 is also curStatus's starting value.
     */
    public static final String UPDATE_STATUS_NEWEST = "0";
    public static final String UPDATE_STATUS_FORCE = "1";
    public static final String UPDATE_STATUS_NORMAL = "2";
    /**
     * This request code is checked in onActivityResult to detect the return from the install
     * screen.
     */
    public static int REQUEST_CODE_INSTALL_APK = 9876;
    /**
     * The single download notification uses this id, so each notify call updates it in place and
     * cancel removes it.
     */
    private static final int NOTIFICATION_FLAG = 901;
    private LinearLayout llForceUpdate;
    private DonutProgress circleProgress;
    private TextView tvProgress;

    private NotificationManager notificationManager;
    private Notification notification;

    /**
     * This stays 0 unless a parsed reply arrives while the network is available, so failed,
     * cancelled or unparsed checks hand back 0.
     */
    private String curStatus = UPDATE_STATUS_NEWEST;

    /**
     * The launching activity receives the status extra in its result for requestCode.
     */
    public static void launch(@NotNull BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, CheckVersionActivity.class);
        activity.startActivityForResultOriginal(intent, requestCode);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        JalvaDexLog.i("CheckVersionActivity", "CheckVersionActivity onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_version);

        llForceUpdate = (LinearLayout) findViewById(R.id.ll_force_update);
        // The forced-update progress area stays hidden until a forced download starts.
        llForceUpdate.setVisibility(View.INVISIBLE);
        circleProgress = (DonutProgress) findViewById(R.id.pb_circle_progress);
        // With a maximum of 100, the integer percent from onLoading maps straight onto the ring.
        circleProgress.setMax(100);
        tvProgress = (TextView) findViewById(R.id.tv_download_progress);

        requestCheckVersion();

        // The notification objects are created after the request is posted. They are used only by
        // downloadApk and the back dialog, and downloadApk is reached only from dialog clicks.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification(R.drawable.ic_launcher, getString(R.string.app_name), System.currentTimeMillis());
        // FLAG_AUTO_CANCEL lets a tap on the notification dismiss it.
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(this, "下载最新版本的" + getString(R.string.app_name), "0%", null);
    }

    private void requestCheckVersion() {
        HashMap<String, String> _params = new HashMap<String, String>();
        _params.put("platform", "1");
        JalvaDexRequest.post(this,
            this,
            TAG_CHECK_VERSION,
            "https://market.example/sns/appVersion",
            _params,
            this,
            false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1、从安装Apk界面回来
        if (requestCode == REQUEST_CODE_INSTALL_APK) {
            // Leaving the installer with anything other than RESULT_OK closes this screen, and no
            // setResult is made on this path.
            if (resultCode != Activity.RESULT_OK) { // 取消安装
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void goNext() {
        // Whenever this runs, the result is RESULT_OK with curStatus as the status extra. Calling
        // overridePendingTransition(0, 0) after finish turns off the closing animation.
        Intent data = new Intent();
        data.putExtra("status", curStatus);
        setResult(Activity.RESULT_OK, data);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject json) {
        JalvaDexLog.i("CheckVersionActivity", "CheckVersionActivity requestDidSuccess" + requestTag);
        super.requestDidSuccess(requestTag, json);
        if (TAG_CHECK_VERSION.equals(requestTag)) {
            // The update dialogs are reached only when code is 0, the data object parses into a
            // VersionEntity and the network is available; every other case falls through to
            // goNext.
            String code = json.optString("code");
            if ("0".equals(code)) {
                JSONObject jsonData = json.optJSONObject("data");
                if (jsonData != null) {
                    final VersionEntity versionEntity = BaseEntity.createEntityFromJson(jsonData, VersionEntity.class);
                    if (versionEntity != null) {
                        if (NetUtil.isNetworkAvailable(getApplicationContext())) {
                            String content = versionEntity.info;
                            curStatus = versionEntity.status;
                            if (UPDATE_STATUS_FORCE.equals(versionEntity.status)) {
                                // isDownloaded is computed once, when the dialog is built, from
                                // the integer newVersionCode; a non-numeric code makes parseInt
                                // throw. A ready APK is installed directly; otherwise the progress
                                // area appears and a forced download starts. Neither branch calls
                                // goNext, so the screen stays open.
                                final boolean isDownloaded = UpdateUtils.checkAPKExist(getApplicationContext(), Integer.parseInt(versionEntity.newVersionCode));
                                JalvaDexLog.i("WelcomeActivity", "isDownloaded : " + isDownloaded);
                                showAlertDialog("软件有更新哦!", content, "立即升级", "", false, R.drawable.pic_new,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (isDownloaded) {
                                                    UpdateUtils.installAPK(CheckVersionActivity.this); // 安装
                                                    UpdateUtils.record(getApplicationContext());
                                                } else {
                                                    llForceUpdate.setVisibility(View.VISIBLE);
                                                    downloadApk(versionEntity.updateUrl, true);
                                                }
                                            }
                                        }, null);
                            } else if (UPDATE_STATUS_NORMAL.equals(versionEntity.status)) {
                                // This uses the same check as the forced branch, but the second
                                // button lets the user continue with goNext.
                                final boolean isDownloaded = UpdateUtils.checkAPKExist(getApplicationContext(), Integer.parseInt(versionEntity.newVersionCode));
                                showAlertDialog("软件有更新哦!", content, "立即升级", "稍后更新", false, R.drawable.pic_new,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (isDownloaded) {
                                                    UpdateUtils.installAPK(CheckVersionActivity.this); // 安装
                                                    UpdateUtils.record(getApplicationContext());
                                                } else {
                                                    // goNext runs right after downloadApk returns, so
                                                    // the caller gets status 2. Progress for this
                                                    // download goes to the notification because
                                                    // isForceUpdate is false.
                                                    downloadApk(versionEntity.updateUrl, false);
                                                    goNext();
                                                }
                                            }
                                        },
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                goNext();
                                            }
                                        });
                            } else {
                                goNext();
                            }
                        } else {
                            goNext();
                        }
                    } else {
                        goNext();
                    }
                } else {
                    goNext();
                }
            } else {
                goNext();
            }
        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable error, int errorNo, String strMsg) {
        JalvaDexLog.i("CheckVersionActivity", "CheckVersionActivity requestDidFailed" + requestTag);
        // A failed or cancelled check still lets the caller continue, with whatever curStatus
        // holds, which is 0 unless a reply set it.
        if (TAG_CHECK_VERSION.equals(requestTag)) {
            goNext();
        }
    }

    @Override
    public void requestDidCancel(String requestTag) {
        JalvaDexLog.i("CheckVersionActivity", "CheckVersionActivity requestDidCancel" + requestTag);
        if (TAG_CHECK_VERSION.equals(requestTag)) {
            goNext();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly. The confirm button returns RESULT_CANCELED,
        // finishes and removes any download notification; the other button's handler is empty.
        showAlertDialog("温馨提示", "您确定要退出二手吗？", "确定", "取消", true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckVersionActivity.this.setResult(Activity.RESULT_CANCELED);
                        CheckVersionActivity.this.finish();
                        if (notificationManager != null) {
                            notificationManager.cancel(NOTIFICATION_FLAG);
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    /**
     * 显示通知
     */
    public void showNotification(int percent) {
        // A percent of 100 or more removes the notification instead of showing it full. Lower
        // values rewrite the text of the same Notification object and post it again under
        // NOTIFICATION_FLAG.
        if (percent >= 100) {
            notificationManager.cancel(NOTIFICATION_FLAG);
        } else {
            String content = percent + "%";
            notification.setLatestEventInfo(this, "下载最新版本的"
                    + getString(R.string.app_name), content, null);
            notificationManager.notify(NOTIFICATION_FLAG, notification);
        }
    }

    private void downloadApk(final String url, final boolean isForceUpdate) {
        // Only normal (background) downloads show a notification, which starts at 0%.
        if (!isForceUpdate) {
            showNotification(0);
        }
        // 下载前先删除旧的安装包
        UpdateUtils.deleteApkFiles(getApplicationContext());

        FinalRequest.download(url,
                UpdateUtils.getInstallFile(getApplicationContext()).getAbsolutePath(),
                new AjaxCallBack<File>() {
                    @Override
                    public boolean isProgress() {
                        return super.isProgress();
                    }

                    @Override
                    public int getRate() {
                        return super.getRate();
                    }

                    @Override
                    public AjaxCallBack<File> progress(boolean progress, int rate) {
                        return super.progress(progress, rate);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                        JalvaDexLog.i("CheckVersionActivity", "download percent : " + current + "/" + count);
                        // Percent is current divided by count in float. For example, 512 of 2048
                        // bytes gives 0.25 times 100 = 25. A count of 0 makes the result NaN or
                        // infinite, which the int cast turns into 0 or Integer.MAX_VALUE.
                        int percent = (int) (((float) current / count) * 100);
                        if (isForceUpdate) {
                            circleProgress.setProgress(percent);
                            tvProgress.setText(percent + "%");
                        } else {
                            showNotification(percent);
                        }
                    }

                    @Override
                    public void onSuccess(File file) {
                        super.onSuccess(file);
                        // A finished download goes straight to installation, with
                        // UpdateUtils.record called after installAPK, as in the dialog branches.
                        UpdateUtils.installAPK(CheckVersionActivity.this); // 安装
                        UpdateUtils.record(getApplicationContext());
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // A forced update offers no way past a failure: the only button retries
                        // the same url through downloadApk, which deletes old APK files again
                        // before restarting. A failed normal download only removes its
                        // notification.
                        if (isForceUpdate) {
                            llForceUpdate.setVisibility(View.INVISIBLE);
                            showAlertDialog("下载失败", "请检查网络后重试", "重试", "", false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    llForceUpdate.setVisibility(View.VISIBLE);
                                    downloadApk(url, true);
                                }
                            }, null);
                        } else {
                            notificationManager.cancel(NOTIFICATION_FLAG);
                        }
                    }
                });
    }
}
