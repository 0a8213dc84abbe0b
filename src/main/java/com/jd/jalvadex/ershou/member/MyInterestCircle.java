/*
 * Shows the user's interest-circle web page in an embedded WebView. The stored appToken and uin
 * are appended as query parameters. Without a stored token the screen closes at once, so the
 * WebView is never created, which is why the lifecycle hooks check it for null. The page's own
 * title replaces the fixed title once it loads.
 */
package com.jd.jalvadex.ershou.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.views.WebView;
import com.jalvadex.ershou.R;

public class MyInterestCircle extends BaseActivity {
    private WebView webView;
    /**
     * Also read by InterestWebChromeClient to show the page title.
     */
    TextView titleView;//页面title

    String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_circle);
        initBaseViews();


        String url = "http://circle.market.example/";
        String path = "";
        UserInfo userInfo = UserUtils.getUserInfo(this);
        // Builds the query from the stored token and uin. For example, a token abc with uin 42
        // gives appToken=abc&uin=42 after the base URL.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.appToken)) {
            path = "appToken=" + userInfo.appToken + "&uin=" + userInfo.uin;
        }else{
            finish();
            return;
        }
        // Adds the question mark only when the URL does not already end with one, so the query is
        // not doubled.
        if(!url.endsWith("?")){
            url = url + "?";
        }
        url = url + path;

        if(TextUtils.isEmpty(url)){
            showToast("URL不可以为空!");
            finish();
        }else{
            title = "我加入的集市";
            titleView=(TextView) findViewById(R.id.tv_title);
            if(!TextUtils.isEmpty(title)){
                titleView.setText(title);
            }
            findViewById(R.id.btn_back).setOnClickListener(new InterestBackClickListener(this));
            webView = (WebView) findViewById(R.id.webView);
            // The chrome client is set after loading begins; a title that arrives before it is set
            // is not shown.
            webView.loadUrl(url);
            webView.setWebChromeClient(new InterestWebChromeClient(this));
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is null when onCreate finished early for lack of a token.
        if (webView != null) {
            webView.onResume();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    /** Back goes back in the page history first, then closes the screen. */
    static class InterestBackClickListener implements android.view.View.OnClickListener {
        private final MyInterestCircle activity;

        InterestBackClickListener(MyInterestCircle activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(android.view.View v) {
            // Steps back through the page history first and closes the screen only when no earlier
            // page remains.
            if (activity.webView != null && activity.webView.canGoBack()) {
                activity.webView.goBack();
            } else {
                activity.finish();
            }
        }
    }

    /** Shows the title of the loaded page. */
    static class InterestWebChromeClient extends android.webkit.WebChromeClient {
        private final MyInterestCircle activity;

        InterestWebChromeClient(MyInterestCircle activity) {
            this.activity = activity;
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Ignores empty titles so the fixed title stays until the page supplies a real one.
            if (!TextUtils.isEmpty(title) && activity.titleView != null) {
                activity.titleView.setText(title);
            }
        }
    }
}
