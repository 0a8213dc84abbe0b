/*
 * Lists the signed-in user's delivery addresses in a pull-to-refresh list and opens the detail
 * form to add a new one. Every onResume and every pull calls requestAddresses, which empties the
 * shared list and requests page 0 of pageSize entries. onRequestSuccess parses the result array
 * into that same list and refreshes the adapter. Both the success and failure callbacks end the
 * refresh animation and switch between the list and the empty page.
 */
package com.jd.jalvadex.ershou.orderform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.member.login.LoginActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.orderform.adapter.AddressAdapter;
import com.jd.jalvadex.ershou.orderform.entity.AddressEntity;
import com.jalvadex.ershou.R;
import com.vellarex.pulltorefresh.PullToRefreshBase;
import com.vellarex.pulltorefresh.PullToRefreshListView;
import com.util.pvclick.JDMaAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddressListActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2 {

    private String tag = getClass().getSimpleName();

    @ViewInject(id = R.id.tv_title)
    private TextView titleText;

    @ViewInject(id = R.id.btn_back)
    private Button backButton;

    @ViewInject(id = R.id.plv_address)
    PullToRefreshListView listView;

    private AddressAdapter adapter;

    @ViewInject(id = R.id.empty_page_rl)
    View emptyView;

    @ViewInject(id = R.id.empty_page_tv)
    private TextView emptyText;

    @ViewInject(id = R.id.tv_add_address)
    private LinearLayout addAddressLayout;

    /**
     * The same list object is given to the adapter in initList; requestAddresses clears it and
     * onRequestSuccess appends to it in place, so the adapter sees the changes after
     * notifyDataSetChanged, and replacing the object would detach it from the adapter.
     */
    List<AddressEntity> addresses;

    Context context;
    /**
     * Read from the "receiveAddrId" extra, 0 when absent, and passed to the adapter once when it
     * is created.
     */
    private int selectedAddrId = 0; //订单收货地址ID

    /**
     * 每一页要加载多少条，默认20条
     */
    private int pageSize = 20;

    /**
     * A one-shot flag that updateList consumes and resets before scrolling to the first row.
     */
    boolean scrollToTop = false;

    /**
     * Opens the list without a "receiveAddrId" extra, so selectedAddrId stays 0.
     */
    public static void start(@NotNull Context context) {

        Intent intent = new Intent(context, AddressListActivity.class);
        intent.putExtra("fromOrder", false);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_address_list);
        emptyText.setText("虾米，目前还没有收获地址");
        context = this;
        // checkLogin must run before initViews and initList.
        checkLogin();
        initViews();
        initList();
        // The empty page shows until the first response arrives, because the list starts empty.
        updateEmptyView();
    }

    private void initViews() {
        titleText.setText("管理收货信息");
        titleText.setOnClickListener(this);

        backButton.setOnClickListener(this);

        addAddressLayout.setOnClickListener( new AddButtonListener(this));

        selectedAddrId = getIntent().getIntExtra("receiveAddrId",0);

    }

    private void initList() {
        ListView lv = listView.getRefreshableView();
        lv.setSelector(android.R.color.transparent);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);

        if (adapter == null) {
            adapter = new AddressAdapter(this,this,selectedAddrId); // 当前的收货地址id
        }
        addresses = new ArrayList<AddressEntity>();

        adapter.setData(addresses);

        listView.setAdapter(adapter);
    }

    private void checkLogin() {
        UserInfo ui = UserUtils.getUserInfo(context);
        if (ui == null) {
            LoginActivity.launch(this, -1, null);
            finish();
        }
    }

    /**
     * Clearing before the request leaves the list empty while it waits, and a failed request
     * leaves it empty; the page is always 0, so every call reloads the same first page of up to 20
     * entries.
     */
    final void requestAddresses() {
        addresses.clear();
        adapter.notifyDataSetChanged();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pageSize", String.valueOf(pageSize));
        map.put("currentPage", String.valueOf(0));
        
        JalvaDexRequest.get(this, this, "URL_ADDRESS_LIST", "https://shop.example/order/deliveryAddress/list", map, this, false);
    }

    private void updateList() {
        if (scrollToTop) {
            scrollToTop = false;
            ListView lv = listView.getRefreshableView();
            lv.smoothScrollToPositionFromTop(0, 0, 500);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestSuccess(String tag, JSONObject json) {
        super.onRequestSuccess(tag, json);

        // The code check applies to any tag; a non-zero code shows the server-error toast only for
        // the list request.
        if (json.optInt("code") == 0) {
            if ("URL_ADDRESS_LIST".equals(tag)) {
                JSONArray array = null;
                JSONObject data = json.optJSONObject("data");
                try {
                    // A missing "data" object or "result" array leaves array null, which is
                    // handled like an empty result.
                    array = data.getJSONArray("result");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (array != null && array.length() > 0) {
                    Logger.log(this.tag, array.toString());

                    if (addresses == null) {
                        addresses = new ArrayList<AddressEntity>();
                    }

                    for (int index = 0; index < array.length(); index++) {
                        JSONObject addressJSON = array.optJSONObject(index);
                        // Each array element is parsed into one entity and appended in server
                        // order.
                        AddressEntity address = BaseEntity.createEntityFromJson(addressJSON,
                                AddressEntity.class);
                        addresses.add(address);
                    }
                    updateList();
                } else {

                    Logger.log(this.tag, "requestDidSuccess--else");
                }
            }
        } else {
            if ("URL_ADDRESS_LIST".equals(tag)) {
                showToast("服务器出错啦");
            }

        }

        // Runs after every response, whatever its code, so the pull animation always ends.
        listView.onRefreshComplete();
        updateEmptyView();
    }

    @Override
    public void onRequestFailure(String tag, Throwable error, int statusCode, String content) {
        super.onRequestFailure(tag, error, statusCode, content);

        listView.onRefreshComplete();
        updateEmptyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
            case R.id.tv_title:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * An empty or null list hides the list and shows the empty page; otherwise the reverse.
     */
    final void updateEmptyView() {
        if (addresses == null || addresses.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        requestAddresses();
    }

    /**
     * Both pull directions do the same full reload; the mode set in initList allows only pulling
     * from the start.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        requestAddresses();
    }

    @Override
    protected void onResume() {
        isPaused = false;
        
        super.onResume();
        JDMaAgent.sendPagePv(this, "Order_dizhilist", pageName);
        // Reloading on each resume makes an address saved in the detail form appear when the user
        // returns.
        requestAddresses();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /** Opens an empty address to add a new one. */
    static class AddButtonListener implements View.OnClickListener {
        private final AddressListActivity activity;

        AddButtonListener(AddressListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // A null address makes AddressDetailActivity open a blank create form.
            AddressDetailActivity.start(activity, null);
        }
    }
}
