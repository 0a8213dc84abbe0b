/*
 * Shows one of two HTML pages bundled in the app's assets in a WebView. It picks the page and the
 * title from the "type" extra that start sets.
 */
package com.jd.jalvadex.ershou.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jalvadex.ershou.R;

/**
 * Shows the user agreement ("TYPE_PRO") or the help page ("TYPE_HELP") that ship with the app.
 */
public class UserProtocolActivity extends BaseActivity {

    public static final String TYPE_PRO = "TYPE_PRO";
    public static final String TYPE_HELP = "TYPE_HELP";

    public static void launch(Context context) {
        start(context, TYPE_PRO);
    }

    /**
     * Any type other than TYPE_HELP, including null, gets the agreement page, since onCreate
     * checks only for TYPE_HELP.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, UserProtocolActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol_layout);
        // equals is called on the constant, so a missing extra yields false rather than an
        // exception.
        boolean help = TYPE_HELP.equals(getIntent().getStringExtra("type"));
        ((TextView) findViewById(R.id.tv_title)).setText(help ? "帮助" : "用户协议");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl(help ? "file:///android_asset/help.html" : "file:///android_asset/protocol.html");
    }
}
