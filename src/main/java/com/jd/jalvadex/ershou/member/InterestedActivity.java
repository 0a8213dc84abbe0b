/*
 * Shows the user's items of interest in a pull-to-refresh list, loaded in one of two ways chosen
 * in onCreate. When user info exists, it pages through a server list filtered by a class id. It
 * also fetches per-class counts that fill a drop-down popup on the title. Without user info, ids
 * stored as a comma-separated string in default shared preferences are paged locally and sent to
 * an item-by-id endpoint. Loads start from onPullDownToRefresh or onPullUpToRefresh, and responses
 * return through requestDidSuccess or requestDidFailed, told apart by the three request tags. The
 * shared list field holds every loaded item across pages and is cleared only on pull-down.
 */
package com.jd.jalvadex.ershou.member;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.member.adapter.UserProductAdapter;
import com.jd.jalvadex.ershou.member.entity.MemberGoodItem;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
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
import org.json.JSONArray;
import org.json.JSONObject;

/*
 *@description 我的感兴趣的
 */
public class InterestedActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2,AdapterView.OnItemClickListener{
    public static final String TAG = "InterestedActivity";
    /**
     * Request keys passed with each call and matched in requestDidSuccess and requestDidFailed to
     * tell the three responses apart.
     */
    public static final String TAG_GET_INTEREST_CLASSES = "interested_class";
    public static final String TAG_GET_INTEREST_GOODS = "interested_goods";
    public static final String TAG_GET_INTEREST_GOODS_BY_IDS = "interested_goods_by_ids";
    /**
     * Server page number, starting at 1; reset on pull-down and incremented on pull-up. pageSize
     * is also the slice length for local id paging.
     */
    int currentPage = 1;
    int pageSize = 10;

    @ViewInject(id = R.id.pull_refresh_list)
    PullToRefreshListView pull_refresh_list;
    @ViewInject(id = R.id.layout)
    View titleLayout;
    @ViewInject(id = R.id.title_text)
    TextView title_text;
    UserProductAdapter adapter;
    /**
     * Accumulates every loaded item across pages; a list view position i maps to entry i-1 here.
     */
    List<MemberGoodItem> list = new ArrayList<>();
    /**
     * Rows of classId, className and count from the class response; null until that response
     * arrives, in which case the popup shows no rows.
     */
    String[][] dataClasses;
    @ViewInject(id = R.id.empty_page_rl)
    View empty_page_rl;
    /**
     * Class filter sent with each logged-in goods request; -1 is sent until a class is picked in
     * the popup.
     */
    String classId = "-1";

    ViewGroup targetFooter;
    PopupWindow popupWindow;
    private View footView;
    /**
     * Both this and collectionList are assigned only in onCreate's no-user-info branch, so they
     * stay null when user info exists.
     */
    SharedPreferences sp;//线下本地收藏
    List<String> collectionList;//线下本地收藏商品标识集合

