/*
 * Robolectric tests that drive the app through an AppDriver and its local server. A WebView link
 * or a browser deep link should route to the goods detail, and one-key resell should lead through
 * a second sign-in to an order list. Menu and tab clicks should land as stored click rows, the
 * start-image service should download and record a picture, and an uncaught error should open the
 * crash screen. The URL parameter helpers and the ad policy are also checked directly. Each test
 * seeds data on app.server, starts a screen, then settles against a condition before asserting,
 * and the driver is closed after every test.
 */
package com.jd.jalvadex.ershou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.jalvadex.ershou.R;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.launch.AdHtmlActivity;
import com.jd.jalvadex.ershou.domain.AdvertiseDomain;
import com.jd.jalvadex.ershou.exception.HandExceptionActivity;
import com.jd.jalvadex.ershou.goodspublish.onekeyresell.OrderListActivity;
import com.jd.jalvadex.ershou.goodspublish.onekeyresell.ResellListActivity;
import com.jd.jalvadex.ershou.homepage.HomePageActivity;
import com.jd.jalvadex.ershou.launch.H5CallbackNativeActivity;
import com.jd.jalvadex.ershou.launch.StartImageService;
import com.jd.jalvadex.ershou.member.login.JDLoginActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.util.AdPolicy;
import com.jd.jalvadex.ershou.util.UrlParamUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Job 42 and the background work: H5 routing, analytics reporting, the crash screen; URL parameters and the ad policy. */
@RunWith(RobolectricTestRunner.class)
public class H5Test {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own driver and
     * server data.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void close() {
        // Open screens are finished before the driver is closed.
        app.finishAll();
        app.close();
    }

