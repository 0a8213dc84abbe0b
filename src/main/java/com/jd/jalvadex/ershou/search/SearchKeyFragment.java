/*
 * Provides the keyword entry box, the saved search history and a suggestion list for the search
 * screen. launch() adds it to a container, and onCreateView then builds the lists, views and
 * listeners, in that order. onActivityCreated fills the box from the arguments and loads history
 * from DB. Typing swaps the history list for the suggestion list. Emptying the box swaps them
 * back. Searches are saved to DB under mSearchContent, and the keyword is handed to the
 * OnFragmentActionListener. The activity then decides where to go.
 */
package com.jd.jalvadex.ershou.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.ershou.base.BaseFragment;
import com.jd.jalvadex.ershou.common.DB;
import com.jalvadex.ershou.R;
import com.util.pvclick.PVClick;
import com.util.pvclick.PVClickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 搜索关键字 搜索记录模块 搜索补全模块
 * 
 */
public class SearchKeyFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * 传入的搜索关键字
	 */
	public static final String SEARCH_KEY = "search_key";
	public static final String SEARCH_KEY_DIV = "//";
	public static final String SEARCH_SUGGEST = "search/suggest";
	/**
	 * Category key used to partition history in DB; mSearchContent starts at PRODUCT and is passed
	 * to every insert, query and clear.
	 */
	private static final int PRODUCT = 0;
	private static final int SHOP = 1;
	private EditText search_key_et;
	private Button back;
	private Button search;
	private ListView lv;
	private ListView autoCompleteLv;
	int mSearchContent = PRODUCT;

	/**
	 * When true, the fragment removes itself from its manager on back or search; it is set only by
	 * launch(), not restored from arguments.
	 */
	private boolean isAutoRemove;
	private ArrayAdapter<String> adapter;
	private ArrayAdapter<String> autoCompleteAdapter;
	private List<String> histroyList;
	private List<String> autoPromptList;
	private View footer;
	private DB db = null;
	private String keyWord;
	private ImageView clear;
	private OnFragmentActionListener actionListener;

	/**
	 * Serves both as the input hint and as the toast shown when a search is attempted with blank
	 * text.
	 */
	private String defaultKeyword = "请输入物品关键字";

	/**
	 * Listener and auto-removal are set directly on the instance, while only the keyword travels
	 * in the arguments Bundle.
	 */
	public static SearchKeyFragment launch(FragmentManager fgMgr, int ll_Id, String keyword,
			OnFragmentActionListener closeListener, boolean hasAnimation, boolean isAutoRemove) {
		Bundle bundle = new Bundle();
		bundle.putString(SearchKeyFragment.SEARCH_KEY, keyword);
		SearchKeyFragment fragment = new SearchKeyFragment();
		fragment.setOnFragmentClose(closeListener);
		fragment.setArguments(bundle);
		fragment.isAutoRemove = isAutoRemove;
		FragmentTransaction ft = fgMgr.beginTransaction();
		if (hasAnimation)
			ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		ft.add(ll_Id, fragment).commit();
		return fragment;
	}

	public void setOnFragmentClose(OnFragmentActionListener closeListener) {
		this.actionListener = closeListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_key, container, false);
		// initData must run before initView because the adapters built there wrap histroyList and
		// autoPromptList by reference; registerListener needs the views initView finds.
		initData();
		initView(view);

		registerListener();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Focus is requested before the text is set, and the focus listener registered later shows
		// the soft keyboard.
		search_key_et.requestFocus();
		initET();
		refreshHistoryUI();

	}

	/**
	 * 注册监听
	 */
	private void registerListener() {
		search_key_et.setOnFocusChangeListener(this);
		search_key_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Any non-empty text shows the suggestion list and the clear icon; empty text
				// brings back history and hides the icon without collapsing its space.
				if (null != s && s.length() > 0) {
					search_key_et.setHint(defaultKeyword);
					autoCompleteLv.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);

					clear.setVisibility(View.VISIBLE);

				} else {
					autoCompleteLv.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
					clear.setVisibility(View.INVISIBLE);

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				getAutoComprot();

			}
		});

		search_key_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {

				case EditorInfo.IME_ACTION_SEARCH: {
					String str = search_key_et.getText().toString();
					// Blank or whitespace-only input is rejected with a toast, but non-blank text
					// is stored untrimmed, e.g. " phone " is saved and searched with its spaces.
					if (TextUtils.isEmpty(str.trim())) {
						showToastMessage(defaultKeyword);
						return true;
					}

					db.insertKeyWord(str, mSearchContent);
					refreshHistoryUI();
					startSearch(str);
					break;
				}

				default:
					break;
				}
				// Returns true for every action id, so the editor action is always consumed.
				return true;
			}
		});
		// setOnFocusChangeListener keeps a single listener, so this one replaces the fragment set
		// as listener earlier in this method.
		search_key_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// 显示软键盘
					InputMethodManager im = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					im.showSoftInput(search_key_et, 0);

				}

			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row sits after the last history item, so its position equals the list
				// size; with 3 entries a tap at position 3 is ignored.
				if (position >= histroyList.size()) {
					return;
				}
				String key = histroyList.get(position);
				startSearch(key);

			}
		});

		autoCompleteLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No bounds check here because this list has no footer view.
				String key = autoPromptList.get(position);
				startSearch(key);

			}
		});
		clear.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		db = new DB(getActivity());
		histroyList = new ArrayList<String>();
		autoPromptList = new ArrayList<String>();

	}

	private void initET() {
		keyWord = getArguments().getString(SEARCH_KEY);
		if (!TextUtils.isEmpty(keyWord)) {
			search_key_et.setText(keyWord);
		}

		setSelection();
	}

	/**
	 * 设置光标的位置
	 */
	private void setSelection() {
		if (!TextUtils.isEmpty(search_key_et.getText().toString())) {
			search_key_et.setSelection(search_key_et.getText().toString().length());
		}

	}

	private void initView(View view) {
		back = (Button) view.findViewById(R.id.back);
		back.setOnClickListener(this);
		search = (Button) view.findViewById(R.id.search);
		search.setOnClickListener(this);
		search_key_et = (EditText) view.findViewById(R.id.search_key_et);
		search_key_et.setCursorVisible(true);
		clear = (ImageView) view.findViewById(R.id.clear);
		lv = (ListView) view.findViewById(R.id.lv);
		footer = LayoutInflater.from(getActivity()).inflate(R.layout.listview_search_history_footer, null);
		footer.findViewById(R.id.clear_history).setOnClickListener(this);
		lv.addFooterView(footer);
		adapter = new ArrayAdapter<String>(getActivity(), R.layout.listview_search_history_item,
				R.id.search_histroy_item_tv, histroyList);
		lv.setAdapter(adapter);

		autoCompleteLv = (ListView) view.findViewById(R.id.lv_auto_prompt);
		autoCompleteAdapter = new ArrayAdapter<String>(getActivity(), R.layout.listview_search_history_item,
				R.id.search_histroy_item_tv, autoPromptList);
		autoCompleteLv.setAdapter(autoCompleteAdapter);

	}

	/**
	 * 刷新历史纪录列表
	 */
	public void refreshHistoryUI() {
		// The list is refilled in place because the adapter holds this same List object; replacing
		// the reference would leave the adapter showing stale data.
		histroyList.clear();
		histroyList.addAll(db.queryAllHistory(mSearchContent));
		// INVISIBLE rather than GONE keeps the footer's space in the list when history is empty.
		if (histroyList.size() > 0)
			footer.setVisibility(View.VISIBLE);
		else
			footer.setVisibility(View.INVISIBLE);

		adapter.notifyDataSetChanged();

		refreshDefaultKeyword();
	}

	/**
	 * 获取自动补全数据
	 */
	public void getAutoComprot() {
	}

	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("kye", search_key_et.getText().toString());
		return params;
	}

	/**
	 * 刷新默认搜索关键字
	 */
	private void refreshDefaultKeyword() {
		// The hint is set from defaultKeyword after every history refresh.
		if (!TextUtils.isEmpty(defaultKeyword)) {
			search_key_et.setHint(defaultKeyword);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.search: {
			// Mirrors the IME search path: blank input shows a toast, otherwise the keyword is
			// saved, history reloaded, then the search is dispatched.
			if (TextUtils.isEmpty(search_key_et.getText().toString().trim())) {
				showToastMessage(defaultKeyword);
				return;
			}

			String str = search_key_et.getText().toString();
			db.insertKeyWord(str, mSearchContent);
			refreshHistoryUI();
			startSearch(str);
			break;
		}
		case R.id.back: {
			// The listener is told first; when isAutoRemove is set, the fragment then removes
			// itself.
			actionListener.onCloseListener();
			if (isAutoRemove) {
				getFragmentManager().beginTransaction().remove(SearchKeyFragment.this).commit();
			}
			break;
		}

		case R.id.clear: {
			// Setting empty text fires the TextWatcher, which switches back to the history list.
			search_key_et.setText("");
			break;
		}

		case R.id.clear_history: {
			// Clears only entries stored under the current mSearchContent, then forces the history
			// list into view whatever the text box holds.
			db.clearKeyWord(mSearchContent);
			refreshHistoryUI();
			lv.setVisibility(View.VISIBLE);
			autoCompleteLv.setVisibility(View.GONE);
			this.coverClearHistory();
			break;
		}
		default:
			break;

		}

	}

	/**
	 * 取消显示软键盘
	 */
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(search_key_et.getWindowToken(), 0); // 强制隐藏键盘
	}

	// 通知数据改变
	private void notifyAdapter() {
		if (lv != null) {
			// Footer visibility changes only at sizes 1 and 0, the points where the list turns
			// non-empty or empty.
			if (histroyList.size() == 1) {
				footer.setVisibility(View.VISIBLE);

			} else if (histroyList.size() == 0) {
				footer.setVisibility(View.INVISIBLE);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 拼接搜索关键字
	 * 
	 * @param sb
	 * @param key
	 */
	public void appednSearchKey(StringBuffer sb, String key) {
		// Appends the key followed by "//", so calls with "a" then "b" leave "a//b//" in the
		// buffer.
		sb.append(key + SEARCH_KEY_DIV);
	}

	/**
	 * 搜索
	 * 
	 * @param keyword
	 */
	protected void startSearch(String keyword) {
		// Removal is committed before the listener is called, so the host receives the keyword
		// after this fragment has asked to leave.
		if (isAutoRemove) {
			getFragmentManager().beginTransaction().remove(SearchKeyFragment.this).commit();
		}
		actionListener.onSearchListener(keyword);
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

		 // Only responses tagged SEARCH_SUGGEST touch the suggestion list, and it is cleared first
		 // so entries do not pile up across responses.
		 if(SEARCH_SUGGEST.equals(reqTag)){
		 autoPromptList.clear();
		 // 临时数据
		 autoPromptList.add("111");
		 autoPromptList.add("1112");
		 autoPromptList.add("1113j");
		 autoPromptList.add("1114");
		 autoCompleteAdapter.notifyDataSetChanged();
		 }

	}

	@Override
	public void requestLoading(long totalCount, long doneCount) {
		super.requestLoading(totalCount, doneCount);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {

		case R.id.search_key_et: {
			// On gaining focus it shows the keyboard and resets the hint; losing focus changes
			// nothing.
			if (hasFocus) {
				InputMethodManager inputManager = (InputMethodManager) search_key_et.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(search_key_et, 0);

				search_key_et.setHint("" + defaultKeyword);
				refreshDefaultKeyword();
			}
			break;
		}

		default:
			break;
		}

	}
	
	
	/**
	 * 搜索界面清除历史纪录覆盖
	 */
	private void coverClearHistory(){
		// Records the clear-history tap as a click event, separate from the activity's cancel and
		// keyword events.
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_search_searchlist_qcls");
		PVClickAgent.onEvent(pvClick);
	}

}
