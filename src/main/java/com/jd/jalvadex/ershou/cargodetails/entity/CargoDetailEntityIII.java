/*
 * Holds a flat record of text, number, coordinate and list fields as a plain serializable bean.
 * Each field has a getter that returns it and a setter that stores the argument unchanged, with no
 * checks, conversions or derived values. No field is computed from another, so setters can be
 * called in any order, and a value never set reads back as null, 0, 0L or 0.0.
 */
package com.jd.jalvadex.ershou.cargodetails.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * With no serialVersionUID declared, Java derives one from the class's structure, so adding,
 * removing or retyping a field makes previously serialized copies fail to read back.
 */
public class CargoDetailEntityIII extends BaseEntity implements Serializable {

    /**
     * Text fields default to null, so a field never set reads back as null rather than as an empty
     * string.
     */
    private String appOtherPlatformCommodityURL;
    /**
     * Counts are plain ints: an unset count reads as 0, which cannot be told apart from a real
     * zero, and the setters accept negative values.
     */
    private int browseCount;
    private int browseCountPage;
    private String charactersDesc;
    private String circleId;
    private String cityId;
    private String cityName;
    private String classId;
    private String className;
    private int collectionCount;
    private int collectionCountPage;
    private String commodityId;
    /**
     * Code-like ints such as this are stored as given; the class attaches no meaning to any
     * particular number.
     */
    private int commoditySource;
    private String commodityTitle;
    private int commodityType;
    private int consumeLevel;
    private String consumeLevelName;
    /**
     * Times are longs with no unit or zone attached here; any conversion is left to the code that
     * reads them.
     */
    private long createTime;
    private String dbId;
    private int descType;
    private int devicesType;
    private String districtId;
    /**
     * The three geohash strings are independent of each other and of lat and lon; nothing here
     * checks that they agree.
     */
    private String geohash0;
    private String geohash1;
    private String geohash2;
    private String h5OtherPlatformCommodityURL;
    private int haveChance;
    private String icon;
    private int invoiceType;
    private int isCalled;
    /**
     * Yes/no style values are ints, so any number, not only 0 and 1, can be stored and read back.
     */
    private int isMarketing;
    private int islike;
    /**
     * Coordinates default to 0.0 when unset, which is also a valid position, so an unset location
     * cannot be told apart from one at 0,0.
     */
    private double lat;
    private String lifecirclename;
    private String loginCodeType;
    private double lon;
    private String mainPic;
    private String marketId;
    private String marketName;
    private String nickname;
    private String orderCode;
    private long orderTime;
    /**
     * Prices are strings, so no parsing or rounding happens here; comparing or adding them needs
     * an explicit conversion by the caller.
     */
    private String originalCost;
    private String otherPlatformCommodityId;
    private int pageSize;
    private String pic;
    private String position;
    private String provinceId;
    private int qqCode;
    private int registerType;
    private String sellPrice;
    private int selledCount;
    private String shareTitle;
    private String shareURL;
    private int state;
    private String tableId;
    private String tel;
    private int tmpSelledCount;
    /**
     * Spellings such as totleCount and selledCount carry into the getter and setter names, and any
     * code that maps by property name depends on them exactly.
     */
    private int totleCount;
    private int transactionMode;
    /**
     * uin and updateUin are longs, wide enough for values past the int range.
     */
    private long uin;
    private long updateTime;
    private long updateUin;
    private String userName;
    private int verifyState;
    private int vflag;
    private String vflagName;
    private String voiceDesc;
    private String weixinCode;
    private List<?> commodityIds;
    /**
     * Serializing succeeds only if the lists stored here are serializable implementations such as
     * ArrayList; the List type itself does not guarantee that.
     */
    private List<String> pics;
    private int isFriendVisual;

    /**
     * Setters do plain assignment with no validation, so null strings and out-of-range numbers are
     * accepted as given.
     */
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

    public void setIsMarketing(int isMarketing) {
        this.isMarketing = isMarketing;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLifecirclename(String lifecirclename) {
        this.lifecirclename = lifecirclename;
    }

    public void setLoginCodeType(String loginCodeType) {
        this.loginCodeType = loginCodeType;
    }

    public void setLon(double lon) {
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

    public void setWeixinCode(String weixinCode) {
        this.weixinCode = weixinCode;
    }

    /**
     * Stores the caller's list object itself, not a copy, so later changes made through the
     * caller's reference show up here.
     */
    public void setCommodityIds(List<?> commodityIds) {
        this.commodityIds = commodityIds;
    }

    /**
     * After this call, getPics returns the same object that was passed in; passing null stores
     * null.
     */
    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    /**
     * Getters return the stored value directly; for the two lists that is the live object, so
     * changes made by a caller alter this record.
     */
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

    public int getIsMarketing() {
        return isMarketing;
    }

    public int getIslike() {
        return islike;
    }

    public double getLat() {
        return lat;
    }

    public String getLifecirclename() {
        return lifecirclename;
    }

    public String getLoginCodeType() {
        return loginCodeType;
    }

    public double getLon() {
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

    public String getWeixinCode() {
        return weixinCode;
    }

    /**
     * Declared as List<?>, so elements come back typed as Object and need a cast by the reader.
     */
    public List<?> getCommodityIds() {
        return commodityIds;
    }

    public List<String> getPics() {
        return pics;
    }

    public int getIsFriendVisual() {
        return isFriendVisual;
    }

    /**
     * Like the other int setters, this stores any value, and the field reads 0 until it is called.
     */
    public void setIsFriendVisual(int isFriendVisual) {
        this.isFriendVisual = isFriendVisual;
    }
}
