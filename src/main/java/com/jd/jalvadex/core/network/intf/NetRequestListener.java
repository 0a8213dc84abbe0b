package com.jd.jalvadex.core.network.intf;

import org.json.JSONObject;

/**
 * Receives the events of one request, each on the main thread and keyed by the request's tag:
 * start, zero or more loading steps, then exactly one of success, failure or cancel.
 */
public interface NetRequestListener {

    void requestDidStart(String requestTag);

    void requestLoading(long total, long current);

    void requestDidSuccess(String requestTag, JSONObject json);

    void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg);

    void requestDidCancel(String requestTag);
}