    public static void launch(@NotNull Context context) {
        // A null context throws IllegalArgumentException naming the parameter and the method.
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", "context", "com/jd/jalvadex/ershou/member/InterestedActivity", "launch"));
        } else {
            Intent intent = new Intent(context, InterestedActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_interested_layout);

        footView = View.inflate(this, R.layout.layout_footer_isall, null);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        targetFooter = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.pull_to_refresh_footer_loading, null);
        title_text.setOnClickListener(this);
        pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);//支持上拉下拉
        // This activity receives both the pull-down and the pull-up callbacks.
        pull_refresh_list.setOnRefreshListener(this);
        ListView refreshableView = pull_refresh_list.getRefreshableView();
        adapter = new UserProductAdapter(this, 0);
        refreshableView.setSelector(android.R.color.transparent);
        refreshableView.setAdapter(adapter);
        refreshableView.setOnItemClickListener(this);

        //兼容未登录
        UserInfo userInfo = UserUtils.getUserInfo(this);
        // Without user info, the title loses its drop-down arrow and stops taking clicks, because
        // class counts are fetched only on the logged-in path. The stored ids are read instead.
        if(null == userInfo){
            isLogin = false;
            title_text.setText("我感兴趣的");
            title_text.setCompoundDrawables(null, null, null,null);
            title_text.setClickable(false);
          sp = PreferenceManager.getDefaultSharedPreferences(InterestedActivity.this);
          // The stored value is comma-separated ids: "12,34,56" becomes three entries, in the
          // order setInterest wrote them.
          String  collectionIds = sp.getString("collectionCountPage", "");
          collectionList = new ArrayList<String>();
            // An empty stored value splits into a single empty string, which is skipped so the
            // list then holds no "" entry.
            for(String id: collectionIds.split(",")) {
                if (!id.isEmpty()) {
                    collectionList.add(id);
                }
            }
        }
        // No load is started directly here; loadData is reached only from onPullDownToRefresh,
        // which is a callback of the refresh listener registered above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pull_refresh_list.setRefreshing();
            }
        },100);
    }

    @Override
    public void onClick(View view) {
        // Only the title is registered with this listener, so a click always opens the class
        // popup. The arrow shows list_off while the popup is open, and the popup's dismiss
        // listener restores list_open.
        createTypeDialog(dataClasses);
        Drawable topDrawable = this.getResources().getDrawable(R.drawable.list_off);
        title_text.setCompoundDrawablesWithIntrinsicBounds(null, null, topDrawable, null);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is skipped and position i maps to list entry i-1, so the first loaded item
        // sits at position 1. The click is then reported as an event carrying that item's
        // commodityId.
        if (i >= 1) {
            CargoDetailActivity.launch(this, list.get(i - 1).commodityId);
            pvClick = null;
            pvClick = new PVClick();
            pvClick.setFtag("ershou_grzx_grzxgxq_wx");
            pvClick.putParams("commodityId",list.get(i-1).commodityId);
            PVClickAgent.onEvent(pvClick);
        }
    }

    /**
     * Set to false in onCreate when no user info is found and never set back; it picks the server
     * or local-id path in loadData and onPullUpToRefresh.
     */
    boolean isLogin = true;//登录状态 TRUE：登陆  FALSE：未登陆

    private void loadData(){
        // When logged in, each call requests both the class counts and the current goods page;
        // otherwise it requests the first pageSize stored ids.
        if(isLogin){
            getIntersetClasses();
            getInterestGoods();
        }else{
            getInterestGoodsByIds(getIds(0,pageSize));
        }
    }

    /**
     * 获取单页面ids
     * @param s
     * @param e
     * @return
     */
    private String getIds(int s,int e){
        StringBuffer buffer = new StringBuffer();
        int listSize=0;
        if(collectionList==null){
            listSize=0;
        }else{
            listSize= collectionList.size();
        }
        // The end is clamped to the list size once a full page would pass it. With 23 ids and
        // pageSize 10, getIds(0,10) gives ids 0-9, while getIds(20,30) sees 30 >= 23 and gives ids
        // 20-22. The test uses s+pageSize rather than e, so callers pass e = s+pageSize.
        int enable = (s+pageSize>=listSize)?listSize:e;
        List<String> subs = collectionList.subList(s,enable);
        int leng = subs.size();
        // Joins the slice with commas and no trailing comma, as in "12,34,56"; an empty slice
        // gives an empty string.
        for(int i=0;i<leng;i++){
            if(i == leng-1){
                buffer.append(subs.get(i));
            }else {
                buffer.append(subs.get(i)+",");
            }
        }
        return buffer.toString();
    }

    private void getIntersetClasses() {
        String url = "http://api.secondhand.example/sns/interest/getListByClass";
        JalvaDexRequest.get(this,this, TAG_GET_INTEREST_CLASSES, url, this,false);
    }

    private void getInterestGoods() {
        String url = "http://api.secondhand.example/sns/interest/list";
        HashMap<String, String> params = new HashMap<>();
        params.put("pageSize", String.valueOf(pageSize));
        params.put("currentPage", String.valueOf(currentPage));
        // currentPage and classId are read at call time, so onPullUpToRefresh increments the page
        // before calling and the popup sets classId before refreshing.
        params.put("classId", classId);
        JalvaDexRequest.get(this,this, TAG_GET_INTEREST_GOODS, url, params, this,false);
    }

    /**
     * 根据id 获取单品列表
     * @param ids
     */
    private void getInterestGoodsByIds(String ids){
        String url = "http://api.secondhand.example/item/getItemList";
        HashMap<String, String> params = new HashMap<>();
        // The whole comma-joined string from getIds goes in the single itemids parameter.
        params.put("itemids", ids);
        JalvaDexRequest.get(this,this, TAG_GET_INTEREST_GOODS_BY_IDS, url, params, this,false);
    }

    @Override
    public void requestDidSuccess(String key, JSONObject data) {
        super.requestDidSuccess(key, data);
        JalvaDexLog.d(TAG, data.toString());
        if (null != data) {
            try {
                // A code other than 0 only ends the refresh animation; the list keeps what it
                // already had.
                if (data.optInt("code") == 0) {
                    if (TAG_GET_INTEREST_CLASSES.equals(key)) {
                        JSONArray array = data.optJSONArray("data");
                        int leng = array == null ? 0 : array.length();
                        // Rebuilt on every class response, replacing the previous rows; a missing
                        // data array gives an empty table.
                        dataClasses = new String[leng][3];
                        for (int i = 0; i < leng; i++) {
                            JSONObject item = array.optJSONObject(i);

                            String[] oneItem = new String[]{
                                    item.optString("classId"),
                                    item.optString("className"),
                                    item.optString("count")
                            };
                            dataClasses[i] = oneItem;
                        }
                    } else if (TAG_GET_INTEREST_GOODS.equals(key)) {
                        JSONObject jsonObject = data.getJSONObject("data");
                        if (null != jsonObject) {
                            // Parsed items are appended, so pull-up pages extend the list; it is
                            // cleared only in onPullDownToRefresh.
                            List<MemberGoodItem> memberGoodItems = BaseEntity.getListByReflect(jsonObject, "result", MemberGoodItem.class);
                            list.addAll(memberGoodItems);
                            adapter.bindData(list);
                            pull_refresh_list.onRefreshComplete();
                            // When the server total equals the number loaded, the end footer is
                            // added and pull-up is turned off. For example, totalCount 23 is
                            // reached on the third page of 10. onPullDownToRefresh removes the
                            // footer and restores both modes.
                            if (jsonObject.optInt("totalCount") == list.size()) {
                                pull_refresh_list.getRefreshableView().addFooterView(footView);
                                pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }

                    }else if(TAG_GET_INTEREST_GOODS_BY_IDS.equals(key)){

                        List<MemberGoodItem> memberGoodItems = BaseEntity.getListByReflect(data, "data", MemberGoodItem.class);
                        for(int i=0;i<memberGoodItems.size();i++){
                            // Every item from the local id path is set to islike 0 before it is
                            // shown.
                            memberGoodItems.get(i).setIslike(0);
                        }
                        list.addAll(memberGoodItems);
                        adapter.bindData(list);
                        pull_refresh_list.onRefreshComplete();
                        // The end is detected by comparing the number of loaded items with the
                        // number of stored ids.
                        if (collectionList.size() == list.size()) {
                            pull_refresh_list.getRefreshableView().addFooterView(footView);
                            pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                }else{
                    pull_refresh_list.onRefreshComplete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                pull_refresh_list.onRefreshComplete();

            }
        }
        // The class response never toggles the empty page; only goods responses do, showing it
        // when nothing is loaded and the list otherwise.
        if (!TAG_GET_INTEREST_CLASSES.equals(key)) {
            if (null == list || list.size() == 0) {
                showErrorView(true);

            } else {
                showErrorView(false);
            }
        }
    }

    @Override
    public void requestDidFailed(String key, Throwable ex, int type, String strMsg) {
        super.requestDidFailed(key, ex, type, strMsg);
        // Same empty-page rule as on success: a failed goods request with nothing loaded shows the
        // empty page, and with items loaded it keeps the list.
        if (!TAG_GET_INTEREST_CLASSES.equals(key)) {
            if (null == list || list.size() == 0) {
                showErrorView(true);

            } else {
                showErrorView(false);
            }
        }
    }

    private void showErrorView(boolean isShow) {
        if (isShow) {
            pull_refresh_list.setVisibility(View.GONE);
            empty_page_rl.setVisibility(View.VISIBLE);
        } else {
            pull_refresh_list.setVisibility(View.VISIBLE);
            empty_page_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a drop-down below the title layout with one row per class and dims the window to 0.7
     * while it shows. Picking a row filters the server list by that class.
     */
    private void createTypeDialog(final String[][] dataForTest) {
        ListView listView = new ListView(this);
        listView.setDividerHeight(0);
        listView.setBackgroundColor(Color.parseColor("#ffffff"));
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return dataForTest == null ? 0 : dataForTest.length;
            }

            @Override
            public Object getItem(int i) {
                return dataForTest[i];
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                View inflate = LayoutInflater.from(InterestedActivity.this).inflate(R.layout.activity_member_interested_pop_item_layout, null);
                TextView textView = (TextView) inflate.findViewById(R.id.textView);
                // Row text is name(count), e.g. "Phones(3)", which setSpannableStringBuilder
                // splits at the first parenthesis.
                textView.setText(dataForTest[i][1] + "(" + dataForTest[i][2] + ")");
                setSpannableStringBuilder(textView);
                // The last row hides its iv view.
                if (i == dataForTest.length - 1) {
                    inflate.findViewById(R.id.iv).setVisibility(View.GONE);
                }
                return inflate;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                title_text.setText("我感兴趣的-" + dataForTest[i][1]);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                // classId is stored before the refresh so the new request uses it. Calling
                // onPullDownToRefresh directly clears the list and reloads both the classes and
                // the first page.
                classId = dataForTest[i][0];
                onPullDownToRefresh(pull_refresh_list);//调刷新方法

            }
        });
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable with focusable and outside-touchable set lets a touch outside
        // close the popup, which then runs the dismiss listener below.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity after backgroundAlpha(0.7f) and puts back the
                // list_open arrow.
                backgroundAlpha(1f);
                Drawable topDrawable = getResources().getDrawable(R.drawable.list_open);
                title_text.setCompoundDrawablesWithIntrinsicBounds(null, null, topDrawable, null);
            }
        });
        popupWindow.showAsDropDown(titleLayout);
        backgroundAlpha(0.7f);
    }

    private void setSpannableStringBuilder(TextView textView) {
        final String text = textView.getText().toString();
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // Text before the first "(" gets colorSpanGreen and the rest from "(" on gets
        // colorSpanRed; for "Phones(3)" that is 0-6 and 6-9. The text must contain "(", which
        // getView always supplies.
        ForegroundColorSpan colorSpanRed = new ForegroundColorSpan(Color.parseColor("#ff6123"));
        ForegroundColorSpan colorSpanGreen = new ForegroundColorSpan(Color.parseColor("#42c58c"));
        //字体颜色设置
        style.setSpan(colorSpanGreen, 0, text.indexOf("("), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(colorSpanRed, text.indexOf("("), text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(style);
    }

    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window: 0.7 while the popup shows, 1 once it is
        // dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resets to the first page by removing the end footer, re-enabling pull-up, setting page 1
        // and emptying the list before loading, so the responses append to an empty list.
        pull_refresh_list.getRefreshableView().removeFooterView(footView);
        pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        currentPage = 1;
        list.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if(isLogin){
            // When logged in, the next server page is requested. Otherwise the next slice of
            // stored ids starts at the count already loaded: with 10 items loaded it asks for ids
            // 10-19.
            currentPage++;
            getInterestGoods();
        }else{
            getInterestGoodsByIds(getIds(list.size(),list.size()+pageSize));
        }
    }

    public void back(View view){
        super.onBackPressed();
    }

    /**
     * Public accessor for the login mode chosen in onCreate.
     */
    public  boolean getLogin(){
        return isLogin;
    }

    /**
     * 未登陆线下收藏操作
     * @param getCommodityId
     * @param tag
     */
    public void setInterest(String getCommodityId,String tag){
        // Tag "0" adds the id and "1" removes it, and a duplicate add or a missing id returns
        // early without writing. Any other tag leaves the list unchanged but still rewrites it.
        if(tag.equals("0")){
            if(collectionList.contains(getCommodityId)) return;
            collectionList.add(getCommodityId);
        }else if(tag.equals("1")){
            if(!collectionList.contains(getCommodityId)) return;
            collectionList.remove(getCommodityId);
        }
        // The whole list is rejoined with commas, the trailing one removed, and committed
        // synchronously under the key onCreate reads, so the next launch sees the change.
        StringBuffer sb = new StringBuffer();
        for (String id : collectionList) {
            sb.append(id+",");
        }
        if (sb.length()>0&&sb.toString().endsWith(",")) {
            sb.deleteCharAt(sb.length()-1);
        }
        sp.edit().putString("collectionCountPage", sb.toString()).commit();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reports a page-load event each time the activity resumes, including on return from a
        // detail screen.
        coverCollectedLoad();
    }
    private void coverCollectedLoad(){
        PVClick pvClick = new PVClick();
        pvClick.setFtag("ershou_collect_fbxx_ll");
        PVClickAgent.onPageLoad(pvClick);
    }
}
