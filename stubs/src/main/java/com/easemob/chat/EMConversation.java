// Small working replacement for the chat SDK (com.easemob): the messages between the signed-in
// user and one talker (or in one group / chat room). The newest page is held in memory
// (getAllMessages), older ones are paged in from the device store; added messages are stored at
// once, so they survive reopening, and count as unread for their receiver until marked read.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    static final int PAGE = 20;

    private final String username;
    private final EMConversationType type;
    private final String me;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String username, EMConversationType type, String me) {
        this.username = username;
        this.type = type;
        this.me = me;
        messages.addAll(db().load(me, username, type, Long.MAX_VALUE, PAGE));
    }

    private static ChatDB db() {
        return EMChatManager.getInstance().db();
    }

    /** The talker's user name, or the group / room id. */
    public String getUserName() {
        return username;
    }

    public EMConversationType getType() {
        return type;
    }

    /** The messages held in memory, oldest first (the list itself, changed by paging). */
    public List<EMMessage> getAllMessages() {
        return messages;
    }

    /** Number of messages held in memory. */
    public int getMsgCount() {
        return messages.size();
    }

    /** Number of messages in the store. */
    public int getAllMsgCount() {
        return db().count(me, username, type);
    }

    public int getUnreadMsgCount() {
        return db().countUnread(me, username, type);
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Adds a message to the conversation and stores it; an outgoing message is thereby delivered. */
    public void addMessage(EMMessage message) {
        if (getMessage(message.msgId) != null) {
            return;
        }
        if (message.to == null) {
            message.to = username;
        }
        if (message.from == null) {
            message.from = me;
        }
        if (message.direct == null) {
            message.direct = me.equals(message.from) ? EMMessage.Direct.SEND : EMMessage.Direct.RECEIVE;
        }
        if (message.seq == 0) {
            if (message.status == EMMessage.Status.CREATE && message.direct == EMMessage.Direct.SEND) {
                message.status = EMMessage.Status.SUCCESS;
            }
            message.seq = db().insert(message);
        }
        messages.add(message);
    }

    EMMessage getMessage(String msgId) {
        for (EMMessage m : messages) {
            if (m.msgId.equals(msgId)) {
                return m;
            }
        }
        return null;
    }

    /** Pages in up to pageSize stored messages older than startMsgId (the newest when null). */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        long before = Long.MAX_VALUE;
        if (startMsgId != null) {
            EMMessage start = getMessage(startMsgId);
            if (start == null) {
                start = db().find(startMsgId, me);
            }
            if (start != null) {
                before = start.seq;
            }
        } else if (!messages.isEmpty()) {
            before = messages.get(0).seq;
        }
        List<EMMessage> loaded = db().load(me, username, type, before, pageSize);
        messages.addAll(0, loaded);
        return loaded;
    }

    public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
        return loadMoreMsgFromDB(startMsgId, pageSize);
    }

    /** Marks every message to the signed-in user in this conversation read. */
    public void markAllMessagesAsRead() {
        db().markRead(me, username, type);
        for (EMMessage m : messages) {
            if (!me.equals(m.from)) {
                m.unread = false;
            }
        }
    }

    public void removeMessage(String msgId) {
        EMMessage m = getMessage(msgId);
        if (m != null) {
            messages.remove(m);
        }
        db().delete(msgId);
    }

    void clear() {
        db().deleteConversation(me, username, type);
        messages.clear();
    }
}
