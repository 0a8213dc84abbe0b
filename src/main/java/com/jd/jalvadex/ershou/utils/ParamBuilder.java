/*
 * Collects string pairs in a HashMap; build returns that same map rather than a copy, so later put
 * calls still change it, and insertion order is not kept.
 */
package com.jd.jalvadex.ershou.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数的链式构造：new ParamBuilder().put(k, v).put(k, v).build()
 */
public class ParamBuilder {

    private final Map<String, String> params = new HashMap<String, String>();

    public ParamBuilder put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return params;
    }
}
