/*
 * Holds the full detail of one order as a Serializable bean. It covers buyer and seller identity
 * and contact, the receiving address with its province, city and district ids, logistics data,
 * deal state and times, the payment fields, and a list of OrderItem lines. Every accessor only
 * stores or returns its field, with no validation or copying. Int fields therefore read 0 and
 * object fields read null until they are set.
 */
package com.jd.jalvadex.ershou.domain.order;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * For the object to serialize, each field's runtime type must be serializable too. OrderItem and
 * CommodityItem are, and the list passed to setTradeDetailVOList must also be a serializable
 * implementation, such as ArrayList.
 */
public class OrderDetailResopnse extends BaseEntity implements Serializable {

	/**
     * 买家昵称
     */
    private String buyerNick;
    /**
     * 买家确认时间戳
     */
    private int buyerConfirmTime;
    /**
     * 物流类型
     */
    private int wuliuType;
    /**
     * 买家Uin
     */
    private int buyerUin;
    /**
     * 收货人省份ID
     */
    private int receiveProvinceId;
    /**
     * 物流编号
     */
    private String wuliuCode;
    /**
     * 买家头像
     */
    private String buyericon;
    /**
     * 支付类型
     */
    private int payType;
    /**
     * 收货人姓名
     */
    private String receiveName;
    /**
     * 物流公司
     */
    private String wuliuCompany;
    /**
     * 记录参数
     */
    private String recordParam;
    /**
     * 卖家发货时间
     */
    private int sellerConsignmentTime;
    /**
     * 卖家头像
     */
    private String sellericon;
    /**
     * 订单号
     */
    private String dealCode;
    /**
     * 卖家Uin
     */
    private int sellerUin;
    /**
     * 买家联系方式
     */
    private String buyerContact;
    /**
     * 收货手机号
     */
    private String receiveMobile;
    /**
     * 卖家昵称
     */
    private String sellerNick;
    /**
     * 收货地址
     */
    private String receiveAddr;
    /**
     * 订单状态
     */
    private int dealState;
    
    /**
     * 订单创建时间
     */
    private int dealCreateTime;
    /**
     * 收货人城市ID
     */
    private int receiveCityId;
    /**
     * 收货人县级ID
     */
    private int receiveDistrictId;
    /**
     * 卖家联系方式
     */
    private String sellerContact;
    
