/*
 * Holds one interest circle (market) record as plain mutable fields: ids, counts, sort order,
 * state and times as primitive longs, and background image, description, name and H5 URI as
 * strings. Callers fill it through the setters and read it back through the getters. No method
 * checks or converts a value, so a field that was never set reads as 0 or null.
 */
package com.jd.jalvadex.ershou.cargodetails.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

/**
 * 兴趣圈
 */
public class MarketDetail extends BaseEntity {

    /**
     * 市场背景图
     */
    private String backImage;
    /**
     * 频道ID
     */
    private long classId;

    /**
     * 发布的宝贝数
     */
    private long commodityCount;
    /**
     * 创建时间
     */
    private long createTime;

    /**
     * 市场描述信息
     */
    private String marketDesc;

    /**
     * 市场ID，兴趣圈子ID
     */
    private long marketId;

    /**
     * 市场名称
     */
    private String marketName;

    /**
     * 排序号
     */
    private long sortNumber;

    /**
     * 状态
     */
    private long state;
    /**
     * 更新时间
     */
    private long updateTime;

    /**
     * 参与该市场的用户数量
     */
    private long userCount;

    /**
     * 市场h5的URI
     */
    private String urlH5;

    public String getUrlH5() {
        return urlH5;
    }

    public void setUrlH5(String urlH5) {
        this.urlH5 = urlH5;
    }

    public void setBackImage(String backImage) {
        this.backImage = backImage;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    /**
     * Stored exactly as given; nothing keeps commodityCount non-negative or in step with any real
     * list of items, and the same holds for userCount.
     */
    public void setCommodityCount(long commodityCount) {
        this.commodityCount = commodityCount;
    }

    /**
     * createTime and updateTime are independent longs; no method checks that updateTime is not
     * earlier than createTime.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setMarketDesc(String marketDesc) {
        this.marketDesc = marketDesc;
    }

    /**
     * marketId is a primitive long, so an instance whose id was never set reads 0 rather than null
     * and cannot be told apart from an explicit 0.
     */
    public void setMarketId(long marketId) {
        this.marketId = marketId;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public void setSortNumber(long sortNumber) {
        this.sortNumber = sortNumber;
    }

    /**
     * Any long is accepted; the class gives no meaning to particular state values.
     */
    public void setState(long state) {
        this.state = state;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserCount(long userCount) {
        this.userCount = userCount;
    }

    public String getBackImage() {
        return backImage;
    }

    public long getClassId() {
        return classId;
    }

    public long getCommodityCount() {
        return commodityCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getMarketDesc() {
        return marketDesc;
    }

    public long getMarketId() {
        return marketId;
    }

    public String getMarketName() {
        return marketName;
    }

    public long getSortNumber() {
        return sortNumber;
    }

    public long getState() {
        return state;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getUserCount() {
        return userCount;
    }
}
