/*
 * Pairs a deal code with shipping data: wuliuCode, wuliuCompany, and the two int fields
 * wuliuCompanyId and wuliuType.
 */
package com.jd.jalvadex.ershou.orderform.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.io.Serializable;

public class LogisticsNameEntity extends BaseEntity implements Serializable {
    public String dealCode;
    public String wuliuCode;
    /**
     * An int here, while LogisticsEntityItem and DealDeliverItemEntity hold the company id as a
     * string, so values need converting between them; unset ints read as 0, not null.
     */
    public int wuliuCompanyId;
    public int wuliuType;
    public String wuliuCompany;

    public String getDealCode() {
        return dealCode;
    }

    public void setDealCode(String dealCode) {
        this.dealCode = dealCode;
    }

    public String getWuliuCode() {
        return wuliuCode;
    }

    public void setWuliuCode(String wuliuCode) {
        this.wuliuCode = wuliuCode;
    }

    public int getWuliuCompanyId() {
        return wuliuCompanyId;
    }

    public void setWuliuCompanyId(int wuliuCompanyId) {
        this.wuliuCompanyId = wuliuCompanyId;
    }

    public int getWuliuType() {
        return wuliuType;
    }

    public void setWuliuType(int wuliuType) {
        this.wuliuType = wuliuType;
    }

    public String getWuliuCompany() {
        return wuliuCompany;
    }

    public void setWuliuCompany(String wuliuCompany) {
        this.wuliuCompany = wuliuCompany;
    }
}
