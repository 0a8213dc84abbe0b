/*
 * Holds one refund record in which every value except the proof-message list and the nested
 * commodity snapshot is a String, including times, reason types and states. Each getter and setter
 * returns or stores its field as is, with no checks, conversion or defaults beyond null. toString
 * joins all sixteen fields into one line.
 */
package com.jd.jalvadex.ershou.orderform.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.util.List;

/**
 退款订单实体
 */


public class RefundEntity extends BaseEntity{

    /**
     * Times, reason types and states are plain Strings, so they compare as text; treat them as
     * numbers only after parsing them. Any field never set stays null.
     */
    private String buyerProofMsg;
    private String refundEndTime;
    private String refundReasonDesc;
    private String refundReasonType;
    private String refundReqTime;
    private String refundState;
    private String refundToBuyer;
    private String refundType;
    private String sellerRefundMsg;
    private String sellerRefuseTime;
    private String tradeId;
    private String tradeRefundId;
    private String closeReasonDesc;
    private String closeReason;
    /**
     * Null until setCommoditySnapshot is called. The getter returns this same instance, so edits
     * made through it change this entity.
     */
    private CommoditySnapshot commoditySnapshot;

    public String getBuyerProofMsg() {
        return buyerProofMsg;
    }

    public void setBuyerProofMsg(String buyerProofMsg) {
        this.buyerProofMsg = buyerProofMsg;
    }

    public String getCloseReason() {
        return closeReason;
    }

    public void setCloseReason(String closeReason) {
        this.closeReason = closeReason;
    }

    public String getCloseReasonDesc() {
        return closeReasonDesc;
    }

    public void setCloseReasonDesc(String closeReasonDesc) {
        this.closeReasonDesc = closeReasonDesc;
    }

    public CommoditySnapshot getCommoditySnapshot() {
        return commoditySnapshot;
    }

    public void setCommoditySnapshot(CommoditySnapshot commoditySnapshot) {
        this.commoditySnapshot = commoditySnapshot;
    }

    public String getRefundEndTime() {
        return refundEndTime;
    }

    public void setRefundEndTime(String refundEndTime) {
        this.refundEndTime = refundEndTime;
    }

    public String getRefundReasonDesc() {
        return refundReasonDesc;
    }

    public void setRefundReasonDesc(String refundReasonDesc) {
        this.refundReasonDesc = refundReasonDesc;
    }

    public String getRefundReasonType() {
        return refundReasonType;
    }

    public void setRefundReasonType(String refundReasonType) {
        this.refundReasonType = refundReasonType;
    }

    public String getRefundReqTime() {
        return refundReqTime;
    }

    public void setRefundReqTime(String refundReqTime) {
        this.refundReqTime = refundReqTime;
    }

    public String getRefundState() {
        return refundState;
    }

    public void setRefundState(String refundState) {
        this.refundState = refundState;
    }

    public String getRefundToBuyer() {
        return refundToBuyer;
    }

    public void setRefundToBuyer(String refundToBuyer) {
        this.refundToBuyer = refundToBuyer;
    }

    public String getRefundType() {
        return refundType;
    }

    public void setRefundType(String refundType) {
        this.refundType = refundType;
    }

    public String getSellerRefundMsg() {
        return sellerRefundMsg;
    }

    public void setSellerRefundMsg(String sellerRefundMsg) {
        this.sellerRefundMsg = sellerRefundMsg;
    }

    public String getSellerRefuseTime() {
        return sellerRefuseTime;
    }

    public void setSellerRefuseTime(String sellerRefuseTime) {
        this.sellerRefuseTime = sellerRefuseTime;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getTradeRefundId() {
        return tradeRefundId;
    }

    public void setTradeRefundId(String tradeRefundId) {
        this.tradeRefundId = tradeRefundId;
    }

    /**
     * Returns the held list itself, not a copy, so adding to it changes this entity. Returns null
     * if the list was never set.
     */
    public List<String> getBuyerProofMsgs() {
        return buyerProofMsgs;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setBuyerProofMsgs(List<String> buyerProofMsgs) {
        this.buyerProofMsgs = buyerProofMsgs;
    }


    /**
     * Kept alongside the single buyerProofMsg string. The two are set separately and nothing here
     * keeps them in step. Java allows the declaration to sit below its accessors.
     */
    private List<String> buyerProofMsgs;

    @Override
    public String toString() {
        // Lists every field in a fixed order that differs from declaration order, with
        // buyerProofMsgs after sellerRefuseTime. String fields are quoted, so a null one prints as
        // 'null'. For example, with only tradeId set to T1, the output contains tradeId='T1' and
        // buyerProofMsgs=null.
        return "RefundEntity{" +
                "buyerProofMsg='" + buyerProofMsg + '\'' +
                ", refundEndTime='" + refundEndTime + '\'' +
                ", refundReasonDesc='" + refundReasonDesc + '\'' +
                ", refundReasonType='" + refundReasonType + '\'' +
                ", refundReqTime='" + refundReqTime + '\'' +
                ", refundState='" + refundState + '\'' +
                ", refundToBuyer='" + refundToBuyer + '\'' +
                ", refundType='" + refundType + '\'' +
                ", sellerRefundMsg='" + sellerRefundMsg + '\'' +
                ", sellerRefuseTime='" + sellerRefuseTime + '\'' +
                ", buyerProofMsgs=" + buyerProofMsgs +
                ", tradeId='" + tradeId + '\'' +
                ", tradeRefundId='" + tradeRefundId + '\'' +
                ", closeReasonDesc='" + closeReasonDesc + '\'' +
                ", closeReason='" + closeReason + '\'' +
                ", commoditySnapshot=" + commoditySnapshot +
                '}';
    }
}
