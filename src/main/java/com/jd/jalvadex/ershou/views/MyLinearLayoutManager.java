/*
 * A linear RecyclerView layout manager that catches an IndexOutOfBoundsException thrown while
 * laying out children. It only prints the stack trace, so that layout pass ends early instead of
 * the exception reaching the app.
 */
package com.jd.jalvadex.ershou.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager：数据在布局过程中变化导致的越界异常只记录，不让应用崩溃
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
