/*
 * Holds one item's details as plain fields with getters and setters, and a toString that prints
 * them all. Price, cost, level and count are kept as strings, so no number parsing happens here.
 */
package com.jd.jalvadex.ershou.orderform.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.util.List;

public class CommoditySnapshot extends BaseEntity {
    private String charactersDesc;
    private String commodityId;
    /**
     * A single picture beside the pics list; the two are set independently, so nothing keeps them
     * in step.
     */
    private String pic;
    private List<String> pics;
    /**
     * consumeLevel and selledCount are strings here but ints in OrderEntity, so moving values
     * between the two needs conversion.
     */
    private String consumeLevel;
    private String sellPrice;
    private String originalCost;
    private String selledCount;

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public String getCharactersDesc() {
        return charactersDesc;
    }

    public void setCharactersDesc(String charactersDesc) {
        this.charactersDesc = charactersDesc;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getConsumeLevel() {
        return consumeLevel;
    }

    public void setConsumeLevel(String consumeLevel) {
        this.consumeLevel = consumeLevel;
    }

    public String getOriginalCost() {
        return originalCost;
    }

    public void setOriginalCost(String originalCost) {
        this.originalCost = originalCost;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSelledCount() {
        return selledCount;
    }

    public void setSelledCount(String selledCount) {
        this.selledCount = selledCount;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    @Override
    public String toString() {
        // Null fields print as 'null' inside the quotes; pics uses the list's own toString, for
        // example pics=[a, b], or pics=null when unset.
        return "CommoditySnapshot{" +
                "charactersDesc='" + charactersDesc + '\'' +
                ", commodityId='" + commodityId + '\'' +
                ", pic='" + pic + '\'' +
                ", pics=" + pics +
                ", consumeLevel='" + consumeLevel + '\'' +
                ", sellPrice='" + sellPrice + '\'' +
                ", originalCost='" + originalCost + '\'' +
                ", selledCount='" + selledCount + '\'' +
                '}';
    }
}
