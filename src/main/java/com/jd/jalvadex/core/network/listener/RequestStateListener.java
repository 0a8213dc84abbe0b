package com.jd.jalvadex.core.network.listener;

/**
 * State events of a request: start, progress and cancel.
 */
public interface RequestStateListener {

    void requestDidStart(String requestTag);

    void requestDidProgress(long total, long current);

    void requestDidCancel(String requestTag);
}