    /**
     * 订单详情列表数据
     */
    private List<OrderItem> tradeDetailVOList;
    /************************支付相关*****************************/
    private int payTime;
    /**
     * timeoutFlag and timeoutRemainTime are separate fields; nothing in this class derives one
     * from the other.
     */
    private int timeoutFlag;
    /**
     * state is a field apart from dealState; the two are set and read independently.
     */
    private int state;
    private int pay;
    private int dealType;
    private int timeoutRemainTime;
    /**
     * A String, like the prices in CommodityItem, so the total is carried exactly as set and never
     * parsed here.
     */
    private String dealPayFeeTotal;
    /**
     * A String id, kept apart from the int wuliuType and the wuliuCompany name; no setter here
     * checks one against another.
     */
    private String wuliuCompanyId;
    public void setBuyerNick(String buyerNick) {
        this.buyerNick = buyerNick;
    }
    public void setBuyerConfirmTime(int buyerConfirmTime) {
        this.buyerConfirmTime = buyerConfirmTime;
    }
    public void setWuliuType(int wuliuType) {
        this.wuliuType = wuliuType;
    }
    /**
     * buyerUin and sellerUin are int, while FootPrint keeps uin as a long. Copying a long into
     * these needs a narrowing cast that keeps only the low 32 bits, so 4294967297L becomes 1.
     */
    public void setBuyerUin(int buyerUin) {
        this.buyerUin = buyerUin;
    }
    /**
     * The province, city and district ids are independent ints; nothing checks that the city lies
     * in the province.
     */
    public void setReceiveProvinceId(int receiveProvinceId) {
        this.receiveProvinceId = receiveProvinceId;
    }
    public void setWuliuCode(String wuliuCode) {
        this.wuliuCode = wuliuCode;
    }
    public void setBuyericon(String buyericon) {
        this.buyericon = buyericon;
    }
    public void setPayType(int payType) {
        this.payType = payType;
    }
    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }
    public void setWuliuCompany(String wuliuCompany) {
        this.wuliuCompany = wuliuCompany;
    }
    public void setRecordParam(String recordParam) {
        this.recordParam = recordParam;
    }
    public void setSellerConsignmentTime(int sellerConsignmentTime) {
        this.sellerConsignmentTime = sellerConsignmentTime;
    }
    public void setSellericon(String sellericon) {
        this.sellericon = sellericon;
    }
    public void setDealCode(String dealCode) {
        this.dealCode = dealCode;
    }
    public void setSellerUin(int sellerUin) {
        this.sellerUin = sellerUin;
    }
    public void setBuyerContact(String buyerContact) {
        this.buyerContact = buyerContact;
    }
    public void setReceiveMobile(String receiveMobile) {
        this.receiveMobile = receiveMobile;
    }
    public void setSellerNick(String sellerNick) {
        this.sellerNick = sellerNick;
    }
    public void setReceiveAddr(String receiveAddr) {
        this.receiveAddr = receiveAddr;
    }
    public void setDealState(int dealState) {
        this.dealState = dealState;
    }
    /**
     * Keeps the caller's list reference, so later adds or removes on that list appear through
     * getTradeDetailVOList; null is accepted.
     */
    public void setTradeDetailVOList(List<OrderItem> tradeDetailVOList) {
        this.tradeDetailVOList = tradeDetailVOList;
    }
    public void setReceiveCityId(int receiveCityId) {
        this.receiveCityId = receiveCityId;
    }
    /**
     * Stored as the int given, like the other time fields, with no unit conversion here.
     */
    public void setDealCreateTime(int dealCreateTime) {
        this.dealCreateTime = dealCreateTime;
    }
    public void setReceiveDistrictId(int receiveDistrictId) {
        this.receiveDistrictId = receiveDistrictId;
    }
    public void setSellerContact(String sellerContact) {
        this.sellerContact = sellerContact;
    }
    public String getBuyerNick() {
        return buyerNick;
    }
    public int getBuyerConfirmTime() {
        return buyerConfirmTime;
    }
    public int getWuliuType() {
        return wuliuType;
    }
    public int getBuyerUin() {
        return buyerUin;
    }
    public int getReceiveProvinceId() {
        return receiveProvinceId;
    }
    public String getWuliuCode() {
        return wuliuCode;
    }
    public String getBuyericon() {
        return buyericon;
    }
    public int getPayType() {
        return payType;
    }
    public String getReceiveName() {
        return receiveName;
    }
    public String getWuliuCompany() {
        return wuliuCompany;
    }
    public String getRecordParam() {
        return recordParam;
    }
    public int getSellerConsignmentTime() {
        return sellerConsignmentTime;
    }
    public String getSellericon() {
        return sellericon;
    }
    public String getDealCode() {
        return dealCode;
    }
    public int getSellerUin() {
        return sellerUin;
    }
    public String getBuyerContact() {
        return buyerContact;
    }
    public String getReceiveMobile() {
        return receiveMobile;
    }
    public String getSellerNick() {
        return sellerNick;
    }
    public String getReceiveAddr() {
        return receiveAddr;
    }
    public int getDealState() {
        return dealState;
    }
    /**
     * Returns null until setTradeDetailVOList has been called, so code that iterates the result
     * has to allow for that.
     */
    public List<OrderItem> getTradeDetailVOList() {
        return tradeDetailVOList;
    }
    public int getReceiveCityId() {
        return receiveCityId;
    }
    public int getDealCreateTime() {
        return dealCreateTime;
    }
    public int getReceiveDistrictId() {
        return receiveDistrictId;
    }
    public String getSellerContact() {
        return sellerContact;
    }
    public void setPayTime(int payTime) {
        this.payTime = payTime;
    }
    public void setTimeoutFlag(int timeoutFlag) {
        this.timeoutFlag = timeoutFlag;
    }
    public void setState(int state) {
        this.state = state;
    }
    public void setPay(int pay) {
        this.pay = pay;
    }
    public void setDealType(int dealType) {
        this.dealType = dealType;
    }
    public void setTimeoutRemainTime(int timeoutRemainTime) {
        this.timeoutRemainTime = timeoutRemainTime;
    }
    public int getPayTime() {
        return payTime;
    }
    public int getTimeoutFlag() {
        return timeoutFlag;
    }
    public int getState() {
        return state;
    }
    public int getPay() {
        return pay;
    }
    public int getDealType() {
        return dealType;
    }
    /**
     * Returned exactly as last set; the class does not count it down over time.
     */
    public int getTimeoutRemainTime() {
        return timeoutRemainTime;
    }
    /**
     * Null until setDealPayFeeTotal is called, unlike the int fields, which default to 0.
     */
    public String getDealPayFeeTotal() {
        return dealPayFeeTotal;
    }
    public void setDealPayFeeTotal(String dealPayFeeTotal) {
        this.dealPayFeeTotal = dealPayFeeTotal;
    }
    public String getWuliuCompanyId() {
        return wuliuCompanyId;
    }
    /**
     * Stores the id string as given, with no check against wuliuCompany.
     */
    public void setWuliuCompanyId(String wuliuCompanyId) {
        this.wuliuCompanyId = wuliuCompanyId;
    }
    
}
