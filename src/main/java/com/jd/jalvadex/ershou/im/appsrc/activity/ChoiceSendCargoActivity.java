/*
 * Lets the user pick one of their published items from a paged pull-to-refresh list, then either
 * returns it to the caller or submits it. The launching request code picks the mode: 8010 returns
 * the chosen MemberGoodItem as the "cargo" result extra, while 8011 lists items matching the
 * talkTo commodity and submits the choice with an optional leave word. Loading runs from
 * onCreate's needRefresh flag through onResume and requestGoods into onRequestSuccess, which
 * appends each page and advances pageStart. Taps go through selectItem, which toggles one shared
 * selection. A WantBuyAction publish event resets paging so the new item is put first and
 * selected.
 */
package com.jd.jalvadex.ershou.im.appsrc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.api.ApiConstants;
import com.jd.jalvadex.ershou.goodspublish.camera.MyCameraActivity;
import com.jd.jalvadex.ershou.im.appsrc.adapter.CargoListAdapter;
import com.jd.jalvadex.ershou.im.appsrc.widget.PasteEditText;
import com.jd.jalvadex.ershou.member.entity.MemberGoodItem;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.views.RoundProgressBar;
import com.jd.jalvadex.ershou.wantbuy.action.WantBuyAction;
import com.jalvadex.ershou.R;
import com.vellarex.pulltorefresh.PullToRefreshBase;
import com.vellarex.pulltorefresh.PullToRefreshBase.Mode;
import com.vellarex.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选着发送的宝贝
 */
