/*
 * Runs CargoDetailActivity through AppDriver against the MarketServer. item() puts a camera on the
 * server, and open() starts the detail screen and waits for its description. Each test then clicks
 * a control and checks the screen, the intents it starts, and the server's stored "interests" and
 * "comments" rows. The first group covers showing the item, liking, commenting, calling, sharing
 * and voice playback. The rules group covers guest likes, a missing item, one's own item and
 * replies. itemId and voice are set by item() and read by open() and the voice test.
 */
package com.jd.jalvadex.ershou;

import static com.jd.jalvadex.ershou.AppDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvadex.ershou.R;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.cargodetails.ImgSlideActivityII;
import com.jd.jalvadex.ershou.goodspublish.entity.MediaPlayers;
import com.jd.jalvadex.ershou.homepage.service.MediaPlayService;
import com.jd.jalvadex.ershou.lifecircle.LifeCircleDetailActivity;
import com.jd.jalvadex.ershou.member.MyHomeActivity;
import com.jd.jalvadex.ershou.member.login.LoginActivity;
import com.jd.jalvadex.ershou.member.login.PhoneLoginActivity;
import com.jd.jalvadex.ershou.views.MyProgressBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 10-15: goods detail, like, comments, call, share, voice; then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")   // tall enough to show the comments under the photos
public class DetailTest {
    /**
     * A new driver per test, so each test starts with its own server and with the request layer's
     * uin and appToken cleared.
     */
    private final AppDriver app = new AppDriver();
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Set by item(); goneItemShowsItsPanel sets itemId itself.
     */
    private String itemId, voice;

    @After
    public void close() {
        app.close();
    }

