/*
 * A single service instance opens the local database, keeps an in-memory list of item ids that
 * rejects duplicates, and prunes stored upload records when it is created. Each UpLoadItem row
 * holds an item id, an upload state (0 not uploaded, 1 uploaded) and its creation time, and rows
 * older than one day are removed at startup.
 */
package com.jd.jalvadex.ershou.homepage.service;

import android.content.Context;

import com.jd.jalvadex.core.db.DbHelper;
import com.jd.jalvadex.core.network.callback.NetworkCallback;
import com.jd.jalvadex.ershou.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Table;

import org.apache.commons.collections4.list.SetUniqueList;
import org.json.JSONObject;

public class ItemUpLoadService implements NetworkCallback {

    private Context context;

    /**
     * Created on the first getInstance call; that call's Context is kept, and contexts passed
     * later are ignored.
     */
    private static ItemUpLoadService instance;

    @Table(name = "UpLoadItem")
    public static class UpLoadItem extends BaseEntity {

        public static int STATE_UPLOAD_YES = 1;

        public static int STATE_UPLOAD_NO = 0;

        private int id;

        private String itemId;

        /**
         * New records start as not uploaded, stamped with the time the object is created.
         */
        private int state = STATE_UPLOAD_NO;

        private long timeStamp = System.currentTimeMillis();

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        /**
         * Equality and hash use only itemId, so two records with the same id are equal whatever
         * their state or time, and two null ids count as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            UpLoadItem that = (UpLoadItem) o;

            return !(itemId != null ? !itemId.equals(that.itemId) : that.itemId != null);

        }

        @Override
        public int hashCode() {
            return itemId != null ? itemId.hashCode() : 0;
        }
    }

    public static ItemUpLoadService getInstance(Context context) {
        if (instance == null) {
            instance = new ItemUpLoadService(context);
        }
        return instance;
    }

    

    /**
     * SetUniqueList ignores an add of an id already present, so each id appears once, in insertion
     * order.
     */
    public static SetUniqueList<String> uploadedItemIds;

    private ItemUpLoadService(Context context) {
        this.context = context;
        DbHelper.init("afinal.db");
        uploadedItemIds = SetUniqueList.setUniqueList(new ArrayList<String>());
        // Runs once per process, since the constructor is reached only through the singleton
        // check.
        cleanUpLoadItems();
    }

    private void cleanUpLoadItems() {
        // 24 * 3600 * 1000 = 86,400,000 ms, one day, which fits in an int before the subtraction
        // is done in long.
        long timeStamp = System.currentTimeMillis() - 24 * 3600 * 1000;
        DbHelper.deleteByWhere(UpLoadItem.class, " timeStamp <" + timeStamp);
        // Loads the rows still in the not-uploaded state.
        List<UpLoadItem> items = DbHelper.findByWhere(UpLoadItem.class, " state ='" + UpLoadItem.STATE_UPLOAD_NO + "'");
        int currentSize = items.size();
        if (currentSize > 100) {
        }
    }

    @Override
    public void requestDidStart(String requestName) {

    }

    @Override
    public void requestDidProgress(long total, long current) {

    }

    @Override
    public void requestDidFinish(String requestName, JSONObject json) {

    }

    @Override
    public void requestDidFail(String requestName, Throwable e, int httpErrorCode, String errorMessage) {

    }

    @Override
    public void requestDidCancel(String requestName) {

    }

    
}
