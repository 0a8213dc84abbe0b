/*
 * Holds one shipping company's name and id, both as strings; the selection listener returns them
 * as the "logisticsName" and "logisticsId" extras.
 */
package com.jd.jalvadex.ershou.orderform.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.io.Serializable;

public class LogisticsEntityItem extends BaseEntity implements Serializable {
    public String wuliuCompany;
    /**
     * Kept as a string here, while LogisticsNameEntity holds the same id as an int.
     */
    public String wuliuCompanyId;

    public String getWuliuCompany() {
        return wuliuCompany;
    }

    public void setWuliuCompany(String wuliuCompany) {
        this.wuliuCompany = wuliuCompany;
    }

    public String getWuliuCompanyId() {
        return wuliuCompanyId;
    }

    public void setWuliuCompanyId(String wuliuCompanyId) {
        this.wuliuCompanyId = wuliuCompanyId;
    }
}
