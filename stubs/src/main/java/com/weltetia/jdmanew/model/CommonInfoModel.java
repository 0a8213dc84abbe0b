// Stand-in for the JD mobile-analytics SDK: the app's common report info, one per process.
package com.weltetia.jdmanew.model;

import android.content.Context;

import com.weltetia.jdmanew.sdkinterface.MaInitCommonInfo;

public class CommonInfoModel {
    private static CommonInfoModel instance;
    private MaInitCommonInfo info;

    public static synchronized CommonInfoModel getInstance(Context context, MaInitCommonInfo info) {
        if (instance == null) {
            instance = new CommonInfoModel();
        }
        if (info != null) {
            instance.info = info;
        }
        return instance;
    }

    public MaInitCommonInfo getInfo() {
        return info;
    }
}
