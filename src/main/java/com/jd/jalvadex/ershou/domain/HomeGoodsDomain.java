/*
 * One page of goods for the list screens, with the items and the paging values the server returns.
 */
package com.jd.jalvadex.ershou.domain;

import java.util.List;

/**
 * <p>
 * 商品列表分页对象（搜索、首页、附近），由gson从响应的data解析
 * </p>
 */
public class HomeGoodsDomain extends BaseDomain {

    public List<GoodsItem> result;
    public int pageCount;
    public int pageSize;
    public int currentPage;
    public String lastId;
    public int toSellCount;

    public List<GoodsItem> getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Prints the number of items rather than the items themselves, and 0 for a null list.
        return "HomeGoodsDomain [currentPage=" + currentPage + ", pageSize=" + pageSize + ", lastId=" + lastId
                + ", toSellCount=" + toSellCount + ", result=" + (result == null ? 0 : result.size()) + "]";
    }
}
