/*
 * Wraps an analytics SDK so the app can report page views, clicks and exceptions, and pass user
 * and device identifiers to web pages it opens. init must run first: it keeps the context and
 * builds the shared MaInitCommonInfo that every report sends. Each page view or click builds a
 * fresh MaReportCommonInfo, fills user and location fields through initCommParams, then hands both
 * objects to JDMaUtils. Static fields link successive events: the current and previous page, and a
 * referParam that carries each event's parameter into the next event.
 */
package com.util.pvclick;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.AppUtil;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.utils.TimeUtils;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.weltetia.jdmanew.JDMaUtils;
import com.weltetia.jdmanew.sdkinterface.MaInitCommonInfo;
import com.weltetia.jdmanew.sdkinterface.MaReportCommonInfo;
import com.umeng.analytics.AnalyticsConfig;

import java.util.Date;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class JDMaAgent extends BaseEntity {
    private static final String TAG = JDMaAgent.class.getSimpleName();
    private static Context mContext;

    /**
     * Null until init runs, so sendClickData before init throws a NullPointerException at
     * printInfo.
     */
    private static MaInitCommonInfo maInitCommonInfo;
    private static String mLastPage = "";//上一页
    private static String mLastPageParam = "";
    private static String mCurPage = "";//当前页
    private static String mCurPageParam = "";

    private static String mSkuId = "";
    private static String mOrdId = "";

    /**
     * Holds the parameter of the last page view or click, which becomes the next event's
     * referParam.
     */
    private static String mReferParam = "";

    /**
     * Runs once per call, rebuilding the common info from request parameters, app version, OS SDK
     * string and channel; a second call replaces the stored context and info.
     */
    public static void init(Context mContext) {
        JDMaAgent.mContext = mContext;
        JDMaUtils.incSessionInfo(mContext);
        maInitCommonInfo = new MaInitCommonInfo();
        maInitCommonInfo.uuid = JalvaDexRequest.getCommonParam("mk");
        maInitCommonInfo.siteId = "YOUR_JDMA_SITE_ID";
        maInitCommonInfo.osPlant = "android";
        maInitCommonInfo.appVersion = AppUtil.getVersionName(mContext);
        maInitCommonInfo.appVersionC = JalvaDexRequest.getCommonParam("versionCode");
        maInitCommonInfo.appBuild = Build.VERSION.SDK;
        maInitCommonInfo.channelInfo = AnalyticsConfig.getChannel(mContext);
        maInitCommonInfo.itemId = "YOUR_JDMA_SITE_ID";
    }

    /**
     * The ids are stored before the report is built because setMaReportCommonInfo4PV reads mSkuId
     * and mOrdId to choose interfParam.
     */
    public static void sendPagePv(Context mContext, String pageId, long pageTime, String skuId, String ordId, HashMap<String, String> extMap) {
        mSkuId = skuId;
        mOrdId = ordId;
        MaReportCommonInfo maReportCommonInfo = setMaReportCommonInfo4PV(pageId, pageTime);
        maReportCommonInfo.skuId = skuId;
        maReportCommonInfo.ordId = ordId;
        printMaReportCommonInfoLog(maReportCommonInfo);
        printMaInitCommonInfoLog(maInitCommonInfo);
        JDMaUtils.sendPagePv(mContext, maInitCommonInfo, maReportCommonInfo, extMap);
    }

    /**
     * Passing empty ids also clears the stored ones, so this page's interfParam is "".
     */
    public static void sendPagePv(Context mContext, String pageId, long pageTime) {
        sendPagePv(mContext, pageId, pageTime, "", "", null);
    }

    /**
     * Moves the page history forward: after views of "A" then "B", the second report has curPage
     * "B" and lastPage "A". interfParam prefers the sku id over the order id, so skuId "123" with
     * ordId "9" gives "123", and with both empty it is "".
     */
    @NotNull
    protected static MaReportCommonInfo setMaReportCommonInfo4PV(String pageId, long pageTime) {
        MaReportCommonInfo maReportCommonInfo = new MaReportCommonInfo();
        maReportCommonInfo.bussinessType = JDMaUtils.LogType.LOGPV;
        maReportCommonInfo.curPage = pageId;
        mLastPage = mCurPage;
        mCurPage = pageId;

        // Sent as text, so a pageTime of 250 becomes "250".
        maReportCommonInfo.loadTime = "" + pageTime;
        initCommParams(maReportCommonInfo);
        maReportCommonInfo.lastPage = mLastPage;

        if (!TextUtils.isEmpty(mSkuId)) {
            maReportCommonInfo.interfParam = mSkuId;
        } else if (!TextUtils.isEmpty(mOrdId)) {
            maReportCommonInfo.interfParam = mOrdId;
        } else {
            maReportCommonInfo.interfParam = "";
        }

        // The previous event's parameter is read before it is replaced with this page's
        // interfParam.
        maReportCommonInfo.referParam = mReferParam;
        mReferParam = maReportCommonInfo.interfParam;
        return maReportCommonInfo;
    }

    /**
     * Unlike a page view, a click leaves the page history unchanged and reports the page from the
     * last page view as curPage.
     */
    @NotNull
    protected static MaReportCommonInfo setMaReportCommonInfo4Click(String clickId, String clickParam) {
        MaReportCommonInfo maReportCommonInfo = new MaReportCommonInfo();
        maReportCommonInfo.bussinessType = JDMaUtils.LogType.LOGCLICK;
        initCommParams(maReportCommonInfo);
        maReportCommonInfo.clickId = clickId;
        maReportCommonInfo.clickParam = clickParam;
        maReportCommonInfo.referParam = mReferParam;
        // The click parameter becomes the referParam of the next page view or click.
        mReferParam = clickParam;
        maReportCommonInfo.curPage = mCurPage;
        return maReportCommonInfo;
    }

    /**
     * clickPage goes into targetPage, while curPage stays the page of the last page view.
     */
    public static void sendClickData(Context mContext, String clickId, String clickPage, String clickParam, HashMap<String, String> extMap) {
        MaReportCommonInfo maReportCommonInfo = setMaReportCommonInfo4Click(clickId, clickParam);
        maReportCommonInfo.targetPage = clickPage;
        maReportCommonInfo.printInfo(TAG);
        maInitCommonInfo.printInfo(TAG);
        JDMaUtils.sendClickData(mContext, maInitCommonInfo, maReportCommonInfo, extMap);
    }

    public static void sendClickData(Context mContext, String clickId, String clickPage) {
        // The empty clickParam also resets mReferParam to "" for the next event.
        sendClickData(mContext, clickId, clickPage, "");
    }

    public static void sendClickData(Context mContext, String clickId, String clickPage, String clickParam) {
        sendClickData(mContext, clickId, clickPage, clickParam, null);
    }

    /**
     * Reads the user through the context saved by init, not the caller's context, so pin is ""
     * when no user is returned.
     */
    protected static void initCommParams(MaReportCommonInfo maReportCommonInfo) {
        UserInfo userInfo = UserUtils.getUserInfo(mContext);
        if (null != userInfo) {
            maReportCommonInfo.pin = "" + userInfo.uin;
        } else {
            maReportCommonInfo.pin = "";
        }
        maReportCommonInfo.lon = JalvaDexRequest.getCommonParam("lon");
        maReportCommonInfo.lat = JalvaDexRequest.getCommonParam("lat");
        // Always sent empty here.
        maReportCommonInfo.uidCat = "";
    }

    public static void sendException(Context mContext, HashMap<String, String> extMap) {
        // A null map is replaced; a map passed in is changed in place, and its "pin" and "time"
        // entries are overwritten.
        if (null == extMap) {
            extMap = new HashMap<String, String>();
        }
        UserInfo userInfo = UserUtils.getUserInfo(JDMaAgent.mContext);
        extMap.put("pin", userInfo != null ? "" + userInfo.uin : "");
        // The time is added here on the client, at the moment this method is called.
        extMap.put("time", TimeUtils.formatDate(new Date(System.currentTimeMillis())));
        JDMaUtils.sendException(mContext, maInitCommonInfo, extMap);
    }

    /**
     * app 跳转到网页上时，对url加pv统计
     */
    public static void sendApp2H5PagePv(Context mContext, String url) {
        // Reuses the uuid fixed in init rather than reading the request parameter again.
        String uuid = maInitCommonInfo.uuid;
        UserInfo userInfo = UserUtils.getUserInfo(JDMaAgent.mContext);
        JDMaUtils.formatMUrl(mContext, url, userInfo != null ? "" + userInfo.uin : "",
                uuid, "YOUR_JDMA_SITE_ID", AppUtil.getVersionName(mContext));
    }

    /**
     * Logs only at info level; the values sent are not changed.
     */
    private static void printMaReportCommonInfoLog(MaReportCommonInfo maReportCommonInfo) {
        Log.i(TAG, "[bussinessType:" + maReportCommonInfo.bussinessType.toString() + "]"
                + " [curPage:" + maReportCommonInfo.curPage + "]"
                + " [lastPage:" + maReportCommonInfo.lastPage + "]"
                + " [pin:" + maReportCommonInfo.pin + "]"
                + " [loadTime:" + maReportCommonInfo.loadTime + "]"
                + " [lon:" + maReportCommonInfo.lon + "]"
                + " [lat:" + maReportCommonInfo.lat + "]"
                + " [uidCat:" + maReportCommonInfo.uidCat + "]"
                + " [interfParam:" + maReportCommonInfo.interfParam + "]"
                + " [referParam:" + maReportCommonInfo.referParam + "]"
                + " [skuId:" + maReportCommonInfo.skuId + "]"
                + " [ordId:" + maReportCommonInfo.ordId + "]"
                + " [shopId:" + maReportCommonInfo.shopId + "]"
                + " [clickId:" + maReportCommonInfo.clickId + "]"
                + " [clickParam:" + maReportCommonInfo.clickParam + "]"
                + " [targetPage:" + maReportCommonInfo.targetPage + "]");
    }

    /**
     * Logs every field of the shared init info in one line, alongside each page view log.
     */
    private static void printMaInitCommonInfoLog(MaInitCommonInfo maInitCommonInfo) {
        Log.i(TAG, "[uuid:" + maInitCommonInfo.uuid + "]"
                + " [siteId:" + maInitCommonInfo.siteId + "]"
                + " [osPlant:" + maInitCommonInfo.osPlant + "]"
                + " [appVersion:" + maInitCommonInfo.appVersion + "]"
                + " [appVersionC:" + maInitCommonInfo.appVersionC + "]"
                + " [appBuild:" + maInitCommonInfo.appBuild + "]"
                + " [channelInfo:" + maInitCommonInfo.channelInfo + "]"
                + " [itemId:" + maInitCommonInfo.itemId + "]"
        );
    }
}
