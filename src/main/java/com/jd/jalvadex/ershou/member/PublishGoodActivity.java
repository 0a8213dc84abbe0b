/*
 * Lists the current user's items for sale in a pull-to-refresh list, loading them from the server
 * in pages of 10. A pull-down clears the list and starts again at offset 0. A pull-up asks for the
 * next page, using the adapter's row count as the offset. Each successful page is appended to
 * `list` and rebound to the adapter. An empty page adds an end footer and disables pull-up until
 * the next pull-down. When `list` is empty, the list view is replaced by an empty-page view.
 * Tapping a row opens that item's detail screen and sends an analytics event, and every onResume
 * sends a page-load event.
 */
package com.jd.jalvadex.ershou.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.member.adapter.UserProductAdapter;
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

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class PublishGoodActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

    public static void launch(@NotNull Context context) {
        Intent intent = new Intent(context, PublishGoodActivity.class);
        context.startActivity(intent);
    }

    UserProductAdapter adapter;

    @ViewInject(id = R.id.pull_refresh_list)
    PullToRefreshListView pull_refresh_list;
    @ViewInject(id = R.id.empty_page_rl)
    View empty_page_rl;



    /**
     * Offset sent to the server; it is reset to 0 on pull-down and set to the adapter count on
     * pull-up.
     */
    int startIndex = 0;
    /**
     * Backing list shared by the adapter and onItemClick, so row positions index into it.
     */
    List<MemberGoodItem> list = new ArrayList<MemberGoodItem>();
    /**
     * End-of-list footer, added only after an empty page and removed on pull-down.
     */
    private View footView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_publish_goods_layout);
        footView = View.inflate(this, R.layout.layout_footer_isall, null);
        // An empty click listener makes the footer consume taps, so a tap on it never reaches
        // onItemClick, whose position - 1 lookup has no item for the footer.
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // BOTH enables pull-down (reload) and pull-up (next page) until an empty page narrows it.
        pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        pull_refresh_list.setOnRefreshListener(this);
        ListView listView = pull_refresh_list.getRefreshableView();
        listView.setSelector(android.R.color.transparent);
        adapter = new UserProductAdapter(this, 1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // onCreate sends no request itself; the first page comes through the refresh listener once
        // the refresh is triggered shortly after layout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pull_refresh_list.setRefreshing();
            }
        }, 100);
    }

    private void loadData() {
        queryToSell();
    }

    private void queryToSell() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pageSize", "10");
        // Example: after two full pages the adapter holds 20 rows, so the next pull-up sends
        // startIndex 20 with pageSize 10.
        map.put("startIndex", String.valueOf(startIndex));
        JalvaDexRequest.get(this, this,
                "query_to_sell",
                "http://api.example/item/queryToSellCommodityPersonal",
                map, this,false);
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        super.requestDidSuccess(requestTag, response);
        // Replies with another tag, or with a null body, only reach the empty-view check at the
        // end.
        if (response != null && "query_to_sell".equals(requestTag)) {
            if (response.optInt("code") == 0) {
                try {
                    // The spinner is stopped before the data is parsed, so a parse exception
                    // caught below does not leave it running.
                    pull_refresh_list.onRefreshComplete();
                    if (response.optJSONArray("data") != null && response.optJSONArray("data").length() != 0) {
                        List<MemberGoodItem> memberGoodItems = BaseEntity.getListByReflect(response, "data", MemberGoodItem.class);
                        list.addAll(memberGoodItems);
                        adapter.bindData(list);
                    } else {
                        // An empty page means no more items: the footer marks the end and pull-up
                        // is turned off, leaving only pull-down.
                        pull_refresh_list.getRefreshableView().addFooterView(footView);
                        pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A non-zero server code stops the spinner but keeps whatever rows are already
                // shown.
                pull_refresh_list.onRefreshComplete();
            }
        }
        // This check runs for every reply, so a failed first load with no rows still shows the
        // empty page.
        if (list != null && list.size() != 0) {
            showErrorView(false);
        } else {
            showErrorView(true);
        }
    }

    private void showErrorView(boolean isError) {
        if (isError) {
            pull_refresh_list.setVisibility(View.GONE);
            empty_page_rl.setVisibility(View.VISIBLE);
        } else {
            pull_refresh_list.setVisibility(View.VISIBLE);
            empty_page_rl.setVisibility(View.GONE);
        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
        super.requestDidFailed(requestTag, t, errorNo, strMsg);
        pull_refresh_list.onRefreshComplete();
        if (list != null && list.size() != 0) {
            showErrorView(false);
        } else {
            showErrorView(true);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down undoes the end-of-list state: it removes the footer, turns pull-up back on,
        // clears the rows and restarts at offset 0.
        pull_refresh_list.getRefreshableView().removeFooterView(footView);
        pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        list.clear();
        adapter.bindData(list);
        startIndex = 0;
        queryToSell();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The offset depends on the adapter count matching the size of `list`, which holds because
        // both are filled only through bindData(list).
        startIndex = adapter.getCount();
        queryToSell();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        //transform to detail
        CargoDetailActivity.launch(this, list.get(position - 1).commodityId);
        coverPublishGood(list.get(position-1).commodityId,"ershou_grzx_grzxyfb_wx");
    }

    public void back(View view) {
        super.onBackPressed();
    }

    public void delGood(int pos) {
        // This only acts once the list has been emptied, reloading the first page from offset 0.
        if (list.size() == 0) {
            startIndex = 0;
            loadData();
        }
    }

    private void coverPublishGood(String commodityid,String ftag) {
        // Sends a click event with the item id under the given tag.
        PVClick click = new PVClick();
        click.setFtag(ftag);
        click.putParams("commodityID", commodityid);
        PVClickAgent.onEvent(click);
    }

    @Override
    protected void onResume() {
        super.onResume();
        coverPublishGoodsLoad();
    }

    /**
     * Runs on every onResume, so returning from the detail screen counts as another page load.
     */
    private void coverPublishGoodsLoad() {
        PVClick click = new PVClick();
        click.setFtag("ershou_grzx_grzxyfb_yfbll");
        PVClickAgent.onPageLoad(click);
    }
}
