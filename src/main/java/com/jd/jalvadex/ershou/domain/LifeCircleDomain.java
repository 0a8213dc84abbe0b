/*
 * Holds one page of life-circle entries parsed from a response's data: the entries on that page
 * plus the paging counters, read through getters.
 */
package com.jd.jalvadex.ershou.domain;

import java.util.List;

/**
 * <p>
 * 生活圈分页对象，由gson从响应的data解析
 * </p>
 */
public class LifeCircleDomain extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private List<LifeCircle> result;
    private int currentPage;
    private int pageSize;
    private int pageCount;
    private int totalCount;

    public List<LifeCircle> getResult() {
        return result;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public String toString() {
        // Prints only the number of entries, 0 when result is null, so the log line stays short
        // whatever the page size.
        return "LifeCircleDomain [currentPage=" + currentPage + ", pageSize=" + pageSize + ", pageCount=" + pageCount
                + ", totalCount=" + totalCount + ", result=" + (result == null ? 0 : result.size()) + "]";
    }
}
