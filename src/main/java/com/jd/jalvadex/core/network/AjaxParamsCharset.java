package com.jd.jalvadex.core.network;

import net.tsz.afinal.http.AjaxParams;

/**
 * Multipart params whose text parts and file names are written in the given charset.
 */
public class AjaxParamsCharset extends AjaxParams {

    private final String charset;

    public AjaxParamsCharset(String charset) {
        this.charset = charset;
    }

    public String getCharset() {
        return charset;
    }
}
