package com.jd.jalvadex.ershou.goodspublish;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.orderform.entity.LogisticsEntityItem;

import java.util.ArrayList;

/**
 * State kept between publishing and order screens: the last publish state, the logistics
 * companies once loaded, and the kind of network.
 */
public class GoodsPublishTips {

	public static int publishState = 0;

	private static ArrayList<LogisticsEntityItem> logisticsList;

	public static ArrayList<LogisticsEntityItem> getLogisticsList() {
		return logisticsList;
	}

	public static void setLogisticsList(ArrayList<LogisticsEntityItem> list) {
		logisticsList = list;
	}

	/** "wifi", "net" for a mobile network, or "" when offline. */
	public static String getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) JalvadexApplication.getSelf()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "net";
	}
}
