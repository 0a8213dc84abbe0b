/*
 * Loads a local HTML guide into a WebView with JavaScript enabled and watches its navigations. A
 * request for the fixed end URL calls the GuideOver listener, and any other URL is loaded in the
 * same view. The listener is set through setGuideOver, and the WebView is torn down in onDestroy.
 */
package com.jd.jalvadex.ershou.launch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.base.BaseFragment;
import com.jalvadex.ershou.R;

public class GuideH5Fragment extends BaseFragment {
    WebView guide_webView;
    /**
     * This is the navigation target that marks the guide as finished. It is matched by exact
     * string equality.
     */
    private final String JUPM_URL = "file:///android_asset/welcome/undefined";
    GuideActivity.GuideOver listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_guide_h5, container, false);
        guide_webView = (WebView) view.findViewById(R.id.guide_webView);

        final String url = "file:///android_asset/welcome/index.html";
        guide_webView.loadUrl(url);
        guide_webView.setWebChromeClient(new WebChromeClient());
        guide_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                JalvaDexLog.i("GuideH5Fragment", "url : " + url);
                if (JUPM_URL.equals(url)) {
                    // With no listener attached, the end URL is swallowed and the guide stays on
                    // screen.
                    if (listener != null) {
                        listener.onGuideOver();
                    }
                } else {
                    view.loadUrl(url);
                }
                // Returning true in both branches tells the WebView the app handled the load. For
                // other URLs, the explicit loadUrl above is therefore what keeps navigation inside
                // this view.
                return true;
            }
        });
        guide_webView.getSettings().setJavaScriptEnabled(true);
        guide_webView.getSettings().setLoadWithOverviewMode(true);
        guide_webView.getSettings().setUseWideViewPort(true);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before its view was ever created. Removing
        // the view from its parent comes before destroy().
        if (guide_webView != null) {
            guide_webView.clearCache(false);
            guide_webView.removeAllViews();
            if (guide_webView.getParent() != null)
                ((ViewGroup) guide_webView.getParent()).removeAllViews();
            guide_webView.destroy();
        }
    }

    public void setGuideOver(GuideActivity.GuideOver listener) {
        this.listener = listener;
    }
}
