/*
 * Shows item categories in a three-column grid, using the application-wide category cache or
 * fetching from the server when the cache is empty. loadCategories copies the cache into
 * categories, and loadAdapter drops the id-0 entry and binds the grid. A successful queryClass
 * response fills the cache and calls refreshData, which repeats both steps. Tapping the search bar
 * opens a SearchKeyFragment overlay; a confirmed keyword opens SearchGoodsListActivity. Back
 * removes a visible overlay before leaving the screen.
 */
package com.jd.jalvadex.ershou.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.domain.ItemCategory;
import com.jd.jalvadex.ershou.search.adapter.CategoryAdapter;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jalvadex.ershou.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.json.JSONObject;

public class SearchCategoryActivity extends BaseActivity implements View.OnClickListener {
	
	
	public static void start(Context context){
		context.startActivity(new Intent(context, SearchCategoryActivity.class));
	}
	
	/**
	 * Private copy of the cached categories; it stays null until the cache has at least one entry.
	 */
	private List<ItemCategory> categories;
	
	private RecyclerView recyclerView;
	private RecyclerView.Adapter adapter;
	private GridLayoutManager layoutManager;
	
	/**
	 * Passed to each SearchKeyFragment this screen opens, so a confirmed search goes through
	 * CategoryKeyListener.
	 */
	private OnFragmentActionListener searchListener = new CategoryKeyListener(this);
	SearchKeyFragment searchFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_category);
		recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
		layoutManager = new GridLayoutManager(this, 3);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new CategoryItemDecoration(this));

		findViewById(R.id.search_key_rl).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		// With an empty cache the grid stays blank until requestDidSuccess stores a result and
		// calls refreshData.
		loadCategories();
		if(categories == null || categories.isEmpty()){
			loadCategoryData();
		}else{
			loadAdapter();
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			int statusBalanceHeight = AndroidUtils.getStatusBarHeight(this); 
			// On KitKat and later the root layout is padded by the status bar height so the
			// content starts below the bar.
			findViewById(R.id.search_category_ll).setPadding(0, statusBalanceHeight, 0, 0);
			setStatusBarStyle(0, false);
		}
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.search_key_rl:
			// The overlay opens inside search_category_ll with an empty keyword; the reference is
			// kept so onBackPressed can remove it.
			searchFragment = SearchKeyFragment.launch(getSupportFragmentManager(), R.id.search_category_ll,
					"", searchListener, true, false);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// While the overlay is shown, back closes only the overlay; otherwise the activity handles
		// back normally.
		if(searchFragment != null && searchFragment.isAdded() && searchFragment.isVisible()){
			getSupportFragmentManager().beginTransaction().remove(searchFragment).commit();
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void refreshData() {
		loadCategories();
		loadAdapter();
	}

	@Override
	protected void onResume() {
		super.onResumeWithPage("list_categorysearch");
	}
	
	
	
	private void loadAdapter(){
		if(categories == null || categories.isEmpty()){
			return ;
		}
		// drop the entry with class id 0
		for (ItemCategory cate : categories) {
			if(cate.getClassId() == 0){
				// The break is needed: removing inside a for-each and then continuing would throw
				// ConcurrentModificationException, so only the first id-0 entry is removed.
				categories.remove(cate);
				break;
			}
		}
		adapter = new CategoryAdapter(this, categories);
		recyclerView.setAdapter(adapter);
	}
	
	
	
	private void loadCategories(){
		List<ItemCategory> itemCategories = JalvadexApplication.getInstance().itemCategories;
		if(itemCategories != null && !itemCategories.isEmpty()){
			// work on a copy of the shared list
			categories = new ArrayList<ItemCategory>();
			// Collections.copy needs a destination at least as long as the source, so the list is
			// first filled with nulls. For example, 8 cached entries give 8 nulls that are then
			// overwritten, and removals in loadAdapter leave the shared list unchanged.
			CollectionUtils.addAll(categories, new ItemCategory[itemCategories.size()]);
			Collections.copy(categories, itemCategories);
		}
	}

	private static final String TAG_QUERY_CLASS = "item/queryClass";

	/**
	 * 没有缓存分类时向服务器取分类
	 */
	private void loadCategoryData() {
		JalvaDexRequest.get(this, TAG_QUERY_CLASS,
				"http://secondhand-market.example/item/queryClass?json=true&parentClassId=0", this);
	}

	@Override
	public void requestDidSuccess(String requestKey, JSONObject jsonMessage) {
		super.requestDidSuccess(requestKey, jsonMessage);
		// Only the queryClass response with code 0 is used; a missing code reads as -1 and is
		// ignored.
		if (TAG_QUERY_CLASS.equals(requestKey) && jsonMessage.optInt("code", -1) == 0) {
			List<ItemCategory> itemCategories = BaseEntity.getListByReflect(jsonMessage, "data", ItemCategory.class);
			if (itemCategories != null && !itemCategories.isEmpty()) {
				// Caching the list first lets refreshData copy it back, and later opens of the
				// screen skip the request.
				JalvadexApplication.getInstance().itemCategories = itemCategories;
				refreshData();
			}
		}
	}

	/**
	 * 在搜索浮层确认搜索时打开搜索结果
	 */
	static class CategoryKeyListener implements OnFragmentActionListener {
		private final SearchCategoryActivity activity;

		CategoryKeyListener(SearchCategoryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCloseListener() {
		}

		@Override
		public void onSearchListener(String keyWord) {
			// Class id 0 is passed, so the search opens with no category.
			SearchGoodsListActivity.launch(activity, keyWord, 0);
		}
	}

	/**
	 * 分类格子之间留1dp的分隔
	 */
	static class CategoryItemDecoration extends RecyclerView.ItemDecoration {
		private final int space;

		CategoryItemDecoration(Context context) {
			space = AndroidUtils.dip2px(context, 1);
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// Each cell gets a 1dp gap on its right and bottom edges only.
			outRect.set(0, 0, space, space);
		}
	}
}
