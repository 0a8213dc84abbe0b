/*
 * Shows a Baidu map in one of two modes chosen by the launch intent. Without a latitude extra it
 * locates the device, redraws a marker for each changed fix and, on send, returns latitude,
 * longitude and address as the result; with coordinates it only marks the given spot and hides the
 * send button. The latest fix is kept in the static lastLocation, which the location listener
 * writes, sendLocation reads and onPause clears. The location client is created in onCreate but
 * started in onResume and stopped in onPause and onDestroy, alongside the MapView lifecycle calls.
 * A broadcast receiver toasts SDK key and network errors.
 */
package com.jd.jalvadex.ershou.im.appsrc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jalvadex.ershou.R;

public class IMBaiduMapActivity  extends BaseActivity implements View.OnClickListener {
    private BaiduMap baiduMap;
    private ImageView backButton;
    /**
     * Most recent fix; static, so it is shared across instances, and null before the first fix and
     * after every onPause.
     */
    static BDLocation lastLocation = null;

    /**
     * Current instance, used as the toast context by BaiduSDKReceiver; cleared in onDestroy only
     * if it still points at the destroyed activity.
     */
    public static IMBaiduMapActivity instance = null;
    static MapView mapView = null;
    TextView sendView;
    FrameLayout mapContainer = null;
    EditText addressEdit = null;
    int index = 0;
    LocationClient locationClient;
    private BaiduSDKReceiver  sdkReceiver;

    private MyLocationConfiguration.LocationMode locationMode;

    /**
     * The context must be an Activity, since it is cast in order to start for a result.
     */
    public static void startForResult(Context context, int requestCode) {
	Intent intent = new Intent(context, IMBaiduMapActivity.class);
	((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Opens view mode; the caller gets no result back.
     */
    public static void startWithLocation(Context context, LatLng loc, String address) {
	Intent intent = new Intent(context, IMBaiduMapActivity.class);
	intent.putExtra("latitude", loc.latitude);
	intent.putExtra("longitude", loc.longitude);
	intent.putExtra("address", address);
	context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	instance = this;
        // The Baidu SDK has to be initialised before setContentView inflates the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.im_activity_baidumap);
        mapView = (MapView) findViewById(R.id.bmv_im_bdmap_map);
        sendView=(TextView)findViewById(R.id.tv_im_bdmap_send);
        sendView.setOnClickListener(this);
        backButton = (ImageView)findViewById(R.id.iv_im_bdmap_left_back);
        backButton.setOnClickListener(this);
        Intent intent = getIntent();
        // A missing latitude extra reads as 0, which is the send-mode signal checked below.
        double latitude = intent.getDoubleExtra("latitude", 0);

        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        baiduMap= mapView.getMap();
        // Starting zoom level 15; markers later zoom in to 17.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
        baiduMap.setMapStatus(msu);

        enableLongClickMap();
        if (latitude == 0) {// 发送地址
	    baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true,null));
	    startLocating();
        } else { //查看地址
	    double longitude = intent.getDoubleExtra("longitude", 0);
	    String address = intent.getStringExtra("address");
	    addLocationMarker(latitude, longitude, address);
	    sendView.setVisibility(View.INVISIBLE);
        }

        // Registered after setup and unregistered in onDestroy.
        IntentFilter iFilter = new IntentFilter();
	iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
	iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR);
	sdkReceiver = new BaiduSDKReceiver();
	registerReceiver(sdkReceiver, iFilter);
    }

    @Override
    public void onClick(View v) {

	switch (v.getId()) {
	case R.id.iv_im_bdmap_left_back:
	    onBackPressed();
	    break;
	case R.id.tv_im_bdmap_send:
	    sendLocation(v);
	    break;

	default:
	    break;
	}

    }

