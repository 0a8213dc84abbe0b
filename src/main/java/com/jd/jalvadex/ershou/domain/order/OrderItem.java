/*
 * Describes one line of an order: a CommodityItem snapshot of the goods plus refund and close
 * state, reasons, proof messages and images, timeout data and trade ids. It is a Serializable bean
 * whose accessors only store and return fields. OrderDetailResopnse holds a list of these in
 * tradeDetailVOList.
 */
package com.jd.jalvadex.ershou.domain.order;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, and the CommodityItem held in commoditySnapshot is Serializable too. The list
 * passed to setBuyerProofMsgs must also be a serializable implementation for the whole object to
 * serialize.
 */
public class OrderItem extends BaseEntity implements Serializable{

	/**
     * 商品简单描述
     */
    private CommodityItem commoditySnapshot;
    
    /**
     * 退款状态
     */
    private int refundState;
    
    /**
     * 退款理由
     */
    private String refundReasonDesc;

    /**
     * 退款理由类型
     */
    private int refundReasonType;
    
    /**
     * 第一次申请退款时间
     */
    private int refundReqTime;
    
    /**
     * 超时起始时间
     */
    private int refundTimeoutStartTime;
    
    /**
     * 卖家拒绝时间戳
     */
    private int sellerRefuseTime;
    
    /**
     * 退款金额
     */
    private String refundToBuyer;
    
    /**
     * 退款ID
     */
    private int tradeRefundId;

    /**
     * 买家取消理由描述
     */
    private String buyerProofMsg;
    
    /**
     * 卖家拒绝理由
     */
    private String sellerRefundMsg;
    
    /**
     * 退款创建类别
     */
    private int refundCreateType;
    
    /**
     * 退款类型
     */
    private int refundType;
    
    /**
     * 卖家拒绝退款的理由描述
     */
    private String sellerProofMsg;
    
    /**
     * 关闭订单原因
     */
    private String closeReasonDesc;
    
    /**
     * 买家退款的图片
     */
    private List<String> buyerProofMsgs;
    
    /**
     * 退款结束时间戳
     */
    private int refundEndTime;
    
    /**
     * 是否超时
     */
    private int refundTimeoutFlag;
    
    /**
     * 订单关闭原因
     */
    private int closeReason;
    
    /**
     * 退款剩余时间
     */
    private int refundTimeLeft;
    
    /**
     * 交易ID
     */
    private int tradeId;

    /**
     * Returns the same CommodityItem object that was set, not a copy, so changes made through it
     * alter this snapshot.
     */
    public CommodityItem getCommoditySnapshot() {
        return commoditySnapshot;
    }

    public void setCommoditySnapshot(CommodityItem commoditySnapshot) {
        this.commoditySnapshot = commoditySnapshot;
    }

    /**
     * An int code whose values are not defined in this class; a fresh instance reports 0.
     */
    public int getRefundState() {
        return refundState;
    }

    public void setRefundState(int refundState) {
        this.refundState = refundState;
    }

    public String getRefundReasonDesc() {
        return refundReasonDesc;
    }

    public void setRefundReasonDesc(String refundReasonDesc) {
        this.refundReasonDesc = refundReasonDesc;
    }

    public int getRefundReasonType() {
        return refundReasonType;
    }

    public void setRefundReasonType(int refundReasonType) {
        this.refundReasonType = refundReasonType;
    }

    public int getRefundReqTime() {
        return refundReqTime;
    }

    public void setRefundReqTime(int refundReqTime) {
        this.refundReqTime = refundReqTime;
    }

    public int getRefundTimeoutStartTime() {
        return refundTimeoutStartTime;
    }

    public void setRefundTimeoutStartTime(int refundTimeoutStartTime) {
        this.refundTimeoutStartTime = refundTimeoutStartTime;
    }

    public int getSellerRefuseTime() {
        return sellerRefuseTime;
    }

    public void setSellerRefuseTime(int sellerRefuseTime) {
        this.sellerRefuseTime = sellerRefuseTime;
    }

    /**
     * The refund amount is a String passed through unparsed, like the price fields in
     * CommodityItem.
     */
    public String getRefundToBuyer() {
        return refundToBuyer;
    }

    public void setRefundToBuyer(String refundToBuyer) {
        this.refundToBuyer = refundToBuyer;
    }

    public int getTradeRefundId() {
        return tradeRefundId;
    }

    public void setTradeRefundId(int tradeRefundId) {
        this.tradeRefundId = tradeRefundId;
    }

    /**
     * buyerProofMsg, a single String, and buyerProofMsgs, a list, are separate fields; setting one
     * leaves the other untouched.
     */
    public String getBuyerProofMsg() {
        return buyerProofMsg;
    }

    public void setBuyerProofMsg(String buyerProofMsg) {
        this.buyerProofMsg = buyerProofMsg;
    }

    public String getSellerRefundMsg() {
        return sellerRefundMsg;
    }

    public void setSellerRefundMsg(String sellerRefundMsg) {
        this.sellerRefundMsg = sellerRefundMsg;
    }

    public int getRefundCreateType() {
        return refundCreateType;
    }

    public void setRefundCreateType(int refundCreateType) {
        this.refundCreateType = refundCreateType;
    }

    public int getRefundType() {
        return refundType;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    public String getSellerProofMsg() {
        return sellerProofMsg;
    }

    public void setSellerProofMsg(String sellerProofMsg) {
        this.sellerProofMsg = sellerProofMsg;
    }

    public String getCloseReasonDesc() {
        return closeReasonDesc;
    }

    public void setCloseReasonDesc(String closeReasonDesc) {
        this.closeReasonDesc = closeReasonDesc;
    }

    public List<String> getBuyerProofMsgs() {
        return buyerProofMsgs;
    }

    /**
     * Stores the caller's list reference; null is accepted and returned as-is by
     * getBuyerProofMsgs.
     */
    public void setBuyerProofMsgs(List<String> buyerProofMsgs) {
        this.buyerProofMsgs = buyerProofMsgs;
    }

    public int getRefundEndTime() {
        return refundEndTime;
    }

    public void setRefundEndTime(int refundEndTime) {
        this.refundEndTime = refundEndTime;
    }

    /**
     * refundTimeoutFlag and refundTimeLeft are stored separately; nothing here derives them from
     * each other or from refundTimeoutStartTime.
     */
    public int getRefundTimeoutFlag() {
        return refundTimeoutFlag;
    }

    public void setRefundTimeoutFlag(int refundTimeoutFlag) {
        this.refundTimeoutFlag = refundTimeoutFlag;
    }

    /**
     * closeReason holds the int code and closeReasonDesc the text; they are set independently, so
     * nothing keeps them in step.
     */
    public int getCloseReason() {
        return closeReason;
    }

    public void setCloseReason(int closeReason) {
        this.closeReason = closeReason;
    }

    public int getRefundTimeLeft() {
        return refundTimeLeft;
    }

    public void setRefundTimeLeft(int refundTimeLeft) {
        this.refundTimeLeft = refundTimeLeft;
    }

    /**
     * tradeId and tradeRefundId are separate int ids; both read 0 until set.
     */
    public int getTradeId() {
        return tradeId;
    }

    public void setTradeId(int tradeId) {
        this.tradeId = tradeId;
    }

}
