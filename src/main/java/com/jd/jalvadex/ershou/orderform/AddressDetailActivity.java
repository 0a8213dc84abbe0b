/*
 * Shows a form for creating or editing one delivery address (receiver name, mobile, street address
 * and a province/city/district region) and saves it to the server. Three text watchers call
 * updateSubmitState on every edit, which copies the field text into the shared address entity and
 * enables the save control only when every field and region id is in range. The region comes
 * either from a location lookup sent from onCreate (only applied while autoFillRegion is still
 * true) or from the province picker through onActivityResult, and both paths go through
 * setRegionIds. submit posts to the modify URL when the entity already has a nonzero id and to the
 * create URL otherwise. On success the entity is handed back to the caller when opened with
 * startForResult, otherwise the application is notified and the screen closes.
 */
package com.jd.jalvadex.ershou.orderform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.core.util.MobileUtil;
import com.jd.jalvadex.core.util.StringUtil;
import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.common.RegionDB;
import com.jd.jalvadex.ershou.goodspublish.CheckProvinceActivity;
import com.jd.jalvadex.ershou.goodspublish.entity.SelectAddressInfo;
import com.jd.jalvadex.ershou.goodspublish.entity.UserLocationEntity;
import com.jd.jalvadex.ershou.member.login.LoginActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.orderform.entity.AddressEntity;
import com.jd.jalvadex.ershou.orderform.entity.BaseRetJsonEntity;
import com.jalvadex.ershou.R;
import com.util.pvclick.JDMaAgent;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class AddressDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used only as the log label for the entity dump before submitting.
     */
    private String tag = getClass().getSimpleName();

    /**
     * Create and modify posts share this tag, so onRequestSuccess handles both saves with the same
     * branch.
     */
    private String createTag = "URL_ADDRESS_CREATE";

    @ViewInject(id = R.id.et_receive_name)
    EditText nameEdit;

    private static String nameEmptyMsg = "请输入收件人姓名";

    static String nameTooLongMsg = "收货人姓名最多为10个字";

    @ViewInject(id = R.id.et_receive_moblie)
    EditText mobileEdit;

    /**
     * Shown by submit when MobileUtil rejects the number; the other field checks happen earlier,
     * by keeping the save control disabled.
     */
    static String mobileInvalidMsg = "手机号码输入有误";

    @ViewInject(id = R.id.et_receive_addr)
    EditText addrEdit;

    private static String addrEmptyMsg = "请输入详细地址";

    static String addrTooLongMsg = "填写详细地址最多为40个字";

    @ViewInject(id = R.id.btn_back)
    private Button backButton;

    @ViewInject(id = R.id.tv_title)
    private TextView titleText;

    @ViewInject(id = R.id.tv_receive_region)
    private TextView regionText;

    @ViewInject(id = R.id.tv_save_submit)
    private TextView submitText;

    @ViewInject(id = R.id.iv_choice_region)
    private ImageView regionIcon;

    /**
     * Passed to CheckProvinceActivity and matched in onActivityResult; regionResultKey is the
     * extra name the picker's result is read from.
     */
    private int regionRequestCode = 4008;

    private String regionResultKey = "receiveAddress";

    /**
     * Tells the location response apart from the save response in the shared request callbacks.
     */
    private String locationTag = "requestUserLocation";

    /**
     * The one entity the form writes into: updateSubmitState overwrites name, mobile and street
     * text, setRegionIds writes the three ids, and submit reads all of them.
     */
    private AddressEntity address;

    private Context context;

    /**
     * Null until the location response arrives; onClick checks it before passing a city and
     * district hint to the picker.
     */
    private UserLocationEntity location;

    // 是否是系统自动获取地址 -》用途：自动定位只在“新建地址”的时候，此时默认选择定位返回的地址
    private boolean autoFillRegion = true;
    private boolean fromOrder = false; // true为从下订单部分进入;否则为单纯的收货地址列表

    /**
     * A null address opens a blank create form; a non-null one fills the fields for editing. The
     * "addressEntity" key must match the read in onCreate.
     */
    public static void start(@NotNull Context context, AddressEntity address) { // 参数为空，表示
                                                                               // 新建一个收货地址

        Intent intent = new Intent(context, AddressDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("addressEntity", address);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private String callbackField;

    private int requestCode;

    /**
     * Sets fromOrder so that a successful save returns the entity under resultField instead of
     * just finishing; no address is passed, so this path always opens a new form.
     */
    public static void startForResult(@NotNull Activity context, int requestCode,
                                      String resultField) {
        /*
         * 参数说明 : context 快捷方式的上下文 resultField => 字段名  向上级返回当前编辑对象时， intent.put( field,Object对象) requestCode
         * 需要通过上一级页面进行startForResult启动
         */

        Intent intent = new Intent(context, AddressDetailActivity.class);
        intent.putExtra("callBackFieldForResult", resultField);
        intent.putExtra("fromOrderForResult", true);
        intent.putExtra("requestCodeForResult", requestCode);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_address_detail);
        context = this;

        backButton.setOnClickListener(this);
        titleText.setOnClickListener(this);

        // Missing extras fall back to null, false and 0, which is the state start leaves them in.
        callbackField = getIntent().getStringExtra("callBackFieldForResult");
        fromOrder = getIntent().getBooleanExtra("fromOrderForResult", false);
        requestCode = getIntent().getIntExtra("requestCodeForResult", 0);
        address = (AddressEntity) getIntent().getSerializableExtra("addressEntity");
        UserInfo ui = UserUtils.getUserInfo(context);
        if (ui == null) {
            LoginActivity.launch(this, -1, null);
            finish();
        }

        if (address == null) {
            if (fromOrder) {
                titleText.setText("填写收货信息");
            } else {
                titleText.setText("新建收货信息");
            }
            address = new AddressEntity();
            // The account mobile is prefilled only when it is exactly 11 characters long.
            if (ui != null && ui.mobile != null && ui.mobile.length() == 11) {
                address.setReceiveMobile(ui.mobile);
                mobileEdit.setText(address.getReceiveMobile()); // 默认设置一个手机号
            }
            autoFillRegion = true; // 新建地址，地址自动填充
        } else {
            titleText.setText("编辑收货信息");
            nameEdit.setText(address.getReceiveName());
            mobileEdit.setText(address.getReceiveMobile());
            addrEdit.setText(address.getReceiveAddr());
            regionText.setText(RegionDB.getRegionName(address, this));
            autoFillRegion = false; // 编辑地址，地址不自动填充
        }

        // Runs in both branches; when editing, autoFillRegion is false, so the response is only
        // stored for use as the picker hint.
        requestLocation();

        submitText.setOnClickListener(this);

        regionIcon.setOnClickListener(this);
        regionText.setOnClickListener(this);

        // The watchers are added after the prefill setText calls, so those calls fire no
        // callbacks; the explicit updateSubmitState below is what copies prefilled text into the
        // entity and sets the initial button state.
        bindTextWatchers();

        updateSubmitState();

    }

    private void bindTextWatchers() {
        nameEdit.addTextChangedListener(new NameTextWatcher(this));

        mobileEdit.addTextChangedListener(new MobileTextWatcher(this));

        addrEdit.addTextChangedListener(new AddressTextWatcher(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.tv_title:
                onBackPressed();
                break;

            case R.id.tv_receive_region:
            case R.id.iv_choice_region: {
                // The city+district text is passed only when the lookup returned code "0";
                // otherwise the picker opens without a hint.
                if (location != null && location.code.equals("0")) {
                    CheckProvinceActivity.startForResult(this, regionRequestCode, regionResultKey,
                            location.data.addressComponent.city
                                    + location.data.addressComponent.district);
                } else {
                    CheckProvinceActivity.startForResult(this, regionRequestCode, regionResultKey);
                }

            }
            break;

            case R.id.tv_save_submit: {
                Gson gson = new Gson();
                Logger.log(tag, gson.toJson(address));
                submit();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a picker result with RESULT_OK is handled; a cancelled pick leaves the region and
        // ids unchanged.
        if (regionRequestCode == requestCode && resultCode == RESULT_OK) {
            //获得省市区信息
            SelectAddressInfo info = (SelectAddressInfo) data.getSerializableExtra(regionResultKey);
            if (info != null) {
                // The picker's "定位" entry means "use the looked-up location", so the text and ids
                // come from location instead of info.
                if (info.getProvinceName().equals("定位")) {
                    regionText.setText(location.data.addressComponent.province + " "
                            + location.data.addressComponent.city + " "
                            + location.data.addressComponent.district);

                    setRegionIds(location.data.provinceId, location.data.cityId,
                            location.data.districtId);

                } else {
                    // For these four city names only the province name is shown, though all three
                    // ids are still stored.
                    if (info.getCityName().equals("香港") || info.getCityName().equals("海外")
                            || info.getCityName().equals("台湾") || info.getCityName().equals("澳门")) {
                        //香港、海外、台湾、澳门只显示省份名称
                        regionText.setText(info.getProvinceName());
                    } else {
                        // Without a district name the text is just "province city".
                        if (StringUtil.isEmpty(info.getCountryName())) {
                            //没有区县的，只显示省市
                            regionText.setText(info.getProvinceName() + " " + info.getCityName());
                        } else {
                            regionText.setText(info.getProvinceName() + " " + info.getCityName()
                                    + " " + info.getCountryName());
                        }
                    }
                    setRegionIds(info.getProvinceId(), info.getCityId(), info.getCountryId());
                }
                // After a manual pick a late location response must no longer overwrite the
                // region.
                autoFillRegion = false;
                updateSubmitState();
            }
        }
    }

    /**
     * Parses the picker or location id strings into the entity. A null city or district becomes
     * -1, which updateSubmitState still accepts; a null province or any unparseable id leaves the
     * earlier value in place. Example: ("1", "72", null) stores 1, 72 and -1.
     */
    private void setRegionIds(String provinceId, String cityId, String districtId) {
        if (provinceId != null) {
            try {
                address.setReceiveProvinceId(Integer.parseInt(provinceId));
            } catch (Exception e) {
            }
        }

        if (cityId != null) {
            try {
                address.setReceiveCityId(Integer.parseInt(cityId));
            } catch (Exception e) {
            }
        } else {
            address.setReceiveCityId(-1);
        }

        if (districtId != null) {
            try {
                address.setReceiveDistrictId(Integer.parseInt(districtId));
            } catch (Exception e) {
            }
        } else {
            address.setReceiveDistrictId(-1);
        }
    }

    /**
     * The lookup is sent only when the application already holds a location; otherwise, on a new
     * address, the region shows the "no location" text at once.
     */
    private void requestLocation() {
        if (JalvadexApplication.getInstance().mLocation != null) {
            JalvaDexRequest.get(this, this, locationTag,
                    "https://shop.example/user/location/coordinatetoaddress", this, false);
        } else if (autoFillRegion) {
            regionText.setText("无法获取当前位置");
        }
    }

    /**
     * Only the mobile format is checked here; ids are sent as decimal strings, so a missing city
     * or district goes out as "-1".
     */
    private void submit() {
        if (!MobileUtil.isMobile(address.getReceiveMobile())) {
            showMessage(mobileInvalidMsg);
        } else {


            Map<String, String> map = new HashMap<String, String>();
            map.put("receiveName", address.getReceiveName());
            map.put("receiveMobile", address.getReceiveMobile());
            map.put("receiveAddr", address.getReceiveAddr());
            map.put("receiveCityId", String.valueOf(address.getReceiveCityId()));
            map.put("receiveDistrictId", String.valueOf(address.getReceiveDistrictId()));
            map.put("receiveProvinceId", String.valueOf(address.getReceiveProvinceId()));

            // A non-null, nonzero id marks an existing address, so the modify call also carries
            // receiveAddrId; a null or 0 id creates a new one.
            if (address.getReceiveAddrId() != null && address.getReceiveAddrId() != 0) {

                map.put("receiveAddrId", String.valueOf(address.getReceiveAddrId()));
                JalvaDexRequest.post(this, null, createTag, "https://shop.example/order/deliveryAddress/modify", map, this,
                        "正在发布", "UTF-8");

            } else {

                JalvaDexRequest.post(this, null, createTag, "https://shop.example/order/deliveryAddress/create", map, this,
                        "正在发布", "UTF-8");
            }

        }

    }

    /**
     * Re-reads all three fields, then enables saving only when name, mobile and street address are
     * non-blank after trimming, the province id is at least 0 and the city and district ids are at
     * least -1. Example: ids 1, -1, -1 pass, while a province of -1 or any null id keeps the
     * button disabled until a region is set.
     */
    final void updateSubmitState() {
        address.setReceiveName(String.valueOf(nameEdit.getText()));
        address.setReceiveMobile(String.valueOf(mobileEdit.getText()));
        address.setReceiveAddr(String.valueOf(addrEdit.getText()));
        if (address.getReceiveName() == null || StringUtil.isEmpty(address.getReceiveName().trim())) {
            setSubmitEnabled(false);
        } else if (address.getReceiveMobile() == null
                || StringUtil.isEmpty(address.getReceiveMobile().trim())) {
            setSubmitEnabled(false);
        } else if (address.getReceiveAddr() == null
                || StringUtil.isEmpty(address.getReceiveAddr().trim())) {
            setSubmitEnabled(false);
        } else if (address.getReceiveProvinceId() == null
                || address.getReceiveProvinceId() < 0) {
            setSubmitEnabled(false);
        } else if (address.getReceiveCityId() == null
                || address.getReceiveCityId() < -1) {
            setSubmitEnabled(false);
        } else if (address.getReceiveDistrictId() == null
                || address.getReceiveDistrictId() < -1) {
            setSubmitEnabled(false);
        } else {
            setSubmitEnabled(true);
        }
    }

    /**
     * Clickable and enabled are switched together.
     */
    private void setSubmitEnabled(boolean enabled) {
        if (enabled) {
            submitText.setClickable(true);
            submitText.setEnabled(true);
        } else {
            submitText.setClickable(false);
            submitText.setEnabled(false);
        }
    }

    @Override
    public void onRequestSuccess(String tag, JSONObject json) {
        super.onRequestSuccess(tag, json);
        if (createTag.equals(tag)) {
            BaseRetJsonEntity entity = BaseEntity.createEntityFromJson(json,
                    BaseRetJsonEntity.class);
            // Only a parsed body with code "0" counts as saved; anything else shows the failure
            // toast and keeps the form open.
            if (entity != null && "0".equals(entity.code)) {

                if (fromOrder) {
                    try {
                        // The new id is read as the integer "data" field; if it is missing or not
                        // an int, 0 is stored instead.
                        address.setReceiveAddrId(json.getInt("data"));
                    } catch (Exception e) {
                        address.setReceiveAddrId(0);
                    }
                    address.setFlag(0);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Returned under the field name the caller gave to startForResult.
                    bundle.putSerializable(callbackField, address);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    JalvadexApplication.getInstance().onAddressChanged();
                    finish();
                }

            } else {
                showToast("保存失败");
            }
        } else if (locationTag.equals(tag)) {
            // Stored even when not auto-filling, because onClick uses it as the picker hint.
            location = BaseEntity.createEntityFromJson(json,
                    UserLocationEntity.class);
            if (autoFillRegion && location != null && location.data != null) {
                regionText.setText(location.data.addressComponent.province + " "
                        + location.data.addressComponent.city + " "
                        + location.data.addressComponent.district);
                setRegionIds(location.data.provinceId, location.data.cityId,
                        location.data.districtId);
            }
        }
    }

    @Override
    public void onRequestFailure(String tag, Throwable error, int statusCode, String content) {
        super.onRequestFailure(tag, error, statusCode, content);
        // Only a failed location lookup is handled here; a failed save is left to the superclass.
        if (locationTag.equals(tag)) {
            showToast("定位失败");
            if (autoFillRegion) {
                regionText.setText("无法获取当前位置");
            }
        }
    }
    

    @Override
    protected void onResume() {
        // isPaused is cleared before super.onResume runs.
        isPaused = false;
        
        super.onResume();
        JDMaAgent.sendPagePv(this, "Order_dizhi", pageName);
    }

    /** Keeps the receiver name in the address and the save button in step. */
    static class NameTextWatcher implements TextWatcher {
        private final AddressDetailActivity activity;

        NameTextWatcher(AddressDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after each edit, so every keystroke re-reads all three fields, not just this
            // one.
            activity.updateSubmitState();
        }
    }

    /** Keeps the phone number in the address and the save button in step. */
    static class MobileTextWatcher implements TextWatcher {
        private final AddressDetailActivity activity;

        MobileTextWatcher(AddressDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            activity.updateSubmitState();
        }
    }

    /** Keeps the street address in the address and the save button in step. */
    static class AddressTextWatcher implements TextWatcher {
        private final AddressDetailActivity activity;

        AddressTextWatcher(AddressDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            activity.updateSubmitState();
        }
    }
}
