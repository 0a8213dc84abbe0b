/*
 * Shows the user's comment messages in a pull-to-refresh list that pages through the server. load
 * sets an empty adapter and, 100 ms later, puts the list into its refreshing state. Pull-down
 * resets paging to page 1, and pull-up asks for the next page until an empty page marks the end.
 * Each non-empty reply is appended to messageList, or replaces it on page 1. The unread ids from
 * that page are then sent to markMessageRead. index, isLastPage, messageList and messageIdList are
 * shared between the refresh callbacks and requestDidSuccess.
 */
package com.jd.jalvadex.ershou.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.member.adapter.UserMessageAdapter;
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

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的消息列表
 */
public class MessagesActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2, PullToRefreshBase.OnLastItemVisibleListener {

    /**
     * Starts true and is set false when any entry in a "getsystemmessage" reply has isRead 0.
     */
    private boolean isRead = true;

    public static void launch(@NotNull Context context) {
        Intent intent = new Intent(context, MessagesActivity.class);
        context.startActivity(intent);
    }

    /**
     * "All loaded" footer, added when an empty page arrives and removed on pull-down. It gets an
     * empty click listener in onCreate.
     */
    private View footView;
    /**
     * Null until the first non-empty page. Item clicks index into it.
     */
    private List<MessageInfo> messageList;//用户消息列表
    /**
     * Unread ids from the latest page only. It is cleared before each page is parsed.
     */
    private List<Integer> messageIdList;//未读消息id集合
    @ViewInject(id = R.id.lv_user_message)
    PullToRefreshListView lv_user_message;
    @ViewInject(id = R.id.iv_system_message_tip)
    ImageView iv_system_message_tip;
    private UserMessageAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_layout);
        footView = View.inflate(this, R.layout.layout_footer_isall, null);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        addListeners();
        load();
    }

    private void addListeners() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_system_message).setOnClickListener(this);
        lv_user_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of messageList, so position 1 maps to the first
                // message.
                String commodityId = messageList.get(position - 1).commodityId;

                //覆盖量统计：事件点击-发布消息-点击某条评论，进入商品详情页
                coverComment();
                CargoDetailActivity.launch(MessagesActivity.this, commodityId);
            }
        });
    }

    private void load() {
        //去除默认的ListView滑动颜色
        lv_user_message.getRefreshableView().setSelector(android.R.color.transparent);
        // BOTH enables pull-down refresh and pull-up paging. It is narrowed to PULL_FROM_START at
        // the last page.
        lv_user_message.setMode(PullToRefreshBase.Mode.BOTH);
        lv_user_message.setOnRefreshListener(this);
        lv_user_message.setOnLastItemVisibleListener(this);
        // Created here, before any reply can reach the code that fills it.
        messageIdList = new ArrayList<>();
        if (mAdapter == null)
            mAdapter = new UserMessageAdapter(this);
        // Starts the adapter on an empty list. refreshUI later swaps in messageList.
        mAdapter.setMessageList(new ArrayList<MessageInfo>());
        lv_user_message.setAdapter(mAdapter);

        //进入一开始，自动刷新页面
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_user_message.setRefreshing();
            }
        }, 100);
    }

    /**
     * Next page to request, counting from 1. After pages 1 and 2 have loaded it is 3, and
     * pull-down resets it to 1.
     */
    private int index = 1;
    private boolean isLastPage = false;

    /**
     * The tag decides which branch of requestDidSuccess handles the reply. The page sent is
     * whatever index holds at call time.
     */
    private void pullData(String requestTag, String type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("currentPage", String.valueOf(index));
        JalvaDexRequest.get(this, this, requestTag, "http://market.example/sns/messageList", map, this, false);
    }

    private void refreshUI() {
        mAdapter.setMessageList(messageList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back: {
                onBackPressed();
                break;
            }
            case R.id.tv_system_message: {
                //覆盖量统计：事件点击-系统通知点击的次数
                coverSystemMessageClick();

                SystemMessageActivity.launch(this);
                break;
            }
        }
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject jsonObject) {
        super.requestDidSuccess(requestTag, jsonObject);
        // Stops the spinner for every tag and code, before any parsing.
        lv_user_message.onRefreshComplete();
        JalvaDexLog.i("requestA", "requestTag= " + requestTag + ", response = " + jsonObject);
        if (jsonObject.optInt("code") == 0) {
            if ("getusermessage".equals(requestTag)) {
                JSONArray resultArray = jsonObject.optJSONObject("data").optJSONArray("result");
                if (resultArray != null && resultArray.length() > 0) {
                    if (messageList == null) {
                        messageList = (new ArrayList<MessageInfo>());
                    }
                    //如果是下拉刷新的话要清除原数组中的值，加载下一页时无需清空
                    if (messageList != null && index == 1) {
                        messageList.clear();
                    }
                    // Incremented before parsing, so only a non-empty page advances paging.
                    index++;
                    //此列表统计没有阅读的message id
                    messageIdList.clear();

                    for (int i = 0; i < resultArray.length(); i++) {
                        MessageInfo info = BaseEntity.createEntityFromJson(resultArray.optJSONObject(i), MessageInfo.class);
                        messageList.add(info);
                        //记录未读消息
                        if (info.isRead == 0) {
                            messageIdList.add(info.messageId);
                        }
                    }
                    refreshUI();
                    // Runs after every non-empty page, sending that page's unread ids.
                    postReadedMsg();
                } else {
                    //到达最后一页
                    isLastPage = true;
                    messageIdList.clear();
                    lv_user_message.getRefreshableView().addFooterView(footView);
                    //到达顶部，显示底部之后，就不再需要 向上/向下拉 的动画了
                    lv_user_message.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            } else if ("getsystemmessage".equals(requestTag)) {
                // Stops scanning at the first unread system message, then requests the first
                // comment page.
                try {
                    JSONArray resultArray = jsonObject.optJSONObject("data").optJSONArray("result");
                    if (resultArray != null) {
                        for (int i = 0; i < resultArray.length(); i++) {
                            if (resultArray.optJSONObject(i).optInt("isRead") == 0) {
                                isRead = false;
                                break;
                            }
                        }
                    }
                    //系统列表加载完成之后，再加载评论列表
                    pullData("getusermessage", "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pullData("getusermessage", "0");
            } else if ("markMessageRead".equals(requestTag)) {
            }
        }
    }

    /**
     * Delegates to getMessageRequest, which builds its ids from messageIdList.
     */
    protected void postReadedMsg() {
        getMessageRequest();
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable error, int code, String msg) {
        super.requestDidFailed(requestTag, error, code, msg);
        // index and isLastPage are left unchanged, so the next pull retries the same page.
        lv_user_message.onRefreshComplete();
    }

    @Override
    public void onLastItemVisible() {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Undoes the last-page state (footer, narrowed mode, flag) before reloading page 1.
        lv_user_message.getRefreshableView().removeFooterView(footView);
        //让列表支持可刷新
        lv_user_message.setMode(PullToRefreshBase.Mode.BOTH);
        index = 1;
        isLastPage = false;
        pullData("getusermessage", "0");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Once an empty page has set isLastPage, pull-up sends nothing.
        if (!isLastPage) {
            pullData("getusermessage", "0");
        }
    }

    final static private String REQUEST_URL_MARK_MESSAGE_READ = "http://market.example/sns/markMessageRead";
    final static private String REQUEST_TAG_MARK_MESSAGE_READ = "markMessageRead";

    protected void getMessageRequest() {
        // Sends the request only when a stored user exists.
        if (UserUtils.getUserInfo(this) != null) {
            JalvaDexRequest.get(this, this, REQUEST_TAG_MARK_MESSAGE_READ,
                    REQUEST_URL_MARK_MESSAGE_READ, getParams_2(), this, false);
        } else {
            tv_msg_indicator.setText("");
        }
    }

    /**
     * Joins messageIdList with commas, so ids 12 and 15 give "12,15" and an empty list gives "".
     * Type "0" matches the type used for the comment list.
     */
    protected Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        StringBuffer sb = new StringBuffer();
        for (Integer i : messageIdList) {
            sb.append(i + ",");
        }
        //去除字符串中最右面多余的“，”
        if (sb.length() > 0 && sb.toString().endsWith(",")) {
            sb.deleteCharAt(sb.length() - 1);
        }
        params.put("msgIds", sb.toString());
        params.put("type", "0");
        return params;
    }

    @Override
    protected void onResume() {
        super.onResume();

        //覆盖量统计：页面-加载我的消息界面
        coverMyMessageLoad();
    }

    //覆盖量统计：页面
    private void coverMyMessageLoad() {
        PVClick pvClick = new PVClick();
        pvClick.setFtag("ershou_release_fbxx_ll");
        PVClickAgent.onPageLoad(pvClick);
    }

    //覆盖量统计：事件
    private void coverSystemMessageClick() {
        PVClick pvClick = new PVClick();
        pvClick.setFtag("ershou_release_fbxx_yhzy");
        PVClickAgent.onEvent(pvClick);
    }
    //覆盖量统计：事件
    private void coverComment() {
        PVClick pvClick = new PVClick();
        pvClick.setFtag("ershou_release_fbxx_wx");
        PVClickAgent.onEvent(pvClick);
    }
}
