/*
 * A WebView subclass with the platform's own name. Every constructor enables JavaScript and DOM
 * storage, sets UTF-8 as the default text encoding and installs a plain WebViewClient.
 */
package com.jd.jalvadex.ershou.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

/**
 * 应用内网页：默认打开JavaScript和DOM存储，网页内的链接在本控件中打开
 */
public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
        init();
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // With a WebViewClient set, links that are followed load inside this view instead of being
        // handed to another app.
        setWebViewClient(new WebViewClient());
    }
}
