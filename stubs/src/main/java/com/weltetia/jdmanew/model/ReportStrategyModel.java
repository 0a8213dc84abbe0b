// Stand-in for the JD mobile-analytics SDK: a report strategy, parsed from its JSON text
// ({"cycle": minutes between strategy refreshes}); empty or bad text gives the default cycle.
package com.weltetia.jdmanew.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportStrategyModel {
    static final long DEFAULT_CYCLE_MINUTES = 30L;
    private Long lCycle = DEFAULT_CYCLE_MINUTES;

    public ReportStrategyModel(String strategy) {
        parse(strategy);
    }

    public void parse(String strategy) {
        if (strategy == null || strategy.trim().length() == 0) {
            return;
        }
        try {
            long cycle = new JSONObject(strategy).optLong("cycle", lCycle);
            lCycle = cycle > 0 ? cycle : DEFAULT_CYCLE_MINUTES;
        } catch (JSONException e) {
            // bad text keeps the current strategy
        }
    }

    public Long getlCycle() {
        return lCycle;
    }
}
