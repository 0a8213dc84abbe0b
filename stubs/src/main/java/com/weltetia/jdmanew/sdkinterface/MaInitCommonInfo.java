// Stand-in for the JD mobile-analytics SDK: app-wide values sent with every event. Parcelable,
// as JDMAService reads it from its bind extras.
package com.weltetia.jdmanew.sdkinterface;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class MaInitCommonInfo implements Parcelable {
    public String uuid;
    public String siteId;
    public String osPlant;
    public String appVersion;
    public String appVersionC;
    public String appBuild;
    public String channelInfo;
    public String itemId;

    public MaInitCommonInfo() {
    }

    String[] values() {
        return new String[] {uuid, siteId, osPlant, appVersion, appVersionC, appBuild, channelInfo, itemId};
    }

    public void printInfo(String tag) {
        Log.i(tag, "[uuid:" + uuid + "] [siteId:" + siteId + "] [osPlant:" + osPlant + "] [appVersion:" + appVersion
                + "] [appVersionC:" + appVersionC + "] [appBuild:" + appBuild + "] [channelInfo:" + channelInfo
                + "] [itemId:" + itemId + "]");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(values());
    }

    public static final Creator<MaInitCommonInfo> CREATOR = new Creator<MaInitCommonInfo>() {
        @Override
        public MaInitCommonInfo createFromParcel(Parcel in) {
            String[] v = in.createStringArray();
            MaInitCommonInfo info = new MaInitCommonInfo();
            info.uuid = v[0];
            info.siteId = v[1];
            info.osPlant = v[2];
            info.appVersion = v[3];
            info.appVersionC = v[4];
            info.appBuild = v[5];
            info.channelInfo = v[6];
            info.itemId = v[7];
            return info;
        }

        @Override
        public MaInitCommonInfo[] newArray(int size) {
            return new MaInitCommonInfo[size];
        }
    };
}
