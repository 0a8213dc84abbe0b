/*
 * Runs the second-hand market home screen. It shows a left drawer of item categories, a user
 * header, two tabs that switch between two goods fragments, and a float entrance. onCreate
 * registers with EventBus and may post a one-time device and version report. It then restores the
 * fragments by tag, builds the views and requests the category list. Network replies come back
 * through requestDidSuccess and requestDidFailed, routed by a string tag. Picking a category
 * updates a shared index on the application object and is posted as an action to both fragments.
 * Fragments are hidden and shown rather than replaced, and mCurrentFragment tracks the visible
 * one.
 */
package com.jd.jalvadex.ershou.homepage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.JalvaDexLibrary.utils.ChannelUtil;
import com.jd.jalvadex.core.util.Base64;
import com.jd.jalvadex.core.util.CommonUtils;
import com.jd.jalvadex.core.util.NetUtil;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.domain.ItemCategory;
import com.jd.jalvadex.ershou.domain.MessageCountDomain;
import com.jd.jalvadex.ershou.homepage.action.NotifyGrabNewGoodsAction;
import com.jd.jalvadex.ershou.homepage.action.NotifyHomePageGoodsAction;
import com.jd.jalvadex.ershou.homepage.action.NotifyMessageAction;
import com.jd.jalvadex.ershou.homepage.action.NotifyNearByGoodsAction;
import com.jd.jalvadex.ershou.homepage.action.ShowFloatEntrance;
import com.jd.jalvadex.ershou.homepage.action.SmoothToHead4ListViewAction;
import com.jd.jalvadex.ershou.member.MemberActivity;
import com.jd.jalvadex.ershou.member.SettingActivity;
import com.jd.jalvadex.ershou.member.login.LoginActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.search.SearchKeyActivity;
import com.jd.jalvadex.ershou.utils.JDImageUtils;
import com.jd.jalvadex.ershou.utils.JsonUtil;
import com.jd.jalvadex.ershou.utils.Utils;
import com.jd.jalvadex.ershou.views.CircleImageView;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.jalvadex.ershou.R;
import com.util.pvclick.PVClick;
import com.util.pvclick.PVClickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends BaseActivity implements
		View.OnClickListener{
	public static final String TAG = HomePageActivity.class.getSimpleName();
	private DrawerLayout mDrawerLayout;
	private RelativeLayout mLeftLayout;
	private ListView mListView;
	private CircleImageView mIconIv;
	private TextView mNameBtn;
	private Button mSettingBtn;
	private Button container_tab1;
	private Button container_tab2;
	private FrameLayout container;
	private Button container_search;
	private Button container_drawer;
	private Button btnOpenLeft;
	private ArrayAdapter<ItemCategory> itemCategoryArrayAdapter;
	private List<ItemCategory> itemCategories;
	private TextView category_tag;
	/**
	 * Request tag for the version report, so that requestDidSuccess can tell its reply apart from
	 * the category and message replies.
	 */
	private final String TAG_REPORT_VERSION_INFO = "TAG_REPORT_VERSION_INFO";
	/**
	 * Preference key for the last version code the server accepted. onCreate compares the current
	 * code against it to decide whether to report again.
	 */
	public static final String KEY_VERSION_CODE_FOR_REPORT = "version_code_for_report";
	/**
	 * This field is saved to preferences only after the report succeeds. The local variable of the
	 * same name in requestReportVersionInfo shadows it and does not change it.
	 */
	private int versionCode;
	private SharedPreferences preferences;

    public static void launch(Context cxt) {
        Intent intent = new Intent(cxt, HomePageActivity.class);
        cxt.startActivity(intent);
    }

    /** Opens the home page on tab 1 (nearby) or 0 (new goods). */
    public static void startWithTab(Context cxt, int tab) {
        // onCreate reads this extra and switches to the second tab only when it equals 1. Any
        // other value, or a missing extra, leaves the first tab showing.
        Intent intent = new Intent(cxt, HomePageActivity.class);
        intent.putExtra("tab", tab);
        cxt.startActivity(intent);
    }



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		//设置视图
		setContentView(R.layout.activity_home);

        // Subscribes this activity's onEventMainThread methods to EventBus posts. This is paired
        // with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

		versionCode = CommonUtils.getVersionCode(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing stored value reads as 0, so any positive version code triggers a report on
		// first run. The stored value changes only when the server answers with code "0", so a
		// failed report is sent again the next time the activity is created.
		int localVersionCode = preferences.getInt(KEY_VERSION_CODE_FOR_REPORT, 0);
		if (versionCode > localVersionCode){
			requestReportVersionInfo();
		}

        // After the activity is recreated, the FragmentManager has already restored the fragments.
        // Finding them by the tags that showContent and switchContent attach keeps the fields
        // pointing at those instances, so no duplicates are added.
        if (savedInstanceState != null) {
            nearByGoodsFragment = (NearByGoodsFragment) getSupportFragmentManager().findFragmentByTag(NearByGoodsFragment.TAG);
            grabNewGoodsFragment = (GrabNewGoodsFragment) getSupportFragmentManager().findFragmentByTag(GrabNewGoodsFragment.TAG);
        }
        //初始化视图
        initView();

        initData();
        // initView has already clicked the first tab, so for tab 1 this click hides the new-goods
        // fragment and adds the nearby one.
        if (getIntent().getIntExtra("tab", 0) == 1) {
            container_tab2.performClick();
        }
	}
	@SuppressWarnings("deprecation")
	private void requestReportVersionInfo(){
		String appVersion = "";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			// If the package lookup fails, appVersion stays as an empty string and the report is
			// still sent.
			appVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String wifiMac = CommonUtils.getMacAddress(this);
		// When no MAC address is returned, a fixed colon-separated placeholder is used so the
		// field is never empty in the digest or the params.
		if (TextUtils.isEmpty(wifiMac)){
			wifiMac = "00:00:00:00:00:00";
		}
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String client = "Android";
		String imei = telephonyManager.getDeviceId();
		String networkType = CommonUtils.getCurrentNetType(this);
		String networkServer = CommonUtils.getProvidersName(this);
		String osType = android.os.Build.PRODUCT;
		String osVersion = android.os.Build.VERSION.RELEASE;
		String versionChannel = ChannelUtil.getChannel(this);
		String brand = android.os.Build.BRAND;
		String model = android.os.Build.MODEL;
		// Height comes before width. For example, a portrait screen 1080 pixels wide and 1920 high
		// gives "1920x1080".
		String screen = displayMetrics.heightPixels+"x"+displayMetrics.widthPixels;
		String openUdid = "";
		String adid = "";
		// This is the country code of the default locale, such as "US", not a language code.
		String language = Locale.getDefault().getCountry();
		String deviceTime = Long.toString(System.currentTimeMillis());
		// These values are read from the shared request parameters, so they match what the other
		// requests send.
		String mk = JalvaDexRequest.getParamsValueByKey("mk");
		String mt = JalvaDexRequest.getParamsValueByKey("mt");
		String lon = JalvaDexRequest.getParamsValueByKey("lon");
		String lat = JalvaDexRequest.getParamsValueByKey("lat");
		String appID = JalvaDexRequest.getParamsValueByKey("appID");
		String versionCode = JalvaDexRequest.getParamsValueByKey("versionCode");
		JalvaDexRequest.getParamsValueByKey("appToken");
		String key = "YOUR_DIGEST_KEY";

		StringBuffer digestMD5 = new StringBuffer();
		// Java string concatenation turns any null value into the text "null". The order of the
		// terms sets the digest, so changing the order or any single value changes the result.
		digestMD5.append(mk + mt + lon + lat + appID + versionCode + client + appVersion + wifiMac + imei + networkType + networkServer + osType + osVersion + versionChannel + brand + model + screen + openUdid + adid + language + deviceTime + key);
		String notIntervalparamEncoder = null;
		try {
			// URLEncoder writes spaces as "+" and literal plus signs as "%2B". The replace
			// therefore only rewrites spaces, so "Android 4.4" becomes "Android%204.4".
			notIntervalparamEncoder = URLEncoder.encode(digestMD5.toString(),"UTF-8");
			notIntervalparamEncoder = notIntervalparamEncoder.replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// MD5 produces 16 bytes, which are Base64-encoded into the digest parameter.
		byte[] paramByteMd5 = DigestUtils.md5(notIntervalparamEncoder);
		Base64 base64 = new Base64();
		String digest = base64.encode(paramByteMd5);

		// LinkedHashMap keeps insertion order, so the logged and sent parameters follow the order
		// listed below. The digest key itself is never added.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mk", mk);
		params.put("mt", mt);
		params.put("lon", lon);
		params.put("lat", lat);
		params.put("appId", appID);
		params.put("versionCode", versionCode);
		params.put("client", client);
		params.put("appVersion", appVersion);
		params.put("wifiMac", wifiMac);
		params.put("imei", imei);
		params.put("networkType", networkType);
		params.put("networkServer", networkServer);
		params.put("osType", osType);
		params.put("osVersion", osVersion);
		params.put("versionChannel", versionChannel);
		params.put("brand", brand);
		params.put("model", model);
		params.put("screen", screen);
		params.put("openUdid", openUdid);
		params.put("adid", adid);
		params.put("language", language);
		params.put("deviceTime", deviceTime);
		params.put("digest", digest);
		
		JalvaDexLog.i("----params ", params.toString());
		JalvaDexRequest.post(this,this, TAG_REPORT_VERSION_INFO, "https://secondhand-market.example/record/mobileInfo", params, this,false);
	}

	private void initData() {
		// The list is emptied in initView before this first call, so startup always requests it.
		// The drawer calls this again each time it opens, which retries a load that failed.
		if (itemCategories == null || itemCategories.size() == 0){
			String queryCategoryURL = "http://secondhand-market.example/item/queryClass?json=true&parentClassId=0";
			// The tag "item/queryClass" routes the reply to the category branch of
			// requestDidSuccess.
			JalvaDexRequest.get(HomePageActivity.this, "item/queryClass", queryCategoryURL, this);
		}
	}

	/**
	 * Position in the drawer list of the highlighted category. updateClassData copies it to the
	 * application's categoryIndex, which the click handlers use to look up the class id.
	 */
	private int mListSelectPos = 0;

	/**
	 * The argument is a list position, not a class id. The position is stored before
	 * notifyDataSetChanged so that getView moves the highlight to the new row. Both fragments then
	 * get the same ItemCategory, so the two tabs stay filtered to one category.
	 */
	protected void updateClassData(int classId) {
		mListSelectPos = classId;
		JalvadexApplication.getSelf().categoryIndex = mListSelectPos;
		mDrawerLayout.closeDrawer(mLeftLayout);
		category_tag.setText(Utils.getTwoMaxEms(itemCategoryArrayAdapter.getItem(mListSelectPos).getClassName()));
		((ArrayAdapter) mListView.getAdapter()).notifyDataSetChanged();
		EventBus.getDefault().post(new NotifyGrabNewGoodsAction(itemCategoryArrayAdapter.getItem(classId)));
		EventBus.getDefault().post(new NotifyNearByGoodsAction(itemCategoryArrayAdapter.getItem(classId)));
	}

	// 1.控件的初始化
	private void initView(){

		//1.drawer的根布局
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		//2.左侧菜单的根布局
		mLeftLayout = (RelativeLayout) findViewById(R.id.left_drawer);

		mIconIv = (CircleImageView) findViewById(R.id.drawer_icon);
		mIconIv.setOnClickListener(this);

		mNameBtn = (TextView) findViewById(R.id.drawer_name);
		mNameBtn.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.drawer_lv);
		mSettingBtn = (Button) findViewById(R.id.drawer_setting);
		mSettingBtn.setOnClickListener(this);
		category_tag = (TextView)findViewById(R.id.category_tag);
		//3.设置listView的adapter
		mListView.setCacheColorHint(0);
		itemCategories=new ArrayList<ItemCategory>();

		// getView reads the itemCategories field, while the adapter keeps the list it was built
		// with. initCategory later points the field at a new list and refills the adapter with the
		// same items in the same order, so the two must stay in step.
		itemCategoryArrayAdapter = new ArrayAdapter<ItemCategory>(this,
				R.layout.listitem_drawermenu, R.id.listitem_tv, itemCategories) {
			@Override
			public View getView(int position, View convertView,
								ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				ItemCategory currentCategory = itemCategories.get(position);
				TextView tx = (TextView) view.findViewById(R.id.listitem_tv);
				tx.setText(currentCategory.getClassName());
				// Every row sets its background in both branches, so a recycled view never keeps
				// an old highlight.
				if (position == mListSelectPos) {
					tx.setBackgroundResource(R.drawable.drawer_listview_bg);
				} else {
					tx.setBackgroundResource(android.R.color.transparent);
				}

				return view;
			}
		};

		mListView.requestFocusFromTouch();
		mListView.setAdapter(itemCategoryArrayAdapter);
		mListView.setSelection(mListSelectPos);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The tracking event gets the list position under the name classId, and then the
				// selection is applied.
				coverClass(position);
				updateClassData(position);
			}
		});
		container_drawer = (Button)findViewById(R.id.container_drawer);
		container_drawer.setOnClickListener(this);
		btnOpenLeft =(Button)findViewById(R.id.btn_home_titlebar_left);
		btnOpenLeft.setOnClickListener(this);
		container_search = (Button)findViewById(R.id.container_search);
		container_search.setOnClickListener(this);
		container_tab1 = (Button)findViewById(R.id.container_tab1);
		container_tab2 = (Button)findViewById(R.id.container_tab2);
		container_tab1.setOnClickListener(this);
		container_tab2.setOnClickListener(this);
		container = (FrameLayout)findViewById(R.id.homepager_container);
		mDrawerLayout.closeDrawer(mLeftLayout);
		// Slides the main content along with whichever drawer is moving. Each drawer view must
		// carry a tag: "LEFT" moves the content right, and any other tag moves it left.
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				View mContent = mDrawerLayout.getChildAt(0);
				View mMenu = drawerView;
				// Because scale is 1 - slideOffset, the shift equals width × slideOffset. A 600 px
				// menu at an offset of 0.5 moves the content by 300 px.
				float scale = 1 - slideOffset;
				if (drawerView.getTag().equals("LEFT")){
					ViewHelper.setTranslationX(mContent,
							mMenu.getMeasuredWidth() * (1 - scale));
					mContent.invalidate();
				}else {
					ViewHelper.setTranslationX(mContent,
							-mMenu.getMeasuredWidth() * slideOffset);
					mContent.invalidate();
				}
			}

			@Override
			public void onDrawerOpened(View view) {
				toggleFloatEntrance(false);
				JalvaDexLog.i("onDrawerStateChanged", "onDrawerOpenedi");
				// If the categories have not loaded yet, opening the drawer asks for them again.
				initData();
				hideFloatEntrance(true);
			}

			@Override
			public void onDrawerClosed(View view) {
				JalvaDexLog.i("onDrawerStateChanged", "onDrawerClosed");
				showFloatEntrance(true);
			}

			@Override
			public void onDrawerStateChanged(int state) {
				JalvaDexLog.i("onDrawerStateChanged", "" + state);
			}
		});
		// The first tab has no tag yet at this point, so the click runs the first-visit branch and
		// shows the new-goods fragment.
		container_tab1.performClick();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		JalvaDexLog.i(TAG, "onResume");
		super.onResume();
		// These run on every resume, so the header and message count catch up after login, logout
		// or a profile change made in another screen.
		getMessageRequest();
		updateUserInfo();

		coverHomePageLoad();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Unregistering in onDestroy matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
	}

	/**
	 * A posted UserInfo refreshes the header and the message count, the same as resuming does.
	 */
	public void onEventMainThread(UserInfo userInfo) {
		updateUserInfo();
		getMessageRequest();
	}

	public void onEventMainThread(NotifyHomePageGoodsAction action) {
		// Selects the first category whose class id matches the action. If none matches, the
		// selection stays as it is.
		for (int i = 0; i < itemCategories.size(); i++) {
			ItemCategory itemCategory = itemCategories.get(i);
			if (itemCategory.getClassId()==action.getClassId()){
				updateClassData(i);
				break;
			}
		}
	}

	/**
	 * 更新用户信息
	 */
	protected void updateUserInfo() {
		JalvaDexLog.i("updateUserInfo ", " join ");
		// With no user, the header shows the default icon and a login prompt. Otherwise it loads
		// the icon, or shows the default icon when the icon URL is empty, and displays the
		// nickname.
		UserInfo userInfo = UserUtils.getUserInfo(this);
		if(userInfo == null){
			mIconIv.setImageResource(R.drawable.user_icon_default_person);
			JalvaDexLog.i("updateUserInfo ", " userInfo ==null ");
			mNameBtn.setText("点击登陆");
		}
		else{
			JalvaDexLog.i("HomePageActivity", "userInfo.icon : "+userInfo.icon);
			if (!TextUtils.isEmpty(userInfo.icon)){
				JalvaDexLog.i("updateUserInfo icon != null  ", userInfo.icon);
				// The avatar is cached in memory only. The default icon stands in while loading,
				// for an empty URL and on failure.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisc(false).considerExifParams(false)
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.showImageOnLoading(R.drawable.user_icon_default_person)
						.showImageForEmptyUri(R.drawable.user_icon_default_person)
						.showImageOnFail(R.drawable.user_icon_default_person)
						.resetViewBeforeLoading(false)
						.build();
				ImageLoader.getInstance().displayImage(JDImageUtils.getTargetImageUrl(userInfo.icon, 20), mIconIv, options);
			}else{
				JalvaDexLog.i("updateUserInfo icon =null ", "");
				mIconIv.setImageResource(R.drawable.user_icon_default_person);
			}
			mNameBtn.setText(userInfo.nickname);
		}
	}

	public void onEventMainThread(ShowFloatEntrance action){
		// A show request is ignored while the entrance is already visible, and willAnim decides
		// whether showing is animated. Hiding always animates.
		if (action.willShow) {
			JalvaDexLog.i("--->", "显示");
			if (!isFloatEntranceVisible()) {
				if (action.willAnim) {
					showFloatEntrance(true);
				} else {
					showFloatEntrance(false);
				}
			}
		} else {
			JalvaDexLog.i("--->", "隐藏");
			hideFloatEntrance(true);
		}
	}

	// 2.设置点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.container_header:
				// Posts an action asking the goods lists to scroll back to their head.
				EventBus.getDefault().post(new SmoothToHead4ListViewAction());
				break;
			case R.id.container_drawer://打开左侧菜单
			case R.id.btn_home_titlebar_left:
				// Each click toggles the drawer. The load event is reported only when the click
				// opens it.
				if (mDrawerLayout.isDrawerOpen(mLeftLayout)) {
					mDrawerLayout.closeDrawer(mLeftLayout);
				} else {
					mDrawerLayout.openDrawer(mLeftLayout);
					// 关闭之后再打开埋点
					coverLeftDrawerLoad();
				}
				// 打开左边的分类，无论是否已展开
				if (itemCategories != null && itemCategories.size() > 0) {
					String classId = itemCategories.get(
							JalvadexApplication.getSelf().categoryIndex)
							.getClassId() + "";
					coverOpenLeftDrawer(classId);
				}

				break;
			case R.id.container_tab1:
				container_tab1.setBackgroundResource(R.drawable.tab1_home_titlebar_press);
				container_tab1.setTextColor(getResources().getColor(R.color.Home_page_title_press));
				container_tab2.setBackgroundResource(R.drawable.tab2_home_titlebar_normal);
				container_tab2.setTextColor(Color.WHITE);
				// The tag marks that this tab was visited. The first visit uses showContent, which
				// copes with no current fragment. Later visits use switchContent. Clicking the tab
				// that is already active does nothing, because mCurrentFragment already equals the
				// target.
				if (container_tab1.getTag() == null){
					container_tab1.setTag("1");
					if (grabNewGoodsFragment == null) {
						grabNewGoodsFragment = new GrabNewGoodsFragment();
					}
					showContent(grabNewGoodsFragment);
				}else{
					switchContent(nearByGoodsFragment, grabNewGoodsFragment);
				}
				if (itemCategories != null && itemCategories.size() > 0) {
					String classId = itemCategories.get(
							JalvadexApplication.getSelf().categoryIndex)
							.getClassId() + "";
					coverNewOrNear(classId, "ershou_index_fjtab_qx");
				}
				break;
			case R.id.container_tab2:
				container_tab1.setBackgroundResource(R.drawable.tab1_home_titlebar_normal);
				container_tab2.setBackgroundResource(R.drawable.tab2_home_titlebar_press);
				container_tab1.setTextColor(Color.WHITE);
				container_tab2.setTextColor(getResources().getColor(R.color.Home_page_title_press));
				// Same first-visit logic as the first tab, but creating or showing the nearby
				// fragment instead.
				if (container_tab2.getTag() == null){
					container_tab2.setTag("1");
					if (nearByGoodsFragment == null) {
						nearByGoodsFragment = new NearByGoodsFragment();
					}
					showContent(nearByGoodsFragment);
				}else{
					switchContent(grabNewGoodsFragment, nearByGoodsFragment);
				}
				if (itemCategories != null && itemCategories.size() > 0) {
					String classId = itemCategories.get(
							JalvadexApplication.getSelf().categoryIndex)
							.getClassId() + "";
					coverNewOrNear(classId, "ershou_index_qxtab_fj");
				}
				break;
			case R.id.container_search://搜索
				// Opens search with an empty keyword.
				SearchKeyActivity.launch(HomePageActivity.this, "");
				coverSearch();
				break;
			case R.id.drawer_icon:
			case R.id.drawer_name://下拉菜单，登录与我
				// A logged-out user goes to login. A logged-in user goes to the member page only
				// when the network is available, and otherwise sees a toast.
				if (UserUtils.getUserInfo(this) == null){
					LoginActivity.launch(this, -1, null);
					//登录埋点
					coverLoginBtn();
				}
				else{
					if (NetUtil.isNetworkAvailable(getApplicationContext())){
						MemberActivity.launch(HomePageActivity.this);
					}
					else{
						showToastMessage("您的手机网络不太顺畅哦~");
					}


				}
				break;
			case R.id.drawer_setting://侧滑里的设置
				// 设置埋点
				coverSetting();
				SettingActivity.launch(HomePageActivity.this);
				break;
			default:
				break;
		}
	}
	/**
	 * These are created on a tab's first visit or restored by tag in onCreate. mCurrentFragment is
	 * the visible one, and both switch methods compare against it so that a repeated request does
	 * nothing.
	 */
	private NearByGoodsFragment nearByGoodsFragment;
	private GrabNewGoodsFragment grabNewGoodsFragment;
	private Fragment mCurrentFragment;

	/**
	 * 切换Fragment
	 */
	public void switchContent(Fragment from,Fragment to) {
		// Hides from and then adds to with its class TAG if it has never been added, or shows it
		// if it has. The tag lets onCreate find the fragment after recreation. A fragment that
		// matches neither field gets an empty tag.
		if (mCurrentFragment != to) {
			mCurrentFragment = to;
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			if (!to.isAdded()) {    // 先判断是否被add过
				String tag = "";
				if (to == grabNewGoodsFragment){
					tag = GrabNewGoodsFragment.TAG;
				}else if (to == nearByGoodsFragment){
					tag = NearByGoodsFragment.TAG;
				}
				transaction.hide(from).add(container.getId(), to,tag).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

	public void showContent(Fragment cententFragment) {
		// Like switchContent, but it takes the current fragment as the one to hide. It skips
		// hiding when nothing is showing yet, as on the first tab click.
		if (mCurrentFragment != cententFragment) {
			Fragment from = mCurrentFragment;
			mCurrentFragment = cententFragment;
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			if (from != null) {
				transaction.hide(from);
			}
			if (!cententFragment.isAdded()) {    // 先判断是否被add过
				String tag = "";
				if (cententFragment == grabNewGoodsFragment){
					tag = GrabNewGoodsFragment.TAG;
				}else if (cententFragment == nearByGoodsFragment){
					tag = NearByGoodsFragment.TAG;
				}
				transaction.add(container.getId(), cententFragment, tag).commit(); // add到Activity中
			} else {
				transaction.show(cententFragment).commit(); // 显示该fragment
			}
		}
	}

	@Override
	public void requestDidStart(String tag) {
	}

	@Override
	public void requestLoading(long totalSize, long currentSize) {
	}

	@Override
	public void requestDidSuccess(String tag, JSONObject response) {
		// Replies that arrive after finish() are dropped before they can touch any views.
		if (isFinishing())
			return;
		try {
			if ("item/queryClass".equals(tag)) {
				// optInt returns 0 when "code" is missing, so a reply without a code is treated as
				// success. Any other code falls back to the cached categories.
				int retCode = response.optInt("code");
				JalvaDexLog.d("home", "code : " + retCode);
				if (retCode == 0) {
					initCategory(response);
				} else {
					showLastCategories();
				}
			} else if ("markMessageRead".equals(tag)){
				int retCode = response.optInt("code");
				JalvaDexLog.d("home", "code : " + retCode);
				if (retCode == 0) {
					JSONObject data = response.optJSONObject("data");
					if (data != null){
						MessageCountDomain messageCountDomain = (MessageCountDomain) JsonUtil.fromJson(data.toString(), MessageCountDomain.class);
						if (messageCountDomain != null){
							// The total count goes into the inherited msgCount, and updateMsgCount
							// redraws the indicator.
							msgCount = messageCountDomain.getTotalCnt();
							updateMsgCount();
						}
					}
				}
			} else if (TAG_REPORT_VERSION_INFO.equals(tag)){
				// The code is compared as a string. Success saves the current version code so that
				// no further report is sent until the version rises. On failure the server's tip
				// is shown, or the code itself when the tip is empty.
				String code = response.optString("code");
				if("0".equals(code)){
					preferences.edit().putInt(KEY_VERSION_CODE_FOR_REPORT, versionCode).apply();
				}else {
					String tip = response.optString("tip");
					if (TextUtils.isEmpty(tip)){
						tip = "操作失败：" + code;
					}
					showToastMessage(tip);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON error from any branch loads the cached categories.
			showLastCategories();
		}
	}

	protected void initCategory(JSONObject response) throws JSONException {
		// Parses the "data" array into categories. On success the whole reply is cached with a
		// synchronous commit, the adapter is refilled, and the list is published on the
		// application object.
		itemCategories = BaseEntity.getListByReflect(response, "data", ItemCategory.class);
		if (itemCategories != null) {
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("home_category", response.toString()).commit();
			itemCategoryArrayAdapter.clear();
			// addAll needs API 11, so older versions add the items one at a time.
			if (Build.VERSION.SDK_INT >= 11) {
				itemCategoryArrayAdapter.addAll(itemCategories);
			} else {
				for (ItemCategory itemCategory : itemCategories) {
					itemCategoryArrayAdapter.add(itemCategory);
				}
			}
			itemCategoryArrayAdapter.notifyDataSetChanged();
			JalvadexApplication.getSelf().itemCategories = itemCategories;
		}
	}

	@Override
	public void requestDidFailed(String tag, Throwable error, int code, String msg) {
		// The cached categories are reloaded whichever request failed, including the report and
		// message requests.
		showLastCategories();
	}

	private void showLastCategories() {
		// Nothing happens when there is no cache. A cached reply is parsed again through
		// initCategory, which writes it back to the same key.
		String categoryJsonString = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("home_category", "");
		if (!TextUtils.isEmpty(categoryJsonString))
			try {
				initCategory(new JSONObject(categoryJsonString));
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	@Override
	public void requestDidCancel(String tag) {
		if (tag.equals("item/queryClass")) {
		}
	}

    public void showExitDialog() {
        // Confirming finishes the activity, and the cancel listener takes no action of its own.
        showAlertDialog("温馨提示", "您确定要退出二手吗？", "确定", "取消", true, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void onBackButtonPressed(View v) {
        showExitDialog();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly. It always asks for confirmation first.
        onBackButtonPressed(null);
    }

    @Override
    protected boolean isInitFloatEntrance() {
        return true;
    }

    public void onEventMainThread(NotifyMessageAction action){
        getMessageRequest();
    }

    protected void getMessageRequest() {
        // Only logged-in users fetch the message count. Otherwise the indicator is hidden.
        if (UserUtils.getUserInfo(this) != null) {
            JalvaDexRequest.get(this, this, "markMessageRead", "http://secondhand-market.example/sns/markMessageRead", getParams_2(), HomePageActivity.this,false);
        }
        else{
            tv_msg_indicator.setVisibility(View.INVISIBLE);
        }
    }

    protected Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<String, String>();
        // The message request sends a single parameter, type=1.
        params.put("type", "1");
        return params;
    }
	// 进下拉菜单页的时候进行埋点
	private void coverLeftDrawerLoad() {
		// Each tracking helper builds a PVClick with its ftag. Page views go through onPageLoad,
		// and clicks go through onEvent.
		PVClick click = new PVClick();
		click.setFtag("ershou_menu_menu_ll");
		PVClickAgent.onPageLoad(click);
	}

	// 登录与我按钮点击事件
	private void coverLoginBtn() {
		PVClick click = new PVClick();
		click.setFtag("ershou_menu_menu_dlan");
		PVClickAgent.onEvent(click);
	}

	// 分类点击事件
	private void coverClass(int classId) {
		PVClick click = new PVClick();
		click.setFtag("ershou_menu_menu_ts");
		// classId here is the drawer list position passed from the item click listener.
		click.putParams("classId", classId + "");
		PVClickAgent.onEvent(click);
	}

	// 设置按钮点击事件
	private void coverSetting() {
		PVClick click = new PVClick();
		click.setFtag("ershou_menu_menu_sz");
		PVClickAgent.onEvent(click);
	}

	// 首页进行页面埋点
	private void coverHomePageLoad() {
		PVClick click = new PVClick();
		click.setFtag("ershou_index_qxtab_ll");
		PVClickAgent.onPageLoad(click);
	}

	// 左上角打开下拉菜单
	private void coverOpenLeftDrawer(String classId) {
		PVClick click = new PVClick();
		click.setFtag("ershou_index_qxtab_qb");
		// classId is already a string, so appending "" leaves it unchanged.
		click.putParams("classId", classId + "");
		PVClickAgent.onEvent(click);
	}

	// 点击两个tab
	private void coverNewOrNear(String classId, String ftag) {
		PVClick click = new PVClick();
		click.setFtag(ftag);
		// The ftag passed in decides which tab-switch event is recorded, and the class id comes
		// from the current category.
		click.putParams("classId", classId + "");
		PVClickAgent.onEvent(click);
	}

	// 点击搜索
	private void coverSearch() {
		PVClick click = new PVClick();
		// Recorded after the search screen has been launched.
		click.setFtag("ershou_index_qxtab_ss");
		PVClickAgent.onEvent(click);
	}

}
