/*
 * Pages through the user's bought deals with pull-to-refresh. Pulling down clears the rows and
 * restarts at index 0, and pulling up asks from the adapter's count. Each reply tagged
 * "get_buy_deal_list" appends its rows; an empty page adds the "all loaded" footer and allows only
 * pull-down. After confirming receipt, deleting or cancelling a deal, and on every resume but the
 * first, the rows are cleared and refetched from 0 with a page size equal to the rows shown.
 * Payment and cancellation replies also come back through requestDidFinish.
 */
package com.jd.jalvadex.ershou.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.member.adapter.DealListAdapter;
import com.jd.jalvadex.ershou.orderform.ReasonListActivity;
import com.jd.jalvadex.ershou.wxpay.PayRoutingHelper;
import com.jalvadex.ershou.R;
import com.vellarex.pulltorefresh.PullToRefreshBase;
import com.vellarex.pulltorefresh.PullToRefreshListView;
import com.util.pvclick.JDMaAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人中心，我买到的商品
 */
public class BuyGoodActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2 {
	/**
	 * Mode is BOTH normally and PULL_FROM_START after an empty page; pull-down sets it back to
	 * BOTH.
	 */
	@ViewInject(id = R.id.pull_refresh_list)
	PullToRefreshListView listView;
	DealListAdapter adapter;
	/**
	 * Offset of the next page: 0 after pull-down, the adapter's row count after pull-up.
	 */
	int startIndex = 0;
	/**
	 * Only onResume reads this, as a fallback size; requestDealList sends a fixed "10".
	 */
	int pageSize = 10;
	/**
	 * onActivityResult sends these two values when posting the cancellation, so they must hold the
	 * deal being cancelled before the reason screen returns.
	 */
	public String dealCode;
	public String dealState;
	@ViewInject(id = R.id.iv_buygoods_back)
	private ImageView backButton;
	@ViewInject(id = R.id.empty_page_rl)
	View emptyView;
	@ViewInject(id = R.id.empty_page_tv)
	TextView emptyText;

	public boolean allLoaded = false;
	private View footerView;

	/**
	 * The first onResume follows onCreate, which has already requested the list, so that resume
	 * skips the reload and only later resumes refetch.
	 */
	private boolean skipFirstResume = true;

