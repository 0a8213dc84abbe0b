/*
 * Lists the signed-in seller's sold deals in a pull-to-refresh list, with money totals and two
 * prompt bars driven by the stored user's payment account and verification status. The first page
 * loads one second after creation. Pulling down clears and reloads from index 0, and pulling up
 * appends from the current row count. An empty page adds an end footer and disables further
 * pull-up. Every list reply arrives in onRequestSuccess under "get_sell_deal_list" and fills
 * dealList, which is handed to the adapter. After a cancel, a delete or a later resume, the list
 * is cleared and refetched from index 0.
 */
package com.jd.jalvadex.ershou.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.member.adapter.DealListAdapter;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.orderform.ReasonListActivity;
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
 * 卖出商品
 */
public class SellGoodActivity2 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2 {

    @ViewInject(id = R.id.iv_sellgoods_back)
    private ImageView ivBack;

    @ViewInject(id = R.id.ll_money_bar)
    LinearLayout moneyBar;
    @ViewInject(id = R.id.tv_total_money)
    TextView tvTotalMoney;
    @ViewInject(id = R.id.tv_no_pay)
    TextView tvNoPay;
    @ViewInject(id = R.id.tv_has_pay)
    TextView tvHasPay;

    @ViewInject(id = R.id.pull_refresh_list)
    PullToRefreshListView listView;

    @ViewInject(id = R.id.empty_page_rl)
    View emptyPageLayout;

    @ViewInject(id = R.id.empty_page_tv)
    TextView emptyPageText;

    /**
     * Built over dealList, so rows are added to and cleared from that list, followed by
     * notifyDataSetChanged.
     */
    DealListAdapter adapter;

    // 订单状态：需要保留下来，用做，取消订单接口调用
    public String dealCode;
    /**
     * dealCode and dealState are sent as-is in the cancel request built in onActivityResult. They
     * must hold the deal being cancelled before the reason list returns.
     */
    public String dealState;

    /**
     * Offset for the next page request. It is reset to 0 on pull-down and set from the adapter's
     * row count on pull-up.
     */
    int startIndex = 0;
    /**
     * Lower bound for the page size of the reload in onResume.
     */
    int pageSize = 10;
    /**
     * Inflated once in onCreate and added under the list when a page comes back empty. Pull-down
     * removes it again.
     */
    private View footerView;
    /**
     * Lets the first onResume skip the reload, because onCreate already schedules the first page.
     */
    private boolean isFirstResume = true;
    public boolean isAllLoaded = false;
    ArrayList<JSONObject> dealList = new ArrayList<JSONObject>();

    @ViewInject(id = R.id.ll_warm_bar1)
    LinearLayout warmBar1;
    @ViewInject(id = R.id.ll_warm_bar2)
    LinearLayout warmBar2;

    public static void start(@NotNull Context context) {
        Intent intent = new Intent(context, SellGoodActivity2.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sell_good_layout2);
        footerView = View.inflate(SellGoodActivity2.this, R.layout.layout_footer_isall, null);
        footerView.setOnClickListener(new FooterClickListener(this));

        UserInfo userInfo = UserUtils.getUserInfo(this);

        // With an account and a status of 1 or 2, both bars are hidden. With an account and status
        // 0, the first bar is shown. With an account and any other non-zero status, only the
        // second bar shows. With no account, the first bar shows and the second keeps its layout
        // visibility.
        if (!TextUtils.isEmpty(userInfo.cftAccount) && userInfo.userAuthStatus != 0) {
            warmBar1.setVisibility(View.GONE);
            if (userInfo.userAuthStatus == 2 || userInfo.userAuthStatus == 1) {
                warmBar2.setVisibility(View.GONE);
            } else {
                warmBar2.setVisibility(View.VISIBLE);
            }

        } else {
            //显示第一条提示框
            warmBar1.setVisibility(View.VISIBLE);
        }
        emptyPageText.setText("虾米，目前还没有卖出信息! ");

        // The first bar opens the payment account screen and the second opens the verification
        // screen.
        warmBar1.setOnClickListener(new MoneyBarClickListener(this));
        warmBar2.setOnClickListener(new WarmBarClickListener(this));

        // BOTH allows pull-up paging. It drops to PULL_FROM_START once a page arrives empty and
        // returns to BOTH on pull-down.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        ListView listView2 = listView.getRefreshableView();
        listView2.setSelector(android.R.color.transparent);
        if (dealList==null) {
            dealList = new ArrayList<JSONObject>();
        }
        adapter = new DealListAdapter(dealList, this, 2);
        listView2.setAdapter(adapter);
        listView2.setOnItemClickListener(this);

        // The first page is requested after 1000 ms.
        new Handler().postDelayed(new DelayedLoadTask(this) , 1000);

        ivBack.setOnClickListener(this);
        initBaseViews();
    }

