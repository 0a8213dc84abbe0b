/*
 * Parcelable pair of an int code and a display text, so that choices can be passed through Intents
 * and Bundles.
 */
package com.jd.jalvadex.ershou.cargodetails.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One choice of CommonChooserActivity: a type code sent to the server and the text shown.
 */
public class CommonChooserBean implements Parcelable {

    private int type;
    private String reason;

    public CommonChooserBean(int type, String reason) {
        this.type = type;
        this.reason = reason;
    }

    public int getType() {
        return type;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so no special contents are flagged.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (type, then reason) must match the read order in createFromParcel.
        dest.writeInt(type);
        dest.writeString(reason);
    }

    public static final Creator<CommonChooserBean> CREATOR = new Creator<CommonChooserBean>() {
        @Override
        public CommonChooserBean createFromParcel(Parcel source) {
            return new CommonChooserBean(source.readInt(), source.readString());
        }

        @Override
        public CommonChooserBean[] newArray(int size) {
            return new CommonChooserBean[size];
        }
    };
}
