/*
 * Holds the server host and the relative endpoint paths as string constants, and builds full
 * request URLs by putting the host in front of a path. Every field is implicitly public, static
 * and final because it is declared in an interface.
 */
package com.jd.jalvadex.ershou.homepage.URLConstants;

public interface URLConstant {
    String HTTP_HOST_URL_TEST = "http://market.example/";
    String UPLOAD_PIC_NAME = "sns/imageUpload";
    String UPLOAD_VOICE_NAME = "sns/voiceUpload";
    String UPLOAD_GOODS_NAME = "item/publishCommodity";
    String HTTP_HOMEPAGE_QUERY_CLASS_PATH = "item/queryClass";
    String NEW_OR_OLD_DEEP_NAME = "item/queryConsumeLevel";
    String HTTP_SEARCH_NEARBY_GOODS_LIST_PATH = "search/nearby";
    String HTTP_SEARCH_LIFECIRCLE_PATH = "search/lifeCircle";
    String HTTP_SEARCH_GRABNEW_GOODS_LIST_PATH = "search/index";
    String HTTP_INTERESTING_PATH = "sns/interest/save";
    String HTTP_UPLOAD_PIC = HTTP_HOST_URL_TEST + UPLOAD_PIC_NAME;
    String HTTP_UPLOAD_VOICE = HTTP_HOST_URL_TEST + UPLOAD_VOICE_NAME;
    String HTTP_UPLOAD_GOODS = HTTP_HOST_URL_TEST + UPLOAD_GOODS_NAME;
    /**
     * The search endpoints use this alias, which currently equals the main host.
     */
    String HTTP_SEARCH_GOODS_LIST_HOST = HTTP_HOST_URL_TEST;
    String HTTP_SEARCH_NEARBY_GOODS_LIST_URL = HTTP_SEARCH_GOODS_LIST_HOST + HTTP_SEARCH_NEARBY_GOODS_LIST_PATH;
    String HTTP_SEARCH_GRABNEW_GOODS_LIST_URL = HTTP_SEARCH_GOODS_LIST_HOST + HTTP_SEARCH_GRABNEW_GOODS_LIST_PATH;
    String HTTP_SEARCH_LIFECIRCLE_URL = HTTP_SEARCH_GOODS_LIST_HOST + HTTP_SEARCH_LIFECIRCLE_PATH;
    String HTTP_NEW_OR_OLD_DEEP = HTTP_HOST_URL_TEST + NEW_OR_OLD_DEEP_NAME;
    String HTTP_INTERESTING_URL = HTTP_HOST_URL_TEST + HTTP_INTERESTING_PATH;
    /**
     * Produces host + "item/queryClass" + "?json=true&", so a caller only appends further
     * key=value pairs. The qualified forward references are legal, and because every operand is a
     * string constant the whole value is folded at compile time.
     */
    String HTTP_HOMEPAGE_QUERY_CLASS_URL_HEADER = HTTP_HOST_URL_TEST + HTTP_HOMEPAGE_QUERY_CLASS_PATH + URLConstant.HTTP_PARAM_START + URLConstant.HTTP_JSON_TRUE + URLConstant.HTTP_PARAM_DIV;


    /**
     * These three constants refer to paths declared below through the interface name. Since those
     * paths are constants, the real text is used rather than null.
     */
    String HTTP_USER_LOCATION_INFO = HTTP_HOST_URL_TEST + URLConstant.USER_LOCATION_INFO_NAME;
    String HTTP_GOODS_CATEGORY = HTTP_HOST_URL_TEST + URLConstant.GOODS_CATEGORY_NAME;
    String HTTP_CHECK_DESCRIBE_STRING = HTTP_HOST_URL_TEST + URLConstant.CHECK_DESCRIBE_STRING_NAME;

    String USER_LOCATION_INFO_NAME = "user/location/coordinatetoaddress";
    /**
     * This is the same path as HTTP_HOMEPAGE_QUERY_CLASS_PATH, so HTTP_GOODS_CATEGORY addresses
     * the same endpoint without the json query.
     */
    String GOODS_CATEGORY_NAME = "item/queryClass";
    String CHECK_DESCRIBE_STRING_NAME = "sns/dirtyWord/check";

    /**
     * The default number of items requested per page.
     */
    int HTTP_PAGE_SIZE_DEFAULT = 20;
    String HTTP_JSON_TRUE = "json=true";
    String HTTP_PARAM_DIV = "&";
    String HTTP_PARAM_START = "?";
}
