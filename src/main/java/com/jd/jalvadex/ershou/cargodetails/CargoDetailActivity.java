/*
 * Shows one second-hand item's detail page. onCreate reads the item code from the intent, builds
 * the views, sends the detail request and the first comment-page request, then wires listeners and
 * the comment adapter. Responses arrive in MyNetRequestListener, which routes by request tag: the
 * detail fills the header through initDetail, comment pages fill commonList, and like, unlike and
 * delete replies update the list, count and icon. The like state sits in the heart icon's string
 * tag, loveCount, and a comma-joined list of item codes in default SharedPreferences used when
 * nobody is logged in. Comments page through currentPage, totalCount and expireTime, while isError
 * makes MyNetRequestListener drop successful responses until netData clears it.
 */
package com.jd.jalvadex.ershou.cargodetails;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.core.network.intf.RequestController;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.cargodetails.baseview.MyPullZoomListView;
import com.jd.jalvadex.ershou.goodspublish.GoodsConstants;
import com.jd.jalvadex.ershou.common.RegionDB;
import com.jd.jalvadex.ershou.goodspublish.entity.MediaPlayers;
import com.jd.jalvadex.ershou.homepage.HomePageActivity;
import com.jd.jalvadex.ershou.homepage.service.MediaPlayService;
import com.jd.jalvadex.ershou.lifecircle.LifeCircleDetailActivity;
import com.jd.jalvadex.ershou.member.MyHomeActivity;
import com.jd.jalvadex.ershou.member.login.LoginActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.share.JalvaDexShareCallBack;
import com.jd.jalvadex.ershou.share.ShareUtils;
import com.jd.jalvadex.ershou.share.bean.AppInfo;
import com.jd.jalvadex.ershou.utils.JDImageUtils;
import com.jd.jalvadex.ershou.utils.TimeUtils;
import com.jd.jalvadex.ershou.views.EasyUserIconworkImageView;
import com.jd.jalvadex.ershou.views.MyProgressBar;
import com.jd.jalvadex.ershou.views.SizeListenView;
import com.jalvadex.ershou.R;
import com.util.pvclick.PVClick;
import com.util.pvclick.PVClickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class CargoDetailActivity extends BaseActivity implements View.OnClickListener, SizeListenView.SizeChangeListener, RequestController {

	private RelativeLayout rlTitleBar, rlBottomMsg, rlBottomLove, rlBottomContact, rlBottomSoldOut, rlNetFaild;
	private ImageView ivTitleBack, ivTitleShare, iv_interest_icon;
	private ImageView ivSound;
	private Button btnReload;
	FinalBitmap fb;

	/**
	 * Posts a MediaPlayService action with code 2 and no URL or callback before teardown; onClick
	 * posts the same event type with code 0 and a URL to start the voice clip.
	 */
	protected void onDestroy() {
		int action=2;
		EventBus.getDefault().post(new MediaPlayService.MediaPlayServiceAction(action ,null,null));
		super.onDestroy();
	}

	private MyPullZoomListView listView;
	private LinearLayout llDot;
	private android.support.v4.view.ViewPager viewPager;
	private View infoView;
	private TextView tvNewOld, tvRmb, tvPrice, tvOldPrice, tvBroseTimes, tvUserName, tvSX, tvAddress, tvPoint, tvLifeCircleName, tvReleaseTime, tvCommon;

	private MyProgressBar ivCdlCbar = null;
	private EasyUserIconworkImageView euivUserHead;
	private ImageView ivSoldOut;
	private RelativeLayout rlSound;
	@ViewInject(id = R.id.comment_et)
	private EditText comment_et;
	@ViewInject(id = R.id.send_btn)
	private TextView send_btn;
	@ViewInject(id = R.id.size_listen_v)
    private SizeListenView size_listen_v;
	@ViewInject(id = R.id.bottom_rl)
	private RelativeLayout bottom_rl;
	@ViewInject(id = R.id.input_real_layout)
	private View input_real_layout;
	@ViewInject(id = R.id.selecter_back2top)
	private Button selecter_back2top;
	@ViewInject(id = R.id.ll_cdl_bottom)
	private LinearLayout ll_cdl_bottom;
	/**
	 * init reassigns this field with the R.id.iv_cdl_sound button before addListener and
	 * setProgressBarPosition use it.
	 */
	@ViewInject(id = R.id.selecter_back2top)
	private Button ivCdlSound;

	/**
	 * Set when the item state or an error code routes to the unavailable page; while true,
	 * MyNetRequestListener ignores successful responses, and netData resets it before refetching.
	 */
	boolean isError = false;
	/**
	 * Gates the life-circle click in onClick; initDetail sets it false when "lifecirclename" is
	 * empty.
	 */
	boolean hasCircleName = true;

	/**
	 * Filled from "tel" in initDetail; until the detail arrives the dial intent gets only the
	 * "tel:" prefix.
	 */
	private String phoneNumber = "";
	/**
	 * Tag for the request sent with delFlag "1" when the icon tag is "0"; a success reply under
	 * this tag unmarks the item.
	 */
	public static final String delCDRequestTag = "delCargoDetailLove";
	/**
	 * Tag for the request sent with delFlag "0" when the icon tag is "1"; a success reply under
	 * this tag marks the item.
	 */
	public static final String addCDRequestTag = "addCargoDetailLove";
	private boolean isInsterest = false;
	/**
	 * Comment total reported with page 1; scrolling stops asking for pages once commonList.size()
	 * equals it, and a sent comment adds one.
	 */
	private int totalCount = 0;
	/**
	 * Page number from the last comment response; the scroll listener asks for currentPage + 1.
	 */
	private int currentPage = 1;
	/**
	 * createTime of the first comment on page 1, passed with each later page request.
	 */
	private String expireTime = null;
	private SharedPreferences sp;
	/**
	 * Item codes liked without login, persisted under the "collectionCountPage" preference key by
	 * saveLoveList.
	 */
	private List<String> loveList;
	/**
	 * True only when nobody is logged in and loveList holds this item; initDetail then shows the
	 * server count plus one.
	 */
	private boolean isNativeLovde;

	/**
	 * Opens the page without backMain, so the title back button only finishes this activity.
	 */
	public static void launch(Context context, String strItemCode) {
		launch(context, strItemCode, false);
	}

	/**
	 * With backMain true, the title back button opens HomePageActivity before finishing.
	 */
	public static void launch(Context context, String strItemCode, boolean backMain) {
		Intent intent = new Intent(context, CargoDetailActivity.class);
		intent.putExtra("itemCode", strItemCode);
		intent.putExtra("backMain", backMain);
		context.startActivity(intent);
	}
	
	/**
	 * imgIndex makes initDetail open the picture header at that page; backMain is not set, so it
	 * reads false.
	 */
	public static void launchI(Context context, String strItemCode, int imgIndex) {
		Intent intent = new Intent(context, CargoDetailActivity.class);
		intent.putExtra("itemCode", strItemCode);
		intent.putExtra("imgIndex", imgIndex);
		context.startActivity(intent);
	}
	
	private String itemCode;
	/**
	 * -1 means no starting picture was requested.
	 */
	private int mImgIndex = -1;
	private boolean backMain;

	/**
	 * isLogIn is read here once, so initDetail and the like replies use the login state from page
	 * creation; init must run before addListener because the listeners attach to views it finds.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cargodetail);

		itemCode = getIntent().getStringExtra("itemCode");
		mImgIndex = getIntent().getIntExtra("imgIndex", -1);
		backMain = getIntent().getBooleanExtra("backMain", false);
		fb = FinalBitmap.create(this);
		isLogIn = UserUtils.getUserInfo(this) != null;
		init();
		initData();
		addListener();
		addAdapters();
	}
	String shareTitle;
	String shareCommon;
	String shareImgUrl;
	String shareH5Url;
	/**
	 * Most item fields live in infoView, a separately inflated layout handed to the list as its
	 * detail view; the bottom bar, title bar and failure page come from the activity layout.
	 */
	private void init() {
		listView = (MyPullZoomListView) findViewById(R.id.pzlv_cdl_listview);
		viewPager = listView.getHeaderView();		
		// Keeps up to nine pages on each side of the current one alive, so inflated picture pages
		// are not destroyed while swiping.
		viewPager.setOffscreenPageLimit(9);
		
		llDot = listView.getLlDots();
		infoView = getLayoutInflater().inflate(R.layout.item_cdl_price, null);

		tvNewOld = (TextView) infoView.findViewById(R.id.tv_cdl_newold);
		tvRmb = (TextView) infoView.findViewById(R.id.tv_cdl_rmb);
		tvPrice = (TextView) infoView.findViewById(R.id.tv_cdl_price);
		tvOldPrice = (TextView) infoView.findViewById(R.id.tv_cdl_oldprice);
		tvBroseTimes = (TextView) infoView.findViewById(R.id.tv_cdl_browsetimes);
		tvUserName = (TextView) infoView.findViewById(R.id.tv_cdl_username);
		tvSX = (TextView) infoView.findViewById(R.id.tv_cdl_sx);
		tvAddress = (TextView) infoView.findViewById(R.id.tv_cdl_addres);
		tvPoint = (TextView) infoView.findViewById(R.id.tv_cdl_point);
		tvLifeCircleName = (TextView) infoView.findViewById(R.id.tv_cdl_lifecirclename);
		tvReleaseTime = (TextView) infoView.findViewById(R.id.tv_cdl_releasetime);
		tvCommon = (TextView) infoView.findViewById(R.id.tv_cdl_common);
		ivSoldOut = (ImageView) infoView.findViewById(R.id.iv_sold_out);

		euivUserHead = (EasyUserIconworkImageView) infoView.findViewById(R.id.iv_cdl_userhead);
		rlBottomMsg = (RelativeLayout) findViewById(R.id.rl_cdl_bottomcenter);
		rlBottomContact = (RelativeLayout) findViewById(R.id.rl_cdl_bottom_contactseller);
		rlBottomSoldOut = (RelativeLayout) findViewById(R.id.rl_cdl_bottom_soldout);
		rlBottomLove = (RelativeLayout) findViewById(R.id.rl_cdl_bottomleft);
		rlTitleBar = (RelativeLayout) findViewById(R.id.rl_cdl_cargotitlebar);
		ivTitleBack = (ImageView) findViewById(R.id.iv_cdl_leftback);
		ivTitleShare = (ImageView) findViewById(R.id.iv_cdl_share);
		btnReload = (Button) findViewById(R.id.btn_nonet_reload);
		rlNetFaild = (RelativeLayout) findViewById(R.id.rl_net_fail);

		iv_interest_icon = (ImageView) findViewById(R.id.iv_interest_icon);
		tv_interest_num = (TextView) findViewById(R.id.tv_interest_num);

		listView.setDetailView(infoView);
		listView.setTitleBar(rlTitleBar);
		
		// The shared MediaPlayers instance gets a fixed clip path and this activity as its
		// context.
		mediaPlayers = MediaPlayers.getInstance();
		mediaPlayers.setPath("http://static.market.example/fd/act/20150512_618_kuaidaoshou/img/m_cut.wav");
		mediaPlayers.setContext(this);
		ivCdlSound = (Button) findViewById(R.id.iv_cdl_sound);
		ivCdlCbar = (MyProgressBar)infoView.findViewById(R.id.iv_cdl_bar);
		ivCdlCbar.setText("点击收听语音吆喝");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Converts 12 sp to pixels with the font scale, e.g. a scaledDensity of 3.0 gives 36 px.
		int textSize = (int) (12* dm.scaledDensity);
		ivCdlCbar.setTextSize(textSize);
		rlSound = (RelativeLayout)infoView.findViewById(R.id.rl_cdl_sound);

		pagerAdapter = new ImgViewPagerAdapter(imgViewList);
		// sp must be assigned before getLoveList reads the saved like list.
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		getLoveList();
        isNativeLovde=false;
	}

	private void addListener() {
		rlBottomLove.setOnClickListener(this);
		rlBottomMsg.setOnClickListener(this);
		rlBottomContact.setOnClickListener(this);
		tvNewOld.setOnClickListener(this);
		tvLifeCircleName.setOnClickListener(this);
		ivTitleBack.setOnClickListener(this);
		ivTitleShare.setOnClickListener(this);
		btnReload.setOnClickListener(this);
		selecter_back2top.setOnClickListener(this);
		ivCdlSound.setOnClickListener(this);
		ivCdlCbar.setOnClickListener(this);
		size_listen_v.setSizeChangeListener(this);
		viewPager.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			// position is the leftmost visible page, so while dragging from page 2 toward 3 dot 2
			// stays lit until page 3 fully covers the view.
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				setDotLight(position);
			}
		});
		comment_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				size_listen_v.setClickable(false);
                int line = comment_et.getLineCount();
                if (line > 2 && line <= 5) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            dp2Px(14 + line * 18));
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    bottom_rl.setLayoutParams(params);
                } else if (line <= 2) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            dp2Px(50));
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    bottom_rl.setLayoutParams(params);
                }
                JalvaDexLog.i("comment_et", line + "");
            }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				size_listen_v.setClickable(true);
			}
		});

		euivUserHead.setOnClickListener(this);
		tvUserName.setOnClickListener(this);
	}

	/**
	 * Also run again after a comment is sent, giving a fresh adapter and scroll listener over the
	 * same commonList.
	 */
	private void addAdapters() {

		if (commonList == null) {
			commonList = new ArrayList<JSONObject>();
		}
		myCargoAdapter = new MyCargoAdapter(commonList);
		
		listView.setAdapter(myCargoAdapter);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			// The back-to-top button shows once the first visible row is past index 1. When the
			// last row is visible, another page is requested unless one is already loading or all
			// are loaded, e.g. with totalCount 25 and 20 rows loaded the bottom asks for
			// currentPage + 1, and at 25 rows it stops.
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem > 1) {
					selecter_back2top.setVisibility(View.VISIBLE);
				} else {
					selecter_back2top.setVisibility(View.INVISIBLE);
				}

				if (visibleItemCount + firstVisibleItem == totalItemCount) {
					if (!loading
							&& commonList.size() != totalCount) {
                        JalvaDexLog.i("total1",""+totalCount);
                        JalvaDexLog.i("size1",""+commonList.size());
						// loading blocks duplicate page requests from repeated scroll callbacks;
						// the comment response or failure clears it.
						loading = true;
						JalvaDexLog.i("expireTime", expireTime);
                        CargoDetailService.doGetCommentInfo(CargoDetailActivity.this, null, itemCode, currentPage + 1, expireTime, new MyNetRequestListener());
                        JalvaDexLog.i("jalvadex", "滑到底部");
					}
				}
			}
		});

	}
	
    /**
     * With an empty itemCode nothing is requested and imgViewList stays null.
     */
    private void initData() {
		if(!TextUtils.isEmpty(itemCode)){
			netData(itemCode);

			imgViewList = new ArrayList<View>();
		}
	}
	

    /**
     * Every branch runs inside one try block, so any exception, such as a missing JSON key, is
     * logged and the click does nothing further.
     */
    public void onClick(View v) {
		try {
			int viewId = v.getId();
			switch (viewId) {
				case R.id.iv_cdl_userhead:
				case R.id.tv_cdl_username:
					MyHomeActivity.launch(this, detailJsonData.optString("uin"));
					coverPersonHomePage();
					break;
				// Liking one's own item only shows a toast. Tags "0" and "1" send a server request
				// and change the icon only when the reply arrives; tags "2" and "3" toggle the
				// local list, count and icon at once.
				case R.id.rl_cdl_bottomleft:
					if (UserUtils.getUserInfo(this) != null) {
						int curUin = UserUtils.getUserInfo(this).uin;
						if (curUin == detailJsonData.optInt("uin")) {
							showToastMessage("哦买噶，该是有多爱自己，俺也是醉了~");
							break;
						}
					}
					// Before the detail arrives the icon has no tag, so no branch matches and the
					// click is ignored.
					String isInteres = (String) iv_interest_icon.getTag();
					if("0".equals(isInteres)){
						Map<String, String> params0 = getParams("1");
						JalvaDexRequest.get(this, this,delCDRequestTag,
								"http://ershou.market.example/sns/interest/save",
								params0, new MyNetRequestListener());
						coverCollection(1);
					}else if("1".equals(isInteres)){
						Map<String, String> params1 = getParams("0");
						JalvaDexRequest.get(this, this,addCDRequestTag,
								"http://ershou.market.example/sns/interest/save",
								params1, new MyNetRequestListener());
						coverCollection(0);
					}else if("2".equals(isInteres)){
						loveList.remove(itemCode);
						if(loveCount>0){
							loveCount--;
						}
						saveLoveList();
						iv_interest_icon.setImageResource(R.drawable.icon_home_like_normal);
						iv_interest_icon.setTag("3");

						tv_interest_num.setText(loveCount + "");
						coverCollection(1);
					}else if("3".equals(isInteres)){
						loveList.add(itemCode);
						loveCount++;
						saveLoveList();
						iv_interest_icon.setImageResource(R.drawable.icon_home_like_press);
						iv_interest_icon.setTag("2");

						tv_interest_num.setText(loveCount + "");
						coverCollection(0);
					}

					break;
				// isLogin opens the login screen when nobody is logged in; otherwise the input
				// layer opens, and the empty parentCommentId makes the next send a top-level
				// comment.
				case R.id.rl_cdl_bottomcenter:
					if (isLogin()) {
						input_real_layout.setVisibility(View.VISIBLE);
						ll_cdl_bottom.setVisibility(View.INVISIBLE);			
						size_listen_v.setClickable(true);
						send_btn.setClickable(true);
						size_listen_v.setVisibility(View.VISIBLE);
                        comment_et.requestFocus();
                        comment_et.setHint("请输入留言信息");
                        parentCommentId = "";
						showSoftInput();
						coverComment();
					}
					break;
				// Calling oneself only shows a toast; otherwise ACTION_DIAL opens the dialer with
				// the seller's number filled in, without placing the call.
				case R.id.rl_cdl_bottom_contactseller:
				if (UserUtils.getUserInfo(this) != null) {
						int curUin = UserUtils.getUserInfo(this).uin;
						if (curUin == detailJsonData.optInt("uin")) {
							showToastMessage("哦买噶，联系自己就别浪费电话费了");
							break;
						}
					}
					coverContact();
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					break;
				case R.id.selecter_back2top:
					selecter_back2top.setVisibility(View.INVISIBLE);
					listView.setSelection(0);
					break;
				case R.id.iv_cdl_leftback:
					coverGoBack();
					if(backMain){
						HomePageActivity.launch(this);
					}
					finish();
					break;
				// The share fields are filled at the end of initDetail and stay null if the detail
				// has not loaded or initDetail stopped early.
				case R.id.iv_cdl_share:
					JalvaDexLog.i("click", "share!!!");
					coverShareBtn();
					ShareUtils.share(this,shareTitle,shareCommon,shareImgUrl,shareH5Url,new JalvaDexShareCallBack() {
						
						@Override
						public void onComplete(AppInfo appInfo) {
							Toast.makeText(CargoDetailActivity.this, "分享成功",Toast.LENGTH_SHORT).show();
							coverShareSucceed(appInfo.getName());
						}
					});
					break;
				// size_listen_v is the overlay that closes the input layer; the back key and
				// onSizeChanged trigger it through performClick.
				case R.id.size_listen_v:
					comment_et.clearFocus();
					hideSoftInput();
					input_real_layout.setVisibility(View.INVISIBLE);
					size_listen_v.setVisibility(View.INVISIBLE);
					comment_et.setClickable(false);
					send_btn.setClickable(false);
					ll_cdl_bottom.setVisibility(View.VISIBLE);
                    break;
				// Blank or whitespace-only text is rejected. The 140 limit counts the untrimmed
				// text, so 141 characters that include trailing spaces are rejected even though
				// only the trimmed text is sent.
				case R.id.send_btn:
					if (TextUtils.isEmpty(comment_et.getText()) || TextUtils.isEmpty(comment_et.getText().toString())
							|| TextUtils.isEmpty(comment_et.getText().toString().trim())) {
						showToastMessage("请输入留言内容哦");
						break;
					}
					if (comment_et.getText().length() <= 140) {
						requestSendComment();
						input_real_layout.setVisibility(View.INVISIBLE);
						size_listen_v.setVisibility(View.INVISIBLE);
						comment_et.setClickable(false);
						send_btn.setClickable(false);
						comment_et.requestFocus();
						hideSoftInput();
						ll_cdl_bottom.setVisibility(View.VISIBLE);
					}else {
						showToastMessage("留言不要超过140个字哦!");
					}
					break;
				case R.id.tv_cdl_lifecirclename:
					if (hasCircleName) {
						LifeCircleDetailActivity.launch(this, detailJsonData.getString("circleId"));
					}
					break;
				// Action 0 with the "voiceDesc" URL and a callback that feeds playback progress to
				// setProgressBarPosition.
				case R.id.iv_cdl_bar:
				case R.id.iv_cdl_sound:
					String voiceUrl = null;
					int action = 0;
					voiceUrl = detailJsonData.optString("voiceDesc");					
		    		EventBus.getDefault().post(new MediaPlayService.MediaPlayServiceAction(action,voiceUrl,new MediaPlayers.CallBackProgressBar() {
							
							@Override
							public void callBackProgressBar(int positions,int durations) {
								setProgressBarPosition(positions,durations);			    				
							}
						}));	
					coverAudio();
					break;
				case R.id.btn_nonet_reload:
					netData(itemCode);
					break;						
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			JalvaDexLog.v("eee", "CDLactivity  onClick--" + e.toString());
		}
	}

	/**
	 * Fills the header from detailJsonData. States 8, 7, 3, 2 and 5 show the unavailable page
	 * without a reload button, set isError and return before any field is filled. Any getX call on
	 * a missing key throws, and the catch leaves every later field unset.
	 */
	private void initDetail() {
		try {
			String soldOut = String.valueOf(detailJsonData.optInt("state"));
			if ("8".equals(soldOut) || "7".equals(soldOut)
					|| "3".equals(soldOut) || "2".equals(soldOut) || "5".equals(soldOut)) {
				ImageView imgNetFail = (ImageView) rlNetFaild.findViewById(R.id.iv_nonet_icon);
				imgNetFail.setImageResource(R.drawable.icon_no_page);
				rlNetFaild.findViewById(R.id.tv_nonet_title).setVisibility(View.INVISIBLE);
				TextView textTmp = ((TextView) rlNetFaild.findViewById(R.id.tv_nonet_msg));
				textTmp.setText("该物品被外星人劫持，快去拯救其他宝贝");
				rlNetFaild.findViewById(R.id.btn_nonet_reload).setVisibility(View.GONE);
				isError = true;
				rlNetFaild.setVisibility(View.VISIBLE);
				rlTitleBar.setBackgroundColor(Color.parseColor("#ff42c58c"));
				return;
			}
			// consumeLevel is an index into GoodsConstants.consumeLevelName; an out-of-range value
			// throws and ends initDetail here.
			tvNewOld.setText(GoodsConstants.consumeLevelName[detailJsonData.getInt("consumeLevel")]);
			tvPrice.setText(detailJsonData.optLong("sellPrice") + "");
			long oldPrice = detailJsonData.optLong("originalCost");
			if (oldPrice == 0) {
				tvOldPrice.setVisibility(View.INVISIBLE);
			} else {
				tvOldPrice.setText("￥" + oldPrice);
				tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			}
			// Clamps the browse count to 0..999 and shows "999+" only at the clamp, e.g. 998 shows
			// "998" while 999 or 1500 show "999+".
			int bc = detailJsonData.getInt("browseCountPage");
			if(bc<=0){
				bc = 0;
			}
			if(bc>999){
				bc=999;
			}
			tvBroseTimes.setText(bc+1>999?"999+":bc+"");
			euivUserHead.startLoad(JDImageUtils.getTargetImageUrl(detailJsonData.getString("icon"), 20),
					R.drawable.user_icon_default_person);
			tvUserName.setText(detailJsonData.getString("nickname"));
			// Keeps the text before the first 市, e.g. "北京市" becomes "北京"; a null name or one
			// without 市 shows empty.
			String cityName = RegionDB.queryRegionName(this,
					detailJsonData.optString("cityId"));
			if (cityName != null && cityName.endsWith("市")) {
				cityName = cityName.substring(0, cityName.indexOf("市"));
			} else {
				cityName = "";
			}
			tvAddress.setText(cityName);
			String circleName = detailJsonData.optString("lifecirclename");
			if (circleName == null || "".equals(circleName)) {
				tvPoint.setVisibility(View.INVISIBLE);
				tvLifeCircleName.setVisibility(View.INVISIBLE);
				hasCircleName = false;
			} else {
				tvLifeCircleName.setText(circleName);
				hasCircleName = true;
			}
			phoneNumber = detailJsonData.getString("tel");
			// State 4 marks the item sold: the badge and sold-out bar show and the contact button
			// is removed.
			if (soldOut.equals("4")) {
				ivSoldOut.setVisibility(View.VISIBLE);
				rlBottomSoldOut.setVisibility(View.VISIBLE);
				rlBottomContact.setVisibility(View.GONE);
			}
			// Tags "0"/"1": liked/not liked on the server; "2"/"3": liked/not liked locally
			if (isLogIn) {
				if (detailJsonData.optInt("islike") == 0) {
					iv_interest_icon.setImageResource(R.drawable.icon_home_like_press);
					iv_interest_icon.setTag("0");
				} else {
					iv_interest_icon.setImageResource(R.drawable.icon_home_like_normal);
					iv_interest_icon.setTag("1");
				}
			} else {
				if (loveList.contains(itemCode)) {
					isNativeLovde = true;
					iv_interest_icon.setImageResource(R.drawable.icon_home_like_press);
					iv_interest_icon.setTag("2");
				} else {
					iv_interest_icon.setImageResource(R.drawable.icon_home_like_normal);
					iv_interest_icon.setTag("3");
				}
			}
			loveCount = detailJsonData.optInt("collectionCountPage");
			// loveCount adds one to the server value for a local like.
			if (isNativeLovde) {
				loveCount++;
				tv_interest_num.setText(loveCount + "");
			}else {
				tv_interest_num.setText(loveCount+"");
			}
			// updateTime is in seconds, so it is multiplied by 1000 for Date and formatted in the
			// device's default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			long lTime = detailJsonData.getLong("updateTime");
			String strTime = sdf.format(new Date((lTime * 1000)));
			tvReleaseTime.setText("发布于" + strTime);
			// descType 0 hides the voice bar, 1 shows only the voice bar, 2 shows both; other
			// values leave the layout defaults.
			int descType = detailJsonData.getInt("descType");
			tvCommon.setText(detailJsonData.getString("charactersDesc").trim());
			if(descType == 0){
				rlSound.setVisibility(View.GONE);
			}else if (1 == descType) {
				rlSound.setVisibility(View.VISIBLE);
				tvCommon.setVisibility(View.GONE);
			}else if (2 == descType) {
				rlSound.setVisibility(View.VISIBLE);
				tvCommon.setVisibility(View.VISIBLE);
				tvCommon.setText(detailJsonData.getString("charactersDesc"));
			}
			// getJSONArray throws when "pics" is missing. An empty array adds one placeholder page
			// and leaves imgArray null, so no dots appear and no share image is set.
			JSONArray arrTmp = detailJsonData.getJSONArray("pics");
			if (arrTmp == null || arrTmp.length() == 0) {
				View view = View.inflate(this,R.layout.item_cargo_image, null);
				imgViewList.add(view);
			} else if (arrTmp != null) {
				imgArray = new String[arrTmp.length()];
				for (int i = 0; i < arrTmp.length(); i++) {
					String json = arrTmp.getString(i).toString();
					imgArray[i] = json;
				}
				// Each picture gets a page whose cover opens the full-screen slider at its index
				// from the view tag, and a dot tagged "dot_" + i that setDotLight finds later;
				// only dot 0 starts lit.
				for (int i = 0; i < arrTmp.length(); i++) {
					View view = View.inflate(this, R.layout.item_cargo_image, null);
                    final ImageView iv_tmp1 = (ImageView) view.findViewById(R.id.iv_cargo_head_img);
					ImageView iv_tmp2 = (ImageView) view.findViewById(R.id.iv_cargo_head_cover);
					iv_tmp2.setTag(i);
					iv_tmp2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.i("myinfo","You click No."+v.getTag()+" pic!");
							ImgSlideActivityII.start(CargoDetailActivity.this, imgArray, (Integer) v.getTag());
							coverShowBigPic();
						}
					});
					iv_tmp1.setScaleType(ImageView.ScaleType.CENTER_CROP);
					fb.display(iv_tmp1, arrTmp.getString(i));
					imgViewList.add(view);
					ImageView ivDot = new ImageView(this);
					LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(20, 20);
					ivParams.setMargins(10, 0, 10, 30);
					ivDot.setLayoutParams(ivParams);
					ivDot.setTag("dot_" + i);
					if (i == 0) {
						ivDot.setImageResource(R.drawable.icon_dots_press);
					} else {
						ivDot.setImageResource(R.drawable.icon_dots_normal);
					}
					llDot.addView(ivDot);
				}
			}
				// The adapter is rebuilt here because imgViewList was filled after init made the
				// first one; mImgIndex is applied only after the adapter is set.
				pagerAdapter = new ImgViewPagerAdapter(imgViewList);
				viewPager.setAdapter(pagerAdapter);

				if (mImgIndex != -1) {
					listView.scrollToPage(mImgIndex);
					viewPager.setCurrentItem(mImgIndex);
					setDotLight(mImgIndex);
				}
			shareTitle = detailJsonData.getString("shareTitle");
			shareCommon = detailJsonData.getString("charactersDesc");
			shareImgUrl = imgArray != null ? imgArray[0] : null;
			shareH5Url = detailJsonData.getString("shareURL");
		} catch (Exception e) {
			e.printStackTrace();
			JalvaDexLog.v("eee", "initDetail--" + e.toString());
		}
	}

	/**
	 * Resets isError, requests the detail and comment page 1 with no expireTime, and sets loading
	 * so scrolling cannot request another page meanwhile.
	 */
	private void netData(String itemcode) {
		isError = false;
		CargoDetailService.doGetCargoDetailInfo(this, null, itemCode, new MyNetRequestListener());
		CargoDetailService.doGetCommentInfo(this, null, itemCode, 1, null, new MyNetRequestListener());
		loading = true;
	}

	/**
	 * One class serves the detail, comment page, like, unlike and comment-delete requests, and
	 * tells them apart by requestTag.
	 */
	class MyNetRequestListener implements NetRequestListener {
		@Override
		public void requestDidStart(String requestTag) {
		}

		@Override
		public void requestLoading(long totalCount, long current) {
		}

		@Override
		public void requestDidSuccess(String requestTag, JSONObject response) {
			try {
				String code = response.getString("code");
				if (!isError) {
					if ("0".equals(code)) {
						JalvaDexLog.i("NNN", "success!!!  requestTag=" + requestTag);
						JalvaDexLog.i("NNN", "response=" + response.names().toString() + "\n json=" + response.toString());
						// A detail success hides the failure page and sets the title bar fully
						// transparent; the list may change it later through setTitleColor.
						if ("GetCargoDetailInfo".equals(requestTag)) {
							rlNetFaild.setVisibility(View.INVISIBLE);
							rlTitleBar.setBackgroundColor(Color.parseColor("#0042c58c"));
							detailJsonData = response.getJSONObject("data");
							initDetail();
						} else if ("GetCommentInfo".equals(requestTag)) {
							loading = false;
							JSONArray jaTmp = response.getJSONObject("data").getJSONArray("result");
							currentPage = Integer.valueOf(response.getJSONObject("data").getString("currentPage"));
							if (currentPage == 1) {
								totalCount = Integer.valueOf(response.getJSONObject("data").getString("totalCount"));
								if (commonList != null) {
									commonList.clear();
								}
							}
							if (jaTmp != null) {
								for (int i = 0; i < jaTmp.length(); i++) {

									if (commonList == null) {
										commonList = new ArrayList<JSONObject>();
									}
									if (i == 0 && currentPage == 1) {
										expireTime = jaTmp.getJSONObject(i).getString("createTime");
									}

									commonList.add(jaTmp.getJSONObject(i));
								}
								myCargoAdapter.notifyDataSetChanged();
							}
						} else if (delCDRequestTag.equals(requestTag)) {
							int retCode = response.optInt("code");
							JalvaDexLog.d("home", "code : " + retCode);
							if (retCode == 0) {
								loveList.remove(itemCode);
								if (loveCount > 0) {
									loveCount--;
								}
								saveLoveList();
								iv_interest_icon.setImageResource(R.drawable.icon_home_like_normal);
								iv_interest_icon.setTag(isLogIn ? "1" : "3");
								tv_interest_num.setText(loveCount + "");
							} else {
								Toast.makeText(CargoDetailActivity.this, response.optString("result", "删除感兴趣失败"),
										Toast.LENGTH_LONG).show();
							}
						} else if (addCDRequestTag.equals(requestTag)) {
							int retCode = response.optInt("code");
							JalvaDexLog.d("home", "code : " + retCode);
							if (retCode == 0) {
								loveList.add(itemCode);
								loveCount++;
								saveLoveList();
								iv_interest_icon.setImageResource(R.drawable.icon_home_like_press);
								iv_interest_icon.setTag(isLogIn ? "0" : "2");
								tv_interest_num.setText(loveCount + "");
								Toast.makeText(CargoDetailActivity.this,
										"我是你的了，有空来看看我哦！", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(CargoDetailActivity.this, response.optString("result", "添加感兴趣失败"),
										Toast.LENGTH_LONG).show();
							}
						}else if ("DELCARGODCOMMENT".equals(requestTag)) {
                            commonList.remove(delPos);
                            myCargoAdapter.notifyDataSetChanged();
                            if (commonList.size() <= 0) {
                                currentPage = 0;
                                expireTime = "";
                                CargoDetailService.doGetCommentInfo(CargoDetailActivity.this, null, itemCode, currentPage, expireTime, new MyNetRequestListener());
                            }
                        }
					} else {
						if ("GetCommentInfo".equals(requestTag)) {
							loading = false;
						}
						if ("999".equals(code) || "619".equals(code)) {
							ImageView imgNetFail = (ImageView) rlNetFaild.findViewById(R.id.iv_nonet_icon);
							imgNetFail.setImageResource(R.drawable.icon_no_page);
							rlNetFaild.findViewById(R.id.tv_nonet_title).setVisibility(View.INVISIBLE);
							TextView textTmp = ((TextView) rlNetFaild.findViewById(R.id.tv_nonet_msg));
							textTmp.setText("该物品被外星人劫持，快去拯救其他宝贝");
							rlNetFaild.findViewById(R.id.btn_nonet_reload).setVisibility(View.GONE);
							isError = true;
							rlNetFaild.setVisibility(View.VISIBLE);
							rlTitleBar.setBackgroundColor(Color.parseColor("#ff42c58c"));
						}else if(!"815".equals(code) && "GetCargoDetailInfo".equals(requestTag)){
							rlNetFaild.setVisibility(View.VISIBLE);
							rlTitleBar.setBackgroundColor(Color.parseColor("#ff42c58c"));
						}


						String tip = response.getString("tip");
						if (null != tip && !tip.equals("")) {
							showToastMessage(tip);
						} else {
							showToastMessage("错误码:" + code);
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				JalvaDexLog.v("eee", "cargoDetailNetSuccess=>" + e.toString());
			}
		}

		/**
		 * Failures skip the isError check; a failed comment page clears loading so scrolling can
		 * retry.
		 */
		@Override
		public void requestDidFailed(String requestTag, Throwable throwable, int errorNo, String strMsg) {
			JalvaDexLog.i("NNN", "did failde! requestTag=" + requestTag + ",throwable=" + throwable + ",errorNo="
					+ errorNo + ",strMsg=" + strMsg);
			if ("GetCargoDetailInfo".equals(requestTag)) {
				rlNetFaild.setVisibility(View.VISIBLE);
				rlTitleBar.setBackgroundColor(Color.parseColor("#ff42c58c"));
			}
			if ("GetCommentInfo".equals(requestTag)) {
				rlTitleBar.setBackgroundColor(Color.parseColor("#ff42c58c"));
				loading = false;
				JalvaDexLog.d("GetCommentInfo", "GetCommentInfo error");
			}
		}

		@Override
		public void requestDidCancel(String requestTag) {
			JalvaDexLog.i("NNN", "did cancel! requestTag=" + requestTag);
		}
	}

	/**
	 * "#00ffffff" is fully transparent, "#ffffffff" opaque white.
	 */
	public void setTitleColor(boolean isWhite) {
		if (isWhite) {
			rlTitleBar.setBackgroundColor(Color.parseColor("#ffffffff"));
		} else {
			rlTitleBar.setBackgroundColor(Color.parseColor("#00ffffff"));
		}
	}

	/**
	 * A first back press with the input layer open closes it through the overlay click; the press
	 * is still logged and passed to the default handling, so it also goes back.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if(input_real_layout.getVisibility() != View.INVISIBLE){				
				size_listen_v.performClick();
			}
		}
		if(keyCode == KeyEvent.KEYCODE_BACK){
			coverGoBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Closes the input layer when the overlay grows taller while input is open, unless the growth
	 * is a multiple of dp2Px(18), the per-line step of the text watcher; e.g. growth of dp2Px(36)
	 * leaves it open.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (input_real_layout.getVisibility() != View.INVISIBLE && oldh < h && (h-oldh)%dp2Px(18)!=0) {			
			size_listen_v.performClick();	
		} 
	}
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(comment_et.getWindowToken(), 0);
	}
	
	private void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(comment_et, InputMethodManager.SHOW_FORCED);
	}
	/**
	 * Sends the trimmed text, plus parentCommentId when replying. A "0" reply puts the returned
	 * comment first, adds one to totalCount and rebuilds the adapter; code 304 gets its own toast,
	 * other codes show "tip" or the code.
	 */
	private void requestSendComment() {
    	HashMap<String, String> paramsMap = new HashMap<String, String>();
    	paramsMap.put("commodityId", itemCode);
		paramsMap.put("context", comment_et.getText().toString().trim());
		if (!TextUtils.isEmpty(parentCommentId)) {
			paramsMap.put("parentCommentId", parentCommentId);
		}
		CargoDetailService.doAddUserComment(this, null, paramsMap,  new NetRequestListener() {

			@Override
			public void requestDidStart(String requestTag) {
				JalvaDexLog.i("NNN", "net start...requestTag=" + requestTag);
			}

			@Override
			public void requestLoading(long totalCount, long current) {
				JalvaDexLog.i("NNN", "loading... totalCount=" + totalCount + ",current=" + current);				
			}

			@Override
			public void requestDidSuccess(String requestTag, JSONObject response) {
				JalvaDexLog.i("NNN", "success!!!  requestTag=" + requestTag);
				JalvaDexLog.i("NNN", "response!!=" + response);
				try {
					String code = response.get("code").toString();
					if (code.equals("0")) {
						JSONObject jaTmp = response.getJSONObject("data");
						if (commonList == null) {
							commonList = new ArrayList<JSONObject>();
						}
						comment_et.setText("");
						commonList.add(0, jaTmp);
						totalCount += 1;

						addAdapters();
					}else if (code.equals("304")){
						showToastMessage("骚侠！言辞如此犀利，敢问家人知否？");
					}else {
						String tip = response.get("tip").toString();
						if (tip != null && !tip.equals("")) {
							showToastMessage(tip);
						}else {
							showToastMessage("错误码"+code);
						}
					}
					JalvaDexLog.i("NNN", "commonList=" + commonList.toString());
				} catch (Exception e) {
					e.printStackTrace();
					JalvaDexLog.v("eee", e.toString());
				}
			}

			@Override
			public void requestDidFailed(String requestTag, Throwable throwable, int errorNo, String strMsg) {
				JalvaDexLog.i("NNN", "did failde! requestTag=" + requestTag + ",throwable=" + throwable + ",errorNo="
						+ errorNo + ",strMsg=" + strMsg);
				Toast.makeText(CargoDetailActivity.this, "您的手机网络不太顺畅哦~", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void requestDidCancel(String requestTag) {
				JalvaDexLog.i("NNN", "did cancel! requestTag=" + requestTag);
			}
		});
	}
	
	/**
	 * Side effect: with no logged-in user it opens LoginActivity and returns false.
	 */
	public boolean isLogin(){
		boolean bReturn = false;
		if(UserUtils.getUserInfo(this) == null){
			LoginActivity.launch(CargoDetailActivity.this, -1,null);
		}else{
			bReturn = true;
		}
		return bReturn;
	}

	/**
	 * Matches on resultCode, not requestCode: result 1 carries "currImg", and the header, pager
	 * and dots move to that picture.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 1:
			int curImgPage = data.getIntExtra("currImg", 0);
			listView.scrollToPage(curImgPage);
			viewPager.setCurrentItem(curImgPage);
			setDotLight(curImgPage);
			break;
			default:
				break;
		}
	}
	/**
	 * With one picture or fewer the dot row is hidden. Otherwise all dots are reset and dot i lit;
	 * an i with no matching dot throws on the null view, and the catch logs it.
	 */
	private void setDotLight(int i) {
		try {
			if(imgArray !=null&&llDot!=null){
				if(imgArray.length<=1){
					llDot.setVisibility(View.GONE);
				}
			
			
			for (int j = 0; j < imgArray.length; j++) {
				final ImageView iv_tmp = (ImageView) llDot.findViewWithTag("dot_" + j);
				iv_tmp.setImageResource(R.drawable.icon_dots_normal);
			}
			final ImageView iv_tmp = (ImageView) llDot.findViewWithTag("dot_" + i);
			iv_tmp.setImageResource(R.drawable.icon_dots_press);
			}
		} catch (Exception e) {
			e.printStackTrace();
			JalvaDexLog.v("eee", "setDotLight => "+e.toString() );
		}
	}
	/**
	 * Position 0 resets the bar, text and icon. Otherwise the bar shows remaining whole seconds
	 * plus one, e.g. durations 5000 and position 1200 give 3 + 1 = "4″", and every 20th callback
	 * swaps the speaker icon between its two images.
	 */
	private void setProgressBarPosition(int position,int durations){	
		JalvaDexLog.i("sound", "position="+position+", durations="+durations);
		if (position==0) {
			ivCdlCbar.setProgress(0);
			ivCdlSound.setBackgroundResource(R.drawable.icon_details_sound2);
			ivCdlCbar.setText("点击收听语音吆喝");
			timesCount = 0;
			voiceImgFlag = 2;
		}else {
			timesCount++;
			ivCdlCbar.setMax(durations);
			ivCdlCbar.setProgress(position);
			time = ((durations - position)/1000+1)+"";
			ivCdlCbar.setText(time+"″");
			if (timesCount%20 == 0) {
				switch (voiceImgFlag) {
				case 1:
					voiceImgFlag=2;
					ivCdlSound.setBackgroundResource(R.drawable.icon_details_sound2);
					break;
				case 2:
					voiceImgFlag=1;
					ivCdlSound.setBackgroundResource(R.drawable.icon_details_sound1);
					break;
				default:
					break;
				}
			}
		}
	}

	private List<JSONObject> commonList;
	private List<View> imgViewList;
	private JSONObject detailJsonData;
	private ImgViewPagerAdapter pagerAdapter;
	MyCargoAdapter myCargoAdapter;
	private String[] imgArray;

	/**
	 * Called by the list when its picture header is pulled far down: shows the pictures full screen
	 * from the current one.
	 */
	public void onHeaderPulled(MyPullZoomListView view, int page) {
		// imgArray is null when the item has no pictures, so nothing opens then.
		if (imgArray != null) {
			ImgSlideActivityII.start(this, imgArray, page);
		}
	}
	String time;

	private int[] resInt;

	/**
	 * Empty or null means the next send is a top-level comment; a reply tap sets it to that
	 * comment's id.
	 */
	private String parentCommentId;
	private int loveCount;
	private TextView tv_interest_num;

	/**
	 * Holds commonList by reference, so rows added to or removed from commonList show after
	 * notifyDataSetChanged.
	 */
	public class MyCargoAdapter extends BaseAdapter {
		List<JSONObject> comList;
		int[] res;

		public MyCargoAdapter(int[] res) {
			this.res = res;
		}

		public MyCargoAdapter(List<JSONObject> dataViewList) {
			comList = dataViewList;
		}

		@Override
		public int getCount() {
			return comList.size();
		}

		@Override
		public Object getItem(int position) {
			return comList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				JSONObject objTmp = comList.get(position);
				convertView = null;
				ViewHolder holder = new ViewHolder();
				String parentId = objTmp.getString("parentCommentId");
				int flag = 0;
				convertView = getLayoutInflater().inflate(R.layout.item_cdl_listitem01, null, false);

				holder.imgView = (EasyUserIconworkImageView) convertView.findViewById(R.id.euiiv_cdl_item1_userhead);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_cdl_item1_username);
				holder.tvAnswer = (TextView) convertView.findViewById(R.id.tv_cdl_item1_answer);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_cdl_item1_time);
				if (parentId != null && !"".equals(parentId)) {
					flag = 1;
					holder.flag = flag;
				} else {
					flag = 2;
					holder.flag = flag;
				}
				convertView.setTag(holder);
				if (objTmp.has("icon") && !objTmp.getString("icon").equals("")) {
					holder.imgView.startLoad(JDImageUtils.getTargetImageUrl(objTmp.getString("icon"), 20),
							R.drawable.user_icon_default_person, R.drawable.user_icon_default_person);
				} else {
					holder.imgView.setBackgroundResource(R.drawable.user_icon_default_person);
				}
				holder.imgView.setTag(objTmp);
				String nickname = "";
				if (("").equals(objTmp.getString("nickName"))) {
					nickname = "***";
				} else {
					nickname = objTmp.getString("nickName");
				}
				holder.tvName.setText(nickname);
				holder.tvName.setTag(objTmp);
				holder.tvAnswer.setTag(objTmp);
				holder.tvTime.setText(TimeUtils.format(objTmp.getLong("lastUpdateTime")));
				String context = objTmp.getString("context");
				if (flag == 1) {
					String ansName = objTmp.getString("parentNickName");
					String context1 = "<font color=\"#bbbbbb\">回复&nbsp;</font>";
					holder.tvAnswer.setText(Html.fromHtml(context1));
					holder.tvAnswer.append(ansName + "：" + context);
				} else {
					holder.tvAnswer.setText(context);
				}

				// Tapping a comment starts a reply to it unless it is one's own; selection moves
				// to the list row at position + 1.
				holder.tvAnswer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isLogin()){
							try {
								JSONObject objTmp = (JSONObject) v.getTag();
								UserInfo userInfo = UserUtils.getUserInfo(CargoDetailActivity.this);

								if (objTmp.getString("commentUin").equals(userInfo.uin + "")) {
									showToastMessage("不能回复自己的评论哦");
								} else {
									setParentCommentId(objTmp.getString("commentId"));
									comment_et.setHint("回复"+ objTmp.getString("nickName").toString());
									input_real_layout.setVisibility(View.VISIBLE);
									ll_cdl_bottom.setVisibility(View.INVISIBLE);
									size_listen_v.setClickable(true);
									send_btn.setClickable(true);
									size_listen_v.setVisibility(View.VISIBLE);
									comment_et.requestFocus();
									showSoftInput();
									JalvaDexLog.i("position", position+"");
									listView.setSelection(position + 1);
								}
							} catch (Exception e) {
								e.printStackTrace();
								JalvaDexLog.v("eee", e.toString());
							}
						}
					}
				});

				// Only one's own comments offer deletion; confirming records delPos and commentId
				// and sends the delete, whose reply removes that row. Returning false lets the
				// click listener also run.
				holder.tvAnswer.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						UserInfo userInfo;
						if(isLogin()){
							userInfo = UserUtils.getUserInfo(CargoDetailActivity.this);
							JSONObject objTmp = (JSONObject) v.getTag();
							try {
								if (objTmp.getString("commentUin").equals(userInfo.uin + "")) {
									commentId = objTmp.getString("commentId");
									showAlertDialog(null, "您是否要删除留言？", "确认", "取消", true, new View.OnClickListener() {
									@Override
										public void onClick(View v) {
                                            Map<String, String> params = new HashMap<String, String>();
                                            params.put("commentId", commentId);
                                            delPos = position;
                                            delComment(params);
                                        }
									}, null);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return false;
					}
				});
				// Avatar and name both open the commenter's home page when "commentUin" is
				// non-empty.
				holder.imgView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {		
						try {
							JSONObject objTmp = (JSONObject) v.getTag();
							if (!objTmp.getString("commentUin").toString().equals("")) {
								MyHomeActivity.launch(CargoDetailActivity.this, objTmp.getString("commentUin").toString());
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							JalvaDexLog.v("eee", e.toString());
						}
					}
				});
				holder.tvName.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {		
						try {
							JSONObject objTmp = (JSONObject) v.getTag();
							if (!objTmp.getString("commentUin").toString().equals("")) {
								MyHomeActivity.launch(CargoDetailActivity.this, objTmp.getString("commentUin").toString());
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							JalvaDexLog.v("eee", e.toString());
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				JalvaDexLog.v("eee", e.toString());
			}
			return convertView;
		}

	}

    class ViewHolder {
		public EasyUserIconworkImageView imgView;
		public TextView tvName, tvAnswer, tvTime,tvReplyName;
		public int flag;
	}

	/**
	 * Shared by all rows, so only the most recent confirmed long-press decides which comment and
	 * row are deleted.
	 */
	private String commentId;
	private int delPos;

	public void setParentCommentId(String ID) {
		parentCommentId = ID;
	}

	public void delComment(Map<String, String> params) {
		JalvaDexRequest.get(this, this,"DELCARGODCOMMENT", "http://ershou.market.example/sns/comment/delete",
				params, new MyNetRequestListener());
	}

	private boolean isLogIn;

	/**
	 * Splits the comma-joined string saved by saveLoveList into item codes and appends them to
	 * loveList.
	 */
	private void getLoveList() {
		if (loveList == null) {
			loveList = new ArrayList<String>();
		}
		String loveFromSp = sp.getString("collectionCountPage", "");

		for(String t:loveFromSp.split(",")){
			loveList.add(t);
		}
	}

	/**
	 * Joins the codes with commas and drops the trailing one, e.g. ["a", "b"] becomes "a,b";
	 * commit writes synchronously.
	 */
	protected void saveLoveList() {
		StringBuffer sb = new StringBuffer();
		for (String commodityId : loveList) {
			sb.append(commodityId + ",");
		}
		if (sb.length() > 0 && sb.toString().endsWith(",")) {
			sb.deleteCharAt(sb.length() - 1);
		}

		sp.edit().putString("collectionCountPage", sb.toString()).commit();
	}

	@NotNull
	protected Map<String, String> getParams(String delFlag) {
		Map<String, String> params = new HashMap<>();
		params.put("commodityId", itemCode);
		params.put("delFlag", delFlag);
		return params;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports a page-load event on every resume, not only the first.
		coverCargoDetailLoad();
	}
	
	private boolean loading = false;
	/**
	 * timesCount counts progress callbacks for the icon swap; voiceImgFlag 2 means the sound2
	 * image is shown, 1 the sound1 image.
	 */
	int timesCount = 0;
	int voiceImgFlag = 2;
	MediaPlayers mediaPlayers;
	/**
	 * Each cover method sends one PVClick with its own ftag and this item's commodityId; the load
	 * event uses onPageLoad, the others onEvent.
	 */
	private void coverCargoDetailLoad(){
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_item_wuxiang_ll");
		pvClick.putParams("commodityId", itemCode);
		PVClickAgent.onPageLoad(pvClick);
	}
	private void coverGoBack(){
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_item_wuxiang_fh");
		pvClick.putParams("commodityId", itemCode);
		PVClickAgent.onEvent(pvClick);
	}
	private void coverShareBtn(){
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_item_wuxiang_fx");
		pvClick.putParams("commodityId", itemCode);
		PVClickAgent.onEvent(pvClick);
	}
	private void coverShareSucceed(String share){
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_item_wuxiang_fxcg");
		pvClick.putParams("commodityId", itemCode);
		pvClick.putParams("share", share);
		PVClickAgent.onEvent(pvClick);
	}
	private void coverAudio(){
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_item_wuxiang_yy");
		pvClick.putParams("commodityId", itemCode);
		PVClickAgent.onEvent(pvClick);
	}
	private void coverCollection(int isCollect){
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_item_wuxiang_sc");
		pvClick.putParams("commodityId", itemCode);
		pvClick.putParams("isCollect", isCollect+"");
		PVClickAgent.onEvent(pvClick);
	}
	private void coverComment(){
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_item_wuxiang_ly");
		pvClick.putParams("commodityId", itemCode);
		PVClickAgent.onEvent(pvClick);
	}
	private void coverContact(){
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_item_wuxiang_lx");
		pvClick.putParams("commodityId", itemCode);
		PVClickAgent.onEvent(pvClick);
	}
	private void coverShowBigPic(){
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_item_wuxiang_dt");
		pvClick.putParams("commodityId", itemCode);
		PVClickAgent.onEvent(pvClick);
	}

	private void coverPersonHomePage(){
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_item_wuxiang_grzy");
		pvClick.putParams("commodityId", itemCode);
		PVClickAgent.onEvent(pvClick);
	}
}