    @Test
    public void adPageRoutesGoodsUrlToItsDetail() throws Exception {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("charactersDesc", "旧台灯九成新");
        // The server assigns commodityId. It is read back as a string because the itemCode extra
        // checked later is a string.
        String id = String.valueOf(app.server.addItem(item).get("commodityId"));
        Activity page = app.start(new Intent(RuntimeEnvironment.getApplication(), AdHtmlActivity.class)
                .putExtra("url", app.server.url() + "/act.html").putExtra("title", "活动"), 0);
        WebView web = (WebView) page.findViewById(R.id.webView);
        // the page's link to a goods item, as the WebView hands it to its client
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, app.server.url() + "/x?goodsid=" + id + "&from=h5"));
        // Routing is asynchronous. The detail only counts once it shows the stored description,
        // which proves the id in the link was used to load the item.
        Activity detail = app.settle(8000, () -> app.top() instanceof CargoDetailActivity
                && AppDriver.texts(app.top()).contains("旧台灯九成新"));
        assertEquals(id, detail.getIntent().getStringExtra("itemCode"));
        assertTrue(AppDriver.texts(detail).contains("旧台灯九成新"));
        // a link that names no item or circle gets the page's own toast
        for (String[] link : new String[][]{{"goodsid=", "没有找到相关商品 "}, {"life=", "没有生活圈 "}}) {
            // A bare key with no value must still be consumed by the client, so the call returns
            // true instead of loading the URL in the WebView.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, app.server.url() + "/x?" + link[0]));
            // The expected toast texts end in a space, and the comparison is exact.
            assertEquals(link[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void oneKeyResellListsTheOtherMallsOrdersAfterItsSignIn() {
        // The app sign-in comes first. The login screen further down is a separate account for the
        // other mall.
        app.signIn("13900001111");
        Activity resell = app.start(new Intent(RuntimeEnvironment.getApplication(), ResellListActivity.class), -1);
        app.settle(5000, () -> AppDriver.texts(resell).contains("你没有适合转卖的乙商城商品"));
        assertTrue(AppDriver.texts(resell).contains("你没有适合转卖的乙商城商品"));
        // The go button in the empty state leads to the second login screen.
        resell.findViewById(R.id.tv_goodpublish_go).performClick();
        Activity jd = app.settle(5000, () -> app.top() instanceof JDLoginActivity);
        ((EditText) jd.findViewById(R.id.account_input)).setText("jd_buyer");
        ((EditText) jd.findViewById(R.id.password_input)).setText("pw123456");
        // After this login the order list should open, and the stored user info should now carry
        // the entered account in its pin field.
        jd.findViewById(R.id.login_btn).performClick();
        Activity orders = app.settle(8000, () -> app.top() instanceof OrderListActivity
                && AppDriver.texts(app.top()).contains("你没有适合转卖的乙商城商品"));
        assertTrue(orders instanceof OrderListActivity);
        assertEquals("jd_buyer", UserUtils.getUserInfo(orders).jdPin);
    }

    @Test
    public void browserDeepLinkOpensTheGoodsDetail() {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("charactersDesc", "深链接的自行车");
        String id = String.valueOf(app.server.addItem(item).get("commodityId"));
        // The p parameter is URI-encoded JSON. Category jump with des productDetail should open
        // the goods detail, and pageParam carries the item id.
        app.start(new Intent(Intent.ACTION_VIEW, Uri.parse("jalvadexershou://open?p="
                + Uri.encode("{\"category\":\"jump\",\"des\":\"productDetail\",\"pageParam\":\"" + id + "\"}")))
                .setClass(RuntimeEnvironment.getApplication(), H5CallbackNativeActivity.class), -1);
        // No activity class is checked here. The stored description on the top screen is enough,
        // and the itemCode extra ties the screen to the id.
        Activity detail = app.settle(8000, () -> AppDriver.texts(app.top()).contains("深链接的自行车"));
        assertEquals(id, detail.getIntent().getStringExtra("itemCode"));
    }

    @Test
    public void clickEventsReachTheServer() {
        Activity home = app.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class), -1);
        // Lets the home screen load before the drawer is used.
        app.settle(3000);
        ((ListView) home.findViewById(R.id.drawer_lv)).performItemClick(null, 6, 0);   // 图书, from the drawer
        // Switches to tab2 and back to tab1 six times. The asserts below expect click rows for
        // both directions.
        for (int i = 0; i < 6; i++) {
            home.findViewById(R.id.container_tab2).performClick();
            home.findViewById(R.id.container_tab1).performClick();
            app.settle(100);
        }
        // The test waits for the drawer click to reach the server. It then expects both tab-switch
        // rows to carry classId=6 from the class chosen in the drawer.
        app.settle(8000, () -> hasClick("ershou_menu_menu_ts", "classId=6"));
        assertTrue(hasClick("ershou_menu_menu_ts", "classId=6"));
        assertTrue(hasClick("ershou_index_qxtab_fj", "classId=6"));
        assertTrue(hasClick("ershou_index_fjtab_qx", "classId=6"));
    }

    /** A stored click row with this ftag whose param is as given (the click's params joined). */
    private boolean hasClick(String ftag, String param) {
        // Both fields must match exactly. A row whose joined param holds anything beyond the given
        // text does not count.
        for (Map<String, Object> r : app.server.stored("clicks")) {
            if (ftag.equals(r.get("ftag")) && param.equals(r.get("param"))) return true;
        }
        return false;
    }

    @Test
    public void startImageServiceStoresTheImageTheServerNames() throws Exception {
        // An 8x8 PNG is made in memory so the server has a real image to serve.
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        // addFile returns the URL the server serves these bytes under. That URL becomes the start
        // image's img field.
        String url = app.server.addFile(".png", "image/png", png.toByteArray());
        Map<String, Object> img = new LinkedHashMap<String, Object>();
        img.put("img", url);
        // The start and end times bracket the present, so the image counts as current.
        img.put("start_time", "2020-01-01 00:00:00");
        img.put("end_time", "2099-12-31 23:59:59");
        app.server.startImages().add(img);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is set before the service is created, so the service sees a
        // connection from the start.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("startImage", Context.MODE_PRIVATE);
        // Only create() is called, so the service's work must begin there for the settle below to
        // see a result.
        Robolectric.buildService(StartImageService.class).create();
        app.start(new Intent(RuntimeEnvironment.getApplication(), HandExceptionActivity.class), -1);
        // Progress is read from the startImage preferences. The JSON under start must gain a
        // localUrl once the picture is saved.
        app.settle(10000, () -> prefs.getString("start", "").contains("localUrl"));
        JSONObject stored = new JSONObject(prefs.getString("start", "{}")).getJSONArray("data").getJSONObject(0);
        assertEquals(url, stored.getString("img"));
        // The status must be 1 and the file at localUrl must be non-empty, so a record without a
        // finished download fails.
        assertEquals("1", stored.getString("status"));
        assertTrue(new File(stored.getString("localUrl")).length() > 0);
    }

    @Test
    public void uncaughtErrorShowsTheCrashScreen() {
        // Calls the process-wide default handler directly, as a thread would on an uncaught
        // exception. The next started activity must then be the crash screen.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HandExceptionActivity.class.getName(), next.getComponent().getClassName());
        // The recorded intent is actually started so its dialog can be inspected.
        app.start(next, -1);
        app.settle(200);
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("程序虾米了"));
    }

    @Test
    public void urlParameters() {
        // Values stay raw: %20 is not decoded, a key with no = maps to an empty string, and the
        // #top fragment is not part of the last value.
        Map<String, String> p = UrlParamUtil.parseParams("http://h.example/a?goodsid=12&activityFlag=x%20y&empty#top");
        assertEquals("12", p.get("goodsid"));
        assertEquals("x%20y", p.get("activityFlag"));
        assertEquals("", p.get("empty"));
        // A URL with no query yields an empty map, not null.
        assertTrue(UrlParamUtil.parseParams("http://h.example/a").isEmpty());
        Map<String, String> add = new LinkedHashMap<String, String>();
        add.put("uin", "7");
        add.put("t", "a b");
        // New params follow the existing ones in the map's insertion order. Values are
        // form-encoded, so a space becomes +, and the fragment stays at the end.
        assertEquals("http://h.example/a?x=1&uin=7&t=a+b#top", UrlParamUtil.addParams("http://h.example/a?x=1#top", add));
        // With no existing query, ? is added before the first param.
        assertEquals("http://h.example/a?uin=7", UrlParamUtil.addParams("http://h.example/a", Collections.singletonMap("uin", "7")));
    }

    @Test
    public void adPolicyNeedsAnImageAndAnOpenableTarget() {
        // The crash screen is used only as the context for the policy singleton.
        Activity a = app.start(new Intent(RuntimeEnvironment.getApplication(), HandExceptionActivity.class), -1);
        AdPolicy policy = AdPolicy.getInstance(a);
        // Type 1 passes with a web URL and type 3 with a numeric target. An empty image, type 2
        // with an empty target, unknown type 9 and a null ad are all refused.
        assertTrue(policy.allow(ad("http://i.example/a.jpg", "1", "http://h.example/act")));
        assertTrue(policy.allow(ad("http://i.example/a.jpg", "3", "1001")));
        assertFalse(policy.allow(ad("", "1", "http://h.example/act")));
        assertFalse(policy.allow(ad("http://i.example/a.jpg", "2", "")));
        assertFalse(policy.allow(ad("http://i.example/a.jpg", "9", "http://h.example/act")));
        assertFalse(policy.allow(null));
    }

    private static AdvertiseDomain ad(String img, String type, String url) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("img", img);
        m.put("type", type);
        m.put("url", url);
        // A round trip through Gson fills the fields by name, without depending on constructors or
        // setters.
        return new Gson().fromJson(new Gson().toJson(m), AdvertiseDomain.class);
    }
}
