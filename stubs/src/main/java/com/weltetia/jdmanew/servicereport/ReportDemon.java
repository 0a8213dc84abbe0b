// Stand-in for the JD mobile-analytics SDK: the report thread body the in-tree JDMAService starts
// for each record type. There is no report server, so it takes the waiting events from DBCore
// and drops them (logged in debug mode). It keeps running, as the service expects.
package com.weltetia.jdmanew.servicereport;

import android.content.Context;
import android.os.Handler;

import com.weltetia.jdmanew.common.utils.MaCommonUtil;
import com.weltetia.jdmanew.db.DBCore;
import com.weltetia.jdmanew.model.ReportStrategyModel;
import com.weltetia.jdmanew.sdkinterface.MaInitCommonInfo;

import java.util.HashMap;
import java.util.List;

public class ReportDemon implements Runnable {
    private static volatile boolean unWifiReport = true;

    private final DBCore db;
    private volatile ReportStrategyModel strategy;

    public ReportDemon(DBCore db, Context context, Handler handler, MaInitCommonInfo info,
                       ReportStrategyModel strategy) {
        this.db = db;
        this.strategy = strategy;
    }

    public static void openUnWifiReport() {
        unWifiReport = true;
    }

    public static void closeUnWifiReport() {
        unWifiReport = false;
    }

    public void setReportStrategy(ReportStrategyModel strategy) {
        this.strategy = strategy;
    }

    @Override
    public void run() {
        try {
            while (true) {
                List<HashMap<String, String>> events = db.take(60000L);
                if (!events.isEmpty()) {
                    MaCommonUtil.MaCommonUtilLog("ReportDemon", "dropped " + events.size() + " events (no report server)");
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
