/*
 * One market entry: background image, id, name, description, commodity count, class id and sort
 * number.
 */
package com.jd.jalvadex.ershou.goodspublish.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.io.Serializable;

/**
 * 集市实体
 */
public class MarketItemEntity extends BaseEntity implements Serializable {
    public String backImage;

    public int marketId;

    public String marketName;

    public String marketDesc;

    public int commodityCount;

    public int classId;

    public int sortNumber;
}