    /**
     *  在地图上标记指定位置
     */
    private void addLocationMarker(double latitude, double longitude, String addrStr) {
	// Converts the given common coordinates to the map's own system before placing a draggable
	// marker and animating to it at zoom 17.
	LatLng loc = new LatLng(latitude, longitude);
	CoordinateConverter converter = new CoordinateConverter();
	converter.coord(loc);
	converter.from(CoordinateConverter.CoordType.COMMON);
       LatLng desLatLng = converter.convert();

    	MarkerOptions option = new MarkerOptions()
        .position(desLatLng)
        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka))
        .zIndex(4)
        .draggable(true);

    	baiduMap.addOverlay(option);
    	MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(desLatLng, 17);
    	baiduMap.animateMapStatus(u);
    }

    ProgressDialog progressDialog;

    private void startLocating() {
		// A modal spinner covers the screen until the first fix; touches outside don't dismiss it,
		// and cancelling it with back closes the activity.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		progressDialog.setMessage("正在确定你的位置...");
		progressDialog.setOnCancelListener(new OnCancelListener() {

		    @Override
		    public void onCancel(DialogInterface dialog) {
			IMBaiduMapActivity.this.finish();
		    }
		});

		progressDialog.show();
		// Only configures the client; onResume, which runs after onCreate, starts it.
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// Fixes come in gcj02 coordinates every 30000 ms (30 s), with address text so sendLocation
		// can return getAddrStr.
		option.setCoorType("gcj02"); // 设置坐标类型
		option.setScanSpan(30000);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
	    }

    public LocationListener locationListener = new LocationListener();

    public NotifyListener notifyListener = null;

    public class NotifyListener extends BDNotifyListener {
	@Override
	public void onNotify(BDLocation mlocation, float distance) {

	}
    }

    /**
     * 定位监听接口
     */
    public class LocationListener implements BDLocationListener {

	@Override
	public void onReceiveLocation(BDLocation location) {
	    // Any non-null fix enables sending and dismisses the spinner, even when the marker is not
	    // redrawn.
	    if (location != null) {
		Log.d("map", "On location change received:" + location);
		Log.d("map", "addr:" + location.getAddrStr());
		sendView.setEnabled(true);
		if (progressDialog != null) {
		    progressDialog.dismiss();
		}
		// A fix with the same latitude and longitude as lastLocation leaves the map untouched;
		// otherwise the old overlays are cleared so only one marker shows.
		if (lastLocation != null && lastLocation.getLatitude() == location.getLatitude()
		        && lastLocation.getLongitude() == location.getLongitude()) {
		    Log.d("map", "same location, skip refresh");
		} else {
		 	   lastLocation = location;
		 	   baiduMap.clear();
		 	   LatLng loc = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
		 	   
		 	 CoordinateConverter converter = new CoordinateConverter();
		 	 converter.coord(loc);
		 	 converter.from(CoordinateConverter.CoordType.COMMON);
		 	 LatLng desLatLng = converter.convert();
		 	 
		 	   MarkerOptions option = new MarkerOptions()
		 	    .position(desLatLng)
		 	    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka))
		 	    .zIndex(4)
		 	    .draggable(true);
		 	   
		 	   baiduMap.addOverlay(option);
		 	   MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(desLatLng, 17);
		 	   baiduMap.animateMapStatus(u);
		}
	    }
	}

    }

    @Override
    protected void onPause() {
	// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
	mapView.onPause();
	// Stopping here and restarting in onResume keeps the 30 s updates off while the screen is
	// hidden.
	if (locationClient != null)
	    locationClient.stop();
	super.onPause();
	// Cleared so the first fix after resuming is always drawn, and sendLocation does nothing until
	// it arrives.
	lastLocation = null;
    }

    @Override
    protected void onResume() {
	// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
	mapView.onResume();
	if (locationClient != null)
	    locationClient.start();
	super.onPageResume("IM_baidumap");
    }

    @Override
    protected void onDestroy() {
	if (locationClient != null)
	    locationClient.stop();

	// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.onDestroy()
	mapView.onDestroy();
	unregisterReceiver(sdkReceiver);
	// Static references are dropped only when they still belong to this activity, so a newer
	// instance keeps its map view and toast context.
	if (instance == this) {
	    instance = null;
	    mapView = null;
	}
	super.onDestroy();

    }

    private void enableLongClickMap() {
	mapView.setLongClickable(true);
    }

    public void back(View view) {
	finish();
    }

    /**
     * 返回当前定位的地址信息
     * 
     * @param view
     */
    public void sendLocation(View view) {
	    // Without a fix the tap is ignored and the screen stays open.
	    if (lastLocation == null) {
		return;
	    }
	    // The launching intent is reused as the result, so any extras it carried are returned
	    // along with these three.
	    Intent intent = getIntent();
	    intent.putExtra("latitude", lastLocation.getLatitude());
	    intent.putExtra("longitude", lastLocation.getLongitude());
	    intent.putExtra("address", lastLocation.getAddrStr()); 
	    setResult(RESULT_OK, intent);

	    finish();
    }
    
    /**
     * Both toasts use the static instance as context, so they rely on onCreate having set it.
     */
    public class BaiduSDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();

			if (s
					.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR)) {
				Toast.makeText(instance, "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置", Toast.LENGTH_SHORT).show();
			} else if (s
					.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR)) {
				Toast.makeText(instance, "网络错误", Toast.LENGTH_SHORT).show();
			}
		}
	}



}
