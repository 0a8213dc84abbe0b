/*
 * Reads query parameters out of a link and appends new ones to it, keeping any fragment out of the
 * query in both directions. Parsing keeps insertion order and raw values, while appending encodes
 * values but not keys, so a map read by parseParams and passed to addParams gets its values
 * encoded a second time.
 */
package com.jd.jalvadex.ershou.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 链接查询参数的读取与追加（H5页面与原生页面之间的跳转链接）
 */
public class UrlParamUtil {

    /**
     * 取出链接中?之后（#之前）的全部参数，值保持原样不解码；没有参数时返回空表
     */
    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Only the first ? starts the query; any later ? stays part of a value.
        if (TextUtils.isEmpty(url) || url.indexOf('?') < 0) {
            return params;
        }
        String query = url.substring(url.indexOf('?') + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                // A bare name without = maps to an empty value; a repeated name keeps its first
                // position but takes the last value seen.
                params.put(pair, "");
            } else {
                // Only the first = splits the pair, so a=b=c gives key a and value b=c.
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    /**
     * 把参数（值做URL编码）追加到链接后，已有?时用&连接，#锚点保持在最后
     */
    public static String addParams(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return url;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        StringBuilder sb = new StringBuilder(url);
        // A separator of 0 means nothing is appended, for links that already end in ? or &; e.g.
        // x?a=1 gets &, x? gets nothing, x gets ?.
        char separator = url.indexOf('?') < 0 ? '?' : (url.endsWith("?") || url.endsWith("&") ? 0 : '&');
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (separator != 0) {
                sb.append(separator);
            }
            // After the first entry every pair is joined with &.
            separator = '&';
            sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        // The fragment goes back on last; e.g. p#top with k set to "v w" gives p?k=v+w#top.
        return sb.append(fragment).toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback is not expected to run.
            return value;
        }
    }
}
