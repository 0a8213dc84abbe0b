package com.jd.jalvadex.ershou.goodspublish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.core.util.PhotoUtil;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.goodspublish.adapter.ShowBigPicAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalvadex.ershou.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ShowBigPicActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_show_big_pic_back;
    private TextView tv_show_big_pic_head, tv_show_big_pic_delete, tv_show_big_pic;
    private int currentPic;
    ViewPager rv_show_big_pic;
    ArrayList<String> picUrls = new ArrayList<>();
    ShowBigPicAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    private boolean isFromRedact;
    private String picUrl;
    List<View> pagerView = new LinkedList<>();
    private int screenWidth;
    Point mPoint = new Point();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_pic);
        initView();
        initData();
        addListener();
    }

    private void initView() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        mPoint.x = screenWidth;
        // A 3:4 box as wide as the screen; a 1080-pixel-wide screen gives 1080 by 1080*4/3 = 1440.
        mPoint.y = screenWidth * 4 / 3;
        rv_show_big_pic = (ViewPager) findViewById(R.id.rv_show_big_pic);
        iv_show_big_pic_back = (ImageView) findViewById(R.id.iv_show_big_pic_back);
        tv_show_big_pic_head = (TextView) findViewById(R.id.tv_show_big_pic_head);
        tv_show_big_pic_delete = (TextView) findViewById(R.id.tv_show_big_pic_delete);
        tv_show_big_pic = (TextView) findViewById(R.id.tv_show_big_pic);
        picUrl = getIntent().getStringExtra("picUrl");
        // Position of this picture in the caller's list, 0 if the extra is missing; it decides
        // which header controls show and is echoed back in the result.
        currentPic = getIntent().getIntExtra("currentPic", 0);
        isFromRedact = getIntent().getBooleanExtra("isFromRedact", false);
        iv_show_big_pic_back.setOnClickListener(this);
        tv_show_big_pic.setOnClickListener(this);
        tv_show_big_pic_delete.setOnClickListener(this);
    }

    private void initData() {
        final View view = LayoutInflater.from(this).inflate(R.layout.show_big_pic_item, null);
        final ImageView iv_show_pic = (ImageView) view.findViewById(R.id.iv_show_pic);
        if (isFromRedact) {
            ImageLoader.getInstance().displayImage(picUrl, iv_show_pic);
        } else {
            ImageLoader.getInstance().displayImage("file://" + picUrl, iv_show_pic, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        // Once loading finishes, the bitmap is replaced by a rotated copy; the
                        // isFromRedact branch shows its image without rotation.
                        iv_show_pic.setImageBitmap(PhotoUtil.rotaingImageView(PhotoUtil.readPictureDegree(picUrl), loadedImage));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }

        // pagerView holds exactly this one page.
        pagerView.add(view);

        // Position 0 shows the header text and hides the set-as-cover button, and any other
        // position swaps them, so the cover action is offered only when currentPic is not 0.
        if (currentPic != 0) {
            tv_show_big_pic_head.setVisibility(View.GONE);
            tv_show_big_pic.setVisibility(View.VISIBLE);
        } else {
            tv_show_big_pic.setVisibility(View.GONE);
            tv_show_big_pic_head.setVisibility(View.VISIBLE);
        }
        adapter = new ShowBigPicAdapter(pagerView);
        rv_show_big_pic.setAdapter(adapter);
        // ViewPager clamps the index to the pages present, so with one page any currentPic shows
        // that page.
        rv_show_big_pic.setCurrentItem(currentPic);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_show_big_pic_back://返回
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
                this.finish();
                break;
            case R.id.tv_show_big_pic://设置为封面
                callBack("0");
                break;
            case R.id.tv_show_big_pic_delete://删除
                // Only the confirm listener sends the delete result; the cancel listener is empty,
                // so cancelling sends nothing and keeps this screen open.
                showAlertDialog("", "确定要删除这张图片吗?", "确定", "取消", true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack("1");
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
        }
    }

    private void addListener() {
        // All three callbacks are empty, so swiping changes neither the header nor currentPic.
        rv_show_big_pic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

        });
    }


    /**
     * type is "0" for set-as-cover and "1" for delete. The position sent is the one received in
     * the intent, not the pager's current item.
     */
    private void callBack(String type) {
        Intent mIntent = new Intent();
        mIntent.putExtra("backPic", type);
        mIntent.putExtra("currentPosition", currentPic);
        // 设置结果，并进行传送
        setResult(RESULT_OK, mIntent);
        this.finish();
    }
}
