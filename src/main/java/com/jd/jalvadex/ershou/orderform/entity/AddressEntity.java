/*
 * Plain data holder for one delivery address: receiver name and mobile, street text, three region
 * ids and the default flag, each with a public field and matching getter and setter. Every numeric
 * value is a boxed Integer, so code comparing them with an int must check for null first, as
 * AddressAdapter does.
 */
package com.jd.jalvadex.ershou.orderform.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

/**
 * A delivery address of the user. The region ids are ids of the local region table; flag 1 marks
 * the default address. Ids stay null until set.
 */
public class AddressEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * AddressAdapter compares this id with its checkedAddrId to decide which row gets the check
     * mark.
     */
    public Integer receiveAddrId;
    public String receiveName;
    public String receiveMobile;
    public String receiveAddr;
    /**
     * Province, city and district ids are not shown directly; AddressAdapter passes the whole
     * entity to RegionDB.getRegionText for the region text.
     */
    public Integer receiveProvinceId;
    public Integer receiveCityId;
    public Integer receiveDistrictId;
    /**
     * AddressAdapter shows the default tag only when this is exactly 1; null or any other value
     * shows none.
     */
    public Integer flag;

    public Integer getReceiveAddrId() {
        return receiveAddrId;
    }

    public void setReceiveAddrId(Integer receiveAddrId) {
        this.receiveAddrId = receiveAddrId;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getReceiveMobile() {
        return receiveMobile;
    }

    public void setReceiveMobile(String receiveMobile) {
        this.receiveMobile = receiveMobile;
    }

    public String getReceiveAddr() {
        return receiveAddr;
    }

    public void setReceiveAddr(String receiveAddr) {
        this.receiveAddr = receiveAddr;
    }

    public Integer getReceiveProvinceId() {
        return receiveProvinceId;
    }

    public void setReceiveProvinceId(Integer receiveProvinceId) {
        this.receiveProvinceId = receiveProvinceId;
    }

    public Integer getReceiveCityId() {
        return receiveCityId;
    }

    public void setReceiveCityId(Integer receiveCityId) {
        this.receiveCityId = receiveCityId;
    }

    public Integer getReceiveDistrictId() {
        return receiveDistrictId;
    }

    public void setReceiveDistrictId(Integer receiveDistrictId) {
        this.receiveDistrictId = receiveDistrictId;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }
}
