/*
 * Copies a WantBuyEntity field by field into the two shapes other screens take: an AskToBuyEntity
 * for the publish form, and a GoodsDetailsEntity wrapping a MemberGoodItem for a chat goods card.
 * Both methods are static, keep no state and build new objects on each call. want must not be
 * null, since each method reads from it straight away.
 */
package com.jd.jalvadex.ershou.wantbuy.util;

import com.jd.jalvadex.ershou.goodspublish.entity.AskToBuyEntity;
import com.jd.jalvadex.ershou.goodspublish.entity.GoodsDetailsEntity;
import com.jd.jalvadex.ershou.member.entity.MemberGoodItem;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jd.jalvadex.ershou.utils.JsonUtil;
import com.jd.jalvadex.ershou.wantbuy.entity.WantBuyEntity;

import java.util.ArrayList;

/**
 * Turns a want-to-buy post into the forms other screens take: the publish form (to edit it) and
 * the goods card sent in a chat.
 */
public class WantBuyHelper {

    /**
     * Most fields pass through unchanged. The publish form holds pictures, descType, isCalled and
     * isFriendVisual as text, so those four are converted here.
     */
    public static AskToBuyEntity toPublishData(WantBuyEntity want) {
        AskToBuyEntity data = new AskToBuyEntity();
        data.setCommodityId(want.getCommodityId());
        data.setCommodityTitle(want.getCommodityTitle());
        data.setCharactersDesc(want.getCharactersDesc());
        data.setSellPrice(want.getSellPrice());
        // The picture list becomes one JSON string, and a null or empty list becomes an empty
        // string rather than a JSON empty array.
        data.setPic(want.getPics() != null && want.getPics().size() > 0 ? JsonUtil.toJson(want.getPics()) : "");
        data.setVoiceDesc(want.getVoiceDesc());
        data.setDescType("" + want.getDescType());
        data.setClassId(want.getClassId());
        data.setClassName(want.getClassName());
        data.setProvinceId(want.getProvinceId());
        data.setCityId(want.getCityId());
        data.setDistrictId(want.getDistrictId());
        data.setCityName(want.getCityName());
        data.setPosition(want.getPosition());
        data.setTel(want.getTel());
        data.setCircleId(want.getCircleId());
        data.setLifeCircleName(want.getLifecirclename());
        data.setIsCalled("" + want.getIsCalled());
        data.setMarketId(want.getMarketId());
        data.setMarketName(want.getMarketName());
        data.setIsFriendVisual("" + want.getIsFriendVisual());
        return data;
    }

    public static GoodsDetailsEntity toGoodsDetails(WantBuyEntity want) {
        MemberGoodItem item = new MemberGoodItem();
        item.commodityId = want.getCommodityId();
        item.commodityTitle = want.getCommodityTitle();
        item.charactersDesc = want.getCharactersDesc();
        // A price that isNum rejects is skipped, which leaves sellPrice as the new item has it. A
        // numeric price is parsed as a double and cut toward zero, so "120.9" gives 120.
        if (AndroidUtils.isNum(want.getSellPrice())) {
            item.sellPrice = (long) Double.parseDouble(want.getSellPrice().trim());
        }
        // pics is never left null: a missing list becomes a new empty one.
        item.pics = want.getPics() != null ? want.getPics() : new ArrayList<String>();
        item.uin = "" + want.getUin();
        item.nickName = want.getNickname();
        item.icon = want.getIcon();
        item.voiceDesc = want.getVoiceDesc();
        item.descType = want.getDescType();
        item.commoditySource = want.getCommoditySource();
        // commodityType and isAskToBuy are fixed here, not copied from the entity.
        item.commodityType = 1;
        item.isAskToBuy = true;
        item.shareURL = want.getShareURL();
        item.shareTitle = want.getWantedShareTitle();
        GoodsDetailsEntity goods = new GoodsDetailsEntity();
        // The item travels wrapped in a GoodsDetailsEntity whose code is set to "0".
        goods.code = "0";
        goods.data = item;
        return goods;
    }
}
