/*
 * Process-wide setup and shared state. onCreate sets the singleton, image loaders, common request
 * parameters, analytics, the QQ and WeChat APIs, the EventBus subscription, location tracking, two
 * services and the crash handler. Location callbacks update mLocation and the lon/lat request
 * parameters. The RegisterXGAction events handled by onEvent register or unregister push. Screens
 * use addActivity/addActivity2 to join one of two lists, and the exits methods finish every screen
 * in a list and then empty it.
 */
package com.jd.jalvadex.ershou.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.ershou.config.Constants;
import com.jd.jalvadex.ershou.domain.ItemCategory;
import com.jd.jalvadex.ershou.homepage.service.MediaPlayService;
import com.jd.jalvadex.ershou.launch.StartImageService;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.android.tpush.XGPushManager;
import com.util.pvclick.JDMaAgent;
import com.util.pvclick.PVClickAgent;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import com.jd.jalvadex.ershou.exception.HandExceptionActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import de.greenrobot.event.EventBus;

/**
 * 应用入口：初始化图片加载、网络请求公共参数和定位，保存全局状态，管理发布流程的页面栈
 */
public class JalvadexApplication extends Application {

    /**
     * SharedPreferences file and key under which the generated device id "mk" is kept.
     */
    private static final String DEVICE_FILE_NAME = "device";
    private static final String KEY_MACHINE_KEY = "mk";

    /**
     * Set in onCreate. getSelf and getInstance return null before that.
     */
    private static JalvadexApplication instance;

    public static QQAuth qqAuth;
    public static IWXAPI wxApi;
    /**
     * 聊天账号的登录、退出（调试工具），账号和密码都是当前用户的uin
     */
    public static final ChatLoginHelper loginHelper = new ChatLoginHelper();

    /**
     * 首页分类，HomePageActivity加载后写入
     */
    public List<ItemCategory> itemCategories;
    /**
     * 首页侧栏当前选中的分类位置
     */
    public int categoryIndex = 0;
    /**
     * 附近页用户选择的城市id，没有定位时按城市查询
     */
    public String lifeCircleSelectCityId;
    /**
     * 最近一次定位结果，没有定位时为null
     */
    public BDLocation mLocation;

    public RequestQueue mRequestQueue;
    public ImageLoader mImageLoader;
    /**
     * 与mImageLoader是同一个对象
     */
    public ImageLoader imageLoader;

    /**
     * 地址最近一次修改的时间
     */
    public long addressChangedTime;

    /**
     * 发布流程的页面（选地区、描述、发布），发布完成或放弃时一起关闭
     */
    private final List<Activity> activities = new ArrayList<Activity>();
    /**
     * 拍照、相册页面，选完图片后一起关闭
     */
    private final List<Activity> activities2 = new ArrayList<Activity>();

    private LocationClient locationClient;

    public static JalvadexApplication getSelf() {
        return instance;
    }

