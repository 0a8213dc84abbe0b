/*
 * Shows a paged goods list in a pull-to-refresh list. Pulling down resets to page one and reloads;
 * pulling up asks for the next page. Each load builds query parameters from the page, category and
 * first or last shown item id, then sends a GET request whose callbacks return to this fragment. A
 * successful response is parsed into goods items, appended to the adapter, and used to set the
 * last-page flag, the end footer and the pull modes, while failures and empty results hand the
 * adapter an error or no-data view. The first shown item's id is saved per category id and given
 * back to the adapter after each load, and EventBus events drive category switches, jumps to the
 * top and the floating entrance that hides and shows while scrolling.
 */
package com.jd.jalvadex.ershou.homepage;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.base.BaseFragment;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.domain.GoodsItem;
import com.jd.jalvadex.ershou.domain.HomeGoodsDomain;
import com.jd.jalvadex.ershou.domain.ItemCategory;
import com.jd.jalvadex.ershou.homepage.action.NotifyGrabNewGoodsAction;
import com.jd.jalvadex.ershou.homepage.action.NotifyMessageAction;
import com.jd.jalvadex.ershou.homepage.action.ShowFloatEntrance;
import com.jd.jalvadex.ershou.homepage.action.SmoothToHead4ListViewAction;
import com.jd.jalvadex.ershou.homepage.adapter.HomeGoodsAdapter;
import com.jd.jalvadex.ershou.homepage.service.MediaPlayService;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jd.jalvadex.ershou.utils.JsonUtil;
import com.jalvadex.ershou.R;
import com.vellarex.pulltorefresh.PullToRefreshBase;
import com.vellarex.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 抢新页
 */
