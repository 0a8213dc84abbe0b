/*
 * Lists the other mall's orders that can be resold, first sending the user to a login when an
 * account is missing. onCreate picks the order source and either starts JD or QQ login for a
 * result or fetches at once. onActivityResult fetches after a successful login and closes the
 * screen otherwise. fetchList tells the adapter the source before sending the request, and
 * onSuccess appends the parsed orders or shows the empty page.
 */
package com.jd.jalvadex.ershou.goodspublish.onekeyresell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.network.callback.NetworkCallback;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.member.login.JDLoginActivity;
import com.jd.jalvadex.ershou.member.login.JalvadexQQLoginActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.utils.JsonUtil;
import com.jalvadex.ershou.R;
import com.vellarex.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 另一商城的订单：没有该商城的账号时先登录（缺乙商城账号走JD登录，缺甲商城账号走QQ登录），
 * 登录成功后列出该商城可转卖的订单
 */
public class OrderListActivity extends BaseActivity implements NetworkCallback {

    /**
     * These request codes tell the two login results apart in onActivityResult, though both get
     * the same handling.
     */
    private final int ppRequestCode = 2024;
    private final int jdRequestCode = 2025;

    /**
     * The value is 1 or 2; it is sent as the request's orderSource and used by the adapter. A user
     * who already has both accounts keeps the default 2.
     */
    int orderSource = 2;
    private List<ResellPPEntity> orders = new ArrayList<ResellPPEntity>();
    private ResellListAdapter adapter;
    private View emptyPageLayout;
    private TextView emptyPageText;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, OrderListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resell);
        ((TextView) findViewById(R.id.tv_title)).setText("一键转卖");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.ll_tab_bar).setVisibility(View.GONE);
        findViewById(R.id.tv_goodpublish_go).setVisibility(View.GONE);
        emptyPageLayout = findViewById(R.id.empty_page_rl);
        emptyPageText = (TextView) findViewById(R.id.empty_page_tv);
        adapter = new ResellListAdapter(this, orders);
        ((PullToRefreshListView) findViewById(R.id.ptrlv_resell_list)).setAdapter(adapter);

        // No user info or an empty jdPin goes to JD login with source 2. A jdPin with wgUin 0 goes
        // to QQ login with source 1. Only with both accounts does the list load at once.
        UserInfo userInfo = UserUtils.getUserInfo(this);
        if (userInfo == null || TextUtils.isEmpty(userInfo.jdPin)) {
            orderSource = 2;
            JDLoginActivity.start(this, jdRequestCode);
        } else if (userInfo.wgUin == 0) {
            orderSource = 1;
            JalvadexQQLoginActivity.start(this, ppRequestCode);
        } else {
            fetchList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == jdRequestCode || requestCode == ppRequestCode) {
            // Any result other than RESULT_OK, such as a cancelled login, closes the screen, since
            // no list can be fetched.
            if (resultCode == Activity.RESULT_OK) {
                fetchList();
            } else {
                finish();
            }
        }
    }

    private void fetchList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderSource", orderSource + "");
        params.put("key", "0");
        // This is set before the request so the rows' labels match the source the list was asked
        // for.
        adapter.setOrderSource(orderSource);
        JalvaDexRequest.sendRequest(this, null, "REQUEST_ORDERS", "https://api.example/order/resale/appList", params,
                this, true);
    }

    @Override
    public void requestDidStart(String tag) {
    }

    @Override
    public void onProgress(long totalSize, long currentSize) {
    }

    @Override
    public void onSuccess(String tag, JSONObject jData) {
        JSONArray data = jData.optJSONArray("data");
        // Rows are added only when the code is "0" and the data array is non-empty; an error code
        // and an empty list both end on the empty page.
        if ("0".equals(jData.optString("code")) && data != null && data.length() > 0) {
            // New orders are appended to the list the adapter shares, so rows already shown are
            // kept.
            orders.addAll(JsonUtil.parseList(data.toString(), ResellPPEntity.class));
            adapter.notifyDataSetChanged();
        } else {
            emptyPageLayout.setVisibility(View.VISIBLE);
            emptyPageText.setText(orderSource == 1 ? "你没有适合转卖的甲商城商品" : "你没有适合转卖的乙商城商品");
        }
    }

    @Override
    public void onFailure(String tag, Throwable error, int code, String msg) {
        // A failed request only shows a toast; the empty page stays hidden and the list keeps what
        // it had.
        showToast("您的手机网络不太顺畅哦~");
    }

    @Override
    public void requestDidCancel(String tag) {
    }
}
