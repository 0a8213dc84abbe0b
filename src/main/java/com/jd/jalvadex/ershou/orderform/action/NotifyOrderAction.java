/*
 * Carries one deal code, set by the constructor; the public field can be reassigned later.
 */
package com.jd.jalvadex.ershou.orderform.action;

import com.jd.jalvadex.ershou.base.BaseEntity;

public class NotifyOrderAction extends BaseEntity{
    public String dealCode;

    public NotifyOrderAction(String dealCode) {
        super();
        this.dealCode = dealCode;
    }
}
