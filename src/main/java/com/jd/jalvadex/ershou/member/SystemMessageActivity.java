/*
 * Shows a paged, pull-to-refresh list of system messages and marks each loaded page's unread
 * messages as read on the server. index holds the next page to fetch, and isLastPage stops pull-up
 * once a page comes back empty; pulling down resets both and reloads from page 1. pullData sends
 * the page request, and requestDidSuccess merges the result into messageList and collects unread
 * ids into messageIdList. getMessageRequest then sends those ids through getParams_2.
 * messageIdList is cleared for each page, so each mark-read request carries only the page just
 * received.
 */
package com.jd.jalvadex.ershou.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.member.adapter.SystemMessageAdapter;
import com.jd.jalvadex.ershou.member.entity.MessageInfo;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jalvadex.ershou.R;
import com.vellarex.pulltorefresh.PullToRefreshBase;
import com.vellarex.pulltorefresh.PullToRefreshListView;
import com.util.pvclick.PVClick;
import com.util.pvclick.PVClickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click, refresh and last-item listener. onLastItemVisible does nothing, so paging
 * is driven only by the pull gestures.
 */
public class SystemMessageActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2, PullToRefreshBase.OnLastItemVisibleListener {

    /**
     * Nothing in this class assigns this field; the ViewInject annotation names its layout id.
     */
    @ViewInject(id = R.id.lv_system_message)
    PullToRefreshListView lv_system_message;

    private SystemMessageAdapter mAdapter;
    private List<MessageInfo> messageList;
    private View footView;
    /**
     * Next page number to request, starting at 1. It rises by one after each non-empty page and is
     * reset to 1 on pull-down.
     */
    private int index = 1;
    /**
     * Set once an empty page arrives. After that, onPullUpToRefresh sends no request until a
     * pull-down clears it.
     */
    private boolean isLastPage = false;
    /**
     * Holds the unread message ids from the latest page only; it is cleared before each page is
     * parsed.
     */
    private List<Integer> messageIdList;

    public static void launch(Context context) {
        Intent intent = new Intent(context, SystemMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message_layout);
        // Footer added below the list once the last page is reached, and removed again on
        // pull-down.
        footView = View.inflate(this, R.layout.layout_footer_isall, null);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        addListeners();
        load();
    }

