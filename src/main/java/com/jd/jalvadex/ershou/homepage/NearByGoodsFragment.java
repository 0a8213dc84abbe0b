/*
 * Shows a pull-to-refresh list of nearby goods, with a horizontal strip of life circles as a list
 * header, on top of the paging and list handling inherited from GrabNewGoodsFragment. onCreate
 * registers for events, onCreateView builds the views, and onActivityCreated makes the first life
 * circle request. load(), a city picked in CheckProvinceActivity, or a NotifyNearByGoodsAction
 * event resets or advances the shared paging state (currentPage, mListItems, pullAction) and
 * issues the goods and life circle requests. Both replies come back to the same callbacks, which
 * tell them apart by module name. A picked city is kept in the application's
 * lifeCircleSelectCityId and is sent as cityId only while there is no location fix.
 */
package com.jd.jalvadex.ershou.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.common.RegionDB;
import com.jd.jalvadex.ershou.domain.GoodsItem;
import com.jd.jalvadex.ershou.domain.HomeGoodsDomain;
import com.jd.jalvadex.ershou.domain.LifeCircle;
import com.jd.jalvadex.ershou.goodspublish.CheckProvinceActivity;
import com.jd.jalvadex.ershou.goodspublish.entity.SelectAddressInfo;
import com.jd.jalvadex.ershou.homepage.action.NotifyNearByGoodsAction;
import com.jd.jalvadex.ershou.lifecircle.LifeCircleDetailActivity;
import com.jd.jalvadex.ershou.lifecircle.LifeCircleListActivity;
import com.jd.jalvadex.ershou.utils.JsonUtil;
import com.jd.jalvadex.ershou.views.HorizontalScrollViewAdapter;
import com.jd.jalvadex.ershou.views.MyHorizontalScrollView;
import com.jalvadex.ershou.R;
import com.vellarex.pulltorefresh.PullToRefreshBase;
import com.util.pvclick.PVClick;
import com.util.pvclick.PVClickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * @description 首页
 */
public class NearByGoodsFragment extends GrabNewGoodsFragment {

    /**
     * Also the extra key for the address picker: it is sent as "callBackField" and read back in
     * onActivityResult with getSerializableExtra(TAG), so both sides rely on this one value.
     */
    public final static String TAG = NearByGoodsFragment.class.getSimpleName();

    private RelativeLayout life_circle_rl;
    private MyHorizontalScrollView mHorizontalScrollView;
    private HorizontalScrollViewAdapter scrollViewAdapter;
    /**
     * The same list instance is handed to scrollViewAdapter, so it is changed in place with clear
     * and addAll, never replaced. After each successful load its last entry is an empty LifeCircle
     * that stands for the "all life circles" item.
     */
    private List<LifeCircle> lifeCircleList;
    private long cityId = -1;
    private RelativeLayout address_rl;
    private Button address_select_btn;

    /**
     * Footer that marks the end of the goods list. It is added when a page comes back empty and
     * removed when data arrives or the list is reset.
     */
    private View footView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        detlaValue = -2;
        // Created only when null, so a view that is built again keeps the goods list it already
        // holds.
        if (allGoodsList == null) {
            allGoodsList = new ArrayList<>();
        }


        View view = inflater.inflate(R.layout.fragment_nearby, container,
                false);
        footView = inflater.inflate(R.layout.layout_footer_isall, null);
        // An empty listener still makes the footer clickable, so the footer takes its own taps and
        // they do nothing.
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        address_rl = (RelativeLayout) view.findViewById(R.id.address_rl);

        /**
         * 定位地址为空，则显示地址选择器
         */
        if (JalvadexApplication.getSelf().mLocation == null) {
            address_rl.setVisibility(View.VISIBLE);
        } else {
            JalvaDexLog.i(TAG, JalvadexApplication.getSelf().mLocation.toString());
            address_rl.setVisibility(View.GONE);
        }

