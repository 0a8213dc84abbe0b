// Stand-in for the Baidu location SDK: the options a LocationClient is given; it only keeps them.
package com.baidu.location;

/**
 * Offers four options only; the Baidu SDK's class has more, such as location mode.
 */
public class LocationClientOption {
    private boolean openGps;
    private String coorType;
    private int scanSpan;
    private boolean needAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public String getCoorType() {
        return coorType;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }
}
