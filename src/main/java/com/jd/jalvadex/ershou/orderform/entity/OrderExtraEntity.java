/*
 * Holds an order's details as private string fields with getters and setters, plus a list of
 * RefundEntity items in tradeDetailVOList. It covers much the same ground as OrderEntity, but
 * every scalar, including states, times and flags, is a String with no initializer. An unset value
 * therefore reads null rather than OrderEntity's -1, 0, "0" or "". No method checks or converts
 * values; each getter returns what its setter stored.
 */
package com.jd.jalvadex.ershou.orderform.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.util.List;

public class OrderExtraEntity  extends BaseEntity{
     /**
      * buyerConfirmTime and sellerConsignmentTime exist here but not in OrderEntity.
      */
     private String buyerConfirmTime;
     private String dealState;
     private String dealCode;
     private String dealPayFeeTotal;
     private String dealCreateTime;
     private String sellerConsignmentTime;
     private String receiveProvinceId;
     private String receiveCityId;
     private String receiveDistrictId;
     private String receiveAddr;
     private String receiveName;
     private String receiveMobile;
     private String sellerUin;
     private String buyerUin;
     private String sellerContact;
     private String buyerContact;
     private String buyerNick;
     private String sellerNick;
     private String sellericon;
     /**
      * buyericon sits beside sellericon; OrderEntity has only the latter.
      */
     private String buyericon;
     private String wuliuCompanyId;
     private String wuliuCompany;
     private String wuliuCode;
     private String wuliuType;
     private String state;
     private String dealType;
     private String timeoutFlag ;
     private String timeoutRemainTime;
     private List<RefundEntity> tradeDetailVOList;

    /**
     * Returns null when unset, while OrderEntity.state starts at -1.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getBuyerConfirmTime() {
        return buyerConfirmTime;
    }

    public void setBuyerConfirmTime(String buyerConfirmTime) {
        this.buyerConfirmTime = buyerConfirmTime;
    }

    public String getBuyerContact() {
        return buyerContact;
    }

    public void setBuyerContact(String buyerContact) {
        this.buyerContact = buyerContact;
    }

    public String getBuyericon() {
        return buyericon;
    }

    public void setBuyericon(String buyericon) {
        this.buyericon = buyericon;
    }

    public String getBuyerNick() {
        return buyerNick;
    }

    public void setBuyerNick(String buyerNick) {
        this.buyerNick = buyerNick;
    }

    public String getBuyerUin() {
        return buyerUin;
    }

    public void setBuyerUin(String buyerUin) {
        this.buyerUin = buyerUin;
    }

    public String getDealCode() {
        return dealCode;
    }

    public void setDealCode(String dealCode) {
        this.dealCode = dealCode;
    }

    /**
     * Returns the creation time as text; OrderEntity keeps dealCreateTime as a long that defaults
     * to 0.
     */
    public String getDealCreateTime() {
        return dealCreateTime;
    }

    public void setDealCreateTime(String dealCreateTime) {
        this.dealCreateTime = dealCreateTime;
    }

    public String getDealPayFeeTotal() {
        return dealPayFeeTotal;
    }

    public void setDealPayFeeTotal(String dealPayFeeTotal) {
        this.dealPayFeeTotal = dealPayFeeTotal;
    }

    /**
     * Null when unset, unlike OrderEntity.dealState, which defaults to -1.
     */
    public String getDealState() {
        return dealState;
    }

    public void setDealState(String dealState) {
        this.dealState = dealState;
    }

    public String getReceiveAddr() {
        return receiveAddr;
    }

    public void setReceiveAddr(String receiveAddr) {
        this.receiveAddr = receiveAddr;
    }

    /**
     * Receive ids have no "0" default here, so an unset one is null rather than "0" as in
     * OrderEntity.
     */
    public String getReceiveCityId() {
        return receiveCityId;
    }

    public void setReceiveCityId(String receiveCityId) {
        this.receiveCityId = receiveCityId;
    }

    public String getReceiveDistrictId() {
        return receiveDistrictId;
    }

    public void setReceiveDistrictId(String receiveDistrictId) {
        this.receiveDistrictId = receiveDistrictId;
    }

    /**
     * Null when unset; OrderEntity starts receiveMobile as an empty string.
     */
    public String getReceiveMobile() {
        return receiveMobile;
    }

