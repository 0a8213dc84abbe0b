/*
 * SQLite store of search keywords, one table for all types. insertKeyWord removes any duplicate,
 * adds the keyword as newest and trims that type to MAX_COUNT rows. queryAllHistory lists one type
 * newest first, and clearKeyWord empties one type.
 */
package com.jd.jalvadex.ershou.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史记录，按类型分开保存，最近搜索的排在前面，同一关键字只保留一条
 */
public class DB extends SQLiteOpenHelper {

    private static final String DB_NAME = "search_history.db";
    private static final String TABLE = "history";
    /**
     * 每种类型最多保留的条数
     */
    private static final int MAX_COUNT = 10;

    public DB(Context context) {
        // The application context is kept, so the helper holds no Activity reference. The schema
        // version is 1.
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT, type INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertKeyWord(String keyWord, int type) {
        // Null or blank keywords are ignored. Other keywords are stored exactly as given, so "
        // abc" and "abc" are different entries.
        if (keyWord == null || keyWord.trim().length() == 0) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // Deleting the same keyword first means a repeated search moves to the front, because it
        // gets a new, larger _id, instead of appearing twice.
        db.delete(TABLE, "keyword = ? AND type = ?", new String[]{keyWord, String.valueOf(type)});
        ContentValues values = new ContentValues();
        values.put("keyword", keyWord);
        values.put("type", type);
        values.put("time", System.currentTimeMillis());
        db.insert(TABLE, null, values);
        // Keeps only the MAX_COUNT newest rows of this type by _id. With 10 already stored, the
        // 11th insert removes the oldest row, and other types are untouched.
        db.delete(TABLE, "type = ? AND _id NOT IN (SELECT _id FROM " + TABLE + " WHERE type = ? ORDER BY _id DESC LIMIT " + MAX_COUNT + ")",
                new String[]{String.valueOf(type), String.valueOf(type)});
    }

    public List<String> queryAllHistory(int type) {
        List<String> list = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"keyword"}, "type = ?",
                new String[]{String.valueOf(type)}, null, null, "_id DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void clearKeyWord(int type) {
        getWritableDatabase().delete(TABLE, "type = ?", new String[]{String.valueOf(type)});
    }
}
