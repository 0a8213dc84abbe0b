/*
 * A serializable holder for one item's fields: seller identity, prices, descriptions, pictures,
 * coordinates, circle and region ids, contact, state flags, timestamps and like data. Each
 * accessor stores or returns its value unchanged, and nothing is validated or derived. Several
 * fields have only a setter and no getter in this class.
 */
package com.jd.jalvadex.ershou.lifecircle.entity;

import java.io.Serializable;

/**
 * One item of a life circle, filled field by field by LifeCircleUtils.makeLCDEntity.
 */
public class LifeCircleDetailEntity implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable while fields change compatibly; changing
     * it makes objects serialized earlier fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String commodityId;
    private String uin;
    private String nickname;
    private String icon;
    /**
     * Prices are whole numbers (long), so no fraction can be kept; a caller has to pass them
     * already in a whole unit.
     */
    private long originalCost;
    private long sellPrice;
    private int consumeLevel;
    private int classId;
    private String className;
    /**
     * descType is an int kept as given. The texts charactersDesc, searchDesc and voiceDesc sit
     * beside it and are stored independently, and setting one never clears another.
     */
    private int descType;
    private String charactersDesc;
    private String searchDesc;
    private String voiceDesc;
    /**
     * Held by reference: getPic and setPic pass the array itself, so changing an element changes
     * this entity too. It is null until set.
     */
    private String[] pic;
    /**
     * The coordinates default to 0.0 when never set, which cannot be told apart from a real zero
     * here.
     */
    private double longitude;
    private double latitude;
    private int circleId;
    private String lifecircleName;
    private int provinceId;
    private int cityId;
    private int districtId;
    private String position;
    private String tel;
    private int state;
    private int transactionMode;
    /**
     * Timestamps are long values and read 0 until set.
     */
    private long createTime;
    private long updateTime;
    /**
     * Int fields default to 0 when never set, so 0 is also what an absent value reads as.
     */
    private int collectionCountPage;
    private int isLike;

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getOriginalCost() {
        return originalCost;
    }

    public void setOriginalCost(long originalCost) {
        this.originalCost = originalCost;
    }

    public long getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(long sellPrice) {
        this.sellPrice = sellPrice;
    }

    public int getConsumeLevel() {
        return consumeLevel;
    }

    public void setConsumeLevel(int consumeLevel) {
        this.consumeLevel = consumeLevel;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getDescType() {
        return descType;
    }

    public void setDescType(int descType) {
        this.descType = descType;
    }

    public String getCharactersDesc() {
        return charactersDesc;
    }

    public void setCharactersDesc(String charactersDesc) {
        this.charactersDesc = charactersDesc;
    }

    public void setSearchDesc(String searchDesc) {
        this.searchDesc = searchDesc;
    }

    public String getVoiceDesc() {
        return voiceDesc;
    }

    public void setVoiceDesc(String voiceDesc) {
        this.voiceDesc = voiceDesc;
    }

    /**
     * Returns the stored array without copying it, or null if none was set.
     */
    public String[] getPic() {
        return pic;
    }

    public void setPic(String[] pic) {
        this.pic = pic;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getCircleId() {
        return circleId;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public void setLifecircleName(String lifecircleName) {
        this.lifecircleName = lifecircleName;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTransactionMode(int transactionMode) {
        this.transactionMode = transactionMode;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getCollectionCountPage() {
        return collectionCountPage;
    }

    public void setCollectionCountPage(int collectionCountPage) {
        this.collectionCountPage = collectionCountPage;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }
}
