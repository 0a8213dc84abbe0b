/*
 * Lets a logged-in user pick a delivery address for an order and hands it back to the screen that
 * opened this one. start packs the current address id, a request code and a result key into the
 * intent. onCreate reads them and builds a pull-to-refresh list with an add-address footer, and
 * onResume fetches the first 20 addresses every time the screen shows. requestDidSuccess fills the
 * shared addressList, and selectDefaultAddress decides which entry the adapter marks through its
 * checkedAddrId. A row tap and the back button both end in finishWithResult, which returns the
 * chosen entity under the caller's key.
 */
package com.jd.jalvadex.ershou.orderform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.member.login.LoginActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.orderform.adapter.AddressAdapter;
import com.jd.jalvadex.ershou.orderform.entity.AddressEntity;
import com.jalvadex.ershou.R;
import com.vellarex.pulltorefresh.PullToRefreshBase;
import com.vellarex.pulltorefresh.PullToRefreshListView;
import com.util.pvclick.JDMaAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddressListForChoiceActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * Extra key under which the chosen address is returned, as supplied by the caller through
     * start.
     */
    private String callBackField;
    /**
     * Used as the result code of a successful pick, so the caller receives its own request code
     * back instead of RESULT_OK.
     */
    private int requestCode;
    private String logTag = getClass().getSimpleName();

    @ViewInject(id = R.id.btn_back)
    private Button backButton;
    @ViewInject(id = R.id.tv_manager)
    private TextView managerView;
    @ViewInject(id = R.id.plv_address)
    PullToRefreshListView addressListView;

    private View footerView;
    List<AddressEntity> addressList;
    AddressAdapter addressAdapter;
    private Context context;
    /**
     * Address id the caller had chosen, where 0 means none; a row tap overwrites it and an empty
     * list clears it.
     */
    private int selectedAddrId = 0;

    /**
     * The same requestCode is used to start the activity and is sent as an extra, so it later
     * comes back as the result code.
     */
    public static void start(@NotNull Activity context, int selectedAddrId, int requestCode, String callBackField) {
        Intent intent = new Intent(context, AddressListForChoiceActivity.class);
        intent.putExtra("callBackField", callBackField);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("receiveAddrId", selectedAddrId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_addressforchoice_list);
        // The footer must exist before readIntentExtras, which attaches a click listener to its
        // add-address row.
        footerView = View.inflate(this, R.layout.layout_footer_add_address, null);
        // context is assigned before checkLogin because checkLogin passes it to
        // UserUtils.getUserInfo.
        context = this;
        checkLogin();
        readIntentExtras();
        setupListView();
        // addressList is still empty here, so the list starts hidden until a response arrives.
        updateEmptyView();
        initBaseView();
    }

    private void readIntentExtras() {
        backButton.setOnClickListener(this);
        managerView.setOnClickListener(this);
        footerView.findViewById(R.id.ll_add_address).setOnClickListener(this);
        callBackField = getIntent().getStringExtra("callBackField");
        requestCode = getIntent().getIntExtra("requestCode", 0);
        selectedAddrId = getIntent().getIntExtra("receiveAddrId", 0);

    }

    private void setupListView() {
        ((ListView)addressListView.getRefreshableView()).setSelector(android.R.color.transparent);
        addressListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        addressListView.setOnRefreshListener(this);
        // The adapter gets selectedAddrId so that the caller's address can be highlighted.
        if (addressAdapter == null) {
            //传递地址id,用于高亮地址
            addressAdapter = new AddressAdapter(this, this, selectedAddrId);
        }
        addressList = new ArrayList<AddressEntity>();
        // Later code clears and appends to addressList in place and then calls
        // notifyDataSetChanged, instead of handing the adapter a new list.
        addressAdapter.setData(addressList);
        ((ListView)addressListView.getRefreshableView()).addFooterView(footerView);
        addressListView.setAdapter(addressAdapter);
        // The listener ignores rows that are not AddressEntity items, such as the footer.
        addressListView.setOnItemClickListener(new AddressItemClickListener(this));
    }

    private void checkLogin() {
        if (UserUtils.getUserInfo(context) == null) {
            LoginActivity.launch(this, -1, null);
            finish();
        }
    }

    @Override
    protected void onResume() {
        // autoSendPv is cleared before super.onResume, and the page view is then sent explicitly
        // under a fixed page name.
        autoSendPv = false;
        super.onResume();
        JDMaAgent.sendPagePv(this, "Order_dizhilist", pvParam);
        // The list is fetched again on every resume, so returning from the manage or add screens
        // shows their changes.
        requestAddressList();
    }

    private void requestAddressList() {
        // Clearing first removes stale rows while the request runs, and the response then appends
        // to the emptied list.
        addressList.clear();
        addressAdapter.notifyDataSetChanged();
        HashMap<String, String> params = new HashMap<String, String>();
        // Only page 0 with 20 entries is requested, which matches the 20-address cap checked by
        // the add footer.
        params.put("pageSize", String.valueOf(20));
        params.put("currentPage", String.valueOf(0));
        JalvaDexRequest.request(this, this, "URL_ADDRESS_LIST", "https://secondhand.example/order/deliveryAddress/list", params, this,
            false);
    }

    final void refreshAddressList() {
        selectDefaultAddress();
        addressAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestDidSuccess(String tag, JSONObject jsonObject) {
        super.requestDidSuccess(tag, jsonObject);
        // A code of 0 means success, and any other code on the list tag shows an error toast;
        // either way the spinner stops and visibility is recomputed.
        if (jsonObject.optInt("code") == 0) {
            if ("URL_ADDRESS_LIST".equals(tag)) {
                JSONArray jsonArray = null;
                JSONObject data = jsonObject.optJSONObject("data");
                // A null data object throws a NullPointerException here and a missing array throws
                // JSONException; the catch handles both, jsonArray stays null, and the else branch
                // only logs.
                try {
                    jsonArray = data.getJSONArray("result");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonArray != null && jsonArray.length() > 0) {
                    Logger.debug(logTag, jsonArray.toString());
                    if (addressList == null) {
                        addressList = new ArrayList<AddressEntity>();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AddressEntity entity =
                            BaseEntity.createEntityFromJson(jsonArray.optJSONObject(i),
                                AddressEntity.class);
                        addressList.add(entity);
                    }
                    // The selection is recomputed only when rows arrived, so an empty result
                    // leaves checkedAddrId unchanged.
                    refreshAddressList();
                } else {
                    Logger.debug(logTag, "requestDidSuccess--else");
                }
            }
        } else {
            if ("URL_ADDRESS_LIST".equals(tag)) {
                showErrorToast("服务器出错啦");
            }
        }
        addressListView.onRefreshComplete();
        updateEmptyView();
    }

    @Override
    public void requestDidFail(String tag, Throwable arg1, int arg2, String arg3) {
        super.requestDidFail(tag, arg1, arg2, arg3);
        addressListView.onRefreshComplete();
        updateEmptyView();
    }

    /**
     * Chooses the marked address in priority order: the only entry, then a still-present earlier
     * check, then selectedAddrId, then the entry with flag 1, then the first entry. With ids
     * [5,8,9], no earlier check and selectedAddrId 8, the result is 8. With selectedAddrId 7,
     * which is absent, and flag 1 on 9, the result is 9; with no flag set it is 5.
     */
    private void selectDefaultAddress() {
        if (addressList != null && !addressList.isEmpty()) {
            // A single address is always marked, whatever was chosen before.
            if (addressList.size() == 1) {
                addressAdapter.checkedAddrId = addressList.get(0).getReceiveAddrId();
                return;
            }
            // An earlier check that is still in the new list is kept; one that disappeared is
            // reset to 0, and the search falls through.
            if (addressAdapter.checkedAddrId > 0) {
                for (AddressEntity address : addressList) {
                    if (address.getReceiveAddrId() == addressAdapter.checkedAddrId) {
                        return;
                    }
                }
                addressAdapter.checkedAddrId = 0;
            }
            if (selectedAddrId > 0) {
                for (AddressEntity address : addressList) {
                    if (address.getReceiveAddrId() == selectedAddrId) {
                        addressAdapter.checkedAddrId = selectedAddrId;
                        return;
                    }
                }

            }
            for (AddressEntity address : addressList) {
                if (address.getFlag() == 1) {
                    addressAdapter.checkedAddrId = address.getReceiveAddrId();
                    return;// 隐式标注为默认
                }
            }
            addressAdapter.checkedAddrId = addressList.get(0).getReceiveAddrId();
        } else {
            // An empty list clears both ids, so onBackPressed finds no match.
            addressAdapter.checkedAddrId = 0;
            selectedAddrId = 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            onBackPressed();
            break;

        case R.id.tv_manager:
            AddressListActivity.start(this);
            break;

        case R.id.ll_add_address:
            // The limit of 20 matches the page size. The new address is not read from
            // onActivityResult; it appears through the refetch in onResume.
            if (addressList.size() < 20) {
                AddressDetailActivity.startForResult(this, 4010, "callBackField4010");
            } else {
                showToast("收货地址最多为20条！");
            }
            break;

        default:
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateEmptyView() {
        // The whole list, including the add footer, is hidden when there are no addresses.
        if (addressList == null || addressList.isEmpty()) {
            addressListView.setVisibility(View.GONE);
        } else {
            addressListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        requestAddressList();
    }

    /**
     * Both directions reload page 0; with the PULL_FROM_START mode only the pull-down path is
     * triggered.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        requestAddressList();
    }

    /**
     * Returns the entry matching selectedAddrId first, then the adapter's checked entry. If
     * neither matches, nothing finishes and super is not called. For example, if the caller passed
     * 7, which has since been deleted, and 9 was auto-checked, the entry with id 9 is returned.
     */
    @Override
    public void onBackPressed() {
        if (addressList == null || addressList.isEmpty()) {
            finishWithResult(null);
        }

        for (AddressEntity address : addressList) {
            if (address.getReceiveAddrId() == selectedAddrId) {
                finishWithResult(address);
                return;
            }
        }
        for (AddressEntity address : addressList) {
            if (address.getReceiveAddrId() == addressAdapter.checkedAddrId) {
                finishWithResult(address);
                return;
            }
        }

    }

    private void finishWithResult(AddressEntity address) {
        Intent intent = new Intent();
        // "size" is always sent, so the caller learns how many addresses exist even when none is
        // returned.
        intent.putExtra("size", addressList == null ? 0 : addressList.size());
        // Result code 2003 signals that there is no address; otherwise the entity goes under
        // callBackField with requestCode as the result code.
        if (address == null || addressList == null || addressList.isEmpty()) {
            setResult(2003, intent);
        } else {
            intent.putExtra(this.callBackField, address);
            setResult(this.requestCode, intent);
        }
        finish();
    }

    /** A picked address goes back to the order. */
    static class AddressItemClickListener implements AdapterView.OnItemClickListener {
        private final AddressListForChoiceActivity activity;

        AddressItemClickListener(AddressListForChoiceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Looking the item up through parent.getAdapter() keeps positions aligned with header
            // and footer rows, which yield non-AddressEntity items and are dropped by the
            // instanceof check.
            Object item = parent.getAdapter().getItem(position);
            if (item instanceof AddressEntity) {
                AddressEntity address = (AddressEntity) item;
                // Both ids are updated before the result is sent, so the returned address and the
                // highlighted one agree.
                activity.addressAdapter.checkedAddrId = address.getReceiveAddrId();
                activity.selectedAddrId = address.getReceiveAddrId();
                activity.addressAdapter.notifyDataSetChanged();
                activity.finishWithResult(address);
            }
        }
    }
}
