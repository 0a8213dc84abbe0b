/*
 * Shows paged keyword search results with three sort tabs, pull-down to reload, pull-up for the
 * next page, and a header line with the result count. setKeyword, selectSort and the pull gestures
 * set currentPage, lastId and goodsList. requestGoods then builds parameters from the search
 * field, filters and sort mode, and detaches the click listeners. onRequestSuccess appends rows to
 * goodsList, which the adapter shares, and success, failure and cancel handling reattach the
 * listeners and refresh the empty view. Leaving by back or by the info row returns RESULT_OK to
 * the activity that called start.
 */
package com.jd.jalvadex.ershou.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.ershou.api.ApiConstants;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jd.jalvadex.ershou.utils.JsonUtil;
import com.jd.jalvadex.ershou.domain.GoodsItem;
import com.jd.jalvadex.ershou.domain.HomeGoodsDomain;
import com.jd.jalvadex.ershou.homepage.service.MediaPlayService;
import com.jd.jalvadex.ershou.search.adapter.SearchGoodsAdapter;
import com.jalvadex.ershou.R;
import com.vellarex.pulltorefresh.PullToRefreshBase;
import com.vellarex.pulltorefresh.PullToRefreshListView;
import com.util.pvclick.JDMaAgent;
import com.util.pvclick.PVClick;
import com.util.pvclick.PVClickReporter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜索结果--求购页面Activity
 */
