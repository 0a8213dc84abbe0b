/*
 * Holds one listed item, used for both the list and the detail view, as public fields with
 * matching accessors; it is serializable through BaseDomain. getCharactersDesc is the only getter
 * that changes its result: it returns a fixed prompt in place of an empty or "null" text
 * description. Fields of type Long stay null until set, while the int, float and double fields
 * default to zero, so only the Long ones can tell "unset" apart from a real zero. The class
 * enforces no call order, and any field may be set at any time. toString joins nearly every field
 * into one line.
 */
package com.jd.jalvadex.ershou.domain;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: CommodityItem
 * @Description: 宝贝列表bean和宝贝详情bean
 */
public class CommodityItem extends BaseDomain {

    // 收藏状态
    public static final int COLLECTIONED_NO = 1;
    public static final int COLLECTIONED_YES = 0;

    /**
     * Pins the serialized form's version, which matters because BaseDomain makes this class
     * Serializable. Changing the value makes previously serialized instances fail to deserialize
     * with InvalidClassException. GoodsItem declares none of its own, so its version is computed
     * from its class shape.
     */
    public static final long serialVersionUID = 1L;

    /**
     * Left out of toString. As a float it defaults to 0, which cannot be told apart from a real
     * zero distance.
     */
    public float distance;

    /**
     * Serializing this object succeeds only if the List instance stored here is itself
     * serializable. The setter keeps the caller's reference without copying, so later changes to
     * that list show through here.
     */
    public List<String> pics;

    public String commodityId;

    /**
     * Typed as the concrete ArrayList, which is serializable, unlike the looser List of pics. The
     * getter and setter share the reference without copying.
     */
    public ArrayList<String> commodityIds;

    /**
     * 分页大小
     */
    public int pageSize;

    public int registerType;

    // 卖家用户标识
    public Long uin;
    public int descType;
    // 最后更新人
    public Long updateUin;

    public String charactersDesc;

    public String voiceDesc;

    public int classId;

    public String className;

    // 人均消费水平
    public int consumeLevel;

    // 商品原价
    public Long originalCost;

    // 出售价格
    public Long sellPrice;

    // 经纬度，坐标编码(经度)
    public double longitude;

    // 经纬度，坐标编码(纬度)
    public double latitude;

    public int isLike;

    public String geohash0;

    public String geohash1;

    public String geohash2;

    public Long circleId;

    // 交易地点
    public String position;

    // 交易手机号
    public String tel;

    // 验证状态
    public int verifyState;

    // 宝贝状态
    public int state;

    // 创建时间
    public Long createTime;

    // 最后更新时间
    public Long updateTime;

    // 交易方式
    public int transactionMode;

    // 经纬度省/直辖市id
    public int provinceId;

    // 经纬度城市id
    public int cityId;

    // 经纬度区县id
    public int districtId;

    // db id
    public int dbId;

    // table id
    public int tableId;

    // 收藏人数(page)
    public int collectionCountPage;

    public int collectionCount;

    // 宝贝浏览数(page)
    public Long browseCountPage;

    // 宝贝浏览数
    public Long browseCount;

    public String weixinCode;

    public Long qqCode;

    /**
     * The only field with an explicit initializer. It is excluded from toString, so it never shows
     * in the printed item.
     */
    public boolean isPlaying = false;

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public ArrayList<String> getCommodityIds() {
        return commodityIds;
    }

    public void setCommodityIds(ArrayList<String> commodityIds) {
        this.commodityIds = commodityIds;
    }

    /**
     * Only a setter exists for pageSize. Reads go through the public field directly, and toString
     * includes it.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    /**
     * Returns the boxed Long, which is null until set, so unboxing it into a long at a call site
     * would throw NullPointerException. The same holds for every Long getter in this class.
     */
    public Long getUin() {
        return uin;
    }

    public void setUin(Long uin) {
        this.uin = uin;
    }

    public int getDescType() {
        return descType;
    }

    public void setDescType(int descType) {
        this.descType = descType;
    }

    /**
     * Falls back to a fixed prompt inviting the user to tap the speaker icon and hear the item's
     * story, so the text is never blank. For example, null, "" and the four-character text "null"
     * all return the prompt. A single space " " is returned as is, because TextUtils.isEmpty only
     * checks for null or zero length.
     */
    public String getCharactersDesc() {
        if (TextUtils.isEmpty(charactersDesc) || "null".equals(charactersDesc)) {
            return "戳一下小喇叭，听听它背后的故事吧~";
        }
        return charactersDesc;
    }

    public Long getUpdateUin() {
        return updateUin;
    }

    public void setUpdateUin(Long updateUin) {
        this.updateUin = updateUin;
    }

    /**
     * Stores the raw value with no normalisation, so the field and toString keep showing null or
     * "null" even while getCharactersDesc returns the prompt.
     */
    public void setCharactersDesc(String charactersDesc) {
        this.charactersDesc = charactersDesc;
    }

    public String getVoiceDesc() {
        return voiceDesc;
    }

    public void setVoiceDesc(String voiceDesc) {
        this.voiceDesc = voiceDesc;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getConsumeLevel() {
        return consumeLevel;
    }

    public void setConsumeLevel(int consumeLevel) {
        this.consumeLevel = consumeLevel;
    }

    /**
     * originalCost and sellPrice are set independently, and no unit is stated here. Nothing in
     * this class checks how the two relate.
     */
    public Long getOriginalCost() {
        return originalCost;
    }

    public void setOriginalCost(Long originalCost) {
        this.originalCost = originalCost;
    }

    public Long getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(Long sellPrice) {
        this.sellPrice = sellPrice;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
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

    public Long getCircleId() {
        return circleId;
    }

    public void setCircleId(Long circleId) {
        this.circleId = circleId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getVerifyState() {
        return verifyState;
    }

    public void setVerifyState(int verifyState) {
        this.verifyState = verifyState;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public int getTransactionMode() {
        return transactionMode;
    }

    public void setTransactionMode(int transactionMode) {
        this.transactionMode = transactionMode;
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

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public int getCollectionCountPage() {
        return collectionCountPage;
    }

    public void setCollectionCountPage(int collectionCountPage) {
        this.collectionCountPage = collectionCountPage;
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }

    public Long getBrowseCountPage() {
        return browseCountPage;
    }

    public void setBrowseCountPage(Long browseCountPage) {
        this.browseCountPage = browseCountPage;
    }

    public Long getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(Long browseCount) {
        this.browseCount = browseCount;
    }

    public String getWeixinCode() {
        return weixinCode;
    }

    public void setWeixinCode(String weixinCode) {
        this.weixinCode = weixinCode;
    }

    public Long getQqCode() {
        return qqCode;
    }

    public void setQqCode(Long qqCode) {
        this.qqCode = qqCode;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through getters, so charactersDesc appears raw.
        // distance and isPlaying are not included, and null Long or String fields print as null.
        return "CommodityItem{" +
                "browseCount=" + browseCount +
                ", commodityId='" + commodityId + '\'' +
                ", commodityIds=" + commodityIds +
                ", pics=" + pics +
                ", registerType=" + registerType +
                ", uin=" + uin +
                ", isLike " + isLike +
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
