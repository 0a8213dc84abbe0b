/*
 * Key names under which values are stored in SharedPreferences.
 */
package com.jd.jalvadex.ershou.utils;

/**
 * SharedPreferences中能够保存的key
 *
 */
public interface SharedPreferenctKey {

    String COLLECTIONCOUNTPAGE_KEY = "collectionCountPage";
    String HOME_CATEGORY= "home_category";

}
