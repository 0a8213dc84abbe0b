/*
 * Holds code, result, tip, data and currentTime, each as a plain string with no parsing.
 */
package com.jd.jalvadex.ershou.orderform.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

public class BaseRetJsonEntity extends BaseEntity {
    public String code;
    public String result;
    public String tip;
    public String data;
    public String currentTime;

}
