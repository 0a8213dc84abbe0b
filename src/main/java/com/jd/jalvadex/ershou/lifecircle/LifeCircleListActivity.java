/*
 * Shows a paged, pull-to-refresh list of life circles for one city and opens a circle's detail
 * page when a row is tapped. onCreate reads the city from the intent, builds the views, then posts
 * the first page request tagged "GetLifeCircleList". The inner listener appends each non-empty
 * page to mListItems and copies the server's paging values back into currentPage, pageSize and
 * totalCount. An empty page sets endFlag, adds the footer and limits pulling to the top. Pulling
 * down clears the list and restarts at page 1; pulling up asks for the next page until endFlag is
 * set.
 */
package com.jd.jalvadex.ershou.lifecircle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.domain.LifeCircleDomain;
import com.jd.jalvadex.ershou.domain.LifeCircle;
import com.jd.jalvadex.ershou.lifecircle.adapter.LifeCircleItemAdapter;
import com.jd.jalvadex.ershou.utils.JsonUtil;
import com.jalvadex.ershou.R;
import com.vellarex.pulltorefresh.PullToRefreshBase;
import com.vellarex.pulltorefresh.PullToRefreshListView;
import com.util.pvclick.PVClick;
import com.util.pvclick.PVClickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 生活圈列表页面
 */
public class LifeCircleListActivity extends Activity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener {

    public static final String TAG = LifeCircleListActivity.class.getSimpleName();


    private ImageView ivBack;
    private Button btnBack2Top;

    private TextView tvTitle;

    private LifeCircleItemAdapter mAdapter;

    private PullToRefreshListView mPullRefreshListView;
    /**
     * Rows shown by the adapter; it is filled in place and the adapter is notified after each
     * change, so replacing this reference would detach it from what is displayed.
     */
    private List<LifeCircle> mListItems;

    private RelativeLayout rlNetFaild;
    private Button btnNonetReload;

    private String mCity;
    private String mCityName;
    /**
     * Footer row marking that every page has been seen; added when a page comes back empty and
     * removed again on pull-down so it is never added twice.
     */
    View footView;
    /**
     * One-based page number sent with each request; after a successful non-empty response it holds
     * the server's current page.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    //加载总记录数
    private int totalCount ;
    /**
     * Set when a successful response returns no items and cleared only by a later non-empty
     * response, so after a pull-down it stays set until page 1 arrives with rows.
     */
    private boolean endFlag = false;

    /**
     * 启动
     *
     * @param context
     */
    public static void launch(Context context, String cityId, String cityName) {
        Intent intent = new Intent(context, LifeCircleListActivity.class);
        intent.putExtra("city", cityId);
        intent.putExtra("cityName", cityName);
        context.startActivity(intent);
    }

