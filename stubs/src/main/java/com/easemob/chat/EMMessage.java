// Small working replacement for the chat SDK (com.easemob): one chat message (sender, receiver,
// time, body, string/boolean/long attributes, read flag), kept on the device by EMConversation.
package com.easemob.chat;

import org.json.JSONObject;

import java.util.UUID;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VOICE, LOCATION
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    /** SEND for a message of the signed-in user, RECEIVE for one to them. */
    public enum Direct {
        SEND, RECEIVE
    }

    /** CREATE until the message is stored and so delivered; SUCCESS after. */
    public enum Status {
        CREATE, INPROGRESS, SUCCESS, FAIL
    }

    public Direct direct;
    public Status status = Status.CREATE;

    final Type type;
    String msgId;
    ChatType chatType = ChatType.Chat;
    String from;
    String to;
    long msgTime;
    boolean unread = true;
    MessageBody body;
    JSONObject attributes = new JSONObject();
    /** Row number in the store; 0 until stored. */
    long seq;

    EMMessage(Type type) {
        this.type = type;
    }

    /** A new outgoing message from the signed-in user. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage(type);
        m.msgId = UUID.randomUUID().toString();
        m.from = EMChatManager.getInstance().getCurrentUser();
        m.direct = Direct.SEND;
        m.msgTime = System.currentTimeMillis();
        return m;
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /** Sets the receiver: a user name, or the group id in a group chat. */
    public void setReceipt(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public MessageBody getBody() {
        return body;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public boolean isUnread() {
        return unread;
    }

    /** Marks the message read or unread; a stored message is changed in the store too. */
    public void setUnread(boolean unread) {
        this.unread = unread;
        if (seq > 0) {
            EMChatManager.getInstance().db().setUnread(msgId, unread);
        }
    }

    public void setAttribute(String key, String value) {
        put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        put(key, value);
    }

    public void setAttribute(String key, long value) {
        put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        return attributes.has(key) ? attributes.optString(key) : defaultValue;
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        return attributes.optBoolean(key, defaultValue);
    }

    public long getLongAttribute(String key, long defaultValue) {
        return attributes.optLong(key, defaultValue);
    }

    private void put(String key, Object value) {
        try {
            attributes.put(key, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    @Override
    public String toString() {
        return "msg{" + msgId + " " + type + " " + chatType + " from:" + from + " to:" + to + " time:" + msgTime
                + " unread:" + unread + "}";
    }
}