public class GrabNewGoodsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2,
        PullToRefreshBase.OnLastItemVisibleListener {
    //====================定义变量区======================
    public final static int PULL_UP_ACTION = 0;
    /**
     * Values of pullAction; getParams uses it to pick the anchor id to send, and requestDidSuccess
     * uses it to decide whether to update the top message.
     */
    public final static int PULL_DOWN_ACTION = 1;
    public final static String TAG = GrabNewGoodsFragment.class.getSimpleName();

    /**
     * One-based page number sent as currentPage; reset to 1 on pull-down and category change, and
     * raised by one on pull-up only while isLastPage is false.
     */
    protected int currentPage = 1;
    protected int pageSize = 20;
    /**
     * Both are overwritten from the response data (optInt gives 0 when a key is absent), while
     * getParams sends a fixed "20" as pageSize.
     */
    protected int pageCount = 1;
    /**
     * When true, onCreate skips EventBus registration, the adapter gets page type 1, load() sends
     * no request and category events are ignored; it must be set before onCreate to take effect.
     */
    protected boolean customLoad;
    protected int pullAction;
    /**
     * Set true when a response carries no items, which turns off pull-up and makes
     * onPullUpToRefresh do nothing.
     */
    protected boolean isLastPage;
    protected HomeGoodsAdapter mAdapter;
    /**
     * Backing list handed to the adapter; the item click handler and the lastId/prevId anchors
     * read from it.
     */
    protected List<GoodsItem> mListItems;
    protected PullToRefreshListView mPullRefreshListView;
    protected RelativeLayout emptyRl;
    protected RelativeLayout emptyErrorRl;
    protected TextView empty_page_tv;
    protected Button btnBack2Top;

    protected RelativeLayout content_rl;

    protected Button emptyTv;
    /**
     * Loading footer inflated in initCommonView; removeFooter takes it off the list.
     */
    ViewGroup targetFooter;
    View emptyErrorView;
    View emptyNoDataView;
    /**
     * Set by registerEventBus so that unregisterEventBus only unregisters a fragment that was
     * registered.
     */
    protected  boolean isRegisterEventBus = false;
    /**
     * Offset between list positions and item indexes: with -1, position 0 is ignored and position
     * i opens mListItems[i - 1], e.g. position 3 opens item 2.
     */
    protected int detlaValue = -1;
    /**
     * Create time of the first item in allGoodsList; a pull-down whose top item is newer gets the
     * "new items" message. Starting at -1 makes any non-negative time count as newer.
     */
    private long lastCargoPubTime = -1;
    private RelativeLayout rlToppopBar;
    private TextView tvToppopMsg;
    private String toppopMsgStr = "";
    /**
     * Collects the pages loaded for the category named "全部" only; cleared on pull-down and on
     * category change, and kept across view recreation.
     */
    protected List<GoodsItem> allGoodsList;
    private boolean isUpSend;
    private boolean isDownSend;
    /**
     * Screen width and the height given to both empty views, set in initCommonView.
     */
    int width;
    int height;
    protected SharedPreferences sp;
    public ItemCategory itemCategory;
    /**
     * Set by a pull-down and cleared after each parsed response, so the top bar only appears for
     * the response to a user pull-down.
     */
    private boolean pullDownFlag  = false;
    /**
     * Category id used as the key suffix for the saved first item id; -1 until the first
     * successful response.
     */
    private int currCatgreId = -1;
    private View footView;
    /**
     * Runs on the main thread, so the back-to-top timer, which fires on a background thread, posts
     * here to touch the views. The message carries the pull mode saved before scrolling; the
     * handler ends any refresh, shows the floating entrance and restores that mode.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPullRefreshListView.onRefreshComplete();
            EventBus.getDefault().post(new ShowFloatEntrance(true, true));
            PullToRefreshBase.Mode lastMode = (PullToRefreshBase.Mode) msg.obj;
            mPullRefreshListView.setMode(lastMode);
        }

    };

    /**
     * 注册EventBus
     */
    public void registerEventBus() {
        // The flag is raised only after register succeeds.
        EventBus.getDefault().register(this);
        isRegisterEventBus = true;
    }

    public void unregisterEventBus() {
        if(isRegisterEventBus) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens only for the regular feed; a custom-loading instance never
        // subscribes to events.
        if(!customLoad) {
            registerEventBus();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are rebuilt on each call, while allGoodsList below survives as long as the
        // fragment object does.
        View view = inflater.inflate(R.layout.fragment_grabnew, container, false);
        topHander = new Handler();
        // Footer added when a page comes back empty. Setting a listener makes the view clickable;
        // the listener itself does nothing.
        footView = inflater.inflate(R.layout.layout_footer_isall, null, true);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        if(allGoodsList == null) allGoodsList = new ArrayList<GoodsItem>();

        // initCommonView must run first because it assigns mPullRefreshListView, which
        // initListView reads.
        initCommonView(inflater, view);
        initListView();

        WindowManager wm = (WindowManager) getActivity()
                .getSystemService("window");

        return view;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when the resource
     * is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private Handler topHander;

    protected void initCommonView(LayoutInflater inflater, View view) {

        content_rl = (RelativeLayout) view.findViewById(R.id.content_rl);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        // Height left for the empty views: if 156 dp were 468 px and the status bar 72 px on a
        // 1920 px screen, the views would be 1380 px tall.
        height = dm.heightPixels - AndroidUtils.dip2px(getActivity(),156.0F) - getStatusBarHeight();
        emptyErrorView = inflater.inflate(R.layout.emptyview, null, false);
        emptyErrorRl = (RelativeLayout) emptyErrorView.findViewById(R.id.empty_rl);
        emptyTv = (Button) emptyErrorView.findViewById(R.id.empty_tv);

        emptyNoDataView = inflater.inflate(R.layout.emptyview_no_data, null, false);
        emptyRl = (RelativeLayout) emptyNoDataView.findViewById(R.id.empty_page_rl);
        empty_page_tv = (TextView) emptyNoDataView.findViewById(R.id.empty_page_tv);

        JalvaDexLog.i("height ",""+height);

         /* 设置背景高度 */
        ViewGroup.LayoutParams lp = new AbsListView.LayoutParams(
                width, height);
        emptyRl.setLayoutParams(lp);
        emptyErrorRl.setLayoutParams(lp);
        targetFooter = (ViewGroup) inflater.inflate(R.layout.pull_to_refresh_footer_loading, null);

        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        // A transparent selector hides the highlight drawn behind pressed rows.
        mPullRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);

        // BOTH enables pull-down and pull-up, which call onPullDownToRefresh and onPullUpToRefresh
        // on this fragment.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnLastItemVisibleListener(this);
        mPullRefreshListView.getRefreshableView().setFooterDividersEnabled(false);

        btnBack2Top = (Button) view.findViewById(R.id.btn_lcd_back2top);
        rlToppopBar = (RelativeLayout) view.findViewById(R.id.grabnew_top_pop);
        tvToppopMsg = (TextView) rlToppopBar.findViewById(R.id.tv_topmsg);
    }


    protected void initListView() {

        ListView actualListView = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(actualListView);

        mListItems = new ArrayList<GoodsItem>();

        mAdapter = new HomeGoodsAdapter(getActivity(), mListItems);
        // Page type 0 for the regular feed and 1 for custom loading; the adapter decides what the
        // type changes.
        if(!customLoad) {
            mAdapter.setPageType(0);
        } else {
            mAdapter.setPageType(1);
        }
        actualListView.setAdapter(mAdapter);

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clicks are ignored while the list is empty and for positions below the offset's
                // size, so empty views and leading rows do not open details.
                if(mListItems.size() > 0) {
                    if(i < Math.abs(detlaValue)) {
                        return;
                    }
                    // Posts the same stop-playback event that load() sends before a request, then
                    // opens the detail screen for the mapped item.
                    EventBus.getDefault().post(new MediaPlayService.MediaPlayServiceAction(2, null, null));
                    GoodsItem item = mListItems.get(detlaValue + i);
                    CargoDetailActivity.launch(getActivity(), item.getCommodityId());

                }
            }
        });

                // Each scroll callback updates the back-to-top button, tracks the scroll direction
                // and sets the click listeners.
                actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                    int scrollState;

                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                        this.scrollState = scrollState;
                        Log.d("onScrollStateChanged", "scrollState= " + scrollState);
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

                        // The back-to-top button appears once the first visible row index is past
                        // 2 and hides again near the top.
                        if (firstVisibleItem > 2) {
                            btnBack2Top.setVisibility(View.VISIBLE);
                        } else {
                            btnBack2Top.setVisibility(View.GONE);
                        }
                        // 向上滑动为1，向下滑动为2
                        if (mListFirst != firstVisibleItem) {
                            if (mListFirst < firstVisibleItem) {
                                moveDirection = 1;
                            } else if (mListFirst > firstVisibleItem) {
                                moveDirection = 2;
                            }
                            mListFirst = firstVisibleItem;
                        }
                        JalvaDexLog.i("bar","moveDirection=> "+moveDirection);
                          // The floating entrance event is posted only when visibility flips, so
                          // scrolling on in the same direction posts nothing more.
                          switch (moveDirection){
                              case  1:
                                  if(barIsVisible){
                                      barIsVisible = false;
                                      EventBus.getDefault().post(new ShowFloatEntrance(barIsVisible));
                                  }
                                  break;
                              case  2:
                                  if(!barIsVisible){
                                      barIsVisible = true;
                                      EventBus.getDefault().post(new ShowFloatEntrance(barIsVisible));
                                  }
                                  break;
                          }
                        JalvaDexLog.i("bar","barIsVisible=> "+barIsVisible);
                        // The retry and back-to-top listeners are attached here, so they exist
                        // only after the list has reported a scroll, and are set again on every
                        // callback.
                        registerListener();
                    }
                });
    }
    private int mListViewFirstItem = 0;
    private int mScreenY = 0;
    private boolean mIsScrollToUp = false;
    /**
     * First visible index seen on the previous scroll callback.
     */
    private int mListFirst = 0;
    /**
     * 0 before any movement, 1 when the first visible index grew (content moved up), 2 when it
     * shrank.
     */
    private int moveDirection = 0;
    /**
     * Whether the floating entrance was last asked to show; starts true.
     */
    private boolean barIsVisible = true;
    private void registerListener(){
        emptyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry puts back both pull directions, since an error leaves only pull-down
                // enabled.
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                load();
            }
        });

        btnBack2Top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pulling is disabled during the 100 ms smooth scroll so reaching the top does not
                // start a refresh; the saved mode is restored 300 ms later through handler.
                final PullToRefreshBase.Mode lastMode = mPullRefreshListView.getMode();
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                mPullRefreshListView.getRefreshableView().smoothScrollToPositionFromTop(0, 0, 100);
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = handler.obtainMessage();
                        message.obj = lastMode;
                        handler.sendMessage(message);
                        timer.cancel();
                    }
                }, 300);
            }
        });

    }

    /**
     * Jumps straight to the first row without animation.
     */
    public void onEventMainThread(SmoothToHead4ListViewAction event){
        mPullRefreshListView.getRefreshableView().setSelection(0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // First request goes out once the activity exists; pullAction is still PULL_UP_ACTION and
        // the list is empty, so no anchor id is sent.
        load();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @NotNull
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageSize", "20");
        params.put("currentPage", "" + currentPage);
        params.put("sort", "3");

        // search all
        if (itemCategory == null) {
            // No category means an empty classId, which asks for all classes.
            params.put("classId", "");
        } else {
            params.put("classId", "" + itemCategory.getClassId());
        }

        // onPullDownToRefresh clears mListItems before calling load(), so that path sends no
        // lastId.
        switch (pullAction) {
            case PULL_DOWN_ACTION:
                //刷新最新的第一个
                if (mListItems != null && mListItems.size() > 0) {
                    params.put("lastId", mListItems.get(0).getCommodityId());
                }
                break;
            case PULL_UP_ACTION:
                //加载老的最后一个
                if (mListItems != null && mListItems.size() > 0) {
                    params.put("prevId", mListItems.get(mListItems.size() - 1).getCommodityId());
                }
                break;
        }

        return params;
    }

    /**
     * Extra entries are added after the defaults, so a key present in both takes the value from
     * addParams.
     */
    protected Map<String, String> getParams(Map<String, String> addParams) {
        Map<String, String> params = getParams();
        params.putAll(addParams);
        return params;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        //取消底部空页面
        mPullRefreshListView.getRefreshableView().removeFooterView(footView);
        // The current top item id must be saved before the list is cleared, or there would be
        // nothing to save.
        saveLastId();
        pullAction = PULL_DOWN_ACTION;
        currentPage = 1;
        mListItems.clear();
        mAdapter.notifyDataSetChanged();
        pullDownFlag = true;
        allGoodsList.clear();
        load();
    }

    private void saveLastId(){
        // Stores the adapter's first item id under "classId" plus the current category id; nothing
        // is written when the adapter is empty. commit() writes synchronously.
        if(!(mAdapter.getListSize() == 0)) {
            String tmpCommId = ((GoodsItem) mAdapter.getItem(0)).getCommodityId();
            sp.edit().putString("classId"+currCatgreId, tmpCommId).commit();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        JalvaDexLog.i("onPullUpToRefresh","isLastPage "+isLastPage);
        if (!isLastPage) {
            pullAction = PULL_UP_ACTION;
            // The page number is raised before load() so getParams sends the next page.
            currentPage++;
            load();

        }

    }

    protected void load(){
        /* 加载时停止播放 */
        EventBus.getDefault().post(new MediaPlayService.MediaPlayServiceAction(2, null, null));
        if (mPullRefreshListView != null) {
            // Re-creates the adapter only when it is missing; in normal flow initListView has
            // already set it.
            if (mAdapter == null) {
                mAdapter = new HomeGoodsAdapter(getActivity(), mListItems);
                mPullRefreshListView.setAdapter(mAdapter);
            }
            // Custom loading skips the request but still posts the message event below.
            if(!customLoad) {
                loadGoosData(getParams());
            }
            EventBus.getDefault().post(new NotifyMessageAction());
        }
    }

    protected void loadGoosData(Map<String, String> params){
        String requestUrl = "http://market.example/search/index";

        // The tag "search/index" is what requestDidSuccess checks before handling a response; this
        // fragment is passed as the listener that receives the callbacks.
        JalvaDexRequest.get(getActivity(), this, "search/index", requestUrl, params, this, false);
    }

    @Override
    public void onLastItemVisible() {
    }

    private void addFooter() {
        try {
            if (mPullRefreshListView != null &&
                    mPullRefreshListView.getRefreshableView().getFooterViewsCount() == 0) {
                Toast.makeText(getActivity(), "addFooter!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Removes the loading footer when the list has any footer; any exception is caught and
     * dropped.
     */
    private void removeFooter() {
        try {
            if (mPullRefreshListView != null &&
                    mPullRefreshListView.getRefreshableView().getFooterViewsCount() > 0) {
                mPullRefreshListView.getRefreshableView().removeFooterView(targetFooter);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Switches to the category chosen in the application and reloads from page one.
     */
    public void onEventMainThread(NotifyGrabNewGoodsAction action) {
        if(!customLoad) {
            itemCategory = JalvadexApplication.getSelf().itemCategories.get(JalvadexApplication.getSelf().categoryIndex);
            // currCatgreId still holds the previous category here, so the old category's top item
            // is saved under its own key.
            saveLastId();

            currentPage = 1;

            // Moves the selection to the first row after any header before clearing the data.
            mPullRefreshListView.getRefreshableView().setSelectionAfterHeaderView();
            mPullRefreshListView.getRefreshableView().removeFooterView(footView);
            mListItems.clear();
            allGoodsList.clear();
            load();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the current top item id before leaving, then stops receiving events.
        saveLastId();
       unregisterEventBus();
    }

    @Override
    public void requestLoading(long totalCount, long current) {
        super.requestLoading(totalCount, current);
    }

    @Override
    public void requestDidCancel(String requestTag) {
        // A cancelled or failed request ends the refresh animation and shows the error view.
        super.requestDidCancel(requestTag);
        mPullRefreshListView.onRefreshComplete();
        bringToFrontView(true);
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
        super.requestDidFailed(requestTag, t, errorNo, strMsg);
        mPullRefreshListView.onRefreshComplete();
        bringToFrontView(true);
    }

    @Override
    public void requestDidStart(String requestTag) {
        super.requestDidStart(requestTag);
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        // Ending the refresh here and again in finally covers the early returns as well.
        mPullRefreshListView.onRefreshComplete();
        super.requestDidSuccess(requestTag, response);

        try {
            // Responses for other request tags are left to the base class.
            if (!"search/index".equals(requestTag)) {
                return;
            }
            // Every pullAction value reaches the same branch; the action only matters inside it.
            switch (pullAction) {
                case PULL_UP_ACTION:
                case PULL_DOWN_ACTION:
                default:
                    int retCode = response.optInt("code");
                    JalvaDexLog.d("home", "code : " + retCode);

                    // Code 0 marks success; any other code shows the server's tip and the no-data
                    // view.
                    if (retCode == 0) {
                        JalvaDexLog.d("json ", String.valueOf(response.optJSONObject("data")));

                        JSONObject dataObject = response.optJSONObject("data");
                        // A missing data object returns without changing the views; the finally
                        // block still ends the refresh.
                        if(dataObject == null) {return;}

                        HomeGoodsDomain homeGoodsDomain = (HomeGoodsDomain)
                                JsonUtil.fromJson(dataObject.toString(), HomeGoodsDomain.class);

                        if(homeGoodsDomain == null) {
                            JalvaDexLog.d(TAG, "homeGoodsDomain null");
                        } else {
                            JalvaDexLog.d(TAG, "homeGoodsDomain " + homeGoodsDomain.toString());

                            pageCount = dataObject.optInt("pageCount");
                            pageSize = dataObject.optInt("pageSize");

                            List<GoodsItem> tempCommdityItemList = homeGoodsDomain.getResult();
                            // An empty page marks the end: only pull-down stays enabled and the
                            // end footer is added; a non-empty page re-enables both directions.
                            if (tempCommdityItemList == null || tempCommdityItemList.size() == 0) {
                                //添加底部
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                mPullRefreshListView.getRefreshableView().addFooterView(footView);
                                isLastPage = true;
                            } else {
                                isLastPage = false;
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                            List<ItemCategory> categories = JalvadexApplication.getSelf().itemCategories;
                            // The class list may still be on its way on the first start; the feed was then asked for all classes.
                            itemCategory = categories == null || categories.isEmpty() ? new ItemCategory(0, "全部") : categories.get(JalvadexApplication.getSelf().categoryIndex);
                            // From here on saveLastId stores under this category's id.
                            currCatgreId = itemCategory.getClassId();
                            // 检查刷新时刻，修改UI
                            if(tempCommdityItemList != null && tempCommdityItemList.size() > 0) {
                                long tempTime = tempCommdityItemList.get(0).getCreateTime();
                                if (PULL_DOWN_ACTION == pullAction) {
                                    // Picks between the two messages by comparing the newest
                                    // fetched item against the newest one seen in the all-classes
                                    // list.
                                    if (tempTime > lastCargoPubTime) {
                                        toppopMsgStr = "刚刚刷出新的闲置信息，赶紧瞄一眼";
                                    } else {
                                        toppopMsgStr = "何必单拉我一个，去附近转转吧";
                                    }
                                    // The top bar plays only for the response to a user pull-down
                                    // in the all-classes feed.
                                    if (pullDownFlag && "全部".equals(itemCategory.getClassName())) {
                                        setPopTopBar();
                                    }
                                }

                                if ("全部".equals(itemCategory.getClassName())) {
                                    allGoodsList.addAll(tempCommdityItemList);
                                    // After a pull-down allGoodsList was cleared, so this is the
                                    // new first item's time; after a pull-up it stays the first
                                    // page's time.
                                    lastCargoPubTime = allGoodsList.get(0).getCreateTime();
                                }

                                mAdapter.addData(tempCommdityItemList);

                            }
                            pullDownFlag = false;

                            JalvaDexLog.i("classId","classId=classId"+itemCategory.getClassId());
                            JalvaDexLog.i("classId", "lastItemId=" + sp.getString("classId" + itemCategory.getClassId(),""));
                            // Hands the adapter the top item id saved for this category by an
                            // earlier refresh, category change or destroy, or "" when none was
                            // saved.
                            mAdapter.setLastItemId(sp.getString("classId"+itemCategory.getClassId(),""));
                            mAdapter.notifyDataSetChanged();

                            // Passes the no-data view, with text chosen by category, to the
                            // adapter.
                            bringToFrontView(false);
                        }

                    } else {
                        String tip = response.optString("tip");
                        showToastMessage(tip);
                        bringToFrontView(false);
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or view error is printed and the error view is passed to the adapter.
            bringToFrontView(true);
        } finally {
            mPullRefreshListView.onRefreshComplete();
        }
    }

    //顶部弹窗
    private void setPopTopBar(){
        // fillAfter keeps the bar in the animation's final state once it ends.
        tvToppopMsg.setText(toppopMsgStr);
        Animation animation= AnimationUtils.loadAnimation(getActivity(), R.anim.top_pop_bar);
        animation.setFillAfter(true);
        rlToppopBar.startAnimation(animation);
    }

    /**
     * An error passes the error view to the adapter and leaves only pull-down enabled for
     * retrying; otherwise the no-data view gets the all-classes text when categoryIndex is 0 and
     * the per-class text for any other index.
     */
    protected void bringToFrontView(boolean isError) {

        if (isError) {
            mAdapter.setEmptyView(emptyErrorView);
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            if(JalvadexApplication.getSelf().categoryIndex == 0) {
                empty_page_tv.setText(getString(R.string.empty_no_data_all));
            } else {
                empty_page_tv.setText(getString(R.string.empty_no_data_class));
            }
            mAdapter.setEmptyView(emptyNoDataView);

        }
        mAdapter.notifyDataSetChanged();
    }
}
