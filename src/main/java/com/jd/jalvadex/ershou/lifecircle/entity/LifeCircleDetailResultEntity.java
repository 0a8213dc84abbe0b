/*
 * A serializable page of results: paging figures (current page, page count, page size, total), the
 * ids lastId and prevId, a qt value and the list of items. Only totalCount and result can be read
 * back here; the rest have setters only.
 */
package com.jd.jalvadex.ershou.lifecircle.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a life circle's items, filled by LifeCircleUtils.makeLCDResultEntity.
 */
public class LifeCircleDetailResultEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int qt;
    private String lastId;
    private String prevId;
    private int currentPage;
    private int pageCount;
    private int pageSize;
    private int totalCount;
    /**
     * The list is stored and returned by reference, so changes to it show in this entity; it is
     * null until setResult is called.
     */
    private List<LifeCircleDetailEntity> result;

    public void setQt(int qt) {
        this.qt = qt;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public void setPrevId(String prevId) {
        this.prevId = prevId;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<LifeCircleDetailEntity> getResult() {
        return result;
    }

    public void setResult(List<LifeCircleDetailEntity> result) {
        this.result = result;
    }
}
