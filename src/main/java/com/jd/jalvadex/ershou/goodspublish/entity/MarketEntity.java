/*
 * Outer market reply: code, result and tip strings around a data block that holds the market list.
 */
package com.jd.jalvadex.ershou.goodspublish.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.io.Serializable;

/**
 * 集市外层实体
 */
public class MarketEntity extends BaseEntity implements Serializable {
    public String code;

    public String result;

    public String tip;

    public MarketResponseEntity data;
}
