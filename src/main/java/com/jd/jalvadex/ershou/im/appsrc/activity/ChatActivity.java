/*
 * Runs one chat screen on the Easemob chat SDK, for a single chat, a group or a chat room, and
 * sends text, voice, pictures, locations, goods and want-buy cards. onCreate reads the intent
 * extras, then initAll calls findViews, bindListeners, initData and requestTalkerInfo in that
 * order, because each step uses views or data set up by the one before. Each send method builds an
 * outgoing EMMessage, sets its chat type from chatType, addresses it to talkerId, adds it to the
 * conversation, scrolls the adapter to the last row and sets RESULT_OK. SDK events reach onEvent
 * only between onResume and onPause, and they redraw the list on the UI thread. Results from the
 * picker, camera, map and goods screens come back through onActivityResult, keyed by request code.
 */
package com.jd.jalvadex.ershou.im.appsrc.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMConversation.EMConversationType;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;
import com.easemob.util.VoiceRecorder;
import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.core.util.StringUtil;
import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.common.CargoTextFormatter;
import com.jd.jalvadex.ershou.goodspublish.entity.GoodsDetailsEntity;
import com.jd.jalvadex.ershou.im.appsrc.ImChatManager;
import com.jd.jalvadex.ershou.im.appsrc.adapter.AudioPlayerController;
import com.jd.jalvadex.ershou.im.appsrc.adapter.MessageAdapter;
import com.jd.jalvadex.ershou.im.appsrc.imdomain.IMUser;
import com.jd.jalvadex.ershou.im.appsrc.imdomain.RobotUser;
import com.jd.jalvadex.ershou.im.appsrc.utils.StorageUtil;
import com.jd.jalvadex.ershou.im.appsrc.utils.UserRepository;
import com.jd.jalvadex.ershou.im.appsrc.widget.PasteEditText;
import com.jd.jalvadex.ershou.im.sdk.helper.ImHubProvider;
import com.jd.jalvadex.ershou.member.entity.MemberGoodItem;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.views.EasyUserIconworkImageView;
import com.jd.jalvadex.ershou.views.RoundProgressBar;
import com.jalvadex.ershou.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 聊天页面
 */
public class ChatActivity extends BaseActivity implements OnClickListener, EMEventListener {

    /**
     * Points to the live chat screen. onCreate sets it and onDestroy clears it only if it still
     * points to this instance, so a newer screen that was created before an older one is destroyed
     * keeps its reference.
     */
    public static ChatActivity activityInstance = null;
    // 给谁发送消息
    private String talkerId;
    /**
     * Starts as the nick from the intent and is replaced by the server nickname in
     * onRequestResult. publishCargo passes it on to the goods chooser.
     */
    private String talkerNick;
    /**
     * Set only from a successful getTalkerInfo reply, in onRequestResult.
     */
    private UserInfo talkerInfo;
    /**
     * 90001 is a single chat, 90002 a group and 90003 a chat room, as loadConversation maps them.
     * It defaults to 90001 when the extra is missing, and the send methods set a chat type only
     * for 90002 and 90003.
     */
    int chatType;
    /**
     * Looked up in initData and handed to MessageAdapter. initData calls getNick on it with no
     * null check, so the repository is expected to return a user for talkerId.
     */
    private IMUser talker;
    /**
     * Decides what initData does with pubData: "CargoDetailActivity" shows the goods card,
     * "WantBuyActivity" shows the want-buy card and "publicActivity" sends the goods at once.
     */
    private String fromAct;

    // 底部栏
    private ImageView backButton;
    private LinearLayout bottomBar;
    private TextView titleText;
    private LinearLayout inputBottom;
    /**
     * keyboardModeButton and voiceModeButton are a pair. onClick shows one and hides the other
     * when the input switches between voice and text.
     */
    private ImageView keyboardModeButton;
    private ImageView voiceModeButton;
    private RelativeLayout editContainer;// 输入框容器
    /**
     * Package-private so that the nested listeners and the emoticon adapter can reach it.
     */
    PasteEditText editText;
    private LinearLayout pressToSpeakButton;// 按住说话按钮
    /**
     * The normal and checked emoticon buttons swap places: the checked one is visible while
     * faceContainer is open.
     */
    private ImageView emoticonNormalButton;
    private ImageView emoticonCheckedButton;
    /**
     * Hidden while the input holds text, because InputTextWatcher shows sendButton in its place.
     */
    ImageView moreButton;
    private LinearLayout moreContainer;
    LinearLayout faceContainer;// 表情栏
    private ViewPager expressionPager;// 表情
    /**
     * Shown and hidden only through showMoreMenu and hideMoreMenu, which keeps moreMenuOpen in
     * step with its visibility.
     */
    LinearLayout buttonContainer;// 四个按钮
    private ImageView pictureButton;
    private ImageView takePhotoButton;
    private ImageView locationButton;
    private ImageView publishButton;//发布我的宝贝的按钮
    Button sendButton;// 发送按钮
    // 加载下拉刷新消息
    private final int pageSize = 20;
    private boolean loadingHistory = false;
    /**
     * Shared by HistoryScrollListener and RefreshListener. It only ever goes from true to false,
     * so once a short page comes back, no more history is loaded while this screen lives.
     */
    boolean hasMoreHistory = true; // 还有没有更多消息
    /**
     * Set while HistoryScrollListener loads a page, so a second idle scroll at the top does not
     * start another load.
     */
    boolean historyLoading = false;

    /** 扩展栏是否打开 **/
    boolean moreMenuOpen = false;
    /**
     * Visible only while HistoryScrollListener loads older messages.
     */
    private ProgressBar loadMoreProgress;

    // 列表
    SwipeRefreshLayout refreshLayout;
    ListView messageList;

    /**
     * Shows one frame of animationDrawables per loudness message from the voice recorder.
     */
    ImageView micImage;
    private TextView recordingHint;

    /**
     * Created as a field initialiser, so it exists before onCreate runs and findViews can hand it
     * to the VoiceRecorder. It holds the activity only weakly.
     */
    private Handler messageHandler = new ChatMessageHandler(this);
    private final int messageCodeStart = 8001;
    private final int messageCodeStop = 8002;
    /**
     * ChatMessageHandler compares msg.what against this code and messageCodeRefresh. Both are
     * above 12, so they cannot be mistaken for a loudness level from 0 to 12.
     */
    private final int messageCodeUpdate = 8003;
    private final int messageCodeRefresh = 8004;

    /**
     * Framework clipboard, set in initData. The message-menu copy, copyToClipboard and the image
     * paste path all use it.
     */
    private ClipboardManager clipboard;

    //进入ChatActivity
    public static void startChat(Context ctx, String talkImNum, String talkerNick) {
        // Always opens a single chat (90001), with no goods attached.
        startChatOfType(ctx, talkImNum, talkerNick, 90001);
    }

    /**
     * The extra keys "talkImNum", "talkerNick" and "chatType" must match the keys that onCreate
     * reads back.
     */
    public static void startChatOfType(Context ctx, String talkImNum, String talkerNick, @NotNull int chatType) {
        Intent intent = new Intent(ctx, ChatActivity.class);
        intent.putExtra("talkImNum", talkImNum);
        intent.putExtra("talkerNick", talkerNick);
        intent.putExtra("chatType", chatType);
        ctx.startActivity(intent);
    }

    /** 带参数进入 */
    public static void startChatWithGoods(Context ctx, String talkImNum, String talkerNick, GoodsDetailsEntity pubData) {
        // "publicActivity" makes initData hide the card and send the goods as a message straight
        // away.
        startChatWithGoodsFrom(ctx, talkImNum, talkerNick, pubData, "publicActivity");
    }

