/*
 * Models a nested response. The top level carries code, result, tip and currentTime, and data
 * holds a DataEntity with the buyer, seller, delivery, payment and deal fields of one deal. That
 * deal's refund records sit in data.tradeDetailVOList, and each record's commoditySnapshot
 * describes an item. Every level uses public fields plus getters and setters that read or write
 * those same fields, so both paths see one value. Unlike RefundEntity, the refund times, types,
 * states and close reasons here are long or int rather than String.
 */
package com.jd.jalvadex.ershou.orderform.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class RetOrderEntity extends BaseEntity implements Serializable
{
    /**
     * These fields are public, so callers can read or write them directly as well as through the
     * accessors below, and both reach the same field.
     */
    public String code;
    /**
     * Held as an int, so it is limited to the int range, unlike the long time fields in
     * DataEntity.
     */
    public int currentTime;
    /**
     * Null until setData is called or the field is assigned directly. getData returns that same
     * object, so check it for null before reading nested values.
     */
    public DataEntity data;
    public String result;
    public String tip;

    public void setCurrentTime(int currentTime)
    {
        this.currentTime = currentTime;
    }

    public void setResult(String result)
    {
        this.result = result;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setData(DataEntity data)
    {
        this.data = data;
    }

    public void setTip(String tip)
    {
        this.tip = tip;
    }

    public int getCurrentTime()
    {
        return currentTime;
    }

    public String getResult()
    {
        return result;
    }

    public String getCode()
    {
        return code;
    }

    public DataEntity getData()
    {
        return data;
    }

    public String getTip()
    {
        return tip;
    }

    /********************** data **********************/

    public static class DataEntity extends BaseEntity
    {
        /**
         * Fields left unfilled keep Java defaults: 0 for the int and long values, and null for
         * Strings and the list. A 0 from getPay or getDealState therefore looks the same as an
         * explicit 0.
         */
        public long buyerConfirmTime;
        public String buyerNick;
        public int buyerUin;
        public int pay;
        public int payType;
        public String receiveAddr;
        public String receiveCityId;
        public String receiveDistrictId;
        public String receiveMobile;
        public String receiveName;
        public String receiveProvinceId;
        public String recordParam;
        public long sellerConsignmentTime;
        public String sellerNick;
        public int sellerUin;
        /**
         * state has no getter or setter and is reached only through the public field, as is
         * dealType below.
         */
        public int state;
        public int wuliuType;
        public String wuliuCode;
        public String wuliuCompanyId;
        public String wuliuCompany;
        public String dealCode;
        public String buyericon;
        public String sellericon;
        public long timeoutRemainTime;
        public int timeoutFlag;
        public String sellerContact;
        public long dealCreateTime;
        public int dealState;
        /**
         * Like state, dealType can be reached only as a public field.
         */
        public int dealType;
        public String buyerContact;
        /**
         * The fee total is a String while pay is an int, so combining or comparing them needs
         * parsing first.
         */
        public String dealPayFeeTotal;
        /**
         * Holds the refund records of this deal and is null when never set.
         */
        public List<TradeDetailVOListEntity> tradeDetailVOList;

        /********************** tradeDetailVOList **********************/

        public static class TradeDetailVOListEntity extends BaseEntity
        {
            /**
             * Refund times and the reason, state, type and close-reason codes are numeric here,
             * while RefundEntity keeps the same names as Strings. Moving values between the two
             * needs conversion, and an unset number reads as 0.
             */
            public String tradeId;
            public String buyerProofMsg;
            public long refundEndTime;
            public String refundReasonDesc;
            public int refundReasonType;
            public long refundReqTime;
            public int refundState;
            public String refundToBuyer;
            public int refundType;
            public String sellerRefundMsg;
            public long sellerRefuseTime;
            public String tradeRefundId;
            /**
             * RefundEntity has no field with this name.
             */
            public String sellerProofMsg;
            public String closeReasonDesc;
            public int closeReason;
            /**
             * Null until set. getCommoditySnapshot returns this same instance, so edits made
             * through it change this record.
             */
            public CommoditySnapshotEntity commoditySnapshot;

            public void setBuyerProofMsg(String buyerProofMsg)
            {
                this.buyerProofMsg = buyerProofMsg;
            }

            public void setRefundEndTime(long refundEndTime)
            {
                this.refundEndTime = refundEndTime;
            }

            public void setRefundReasonDesc(String refundReasonDesc)
            {
                this.refundReasonDesc = refundReasonDesc;
            }

            public void setRefundReasonType(int refundReasonType)
            {
                this.refundReasonType = refundReasonType;
            }

            public void setRefundReqTime(long refundReqTime)
            {
                this.refundReqTime = refundReqTime;
            }

            public void setRefundState(int refundState)
            {
                this.refundState = refundState;
            }

            public void setRefundToBuyer(String refundToBuyer)
            {
                this.refundToBuyer = refundToBuyer;
            }

            public void setRefundType(int refundType)
            {
                this.refundType = refundType;
            }

            public void setSellerRefundMsg(String sellerRefundMsg)
            {
                this.sellerRefundMsg = sellerRefundMsg;
            }

            public void setSellerRefuseTime(long sellerRefuseTime)
            {
                this.sellerRefuseTime = sellerRefuseTime;
            }

            public void setTradeRefundId(String tradeRefundId)
            {
                this.tradeRefundId = tradeRefundId;
            }

            public void setSellerProofMsg(String sellerProofMsg)
            {
                this.sellerProofMsg = sellerProofMsg;
            }

            public void setCloseReasonDesc(String closeReasonDesc)
            {
                this.closeReasonDesc = closeReasonDesc;
            }

            public void setCloseReason(int closeReason)
            {
                this.closeReason = closeReason;
            }

            public void setCommoditySnapshot(CommoditySnapshotEntity commoditySnapshot)
            {
                this.commoditySnapshot = commoditySnapshot;
            }

            public void setTradeId(String tradeId)
            {
                this.tradeId = tradeId;
            }

            /**
             * Returns the stored int code, or 0 when it was never set. This class gives no meaning
             * to the individual values.
             */
            public int getRefundState()
            {return refundState;}

            public String getRefundReasonDesc()
            {return refundReasonDesc;}

            public int getRefundReasonType()
            {return refundReasonType;}

            public long getRefundReqTime()
            {return refundReqTime;}

            public long getSellerRefuseTime()
            {return sellerRefuseTime;}

            public String getRefundToBuyer()
            {return refundToBuyer;}

            public String getTradeRefundId()
            {return tradeRefundId;}

            public String getBuyerProofMsg()
            {
                return buyerProofMsg;
            }

            public CommoditySnapshotEntity getCommoditySnapshot()
            {
                return commoditySnapshot;
            }

            public String getSellerRefundMsg()
            {
                return sellerRefundMsg;
            }

            public int getRefundType()
            {
                return refundType;
            }

            public String getSellerProofMsg()
            {
                return sellerProofMsg;
            }

            public String getCloseReasonDesc()
            {
                return closeReasonDesc;
            }

            public long getRefundEndTime()
            {
                return refundEndTime;
            }

            public int getCloseReason()
            {
                return closeReason;
            }

            public String getTradeId()
            {
                return tradeId;
            }

            /********************** commoditySnapshot **********************/
            public static class CommoditySnapshotEntity extends BaseEntity
            {
                /**
                 * selledCount and consumeLevel are ints while the prices are Strings, so any price
                 * arithmetic needs parsing first.
                 */
                public int selledCount;
                public String pic;
                /**
                 * commodityTitle has no accessors and can be reached only as a public field.
                 */
                public String commodityTitle;
                public String charactersDesc;
                public String originalCost;
                public String commodityId;
                public int consumeLevel;
                public String sellPrice;
                /**
                 * The picture array has no accessors and is null when never set. Unlike pic, it
                 * can be reached only through the field.
                 */
                public String[] pics;

                public void setCharactersDesc(String charactersDesc)
                {
                    this.charactersDesc = charactersDesc;
                }

                public void setConsumeLevel(int consumeLevel)
                {
                    this.consumeLevel = consumeLevel;
                }

                public void setOriginalCost(String originalCost)
                {
                    this.originalCost = originalCost;
                }

                public void setSellPrice(String sellPrice)
                {
                    this.sellPrice = sellPrice;
                }

                public void setCommodityId(String commodityId)
                {
                    this.commodityId = commodityId;
                }

                /**
                 * Sets only the single pic value and leaves the pics array unchanged.
                 */
                public void setPic(String pic)
                {
                    this.pic = pic;
                }

                public void setSelledCount(int selledCount)
                {
                    this.selledCount = selledCount;
                }

                public String getCharactersDesc()
                {
                    return charactersDesc;
                }

                public int getConsumeLevel()
                {
                    return consumeLevel;
                }

                public String getOriginalCost()
                {
                    return originalCost;
                }

                public String getSellPrice()
                {
                    return sellPrice;
                }

                public String getCommodityId()
                {
                    return commodityId;
                }

                public String getPic()
                {
                    return pic;
                }

                public int getSelledCount()
                {
                    return selledCount;
                }
            }
            /********************** commoditySnapshot **********************/

        }
        /********************** tradeDetailVOList **********************/

        public void setBuyerNick(String buyerNick)
        {
            this.buyerNick = buyerNick;
        }

        public void setBuyerConfirmTime(long buyerConfirmTime)
        {
            this.buyerConfirmTime = buyerConfirmTime;
        }

        public void setWuliuType(int wuliuType)
        {
            this.wuliuType = wuliuType;
        }

        public void setBuyerUin(int buyerUin)
        {
            this.buyerUin = buyerUin;
        }

        public void setReceiveProvinceId(String receiveProvinceId)
        {
            this.receiveProvinceId = receiveProvinceId;
        }

        public void setWuliuCode(String wuliuCode)
        {
            this.wuliuCode = wuliuCode;
        }

        public void setBuyericon(String buyericon)
        {
            this.buyericon = buyericon;
        }

        public void setPayType(int payType)
        {
            this.payType = payType;
        }

        public void setReceiveName(String receiveName)
        {
            this.receiveName = receiveName;
        }

        public void setWuliuCompany(String wuliuCompany)
        {
            this.wuliuCompany = wuliuCompany;
        }

        public void setTimeoutFlag(int timeoutFlag)
        {
            this.timeoutFlag = timeoutFlag;
        }

        public void setRecordParam(String recordParam)
        {
            this.recordParam = recordParam;
        }

        public void setSellerConsignmentTime(long sellerConsignmentTime)
        {
            this.sellerConsignmentTime = sellerConsignmentTime;
        }

        public void setSellericon(String sellericon)
        {
            this.sellericon = sellericon;
        }

        public void setWuliuCompanyId(String wuliuCompanyId)
        {
            this.wuliuCompanyId = wuliuCompanyId;
        }

        public void setDealCode(String dealCode)
        {
            this.dealCode = dealCode;
        }

        public void setDealPayFeeTotal(String dealPayFeeTotal)
        {
            this.dealPayFeeTotal = dealPayFeeTotal;
        }

        public void setSellerUin(int sellerUin)
        {
            this.sellerUin = sellerUin;
        }

        public void setBuyerContact(String buyerContact)
        {
            this.buyerContact = buyerContact;
        }

        public void setReceiveMobile(String receiveMobile)
        {
            this.receiveMobile = receiveMobile;
        }

        public void setSellerNick(String sellerNick)
        {
            this.sellerNick = sellerNick;
        }

        public void setReceiveAddr(String receiveAddr)
        {
            this.receiveAddr = receiveAddr;
        }

        public void setDealState(int dealState)
        {
            this.dealState = dealState;
        }

        public void setPay(int pay)
        {
            this.pay = pay;
        }

        /**
         * Stores the caller's list reference without copying it, so later edits to that list show
         * here.
         */
        public void setTradeDetailVOList(List<TradeDetailVOListEntity> tradeDetailVOList)
        {
            this.tradeDetailVOList = tradeDetailVOList;
        }

        public void setReceiveCityId(String receiveCityId)
        {
            this.receiveCityId = receiveCityId;
        }

        public void setDealCreateTime(long dealCreateTime)
        {
            this.dealCreateTime = dealCreateTime;
        }

        /**
         * Stores the value as given. timeoutFlag is a separate field that this setter does not
         * update.
         */
        public void setTimeoutRemainTime(long timeoutRemainTime)
        {
            this.timeoutRemainTime = timeoutRemainTime;
        }

        public void setReceiveDistrictId(String receiveDistrictId)
        {
            this.receiveDistrictId = receiveDistrictId;
        }

        public void setSellerContact(String sellerContact)
        {
            this.sellerContact = sellerContact;
        }

        public String getBuyerNick()
        {
            return buyerNick;
        }

        public long getBuyerConfirmTime()
        {
            return buyerConfirmTime;
        }

        public int getWuliuType()
        {
            return wuliuType;
        }

        public int getBuyerUin()
        {
            return buyerUin;
        }

        public String getReceiveProvinceId()
        {
            return receiveProvinceId;
        }

        public String getWuliuCode()
        {
            return wuliuCode;
        }

        public String getBuyericon()
        {
            return buyericon;
        }

        public int getPayType()
        {
            return payType;
        }

        public String getReceiveName()
        {
            return receiveName;
        }

        public String getWuliuCompany()
        {
            return wuliuCompany;
        }

        public int getTimeoutFlag()
        {
            return timeoutFlag;
        }

        public String getRecordParam()
        {
            return recordParam;
        }

        public long getSellerConsignmentTime()
        {
            return sellerConsignmentTime;
        }

        public String getSellericon()
        {
            return sellericon;
        }

        public String getWuliuCompanyId()
        {
            return wuliuCompanyId;
        }

        public String getDealCode()
        {
            return dealCode;
        }

        public String getDealPayFeeTotal()
        {
            return dealPayFeeTotal;
        }

        public int getSellerUin()
        {
            return sellerUin;
        }

        public String getBuyerContact()
        {
            return buyerContact;
        }

        public String getReceiveMobile()
        {
            return receiveMobile;
        }

        public String getSellerNick()
        {
            return sellerNick;
        }

        public String getReceiveAddr()
        {
            return receiveAddr;
        }

        public int getDealState()
        {
            return dealState;
        }

        public int getPay()
        {
            return pay;
        }

        /**
         * Returns the stored list itself or null, so check for null before iterating.
         */
        public List<TradeDetailVOListEntity> getTradeDetailVOList()
        {
            return tradeDetailVOList;
        }

        public String getReceiveCityId()
        {
            return receiveCityId;
        }

        public long getDealCreateTime()
        {
            return dealCreateTime;
        }

        public long getTimeoutRemainTime()
        {
            return timeoutRemainTime;
        }

        public String getReceiveDistrictId()
        {
            return receiveDistrictId;
        }

        /**
         * Returns the contact string exactly as stored; no format check is applied on either set
         * or get.
         */
        public String getSellerContact()
        {
            return sellerContact;
        }

    }
}
