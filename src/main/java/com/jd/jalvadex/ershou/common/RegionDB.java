/*
 * Static region and city name lookups. All three methods delegate to the inherited getName, so
 * they behave the same.
 */
package com.jd.jalvadex.ershou.common;

import android.content.Context;

/**
 * 地区id转名称，数据与选择地区共用goodspublish.RegionDB读入的地区表（assets/region.txt）
 */
public class RegionDB extends com.jd.jalvadex.ershou.goodspublish.RegionDB {

    /**
     * 地区id对应的名称，未知id返回空串
     */
    public static String queryRegionName(Context context, String regionId) {
        return getName(context, regionId);
    }

    public static String getRegionName(Context context, String regionId) {
        return getName(context, regionId);
    }

    public static String getCityName(Context context, String cityId) {
        return getName(context, cityId);
    }
}
