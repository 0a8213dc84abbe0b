/*
 * Maps three sources onto the OrderEntity shape: goods details for a purchase not yet placed, a
 * deal response for an existing order, and back out to the string map that places an order. Both
 * readers start from a new OrderEntity and return it unfilled when their input is missing, so they
 * never return null. fromCargoDetail takes the seller side from the goods and the buyer side from
 * the signed-in user; fromDealDetail takes both sides from the response and the goods from the
 * first trade entry's snapshot.
 */
package com.jd.jalvadex.ershou.orderform.util;

import android.content.Context;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.ershou.cargodetails.entity.CargoDetailEntityIII;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.orderform.entity.OrderEntity;
import com.jd.jalvadex.ershou.orderform.entity.RetOrderEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the order shown by OrderDetailActivity: from the goods about to be bought, from a deal
 * read back from the server, and the form that places the order.
 */
public class OrderEntityConverter {

    /** The order for buying these goods now; it has no deal code until it is submitted. */
    public static OrderEntity fromCargoDetail(Context context, CargoDetailEntityIII cargo) {
        OrderEntity order = new OrderEntity();
        // A null cargo yields an empty order rather than null.
        if (cargo == null) {
            return order;
        }
        order.commodityId = cargo.getCommodityId();
        order.commodityTitle = cargo.getCommodityTitle();
        order.charactersDesc = cargo.getCharactersDesc();
        // The full picture list wins; the single picture is used only when that list is null or
        // empty, as a one-element array.
        if (cargo.getPics() != null && cargo.getPics().size() > 0) {
            order.pics = cargo.getPics().toArray(new String[0]);
        } else if (cargo.getPic() != null) {
            order.pics = new String[]{cargo.getPic()};
        }
        // The cover is the first picture, or an empty string when the array has no entries.
        order.pic = order.pics.length > 0 ? order.pics[0] : "";
        order.consumeLevel = cargo.getConsumeLevel();
        order.sellPrice = cargo.getSellPrice();
        order.originalCost = cargo.getOriginalCost();
        // Before submission the amount to pay is just the sell price; nothing is added or taken
        // off here.
        order.dealPayFeeTotal = cargo.getSellPrice();
        // OrderEntity keeps uins as text, so the seller's uin is converted with String.valueOf.
        order.sellerUin = String.valueOf(cargo.getUin());
        order.sellerNick = cargo.getNickname();
        order.sellericon = cargo.getIcon();
        order.sellerContact = cargo.getTel();
        // These are the goods' region ids, stored in provinceId, cityId and districtId, apart from
        // the receive address ids.
        order.provinceId = cargo.getProvinceId();
        order.cityId = cargo.getCityId();
        order.districtId = cargo.getDistrictId();
        // When UserUtils gives no user the buyer fields stay unset, and toSubmitParams would then
        // put null under buyerUin.
        UserInfo user = UserUtils.getUserInfo(context);
        if (user != null) {
            order.buyerUin = String.valueOf(user.uin);
            order.buyerNick = user.nickname;
            order.buyerContact = user.mobile;
        }
        return order;
    }

    /** The order as the deal detail request returned it. */
    public static OrderEntity fromDealDetail(Context context, RetOrderEntity response) {
        OrderEntity order = new OrderEntity();
        // A null response and a response without data both give an empty order.
        RetOrderEntity.DataEntity data = response == null ? null : response.data;
        if (data == null) {
            return order;
        }
        order.dealCode = data.dealCode;
        order.dealState = data.dealState;
        order.state = data.state;
        order.dealType = data.dealType;
        order.payType = data.payType;
        order.dealCreateTime = data.dealCreateTime;
        order.dealPayFeeTotal = data.dealPayFeeTotal;
        order.timeoutRemainTime = data.timeoutRemainTime;
        order.timeoutFlag = data.timeoutFlag;
        // Both uins become text through String.valueOf, the same form fromCargoDetail produces.
        order.sellerUin = String.valueOf(data.sellerUin);
        order.buyerUin = String.valueOf(data.buyerUin);
        order.sellerNick = data.sellerNick;
        order.buyerNick = data.buyerNick;
        order.sellericon = data.sellericon;
        order.sellerContact = data.sellerContact;
        order.buyerContact = data.buyerContact;
        order.receiveName = data.receiveName;
        order.receiveMobile = data.receiveMobile;
        order.receiveAddr = data.receiveAddr;
        order.receiveProvinceId = data.receiveProvinceId;
        order.receiveCityId = data.receiveCityId;
        order.receiveDistrictId = data.receiveDistrictId;
        order.wuliuCompanyId = data.wuliuCompanyId;
        order.wuliuCompany = data.wuliuCompany;
        order.wuliuCode = data.wuliuCode;
        order.wuliuType = data.wuliuType;
        // Only the first trade entry is read; with no entries the trade, refund and goods fields
        // all stay unset.
        if (data.tradeDetailVOList != null && data.tradeDetailVOList.size() > 0) {
            RetOrderEntity.DataEntity.TradeDetailVOListEntity trade = data.tradeDetailVOList.get(0);
            order.tradeId = trade.tradeId;
            order.tradeRefundId = trade.tradeRefundId;
            order.refundState = trade.refundState;
            RetOrderEntity.DataEntity.TradeDetailVOListEntity.CommoditySnapshotEntity item = trade.commoditySnapshot;
            if (item != null) {
                order.commodityId = item.commodityId;
                order.charactersDesc = item.charactersDesc;
                order.commodityTitle = item.commodityTitle;
                order.pic = item.pic;
                // Pictures fall back as in fromCargoDetail but end in an empty array, so pics is
                // never null once a snapshot is present.
                order.pics = item.pics != null ? item.pics : item.pic != null ? new String[]{item.pic} : new String[0];
                order.consumeLevel = item.consumeLevel;
                order.sellPrice = item.sellPrice;
                order.originalCost = item.originalCost;
                order.selledCount = item.selledCount;
            }
        }
        return order;
    }

    /** The form of the request that places the order. */
    public static Map<String, String> toSubmitParams(Context context, OrderEntity order) {
        // Values are copied as they are; a null field ends up as a null value under its key rather
        // than being left out of the map.
        Map<String, String> params = new HashMap<String, String>();
        params.put("commodityId", order.commodityId);
        params.put("sellerUin", order.sellerUin);
        params.put("buyerUin", order.buyerUin);
        params.put("dealPayFeeTotal", order.dealPayFeeTotal);
        // The chosen address is sent by its id and also by its copied fields.
        params.put("receiveAddrId", order.receiveAddrId);
        params.put("receiveName", order.receiveName);
        params.put("receiveMobile", order.receiveMobile);
        params.put("receiveAddr", order.receiveAddr);
        params.put("receiveProvinceId", order.receiveProvinceId);
        params.put("receiveCityId", order.receiveCityId);
        params.put("receiveDistrictId", order.receiveDistrictId);
        // machineKey is read from the request layer's shared parameters under mk, and optSource is
        // always the constant 1.
        params.put("machineKey", JalvaDexRequest.getParam("mk"));
        params.put("optSource", "1");
        return params;
    }
}
