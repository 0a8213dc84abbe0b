/*
 * Runs the last screen of posting a want-to-buy request: it shows the item card, collects a phone
 * number and an address, offers life-circle and market chips, and submits the post. onCreate reads
 * the AskToBuyEntity from the intent, fills the views and asks for the user's location, while
 * market lists are requested from populateViews or from the phone result in onActivityResult.
 * Every network reply comes back through onResponse, routed by its request tag. A location reply
 * or an address pick posts a handler message that fetches life circles. The chip listeners, the
 * call checkbox and both picker results all write into the one shared askToBuyEntity, which
 * publish() flattens into request parameters.
 */
package com.jd.jalvadex.ershou.goodspublish.asktobuy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.network.FinalRequest;
import com.jd.jalvadex.core.util.StringUtil;
import com.jd.jalvadex.ershou.api.ApiConstants;
import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.goodspublish.CheckProvinceActivity;
import com.jd.jalvadex.ershou.goodspublish.GoodsConstants;
import com.jd.jalvadex.ershou.goodspublish.GoodsPublishTips;
import com.jd.jalvadex.ershou.goodspublish.SendSucceedActivity;
import com.jd.jalvadex.ershou.goodspublish.entity.AskToBuyEntity;
import com.jd.jalvadex.ershou.goodspublish.entity.GoodsDetailsEntity;
import com.jd.jalvadex.ershou.goodspublish.entity.LifeCircleEntity;
import com.jd.jalvadex.ershou.goodspublish.entity.LifeCircleItem;
import com.jd.jalvadex.ershou.goodspublish.entity.MarketEntity;
import com.jd.jalvadex.ershou.goodspublish.entity.MarketItemEntity;
import com.jd.jalvadex.ershou.goodspublish.entity.MediaPlayers;
import com.jd.jalvadex.ershou.goodspublish.entity.SelectAddressInfo;
import com.jd.jalvadex.ershou.goodspublish.entity.UserLocationEntity;
import com.jd.jalvadex.ershou.homepage.service.MediaPlayService;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.PhoneQuickLoginActivity;
import com.jd.jalvadex.ershou.views.AutoNextLineLinearlayout;
import com.jd.jalvadex.ershou.views.MyProgressBar;
import com.jalvadex.ershou.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class AskToBuyPublishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passes the entity as a Serializable extra under the key that populateViews reads back, so
     * the two keys must stay equal.
     */
    public static void start(Context context, AskToBuyEntity askToBuyEntity) {
        Intent intent = new Intent(context, AskToBuyPublishActivity.class);
        intent.putExtra("askToBuyEntity", askToBuyEntity);
        context.startActivity(intent);
    }

    /**
     * The single record every step of this screen reads and writes; it is sent as-is by publish(),
     * so any field set here ends up in the request.
     */
    AskToBuyEntity askToBuyEntity;

    @ViewInject(id = R.id.lly_publisher_phone)
    LinearLayout publisherPhoneLayout;
    @ViewInject(id = R.id.tv_publisher_phone)
    TextView publisherPhoneText;
    @ViewInject(id = R.id.lly_publisher_address)
    LinearLayout publisherAddressLayout;
    @ViewInject(id = R.id.tv_publisher_address)
    TextView publisherAddressText;
    @ViewInject(id = R.id.lly_district_parent)
    LinearLayout districtParent;
    @ViewInject(id = R.id.lly_auto_line_district)
    AutoNextLineLinearlayout districtContainer;
    @ViewInject(id = R.id.lly_market_parent)
    LinearLayout marketParent;
    @ViewInject(id = R.id.lly_auto_line_market)
    AutoNextLineLinearlayout marketContainer;
    @ViewInject(id = R.id.tv_goods_dexscribe_next)
    TextView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asktobuy_publish);
        // The handler is created before populateViews and requestUserLocation because their
        // replies post messages to it.
        handler = new ActivityHandler(this);
        // populateViews must run before requestUserLocation, since that method reads
        // askToBuyEntity.getIsCompile().
        populateViews();
        requestUserLocation();
        // The listener is attached after populateViews sets the checkbox. The initial setChecked
        // calls therefore leave isCalled as populateViews chose it.
        bindCheckListener();
    }

    private void populateViews() {
        // Every later step dereferences this entity, so the screen needs it in the launching
        // intent.
        askToBuyEntity = (AskToBuyEntity) getIntent().getSerializableExtra("askToBuyEntity");
        titleText.setText("发布信息");
        soundProgressBar.setText("点击收听语音吆喝");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Converts 12 scaled pixels to raw pixels for the custom bar; with scaledDensity 2.0 this
        // gives 24.
        int toTextSize = (int) (12 * dm.scaledDensity);
        soundProgressBar.setTextSize(toTextSize);
        descText.setText(askToBuyEntity.getCommodityTitle() + "  " + askToBuyEntity.getCharactersDesc());
        // A missing price and a price of "0" are treated alike, and both hide the price row.
        if ((StringUtil.isEmpty(askToBuyEntity.getSellPrice()) || askToBuyEntity.getSellPrice().equals("0"))) {
            sellPriceLayout.setVisibility(View.GONE);
        } else {
            sellPriceText.setText("¥" + askToBuyEntity.getSellPrice());
        }
        // With an empty isCompile, the phone comes from the logged-in account and the address from
        // the location reply. Otherwise the stored tel and position are shown as they are.
        if (StringUtil.isEmpty(askToBuyEntity.getIsCompile())) {// 自主发布
            // A market counts as pinned only when it has a non-zero id and a name. fromMarket then
            // stops onResponse from drawing market chips.
            if (!StringUtil.isEmpty(askToBuyEntity.getMarketId()) && !askToBuyEntity.getMarketId().equals("0") && !StringUtil.isEmpty(askToBuyEntity.getMarketName())) {// 来自于市场列表
                fromMarket = true;
            }
            initPhoneFromAccount();// 先从登录的用户中获取手机号码，如果没有才显示
        } else {
            publisherPhoneText.setText(askToBuyEntity.getTel());
            publisherAddressText.setText(askToBuyEntity.getPosition());
            // With a non-empty isCompile, joined markets are fetched only when no market id is
            // stored.
            if (StringUtil.isEmpty(askToBuyEntity.getMarketId()) || askToBuyEntity.getMarketId().equals("0")) {
                requestJoinedMarkets();// 获取用户已关注的市场,只有在来自于市场列表才不显示
            }
        }
        // soundAutoPlay stays null unless playVoiceDesc is set and holds no "http". It is passed
        // untouched with each play event.
        if (!StringUtil.isEmpty(askToBuyEntity.playVoiceDesc)) {
            if (!askToBuyEntity.playVoiceDesc.contains("http")) {
                soundAutoPlay = "true";
            }
        }
        if (!StringUtil.isEmpty(askToBuyEntity.getVoiceDesc())) {
            soundLayout.setVisibility(View.VISIBLE);
        } else {
            soundLayout.setVisibility(View.GONE);
        }

        // isCalled "0" means the checkbox is ticked, and any other non-empty value leaves it
        // clear. An empty value is also written back as "1", so the request always carries it.
        if (!StringUtil.isEmpty(askToBuyEntity.getIsCalled())) {
            if (askToBuyEntity.getIsCalled().equals("0")) {
                callCheckBox.setChecked(true);
            } else {
                callCheckBox.setChecked(false);
            }
        } else {
            callCheckBox.setChecked(false);
            askToBuyEntity.setIsCalled("1");
        }

        backButton.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        soundProgressBar.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        publisherPhoneLayout.setOnClickListener(this);
        publisherAddressLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The card and the back button both close the screen without saving anything.
        switch (v.getId()) {
            case R.id.lly_card:
                finish();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_cdl_sound:
            case R.id.iv_cdl_bar:
                // Each tap posts a new PlayEvent on the EventBus default bus. The event carries
                // the voice source, a fresh ProgressCallback bound to this activity and the
                // auto-play flag.
                de.greenrobot.event.EventBus.getDefault().post(new MediaPlayService.PlayEvent(0, askToBuyEntity.getPlayVoiceDesc(),
                        new ProgressCallback(this), soundAutoPlay));
                break;
            case R.id.lly_publisher_phone:
                // The phone number comes back through onActivityResult under this request code.
                PhoneQuickLoginActivity.launch(this, 0x03BE, "发布信息", "确认");
                break;
            case R.id.lly_publisher_address:
                // The city and district are passed as a preset only when the location reply
                // succeeded with code "0".
                if (userLocation == null || !userLocation.code.equals("0")) {
                    CheckProvinceActivity.startForResult(this, 0x07D8, "addressBack");
                } else {
                    CheckProvinceActivity.startForResult(this, 0x07D8, "addressBack", userLocation.data.addressComponent.city
                            + userLocation.data.addressComponent.district);
                }
                break;
            case R.id.tv_goods_dexscribe_next:
                // The checks run in order (empty phone, then phone format, then empty address),
                // and only the first failure is shown. The address is copied into the entity just
                // before publish.
                if (StringUtil.isEmpty(publisherPhoneText.getText().toString().trim())) {
                    GoodsConstants.showToast("请填写手机号");
                } else if (!StringUtil.isEmpty(publisherPhoneText.getText().toString().trim())
                        && (!StringUtil.isPhoneNumber(publisherPhoneText.getText().toString().trim()) && publisherPhoneText.getText().toString()
                        .trim().length() != 11)) {
                    GoodsConstants.showToast("请填写正确的手机号");
                } else if (StringUtil.isEmpty(publisherAddressText.getText().toString().trim())) {
                    GoodsConstants.showToast("请填地址");
                } else {
                    askToBuyEntity.setPosition(publisherAddressText.getText().toString().trim());
                    publish();
                }
                break;
        }
    }

    @Override
    public void onResponse(String requestTag, JSONObject response) {
        super.onResponse(requestTag, response);
        // Each branch decodes the JSON with BaseEntity.createEntityFromJson; a null result
        // silently skips that branch.
        if ("requestUserLocation".equals(requestTag)) {
            userLocation = BaseEntity.createEntityFromJson(response, UserLocationEntity.class);
            if ((userLocation != null) && ("0".equals(userLocation.code))) {
                // With an empty isCompile, the located address fills the form and its ids. The
                // life-circle request is then posted with sign 0. With a non-empty isCompile, the
                // stored address is kept and sign 1 is used.
                if (StringUtil.isEmpty(askToBuyEntity.getIsCompile())) {
                    publisherAddressText.setText(userLocation.data.addressComponent.city
                            + userLocation.data.addressComponent.district);
                    publisherAddressText.setTextColor(Color.parseColor("#333333"));
                    askToBuyEntity.setProvinceId(userLocation.data.provinceId);
                    askToBuyEntity.setCityId(userLocation.data.cityId);
                    askToBuyEntity.setDistrictId(userLocation.data.districtId);
                    askToBuyEntity.setCityName(userLocation.data.addressComponent.city);
                    handler.sendEmptyMessage(MSG_LIFECIRCLES_0);
                } else {
                    handler.sendEmptyMessage(MSG_LIFECIRCLES_1);
                }
            } else {
                // A failed location lookup still loads life circles when isCompile is set. With an
                // empty isCompile the district section was already hidden or stays empty.
                if (!StringUtil.isEmpty(askToBuyEntity.getIsCompile())) {
                    handler.sendEmptyMessage(MSG_LIFECIRCLES_1);
                }
            }

        } else if ("requestLifeCircle".equals(requestTag)) {
            LifeCircleEntity entity;
            entity = BaseEntity.createEntityFromJson(response, LifeCircleEntity.class);
            // The district section becomes visible only when at least one life circle comes back.
            if (entity != null && entity.data != null && entity.data.result.size() > 0) {
                districtParent.setVisibility(View.VISIBLE);
                showLifeCircles(entity.data.result);
            }
        } else if ("getMarketJoin".equals(requestTag)) {
            MarketEntity marketEntity = BaseEntity.createEntityFromJson(response, MarketEntity.class);
            if (marketEntity != null && "0".equals(marketEntity.code)) {
                // Set on any code "0" reply, even an empty one. onActivityResult then does not
                // fetch joined markets again after a phone login.
                marketJoined = true;
                if (marketEntity.data != null && marketEntity.data.result.size() > 0) {
                    if (!fromMarket) {
                        showMarkets(marketEntity.data.result);
                    }
                }
            }
        } else if ("getMarket".equals(requestTag)) {
            MarketEntity marketEntity = BaseEntity.createEntityFromJson(response, MarketEntity.class);
            if (marketEntity != null && "0".equals(marketEntity.code)) {
                if (marketEntity.data != null && marketEntity.data.result.size() > 0) {
                    if (!fromMarket) {
                        showMarkets(marketEntity.data.result);
                    }
                } else {
                    // For the recommended list, an error or an empty result hides the whole market
                    // section.
                    marketParent.setVisibility(View.GONE);
                }
            } else {
                marketParent.setVisibility(View.GONE);
            }
        } else if ("askToBuyPublish".equals(requestTag) || "askToBuyUpdata".equals(requestTag)) {
            GoodsDetailsEntity entity = BaseEntity.createEntityFromJson(response, GoodsDetailsEntity.class);
            // On success the item title and flags are copied onto the reply's data before it goes
            // to SendSucceedActivity. The tracked activities are then finished and the publish
            // state is reset to 0.
            if (entity != null && "0".equals(entity.code)) {
                entity.data.commodityTitle = askToBuyEntity.getCommodityTitle();
                Intent intent = new Intent(this, SendSucceedActivity.class);
                entity.data.isAskToBuy = true;
                if (fromMarket) {
                    entity.data.setIsFromMarket("true");
                }
                intent.putExtra("goodItem", entity);
                startActivity(intent);
                JalvadexApplication.getInstance().finishActivities();
                GoodsPublishTips.publishState = 0;
                finish();
            } else if (entity != null) {
                GoodsConstants.showToast(entity.tip);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a non-empty number is taken. It updates both the label and askToBuyEntity.tel, then
        // loads joined markets if none have loaded yet.
        if (0x03BE == requestCode && resultCode == RESULT_OK) {
            if (intent != null) {
                String result = intent.getStringExtra("phoneNumber");
                if (!StringUtil.isEmpty(result)) {
                    publisherPhoneText.setText(result);
                    publisherPhoneText.setTextColor(Color.parseColor("#333333"));
                    askToBuyEntity.setTel(result);
                    if (!marketJoined) {
                        requestJoinedMarkets();
                    }
                }
            }
        } else if (0x07D8 == requestCode && resultCode == RESULT_OK) {
            SelectAddressInfo info = (SelectAddressInfo) intent.getSerializableExtra("addressBack");
            if (info != null) {
                // The old circle is cleared so that showLifeCircles does not move a circle from
                // the previous city to the front.
                askToBuyEntity.setCircleId("");
                askToBuyEntity.setLifeCircleName("");
                if (!info.getProvinceName().equals("定位")) {
                    // For these four city names only the province name is shown.
                    if (info.getCityName().equals("香港") || info.getCityName().equals("海外") || info.getCityName().equals("台湾")
                            || info.getCityName().equals("澳门")) {
                        publisherAddressText.setText(info.getProvinceName());
                    } else if (StringUtil.isEmpty(info.getCountryName())) {
                        // The province is left out when the city name already contains it. For
                        // example, province "A", city "A City" and district "D" give "A CityD",
                        // while province "A", city "B" and no district give "AB".
                        if (info.getCityName().contains(info.getProvinceName())) {
                            publisherAddressText.setText(info.getCityName());
                        } else {
                            publisherAddressText.setText(info.getProvinceName() + info.getCityName());
                        }
                    } else {
                        if (info.getCityName().contains(info.getProvinceName())) {
                            publisherAddressText.setText(info.getCityName() + info.getCountryName());
                        } else {
                            publisherAddressText.setText(info.getProvinceName() + info.getCityName() + info.getCountryName());
                        }
                    }
                    publisherAddressText.setTextColor(Color.parseColor("#333333"));
                    // Missing ids are sent as "-1" rather than left empty or kept from the earlier
                    // address.
                    if (!StringUtil.isEmpty(info.getProvinceId())) {
                        askToBuyEntity.setProvinceId(info.getProvinceId());
                    } else {
                        askToBuyEntity.setProvinceId("-1");
                    }
                    if (!StringUtil.isEmpty(info.getCityId())) {
                        askToBuyEntity.setCityId(info.getCityId());
                    } else {
                        askToBuyEntity.setCityId("-1");
                    }
                    if (!StringUtil.isEmpty(info.getCountryId())) {
                        askToBuyEntity.setDistrictId(info.getCountryId());
                    } else {
                        askToBuyEntity.setDistrictId("-1");
                    }
                    askToBuyEntity.setCityName(info.getCityName());
                    // The old chips are removed before new ones load, because showLifeCircles only
                    // appends views.
                    districtContainer.removeAllViews();
                    handler.sendEmptyMessage(MSG_LIFECIRCLES_1);
                } else {
                    publisherAddressText.setText(userLocation.data.addressComponent.city
                            + userLocation.data.addressComponent.district);
                    publisherAddressText.setTextColor(Color.parseColor("#333333"));
                    if (!StringUtil.isEmpty(userLocation.data.provinceId)) {
                        askToBuyEntity.setProvinceId(userLocation.data.provinceId);
                    } else {
                        askToBuyEntity.setProvinceId("-1");
                    }
                    if (!StringUtil.isEmpty(userLocation.data.cityId)) {
                        askToBuyEntity.setCityId(userLocation.data.cityId);
                    } else {
                        askToBuyEntity.setCityId("-1");
                    }
                    if (!StringUtil.isEmpty(userLocation.data.districtId)) {
                        askToBuyEntity.setDistrictId(userLocation.data.districtId);
                    } else {
                        askToBuyEntity.setDistrictId("-1");
                    }
                    askToBuyEntity.setCityName(userLocation.data.addressComponent.city);
                    districtContainer.removeAllViews();
                    handler.sendEmptyMessage(MSG_LIFECIRCLES_0);
                }
            }
        }
    }

    @ViewInject(id = R.id.rb_phone_call)
    CheckBox callCheckBox;

    private void bindCheckListener() {
        callCheckBox.setOnCheckedChangeListener(new PhoneCheckListener(this));
    }

    // 默认先取用户的手机号
    private void initPhoneFromAccount() {
        // A logged-in user gets joined markets and an anonymous one gets recommended markets. The
        // phone is prefilled only when the account has a mobile number, and otherwise a grey hint
        // text is shown.
        if (UserUtils.getUserInfo(AskToBuyPublishActivity.this) != null) {
            if (UserUtils.getUserInfo(AskToBuyPublishActivity.this).mobile != null) {
                publisherPhoneText.setText(UserUtils.getUserInfo(AskToBuyPublishActivity.this).mobile);
                publisherPhoneText.setTextColor(Color.parseColor("#333333"));
                askToBuyEntity.setTel(UserUtils.getUserInfo(AskToBuyPublishActivity.this).mobile);
            } else {
                publisherPhoneText.setText("填写手机号");
                publisherPhoneText.setTextColor(Color.parseColor("#bbbbbb"));
            }
            requestJoinedMarkets();
        } else {
            publisherPhoneText.setText("填写手机号");
            publisherPhoneText.setTextColor(Color.parseColor("#bbbbbb"));
            requestRecommendMarkets();
        }
    }

    /**
     * Message codes for ActivityHandler; both request life circles for askToBuyEntity.cityId and
     * differ only in the sign argument.
     */
    private static final int MSG_LIFECIRCLES_0 = 200;
    private static final int MSG_LIFECIRCLES_1 = 201;

    /**
     * countdownText, animState and animTicks hold the state used by updateSoundProgress.
     */
    String countdownText;

    int animState = 2;
    int animTicks = 0;

    /**
     * Holds the activity through a WeakReference so pending messages do not keep it alive. It
     * drops a message once the activity has been collected.
     */
    private static class ActivityHandler extends Handler {

        private final WeakReference<AskToBuyPublishActivity> activityRef;

        public ActivityHandler(AskToBuyPublishActivity activity) {
            activityRef = new WeakReference<AskToBuyPublishActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AskToBuyPublishActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_LIFECIRCLES_0:
                        // cityId is read when the message runs, not when it was posted, so it sees
                        // whatever the address step stored last.
                        activity.requestLifeCircles(activity.askToBuyEntity.cityId, 0);
                        break;
                    case MSG_LIFECIRCLES_1:
                        activity.requestLifeCircles(activity.askToBuyEntity.cityId, 1);
                }
                super.handleMessage(msg);
            }
        }
    }

    /**
     * current 0 resets the bar, the icon and the counters. Otherwise the text counts down whole
     * seconds rounded up: max 5000 and current 1200 give 3800 / 1000 + 1 = 4, shown as "4″".
     */
    private void updateSoundProgress(int current, int max) {
        if (current == 0) {
            soundProgressBar.setProgress(0);
            soundButton.setBackgroundResource(R.drawable.icon_details_sound2);
            soundProgressBar.setText("点击收听语音吆喝");
            animTicks = 0;
            animState = 2;
        } else {
            animTicks++;
            soundProgressBar.setMax(max);
            soundProgressBar.setProgress(current);
            countdownText = "" + ((max - current) / 1000 + 1);
            soundProgressBar.setText(countdownText + "″");
            // 每 20 次进度回调切换一次喇叭图标
            if (animTicks % 20 == 0) {
                switch (animState) {
                    case 1:
                        animState = 2;
                        soundButton.setBackgroundResource(R.drawable.icon_details_sound2);
                        break;
                    case 2:
                        animState = 1;
                        soundButton.setBackgroundResource(R.drawable.icon_details_sound1);
                        break;
                }
            }
        }
    }

    private void requestUserLocation() {
        // Without a stored location no request is made. With an empty isCompile the address shows
        // a hint and the district section is hidden.
        if (JalvadexApplication.getInstance().mLocation != null) {
            JalvaDexRequest.request(AskToBuyPublishActivity.this, AskToBuyPublishActivity.this, "requestUserLocation",
                    "http://api.market.example/user/location/coordinatetoaddress", AskToBuyPublishActivity.this, false);
        } else {
            if (StringUtil.isEmpty(askToBuyEntity.getIsCompile())) {
                publisherAddressText.setHint("无法获取当前位置");
                publisherAddressText.setHintTextColor(Color.parseColor("#bbbbbb"));
                districtParent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * sign 0 uses the short request overload, and any other value uses the overload with "",
     * "UTF-8" and true. Both use the tag "requestLifeCircle" and ask for sort order "2" in the
     * given city.
     */
    private void requestLifeCircles(String city, int sign) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sort", "2");
        params.put("city", city);
        if (sign == 0) {
            JalvaDexRequest.request(this, this, "requestLifeCircle", "http://api.market.example/search/lifeCircle", params,
                    AskToBuyPublishActivity.this, false);
        } else {
            JalvaDexRequest.request(this, this, "requestLifeCircle", "http://api.market.example/search/lifeCircle", params,
                    AskToBuyPublishActivity.this, "", "UTF-8", true);
        }
    }

    /**
     * Set only in populateViews. When true, market chips are never drawn and the success screen is
     * told the post came from a market.
     */
    private boolean fromMarket;// 是否来自市场列表

    /**
     * Asks for the first six recommended markets, which matches the six-chip cap in showMarkets.
     */
    public void requestRecommendMarkets() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("startIndex", "0");
        params.put("pageSize", "6");
        JalvaDexRequest.request(this, this, "getMarket", "http://api.market.example/item/market/getRecommendMarketList", params, this, false);
    }

    private boolean marketJoined = false;

    /**
     * Same paging as the recommended list, but the reply arrives under the tag "getMarketJoin".
     */
    public void requestJoinedMarkets() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("startIndex", "0");
        params.put("pageSize", "6");
        JalvaDexRequest.request(this, this, "getMarketJoin", "http://api.market.example/item/market/getChoseMarketList", params, this, false);
    }

    private void showLifeCircles(ArrayList<LifeCircleItem> data) {
        // A circle chosen earlier is moved to the front only when it is in the new results. For
        // example, ids [5, 9, 12] with stored "9" become [9, 5, 12].
        if (!StringUtil.isEmpty(askToBuyEntity.getCircleId())) {
            boolean breakSign = false;
            for (int j = 0; j < data.size(); j++) {
                if (String.valueOf(data.get(j).circleId).equals(askToBuyEntity.getCircleId())) {
                    data.remove(j);
                    breakSign = true;
                    break;
                }
            }
            if (breakSign) {
                LifeCircleItem lifeItem = new LifeCircleItem();
                lifeItem.circleId = Integer.parseInt(askToBuyEntity.getCircleId());
                lifeItem.name = askToBuyEntity.getLifeCircleName();
                data.add(0, lifeItem);
            }
        }
        // At most six chips are drawn; the rest of the list is ignored.
        int size = 0;
        if (data.size() > 6) {
            size = 6;
        } else {
            size = data.size();
        }
        for (int i = 0; i < size; i++) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.lifecircleitem, null);
            CheckedTextView titleText = (CheckedTextView) itemView.findViewById(R.id.tv_life_circle_name);
            TextView click = (TextView) itemView.findViewById(R.id.tv_click);
            titleText.setText(data.get(i).name);
            // The hidden tv_click text holds the chip index, and the tag holds the item the click
            // listener reads back.
            click.setText(i + "");
            districtContainer.addView(itemView);
            districtContainer.invalidate();
            itemView.setTag(data.get(i));
            // The first chip is always checked and stored as the selection. Even without a tap,
            // the entity carries a circle whenever chips exist.
            if (i == 0) {
                titleText.setChecked(true);
                askToBuyEntity.setCircleId(data.get(0).circleId + "");
                askToBuyEntity.setLifeCircleName(data.get(0).name);
            }
            itemView.setOnClickListener(new LifeCircleClickListener(this, size));
        }
    }

    private void showMarkets(ArrayList<MarketItemEntity> data) {
        // The container is cleared first, so a second market reply replaces the chips instead of
        // adding to them.
        marketContainer.removeAllViews();
        if (data != null && data.size() > 0) {
            marketParent.setVisibility(View.VISIBLE);
            // size is taken before the pinned market is added. With six results and a pinned
            // market not among them, seven entries exist and only the first six are drawn.
            int size = 0;
            if (data.size() > 6) {
                size = 6;
            } else {
                size = data.size();
            }
            // 固定一个市场才做如下操作
            if (!StringUtil.isEmpty(askToBuyEntity.getMarketId()) && !StringUtil.isEmpty(askToBuyEntity.getMarketName())) {
                // A pinned market is removed from its old position and always put first, whether
                // or not the server returned it.
                for (int j = 0; j < data.size(); j++) {
                    if (String.valueOf(data.get(j).marketId).equals(askToBuyEntity.getMarketId())) {
                        data.remove(j);
                        break;
                    }
                }
                MarketItemEntity itemEntity = new MarketItemEntity();
                itemEntity.marketId = Integer.parseInt(askToBuyEntity.getMarketId());
                itemEntity.marketName = askToBuyEntity.getMarketName();
                data.add(0, itemEntity);
            }

            for (int i = 0; i < size; i++) {
                View itemView = LayoutInflater.from(this).inflate(R.layout.lifecircleitem, null);
                CheckedTextView titleText = (CheckedTextView) itemView.findViewById(R.id.tv_life_circle_name);
                TextView click = (TextView) itemView.findViewById(R.id.tv_click);
                // Market names longer than twelve characters are cut to their first twelve.
                if (data.get(i).marketName.length() > 12) {
                    titleText.setText(data.get(i).marketName.substring(0, 12));
                } else {
                    titleText.setText(data.get(i).marketName);
                }
                click.setText(i + "");
                marketContainer.addView(itemView);
                marketContainer.invalidate();
                itemView.setTag(data.get(i));
                // A chip starts checked only when its id equals the stored marketId. Unlike life
                // circles, no market is chosen by default.
                if ((!StringUtil.isEmpty(askToBuyEntity.marketId))
                        && askToBuyEntity.marketId.equals(String.valueOf(data.get(i).marketId))) {
                    titleText.setChecked(true);
                }
                itemView.setOnClickListener(new MarketClickListener(this, size));
            }
        }
    }

    private void publish() {
        // Coordinates are added after the field copy, so they override any public field with the
        // same name.
        Map<String, String> params = toParamMap(askToBuyEntity);
        params.put("latitude", FinalRequest.getValue("lat"));
        params.put("longitude", FinalRequest.getValue("lon"));
        // An empty isCompile sends the post to ASKTOBUYPUBLISH and anything else to
        // ASKTOBUYUPDATE. The tag decides which onResponse branch handles the reply.
        if (StringUtil.isEmpty(askToBuyEntity.getIsCompile())) {
            JalvaDexRequest.requestWithLoading(AskToBuyPublishActivity.this, null, "askToBuyPublish", ApiConstants.ASKTOBUYPUBLISH, params,
                    AskToBuyPublishActivity.this, "正在发布", "UTF-8");
        } else {
            JalvaDexRequest.requestWithLoading(AskToBuyPublishActivity.this, null, "askToBuyUpdata", ApiConstants.ASKTOBUYUPDATE, params,
                    AskToBuyPublishActivity.this, "正在发布", "UTF-8");
        }
    }

    /**
     * Copies every public field (getFields includes inherited ones) into a name-to-value map. The
     * listed display-only fields are skipped.
     */
    public static Map<String, String> toParamMap(Object item) {
        Map<String, String> params = new HashMap<String, String>();
        try {
            Field[] fields = item.getClass().getFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                String fieldName = field.getName();
                try {
                    // A field whose value is not a String fails this cast. The exception is
                    // printed and that field is left out, while null values are put as null.
                    String value = (String) field.get(item);
                    if ("className".equals(fieldName) || "cityName".equals(fieldName)
                            || "lifeCircleName".equals(fieldName) || "playVoiceDesc".equals(fieldName)
                            || "marketName".equals(fieldName) || "isCompile".equals(fieldName)) {
                        continue;
                    }
                    params.put(fieldName, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

        }
        return params;
    }

    @ViewInject(id = R.id.btn_back)
    Button backButton;
    @ViewInject(id = R.id.lly_card)
    LinearLayout cardLayout;
    // 卡片描述
    @ViewInject(id = R.id.tv_desc_publish)
    TextView descText;
    // 卖价
    @ViewInject(id = R.id.tv_sell_publish)
    TextView sellPriceText;
    // 卖价
    @ViewInject(id = R.id.lly_sell_publish)
    LinearLayout sellPriceLayout;
    /** 播放声音 */
    @ViewInject(id = R.id.rl_cdl_sound)
    RelativeLayout soundLayout;
    /** 播放按钮 */
    @ViewInject(id = R.id.iv_cdl_sound)
    Button soundButton;
    /** 播放时间条 */
    @ViewInject(id = R.id.iv_cdl_bar)
    MyProgressBar soundProgressBar;
    /**
     * Null unless populateViews sets it to "true"; it is sent with every play event.
     */
    private String soundAutoPlay;

    @ViewInject(id = R.id.tv_title)
    TextView titleText;

    /**
     * Set by the location reply and read later by the address picker and its "定位" branch.
     */
    UserLocationEntity userLocation;

    ActivityHandler handler;

    /** Shows the voice playing: seconds left on the bar, back to the hint when it stops. */
    static class ProgressCallback implements MediaPlayers.CallBackProgressBar {
        private final AskToBuyPublishActivity activity;

        ProgressCallback(AskToBuyPublishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void callBackProgressBar(int position, int duration) {
            // Position 0 restores the idle hint. Otherwise duration 8000 and position 2500 show
            // (5500 / 1000) + 1 = "6″".
            if (position == 0) {
                activity.soundProgressBar.setProgress(0);
                activity.soundProgressBar.setText("点击收听语音吆喝");
            } else {
                activity.soundProgressBar.setMax(duration);
                activity.soundProgressBar.setProgress(position);
                activity.soundProgressBar.setText(((duration - position) / 1000 + 1) + "″");
            }
        }
    }

    /** "0" when the publisher accepts calls, "1" when not. */
    static class PhoneCheckListener implements CompoundButton.OnCheckedChangeListener {
        private final AskToBuyPublishActivity activity;

        PhoneCheckListener(AskToBuyPublishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // This is the only place that changes isCalled after populateViews.
            activity.askToBuyEntity.setIsCalled(isChecked ? "0" : "1");
        }
    }

    /** One life circle is always picked: the tapped chip replaces the one before. */
    static class LifeCircleClickListener implements View.OnClickListener {
        private final AskToBuyPublishActivity activity;
        private final int size;

        LifeCircleClickListener(AskToBuyPublishActivity activity, int size) {
            this.activity = activity;
            this.size = size;
        }

        @Override
        public void onClick(View v) {
            // The loop is bounded by both the chip count and the children actually present, so it
            // works however many chips were drawn.
            for (int i = 0; i < size && i < activity.districtContainer.getChildCount(); i++) {
                ((CheckedTextView) activity.districtContainer.getChildAt(i).findViewById(R.id.tv_life_circle_name))
                        .setChecked(false);
            }
            ((CheckedTextView) v.findViewById(R.id.tv_life_circle_name)).setChecked(true);
            // The tag set in showLifeCircles supplies the circle id and name saved to the entity.
            LifeCircleItem item = (LifeCircleItem) v.getTag();
            activity.askToBuyEntity.setCircleId(item.circleId + "");
            activity.askToBuyEntity.setLifeCircleName(item.name);
        }
    }

    /** At most one market: a tap picks it, a second tap drops it. */
    static class MarketClickListener implements View.OnClickListener {
        private final AskToBuyPublishActivity activity;
        private final int size;

        MarketClickListener(AskToBuyPublishActivity activity, int size) {
            this.activity = activity;
            this.size = size;
        }

        @Override
        public void onClick(View v) {
            CheckedTextView title = (CheckedTextView) v.findViewById(R.id.tv_life_circle_name);
            // The new state is read before the loop, because the loop unchecks this chip too.
            boolean pick = !title.isChecked();
            for (int i = 0; i < size && i < activity.marketContainer.getChildCount(); i++) {
                ((CheckedTextView) activity.marketContainer.getChildAt(i).findViewById(R.id.tv_life_circle_name))
                        .setChecked(false);
            }
            MarketItemEntity item = (MarketItemEntity) v.getTag();
            title.setChecked(pick);
            // Tapping the checked chip leaves every chip unchecked and stores an empty market id
            // and name. For example, tapping chip 2 twice ends with no market chosen.
            activity.askToBuyEntity.setMarketId(pick ? String.valueOf(item.marketId) : "");
            activity.askToBuyEntity.setMarketName(pick ? item.marketName : "");
        }
    }
}