    public static JalvadexApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Universal Image Loader is a separate library from the Volley ImageLoader below, and it
        // needs its own init before first use.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        mRequestQueue = Volley.newRequestQueue(this);
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache());
        // Both fields point to one loader, so its memory cache is shared.
        imageLoader = mImageLoader;

        // Runs before the SDKs and location start, so the device and user parameters are set
        // before requests go out. The lon/lat parameters are added later by LocationListener.
        initCommonParams();
        PVClickAgent.initPVClickAgent(this);
        JDMaAgent.init(this);

        qqAuth = QQAuth.createInstance(Constants.QQ_APP_ID, this);
        wxApi = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false);

        // Needed for onEvent(RegisterXGAction) to receive push register and unregister events.
        EventBus.getDefault().register(this);
        startLocation();

        // 语音播放服务常驻，各页面通过EventBus发送播放、停止命令；启动图服务预先下载启动图
        startService(new Intent(this, MediaPlayService.class));
        StartImageService.start(this);

        // 程序出错时显示出错页面（HandExceptionActivity），由用户选择重启或退出
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
    }

    /**
     * 每个请求都带的公共参数：设备号、机型、应用id、版本号，已登录时加上uin和appToken
     */
    private void initCommonParams() {
        SharedPreferences pref = getSharedPreferences(DEVICE_FILE_NAME, MODE_PRIVATE);
        String mk = pref.getString(KEY_MACHINE_KEY, "");
        if (TextUtils.isEmpty(mk)) {
            // The id is generated only on first launch: a random UUID with its dashes removed,
            // which gives 32 hex characters. It is saved, so later launches send the same mk until
            // app data is cleared.
            mk = UUID.randomUUID().toString().replace("-", "");
            pref.edit().putString(KEY_MACHINE_KEY, mk).commit();
        }
        JalvaDexRequest.setParamsValueForKey("mk", mk);
        JalvaDexRequest.setParamsValueForKey("mt", Build.MODEL);
        JalvaDexRequest.setParamsValueForKey("appID", getPackageName());
        int versionCode = 0;
        try {
            // If the package lookup fails, versionCode stays 0 and "0" is sent.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        JalvaDexRequest.setParamsValueForKey("versionCode", String.valueOf(versionCode));

        UserInfo userInfo = UserUtils.getUserInfo(this);
        // uin and appToken are set only when a token exists. A user record without a token adds
        // neither.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.appToken)) {
            JalvaDexRequest.setParamsValueForKey("uin", String.valueOf(userInfo.uin));
            JalvaDexRequest.setParamsValueForKey("appToken", userInfo.appToken);
        }
    }

    /**
     * Requests GPS and an address with each result. Every result goes to LocationListener.
     */
    private void startLocation() {
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new LocationListener());
        locationClient.start();
    }

    /**
     * 当前登录用户的uin，未登录时为空串
     */
    public String getUin() {
        UserInfo userInfo = UserUtils.getUserInfo(this);
        // uin is turned into text. With no saved user the result is "", which callers such as
        // onEvent and ChatLoginHelper check with TextUtils.isEmpty.
        return userInfo == null ? "" : String.valueOf(userInfo.uin);
    }

    public void onAddressChanged() {
        addressChangedTime = System.currentTimeMillis();
    }

    /**
     * A screen already in the list is not added again, so it is finished once.
     */
    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void addActivity2(Activity activity) {
        if (!activities2.contains(activity)) {
            activities2.add(activity);
        }
    }

    /**
     * 关闭发布流程的全部页面
     */
    public void exits() {
        finishAll(activities);
    }

    /**
     * 关闭拍照、相册页面
     */
    public void exits2() {
        finishAll(activities2);
    }

    /**
     * 关闭记录的全部页面
     */
    public void finishActivities() {
        exits();
        exits2();
    }

    /**
     * Screens that are already finishing are skipped. The list is then cleared so the next flow
     * starts empty and holds no finished screens.
     */
    private static void finishAll(List<Activity> list) {
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        list.clear();
    }

    /**
     * 登录后注册推送（账号为uin），退出登录后解除注册
     */
    public void onEvent(RegisterXGAction action) {
        if (action.register) {
            String uin = getUin();
            if (TextUtils.isEmpty(uin)) {
                // With no logged-in user, push is registered without an account.
                XGPushManager.registerPush(this);
            } else {
                // With a logged-in user, the uin is bound as the push account.
                XGPushManager.registerPush(this, uin);
            }
        } else {
            XGPushManager.unregisterPush(this);
        }
    }

    /**
     * 登录、退出登录时发出，通知应用注册或解除推送
     */
    public static class RegisterXGAction {
        public final boolean register;

        public RegisterXGAction(boolean register) {
            this.register = register;
        }
    }

    /**
     * Reads the uin through the static instance, so it works only after onCreate has run.
     */
    public static class ChatLoginHelper {
        public void login() {
            String uin = instance.getUin();
            if (!TextUtils.isEmpty(uin)) {
                // Login is skipped when no user is logged in. The null callback means the result
                // is ignored.
                EMChatManager.getInstance().login(uin, uin, null);
            }
        }

        public void logout(boolean unbindToken, EMCallBack callback) {
            EMChatManager.getInstance().logout(unbindToken, callback);
        }
    }

    /**
     * A null result is ignored, so the previous mLocation and lon/lat parameters remain.
     */
    private class LocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            mLocation = location;
            JalvaDexRequest.setParamsValueForKey("lon", String.valueOf(location.getLongitude()));
            JalvaDexRequest.setParamsValueForKey("lat", String.valueOf(location.getLatitude()));
        }
    }

    /**
     * Volley图片内存缓存，按字节数限制为可用内存的1/8
     */
    private static class BitmapCache implements ImageLoader.ImageCache {
        private final LruCache<String, Bitmap> cache;

        BitmapCache() {
            // The limit is in bytes. For example, a 64 MB heap gives 8,388,608 bytes.
            int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
            cache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Each entry is counted by its pixel bytes, so the limit bounds memory rather
                    // than the number of images. For example, a 100×100 ARGB_8888 bitmap has 400
                    // row bytes × 100 rows = 40,000.
                    return value.getRowBytes() * value.getHeight();
                }
            };
        }

        @Override
        public Bitmap getBitmap(String url) {
            return cache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            cache.put(url, bitmap);
        }
    }

    /** Shows HandExceptionActivity for an uncaught error, then ends the crashed process. */
    static class CrashHandler implements Thread.UncaughtExceptionHandler {
        private final android.content.Context context;

        CrashHandler(android.content.Context context) {
            this.context = context;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            android.util.Log.e("CrashHandler", "uncaught in " + thread.getName(), ex);
            Intent intent = new Intent(context, HandExceptionActivity.class);
            // The context is the Application, and starting an activity from a non-Activity context
            // needs FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK opens the error page in a fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
