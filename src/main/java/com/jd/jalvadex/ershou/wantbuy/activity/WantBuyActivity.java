/*
 * Shows one "want to buy" post and lets the viewer act on it. The load runs as a chain. onResume
 * fetches the post. A good reply fills the header, sets the bottom buttons and asks for the goods
 * offered in answer. That reply may ask for the market detail, and the last step asks for page one
 * of the comments. Every request is tagged with an action string, and onRequestSuccess or
 * onRequestFailed routes replies by that tag. Boolean loading flags stop a second request of the
 * same kind while one is pending. Small static listener classes each hold the activity and forward
 * clicks, scrolls, image loads and playback progress back into its methods.
 */
package com.jd.jalvadex.ershou.wantbuy.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.cargodetails.CommonChooserActivity;
import com.jd.jalvadex.ershou.cargodetails.ImgSlideActivityII;
import com.jd.jalvadex.ershou.cargodetails.entity.CommonChooserBean;
import com.jd.jalvadex.ershou.cargodetails.entity.MarketDetail;
import com.jd.jalvadex.ershou.common.RegionDB;
import com.jd.jalvadex.ershou.domain.footprint.FootPrint;
import com.jd.jalvadex.ershou.goodspublish.asktobuy.AskToBuyDescribeActivity;
import com.jd.jalvadex.ershou.goodspublish.entity.GoodsDetailsEntity;
import com.jd.jalvadex.ershou.goodspublish.entity.MediaPlayers;
import com.jd.jalvadex.ershou.homepage.service.MediaPlayService;
import com.jd.jalvadex.ershou.im.appsrc.ImChatManager;
import com.jd.jalvadex.ershou.im.appsrc.action.ChatActionEvent;
import com.jd.jalvadex.ershou.im.appsrc.activity.ChatActivity;
import com.jd.jalvadex.ershou.im.appsrc.activity.ChoiceSendCargoActivity;
import com.jd.jalvadex.ershou.member.MyHomeActivity;
import com.jd.jalvadex.ershou.member.login.LoginActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.views.ActionSheetDialog;
import com.jd.jalvadex.ershou.views.CircleImageView;
import com.jd.jalvadex.ershou.views.EasyUserIconworkImageView;
import com.jd.jalvadex.ershou.views.MyProgressBar;
import com.jd.jalvadex.ershou.views.RoundProgressBar;
import com.jd.jalvadex.ershou.views.SizeListenView;
import com.jd.jalvadex.ershou.wantbuy.entity.CommonEntity;
import com.jd.jalvadex.ershou.wantbuy.entity.WantBuyEntity;
import com.jd.jalvadex.ershou.wantbuy.view.WantBuyListView;
import com.jd.jalvadex.ershou.wantbuy.adapter.WantBuyAdapter;
import com.jd.jalvadex.ershou.wantbuy.util.WantBuyHelper;
import com.jd.jalvadex.ershou.member.dao.FootPrintDao;
import com.jd.jalvadex.ershou.api.ApiConstants;
import com.jd.jalvadex.ershou.share.JalvaDexShareCallBack;
import com.jd.jalvadex.ershou.share.ShareUtils;
import com.jd.jalvadex.ershou.share.bean.AppInfo;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jd.jalvadex.ershou.goodspublish.GoodsConstants;
import com.jd.jalvadex.ershou.launch.AdHtmlActivity;
import com.jd.jalvadex.core.util.Logger;
import com.jalvadex.ershou.R;
import com.vellarex.pulltorefresh.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WantBuyActivity extends BaseActivity implements View.OnClickListener {
	
	private final String logTag = "WantBuyActivity";
	private final String inputLogTag = "inputBlog";
	
	/**
	 * Holds the creation time of the first comment on page one. Every later page sends it back, so
	 * paging stays anchored to the list as it was when page one loaded.
	 */
	private String expireTime = "";// 翻页用的时间（第一页首条评论的创建时间）
	/**
	 * The server echoes the page it answered, and the comments handler stores that back here. A
	 * pull-up first raises it by one, and every reload sets it back to 1.
	 */
	int currentPage = 1;// 第几页
	private int totalCount;// 评论总数
	/**
	 * A null or empty value means the next comment is a plain message and not a reply.
	 * replyToComment sets it, sendComment clears it to null once the reply has been sent, and a
	 * successful add sets it to "".
	 */
	String parentCommentId;// 回复父评论Id
	private String replyToNick;// 回复评论昵称

	// 请求分类名称
	final private String getWantBuyInfoAction="getWantBuyInfo";
	/**
	 * Each of these action strings, along with getWantBuyInfoAction just above, is the tag passed
	 * with a request. The same tag comes back in onRequestSuccess and onRequestFailed, so changing
	 * one value means the reply falls through every branch there.
	 */
	final private String getMarketDetailAction="getMarketDetail";
	final private String getSatisfiedCargosAction="getSatisfiedCargos";
	final private String getCommonsAction="getCommons";
	final private String addUserCommentAction="addUserComment";
	final private String delSatisCargoAction="delSatisCargo";
	final private String reportWantBuyAction="ReportWantBuy";
	final private String delCommonAction="delCommon";
	final private String markAskedAction="markAsked";
	final private String delWantBuyAction="delWantBuy";

	// 选择举报原因的请求码
	private final int reportRequestCode = 9001;
	// 举报
	private final int reportLoginCode = 3001;
	// 留言
	private final int commentLoginCode = 3002;
	// 咨询卖家
	private final int chatLoginCode = 3003;
	// 满足TA
	private final int buyLoginCode = 3004;
	
	// 网络异常错误
	private final int errorNoNet = 4001;
	// 数据加载失败
	private final int errorLoad = 4002;
	// 解析失败
	private final int errorDetail = 4003;
	/**
	 * showErrorState switches on the literal numbers 4001 to 4005, not on these fields. Changing a
	 * value here without changing its case there leaves that error with no icon or text.
	 */
	private final int errorNotFound = 4004;
	// 求购已失效
	private final int errorSoldOut = 4005;

	
	//views
	private ImageLoader imageLoader;
	private LayoutInflater inflater;

	//标题
	private RelativeLayout chatTitleLayout;
	private ImageView leftBackView,rightImageView;
	private TextView titleView;
	
	//listview
	WantBuyListView listView;
	private WantBuyAdapter adapter;
	
	// 求购详情
	// header view
	private View headerView;
	private Handler handler;
		
	CircleImageView headAvatarView;
	private TextView nameView;
	private TextView verifiedView;
	private TextView cityView;
	private TextView circleView;
	private TextView dotView;
	private TextView releaseTimeView;
	private TextView visitCountView;
	private LinearLayout satisContainer,satisGroup,priceLayout;
	private LinearLayout circleLayout;
	private EasyUserIconworkImageView circleIconView;
	private TextView circleTitleView,circleContentView;
	private TextView circleMembersView,circleCommentsView;
	
	//header view voice
	private RelativeLayout progressLayout;
	private MyProgressBar voiceProgressBar;
	private ImageView progressIconView;
	/**
	 * voiceIconFrame is 1 or 2 and picks which of the two sound icons shows. voiceTicks counts
	 * progress callbacks, so the icon flips once every 20 callbacks.
	 */
	int voiceIconFrame = 2;
	int voiceTicks = 0;
	String voiceTimeText;
	
	ImageView bigImageView;
	private TextView descView;
	private TextView priceView;
	private ImageView askedIconView;  // 标记已买到状态的icon

	// report view
	private View reportFooterView;
	private Button reportButton;

	private String wantBuyId;  //求购ID
	WantBuyEntity wantBuyEntity;
	private List<WantBuyEntity> satisfiedCargos;  // 已满足求购数据集
	List<CommonEntity> comments;  //评论列表
	/**
	 * Sent as a string in both the comments request and the satisfied-goods request.
	 */
	private String pageSize="20";
	
	// back to top
	Button backToTopButton;
	
	// 网络异常页面
	private byte buttonFlags;
	private RelativeLayout netFailLayout;
	private Button reloadButton;
	private ImageView netFailIcon;
	private TextView netFailTitle,netFailMsg;
	
	// 评论文本框
	private RelativeLayout commonInputLayout;
	RelativeLayout inputLayout;
	private EditText commentEdit;
	Button sendButton;
	private SizeListenView sizeListenView;
	
	// 已展示的满足项数量
	private int satisCount = 0;
	
	/**
	 * Each flag is set just after its request is sent and cleared when the reply or failure
	 * arrives. The matching request method returns early while its flag is true. resetLoadingFlags
	 * clears all four at once.
	 */
	private boolean wantBuyInfoLoading=false;
	private boolean satisLoading=false;
	private boolean marketLoading=false;
	private boolean commentsLoading=false;
	
	int lastSelectedIndex = -1;
	
	// Bottom button
	RelativeLayout bottomBar;
	private RelativeLayout lgyButtonLayout,chatLayout,callLayout;
	private LinearLayout otherButtons;
	private Button satisfyButton,soldButton;  // 满足ta, 已买到
	
	private LinearLayout ownButtons;
	private RelativeLayout ownEditLayout, ownMarkLayout;
	
	
	boolean pendingFlag = false;
	boolean skipNextResume = false; // 为true时跳过一次onResume中的刷新
	
	// 用户点击进入用户主页
	private UserClickListener userClickListener=new UserClickListener();
	
	// PTR
	private int startIndex = 0;

	private boolean hasMarket = false; // 是否有隶属的市场
	private String marketId; // 所属市场Id
	
	
	// 启动求购详情页
	public static void start(Context context,String wBuyId){
		// The post id travels in the "wBuyId" extra. onCreate reads it back, and
		// requestWantBuyInfo does nothing if it is missing or empty.
		Intent intent=new Intent(context, WantBuyActivity.class);
		intent.putExtra("wBuyId", wBuyId);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must exist before bindListeners attaches to them. The data load is not started
		// here: onResume runs right after onCreate and makes the first request.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wantbuy);
		wantBuyId = getIntent().getStringExtra("wBuyId");
				
		imageLoader = JalvadexApplication.getInstance().imageLoader;
		handler = new Handler();
		
		initViews();
		bindListeners();
		
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Every resume reloads the post, including returns from edit, login or chat screens, so
		// the buttons and the bought state stay current. When skipNextResume is true, exactly one
		// resume is skipped and the flag is cleared.
		if(skipNextResume){
			skipNextResume = false;
		}else{
			requestWantBuyInfo();
		}
	}
	
	@Override
	protected void onDestroy(){
		// Matches the register call in onCreate, so the bus stops delivering ChatActionEvent to
		// this activity once it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	// 初始化控件
	private void initViews(){
		// 构建LayoutInflater
		inflater=LayoutInflater.from(this);
		
		// 1,求购详情 部分
		// 1.1, HeadView 内容初始化
		headerView = inflater.inflate(R.layout.item_wantbuy_headerview, null);
		// The header is inflated with no parent. It is handed to the adapter only after the
		// satisfied-goods or market step finishes, so until then the list shows no header.
		headAvatarView = (CircleImageView)headerView.findViewById(R.id.civ_detail_head);
		nameView = (TextView) headerView.findViewById(R.id.tv_detail_name);
		verifiedView = (TextView) headerView.findViewById(R.id.tv_detail_addv);
		cityView = (TextView) headerView.findViewById(R.id.tv_detail_city);
		circleView = (TextView) headerView.findViewById(R.id.tv_detail_circle);
		dotView = (TextView) headerView.findViewById(R.id.tv_detail_dot);
		releaseTimeView = (TextView) headerView.findViewById(R.id.tv_detail_releasetime);
		visitCountView = (TextView) headerView.findViewById(R.id.tv_detail_visitcount);
		satisContainer = (LinearLayout) headerView.findViewById(R.id.ll_view_group_container);
		priceLayout = (LinearLayout) headerView.findViewById(R.id.ll_detail_price);
		satisGroup =(LinearLayout) headerView.findViewById(R.id.ll_view_group);
		
		progressLayout=(RelativeLayout) headerView.findViewById(R.id.rl_wb_prog);
		progressIconView=(ImageView) headerView.findViewById(R.id.prog_leftimg);
		voiceProgressBar=(MyProgressBar)headerView.findViewById(R.id.mp_wb_prog);
		voiceProgressBar.setTextSize(AndroidUtils.sp2px(this,12.0F));
		voiceProgressBar.setText("点击收听语音吆喝");
		bigImageView = (ImageView)headerView.findViewById(R.id.iv_detail_bigimg);
		descView = (TextView) headerView.findViewById(R.id.tv_detail_desc);
		priceView = (TextView) headerView.findViewById(R.id.tv_detail_price);
		
		circleLayout=(LinearLayout) headerView.findViewById(R.id.ll_wb_inter_circle);
		circleIconView=(EasyUserIconworkImageView) headerView.findViewById(R.id.iv_circle_icon);
		circleTitleView=(TextView) headerView.findViewById(R.id.tv_circle_title);
		circleContentView=(TextView) headerView.findViewById(R.id.tv_circle_content);
		circleMembersView=(TextView) headerView.findViewById(R.id.tv_circle_members);
		circleCommentsView=(TextView) headerView.findViewById(R.id.tv_circle_comments);
		askedIconView = (ImageView)headerView.findViewById(R.id.iv_wb_asked);
		
		// 标题
		chatTitleLayout = (RelativeLayout) findViewById(R.id.title_im_choisend);
		leftBackView=(ImageView)findViewById(R.id.title_leftback);
		rightImageView=(ImageView)findViewById(R.id.title_rightimg);
		titleView=(TextView)findViewById(R.id.title_titletxt);
		
		//bottomBar
		bottomBar = (RelativeLayout) findViewById(R.id.rl_wb_bottombar);
		otherButtons = (LinearLayout) findViewById(R.id.ll_cdl_bottom_left3_btns);
		lgyButtonLayout = (RelativeLayout) findViewById(R.id.rl_cdlbutton_lgy);
		chatLayout = (RelativeLayout) findViewById(R.id.rl_cdlbutton_zxl);
		callLayout = (RelativeLayout) findViewById(R.id.rl_cdlbutton_lxt);
		satisfyButton = (Button) findViewById(R.id.btn_cdl_buynow);
		satisfyButton.setText("满足TA");
		soldButton = (Button) findViewById(R.id.btn_cdlbutton_sold);
		soldButton.setText("已买到");
		

		//owner Buttons
		ownButtons = (LinearLayout) findViewById(R.id.ll_cdl_bottom_own_btns);
		ownEditLayout = (RelativeLayout) findViewById(R.id.rl_cdl_bottom_own_ly);
		ownMarkLayout = (RelativeLayout) findViewById(R.id.rl_cdl_bottom_own_gl);

		// list view
		listView = (WantBuyListView) findViewById(R.id.ptrlv_wb_list);
		// BOTH allows pull-down (full reload) and pull-up (next comment page). The comments
		// handler narrows this to PULL_FROM_START when a page comes back empty, and a pull-down
		// sets BOTH again.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		backToTopButton = (Button) findViewById(R.id.selecter_back2top);
		
		// -2, report view
		reportFooterView = inflater.inflate(R.layout.layout_report, null);
		// Adds 100 px of bottom padding below the report button. The footer is not attached here:
		// applyButtonFlags adds or removes it depending on whether the viewer owns the post.
		reportFooterView.setPadding(0, 0, 0, 100);
		reportButton = (Button) reportFooterView.findViewById(R.id.btn_report);
		reportButton.setOnClickListener(new ReportButtonListener(this));
		
		// -3, no net view
		netFailLayout = (RelativeLayout) findViewById(R.id.rl_net_fail);
		reloadButton = (Button) findViewById(R.id.btn_nonet_reload);
		netFailIcon = (ImageView) findViewById(R.id.iv_nonet_icon);
		netFailTitle = (TextView) findViewById(R.id.tv_nonet_title);
		netFailMsg = (TextView) findViewById(R.id.tv_nonet_msg);
		// The error overlay starts hidden. showErrorState is the only place in this class that
		// makes it visible.
		hideErrorState();
		
		// -4, input view
		inputLayout = (RelativeLayout) findViewById(R.id.input_real_layout);
		commonInputLayout = (RelativeLayout) findViewById(R.id.rl_wb_common_input);
		commentEdit = (EditText) findViewById(R.id.comment_et);
		sendButton = (Button) findViewById(R.id.btn_send_common);
		sizeListenView = (SizeListenView) findViewById(R.id.size_listen_v);
		
		// 1.2, 初始化adapter,并绑定listview
		if(adapter==null){
			adapter = new WantBuyAdapter(this,null);
		}
		listView.setAdapter(adapter);
	}
	
	// 为控件绑定监听器
	private void bindListeners(){
		// A single list view carries both pull directions through one OnRefreshListener2, plus the
		// scroll listener that drives the back-to-top button.
		listView.setOnRefreshListener(new WantBuyRefreshListener(this));
		listView.setOnScrollListener(new WantBuyScrollListener(this));
		
		// 评论相关事件
		commentEdit.setOnFocusChangeListener(new CommentFocusListener(this));
		commentEdit.addTextChangedListener(new CommentTextWatcher(this));
		sizeListenView.setSizeChangeListener(new CommentSizeChangeListener(this));
		sizeListenView.setOnClickListener(new CommentClickListener(this));
		((ListView)listView.getRefreshableView())
				.setOnItemLongClickListener(new CommentLongClickListener(this));
		
		leftBackView.setOnClickListener(this);
		rightImageView.setOnClickListener(this);
		headAvatarView.setOnClickListener(this);
		nameView.setOnClickListener(this);
		satisfyButton.setOnClickListener(this);
		progressIconView.setOnClickListener(this);
		voiceProgressBar.setOnClickListener(this);
		backToTopButton.setOnClickListener(this);
		reloadButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		lgyButtonLayout.setOnClickListener(this);
		chatLayout.setOnClickListener(this);
		callLayout.setOnClickListener(this);
		ownEditLayout.setOnClickListener(this);
		ownMarkLayout.setOnClickListener(this);
	}

	// ============= 网络请求 ===============================================
	// 求购详情
	final void requestWantBuyInfo() {
		// Needs a non-empty post id. It returns quietly while an earlier fetch is still pending,
		// so repeated resumes or pulls do not stack up requests.
		if(wantBuyInfoLoading || TextUtils.isEmpty(wantBuyId) ) return;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("itemid", wantBuyId);
		String url = "http://api.example/item/v3/getItem"; 
		JalvaDexRequest.getWithTip(this, null, getWantBuyInfoAction, url, params, this,"正在获取详细信息...");
		// The flag is set after the call returns. onRequestSuccess and onRequestFailed clear it
		// for this action.
		wantBuyInfoLoading = true;
	}
	
	// 请求评论列表
	final void requestComments() {
		// Reads wantBuyEntity without a null check, so it must only run after the post has been
		// loaded. The chain through the satisfied and market replies guarantees that, and the
		// pull-up listener checks it first.
		if(commentsLoading) return;
		String getCommonsUrl = "http://api.example/sns/comment/list";
		Map<String, String> params = new HashMap<String, String>();
		params.put("commodityId", wantBuyEntity.getCommodityId());
		params.put("currentPage", "" + currentPage);
		params.put("pageSize", pageSize);
		// Page one is sent without expireTime, which lets the server start a fresh list. Later
		// pages send the anchor taken from page one's first comment.
		if (expireTime != null && currentPage != 1) {
			params.put("expireTime", expireTime);
		}
		JalvaDexRequest.post(this, this, getCommonsAction, getCommonsUrl, params, this,false);
		commentsLoading = true;
	}
	
	// 发送评论（留言或者回复评论）
	private void sendComment(String content) {
		String addUrl = "http://api.example/sns/comment/add";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("commodityId", wantBuyEntity.getCommodityId());
		params.put("context", content.trim());
		// Only a reply carries parentCommentId. Without it the server receives a plain message on
		// the commodity.
		if (!TextUtils.isEmpty(parentCommentId)) {
			params.put("parentCommentId", parentCommentId);
		}
		JalvaDexRequest.postWithTip(this, this, addUserCommentAction, addUrl, params, this,"正在添加用户评论");
		// Clearing the reply target straight after sending means the next message opened from the
		// bottom bar is a plain message again, not another reply.
		if(parentCommentId!=null){
			// 恢复留言的初始状态
			parentCommentId = null;
			replyToNick = null;
		}
		
	}
	
	// 请求市场详情
	private void requestMarketDetail(String marketId) {
		if(marketLoading) return;
		String url="http://api.example/item/market/getMarketDetail";
		Map<String,String> params=new HashMap<String, String>();
		params.put("marketId", marketId);
		JalvaDexRequest.get(this, null, getMarketDetailAction, url, params, this,false);
		marketLoading = true;
	}
	
	private void requestSatisfiedCargos(){
		// Clears the list before sending, so the reply rebuilds it from scratch instead of adding
		// duplicates. This is also how a refresh after a delete or a new answer works.
		if(satisLoading) return;
		if(satisfiedCargos == null){
			satisfiedCargos = new ArrayList<WantBuyEntity>();
		}else{
			satisfiedCargos.clear();
		}
		String url=ApiConstants.SATISFIED_CARGOS_URL;
		Map<String,String> params=new HashMap<String, String>();
		params.put("commodityId", wantBuyEntity.getCommodityId());
		params.put("pageSize", pageSize);
		params.put("startIndex", ""+startIndex);
		JalvaDexRequest.post(this, this, getSatisfiedCargosAction, url, params, this,false);	
		satisLoading = true;
	}
	
	private void deleteComment(Map<String,String> params){
		String url="http://api.example/sns/comment/delete";
		JalvaDexRequest.postWithTip(this, this, delCommonAction, url, params, this, "正在删除留言...");
	}
	
	// 开始回复评论，设置输入框出现
	private void beginReply(){
		// The button starts as the cancel label. CommentTextWatcher switches it to the send label
		// once trimmed text is non-empty, and back again when the text empties.
		sendButton.setText("取消");
		// 输入框
		showSoftInput2();
	}
	
	// 提交评论
	private void submitComment(){
		String content = String.valueOf(commentEdit.getText());
		// String.valueOf never gives null here, so the real test is whether the trimmed text is
		// empty; a message of only spaces is rejected.
		if (content == null || TextUtils.isEmpty(content.trim())) {
			showToast("请输入留言内容哦");
			return;
		}
		// The 140 limit counts the untrimmed text, so spaces around the message count too. For
		// example, 141 characters are refused even if sendComment would trim some of them.
		if (content.length() > 140) {
			showToast("留言不要超过140个字哦!");
			return;
		}
		sendComment(content);
		commentEdit.setText("");
		hideSoftInput();
	}
	
	// ============= UI相关函数 =============================================	
	//绑定求购详情
	private void bindWantBuyDetail(WantBuyEntity wantBuyEntity){		
		try{
			//1, 设置标题
			String commodityTitle = wantBuyEntity.getCommodityTitle();
			String title;
			if (commodityTitle.startsWith("求购")) {
				int match = "求购".length();
				title = commodityTitle.substring(match, commodityTitle.length());
			} else if (commodityTitle.startsWith("求")) {
				int match = "求".length();
				title = commodityTitle
						.substring(match, commodityTitle.length());
			} else {
				title = commodityTitle;
			}
			titleView.setText("求  " + title);
			
			//2, 设置用户头像，城市
			imageLoader.get(wantBuyEntity.getIcon(),
				new AvatarLoadListener(this));
			nameView.setText(wantBuyEntity.getNickname());
			
			// 加V
			String vflagName = wantBuyEntity.getVflagName();
			if (!TextUtils.isEmpty(vflagName)) {
				verifiedView.setVisibility(View.VISIBLE);
				verifiedView.setText(vflagName);
			} else {
				verifiedView.setVisibility(View.INVISIBLE);
			}
			
			// 求购所属地区
			String city = RegionDB.getCityName(this,wantBuyEntity.getCityId());
		    String region="";
			if(city!=null){
		         if(city.endsWith("市")){
		        	 int index = city.indexOf("市");
		        	 region = city.substring(0, index);
		         }
			}
			cityView.setText(region);
			
			// 是否设置了兴趣圈
			String lifeCircle = wantBuyEntity.getLifecirclename();
			if (TextUtils.isEmpty(lifeCircle)) {
				dotView.setVisibility(View.GONE);
				circleView.setVisibility(View.GONE);
			} else {
				dotView.setVisibility(View.VISIBLE);
				circleView.setText(lifeCircle);
			}
			// 求购发布时间
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// The server time is read as seconds and multiplied by 1000 into the milliseconds Date
			// expects.
			long timeLong = wantBuyEntity.getUpdateTime();
			String timeString = dateFormat.format(new Date(timeLong * 1000L));
			releaseTimeView.setText(timeString);		
			
			// 浏览量
			int browseCount = wantBuyEntity.getBrowseCount();
			// Counts are capped for display. For example, 12000 shows as 9999+, while 9999 shows
			// as is.
			if (browseCount > 9999) {
				visitCountView.setText("9999+");
			} else {
				visitCountView.setText("" + browseCount);
			}
			
			// 描述
			int descType = wantBuyEntity.getDescType();
			if (descType == 0) {
				progressLayout.setVisibility(View.GONE);
			} else {
				if (descType == 1) {
					descView.setVisibility(View.GONE);
				} else {
					descView.setVisibility(View.VISIBLE);
				}
				progressLayout.setVisibility(View.VISIBLE);
			}
			
			String desc = wantBuyEntity.getCharactersDesc();
			if (!TextUtils.isEmpty(desc)) {
				String descStr = wantBuyEntity.getCommodityTitle() + "    "+ desc;
				descView.setText(descStr);
			}
			
			List<String> pics = wantBuyEntity.getPics();
			if (pics!=null && pics.size() != 0) {
				String imgeUrlStr = pics.get(0);
				imageLoader.get(imgeUrlStr, new PictureLoadListener(this));
				bigImageView.setTag(pics.get(0));
				bigImageView.setOnClickListener(this);
			} else {
				bigImageView.setVisibility(View.GONE);
			}
			
			// 金额
			String sellPrice = wantBuyEntity.getSellPrice();
			// An empty price or exactly "0" after trimming hides the price row. For example, " 0 "
			// is hidden, but "0.5" is shown.
			if (TextUtils.isEmpty(sellPrice) || "0".equals(sellPrice.trim())) {
				priceLayout.setVisibility(View.GONE);
			} else {
				priceLayout.setVisibility(View.VISIBLE);
				priceView.setText(wantBuyEntity.getSellPrice());
			}
			
			// State 1 (bought) and 0 (open) carry on. State 2 shows the expired page and any other
			// value the load-error page. Both of those return before the buttons are set or the
			// satisfied goods are requested, so the load chain stops there. this.wantBuyEntity is
			// the same object that onRequestSuccess just passed in.
			if (this.wantBuyEntity.getWantedState() == 1) {
				setAskedIconVisible(true);
			} else {
				if (this.wantBuyEntity.getWantedState() == 0) {
					setAskedIconVisible(false);
				} else if (this.wantBuyEntity.getWantedState() == 2) {
					showErrorState(errorSoldOut);
					return;
				} else {
					showErrorState(errorLoad);
					return;
				}
			}
			
			marketId = wantBuyEntity.getMarketId();
			// A missing id or "0" means the post belongs to no market. That makes the
			// satisfied-goods handler skip the market request and hide the market card.
			if (TextUtils.isEmpty(marketId) || "0".equals(marketId)) {
				this.hasMarket = false;
			} else {
				this.hasMarket = true;
			}
			
			// The button flags are applied before the next request, so the bottom bar is right
			// even if the satisfied goods fail to load. Saving the footprint comes last, so an
			// exception in any step above skips it.
			computeButtonFlags();
			applyButtonFlags(buttonFlags);
			// 请求已满足商品
			requestSatisfiedCargos();
			
			// 存储足迹
			saveFootPrint();
			
		}catch (Exception e){
			// Any runtime failure while binding, such as a null field the code dereferences, ends
			// on the detail error page instead of a half-filled header.
			e.printStackTrace();
			Logger.warn(logTag, "in setDetail=>"+e.getMessage());
			showErrorState(errorDetail);
		}
	}
	
	// 处理市场数据
	private void bindMarketDetail(MarketDetail marketDetail) {
		try {
			// A null detail hides the market card. Each text is set only when non-null, so a
			// missing field keeps whatever the layout showed before.
			if (marketDetail != null) {
				// 市场LOGO
				if (marketDetail.getBackImage() != null) {
					circleIconView.startLoad(marketDetail.getBackImage());
				}
				
				if (marketDetail.getMarketName() != null) {
					circleTitleView.setText(marketDetail.getMarketName());
				}
				
				if (marketDetail.getMarketDesc() != null) {
					circleContentView.setText(marketDetail.getMarketDesc());
				}
				
				// 用户数
				circleMembersView.setText("" + marketDetail.getUserCount());
				
				// 信息数
				circleCommentsView.setText(""+marketDetail.getCommodityCount());
				
				// 点击兴趣圈，查看详情
				circleLayout.setOnClickListener(new MarketClickListener(this,marketDetail));
				circleLayout.setVisibility(View.VISIBLE);
			} else {
				circleLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 绑定已满足求购
	private void renderSatisfiedCargos(){
		
		try{
			// Rebuilds every row: removeAllViews drops the old ones and satisCount restarts at 0,
			// so each reply replaces the previous list. An empty list hides the whole section, and
			// nothing else in this method shows it again.
			int count =satisfiedCargos.size();
			if(count==0){
				satisContainer.setVisibility(View.GONE);
			}else{
				satisGroup.removeAllViews();
				satisCount = 0;
				UserInfo userInfo = UserUtils.getUserInfo(this);
				for(int i=0; i<count; i++) {
					WantBuyEntity child = satisfiedCargos.get(i);
					View satisItem = inflater.inflate(R.layout.item_wb_satis, null);
					CircleImageView headView = (CircleImageView)satisItem.findViewById(R.id.civ_satis_seller_head);
					imageLoader.get(child.getIcon(), new SatisAvatarLoadListener(this,headView));
					headView.setTag(""+child.getUin());
					headView.setOnClickListener(userClickListener);
					
					TextView sellerView = (TextView)satisItem.findViewById(R.id.tv_satis_seller_nick);
					sellerView.setText(child.getNickname());
					sellerView.setTag(""+child.getUin());
					sellerView.setOnClickListener(userClickListener);
					
					// 卖家留言
					String leaveWords = child.getLeaveWord();					
					TextView leaveWordsView = (TextView)satisItem.findViewById(R.id.tv_satis_seller_ly);
					if (!TextUtils.isEmpty(leaveWords)) {
						leaveWordsView.setText(child.getLeaveWord());
						leaveWordsView.setVisibility(View.VISIBLE);
					} else {
						leaveWordsView.setVisibility(View.GONE);
					}
					// 删除满足项
					if (userInfo != null && userInfo.uin == child.getUin()) {
						TextView deleteView = (TextView)satisItem.findViewById(R.id.tv_satis_seller_delete);
						deleteView.setOnClickListener(new SatisDeleteClickListener(this,i));
						((TextView)satisItem
								.findViewById(R.id.tv_satis_seller_delete)).setVisibility(View.VISIBLE);
					} else {
						((TextView)satisItem
								.findViewById(R.id.tv_satis_seller_delete)).setVisibility(View.GONE);
					}

					String picUrl = (child.getPics()!=null && child.getPics().size()!=0 )  
							? (String) child.getPics().get(0) : "";
					if(!TextUtils.isEmpty(picUrl)){
						((EasyUserIconworkImageView) satisItem
								.findViewById(R.id.euiiv_im_choisend_img))
								.startLoad(picUrl, R.drawable.default_error, R.drawable.default_error);
					}
					
					int descType = child.getDescType();
					
					ImageView voiceIcon = (ImageView)satisItem.findViewById(R.id.iv_im_choisend_voice);
					RoundProgressBar roundBar=(RoundProgressBar)satisItem.findViewById(R.id.rb_play_audio);
					
					// Types 1 and 2 both show the play icon and the round bar. Type 0 hides them,
					// and any other value leaves them as the layout set them. The tap handler is
					// attached for every type except 0.
					switch (descType) {
					case 0:
						voiceIcon.setVisibility(View.INVISIBLE);
						roundBar.setVisibility(View.INVISIBLE);
						break;
					case 1:
						voiceIcon.setVisibility(View.VISIBLE);
						roundBar.setVisibility(View.VISIBLE);
						break;
					case 2:
						voiceIcon.setVisibility(View.VISIBLE);
						roundBar.setVisibility(View.VISIBLE);
						break;
					}
					// 播放语音
					if (descType != 0) {
						voiceIcon.setOnClickListener(new VoiceClickListener(this,child,roundBar));
					}
					
					// 标注转卖
					int commoditySource = child.getCommoditySource();
					ImageView resell_icon = (ImageView)satisItem.findViewById(R.id.iv_resell_flag);
					if (commoditySource == 1) {
						resell_icon.setVisibility(View.VISIBLE);
						resell_icon.setImageResource(R.drawable.img_flag_jalvadex);
					} else if (commoditySource == 2) {
						resell_icon.setVisibility(View.VISIBLE);
						resell_icon.setImageResource(R.drawable.img_flag_jd);
					} else {
						resell_icon.setVisibility(View.GONE);
					}
					
					// 描述
					String child_desc = child.getCharactersDesc();
					// A null or blank description falls back to a prompt to play the voice clip.
					String content_str = (child_desc == null || child_desc.trim().isEmpty()) ?  "戳一下小喇叭，听听它背后的故事吧~" : child_desc;
					TextView content=(TextView)satisItem.findViewById(R.id.tv_satis_cargo_desc);
					content.setText(content_str);
					
					// 价格
					TextView price=(TextView)satisItem.findViewById(R.id.tv_satis_cargo_price);
					price.setText(child.getSellPrice());
					
					satisItem.setTag(i);
					
					// Goods in state 4 are not clickable and show the sold-out mark. All other
					// states open the goods page.
					if(child.getState()!=4){
						satisItem.setOnClickListener(new SatisItemClickListener(this,child));
					}else{
						ImageView soldoutIcon = (ImageView)satisItem.findViewById(R.id.iv_satis_cargo_soldout);
						soldoutIcon.setVisibility(View.VISIBLE);
					}
					satisGroup.addView(satisItem, LinearLayout.LayoutParams.MATCH_PARENT, 
							LinearLayout.LayoutParams.WRAP_CONTENT);
					satisCount++;
				}
				// satisCount equals the row count here unless a row threw, which ends the loop
				// inside the catch below.
				if(satisCount != 0){
					if(satisContainer.getVisibility()!=View.VISIBLE)
						satisContainer.setVisibility(View.VISIBLE);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			Logger.warn(logTag, "setSatisCargos e="+e.getMessage());
		}
	}
	
	// 应用bottomBar Flag
	private void applyButtonFlags(byte flags) {
		// Each bit drives one control: 1 message, 2 chat, 4 call, 8 satisfy, 16 bought, 32 owner
		// menu. For example, 15 (1+2+4+8) shows message, chat, call and satisfy and attaches the
		// report footer, while 48 (32+16) shows the owner menu and the bought button and removes
		// the footer.
		if (flags == 0) {
			bottomBar.setVisibility(View.GONE);
			return;
		}
		
		bottomBar.setVisibility(View.VISIBLE);
		// 留言
		if ((flags & 1)==1) {
			lgyButtonLayout.setVisibility(View.VISIBLE);
		} else {
			lgyButtonLayout.setVisibility(View.GONE);
		}

		// 咨询卖家
		if ((flags & 2)==2) {
			chatLayout.setVisibility(View.VISIBLE);
		} else {
			chatLayout.setVisibility(View.GONE);
		}

		// 立刻联系
		if ((flags & 4)==4) {
			callLayout.setVisibility(View.VISIBLE);
		} else {
			callLayout.setVisibility(View.GONE);
		}
		
		// 满足
		if ((flags & 8)==8) {
			satisfyButton.setVisibility(View.VISIBLE);
		} else {
			satisfyButton.setVisibility(View.GONE);
		}

		// 已买到
		if ((flags & 16)==16) {
			soldButton.setVisibility(View.VISIBLE);
			setAskedIconVisible(true);
		} else {
			soldButton.setVisibility(View.GONE);
			setAskedIconVisible(false);
		}

		// show owner Menu
		if ((flags & 32)==32) {
			ownButtons.setVisibility(View.VISIBLE);
			reportFooterView.setVisibility(View.GONE);
			if (footerAdded) {
				((ListView) (listView.getRefreshableView()))
						.removeFooterView(reportFooterView);
				footerAdded = false;
			}
		} else {
			ownButtons.setVisibility(View.GONE);
			reportFooterView.setVisibility(View.VISIBLE);
			if (footerAdded == false) {
				((ListView) (listView.getRefreshableView()))
						.addFooterView(reportFooterView);
				footerAdded = true;
			}
		}
		
	}
	
	/**
	 * Tracks whether reportFooterView is currently attached to the list, so applyButtonFlags adds
	 * or removes it only once per change.
	 */
	private boolean footerAdded = false; // 是否添加了ReportFooter

	// 按钮响应
	@Override
	public void onClick(View v){
		String tempId;
		switch(v.getId()){
			// The button is hidden at once. The scroll listener shows it again only once more than
			// six rows are in view range.
			case R.id.selecter_back2top:
				backToTopButton.setVisibility(View.INVISIBLE);
				ListView listview = (ListView) listView.getRefreshableView();
				listview.smoothScrollToPosition(0);
				break;
			// 1,展示输入框
			case R.id.btn_send_common:
				// The button's label doubles as its state, set by beginReply and
				// CommentTextWatcher. With the cancel label it closes the keyboard, with the send
				// label it submits, and any other label does nothing.
				sendButton.requestFocus();
			    String btnText = sendButton.getText().toString();
			    
			    // 1.1 取消评论
			    if ("取消".equals(btnText)) {
			    	hideSoftInput();
			    	return;
			    }
			    
				// 1.2 发送评论/留言
				if ("发送".equals(btnText)) {
					submitComment();
				}
				break;
			case R.id.prog_leftimg:
			case R.id.mp_wb_prog:
				// Playback is requested over the event bus. Progress comes back through
				// VoicePlayCallback into updateVoiceProgress.
				String voiceUrl = wantBuyEntity.getVoiceDesc();
				EventBus.getDefault().post(new MediaPlayService.PlayEvent(0, voiceUrl, new VoicePlayCallback(this)));
				break;
			case R.id.iv_detail_bigimg:
				String[] glanceUrl = new String[1];
				// The tag holds the first picture URL, set in bindWantBuyDetail, and the slide
				// viewer opens on index 0 of a one-item array.
				glanceUrl[0] = (String) bigImageView.getTag();
				ImgSlideActivityII.start(this, glanceUrl, 0);
				break;
			case R.id.civ_detail_head:
			case R.id.tv_detail_name:
				tempId = ""+wantBuyEntity.getUin();
				MyHomeActivity.launch(this, tempId);
				break;
			// 满足TA
			case R.id.btn_cdl_buynow:
				// 8011 is the request code onActivityResult checks to reload the satisfied goods
				// after the viewer picks goods to offer.
				if (checkLogin(buyLoginCode)) {
					// 尝试满足，添加求购商品
					ChoiceSendCargoActivity.start(this,
							wantBuyEntity.getCommodityId(), null, 8011);// startActivityForResult
				}
				break;
			// 留言
			case R.id.rl_cdlbutton_lgy:
			case R.id.rl_cdl_bottom_own_ly:
				if (checkLogin(commentLoginCode)) {
					beginReply();
				}
				break;
			// 咨询卖家
			case R.id.rl_cdlbutton_zxl:
				if (checkLogin(chatLoginCode)) {
					openChat();
				}
				break;

			// 立刻联系
			case R.id.rl_cdlbutton_lxt:
				// Calling one's own post only shows a toast. Otherwise the DIAL action opens the
				// dialer with the number filled in and does not place the call.
				UserInfo temp = UserUtils.getUserInfo(this);
				if (temp != null && temp.uin == wantBuyEntity.getUin()) {
					showToast("哦买噶，联系自己就别浪费电话费了");
				} else {
					Intent myIntentDial = new Intent("android.intent.action.DIAL",
							Uri.parse("tel:"+wantBuyEntity.getTel()));
					myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(myIntentDial);
				}
				
				break;

			// 3,自有求购,管理按钮
			case R.id.rl_cdl_bottom_own_gl:
				showOwnerMenu();
				break;

			case R.id.btn_nonet_reload:
				hideErrorState();
				requestWantBuyInfo();
				break;
			case R.id.title_leftback:
				onBackPressed();
				break;
			case R.id.title_rightimg:
				// 分享
				Logger.info(logTag, "share!!!");
				// Returns quietly if the post has not loaded yet. Title, text and image each fall
				// back to a default when empty, but a missing share URL ends the share with only a
				// log line.
				if (wantBuyEntity == null) {
					break;
				}
				String shareTitle = wantBuyEntity.getWantedShareTitle();
				if(TextUtils.isEmpty(shareTitle)){
					shareTitle = "分享求购";
				}
				String shareText = wantBuyEntity.getCharactersDesc();
				if(TextUtils.isEmpty(shareText)){
					shareText = "大家快来满足我！";
				}
				String imgUrl = (wantBuyEntity.getPics()!=null && 
						wantBuyEntity.getPics().size()>0)?(String) wantBuyEntity.getPics().get(0) : null;
				if(TextUtils.isEmpty(imgUrl)){
					// Default image used when the post has no picture.
					imgUrl = "http://img.example/jfs/t1927/213/1563806076/22320/5fe26c8e/5660f55aNbb2336b9.png";
				}
				// HTTP分享链接
				String shareH5URL = wantBuyEntity.getShareURL();
				if(TextUtils.isEmpty(shareH5URL)){
					Logger.info(logTag, "Share => shareH5URL ="+shareH5URL);
					break;
				}
				if(TextUtils.isEmpty(shareTitle) 
						|| TextUtils.isEmpty(shareText) 
						|| TextUtils.isEmpty(imgUrl) 
						|| TextUtils.isEmpty(shareH5URL)){
					showToast("分享信息不正确");
				}else{
					ShareUtils.share(this,shareTitle, shareText, imgUrl, shareH5URL,
							new ShareResultListener(this));
				}
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. Any other result, including a cancelled login or chooser, is
		// only logged.
		if(resultCode ==-1){
			if (requestCode == 8011) {
				// 满足求购ta
				requestSatisfiedCargos();
			}else if(requestCode == reportRequestCode){
				// The chooser returns the picked reason code as "type", such as 101 or 109 from
				// the list in onClickReport. 0 is used if the extra is missing.
				int reason = data.getIntExtra("type", 0);
				data.getStringExtra("reason");
				requestReport(reason);
			}else if(requestCode == reportLoginCode){
				onClickReport(null);
			}
		}else{
			Logger.warn(logTag, "reqCode="+requestCode+",result="+resultCode);
		}
	}
	
	/**
	 * The report is keyed by the post id from the intent, not by the loaded entity's commodity id,
	 * so it can be sent before or without a loaded entity.
	 */
	private void requestReport(int type) {
		String url = "http://api.example/sns/item/report";
		Map<String, String> params = new HashMap<String, String>();
		params.put("reason", "" + type);
		params.put("commodityId", wantBuyId);
		JalvaDexRequest.getWithTip(this, this, reportWantBuyAction, url, params, this, "正在举报...");
	}

	//========请求回调==============================================================
	@Override
	public void onRequestSuccess(String action, JSONObject response) {
		super.onRequestSuccess(action, response);
		// These run for every action, before routing, so any reply ends a pull-to-refresh and
		// clears the error overlay.
		listView.onRefreshComplete();
		hideErrorState();

		String code = response.optString("code");
		String tip = response.optString("tip");
		String result = response.optString("result");
		// 求购详情
		if (getWantBuyInfoAction.equals(action)) {// 获取求购资料
			wantBuyInfoLoading=false;
			// Any code other than "0" is a server-side failure for this action and shows the
			// load-error page.
			if (!"0".equals(code)) {
				Logger.info(logTag,"getWantBuyInfo->code=" + code + ",tip=" + tip);
				showErrorState(errorLoad);
			} else {// 正确
				Gson gson = new Gson();
				String detailInfo = response.optString("data");
				wantBuyEntity = gson.fromJson(detailInfo, WantBuyEntity.class);
				int state = wantBuyEntity.getState();
				// States 2, 5, 7 and 8 of the item, or wanted state 2, all show the expired page.
				// In those cases nothing is bound and no follow-up requests are made.
				if (wantBuyEntity.getWantedState() == 2 || state == 5 || state == 2 
						|| state == 7 || state == 8) {
					showErrorState(errorSoldOut);
					return;
				} 
				bindWantBuyDetail(wantBuyEntity);
			} 
		//1, 市场详情
		}else if(getMarketDetailAction.equals(action)){
			marketLoading=false;
			// Whether the market detail succeeds or not, the chain goes on: the header is attached
			// and page one of the comments is requested.
			if(!"0".equals(code)){
				Logger.info(logTag,"getWantBuyInfo->code=" + code + ",tip=" + tip);
			}else{
				Gson gson =new Gson();
				String dataStr =  response.optString("data");
				MarketDetail detail = gson.fromJson(dataStr, MarketDetail.class);
				bindMarketDetail(detail);
			}
			//2, 评论内容
			adapter.setHeaderView(headerView);
			adapter.notifyDataSetChanged();
			currentPage = 1;
			requestComments();
			
		// 已满足求购数据
		} else if (getSatisfiedCargosAction.equals(action)) {
			// A non-"0" code skips rendering but still moves on to the market or comments step
			// below, so one failed section does not block the rest.
			satisLoading=false;
			if (!"0".equals(code)) {
				Logger.info(logTag,"CODE_NET_SATIFIED -> code=" + code + ",result=" + result);
			} else { // 成功
				JSONArray satisArray = response.optJSONArray("data");
				Gson gson = new Gson();
				if(satisArray.length() > 0){
					for (int i = 0; i<satisArray.length() ; i++) {
						String satisInfo = satisArray.optString(i);
						WantBuyEntity child = gson.fromJson(satisInfo,
								WantBuyEntity.class);
						satisfiedCargos.add(child);
					}
				}
				renderSatisfiedCargos();
			}
			// This branch does what the market reply would otherwise do: attach the header, reset
			// to page one and load comments.
			if(hasMarket){
				requestMarketDetail(marketId);
			}else{
				circleLayout.setVisibility(View.GONE);
				adapter.setHeaderView(headerView);
				adapter.notifyDataSetChanged();
				currentPage = 1;
				requestComments();
			}
		} else if(delSatisCargoAction.equals(action)){
			// After a delete, the whole satisfied list is fetched again rather than dropping one
			// row locally.
			requestSatisfiedCargos();
		
		// 举报求购
		}else if(reportWantBuyAction.equals(action)){
			showToast("0".equals(code) ? "举报成功！" : tip == null ? "举报失败！" : tip);
		
		// 添加用户评论
		}else if (addUserCommentAction.equals(action)) {
			if (!"0".equals(code)) {
				Logger.info(logTag, "addUserComment=> code="
						+ code);
				// Code 304 gets its own fixed message. Other failures show the server's tip, or
				// the raw code when no tip came back.
				if (code.equals("304")) {
					showToast("骚侠！言辞如此犀利，敢问家人知否？");
				} else {
					String tipValue = response.optString("tip");
					if (!TextUtils.isEmpty(tipValue)) {
						showToast(tipValue);
					} else {
						showToast("错误码" + code);
					}	
				}
			} else {
				// A successful add reloads from page one, so the new comment appears in server
				// order. Page one also resets expireTime.
				parentCommentId = "";
				currentPage = 1;
				requestComments();
			}
		} else if (getCommonsAction.equals(action)) {		
			// The flag is cleared before the code check, so a failed page does not block the next
			// pull-up.
			commentsLoading = false;		
			if (!"0".equals(code)) {
				Logger.info(logTag, "CODE_NET_GET_COMMONS=> code="
						+ code);
			} else {
				try {
					JSONObject data = response.optJSONObject("data");
					if (data == null) {
						Logger.info(logTag, "common error: data is null!!");
						return;
					}
					
					// The page number is taken from the reply, not from the request. Page one also
					// resets totalCount and starts a fresh list, while later pages append to the
					// existing one.
					currentPage = Integer.parseInt(data.optString("currentPage"));
					if (currentPage == 1) {
						totalCount = Integer.parseInt(data.getString("totalCount"));
						comments = new ArrayList<CommonEntity>();
					}
					
					JSONArray commentArray = data.optJSONArray("result");
					// 最后一页
					if (commentArray == null || commentArray.length() == 0) {
						// An empty page means there is nothing more to fetch. Pull-up is then
						// switched off until a pull-down restores BOTH.
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						int size = commentArray.length();
						Gson gson = new Gson();
						if (comments == null) {
							comments = new ArrayList<CommonEntity>();
						}
						for (int i = 0; i < size; i++) {
							String commentJsonStr = commentArray.getString(i);
							CommonEntity child = gson.fromJson(commentJsonStr, CommonEntity.class);
							// Only the first comment of page one sets the paging anchor, so later
							// pages never move it.
							if (i == 0 && currentPage==1) {
								expireTime = "" + child.getCreateTime();
							}
							comments.add(child);
						}					
					}
					adapter.setComments(comments);
					adapter.notifyDataSetChanged();
									
				} catch (JSONException e) {
					e.printStackTrace();
					Logger.info(logTag,"getCommons=>error:" + e.getMessage());
				} 
			}		
		} else if (delCommonAction.equals(action)) {
			if (!"0".equals(code)) {
				Logger.info(logTag, "delCommon=>code=" + code);
			} else {
				// deleteIndex was captured in the long-click dialog before the request. It is
				// reset after success, so a stale index is never reused. On failure it is left as
				// it was, and the list is only redrawn.
				if(deleteIndex != -1 ){
					comments.remove(deleteIndex);
				}
				deleteIndex = -1;
			}
			adapter.notifyDataSetChanged();
			
		}  else if (markAskedAction.equals(action)) {
			// A successful mark reloads the whole post, which brings back wanted state 1 and
			// redraws the bought icon and buttons.
			if("0".equals(code)){
				// 刷新数据
				requestWantBuyInfo();
			}
		} else if (delWantBuyAction.equals(action)) {
			// After a successful delete the screen closes, since the post no longer exists.
			if ("0".equals(code)) {
				showToast("删除成功！");
				onBackPressed();
			} else {
				showToast(TextUtils.isEmpty(tip) ? "删除失败！" : tip);
			}
		}
	}

	@Override
	public void onRequestFailed(String requestId, Throwable error, int code, String exMsg) {
		// Only a failed detail fetch shows the no-network page with its reload button. The other
		// actions just clear their loading flag, so a failed satisfied-goods fetch stops the chain
		// before the market and comments steps.
		super.onRequestFailed(requestId, error, code, exMsg);
		listView.onRefreshComplete();
		if (getWantBuyInfoAction.equals(requestId)) {
			wantBuyInfoLoading = false;
			showErrorState(errorNoNet);
		} else if (getSatisfiedCargosAction.equals(requestId)) {
			satisLoading = false;
		} else if (getMarketDetailAction.equals(requestId)) {
			marketLoading = false;
		} else if (getCommonsAction.equals(requestId)) {
			commentsLoading = false;
		}
	}

	@Override
	public void requestDidCancel(String requestId) {
		super.requestDidCancel(requestId);
	}
	
	// 更新语音播放进度
	private void updateVoiceProgress(int currentTime,int duration){
		// Position 0 resets the bar, its text and the icon animation. Any other position updates
		// the countdown.
		if(currentTime==0){
			voiceProgressBar.setProgress(0);
			progressIconView.setImageResource(R.drawable.icon_details_sound2);			
			voiceProgressBar.setText("点击收听语音吆喝");
			voiceTicks = 0;
			voiceIconFrame = 2;
		}else{
			voiceTicks++;
			voiceProgressBar.setMax(duration);
			voiceProgressBar.setProgress(currentTime);
			// Shows whole seconds left, rounded up by adding 1. For example, duration 15000 and
			// position 3200 give 11800/1000 + 1 = 12, shown as 12″.
			voiceTimeText = "" +  ((duration-currentTime)/1000 + 1);
			voiceProgressBar.setText(voiceTimeText + "″");
			// Swaps between the two sound icons on every 20th callback, so the animation speed
			// follows how often the player reports progress.
			if (voiceTicks % 20 == 0) {
				switch (voiceIconFrame) {
				case 1:
					voiceIconFrame = 2;
					progressIconView.setImageResource(R.drawable.icon_details_sound2);
					break;
				case 2:
					voiceIconFrame = 1;
					progressIconView.setImageResource(R.drawable.icon_details_sound1);
					break;
				default:
					break;
				}
			}
		}
	}
	
	// 举报宝贝行为
	public void onClickReport(View v) {
		// A logged-out user is sent to login with reportLoginCode, and onActivityResult calls this
		// again on success. A logged-in user picks a reason, and the chosen code returns under
		// reportRequestCode.
		UserInfo userInfo = UserUtils.getUserInfo(this);
		if(userInfo == null){
			LoginActivity.launch(this, reportLoginCode, null);
		}else{
			ArrayList<CommonChooserBean> datas = new ArrayList<CommonChooserBean>();
			datas.add(new CommonChooserBean(101, "虚假信息"));
			datas.add(new CommonChooserBean(102, "违法信息"));
			datas.add(new CommonChooserBean(109, "疑似欺诈"));
			datas.add(new CommonChooserBean(104, "内容涉政"));
			datas.add(new CommonChooserBean(105, "人身攻击"));
			datas.add(new CommonChooserBean(106, "泄露隐私"));
			datas.add(new CommonChooserBean(107, "垃圾广告"));
			datas.add(new CommonChooserBean(110, "非法商品"));
			datas.add(new CommonChooserBean(111, "信息有误"));
			CommonChooserActivity.start(this,datas,reportRequestCode);
		}
	}

	
	/**
	 * Writes the viewed post to the footprint store with type 1. A logged-out viewer is saved
	 * under uin 0, and a post without pictures under an empty image URL. This runs on every
	 * successful bind, so each resume saves it again.
	 */
	private void saveFootPrint() {
		FootPrint footPrint = new FootPrint();
		footPrint.setCommodityId(wantBuyEntity.getCommodityId());
		footPrint.setCharactersDesc(wantBuyEntity.getCharactersDesc());
		footPrint.setCommodityTitle(wantBuyEntity.getCommodityTitle());
		footPrint.setVoiceDesc(wantBuyEntity.getVoiceDesc());
		footPrint.setDescType("" + wantBuyEntity.getDescType());
		UserInfo userInfo = UserUtils.getUserInfo(this);
		if (userInfo != null) {
			footPrint.setUin(userInfo.uin);
		} else {
			footPrint.setUin(0L);
		}
		if (wantBuyEntity.getPics() != null && wantBuyEntity.getPics().size() > 0) {
			footPrint.setImagUrl((String) wantBuyEntity.getPics().get(0));
		} else {
			footPrint.setImagUrl("");
		}
		footPrint.setCommodityType(1);
		FootPrintDao.save(footPrint);
	}
	
	// 显示错误页面
	private void showErrorState(int errorState) {
		// Case 4001 always shows the reload button and 4005 always hides it. Cases 4002 to 4004
		// leave it as it was. Any other value only shows the overlay with its current content.
		switch (errorState) {
		case 4001:// 网络加载失败
			netFailIcon.setImageResource(R.drawable.icon_no_net);
			netFailTitle.setText("数据加载失败");
			netFailMsg.setText(R.string.str_nonet_msg);
			reloadButton.setVisibility(View.VISIBLE);
			break;
		case 4002:
		case 4003:
		case 4004:
			netFailIcon.setImageResource(R.drawable.icon_error_page);
			netFailTitle.setText("数据加载失败");
			netFailMsg.setText("该物品被外星人劫持，快去拯救其他宝贝");
			break;
		case 4005:
			netFailIcon.setImageResource(R.drawable.icon_error_page);
			netFailTitle.setText("数据加载失败");
			netFailMsg.setText("该物品被外星人劫持，快去拯救其他宝贝");
			reloadButton.setVisibility(View.GONE);
			break;
		}
		netFailLayout.setVisibility(View.VISIBLE);
	}
	
	private void hideErrorState() {
		// 隐藏网络异常标示页面
		netFailLayout.setVisibility(View.GONE);
	}
	
	private void deleteSatisCargo(int position) {
		// The position comes from SatisDeleteClickListener and indexes satisfiedCargos as last
		// rendered. The reply only triggers a full reload of the list.
		if (satisCount > 0) {
			String deleteUrl = ApiConstants.DELETE_SATISFIED_CARGO_URL;// 删除已满足的宝贝
			Map<String, String> deleteParams = new HashMap<String, String>();
			deleteParams.put("wantedCommodityId",
					wantBuyEntity.getCommodityId());
			deleteParams.put("satisfyCommodityId", satisfiedCargos
					.get(position).getCommodityId());
			JalvaDexRequest.post(this, this, delSatisCargoAction, deleteUrl, deleteParams, this, true);
			
		} else {// 隐藏满足列表
			satisGroup.setVisibility(View.GONE);
		}
	}	
	
	// 隐藏键盘
	final void hideSoftInput() {
		// Only hides the keyboard. Closing the input field is left to the focus, size and click
		// listeners.
		Logger.warn(inputLogTag, "hideSoftInput");
		
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(inputLayout.getWindowToken(),
			0);
	}
	
	// 显示键盘
	private void showSoftInput2() {
		Logger.warn(inputLogTag, "showSoftInput");
		// The bottom bar is hidden while typing and comes back through closeInput. The hint shows
		// the reply target when parentCommentId is set.
		bottomBar.setVisibility(View.GONE);
		inputLayout.setVisibility(View.VISIBLE);
		commentEdit.setFocusable(true);
		commentEdit.setFocusableInTouchMode(true);
		commentEdit.requestFocus();
		commentEdit.setCursorVisible(true);

		// Emptying the text also makes CommentTextWatcher set the button back to the cancel label.
		if (!TextUtils.isEmpty(parentCommentId)) {
			commentEdit.setHint("回复 " + replyToNick + ":");
		} else {
			commentEdit.setHint("输入留言信息");
		}
		commentEdit.setText("");
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);

	}
	
	private void showOwnerMenu() {
		ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true);
		// Edit and mark as bought are offered only while the post is open (state 0). Delete is
		// always offered.
		if (wantBuyEntity.getWantedState() == 0) {
			dialog.addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Black,
					new EditMenuListener(this)).addSheetItem("标记买到",
					ActionSheetDialog.SheetItemColor.Black,
					new MarkAskedMenuListener(this));
		}

		dialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Black,
				new DeleteMenuListener(this)).show();
	}
	
	final void editWantBuy() {
		// 提示点击编辑按钮后的友情提示信息
		if (wantBuyEntity.getIsFriendVisual() == 1) {
			GoodsConstants.showToast(
					"该物品来源于手机QQ发布，编辑后“仅QQ好友可见”保持不变，如需调整请前往手机QQ修改");
		}

		AskToBuyDescribeActivity.startEdit(this, WantBuyHelper.toPublishData(wantBuyEntity));
	}

	final void markAsked() {
		// The reply is handled under markAskedAction, which reloads the post on success.
		String markAskedUrl = "http://api.example/item/doneWantedItem";
		Map<String, String> params = new HashMap<String, String>();
		params.put("commodityId", wantBuyEntity.getCommodityId());
		JalvaDexRequest.post(this, this, markAskedAction, markAskedUrl, params, this,true);
	}

	final void deleteWantBuy() {
		// Success closes this screen from onRequestSuccess. Failure shows the server tip or a
		// default message.
		String deleteUrl = "http://api.example/item/delWantedItem";
		Map<String, String> params = new HashMap<String, String>();
		params.put("commodityId", wantBuyEntity.getCommodityId());
		JalvaDexRequest.post(this, this, delWantBuyAction, deleteUrl, params, this,true);
	}
	
	/**
	 * Index into comments of the comment being deleted, or -1 when none is pending.
	 */
	int deleteIndex = -1;
	int lastClickedIndex = -1;// 点击中的项目序号

	// =============事件监听器===================================================
	// 选择回复父评论
	public void replyToComment(CommonEntity common) {
		// Sets the reply target before beginReply, so showSoftInput2 shows the reply hint. That
		// method also empties the prefilled text, so the visible cue left is the hint.
		this.setParentCommentId(common.getCommentId());
		this.setReplyToNick(common.getNickName());
		commentEdit.setText("回复 " + replyToNick + ":");
		beginReply();
	}
	
	// 显示买到图标
	private void setAskedIconVisible(boolean visible) {
		if(visible){
			askedIconView.setVisibility(View.VISIBLE);
		}else{
			askedIconView.setVisibility(View.GONE);
		}

	}

	private void openChat() {
		// The source string is how onEventMainThread tells its own ChatActionEvent apart from
		// those of other screens.
		ImChatManager imChatManager = (ImChatManager) ImChatManager.getInstance();
		imChatManager.startChat("WantBuyActivity");
	}

	// 消息处理
	public void onEventMainThread(ChatActionEvent event) {
		// Other screens' chat events and logged-out users are ignored. wantBuyEntity must already
		// be loaded, since only the chat button, shown after binding, leads here.
		if (!"WantBuyActivity".equals(event.source)) {
			return;
		}

		UserInfo myInfo = UserUtils.getUserInfo(this);
		if (myInfo == null) {
			return;
		}
		// Another user's post opens a chat with the poster about this post. On one's own post only
		// the buttons are redrawn.
		if (myInfo.uin != wantBuyEntity.getUin()) {
			GoodsDetailsEntity goods = WantBuyHelper.toGoodsDetails(wantBuyEntity);
			ChatActivity.startChatWithGoodsFrom(this, "" + wantBuyEntity.getUin(), wantBuyEntity.getNickname(), goods, "WantBuyActivity");
		} else {// 刷新下按钮
			computeButtonFlags();
			applyButtonFlags(buttonFlags);
			
		}						
	}
	
	public void setParentCommentId(String commentId) {
		this.parentCommentId = commentId;
	}

	public void setReplyToNick(String nick) {
		this.replyToNick = nick;
	}
	
	private void computeButtonFlags() {
		// Starts at 3 (message and chat). An owner gets 32 instead. A post not yet called adds 4,
		// and state 1 adds 16 while state 0 adds 8. For example, a visitor on an open, uncalled
		// post gets 3+4+8 = 15, and an owner of a bought post that was called gets 32+16 = 48. The
		// largest sum, 52, fits in a byte.
		buttonFlags = 3; //'11',第一位表示留言，第二位表示咨询卖家
		
		UserInfo myInfo = UserUtils.getUserInfo(this);
		if(myInfo!=null && myInfo.uin==wantBuyEntity.getUin()){
			buttonFlags = 32; //自己按钮'100000'
		}

		if(wantBuyEntity.getIsCalled() == 0){
			buttonFlags += 4; //联系TA
		}
		
		if(wantBuyEntity.getWantedState()==1){
			buttonFlags += 16; // 已买到
		}else if(wantBuyEntity.getWantedState()==0){
			buttonFlags += 8;  //满足TA
		}
	}
	
	// 重置正在加载标识
	final void resetLoadingFlags(){
		// Used by pull-down so a stuck or pending request cannot block the reload. Paging also
		// goes back to page one.
		wantBuyInfoLoading=false;
		satisLoading=false;
		marketLoading=false;
		commentsLoading=false;
		currentPage = 1;
	}
	
	// 检查登录，未登录时跳转登录页
	private boolean checkLogin(int requestCode) {
		// When logged out this opens login with the caller's request code and returns false, so
		// the caller does nothing this time.
		UserInfo userInfo = UserUtils.getUserInfo(this);
		if (userInfo == null) {
			LoginActivity.launch(this, requestCode, null);
			return false;
		} else {
			return true;
		}
	}

	// -------- setProgress, setMax -------------
	public void setRoundProgress(final RoundProgressBar bar,final int currentTime,final int duration){
		// A zero duration only zeroes the progress and does not set a max of 0.
		if(duration == 0){
			Logger.debug("eee", "progressBarPositionSet => durations=0");
			bar.setProgress(0);
		}else{
			bar.setMax(duration);
			bar.setProgress(currentTime);
		}
	}
	
	// 点击用户头像或昵称，进入用户主页
	private class UserClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The tag is the seller uin, stored as a string in renderSatisfiedCargos.
			String tempId = v.getTag().toString();
			MyHomeActivity.launch(WantBuyActivity.this, tempId);
		}
	}

	/** Reports the post. */
	static class ReportButtonListener implements View.OnClickListener {
		private final WantBuyActivity activity;

		ReportButtonListener(WantBuyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onClickReport(v);
		}
	}

	/** Pull down reloads everything; pull up loads the next page of comments. */
	static class WantBuyRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		private final WantBuyActivity activity;

		WantBuyRefreshListener(WantBuyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Flags are cleared first so requestWantBuyInfo is not skipped. BOTH is restored in
			// case an empty page had switched pull-up off.
			activity.resetLoadingFlags();
			activity.listView.setMode(PullToRefreshBase.Mode.BOTH);
			activity.requestWantBuyInfo();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Before the post has loaded there is no commodity id to page by, so the refresh just
			// ends.
			if (activity.wantBuyEntity == null) {
				activity.listView.onRefreshComplete();
				return;
			}
			activity.currentPage++;
			activity.requestComments();
		}
	}

	/** The back-to-top button shows once the list is scrolled down a few rows. */
	static class WantBuyScrollListener implements AbsListView.OnScrollListener {
		private final WantBuyActivity activity;

		WantBuyScrollListener(WantBuyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// For example, with the first visible row at 3 and 4 rows visible, 3 + 4 = 7 is
			// greater than 6, so the button shows.
			activity.backToTopButton.setVisibility(firstVisibleItem + visibleItemCount > 6 ? View.VISIBLE : View.GONE);
		}
	}

	/** Leaving the comment field brings the bottom bar back. */
	static class CommentFocusListener implements View.OnFocusChangeListener {
		private final WantBuyActivity activity;

		CommentFocusListener(WantBuyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Losing focus closes the input field but does not hide the keyboard itself.
			if (!hasFocus) {
				closeInput(activity);
			}
		}
	}

	/** Hides the comment field and shows the bottom bar again. */
	static void closeInput(WantBuyActivity activity) {
		// The counterpart of showSoftInput2: input field out, bottom bar back.
		activity.inputLayout.setVisibility(View.GONE);
		activity.bottomBar.setVisibility(View.VISIBLE);
	}

	/** With text the button sends, without it cancels. */
	static class CommentTextWatcher implements TextWatcher {
		private final WantBuyActivity activity;

		CommentTextWatcher(WantBuyActivity activity) {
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
			// Whitespace-only text counts as empty, so the button stays on the cancel label.
			activity.sendButton.setText(s.toString().trim().length() > 0 ? "发送" : "取消");
		}
	}

	/** The keyboard went away (the screen grew back): the comment field closes. */
	static class CommentSizeChangeListener implements SizeListenView.SizeChangeListener {
		private final WantBuyActivity activity;

		CommentSizeChangeListener(WantBuyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSizeChanged(int w, int h, int oldw, int oldh) {
			// A taller view than before means the keyboard went away. oldh 0 is the first layout
			// and is ignored. The close is posted to the handler so the visibility change runs
			// after this size callback returns, not inside it.
			if (oldh != 0 && h > oldh) {
				activity.handler.post(new Runnable() {
					@Override
					public void run() {
						closeInput(activity);
					}
				});
			}
		}
	}

	/** A tap beside the open keyboard closes it. */
	static class CommentClickListener implements View.OnClickListener {
		private final WantBuyActivity activity;

		CommentClickListener(WantBuyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.hideSoftInput();
			closeInput(activity);
		}
	}

	/** A long press on one's own comment offers to delete it. */
	static class CommentLongClickListener implements AdapterView.OnItemLongClickListener {
		private final WantBuyActivity activity;

		CommentLongClickListener(WantBuyActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Only a CommonEntity whose commenter uin equals the logged-in uin, compared as
			// strings, can be deleted. Header and footer rows and other users' comments return
			// false.
			Object item = parent.getAdapter().getItem(position);
			UserInfo user = UserUtils.getUserInfo(activity);
			if (!(item instanceof CommonEntity) || user == null
					|| !String.valueOf(user.uin).equals(((CommonEntity) item).getCommentUin())) {
				return false;
			}
			final CommonEntity comment = (CommonEntity) item;
			activity.showAlertDialog(null, "您是否要删除留言？", "确认", "取消", true, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index is taken only when the user confirms. The delete reply then
					// removes that entry from comments.
					activity.deleteIndex = activity.comments.indexOf(comment);
					Map<String, String> params = new HashMap<String, String>();
					params.put("commentId", comment.getCommentId());
					activity.deleteComment(params);
				}
			}, null);
			return true;
		}
	}

	/** Shows the poster's picture. */
	static class AvatarLoadListener implements ImageLoader.ImageListener {
		private final WantBuyActivity activity;

		AvatarLoadListener(WantBuyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			// A null bitmap, as an ImageLoader can report while the load is still running, leaves
			// the current image in place.
			if (response.getBitmap() != null) {
				activity.headAvatarView.setImageBitmap(response.getBitmap());
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			activity.headAvatarView.setImageResource(R.drawable.user_icon_default_person);
		}
	}

	/** Shows the post's picture. */
	static class PictureLoadListener implements ImageLoader.ImageListener {
		private final WantBuyActivity activity;

		PictureLoadListener(WantBuyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			if (response.getBitmap() != null) {
				activity.bigImageView.setImageBitmap(response.getBitmap());
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// A failed picture load hides the image instead of showing an empty frame.
			activity.bigImageView.setVisibility(View.GONE);
		}
	}

	/** Shows the picture of a seller who answered. */
	static class SatisAvatarLoadListener implements ImageLoader.ImageListener {
		private final WantBuyActivity activity;
		private final CircleImageView head;

		SatisAvatarLoadListener(WantBuyActivity activity, CircleImageView head) {
			this.activity = activity;
			this.head = head;
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			if (response.getBitmap() != null) {
				head.setImageBitmap(response.getBitmap());
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			head.setImageResource(R.drawable.user_icon_default_person);
		}
	}

	/** Opens the market the post belongs to. */
	static class MarketClickListener implements View.OnClickListener {
		private final WantBuyActivity activity;
		private final MarketDetail market;

		MarketClickListener(WantBuyActivity activity, MarketDetail market) {
			this.activity = activity;
			this.market = market;
		}

		@Override
		public void onClick(View v) {
			// Opens the market's H5 page only when it has a URL. Otherwise the tap does nothing.
			if (!TextUtils.isEmpty(market.getUrlH5())) {
				AdHtmlActivity.startAdHtml(activity, market.getUrlH5(), market.getMarketName(), 0);
			}
		}
	}

	/** Takes one's own goods back from the answers. */
	static class SatisDeleteClickListener implements View.OnClickListener {
		private final WantBuyActivity activity;
		private final int position;

		SatisDeleteClickListener(WantBuyActivity activity, int position) {
			this.activity = activity;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Forwards the row index captured when the row was built.
			activity.deleteSatisCargo(position);
		}
	}

	/** Opens goods offered as an answer. */
	static class SatisItemClickListener implements View.OnClickListener {
		private final WantBuyActivity activity;
		private final WantBuyEntity cargo;

		SatisItemClickListener(WantBuyActivity activity, WantBuyEntity cargo) {
			this.activity = activity;
			this.cargo = cargo;
		}

		@Override
		public void onClick(View v) {
			// Only attached to rows not in state 4, see renderSatisfiedCargos.
			CargoDetailActivity.launch(activity, cargo.getCommodityId());
		}
	}

	/** Plays the voice of goods offered as an answer. */
	static class VoiceClickListener implements View.OnClickListener {
		private final WantBuyActivity activity;
		private final WantBuyEntity cargo;
		private final RoundProgressBar bar;

		VoiceClickListener(WantBuyActivity activity, WantBuyEntity cargo, RoundProgressBar bar) {
			this.activity = activity;
			this.cargo = cargo;
			this.bar = bar;
		}

		@Override
		public void onClick(View v) {
			// Progress for this clip goes to the row's own round bar, not to the header's voice
			// bar.
			EventBus.getDefault().post(new MediaPlayService.PlayEvent(0, cargo.getVoiceDesc(),
					new MediaPlayers.CallBackProgressBar() {
						@Override
						public void callBackProgressBar(int position, int duration) {
							activity.setRoundProgress(bar, position, duration);
						}
					}));
		}
	}

	/** Follows the post's voice on the bar. */
	static class VoicePlayCallback implements MediaPlayers.CallBackProgressBar {
		private final WantBuyActivity activity;

		VoicePlayCallback(WantBuyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void callBackProgressBar(int position, int duration) {
			// Called with each playback position, which drives the header countdown and the icon
			// animation.
			activity.updateVoiceProgress(position, duration);
		}
	}

	/** Tells the user the post was shared. */
	static class ShareResultListener implements JalvaDexShareCallBack {
		private final WantBuyActivity activity;

		ShareResultListener(WantBuyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onComplete(AppInfo appInfo) {
			// Only a completed share is reported.
			activity.showToast("分享成功");
		}
	}

	/** Owner menu: edit. */
	static class EditMenuListener implements ActionSheetDialog.OnSheetItemClickListener {
		private final WantBuyActivity activity;

		EditMenuListener(WantBuyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(int which) {
			// Opens the editor with the loaded post converted to publish data.
			activity.editWantBuy();
		}
	}

	/** Owner menu: mark as bought. */
	static class MarkAskedMenuListener implements ActionSheetDialog.OnSheetItemClickListener {
		private final WantBuyActivity activity;

		MarkAskedMenuListener(WantBuyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(int which) {
			// Sends the mark request, and the reply reloads the post.
			activity.markAsked();
		}
	}

	/** Owner menu: delete. */
	static class DeleteMenuListener implements ActionSheetDialog.OnSheetItemClickListener {
		private final WantBuyActivity activity;

		DeleteMenuListener(WantBuyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(int which) {
			// Sends the delete request, and the reply closes the screen on success.
			activity.deleteWantBuy();
		}
	}
}
