/*
 * Shows a web page in a WebView, adds session parameters to pages on a fixed set of domains, and
 * turns navigations whose URL contains certain markers into native screens. Callers start it
 * through startAdHtml or startAdHtmlWithMarket, which pass extras that onCreate reads before it
 * sets up and loads the WebView. Each later navigation goes from AdWebViewClient to handleUrl, and
 * routes that need a login come back through onActivityResult under fixed request codes. After
 * every page load, the page's getShareInfo() is called; its answer through JsBridge.getInfo
 * reaches AdHandler on the main thread, which stores shareEntity and shows the share button that
 * showShareDialog uses. The EventBus registration made in onCreate is released in onDestroy.
 */
package com.jd.jalvadex.ershou.launch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.core.util.NetUtil;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.util.UrlParamUtil;
import com.jd.jalvadex.ershou.share.JalvaDexShareCallBack;
import com.jd.jalvadex.ershou.share.ShareUtils;
import com.jd.jalvadex.ershou.share.bean.AppInfo;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.goodspublish.asktobuy.AskToBuyDescribeActivity;
import com.jd.jalvadex.ershou.goodspublish.camera.MyCameraActivity;
import com.jd.jalvadex.ershou.goodspublish.onekeyresell.ResellListActivity;
import com.jd.jalvadex.ershou.homepage.HomePageActivity;
import com.jd.jalvadex.ershou.launch.action.NotifyAdHtmlAction;
import com.jd.jalvadex.ershou.launch.entity.ShareEntity;
import com.jd.jalvadex.ershou.lifecircle.LifeCircleDetailActivity;
import com.jd.jalvadex.ershou.member.BuyGoodActivity;
import com.jd.jalvadex.ershou.member.FootPrintActivity;
import com.jd.jalvadex.ershou.member.InterestedActivity;
import com.jd.jalvadex.ershou.member.MyHomeActivity;
import com.jd.jalvadex.ershou.member.MyInterestCircle;
import com.jd.jalvadex.ershou.member.PersonalSettingActivity;
import com.jd.jalvadex.ershou.member.PublishGoodActivity;
import com.jd.jalvadex.ershou.member.SellGoodActivity2;
import com.jd.jalvadex.ershou.member.UserProtocolActivity;
import com.jd.jalvadex.ershou.member.login.JDLoginActivity;
import com.jd.jalvadex.ershou.member.login.LoginActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.JalvadexQQLoginActivity;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jd.jalvadex.ershou.wantbuy.activity.WantBuyActivity;
import com.jalvadex.ershou.R;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告页面
 */
public class AdHtmlActivity extends BaseActivity {
    /**
     * Log tag used by onActivityResult.
     */
    static final String TAG = AdHtmlActivity.class.getSimpleName();

    private WebView webView;
    /**
     * URL held while the user logs in for a login=1 page; case 1334 in onActivityResult reloads it
     * once login succeeds.
     */
    private String pendingUrl;
    /**
     * 点击分享获取到的分享实体
     */
    ShareEntity shareEntity;
    /**
     * Made visible only by AdHandler, once the page has supplied share data with a non-empty url;
     * a click opens the share dialog.
     */
    ImageView shareButton;

    TextView titleView;

    String title; //链接页面的标题(若为空则取网页标题)

    /**
     * When false, onCreate does nothing after super: no layout, no EventBus registration and no
     * WebView, so webView stays null.
     */
    protected boolean allowLoad = true;

