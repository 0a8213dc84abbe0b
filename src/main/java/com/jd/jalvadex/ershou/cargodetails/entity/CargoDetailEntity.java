/*
 * Holds one commodity record as a flat, serializable set of values: prices, pictures, location,
 * contact fields, counters, paging numbers and ids. Every field is public and also has a plain
 * getter and setter, so code can read or write either way and both reach the same storage. No
 * method here checks, converts or links values: each setter stores its argument as given and each
 * getter returns the field unchanged. toString is the only method with logic, building a one-line
 * dump of every field declared in this class.
 */
package com.jd.jalvadex.ershou.cargodetails.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Fields never set keep Java defaults: 0 for int and long, 0.0 for double, and null for String and
 * List. A zero read back therefore cannot be told apart from a value that was never filled in.
 * Because the class is Serializable and declares no explicit version id, adding, removing or
 * retyping a field changes its default serialized form, so objects written before such a change
 * may not read back after it.
 */
public class CargoDetailEntity extends BaseEntity implements Serializable {


    /**
     * updateUin and uin are two independent ints; no method here copies one into the other or
     * compares them.
     */
    public int updateUin;

    public int qqCode;

    public int commoditySource;

    public int pageSize;

    public int browseCountPage;

    /**
     * Held as text rather than as a number, so comparing or adding prices needs parsing first; a
     * null or non-numeric value is stored without complaint.
     */
    public String sellPrice;

    public int cityId;

    public String pic;

    /**
     * The three geohash strings are stored apart from lat and lon; setting the coordinates leaves
     * them unchanged, and setting them leaves the coordinates unchanged, so callers must keep the
     * two in step.
     */
    public String geohash2;

    public String geohash1;

    public String commodityTitle;

    public String geohash0;

    /**
     * orderTime is the only long time field, while updateTime and createTime are int; casting
     * orderTime into either one drops its high bits when the value exceeds the int range.
     */
    public long orderTime;

    public int dbId;

    public int invoiceType;

    /**
     * mainPic, pic and the pics list are three separate values; nothing here checks that mainPic
     * appears in pics or fills one from another.
     */
    public String mainPic;

    public String tel;

    public int state;

    /**
     * Stored by reference: setPics keeps the caller's list object and getPics returns that same
     * object, so later edits to the list, by either side, show through this entity and through
     * toString.
     */
    public List<String> pics;

    /**
     * lat and lon default to 0.0 when never set, and 0.0 is also a real coordinate, so a 0.0 on
     * its own does not show that the position is missing.
     */
    public double lat;

    public int devicesType;

    public String loginCodeType;

    public String weixinCode;

    public int commodityType;

    public int provinceId;

    public int verifyState;

    public int collectionCount;

    public int consumeLevel;

    public String shareURL;

    public int circleId;

    public String position;

    /**
     * totleCount, pageSize, browseCountPage and collectionCountPage are stored as given; the class
     * does no paging math with them and never, for example, derives a page count from totleCount
     * and pageSize.
     */
    public int totleCount;

    public int descType;

    public String icon;

    public String className;

    public double lon;

    public int registerType;

    public int classId;

    public String cityName;

    /**
     * The wildcard element type means readers get Object elements and must cast them, while the
     * setter accepts a list with any element type.
     */
    public List<?> commodityIds;

    public String charactersDesc;

    public String nickname;

    public String voiceDesc;

    /**
     * Text like sellPrice; the two prices are not compared or checked against each other here.
     */
    public String originalCost;

    public int uin;
    //商品在其他平台的URL（App端）
    public String appOtherPlatformCommodityURL;
    //商品在其他平台的URL（H5端）
    public String h5OtherPlatformCommodityURL;
    //收藏量分页
    public int collectionCountPage;
    //消费级别名称
    public String consumeLevelName;
    //成交模式
    public int transactionMode;
    //浏览次数
    public int browseCount;
    //其它平台的商品Id
    public String otherPlatformCommodityId;
    //电话
    public String mobile;
    //更新时间
    public int updateTime;
    //商品Id
    public String commodityId;
    //卖出量
    public int selledCount;
    //生活圈名称
    public String lifecirclename;
    //区域
    public int districtId;
    //分享标题
    public String shareTitle;
    //创建时间
    public int createTime;
    //是否喜欢
    public int islike;
    //表Id
    public int tableId;
    //订单号
    public String orderCode;

    /**
     * Held as an int rather than a boolean, so any int is accepted; values other than those
     * callers assign carry no meaning inside this class.
     */
    public int isCalled;  // 标记是否拨打过电话

    /**
     * Kept apart from selledCount; neither setter updates the other, so any copying between the
     * two happens in calling code.
     */
    public int  tmpSelledCount;

    /**
     * Setters from here on only assign: none checks ranges, trims text or rejects null, and each
     * returns void, so calls cannot be chained.
     */
    public void setUpdateUin(int updateUin) {
        this.updateUin = updateUin;
    }

    public void setQqCode(int qqCode) {
        this.qqCode = qqCode;
    }

