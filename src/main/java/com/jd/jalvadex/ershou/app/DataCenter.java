/*
 * Holds one process-wide DataCenter, built by the nested holder class when getInstance is first
 * called, which lets callers share a single deal id through its getter and setter.
 */
package com.jd.jalvadex.ershou.app;

import com.jd.jalvadex.ershou.base.BaseEntity;

public class DataCenter extends BaseEntity {

    private DataCenter() {
    }

    // 使用此方法获取唯一实例
    public static DataCenter getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final DataCenter instance = new DataCenter();
    }

    private String dealId;

    public String getDealId() {
        return dealId;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

}
