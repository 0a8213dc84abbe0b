// Small working replacement for the chat SDK (com.easemob): the on-device message store, one
// SQLite table of messages. A conversation is read as the messages between the signed-in user and
// a talker (single chat), or all messages to a group or chat room.
package com.easemob.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ChatDB extends SQLiteOpenHelper {

    private static final String T = "message";

    ChatDB(Context context) {
        super(context, "easemob_chat.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + T + " (seq INTEGER PRIMARY KEY AUTOINCREMENT, msg_id TEXT UNIQUE, type TEXT,"
                + " chat_type TEXT, sender TEXT, receiver TEXT, msg_time INTEGER, unread INTEGER, status TEXT,"
                + " body TEXT, attrs TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** WHERE clause (with its arguments) selecting one conversation's messages for user me. */
    private static String[] where(String me, String talker, EMConversation.EMConversationType type) {
        if (type == EMConversation.EMConversationType.Chat) {
            return new String[] {
                    "chat_type=? AND ((sender=? AND receiver=?) OR (sender=? AND receiver=?))",
                    type.name(), me, talker, talker, me };
        }
        return new String[] { "chat_type=? AND receiver=?", type.name(), talker };
    }

    private static String[] args(String[] w, String... more) {
        String[] a = new String[w.length - 1 + more.length];
        System.arraycopy(w, 1, a, 0, w.length - 1);
        System.arraycopy(more, 0, a, w.length - 1, more.length);
        return a;
    }

    /** Stores a new message; returns its row number. */
    long insert(EMMessage m) {
        ContentValues v = new ContentValues();
        v.put("msg_id", m.msgId);
        v.put("type", m.type.name());
        v.put("chat_type", m.chatType.name());
        v.put("sender", m.from);
        v.put("receiver", m.to);
        v.put("msg_time", m.msgTime);
        v.put("unread", m.unread ? 1 : 0);
        v.put("status", m.status.name());
        try {
            v.put("body", m.body == null ? "{}" : m.body.toJson().toString());
        } catch (Exception e) {
            v.put("body", "{}");
        }
        v.put("attrs", m.attributes.toString());
        return getWritableDatabase().insertOrThrow(T, null, v);
    }

    void setUnread(String msgId, boolean unread) {
        ContentValues v = new ContentValues();
        v.put("unread", unread ? 1 : 0);
        getWritableDatabase().update(T, v, "msg_id=?", new String[] { msgId });
    }

    void delete(String msgId) {
        getWritableDatabase().delete(T, "msg_id=?", new String[] { msgId });
    }

    void deleteConversation(String me, String talker, EMConversation.EMConversationType type) {
        String[] w = where(me, talker, type);
        getWritableDatabase().delete(T, w[0], args(w));
    }

    int count(String me, String talker, EMConversation.EMConversationType type) {
        String[] w = where(me, talker, type);
        return count(w[0], args(w));
    }

    /** Messages in the conversation sent by others and not yet read. */
    int countUnread(String me, String talker, EMConversation.EMConversationType type) {
        String[] w = where(me, talker, type);
        return count("(" + w[0] + ") AND unread=1 AND sender<>?", args(w, me));
    }

    /** All unread single-chat messages to me. */
    int countUnread(String me) {
        return count("chat_type=? AND receiver=? AND sender<>? AND unread=1",
                new String[] { EMMessage.ChatType.Chat.name(), me, me });
    }

    void markRead(String me, String talker, EMConversation.EMConversationType type) {
        String[] w = where(me, talker, type);
        ContentValues v = new ContentValues();
        v.put("unread", 0);
        getWritableDatabase().update(T, v, "(" + w[0] + ") AND sender<>?", args(w, me));
    }

    /** Up to limit messages older than row beforeSeq, oldest first. */
    List<EMMessage> load(String me, String talker, EMConversation.EMConversationType type, long beforeSeq, int limit) {
        String[] w = where(me, talker, type);
        List<EMMessage> list = query("(" + w[0] + ") AND seq<?", args(w, String.valueOf(beforeSeq)), me,
                String.valueOf(limit));
        Collections.reverse(list);
        return list;
    }

    EMMessage find(String msgId, String me) {
        List<EMMessage> list = query("msg_id=?", new String[] { msgId }, me, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private int count(String selection, String[] args) {
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + T + " WHERE " + selection, args);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    private List<EMMessage> query(String selection, String[] args, String me, String limit) {
        List<EMMessage> list = new ArrayList<EMMessage>();
        Cursor c = getReadableDatabase().query(T, null, selection, args, null, null, "seq DESC", limit);
        try {
            while (c.moveToNext()) {
                EMMessage.Type type = EMMessage.Type.valueOf(c.getString(c.getColumnIndexOrThrow("type")));
                EMMessage m = new EMMessage(type);
                m.seq = c.getLong(c.getColumnIndexOrThrow("seq"));
                m.msgId = c.getString(c.getColumnIndexOrThrow("msg_id"));
                m.chatType = EMMessage.ChatType.valueOf(c.getString(c.getColumnIndexOrThrow("chat_type")));
                m.from = c.getString(c.getColumnIndexOrThrow("sender"));
                m.to = c.getString(c.getColumnIndexOrThrow("receiver"));
                m.msgTime = c.getLong(c.getColumnIndexOrThrow("msg_time"));
                m.unread = c.getInt(c.getColumnIndexOrThrow("unread")) != 0;
                m.status = EMMessage.Status.valueOf(c.getString(c.getColumnIndexOrThrow("status")));
                m.direct = me.equals(m.from) ? EMMessage.Direct.SEND : EMMessage.Direct.RECEIVE;
                try {
                    m.body = MessageBody.fromJson(type, new JSONObject(c.getString(c.getColumnIndexOrThrow("body"))));
                    m.attributes = new JSONObject(c.getString(c.getColumnIndexOrThrow("attrs")));
                } catch (Exception e) {
                    m.body = MessageBody.fromJson(type, new JSONObject());
                }
                list.add(m);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
