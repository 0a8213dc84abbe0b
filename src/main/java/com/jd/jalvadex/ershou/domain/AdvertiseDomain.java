/*
 * Data for a pop-up advertisement. equals and hashCode compare the content fields only, so the
 * same ad read again, under any id, is found as already stored.
 */
package com.jd.jalvadex.ershou.domain;

/**
 * <p>
 * 弹窗广告：type为"1"网页、"2"生活圈id、"3"商品id（url中给出），close_time为自动关闭的秒数（"0"不倒计时）。
 * 展示过的广告存在本地数据库（id为主键），equals按广告内容比较
 * </p>
 */
public class AdvertiseDomain extends BaseDomain {

    private static final long serialVersionUID = 1L;

    /**
     * id and close_time are not part of equals or hashCode.
     */
    private int id;
    private String type;
    private String url;
    private String title;
    private String img;
    private String close_time;
    private String start_time;
    private String end_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getClose_time() {
        return close_time;
    }

    public void setClose_time(String close_time) {
        this.close_time = close_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AdvertiseDomain)) {
            return false;
        }
        AdvertiseDomain other = (AdvertiseDomain) o;
        // Two ads are equal when type, url, title, image and start and end times all match. Null
        // matches only null.
        return same(type, other.type) && same(url, other.url) && same(title, other.title) && same(img, other.img)
                && same(start_time, other.start_time) && same(end_time, other.end_time);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: ads with equal fields build the same string and so the same hash. A
        // null field is added as the text "null".
        return (String.valueOf(type) + url + title + img + start_time + end_time).hashCode();
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
