/*
 * Runs a camera screen where the user takes up to ten photos for a goods listing, then either
 * hands them to the describe screen or opens the album instead. onCreate builds the views and a
 * CameraPreview inside the preview frame, then copies circle extras into a GoodsEntity. onClick
 * routes the controls either to the preview (flash, switching camera, focus, shutter) or to
 * navigation. Each captured picture's url arrives through the takePicture callback, is appended to
 * picUrl and is shown in a horizontal RecyclerView; deletions in its adapter replace picUrl. The
 * static GoodsConstants.picTotal is added to the local count, so pictures counted there share the
 * same limit of ten.
 */
package com.jd.jalvadex.ershou.goodspublish.camera;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.goodspublish.GoodsConstants;
import com.jd.jalvadex.ershou.goodspublish.GoodsDescribeActivity;
import com.jd.jalvadex.ershou.goodspublish.PicAlbumActivity;
import com.jd.jalvadex.ershou.goodspublish.adapter.CameraPicAdapter;
import com.jd.jalvadex.ershou.goodspublish.entity.GoodsEntity;
import com.jd.jalvadex.ershou.goodspublish.entity.UpPicEntity;
import com.jd.jalvadex.ershou.views.MyLinearLayoutManager;
import com.jalvadex.ershou.R;
import com.util.pvclick.PVClick;
import com.util.pvclick.PVClickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyCameraActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout lly_permission;
    private LinearLayout lly_tack_pic_parent;
    private TextView tv_set_permission;
    private RelativeLayout rly_select;
    private View lly_flashlight_describe;
    private RadioButton rb_flashlight_auto;
    private RadioButton rb_flashlight_open;
    private RadioButton rb_flashlight_close;

    CameraPreview mPreview;
   FrameLayout camera_preview;
    private int screenWidth;
    private int screenHeigth;
    private ImageView iv_shandian;
    private TextView tv_flashlight_describe;
    private LinearLayout lly_prompt;
    private ImageView iv_changeCamera;
    private RecyclerView rv_show_select_pic;
    private MyLinearLayoutManager mLinearLayoutManager;
    private TextView tv_cancel_camera;
    private ImageView iv_tackPiture;
    private TextView tv_picNumOralbum;
    private LinearLayout lly_show_select_pic;
    private FrameLayout lly_ll_sift;
    private CameraPicAdapter cameraPicAdapter;
    /**
     * Urls of photos taken on this screen, in capture order. The adapter is built on this same
     * list object, and the delete callback swaps in the list the adapter returns.
     */
    private List<String> picUrl=new LinkedList<>();
    private boolean isClicked=false;
    private boolean isFromCircle;
    private String circleName="";
    private String circleId="";
    /**
     * Carries the circle name and id, which are set only when launched from a circle, to the album
     * or describe screen.
     */
    GoodsEntity entity=new GoodsEntity();
    FrameLayout fly_preview;
    /**
     * Starts this screen with the extras that initData reads back. When isFromCircle is false, the
     * name and id are ignored.
     */
    public static void launch(Context context, String circleName, String circleId,boolean isFromCircle){
        Intent mIntent = new Intent(context, MyCameraActivity.class);
        mIntent.putExtra("circleName", circleName);
        mIntent.putExtra("circleId", circleId);
        mIntent.putExtra("isFromCircle", isFromCircle);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the application object, whose exits2 is called when the user gives up
        // publishing.
        JalvadexApplication.getSelf().addActivity2(this);
        setContentView(R.layout.mycameraactivity);
        // initView must run before initData and before any click, because onClick and the preview
        // callbacks use the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        //获取屏幕宽高
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeigth = getResources().getDisplayMetrics().heightPixels;
        lly_permission = (LinearLayout) findViewById(R.id.lly_permission);
        lly_tack_pic_parent = (LinearLayout) findViewById(R.id.lly_tack_pic_parent);
        tv_set_permission = (TextView) findViewById(R.id.tv_set_permission);
        camera_preview = (FrameLayout) findViewById(R.id.camera_preview);
        fly_preview = (FrameLayout) findViewById(R.id.fly_preview);
        rly_select = (RelativeLayout) findViewById(R.id.rly_select);
        //创建相机预览视图
        if (checkCameraHardware(this)) {
            mPreview = new CameraPreview(this);
            camera_preview.addView(mPreview);
            // The preview reports whether the camera can be used. False shows the permission panel
            // and hides the controls row rly_select, and true does the opposite.
            mPreview.setCallPermission(new CameraPreview.CallPermission() {
                @Override
                public void callBackTackPicUrl(boolean b) {
                    if(!b){
                        lly_permission.setVisibility(View.VISIBLE);
                        rly_select.setVisibility(View.GONE);
                    }else{
                        rly_select.setVisibility(View.VISIBLE);
                        lly_permission.setVisibility(View.GONE);
                    }
                }
            });
        }else{
            GoodsConstants.showToast("没有可用摄像头") ;
            // finish() does not return from initView, so the remaining lookups still run and
            // mPreview stays null.
            finish();
        }
        iv_shandian = (ImageView) findViewById(R.id.iv_shandian);
        tv_flashlight_describe = (TextView) findViewById(R.id.tv_flashlight_describe);
        lly_prompt = (LinearLayout) findViewById(R.id.lly_prompt);
        iv_changeCamera = (ImageView) findViewById(R.id.iv_changeCamera);
        lly_flashlight_describe = findViewById(R.id.lly_flashlight_describe);
        rb_flashlight_auto = (RadioButton) lly_flashlight_describe.findViewById(R.id.rb_flashlight_auto);
        rb_flashlight_open = (RadioButton) lly_flashlight_describe.findViewById(R.id.rb_flashlight_open);
        rb_flashlight_close = (RadioButton) lly_flashlight_describe.findViewById(R.id.rb_flashlight_close);
        rv_show_select_pic = (RecyclerView) findViewById(R.id.rv_show_select_pic);
        mLinearLayoutManager = new MyLinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_show_select_pic.setLayoutManager(mLinearLayoutManager);
        rv_show_select_pic.setItemAnimator(new DefaultItemAnimator());
        tv_cancel_camera = (TextView) findViewById(R.id.tv_cancel_camera);
        iv_tackPiture = (ImageView) findViewById(R.id.iv_tackPiture);
        tv_picNumOralbum = (TextView) findViewById(R.id.tv_picNumOralbum);
        lly_show_select_pic = (LinearLayout) findViewById(R.id.lly_show_select_pic);
        lly_ll_sift = (FrameLayout) findViewById(R.id.lly_ll_sift);
        /**
         * 手机没有前置摄像头时将图标隐藏
         */
        if (CameraPreview.getCameraCount()<2){
            iv_changeCamera.setVisibility(View.GONE);
        }else{
            iv_changeCamera.setVisibility(View.VISIBLE);
        }
        // Every control, including the preview frame and the permission panels, routes to this
        // activity's onClick switch. Ids with no case there, such as lly_permission and the photo
        // strip, do nothing when clicked.
        iv_shandian.setOnClickListener(this);
        iv_changeCamera.setOnClickListener(this);
        rb_flashlight_auto.setOnClickListener(this);
        rb_flashlight_open.setOnClickListener(this);
        rb_flashlight_close.setOnClickListener(this);
        rv_show_select_pic.setOnClickListener(this);
        tv_cancel_camera.setOnClickListener(this);
        iv_tackPiture.setOnClickListener(this);
        tv_picNumOralbum.setOnClickListener(this);
        tv_set_permission.setOnClickListener(this);
        lly_permission.setOnClickListener(this);
        lly_tack_pic_parent.setOnClickListener(this);
        camera_preview.setOnClickListener(this);

    }

    private void initData() {
        // Circle values are read only when the flag is true. Otherwise circleName and circleId
        // keep their empty defaults and the entity gets no circle data.
        isFromCircle = getIntent().getBooleanExtra("isFromCircle", false);
        if(isFromCircle){
            circleName = getIntent().getStringExtra("circleName");
            circleId = getIntent().getStringExtra("circleId");
            entity.setFromCircleId(circleId);
            entity.setFromCircleName(circleName);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Each flash choice records the mode through MySurfaceView.flashlight, checks its
            // radio button, closes the menu, updates the label and passes a mode code to the
            // preview: 0 for auto, 1 for on and 3 for off.
            case R.id.rb_flashlight_auto:
                MySurfaceView.flashlight("flashlight_auto");
                rb_flashlight_auto.setChecked(true);
                lly_flashlight_describe.setVisibility(View.GONE);
                tv_flashlight_describe.setText("自动");
                mPreview.turnLightOn(0);

                break;
            case R.id.rb_flashlight_open:
                MySurfaceView.flashlight("flashlight_open");
                rb_flashlight_open.setChecked(true);
                lly_flashlight_describe.setVisibility(View.GONE);
                tv_flashlight_describe.setText("开启");
                mPreview.turnLightOn(1);
                break;
            case R.id.rb_flashlight_close:
                MySurfaceView.flashlight("flashlight_close");
                rb_flashlight_close.setChecked(true);
                lly_flashlight_describe.setVisibility(View.GONE);
                tv_flashlight_describe.setText("关闭");
                mPreview.turnLightOn(3);
                break;
            // The flash icon only toggles the menu of modes; the mode itself changes in the radio
            // cases above.
            case R.id.iv_shandian:
                if(lly_flashlight_describe!=null && lly_flashlight_describe.getVisibility()== View.VISIBLE){
                    lly_flashlight_describe.setVisibility(View.GONE);
                }else {
                    lly_flashlight_describe.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.iv_changeCamera:
                        mPreview.changeCamera();
                break;
            case R.id.camera_preview:
                mPreview.autoFocus();
                break;
            case R.id.tv_cancel_camera:
                // Closes the screen, then reports the cancel event.
                finish();
                coverPublicCancel();
                break;
            case R.id.iv_tackPiture:
                // Photos here plus picTotal must stay below ten. For example, with picTotal 3,
                // once seven photos are here (7 + 3 = 10) the shutter shows a dialog with an empty
                // button handler instead of shooting.
                if(picUrl!=null && picUrl.size()+GoodsConstants.picTotal>=10){
                    showAlertDialog("", "不能再拍了哦", "知道了", "", false, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }

                    }, null);
                }else {
                    mPreview.takePicture(new CameraPreview.CallBackTackPicUrl() {
                        @Override
                        public void callBackTackPicUrl(String url) {
                            lly_prompt.setVisibility(View.GONE);
                            // The limit is checked again when the picture arrives. A picture over
                            // the limit is not added, but the rest of the callback still runs.
                            if(picUrl.size()+GoodsConstants.picTotal<10) {
                                // The adapter is created on the first photo and bound to picUrl
                                // itself, so later photos only need notifyDataSetChanged.
                                if (picUrl.size() > 0) {
                                    picUrl.add(url);
                                    cameraPicAdapter.notifyDataSetChanged();
                                } else {
                                    picUrl.add(url);
                                    cameraPicAdapter = new CameraPicAdapter(picUrl, MyCameraActivity.this);
                                    rv_show_select_pic.setAdapter(cameraPicAdapter);
                                }
                            }
                            rv_show_select_pic.scrollToPosition(picUrl.size() - 1);
                            if (url != null) {
                                tv_picNumOralbum.setTextColor(Color.parseColor("#42c58c"));
                                // The label becomes the word 确定 followed by the count over the
                                // slots left. For example, two photos with picTotal 3 show 确定2/7.
                                // The click case for this view tests for that word.
                                tv_picNumOralbum.setText("确定" + picUrl.size() + "/" + (10 - GoodsConstants.picTotal));
                                lly_show_select_pic.setVisibility(View.VISIBLE);
                            }
                            // Runs after every capture, registering the adapter's item and delete
                            // listeners and the preview's click listener again. It needs
                            // cameraPicAdapter to exist.
                            addListener();
                        }
                    });
                    // Reports the shot right after requesting the capture, before the callback
                    // delivers the url.
                    coverTakeAPic();
                }
                break;
            case R.id.tv_picNumOralbum:
                // The label also selects the action. Text containing 确定 means photos are listed,
                // so they are wrapped as UpPicEntity items and sent with the entity to
                // GoodsDescribeActivity. Otherwise the album screen opens for the same entity and
                // this screen stays.
                if(tv_picNumOralbum.getText().toString().contains("确定")) {
                    Intent intent = new Intent(this, GoodsDescribeActivity.class);
                    ArrayList <UpPicEntity>selectPic = new ArrayList<UpPicEntity>();
                    for (int i=0;i<picUrl.size();i++){
                        // This local entity shadows the field. The GoodsEntity passed to launch
                        // below is still the field.
                        UpPicEntity entity = new UpPicEntity();
                        entity.setPicUrl(picUrl.get(i));
                        selectPic.add(entity);
                    }
                    GoodsDescribeActivity.launch(this,entity,false,selectPic);
                    finish();
                }else{
                    PicAlbumActivity.launch(this,entity);
                    coverGoPhoto();
                }
                break;
            case R.id.tv_set_permission:
                // Hides only the permission panel; rly_select keeps whatever visibility the
                // preview callback last set.
                lly_permission.setVisibility(View.GONE);
                break;
        }
    }

    private void addListener() {
        cameraPicAdapter.setOnItemClickLitener(new CameraPicAdapter.OnItemClickLitener() {
            @Override
            public void onItemClickLitener(String url) {
            }
        });
        cameraPicAdapter.setOnDeletePicLitener(new CameraPicAdapter.OnDeletePicLitener() {
            @Override
            public void onDeletePicLitener(List<String> picUrlList) {
                // The adapter hands back its list after a delete. picUrl is replaced with it so
                // that later counts and the confirm handoff use what remains.
                picUrl = picUrlList;
                cameraPicAdapter.notifyDataSetChanged();
                // With photos left, the count label is refreshed. With none, the label turns white
                // and reads 去相册, the strip hides and the prompt shows again, which also restores
                // default back handling in onKeyDown.
                if (picUrl.size()>0){
                    tv_picNumOralbum.setText("确定" + picUrl.size() + "/" + (10- GoodsConstants.picTotal));
                    lly_show_select_pic.setVisibility(View.VISIBLE);
                    lly_prompt.setVisibility(View.GONE);
                }else{
                    tv_picNumOralbum.setTextColor(Color.parseColor("#FFFFFF"));
                    tv_picNumOralbum.setText("去相册");
                    lly_show_select_pic.setVisibility(View.GONE);
                    lly_prompt.setVisibility(View.VISIBLE);
                }
            }
        });
        // Tapping the preview view itself also asks for autofocus, as the click case for the
        // surrounding frame does.
        mPreview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    mPreview.autoFocus();

            }
        });
    }
    /**
     * Builds a full-height popup as wide as the screen, anchored under lly_ll_sift and shifted up
     * 2 pixels. It is focusable, so it takes key events, and outside touches are not set to
     * dismiss it.
     */
    private PopupWindow setPopup(View popView) {
        final PopupWindow popup = new PopupWindow(this);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setWidth(screenWidth);
        popup.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        popup.setOutsideTouchable(false);
        popup.setFocusable(true);
        popup.setContentView(popView);
        popup.showAsDropDown(lly_ll_sift, 0, -2);
        return popup;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is intercepted only on the first key-down (repeat count 0) while lly_prompt is
        // hidden, which the capture callback does and deleting every photo undoes. Then giveUp
        // asks for confirmation; otherwise default back handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && lly_prompt.getVisibility() == View.GONE) {
            giveUp();
            result =  true;
        } else result = super.onKeyDown(keyCode, event);

        return result;
    }
    private void giveUp() {
        // The first button keeps the user here through an empty handler. The second resets the
        // shared picTotal to 0, so the next publish starts with all ten slots. It then calls the
        // application's exits2, goes back and reports the cancel.
        showAlertDialog("", "真的要放弃发布吗?", "继续", "放弃", false, new View.OnClickListener() {

            @Override

            public void onClick(View v) {

            }

        }, new View.OnClickListener() {



            @Override

            public void onClick(View v) {
                GoodsConstants.picTotal=0;
                JalvadexApplication.getSelf().exits2();
                onBackPressed();
                coverPublicCancel();
            }

        });
    }
    private boolean checkCameraHardware(Context context) {
        // Answers from the system's declared camera feature, not from whether a camera can be
        // opened.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            // 摄像头存在
            return true;
        } else {
            // 摄像头不存在
            return false;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reports a page load on every resume, so returning from the album reports it again.
        coverPublicGood1Load();
    }
    private void coverPublicGood1Load(){
        // Each reporting helper builds a fresh PVClick with a fixed ftag. Page loads go through
        // onPageLoad, and user actions go through onEvent.
        PVClick pvClick = new PVClick();
        pvClick.setFtag("ershou_release_fbxx_step1ll");
        PVClickAgent.onPageLoad(pvClick);
    }
    private void coverPublicCancel(){
        PVClick pvClick = new PVClick();
        pvClick.setFtag("ershou_release_fbxx_qx");
        PVClickAgent.onEvent(pvClick);
    }
    private void coverGoPhoto(){
        PVClick pvClick = new PVClick();
        pvClick.setFtag("ershou_release_fbxx_qxc");
        PVClickAgent.onEvent(pvClick);
    }
    private void coverTakeAPic(){
        PVClick pvClick = new PVClick();
        pvClick.setFtag("ershou_release_fbxx_pz");
        PVClickAgent.onEvent(pvClick);
    }
}
