package com.jd.jalvadex.ershou.share;

import com.jd.jalvadex.ershou.share.bean.AppInfo;

/**
 * describe:when the share event finished ,call this back method
 */
public interface JalvaDexShareCallBack {

    /**
     * Receives the AppInfo of the share target once sharing has finished.
     */
    void onComplete(AppInfo appInfo);
}
