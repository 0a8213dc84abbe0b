/*
 * SearchLogisticsActivity parses the company reply into this and shows data when it has items.
 */
package com.jd.jalvadex.ershou.orderform.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class LogisticsEntity extends BaseEntity implements Serializable {
    public ArrayList<LogisticsEntityItem> data;
}
