/*
 * Holds one resellable order row parsed from the data array of the resell list reply.
 * ResellListActivity takes key from the last row of each page as the cursor for the next request.
 */
package com.jd.jalvadex.ershou.goodspublish.onekeyresell;

import com.jd.jalvadex.ershou.base.BaseEntity;

/**
 * 转卖实体
 */
public class ResellPPEntity extends BaseEntity {

    public String otherPlatformCommodityId;

    public int classId;

    public String charactersDesc;

    public int consumeLevel;

    public String mobile;

    public String commodityId;

    public long orderTime;

    public int invoiceType;

    public String originalCost;

    public String detailUrl;

    public String disDealId;

    public String mainPic;

    public String tradeId;

    /**
     * Cursor value: the key of the final row of a page is sent back to fetch the page after it, so
     * each row is expected to carry one.
     */
    public String key;

    public long dealId;

    public int isResale;

    public int telIsAudit;

    public String commodityTitle;

    /**
     * Lists all eighteen fields in an order that differs from their declaration, with string
     * fields in single quotes and numbers bare; a null string field prints as 'null', because
     * string concatenation turns null into that text.
     */
    @Override
    public String toString() {
        return "ResellPPEntity{" +
                "telIsAudit=" + telIsAudit +
                ", dealId=" + dealId +
                ", otherPlatformCommodityId='" + otherPlatformCommodityId + '\'' +
                ", mobile='" + mobile + '\'' +
                ", commodityId='" + commodityId + '\'' +
                ", commodityTitle='" + commodityTitle + '\'' +
                ", classId=" + classId +
                ", orderTime=" + orderTime +
                ", charactersDesc='" + charactersDesc + '\'' +
                ", consumeLevel=" + consumeLevel +
                ", invoiceType=" + invoiceType +
                ", mainPic='" + mainPic + '\'' +
                ", originalCost='" + originalCost + '\'' +
                ", detailUrl='" + detailUrl + '\'' +
                ", disDealId='" + disDealId + '\'' +
                ", isResale=" + isResale +
                ", key='" + key + '\'' +
                ", tradeId='" + tradeId + '\'' +
                '}';
    }
}
