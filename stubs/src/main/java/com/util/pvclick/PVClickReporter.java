// Stand-in for the page-view/click reporting entry that some screens call: it hands each event
// on to the in-tree PVClickAgent.
package com.util.pvclick;

public class PVClickReporter {
    public static void onEvent(PVClick pvClick) {
        PVClickAgent.onEvent(pvClick);
    }

    public static void onPageView(PVClick pvClick) {
        PVClickAgent.onPageLoad(pvClick);
    }
}
