/*
 * Carries the price filter choices of the category page as a list of named ranges, each with a
 * lower and an upper bound kept as strings.
 */
package com.jd.jalvadex.ershou.domain;

import java.util.List;

/**
 * <p>
 * 分类页价格筛选项，由gson从static/class_price.js解析：price为价格区间列表（名称与上下限，单位元，空表示不限）
 * </p>
 */
public class SearchPpms extends BaseDomain {

    private static final long serialVersionUID = 1L;

    public List<PriceRange> price;

    public List<PriceRange> getPrice() {
        return price;
    }

    public static class PriceRange extends BaseDomain {
        private static final long serialVersionUID = 1L;

        public String name;
        public String minPrice;
        public String maxPrice;
    }
}