	public static void start(@NotNull Context paramContext) {
		paramContext.startActivity(new Intent(paramContext, BuyGoodActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_buy_goods_layout);
		// Inflated once. It is added when a page comes back empty and removed on pull-down and on
		// resume.
		footerView = View.inflate(this, R.layout.layout_footer_isall, null);
		footerView.setOnClickListener(new FooterClickListener(this));
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		emptyText.setText("虾米，目前还没有买入信息! ");
		ListView realListView = listView.getRefreshableView();
		realListView.setSelector(android.R.color.transparent);
		if (deals == null)
			deals = new ArrayList<>();
		// The adapter shares the deals list, so changing deals and then calling
		// notifyDataSetChanged is how the list view updates.
		adapter = new DealListAdapter(deals, this, 1);
		realListView.setAdapter(adapter);
		realListView.setOnItemClickListener(this);
		
		initData();
		backButton.setOnClickListener(this);
		afterCreate();
	}

	private void initData() {
		requestDealList();
	}

	private void showEmptyState(boolean isEmpty) {
		if (isEmpty) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取订单列表
	 */
	private void requestDealList() {
		// Example: after a pull-up with 20 rows shown, this sends startIndex "20" and pageSize
		// "10".
		HashMap<String, String> params = new HashMap<>();
		params.put("pageSize", "10");
		params.put("startIndex", startIndex + "");
		JalvaDexRequest.get(this, this, "get_buy_deal_list",
				"https://api.market.example/order/V2/deal/getBuyDealList", params, this, false);
	}

	ArrayList<JSONObject> deals = new ArrayList<>();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Removing the footer and restoring BOTH lets pull-up work again after an earlier empty
		// page.
		listView.getRefreshableView().removeFooterView(footerView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		deals.clear();
		adapter.notifyDataSetChanged();
		startIndex = 0;
		allLoaded = false;
		requestDealList();
	}

	/*
	 * 上拉加载下一页
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Continues after the rows already shown: 20 rows gives startIndex 20.
		startIndex = adapter.getCount();
		requestDealList();
	}

	@Override
	public void requestDidFinish(String sender, JSONObject response) {
		super.requestDidFinish(sender, response);
		if (response != null && "get_buy_deal_list".equals(sender)) {
			try {
				// optInt returns 0 when "code" is missing, so a reply without it is treated as
				// success.
				if (response.optInt("code") == 0) {
					// A missing data or result throws JSONException, which the catch below only
					// prints.
					JSONArray resultInfo = response.getJSONObject("data").getJSONArray("result");
					if (resultInfo.length() == 0 || resultInfo == null) {
						// An empty page marks the end: the footer appears and pull-up is switched
						// off.
						listView.getRefreshableView().addFooterView(footerView);
						listView.onRefreshComplete();
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						for (int i = 0; i < resultInfo.length(); i++)
							deals.add(resultInfo.getJSONObject(i));
						adapter.notifyDataSetChanged();
					}
					listView.onRefreshComplete();
					// The empty page is shown only when no rows are held at all, so an empty later
					// page keeps the earlier rows visible.
					if (deals == null || deals.size() == 0) {
						showEmptyState(true);
					} else {
						showEmptyState(false);
					}
				} else {
					listView.onRefreshComplete();
					showToast(response.optString("tip"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (response != null && "receive_confirm".equals(sender)) {
			try {
				if (response.optInt("code") == 0) {
					// Reloads as many rows as were shown, from index 0, so the list keeps its
					// length with refreshed states; 23 rows gives pageSize "23".
					HashMap<String, String> params = new HashMap<>();
					params.put("pageSize", deals.size() + "");
					params.put("startIndex", "0");
					deals.clear();
					adapter.notifyDataSetChanged();
					JalvaDexRequest.get(this, this, "get_buy_deal_list",
							"https://api.market.example/order/V2/deal/getBuyDealList", params, this, false);
				} else {
					showToast(response.getString("tip"));
				}
			} catch (Exception e) {
			}

		} else if (response != null && "deal_delete".equals(sender)) {
			try {
				if (response.optInt("code") == 0) {
					showToast("删除订单成功");
					HashMap<String, String> params = new HashMap<>();
					// One row fewer than were shown: 23 rows gives "22". With 0 or 1 row it falls
					// back to "10".
					if (deals.size() > 1) {
						params.put("pageSize", (deals.size() - 1) + "");
					} else {
						params.put("pageSize", "10");
					}
					params.put("startIndex", "0");
					deals.clear();
					adapter.notifyDataSetChanged();

					JalvaDexRequest.get(this, this, "get_buy_deal_list",
							"https://api.market.example/order/V2/deal/getBuyDealList", params, this, false);
				} else {
					showToast(response.getString("tip"));
				}
			} catch (Exception e) {
			}
		} else if (response != null && "getPayParam".equals(sender)) {
			// optString turns a numeric 0 into "0", so both a string and a number code match.
			if (!"0".equals(response.optString("code"))) {
				showToast(response.optString("tip"));
			} else {
				JSONObject data = response.optJSONObject("data");
				PayRoutingHelper.create(this, data.optString("dealCode"), data);
			}
		} else if (response != null && "order_cancel".equals(sender)) {
			if (!"0".equals(response.optString("code"))) {
				// Shows the raw code and tip from the server.
				showToast("code=" + response.optInt("code") + ",tip=" + response.optString("tip"));
			} else {
				showToast("取消订单成功");
				HashMap<String, String> params = new HashMap<>();
				// Same reload as after a receipt confirmation: the shown row count from index 0.
				params.put("pageSize", deals.size() + "");
				params.put("startIndex", "0");
				deals.clear();
				adapter.notifyDataSetChanged();
				JalvaDexRequest.get(this, this, "get_buy_deal_list",
						"https://api.market.example/order/V2/deal/getBuyDealList", params, this, false);
			}
		}
	}

	@Override
	public void requestDidFail(String sender, Throwable error, int state, String content) {
		super.requestDidFail(sender, error, state, content);
		// Runs for a failure of any request: the spinner stops and the empty state is worked out
		// from the rows already held.
		listView.onRefreshComplete();
		if (deals == null || deals.size() == 0) {
			showEmptyState(true);
		} else {
			showEmptyState(false);
		}
		showToast("网络请求失败");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_buygoods_back:
			onBackPressed();
			finish();
			break;
		default:
			break;
		}
	}

	private static final int CANCEL_REASON_REQUEST = 1001;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CANCEL_REASON_REQUEST:
			if (resultCode == Activity.RESULT_OK) {
				// The reason type defaults to 0 when the extra is missing; optSource is always
				// sent as 1.
				String resultInfo = data.getStringExtra("resultInfo");
				int reasonType = data.getIntExtra("reasonType", 0);

				Map<String, String> p = new HashMap<>();
				p.put("dealCode", dealCode);
				p.put("dealState", dealState);
				p.put("closeReasonDesc", resultInfo);
				p.put("closeReason", reasonType + "");
				p.put("optSource", 1 + "");
				// The reply arrives in the "order_cancel" branch of requestDidFinish.
				JalvaDexRequest.post(this, null, "order_cancel",
						"https://api.market.example/order/deal/cancel", p, this, true);
			}
			break;
		default:
			break;
		}
	}
	
	public void back(View view) {
		super.onBackPressed();
	}

	public void openCancelReason(String code, int state) {
		// The request code 1001 equals CANCEL_REASON_REQUEST, so the chosen reason arrives in that
		// case of onActivityResult.
		ReasonListActivity.start(this, false, 1001);
	}
	
	@Override
	protected void onResume() {
		// autoSendPv is cleared before super.onResume runs; the page view is sent just below under
		// "user_myshopping".
		autoSendPv = false;
		super.onResume();
		JDMaAgent.sendPagePv(this, "user_myshopping", pageParam);
		if (skipFirstResume) {
			skipFirstResume = false;
		} else {
			// Later resumes reload from index 0 as many rows as were shown, or pageSize when none;
			// the footer is removed first because the reload may bring more rows.
			listView.getRefreshableView().removeFooterView(footerView);
			HashMap<String, String> params = new HashMap<>();
			params.put("pageSize", (deals.size() > 0 ? deals.size() : pageSize) + "");
			params.put("startIndex", "0");
			deals.clear();
			adapter.notifyDataSetChanged();
			JalvaDexRequest.get(this, this, "get_buy_deal_list",
					"https://api.market.example/order/V2/deal/getBuyDealList", params, this, false);
		}

	}
	
	public void startPay(String dealCode, int dealState) {
		Map<String, String> p = new HashMap<>();
		p.put("dealCode", dealCode);

		p.put("payType", "1");
		// The reply, tagged "getPayParam", is passed with its data to PayRoutingHelper in
		// requestDidFinish.
		JalvaDexRequest.post(this, null, "getPayParam",
				"https://api.market.example/order/createPayParam", p, this, true);
	}

	/** A tap on the "all loaded" footer goes back to the top of the list. */
	static class FooterClickListener implements View.OnClickListener {
		private final BuyGoodActivity activity;

		FooterClickListener(BuyGoodActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.listView.getRefreshableView().setSelection(0);
		}
	}
}
