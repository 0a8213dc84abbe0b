/*
 * Turns each XG push text message into a status-bar notification, and the tap target of that
 * notification depends on a parsed custom payload. onTextMessage logs the message fields and falls
 * back to the app name when the title is empty. It then parses the custom JSON into CustomContent,
 * sets the launcher badge, calls initNotification, and posts a NotifyMessageAction on the default
 * EventBus. initNotification picks the activity from msgType and posts the notification under a
 * new ID taken from a static counter that all instances in the process share. The register, tag,
 * click and shown callbacks do nothing.
 */
package com.jd.jalvadex.ershou.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.domain.CustomContent;
import com.jd.jalvadex.ershou.homepage.action.NotifyMessageAction;
import com.jd.jalvadex.ershou.launch.AdHtmlActivity;
import com.jd.jalvadex.ershou.launch.WelcomeActivity;
import com.jd.jalvadex.ershou.member.SystemMessageActivity;
import com.jd.jalvadex.ershou.utils.JsonUtil;
import com.jalvadex.ershou.R;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.vellarex.pulltorefresh.thirdpart.shortcutbadger.ShortcutBadger;

import de.greenrobot.event.EventBus;

public class JalvadexPushReceiver extends XGPushBaseReceiver {

    /**
     * The counter is incremented before each use, so the first notification gets 2 and the next
     * gets 3. Because it is static, it carries across receiver instances and only starts again at
     * 1 when the process restarts. Distinct ids make each message a separate notification instead
     * of replacing the previous one.
     */
    private static int ID = 1;//唯一notification id
    /**
     * Both fields are overwritten on every initNotification call, so they only ever hold the
     * latest manager and notification.
     */
    private NotificationManager mNotification;
    private Notification notification;

    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult registerResult) {
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Resources, system services and the message fields are all needed below, so a missing
        // argument drops the message with no notification, badge change or event.
        if (context == null || message == null) {
            return;
        }

        String title = message.getTitle();
        String msg = message.getContent();
        String customContent = message.getCustomContent();
        JalvaDexLog.i("JalvadexPushReceiver", "title : " + title);
        JalvaDexLog.i("JalvadexPushReceiver", "msg : " + msg);
        JalvaDexLog.i("JalvadexPushReceiver", "customContent : " + customContent);

        // A null or empty title falls back to the app name, so the ticker and notification title
        // are never blank for pushed messages.
        if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.app_name);
        }

        // A null parse result is handled everywhere below: the badge update is skipped and the
        // notification opens WelcomeActivity.
        CustomContent content = (CustomContent) JsonUtil.fromJson(customContent, CustomContent.class);
        JalvaDexLog.i("JalvadexPushReceiver", "content.toString : " + content);

        //设置桌面消息（角标）
        if (content != null) {
            // The badge is set to the payload's msgCount exactly as given; it is not added to any
            // current count.
            ShortcutBadger.with(context).count(content.msgCount);
        }

        // The notification is posted before the event goes out, so subscribers run after it is
        // already showing.
        initNotification(context, title, msg, content);
        EventBus.getDefault().post(new NotifyMessageAction());
    }

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult clickedResult) {
    }

    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult showedResult) {
    }

    public void initNotification(Context context, String title, String msg, CustomContent content) {
        // Advancing the counter first gives this notification, and its PendingIntent request code,
        // a value that no earlier call in this process has used.
        ID++;
        //获得通知管理器
        mNotification = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        notification = new Notification();
        notification.icon = R.drawable.ic_launcher;

        //设置显示在手机最上边的状态栏的提示文字
        String tickerText = title;
        //定义Notification的显示时间
        long when = System.currentTimeMillis();

        notification.icon = R.drawable.ic_launcher;
        notification.tickerText = tickerText;
        notification.when = when;
        //FLAG_AUTO_CANCEL表明当通知被用户点击时，通知将被清除。
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        //定义一个PendingIntent,点击通知时，去启动该Activity
        Intent intent = new Intent();
        // msgType 0 or 1 opens CargoDetailActivity with extra itemCode set to commId. 2 opens
        // SystemMessageActivity. 3 opens AdHtmlActivity with the url when the url is non-empty,
        // otherwise WelcomeActivity, and also passes the title. Any other value, 4 included, opens
        // WelcomeActivity.
        if (content != null) {
            if (content.msgType == 1 || content.msgType == 0) {
                intent.setClass(context, CargoDetailActivity.class);
                JalvaDexLog.i("JalvadexPushReceiver", "content.commId : " + content.commId);
                intent.putExtra("itemCode", content.commId);
            } else if (content.msgType == 2) {
                intent.setClass(context, SystemMessageActivity.class);
            } else if (content.msgType == 3) {
                if (!TextUtils.isEmpty(content.url)) {
                    intent.setClass(context, AdHtmlActivity.class);
                    intent.putExtra("url", content.url);
                } else {
                    intent.setClass(context, WelcomeActivity.class);
                }
                if (!TextUtils.isEmpty(title)) {
                    intent.putExtra("title", title);
                }
            } else if (content.msgType == 4) {
                intent.setClass(context, WelcomeActivity.class);
            } else {
                intent.setClass(context, WelcomeActivity.class);
            }
        } else {
            intent.setClass(context, WelcomeActivity.class);
        }

        // ID as request code keeps each notification's own extras (intents to one screen differ only in them).
        PendingIntent pi = PendingIntent.getActivity(context, ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        //设置notification的具体信息
        notification.setLatestEventInfo(context, title, msg, pi);
        //将定义好的notification交给NotificationManager去管理
        mNotification.notify(ID, notification);
    }



}
