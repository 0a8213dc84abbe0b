package com.jd.jalvadex.ershou.goodspublish.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.io.Serializable;

/**
 * 求购实体
 */
public class AskToBuyEntity extends BaseEntity implements Serializable {

    /** 商品ID */
    public String commodityId;

    /** 图片 */
    public String pic;

    /** 求购价格 */
    public String sellPrice;

    /** 物品描述 */
    public String charactersDesc;

    /** 所属分类id */
    public String classId;

    /** 省编号 */
    public String provinceId;

    /** 市编号 */
    public String cityId;

    /** 区县编号 */
    public String districtId;

    /** 地址 */
    public String position;

    /** 能否查看好友 */
    public String isFriendVisual;

    /** 物品来源 */
    public String commoditySource;

    /** 求购类型 */
    public String commodityType;

    /** 手机号 */
    public String tel;

    /** 生活圈id */
    public String circleId;

    /** 生活圈名称 */
    public String lifeCircleName;

    /** 求购标题 */
    public String commodityTitle;

    /** 求购语音描述链接 */
    public String voiceDesc;

    /** 是否要求对方接电话 */
    public String isCalled;

    /** 求购描述类型 */
    public String descType;

    /** 所属分类名 */
    public String className;

    /** 城市名 */
    public String cityName;

    /** 集市名 */
    public String marketName;

    /** 集市id */
    public String marketId;

    /** 播放语音内容 */
    public String playVoiceDesc;

    /** 是否编辑过 */
    public String isCompile;

    /**
     * @return the isCompile
     */
    public String getIsCompile() {
        // isCompile is stored as text, not a boolean. Whatever flag values the server sends pass
        // through here unchanged.
        return isCompile;
    }

    /**
     * @param isCompile the isCompile to set
     */
    public void setIsCompile(String isCompile) {
        this.isCompile = isCompile;
    }

    /**
     * @return the playVoiceDesc
     */
    public String getPlayVoiceDesc() {
        return playVoiceDesc;
    }

    /**
     * @param playVoiceDesc the playVoiceDesc to set
     */
    public void setPlayVoiceDesc(String playVoiceDesc) {
        // playVoiceDesc and voiceDesc are separate fields. Setting one never updates the other.
        this.playVoiceDesc = playVoiceDesc;
    }

    /**
     * @return the marketId
     */
    public String getMarketId() {
        // marketId is a String here, while MarketItemEntity keeps marketId as an int. Moving a
        // value between the two needs a conversion.
        return marketId;
    }

    /**
     * @param marketId the marketId to set
     */
    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    /**
     * @return the lifeCircleName
     */
    public String getLifeCircleName() {
        return lifeCircleName;
    }

    /**
     * @param lifeCircleName the lifeCircleName to set
     */
    public void setLifeCircleName(String lifeCircleName) {
        this.lifeCircleName = lifeCircleName;
    }

    /**
     * @return the marketName
     */
    public String getMarketName() {
        return marketName;
    }

    /**
     * @param marketName the marketName to set
     */
    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    /**
     * @return the cityName
     */
    public String getCityName() {
        return cityName;
    }

    /**
     * @param cityName the cityName to set
     */
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * @return the className
     */
    public String getClassName() {
        return className;
    }

    /**
     * @param className the className to set
     */
    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * @return the commodityId
     */
    public String getCommodityId() {
        // commodityId is the only key this entity carries. The setters do not check it or any
        // other field for null or empty values.
        return commodityId;
    }

    /**
     * @param commodityId the commodityId to set
     */
    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    /**
     * @return the sellPrice
     */
    public String getSellPrice() {
        // The asking price is kept as text. No parsing or range check happens here, so a malformed
        // price only shows up where it is read as a number.
        return sellPrice;
    }

    /**
     * @param sellPrice the sellPrice to set
     */
    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    /**
     * @return the charactersDesc
     */
    public String getCharactersDesc() {
        return charactersDesc;
    }

    /**
     * @param charactersDesc the charactersDesc to set
     */
    public void setCharactersDesc(String charactersDesc) {
        this.charactersDesc = charactersDesc;
    }

    /**
     * @return the pic
     */
    public String getPic() {
        return pic;
    }

    /**
     * @param pic the pic to set
     */
    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * @return the classId
     */
    public String getClassId() {
        return classId;
    }

    /**
     * @param classId the classId to set
     */
    public void setClassId(String classId) {
        // classId is a String here but an int in MarketItemEntity.
        this.classId = classId;
    }

    /**
     * @return the provinceId
     */
    public String getProvinceId() {
        return provinceId;
    }

    /**
     * @param provinceId the provinceId to set
     */
    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    /**
     * @return the cityId
     */
    public String getCityId() {
        // provinceId, cityId and districtId are all strings here, while
        // AskToBuyRecommendResultEntity holds cityId as an int.
        return cityId;
    }

    /**
     * @param cityId the cityId to set
     */
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * @return the districtId
     */
    public String getDistrictId() {
        return districtId;
    }

    /**
     * @param districtId the districtId to set
     */
    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    /**
     * @return the position
     */
    public String getPosition() {
        return position;
    }

    /**
     * @param position the position to set
     */
    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * @return the isFriendVisual
     */
    public String getIsFriendVisual() {
        // isFriendVisual and isCalled are flags kept as strings, so comparisons must use the exact
        // text the server uses.
        return isFriendVisual;
    }

    /**
     * @param isFriendVisual the isFriendVisual to set
     */
    public void setIsFriendVisual(String isFriendVisual) {
        this.isFriendVisual = isFriendVisual;
    }

    /**
     * @return the commoditySource
     */
    public String getCommoditySource() {
        return commoditySource;
    }

    /**
     * @param commoditySource the commoditySource to set
     */
    public void setCommoditySource(String commoditySource) {
        this.commoditySource = commoditySource;
    }

    /**
     * @return the commodityType
     */
    public String getCommodityType() {
        return commodityType;
    }

    /**
     * @param commodityType the commodityType to set
     */
    public void setCommodityType(String commodityType) {
        this.commodityType = commodityType;
    }

    /**
     * @return the tel
     */
    public String getTel() {
        // tel is stored as given, with no format or length check.
        return tel;
    }

    /**
     * @param tel the tel to set
     */
    public void setTel(String tel) {
        this.tel = tel;
    }

    /**
     * @return the circleId
     */
    public String getCircleId() {
        return circleId;
    }

    /**
     * @param circleId the circleId to set
     */
    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    /**
     * @return the commodityTitle
     */
    public String getCommodityTitle() {
        return commodityTitle;
    }

    /**
     * @param commodityTitle the commodityTitle to set
     */
    public void setCommodityTitle(String commodityTitle) {
        this.commodityTitle = commodityTitle;
    }

    /**
     * @return the voiceDesc
     */
    public String getVoiceDesc() {
        return voiceDesc;
    }

    /**
     * @param voiceDesc the voiceDesc to set
     */
    public void setVoiceDesc(String voiceDesc) {
        this.voiceDesc = voiceDesc;
    }

    /**
     * @return the isCalled
     */
    public String getIsCalled() {
        return isCalled;
    }

    /**
     * @param isCalled the isCalled to set
     */
    public void setIsCalled(String isCalled) {
        this.isCalled = isCalled;
    }

    /**
     * @return the descType
     */
    public String getDescType() {
        return descType;
    }

    /**
     * @param descType the descType to set
     */
    public void setDescType(String descType) {
        this.descType = descType;
    }

    public void createBuyEntity() {
    }
}
