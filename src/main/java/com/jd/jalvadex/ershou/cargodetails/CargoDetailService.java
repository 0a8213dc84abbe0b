/*
 * Wraps the item-detail endpoints of the secondhand service. Each static method builds a URL and a
 * string parameter map, then hands them to JalvaDexRequest along with a request tag and a progress
 * message. Results come back through the given NetRequestListener. Three calls use POST and the
 * interest call uses GET. The class keeps no state, so the calls may be made in any order.
 */
package com.jd.jalvadex.ershou.cargodetails;

import android.content.Context;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.core.network.intf.RequestController;

import java.util.HashMap;
import java.util.Map;

/**
 * 详情网络访问
 */
public class CargoDetailService {
    /**
     * 商品详情数据
     */
    public static void doGetCargoDetailInfo(Context context,
                                            RequestController controller,
                                            String itemid, NetRequestListener callBack) {
        String url = "https://api.secondhand.example/item/getItem";
        Map<String, String> params = new HashMap<String, String>();
        // The item id goes into the map unchanged, null included, with no check made here.
        params.put("itemid", itemid);
        JalvaDexRequest.post(context, controller, "GetCargoDetailInfo",
                url, params, callBack, "正在获取商品信息...");
    }

    /**
     * 获取用户评论
     *
     * @param itemId
     * @param page
     * @param expireTime
     */
    public static void doGetCommentInfo(Context context,
                                        RequestController controller,
                                        String itemId,
                                        int page,
                                        String expireTime, NetRequestListener callBack) {
        String url = "https://api.secondhand.example/sns/comment/list";
        Map<String, String> params = new HashMap<String, String>();
        params.put("commodityId", itemId);
        // The page number is sent as its decimal text, so page 3 becomes "3".
        params.put("currentPage", "" + page);
        // expireTime is optional: when it is null the key is left out of the request rather than
        // sent empty.
        if (expireTime != null) {
            params.put("expireTime", expireTime);
        }
        JalvaDexRequest.post(context, controller, "GetCommentInfo",
                url, params, callBack, "正在获取评论信息...");
    }

    public static void doAddUserComment(Context context,
                                        RequestController controller, Map<String, String> params, NetRequestListener callBack) {
        String url = "https://api.secondhand.example/sns/comment/add";
        // The caller builds the whole parameter map, and it is passed to the request as is.
        JalvaDexRequest.post(context, controller, "AddUserComment",
                url, params, callBack, "正在添加用户评论");
    }

    /**
     * 是否感兴趣
     */
    public static void doIsInsterest(Context context,
                                     RequestController controller, Map<String, String> params, NetRequestListener callBack) {
        String url = "https://api.secondhand.example/sns/interest/save";
        // Unlike the other three calls this one is sent as a GET, using the caller's map as its
        // parameters.
        JalvaDexRequest.get(context, controller, "DoIsInsterest",
                url, params, callBack, "是否感兴趣");
    }
}