public class SearchGoodsList4InquiryActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnLastItemVisibleListener
		, PullToRefreshBase.OnRefreshListener2{
	public static final String TAG = SearchGoodsList4InquiryActivity.class.getSimpleName();

	/**
	 * The extras are read back by readIntentExtras. requestCode lets the caller receive the
	 * RESULT_OK and the keyword extra that the info row returns.
	 */
	public static void start(Activity activity, String keyword, int requestCode, int classId, int commoditySource){
		Intent intent = new Intent(activity, SearchGoodsList4InquiryActivity.class);
		intent.putExtra("search_key", keyword);
		intent.putExtra("F_CLASS_ID", classId);
		intent.putExtra("F_COMMODITY_SOURCE", commoditySource);
		activity.startActivityForResult(intent, requestCode);
	}

	private Button backButton;//返回
	private RelativeLayout priceSortLayout;//价格布局
	private TextView priceSortText;//价格
	private TextView locationSortText;//距离
	private TextView recentSortText;//最新

	private TextView priceBaseline; //下划线1
	private TextView locationBaseline;//下划线2
	private TextView recentBaseline;//下划线3
	protected RelativeLayout emptyLayout;// 空列表

	protected PullToRefreshListView refreshListView;
	protected int pageCount;
	/**
	 * Taken from each response and sent with the next request. setKeyword clears it for a new
	 * search.
	 */
	protected String lastId;

	private SearchGoodsAdapter adapter;
	protected List<GoodsItem> goodsList;
	/**
	 * Set when a page comes back empty; while it is true, onPullUpToRefresh does nothing.
	 */
	protected boolean noMoreData;
	/**
	 * 1 after a pull-down and 0 after a pull-up; onRequestFailed reads it to decide whether to
	 * step the page back.
	 */
	protected int loadMode;
	protected int selectedIndex = -2;
	View footerView;

	private EditText searchEditText;
	protected int currentPage = 1;
	protected int pageSize = 20;
	/**
	 * 1 price, 2 location, 3 recent, matching the tabs in selectSort; it is sent as the sort
	 * parameter and given to the adapter.
	 */
	private int sortMode = 1;// 排序方式
	/**
	 * -1 means the source parameter is left out of the request.
	 */
	protected int sourceFilter = -1;
	protected int classId = 0;


	private TextView infoText; // 相关信息条数
	private RelativeLayout locationSortLayout;//距离布局
	private RelativeLayout recentSortLayout;//最新布局
	private RelativeLayout infoLayout;
	/**
	 * Read only from page-1 responses, so later pages do not change the header count.
	 */
	private int totalSellCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_goods_inquiry);

		// initViews must run first because setKeyword writes to searchEditText and clears
		// goodsList, both of which initViews creates. readIntentExtras must run before
		// updateInfoText because setKeyword guarantees keyword is non-null.
		initViews();
		readIntentExtras();
		updateInfoText();
		afterInit();
	}

	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		String keyword = extras.getString("search_key");
		classId = extras.getInt("F_CLASS_ID", 0);
		sourceFilter = extras.getInt("F_COMMODITY_SOURCE", -1);
		this.keyword = keyword;
		// previousKeyword is set to the same keyword, so setKeyword sees no change and keeps the
		// classId and sourceFilter read from the intent.
		previousKeyword = keyword;
		setKeyword(keyword);
	}

	
	private void setKeyword(String keyword){
		// A null or empty keyword becomes "", so the equals and length calls below cannot hit
		// null.
		if(TextUtils.isEmpty(keyword)){
			keyword = "";
		}
		// A different keyword drops the source and class filters, so the new search runs
		// unfiltered.
		if(!keyword.equals(this.previousKeyword)){
			sourceFilter = -1;
			classId = 0;
			this.keyword = keyword;
		}
		previousKeyword = keyword;
		searchEditText.setText(keyword);
		searchEditText.setSelection(keyword.length());
		// Each call restarts from page 1 with an empty list and sends a new request.
		currentPage = 1;
		lastId = null;
		goodsList.clear();
		requestGoods();
	}
	
	private void updateInfoText(){
		String pre = "相关 \"";
		String last = "\" 的";
		String middle;
		// Keywords of up to 6 characters are shown whole. A 7-character keyword shows its first 5
		// characters followed by "...".
		if(keyword.length() <= 6){
			middle = keyword;
		}else{
			middle = keyword.substring(0, 5) + "...";
		}
		String s = "转让";
		String tail = s + "信息有"+ totalSellCount + "条 >>";
		String content = pre + middle +last + tail;
		SpannableString spannableString = new SpannableString(content);
		ForegroundColorSpan span = new ForegroundColorSpan(0xffffb047);
		// highlight only the count
		spannableString.setSpan(span, middle.length() + 12, content.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		infoText.setText(spannableString);
	}

	private void requestGoods(){
		// The key comes from the search field text, which setKeyword keeps equal to keyword.
		Map<String, String> map = buildParams(searchEditText.getText().toString(), sortMode);
		// Listeners come back in onRequestSuccess, onRequestFailed, requestDidCancel and onResume.
		setClickListeners(false);
		JalvaDexRequest.send(this, this, ApiConstants.SEARCH_GOODS_KEY, ApiConstants.SEARCH_GOODS_URL, map, this,false);
	}

	private Map<String, String> buildParams(String key, int sort){
		Map<String, String> map = new HashMap<String, String>();
		map.put("key", key);
		
		// classId is sent even when it is 0, but the source filter is sent only when one is set.
		if(sourceFilter != -1 ){
			map.put("fcCommoditySource", ""+ sourceFilter);
		}
		
		map.put("fcClassId", ""+classId);
		map.put("sort", ""+sort);
		map.put("currentPage", ""+currentPage);
		map.put("commodityType", "1");
		// lastId is sent only after a response has supplied one.
		if(!TextUtils.isEmpty(lastId))
			map.put("lastId", lastId);
		return map;
	}
	
	// listeners are detached while a request is running
	private void setClickListeners(boolean have){
		if(have){
			priceSortLayout.setOnClickListener(this);
			locationSortLayout.setOnClickListener(this);
			recentSortLayout.setOnClickListener(this);
			searchEditText.setOnClickListener(this);
			infoLayout.setOnClickListener(this);
			// A new GoodsItemClickListener is created each time the listeners are reattached.
			refreshListView.setOnItemClickListener(new GoodsItemClickListener(this));
		}else{
			priceSortLayout.setOnClickListener(null);
			locationSortLayout.setOnClickListener(null);
			recentSortLayout.setOnClickListener(null);
			searchEditText.setOnClickListener(null);
			infoLayout.setOnClickListener(null);
			refreshListView.setOnItemClickListener(null);
		}
	}
	
	private void initViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		searchEditText = (EditText) findViewById(R.id.search_key_et);
		// With no key listener the field cannot be typed into; tapping it opens the search overlay
		// instead.
		searchEditText.setKeyListener(null);

		priceSortText = (TextView) findViewById(R.id.sort_price_tv);
		locationSortText = (TextView) findViewById(R.id.sort_location_tv);
		recentSortText = (TextView) findViewById(R.id.sort_recent_tv);
		priceBaseline = (TextView) findViewById(R.id.search_baseline_1);
		locationBaseline = (TextView) findViewById(R.id.search_baseline_2);
		recentBaseline = (TextView) findViewById(R.id.search_baseline_3);
		infoText = (TextView) findViewById(R.id.tv_information);
		
		priceSortLayout = (RelativeLayout) findViewById(R.id.sort_price_rl);
		locationSortLayout = (RelativeLayout) findViewById(R.id.sort_location_rl);
		recentSortLayout = (RelativeLayout) findViewById(R.id.sort_recent_rl);
		infoLayout = (RelativeLayout) findViewById(R.id.rl_information);
		
		findViewById(R.id.search).setVisibility(View.GONE);
		emptyLayout = (RelativeLayout) findViewById(R.id.empty_rl);
		// Inflated once; it is added when a page comes back empty and removed on reload.
		footerView = LayoutInflater.from(this).inflate(R.layout.layout_footer_isall, null);
		emptyText = (TextView) findViewById(R.id.empty_tv2);
		emptyText.setText("没有搜索到求购该物品的信息哦");

		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		refreshListView.getRefreshableView().setSelector(android.R.color.transparent);
		// BOTH enables pull-down and pull-up; onRequestSuccess switches to PULL_FROM_START when no
		// more data is available.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setOnLastItemVisibleListener(this);
		ListView listView = refreshListView.getRefreshableView();
		registerForContextMenu(listView);
		goodsList = new ArrayList<GoodsItem>();
		// The adapter holds goodsList itself, so clearing or appending to the list followed by
		// notifyDataSetChanged updates the rows.
		adapter = new SearchGoodsAdapter(this, goodsList, sortMode);
		listView.setAdapter(adapter);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			int statusBalanceHeight = AndroidUtils.getStatusBarHeight(this);
			findViewById(R.id.search_goods_container).setPadding(0, statusBalanceHeight, 0, 0);
			setStatusBarStyle(0, false);
		}
	}

	private OnFragmentActionListener searchListener = new GoodsKeyListener(this);
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// While the search overlay is shown, back closes only the overlay.
		if(searchFragment != null && searchFragment.isAdded() && searchFragment.isVisible()){
			getSupportFragmentManager().beginTransaction().remove(searchFragment).commit();
		}else{
			// RESULT_OK is set before super.onBackPressed finishes the activity, so the caller
			// receives it; the back click is reported after that.
			setResult(Activity.RESULT_OK);
			EventBus.getDefault().post(new MediaPlayService.PlayEvent(2, null, null));
			super.onBackPressed();
			Logger.log(TAG, "onBackPressed2");
			reportBackClick();
		}
	}

	private SearchKeyFragment searchFragment;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.sort_price_rl:
			selectSort(1);
			reportSortClick(1);
			break;
		case R.id.sort_location_rl:
			selectSort(2);
			reportSortClick(2);
			break;
		case R.id.sort_recent_rl:
			selectSort(3);
			reportSortClick(3);
			break;
		case R.id.rl_information:
			// The info row hands the current keyword back to the caller in the result intent and
			// closes this screen.
			Intent intent = new Intent();
			intent.putExtra("keyword", keyword);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.search_key_et:
			searchFragment = SearchKeyFragment.launch(getSupportFragmentManager(), R.id.search_goods_container, searchEditText.getText().toString(),
					searchListener, true, true);
			break;
		default:
			break;
		}
	}

	private void selectSort(int which) {
		// All three tabs are reset before the chosen one is highlighted, so only one tab looks
		// selected.
		resetSortState();
		switch (which) {
		case 1:
			sortMode = 1;
			Drawable priceSelectedDrawable = getResources().getDrawable(R.drawable.sort_price_press);
			priceSelectedDrawable.setBounds(0, 0, priceSelectedDrawable.getMinimumWidth(), priceSelectedDrawable.getMinimumHeight());
			priceSortText.setCompoundDrawables(priceSelectedDrawable, null, null, null);
			priceSortText.setTextColor(Color.rgb(0x42, 0xc5, 0x8c));
			priceBaseline.setVisibility(View.VISIBLE);
			break;
		case 2:
			sortMode = 2;
			Drawable locationSelectedDrawable = getResources().getDrawable(R.drawable.sort_location_press);
			locationSelectedDrawable.setBounds(0, 0, locationSelectedDrawable.getMinimumWidth(), locationSelectedDrawable.getMinimumHeight());
			locationSortText.setCompoundDrawables(locationSelectedDrawable, null, null, null);
			locationSortText.setTextColor(Color.rgb(0x42, 0xc5, 0x8c));
			locationBaseline.setVisibility(View.VISIBLE);
			break;
		case 3:
			sortMode = 3;
			Drawable recentSelectedDrawable = getResources().getDrawable(R.drawable.sort_recent_press);
			recentSelectedDrawable.setBounds(0, 0, recentSelectedDrawable.getMinimumWidth(), recentSelectedDrawable.getMinimumHeight());
			recentSortText.setCompoundDrawables(recentSelectedDrawable, null, null, null);
			recentSortText.setTextColor(Color.rgb(0x42, 0xc5, 0x8c));
			recentBaseline.setVisibility(View.VISIBLE);
			break;
		}
		// refreshList restarts from page 1, so the new sort applies to the whole list.
		refreshList();
	}

	private void resetSortState() {
		Drawable priceDrawable = getResources().getDrawable(R.drawable.sort_price_normal);
		priceDrawable.setBounds(0, 0, priceDrawable.getMinimumWidth(), priceDrawable.getMinimumHeight());
		priceSortText.setCompoundDrawables(priceDrawable, null, null, null);
		priceSortText.setTextColor(Color.rgb(0x66, 0x66, 0x66));

		Drawable locationDrawable = getResources().getDrawable(R.drawable.sort_location_normal);
		locationDrawable.setBounds(0, 0, locationDrawable.getMinimumWidth(), locationDrawable.getMinimumHeight());
		locationSortText.setCompoundDrawables(locationDrawable, null, null, null);
		locationSortText.setTextColor(Color.rgb(0x66, 0x66, 0x66));

		Drawable recentDrawable = getResources().getDrawable(R.drawable.sort_recent_normal);
		recentDrawable.setBounds(0, 0, recentDrawable.getMinimumWidth(), recentDrawable.getMinimumHeight());
		recentSortText.setCompoundDrawables(recentDrawable, null, null, null);
		recentSortText.setTextColor(Color.rgb(0x66, 0x66, 0x66));

		priceBaseline.setVisibility(View.INVISIBLE);
		locationBaseline.setVisibility(View.INVISIBLE);
		recentBaseline.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onLastItemVisible() {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		loadMode = 1;
		refreshList();
	}

	protected void refreshList() {
		currentPage = 1;
		goodsList.clear();
		// The footer is removed before reloading and is added again only if the new first page is
		// empty.
		refreshListView.getRefreshableView().removeFooterView(footerView);
		loadGoods();
	}

	protected void loadGoods() {
		if (refreshListView == null)
			return;
		if (adapter == null) {
			adapter = new SearchGoodsAdapter(this, goodsList, sortMode);
			refreshListView.setAdapter(adapter);
		}
		// The adapter receives the current sort mode before new rows arrive.
		adapter.setSortType(sortMode);
		requestGoods();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// A pull-up requests the next page only while the last page had items, for example moving
		// from page 2 to page 3.
		if (!noMoreData) {
			loadMode = 0;
			currentPage++;
			loadGoods();
		}
	}
	
	@Override
	public void requestDidCancel(String tag) {
		super.requestDidCancel(tag);
		setClickListeners(true);
		updateEmptyView();

	}
	
	@Override
	public void onRequestFailed(String tag, Throwable error, int statusCode, String msg) {
		super.onRequestFailed(tag, error, statusCode, msg);
		refreshListView.onRefreshComplete();
		// A failed pull-up undoes its increment. If loading page 3 fails, currentPage goes back to
		// 2, so the next pull-up asks for page 3 again.
		if (loadMode == 0 && currentPage > 1) {
			currentPage--;
		}
		setClickListeners(true);
		updateEmptyView();

	}

	@Override
	public void onRequestSuccess(String tag, JSONObject json) {
		super.onRequestSuccess(tag, json);
		// The refresh indicator is stopped for every successful response before the tag is
		// checked.
		refreshListView.onRefreshComplete();
		try {

			if (ApiConstants.SEARCH_GOODS_KEY.equals(tag)) {

				int code = json.optInt("code");
				Logger.log("home", "code : " + code);

				if(code == 0) {

					JSONObject jsonObject = json.optJSONObject("data");

					if (jsonObject != null) {

						Logger.log("json ", json.optJSONObject("data").toString());

						final HomeGoodsDomain homeGoodsDomain = (HomeGoodsDomain) JsonUtil.fromJson(jsonObject.toString(), HomeGoodsDomain.class);

						if(homeGoodsDomain == null){
							Logger.log(TAG, "homeGoodsDomain null");
							return;
						}

						Logger.log(TAG, "homeGoodsDomain " + homeGoodsDomain.toString());

						pageCount = json.optInt("pageCount");
						// pageSize is overwritten by the response value, and optInt gives 0 when
						// the field is missing.
						pageSize = json.optInt("pageSize");
						lastId = homeGoodsDomain.lastId;
						// The header count comes only from page 1, but updateInfoText still
						// redraws the header on every page.
						if(1 == currentPage){
							totalSellCount = homeGoodsDomain.toSellCount;
						}
						updateInfoText();

						List<GoodsItem> tempCommdityItemList = homeGoodsDomain.getResult();

						// An empty or missing result means the end of the data: pull-up is
						// disabled and the footer is shown.
						if(tempCommdityItemList == null || tempCommdityItemList.size() == 0){
							noMoreData = true;
							refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							refreshListView.getRefreshableView().addFooterView(footerView);
						} else {
							refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
							refreshListView.getRefreshableView().removeFooterView(footerView);
							noMoreData = false;
						}

						Logger.log(TAG, "tempCommdityItemList " + tempCommdityItemList);
						
						if(tempCommdityItemList != null){
							// Rows are appended; page 1 starts from a list already cleared by
							// setKeyword or refreshList.
							goodsList.addAll(tempCommdityItemList);
						}
						adapter.notifyDataSetChanged();
						
						setClickListeners(true);
						updateEmptyView();
					}

				}else {

					// A non-zero code shows the server's result text and reattaches the listeners.
					showError(json.optString("result"));
					setClickListeners(true);
					updateEmptyView();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception thrown while parsing only updates the empty view.
			updateEmptyView();
		}
	}

	protected TextView emptyText;
	String previousKeyword = "";
	private String keyword;

	protected void updateEmptyView() {
		// A null or empty list shows the empty layout and hides the list, which keeps its layout
		// space.
		if (goodsList == null || goodsList.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			refreshListView.setVisibility(View.INVISIBLE);
		} else {
			refreshListView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}

	}
	
	@Override
	protected void onResume() {
		// The flag is cleared before super.onResume runs, and the page view is sent explicitly on
		// the next line.
		autoSendPagePv = false;
		super.onResume();
        JDMaAgent.sendPagePv(this,"list_shopsearch", pageParam);
        Logger.log(TAG, "onResume");
		pvClick = new PVClick();
		pvClick.setFtag("ershou_search_searchlist_ssjgy");
		PVClickReporter.onPageView(pvClick);
		// Listeners are reattached on every resume, including a return from the detail screen.
		setClickListeners(true);
	}
	
	private void reportBackClick(){
    	PVClick click = new PVClick();
		click.setFtag("ershou_search_searchlist_fh");
		if (keyword != null){
			click.putParams("keyword", keyword);
		}
		PVClickReporter.onEvent(click);
	}

	private void reportSortClick(int index){
		PVClick click = new PVClick();
		switch (index) {
		case 1:
			click.setFtag("ershou_search_searchlist_jg");
			JDMaAgent.sendClickData(SearchGoodsList4InquiryActivity.this, "Paipaiershou_201509111|69", "");
			break;
		case 2:
			click.setFtag("ershou_search_searchlist_zj");
			JDMaAgent.sendClickData(SearchGoodsList4InquiryActivity.this, "Paipaiershou_201509111|70", "");
			break;
		case 3:
			click.setFtag("ershou_search_searchlist_zx");
			JDMaAgent.sendClickData(SearchGoodsList4InquiryActivity.this, "Paipaiershou_201509111|71", "");
			break;
		default:
			break;
		}
		if (keyword != null){
			click.putParams("keyword", keyword);
		}
		PVClickReporter.onEvent(click);
	}

	private void reportGoodsClick(String id){
		HashMap<String, String> object = new HashMap<String,String>();
		object.put("keyword", keyword);
		object.put("commodityId",id);
		JDMaAgent.sendClickData(this, "Paipaiershou_201509111|72", "CargoDetailActivity",  "", object);
		PVClick click = new PVClick();
		click.setFtag("ershou_search_searchlist_wx");
		if (keyword != null){
			click.putParams("keyword", keyword);
		}
		click.putParams("commodityId", id);
		PVClickReporter.onEvent(click);
	}

	/**
	 * 搜索浮层里确认搜索时按新关键字重新搜索
	 */
	static class GoodsKeyListener implements OnFragmentActionListener {
		private final SearchGoodsList4InquiryActivity activity;

		GoodsKeyListener(SearchGoodsList4InquiryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCloseListener() {
		}

		@Override
		public void onSearchListener(String keyWord) {
			// A keyword that differs from the previous one also clears the class and source
			// filters in setKeyword.
			activity.setKeyword(keyWord);
		}
	}

	/**
	 * 点击宝贝打开详情，列表第一行是下拉刷新头
	 */
	static class GoodsItemClickListener implements AdapterView.OnItemClickListener {
		private final SearchGoodsList4InquiryActivity activity;

		GoodsItemClickListener(SearchGoodsList4InquiryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int index = position - 1;
			// Taps outside goodsList, such as on the footer row, are ignored.
			if (index < 0 || index >= activity.goodsList.size()) {
				return;
			}
			GoodsItem item = activity.goodsList.get(index);
			// The media play event is posted before the detail screen opens, and the click is
			// reported afterwards.
			EventBus.getDefault().post(new MediaPlayService.MediaPlayServiceAction(2, null, null));
			CargoDetailActivity.launch(activity, item.getCommodityId());
			activity.reportGoodsClick(item.getCommodityId());
		}
	}
}
