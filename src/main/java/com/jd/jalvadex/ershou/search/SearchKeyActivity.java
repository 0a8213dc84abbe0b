/*
 * Hosts the search-keyword screen: launch() packs a keyword and a fromH5 flag into the intent, and
 * onCreate reads them and adds a SearchKeyFragment into the layout. The fragment reports back
 * through closeListener, so its close goes to onBackPressed and its search goes to startSearch,
 * which opens SearchGoodsListActivity. PVClickAgent records page loads and cancel and keyword
 * events. Back is handled in two ways: with fromH5 set it opens HomePageActivity, otherwise it
 * finishes as usual.
 */
package com.jd.jalvadex.ershou.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.homepage.HomePageActivity;
import com.jalvadex.ershou.R;
import com.util.pvclick.PVClick;
import com.util.pvclick.PVClickAgent;

import org.json.JSONObject;

/**
 * 搜索关键字界面
 */
public class SearchKeyActivity extends BaseActivity {

	private final String TAG = getClass().getSimpleName();
	/**
	 * 传入的搜索关键字
	 */
	public static final String SEARCH_KEY = "search_key";
	public static final String SEARCH_KEY_DIV = "//";
	public static final String SEARCH_SUGGEST = "search/suggest";
	private static final String FROM_H5="fromH5";

	private SearchKeyFragment fragment;
	private boolean fromH5=false;
	/**
	 * Opens the screen with an empty keyword and fromH5 false.
	 */
	public static void launch(Context context) {
		launch(context, "");
	}

	public static void launch(Context context, String keyword) {
		launch(context, keyword, false);
	}
	/**
	 * Extras are read back in onCreate, so every entry point must go through here or supply both
	 * keys.
	 */
	public static void launch(Context context, String keyword, boolean fromH5){
		Intent intent = new Intent(context, SearchKeyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(SearchKeyActivity.SEARCH_KEY, keyword);
		bundle.putBoolean(SearchKeyActivity.FROM_H5,fromH5);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_key);

		View ll = findViewById(R.id.search_rl1);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String keyword = bundle.getString(SEARCH_KEY);
		fromH5=bundle.getBoolean(FROM_H5,false);
		// Passes false for animation and auto-removal, so the fragment stays attached while this
		// activity lives.
		this.fragment = SearchKeyFragment.launch(getSupportFragmentManager(), ll.getId(), keyword, this.closeListener, false,false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the history list so keywords saved while another screen was on top appear on
		// return.
		if (this.fragment != null)
			this.fragment.refreshHistoryUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Bridges fragment actions to this activity: close is treated like a back press and search
	 * opens the results screen.
	 */
	private OnFragmentActionListener closeListener = new OnFragmentActionListener() {

		@Override
		public void onCloseListener() {
			onBackPressed();

		}

		@Override
		public void onSearchListener(String keyword) {
			startSearch(keyword);

		}

	};

	protected void startSearch(String keyword) {
		// The trailing 0 is passed unchanged to SearchGoodsListActivity, and the keyword event is
		// logged after that screen is launched.
		SearchGoodsListActivity.launch(SearchKeyActivity.this, keyword, 0);
		this.coverSearchKeyWord(keyword);
	}

	@Override
	public void requestDidCancel(String reqTag) {
		super.requestDidCancel(reqTag);
	}

	@Override
	public void requestDidFailed(String reqTag, Throwable error, int httpCode, String response) {
		super.requestDidFailed(reqTag, error, httpCode, response);
	}

	@Override
	public void requestDidStart(String reqTag) {
		super.requestDidStart(reqTag);

	}

	@Override
	public void requestDidSuccess(String reqTag, JSONObject response) {
		super.requestDidSuccess(reqTag, response);

	}

	@Override
	public void requestLoading(long totalCount, long doneCount) {

	}

	@Override
	public void onBackPressed() {
		
		// Opened from H5, back does not finish this activity: it hides the keyboard, then opens
		// HomePageActivity with a left-to-right slide.
		if(fromH5){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			View view=getCurrentFocus();
			if(view!=null){
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
			}
			try {
				HomePageActivity.launch(this);
				overridePendingTransition(
						R.anim.in_from_left,
						R.anim.out_to_right);
			} catch (Exception e) {
				// A failed launch is only logged, so the user stays on this screen.
				Log.e("Go Back Error", String.valueOf(e.getMessage()), e);
			}
			
		}else{
			super.onBackPressed();
			JalvaDexLog.d(TAG, "onBackPressed");
			// The cancel event is logged only on the normal back path, not when fromH5 is set.
			this.coverSearchCancel();
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JalvaDexLog.d(getClass().getSimpleName(), "onResume");
		// Assigns the inherited pvClick field anew on each resume, so every return to the screen
		// is recorded as a page load.
		pvClick = new PVClick();
		pvClick.setFtag("ershou_search_searchlist_ll");
		PVClickAgent.onPageLoad(pvClick);
	}
	/**
	 * 搜索界面取消覆盖
	 */
	private void coverSearchCancel(){
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_search_searchlist_qx");
		PVClickAgent.onEvent(pvClick);
	}
	/**
	 * 搜索热词覆盖
	 */
	private void coverSearchKeyWord(String keyWord){
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_search_searchlist_gjc");
		pvClick.putParams("keyword", keyWord);
		PVClickAgent.onEvent(pvClick);
	}
}
