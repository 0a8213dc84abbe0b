/*
 * Shows a paged list of orders the signed-in user can resell, taken from one of two order sources,
 * and lets a user with both logins switch sources with two tabs. loadUserInfo derives loginType
 * from the stored user info, and updateSourceView turns loginType and settingSource into
 * orderSource. fetchList sends one request starting after pageKey, and ResellRequestCallback
 * appends the rows, moves pageKey to the last row's key, or shows the empty page or the
 * end-of-list footer. Every reset clears the list and sets pageIndex to 0 and pageKey to "0"
 * before fetching, and only the newest callback may apply a success.
 */
package com.jd.jalvadex.ershou.goodspublish.onekeyresell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.network.callback.NetworkCallback;
import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.utils.JsonUtil;
import com.jalvadex.ershou.R;
import com.vellarex.pulltorefresh.PullToRefreshBase;
import com.vellarex.pulltorefresh.PullToRefreshBase.Mode;
import com.vellarex.pulltorefresh.PullToRefreshListView;
import com.util.pvclick.JDMaAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 一键转卖界面
 */
public class ResellListActivity extends BaseActivity implements OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    Button backButton;

    TextView titleText;

    PullToRefreshListView listView;

    /**
     * The two source tabs: tapping ppLayout selects source 1 and jdLayout selects source 2, and
     * each tap restarts paging from the first page.
     */
    private RelativeLayout ppLayout, jdLayout;

    /**
     * Shown only when a code-0 reply has no rows and no page has been loaded since the last reset;
     * fetchList hides it again before every request.
     */
    private RelativeLayout emptyPageLayout;
    private TextView emptyPageText;
    /**
     * Attached below the list only when a later page comes back empty, and removed by every reset
     * so an old list end does not carry over.
     */
    private View footerView;
    private TextView footerMessage;

    /**
     * The tab bar and its two indicators are used only for loginType 3; updateSourceView shows
     * bottomTabOne for source 2 and bottomTabTwo for source 1.
     */
    private LinearLayout tabBar;
    private View bottomTabOne;
    private View bottomTabTwo;
    /**
     * Normal list header; onFailure swaps it for failedHeaderView and the next success swaps it
     * back.
     */
    View headerView;
    private View failedHeaderView;
    private View resellView;
    private TextView headerTitle;

    /**
     * Backing list handed to the adapter, so it is changed in place with clear and addAll, each
     * followed by notifyDataSetChanged, and is never replaced.
     */
    private List<ResellPPEntity> resellList;
    private ResellListAdapter adapter;
    private UserInfo userInfo;
    Button backToTopButton;
    TextView goPublishText;
    /**
     * Callback of the latest fetchList; a success delivered to any older callback is dropped.
     */
    private ResellRequestCallback requestCallback;
    /**
     * 日志标记
     */
    private final String logTag = "ResellListActivity";

    // 订单来源，1 或 2
    int orderSource = 2;

    /**
     * 0 with neither login, 1 with wgUin only, 2 with jdPin only, 3 with both, as set by
     * loadUserInfo.
     */
    int loginType;

    /**
     * pageIndex counts pages appended since the last reset. settingSource is the source chosen for
     * a user with both logins: 0 for none, else 1 or 2. It starts from the launch extra and
     * changes on tab taps, on returned results and in the fallback in onSuccess.
     */
    private int pageIndex, settingSource;

    /**
     * Cursor sent as the key parameter: "0" asks for the first page, otherwise it holds the key of
     * the last row received.
     */
    private String pageKey = "0";

    /**
     * 来源1的订单请求标记
     */
    private final String ppRequestTag = "REQUEST_PP";

    /**
     * 来源2的订单请求标记
     */
    private final String jdRequestTag = "REQUEST_JD";

    /**
     * Both are compile-time constants, which is what lets onActivityResult use them as case
     * labels.
     */
    private final int ppRequestCode = 2024;
    private final int jdRequestCode = 2025;

    /**
     * 打开一键转卖页面
     * 
     * @param from 启动页面
     * @param settingSource 初始选中的订单来源
     */
    public static void launch(Activity from, int settingSource) {
        // The extra name here and the one read in initViews must stay spelled the same, or
        // settingSource falls back to the default 0.
        Intent i = new Intent(from, ResellListActivity.class);
        i.putExtra("settingSourse", settingSource);
        from.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews must run first because updateSourceView and fetchList use the views and
        // adapter it creates, and updateSourceView runs before loadFirstPage so the first request
        // carries the right orderSource.
        setContentView(R.layout.activity_resell);
        initViews();
        updateSourceView();
        loadFirstPage();
        bindListeners();
        initCommon();
    }

    /**
     * Sent as a non-append request, so fetchList marks it as a first page when pageIndex is 0.
     */
    private void loadFirstPage() {
        fetchList(false);
    }

    /**
     * Used when another screen returns a result: login info may have changed, so loginType and
     * orderSource are derived again, the header is shown in its two-tab form, and paging restarts.
     */
    private void refreshList() {
        loadUserInfo();
        updateSourceView();
        tabBar.setVisibility(View.VISIBLE);
        resellView.setVisibility(View.VISIBLE);
        headerTitle.setVisibility(View.GONE);
        goPublishText.setVisibility(View.GONE);

        resellList.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 0;
        pageKey = "0";
        loadFirstPage();
    }

    /**
     * loginType 1 or 2 fixes the source, and loginType 3 takes it from settingSource, with 0
     * treated like 2, and moves the tab indicator. With loginType 0, or loginType 3 and a
     * settingSource outside 0 to 2, orderSource keeps its previous value. Example: loginType 3 and
     * settingSource 1 give orderSource 1 and show only bottomTabTwo.
     */
    private void updateSourceView() {
        switch (loginType) {
            case 1: {
                orderSource = 1;
                break;
            }
            case 2: {
                orderSource = 2;
                break;
            }
            case 3:
                if (settingSource == 0) {
                    orderSource = 2;
                    bottomTabOne.setVisibility(View.VISIBLE);
                    bottomTabTwo.setVisibility(View.GONE);
                }

                if (settingSource == 1) {
                    orderSource = 1;
                    bottomTabOne.setVisibility(View.GONE);
                    bottomTabTwo.setVisibility(View.VISIBLE);
                } else if (settingSource == 2) {
                    orderSource = 2;
                    bottomTabOne.setVisibility(View.VISIBLE);
                    bottomTabTwo.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A fresh callback replaces requestCallback before sending, so a reply still pending for any
     * earlier request is ignored on success.
     */
    final void fetchList(boolean isAppend) {
        emptyPageLayout.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderSource", orderSource + "");
        params.put("key", pageKey);
        requestCallback = new ResellRequestCallback();
        // True only for a non-append call with nothing loaded. loadFirstPage after a reset gives
        // true, while pull-down refresh, which also sets pageIndex to 0, passes isAppend true and
        // gives false.
        boolean isFirstPage = (pageIndex == 0 && !isAppend ? true : false);
        adapter.setOrderSource(orderSource);
        // Both branches send the same URL and parameters and differ only in the tag, which
        // onSuccess reads to tell which source answered.
        if (this.orderSource == 2) {
            JalvaDexRequest.sendRequest(this, null, jdRequestTag, "https://api.example/order/resale/appList", params,
                    requestCallback, isFirstPage);
        } else {
            JalvaDexRequest.sendRequest(this, null, ppRequestTag, "https://api.example/order/resale/appList", params,
                    requestCallback, isFirstPage);
        }
    }

    /**
     * The checks run in order and later ones overwrite earlier ones: a nonzero wgUin with a
     * non-empty jdPin gives 1, then 2, then 3. With neither set, loginType keeps whatever it held
     * before.
     */
    private void loadUserInfo() {
        userInfo = UserUtils.getUserInfo(this);
        if (userInfo.wgUin != 0) {
            loginType = 1;
        }
        if (!TextUtils.isEmpty(userInfo.jdPin)) {
            loginType = 2;
        }
        if (!TextUtils.isEmpty(userInfo.jdPin) && userInfo.wgUin != 0) {
            loginType = 3;
        }
    }

    private void initViews() {
        loadUserInfo();
        this.settingSource = getIntent().getIntExtra("settingSourse", 0);

        try {
            backButton = (Button) findViewById(R.id.btn_back);
            titleText = (TextView) findViewById(R.id.tv_title);
            listView = (PullToRefreshListView) findViewById(R.id.ptrlv_resell_list);

            tabBar = (LinearLayout) findViewById(R.id.ll_tab_bar);
            bottomTabOne = findViewById(R.id.v_goodpublic_btm01);
            bottomTabTwo = findViewById(R.id.v_goodpublic_btm02);
            ppLayout = (RelativeLayout) findViewById(R.id.rl_goodpublic_pp);
            jdLayout = (RelativeLayout) findViewById(R.id.rl_goodpublic_jd);

            backToTopButton = (Button) findViewById(R.id.selecter_back2top);

            emptyPageLayout = (RelativeLayout) findViewById(R.id.empty_page_rl);
            emptyPageText = (TextView) findViewById(R.id.empty_page_tv);

            goPublishText = (TextView) findViewById(R.id.tv_goodpublish_go);

            headerView = View.inflate(this, R.layout.layout_resell_listheader, null);

            headerTitle = (TextView) headerView.findViewById(R.id.tv_goodpublish_title);
            resellView = headerView.findViewById(R.id.v_resell);
            // With a single login the header shows one source label, pins orderSource to it and
            // opens the order list on tap; with both logins the tab bar is shown instead.
            if (loginType == 3) {
                tabBar.setVisibility(View.VISIBLE);
                resellView.setVisibility(View.VISIBLE);
                headerTitle.setVisibility(View.GONE);
            } else {
                tabBar.setVisibility(View.GONE);
                resellView.setVisibility(View.GONE);
                headerTitle.setVisibility(View.VISIBLE);
                if (loginType == 1) {
                    headerTitle.setText("甲商城商品");
                    orderSource = 1;
                } else if (loginType == 2) {
                    headerTitle.setText("乙商城商品");
                    orderSource = 2;
                }
                headerView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderListActivity.launch(ResellListActivity.this);
                    }
                });
            }

            // The header is added before setAdapter, which older Android versions require for
            // ListView headers.
            listView.getRefreshableView().addHeaderView(headerView);
            // BOTH allows pull-down refresh and pull-up paging; onSuccess narrows it to
            // PULL_FROM_START once the list ends, and every reset sets it back.
            listView.setMode(Mode.BOTH);
            titleText.setText("一键转卖");
            resellList = new ArrayList<ResellPPEntity>();
            adapter = new ResellListAdapter(this, resellList);
            adapter.setOrderSource(orderSource);
            listView.setAdapter(adapter);
            // Inflated once and kept detached until the end of the list is reached.
            footerView = View.inflate(this, R.layout.layout_footer_isall, null);
            footerMessage = (TextView) footerView.findViewById(R.id.tv_footer_isall_msg);
            footerMessage.setText("已看过全部信息");
            if (loginType == 3) {
                goPublishText.setVisibility(View.GONE);
            } else {
                // The label is chosen from orderSource as the header branch above left it.
                if (orderSource == 1) {
                    goPublishText.setText("转卖我的乙商城商品");
                } else {
                    goPublishText.setText("转卖我的甲商城商品");
                }
            }
            goPublishText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_goodpublish_go: {
                            OrderListActivity.launch(ResellListActivity.this);
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        listView.setOnRefreshListener(this);
        ppLayout.setOnClickListener(this);
        jdLayout.setOnClickListener(this);
        backToTopButton.setOnClickListener(this);
        listView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Counts the rows up to the end of the visible range: first 3 with 4 visible gives
                // 7, which shows the back-to-top button, and first 0 with 5 visible gives 5, which
                // hides it.
                int itemLast = firstVisibleItem + visibleItemCount;
                if (itemLast > 6) {
                    backToTopButton.setVisibility(View.VISIBLE);
                } else {
                    backToTopButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selecter_back2top: {
                listView.getRefreshableView().smoothScrollToPositionFromTop(0, 0);
                break;
            }
            case R.id.btn_back: {
                onBackPressed();
                break;
            }

            // settingSource changes before updateSourceView so that orderSource follows it, and
            // pageKey is reset before loadFirstPage because fetchList copies it into the request.
            // Removing the footer and restoring BOTH undo an end-of-list state left by the old
            // source.
            case R.id.rl_goodpublic_jd: {
                settingSource = 2;
                updateSourceView();
                resellList.clear();
                listView.getRefreshableView().removeFooterView(footerView);
                listView.setMode(Mode.BOTH);
                adapter.notifyDataSetChanged();
                pageIndex = 0;
                pageKey = "0";
                loadFirstPage();
                break;
            }
            // Same reset as the other tab, selecting source 1.
            case R.id.rl_goodpublic_pp: {
                settingSource = 1;
                updateSourceView();
                resellList.clear();
                listView.getRefreshableView().removeFooterView(footerView);
                listView.setMode(Mode.BOTH);
                adapter.notifyDataSetChanged();
                pageIndex = 0;
                pageKey = "0";
                loadFirstPage();
                break;
            }

            default:
                break;
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        listView.getRefreshableView().removeFooterView(footerView);
        listView.setMode(Mode.BOTH);
        pageKey = "0";
        pageIndex = 0;
        resellList.clear();
        adapter.notifyDataSetChanged();
        fetchList(true);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        fetchList(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only RESULT_OK with 2024 or 2025 triggers a reload: 2024 selects source 1 and 2025
        // selects source 2 before refreshList derives the login state again.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ppRequestCode: {
                    settingSource = 1;
                    refreshList();
                    break;
                }
                case jdRequestCode: {
                    settingSource = 2;
                    refreshList();
                    break;
                }

                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so the page report below is sent each time the
        // screen comes to the front.
        isPaused = false;
        super.onResume();
        JDMaAgent.sendPagePv(this, "publish_yjzm", pageParam);
    }

    /**
     * Only success and failure do work here, and both first end the pull-to-refresh indicator.
     */
    class ResellRequestCallback implements NetworkCallback {
        @Override
        public void requestDidStart(String tag) {

        }

        @Override
        public void onProgress(long totalSize, long currentSize) {

        }

        @Override
        public void onSuccess(String tag, JSONObject jData) {
            // A response from a request that a later fetch has superseded is ignored.
            if (this != requestCallback) {
                return;
            }
            try {
                listView.onRefreshComplete();
                // A success after a failure puts the normal header back in place of the failure
                // view.
                if (failedHeaderView != null) {
                    listView.getRefreshableView().removeHeaderView(failedHeaderView);
                    listView.getRefreshableView().addHeaderView(headerView);
                    failedHeaderView = null;
                }
                // optString returns "" when code is absent, so parseInt throws and the catch below
                // logs it; any code other than 0 leaves the list unchanged.
                switch (Integer.parseInt(jData.optString("code"))) {
                    case 0: {
                        JSONArray jsonArray = jData.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() != 0) {
                            Logger.debug("resellList", "dataStr=>" + jsonArray.toString());
                            List<ResellPPEntity> tmpList = JsonUtil.parseList(jsonArray.toString(),
                                    ResellPPEntity.class);
                            Logger.info(logTag, "tmpList size" + tmpList.size());
                            resellList.addAll(tmpList);
                            // The last row's key becomes the cursor: if a page ends with key
                            // "abc", pageIndex goes from 0 to 1 and the next pull-up sends key
                            // "abc".
                            pageKey = resellList.get(resellList.size() - 1).key;
                            pageIndex++;
                            adapter.notifyDataSetChanged();
                            if (ppRequestTag.equals(tag) && settingSource == 0 && loginType == 3) {
                                // Rows from the first source after the fallback make it the chosen source.
                                settingSource = 1;
                            }
                        } else {
                            // 两种来源都可用且未指定来源时，来源2无数据则改查来源1
                            if (jdRequestTag.equals(tag) && settingSource == 0
                                    && loginType == 3) {
                                // The second source was empty with no source chosen and both
                                // logins present, so the first source is queried next. That
                                // request carries source 1, and the rest of this response is
                                // skipped so the tabs and the empty message wait for its result.
                                orderSource = 1;
                                fetchList(false);
                                break;
                            } else if (ppRequestTag.equals(tag) && settingSource == 0
                                    && loginType == 3) {
                                // Source 1 was also empty after the fallback, so source 2 becomes
                                // the chosen tab; updateSourceView sets orderSource back to 2, and
                                // the empty page below then names the second source.
                                settingSource = 2;
                                updateSourceView();
                            }

                            // No rows with nothing loaded since the reset means the source is
                            // empty. No rows after at least one page means the list has ended, so
                            // the footer is added and pull-up is turned off. Example: an empty
                            // reply at pageIndex 2 adds the footer.
                            if (pageIndex == 0 || "0".equals(pageKey)) {
                                emptyPageLayout.setVisibility(View.VISIBLE);
                                if (orderSource == 1) {
                                    emptyPageText.setText("你没有适合转卖的甲商城商品");
                                } else {
                                    emptyPageText.setText("你没有适合转卖的乙商城商品");
                                }
                            } else {
                                emptyPageLayout.setVisibility(View.GONE);
                                listView.getRefreshableView().addFooterView(footerView);
                                listView.setMode(Mode.PULL_FROM_START);
                            }
                        }
                        // This runs after each code-0 response that does not start the fallback, so
                        // orderSource and the tabs follow settingSource again.
                        updateSourceView();
                        break;
                    }
                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug("eee", "rs e=>" + e.toString());
            }
        }

        @Override
        public void onFailure(String tag, Throwable error, int code, String msg) {
            listView.onRefreshComplete();
            listView.getRefreshableView().removeHeaderView(headerView);
            listView.getRefreshableView().removeHeaderView(failedHeaderView);
            // The old header is removed first, so only one header is ever attached. The failure
            // view then takes its place until a request succeeds.
            failedHeaderView = View.inflate(ResellListActivity.this, R.layout.layout_net_failed, null);
            failedHeaderView.findViewById(R.id.rl_net_fail).setVisibility(View.VISIBLE);
            // The height field overwrites the match-parent height given in the constructor, so the
            // failure view is a fixed 1200 pixels tall.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.height = 1200;
            failedHeaderView.setLayoutParams(lp);
            failedHeaderView.findViewById(R.id.btn_nonet_reload).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Retries with the current pageKey, so a failed later page is asked for again
                    // at the same cursor rather than from the start.
                    fetchList(false);

                }
            });
            listView.getRefreshableView().addHeaderView(failedHeaderView);
        }

        @Override
        public void requestDidCancel(String tag) {

        }
    }
}
