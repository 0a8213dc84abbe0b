/*
 * Holds one shipment update for a deal: dealCode and dealState, wuliuCompanyId, wuliuCompany and
 * wuliuCode, plus ip, machineKey and optSource. Three constructors each set a different subset of
 * these fields. The rest stay null until a setter or a direct field write fills them.
 */
package com.jd.jalvadex.ershou.orderform.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.io.Serializable;

public class DealDeliverItemEntity extends BaseEntity implements Serializable {
    public String dealCode;
    public String wuliuCompanyId;
    public String wuliuCompany;
    public String wuliuCode;
    public String ip;
    public String machineKey;
    public String optSource;
    public String dealState;

    /**
     * Sets only dealCode and dealState; the wuliu fields, ip, machineKey and optSource stay null.
     */
    public DealDeliverItemEntity(String dealCode, String dealState) {
        this.dealCode = dealCode;
        this.dealState = dealState;
    }

    public DealDeliverItemEntity() {
    }

    /**
     * Sets five fields; ip, machineKey and optSource are left null and must be set separately.
     */
    public DealDeliverItemEntity(String dealCode, String wuliuCompanyId, String wuliuCompany, String wuliuCode, String dealState) {
        this.dealCode = dealCode;
        this.wuliuCompanyId = wuliuCompanyId;
        this.wuliuCompany = wuliuCompany;
        this.wuliuCode = wuliuCode;
        this.dealState = dealState;

    }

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

    public String getWuliuCompany() {
        return wuliuCompany;
    }

    public void setWuliuCompany(String wuliuCompany) {
        this.wuliuCompany = wuliuCompany;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMachineKey() {
        return machineKey;
    }

    public void setMachineKey(String machineKey) {
        this.machineKey = machineKey;
    }

    public String getWuliuCompanyId() {
        return wuliuCompanyId;
    }

    public void setWuliuCompanyId(String wuliuCompanyId) {
        this.wuliuCompanyId = wuliuCompanyId;
    }

    /**
     * optSource has a setter but no getter, so it is read only through the public field.
     */
    public void setOptSource(String optSource) {
        this.optSource = optSource;
    }

    public String getDealState() {
        return dealState;
    }

    public void setDealState(String dealState) {
        this.dealState = dealState;
    }
}