    public void setReceiveMobile(String receiveMobile) {
        this.receiveMobile = receiveMobile;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getReceiveProvinceId() {
        return receiveProvinceId;
    }

    public void setReceiveProvinceId(String receiveProvinceId) {
        this.receiveProvinceId = receiveProvinceId;
    }

    public String getSellerConsignmentTime() {
        return sellerConsignmentTime;
    }

    public void setSellerConsignmentTime(String sellerConsignmentTime) {
        this.sellerConsignmentTime = sellerConsignmentTime;
    }

    public String getSellerContact() {
        return sellerContact;
    }

    public void setSellerContact(String sellerContact) {
        this.sellerContact = sellerContact;
    }

    public String getSellericon() {
        return sellericon;
    }

    public void setSellericon(String sellericon) {
        this.sellericon = sellericon;
    }

    public String getSellerNick() {
        return sellerNick;
    }

    public void setSellerNick(String sellerNick) {
        this.sellerNick = sellerNick;
    }

    public String getSellerUin() {
        return sellerUin;
    }

    public void setSellerUin(String sellerUin) {
        this.sellerUin = sellerUin;
    }

    /**
     * Returns the stored list itself, so adding or removing items through it changes this entity.
     */
    public List<RefundEntity> getTradeDetailVOList() {
        return tradeDetailVOList;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes the caller makes to that
     * list show up here.
     */
    public void setTradeDetailVOList(List<RefundEntity> tradeDetailVOList) {
        this.tradeDetailVOList = tradeDetailVOList;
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

    public String getWuliuCompanyId() {
        return wuliuCompanyId;
    }

    public void setWuliuCompanyId(String wuliuCompanyId) {
        this.wuliuCompanyId = wuliuCompanyId;
    }

    /**
     * wuliuType is text here but an int in OrderEntity and LogisticsNameEntity.
     */
    public String getWuliuType() {
        return wuliuType;
    }

    public void setWuliuType(String wuliuType) {
        this.wuliuType = wuliuType;
    }

    /**
     * Null when unset, where OrderEntity.dealType starts at -1.
     */
    public String getDealType() {
        return dealType;
    }

    public void setDealType(String dealType) {
        this.dealType = dealType;
    }

    /**
     * timeoutFlag is a string here and an int in OrderEntity.
     */
    public String getTimeoutFlag() {
        return timeoutFlag;
    }

    public void setTimeoutFlag(String timeoutFlag) {
        this.timeoutFlag = timeoutFlag;
    }

    /**
     * Remaining time as text; OrderEntity holds timeoutRemainTime as a long.
     */
    public String getTimeoutRemainTime() {
        return timeoutRemainTime;
    }

    public void setTimeoutRemainTime(String timeoutRemainTime) {
        this.timeoutRemainTime = timeoutRemainTime;
    }

    @Override
    public String toString() {
        // Prints every field and quotes the strings; unset ones show as 'null', so with only
        // dealCode set to A1 the text starts OrderExtraEntity{buyerConfirmTime='null',
        // dealState='null', dealCode='A1'. The order differs from the declarations:
        // tradeDetailVOList comes right after wuliuType and before state, dealType, timeoutFlag
        // and timeoutRemainTime, and it prints unquoted through the list's toString.
        return "OrderExtraEntity{" +
                "buyerConfirmTime='" + buyerConfirmTime + '\'' +
                ", dealState='" + dealState + '\'' +
                ", dealCode='" + dealCode + '\'' +
                ", dealPayFeeTotal='" + dealPayFeeTotal + '\'' +
                ", dealCreateTime='" + dealCreateTime + '\'' +
                ", sellerConsignmentTime='" + sellerConsignmentTime + '\'' +
                ", receiveProvinceId='" + receiveProvinceId + '\'' +
                ", receiveCityId='" + receiveCityId + '\'' +
                ", receiveDistrictId='" + receiveDistrictId + '\'' +
                ", receiveAddr='" + receiveAddr + '\'' +
                ", receiveName='" + receiveName + '\'' +
                ", receiveMobile='" + receiveMobile + '\'' +
                ", sellerUin='" + sellerUin + '\'' +
                ", buyerUin='" + buyerUin + '\'' +
                ", sellerContact='" + sellerContact + '\'' +
                ", buyerContact='" + buyerContact + '\'' +
                ", buyerNick='" + buyerNick + '\'' +
                ", sellerNick='" + sellerNick + '\'' +
                ", sellericon='" + sellericon + '\'' +
                ", buyericon='" + buyericon + '\'' +
                ", wuliuCompanyId='" + wuliuCompanyId + '\'' +
                ", wuliuCompany='" + wuliuCompany + '\'' +
                ", wuliuCode='" + wuliuCode + '\'' +
                ", wuliuType='" + wuliuType + '\'' +
                ", tradeDetailVOList=" + tradeDetailVOList +
                ", state='" + state + '\'' +
                ", dealType='" + dealType + '\'' +
                ", timeoutFlag='" + timeoutFlag + '\'' +
                ", timeoutRemainTime='" + timeoutRemainTime + '\'' +
                '}';
    }
}
