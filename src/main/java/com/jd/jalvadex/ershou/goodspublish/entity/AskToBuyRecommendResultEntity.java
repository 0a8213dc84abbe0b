/*
 * Holds one recommended ask-to-buy row, with ids and type codes as ints, prices as strings and the
 * creation time as a long. Each getter and setter only reads or writes its public field, so direct
 * field access and the accessors always agree.
 */
package com.jd.jalvadex.ershou.goodspublish.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 求购推荐返回结果实体
 */
public class AskToBuyRecommendResultEntity extends BaseEntity implements Serializable {
    /**
     * 城市编号
     */
    public int cityId;

    /**
     * 生活圈id
     */
    public int circleId;

    /**
     * 物品描述
     */
    public String charactersDesc;

    /**
     * 物品来源
     */
    public int commoditySource;

    /**
     * 商品类型
     */
    public int commodityType;

    /**
     * 描述类型
     */
    public int descType;

    /**
     * 标识
     */
    public String _version_;

    /**
     * 商品id
     */
    public String commodityId;

    /**
     * 商品原价
     */
    public String originalCost;

    /**
     * 头像
     */
    public String icon;

    /**
     * 图片列表
     */
    public List<String> pics;

    /**
     * 昵称
     */
    public String nickname;

    /**
     * 售价
     */
    public String sellPrice;

    /**
     * 创建时间
     */
    public long createTime;

    /**
     * 生活圈名称
     */
    public String lifecircleName;

    /**
     * 获取物品描述
     * 
     * @return 物品描述
     */
    public String getCharactersDesc() {
        return charactersDesc;
    }

    /**
     * 获取生活圈id
     * 
     * @return 生活圈id
     */
    public int getCircleId() {
        return circleId;
    }

    /**
     * 获取城市编号
     * 
     * @return 城市编号
     */
    public int getCityId() {
        // cityId is an int here, while AskToBuyEntity keeps cityId and circleId as Strings, so any
        // copy between the two needs an explicit conversion.
        return cityId;
    }

    /**
     * 获取商品类型
     * 
     * @return 商品类型
     */
    public int getCommodityType() {
        return commodityType;
    }

    /**
     * 获取描述类型
     * 
     * @return 描述类型
     */
    public int getDescType() {
        return descType;
    }

    /**
     * 获取商品id
     * 
     * @return 商品id
     */
    public String getCommodityId() {
        return commodityId;
    }

    /**
     * 获取物品来源
     * 
     * @return 物品来源
     */
    public int getCommoditySource() {
        return commoditySource;
    }

    /**
     * 获取头像
     * 
     * @return 头像
     */
    public String getIcon() {
        return icon;
    }

    /**
     * 获取昵称
     * 
     * @return 昵称
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * 获取商品原价
     * 
     * @return 商品原价
     */
    public String getOriginalCost() {
        return originalCost;
    }

    /**
     * 获取售价
     * 
     * @return 售价
     */
    public String getSellPrice() {
        // sellPrice and originalCost are kept as strings, so nothing here parses or rounds them; a
        // caller that compares prices has to parse them first.
        return sellPrice;
    }

    /**
     * 设置商品id
     * 
     * @param commodityId 商品id
     */
    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public void setCharactersDesc(String charactersDesc) {
        this.charactersDesc = charactersDesc;
    }

    /**
     * Source and type codes are ints here, while AskToBuyEntity holds commoditySource and
     * commodityType as Strings.
     */
    public void setCommoditySource(int commoditySource) {
        this.commoditySource = commoditySource;
    }

    /**
     * 设置头像
     * 
     * @param icon 头像
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOriginalCost(String originalCost) {
        this.originalCost = originalCost;
    }

    /**
     * Returns the stored list itself, so a change made by a caller shows up in this entity.
     */
    public List<String> getPics() {
        return pics;
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so later changes to that list
     * appear here, and null is stored as given.
     */
    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public void setDescType(int descType) {
        this.descType = descType;
    }

    /**
     * The setter name keeps the field's underscores, and the value is read through the public
     * field.
     */
    public void set_version_(String _version_) {
        this._version_ = _version_;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCommodityType(int commodityType) {
        this.commodityType = commodityType;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    /**
     * @return the createTime
     */
    public long getCreateTime() {
        // Stored as a long, so it is not limited to the int range of the numeric fields above.
        return createTime;
    }

    /**
     * @param createTime the createTime to set
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * @return the lifecircleName
     */
    public String getLifecircleName() {
        // The name spells circle in lowercase, unlike lifeCircleName in AskToBuyEntity, so code
        // copying between the two must map these names by hand.
        return lifecircleName;
    }

    /**
     * @param lifecircleName the lifecircleName to set
     */
    public void setLifecircleName(String lifecircleName) {
        this.lifecircleName = lifecircleName;
    }
}
