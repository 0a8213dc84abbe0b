// Stand-in for the JD mobile-analytics SDK: the values of one page-view or click event.
package com.weltetia.jdmanew.sdkinterface;

import android.util.Log;

import com.weltetia.jdmanew.JDMaUtils;

import java.util.HashMap;

public class MaReportCommonInfo {
    public JDMaUtils.LogType bussinessType;
    public String curPage;
    public String lastPage;
    public String targetPage;
    public String pin;
    public String loadTime;
    public String lon;
    public String lat;
    public String uidCat;
    public String interfParam;
    public String referParam;
    public String skuId;
    public String ordId;
    public String shopId;
    public String clickId;
    public String clickParam;

    public HashMap<String, String> toMap() {
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("bussinessType", String.valueOf(bussinessType));
        m.put("curPage", curPage);
        m.put("lastPage", lastPage);
        m.put("targetPage", targetPage);
        m.put("pin", pin);
        m.put("loadTime", loadTime);
        m.put("lon", lon);
        m.put("lat", lat);
        m.put("uidCat", uidCat);
        m.put("interfParam", interfParam);
        m.put("referParam", referParam);
        m.put("skuId", skuId);
        m.put("ordId", ordId);
        m.put("shopId", shopId);
        m.put("clickId", clickId);
        m.put("clickParam", clickParam);
        return m;
    }

    public void printInfo(String tag) {
        Log.i(tag, toMap().toString());
    }
}
