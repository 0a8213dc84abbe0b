/*
 * Holds one order as public fields covering the parties, the item, the price, the receiving
 * address, state and shipping. Defaults are chosen so that most fields are not null when unset.
 */
package com.jd.jalvadex.ershou.orderform.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.io.Serializable;

public class OrderEntity extends BaseEntity implements Serializable {
    public String tradeId;
    public String sellerUin = "";
    public String buyerUin = "";
    public String sellerContact = "";
    public String buyerContact = "";
    public String buyerNick = "";
    public String sellerNick = "";
    /**
     * dealState, state and dealType start at -1, so an unset value reads -1 rather than 0.
     */
    public int dealState = -1;
    public String commodityId = "";
    public int refundState;
    public String commodityTitle;
    public String pic = "";
    /**
     * Starts as an empty array, so pics.length is 0 rather than a null error when no pictures are
     * given.
     */
    public String[] pics = {};
    public String charactersDesc = "";
    public int consumeLevel = 0;
    public long timeoutRemainTime;
    public String sellPrice = "";
    public String originalCost = "";
    public int selledCount = 0;
    public int flag = 0;
    /**
     * Region and address ids default to the string "0", not to an empty string.
     */
    public String provinceId = "0";
    public String cityId = "0";
    public String districtId = "0";
    public String dealPayFeeTotal = "";
    public String receiveAddrId = "0";
    public String receiveName = "";
    public String receiveMobile = "";
    public String receiveAddr = "";
    public String receiveProvinceId = "0";
    public String receiveCityId = "0";
    public String receiveDistrictId = "0";
    public String uin = "";
    public String ip = "";
    public String machineKey = "";
    public String optSource = "";
    public int payType = 0;
    public String sellericon = "";
    public String dealCode = "";
    public long dealCreateTime = 0;
    public String reason = "";
    public int reasonType = 0;
    public String reasonId = "0";
    public int state = -1;
    public int timeoutFlag;
    public int dealType = -1;
    /**
     * These shipping fields, along with tradeId, commodityTitle and tradeRefundId, have no
     * initializer and stay null until set.
     */
    public String wuliuCompanyId;
    public String wuliuCompany;
    public String wuliuCode;
    public int wuliuType;
    public String tradeRefundId;
}
