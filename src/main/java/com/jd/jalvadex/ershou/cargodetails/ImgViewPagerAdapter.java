/*
 * Drives a ViewPager from a list of prebuilt page views. Pages are added to and removed from the
 * container by position, and setDataSource appends views and refreshes the pager.
 */
package com.jd.jalvadex.ershou.cargodetails;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ImgViewPagerAdapter extends PagerAdapter {

    private List<View> dataSource;
    public ImgViewPagerAdapter(List<View> views) {
        // A null list becomes an empty one; otherwise the caller's own list is kept, so later
        // changes to it show up here.
        if (views==null){
            dataSource=new ArrayList<View>();
        }else{
            dataSource=views;
        }
    }
    public void setDataSource(List<View> dataSource) {
        // Appends to the current pages instead of replacing them.
        this.dataSource.addAll(dataSource);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(dataSource.get(position));
        return dataSource.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Any exception during removal is logged and swallowed, so page teardown does not crash.
        try {
            container.removeView(dataSource.get(position));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("myError",e.toString());
        }

    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
        return POSITION_NONE;
    }
}
