/*
 * Holds one record's values as a mutable JavaBean: each private field is read and written from
 * outside the class only through a public getter and setter, and every accessor returns or assigns
 * the field directly, with no validation, conversion or derived state. Nothing ties one field to
 * another. Callers that need related values to agree, such as coordinates and geohashes, counts
 * and their page variants, or single and list forms, must set each one themselves. Fields never
 * set keep Java defaults: 0 for int and long, 0.0f for float, and null for strings and lists.
 */
package com.jd.jalvadex.ershou.wantbuy.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.util.List;

/**
 * 求购实体
 */
public class WantBuyEntity extends BaseEntity{

    /**
     * This pair is declared before its field, which Java allows because field lookup does not
     * depend on declaration order. wantedShareTitle is stored apart from shareTitle, so setting
     * one leaves the other as it was.
     */
    public void setWantedShareTitle(String wantedShareTitle) {
        this.wantedShareTitle = wantedShareTitle;
    }

    public String getWantedShareTitle() {
        return wantedShareTitle;
    }

    /**
     * The long timestamps here and below (addWantedTime, createTime, orderTime, updateTime) carry
     * no unit or zone in this class, so the writer decides the scale. An unset value reads as 0,
     * which cannot be told apart from a real 0.
     */
    private long addWantedTime;

    /**
     * The app URL, the H5 URL and otherPlatformCommodityId are independent strings. Nothing checks
     * that they are well-formed or that they point at the same item.
     */
    private String appOtherPlatformCommodityURL;
    /**
     * browseCount and browseCountPage are separate ints; nothing here increments one or keeps the
     * two in step. If a caller adds to either past 2147483647, int arithmetic silently wraps to a
     * negative value.
     */
    private int browseCount;
    private int browseCountPage;
    private String charactersDesc;
    private String circleId;

    /**
     * cityId and cityName, like classId and className and the other id/name pairs below, are
     * stored separately. Changing an id does not update its name.
     */
    private String cityId;

    private String cityName;

    private String classId;

    private String className;

    /**
     * collectionCount and collectionCountPage follow the same rule as the browse counts: they are
     * independent ints with no sync and no overflow guard.
     */
    private int collectionCount;
    private int collectionCountPage;
    /**
     * This single commodityId is unrelated to the commodityIds list further down. Setting one
     * never fills or clears the other.
     */
    private String commodityId;

    private int commoditySource;

    private String commodityTitle;

    private int commodityType;

    /**
     * consumeLevel and consumeLevelName are not kept consistent by this class, so a caller that
     * changes the number must also set the name.
     */
    private int consumeLevel;

    private String consumeLevelName;

    private long createTime;

    private String dbId;

    private int descType;

    private int devicesType;

    private String districtId;

    private String euin;
    /**
     * The three geohash strings are stored as given and are never computed from lat and lon here.
     * After the coordinates change, these values stay stale until a caller resets them.
     */
    private String geohash0;
    private String geohash1;
    private String geohash2;
    private String h5OtherPlatformCommodityURL;

    private int haveChance;

    private String icon;

    private int invoiceType;

    private int isCalled;

    private int isFriendVisual;

    private int isMarket;

    private int isMarketing;

    private int islike;

    /**
     * lat is a float, so precision is limited. For a value between 32 and 64 the spacing between
     * representable floats is 2^-18, about 3.8e-6 degrees.
     */
    private float lat;

    private String leaveWord;

    private String lifecirclename;

    private String loginCodeType;

    /**
     * lon is also a float. For a value such as 116.397128 (between 64 and 128) the float spacing
     * is 2^-17, about 7.6e-6 degrees, or roughly 0.85 m at the equator, so the trailing digits may
     * not survive a round trip.
     */
    private float lon;

    private String mainPic;

    private String marketId;

    private String marketName;

    private String marketUrl;

    private String nickname;

    private String orderCode;

    private long orderTime;

    /**
     * originalCost and sellPrice are kept as strings, so any comparison or arithmetic must parse
     * them first. A null or non-numeric value is stored and returned unchanged.
     */
    private String originalCost;

    private String otherPlatformCommodityId;

    private int pageSize;

    /**
     * pic, mainPic and the pics list are three independent fields. Setting the list does not
     * choose a main picture or fill pic.
     */
    private String pic;

    private String position;

    private String provinceId;

    private int qqCode;

    private int registerType;

    private String sellPrice;

    private int selledCount;

    private String shareTitle;

    private String shareURL;

    /**
     * state, verifyState and wantedState are plain ints with no set of allowed values enforced
     * here. Any int, including negatives, is accepted and returned as is.
     */
    private int state;

    private String tableId;

    private String tel;

    private int tmpSelledCount;

    /**
     * totleCount, selledCount and tmpSelledCount are not checked against each other. A sold count
     * larger than the total is stored without complaint.
     */
    private int totleCount;

