package com.jd.jalvadex.ershou.im.appsrc;

import android.app.Activity;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.im.appsrc.action.ChatActionEvent;
import com.jd.jalvadex.ershou.im.appsrc.action.IMMsgCountAction;
import com.jd.jalvadex.ershou.im.appsrc.imdomain.RobotUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The app's side of the chat SDK: signs the logged-in user in to chat (as their uin), keeps the
 * chat screens that are open, and tells the app of messages for conversations not on screen.
 */
public class ImChatManager {

    private static ImChatManager instance;

    private final Map<String, RobotUser> robotList = new HashMap<String, RobotUser>();
    private final List<Activity> activities = new ArrayList<Activity>();
    private final Notifier notifier = new Notifier();

    public static synchronized ImChatManager getInstance() {
        if (instance == null) {
            instance = new ImChatManager();
        }
        return instance;
    }

    /** Service accounts answered by a robot, by chat id; none are set up in this app. */
    public Map<String, RobotUser> getRobotList() {
        return robotList;
    }

    public Notifier getNotifier() {
        return notifier;
    }

    /** A chat screen came to the front. */
    public void pushActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Signs in to chat when needed, then posts a ChatActionEvent with source, so the screen that
     * asked opens its chat.
     */
    public void startChat(final String source) {
        String uin = JalvadexApplication.getSelf().getUin();
        if (TextUtils.isEmpty(uin)) {
            return;
        }
        EMChatManager chatManager = EMChatManager.getInstance();
        if (uin.equals(chatManager.getCurrentUser())) {
            EventBus.getDefault().post(new ChatActionEvent(source));
            return;
        }
        chatManager.login(uin, uin, new EMCallBack() {
            @Override
            public void onSuccess() {
                EventBus.getDefault().post(new ChatActionEvent(source));
            }

            @Override
            public void onError(int code, String message) {
                Logger.error("ImChatManager", "chat login failed: " + code + " " + message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Counts messages that came in for conversations not on screen and tells the app
     * (IMMsgCountAction), which shows the count.
     */
    public static class Notifier {
        private int newMessages;

        /** The user is looking at the chat: the count starts again. */
        public void reset() {
            newMessages = 0;
        }

        /** A message of the conversation on screen: it is seen already, so nothing is counted. */
        public void notifyChattingMessage(EMMessage message) {
            Logger.log("ImChatManager", "message in open chat " + message.getMsgId());
        }

        public void notifyNewMessage(EMMessage message) {
            newMessages++;
            EventBus.getDefault().post(new IMMsgCountAction());
        }

        public int getNewMessages() {
            return newMessages;
        }
    }
}