    /**
     * An empty url or title is left out of the intent; a missing url makes onCreate show a toast
     * and finish. The caller gets the result under its own requestCode.
     */
    public static void startAdHtml(@NotNull Activity activity, @NotNull String url, String title, int requestCode) {
        Intent intent = new Intent(activity, AdHtmlActivity.class);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A null or empty map falls back to startAdHtml. Otherwise the intent also carries marketName
     * and marketId, which are null if those keys are absent. onCreate copies them into fields that
     * a later release= or wantbuy= URL may overwrite.
     */
    public static void startAdHtmlWithMarket(Activity activity, String url, String title, int requestCode, Map<String, String> params) {
        if (params == null || params.size() == 0) {
            startAdHtml(activity, url, title, requestCode);
        } else {
            Intent intent = new Intent(activity, AdHtmlActivity.class);
            if (!TextUtils.isEmpty(url)) {
                intent.putExtra("url", url);
            }
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("title", title);
            }
            intent.putExtra("marketName", params.get("marketName"));
            intent.putExtra("marketId", params.get("marketId"));
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 监听通知广告条状态
        if (allowLoad) {
            // Must happen before any NotifyAdHtmlAction is posted, or onEventMainThread will not
            // receive it.
            EventBus.getDefault().register(this);
            setContentView(R.layout.activity_html);

            String url = getIntent().getStringExtra("url");
            // On this path webView is never assigned, so the null checks in the lifecycle and back
            // handlers skip the WebView.
            if (TextUtils.isEmpty(url)) {
                showToast("URL不可以为空!");
                finish();
            } else {
                marketName = getIntent().getStringExtra("marketName");
                marketId = getIntent().getStringExtra("marketId");
                initTitleBar();
				Logger.debug("URL", url);

				// A non-empty extra title is fixed; when it is empty, AdChromeClient shows each
				// page's own title instead.
				title = getIntent().getStringExtra("title");

                titleView = (TextView) findViewById(R.id.tv_title);
                if(!TextUtils.isEmpty(title)){
                    titleView.setText(title);
                }

                ((Button) findViewById(R.id.btn_back)).setOnClickListener(new BackClickListener(this));
                shareButton = (ImageView)findViewById(R.id.iv_cdl_share);
                shareButton.setOnClickListener(new ShareClickListener(this));
				webView = (WebView) findViewById(R.id.webView);
				WebSettings settings = webView.getSettings();
                // JavaScript is needed both for the loadShareInfo bridge and for the
                // getShareInfo() call made in onPageFinished.
                settings.setJavaScriptEnabled(true);
                settings.setLoadsImagesAutomatically(true);
                // A fixed suffix is appended to the WebView's default user agent, so pages can
                // tell that they run inside this app.
                String userAgentString = settings.getUserAgentString();
                userAgentString +="/Paipaiershouapp";
                settings.setUserAgentString(userAgentString);
                Logger.debug("getUserAgentString ",settings.getUserAgentString());
				settings.setBlockNetworkImage(false);
				settings.setLoadWithOverviewMode(true);
				settings.setUseWideViewPort(true);
				settings.setDefaultTextEncodingName("utf-8");
				settings.setDomStorageEnabled(true);
				webView.setWebChromeClient(new AdChromeClient(this));
                // Exposes a JsBridge instance to page scripts under the global name loadShareInfo,
                // so a page calls loadShareInfo.getInfo(json) or loadShareInfo.getAppPlatform().
                webView.addJavascriptInterface(new JsBridge(), "loadShareInfo");
				webView.setWebViewClient(new AdWebViewClient());
				// The first URL gets its parameters here and is loaded directly, so the marker
				// routing in handleUrl applies only to later navigations.
				String urlwithparam = appendParams(url);
				Logger.info("URL_add_params", url);
				webView.loadUrl(urlwithparam);
			}
        }
    }

    /**
     * Returns the URL unchanged unless isAppHost accepts its host. Otherwise uin and appToken are
     * added only when JalvaDexRequest holds a value that is neither empty nor the literal "null",
     * and valideTime is always added. Example: with uin 123 and no token, a URL on an accepted
     * host gains uin=123 and valideTime=<current millis> through UrlParamUtil.addParams.
     */
    private String appendParams(String url) {
        String urlwithparam = url;
        if(isAppHost(urlwithparam)){
            Map<String, String> p = new HashMap<>();
            if(!TextUtils.isEmpty(JalvaDexRequest.getParam("uin"))&&!"null".equals(JalvaDexRequest.getParam("uin"))) {
                p.put("uin", TextUtils.isEmpty(JalvaDexRequest.getParam("uin")) ? "" : JalvaDexRequest.getParam("uin"));
            }
            if(!TextUtils.isEmpty(JalvaDexRequest.getParam("appToken"))&&!"null".equals(JalvaDexRequest.getParam("appToken"))) {
                p.put("appToken", TextUtils.isEmpty(JalvaDexRequest.getParam("appToken")) ? "" : JalvaDexRequest.getParam("appToken"));
            }
            // The timestamp is taken on every call, so each pass through appendParams gives the
            // URL a fresh valideTime.
            p.put("valideTime", "" + System.currentTimeMillis());
            urlwithparam = UrlParamUtil.addParams(url, p);
        }
        return  urlwithparam;
    }

    /**
     * A host matches when it equals one of the three listed domains or ends with "." plus that
     * domain, compared in lower case. For a listed domain d, "m.d" matches but "xd" does not. A
     * URL with no host, such as a relative or javascript: URL, returns false.
     */
    private static boolean isAppHost(String url) {
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        for (String domain : new String[]{"jalvadex.com", "jd.com", "paipaiimg.com"}) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity lifecycle to the WebView so that page timers and media follow it.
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
        if(webView != null) {
            // CookieManager is a process-wide singleton, so this clears the cookies of every
            // WebView in the app, not just this one, before the WebView is destroyed.
            CookieManager.getInstance().removeAllCookie();
            webView.destroy();
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Tests substring markers in a fixed order, and the first match wins: a URL containing both
     * "life=" and "goodsid=" opens the life circle. The optional activity argument is finished
     * after some native screens launch, and AdWebViewClient passes none. A URL that no branch
     * consumes is loaded in this WebView. The method returns false only when that fallback finds
     * webView null.
     */
    protected boolean handleUrl(String url, Activity... activity) {
        Logger.debug("loadUrl",url);
        // Parameters are added before matching, so the parsed params and the URL loaded by the
        // fallback both carry the session values.
        url = appendParams(url);
        // 添加通用参数

        if(url.contains("index=")){
            HomePageActivity.launch(this);
            finishActivities(activity);
            return true;
        }
        if(url.contains("near=")){
            HomePageActivity.startWithTab(this,1);
            finishActivities(activity);
            return true;
        }
        if(url.contains("life=")){
            // A limit of -1 keeps trailing empty parts, so str[1] exists even when "life=" ends
            // the URL. Example: "?life=42&x=1" gives str[1] "42&x=1" and the id "42"; "?life="
            // gives an empty id and the toast.
            String[] str = url.split("life=", -1);
            if(str[1].contains("&")){
                System.out.println(str[1].split("&")[0]);
                String goodsId = str[1].split("&")[0];

                if(!TextUtils.isEmpty(goodsId)){
                    LifeCircleDetailActivity.launch(this, "" + goodsId);
                }else{
                    Toast.makeText(this, "没有生活圈 ", Toast.LENGTH_LONG).show();
                }

            }else{
                if(!TextUtils.isEmpty(str[1])){
                    LifeCircleDetailActivity.launch(this, "" + str[1]);
                }else{
                    Toast.makeText(this, "没有生活圈 ", Toast.LENGTH_LONG).show();
                }
            }
            finishActivities(activity);
            return true;
        }
        if(url.contains("goodsid=")){
            // Same id extraction as life=. Example: "goodsid=7&a=b" gives "7". Only the id without
            // a trailing query reaches the two-argument launch; the other path passes false as a
            // third argument.
            String[] str = url.split("goodsid=", -1);
            if(str[1].contains("&")){
                String goodsId = str[1].split("&")[0];

                if(!TextUtils.isEmpty(goodsId)){

                    Map<String,String> param = UrlParamUtil.parseParams(url);
                    String sub = param.get("activityFlag");
                    CargoDetailActivity.launch(this, "" + goodsId, false);
                }else{
                    Toast.makeText(this, "没有找到相关商品 ", Toast.LENGTH_LONG).show();
                }

            }else{
                if(!TextUtils.isEmpty(str[1])){
                    CargoDetailActivity.launch(this, "" + str[1]);
                }else{
                    Toast.makeText(this, "没有找到相关商品 ", Toast.LENGTH_LONG).show();
                }

            }
            finishActivities(activity);
            return true;
        }
        // Reads marketName and marketId from the query, URL-decoding the name as UTF-8 and keeping
        // the raw value if decoding fails. Only when both are non-empty does the camera open bound
        // to that market; otherwise it opens with empty values and false.
        if(url.contains("release=")){
            Map<String,String> param = UrlParamUtil.parseParams(url);
            if(param != null ){
                marketName = param.get("marketName");
                marketId = param.get("marketId");
                try {
                    if(!TextUtils.isEmpty(marketName)){
                        marketName = URLDecoder.decode(marketName, "utf-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            Logger.debug("AdHtemlActivity ","marketName::"+marketName+ " marketId:: "+marketId);

            if(!TextUtils.isEmpty(marketName)&& !TextUtils.isEmpty(marketId)){
                MyCameraActivity.launch(this,marketName,marketId,true);
            }else{
                MyCameraActivity.launch(this,"","",false);
            }

            finishActivities(activity);
            return true;
        }
        // A value of "1" checks jdPin, uses login request 1302 and list mode 2; any other value
        // checks wgUin against 0, uses 1303 and mode 1. The passed activity is finished only when
        // the list opens directly; after a login, cases 1302/1303 in onActivityResult open the
        // list. The method returns true even when no params are parsed.
        if(url.contains("onekeysell=")){
            Map<String,String> params = UrlParamUtil.parseParams(url);
            if(params != null){

                String jdOrPp = params.get("onekeysell");

                UserInfo user = UserUtils.getUserInfo(this);
                if(user != null){
                    if("1".equals(jdOrPp)){
                        if(TextUtils.isEmpty(user.jdPin)){
                            JDLoginActivity.start(this,1302);
                        }else{
                            ResellListActivity.launch(this,2);
                            finishActivities(activity);
                        }
                    }else{
                        if(0L == user.wgUin){
                            JalvadexQQLoginActivity.start(this,1303);
                        }else{
                            ResellListActivity.launch(this,1);
                            finishActivities(activity);
                        }
                    }
                }else{
                    // 判断跳转何处登录
                    if("1".equals(jdOrPp)){
                        JDLoginActivity.start(this,1302);
                    }else{
                        JalvadexQQLoginActivity.start(this,1303);
                    }
                }
            }
            return true;
        }
        // Without a logged-in user, login runs under request 1001, and onActivityResult then opens
        // settings.
        if(url.contains("mysetting=")){
            UserInfo userInfo = UserUtils.getUserInfo(this);
            if(userInfo == null){
                LoginActivity.launch(this, 1001, null);
            }else{
                if (NetUtil.isNetworkAvailable(getApplicationContext())) {
                    PersonalSettingActivity.launch(this,userInfo);
                } else {
                    showToast("您的手机网络不太顺畅哦~");
                }
                finishActivities(activity);
            }
            return true;
        }
        if(url.contains("mypage=")){
            Map<String,String> params = UrlParamUtil.parseParams(url);
            if(params != null ){
               MyHomeActivity.launch(this,params.get("mypage"));
            }
            finishActivities(activity);
            return true;
        }
        // The request code is 1002 plus a numeric value, so "1" gives 1003 (publish), "2" gives
        // 1004 (seller center) and "3" gives 1005 (buyer center). These match the cases in
        // onActivityResult and the logged-in branches below; a non-numeric value stays at 1002,
        // the personal home. With no parsed params, the URL falls through and loads in the
        // WebView.
        if(url.contains("orderlist=")){
            Map<String,String> params = UrlParamUtil.parseParams(url);
            if(params != null ){
                String paramV = params.get("orderlist");
                int request = 1002;
                if(AndroidUtils.isNum(paramV)){
                    request = request + Integer.parseInt(paramV);
                }
                Logger.debug("TAG","orderlist"+request);
                UserInfo userInfo = UserUtils.getUserInfo(this);
                if(userInfo == null){
                    LoginActivity.launch(this, request, null);
                }else{
                    if("1".equals(paramV)){
                        PublishGoodActivity.launch(this);
                    }else if("2".equals(paramV)){
                        SellGoodActivity2.start(this);
                    }else if("3".equals(paramV)){
                        BuyGoodActivity.start(this);
                    }
                    finishActivities(activity);
                }
                return true;
            }
        } else if(url.contains("interestinglist=")){
            UserInfo userInfo = UserUtils.getUserInfo(this);
            if(userInfo == null){
                LoginActivity.launch(this, 1006, null);
            }else{
                InterestedActivity.launch(this);
                finishActivities(activity);
            }
            return true;
        } else if(url.contains("footprint=")){
            UserInfo userInfo = UserUtils.getUserInfo(this);
            if (userInfo == null) {
                LoginActivity.launch(this, 1008, null);
            } else {
                FootPrintActivity.start(this);
                finishActivities(activity);
            }
            return true;
        } else if(url.contains("rulertype=")){
            UserProtocolActivity.start(this,"TYPE_PRO");
            finishActivities(activity);
            return true;
        } else if(url.contains("helptype=")){
            UserProtocolActivity.start(this,"TYPE_HELP");
            finishActivities(activity);
            return true;
        } else if(url.contains("2.jalvadex.com")&&url.contains("login=1")){
            UserInfo userInfo = UserUtils.getUserInfo(this);
            if (userInfo == null) {
                pendingUrl = url;
                LoginActivity.launch(this, 1334, null);
                return true;
            }
        } else if (url.contains("wantbuy=")) {
            // Parses the market like release=, but this branch does not finish the passed
            // activity.
            Map<String, String> params = UrlParamUtil.parseParams(url);
            if (params != null) {
                marketName = params.get("marketName");
                marketId = params.get("marketId");
                try {
                    if(!TextUtils.isEmpty(marketName)){
                        marketName = URLDecoder.decode(marketName, "utf-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            Logger.debug("AdHtemlActivity ", " secode marketName::" + marketName + " marketId:: " + marketId);

            if (!TextUtils.isEmpty(marketName) && !TextUtils.isEmpty(marketId)) {
                AskToBuyDescribeActivity.startNew(this, marketId, marketName);
            } else {
                AskToBuyDescribeActivity.startNew(this);
            }
            return true;
        } else if (url.contains("buyid=")) {
            // With no parsed params, this falls through and the URL loads in the WebView.
            Map<String, String> params = UrlParamUtil.parseParams(url);
            if (params != null) {
                WantBuyActivity.start(this, params.get("buyid"));
                return true;
            }
        }

        // Returning true after loading the URL with parameters tells the WebView that the
        // navigation is handled, so it does not also load the original URL.
        if(webView != null){
            webView.loadUrl(url);
            loadCount++;
            return true;
        }
        return false;
    }

    /**
     * Finishes only the first element, and does nothing for a null or empty array.
     */
    protected void finishActivities(Activity[] activity){
        if(activity !=null && activity.length>0){
            activity[0].finish();
        }
    }

    int loadCount = 0;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult:" + requestCode + " : " + resultCode);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    //个人中心设置页面
                    UserInfo userInfo = UserUtils.getUserInfo(this);
                    if (userInfo != null) {
                        if (NetUtil.isNetworkAvailable(getApplicationContext())) {
                            PersonalSettingActivity.launch(this, UserUtils.getUserInfo(this));
                        } else {
                            showToast("您的手机网络不太顺畅哦~");
                        }
                    }
                    break;
                case 1002:
                    //个人中心
                    userInfo = UserUtils.getUserInfo(this);
                    if (userInfo != null) {
                        if (NetUtil.isNetworkAvailable(getApplicationContext())) {
                            MyHomeActivity.launch(this);
                        } else {
                            showToast("您的手机网络不太顺畅哦~");
                        }
                    }
                    break;
                case 1003:
                    //添加闲置按钮
                    userInfo = UserUtils.getUserInfo(this);
                    if (userInfo != null) {
                        if (NetUtil.isNetworkAvailable(getApplicationContext())) {
                            PublishGoodActivity.launch(this);
                        } else {
                            showToast("您的手机网络不太顺畅哦~");
                        }
                    }
                    break;
                case 1004:
                    //卖家中心按钮
                    userInfo = UserUtils.getUserInfo(this);
                    if (userInfo != null) {
                        if (NetUtil.isNetworkAvailable(getApplicationContext())) {
                            SellGoodActivity2.start(this);
                        } else {
                            showToast("您的手机网络不太顺畅哦~");
                        }
                    }
                    break;
                case 1005:
                    //买家中心按钮
                    userInfo = UserUtils.getUserInfo(this);
                    if (userInfo != null) {
                        if (NetUtil.isNetworkAvailable(getApplicationContext())) {
                            BuyGoodActivity.start(this);
                        } else {
                            showToast("您的手机网络不太顺畅哦~");
                        }
                    }
                    break;
                case 1006:
                    //感兴趣的闲置
                    userInfo = UserUtils.getUserInfo(this);
                    if (userInfo != null) {
                        if (NetUtil.isNetworkAvailable(getApplicationContext())) {
                            InterestedActivity.launch(this);
                        } else {
                            showToast("您的手机网络不太顺畅哦~");
                        }
                    }
                    break;
                case 1007:
                    //加入的集市
                    userInfo = UserUtils.getUserInfo(this);
                    if (userInfo != null) {
                        if (NetUtil.isNetworkAvailable(getApplicationContext())) {
                            openMarketList("加入的集市");
                        } else {
                            showToast("您的手机网络不太顺畅哦~");
                        }
                    }
                    break;
                case 1008:
                    //最近去过的集市
                    userInfo = UserUtils.getUserInfo(this);
                    if (userInfo != null) {
                        if (NetUtil.isNetworkAvailable(getApplicationContext())) {
                            FootPrintActivity.start(this);
                        } else {
                            showToast("您的手机网络不太顺畅哦~");
                        }
                    }
                    break;
                // Login for the account checked when onekeysell=1 opens resale mode 2.
                case 1302:
                    if (resultCode == RESULT_OK) {
                        ResellListActivity.launch(this, 2);
                    }

                    break;
                // The other login opens resale mode 1.
                case 1303:
                    if (resultCode == RESULT_OK) {
                        ResellListActivity.launch(this, 1);
                    }

                    break;
                case 1334:
                    if(RESULT_OK ==resultCode){
                        // Parameters are added again so that the uin and appToken obtained from
                        // the login, plus a fresh valideTime, reach the reloaded page.
                        pendingUrl = appendParams(pendingUrl);
                        webView.loadUrl(pendingUrl);
                    }

                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }

        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();

            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Skips the web-history check and goes straight to the default back handling.
     */
    public void superBackPressed(){
        super.onBackPressed();
    }

    /**
     * With no share data, shows a failure toast. Otherwise it builds the map keys obj, img, title,
     * url and msg. title and desc are URL-decoded as UTF-8, and a malformed escape or a null value
     * raises an exception that leaves the raw value in place. Example: "a%20b" becomes "a b".
     */
    final void showShareDialog() {
        if(shareEntity == null){
            Toast.makeText(this, "很抱歉，获取分享信息失败！", Toast.LENGTH_SHORT).show();
        }else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("obj", shareEntity);
            params.put("img", shareEntity.img);
            try {
                params.put("title", URLDecoder.decode(shareEntity.title, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException | NullPointerException e) {
                params.put("title", shareEntity.title);
            }
            params.put("url", shareEntity.url);
            try {
                params.put("msg", URLDecoder.decode(shareEntity.desc, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException | NullPointerException e) {
                params.put("msg", shareEntity.desc);
            }
            ShareUtils.share(this, params, new AdShareListener(this));
        }
    }

    /**
     * Bound to the main looper, because JavascriptInterface methods run on a WebView background
     * thread and must not touch views directly.
     */
    private Handler jsHandler = new AdHandler(this);

    /**
     * Methods the page can call through the global name loadShareInfo.
     */
    public class JsBridge {
        @JavascriptInterface
        public void getInfo(String result) {
            // An empty payload is dropped. Otherwise the raw JSON is posted as message 0, which
            // AdHandler parses on the main thread.
            if (TextUtils.isEmpty(result))
                return;

            Logger.debug("getInfo", " json  " + result);
            jsHandler.sendMessage(jsHandler.obtainMessage(0, result));
        }

        @JavascriptInterface
        public String getAppPlatform() {
            Logger.info("getAppPlatform","getAppPlatform");
            return "android";
        }
    }

    public class AdWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.debug("orgUrl",url);
			return handleUrl(url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger.info("MyWebViewClient", "onPageStarted");

			super.onPageStarted(view, url, favicon);
		}

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.info("MyWebViewClient","onPageFinished ");
            // Calls the page's getShareInfo() after each load. The share button stays hidden
            // unless the page answers through loadShareInfo.getInfo.
            view.loadUrl("javascript:getShareInfo()");
            super.onPageFinished(view, url);
        }
    }

    /**
     * Filled from the intent in onCreate and replaced by values parsed from release= or wantbuy=
     * URLs.
     */
    private String marketName;
    private String marketId;

    /** 监听通知广告条状态 */
    public void onEventMainThread(NotifyAdHtmlAction action) {
        if (action != null) {
            if (action.actionType == 1) {
                showToast("此集市暂未开放");
            } else {
                webView.reload();
            }
        }
    }

    /**
     * 打开我加入的集市
     */
    private void openMarketList(String title) {
        startActivity(new Intent(this, MyInterestCircle.class));
    }

    /**
     * Sends the title-bar back button through onBackPressed, so it steps through web history as
     * the hardware key does.
     */
    static class BackClickListener implements View.OnClickListener {
        private final AdHtmlActivity activity;

        BackClickListener(AdHtmlActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }

    /**
     * Opens the share dialog, which shows a failure toast if no share data has arrived yet.
     */
    static class ShareClickListener implements View.OnClickListener {
        private final AdHtmlActivity activity;

        ShareClickListener(AdHtmlActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.showShareDialog();
        }
    }

    /**
     * 没有传入标题时用网页标题
     */
    static class AdChromeClient extends WebChromeClient {
        private final AdHtmlActivity activity;

        AdChromeClient(AdHtmlActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (TextUtils.isEmpty(activity.title) && activity.titleView != null && !TextUtils.isEmpty(title)) {
                activity.titleView.setText(title);
            }
        }
    }

    /**
     * 在主线程处理网页通过getInfo送来的分享信息{img, url, title, desc}，有分享信息时显示分享按钮
     */
    static class AdHandler extends Handler {
        private final AdHtmlActivity activity;

        AdHandler(AdHtmlActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 0 || !(msg.obj instanceof String)) {
                return;
            }
            try {
                ShareEntity entity = BaseEntity.createEntityFromJson(new JSONObject((String) msg.obj), ShareEntity.class);
                if (entity != null && !TextUtils.isEmpty(entity.url)) {
                    activity.shareEntity = entity;
                    if (activity.shareButton != null) {
                        activity.shareButton.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a success toast when sharing completes; this listener defines no other callback.
     */
    static class AdShareListener implements JalvaDexShareCallBack {
        private final AdHtmlActivity activity;

        AdShareListener(AdHtmlActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onComplete(AppInfo appInfo) {
            activity.showToast("分享成功");
        }
    }
}
