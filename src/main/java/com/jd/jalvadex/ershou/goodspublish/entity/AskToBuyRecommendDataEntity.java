/*
 * Holds the paging block of the recommendation reply: the current page, page size and page count
 * as strings, the last order id, and the list of result rows.
 */
package com.jd.jalvadex.ershou.goodspublish.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description: 求购推荐返回结果实体
 */
public class AskToBuyRecommendDataEntity extends BaseEntity implements Serializable {
    /**
     * 当前页码
     */
    public String currentPage;

    /**
     * 每页数量
     */
    public String pageSize;

    /**
     * 总页数
     */
    public String pageCount;

    /**
     * 最后求购订单id
     */
    public String lastId;

    public String dt;

    public String qt;

    /**
     * 数据
     */
    public ArrayList<AskToBuyRecommendResultEntity> result;
}
