package com.jd.jalvadex.core.network.callback;

import org.json.JSONObject;

/**
 * Request events under the names the callers use. Each event is delivered to every name of its
 * group, so an implementor overrides one name per group; the others stay no-ops.
 */
public interface NetworkCallback {

    void requestDidStart(String requestTag);

    void requestDidCancel(String requestTag);

    default void requestDidProgress(long total, long current) {
    }

    default void requestProgress(long total, long current) {
    }

    default void onProgress(long total, long current) {
    }

    default void requestDidFinish(String requestTag, JSONObject json) {
    }

    default void onSuccess(String requestTag, JSONObject json) {
    }

    default void onResponse(String requestTag, JSONObject json) {
    }

    default void requestDidFail(String requestTag, Throwable t, int errorNo, String strMsg) {
    }

    default void onFailure(String requestTag, Throwable t, int errorNo, String strMsg) {
    }

    default void onError(String requestTag, Throwable t, int errorNo, String strMsg) {
    }
}
