/*
 * Carries one goods item from a member's listings: seller identity, category, prices, timestamps,
 * description, location ids and coordinates, pictures, counters and the source and type flags.
 * Every field is public and most also have a plain getter and setter, so callers such as
 * SellGoodAdapter read fields and accessors interchangeably. The long price and time fields are
 * exposed through boxed Long getters and setters. getLifeCircleName is the only accessor with
 * logic, choosing between two spellings of the circle-name field.
 */
package com.jd.jalvadex.ershou.member.entity;

import android.text.TextUtils;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.util.List;

public class MemberGoodItem extends BaseEntity {

	public String uin;// 个人id
	public String icon;// 个人头像
	public String nickName;// 个人昵称
	public String commodityId;// 商品id
	public String className;// 商品类目
	/**
	 * SellGoodAdapter shows this as its plain decimal value, while originalCost is shown with a ￥
	 * prefix.
	 */
	public long sellPrice;
	public long originalCost;
	public long createTime;
	public long updateTime;

	public String state;
	public String voiceDesc;
	public String charactersDesc;
	public int descType;
	public String classId;
	public String transactionMode;//交易方式
	public int cityId;
	public String lon;
	public String lat;
	public String shareURL;  //商品分享链接
	public String shareTitle; //商品分享title
	public String geohash0;
	public String geohash1;
	public String position;
	public String geohash2;
	public String tel;
	/**
	 * SellGoodAdapter uses values 0 to 4 as an index into its condition labels and shows index 0
	 * for values of 5 or more.
	 */
	public int consumeLevel;

	public int districtId;
	public int provinceId;
	public int islike;

	public String lifeCircleName;
	/**
	 * Lower-case spelling that SellGoodAdapter reads directly; getLifeCircleName prefers it over
	 * lifeCircleName.
	 */
	public String lifecirclename;
    /**
     * Picture URLs; more than one selects the adapter's multi-picture layout, which shows the
     * first three.
     */
    public List<String> pics;
	/**
	 * Starts at 1 for every new instance.
	 */
	public int isCollectioned=1;
	/**
	 * Passed to the life-circle detail screen and to tracking as a decimal string.
	 */
	public long  circleId;

	public String browseCount;//浏览量
	public String browseCountPage;//浏览量
	public String collectionCount;//收藏个数
	public String collectionCountPage;//收藏个数
	/**
	 * 0 = own goods, 1 = from a PP order, 2 = from a JD order.
	 */
	public int commoditySource;
	public String commodityTitle;
	/**
	 * 0 = goods for sale, 1 = a want-to-buy post.
	 */
	public int commodityType;
	/**
	 * Set by the want-to-buy publish screen for the success page.
	 */
	public boolean isAskToBuy;
	public String isFromMarket;

	public int getCommoditySource() {
		return commoditySource;
	}

	public int getCommodityType() {
		return commodityType;
	}

	public void setIsFromMarket(String isFromMarket) {
		this.isFromMarket = isFromMarket;
	}

	public String getBrowseCount() {
		return browseCount;
	}

	public void setBrowseCount(String browseCount) {
		this.browseCount = browseCount;
	}

	public String getBrowseCountPage() {
		return browseCountPage;
	}

	public void setBrowseCountPage(String browseCountPage) {
		this.browseCountPage = browseCountPage;
	}

	public String getCharactersDesc() {
		return charactersDesc;
	}

	public void setCharactersDesc(String charactersDesc) {
		this.charactersDesc = charactersDesc;
	}

	public long getCircleId() {
		return circleId;
	}

	public void setCircleId(long circleId) {
		this.circleId = circleId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(String collectionCount) {
		this.collectionCount = collectionCount;
	}

	public String getCollectionCountPage() {
		return collectionCountPage;
	}

	public void setCollectionCountPage(String collectionCountPage) {
		this.collectionCountPage = collectionCountPage;
	}

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public int getConsumeLevel() {
		return consumeLevel;
	}

	public void setConsumeLevel(int consumeLevel) {
		this.consumeLevel = consumeLevel;
	}

	/**
	 * Returns the primitive field autoboxed into a Long, so the result is never null.
	 */
	public Long getCreateTime() {
		return createTime;
	}

	/**
	 * Unboxes the argument, so passing null throws NullPointerException; the same holds for the
	 * other boxed Long setters.
	 */
	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public int getDescType() {
		return descType;
	}

	public void setDescType(int descType) {
		this.descType = descType;
	}



	public String getGeohash0() {
		return geohash0;
	}

	public void setGeohash0(String geohash0) {
		this.geohash0 = geohash0;
	}

	public String getGeohash1() {
		return geohash1;
	}

	public void setGeohash1(String geohash1) {
		this.geohash1 = geohash1;
	}

	public String getGeohash2() {
		return geohash2;
	}

	public void setGeohash2(String geohash2) {
		this.geohash2 = geohash2;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public Long getOriginalCost() {
		return originalCost;
	}

	public void setOriginalCost(Long originalCost) {
		this.originalCost = originalCost;
	}

	public List<String> getPics() {
		return pics;
	}

	public void setPics(List<String> pics) {
		this.pics = pics;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public Long getSellPrice() {
		return sellPrice;
	}

	public void setSellPrice(Long sellPrice) {
		this.sellPrice = sellPrice;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTransactionMode() {
		return transactionMode;
	}

	public void setTransactionMode(String transactionMode) {
		this.transactionMode = transactionMode;
	}

	public String getUin() {
		return uin;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public String getVoiceDesc() {
		return voiceDesc;
	}

	public void setVoiceDesc(String voiceDesc) {
		this.voiceDesc = voiceDesc;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getDistrictId() {
		return districtId;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}

	public int getIsCollectioned() {
		return isCollectioned;
	}

	public void setIsCollectioned(int isCollectioned) {
		this.isCollectioned = isCollectioned;
	}

	/**
	 * Primitive overload of setOriginalCost: an int or long argument picks this one and a Long
	 * picks the boxed one, and both store the same field.
	 */
	public void setOriginalCost(long originalCost) {
		this.originalCost = originalCost;
	}

	/**
	 * Primitive overload of setSellPrice, resolved the same way as setOriginalCost(long).
	 */
	public void setSellPrice(long sellPrice) {
		this.sellPrice = sellPrice;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getIslike() {
		return islike;
	}

	public void setIslike(int islike) {
		this.islike = islike;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareURL() {
		return shareURL;
	}

	public void setShareURL(String shareURL) {
		this.shareURL = shareURL;
	}

	/**
	 * Returns the raw lower-case field without the "null" filtering that getLifeCircleName
	 * applies.
	 */
	public String getLifecirclename() {
		return lifecirclename;
	}

	public void setLifecirclename(String lifecirclename) {
		this.lifecirclename = lifecirclename;
	}

	/**
	 * Returns lifecirclename unless it is empty or the literal "null", and otherwise
	 * lifeCircleName; for example, lifecirclename "null" with lifeCircleName "Park" yields "Park".
	 * The fallback itself may be null or empty.
	 */
	public String getLifeCircleName() {
		if(!TextUtils.isEmpty(lifecirclename)&&!"null".equals(lifecirclename)){
			return lifecirclename;
		}else{
			return lifeCircleName;
		}
	}

	public void setLifeCircleName(String lifeCircleName) {
		this.lifeCircleName = lifeCircleName;
	}
}
