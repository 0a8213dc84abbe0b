/*
 * Drives ChatActivity through AppDriver against the MarketServer. A test signs users in, opens a
 * chat the way WantBuyActivity does, sends text, emoticons or goods cards, and reads the message
 * rows back from the list's adapter. openChat, send and rows are the shared steps, and the unread
 * count is read from EMChatManager.
 */
package com.jd.jalvadex.ershou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.jalvadex.ershou.R;
import com.jd.jalvadex.ershou.goodspublish.entity.GoodsDetailsEntity;
import com.jd.jalvadex.ershou.im.appsrc.ImChatManager;
import com.jd.jalvadex.ershou.im.appsrc.activity.ChatActivity;
import com.jd.jalvadex.ershou.im.appsrc.activity.ChoiceSendCargoActivity;
import com.jd.jalvadex.ershou.member.entity.MemberGoodItem;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.vellarex.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Job 22: chat through the chat SDK's on-device replacement. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own server and its own activity
     * stack.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void close() {
        // Runs even when a test fails midway, so open screens are destroyed and the server
        // stopped.
        app.close();
    }

    /** Opens the chat as WantBuyActivity does: chat sign-in through ImChatManager, then ChatActivity.startChat*. */
    private ChatActivity openChat(Object talker, GoodsDetailsEntity wanted) {
        ImChatManager.getInstance().startChat("WantBuyActivity");
        ChatActivity.startChatWithGoodsFrom(RuntimeEnvironment.getApplication(), "" + talker, "nick", wanted, "WantBuyActivity");
        // startChatWithGoodsFrom starts the screen from the application context. Its intent is
        // therefore taken from the application's shadow and handed to AppDriver with request code
        // -1, so no result goes back.
        ChatActivity chat = app.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), -1);
        // Draining this keeps AppDriver.step from building a second ChatActivity from the same
        // intent.
        shadowOf(chat).getNextStartedActivityForResult(); // its own start, already followed
        // Lets the screen's posted work run before any rows are read.
        app.settle(500);
        return chat;
    }

    /**
     * No settle follows the click; the tests read the new row straight after it.
     */
    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.pet_im_chat_editmsg)).setText(text);
        chat.findViewById(R.id.btn_im_chat_send).performClick();
    }

    /**
     * Builds every row from the adapter, not just the rows on screen. It keeps each row's last
     * visible non-empty text, which the tests take as the message body.
     */
    private static List<String> rows(Activity chat) {
        ListView list = (ListView) chat.findViewById(R.id.lv_im_chat_talklist);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> t = AppDriver.texts(list.getAdapter().getView(i, null, list));
            out.add(t.get(t.size() - 1));
        }
        return out;
    }

    @Test
    public void sentMessagesShowInOrderAndSurviveReopening() {
        app.signIn("13800000001");
        Map<String, Object> seller = app.server.addUser("13800000002", "x");
        ChatActivity chat = openChat(seller.get("uin"), null);
        // The title shows the other user's display name as the server gives it.
        assertTrue(AppDriver.texts(chat).contains("用户0002"));
        send(chat, "你好");
        chat.findViewById(R.id.iv_im_chat_emoticons_normal).performClick();
        app.settle(100);
        // The first page of the emoticon pager is a GridView; its item 0 is put into the input and
        // sent as 😀.
        GridView emoticons = (GridView) ((ViewGroup) chat.findViewById(R.id.vp_im_chat_expresions)).getChildAt(0);
        shadowOf(emoticons).performItemClick(0);
        chat.findViewById(R.id.btn_im_chat_send).performClick();
        assertEquals(Arrays.asList("你好", "😀"), rows(chat));
        // Leaving and reopening a chat with the same user must show the same two rows, so the
        // history outlives the screen.
        chat.onBackPressed();
        app.settle(300);
        assertEquals(Arrays.asList("你好", "😀"), rows(openChat(seller.get("uin"), null)));
    }

    @Test
    public void emptyMessageIsNotSent() {
        app.signIn("13800000001");
        ChatActivity chat = openChat(app.server.addUser("13800000002", "x").get("uin"), null);
        // Whitespace counts as empty: the result is a toast and no row.
        send(chat, "   ");
        assertEquals("不能发送空信息！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(chat).size());
    }

    @Test
    public void goodsCardsCarryTheGoodsText() {
        Map<String, Object> me = app.signIn("13800000001");
        Map<String, Object> item = new HashMap<>();
        // A resale item owned by the signed-in user, for the goods picker to list.
        item.put("uin", me.get("uin"));
        item.put("charactersDesc", "旧自行车");
        item.put("sellPrice", 120);
        item.put("commoditySource", 1);
        item.put("pics", Arrays.asList("http://img.example/a.jpg"));
        app.server.addItem(item);
        GoodsDetailsEntity wanted = new GoodsDetailsEntity();
        wanted.data = new MemberGoodItem();
        wanted.data.commodityTitle = "求台灯";
        wanted.data.charactersDesc = "要护眼的";
        wanted.data.sellPrice = 50;
        // wanted is the want-to-buy goods the chat is opened with; the cargo-card button sends it
        // as the first card.
        ChatActivity chat = openChat(app.server.addUser("13800000002", "x").get("uin"), wanted);
        chat.findViewById(R.id.btn_im_chat_cargo_card_sent).performClick();
        chat.findViewById(R.id.iv_im_chat_publish).performClick();
        // Waits until the picker is on top and its list has loaded at least one item.
        Activity choice = app.settle(3000, () -> app.top() instanceof ChoiceSendCargoActivity
                && ((PullToRefreshListView) app.top().findViewById(R.id.lv_im_choisend_item_cglist)).getRefreshableView().getAdapter().getCount() > 0);
        ListView goods = ((PullToRefreshListView) choice.findViewById(R.id.lv_im_choisend_item_cglist)).getRefreshableView();
        // List positions count the header views first, so the first item sits at
        // getHeaderViewsCount().
        shadowOf(goods).performItemClick(goods.getHeaderViewsCount());
        choice.findViewById(R.id.rl_im_choisend_btnsent).performClick();
        // The picker finishes on send; AppDriver then hands its result to the chat and resumes it.
        app.settle(1000, () -> app.top() == chat);
        // A want card starts with 求 and holds the title, description and price. A resale card
        // starts with [转卖] and holds the description and price.
        assertEquals(Arrays.asList("求 求台灯  要护眼的\n￥50", "[转卖]旧自行车\n￥120"), rows(chat));
    }

    @Test
    public void messagesCountUnreadForTheReceiverUntilTheChatIsOpened() {
        Map<String, Object> buyer = app.signIn("13800000002");
        // The second signIn makes the seller the current user, so the seller is the one who opens
        // the chat.
        Map<String, Object> seller = app.signIn("13800000001");
        ChatActivity chat = openChat(buyer.get("uin"), null);
        send(chat, "一");
        send(chat, "二");
        // The sender's own messages add nothing to the sender's unread count.
        assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
        chat.onBackPressed();
        app.settle(300);
        // Makes the buyer the stored user and signs the chat in again, as the messages screen
        // would.
        UserUtils.saveUserInfo(RuntimeEnvironment.getApplication(), new Gson().toJson(buyer));
        ImChatManager.getInstance().startChat("MessagesActivity");
        assertEquals(2, EMChatManager.getInstance().getUnreadMsgsCount());
        ChatActivity other = openChat(seller.get("uin"), null);
        assertEquals(Arrays.asList("一", "二"), rows(other));
        // Opening the conversation clears its unread count.
        assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
    }
}
