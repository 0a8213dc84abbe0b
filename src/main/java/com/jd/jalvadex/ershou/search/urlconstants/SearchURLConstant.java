/*
 * Holds the search endpoint addresses: the suggest and query URLs each append their path to the
 * same host constant, so changing the host moves both.
 */
package com.jd.jalvadex.ershou.search.urlconstants;

import com.jd.jalvadex.ershou.homepage.URLConstants.URLConstant;

public interface SearchURLConstant extends URLConstant {
    String HTTP_SEARCH_SUGGEST_HOST = "http://market.example/";

    /**
     * 输入搜索词以后的自动提示接口
     */
    String HTTP_SEARCH_SUGGEST_PATH = "search/suggest";

    /**
     * 输入搜索词以后的自动提示接口
     */
    String HTTP_SEARCH_SUGGEST_URL = HTTP_SEARCH_SUGGEST_HOST+HTTP_SEARCH_SUGGEST_PATH;

    /**
     * 搜索的URL
     */
    String HTTP_SEARCH_QUERY_PATH = "search/query";

    /**
     * 搜索的URL
     */
    String HTTP_SEARCH_QUERY_URL = HTTP_SEARCH_SUGGEST_HOST+ HTTP_SEARCH_QUERY_PATH;


}
