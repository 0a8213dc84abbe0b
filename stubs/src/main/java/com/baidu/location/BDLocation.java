// Stand-in for the Baidu location SDK: a location fix (latitude, longitude, address text).
package com.baidu.location;

/**
 * Keeps only coordinates and address; the Baidu class also carries location type, radius and more.
 */
public class BDLocation {
    private double latitude;
    private double longitude;
    private String addrStr;

    public BDLocation() {
    }

    public BDLocation(double latitude, double longitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    @Override
    public String toString() {
        return "BDLocation[" + latitude + "," + longitude + "," + addrStr + "]";
    }
}
