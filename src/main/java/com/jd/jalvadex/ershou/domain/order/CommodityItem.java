/*
 * Carries one commodity's condition, id, picture, sold count, picture list and prices as a
 * Serializable bean, held by OrderItem as its snapshot. Both prices are strings kept exactly as
 * set, so any arithmetic or formatting is left to the caller.
 */
package com.jd.jalvadex.ershou.domain.order;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Declared Serializable so it can be written out inside an OrderItem, which is also Serializable
 * and holds one of these in a field.
 */
public class CommodityItem extends BaseEntity implements Serializable{

	/**
     * 成色描述
     */
    private String charactersDesc;
    /**
     * 成色
     */
    private int consumeLevel;
    /**
     * 商品编号
     */
    private String commodityId;
    /**
     * 商品图片
     */
    private String pic;
    /**
     * 售卖数量
     */
    private int selledCount;
    /**
     * 照片
     */
    private List<String> pics;
    /**
     * 售卖价格
     */
    private String sellPrice;
    /**
     * 原价
     */
    private String originalCost;
    public void setCharactersDesc(String charactersDesc) {
        this.charactersDesc = charactersDesc;
    }
    public void setConsumeLevel(int consumeLevel) {
        this.consumeLevel = consumeLevel;
    }
    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }
    public void setPic(String pic) {
        this.pic = pic;
    }
    public void setSelledCount(int selledCount) {
        this.selledCount = selledCount;
    }
    public String getCharactersDesc() {
        return charactersDesc;
    }
    public int getConsumeLevel() {
        return consumeLevel;
    }
    public String getCommodityId() {
        return commodityId;
    }
    public String getPic() {
        return pic;
    }
    public int getSelledCount() {
        return selledCount;
    }
    /**
     * Stores the caller's list reference. Later changes to that list show through getPics, and the
     * single pic field is not updated from it.
     */
    public void setPics(List<String> pics) {
        this.pics = pics;
    }
    public List<String> getPics() {
        return pics;
    }
    /**
     * Returned exactly as stored; a null or non-numeric string passes through unchanged.
     */
    public String getSellPrice() {
        return sellPrice;
    }
    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }
    public String getOriginalCost() {
        return originalCost;
    }
    /**
     * The original cost is kept separate from sellPrice, and nothing here compares or derives one
     * from the other.
     */
    public void setOriginalCost(String originalCost) {
        this.originalCost = originalCost;
    }
    
}
