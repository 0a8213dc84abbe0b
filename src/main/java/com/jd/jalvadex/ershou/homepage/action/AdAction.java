/*
 * Opens the screen that matches an advertisement's type, passing along the ad's URL.
 */
package com.jd.jalvadex.ershou.homepage.action;

import android.app.Activity;

import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.domain.AdvertiseDomain;
import com.jd.jalvadex.ershou.launch.AdHtmlActivity;
import com.jd.jalvadex.ershou.lifecircle.LifeCircleDetailActivity;

public class AdAction extends BaseEntity {
    
    /**
     * Type "1" opens the ad HTML page with the title, "2" opens a life-circle detail and "3" opens
     * a goods detail. Any other type, including null, does nothing.
     */
    public static void adJumpAction(Activity activity,AdvertiseDomain advertiseDomain){
        if("1".equals(advertiseDomain.getType())){
            //广告
            AdHtmlActivity.startAdHtml(activity,advertiseDomain.getUrl(),advertiseDomain.getTitle(),0);

        }else if("2".equals(advertiseDomain.getType())){
            //生活圈
            LifeCircleDetailActivity.launch(activity, advertiseDomain.getUrl());
        }else if("3".equals(advertiseDomain.getType())){
            //商品详情
            CargoDetailActivity.launch(activity, advertiseDomain.getUrl());
        }
    }

}