    /** Puts a camera on the server, sold by this user, with two photos and a voice description. */
    private void item(Map<String, Object> seller) {
        String u = app.server.url();
        // The voice URL is kept so the voice test can give ShadowMediaPlayer a length for it.
        voice = u + "/jfs/voice.amr";
        Map<String, Object> f = new HashMap<>();
        f.put("uin", seller.get("uin"));
        f.put("charactersDesc", "镜头干净");
        // Shown as "1200" on the detail screen.
        f.put("sellPrice", 1200L);
        f.put("consumeLevel", 1);
        // The circle the detail screen opens, read back as "1" in the first test.
        f.put("circleId", 1L);
        f.put("cityId", 110100);
        // The seller's phone number, which the dialer test expects after "tel:".
        f.put("tel", seller.get("mobile"));
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();   // a picture the server has, for the share's thumbnail
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpg);
        // Two photos, so the slide screen opens on 1/2.
        f.put("pics", Arrays.asList(app.server.addFile(".jpg", "image/jpeg", jpg.toByteArray()), u + "/jfs/b.jpg"));
        f.put("descType", 2);
        f.put("voiceDesc", voice);
        // The server assigns commodityId; it is kept as a string to match the itemCode extra.
        itemId = String.valueOf(app.server.addItem(f).get("commodityId"));
    }

    /** The detail screen as CargoDetailActivity.launch opens it from a feed item. */
    private CargoDetailActivity open() {
        // Request code -1, so AppDriver hands no result on when this screen closes.
        app.start(new Intent(ctx, CargoDetailActivity.class).putExtra("itemCode", itemId).putExtra("backMain", false), -1);
        // The description text marks the item as loaded; the screen on top is returned.
        return (CargoDetailActivity) app.settle(5000, () -> AppDriver.texts(app.top()).contains("镜头干净"));
    }

    private Activity settleOn(Class<?> screen) {
        // settle takes the larger of ms and 30000, so this waits up to 30 s. It stops earlier once
        // the screen is on top or the stack empties.
        return app.settle(5000, () -> screen.isInstance(app.top()));
    }

    private void back() {
        // The pause lets AppDriver see the finishing screen, destroy it and resume the one below.
        app.top().finish();
        app.settle(300);
    }

    private List<Map<String, Object>> comments() {
        // Deleted comments stay in this list with delFlag set, so indexes hold across a delete.
        return app.server.stored("comments");
    }

    @Test
    public void detailShowsItemAndOpensPhotosSellerAndCircle() {
        Map<String, Object> seller = app.server.addUser("13900000001", "abc123");
        item(seller);
        CargoDetailActivity a = open();
        // Price, condition label, seller name and circle name all reach the screen.
        assertTrue(AppDriver.texts(a).containsAll(Arrays.asList("1200", "九成新", "用户0001", "中关村")));
        a.findViewById(R.id.iv_cargo_head_cover).performClick();
        // The cover opens the slide screen on the first of the two photos.
        assertEquals("1/2", ((TextView) settleOn(ImgSlideActivityII.class).findViewById(R.id.ImgNum)).getText().toString());
        back();
        a.findViewById(R.id.tv_cdl_username).performClick();
        // The seller's name opens their home screen, with their uin as a string extra.
        assertEquals(String.valueOf(seller.get("uin")), settleOn(MyHomeActivity.class).getIntent().getStringExtra("uin"));
        back();
        a.findViewById(R.id.tv_cdl_lifecirclename).performClick();
        assertEquals("1", settleOn(LifeCircleDetailActivity.class).getIntent().getStringExtra("circleId"));
    }

    @Test
    public void likeIsStoredAndCountedThenTakenBack() {
        item(app.server.addUser("13900000001", "abc123"));
        // Signed in after item(), so the liker is not the seller.
        Map<String, Object> me = app.signIn("13900000002");
        CargoDetailActivity a = open();
        TextView count = a.findViewById(R.id.tv_interest_num);
        a.findViewById(R.id.rl_cdl_bottomleft).performClick();
        app.settle(3000, () -> count.getText().toString().equals("1"));
        // Checked again after the wait, so a timeout fails here instead of passing silently.
        assertEquals("1", count.getText().toString());
        assertEquals(String.valueOf(me.get("uin")), String.valueOf(app.server.stored("interests").get(0).get("uin")));
        // A second tap takes the like back, and the server row is removed rather than flagged.
        a.findViewById(R.id.rl_cdl_bottomleft).performClick();
        app.settle(3000, () -> count.getText().toString().equals("0"));
        assertEquals("0", count.getText().toString());
        assertTrue(app.server.stored("interests").isEmpty());
    }

    @Test
    public void commentIsPostedListedAndDeletedByItsAuthor() {
        item(app.server.addUser("13900000001", "abc123"));
        Map<String, Object> me = app.signIn("13900000002");
        CargoDetailActivity a = open();
        a.findViewById(R.id.rl_cdl_bottomcenter).performClick();
        // The comment button shows the input bar at once, without a settle.
        assertEquals(View.VISIBLE, a.findViewById(R.id.input_real_layout).getVisibility());
        ((EditText) a.findViewById(R.id.comment_et)).setText("还能便宜吗");
        a.findViewById(R.id.send_btn).performClick();
        app.settle(3000, () -> AppDriver.texts(a).contains("还能便宜吗"));
        assertTrue(AppDriver.texts(a).contains("还能便宜吗"));
        // The stored comment carries the signed-in user's uin as commentUin.
        assertEquals(String.valueOf(me.get("uin")), String.valueOf(comments().get(0).get("commentUin")));
        find(a.getWindow().getDecorView(), "还能便宜吗").performClick();   // one's own comment: no reply
        assertEquals("不能回复自己的评论哦", ShadowToast.getTextOfLatestToast());
        // A long press offers deletion in a dialog, confirmed with 确认.
        find(a.getWindow().getDecorView(), "还能便宜吗").performLongClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        app.settle(3000, () -> !AppDriver.texts(a).contains("还能便宜吗"));
        assertFalse(AppDriver.texts(a).contains("还能便宜吗"));
        // Deletion hides the comment but keeps the server row, marked with delFlag 1.
        assertEquals(1L, ((Number) comments().get(0).get("delFlag")).longValue());
    }

    @Test
    public void callOpensTheDialerWithTheSellersNumber() {
        item(app.server.addUser("13900000001", "abc123"));
        CargoDetailActivity a = open();
        a.findViewById(R.id.rl_cdl_bottom_contactseller).performClick();
        // Read straight from the shadow: no settle has run, so AppDriver.step has not drained the
        // intent. A dial intent only opens the dialer; it places no call.
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
    }

    @Test
    public void shareOffersThePlatformsSendsSmsCopiesTheLinkAndSharesToQQAndWeChat() {
        item(app.server.addUser("13900000001", "abc123"));
        // The share link is the server URL with the item's id as goodsid.
        String link = app.server.url() + "/?goodsid=" + itemId;
        CargoDetailActivity a = open();
        a.findViewById(R.id.iv_cdl_share).performClick();
        app.settle(300);
        // The share panel is the latest dialog.
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppDriver.texts(panel).containsAll(Arrays.asList("微信好友", "朋友圈", "QQ好友", "QQ空间", "新浪微博", "短信", "复制链接")));
        find(panel, "短信").performClick();
        Intent sms = shadowOf(a).getNextStartedActivity();
        // An SMS with no recipient, whose body ends with the link.
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").endsWith(link));
        a.findViewById(R.id.iv_cdl_share).performClick();
        app.settle(300);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制链接").performClick();
        // Copying puts exactly the link on the clipboard.
        assertEquals(link, ((ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        for (String to : new String[]{"QQ好友", "微信好友"}) {   // each answers through its own SDK path
            a.findViewById(R.id.iv_cdl_share).performClick();
            app.settle(300);
            // Clearing old toasts lets the wait see only this platform's answer.
            ShadowToast.reset();
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), to).performClick();
            app.settle(3000, () -> ShadowToast.getTextOfLatestToast() != null);
            // The assertion message names the platform whose share failed.
            assertEquals(to, "分享成功", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void voicePlaysWithProgressAndStopsWhenLeaving() {
        item(app.server.addUser("13900000001", "abc123"));
        // Gives the voice URL a length of 5000 ms and no preparation delay, so playback can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // the player service that the Application starts (Robolectric records the start but makes no service)
        ServiceController<MediaPlayService> service = Robolectric.buildService(MediaPlayService.class).create();
        // The service is destroyed even when an assertion fails.
        try {
            CargoDetailActivity a = open();
            MyProgressBar bar = a.findViewById(R.id.iv_cdl_bar);
            bar.performClick();
            // Waits until playback has moved the bar past 1000.
            app.settle(3000, () -> bar.getProgress() > 1000);
            assertTrue(MediaPlayers.getInstance().isPlaying());
            assertEquals(voice, MediaPlayers.getInstance().getPath());
            // The bar's text ends with the seconds mark ″.
            assertTrue(bar.getText().endsWith("″"));
            back();
            // Leaving the screen stops the shared player.
            assertFalse(MediaPlayers.getInstance().isPlaying());
        } finally {
            service.destroy();
        }
    }

    // ---- rules ----

    @Test
    public void guestLikeIsKeptOnTheDeviceAndSavedAtLogin() {
        // No signIn here, so the like is made as a guest.
        item(app.server.addUser("13900000001", "abc123"));
        Map<String, Object> me = app.server.addUser("13900000003", "abc123");
        CargoDetailActivity a = open();
        a.findViewById(R.id.rl_cdl_bottomleft).performClick();
        assertEquals("1", ((TextView) a.findViewById(R.id.tv_interest_num)).getText().toString());
        // The guest like is counted on screen and stored in default shared preferences under
        // collectionCountPage, but it does not reach the server.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(ctx).getString("collectionCountPage", "").contains(itemId));
        assertTrue(app.server.stored("interests").isEmpty());
        a.findViewById(R.id.rl_cdl_bottomcenter).performClick();   // commenting needs a login
        // Phone login with the registered account, after which the app returns to the detail
        // screen.
        settleOn(LoginActivity.class).findViewById(R.id.btn_login_phone).performClick();
        Activity phone = settleOn(PhoneLoginActivity.class);
        ((EditText) phone.findViewById(R.id.et_account_input)).setText("13900000003");
        ((EditText) phone.findViewById(R.id.et_password_input)).setText("abc123");
        phone.findViewById(R.id.btn_login).performClick();
        app.settle(5000, () -> app.top() == a);
        // After login, the like held on the device is saved on the server for the new user and
        // this item.
        List<Map<String, Object>> liked = app.server.stored("interests");
        assertEquals(1, liked.size());
        assertEquals(String.valueOf(me.get("uin")), String.valueOf(liked.get(0).get("uin")));
        assertEquals(itemId, String.valueOf(liked.get(0).get("commodityId")));
    }

    @Test
    public void goneItemShowsItsPanel() {
        itemId = "424242";   // no such item on the server, which answers 999
        app.start(new Intent(ctx, CargoDetailActivity.class).putExtra("itemCode", itemId).putExtra("backMain", false), -1);
        // The missing-item panel's text appears in place of the item.
        app.settle(5000, () -> AppDriver.texts(app.top()).contains("该物品被外星人劫持，快去拯救其他宝贝"));
        assertTrue(AppDriver.texts(app.top()).contains("该物品被外星人劫持，快去拯救其他宝贝"));
    }

    @Test
    public void ownItemCannotBeLikedOrCalled() {
        // The signed-in user is the seller here, so the item is their own.
        item(app.signIn("13900000001"));
        CargoDetailActivity a = open();
        a.findViewById(R.id.rl_cdl_bottomleft).performClick();
        app.settle(500);
        assertEquals("哦买噶，该是有多爱自己，俺也是醉了~", ShadowToast.getTextOfLatestToast());
        assertTrue(app.server.stored("interests").isEmpty());
        // Calling oneself is refused with a toast, and no dialer starts.
        a.findViewById(R.id.rl_cdl_bottom_contactseller).performClick();
        assertEquals("哦买噶，联系自己就别浪费电话费了", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void replyCarriesItsParentComment() throws Exception {
        item(app.server.addUser("13900000001", "abc123"));
        Map<String, Object> other = app.server.addUser("13900000004", "abc123");
        // Another user comments through the server's HTTP API directly, with uin and appToken as
        // query parameters. This gives the detail screen someone else's comment to reply to.
        HttpURLConnection c = (HttpURLConnection) new URL(app.server.url() + "/sns/comment/add?commodityId=" + itemId
                + "&context=ok&uin=" + other.get("uin") + "&appToken=" + other.get("appToken")).openConnection();
        assertEquals(200, c.getResponseCode());
        app.signIn("13900000002");
        CargoDetailActivity a = open();
        // Waits until the other user's comment is listed.
        app.settle(3000, () -> AppDriver.texts(a).contains("ok"));
        find(a.getWindow().getDecorView(), "ok").performClick();
        // Tapping someone else's comment turns the input into a reply, with that user named in the
        // hint.
        assertEquals("回复用户0004", ((EditText) a.findViewById(R.id.comment_et)).getHint().toString());
        ((EditText) a.findViewById(R.id.comment_et)).setText("yes");
        a.findViewById(R.id.send_btn).performClick();
        app.settle(3000, () -> comments().size() == 2);
        // The reply's parentCommentId is the first comment's commentId.
        assertEquals(String.valueOf(comments().get(0).get("commentId")), String.valueOf(comments().get(1).get("parentCommentId")));
    }
}
