package com.jd.jalvadex.ershou.wantbuy.view;

import android.content.Context;
import android.util.AttributeSet;

import com.vellarex.pulltorefresh.PullToRefreshListView;

/**
 * The pull-to-refresh list of the want-to-buy detail screen: header, then the comments.
 */
public class WantBuyListView extends PullToRefreshListView {

    public WantBuyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
