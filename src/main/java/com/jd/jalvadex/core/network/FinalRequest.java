/*
 * Entry points into the network layer: a file download through FinalHttp and a lookup of shared
 * request parameters.
 */
package com.jd.jalvadex.core.network;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.NetUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;

/**
 * File transfers through afinal's FinalHttp, and the shared request params.
 */
public class FinalRequest {

    public static void download(String url, String targetPath, AjaxCallBack<File> callBack) {
        // The URL passes through NetUtil.toServerUrl first, so a configured server override also
        // applies to downloads. A new FinalHttp is made for each call.
        new FinalHttp().download(NetUtil.toServerUrl(url), targetPath, callBack);
    }

    public static String getValue(String key) {
        return JalvaDexRequest.getParam(key);
    }
}
