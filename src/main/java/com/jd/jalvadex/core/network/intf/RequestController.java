package com.jd.jalvadex.core.network.intf;

/**
 * Owner of requests (an activity, fragment or adapter), told when its host pauses.
 */
public interface RequestController {

    void onContextPause();
}
