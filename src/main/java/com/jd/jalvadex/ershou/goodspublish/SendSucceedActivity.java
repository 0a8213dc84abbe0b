/*
 * Shows the screen after a goods listing is published and lets the user share it or go back. It
 * reads the published item from the intent's "goodItem" extra, builds a share map of title,
 * description, first picture and link, and adds the share buttons returned by JalvaDexShare to the
 * lly_phone_quick_login container. Tapping a share button reports the chosen app's name through
 * PVClickAgent. Tapping back calls exits() on the application, opens the cargo detail screen for
 * the item's commodityId, finishes this screen and reports a close event. goodItem must be set
 * before addShareViews runs, because that method reads it without a null check.
 */
package com.jd.jalvadex.ershou.goodspublish;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.goodspublish.entity.GoodsDetailsEntity;
import com.jd.jalvadex.ershou.share.JalvaDexShare;
import com.jd.jalvadex.ershou.share.ShareUtils;
import com.jd.jalvadex.ershou.share.bean.AppInfo;
import com.jalvadex.ershou.R;
import com.util.pvclick.PVClick;
import com.util.pvclick.PVClickAgent;

import java.util.HashMap;

/**
 * 发布成功页面
 */
public class SendSucceedActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout lly_phone_quick_login, ll_publish_success, lly_back;
    GoodsDetailsEntity goodItem;
    /**
     * Set to this in onCreate; onClick passes it to ShareUtils.share as the context.
     */
    SendSucceedActivity sendSucceedActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_succee);
        sendSucceedActivity = this;
        // initView looks views up by id, so it must run after setContentView.
        initView();
    }


    private void initView() {
        lly_phone_quick_login = (LinearLayout) findViewById(R.id.lly_phone_quick_login);
        ll_publish_success = (LinearLayout) findViewById(R.id.ll_publish_success);
        lly_back = (LinearLayout) findViewById(R.id.lly_back);
        lly_back.setOnClickListener(this);
        // The launching intent must carry a Serializable GoodsDetailsEntity under "goodItem";
        // addShareViews dereferences it straight away.
        goodItem = (GoodsDetailsEntity) getIntent().getSerializableExtra("goodItem");
        addShareViews();
    }

    /**
     * 添加分享框
     */
    private void addShareViews() {
        //分享展示的view
        int[] ids = new int[]{1, 2, 3};
        //设置分享的内容
        HashMap<String, Object> content = new HashMap<>();
        //分享的文字内容
        content.put("title", goodItem.data.shareTitle);
        content.put("msg", goodItem.data.charactersDesc);

        // An empty pics list gives an empty image string instead of an index error; with pics
        // ["a.jpg", "b.jpg"] the share image is "a.jpg".
        String imgUrl = goodItem.data.pics.size() > 0 ? goodItem.data.pics.get(0) : "";
        //分享大图
        content.put("img", imgUrl);
        //分享的链接
        content.put("url", goodItem.data.shareURL);
        //分享按钮的点击事件
        lly_phone_quick_login.addView(JalvaDexShare.getSelf().getShareViews(this, content, new JalvaDexShare.ShareOnClickListener() {
            @Override
            public void onClick(AppInfo info) {
                // Reports the tapped app's name as the "share" parameter of the
                // ershou_release_fbxx_fx event.
                coverShare(info.getName());
            }
        }, ids));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_phone_quick_login://一键分享
                if (goodItem != null) {
                    // The two calls differ only in the image argument: the first picture when
                    // there is one, otherwise "".
                    if (goodItem.data.pics.size() > 0) {
                        ShareUtils.share(sendSucceedActivity, goodItem.data.shareTitle, goodItem.data.charactersDesc, goodItem.data.pics.get(0), goodItem.data.shareURL, null);
                    } else {
                        ShareUtils.share(sendSucceedActivity, goodItem.data.shareTitle, goodItem.data.charactersDesc, "", goodItem.data.shareURL, null);
                    }

                }
                break;
            case R.id.lly_back://返回
                JalvadexApplication.getSelf().exits();
                // goodItem is dereferenced here without the null check used in the share branch,
                // so back requires the item from the intent.
                CargoDetailActivity.launch(this, goodItem.data.commodityId);
                this.finish();
                // finish() only schedules teardown, so the close event is still reported after it.
                coverClose();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the reference to the item when the screen is destroyed.
        if (goodItem != null) {
            goodItem = null;
        }
        super.onDestroy();
    }

    //上报数据
    private void coverShare(String share) {
        PVClick pv = new PVClick();
        pv.setFtag("ershou_release_fbxx_fx");
        pv.putParams("share", share);
        PVClickAgent.onEvent(pv);
    }

    private void coverClose() {
        PVClick pv = new PVClick();
        pv.setFtag("ershou_release_fbxx_gb");
        PVClickAgent.onEvent(pv);
    }

}
