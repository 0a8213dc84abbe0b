/*
 * Extends CommodityItem with seller display fields and a download-progress pair, inheriting every
 * item field and accessor. Only the four text fields have getters and setters; progress and max
 * are read and written as public fields.
 */
package com.jd.jalvadex.ershou.domain;

public class GoodsItem extends CommodityItem{

	public String icon;    //卖家头像图标
	public String nickname;	 //卖家昵称
	public String searchDesc; //描述关键字
	public String lifecircleName;//小区名称
	/**
	 * progress and max both start at 0, so any ratio computed as progress / max must wait until
	 * max is set above zero, or the integer division throws ArithmeticException.
	 */
	public int progress = 0;   //下载进度
	public int max = 0;   //下载进度最大值


	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLifecircleName() {
		return lifecircleName;
	}
	public void setLifecircleName(String lifecircleName) {
		this.lifecircleName = lifecircleName;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getSearchDesc() {
		return searchDesc;
	}
	public void setSearchDesc(String searchDesc) {
		this.searchDesc = searchDesc;
	}
	/**
	 * Prints its own four text fields in one brace group, then writes out the parent's fields
	 * again instead of calling super.toString(). A field added to CommodityItem therefore appears
	 * here only if it is added to both lists. progress, max, distance and isPlaying are omitted.
	 */
	@Override
	public String toString() {
		return "GoodsItem{" +
				"icon='" + icon + '\'' +
				", nickname='" + nickname + '\'' +
				", searchDesc='" + searchDesc + '\'' +
				", lifecircleName='" + lifecircleName + '\'' +
				'}' +
				"CommodityItem{" +
				"browseCount=" + browseCount +
				", commodityId='" + commodityId + '\'' +
				", commodityIds=" + commodityIds +
				", pics=" + pics +
				", registerType=" + registerType +
				", uin=" + uin +
				", descType=" + descType +
				", updateUin=" + updateUin +
				", charactersDesc='" + charactersDesc + '\'' +
				", voiceDesc='" + voiceDesc + '\'' +
				", classId=" + classId +
				", className='" + className + '\'' +
				", consumeLevel=" + consumeLevel +
				", originalCost=" + originalCost +
				", sellPrice=" + sellPrice +
				", longitude=" + longitude +
				", latitude=" + latitude +
				", geohash0='" + geohash0 + '\'' +
				", geohash1='" + geohash1 + '\'' +
				", geohash2='" + geohash2 + '\'' +
				", circleId=" + circleId +
				", position='" + position + '\'' +
				", tel='" + tel + '\'' +
				", verifyState=" + verifyState +
				", state=" + state +
				", isLike " + isLike +
				", createTime=" + createTime +
				", updateTime=" + updateTime +
				", transactionMode=" + transactionMode +
				", pageSize=" + pageSize +
				", provinceId=" + provinceId +
				", cityId=" + cityId +
				", districtId=" + districtId +
				", dbId=" + dbId +
				", tableId=" + tableId +
				", collectionCountPage=" + collectionCountPage +
				", collectionCount=" + collectionCount +
				", browseCountPage=" + browseCountPage +
				", weixinCode='" + weixinCode + '\'' +
				", qqCode=" + qqCode +
				'}';
	}
}
