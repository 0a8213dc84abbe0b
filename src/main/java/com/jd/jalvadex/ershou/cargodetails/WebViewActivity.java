/*
 * Shows a web page inside the app, with a title chosen by source and a back button that walks the
 * page history before closing. onCreate builds the layout, binds the back button, then runs
 * afterCreate. CustomWebViewClient decides what happens when the page tries to navigate: one fixed
 * address closes the screen, and http links other than the starting page go to an external viewer.
 * A load error swaps the web view for a failure panel.
 */
package com.jd.jalvadex.ershou.cargodetails;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.views.WebView;
import com.jalvadex.ershou.R;

public class WebViewActivity extends BaseActivity {

	private static String defaultUrl = "http://www.market.example";
	private String url = "";
	private String source;
	private ImageView backButton;
	private TextView titleView;
	private WebView webView;
	private View noNetView;

	/**
	 * url may be null, in which case defaultUrl is loaded; a source of "1" or "2" picks the title.
	 */
	public static void start(Activity mCtx, String url, String source) {
		Intent intent = new Intent(mCtx, WebViewActivity.class);

		intent.putExtra("url", url);
		intent.putExtra("source", source);
		mCtx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		bindListeners();
		afterCreate();
	}

	private void initViews() {
		LinearLayout rootView = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_cargo_webview, null);
		// The web view and the failure view are both added to the root with full-size params; the
		// failure view stays GONE until a load error.
		webView = new WebView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		rootView.addView(webView, params);
		noNetView = View.inflate(this, R.layout.layout_net_failed, null);
		rootView.addView(noNetView, params);
		noNetView.setVisibility(View.GONE);
		setContentView(rootView);
		backButton = (ImageView) rootView.findViewById(R.id.iv_cargoh5_back);
		titleView = (TextView) rootView.findViewById(R.id.tv_cargoh5_title);
		source = getIntent().getStringExtra("source");
		String title = "";
		// Any source other than "1" or "2", or no source at all, leaves the title empty.
		if (source != null) {
			if ("1".equals(source)) {
				title = "集市转卖商品详情";
			} else if ("2".equals(source)) {
				title = "优选转卖商品详情";
			}
		}
		titleView.setText(title);
		url = getIntent().getStringExtra("url");
		if (url == null) {
			url = defaultUrl;
		}
		webView.setWebViewClient(new CustomWebViewClient());

		webView.loadUrl(url);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
	}

	class CustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
			// Every branch returns true, which tells the WebView not to load the URL itself.
			boolean isContinueLoad = true;
			Logger.log("webActivity", "shouldOverrideUrlLoading url=" + url);
			if ("http://www.market.example/m2/index.html".equals(url)) {
				finish();
				return true;
			}
			// JavaScript is switched off for the view before the navigation is handled any
			// further.
			webView.getSettings().setJavaScriptEnabled(false);
			// The URL is compared with the one the screen was started with; a request for that
			// same URL is neither opened externally nor loaded here.
			if (!WebViewActivity.this.url.equals(url)) {
				if (!TextUtils.isEmpty(url)
						&& (url.startsWith("http") || url.startsWith("HTTP"))) {
					// The http/HTTP check runs on the requested URL. Errors from startActivity,
					// such as no app being able to view the URL, are caught and printed.
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					isContinueLoad = true;
				}
			}
			return isContinueLoad;
		}

		@Override
		public void onPageFinished(android.webkit.WebView view, String url) {
			super.onPageFinished(view, url);
			Logger.log("webActivity", "shouldOverrideUrlLoading url=" + url);
		}

		@Override
		public void onReceivedError(android.webkit.WebView view, int errorCode,
				String description, String failingUrl) {
			// The failure panel is reused with a page-missing icon, no title and no reload button,
			// then shown in place of the web view.
			super.onReceivedError(view, errorCode, description, failingUrl);
			((ImageView) noNetView.findViewById(R.id.iv_nonet_icon))
					.setImageResource(R.drawable.icon_no_page);
			noNetView.findViewById(R.id.tv_nonet_title).setVisibility(View.INVISIBLE);
			((TextView) noNetView.findViewById(R.id.tv_nonet_msg)).setText("该物品被外星人劫持，快去拯救其他宝贝");
			((Button) noNetView.findViewById(R.id.btn_nonet_reload))
					.setVisibility(View.GONE);
			noNetView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back steps through the web history first and only closes the screen when no
				// history is left.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					WebViewActivity.this.finish();
				}
			}
		});
	}

}
