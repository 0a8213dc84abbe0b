/*
 * Contract for reading AppInfo lists from an XML stream and writing them back to a string.
 */
package com.jd.jalvadex.ershou.share.parse;

import com.jd.jalvadex.ershou.share.bean.AppInfo;

import java.io.InputStream;
import java.util.List;

/**
 * xml parse interface
 */
public interface AppParse {

    public List<AppInfo> parse(InputStream is) throws Exception;

    public String serialize(List<AppInfo> apps) throws Exception;
}