    private int transactionMode;

    private long uin;

    private long updateTime;

    private long updateUin;

    private String userName;

    private int verifyState;

    private int vflag;

    private String vflagName;

    private String voiceDesc;

    private String wantedShareTitle;

    private int wantedState;

    private String weixinCode;

    /**
     * The list stays null until setCommodityIds is called, so readers must handle null as well as
     * an empty list.
     */
    private List<String> commodityIds;

    /**
     * pics also defaults to null and follows the same sharing rules as commodityIds, since its
     * setter and getter pass the reference through.
     */
    private List<String> pics;

    public void setAddWantedTime(long addWantedTime) {
        this.addWantedTime = addWantedTime;
    }

    public void setAppOtherPlatformCommodityURL(String appOtherPlatformCommodityURL) {
        this.appOtherPlatformCommodityURL = appOtherPlatformCommodityURL;
    }

    public void setBrowseCount(int browseCount) {
        this.browseCount = browseCount;
    }

    public void setBrowseCountPage(int browseCountPage) {
        this.browseCountPage = browseCountPage;
    }

    public void setCharactersDesc(String charactersDesc) {
        this.charactersDesc = charactersDesc;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }

    public void setCollectionCountPage(int collectionCountPage) {
        this.collectionCountPage = collectionCountPage;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public void setCommoditySource(int commoditySource) {
        this.commoditySource = commoditySource;
    }

    public void setCommodityTitle(String commodityTitle) {
        this.commodityTitle = commodityTitle;
    }

    public void setCommodityType(int commodityType) {
        this.commodityType = commodityType;
    }

    public void setConsumeLevel(int consumeLevel) {
        this.consumeLevel = consumeLevel;
    }

    public void setConsumeLevelName(String consumeLevelName) {
        this.consumeLevelName = consumeLevelName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public void setDescType(int descType) {
        this.descType = descType;
    }

    public void setDevicesType(int devicesType) {
        this.devicesType = devicesType;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public void setEuin(String euin) {
        this.euin = euin;
    }

    public void setGeohash0(String geohash0) {
        this.geohash0 = geohash0;
    }

    public void setGeohash1(String geohash1) {
        this.geohash1 = geohash1;
    }

    public void setGeohash2(String geohash2) {
        this.geohash2 = geohash2;
    }

    public void setH5OtherPlatformCommodityURL(String h5OtherPlatformCommodityURL) {
        this.h5OtherPlatformCommodityURL = h5OtherPlatformCommodityURL;
    }

    public void setHaveChance(int haveChance) {
        this.haveChance = haveChance;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setIsCalled(int isCalled) {
        this.isCalled = isCalled;
    }

    public void setIsFriendVisual(int isFriendVisual) {
        this.isFriendVisual = isFriendVisual;
    }

    public void setIsMarket(int isMarket) {
        this.isMarket = isMarket;
    }

    public void setIsMarketing(int isMarketing) {
        this.isMarketing = isMarketing;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    /**
     * Any float is accepted, including NaN, infinities and values outside the usual latitude
     * range, because nothing checks the argument.
     */
    public void setLat(float lat) {
        this.lat = lat;
    }

    public void setLeaveWord(String leaveWord) {
        this.leaveWord = leaveWord;
    }

    public void setLifecirclename(String lifecirclename) {
        this.lifecirclename = lifecirclename;
    }

    public void setLoginCodeType(String loginCodeType) {
        this.loginCodeType = loginCodeType;
    }

    /**
     * As with setLat, no range or NaN check is made before the value is stored.
     */
    public void setLon(float lon) {
        this.lon = lon;
    }

    public void setMainPic(String mainPic) {
        this.mainPic = mainPic;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public void setMarketUrl(String marketUrl) {
        this.marketUrl = marketUrl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public void setOriginalCost(String originalCost) {
        this.originalCost = originalCost;
    }

    public void setOtherPlatformCommodityId(String otherPlatformCommodityId) {
        this.otherPlatformCommodityId = otherPlatformCommodityId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setQqCode(int qqCode) {
        this.qqCode = qqCode;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    /**
     * The price string is kept exactly as passed, with no trimming, formatting or numeric check.
     */
    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setSelledCount(int selledCount) {
        this.selledCount = selledCount;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

    /**
     * This setter changes only state; wantedState and verifyState keep their own values.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setTmpSelledCount(int tmpSelledCount) {
        this.tmpSelledCount = tmpSelledCount;
    }

    public void setTotleCount(int totleCount) {
        this.totleCount = totleCount;
    }

    public void setTransactionMode(int transactionMode) {
        this.transactionMode = transactionMode;
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUin(long updateUin) {
        this.updateUin = updateUin;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVerifyState(int verifyState) {
        this.verifyState = verifyState;
    }

    public void setVflag(int vflag) {
        this.vflag = vflag;
    }

    public void setVflagName(String vflagName) {
        this.vflagName = vflagName;
    }

    public void setVoiceDesc(String voiceDesc) {
        this.voiceDesc = voiceDesc;
    }

    public void setWantedState(int wantedState) {
        this.wantedState = wantedState;
    }

    public void setWeixinCode(String weixinCode) {
        this.weixinCode = weixinCode;
    }

    /**
     * The given list is stored by reference, not copied. Later additions or removals the caller
     * makes to that list show up through getCommodityIds, and passing null clears the field.
     */
    public void setCommodityIds(List<String> commodityIds) {
        this.commodityIds = commodityIds;
    }

    /**
     * Like setCommodityIds, this keeps the caller's list object itself, so the caller and this
     * entity share it from then on.
     */
    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public long getAddWantedTime() {
        return addWantedTime;
    }

    public String getAppOtherPlatformCommodityURL() {
        return appOtherPlatformCommodityURL;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public int getBrowseCountPage() {
        return browseCountPage;
    }

    public String getCharactersDesc() {
        return charactersDesc;
    }

    public String getCircleId() {
        return circleId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public int getCollectionCountPage() {
        return collectionCountPage;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public int getCommoditySource() {
        return commoditySource;
    }

    public String getCommodityTitle() {
        return commodityTitle;
    }

    public int getCommodityType() {
        return commodityType;
    }

    public int getConsumeLevel() {
        return consumeLevel;
    }

    public String getConsumeLevelName() {
        return consumeLevelName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDbId() {
        return dbId;
    }

    public int getDescType() {
        return descType;
    }

    public int getDevicesType() {
        return devicesType;
    }

    public String getDistrictId() {
        return districtId;
    }

    public String getEuin() {
        return euin;
    }

    public String getGeohash0() {
        return geohash0;
    }

    public String getGeohash1() {
        return geohash1;
    }

    public String getGeohash2() {
        return geohash2;
    }

    public String getH5OtherPlatformCommodityURL() {
        return h5OtherPlatformCommodityURL;
    }

    public int getHaveChance() {
        return haveChance;
    }

    public String getIcon() {
        return icon;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public int getIsCalled() {
        return isCalled;
    }

    public int getIsFriendVisual() {
        return isFriendVisual;
    }

    public int getIsMarket() {
        return isMarket;
    }

    public int getIsMarketing() {
        return isMarketing;
    }

    public int getIslike() {
        return islike;
    }

    /**
     * Returns the stored float as is. It is 0.0f if the field was never set, which is also a valid
     * coordinate, so 0 cannot mean "unknown" without extra checks.
     */
    public float getLat() {
        return lat;
    }

    public String getLeaveWord() {
        return leaveWord;
    }

    public String getLifecirclename() {
        return lifecirclename;
    }

    public String getLoginCodeType() {
        return loginCodeType;
    }

    public float getLon() {
        return lon;
    }

    public String getMainPic() {
        return mainPic;
    }

    public String getMarketId() {
        return marketId;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public String getOriginalCost() {
        return originalCost;
    }

    public String getOtherPlatformCommodityId() {
        return otherPlatformCommodityId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getPic() {
        return pic;
    }

    public String getPosition() {
        return position;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public int getQqCode() {
        return qqCode;
    }

    public int getRegisterType() {
        return registerType;
    }

    /**
     * The string comes back unparsed. Callers computing with it must handle null and text that is
     * not a number.
     */
    public String getSellPrice() {
        return sellPrice;
    }

    public int getSelledCount() {
        return selledCount;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareURL() {
        return shareURL;
    }

    public int getState() {
        return state;
    }

    public String getTableId() {
        return tableId;
    }

    public String getTel() {
        return tel;
    }

    public int getTmpSelledCount() {
        return tmpSelledCount;
    }

    public int getTotleCount() {
        return totleCount;
    }

    public int getTransactionMode() {
        return transactionMode;
    }

    public long getUin() {
        return uin;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getUpdateUin() {
        return updateUin;
    }

    public String getUserName() {
        return userName;
    }

    public int getVerifyState() {
        return verifyState;
    }

    public int getVflag() {
        return vflag;
    }

    public String getVflagName() {
        return vflagName;
    }

    public String getVoiceDesc() {
        return voiceDesc;
    }

    public int getWantedState() {
        return wantedState;
    }

    public String getWeixinCode() {
        return weixinCode;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes elements changes this
     * entity's contents. The result is null if the list was never set.
     */
    public List<String> getCommodityIds() {
        return commodityIds;
    }

    /**
     * Returns the shared pics list without a copy, or null if it was never set. Changes made
     * through the result change this entity.
     */
    public List<String> getPics() {
        return pics;
    }
}
