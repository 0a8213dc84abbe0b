/*
 * Lets the user pick pictures from device storage for a goods listing and passes them on to
 * GoodsDescribeActivity. onCreate sets up a three-column grid and starts getImages. getImages
 * queries MediaStore for JPEG and PNG images on a worker thread, fills picUrl newest first, and
 * posts either SCAN_OK or 404 to mHandler. On SCAN_OK the handler creates PicAlbumAdapter and only
 * then attaches every listener. The adapter's selection callback rebuilds selectPic and the
 * counter, and the confirm row launches the next screen with that list.
 */
package com.jd.jalvadex.ershou.goodspublish;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.goodspublish.adapter.PicAlbumAdapter;
import com.jd.jalvadex.ershou.goodspublish.entity.GoodsEntity;
import com.jd.jalvadex.ershou.goodspublish.entity.UpPicEntity;
import com.jalvadex.ershou.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicAlbumActivity extends BaseActivity {
    private static final int SCAN_OK = 0x01;
    private RecyclerView rv_goods_describe;
    private GridLayoutManager staggeredGridLayoutManager;
    PicAlbumAdapter albumAdapter;

    private Button btn_back;
    private TextView tv_pic_album_num;
    private LinearLayout lly_pic_album;
    /**
     * Filled only by the worker thread in getImages and handed to the adapter after SCAN_OK, so
     * the scan has finished before the adapter reads it.
     */
    private ArrayList<String> picUrl = new ArrayList<>();

    /**
     * Null until the first selection callback; the confirm handler treats null and empty alike.
     */
    ArrayList<UpPicEntity> selectPic = null;
    private GoodsEntity goodsEntity;

    ArrayList<String> selectOldPic = new ArrayList<>();

    /**
     * 启动
     */
    public static void launch(Context originalActivity, GoodsEntity goodsEntity) {
        Intent mIntent = new Intent(originalActivity, PicAlbumActivity.class);
        mIntent.putExtra("goodsEntity", goodsEntity);
        originalActivity.startActivity(mIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_album);
        initView();
        getImages();
        // Read after the scan has started, which is enough because goodsEntity is only used when
        // the confirm row is tapped, and that listener exists only after the scan.
        goodsEntity = (GoodsEntity) getIntent().getSerializableExtra("goodsEntity");
    }

    private void initView() {
        rv_goods_describe = (RecyclerView) findViewById(R.id.rv_goods_describe);
        lly_pic_album = (LinearLayout) findViewById(R.id.lly_pic_album);
        tv_pic_album_num = (TextView) findViewById(R.id.tv_pic_album_num);
        btn_back = (Button) findViewById(R.id.btn_back);

        staggeredGridLayoutManager = new GridLayoutManager(this, 3);
        rv_goods_describe.setLayoutManager(staggeredGridLayoutManager);
        rv_goods_describe.setItemAnimator(new DefaultItemAnimator());

        // The label shows how many more pictures may be added; for example with
        // GoodsConstants.picTotal at 3 it reads "0/7".
        tv_pic_album_num.setText("0/" + (10 - GoodsConstants.picTotal));
    }

    /**
     * Called from the handler once albumAdapter exists; until then neither the confirm row nor the
     * back button has a listener.
     */
    private void addListener() {
        albumAdapter.setOnItemClickLitener(new PicAlbumAdapter.OnItemClickLitener() {
            @Override
            public void onItemClickLitener(List<String> mSelectedImage, List<String> selectPicNew) {
                // For example two selected images with picTotal 3 give "2/7".
                tv_pic_album_num.setText(mSelectedImage.size() + "/" + (10 - GoodsConstants.picTotal));
                // Rebuilt from the full selection on every callback rather than updated, so it
                // always mirrors mSelectedImage in the same order.
                selectPic = new ArrayList<UpPicEntity>();
                for (int i = 0; i < mSelectedImage.size(); i++) {
                    UpPicEntity entity = new UpPicEntity();
                    entity.setPicUrl(mSelectedImage.get(i));
                    selectPic.add(entity);
                }
            }
        });
        lly_pic_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with nothing selected only shows a toast and keeps the screen open.
                if (selectPic != null && selectPic.size() > 0) {
                    GoodsDescribeActivity.launch(PicAlbumActivity.this, goodsEntity, false, selectPic);
                    // Called after the next screen has been started and before this one finishes.
                    JalvadexApplication.getSelf().exits2();
                    finish();
                } else {
                    GoodsConstants.showToast("至少选择一张图片");
                }
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中
     */
    private void getImages() {
        // Without mounted external storage no thread runs and no message is sent, so the grid is
        // left with no adapter.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = PicAlbumActivity.this
                        .getContentResolver();
                // 只查询jpeg和png的图片
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
                // A query with no matching rows takes the 404 branch, which shows a toast and
                // closes the screen.
                if (mCursor.getCount() > 0) {
                    // 从最新的图片开始读取.
                    mCursor.moveToLast();
                    String paths = mCursor
                            .getString(mCursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA));
                    // File.length() is 0 for a missing or empty file, so such paths are skipped
                    // and never reach the grid.
                    if (!(new File(paths).length() > 0)) {
                    } else {
                        picUrl.add(paths);
                    }
                    // moveToPrevious returns false once it passes the first row, which ends the
                    // loop after every row has been read.
                    while (mCursor.moveToPrevious()) {
                        String path = mCursor
                                .getString(mCursor
                                        .getColumnIndex(MediaStore.Images.Media.DATA));
                        if (!(new File(path).length() > 0)) {
                        } else {
                            picUrl.add(path);
                        }
                    }
                    mCursor.close();
                    // Sent only after the cursor is closed and picUrl is complete, so the handler
                    // builds the adapter from the full list.
                    mHandler.sendEmptyMessage(SCAN_OK);
                } else {
                    mCursor.close();
                    mHandler.sendEmptyMessage(404);
                }
            }
        }).start();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCAN_OK:
                    albumAdapter = new PicAlbumAdapter(picUrl, PicAlbumActivity.this, selectOldPic);
                    rv_goods_describe.setAdapter(albumAdapter);
                    addListener();
                    break;
                // 404 is just this class's second message code, sent when the query finds no
                // images.
                case 404:
                    GoodsConstants.showToast("没有图片");
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GoodsConstants.cancelToast();
    }
}
