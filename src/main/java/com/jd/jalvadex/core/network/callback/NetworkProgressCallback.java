/*
 * Single-method listener for transfer progress, given total and current amounts.
 */
package com.jd.jalvadex.core.network.callback;

public interface NetworkProgressCallback {

    void onProgress(long total, long current);
}
