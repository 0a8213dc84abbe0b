package com.jd.jalvadex.ershou.wxpay.domain;

/**
 * One way of paying that the server offers for a deal; type "2" is WeChat pay.
 */
public class PayRouting {
    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
