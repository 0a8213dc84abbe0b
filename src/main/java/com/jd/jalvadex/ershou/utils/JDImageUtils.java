/*
 * Rewrites image URLs to request a resized or lower-quality variant, returning the input unchanged
 * when it is empty or the parameters don't apply.
 */
package com.jd.jalvadex.ershou.utils;

import android.text.TextUtils;

public class JDImageUtils {

  public static final int QUALITY_LIST = 20;
  public static final int QUALITY_DETAIL = 50;

  /**
   * 指定宽高获取图片地址
   */
  public static String getTargetImageUrl(String imgUrl, int width, int height) {
    if (TextUtils.isEmpty(imgUrl) || width <= 0 || height <= 0) { return imgUrl; }
    String s = "/jfs/";
    if (imgUrl.contains(s)) {
      String targetStr = "/s" + width + "x" + height + "_jfs/";
      // Every "/jfs/" occurrence is replaced; for 200 by 300 the segment becomes "/s200x300_jfs/".
      imgUrl = imgUrl.replace(s, targetStr);
    }
    return imgUrl;
  }

  /**
   * 获取指定质量的图片地址
   */
  public static String getTargetImageUrl(String imgUrl, int quality) {

    if (TextUtils.isEmpty(imgUrl)) { return imgUrl; }

    // A URL already carrying a quality marker is returned as is, so repeated calls don't append
    // twice.
    if (imgUrl.contains("!q")) { return imgUrl; }

    return imgUrl + "!q" + quality + ".jpg";
  }

}
