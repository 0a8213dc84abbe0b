package com.jd.jalvadex.ershou.member;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.views.MyDialog;
import com.jalvadex.ershou.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 我要评价
 */
public class PraiseActivity extends BaseActivity{

    /**
     * Uses the runtime class name, so every log line from this activity is tagged with its fully
     * qualified name.
     */
    private final String TAG  =getClass().getName();

    public static void launch(@NotNull Context context) {
        Intent intent = new Intent(context, PraiseActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.membe_praise_activity);
        // The dialog drives the whole screen; the activity sends no request and waits for a button
        // press.
        alertView();
    }

    private void initUI(){
        showAlertDialog(null, "给个好评吧亲", "确认", "取消", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules the end of the activity, so the lookup and logging below
                // still run in this callback.
                finish();
                JalvaDexLog.e(TAG,"确认");
                try {
                    // Using this app's own package name makes the URI point to its own store page.
                    Uri uri = Uri.parse("market://details?id="+getPackageName());
                    Intent myApp = new Intent(Intent.ACTION_VIEW,uri);
                    PackageManager packageManager = getPackageManager();
                    // Nothing is started here; the matching store activities are only counted and
                    // logged, and an empty list is logged as a missing action.
                    List<ResolveInfo> activities = packageManager.queryIntentActivities(myApp,PackageManager.GET_INTENT_FILTERS);
                    if (activities.size()==0){
                        JalvaDexLog.e(TAG,"Activity Action 不存在");
                    }else{
                        JalvaDexLog.e(TAG,""+activities.size());
                        for (ResolveInfo resolveInfo : activities){
                            JalvaDexLog.e(TAG, resolveInfo.activityInfo.packageName);
                            JalvaDexLog.e(TAG,"" + resolveInfo.loadIcon(packageManager));
                            JalvaDexLog.e(TAG,resolveInfo.loadLabel(packageManager).toString());
                        }
                    }
                }catch (Exception e){
                    // Any exception during the lookup is reduced to a log line, so the activity
                    // still closes without a crash.
                    JalvaDexLog.e(TAG,"没有应用市场");
                }

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CustomActivity.launch(PraiseActivity.this);
                JalvaDexLog.e(TAG,"取消");

            }
        });
    }

    /**
     * 通过程序的包名启动程序
     *
     * @param packagname
     *            应用的包名
     */
    private void doStartApplicationWithPackageName(String packagname) {

        // 通过packagename获取PackageInfo对象
        PackageInfo packageinfo = null;
        try {
            // If the package is not installed, the exception leaves packageinfo null, and the
            // method then returns without doing anything.
            packageinfo = getPackageManager().getPackageInfo(packagname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 如果没有获取到，则直接返回
        if (packageinfo == null) {
            return;
        }

        // resolveIntent是resolveActivity()方法所解析成的Intent对象
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);

        List<ResolveInfo> resolveinfoList = getPackageManager()
                .queryIntentActivities(resolveIntent, 0);

        // The query must return at least one match, because next() on an empty iterator throws
        // NoSuchElementException instead of returning null.
        ResolveInfo resolveinfo = resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            // packagename = 参数packname
            String packageName = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName, className);

            // An explicit component starts exactly the resolved launcher activity, with no
            // chooser.
            intent.setComponent(cn);
            startActivity(intent);
        }
    }


    private void alertView(){
        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setMessage("亲，我们的进步离不开你的支持和鼓励");
        builder.setPositiveButton("不错，鼓励一下", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                JalvaDexLog.e(TAG,"不错，鼓励一下");
                try {
                    Uri uri = Uri.parse("market://details?id="+getPackageName());
                    Intent myApp = new Intent(Intent.ACTION_VIEW,uri);
                    // FLAG_ACTIVITY_NEW_TASK opens the store in its own task, separate from this
                    // activity, which finishes right after.
                    myApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myApp);
                }catch (Exception e){
                    showToastMessage("没有安装应用市场");
                }
                finish();
            }
        });
        builder.setNegativeButton("提点意见", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                JalvaDexLog.e(TAG,"提点意见");
                // The feedback screen is opened before this activity finishes, so the user lands
                // there rather than on the previous screen.
                CustomActivity.launch(PraiseActivity.this);
                finish();
            }
        });
        builder.create().show();
    }
}