    final void refreshDealList() {
        requestDealList();
    }


    /**
     * true hides the list and all three bars. false shows the list and the money bar but leaves
     * the prompt bars as they are.
     */
    private void updateEmptyState(boolean show) {
        if (show) {
            listView.setVisibility(View.GONE);
            emptyPageLayout.setVisibility(View.VISIBLE);
            warmBar1.setVisibility(View.GONE);
            warmBar2.setVisibility(View.GONE);
            moneyBar.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            moneyBar.setVisibility(View.VISIBLE);
            emptyPageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for 10 deals starting at startIndex. The reply is handled under "get_sell_deal_list"
     * and appended to dealList.
     */
    private void requestDealList() {
        // 售出商品
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pageSize", "10");
        map.put("startIndex", String.valueOf(startIndex));
        JalvaDexRequest.get(this, this, "get_sell_deal_list", "https://api.market.example/order/V2/deal/getSellDealList", map, this, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Removes the end footer and re-enables pull-up before clearing, so the reload starts at
        // index 0 with paging available again.
        listView.getRefreshableView().removeFooterView(footerView);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        dealList.clear();
        adapter.notifyDataSetChanged();
        startIndex = 0;
        isAllLoaded = false;
        requestDealList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The offset equals the rows the adapter reports. If it reports 20 after two full pages,
        // the next request starts at index 20.
        startIndex = adapter.getCount();
        isAllLoaded = false;
        requestDealList();
    }

    @Override
    public void onRequestSuccess(String tag, JSONObject response) {
        super.onRequestSuccess(tag, response);

        if (response == null) {
            return;
        }

        ListView listView2 = listView.getRefreshableView();

        if ("get_sell_deal_list".equals(tag) && response != null) {
            try {
                // optInt gives 0 for a missing or non-numeric code, so such a reply takes this
                // path. The getJSONObject and getString calls below throw if data or a total is
                // missing, and the catch then skips the rest of this branch, including
                // onRefreshComplete.
                int code = response.optInt("code");
                if (code == 0) {// 请求成功
                    // 金额信息
                    String totalMoney = response.getJSONObject("data").getString("feeTotal");
                    // A total of exactly the text "0.00" hides both prompt bars.
                    if (totalMoney.equals("0.00")) {
                        warmBar1.setVisibility(View.GONE);
                        warmBar2.setVisibility(View.GONE);
                    }
                    tvTotalMoney.setText(totalMoney);
                    tvNoPay.setText(response.getJSONObject("data").getString("unRecvFeeTotal"));
                    tvHasPay.setText(response.getJSONObject("data").getString("recvFeeTotal"));
                    JSONArray array = response.getJSONObject("data").getJSONArray("result");

                    // A non-empty page is appended and shows the money bar. An empty page marks
                    // the end: the footer is added and pull-up is disabled.
                    if (array.length() != 0 && array != null) {
                        moneyBar.setVisibility(View.VISIBLE);
                        for (int i = 0; i < array.length(); i++) {
                            dealList.add(array.getJSONObject(i));
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // 显示完全信息标注
                        listView2.addFooterView(footerView);
                        listView.onRefreshComplete();
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                // Runs for any code, so the refresh indicator stops even when the server reports
                // an error. The empty page then shows whenever no rows are held.
                listView.onRefreshComplete();
                if (dealList==null||dealList.size()==0) {
                    updateEmptyState(true);
                }else{
                    updateEmptyState(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("deal_delete".equals(tag) && response != null) {
            try {
                int code = response.optInt("code");
                if (code == 0) {
                    showToast("删除订单成功");
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Reloads from index 0 with one row fewer than before, so 15 loaded rows give
                    // a request for 14.
                    map.put("pageSize", String.valueOf(dealList.size()-1));
                    map.put("startIndex", "0");
                    dealList.clear();
                    adapter.notifyDataSetChanged();
                    JalvaDexRequest.get(this, this, "get_sell_deal_list", "https://api.market.example/order/V2/deal/getSellDealList", map, this, false);
                } else {
                    // getString throws when tip is missing, and the empty catch then shows
                    // nothing.
                    showToast(response.getString("tip"));
                }
            } catch (Exception e) {
            }

        } else if ("order_cancel".equals(tag) && response != null) {
            String code = response.optString("code");
            if (!"0".equals(code)) {
                showToast("code=" + response.optInt("code") + ",tip=" + response.optString("tip"));
            } else {
                showToast("取消订单成功");
                HashMap<String, String> map = new HashMap<String, String>();
                // The row count is kept as-is: with 15 rows loaded, 15 are reloaded from index 0.
                map.put("pageSize", String.valueOf(dealList.size()));
                map.put("startIndex", "0");
                dealList.clear();
                adapter.notifyDataSetChanged();
                JalvaDexRequest.get(this, this, "get_sell_deal_list", "https://api.market.example/order/V2/deal/getSellDealList", map, this, false);
            }
        }
    }

    @Override
    public void onRequestFailure(String tag, Throwable e, int errorno, String strMsg) {
        super.onRequestFailure(tag, e, errorno, strMsg);

        // A failed request stops the refresh indicator and shows the empty page only when no rows
        // are held.
        listView.onRefreshComplete();
        if (dealList==null||dealList.size()==0) {
            updateEmptyState(true);
        }else{
            updateEmptyState(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sellgoods_back:
                this.onBackPressed();
                this.finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        bSessionLoss = false;
        super.onResume();
        // A page view is reported on every resume, including the first.
        JDMaAgent.sendPagePv(this, "user_mysell", pageParam);
        if (isFirstResume) {
            isFirstResume = false;
        } else {

            UserInfo userInfo = UserUtils.getUserInfo(this);

            // Here the first bar depends only on the payment account. With an account, the second
            // bar shows unless the status is 1 or 2.
            if (TextUtils.isEmpty(userInfo.cftAccount)) {
                //显示第一条提示框
                warmBar1.setVisibility(View.VISIBLE);
            } else{
                //取消第一条提示
                warmBar1.setVisibility(View.GONE);
                if (userInfo.userAuthStatus == 2 || userInfo.userAuthStatus == 1) {
                    warmBar2.setVisibility(View.GONE);
                } else {
                    warmBar2.setVisibility(View.VISIBLE);
                }
            }

            HashMap<String, String> map = new HashMap<String, String>();
            // Refetches at least every row already shown: 23 rows reload as 23, and 4 rows reload
            // as the minimum of 10.
            map.put("pageSize", String.valueOf(Math.max(dealList.size(), pageSize)));
            map.put("startIndex", "0");
            isAllLoaded = false;
            dealList.clear();
            adapter.notifyDataSetChanged();
            JalvaDexRequest.get(this, this, "get_sell_deal_list", "https://api.market.example/order/V2/deal/getSellDealList", map, this, false);
        }
    }

    /**
     * Opens the reason list for a result under REQUEST_CODE_REASON_LIST and reports a click event.
     * The cancel itself is sent from onActivityResult.
     */
    public void openCancelReason(String deleteDesc, int i) {
        //关闭订单原因列表
        ReasonListActivity.start(SellGoodActivity2.this, true, REQUEST_CODE_REASON_LIST);
        JDMaAgent.sendClickData(this, "Paipaiershou_201509112|22", "ReasonListActivity");
    }

    private static final int REQUEST_CODE_REASON_LIST = 1001;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_REASON_LIST:
                if (resultCode == RESULT_OK) {
                    // The chosen reason text and its type (0 when absent) become closeReasonDesc
                    // and closeReason. optSource is fixed to "1", and the reply is handled under
                    // "order_cancel".
                    String resultInfo = data.getStringExtra("resultInfo");
                    int reasonType = data.getIntExtra("reasonType", 0);
                    Map map = new HashMap();
                    map.put("dealCode", dealCode);
                    map.put("dealState", dealState);
                    map.put("closeReasonDesc", resultInfo);
                    map.put("closeReason", "" + reasonType);
                    map.put("optSource", "1");
                    JalvaDexRequest.post(this, null, "order_cancel", "https://api.market.example/order/deal/cancel", map, this, true);
                }
                break;
        }
    }

    public void back(View v) {
        super.onBackPressed();
    }

    /** A tap on the "all loaded" footer goes back to the top of the list. */
    static class FooterClickListener implements View.OnClickListener {
        private final SellGoodActivity2 activity;

        FooterClickListener(SellGoodActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.listView.getRefreshableView().setSelection(0);
        }
    }

    /** No payment account yet: opens the account screen. */
    static class MoneyBarClickListener implements View.OnClickListener {
        private final SellGoodActivity2 activity;

        MoneyBarClickListener(SellGoodActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Attached to warmBar1 in onCreate.
            TenpayActivity.start(activity);
        }
    }

    /** Account not verified yet: opens the real-name check. */
    static class WarmBarClickListener implements View.OnClickListener {
        private final SellGoodActivity2 activity;

        WarmBarClickListener(SellGoodActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Attached to warmBar2 in onCreate.
            activity.startActivity(new Intent(activity, UserAuthActivity.class));
        }
    }

    /** The first page of deals, loaded once the screen is up. */
    static class DelayedLoadTask implements Runnable {
        private final SellGoodActivity2 activity;

        DelayedLoadTask(SellGoodActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The task runs one second after onCreate, so no request is sent if the screen is
            // already finishing by then.
            if (!activity.isFinishing()) {
                activity.refreshDealList();
            }
        }
    }
}
