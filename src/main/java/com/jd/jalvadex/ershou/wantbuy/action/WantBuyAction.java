/*
 * Value holder pairing a commodity id with an action string. The two static fields hold action
 * strings that callers can pass in.
 */
package com.jd.jalvadex.ershou.wantbuy.action;

import com.jd.jalvadex.ershou.base.BaseEntity;

public class WantBuyAction extends BaseEntity{
	public static String PIBLISH = "com.android.goodsPublish";
	public static String IM_PUBLISH = "com.jd.jalvadex.ershou.im.appsrc.activity.ChatActivity";
	
	public String commodityId;
	
	public String getCommodityId() {
		return commodityId;
	}
	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}

	public String action;

	/**
	 * Goes through the setters, so both values are stored exactly as given, null included.
	 */
	public WantBuyAction(String commodityId,String action){
		this.setCommodityId(commodityId);
		this.setAction(action);
	}

}
