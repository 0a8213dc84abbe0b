package com.jd.jalvadex.ershou.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.member.login.LoginHelper;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.views.WebView;
import com.jalvadex.ershou.R;

public class MyInterestCircle extends BaseActivity {
    private WebView webView;
    TextView titleView;//页面title

    String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_circle);
        initBaseViews();


        String url = "http://circle.market.example/";
        String path = "";
        UserInfo userInfo = LoginHelper.getUserInfo(this);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.appToken)) {
            path = "appToken=" + userInfo.appToken + "&uin=" + userInfo.uin;
        }else{
            finish();
            return;
        }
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
            webView.loadUrl(url);
            webView.setWebChromeClient(new InterestWebChromeClient(this));
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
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

}
