/*
 * Shows a user's home page: a header with name, counts, avatar and background image, followed by a
 * paged list of that user's items for sale. The uin extra picks whose page it is. onCreate builds
 * the header and footer and starts a refresh after 100 ms. The pull-down callback of that refresh
 * resets paging and sends both the user request and the first page request. Pulling up fetches
 * further pages until an empty page sets endFlag. Both response callbacks route by request tag and
 * toggle the "no items" footer. A scroll listener turns the head bar opaque once the header
 * scrolls under it, and onResume records a page-view tag that depends on whether this is the
 * signed-in user's own page.
 */
package com.jd.jalvadex.ershou.member;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.member.adapter.UserProductAdapter;
import com.jd.jalvadex.ershou.member.entity.MemberGoodItem;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jd.jalvadex.ershou.utils.JDImageUtils;
import com.jd.jalvadex.ershou.views.EasyUserIconworkImageView;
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

/**
 * Usage : 个人主页
 */
public class MyHomeActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

    @ViewInject(id = R.id.empty_page_rl)
    View empty_page_rl;
    @ViewInject(id = R.id.pull_refresh_scrollview)
    private PullToRefreshListView mPullToRefreshListView;
    @ViewInject(id = R.id.btn_back)
    TextView btn_back;
    @ViewInject(id = R.id.rl_lc_headbar)
    RelativeLayout rl_lc_headbar;
    @ViewInject(id = R.id.tv_title)
    TextView tv_title;

    /**
     * The adapter receives the whole accumulated list through bindData on every new page.
     */
    UserProductAdapter adapter;
    View tmpFootView;
    View tmpView;
    ListView listView;

    TextView info_text, user_name_text;
    EasyUserIconworkImageView user_icon;
    ImageView bg_img;

    ImageLoader imageLoader;

    String uin;
    /**
     * This is sent as the paging offset. Pull-down resets it to 0 and pull-up sets it to
     * adapter.getCount().
     */
    int startIndex = 0;
    /**
     * This becomes true when a page returns no items and stops further pull-up requests until a
     * pull-down resets it.
     */
    private boolean endFlag = false;

    /**
     * Holds every item loaded since the last pull-down. onItemClick indexes into it.
     */
    List<MemberGoodItem> list = new ArrayList<>();

    public static void launch(@NotNull Context context, @NotNull String ouin) {
        Intent intent = new Intent(context, MyHomeActivity.class);
        intent.putExtra("uin", ouin);
        context.startActivity(intent);
    }

    /**
     * Does nothing when nobody is signed in or the stored uin is 0. Otherwise it opens the
     * signed-in user's own page.
     */
    public static void launch(@NotNull Context context) {
        UserInfo userInfo = UserUtils.getUserInfo(context);
        if (userInfo == null || userInfo.uin == 0)
            return;
        MyHomeActivity.launch(context, Long.toString(userInfo.uin));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_home_layout);
        uin = getIntent().getStringExtra("uin");


        // BOTH enables pull-down to reload and pull-up to load more. The mode drops to
        // PULL_FROM_START once no more pages exist.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);
        listView = mPullToRefreshListView.getRefreshableView();

        //加头部
        tmpView = getLayoutInflater().inflate(
                R.layout.activity_member_home_head_layout, null);

        info_text = (TextView) tmpView.findViewById(R.id.info_text);
        user_icon = (EasyUserIconworkImageView) tmpView.findViewById(R.id.user_icon);
        bg_img = (ImageView) tmpView.findViewById(R.id.bg_img);
        user_name_text = (TextView) tmpView.findViewById(R.id.user_name_text);
        // The header and footer are added before setAdapter because older platform ListViews
        // accept them only before an adapter is set.
        listView.addHeaderView(tmpView);

        //底部加空布局
        tmpFootView = getLayoutInflater().inflate(R.layout.emptyview_no_data,
                null);
        // The empty footer has a fixed height of 200 dp, converted to pixels for the current
        // screen.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(this, 200f));
        tmpFootView.setLayoutParams(params);
        // add empty footer view
        TextView emptytv = (TextView) tmpFootView
                .findViewById(R.id.empty_page_tv);
        emptytv.setText("没有发布商品");
        listView.addFooterView(tmpFootView);

        //设置Adpter
        adapter = new UserProductAdapter(this, 2);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        //App实例化的Volley请求队列
        imageLoader = JalvadexApplication.getSelf().mImageLoader;

        // Starting the refresh programmatically calls onPullDownToRefresh, which performs the
        // first load. Without this, nothing loads until the user pulls.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                //触发刷新
                mPullToRefreshListView.setRefreshing();
            }
        }, 100l);

        mPullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                JalvaDexLog.i("scroll", "first=" + firstVisibleItem + ",viCount=" + visibleItemCount + ",total=" + totalItemCount);
                // At position 1, the second visible child's top is compared with the bar bottom
                // plus 20 px. For example, with a bar bottom of 150, a top of 165 (at most 170)
                // makes the bar opaque and a top of 200 leaves it transparent. Further down the
                // bar is always opaque, and at the very top it is transparent.
                if (firstVisibleItem == 1) {
                    //second visibile child
                    View cView = view.getChildAt(firstVisibleItem);
                    JalvaDexLog.i("scroll", "cView.rop=" + cView.getTop() + ",header.bottom=" + rl_lc_headbar.getBottom());
                    //20 offset
                    if (cView.getTop() <= rl_lc_headbar.getBottom() + 20) {
                        //show bar
                        headbarHandler(true);
                    } else {
                        headbarHandler(false);
                    }
                } else if (firstVisibleItem > 1) {
                    headbarHandler(true);
                } else {
                    headbarHandler(false);
                }
            }
        });


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // Items start at adapter position 2, so position 2 opens list.get(0). Positions 0 and 1
        // are ignored.
        if (list.size() == 0)
            return;
        if (position > 1) {
            MemberGoodItem memberGoodItem = list.get(position - 2);
            CargoDetailActivity.launch(this, memberGoodItem.commodityId);
        }
    }

    /**
     * The "get_user_info" tag routes this response to the header-filling branch of
     * requestDidSuccess.
     */
    private void getUserByUin() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ouin", uin);
        JalvaDexRequest.get(MyHomeActivity.this, MyHomeActivity.this,
                "get_user_info",
                "http://secondhand.example/user/getUser", map, MyHomeActivity.this, false);
    }

    /**
     * Asks for 10 items starting at startIndex. The "query_to_sell" tag routes the reply to the
     * list branch.
     */
    private void getPublishGoods() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pageSize", "10");
        map.put("startIndex", String.valueOf(startIndex));
        map.put("otherUin", uin);
        JalvaDexRequest.get(MyHomeActivity.this, MyHomeActivity.this,
                "query_to_sell",
                "http://secondhand.example/item/queryToSellCommodityOtherPersonal", map, MyHomeActivity.this, false);
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject json) {
        super.requestDidSuccess(requestTag, json);
        // optInt returns 0 for a missing "code", so such a response goes down the success path
        // too.
        if (json != null && json.optInt("code") == 0) {
            try {
                if ("query_to_sell".equals(requestTag)) {

                    // A missing or empty data array marks the end of the list: endFlag is set, a
                    // toast is shown and pull-up is switched off.
                    if (json.optJSONArray("data") == null
                            || json.optJSONArray("data")
                            .length() == 0) {
                        endFlag = true;
                        Toast.makeText(this, "以上是所有的发布物品", Toast.LENGTH_SHORT)
                                .show();
                        mPullToRefreshListView.onRefreshComplete();
                        //重置加载更多
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        adapter.notifyDataSetChanged();
                    } else {
                        endFlag = false;
                        mPullToRefreshListView.onRefreshComplete();
                        // The new page is appended to the existing items, and the whole list is
                        // re-bound rather than just the new page.
                        List<MemberGoodItem> memberGoodItems = BaseEntity.getListByReflect(json,
                                "data", MemberGoodItem.class);
                        list.addAll(memberGoodItems);
                        adapter.bindData(list);
                    }
                } else if ("get_user_info".equals(requestTag)) {
                    JSONObject obj = json.optJSONObject("data");
                    String status = obj.optString("status");
                    // A status of "2" or "3" closes the page with a toast before any header field
                    // is filled.
                    if("2".equals(status) || "3".equals(status)){
                        showToastMessage("该用户处于异常状态");
                        finish();
                        return;
                    }
                    if (obj != null) {
                        // getString throws when a key is missing. The catch block then makes the
                        // bar opaque and ends the refresh, leaving the header partly filled.
                        String nickName = obj.getString("nickname");
                        user_name_text.setText(nickName);
                        info_text.setText("已发布" + obj.getString("sellCnt") + "件商品，"
                                + obj.getString("soldCnt") + "件已售出");
                        user_icon.startLoad(JDImageUtils.getTargetImageUrl(obj.getString("icon"), 20), R.drawable.user_icon_default_person);
                        if (!TextUtils.isEmpty(obj.getString("backimg"))) {
                            // The background is fetched through the application-wide ImageLoader
                            // and applied in imageListener only when the response has a non-empty
                            // "backimg".
                            imageLoader.get(obj.getString("backimg"), imageListener);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 当请求失败时 header为纯色
                rl_lc_headbar.setBackgroundColor(Color.parseColor("#ff42c58c"));
                mPullToRefreshListView.onRefreshComplete();
            }
        } else {
            mPullToRefreshListView.onRefreshComplete();
        }

        // This runs after every "query_to_sell" response, whether it failed or not. An empty list
        // shows the footer; otherwise the footer is detached.
        if ("query_to_sell".equals(requestTag)) {
            if (list == null || list.size() == 0) {
                showErrorView(true);
            } else {
                listView.removeFooterView(tmpFootView);
                showErrorView(false);
            }
        }
    }

    /**
     * Removing and then re-adding keeps the footer attached exactly once and at the end. The hide
     * path only sets it to GONE and leaves it attached.
     */
    private void showErrorView(boolean isError) {
        if (isError) {
            listView.removeFooterView(tmpFootView);
            listView.addFooterView(tmpFootView);
            tmpFootView.setVisibility(View.VISIBLE);
        } else {
            tmpFootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable error,
                                 int errorNo, String errorMsg) {
        // Either request failing makes the bar opaque. If nothing has loaded yet, pull-up is
        // disabled and the empty footer is shown.
        super.requestDidFailed(requestTag, error, errorNo, errorMsg);
        //当请求失败时 header为纯色
        rl_lc_headbar.setBackgroundColor(Color.parseColor("#ff42c58c"));
        mPullToRefreshListView.onRefreshComplete();
        if (list == null || list.size() == 0) {
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            showErrorView(true);
        } else {
            showErrorView(false);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        //打开底部上拉
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The old items are cleared and the adapter notified before the reload, so stale rows
        // vanish even if both requests fail.
        list.clear();
        adapter.notifyDataSetChanged();
        startIndex = 0;
        //加载头
        getUserByUin();
        //上传发布的列表
        getPublishGoods();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The offset comes from the adapter's count. For example, a count of 10 after one full
        // page makes the next request start at 10.
        startIndex = adapter.getCount();
        // Once endFlag is set, no request is sent and pull-up is just turned off.
        if (endFlag) {
            //关闭底部上拉更多
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            getPublishGoods();
        }
    }

    public void back(View view) {
        super.onBackPressed();
    }

    /**
     * The title stays hidden in both states. The two colors differ only in the ARGB alpha byte: ff
     * is fully opaque and 00 is fully transparent.
     */
    private void headbarHandler(boolean isShow) {
        tv_title.setVisibility(View.GONE);
        if (isShow) {
            rl_lc_headbar.setBackgroundColor(Color.parseColor("#ff42c58c"));
        } else {
            rl_lc_headbar.setBackgroundColor(Color.parseColor("#0042c58c"));
        }
    }

    /**
     * 加载背景图回调
     */
    ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
        // View.setBackground(Drawable) exists only from API level 16, hence the TargetApi
        // annotation.
        @TargetApi(16)
        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            bg_img.setBackground(new BitmapDrawable(response.getBitmap()));
        }

        // Load errors are ignored, so the background keeps whatever the layout gave it.
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        coverHomeLoad();
    }

    /**
     * Runs on every resume. The page counts as the viewer's own only when the signed-in uin, as a
     * string, equals the intent uin, and the page-view tag is chosen by that.
     */
    private void coverHomeLoad() {
        pvClick = new PVClick();
        UserInfo userInfo = UserUtils.getUserInfo(this);
        if (userInfo != null && userInfo.uin != 0 && uin != null && uin.equals(userInfo.uin + "")) {
            pvClick.setFtag("ershou_grzx_grzxzy_zyll");
        } else {
            pvClick.setFtag("ershou_index_fjtab_ll");
        }
        PVClickAgent.onPageLoad(pvClick);
    }
}
