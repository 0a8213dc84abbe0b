/*
 * Carries a response code, result, tip text and an int currentTime in public fields with no
 * accessors.
 */
package com.jd.jalvadex.ershou.orderform.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.io.Serializable;

public class RequestBackEntity extends BaseEntity implements Serializable {
    public String code;
    public int currentTime;
    public String result;
    public String tip;
}