        address_select_btn = (Button) view.findViewById(R.id.address_select_btn);
        address_select_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CheckProvinceActivity.class);
                // The picker returns the chosen SelectAddressInfo under this key. onActivityResult
                // checks only resultCode, not the request code 100 used here.
                intent.putExtra("callBackField", TAG);
                intent.putExtra("requestCode", -1);
                startActivityForResult(intent, 100);
            }
        });

        // initLifeCircleView adds its header to mPullRefreshListView, so it is called after
        // initCommonView and before initListView.
        super.initCommonView(inflater, view);
        initLifeCircleView(inflater);
        super.initListView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first life circle request, sent once the activity exists, because the request is
        // built with getActivity().
        loadLifeCircle(getLifeCircleParams());
    }


    protected void initLifeCircleView(LayoutInflater inflater) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_nearby_scrollview, null, false);

        lifeCircleList = new ArrayList<LifeCircle>();

        life_circle_rl = (RelativeLayout) view.findViewById(R.id.life_circle_rl);
        mHorizontalScrollView = (MyHorizontalScrollView) view.findViewById(R.id.life_circle_hsv);
        // The adapter holds lifeCircleList itself, so items added later show up when initDatas is
        // called again with this adapter.
        scrollViewAdapter = new HorizontalScrollViewAdapter(getActivity(), lifeCircleList);
        mHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {

            @Override
            public void onClick(View view, int position) {

                // Guards against a position that no longer exists after the list was refilled.
                if (lifeCircleList == null || lifeCircleList.size() <= position) {
                    return;
                }
                LifeCircle lifeCircle = lifeCircleList.get(position);
                // The last position is always the empty placeholder, so a tap there opens the full
                // list. For example, with 3 circles from the server the list has 4 entries;
                // tapping position 3 uses the circle at position 2 for its city. If the
                // placeholder is the only entry (position 0), the placeholder's own city value is
                // used.
                if (position == lifeCircleList.size() - 1) {
                    if (position > 0) {
                        //如果是全部商圈，则取列表的上一个原始商圈的城市与英id
                        lifeCircle = lifeCircleList.get(position - 1);
                    }

                    /**
                     * 点击【全部商圈】埋点
                     */
                    coveAllLifecircle();

                    String cityName = RegionDB.queryRegionName(getActivity(), lifeCircle.getCity() + "");
                    // Picks the list to open: with a location fix, "-1" and the nearby label;
                    // otherwise the city picked by the user if there is one; otherwise the city of
                    // the last real circle, which is the only case that uses cityName.
                    if (JalvadexApplication.getSelf().mLocation != null) {
                        LifeCircleListActivity.launch(getActivity(), "-1", "附近");
                    } else {
                        if (!TextUtils.isEmpty(JalvadexApplication.getSelf().lifeCircleSelectCityId)) {
                            LifeCircleListActivity.launch(getActivity(), JalvadexApplication.getSelf().lifeCircleSelectCityId, RegionDB.queryRegionName(getActivity(), JalvadexApplication.getSelf().lifeCircleSelectCityId));
                        } else {
                            LifeCircleListActivity.launch(getActivity(), lifeCircle.getCity() + "", cityName);
                        }
                    }

                } else {
                    // A real circle opens its detail page and records a click with its id and
                    // position.
                    LifeCircleDetailActivity.launch(getActivity(), lifeCircle.getCircleId() + "");

                    coverLifecircle(lifeCircle.getCircleId() + "", "" + position);
                }
            }
        });
        // A header, not a separate view, so the strip scrolls together with the goods.
        mPullRefreshListView.getRefreshableView().addHeaderView(view);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JalvaDexLog.i(TAG, "onActivityResult requestCode" + requestCode + " resultCode" + resultCode);
        // -1 is Activity.RESULT_OK, so results from a cancelled picker are ignored.
        if (resultCode == -1) {
            JalvaDexLog.i(TAG, "onActivityResult requestCode" + requestCode);
            if (data.getSerializableExtra(TAG) != null) {
                SelectAddressInfo addressInfo = (SelectAddressInfo) data.getSerializableExtra(TAG);
                JalvaDexLog.i(TAG, "onActivityResult addressInfo" + addressInfo);
                if (addressInfo != null) {
                    address_select_btn.setText(addressInfo.getCityName());
                    //修改城市后，重新加载列表
                    JalvadexApplication.getSelf().lifeCircleSelectCityId = addressInfo.getCityId();

                    // Restarts paging from page 1 and clears the shown goods before the reload, so
                    // goods from the old city are not mixed with the new ones.
                    currentPage = 1;
                    mListItems.clear();
                    mAdapter.notifyDataSetChanged();
                    load();
                    loadLifeCircle(getLifeCircleParams());
                }
            }
        }
    }

    /**
     * An event bus callback that runs on the main thread, enabled by registerEventBus in onCreate.
     * It takes the category at the current categoryIndex, jumps to the first row below the header
     * and removes the footer before reloading from page 1.
     */
    public void onEventMainThread(NotifyNearByGoodsAction action) {
        itemCategory = JalvadexApplication.getSelf().itemCategories.get(JalvadexApplication.getSelf().categoryIndex);
        currentPage = 1;
        mPullRefreshListView.getRefreshableView().setSelectionAfterHeaderView();
        mPullRefreshListView.getRefreshableView().removeFooterView(footView);
        mListItems.clear();
        mAdapter.notifyDataSetChanged();
        load();
    }

    @Override
    protected void load() {
        // The superclass step runs first, then both requests are sent, so each refresh also
        // updates the life circle strip.
        super.load();
        loadGoosData(getParams());
        loadLifeCircle(getLifeCircleParams());
    }


    @NotNull
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageSize", "20"); // 每页条数
        params.put("currentPage", currentPage + ""); // 当前页数
        params.put("sort", "2");
        // The category is refreshed from the application only when categoryIndex is within the
        // list. Otherwise the previous itemCategory stays, and a null one is sent as an empty
        // classId.
        if (JalvadexApplication.getSelf().itemCategories != null && JalvadexApplication.getSelf().itemCategories.size() > JalvadexApplication.getSelf().categoryIndex) {
            itemCategory = JalvadexApplication.getSelf().itemCategories.get(JalvadexApplication.getSelf().categoryIndex);
        }
        if (itemCategory == null) {
            params.put("classId", "");
        } else {
            params.put("classId", itemCategory.getClassId() + "");
        }

        // pullAction 0 sends the id of the last loaded item as prevId, and 1 sends the id of the
        // first item as lastId. For ids [a, b, c], 0 gives prevId=c and 1 gives lastId=a. Any
        // other value, or an empty list, sends neither.
        switch (pullAction) {
            case 0:
                if (mListItems != null && mListItems.size() > 0) {
                    params.put("prevId", mListItems.get(mListItems.size() - 1).getCommodityId());
                }
                break;
            case 1:
                if (mListItems != null && mListItems.size() > 0)
                    params.put("lastId", mListItems.get(0).getCommodityId());
                break;
            default:
                break;
        }
        addCityId(params);
        return params;
    }

    private void addCityId(Map<String, String> params) {
        // cityId is added only when there is no location fix and the user has picked a city.
        // Otherwise the parameter is left out.
        if (JalvadexApplication.getSelf().mLocation == null && !TextUtils.isEmpty(JalvadexApplication.getSelf().lifeCircleSelectCityId)) {//没有经纬度，并且城市不为空
            params.put("cityId", JalvadexApplication.getSelf().lifeCircleSelectCityId);
        }
    }

    @Override
    protected void loadGoosData(Map<String, String> params) {
        // The module name is also the key that requestDidSuccess and requestDidFailed match on, so
        // these strings must stay equal.
        final String MODULE_NAME = "search/nearby";
        final String REQUEST_URL = "http://ershou.jalvadex.com/search/nearby";
        JalvaDexRequest.get(getActivity(), this, MODULE_NAME, REQUEST_URL,
                params, this, false);
    }

    //加载商圈列表
    protected void loadLifeCircle(Map<String, String> params) {
        final String MODULE_NAME = "search/lifeCircle";
        final String REQUEST_URL = "http://ershou.jalvadex.com/search/lifeCircle";
        JalvaDexRequest.get(getActivity(), this, MODULE_NAME, REQUEST_URL,
                params, this, false);
    }

    /**
     * Asks for up to 10 circles, with an empty key and the same city rule as the goods request.
     */
    protected Map<String, String> getLifeCircleParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", "");
        params.put("sort", "2");
        params.put("pageSize", "10"); // 每页条数
        addCityId(params);
        return params;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already true while the superclass's onCreate
        // runs.
        customLoad = true;
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    @Override
    public void requestDidSuccess(String moduleName, JSONObject obj) {

        // Called for either module. The finally blocks call it again, so refresh stops even when
        // parsing fails.
        mPullRefreshListView.onRefreshComplete();
        if ("search/nearby".equals(moduleName)) {
            try {

                int code = obj.optInt("code");

                JalvaDexLog.d("home", "code : " + code);

                // 0 means success. Any other code shows the server's "result" text as a toast and
                // then restores the normal view.
                if (code == 0) {
                    JalvaDexLog.d("json ", obj.optJSONObject("data").toString());
                    JSONObject data = obj.optJSONObject("data");
                    if (data == null) {
                        return;
                    }

                    HomeGoodsDomain item = (HomeGoodsDomain) JsonUtil.fromJson(
                            data.toString(), HomeGoodsDomain.class);
                    if (item == null) {
                        JalvaDexLog.d(TAG, "homeGoodsDomain null");
                        return;
                    }

                    JalvaDexLog.d(TAG, "homeGoodsDomain " + item.toString());

                    // Paging values from the reply are stored in the superclass fields, where the
                    // paging logic reads them.
                    pageCount = data.optInt("pageCount");
                    pageSize = data.optInt("pageSize");

                    List<GoodsItem> tempCommdityItemList = item
                            .getResult();
                    // An empty or missing page marks the last page: pulling up is turned off and
                    // the footer is removed and added again, so it appears exactly once. A
                    // non-empty page removes the footer and turns on both pull directions.
                    if (tempCommdityItemList == null || tempCommdityItemList.size() == 0) {
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        mPullRefreshListView.getRefreshableView().removeFooterView(footView);
                        mPullRefreshListView.getRefreshableView().addFooterView(footView);
                        isLastPage = true;
                    } else {
                        isLastPage = false;
                        mPullRefreshListView.getRefreshableView().removeFooterView(footView);
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }

                    if (tempCommdityItemList != null) {
                        // New items are appended after the ones already shown. A reset clears
                        // mListItems before load() is called.
                        mAdapter.addData(tempCommdityItemList);
                    }
                    mAdapter.notifyDataSetChanged();
                    bringToFrontView(false);
                } else {
                    String result = obj.optString("result");
                    showToastMessage(result);
                    bringToFrontView(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                bringToFrontView(true);
            } finally {
                mPullRefreshListView.onRefreshComplete();
            }
        } else if ("search/lifeCircle".equals(moduleName)) {
            try {

                int code = obj.optInt("code");

                JalvaDexLog.d("home", "code : " + code);

                if (code == 0) {
                    // getJSONObject and getJSONArray throw when a key is missing, and the catch
                    // below then treats this as a network error.
                    JSONObject dataJson = obj.getJSONObject("data");
                    List<LifeCircle> tempLifeCircleList = JsonUtil.parseList(dataJson.getJSONArray("result").toString(),
                            LifeCircle.class);

                    // The content is replaced in place and the empty placeholder is added at the
                    // end, so a list of size 1 means the server returned no circles.
                    if (tempLifeCircleList != null) {
                        lifeCircleList.clear();
                        lifeCircleList.addAll(tempLifeCircleList);
                        lifeCircleList.add(new LifeCircle());
                        mHorizontalScrollView.initDatas(scrollViewAdapter);
                    }
                    // Whether the strip is shown depends only on the list size. See
                    // bringLifeCircleToFrontView.
                    bringLifeCircleToFrontView(false);
                } else {
                    bringLifeCircleToFrontView(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                bringLifeCircleToFrontView(true);
            } finally {
                mPullRefreshListView.onRefreshComplete();
            }

        }
    }

    @Override
    public void requestDidCancel(String moduleName) {
        // A cancel cannot be matched to one request, so both the goods view and the strip are
        // reset.
        mPullRefreshListView.onRefreshComplete();
        bringToFrontView(true);
        bringLifeCircleToFrontView(true);
    }

    @Override
    public void requestDidFailed(String moduleName, Throwable error,
                                 int errorNo, String strMsg) {
        mPullRefreshListView.onRefreshComplete();
        if ("search/nearby".equals(moduleName)) {
            bringToFrontView(true);
        }
        if ("search/lifeCircle".equals(moduleName)) {
            bringLifeCircleToFrontView(true);
        }
    }

    @Override
    protected void bringToFrontView(boolean netError) {
        JalvaDexLog.i("bringToFrontView", "isError " + netError);
        super.bringToFrontView(netError);
    }

    private void bringLifeCircleToFrontView(boolean netError) {
        JalvaDexLog.i("bringLifeCircleToFrontView", "bringLifeCircleToFrontView");
        // The strip is hidden when the list is empty or holds only the placeholder. Otherwise both
        // the container and the scroll view are made visible.
        if (lifeCircleList == null || lifeCircleList.size() == 0 || lifeCircleList.size() == 1) {
            JalvaDexLog.i("bringLifeCircleToFrontView", "lifeCircleList null");
            mHorizontalScrollView.setVisibility(View.GONE);
        } else {
            JalvaDexLog.i("bringLifeCircleToFrontView", "lifeCircleList !=null");
            life_circle_rl.setVisibility(View.VISIBLE);
            mHorizontalScrollView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * 点击【单个商圈】时埋点
     */
    private void coverLifecircle(String lifecircleId, String index) {

        // Records a tap on one life circle with its id and its position in the strip.
        PVClick click = new PVClick();
        click.setFtag("ershou_index_fjtab_shq1");
        click.putParams("lifecircleId", lifecircleId);
        click.putParams("index", index);
        PVClickAgent.onEvent(click);
    }

    /**
     * 点击【全部商圈】埋点
     */
    private void coveAllLifecircle() {
        // Records a tap on the "all life circles" item. It sends only the tag and no parameters.
        PVClick click = new PVClick();
        click.setFtag("ershou_index_fjtab_qbshq");
        PVClickAgent.onEvent(click);
    }
}
