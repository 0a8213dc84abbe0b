/*
 * Outer recommendation reply: a code, a time value and the data block that holds the paging fields
 * and rows.
 */
package com.jd.jalvadex.ershou.goodspublish.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.io.Serializable;

/**
 * @Description: 求购推荐返回实体
 */
public class AskToBuyRecommendEntity extends BaseEntity implements Serializable {
    public String code;

    public String currentTime;

    /**
     * 数据
     */
    public AskToBuyRecommendDataEntity data;
}
