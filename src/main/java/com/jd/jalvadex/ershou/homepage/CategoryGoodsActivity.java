/*
 * Shows the goods of one category from the application's item category list, with three filter
 * tabs (type, price, location) above a goods list. onCreate adds the list fragment and stores the
 * category's classId in the shared searchParams map. Each tab lazily creates a filter fragment in
 * an overlay container and opens or closes it through a Boolean tag on the tab layout.
 * refreshGoods merges the filter fragments' parameters back into the map and reloads the list.
 * Meanwhile a price-range configuration is fetched and parsed into searchFilter, which the price
 * tab receives when it is first opened.
 */
package com.jd.jalvadex.ershou.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jd.jalvadex.ershou.domain.ItemCategory;
import com.jd.jalvadex.ershou.domain.SearchPpms;
import com.jd.jalvadex.ershou.homepage.action.ShowFloatEntrance;
import com.jd.jalvadex.ershou.search.SearchKeyActivity;
import com.jalvadex.ershou.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 首页分类商品
 */
public class CategoryGoodsActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = CategoryGoodsActivity.class.getSimpleName();

	/**
	 * Goods list added in onCreate; refreshGoods pushes new parameters into it and reloads it.
	 */
	GoodsListFragment goodsFragment;

	/**
	 * Overlay that holds the filter fragments: showTab makes it visible, and closing an open tab
	 * sets it to GONE.
	 */
	@ViewInject(id = R.id.content)
	FrameLayout contentLayout;

	@ViewInject(id = R.id.category_name)
	private TextView categoryNameText;
	@ViewInject(id = R.id.btn_back)
	private Button backButton;
	@ViewInject(id = R.id.container_search)
	private Button searchButton;

	private FragmentManager fragmentManager;

	/**
	 * The filter fragments are created on first opening and then reused through show/hide, so each
	 * keeps its state between openings.
	 */
	FilterFragment typeFilterFragment;

	FilterFragment priceFilterFragment;

	LocationFilterFragment locationFilterFragment;

	/**
	 * Shared query map: initSearchParams fills all seven keys with placeholder values, onCreate
	 * sets classId, the same map goes to the type and price filters and the goods list, and
	 * collectTabParams refills it.
	 */
	Map searchParams;

	/**
	 * Starts as an empty SearchPpms and is replaced by the parsed price response; the price filter
	 * fragment receives whichever object is held here when it is created.
	 */
	private SearchPpms searchFilter;

	/**
	 * position is an index into the application's itemCategories, which onCreate reads back.
	 */
	public static void start(Context context, int position) {
		Intent intent = new Intent(context, CategoryGoodsActivity.class);
		intent.putExtra("position", position);
		context.startActivity(intent);
	}

	/**
	 * Turns a classId into a list index by linear search; with class ids [5, 8, 12], classId 8
	 * gives position 1. An unknown id, or a null or empty list, falls back to position 0.
	 */
	public static void startByClassId(Context context, int classId) {
		int position = 0;
		List<ItemCategory> categories = JalvadexApplication.getInstance().itemCategories;
		if (categories != null && !categories.isEmpty()) {
			int total = categories.size();
			for (int i = 0; i < total; i++) {
				ItemCategory category = categories.get(i);
				if (category.getClassId() == classId) {
					position = i;
					break;
				}
			}
		}
		start(context, position);
	}

	/**
	 * Same list as the application's itemCategories, read in onCreate.
	 */
	public List<ItemCategory> categories;

	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_goods);
		// Must run before the classId put below and before any showTab, because it creates
		// searchParams and sets fragmentManager.
		initSearchParams();
		requestClassPrice();
		EventBus.getDefault().register(this);
		position = getIntent().getIntExtra("position", 0);

		goodsFragment = new GoodsListFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.homepager_container, goodsFragment).commit();

		categories = JalvadexApplication.getInstance().itemCategories;

		// If the list is missing or the position is out of range, the title stays unset, classId
		// stays "-1" and the goods fragment gets no search parameters.
		if (categories != null && categories.size() > position) {

			ItemCategory category = categories.get(position);
			categoryNameText.setText("" + category.getClassName());
			goodsFragment.itemCategory = category;
			searchParams.put("classId", "" + category.getClassId());
			goodsFragment.setSearchParams(searchParams);
		}

		// From API 19 the content is padded down by the status bar height so it does not sit under
		// the status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			int statusBarHeight = AndroidUtils.getStatusBarHeight(this);
			findViewById(R.id.ll_home_page_continer).setPadding(0, statusBarHeight, 0, 0);
			setRootLinearLayoutHeight(0, false);
		}

		setClickListeners();

	}

	private void setClickListeners() {
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		tab1Layout.setOnClickListener(this);
		tab2Layout.setOnClickListener(this);
		tab3Layout.setOnClickListener(this);
	}

	@Override
	protected boolean isStatusBarEnabled() {
		return true;
	}

	// The goods list shows and hides the float entrance while it scrolls (onEventMainThread below).
	@Override
	protected boolean isInitFloatEntrance() {
		return true;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.container_search:
			prepareJump();
			SearchKeyActivity.launch(CategoryGoodsActivity.this);
			break;
		case R.id.rl_tab_01:

			// A true tag means this tab's filter is open: clicking it again closes the overlay,
			// otherwise the tab is marked open and its filter is shown.
			if (tab1Layout.getTag() != null && (Boolean) tab1Layout.getTag()) {
				selectTab(0, false);
			} else {
				selectTab(0, true);
				showTab(0);
			}
			break;
		case R.id.rl_tab_02:

			if (tab2Layout.getTag() != null && (Boolean) tab2Layout.getTag()) {
				selectTab(1, false);
			} else {
				selectTab(1, true);
				showTab(1);
			}
			break;
		case R.id.rl_tab_03:

			if (tab3Layout.getTag() != null && (Boolean) tab3Layout.getTag()) {
				selectTab(2, false);
			} else {
				selectTab(2, true);
				showTab(2);
			}
			break;
		}

	}

	@ViewInject(id = R.id.tv_category_type)
	TextView categoryTypeText;
	@ViewInject(id = R.id.tv_category_pricerange)
	TextView priceRangeText;
	@ViewInject(id = R.id.tv_category_location)
	TextView locationText;

	@ViewInject(id = R.id.rl_tab_01)
	RelativeLayout tab1Layout;
	@ViewInject(id = R.id.rl_tab_02)
	RelativeLayout tab2Layout;
	@ViewInject(id = R.id.rl_tab_03)
	RelativeLayout tab3Layout;

	@ViewInject(id = R.id.iv_tab_01)
	ImageView tab1Icon;
	@ViewInject(id = R.id.iv_tab_02)
	ImageView tab2Icon;
	@ViewInject(id = R.id.iv_tab_03)
	ImageView tab3Icon;

	/**
	 * Request name used to pick this response out in requestDidFinish.
	 */
	private String priceRequestKey = "getsearch_class_price";

	private void requestClassPrice() {
		// A random number from 0 to 9999 in the query string makes each request URL differ, so a
		// cached copy of an earlier response is less likely to be reused.
		int random = (int) (Math.random() * 10000);
		String url = "http://cdn.example/static/class_price.js?" + random;
		JalvaDexRequest.sendRequest(this, null, priceRequestKey, url, null, this, false, "GBK");
	}

	/**
	 * Marks at most one tab as open; opening a tab turns the float entrance off, and closing hides
	 * the overlay, restores grey styles and turns the float entrance back on.
	 */
	public void selectTab(int index, boolean isShow) {
		// All tags are cleared first, so marking the chosen one leaves it the only open tab.
		tab1Layout.setTag(false);
		tab2Layout.setTag(false);
		tab3Layout.setTag(false);

		if (isShow) {
			if (index == 0) {
				tab1Layout.setTag(true);
			} else if (index == 1) {
				tab2Layout.setTag(true);
			} else {
				tab3Layout.setTag(true);
			}

			setFloatEntranceEnabled(false);
		} else {
			contentLayout.setVisibility(View.GONE);
			resetTabStyles();
			setFloatEntranceEnabled(true);

		}
	}

	/**
	 * EventBus calls this on the main thread for each ShowFloatEntrance post while the activity is
	 * registered. A show request is ignored if the entrance is already showing, and willAnim picks
	 * the animation. Hiding is always animated.
	 */
	public void onEventMainThread(ShowFloatEntrance event) {
		Logger.debug(TAG, "onEventMainThread-->ShowFloatEntrance");
		if (event.willShow) {
			Logger.info("--->", "显示");
			if (!isFloatEntranceShowing()) {
				if (event.willAnim) {
					showFloatEntrance(true);
				} else {
					showFloatEntrance(false);
				}
			}
		} else {
			Logger.info("--->", "隐藏");
			hideFloatEntrance(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so events stop reaching this activity after it
		// is destroyed.
		EventBus.getDefault().unregister(this);
	}

	private void initSearchParams() {
		fragmentManager = this.getSupportFragmentManager();
		searchParams = new HashMap();
		searchParams.put("classId", "-1");
		searchParams.put("commodityType", "-2");
		searchParams.put("range", "-1");
		searchParams.put("minPrice", "-1");
		searchParams.put("maxPrice", "-1");
		searchParams.put("cityId", "-1");
		searchParams.put("province", "-1");
		searchFilter = new SearchPpms();
	}

	/**
	 * Hides every filter fragment already created, resets all tabs to grey, then adds or shows the
	 * chosen fragment and highlights its icon and text in green, all in one transaction.
	 */
	private void showTab(int position) {
		contentLayout.setVisibility(View.VISIBLE);

		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// 先隐藏没用的tab
		hideAllTabs(fragmentTransaction);
		resetTabStyles();
		switch (position) {
		case 0:

			if (typeFilterFragment == null) {
				typeFilterFragment = new FilterFragment();
				// Type 1 is the category filter and type 2 the price filter; both share
				// searchParams with the activity.
				typeFilterFragment.setTabType(1);
				typeFilterFragment.setSearchParams(searchParams);
				fragmentTransaction.add(R.id.content, typeFilterFragment);
			} else {
				fragmentTransaction.show(typeFilterFragment);
			}
			tab1Icon.setBackgroundResource(R.drawable.icon_2);
			tab2Icon.setBackgroundResource(R.drawable.icon_1);
			tab3Icon.setBackgroundResource(R.drawable.icon_1);

			categoryTypeText.setTextColor(Color.parseColor("#42c58c"));

			break;
		case 1:
			if (priceFilterFragment == null) {
				priceFilterFragment = new FilterFragment();
				priceFilterFragment.setTabType(2);
				priceFilterFragment.setSearchParams(searchParams);
				if (priceFilterFragment != null) {
					priceFilterFragment.setSearchPpms(searchFilter);
				}
				fragmentTransaction.add(R.id.content, priceFilterFragment);
			} else {
				fragmentTransaction.show(priceFilterFragment);
			}
			tab1Icon.setBackgroundResource(R.drawable.icon_1);
			tab2Icon.setBackgroundResource(R.drawable.icon_2);
			tab3Icon.setBackgroundResource(R.drawable.icon_1);

			priceRangeText.setTextColor(Color.parseColor("#42c58c"));

			break;
		case 2:
			if (locationFilterFragment == null) {
				locationFilterFragment = new LocationFilterFragment();
				fragmentTransaction.add(R.id.content, locationFilterFragment);
			} else {
				fragmentTransaction.show(locationFilterFragment);
			}
			tab1Icon.setBackgroundResource(R.drawable.icon_1);
			tab2Icon.setBackgroundResource(R.drawable.icon_1);
			tab3Icon.setBackgroundResource(R.drawable.icon_2);

			locationText.setTextColor(Color.parseColor("#42c58c"));

			break;
		default:
			break;
		}
		fragmentTransaction.commit();

	}

	/**
	 * Only fragments that already exist are hidden.
	 */
	private void hideAllTabs(FragmentTransaction fragmentTransaction) {
		if (typeFilterFragment != null) {
			fragmentTransaction.hide(typeFilterFragment);
		}
		if (priceFilterFragment != null) {
			fragmentTransaction.hide(priceFilterFragment);
		}
		if (locationFilterFragment != null) {
			fragmentTransaction.hide(locationFilterFragment);
		}
	}

	private void resetTabStyles() {
		categoryTypeText.setTextColor(Color.parseColor("#666666"));
		priceRangeText.setTextColor(Color.parseColor("#666666"));
		locationText.setTextColor(Color.parseColor("#666666"));

		tab1Icon.setBackgroundResource(R.drawable.icon_1);
		tab2Icon.setBackgroundResource(R.drawable.icon_1);
		tab3Icon.setBackgroundResource(R.drawable.icon_1);

	}

	/**
	 * Called after filters change: it merges the filter values into searchParams, hands them to
	 * the list, and reloads with the no-results text.
	 */
	public void refreshGoods() {
		collectTabParams();
		goodsFragment.setSearchParams(searchParams);
		goodsFragment.setLoadMore(false);
		// Existing items are cleared before loadData, so the list holds only results loaded for
		// the new parameters.
		goodsFragment.dataList.clear();
		goodsFragment.setEmptyMessage(this.getEmptyMessage());
		goodsFragment.loadData();

	}

	/**
	 * Filters not yet opened add nothing; for keys present in more than one filter, the location
	 * filter wins because its values are put last.
	 */
	private void collectTabParams() {
		if (typeFilterFragment != null) {
			searchParams.putAll(typeFilterFragment.getSearchParams());
		}
		if (priceFilterFragment != null) {
			searchParams.putAll(priceFilterFragment.getSearchParams());
		}
		if (locationFilterFragment != null) {
			searchParams.putAll(locationFilterFragment.getSearchParams());
		}
	}

	private String getEmptyMessage() {
		return "当前条件下没有查到任何信息\n请选择其它条件或去发布";
	}

	@Override
	public void requestDidFinish(String requestName, JSONObject json) {
		super.requestDidFinish(requestName, json);

		// Only the price-configuration response is handled here. A null parse result keeps the
		// current searchFilter.
		if (requestName.equals(priceRequestKey)) {
			Gson gson = new Gson();
			SearchPpms searchp = gson.fromJson(json.toString(), SearchPpms.class);
			if (searchp != null) {
				this.searchFilter = searchp;
			}
		}
	}
}