    /**
     * When true, onCreate uses fixed city values instead of the intent extras.
     */
    private boolean isDebug=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isDebug){
            mCityName="北京";
            mCity="40000";
        }else {
            //从Intent获取城市名称
            mCityName = getIntent().getStringExtra("cityName");
            mCity = getIntent().getStringExtra("city");
        }

        // Cuts the name at its first 市 when it ends with that character, so "北京市" becomes "北京"
        // before it is used in the title.
        if (mCityName != null && mCityName.endsWith("市")) {
            mCityName = mCityName.substring(0, mCityName.indexOf("市"));
        }
        // initView must run first because initData, setAdapter and addListener all use views it
        // looks up; initData also fires the first page request.
        initView();
        initData();
        setAdapter();
        addListener();
    }

    private void addListener() {
        ivBack.setOnClickListener(this);
        btnBack2Top.setOnClickListener(this);
        mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                JalvaDexLog.i("scroll", "first=" + firstVisibleItem + ",viCount=" + visibleItemCount + ",total=" + totalItemCount + ",mListItems" + mListItems.size());
                // The back-to-top button appears once the first visible row index passes 2 and
                // hides again near the top.
                if (firstVisibleItem > 2) {
                    btnBack2Top.setVisibility(View.VISIBLE);
                } else {
                    btnBack2Top.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initData() {
        // After initView both list and adapter already exist, so in practice this method only
        // sends a request built from the current page; the reload button and both refresh gestures
        // reuse it.
        if (mListItems == null) {
            mListItems = new ArrayList<>();
        }
        if (mAdapter == null) {
            mAdapter = new LifeCircleItemAdapter(this, mListItems);
            mPullRefreshListView.setAdapter(mAdapter);
        }
        loadLifeCircle(getRequestParams());
    }

    /**
     * 初始化控件
     */
    private void initView() {

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.activity_lifecircle_list, null);
        footView = inflater.inflate(R.layout.layout_footer_isall, null);
        setContentView(view);

        ivBack = (ImageView) view.findViewById(R.id.iv_lc_back);
        tvTitle = (TextView) view.findViewById(R.id.tv_lc_title);
        tvTitle.setText(mCityName + getResources().getString(R.string.str_lc_title));

        rlNetFaild = (RelativeLayout) findViewById(R.id.rl_net_fail);
        btnNonetReload = (Button) findViewById(R.id.btn_nonet_reload);
        btnBack2Top = (Button) findViewById(R.id.btn_lcl_back2top);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_lc_alllist);
        mPullRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
        // BOTH enables pull-down refresh and pull-up loading; the mode is narrowed to pulling from
        // the start once the last page is reached.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnItemClickListener(this);
        btnNonetReload.setOnClickListener(this);

        // The adapter is attached to the inner ListView here and to the pull-to-refresh wrapper
        // again in setAdapter.
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        mListItems = new ArrayList<>();
        mAdapter = new LifeCircleItemAdapter(this, mListItems);
        actualListView.setAdapter(mAdapter);
    }

    /**
     * 初始化设置adapter
     */
    private void setAdapter() {
        if (mAdapter == null) {
            mAdapter = new LifeCircleItemAdapter(this, mListItems);
        }
        mPullRefreshListView.setAdapter(mAdapter);
    }

    /**
     * 获取请求参数
     *
     * @return
     */
    @NotNull
    private Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "");
        // mCity must be non-null here; when it is "-1" the city parameter is left out of the
        // request entirely.
        if (!mCity.equals("-1")){
            params.put("city", mCity);
        }
        // Paging values go out as strings, e.g. currentPage 3 and pageSize 20 become "3" and "20".
        params.put("currentPage", "" + currentPage);
        params.put("pageSize", "" + pageSize);
        return params;
    }

    /**
     * 获取圈子列表
     *
     * @param params
     */
    private void loadLifeCircle(Map<String, String> params) {
        String url = "http://ershou.jalvadex.com/search/lifeCircle";
        // The tag "GetLifeCircleList" is what requestDidSuccess checks before handling a response;
        // the last argument is the progress message shown while loading.
        JalvaDexRequest.post(this, null, "GetLifeCircleList", url, params, new MyNetRequestListener(), "正在获取生活圈信息...");
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳过下拉头和底部"已看过全部"视图
        if (position - 1 < 0 || position - 1 >= mListItems.size()) {
            return;
        }
        String circleId = mListItems.get(position - 1).getCircleId();
        String name = mListItems.get(position - 1).getName();
        String lifeCircleLogo = mListItems.get(position - 1).getLifeCircleLogo();
        LifeCircleDetailActivity.launch(this, circleId);
        // The tap is recorded after the detail page is launched, with the circle id as its only
        // parameter.
        coverLifeCircleEvent(circleId);
    }

    /**
     * 按钮点击监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_lc_back:
                onBackPressed();
                break;
            case R.id.btn_lcl_back2top:
                mPullRefreshListView.getRefreshableView().smoothScrollToPositionFromTop(0, 0);
                break;
            case R.id.btn_nonet_reload:
                // Resends the request for the current page without clearing the list.
                initData();
                break;
        }
    }


    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resets everything a previous end-of-list state changed: mode, footer, page number and
        // rows, then requests page 1.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.getRefreshableView().removeFooterView(footView);
        currentPage=1;
        mListItems.clear();
        mAdapter.notifyDataSetChanged();
        initData();
    }

    /**
     * 上拉加载
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page number is raised only while the request is built and is restored afterwards.
        // A successful response later overwrites it with the server's currentPage.
        currentPage++;
        // With endFlag set no request is sent; the toast and mode change are all that happen.
        if (endFlag) {
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            JalvaDexLog.d("GetLifeCircleList", "向上滑动没有最后一页了 " + currentPage + "pageCount" + totalCount);
            Toast.makeText(this, "已看过全部圈子", Toast.LENGTH_SHORT).show();
        } else {
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            initData();
        }
        currentPage--;
    }


    @Override
    protected void onResume() {
        super.onResume();
        coverLoad();
    }

    /**
     * 生活圈列表页浏览统计
     */
    private void coverLoad() {
        PVClick item = new PVClick();
        item.setFtag("ershou_index_qbqz_ll");
        PVClickAgent.onPageLoad(item);
    }

    /**
     * 点击了进入了生活圈
     * @param lifecircleId
     */
    private void coverLifeCircleEvent(String lifecircleId) {
        PVClick item = new PVClick();
        item.setFtag("ershou_index_qbqz_shq");
        item.putParams("lifecircleId",lifecircleId);
        PVClickAgent.onEvent(item);
    }

    /**
     * 请求回调接口实现
     */
    class MyNetRequestListener implements NetRequestListener {

        @Override
        public void requestDidStart(String requestTag) {
            JalvaDexLog.d(TAG, "net start...requestTag=" + requestTag);
        }

        @Override
        public void requestLoading(long totalCount, long current) {
            JalvaDexLog.d(TAG, "loading... totalCount=" + totalCount + ",current=" + current);
        }

        @Override
        public void requestDidSuccess(String requestTag, JSONObject response) {
            JalvaDexLog.d(TAG, "loading... totalCount=" + response.optInt("code"));
            try {
                // Responses for any other tag are ignored, though the finally block still ends the
                // refresh animation.
                if (!"GetLifeCircleList".equals(requestTag)) {
                    return;
                }

                //隐藏无网络提示框
                if (rlNetFaild.getVisibility() == View.VISIBLE) {
                    rlNetFaild.setVisibility(View.INVISIBLE);
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                }

                int retCode = response.optInt("code");
                JalvaDexLog.d(TAG, "code : " + retCode);

                // A non-zero code logs the server's tip and leaves the list unchanged.
                if (retCode != 0) {
                    String tip = response.optString("tip");
                    JalvaDexLog.d(TAG, "GetLifeCircleList null出现异常" + tip);
                    return;
                }
                JalvaDexLog.d("json ",response.optJSONObject("data").toString());
                // The "data" object is parsed into a LifeCircleDomain; a missing "data" object
                // throws here and is caught below.
                LifeCircleDomain lifeCircleDomain = (LifeCircleDomain) JsonUtil.fromJson(response.optJSONObject("data").toString(), LifeCircleDomain.class);
                if (lifeCircleDomain != null) {
                    JalvaDexLog.d(TAG, "GetLifeCircleList " + lifeCircleDomain.toString());
                    List<LifeCircle> tempLifeCircleItem = lifeCircleDomain.getResult();
                    if (tempLifeCircleItem.size() > 0) {
                        if (mListItems == null) {
                            mListItems = new ArrayList<>();
                        }
                        endFlag = false;
                        mListItems.addAll(tempLifeCircleItem);
                        // Example: pulling up from page 1 sends page 2; when the response reports
                        // currentPage 2, it is stored here, so the next pull up sends page 3.
                        currentPage = lifeCircleDomain.getCurrentPage();
                        totalCount = lifeCircleDomain.getTotalCount();
                        pageSize = lifeCircleDomain.getPageSize();
                        JalvaDexLog.d(TAG, "currentPage:" + currentPage + "totalCount===" + totalCount +";mListItems==="+mListItems.size());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mPullRefreshListView.onRefreshComplete();
                        mPullRefreshListView.getRefreshableView().addFooterView(footView);
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        endFlag = true;
                    }
                } else {
                    JalvaDexLog.d(TAG, "GetLifeCircleList null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including the early returns and caught exceptions, so the
                // refresh indicator always stops after a success callback.
                mPullRefreshListView.onRefreshComplete();
            }
        }

        @Override
        public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
            JalvaDexLog.d(TAG, "did failde! requestTag=" + requestTag + ",throwable=" + t + ",errorNo=" + errorNo + ",strMsg=" + strMsg);
            // On failure the list and paging state stay as they were; only the refresh indicator
            // is stopped.
            mPullRefreshListView.onRefreshComplete();
        }

        @Override
        public void requestDidCancel(String requestTag) {
            JalvaDexLog.d(TAG, "did cancel! requestTag=" + requestTag);
            mPullRefreshListView.onRefreshComplete();
        }
    }

}
