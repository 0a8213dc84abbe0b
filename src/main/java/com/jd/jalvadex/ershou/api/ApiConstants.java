/*
 * Addresses for the wanted-item screens: publishing and updating a request, listing and deleting
 * items offered to it, and offering your own items. Each address is HOST plus a path, and there is
 * one request key for the search.
 */
package com.jd.jalvadex.ershou.api;

/**
 * 求购与已满足宝贝相关的接口地址和请求标记
 */
public class ApiConstants {

    /**
     * The trailing slash is needed because every path below is appended with no leading slash.
     */
    public static final String HOST = "http://api.market.example/";

    /**
     * 求购页搜索宝贝（与搜索页同一接口，标记不同）
     */
    public static final String SEARCH_GOODS_KEY = "search/query4Inquiry";
    /**
     * SEARCH_GOODS_KEY is not an address. It is the key passed with the request so that callbacks
     * can tell this search apart from the search page, which sends its request to this same
     * SEARCH_GOODS_URL.
     */
    public static final String SEARCH_GOODS_URL = HOST + "search/query";

    /**
     * 发布、修改求购
     */
    public static final String ASKTOBUYPUBLISH = HOST + "item/publishWantedCommodity";
    public static final String ASKTOBUYUPDATE = HOST + "item/updateWantedCommodity";

    /**
     * 求购下别人推荐的宝贝、删除推荐
     */
    public static final String SATISFIED_CARGOS_URL = HOST + "item/getSatisfiedCommodityList";
    public static final String DELETE_SATISFIED_CARGO_URL = HOST + "item/delSatisfiedCommodity";

    /**
     * 我可推荐给求购的宝贝、推荐宝贝给求购
     */
    public static final String QUERY_SATISFIED_CARGO_URL = HOST + "item/querySatisfiedCommodityPersonal";
    public static final String SEND_SATISFIED_CARGO_URL = HOST + "item/sendSatisfiedCommodity";
}
