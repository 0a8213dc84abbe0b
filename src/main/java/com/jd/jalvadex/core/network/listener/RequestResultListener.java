package com.jd.jalvadex.core.network.listener;

import org.json.JSONObject;

/**
 * The outcome of a request: the parsed reply or the failure.
 */
public interface RequestResultListener {

    void requestDidFinish(String requestTag, JSONObject json);

    void requestDidFail(String requestTag, Throwable t, int errorNo, String strMsg);
}