    /**
     * 添加监听
     */
    private void addListeners() {
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    private void load() {
        lv_system_message.getRefreshableView().setSelector(
                android.R.color.transparent);
        // Allows both pull-down and pull-up until the last page switches the list to pull-down
        // only.
        lv_system_message.setMode(PullToRefreshBase.Mode.BOTH);
        lv_system_message.setOnRefreshListener(this);
        lv_system_message.setOnLastItemVisibleListener(this);

        messageIdList = new ArrayList<Integer>();

        if (mAdapter == null) {
            mAdapter = new SystemMessageAdapter(this);
        }
        // The adapter starts with an empty list so the list view can be bound before any data
        // arrives.
        mAdapter.setMessageList(new ArrayList<MessageInfo>());
        lv_system_message.setAdapter(mAdapter);
        // 100毫秒后自动刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // load never calls pullData itself. After 100 ms it only puts the list into its
                // refreshing state, and page requests come from the refresh callbacks.
                lv_system_message.setRefreshing();
            }
        }, 100);
    }

    private void pullData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "1");
        // currentPage is the value of index when the request is sent, for example 3 after two
        // non-empty pages.
        map.put("currentPage", String.valueOf(index));
        JalvaDexRequest.get(this, this, "getsystemmessage",
                "http://market.example/sns/messageList", map, this, false);
    }

    private void refreshUI() {
        // Hands the same messageList instance to the adapter each time.
        mAdapter.setMessageList(messageList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        super.requestDidSuccess(requestTag, response);
        int code = response.optInt("code");
        // A non-zero code only ends the refresh animation; the list and the paging state stay as
        // they were.
        if (code != 0 && "getsystemmessage".equals(requestTag)) {
            lv_system_message.onRefreshComplete();
        }
        if (code == 0) {
            if ("getsystemmessage".equals(requestTag)) {
                lv_system_message.onRefreshComplete();
                JSONObject data = response.optJSONObject("data");
                JSONArray resulArray = data.optJSONArray("result");
                if (resulArray != null && resulArray.length() > 0) {
                    if (messageList == null) {
                        messageList = new ArrayList<MessageInfo>();
                    }
                    // Page 1 (the first load or a pull-down) replaces the list, and later pages
                    // append to it. Example: page 1 with 10 items leaves 10 entries and index 2;
                    // page 2 with 5 items gives 15 entries and index 3.
                    if (messageList != null && index == 1) {// 第一次或者刷新，清理消息列表
                        messageList.clear();
                    }
                    index++;
                    messageIdList.clear();
                    MessageInfo msgInfo = null;
                    for (int i = 0; i < resulArray.length(); i++) {
                        msgInfo = BaseEntity.createEntityFromJson(
                                resulArray.optJSONObject(i), MessageInfo.class);
                        messageList.add(msgInfo);
                        // Only messages whose isRead is 0 are queued for marking as read.
                        if(msgInfo.isRead == 0){//消息未读的情况下
                            messageIdList.add(msgInfo.messageId);
                        }
                    }
                    refreshUI();
                    // Sent after every non-empty page, even one with no unread ids; in that case
                    // msgIds is empty.
                    postReadedMsg();
                } else {
                    // An empty first page clears the list, while an empty later page keeps the
                    // loaded items. Either way the last-page footer is shown and the mode becomes
                    // PULL_FROM_START, so pull-up is no longer offered.
                    if (messageList != null && index == 1) {// 刷新无数据，清理消息列表
                        messageList.clear();
                        refreshUI();
                    }
                    isLastPage = true;
                    // 上拉 最后一页数据显示已经是最后一页
                    lv_system_message.getRefreshableView().addFooterView(
                            footView);
                    messageIdList.clear();
                    lv_system_message.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        }

    }

    protected void postReadedMsg(){
        getMessageRequest();
    }


    @Override
    public void requestDidFailed(String requestTag, Throwable t, int errorNo,
                                 String strMsg) {
        super.requestDidFailed(requestTag, t, errorNo, strMsg);
        // Ends the refresh animation on any failed request, including the mark-read one.
        lv_system_message.onRefreshComplete();
    }

    @Override
    public void onLastItemVisible() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Undoes the last-page state: the footer is removed, both pull directions are allowed
        // again and paging goes back to page 1.
        lv_system_message.getRefreshableView().removeFooterView(footView);
        lv_system_message.setMode(PullToRefreshBase.Mode.BOTH);
        index = 1;
        isLastPage = false;
        pullData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Once the last page is reached, pull-up sends no request.
        if (!isLastPage) {
            pullData();
        }
    }

    /**
     * 标记消息已读
     */
    protected void getMessageRequest() {
        // The mark-read request is only sent when a user is logged in.
        if (UserUtils.getUserInfo(this) != null) {// 登录情况下
            JalvaDexRequest.get(this, this, "markMessageRead",
                    "http://market.example/sns/markMessageRead", getParams_2(), this, false);
        } else {// 用户未登录
            tv_msg_indicator.setText("");
        }
    }

    /**
     * 请求参数
     *
     * @return 参数集合
     */
    protected Map<String, String> getParams_2() {
        // Joins messageIdList with commas and drops the trailing comma: ids 5 and 9 give "5,9",
        // and an empty list gives an empty msgIds.
        Map<String, String> params = new HashMap<String, String>();
        StringBuffer sb = new StringBuffer();
        for(Integer id : messageIdList){
            sb.append(id+",");
        }
        if(sb.length() > 0 && sb.toString().endsWith(",")){
            sb.deleteCharAt(sb.length() -1);
        }
        params.put("msgIds", sb.toString());
        params.put("type", "1");
        return params;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-load tracking fires on every resume.
        coverSystemMessageLoad();
    }

    private void coverSystemMessageLoad() {
        PVClick pvClick = new PVClick();
        pvClick.setFtag("ershou_release_fbxx_xtxxll");
        PVClickAgent.onPageLoad(pvClick);
    }
}