public class ChoiceSendCargoActivity extends BaseActivity implements View.OnClickListener,
	PullToRefreshBase.OnRefreshListener2 {

    private TextView titleView;
    private ImageView leftBackView;
    private ImageView rightImageView;
    private RelativeLayout sendNewLayout;
    private RelativeLayout labelLayout;
    private PullToRefreshListView goodsListView;
    private RelativeLayout sendLayout;
    private RelativeLayout bottomLayout;

    private UserInfo userInfo;
    private CargoListAdapter cargoAdapter;
    /**
     * Backing list given to cargoAdapter; it is created anew whenever a page loads with pageStart
     * at 0 and appended to for later pages.
     */
    private List<MemberGoodItem> goodsList;

    /**
     * Sent as startIndex. After each page it advances by the number of items returned, and it is
     * reset to 0 to reload from the start.
     */
    private int pageStart = 0;
    /**
     * Number of items asked for per request; a page returning fewer is not treated as the end,
     * only an empty or missing data array is.
     */
    private int pageSize = 20;

    /**
     * Commodity id of the other side; with request code 8011 it is sent as commodityId when
     * listing and as wantedCommodityId when submitting.
     */
    private String talkTo;
    private String talkNick;
    /**
     * Commodity id from a publish event; the matching item of the next load is inserted at index 0
     * and preselected, then this is cleared so later pages don't match again.
     */
    private String focusCommodityId;
    /**
     * Current pick, kept in step with hasSelection and the adapter's selected position by
     * selectItem; the send button refuses to proceed while it is null.
     */
    private MemberGoodItem selectedGood = null;
    private boolean hasSelection = false;
    private boolean noMoreData = false;
    /**
     * Request code from the launching intent, -1 when absent; 8010 and 8011 select the list URL,
     * what the new-item button does and what sending does.
     */
    private int requestCode = -1;
    /**
     * Set when the list must be loaded on the next onResume; requestGoods clears it once a user is
     * known.
     */
    private boolean needRefresh = false;
    /**
     * Set by a publish event so that the first non-empty page afterwards calls selectItem(0) on
     * the inserted item.
     */
    private boolean scrollToTopPending = false;

    /**
     * Passes the request code both as the "reqCode" extra, which the activity branches on, and to
     * startActivityForResult, so the caller's onActivityResult sees the same code.
     */
    public static void start(Activity fragment, String talkTo, String talkNick, int requestCode) {
	Intent intent = new Intent(fragment, ChoiceSendCargoActivity.class);
	intent.putExtra("talkTo", talkTo);
	intent.putExtra("talkNick", talkNick);
	intent.putExtra("reqCode", requestCode);
	fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_choice_send_cargo);
	userInfo = UserUtils.getUserInfo(this);
	talkTo = getIntent().getStringExtra("talkTo");
	talkNick = getIntent().getStringExtra("talkNick");
	requestCode = getIntent().getIntExtra("reqCode", -1);
	// Registering here and unregistering in onDestroy keeps publish events arriving while the
	// camera screen launched from this one is in front.
	EventBus.getDefault().register(this);
	initViews();
	bindListeners();
	initAdapter();
	// The first load is left to onResume, which follows onCreate, rather than issued here.
	needRefresh = true;
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	EventBus.getDefault().unregister(this);
    }

    private void initViews() {
	titleView = (TextView) findViewById(R.id.title_titletxt);
	leftBackView = (ImageView) findViewById(R.id.title_leftback);
	rightImageView = (ImageView) findViewById(R.id.title_rightimg);
	initTitle();
	sendNewLayout = (RelativeLayout) findViewById(R.id.rl_im_choise_send_new);
	labelLayout = (RelativeLayout) findViewById(R.id.rl_im_choisend_lable1);
	goodsListView = (PullToRefreshListView) findViewById(R.id.lv_im_choisend_item_cglist);
	// Only pull-up paging is offered until a page with data arrives, which switches the mode to
	// BOTH.
	goodsListView.setMode(Mode.PULL_FROM_END);
	sendLayout = (RelativeLayout) findViewById(R.id.rl_im_choisend_btnsent);
	bottomLayout = (RelativeLayout) findViewById(R.id.rl_im_choisend_ly);
	inputEdit = (PasteEditText) findViewById(R.id.pet_im_chat_editmsg);
    }

    private void bindListeners() {
	leftBackView.setOnClickListener(this);
	sendNewLayout.setOnClickListener(this);
	sendLayout.setOnClickListener(this);
	goodsListView.setOnRefreshListener(this);
	goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id, cast to int, is used as the index into cargoAdapter rather than the raw list
		// position.
		int goodPos = (int) id;
		selectItem(goodPos);
	    }
	});
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
	inputEdit.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    }
	});
	inputEdit.addTextChangedListener(new TextWatcher() {

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {

	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,
		                          int after) {
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
	        tempText = s.toString();
	    }
	});
    }
    /**
     * Leave-word box inside bottomLayout, which is shown only in mode 8011 while an item is
     * selected; sendSatisfiedCargo reads its trimmed text.
     */
    PasteEditText inputEdit;
    String tempText;

    private void initAdapter() {
	cargoAdapter = new CargoListAdapter(this);
	goodsListView.getRefreshableView().setAdapter(cargoAdapter);
    }

    /**
     * 请求宝贝列表
     */
    private void requestGoods() {
	// Without a logged-in user nothing happens and needRefresh stays set, so each later onResume
	// tries again; once noMoreData is set, paging requests are skipped until a pull-down or
	// publish event resets it.
	if (userInfo != null) {
	    if (!noMoreData) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageSize", String.valueOf(pageSize));
		params.put("startIndex", String.valueOf(pageStart));
		String url = "";
		// 8010 lists the user's items from a fixed URL; 8011 lists items matching the talkTo
		// commodity.
		if (requestCode == 8010) {
		    url = "http://shop.example/item/queryPublishedPersonalWanted";
		} else if (requestCode == 8011) {
		    url = ApiConstants.QUERY_SATISFIED_CARGO_URL;
		    params.put("commodityId", talkTo);
		}
		JalvaDexRequest.query(this, this, "query_to_sell", url, params,this, needRefresh);
	    }
	    // Cleared even when noMoreData skipped the request, so onResume doesn't refetch until a
	    // publish event sets it again.
	    needRefresh = false;
	}
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.title_leftback:
	    onBackPressed();
	    break;
	case R.id.rl_im_choise_send_new:
	    // Both modes open the camera to publish a new item; 8010 also closes this screen without a
	    // result, while 8011 stays open so the publish event can reload the list and preselect the
	    // new item.
	    if (requestCode == 8010) {
	        MyCameraActivity.launch(ChoiceSendCargoActivity.this, null, null, false);
                finish();
	    } else if (requestCode == 8011) {
	        MyCameraActivity.launch(ChoiceSendCargoActivity.this, null, null, false);
	    }
	    break;
	case R.id.rl_im_choisend_btnsent:
	    // 8010 returns the selected item in the "cargo" extra and closes; 8011 first submits it
	    // and closes only when the server answers code "0".
	    if (selectedGood == null) {
		showToast("请选择已发布物品或新发布一个物品");
	    } else {
		if (requestCode == 8010) {
		    Intent intent2 = new Intent();
		    intent2.putExtra("cargo", selectedGood);
		    setResult(Activity.RESULT_OK, intent2);
		    finish();
	        } else if (requestCode == 8011) {
		    sendSatisfiedCargo();
		}
	    }
	    break;
	default:
	    break;
	}

    }

    @Override
    public void onRequestSuccess(String type, JSONObject jo) {
	try {
	    super.onRequestSuccess(type, jo);
	    // goodsListView.onRefreshComplete() runs before any parsing for every response type, as it
	    // also does on failure.
	    goodsListView.onRefreshComplete();
	    String code = jo.optString("code");
	    String result = jo.optString("tip");
	    if ("query_to_sell".equals(type)) {
		if (code != null && !"".equals(code)) {
		    if ("0".equals(code)) {
			// A first page, whether from the initial load, a pull-down or a publish event, starts
			// a fresh list instead of appending to the old one.
			if (pageStart == 0) {
			    goodsList = new ArrayList<MemberGoodItem>();
			}
			JSONArray array = jo.optJSONArray("data");
			// A missing or empty data array marks the end of paging.
			if (array != null && array.length() != 0) {
			    goodsListView.setMode(Mode.BOTH);

			    List<MemberGoodItem> goodsList2 = (List<MemberGoodItem>) BaseEntity
				    .getListByReflect(jo, "data", MemberGoodItem.class);
			    for (MemberGoodItem g : goodsList2) {
				// Only items with commodity type 0 are kept, while pageStart counts returned items,
				// not kept ones.
				if (g.getCommodityType() == 0) {
				    // The published item jumps to the front and the adapter marks position 0 as
				    // selected.
				    if (focusCommodityId != null
					    && g.getCommodityId().equals(focusCommodityId)) {
					goodsList.add(0, g);
					cargoAdapter.setSelectedPosition(0);
					focusCommodityId = null;
				    } else {
					goodsList.add(g);
				    }
				}
			    }

			    cargoAdapter.setData(goodsList);
			    cargoAdapter.notifyDataSetChanged();
			    // The next offset is the returned count. If the first page keeps 18 of 20 returned
			    // items, the next request starts at 20.
			    pageStart += array.length();
			    labelLayout.setVisibility(View.VISIBLE);
			    goodsListView.setVisibility(View.VISIBLE);
			    sendLayout.setVisibility(View.VISIBLE);

			    // selectItem(0) then makes the front item the actual selection, with the same
			    // toggle rules as a tap on row 0, setting selectedGood and, in mode 8011, showing
			    // the leave-word bar.
			    if (scrollToTopPending) {
				selectItem(0);
				scrollToTopPending = false;
			    }
			} else {
			    // With no more data only pull-down stays enabled, and it resets noMoreData and
			    // pageStart.
			    noMoreData = true;
			    goodsListView.setMode(Mode.PULL_FROM_START);
			}
		    } else {
                                        Logger.error("ChoiSend", "code=" + code + ",信息：" + ((result == null || "".equals(result)) ? "没有错误信息！" : result));
		    }
		} else {
                                    Logger.error("ChoiSend", "返回码为空");
		}
	    } else if ("send_satisfied_cargo".equals(type)) {
                            // Any code other than "0" keeps the screen open with a retry toast;
                            // success sets RESULT_OK with no data and goes back.
                            if (!"0".equals(code)) {
                                Logger.error("ChoiSend","send_satisfied_cargo code=" + code);
			    showToast("发送失败 请重试");
			} else {
			    setResult(Activity.RESULT_OK);
			    onBackPressed();
			}
		}
	} catch (Exception e) {
	    e.printStackTrace();
	    Logger.error("ChoiSend", e.toString());
	}

    }

    @Override
    public void onRequestFailure(String type, Throwable error, int code, String msg) {
	super.onRequestFailure(type, error, code, msg);
	goodsListView.onRefreshComplete();
    }

    /**
     * Sets the bar's max to durations and its progress to position, for example 30 of 120; with
     * zero durations it only zeroes the progress and leaves the previous max.
     */
    public void updateProgressBar(RoundProgressBar progressBar, int position, int durations) {
	if (durations == 0) {
	    Logger.debug("eee", "progressBarPositionSet => durations=0");
	    progressBar.setProgress(0);
	} else {
	    progressBar.setMax(durations);
	    progressBar.setProgress(position);
	}
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
	// Resets paging so the response is handled as a first page.
	noMoreData = false;
	pageStart = 0;
	goodsList.clear();
	requestGoods();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	// Loads the next page from pageStart; requestGoods skips it once noMoreData is set.
	requestGoods();
    }

    @Override
    protected void onResume() {
	super.onPageResume("IM_sendcontent");
	if (needRefresh) {
	    requestGoods();
	}
    }

    /**
     * Called by EventBus on the main thread; only the publish action is handled, and the current
     * list stays on screen until the next onResume reloads from offset 0.
     */
    public void onEventMainThread(WantBuyAction action) {
	if (WantBuyAction.PIBLISH.equals(action.getAction())) {
	    focusCommodityId = action.getCommodityId();
	    needRefresh = true;
	    noMoreData = false;
	    pageStart = 0;
	    scrollToTopPending = true;
	}
    }

    /**
     * Hiding also empties the leave word, so a later selection starts without one.
     */
    private void setBottomVisible(boolean isShowing) {
	if (isShowing) {
	    bottomLayout.setVisibility(View.VISIBLE);

	} else {
	    inputEdit.setText("");
	    bottomLayout.setVisibility(View.GONE);
	}
    }

    private void initTitle() {
	titleView.setText("选择发送的内容");
	rightImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Needs a non-null selectedGood, which onClick checks first; a leave word that is empty after
     * trimming is left out of the request.
     */
    private void sendSatisfiedCargo() {
	String searchUrl = ApiConstants.SEND_SATISFIED_CARGO_URL;
	Map<String, String> params = new HashMap<String, String>();
	params.put("commodityId", selectedGood.getCommodityId());
	String editWord = inputEdit.getText().toString().trim();
	Logger.info("leaveWord", editWord);
	if (!TextUtils.isEmpty(editWord)) {// 有留言才拼接
	    params.put("leaveWord", editWord);
	}
	params.put("wantedCommodityId", talkTo);
	JalvaDexRequest.submit(this, this, "send_satisfied_cargo", searchUrl, params, this, true);
    }

    /**
     * Toggles one selection by commodity id: tapping row 2 selects it, tapping row 2 again clears
     * it and sets the adapter position to -1, and tapping row 5 instead moves the selection there.
     * Matching by id rather than position keeps the toggle correct after the list is rebuilt.
     */
    private void selectItem(int pos) {
	if (!hasSelection) {
	    selectedGood = (MemberGoodItem) cargoAdapter.getItem(pos);
	    hasSelection = true;
	    cargoAdapter.setSelectedPosition(pos);
	    if (requestCode == 8011) {
		setBottomVisible(true);
	    }
	} else {
	    MemberGoodItem item = (MemberGoodItem) cargoAdapter.getItem(pos);
	    if (item != null && selectedGood != null
		    && item.getCommodityId().equals(selectedGood.getCommodityId())) {
		selectedGood = null;
		hasSelection = false;
		cargoAdapter.setSelectedPosition(-1);
		if (requestCode == 8011) {
		    setBottomVisible(false);
		}
	    } else {
		selectedGood = (MemberGoodItem) cargoAdapter.getItem(pos);
		hasSelection = true;
		cargoAdapter.setSelectedPosition(pos);
		if (requestCode == 8011) {
		    setBottomVisible(true);
		}
	    }
	}
    }
}