    /**
     * 带参数进入,显示商品详情/求购界面过来的
     */
    public static void startChatWithGoodsFrom(Context ctx, String talkImNum, String talkerNick, GoodsDetailsEntity pubData, String fromAct) {
        // pubData travels as a Serializable extra and comes back through getSerializableExtra in
        // onCreate. The chat type is always single chat.
        Intent intent = new Intent(ctx, ChatActivity.class);
        intent.putExtra("talkImNum", talkImNum);
        intent.putExtra("chatType", 90001);
        intent.putExtra("talkerNick", talkerNick);
        intent.putExtra("pubData", pubData);
        intent.putExtra("fromAct", fromAct);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_chat_activity);
        // Set before initAll, so the static reference is already live while the screen builds its
        // views and data.
        activityInstance = this;

        // All extras are read before initAll, because initData and requestTalkerInfo depend on
        // talkerId, chatType, pubData and fromAct.
        talkerId = getIntent().getStringExtra("talkImNum");
        chatType = getIntent().getIntExtra("chatType", 90001);
        talkerNick = getIntent().getStringExtra("talkerNick");
        pubData = (GoodsDetailsEntity) getIntent().getSerializableExtra("pubData");
        fromAct = getIntent().getStringExtra("fromAct");

        voiceHandler = new ChatVoiceHandler(this);
        initAll();
    }

    /**
     * Built in initData as a screen-dim wake lock and held only while a voice recording is
     * running.
     */
    private WakeLock wakeLock;

    /**
     * The order matters: bindListeners and initData use the views that findViews looks up, and
     * requestTalkerInfo's reply uses titleText and may use chatAdapter.
     */
    private void initAll() {
        findViews();
        bindListeners();
        initData();
        requestTalkerInfo();
    }

    /**
     * Besides looking up views, it builds the pager adapter, the loudness frames and the
     * VoiceRecorder, which bindListeners and the touch listener rely on later.
     */
    private void findViews() {
        // 初始化按钮
        backButton = (ImageView) findViewById(R.id.iv_im_chat_leftback);
        titleText = (TextView) findViewById(R.id.tv_im_chat_name);

        bottomBar = (LinearLayout) findViewById(R.id.ll_im_chat_bottombar);
        inputBottom = (LinearLayout) findViewById(R.id.ll_im_chat_input_bottom);
        voiceModeButton = (ImageView) findViewById(R.id.btn_im_chat_set_mode_voice);
        keyboardModeButton = (ImageView) findViewById(R.id.btn_im_chat_set_mode_keyboard);
        editContainer = (RelativeLayout) findViewById(R.id.rl_im_chat_edittext_container);
        editText = (PasteEditText) findViewById(R.id.pet_im_chat_editmsg);
        emoticonNormalButton = (ImageView) findViewById(R.id.iv_im_chat_emoticons_normal);
        emoticonCheckedButton = (ImageView) findViewById(R.id.iv_im_chat_emoticons_checked);
        pressToSpeakButton = (LinearLayout) findViewById(R.id.btn_im_chat_press_to_speak);
        moreButton = (ImageView) findViewById(R.id.btn_im_chat_more);//扩展按钮
        sendButton = (Button) findViewById(R.id.btn_im_chat_send);
        moreContainer = (LinearLayout) findViewById(R.id.ll_im_chat_more);
        faceContainer = (LinearLayout) findViewById(R.id.ll_face_container);
        expressionPager = (ViewPager) findViewById(R.id.vp_im_chat_expresions);
        expressionPager.setAdapter(new ExpressionPagerAdapter(this));
        buttonContainer = (LinearLayout) findViewById(R.id.ll_im_chat_btn_container);

        // 位置，相册，拍照
        bottomMenu = (LinearLayout) findViewById(R.id.ll_im_chat_bottom_menu_l01);
        locationButton = (ImageView) findViewById(R.id.iv_im_chat_location);
        pictureButton = (ImageView) findViewById(R.id.iv_im_chat_picture);
        takePhotoButton = (ImageView) findViewById(R.id.iv_im_chat_take_photo);

        // 发布我的宝贝
        publishButton = (ImageView) findViewById(R.id.iv_im_chat_publish);

        // SwipeRefreshLayout
        loadMoreProgress = (ProgressBar) findViewById(R.id.pb_load_more);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
        messageList = (ListView) findViewById(R.id.lv_im_chat_talklist);

        // 语音录制提示框,和提示文字
        recordingContainer = (RelativeLayout) findViewById(R.id.recording_container);
        micImage = (ImageView) findViewById(R.id.iv_im_chat_mic_image);
        recordingHint = (TextView) findViewById(R.id.recording_hint);

        cargoCard = (RelativeLayout) findViewById(R.id.item_im_chat_cargocard);
        cargoImage = (EasyUserIconworkImageView) findViewById(R.id.euiiv_im_chat_cargo_card_img);
        cargoImageContainer = (FrameLayout) findViewById(R.id.fl_imchat_cargo_card_img);
        voiceSendIcon = (ImageView) findViewById(R.id.iv_im_choisend_voice);
        resellFlag = (ImageView) findViewById(R.id.iv_resell_flag);

        audioProgress = (RoundProgressBar) findViewById(R.id.rb_play_audio);

        cargoDescText = (TextView) findViewById(R.id.tv_im_chat_cargo_card_desc);
        cargoPriceText = (TextView) findViewById(R.id.tv_im_chat_cargo_card_price);
        cargoSendButton = (Button) findViewById(R.id.btn_im_chat_cargo_card_sent);
        cargoWantText = (TextView) findViewById(R.id.tv_im_chat_cargo_card_qiu);
        cargoOfferText = (TextView) findViewById(R.id.tv_im_chat_cargo_card_chujia);
        cargoCurrencyText = (TextView) findViewById(R.id.tv_im_chat_cargo_card_rmb);

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Thirteen frames, indexed by loudness level: levels 0 and 1 show ic_message_2, 2 and 3
        // show ic_message_3, and so on up to 10, 11 and 12, which all show ic_message_7.
        animationDrawables = new Drawable[] { getResources().getDrawable(R.drawable.ic_message_2),
                getResources().getDrawable(R.drawable.ic_message_2), getResources().getDrawable(R.drawable.ic_message_3),
                getResources().getDrawable(R.drawable.ic_message_3), getResources().getDrawable(R.drawable.ic_message_4),
                getResources().getDrawable(R.drawable.ic_message_4), getResources().getDrawable(R.drawable.ic_message_5),
                getResources().getDrawable(R.drawable.ic_message_5), getResources().getDrawable(R.drawable.ic_message_6),
                getResources().getDrawable(R.drawable.ic_message_6), getResources().getDrawable(R.drawable.ic_message_7),
                getResources().getDrawable(R.drawable.ic_message_7), getResources().getDrawable(R.drawable.ic_message_7), };

        editContainer.requestFocus();
        // The recorder posts its loudness values to messageHandler, which picks the matching frame
        // from animationDrawables.
        voiceRecorder = new VoiceRecorder(messageHandler);
    }

    /**
     * The activity itself handles the button clicks, and onClick dispatches on the view id. The
     * other listeners are nested classes that hold the activity.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        voiceModeButton.setOnClickListener(this);
        keyboardModeButton.setOnClickListener(this);
        emoticonNormalButton.setOnClickListener(this);
        emoticonCheckedButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);

        // 编辑框获取焦点
        editText.setOnFocusChangeListener(new EditFocusListener(this));
        editText.setOnClickListener(new EditClickListener(this));
        editText.addTextChangedListener(new InputTextWatcher(this)); // 输入监听
        pressToSpeakButton.setOnTouchListener(new VoiceTouchListener());
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        cargoSendButton.setOnClickListener(this);

    }

    /**
     * 初始化基础数据
     */
    private void initData() {
        // Builds the data side of the screen: system services, the title, the robot check, the
        // conversation and adapter, any forwarded message and the goods card.
        talker = UserRepository.getUser(talkerId);
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard stays hidden on entry. hideKeyboard later checks this same soft input mode.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        wakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "ershou");

        // First guess at the title: the nick, or the username when there is no nick. The robot
        // nick, the repository nick, the group name in onResume or the server nickname may replace
        // it later.
        titleText.setText(talker.getNick() == null ? talker.getUsername() : talker.getNick());
        if (chatType == 90001) // 单聊
        {
            talkerId = getIntent().getStringExtra("talkImNum");
            // If the talker is in the robot list, robotChat is set, which makes sendImage and
            // sendLocation add the "em_robot_message" attribute. The title becomes the robot's
            // nick, or the id when that nick is empty.
            Map<String, RobotUser> robotMap = ((ImChatManager) ImHubProvider.getInstance()).getRobotList();
            if (robotMap != null && robotMap.containsKey(talkerId)) {
                robotChat = true;
                String nick = robotMap.get(talkerId).getNick();
                if (!TextUtils.isEmpty(nick)) {
                    titleText.setText(nick);
                }
                else {
                    titleText.setText(talkerId);
                }
            }
            else {
                // For a normal user, the repository fills titleText from the stored nick.
                IMUser user = UserRepository.getUser(talkerId);
                UserRepository.setUserNick(user.getNick(), titleText);
            }
        }
        // Chat rooms (90003) skip this, so their conversation and chatAdapter stay unset.
        // refreshOnNewMessage and refreshMessageList return early while chatAdapter is null.
        if (chatType != 90003) {
            loadConversation();
            setupMessageList();
            // 转发消息
            String forward_msg_id = getIntent().getStringExtra("forward_msg_id");
            if (forward_msg_id != null) {
                // 发送过去
                resendMessage(forward_msg_id);
            }
        }

        // With pubData but a fromAct value other than the three handled, the card keeps the
        // visibility set in the layout.
        if (pubData != null) {
            if ("CargoDetailActivity".equals(fromAct)) {
                showCargoCard();
            }
            else if ("WantBuyActivity".equals(fromAct)) {
                showWantBuyCard();
            }
            else if ("publicActivity".equals(fromAct)) {
                cargoCard.setVisibility(View.GONE);
                sendCargoMessage(pubData.data);
            }
        }
        else {
            cargoCard.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the goods card from pubData.data. The picture is the first one, or an empty URL, which
     * loads the error drawable. The picture box shows only for a non-zero descType, and the flag
     * depends on commoditySource: 0 hides it, 1 and 2 pick a drawable, and other values leave it
     * as it is.
     */
    private void showCargoCard() {
        MemberGoodItem good = pubData.data;
        if (good != null) {
            String imgUrl = "";
            if (good.pics != null && good.pics.size() != 0) {
                imgUrl = good.pics.get(0);
            }
            cargoImage.startLoad(imgUrl, R.drawable.default_error);

            if (good.descType != 0) {
                cargoImageContainer.setVisibility(View.VISIBLE);
            }
            else {
                cargoImageContainer.setVisibility(View.GONE);
            }

            if (good.commoditySource == 0)// 普通卖家
            {
                resellFlag.setVisibility(View.GONE);
            }
            else if (good.commoditySource == 1) // 拍拍卖场
            {
                resellFlag.setImageResource(R.drawable.img_flag_jalvadex);
            }
            else if (good.commoditySource == 2) // 京东卖场
            {
                resellFlag.setImageResource(R.drawable.img_flag_jd);
            }

            String gDesc = good.charactersDesc;

            // An empty description is replaced by a fixed prompt pointing to the voice.
            if (StringUtil.isEmpty(gDesc)) {
                gDesc = "戳一下小喇叭，听听它背后的故事吧~";
            }
            cargoDescText.setText(gDesc);

            cargoWantText.setVisibility(View.GONE);
            cargoOfferText.setVisibility(View.GONE);
            // The price is shown as text. The "求" and offer labels stay hidden on the goods card.
            cargoPriceText.setText("" + good.sellPrice);
            // onClick reads this tag to decide whether the card's button sends a goods or a
            // want-buy message.
            cargoSendButton.setTag("cargo");
            cargoCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the same card for a want-buy post. The picture box and flag are always hidden, and the
     * text is the title, two spaces, then the description.
     */
    private void showWantBuyCard() {
        MemberGoodItem good = pubData.data;
        if (good != null) {
            String imgUrl = "";
            if (good.pics != null && good.pics.size() != 0) {
                imgUrl = good.pics.get(0);
            }

            cargoImage.startLoad(imgUrl, R.drawable.default_error);
            cargoImageContainer.setVisibility(View.GONE);

            resellFlag.setVisibility(View.GONE);

            String gDesc =
                    good.commodityTitle + "  " + good.charactersDesc;

            cargoDescText.setText(gDesc);

            cargoWantText.setVisibility(View.VISIBLE); // 有“求”
            String sellPrice = "" + good.sellPrice;

            // Only the exact text "0" counts as no offer. For example, a price that prints as "0"
            // shows "未出价" and hides both the currency sign and the price, while "150" shows "出价："
            // and 150.
            if (!TextUtils.isEmpty(sellPrice) && !"0".equals(sellPrice)) {
                cargoOfferText.setVisibility(View.VISIBLE);
                cargoOfferText.setText("出价："); // "出价："
                cargoCurrencyText.setVisibility(View.VISIBLE);
                cargoPriceText.setText("" + good.sellPrice);
            }
            else {
                cargoOfferText.setVisibility(View.VISIBLE);
                cargoOfferText.setText("未出价");
                cargoCurrencyText.setVisibility(View.GONE); // 无人民币符号
                cargoPriceText.setVisibility(View.GONE); // 无价格
            }

            cargoSendButton.setText("发送求购详情");
            // This must match the "wangtbuy" string that onClick compares against.
            cargoSendButton.setTag("wangtbuy");
            cargoCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends talkerId as "ouin" under the api name "getTalkerInfo". onRequestResult matches the
     * reply by that same name.
     */
    private void requestTalkerInfo() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("ouin", talkerId);

        JalvaDexRequest.request(this, null, "getTalkerInfo", "http://api.example/user/getUser", param, this);
    }

    @Override
    protected void onResume() {
        super.onPageResume("IM_window");

        // group is a public field set from elsewhere. When it is set, its name replaces the title
        // on each resume.
        if (group != null) {
            titleText.setText(group.getGroupName());
        }

        // Redraws the list on each resume, so messages that changed while the screen was paused
        // show up.
        if (chatAdapter != null) {
            chatAdapter.refresh();
        }

        ImChatManager chatManager = (ImChatManager) ImChatManager.getInstance();
        // Paired with popActivity in onPause. The chat manager's notifier is reset when the screen
        // comes to the front.
        chatManager.pushActivity(this);
        chatManager.getNotifier().reset();

        // Listens only for new, offline, delivery-ack and read-ack events. onPause unregisters, so
        // no events arrive while the screen is paused.
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[] {
                EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage,
                EMNotifierEvent.Event.EventDeliveryAck, EMNotifierEvent.Event.EventReadAck });

    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        // Every branch that refreshes goes through runOnUiThread, so the adapter is touched only
        // on the UI thread.
        switch (event.getEvent()) {
        case EventNewMessage: // 普通消息
        {
            EMMessage message = (EMMessage) event.getData();
            Logger.log("zqim", "EventNewMessage=>" + message);

            // 如果是群聊消息，获取到group id
            String username = null;
            // For group and chat-room messages the conversation id is the recipient (the group
            // id); for a single chat it is the sender.
            if (message.getChatType() == ChatType.GroupChat || message.getChatType() == ChatType.ChatRoom) {
                username = message.getTo();
            }
            else {
                username = message.getFrom();
            }
            // 如果是当前会话的消息，刷新聊天页面
            if (username.equals(getTalkerId())) {
                message.setUnread(false); // 正在和别人聊天中，有消息不提示
                refreshOnNewMessage();
                ImHubProvider.getInstance().getNotifier().notifyChattingMessage(message);
            }
            else {
                ImHubProvider.getInstance().getNotifier().notifyNewMessage(message);
            }

            break;
        }
        // Delivery acks, read acks and offline messages only redraw the list in place, without
        // moving it to the last row.
        case EventDeliveryAck: {
            EMMessage message = (EMMessage) event.getData();
            Logger.log("zqim", "EventDeliveryAck=>" + message);
            refreshMessageList();
            break;
        }
        case EventReadAck: {
            EMMessage message = (EMMessage) event.getData();
            Logger.log("zqim", "EventReadAck=>" + message);
            Message msg = new Message();
            msg.what = messageCodeUpdate;
            refreshMessageList();
            break;
        }
        case EventOfflineMessage: {
            refreshMessageList();
            break;
        }
        default:
            break;
        }

    }

    @Override
    protected void onPause() {
        // Undoes what onResume set up, so a paused screen neither counts as active nor receives
        // events.
        super.onPause();
        ((ImChatManager) ImChatManager.getInstance()).popActivity(this);
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if no newer chat screen has replaced it.
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    /**
     * chatType must be one of the three values. Any other value leaves conversation unset, and the
     * markAllMessagesAsRead call below would fail.
     */
    protected void loadConversation() {
        if (chatType == 90001) {
            conversation = EMChatManager.getInstance().getConversationByType(talkerId, EMConversationType.Chat);
        }
        else if (chatType == 90002) {
            conversation = EMChatManager.getInstance().getConversationByType(talkerId, EMConversationType.GroupChat);
        }
        else if (chatType == 90003) {
            conversation = EMChatManager.getInstance().getConversationByType(talkerId, EMConversationType.ChatRoom);
        }
        // 把此会话的未读数置为0
        conversation.markAllMessagesAsRead();
        // 已加载的消息不足一页时，再从数据库多加载一些
        final List<EMMessage> msgs = conversation.getAllMessages();
        // A null message list counts as zero messages.
        int msgCount = msgs != null ? msgs.size() : 0;
        // Loads one more page only when the database holds more than memory and memory holds less
        // than a page. For example, 5 loaded of 50 stored pulls 20 older ones before the first
        // message's id, while 25 loaded pulls none. Only single chats load here.
        if (msgCount < conversation.getAllMsgCount() && msgCount < pageSize) {
            String msgId = null;
            if (msgs != null && msgs.size() > 0) {
                msgId = msgs.get(0).getMsgId();
            }
            if (chatType == 90001) { // 单聊
                conversation.loadMoreMsgFromDB(msgId, pageSize);
            }
        }
    }

    /**
     * The adapter needs talker and chatType to draw rows. refreshSelectLast opens the list at the
     * newest message.
     */
    protected void setupMessageList() {
        chatAdapter = new MessageAdapter(this, talker, chatType);
        // 显示消息
        messageList.setAdapter(chatAdapter);
        // Scrolling to the top loads older history; pulling down does the same through
        // RefreshListener.
        messageList.setOnScrollListener(new HistoryScrollListener());
        chatAdapter.refreshSelectLast();

        messageList.setOnTouchListener(new MessageListTouchListener(ChatActivity.this));
    }

    @Override
    public void onClick(View v) {
        // The input manager fetched here is used only to hide the keyboard before the extension
        // menu toggles.
        int id = v.getId();
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
        switch (id) {
        case R.id.iv_im_chat_leftback:
            onBackPressed();
            break;
        // Voice mode hides the text box and send button and shows the press-to-speak bar.
        case R.id.btn_im_chat_set_mode_voice: // 语音按钮
        {
            // 切换为声音输入
            pressToSpeakButton.setVisibility(View.VISIBLE);
            keyboardModeButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            voiceModeButton.setVisibility(View.GONE);
            editContainer.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            break;
        }
        // Back in text mode, send and more follow the current text length, the same rule
        // InputTextWatcher applies while typing.
        case R.id.btn_im_chat_set_mode_keyboard: { // 键盘模式
            // 切换为文字输入
            voiceModeButton.setVisibility(View.VISIBLE);
            editContainer.setVisibility(View.VISIBLE);
            moreButton.setVisibility(editText.getText().length() > 0 ? View.GONE : View.VISIBLE);
            keyboardModeButton.setVisibility(View.GONE);
            pressToSpeakButton.setVisibility(View.GONE);
            sendButton.setVisibility(editText.getText().length() > 0 ? View.VISIBLE : View.GONE);
            break;
        }
        case R.id.iv_im_chat_emoticons_normal: // 点击显示表情框
            emoticonCheckedButton.setVisibility(View.VISIBLE);
            emoticonNormalButton.setVisibility(View.GONE);
            faceContainer.setVisibility(View.VISIBLE);
            break;
        case R.id.iv_im_chat_emoticons_checked: // 点击隐藏表情框
            emoticonCheckedButton.setVisibility(View.GONE);
            emoticonNormalButton.setVisibility(View.VISIBLE);
            faceContainer.setVisibility(View.GONE);
            break;
        // The keyboard is hidden first, then the extension menu toggles on moreMenuOpen.
        case R.id.btn_im_chat_more: // 扩展按钮
            // 点击显示工具栏，再次点击隐藏
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 隐藏键盘
            if (!moreMenuOpen) {
                showMoreMenu();
            }
            else {
                hideMoreMenu();
            }
            break;

        case R.id.btn_im_chat_send: // 点击发送按钮发送文字
            // inputText keeps the sent text. sendText clears the box only on success.
            inputText = editText.getText().toString();
            sendText(inputText);
            break;

        // Each menu action starts its screen and closes the menu. The pictures come back as 19,
        // the camera as 18, the map as 4 and the goods chooser as 8010 in onActivityResult.
        case R.id.iv_im_chat_picture: // 点击图片图标
            // 选择相册照片
            pickPicture();
            hideMoreMenu();
            break;
        case R.id.iv_im_chat_take_photo: // 点击照相图标
            // 拍照
            takePhoto();
            hideMoreMenu();
            break;
        case R.id.iv_im_chat_location: // 位置
            // 定位
            IMBaiduMapActivity.startForResult(this, 4);
            hideMoreMenu();
            break;
        case R.id.iv_im_chat_publish: // 发布我的商品
            publishCargo();
            hideMoreMenu();
            break;
        case R.id.btn_im_chat_cargo_card_sent:
            // The tag comes from showCargoCard ("cargo") or showWantBuyCard ("wangtbuy"). Both
            // branches send pubData.data.
            if ("cargo".equals(cargoSendButton.getTag().toString())) {
                sendCargoMessage(pubData.data);
            }
            else if ("wangtbuy".equals(cargoSendButton.getTag().toString())) {
                sendWantBuyMessage(pubData.data);
            }
            break;
        default:
            break;
        }
    }

    //清除未读信息
    @Override
    public void onBackPressed() {
        // Clears the unread count before leaving, so the conversation list shows none for this
        // chat.
        conversation.markAllMessagesAsRead(); // 把当前会话的所有消息都变为已读
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 7 finishes the chat whatever the request code was, and returns before the
        // other branches run.
        if (resultCode == 7) { // 退出聊天
            setResult(RESULT_OK);
            finish();
            return;
        }
        // Message menu, keyed by "position". For a delete (2) at position 5, message 5 is removed
        // and the list seeks to row 4. A copy (1) casts the body to TextMessageBody, so it applies
        // to text messages.
        if (requestCode == 3) { // 消息菜单
            switch (resultCode) {
            case 2: // 删除消息
                EMMessage deleteMsg = chatAdapter.getMessage(data.getIntExtra("position", -1));
                conversation.removeMessage(deleteMsg.getMsgId());
                chatAdapter.refreshSeekTo(data.getIntExtra("position", chatAdapter.getCount()) - 1);
                break;
            case 1: // 复制消息
                EMMessage copyMsg = chatAdapter.getMessage(data.getIntExtra("position", -1));
                clipboard.setText(((TextMessageBody) copyMsg.getBody()).getMessage());
                break;
            default:
                break;
            }
        }

        // All branches below run only when the started screen returned RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) { // 清空消息
                EMChatManager.getInstance().clearConversation(getTalkerId());
                chatAdapter.refresh();
            }
            else if (requestCode == 18) { // 发送照片
                // cameraFile was set by takePhoto. The photo is sent only if the camera actually
                // wrote that file.
                if (cameraFile != null && cameraFile.exists()) {
                    sendImage(cameraFile.getAbsolutePath());
                }
            }
            else if (requestCode == 23) { // 生成视频缩略图
                // Writes a JPEG thumbnail at quality 100 of the video at "path" into the image
                // directory, named "thvideo" plus the current time. If no frame can be read, it
                // falls back to the default video icon. The finally block closes the stream and
                // recycles the bitmap in both the success and failure cases.
                int duration = data.getIntExtra("dur", 0);
                String videoPath = data.getStringExtra("path");
                File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                Bitmap bitmap = null;
                FileOutputStream fos = null;
                try {
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
                    if (bitmap == null) {
                        EMLog.d("chatactivity", "problem load video thumbnail bitmap,use default icon");
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_panel_video_icon);
                    }
                    fos = new FileOutputStream(file);

                    bitmap.compress(CompressFormat.JPEG, 100, fos);

                }
                catch (Exception e) {
                    e.printStackTrace();

                }
                finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
            else if (requestCode == 19) { // 发送本地图片
                // The picker's URI is resolved to a file path by sendPicByUri.
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        sendPicByUri(selectedImage);
                    }
                }
            }
            else if (requestCode == 24) {
                if (data != null && data.getData() != null) {
                }
            }
            else if (requestCode == 4) { // 地图
                // Missing coordinates read as 0. The location is sent only with a non-empty
                // address; otherwise a toast says the position could not be found.
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                String locationAddress = data.getStringExtra("address");
                EMLog.d("ChatActivity", "latitude=" + latitude + ",longitude=" + longitude + ",locationAddress="
                        + locationAddress);

                if (locationAddress != null && !locationAddress.equals("")) {
                    sendLocation(latitude, longitude, "", locationAddress);
                }
                else {
                    Toast.makeText(this, "无法获取到您的位置信息!", Toast.LENGTH_SHORT).show();
                }
            }
            else if (requestCode == 5 || requestCode == 6
                    || requestCode == 7 || requestCode == 8
                    || requestCode == 14 || requestCode == 10) { // 这些请求不做处理
            }
            else if (requestCode == 11) {
                // 粘贴
                if (!TextUtils.isEmpty(clipboard.getText())) {
                    String pasteText = clipboard.getText().toString();
                    // A clipboard text starting with "EASEMOBIMG" is taken as an image path. For
                    // example "EASEMOBIMG/sdcard/a.jpg" becomes "/sdcard/a.jpg" and is sent as a
                    // picture.
                    if (pasteText.startsWith("EASEMOBIMG")) {
                        // 把图片前缀去掉，还原成正常的path
                        sendImage(pasteText.replace("EASEMOBIMG", ""));
                    }

                }
            }
            else if (requestCode == 25) {
                chatAdapter.getMessage(data.getIntExtra("position", -1));
            }
            else if (requestCode == 21) {
                chatAdapter.refresh();
            }
            else if (requestCode == 8010) { // 选择的商品
                // The goods picked in the chooser come back under "cargo" and go out as a goods
                // message.
                MemberGoodItem gdItem = (MemberGoodItem) data.getSerializableExtra("cargo");
                sendCargoMessage(gdItem);
            }
            else if (conversation.getMsgCount() > 0) {
                chatAdapter.refresh();
                setResult(RESULT_OK);
            }

        }
    }

    @Override
    public void onRequestResult(String api, JSONObject result) {
        super.onRequestResult(api, result);
        // optString returns an empty string for a missing key, so code is never null here, and a
        // missing code counts as a failure, like any value other than "0".
        String code = result.optString("code");
        if ("getTalkerInfo".equals(api)) {
            if (code != null) {
                if (!"0".equals(code)) {
                    Logger.log("ChatActivity", "code=" + code + ",tip=" + result.optString("tip"));
                    return;
                }
                JSONObject data = result.optJSONObject("data");
                // The reply's nickname and icon go into an IMUser, with the icon kept as its
                // remark. The repository and title are updated only when this differs from the
                // stored user by IMUser.equals, and the adapter is redrawn so the rows pick up the
                // new data.
                talkerInfo = BaseEntity.createEntityFromJson(data, UserInfo.class);
                talkerNick = talkerInfo.nickname;

                IMUser tkUser = new IMUser(talkerId);
                tkUser.setNick(talkerInfo.nickname);
                tkUser.setRemark(talkerInfo.icon);
                IMUser u = UserRepository.getUser(talkerId);
                if (!tkUser.equals(u)) {
                    UserRepository.saveUser(tkUser);
                    titleText.setText(tkUser.getNick());
                }
                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    public void sendText(String content) {
        try {
            // Text that trims to nothing, such as "   ", is not sent and shows a toast instead.
            // Any exception is logged and swallowed.
            if (content.trim().length() > 0) {
                EMMessage message = EMMessage.createSendMessage(Type.TXT);
                if (chatType == 90002) {
                    message.setChatType(ChatType.GroupChat);
                }
                else if (chatType == 90003) {
                    message.setChatType(ChatType.ChatRoom);
                }

                TextMessageBody txtBody = new TextMessageBody(content);
                // 设置消息body
                message.addBody(txtBody);
                // 设置要发给谁,用户username或者群聊groupid
                message.setReceipt(talkerId);
                // 把messgage加到conversation中
                conversation.addMessage(message);
                // 通知adapter有消息变动
                chatAdapter.refreshSelectLast();
                // Clearing the box makes InputTextWatcher swap the send button back to the more
                // button.
                editText.setText("");

                setResult(RESULT_OK);

            }
            else {
                showToast("不能发送空信息！");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Logger.log("IMchat", "e=>" + e.toString());
        }
    }

    /**
     * 发送录制完毕的语音
     */
    private void sendVoice(String filePath, String fileName, String length, boolean isResend) {
        // Does nothing if the recorded file is missing. length is the recorder's duration as text;
        // a value that is not a number is caught and nothing is sent.
        if (!(new File(filePath).exists())) {
            return;
        }
        try {
            final EMMessage message = EMMessage.createSendMessage(Type.VOICE);
            if (chatType == 90002) {
                message.setChatType(ChatType.GroupChat);
            }
            else if (chatType == 90003) {
                message.setChatType(ChatType.ChatRoom);
            }

            message.setReceipt(getTalkerId());
            int len = Integer.parseInt(length);
            final VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
            message.addBody(body);
            conversation.addMessage(message);
            chatAdapter.refreshSelectLast();
            setResult(RESULT_OK);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 发送图片
     */
    private void sendImage(String filePath) {
        // Unlike sendText, this also sets the adapter on the list again before scrolling to the
        // last row.
        String to = getTalkerId();
        final EMMessage message = EMMessage.createSendMessage(Type.IMAGE);
        if (chatType == 90002) {
            message.setChatType(ChatType.GroupChat);
        }
        else if (chatType == 90003) {
            message.setChatType(ChatType.ChatRoom);
        }

        message.setReceipt(to);
        ImageMessageBody body = new ImageMessageBody(new File(filePath));
        message.addBody(body);
        if (robotChat) {
            message.setAttribute("em_robot_message", true);
        }
        conversation.addMessage(message);
        messageList.setAdapter(chatAdapter);
        chatAdapter.refreshSelectLast();
        setResult(RESULT_OK);

    }

    private void sendPicByUri(Uri selectedImage) {
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        // Reads the MediaStore DATA column for the URI. If there is no cursor, the URI's own path
        // is used as a file instead.
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();

            // Both a null path and the literal text "null" count as no picture found.
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(this, "未找到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendImage(picturePath);
        }
        else {
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, "未找到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;

            }
            sendImage(file.getAbsolutePath());
        }

    }

    /**
     * 发送位置信息
     */
    private void sendLocation(double latitude, double longitude, String imagePath, String locationAddress) {
        // Unlike the other send methods, the body and address are set before the robot attribute.
        final EMMessage message = EMMessage.createSendMessage(Type.LOCATION);
        if (chatType == 90002) {
            message.setChatType(ChatType.GroupChat);
        }
        else if (chatType == 90003) {
            message.setChatType(ChatType.ChatRoom);
        }

        LocationMessageBody locBody = new LocationMessageBody(locationAddress, latitude, longitude);
        message.addBody(locBody);
        message.setReceipt(getTalkerId());
        if (robotChat) {
            message.setAttribute("em_robot_message", true);
        }
        conversation.addMessage(message);
        messageList.setAdapter(chatAdapter);
        chatAdapter.refreshSelectLast();
        setResult(RESULT_OK);

    }

    /**
     * 发送商品信息
     */
    private void sendCargoMessage(MemberGoodItem goodItem) {
        // Sends the goods as a text message whose body is "CARGO" and whose details ride in
        // attributes. The adapter draws it from those attributes. The picture is the first in the
        // list, so a goods item with no pictures throws, and the catch block drops the message.
        try {
            EMMessage message = EMMessage.createSendMessage(Type.TXT);
            if (chatType == 90002) {
                message.setChatType(ChatType.GroupChat);
            }
            else if (chatType == 90003) {
                message.setChatType(ChatType.ChatRoom);
            }

            TextMessageBody txtBody = new TextMessageBody("CARGO");
            // 设置消息body
            message.addBody(txtBody);
            // 设置这条消息为我宝贝消息
            message.setAttribute("isCargo", true);
            message.setAttribute("cargoId", goodItem.getCommodityId());
            message.setAttribute("img", (String) goodItem.getPics().get(0));
            message.setAttribute("descType", "" + goodItem.getDescType());
            // The description is built by CargoTextFormatter from the text and the commodity
            // source, not taken raw as in the want-buy message.
            message.setAttribute("textDesc",
                    CargoTextFormatter.format(goodItem.getCharactersDesc(), goodItem.getCommoditySource(), this)
                            .toString());
            message.setAttribute("price", goodItem.getSellPrice());
            message.setAttribute("pubTime", "" + goodItem.getCreateTime());
            message.setAttribute("reSell", "" + goodItem.getCommoditySource());
            message.setReceipt(talkerId);
            // 把messgage加到conversation中
            conversation.addMessage(message);
            // 通知adapter有消息变动
            chatAdapter.refreshSelectLast();
            editText.setText("");

            setResult(RESULT_OK);
        }
        catch (Exception e) {
            e.printStackTrace();
            Logger.log("IMchat", "e=>" + e.toString());
        }
    }

    /**
     * 发送求购信息
     */
    private void sendWantBuyMessage(MemberGoodItem goodItem) {
        // Also carries "isCargo", but its body is "WANTBUY" and its description is the title, two
        // spaces, then the raw description. With no pictures, the "img" attribute is empty instead
        // of the send failing.
        try {
            EMMessage message = EMMessage.createSendMessage(Type.TXT);
            if (chatType == 90002) {
                message.setChatType(ChatType.GroupChat);
            }
            else if (chatType == 90003) {
                message.setChatType(ChatType.ChatRoom);
            }

            // 设置消息body
            TextMessageBody txtBody = new TextMessageBody("WANTBUY");
            message.addBody(txtBody);
            // 设置这条消息为我宝贝消息
            message.setAttribute("isCargo", true);
            message.setAttribute("cargoId", goodItem.getCommodityId());
            if (goodItem.getPics() == null || goodItem.getPics().size() == 0) {
                message.setAttribute("img", "");
            }
            else {
                message.setAttribute("img", (String) goodItem.getPics().get(0));
            }
            message.setAttribute("descType", "" + goodItem.getDescType());
            message.setAttribute("textDesc",
                    goodItem.commodityTitle + "  " + goodItem.getCharactersDesc());
            message.setAttribute("price", goodItem.getSellPrice());
            message.setAttribute("pubTime", "" + goodItem.getCreateTime());
            message.setAttribute("reSell", "" + goodItem.getCommoditySource());
            message.setReceipt(talkerId);

            // 把messgage加到conversation中
            conversation.addMessage(message);
            // 通知adapter有消息变动
            chatAdapter.refreshSelectLast();
            editText.setText("");

            setResult(RESULT_OK);
        }
        catch (Exception e) {
            e.printStackTrace();
            Logger.log("IMchat", "e=>" + e.toString());
        }
    }

    /**
     * 转发消息
     */
    protected void resendMessage(String msgId) {
        // Re-sends a stored message through the normal send path: text by its content, and an
        // image by its local path when it has one. Other types are ignored. If the original came
        // from a chat room, that room, taken from the message's recipient, is left afterwards.
        EMMessage msg = null;
        msg = EMChatManager.getInstance().getMessage(msgId);

        switch (msg.getType()) {
        case TXT:
            sendText(((TextMessageBody) msg.getBody()).getMessage());
            break;
        case IMAGE:
            ImageMessageBody imgMsgBody = (ImageMessageBody) msg.getBody();

            if (imgMsgBody.getLocalUrl() != null) {
                String filePath = imgMsgBody.getLocalUrl();
                if (!new File(filePath).exists()) {

                }
                sendImage(filePath);
            }
            break;
        default:
            break;
        }

        if (msg.getChatType() == ChatType.ChatRoom) {
            EMChatManager.getInstance().leaveChatRoom(msg.getTo());
        }
    }

    /**
     * Conversation id of this screen: the user for a single chat, or the group or room id.
     */
    public String getTalkerId() {
        return talkerId;
    }

    /**
     * 获取listview
     */
    public ListView getMessageList() {
        return messageList;
    }

    /**
     * Press to record, slide above the button to cancel, lift to send. Returning true on
     * ACTION_DOWN is what makes the framework deliver the later MOVE and UP events to this
     * listener.
     */
    class VoiceTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean handle = false;

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 按下
                if (!StorageUtil.hasSdcard()) {
                    Toast.makeText(ChatActivity.this, "需要安装SD卡", Toast.LENGTH_SHORT).show();
                    break;
                }
                try {
                    v.setPressed(true);
                    // Held while recording. It is released on ACTION_UP or any other ending
                    // action, or here when starting fails.
                    wakeLock.acquire();
                    if (AudioPlayerController.isPlaying) {
                        AudioPlayerController.currentPlayer.stopPlayVoice();
                    }
                    recordingContainer.setVisibility(View.VISIBLE);
                    recordingHint.setText("上滑取消发送");
                    recordingHint.setBackgroundColor(Color.TRANSPARENT);
                    voiceRecorder.startRecording(null, talkerId, getApplicationContext());
                    handle = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    v.setPressed(false);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    if (voiceRecorder != null)
                        voiceRecorder.discardRecording();
                    recordingContainer.setVisibility(View.INVISIBLE);
                    Toast.makeText(ChatActivity.this, "录制失败，请重试！", Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE: { // 移动
                // A negative y means the finger has slid above the button, so lifting it there
                // would cancel.
                if (event.getY() < 0) {
                    recordingHint.setText("放开手指取消发送");
                } else {
                    recordingHint.setText("上滑取消发送");
                    recordingHint.setBackgroundColor(Color.TRANSPARENT);
                }
                handle = true;
                break;
            }
            case MotionEvent.ACTION_UP: // 抬起
                v.setPressed(false);
                recordingContainer.setVisibility(View.INVISIBLE);
                if (wakeLock.isHeld())
                    wakeLock.release();
                if (event.getY() < 0) {
                    // discard the recorded audio.
                    voiceRecorder.discardRecording();

                } else {
                    // stop recording and send voice file
                    try {
                        // A positive length is sent as the voice length, -1011 means the app has
                        // no recording permission, and anything else is treated as too short.
                        int length = voiceRecorder.stopRecoding();
                        if (length > 0) {
                            sendVoice(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(talkerId), Integer.toString(length), false);
                        } else if (length == -1011) {
                            Toast.makeText(getApplicationContext(), "无录音权限", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "声音太短无法录制", Toast.LENGTH_SHORT).show();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                    }

                }
                handle = true;
                break;
            default:
                // Cancelled gestures and other actions drop the overlay, the wake lock and the
                // recording, without sending.
                recordingContainer.setVisibility(View.INVISIBLE);
                if (wakeLock.isHeld())
                    wakeLock.release();
                if (voiceRecorder != null)
                    voiceRecorder.discardRecording();
                break;
            }
            return handle;
        }
    }


    /**
     * Loads an older page when scrolling stops with the first row visible, no load running and
     * history left. Group and chat-room conversations load through loadMoreGroupMsgFromDB, single
     * chats through loadMoreMsgFromDB.
     */
    private class HistoryScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scroll) {
            switch (scroll) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 停止
                if (absListView.getFirstVisiblePosition() == 0 && !historyLoading && hasMoreHistory) {
                    if (conversation.getAllMessages().size() == 0) {
                        return;
                    }
                    historyLoading = true;
                    loadMoreProgress.setVisibility(View.VISIBLE);

                    List<EMMessage> loadedMessages = null;
                    try {
                        EMMessage firstMsg = conversation.getAllMessages().get(0);
                        //非单聊
                        if (chatType != 90001) {
                            loadedMessages = conversation.loadMoreGroupMsgFromDB(firstMsg.getMsgId(), pageSize);
                        }
                        else {
                            loadedMessages = conversation.loadMoreMsgFromDB(firstMsg.getMsgId(), pageSize);
                        }

                    }
                    catch (Exception e) {
                        // If the load throws, the progress bar hides and historyLoading stays set,
                        // so this listener starts no further loads.
                        loadMoreProgress.setVisibility(View.GONE);
                        return;
                    }
                    try {
                        Thread.sleep(300);
                    }
                    catch (InterruptedException e) {
                    }

                    if (loadedMessages.size() != 0) {
                        if (loadedMessages.size() > 0) {
                            // Seeks to the last of the newly added rows, so the message that was
                            // on top stays just below the view. For example, 20 loaded rows seek
                            // to row 19.
                            chatAdapter.refreshSeekTo(loadedMessages.size() - 1);
                        }

                        // A page shorter than pageSize, or an empty one, means the start of the
                        // history has been reached.
                        if (loadedMessages.size() != pageSize) {
                            hasMoreHistory = false;
                        }
                    }
                    else {
                        hasMoreHistory = false;
                    }
                    loadMoreProgress.setVisibility(View.GONE);
                    historyLoading = false;
                }
                break;
            default:
                break;
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        }
    }

    /**
     * Posts to the UI thread and jumps to the newest row. It returns early while the adapter has
     * not been set up, as in a chat room.
     */
    private void refreshOnNewMessage() {
        if (chatAdapter == null) {
            return;
        }
        runOnUiThread(new RefreshMessagesTask(this));
    }

    /**
     * Same as refreshOnNewMessage, but it redraws in place without moving the scroll position.
     */
    private void refreshMessageList() {
        if (chatAdapter == null) {
            return;
        }
        runOnUiThread(new RefreshMessageListTask(this));

    }

    /**
     * 从相册选择图片
     */
    public void pickPicture() {
        Intent pickPicIntent;
        if (Build.VERSION.SDK_INT < 19) {
            pickPicIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickPicIntent.setType("image/*");
        }
        else {
            pickPicIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(pickPicIntent, 19);
    }

    /**
     * 照相获取图片
     */
    private void takePhoto() {
        if (!StorageUtil.hasSdcard()) {
            Toast.makeText(getApplicationContext(), "没有SD卡，无法拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        // The photo file is named after the user's uin plus the current time, and its directory is
        // created first. EXTRA_OUTPUT makes the camera write there, and request 18 reads
        // cameraFile back.
        cameraFile = new File(PathUtil.getInstance().getImagePath(), JalvadexApplication.getInstance().getUin() + System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri
                .fromFile(cameraFile)), 18);
    }

    /**
     * 选择要发送的商品
     */
    private void publishCargo() {
        // The chooser's pick comes back with request code 8010 and is sent by sendCargoMessage.
        ChoiceSendCargoActivity.start(this, talkerId, talkerNick, 8010);
    }

    /**
     * 隐藏扩展栏
     */
    final void hideMoreMenu() {
        if (moreMenuOpen) {
            buttonContainer.setVisibility(View.GONE);
            moreMenuOpen = false;
        }
    }

    /**
     * 显示扩展栏
     */
    private void showMoreMenu() {
        if (!moreMenuOpen) {
            buttonContainer.setVisibility(View.VISIBLE);
            moreMenuOpen = true;
        }
    }

    /**
     * 隐藏键盘
     */
    final void hideKeyboard() {
        // Skips the call when the soft input mode is already hidden or nothing has focus, since
        // there is no window token to hide from.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() == null)
                return;
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 复制消息
     * 
     * @param text
     *            要复制的文字
     */
    public void copyToClipboard(String text) {
        // Uses setPrimaryClip with a plain-text clip labelled "simple text", then shows a centered
        // confirmation toast.
        ClipData clip = ClipData.newPlainText("simple text", text);
        clipboard.setPrimaryClip(clip);
        Toast toast = Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The text of the last send from the send button.
     */
    String inputText = "";// 输入框的内容
    private ImageView voiceSendIcon;
    private ImageView resellFlag; // 卖场标识
    private RelativeLayout cargoCard;// 商品详情框
    private EasyUserIconworkImageView cargoImage; // 商品图片
    private FrameLayout cargoImageContainer;// 商品图片外层容器
    private TextView cargoDescText;// 商品描述
    private TextView cargoPriceText;// 商品价格
    private Button cargoSendButton;// 发送商品
    private RoundProgressBar audioProgress;

    private TextView cargoWantText;
    private TextView cargoOfferText;
    private TextView cargoCurrencyText;// 人民币符号

    /**
     * Set by takePhoto and read back when request 18 returns.
     */
    private File cameraFile;
    Drawable[] animationDrawables;

    private RelativeLayout recordingContainer;// 录音框
    private LinearLayout bottomMenu;
    private InputMethodManager inputMethodManager;
    /**
     * Set in loadConversation. Read by the send methods, history loading and onBackPressed.
     */
    EMConversation conversation;
    public String talkTarget;
    /**
     * Set from outside this class; when it is set, onResume uses its name as the title.
     */
    public EMGroup group;
    private VoiceRecorder voiceRecorder;
    /**
     * True when the talker is in the robot list. It makes image and location messages carry
     * "em_robot_message".
     */
    public boolean robotChat;
    /**
     * Created in setupMessageList and null in chat rooms. The refresh methods check for null
     * before posting.
     */
    MessageAdapter chatAdapter;
    /**
     * The goods the screen was opened with, or null. initData and the card's send button read it.
     */
    private GoodsDetailsEntity pubData;
    private Handler voiceHandler;

    /**
     * Messages of the voice recorder (0-12: the loudness, shown by the microphone picture) and of
     * the screen (8004: refresh the list).
     */
    static class ChatMessageHandler extends Handler {
        /**
         * A weak reference, so pending messages do not keep a finished screen alive. Messages that
         * arrive after it is gone are dropped.
         */
        private final WeakReference<ChatActivity> activityRef;

        ChatMessageHandler(ChatActivity activity) {
            activityRef = new WeakReference<ChatActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // The range check comes first, so a what from 0 to 12 always means a loudness frame.
            // The refresh codes are checked only after that.
            if (msg.what >= 0 && activity.animationDrawables != null && msg.what < activity.animationDrawables.length) {
                activity.micImage.setImageDrawable(activity.animationDrawables[msg.what]);
            } else if (msg.what == activity.messageCodeRefresh || msg.what == activity.messageCodeUpdate) {
                activity.refreshMessageList();
            }
        }
    }

    /** Shows how far a goods voice has played on the card's ring (arg1 position, arg2 length). */
    static class ChatVoiceHandler extends Handler {
        private final WeakReference<ChatActivity> activityRef;

        ChatVoiceHandler(ChatActivity activity) {
            activityRef = new WeakReference<ChatActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatActivity activity = activityRef.get();
            if (activity != null && activity.audioProgress != null) {
                // The maximum is set before the progress, so the position is measured against the
                // current voice length.
                activity.audioProgress.setMax(msg.arg2);
                activity.audioProgress.setProgress(msg.arg1);
            }
        }
    }

    /** Typing closes the menus below the input. */
    static class EditClickListener implements OnClickListener {
        private final ChatActivity activity;

        EditClickListener(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.hideMoreMenu();
            activity.faceContainer.setVisibility(View.GONE);
        }
    }

    /** Typing closes the menus below the input. */
    static class EditFocusListener implements View.OnFocusChangeListener {
        private final ChatActivity activity;

        EditFocusListener(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                activity.hideMoreMenu();
                activity.faceContainer.setVisibility(View.GONE);
            }
        }
    }

    /** With text the send button replaces the "more" button. */
    static class InputTextWatcher implements TextWatcher {
        private final ChatActivity activity;

        InputTextWatcher(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after each edit, so pasting, clearing from sendText and appending an emoticon
            // all update the buttons too.
            boolean hasText = s.length() > 0;
            activity.sendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
            activity.moreButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
        }
    }

    /** Pull down loads older messages. */
    static class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        private final ChatActivity activity;

        RefreshListener(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh() {
            // Loads from the first message in memory, always through loadMoreMsgFromDB and with a
            // fixed page of 20, the same as pageSize. It does nothing when there is no
            // conversation, no history left or no message yet.
            if (activity.conversation != null && activity.hasMoreHistory && activity.conversation.getAllMessages().size() > 0) {
                String firstId = activity.conversation.getAllMessages().get(0).getMsgId();
                List<EMMessage> older = activity.conversation.loadMoreMsgFromDB(firstId, 20);
                if (older.size() < 20) {
                    activity.hasMoreHistory = false;
                }
                if (older.size() > 0) {
                    activity.chatAdapter.refreshSeekTo(older.size() - 1);
                }
            }
            // Runs on every path, so the spinner stops even when nothing was loaded.
            activity.refreshLayout.setRefreshing(false);
        }
    }

    /** Touching the messages closes the keyboard and the menus. */
    static class MessageListTouchListener implements OnTouchListener {
        private final ChatActivity activity;

        MessageListTouchListener(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            activity.hideKeyboard();
            activity.hideMoreMenu();
            activity.faceContainer.setVisibility(View.GONE);
            // Returns false, so the list still scrolls and handles item taps after the menus
            // close.
            return false;
        }
    }

    /** A new message of this conversation: shows it at the bottom. */
    static class RefreshMessagesTask implements Runnable {
        private final ChatActivity activity;

        RefreshMessagesTask(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Runs on the UI thread by way of runOnUiThread.
            activity.chatAdapter.refreshSelectLast();
        }
    }

    /** Delivery or read receipts: redraws the list where it is. */
    static class RefreshMessageListTask implements Runnable {
        private final ChatActivity activity;

        RefreshMessageListTask(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.chatAdapter.refresh();
        }
    }

    /** The emoticon panel: one page of emoticons; a tap puts the emoticon into the input. */
    static class ExpressionPagerAdapter extends PagerAdapter {
        /**
         * A grid position maps directly to an index in this array, and that entry is the text
         * appended to the input.
         */
        static final String[] EMOTICONS = { "😀", "😂", "😊", "😍", "😘", "😜", "😎", "😭", "😡", "😱",
                "👍", "👎", "👏", "🙏", "💪", "❤", "🌹", "🎁", "☕", "🍺", "😴" };
        private final ChatActivity activity;

        ExpressionPagerAdapter(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // A single page holds every emoticon.
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView grid = new GridView(activity);
            // Seven columns, so the 21 entries fill three rows.
            grid.setNumColumns(7);
            grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, EMOTICONS));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // append adds the emoticon at the end of the text, not at the cursor.
                    activity.editText.append(EMOTICONS[position]);
                }
            });
            // The same view is added and returned as the page key, which is what isViewFromObject
            // compares against.
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem returned.
            container.removeView((View) object);
        }
    }
}
