/*
 * Shows the paged, sortable goods list for a search keyword. onCreate builds the views, reads the
 * keyword from the launching intent and sends the first request. Sort tabs, pull-down and pull-up
 * all end in loadGoodsData, which reads the keyword back from the read-only search box,
 * URL-encodes it and sends it with the sort, page number and a boundary commodity id.
 * requestDidSuccess and requestDidFailed update paging state and mListItems, then switch between
 * the list and the empty view. Tapping the search box opens SearchKeyFragment, whose listener
 * restarts the search, and PVClick events record page loads and taps.
 */
package com.jd.jalvadex.ershou.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.domain.GoodsItem;
import com.jd.jalvadex.ershou.domain.HomeGoodsDomain;
import com.jd.jalvadex.ershou.homepage.service.MediaPlayService;
import com.jd.jalvadex.ershou.search.adapter.SearchGoodsAdapter;
import com.jd.jalvadex.ershou.utils.JsonUtil;
import com.jalvadex.ershou.R;
import com.vellarex.pulltorefresh.PullToRefreshBase;
import com.vellarex.pulltorefresh.PullToRefreshListView;
import com.util.pvclick.PVClick;
import com.util.pvclick.PVClickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchGoodsListActivity extends BaseActivity implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2, PullToRefreshBase.OnLastItemVisibleListener {

    public static final String TAG = SearchGoodsListActivity.class.getSimpleName();

    //价格、距离、最新排序
    private RelativeLayout sort_location_rl, sort_price_rl, sort_recent_rl;
    private TextView sort_location_tv, sort_price_tv, sort_recent_tv;
    private TextView search_baseline_1, search_baseline_2, search_baseline_3;
    /**
     * Sort codes, sent as the sort request parameter and passed to the adapter; currentSort starts
     * at price sort.
     */
    public static final int SHOW_PRICE_GOODS = 1;
    public static final int SHOW_LOACTION_GOODS = 2;
    public static final int SHOW_RECENT_GOODS = 3;
    private int currentSort = SHOW_PRICE_GOODS;

    //上拉加载，下拉刷新
    public static final int PULL_UP_ACTION = 0;
    /**
     * pullAction starts at 0, which equals PULL_UP_ACTION, so every request before the first
     * pull-down takes the pull-up branch in getParams; with an empty list that branch adds
     * nothing.
     */
    public static final int PULL_DOWN_ACTION = 1;

    //页面是否末页
    protected boolean isLastPage;
    //请求的类型，下拉，加载
    protected int pullAction;
    //当前页数，页面大小，总页数
    protected int currentPage = 1, pageSize = 20, pageCount;

    protected RelativeLayout emptyRl;
    protected PullToRefreshListView mPullRefreshListView;
    /**
     * Items shown by mAdapter: cleared on each new search, sort or pull-down and appended to by
     * each successful reply, so the adapter must be notified after changes.
     */
    protected List<GoodsItem> mListItems;
    private SearchGoodsAdapter mAdapter;
    private Button back;
    private EditText search_key_et;
    private String keyword;

    //列表位置与数据下标的偏移（头部视图）
    protected int detlaValue = -2;


    /**
     * Last SearchKeyFragment opened from the search box; onBackPressed removes it first while it
     * is still added and visible.
     */
    private SearchKeyFragment fragment;

    /**
     * 跳转到SearchGoodsListActivity
     * @param context
     */
    public static void launch(Activity context, String keyWord, int requestCode) {
        // The keyword travels under "search_key", the key getData reads; the caller gets RESULT_OK
        // through onActivityResult when the user backs out.
        Intent intent = new Intent(context, SearchGoodsListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("search_key", keyWord);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    public static void launch(Context context){
        // Starts with no extras, so getData finds no keyword and the first search runs with an
        // empty string.
        Intent intent = new Intent(context,  SearchGoodsListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_goods);
        // initView must come first: startSearch, reached from getData, writes into search_key_et
        // and clears mListItems, both created there.
        initView();
        getData();
        registerListener();
    }

    private void getData(){
        Intent intent = getIntent();

        Bundle extra = intent.getExtras();

        // A missing bundle or key gives null, which startSearch turns into an empty search.
        String keyWord = extra != null ? extra.getString("search_key") : null;
        startSearch(keyWord);
        // The raw keyword, possibly null, is kept for the analytics events; searches started later
        // from the fragment do not change it, so those events keep reporting the launch keyword.
        keyword = keyWord;
    }

    private void startSearch(String keyWord) {
        // Null and "" both become "", so setSelection gets 0 and the cursor sits at the start.
        if (TextUtils.isEmpty(keyWord)) {
            keyWord = "";
        }
        search_key_et.setText(keyWord);
        search_key_et.setSelection(keyWord.length());

        // A new keyword restarts at page 1 with an empty list; the current sort and pullAction are
        // kept as they are.
        currentPage = 1;
        mListItems.clear();
        loadGoodsData();
    }

    private void loadGoodsData(){
        // The read-only search box is the single source of the keyword, so startSearch must set
        // its text before this runs.
        String keyWord = search_key_et.getText().toString();
        try {
            // Encodes for a URL query, e.g. "red shoe" becomes "red+shoe"; if the charset were
            // unknown the text would be sent unencoded.
            keyWord = URLEncoder.encode(keyWord, "utf8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> params = getParams(keyWord, currentSort);
        // The "search/query" tag is what requestDidSuccess matches on to handle the reply.
        JalvaDexRequest.get(this, this, "search/query", "http://api.example/search/query", params, this, false);
    }

    private Map<String, String> getParams (String keyword, int sort) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("key", keyword);
        // Numbers go in as text, e.g. price sort on page 1 gives sort=1 and currentPage=1.
        params.put("sort", sort + "");
        params.put("currentPage", currentPage + "");

        //翻页参数
        switch (pullAction){
            case PULL_UP_ACTION:
                if(mListItems != null && mListItems.size() > 0){
                    params.put("prevId", mListItems.get(mListItems.size() - 1).getCommodityId());
                }
                break;

            case PULL_DOWN_ACTION:
                if(mListItems != null && mListItems.size() > 0){
                    params.put("lastId", mListItems.get(0).getCommodityId());
                }
                break;
        }

        return params;
    }

    private void registerListener(){
        sort_price_rl.setOnClickListener(this);
        sort_location_rl.setOnClickListener(this);
        sort_recent_rl.setOnClickListener(this);
        search_key_et.setOnClickListener(this);
    }

    private void initView() {
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);

        search_key_et = (EditText) findViewById(R.id.search_key_et);
        // Removing the key listener stops typing, so the field only shows the keyword and a click
        // on it, wired in registerListener, opens SearchKeyFragment.
        search_key_et.setKeyListener(null);

        sort_price_tv = (TextView) findViewById(R.id.sort_price_tv);
        sort_location_tv = (TextView) findViewById(R.id.sort_location_tv);
        sort_recent_tv = (TextView) findViewById(R.id.sort_recent_tv);
        search_baseline_1 = (TextView) findViewById(R.id.search_baseline_1);
        search_baseline_2 = (TextView) findViewById(R.id.search_baseline_2);
        search_baseline_3 = (TextView) findViewById(R.id.search_baseline_3);
        sort_price_rl = (RelativeLayout) findViewById(R.id.sort_price_rl);
        sort_location_rl = (RelativeLayout) findViewById(R.id.sort_location_rl);
        sort_recent_rl = (RelativeLayout) findViewById(R.id.sort_recent_rl);

        findViewById(R.id.search).setVisibility(View.GONE);
        emptyRl = (RelativeLayout) findViewById(R.id.empty_rl);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // A transparent selector removes the pressed highlight on rows.
        mPullRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);

        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Mode BOTH allows pull-down and pull-up; requestDidSuccess narrows it to pull-down only
        // once a page comes back empty.
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnLastItemVisibleListener(this);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are shifted by detlaValue (-2) to reach the list: row 2 maps to
                // mListItems[0], row 4 to [2]; with 3 items, row 5 and later fail the size check.
                if(mListItems != null && mListItems.size() > (detlaValue + position)){
                    GoodsItem goodsItem = mListItems.get(detlaValue + position);
                    // Posts the same MediaPlayServiceAction(2, null, null) event that
                    // onBackPressed sends, then opens the detail page and logs the tap.
                    EventBus.getDefault().post(new MediaPlayService.MediaPlayServiceAction(2, null, null));
                    CargoDetailActivity.launch(SearchGoodsListActivity.this, goodsItem.getCommodityId());
                    coverSearchCargoDetail(goodsItem.getCommodityId());
                }
            }
        });

        ListView actualListView = mPullRefreshListView.getRefreshableView();

        // A blank 1-pixel-wide header, 15 dp tall, adds space above the first item and is one of
        // the leading rows that detlaValue skips.
        TextView textViewHeader = new TextView(this);
        textViewHeader.setWidth(1);
        textViewHeader.setHeight(dp2Px(15));
        actualListView.addHeaderView(textViewHeader);

        registerForContextMenu(actualListView);

        // The list and adapter are created here, before the first search from getData clears and
        // fills the list.
        mListItems = new ArrayList<GoodsItem>();
        mAdapter = new SearchGoodsAdapter(this, mListItems, currentSort);
        actualListView.setAdapter(mAdapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // While SearchKeyFragment is added and visible, back only removes it; otherwise the screen
        // returns RESULT_OK, posts the media event, finishes and logs the back tap with the
        // keyword.
        if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        } else {
            setResult(RESULT_OK);
            EventBus.getDefault().post(new MediaPlayService.MediaPlayServiceAction(2, null, null));
            super.onBackPressed();
            JalvaDexLog.d(TAG, "onBackPressed2");
            coverSearchKeyWord();
        }
    }

    /**
     * Listener handed to SearchKeyFragment: a chosen keyword reruns startSearch with the current
     * sort, and closing needs no action here.
     */
    private OnFragmentActionListener closeListener = new OnFragmentActionListener() {
        @Override
        public void onCloseListener() {
        }

        @Override
        public void onSearchListener(String keyWord) {
            startSearch(keyWord);
        }
    };

    @Override
    public void onClick(View v) {
        // Sort tabs restyle the tabs, reload from page 1 and then log the tap; back goes through
        // onBackPressed so an open fragment is closed first.
        switch (v.getId()){
            case R.id.sort_price_rl:
                showSortGoods(SHOW_PRICE_GOODS);
                coverSearchType(SHOW_PRICE_GOODS);
                break;
            case R.id.sort_location_rl:
                showSortGoods(SHOW_LOACTION_GOODS);
                coverSearchType(SHOW_LOACTION_GOODS);
                break;
            case R.id.sort_recent_rl:
                showSortGoods(SHOW_RECENT_GOODS);
                coverSearchType(SHOW_RECENT_GOODS);
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.search_key_et:
                // The reference is kept so onBackPressed can remove this fragment; the box's
                // current text is passed to it.
                fragment = SearchKeyFragment.launch(getSupportFragmentManager(),R.id.search_goods_container,search_key_et.getText().toString(),closeListener,true,true);
                break;
            default:
                break;
        }
    }

    /**
     * All tabs are reset before the chosen one is highlighted, and currentSort is set before
     * startLoad so the request and adapter use it. Tapping the active tab again still reloads from
     * page 1; an unknown type leaves every tab plain and the sort unchanged but still reloads.
     */
    private void showSortGoods(int type){
        emptySortGoods();
        switch (type){
            case SHOW_PRICE_GOODS:
                currentSort = SHOW_PRICE_GOODS;
                Drawable priceDrawable = getResources().getDrawable(R.drawable.sort_price_press);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first; without this the icon would not appear.
                priceDrawable.setBounds(0, 0, priceDrawable.getMinimumWidth(), priceDrawable.getMinimumHeight());
                sort_price_tv.setCompoundDrawables(priceDrawable, null, null, null);
                // The active tab's text uses rgb(66, 197, 140); emptySortGoods puts every tab back
                // to rgb(102, 102, 102).
                sort_price_tv.setTextColor(Color.rgb(66, 197, 140));
                search_baseline_1.setVisibility(View.VISIBLE);
                break;
            case SHOW_LOACTION_GOODS:
                currentSort = SHOW_LOACTION_GOODS;
                Drawable loactionDrawable = getResources().getDrawable(R.drawable.sort_location_press);
                loactionDrawable.setBounds(0, 0, loactionDrawable.getMinimumWidth(), loactionDrawable.getMinimumHeight());
                sort_location_tv.setCompoundDrawables(loactionDrawable, null, null, null);
                sort_location_tv.setTextColor(Color.rgb(66, 197, 140));
                search_baseline_2.setVisibility(View.VISIBLE);
                break;
            case SHOW_RECENT_GOODS:
                currentSort = SHOW_RECENT_GOODS;
                Drawable recentDrawable = getResources().getDrawable(R.drawable.sort_recent_press);
                recentDrawable.setBounds(0, 0, recentDrawable.getMinimumWidth(), recentDrawable.getMinimumHeight());
                sort_recent_tv.setCompoundDrawables(recentDrawable, null, null, null);
                sort_recent_tv.setTextColor(Color.rgb(66, 197, 140));
                search_baseline_3.setVisibility(View.VISIBLE);
                break;
        }
        startLoad();
    }

    private void emptySortGoods(){
        Drawable priceDrawable = getResources().getDrawable(R.drawable.sort_price_normal);
        priceDrawable.setBounds(0, 0, priceDrawable.getMinimumWidth(), priceDrawable.getMinimumHeight());
        sort_price_tv.setCompoundDrawables(priceDrawable, null, null, null);
        sort_price_tv.setTextColor(Color.rgb(102, 102, 102));

        Drawable loactionDrawable = getResources().getDrawable(R.drawable.sort_location_normal);
        loactionDrawable.setBounds(0, 0, loactionDrawable.getMinimumWidth(), loactionDrawable.getMinimumHeight());
        sort_location_tv.setCompoundDrawables(loactionDrawable, null, null, null);
        sort_location_tv.setTextColor(Color.rgb(102, 102, 102));

        Drawable recentDrawable = getResources().getDrawable(R.drawable.sort_recent_normal);
        recentDrawable.setBounds(0, 0, recentDrawable.getMinimumWidth(), recentDrawable.getMinimumHeight());
        sort_recent_tv.setCompoundDrawables(recentDrawable, null, null, null);
        sort_recent_tv.setTextColor(Color.rgb(102, 102, 102));

        // INVISIBLE rather than GONE keeps each underline's space, so the tab row does not shift
        // when the highlight moves.
        search_baseline_1.setVisibility(View.INVISIBLE);
        search_baseline_2.setVisibility(View.INVISIBLE);
        search_baseline_3.setVisibility(View.INVISIBLE);
    }

    /**
     * Reaching the last row loads nothing; more pages come only from pull-up.
     */
    @Override
    public void onLastItemVisible() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down discards the loaded items and reloads page 1; isLastPage is reset only when
        // the reply arrives.
        pullAction = PULL_DOWN_ACTION;

        startLoad();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        // After an empty page, isLastPage blocks further pull-ups. The page is raised before the
        // request and requestDidFailed lowers it again, e.g. a failed request for page 3 leaves
        // currentPage at 2, so the next pull asks for page 3 again.
        if(!isLastPage) {
            pullAction = PULL_UP_ACTION;
            ++currentPage;
            load();
        }
    }

    protected void startLoad() {
        // Clearing and notifying before the request removes the old rows at once, so a new sort
        // never shows stale results next to new ones.
        currentPage = 1;
        mListItems.clear();
        mAdapter.notifyDataSetChanged();
        load();

    }

    protected void load() {
        // Nothing is requested before initView has created the list view. The adapter made in
        // initView is normally reused; its sort type is updated before the request so rows render
        // for the new sort.
        if (mPullRefreshListView != null) {
            if (mAdapter == null) {
                mAdapter = new SearchGoodsAdapter(this, mListItems, currentSort);
                mPullRefreshListView.setAdapter(mAdapter);
            }
            mAdapter.setSortType(currentSort);
            loadGoodsData();
        }
    }

    @Override
    public void requestDidCancel(String requestTag) {
        super.requestDidCancel(requestTag);
        // A cancelled request only updates whether the list or the empty view shows.
        bringToFrontView();
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable error,
                                 int errorNo, String strMsg) {
        super.requestDidFailed(requestTag, error, errorNo, strMsg);
        // Stops the pull indicator, and for a pull-up past page 1 undoes the page increment so
        // paging stays in step with the items held.
        mPullRefreshListView.onRefreshComplete();
        if (pullAction == PULL_UP_ACTION && currentPage > 1) {
            --currentPage;
        }
        bringToFrontView();
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        super.requestDidSuccess(requestTag, response);
        mPullRefreshListView.onRefreshComplete();

        try {
            // Only replies tagged "search/query" are handled. Code 0 with a parsable data object
            // appends its result list to mListItems; any other code shows the reply's result text.
            // If data is missing or does not parse, nothing on screen changes; an exception is
            // printed and only refreshes the list or empty view.
            if (("search/query").equals(requestTag)) {
                int retCode = response.optInt("code");
                JalvaDexLog.d("home", "code : " + retCode);
                if (retCode == 0) {

                    JSONObject dataObject = response.optJSONObject("data");
                    if (dataObject != null) {

                        JalvaDexLog.d("json ", response.optJSONObject("data").toString());
                        HomeGoodsDomain homeGoodsDomain = (HomeGoodsDomain) JsonUtil.fromJson(dataObject.toString(), HomeGoodsDomain.class);
                        if (homeGoodsDomain == null) {
                            JalvaDexLog.d(TAG, "homeGoodsDomain null");
                        } else {
                            JalvaDexLog.d(TAG, "homeGoodsDomain " + homeGoodsDomain.toString());

                            // Paging totals are read from the top level of the reply, not from the
                            // data object.
                            pageCount = response.optInt("pageCount");
                            pageSize = response.optInt("pageSize");
                            List<GoodsItem> tempCommdityItemList = homeGoodsDomain.getResult();
                            // An empty or missing page marks the end and switches pull-up off
                            // until a later reply carries items, e.g. page 3 returning [] keeps
                            // pages 1 and 2 shown and leaves only pull-down.
                            if (tempCommdityItemList == null || tempCommdityItemList.size() == 0) {
                                isLastPage = true;
                                showToastMessage("已看过全部信息");
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                isLastPage = false;
                            }

                            JalvaDexLog.d(TAG, "tempCommdityItemList " + tempCommdityItemList);
                            if (tempCommdityItemList != null) {
                                // Items are appended: after startLoad or startSearch the list is
                                // empty, so page 1 replaces the old rows, while a pull-up adds
                                // below them.
                                mListItems.addAll(tempCommdityItemList);
                            }
                            mAdapter.notifyDataSetChanged();
                            bringToFrontView();
                        }
                    }
                } else {
                    String result = response.optString("result");
                    showToastMessage(result);
                    bringToFrontView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            bringToFrontView();
        }
    }

    protected void bringToFrontView() {
        // With no items the empty layout is shown and the list hidden; otherwise the list is shown
        // and the empty layout set to GONE.
        if (mListItems == null || mListItems.size() == 0) {
            emptyRl.setVisibility(View.VISIBLE);
            mPullRefreshListView.setVisibility(View.INVISIBLE);
        } else {
            mPullRefreshListView.setVisibility(View.VISIBLE);
            emptyRl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JalvaDexLog.d(TAG, "onResume");
        // A new PVClick is stored in pvClick on every resume, so a page-load event is reported
        // each time this screen returns to the front.
        pvClick = new PVClick();
        pvClick.setFtag("ershou_search_searchlist_ssjgy");
        PVClickAgent.onPageLoad(pvClick);
    }

    private void coverSearchKeyWord(){
        PVClick pvClick = new PVClick();
        pvClick.setFtag("ershou_search_searchlist_fh");
        // keyword is null when the screen was launched without one, and the parameter is then left
        // out.
        if (keyword != null)
            pvClick.putParams("keyword",keyword);

        PVClickAgent.onEvent(pvClick);
    }

    private void coverSearchType(int type){
        PVClick pvClick = new PVClick();
        // Each sort maps to its own event tag; an unknown type sends the event without a tag.
        switch (type) {
            case SHOW_PRICE_GOODS:
                pvClick.setFtag("ershou_search_searchlist_jg");
                break;
            case SHOW_LOACTION_GOODS:
                pvClick.setFtag("ershou_search_searchlist_zj");
                break;
            case SHOW_RECENT_GOODS:
                pvClick.setFtag("ershou_search_searchlist_zx");
                break;
        }
        if (keyword != null)
            pvClick.putParams("keyword",keyword);

        PVClickAgent.onEvent(pvClick);
    }

    private void coverSearchCargoDetail(String commodityId){
        PVClick pvClick = new PVClick();
        pvClick.setFtag("ershou_search_searchlist_wx");
        if (keyword != null)
            pvClick.putParams("keyword",keyword);
        // The commodity id is always sent, the keyword only when present.
        pvClick.putParams("commodityId",commodityId);

        PVClickAgent.onEvent(pvClick);
    }
}
