// Small working replacement for the chat SDK (com.easemob): the chat entry point. There is no chat
// server here: login accepts the user (remembered across restarts) and answers onSuccess, and
// messages are kept on the device (ChatDB), where a sent message is stored in its conversation.
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.util.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class EMChatManager {

    private static EMChatManager instance;

    private ChatDB db;
    private Context dbOwner;
    private String currentUser;
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    private final Map<EMEventListener, EMNotifierEvent.Event[]> listeners = new WeakHashMap<EMEventListener, EMNotifierEvent.Event[]>();

    private EMChatManager() {
    }

    public static synchronized EMChatManager getInstance() {
        if (instance == null) {
            instance = new EMChatManager();
        }
        return instance;
    }

    /** The store of the running application (a new application, as in a test host, starts afresh). */
    synchronized ChatDB db() {
        Context app = AppContext.get();
        if (db == null || dbOwner != app) {
            if (db != null) {
                db.close();
            }
            db = new ChatDB(app);
            dbOwner = app;
            currentUser = null;
            conversations.clear();
        }
        return db;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("easemob_chat", Context.MODE_PRIVATE);
    }

    /** The signed-in chat user ("" when none has signed in). */
    public synchronized String getCurrentUser() {
        db();
        if (currentUser == null) {
            currentUser = prefs().getString("user", "");
        }
        return currentUser;
    }

    /** Signs the user in; with no chat server to ask, the user is accepted. */
    public void login(String username, String password, EMCallBack callback) {
        synchronized (this) {
            currentUser = username == null ? "" : username;
            prefs().edit().putString("user", currentUser).apply();
            conversations.clear();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Signs the user out (unbindToken: no push token is kept here); the callback gets onSuccess. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        synchronized (this) {
            currentUser = "";
            prefs().edit().remove("user").apply();
            conversations.clear();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
        db();
        String key = type.name() + ":" + username;
        EMConversation c = conversations.get(key);
        if (c == null) {
            c = new EMConversation(username, type, getCurrentUser());
            conversations.put(key, c);
        }
        return c;
    }

    /** The single-chat conversation with username. */
    public EMConversation getConversation(String username) {
        return getConversationByType(username, EMConversation.EMConversationType.Chat);
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation c : conversations.values()) {
            EMMessage m = c.getMessage(msgId);
            if (m != null) {
                return m;
            }
        }
        return db().find(msgId, getCurrentUser());
    }

    /** Unread single-chat messages to the signed-in user, in all conversations. */
    public int getUnreadMsgsCount() {
        return db().countUnread(getCurrentUser());
    }

    /** Deletes every message of the single chat with username. */
    public boolean clearConversation(String username) {
        getConversation(username).clear();
        return true;
    }

    public synchronized void leaveChatRoom(String roomId) {
        conversations.remove(EMConversation.EMConversationType.ChatRoom.name() + ":" + roomId);
    }

    /**
     * Sends a message: it is stored in its conversation (which delivers it on this device), then the
     * callback gets onSuccess and listeners get EventDeliveryAck.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        EMConversation.EMConversationType type = EMConversation.EMConversationType.valueOf(message.chatType.name());
        getConversationByType(message.to, type).addMessage(message);
        if (callback != null) {
            callback.onSuccess();
        }
        notify(new EMNotifierEvent(EMNotifierEvent.Event.EventDeliveryAck, message));
    }

    /** Listens to the given events (all when none are given); registering again replaces them. */
    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        listeners.put(listener, events);
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }

    private void notify(EMNotifierEvent event) {
        List<EMEventListener> targets = new ArrayList<EMEventListener>();
        synchronized (this) {
            for (Map.Entry<EMEventListener, EMNotifierEvent.Event[]> e : listeners.entrySet()) {
                EMNotifierEvent.Event[] events = e.getValue();
                boolean wanted = events == null || events.length == 0;
                for (int i = 0; events != null && i < events.length; i++) {
                    wanted |= events[i] == event.getEvent();
                }
                if (wanted) {
                    targets.add(e.getKey());
                }
            }
        }
        for (EMEventListener l : targets) {
            l.onEvent(event);
        }
    }

    /**
     * Downloads remoteUrl to localPath on a background thread, sending the headers; the callback
     * gets onProgress (percent), then onSuccess or onError, on that thread.
     */
    public void downloadFile(final String remoteUrl, final String localPath, final Map<String, String> headers,
            final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(localPath);
                File part = new File(localPath + ".part");
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(remoteUrl).openConnection();
                    if (headers != null) {
                        for (Map.Entry<String, String> h : headers.entrySet()) {
                            conn.setRequestProperty(h.getKey(), h.getValue());
                        }
                    }
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        conn.disconnect();
                        callback.onError(code, "HTTP " + code);
                        return;
                    }
                    long total = conn.getContentLength();
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            if (total > 0) {
                                callback.onProgress((int) (done * 100 / total), null);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                        conn.disconnect();
                    }
                    if (!part.renameTo(file)) {
                        throw new java.io.IOException("can't write " + localPath);
                    }
                    callback.onSuccess();
                } catch (Exception e) {
                    part.delete();
                    callback.onError(-1, String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }
}
