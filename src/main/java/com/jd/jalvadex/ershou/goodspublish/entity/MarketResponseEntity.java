/*
 * Data block of the market reply, holding the list of market entries.
 */
package com.jd.jalvadex.ershou.goodspublish.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 集市外层实体
 */
public class MarketResponseEntity extends BaseEntity implements Serializable {
    public ArrayList<MarketItemEntity> result;
}
