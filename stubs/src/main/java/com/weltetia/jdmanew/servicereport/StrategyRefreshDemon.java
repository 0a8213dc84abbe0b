// Stand-in for the JD mobile-analytics SDK: fetches a new report strategy for the in-tree
// JDMAService. There is no strategy server, so every fetch fails: the service is told so on its
// handler's thread and keeps its current strategy.
package com.weltetia.jdmanew.servicereport;

import android.os.Handler;

import com.weltetia.jdmanew.model.ReportStrategyModel;
import com.weltetia.jdmanew.service.JDMAService;

public class StrategyRefreshDemon implements Runnable {
    private final Handler handler;
    private final int bussinessType;
    private final JDMAService service;

    public StrategyRefreshDemon(Handler handler, int bussinessType, ReportStrategyModel strategy,
                                JDMAService service, String itemId) {
        this.handler = handler;
        this.bussinessType = bussinessType;
        this.service = service;
    }

    @Override
    public void run() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                service.dealGetStrategyFail(bussinessType);
            }
        });
    }
}
