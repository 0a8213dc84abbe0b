/*
 * Last step of the region picker: it lists the regions under the city chosen in CheckCityActivity
 * and returns the completed address. initView reads the SelectAddressInfo from the "CheckCity"
 * extra, load queries RegionDB for the city id on a worker thread, and mHandler builds the adapter
 * with mode 2 on the main thread before attaching the click listener. A tap fills the lowest-level
 * name and id and returns the object with RESULT_OK under callBackField. CheckCityActivity and
 * CheckProvinceActivity forward that result up the chain.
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

public class CheckCountryActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_check_province;
    private Button btn_back;
    private TextView tv_title;
    private LinearLayoutManager linearLayoutManager;
    CheckCityAdapter checkCityAdapter;
    SelectAddressInfo addressInfo;
    private String callBackField;
    private int requestCode;
    private static final int CHECK_PROVINCE_DATABASE = 0x01;
    /**
     * Assigned from the worker thread; the handler reads it only after the message confirms the
     * query returned a non-null list.
     */
    private List<RegionInfo> countryList = new LinkedList();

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

        // Already carries the province and city chosen on the two earlier screens.
        addressInfo = (SelectAddressInfo) getIntent().getSerializableExtra("CheckCity");

        callBackField = getIntent().getStringExtra("callBackField");

        // Defaults to 0 when the starting intent has no "requestCode" extra, as with the intent
        // CheckCityActivity builds.
        requestCode = getIntent().getIntExtra("requestCode", 0);

        btn_back.setOnClickListener(this);
        tv_title.setText("所在地");
        load(addressInfo);
    }

    private void load(final SelectAddressInfo addressInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looks up the children of the chosen city; a null result sends no message, so no
                // adapter or listener is ever set.
                countryList = RegionDB.query(CheckCountryActivity.this, addressInfo.getCityId());
                if (countryList != null) {
                    mHandler.sendEmptyMessage(CHECK_PROVINCE_DATABASE);
                }
            }
        }).start();
    }

    /**
     * Relies on checkCityAdapter already existing, so it is only called from the handler after the
     * adapter is built.
     */
    private void addLitener() {
        checkCityAdapter.setOnItemClickLitener(new CheckCityAdapter.OnItemClickLitener() {
            @Override
            public void onItemClickLitener(RegionInfo info, int postion) {
                addressInfo.setCountryName(info.name);
                addressInfo.setCountryId(info.regionId);
                Intent mIntent = new Intent();
                mIntent.putExtra(callBackField, addressInfo);
                // -1 equals Activity.RESULT_OK; it makes CheckCityActivity and then
                // CheckProvinceActivity pass this intent on and finish.
                setResult(-1, mIntent);
                finish();
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHECK_PROVINCE_DATABASE:
                    // Mode 2 tells the shared adapter it is showing the lowest level, as opposed
                    // to 0 for provinces and 1 for cities.
                    checkCityAdapter = new CheckCityAdapter(CheckCountryActivity.this, countryList,2);
                    rv_check_province.setAdapter(checkCityAdapter);
                    addLitener();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
