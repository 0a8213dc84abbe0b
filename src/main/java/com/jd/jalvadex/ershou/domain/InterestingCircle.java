/*
 * Holds the interest-circle part of a commodity list result, with every value kept as a String,
 * including ids, counts and times, plus a totalCount that MarketDetail lacks. Fields are set and
 * read through plain accessors. equals and hashCode both cover all thirteen fields, so two
 * instances match only when every field holds the same text or both are null.
 */
package com.jd.jalvadex.ershou.domain;

import com.jd.jalvadex.ershou.base.BaseEntity;

/**
 * 兴趣圈----商品列表页面的兴趣圈信息model。主要封装商品列表接口局部结果信息。
 */
public class InterestingCircle extends BaseEntity {

    /**
     * Same names as MarketDetail's fields but held as text; mapping to its long fields needs
     * parsing, and a non-numeric string here is not rejected.
     */
    private String backImage;
    private String classId;
    private String commodityCount;
    private String createTime;
    private String marketDesc;
    private String marketId;
    private String marketName;
    private String sortNumber;
    private String state;
    private String updateTime;
    private String userCount;
    private String urlH5;
    /**
     * Only field with no counterpart in MarketDetail; it also takes part in equals and hashCode.
     */
    private String totalCount;

    public String getBackImage() {
        return backImage;
    }

    public void setBackImage(String backImage) {
        this.backImage = backImage;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getCommodityCount() {
        return commodityCount;
    }

    public void setCommodityCount(String commodityCount) {
        this.commodityCount = commodityCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMarketDesc() {
        return marketDesc;
    }

    public void setMarketDesc(String marketDesc) {
        this.marketDesc = marketDesc;
    }

    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public String getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(String sortNumber) {
        this.sortNumber = sortNumber;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUserCount() {
        return userCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public String getUrlH5() {
        return urlH5;
    }

    public void setUrlH5(String urlH5) {
        this.urlH5 = urlH5;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Equality is textual, not numeric: classId "1" and "01" differ, so values must be formatted
     * the same way to compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // instanceof rather than a class check, so a subclass instance can equal an
        // InterestingCircle; it also yields false for null without a separate test.
        if (o instanceof InterestingCircle) {
            InterestingCircle other = (InterestingCircle) o;
            // Each term treats two nulls as equal and null against non-null as different; because
            // totalCount is included, the same marketId with different totals is unequal.
            return (marketId != null ? marketId.equals(other.marketId) : other.marketId == null)
                    && (marketName != null ? marketName.equals(other.marketName) : other.marketName == null)
                    && (marketDesc != null ? marketDesc.equals(other.marketDesc) : other.marketDesc == null)
                    && (backImage != null ? backImage.equals(other.backImage) : other.backImage == null)
                    && (classId != null ? classId.equals(other.classId) : other.classId == null)
                    && (commodityCount != null ? commodityCount.equals(other.commodityCount) : other.commodityCount == null)
                    && (userCount != null ? userCount.equals(other.userCount) : other.userCount == null)
                    && (createTime != null ? createTime.equals(other.createTime) : other.createTime == null)
                    && (updateTime != null ? updateTime.equals(other.updateTime) : other.updateTime == null)
                    && (state != null ? state.equals(other.state) : other.state == null)
                    && (sortNumber != null ? sortNumber.equals(other.sortNumber) : other.sortNumber == null)
                    && (urlH5 != null ? urlH5.equals(other.urlH5) : other.urlH5 == null)
                    && (totalCount != null ? totalCount.equals(other.totalCount) : other.totalCount == null);
        } else {
            return false;
        }
    }

    /**
     * Folds the same thirteen fields as equals, multiplying by 31 at each step with int overflow
     * wrapping, so equal objects always get equal hashes. A null field adds 0: with only marketId
     * "a" set (hash 97) and all else null, the result is 97 × 31^12 wrapped to int.
     */
    @Override
    public int hashCode() {
        int result = marketId != null ? marketId.hashCode() : 0;
        result = 31 * result + (marketName != null ? marketName.hashCode() : 0);
        result = 31 * result + (marketDesc != null ? marketDesc.hashCode() : 0);
        result = 31 * result + (backImage != null ? backImage.hashCode() : 0);
        result = 31 * result + (classId != null ? classId.hashCode() : 0);
        result = 31 * result + (commodityCount != null ? commodityCount.hashCode() : 0);
        result = 31 * result + (userCount != null ? userCount.hashCode() : 0);
        result = 31 * result + (createTime != null ? createTime.hashCode() : 0);
        result = 31 * result + (updateTime != null ? updateTime.hashCode() : 0);
        result = 31 * result + (state != null ? state.hashCode() : 0);
        result = 31 * result + (sortNumber != null ? sortNumber.hashCode() : 0);
        result = 31 * result + (urlH5 != null ? urlH5.hashCode() : 0);
        result = 31 * result + (totalCount != null ? totalCount.hashCode() : 0);
        // Every field is mutable and hashed, so calling a setter on an instance already stored in
        // a HashSet or used as a HashMap key changes its hash, and the collection can no longer
        // find it.
        return result;
    }
}