    public void setCommoditySource(int commoditySource) {
        this.commoditySource = commoditySource;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setBrowseCountPage(int browseCountPage) {
        this.browseCountPage = browseCountPage;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setGeohash2(String geohash2) {
        this.geohash2 = geohash2;
    }

    public void setGeohash1(String geohash1) {
        this.geohash1 = geohash1;
    }

    public void setCommodityTitle(String commodityTitle) {
        this.commodityTitle = commodityTitle;
    }

    public void setGeohash0(String geohash0) {
        this.geohash0 = geohash0;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setMainPic(String mainPic) {
        this.mainPic = mainPic;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The list is stored by reference, not copied, so clearing or adding to the passed list
     * afterwards changes what this entity holds.
     */
    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setDevicesType(int devicesType) {
        this.devicesType = devicesType;
    }

    public void setLoginCodeType(String loginCodeType) {
        this.loginCodeType = loginCodeType;
    }

    public void setWeixinCode(String weixinCode) {
        this.weixinCode = weixinCode;
    }

    public void setCommodityType(int commodityType) {
        this.commodityType = commodityType;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setVerifyState(int verifyState) {
        this.verifyState = verifyState;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }

    public void setConsumeLevel(int consumeLevel) {
        this.consumeLevel = consumeLevel;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setTotleCount(int totleCount) {
        this.totleCount = totleCount;
    }

    public void setDescType(int descType) {
        this.descType = descType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCommodityIds(List<?> commodityIds) {
        this.commodityIds = commodityIds;
    }

    public void setCharactersDesc(String charactersDesc) {
        this.charactersDesc = charactersDesc;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setVoiceDesc(String voiceDesc) {
        this.voiceDesc = voiceDesc;
    }

    public void setOriginalCost(String originalCost) {
        this.originalCost = originalCost;
    }

    public void setUin(int uin) {
        this.uin = uin;
    }

    public void setCollectionCountPage(int collectionCountPage) {
        this.collectionCountPage = collectionCountPage;
    }

    public void setConsumeLevelName(String consumeLevelName) {
        this.consumeLevelName = consumeLevelName;
    }

    public void setTransactionMode(int transactionMode) {
        this.transactionMode = transactionMode;
    }

    public void setBrowseCount(int browseCount) {
        this.browseCount = browseCount;
    }

    public void setOtherPlatformCommodityId(String otherPlatformCommodityId) {
        this.otherPlatformCommodityId = otherPlatformCommodityId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public void setSelledCount(int selledCount) {
        this.selledCount = selledCount;
    }

    public void setLifecirclename(String lifecirclename) {
        this.lifecirclename = lifecirclename;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    /**
     * Getters from here on return fields unchanged, so a List getter hands back the live list the
     * entity holds, not a copy.
     */
    public int getUpdateUin() {
        return updateUin;
    }

    public int getQqCode() {
        return qqCode;
    }

    public int getCommoditySource() {
        return commoditySource;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getBrowseCountPage() {
        return browseCountPage;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public int getCityId() {
        return cityId;
    }

    public String getPic() {
        return pic;
    }

    public String getGeohash2() {
        return geohash2;
    }

    public String getGeohash1() {
        return geohash1;
    }

    public String getCommodityTitle() {
        return commodityTitle;
    }

    public String getGeohash0() {
        return geohash0;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public int getDbId() {
        return dbId;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public String getMainPic() {
        return mainPic;
    }

    public String getTel() {
        return tel;
    }

    public int getState() {
        return state;
    }

    public List<String> getPics() {
        return pics;
    }

    public double getLat() {
        return lat;
    }

    public int getDevicesType() {
        return devicesType;
    }

    public String getLoginCodeType() {
        return loginCodeType;
    }

    public String getWeixinCode() {
        return weixinCode;
    }

    public int getCommodityType() {
        return commodityType;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public int getVerifyState() {
        return verifyState;
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public int getConsumeLevel() {
        return consumeLevel;
    }

    public String getShareURL() {
        return shareURL;
    }

    public int getCircleId() {
        return circleId;
    }

    public String getPosition() {
        return position;
    }

    public int getTotleCount() {
        return totleCount;
    }

    public int getDescType() {
        return descType;
    }

    public String getIcon() {
        return icon;
    }

    public String getClassName() {
        return className;
    }

    public double getLon() {
        return lon;
    }

    public int getRegisterType() {
        return registerType;
    }

    public int getClassId() {
        return classId;
    }

    public String getCityName() {
        return cityName;
    }

    public List<?> getCommodityIds() {
        return commodityIds;
    }

    public String getCharactersDesc() {
        return charactersDesc;
    }

    public String getNickname() {
        return nickname;
    }

    public String getVoiceDesc() {
        return voiceDesc;
    }

    public String getOriginalCost() {
        return originalCost;
    }

    public int getUin() {
        return uin;
    }

    public int getCollectionCountPage() {
        return collectionCountPage;
    }

    public String getConsumeLevelName() {
        return consumeLevelName;
    }

    public int getTransactionMode() {
        return transactionMode;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public String getOtherPlatformCommodityId() {
        return otherPlatformCommodityId;
    }

    public String getMobile() {
        return mobile;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public int getSelledCount() {
        return selledCount;
    }

    public String getLifecirclename() {
        return lifecirclename;
    }

    public int getDistrictId() {
        return districtId;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public int getCreateTime() {
        return createTime;
    }

    public int getIslike() {
        return islike;
    }

    public int getTableId() {
        return tableId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    /**
     * Both platform URL fields are plain strings; neither is built from commodityId or
     * otherPlatformCommodityId here, so each has to be set on its own.
     */
    public String getAppOtherPlatformCommodityURL() {
        return appOtherPlatformCommodityURL;
    }

    public void setAppOtherPlatformCommodityURL(String appOtherPlatformCommodityURL) {
        this.appOtherPlatformCommodityURL = appOtherPlatformCommodityURL;
    }

    public String getH5OtherPlatformCommodityURL() {
        return h5OtherPlatformCommodityURL;
    }

    public void setH5OtherPlatformCommodityURL(String h5OtherPlatformCommodityURL) {
        this.h5OtherPlatformCommodityURL = h5OtherPlatformCommodityURL;
    }

    /**
     * Accessor pair for the call marker; like islike it takes any int, not just 0 or 1.
     */
    public int getIsCalled() {
        return isCalled;
    }

    public void setIsCalled(int isCalled) {
        this.isCalled = isCalled;
    }

    public int getTmpSelledCount() {
        return tmpSelledCount;
    }

    public void setTmpSelledCount(int tmpSelledCount) {
        this.tmpSelledCount = tmpSelledCount;
    }

    /**
     * Lists every field declared in this class, in declaration order; fields inherited from
     * BaseEntity are left out because super.toString is not called. A field added to the class
     * must be added here by hand, or it will silently be missing from the output. The result
     * includes tel, mobile and weixinCode values wherever it is printed.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null String prints as 'null', which
        // looks the same as the literal text null; ints, longs, doubles and lists print bare, a
        // null list as null. For example, a new object with only commodityId set to A1 gives
        // sellPrice='null', cityId=0, lat=0.0, pics=null and commodityId='A1'.
        return "CargoDetailEntity{" +
                "updateUin=" + updateUin +
                ", qqCode=" + qqCode +
                ", commoditySource=" + commoditySource +
                ", pageSize=" + pageSize +
                ", browseCountPage=" + browseCountPage +
                ", sellPrice='" + sellPrice + '\'' +
                ", cityId=" + cityId +
                ", pic='" + pic + '\'' +
                ", geohash2='" + geohash2 + '\'' +
                ", geohash1='" + geohash1 + '\'' +
                ", commodityTitle='" + commodityTitle + '\'' +
                ", geohash0='" + geohash0 + '\'' +
                ", orderTime=" + orderTime +
                ", dbId=" + dbId +
                ", invoiceType=" + invoiceType +
                ", mainPic='" + mainPic + '\'' +
                ", tel='" + tel + '\'' +
                ", state=" + state +
                ", pics=" + pics +
                ", lat=" + lat +
                ", devicesType=" + devicesType +
                ", loginCodeType='" + loginCodeType + '\'' +
                ", weixinCode='" + weixinCode + '\'' +
                ", commodityType=" + commodityType +
                ", provinceId=" + provinceId +
                ", verifyState=" + verifyState +
                ", collectionCount=" + collectionCount +
                ", consumeLevel=" + consumeLevel +
                ", shareURL='" + shareURL + '\'' +
                ", circleId=" + circleId +
                ", position='" + position + '\'' +
                ", totleCount=" + totleCount +
                ", descType=" + descType +
                ", icon='" + icon + '\'' +
                ", className='" + className + '\'' +
                ", lon=" + lon +
                ", registerType=" + registerType +
                ", classId=" + classId +
                ", cityName='" + cityName + '\'' +
                ", commodityIds=" + commodityIds +
                ", charactersDesc='" + charactersDesc + '\'' +
                ", nickname='" + nickname + '\'' +
                ", voiceDesc='" + voiceDesc + '\'' +
                ", originalCost='" + originalCost + '\'' +
                ", uin=" + uin +
                ", appOtherPlatformCommodityURL='" + appOtherPlatformCommodityURL + '\'' +
                ", h5OtherPlatformCommodityURL='" + h5OtherPlatformCommodityURL + '\'' +
                ", collectionCountPage=" + collectionCountPage +
                ", consumeLevelName='" + consumeLevelName + '\'' +
                ", transactionMode=" + transactionMode +
                ", browseCount=" + browseCount +
                ", otherPlatformCommodityId='" + otherPlatformCommodityId + '\'' +
                ", mobile='" + mobile + '\'' +
                ", updateTime=" + updateTime +
                ", commodityId='" + commodityId + '\'' +
                ", selledCount=" + selledCount +
                ", lifecirclename='" + lifecirclename + '\'' +
                ", districtId=" + districtId +
                ", shareTitle='" + shareTitle + '\'' +
                ", createTime=" + createTime +
                ", islike=" + islike +
                ", tableId=" + tableId +
                ", orderCode='" + orderCode + '\'' +
                ", isCalled=" + isCalled +
                ", tmpSelledCount=" + tmpSelledCount +
                '}';
    }
}
