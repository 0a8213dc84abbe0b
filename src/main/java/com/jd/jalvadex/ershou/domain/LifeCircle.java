/*
 * Life-circle entity with id, name, images, distance, product count, location ids, address and
 * coordinates. Several accessors are aliases under other names: circleName reads and writes name,
 * imageUrl reads and writes image, and setCityId writes city.
 */
package com.jd.jalvadex.ershou.domain;

/**
 * <p>
 * 生活圈：附近页横向列表、生活圈列表与生活圈详情头部共用。
 * distance为公里数文本；json中的name即圈子名（circleName），image即头图（imageUrl），city即城市id。
 * </p>
 */
public class LifeCircle extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String circleId;
    private String name;
    private String icon;
    private String image;
    private String lifeCircleLogo;
    private String distance;
    private int productNum;
    private int city;
    private int district;
    private String address;
    private double lat;
    private double lng;

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Same field as getName. Setting either name changes both.
     */
    public String getCircleName() {
        return name;
    }

    public void setCircleName(String circleName) {
        this.name = circleName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Reads the image field, and setImageUrl writes it.
     */
    public String getImageUrl() {
        return image;
    }

    public void setImageUrl(String imageUrl) {
        this.image = imageUrl;
    }

    public String getLifeCircleLogo() {
        // Falls back to icon only when lifeCircleLogo is null. An empty string is still returned
        // as is.
        return lifeCircleLogo == null ? icon : lifeCircleLogo;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Stores the number as Java prints it. For example, 1.5 becomes "1.5" and 2 becomes "2.0",
     * with no rounding or unit.
     */
    public void setDistance(double distance) {
        this.distance = String.valueOf(distance);
    }

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public int getCity() {
        return city;
    }

    /**
     * Writes the city field that getCity reads. No other setter changes it.
     */
    public void setCityId(int city) {
        this.city = city;
    }

    public int getDistrict() {
        return district;
    }

    public void setDistrict(int district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    @Override
    public String toString() {
        return "LifeCircle [circleId=" + circleId + ", name=" + name + ", distance=" + distance + ", productNum="
                + productNum + "]";
    }
}
