/*
 * Shows shipping companies in a vertical list and returns the one the user picks to the activity
 * that opened this screen for a result. The list comes from GoodsPublishTips when it holds items.
 * Otherwise a request is sent, and onJsonResponse builds the adapter from the reply and stores the
 * list back into GoodsPublishTips. bindListeners runs only once an adapter exists. A pick ends the
 * screen with RESULT_OK, while the back button ends it with no result.
 */
package com.jd.jalvadex.ershou.orderform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.goodspublish.GoodsPublishTips;
import com.jd.jalvadex.ershou.orderform.adapter.LogisticsAdapter;
import com.jd.jalvadex.ershou.orderform.entity.LogisticsEntity;
import com.jd.jalvadex.ershou.orderform.entity.LogisticsEntityItem;
import com.jalvadex.ershou.R;
import com.util.pvclick.JDMaAgent;

import org.json.JSONObject;

public class SearchLogisticsActivity extends BaseActivity {
    private RecyclerView rv_search_logistics;
    LogisticsAdapter adapter;
    LinearLayoutManager layoutManager;
    private Button btn_back;
    private TextView tv_title;
    /**
     * Id sent by the caller under the "logisticsId" extra and handed to every adapter this screen
     * builds; it is null when the extra is absent.
     */
    private String logisticsId;

    /**
     * The caller gets the choice back in onActivityResult under requestCode.
     */
    public static void start(Activity activity, int requestCode, String logisticsId) {
        Intent intent = new Intent(activity, SearchLogisticsActivity.class);
        intent.putExtra("logisticsId", logisticsId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_logistics);
        // initViews must run first, because loadLogistics uses the RecyclerView and logisticsId it
        // sets, and may build the adapter at once when the held list has items.
        initViews();
        loadLogistics();
        initBase();
    }

    private void initViews() {
        rv_search_logistics = (RecyclerView) findViewById(R.id.rv_search_logistics);
        layoutManager = new LinearLayoutManager(SearchLogisticsActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_search_logistics.setLayoutManager(layoutManager);
        logisticsId = getIntent().getStringExtra("logisticsId");
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new LogisticsBackClickListener(this));
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择物流公司");
    }

    /**
     * The fresh request's query suffix is Math.random() times 10000 cast to int, so it falls in
     * 0..9999; a draw of 0.42137 gives 4213. The reply comes back to onJsonResponse under the tag
     * "request_logistics".
     */
    private void loadLogistics() {        
        // reuse the logistics list kept from an earlier request
        if(null != GoodsPublishTips.getLogisticsList()&&GoodsPublishTips.getLogisticsList().size()>0) {
            adapter = new LogisticsAdapter(SearchLogisticsActivity.this, GoodsPublishTips.getLogisticsList(), logisticsId);
            rv_search_logistics.setAdapter(adapter);
            bindListeners();
        }
        else {
            // the random query parameter avoids a cached response
            JalvaDexRequest.request(SearchLogisticsActivity.this, this, "request_logistics", "http://static.example/logistics/companies.js?" + (int) (Math.random() * 10000.0), "GBK", this);
        }
    }

    @Override
    public void onJsonResponse(String tag, JSONObject o) {
        super.onJsonResponse(tag, o);
        // Other tags and a null body are ignored; when the parsed entity is null or its data is
        // empty, no adapter is set and the list stays blank.
        if ("request_logistics".equals(tag) && o != null) {
            LogisticsEntity orderEntity = BaseEntity.createEntityFromJson(o, LogisticsEntity.class);
            if (orderEntity != null && orderEntity.data.size() > 0) {
                adapter = new LogisticsAdapter(SearchLogisticsActivity.this, orderEntity.data, logisticsId);
                GoodsPublishTips.setLogisticsList(orderEntity.data);
                rv_search_logistics.setAdapter(adapter);
                bindListeners();
            }
        }
    }

    @Override
    public void onRequestError(String reqTag, Throwable error, int errorStatus, String msg) {
        // Only BaseActivity's handling runs; after a failed request no adapter exists, so
        // bindListeners is never reached.
        super.onRequestError(reqTag, error, errorStatus, msg);
    }

    /**
     * Needs a non-null adapter. The back button is bound here too, though initViews already gives
     * it a listener before any list is shown.
     */
    private void bindListeners() {
        adapter.setOnItemSelectListener(new LogisticsSelectListener(this));
        btn_back.setOnClickListener(new LogisticsBackClickListener(this));
    }

    @Override
    protected void onResume() {
        // Set to false before super.onResume() runs; the page event is then sent here by hand
        // under the name "Order_wuliu" with pagePvParam.
        autoSendPagePv = false;
        super.onResume();
        JDMaAgent.sendPagePv(this, "Order_wuliu", pagePvParam);
    }

    /** The picked company goes back to the shipping form. */
    static class LogisticsSelectListener implements LogisticsAdapter.OnItemSelectListener {
        private final SearchLogisticsActivity activity;

        LogisticsSelectListener(SearchLogisticsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelect(LogisticsEntityItem item) {
            Intent intent = new Intent();
            // The caller reads the company name under "logisticsName" and its id under
            // "logisticsId"; setResult must come before finish() for the result to reach the
            // caller.
            intent.putExtra("logisticsName", item.getWuliuCompany());
            intent.putExtra("logisticsId", item.getWuliuCompanyId());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /** Closes the list without a pick. */
    static class LogisticsBackClickListener implements View.OnClickListener {
        private final SearchLogisticsActivity activity;

        LogisticsBackClickListener(SearchLogisticsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // No setResult is called, so the caller gets RESULT_CANCELED with no data, the Android
            // default.
            activity.finish();
        }
    }
}
