// Stand-in for the Baidu map SDK: options for a MapView built in code.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    private MapStatus mapStatus;

    public BaiduMapOptions mapStatus(MapStatus status) {
        this.mapStatus = status;
        return this;
    }

    MapStatus getMapStatus() {
        return mapStatus;
    }
}
