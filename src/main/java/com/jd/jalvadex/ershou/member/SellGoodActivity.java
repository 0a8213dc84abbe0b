/*
 * Shows the current user's sold items in a pull-to-refresh list, with a sold count passed in
 * through the launching intent. Pages of 10 are fetched with the offset set to the number of items
 * already held. A pull-down clears `items` first, so it fetches from 0. Deleting a row first asks
 * for confirmation, then sends a delete request. Its success reply removes the row at the index
 * saved in delPos and decrements the shown count. When the last row is deleted, the first page is
 * fetched again. A page with no data turns off pull-up, and an empty result shows an empty-page
 * view.
 */
package com.jd.jalvadex.ershou.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.member.adapter.SellGoodAdapter;
import com.jd.jalvadex.ershou.member.entity.MemberGoodItem;
import com.jalvadex.ershou.R;
import com.vellarex.pulltorefresh.PullToRefreshBase;
import com.vellarex.pulltorefresh.PullToRefreshListView;
import com.util.pvclick.PVClick;
import com.util.pvclick.PVClickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

public class SellGoodActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    /* UI elements */
    @ViewInject(id = R.id.plv_goods)
    PullToRefreshListView plv_goods;

    @ViewInject(id = R.id.tv_count)
    TextView tv_count;

    @ViewInject(id = R.id.tv_price)
    TextView tv_price;

    @ViewInject(id = R.id.tv_title)
    TextView tv_title;

    @ViewInject(id = R.id.btn_back)
    Button btn_back;

    @ViewInject(id = R.id.empty_page_rl)
    View empty_page_rl;

    /* resources */
    List<MemberGoodItem> items;
    /* Adapter */
    SellGoodAdapter mAdapter;

    /* values */
    int soldCount = 0;
    boolean isLastPage = false;

    /**
     * The count extra becomes the number shown in tv_count and is decremented locally after each
     * successful delete.
     */
    public static void launch(Context context, int count) {
        Intent intent = new Intent(context, SellGoodActivity.class);
        intent.putExtra("count", count);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_good_layout);
        addListeners();
        load();
    }

    private void addListeners() {
        tv_title.setText("已售出的");
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void load() {

        /* 刷新模式 */
        plv_goods.getRefreshableView().setSelector(android.R.color.transparent);
        plv_goods.setMode(PullToRefreshBase.Mode.BOTH);
        plv_goods.setOnRefreshListener(this);
        // An existing adapter is kept, but `items` and the adapter's list are always replaced with
        // new empty ones.
        mAdapter = mAdapter == null ? new SellGoodAdapter(this) : mAdapter;
        items = new ArrayList<>();
        // The adapter gets its own empty list here; it only sees `items` after the first refreshUI
        // call, which shares that list with it.
        mAdapter.setItems(new ArrayList<MemberGoodItem>());
        plv_goods.setAdapter(mAdapter);

        // A missing extra shows 0.
        soldCount = getIntent().getIntExtra("count", 0);
        tv_count.setText(String.valueOf(soldCount));

        // No request is sent directly; the first page is expected through the refresh listener
        // once refreshing starts shortly after layout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                plv_goods.setRefreshing();
            }
        }, 100);
    }

    private void pullData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageSize", "10");
        // Example: with 10 items loaded, startIndex is 10; after a pull-down clears them it is 0.
        params.put("startIndex", String.valueOf(items == null ? 0 : items.size()));
        JalvaDexRequest.get(this, this, "URL_GET_SELL_GOOD_INFO", "http://api.example/item/querySelledCommodityPersonal", params, this,false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
        }
    }

    private void refreshUI() {
        // After this call the adapter and the activity share the same `items` list, so later
        // removals and clears show up after notifyDataSetChanged.
        mAdapter.setItems(items);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Index of the row awaiting deletion, saved when the user confirms and read when the server's
     * reply arrives.
     */
    private int delPos;

    public void delGood(final int pos) {
        showAlertDialog("", "确定要删除么？", "确认", "点错了", true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delPos = pos;
                        HashMap<String, String> params = new HashMap<String, String>();
                        // The item is looked up at confirm time, so `pos` must still be a valid
                        // index into `items` then.
                        params.put("itemid", items.get(pos).commodityId);
                        JalvaDexRequest.get(SellGoodActivity.this, SellGoodActivity.this, "URL_DEL_GOOD",
                                "http://api.example/item/userDel", params, SellGoodActivity.this);
                    }
                }, null);
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        super.requestDidSuccess(requestTag, response);
        // Both request tags act only on code 0; a non-zero code gives a toast only for the list
        // request, and a failed delete changes nothing.
        if (response.optInt("code") == 0) {
            if ("URL_GET_SELL_GOOD_INFO".equals(requestTag)) {
                plv_goods.onRefreshComplete();
                JSONArray data = response.optJSONArray("data");
                if (data != null && data.length() > 0) {
                    // Each element is converted on its own and appended, so pages stack up in the
                    // order they arrive.
                    if (items == null) items = new ArrayList<MemberGoodItem>();
                    for (int i = 0; i < data.length(); i++) {
                        MemberGoodItem info = BaseEntity.createEntityFromJson(data.optJSONObject(i), MemberGoodItem.class);
                        items.add(info);
                    }
                    refreshUI();
                }else{
                    // A page with no data means the end was reached, so only pull-down stays
                    // enabled; the next pull-down restores BOTH.
                    plv_goods.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // The empty page is shown only when no items are held at all, not merely when the
                // latest page was empty.
                if(items==null||items.size()<=0){
                    showErrorView(true);
                }else{
                    showErrorView(false);
                }
            } else if ("URL_DEL_GOOD".equals(requestTag)) {
                // Removes the row at delPos, so the list must not have changed between confirming
                // and this reply.
                items.remove(delPos);
                soldCount--;
                tv_count.setText(String.valueOf(soldCount));
                mAdapter.notifyDataSetChanged();
                // After the last row is removed, `items` is empty, so pullData asks again from
                // offset 0.
                if (items.size() <= 0) {
                    pullData();
                }
            }
        }else if("URL_GET_SELL_GOOD_INFO".equals(requestTag)){
            toast("服务器出错啦");
            plv_goods.onRefreshComplete();
        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
        super.requestDidFailed(requestTag, t, errorNo, strMsg);
        // Any failure stops the spinner whatever the request, but leaves the rows and the count
        // unchanged.
        plv_goods.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing before pullData makes the offset 0, so the reload starts from the first page.
        items.clear();
        mAdapter.notifyDataSetChanged();
        pullData();
        plv_goods.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The offset is the current item count, so the next page follows the rows already shown.
        pullData();
    }

    private void showErrorView(boolean isError) {
        if (isError) {
            plv_goods.setVisibility(View.GONE);
            empty_page_rl.setVisibility(View.VISIBLE);
        } else {
            plv_goods.setVisibility(View.VISIBLE);
            empty_page_rl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        coverSellGoodsLoad();
    }

    /**
     * Sends a page-load analytics event on every onResume.
     */
    private void coverSellGoodsLoad() {
        PVClick click = new PVClick();
        click.setFtag("ershou_grzx_grzxysc_yscll");
        PVClickAgent.onPageLoad(click);
    }
}
