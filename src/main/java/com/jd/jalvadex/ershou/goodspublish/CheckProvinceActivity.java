/*
 * Entry screen of the region picker: it lists the top-level regions and starts the per-city and
 * lower-level screens for result. startForResult packs the result key and an optional
 * located-place text into the intent. load queries RegionDB for parent "-1" on a worker thread;
 * mHandler then puts three fixed rows at indexes 0 to 2 before the real provinces and attaches the
 * click listener. A tap on row 1 returns a located-address marker, a tap on index 3 or later
 * starts CheckCityActivity. A successful result from that chain is forwarded to the caller.
 */
package com.jd.jalvadex.ershou.goodspublish;

import android.app.Activity;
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

import com.jd.jalvadex.core.util.StringUtils;
import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.goodspublish.adapter.CheckCityAdapter;
import com.jd.jalvadex.ershou.goodspublish.entity.RegionInfo;
import com.jd.jalvadex.ershou.goodspublish.entity.SelectAddressInfo;
import com.jalvadex.ershou.R;

import java.util.LinkedList;
import java.util.List;

public class CheckProvinceActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_check_province;
    private Button btn_back;
    private TextView tv_title;
    private LinearLayoutManager linearLayoutManager;
    CheckCityAdapter checkCityAdapter;
    private List<RegionInfo> proList = new LinkedList();
    private List<RegionInfo> cityList;
    private List<RegionInfo> countryList;
    private int requestCodes;
    private String callBackField;
    /**
     * Text for the located-place row; an empty value leaves that row blank and makes it ignore
     * taps.
     */
    private String localInfo = "";

    private static final int CHECK_PROVINCE_DATABASE = 0x01;
    private static final int REQUEST_CITY = 0x08;
    /**
     * Only the first of localInfos is used. For example a call with no extra arguments, or with a
     * null or empty first one, stores "" under "localInfo".
     */
    public static void startForResult(Activity activity, int RequestCode, String callBackField, String... localInfos) {
        Intent mIntent = new Intent(activity, CheckProvinceActivity.class);
        mIntent.putExtra("callBackField", callBackField);
        if(localInfos != null && localInfos.length > 0 && localInfos[0] != null && localInfos[0].length() > 0) {
            mIntent.putExtra("localInfo", localInfos[0]);
        }else{
            mIntent.putExtra("localInfo", "");
        }
        activity.startActivityForResult(mIntent, RequestCode);
    }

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

        // startForResult puts no "requestCode" extra, so this stays 0 when the screen is started
        // through it.
        requestCodes = getIntent().getIntExtra("requestCode", 0);

        callBackField = getIntent().getStringExtra("callBackField");

        localInfo = getIntent().getStringExtra("localInfo");

        btn_back.setOnClickListener(this);
        tv_title.setText("所在地");
        load();
    }

    private void load() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // "-1" is passed as the parent id to fetch the top level; a null result sends no
                // message and leaves the list empty.
                proList = RegionDB.query(CheckProvinceActivity.this, "-1");
                if (proList != null) {
                    mHandler.sendEmptyMessage(CHECK_PROVINCE_DATABASE);
                }
            }
        }).start();
    }

    private void addLitener() {
        checkCityAdapter.setOnItemClickLitener(new CheckCityAdapter.OnItemClickLitener() {
            @Override
            public void onItemClickLitener(RegionInfo info, int postion) {
                // Indexes 0 and 2 are the fixed rows inserted by the handler, so taps on them do
                // nothing.
                if(postion == 0 || postion == 2) {
                }else if(postion == 1) {
                    // Row 1 holds localInfo; an empty name or one containing "失败" is ignored and
                    // the screen stays open.
                    if(StringUtils.isEmpty(info.getName()) || info.getName().contains("失败")) {
                    }else{
                        SelectAddressInfo addressInfo = new SelectAddressInfo();
                        // The returned object carries only the literal province name "定位" and no
                        // ids or city fields, unlike a picked province.
                        addressInfo.setProvinceName("定位");
                        Intent mIntent = new Intent();
                        mIntent.putExtra(callBackField, addressInfo);
                        setResult(-1, mIntent);
                        finish();
                    }
                }else{
                    // Any index of 3 or more is a real province, because the handler shifted every
                    // database row down by three places.
                    SelectAddressInfo addressInfo = new SelectAddressInfo();
                    addressInfo.setProvinceName(info.name);
                    addressInfo.setProvinceId(info.regionId);
                    Intent mIntent = new Intent(CheckProvinceActivity.this, CheckCityActivity.class);
                    mIntent.putExtra("CheckProvince", addressInfo);
                    mIntent.putExtra("callBackField", callBackField);
                    // REQUEST_CITY is not checked in onActivityResult; any successful result is
                    // treated as the finished address.
                    startActivityForResult(mIntent, REQUEST_CITY);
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
                    // The inserts go into the list the query returned, so it must allow adding;
                    // for example a list of 31 provinces becomes 34 rows, with the first province
                    // at index 3.
                    proList.add(0, new RegionInfo("您的位置", "1001"));
                    if(localInfo != null && localInfo.length() > 0) {
                        proList.add(1, new RegionInfo(localInfo, "1002"));
                    }else {
                        // The row is still added when localInfo is empty, so the fixed rows always
                        // take indexes 0 to 2.
                        proList.add(1, new RegionInfo("", "1002"));
                    }
                    proList.add(2, new RegionInfo("切换城市", "1003"));
                    checkCityAdapter = new CheckCityAdapter(CheckProvinceActivity.this, proList,0);
                    rv_check_province.setAdapter(checkCityAdapter);
                    // Listener attached only after the adapter exists; before the query finishes,
                    // taps have nothing to act on.
                    addLitener();
                    break;
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a result from CheckCityActivity or CheckCountryActivity is
        // passed back to the caller, whose extras contain the address under callBackField.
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
