/*
 * Second step of the region picker: it lists the cities of the province chosen in
 * CheckProvinceActivity and either moves on to CheckCountryActivity or returns the address.
 * initView reads the partly filled SelectAddressInfo and the result key from the intent, then load
 * queries RegionDB on a worker thread and posts a message to mHandler. mHandler builds the adapter
 * on the main thread and only then attaches the click listener. A tap adds the city to
 * addressInfo; a successful result from the next step is passed straight up, so the whole chain of
 * screens closes together.
 */
package com.jd.jalvadex.ershou.goodspublish;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.goodspublish.adapter.CheckCityAdapter;
import com.jd.jalvadex.ershou.goodspublish.entity.RegionInfo;
import com.jd.jalvadex.ershou.goodspublish.entity.SelectAddressInfo;
import com.jalvadex.ershou.R;

import java.util.LinkedList;
import java.util.List;

public class CheckCityActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_check_province;
    private Button btn_back;
    private TextView tv_title;
    private LinearLayoutManager linearLayoutManager;
    CheckCityAdapter checkCityAdapter;
    /**
     * Replaced by the worker thread in load, so it is read only after the handler message shows
     * the query finished.
     */
    private List<RegionInfo> cityList = new LinkedList();
    SelectAddressInfo addressInfo;
    /**
     * Key under which the finished SelectAddressInfo is put in the result intent; it is passed
     * unchanged from screen to screen.
     */
    private String callBackField;
    private static final int CHECK_PROVINCE_DATABASE = 0x01;
    private List<RegionInfo> countryList = new LinkedList();
    /**
     * Used only when starting CheckCountryActivity; onActivityResult does not compare it, so any
     * successful child result is forwarded.
     */
    private int requestCodes = 0x12c;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JalvadexApplication.getSelf().addActivity(this);
        setContentView(R.layout.check_province);
        initView();
    }

    private void initView() {
        rv_check_province = (RecyclerView) findViewById(R.id.rv_check_province);
        btn_back = (Button) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_check_province.setLayoutManager(linearLayoutManager);

        // Set by CheckProvinceActivity with only the province name and id filled in; the city
        // fields are added on tap.
        addressInfo = (SelectAddressInfo) getIntent().getSerializableExtra("CheckProvince");

        callBackField = getIntent().getStringExtra("callBackField");

        btn_back.setOnClickListener(this);
        tv_title.setText("所在地");
        load(addressInfo);
    }

    private void load(final SelectAddressInfo addressInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Children of the province id; if the query returns null no message is sent and
                // the list stays without an adapter.
                cityList = RegionDB.query(CheckCityActivity.this,addressInfo.getProvinceId());
                if (cityList != null) {
                    mHandler.sendEmptyMessage(CHECK_PROVINCE_DATABASE);
                }
            }
        }).start();
    }

    /**
     * Must run after mHandler has created checkCityAdapter, which is why it is called from the
     * handler and not from initView.
     */
    private void addLitener() {
        checkCityAdapter.setOnItemClickLitener(new CheckCityAdapter.OnItemClickLitener() {
            @Override
            public void onItemClickLitener(RegionInfo info, int postion) {
                addressInfo.setCityName(info.name);
                addressInfo.setCityId(info.regionId);
                // Runs synchronously on the tap; a non-null child list means the city has a
                // further level to pick, a null one ends the chain here.
                countryList = RegionDB.query(CheckCityActivity.this,info.regionId);
                if(countryList != null) {
                    Intent mIntent = new Intent(CheckCityActivity.this,CheckCountryActivity.class);
                    mIntent.putExtra("CheckCity",addressInfo);
                    mIntent.putExtra("callBackField",callBackField);
                    startActivityForResult(mIntent,requestCodes);
                }else{
                    Intent mIntent = new Intent();
                    mIntent.putExtra(callBackField, addressInfo);
                    // -1 is Activity.RESULT_OK, the value the onActivityResult methods of the
                    // earlier screens check for.
                    setResult(-1, mIntent);
                    finish();
                }
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHECK_PROVINCE_DATABASE:
                    // The last constructor argument differs per screen: 0 for provinces, 1 here
                    // for cities, 2 for the lowest level.
                    checkCityAdapter = new CheckCityAdapter(CheckCityActivity.this, cityList,1);
                    rv_check_province.setAdapter(checkCityAdapter);
                    addLitener();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying data is forwarded; a cancel from the child leaves this
        // list open so the user can pick another city.
        if(resultCode == -1 && data != null) {
            setResult(-1,data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
