// Stand-in for the Tencent XG push SDK: base of the app's push receiver. It is a plain
// BroadcastReceiver; onReceive reads the extras defined here (sent by XGPushManager, or by
// anyone who broadcasts ACTION_PUSH to the app) and calls the matching callback.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    /** Action of every broadcast the stand-in sends; the app's receiver filters on it. */
    public static final String ACTION_PUSH = "com.tencent.android.tpush.action.STAND_IN_PUSH";
    /** What happened: one of the KIND_ values. */
    public static final String EXTRA_KIND = "kind";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TAG = "tag";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "customContent";

    public static final String KIND_REGISTER = "register";
    public static final String KIND_UNREGISTER = "unregister";
    public static final String KIND_SET_TAG = "setTag";
    public static final String KIND_DELETE_TAG = "deleteTag";
    public static final String KIND_TEXT = "text";
    public static final String KIND_CLICKED = "clicked";
    public static final String KIND_SHOWED = "showed";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_PUSH.equals(intent.getAction())) {
            return;
        }
        String kind = intent.getStringExtra(EXTRA_KIND);
        int code = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        String tag = intent.getStringExtra(EXTRA_TAG);
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        String custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        if (KIND_REGISTER.equals(kind)) {
            onRegisterResult(context, code,
                    new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN), intent.getStringExtra(EXTRA_ACCOUNT)));
        } else if (KIND_UNREGISTER.equals(kind)) {
            onUnregisterResult(context, code);
        } else if (KIND_SET_TAG.equals(kind)) {
            onSetTagResult(context, code, tag);
        } else if (KIND_DELETE_TAG.equals(kind)) {
            onDeleteTagResult(context, code, tag);
        } else if (KIND_TEXT.equals(kind)) {
            onTextMessage(context, new XGPushTextMessage(title, content, custom));
        } else if (KIND_CLICKED.equals(kind)) {
            // The clicked and showed results are empty here, while the XG SDK fills them with the
            // notification's title, content and custom content.
            onNotifactionClickedResult(context, new XGPushClickedResult());
        } else if (KIND_SHOWED.equals(kind)) {
            onNotifactionShowedResult(context, new XGPushShowedResult());
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
