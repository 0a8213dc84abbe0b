/*
 * Shows a bottom dialog, or returns a bare view, listing share targets read from the asset
 * jalvadex_share.xml, filtered by their enable flag and the requested ids, then sorted. A click on
 * a target goes to itemClick, which picks the WeChat, QQ, QZone, Weibo, SMS, copy-link or setting
 * path by the entry's name and reads its text, title, URLs and image from shareMap. The entry
 * methods must store shareOwner, shareMap and shareCallback on the instance before a view is built
 * or itemClick runs, and later calls read that stored state. For WeChat, Moments and Weibo,
 * itemClick first loads a thumbnail in the background and then runs itemClick again. Results from
 * the platform SDKs come back through onResp, onComplete and onCancel, which show toasts and call
 * shareCallback.
 */
package com.jd.jalvadex.ershou.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.utils.DisplayTool;
import com.jd.jalvadex.ershou.goodspublish.SendSucceedActivity;
import com.jd.jalvadex.ershou.share.bean.AppInfo;
import com.jd.jalvadex.ershou.share.parse.PullAppParser;
import com.jd.jalvadex.ershou.share.view.JalvaDexShareView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalvadex.ershou.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 分享类
 */
public class JalvaDexShare implements JalvaDexShareView.ShareItemClickListener, IWXAPIEventHandler, IUiListener{

    /**
     * Lowest value of getWXAppSupportAPI() that isSupportWeiXin accepts; a lower value blocks both
     * WeChat scenes, not only Moments.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /**
     * These ids are compared with AppInfo.getId() from jalvadex_share.xml, so they must match the
     * ids in that asset.
     */
    public static final int WECHAT = 1;
    public static final int WECHAT_MOMENTS = 2;
    public static final int QQ = 3;
    public static final int QZONE = 4;
    public static final int SINA_WEIBO = 5;
    public static final int SHORT_MSG = 6;
    public static final int COPY_LINK = 7;
    public static final int SETTING = 8;
    /**
     * May be null. The SMS, copy-link and setting paths clear it after one call, while onResp and
     * onComplete leave it set.
     */
    private JalvaDexShareCallBack shareCallback;
    /**
     * Shows the dialog, opens the asset and shows toasts; the dialog, WeChat, QQ and Weibo paths
     * cast it to Activity.
     */
    private Context shareOwner;
    /**
     * Last target passed to itemClick, read again later by the image-loader callbacks and the SDK
     * result callbacks.
     */
    private AppInfo appInfo;
    /**
     * Keys read are "img", "msg", "title" and "url", plus an optional key equal to a target's name
     * (for example "CopyLink") that holds a URL for that target only.
     */
    private HashMap<String,Object> shareMap;
    public static JalvaDexShare self;
    /**
     * Null means no thumbnail is loaded yet, which makes itemClick fetch one. The WeChat and Weibo
     * senders recycle it and reset it to null, so each share loads a fresh one.
     */
    private Bitmap thumBitmap;

    /**
     * Set only by getShareViews, and called by itemClick only when shareOwner is a
     * SendSucceedActivity.
     */
    private ShareOnClickListener clickListener;


    /**
     * Creates the shared instance on first use; getShareViews registers this instance as the
     * view's click listener.
     */
    public static JalvaDexShare getSelf() {
        if(self == null){
            self = new JalvaDexShare();
        }
        return self;
    }

    /**
     * Passed to JalvaDexShareView. It starts at 3, but any call that sets it (onekeyshowShareAll
     * with callback, the ByCount methods) leaves the new value on the shared instance for later
     * calls.
     */
    private int count = 3;
    /**
     * Shows ids 1 to 5 (WeChat, Moments, QQ, QZone, Weibo) with no callback.
     */
    public void onekeyshowShare(HashMap<String, Object> hashMap, Activity mContext) {
        onekeyshowShareWithoutShortMessage(hashMap, mContext, null);
    }

    /**
     * Passes no ids, so every enabled entry in the asset is shown; count stays at its last value.
     */
    public void onekeyshowShareAll(HashMap<String, Object> hashMap, Activity mContext) {
        onekeyshowShare(hashMap, mContext, null);
    }


    /**
     * Sets count to 4 before showing every enabled entry, and that value stays for later calls.
     */
    public void onekeyshowShareAll(HashMap<String, Object> hashMap, Activity mContext,JalvaDexShareCallBack callback) {
        count =4;
        onekeyshowShare(hashMap,mContext,callback);
    }

    public void onekeyshowShareByCount(HashMap<String, Object> hashMap, Activity mContext, int count) {
        onekeyshowShareByCount(hashMap, mContext, null,count);
    }

    /**
     * Stores the given count on the instance, then shows every enabled entry in a dialog.
     */
    public void onekeyshowShareByCount(HashMap<String, Object> hashMap, Activity mContext, JalvaDexShareCallBack callback, int count){
        this.count = count;
        this.shareCallback = callback;
        this.shareMap = hashMap;
        shareOwner = mContext;
        CreateView();
    }

    public void onekeyshowShareById(HashMap<String, Object> hashMap, Activity mContext, int... ids) {
        onekeyshowShareById(hashMap, mContext, null, ids);
    }

    /**
     * Shows only enabled entries whose id is in ids; their order comes from the sort in parserXml,
     * not from the order of ids.
     */
    public void onekeyshowShareById(final HashMap<String, Object> hashMap, final Activity mContext,
                                    final JalvaDexShareCallBack callback, final int... ids) {
            this.shareMap = hashMap;
            this.shareOwner = mContext;
            this.shareCallback = callback;
            CreateView(ids);
    }

    public void onekeyshowShareByCountAndId(HashMap<String, Object> hashMap, Activity mContext, int count, int... ids){
        onekeyshowShareByCountAndId(hashMap, mContext, null, count, ids);
    }

    /**
     * Same as onekeyshowShareById, but also stores count for this and later views.
     */
    public void onekeyshowShareByCountAndId(final HashMap<String, Object> hashMap, final Activity mContext,
                                                final JalvaDexShareCallBack callback, int count, final int... ids){
            this.count = count;
            this.shareCallback = callback;
            this.shareMap = hashMap;
            this.shareOwner = mContext;
            CreateView(ids);
    }

    /**
     * 分享（没有复制、设置）
     * @param hashMap
     * @param mContext
     * @param callback
     */
    public void onekeyshowShareWithoutCopySetting(HashMap<String,Object> hashMap,Activity mContext,JalvaDexShareCallBack callback){
        this.shareCallback=callback;
        this.shareMap=hashMap;
        this.shareOwner = mContext;
        // Ids 1 to 6 run from WECHAT to SHORT_MSG, leaving out COPY_LINK and SETTING.
        CreateView(new int[]{1,2,3,4,5,6});
    }


    public void onekeyshowShareWithoutShortMessage(HashMap<String,Object> hashMap,Activity mContext,JalvaDexShareCallBack callback){
        this.shareCallback=callback;
        this.shareMap=hashMap;
        this.shareOwner = mContext;
        // Ids 1 to 5 drop SHORT_MSG, COPY_LINK and SETTING.
        CreateView(new int[]{1, 2, 3, 4, 5});
    }

    /**
     * 分享（没有微博）
     * @param hashMap 要分享的数据集合
     * @param mContext 显示dialog的上下文
     * @param callback 回调接口
     */
    public void onekeyshowShareWithoutWeibo(HashMap<String,Object> hashMap,Activity mContext,JalvaDexShareCallBack callback){
        this.shareCallback = callback;
        this.shareMap = hashMap;
        this.shareOwner = mContext;
       // Ids 1 to 4 keep WeChat, Moments, QQ and QZone.
       CreateView(new int[]{1, 2, 3, 4});
    }

    /**
     * 分享
     * @param hashMap 要分享的数据集合
     * @param mContext 显示dialog的上下文
     * @param callback 回调接口
     */
    public void onekeyshowShare(final HashMap<String,Object> hashMap, final Activity mContext, JalvaDexShareCallBack callback){
        // With no ids, CreateView receives an empty array, so every enabled entry is shown.
        this.shareCallback = callback;
        this.shareMap = hashMap;
        this.shareOwner = mContext;


      CreateView();

    }

    /**
     * Opens the asset again on each call, parses it, filters it through getEnableApps and sorts
     * the result. If opening or parsing throws, the exception is printed and null is returned.
     */
    private List<AppInfo> parserXml(final Context context,int... ids){
        List<AppInfo> list = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("jalvadex_share.xml");
            PullAppParser appParser = new PullAppParser();
            list = appParser.parse(inputStream);

            list = getEnableApps(list, ids);

            //将解析结果排序
            Collections.sort(list);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
        }
        return list;
    }

    /**
     * Scans the parsed asset for the first entry that is enabled and has the given id, for the
     * single-target path in onlyShareOne and for the Weibo fallback.
     */
    private AppInfo parserXmlOneApp(final Context context,int id){
        AppInfo appinfo = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("jalvadex_share.xml");
            PullAppParser appParser = new PullAppParser();
            List<AppInfo> list = appParser.parse(inputStream);

            // A null parse result counts as size 0, so the loop is skipped.
            int size = list == null ? 0: list.size();
            for (int i = 0; i < size; i++) {
                appinfo = list.get(i);
                if(appinfo.isEnable() && appinfo.getId() == id){
                    //有效的，并与id匹配
                    return appinfo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
        }
        return appinfo;
    }

    /**
     * Close failures are printed rather than thrown, so the finally blocks that call this cannot
     * replace the value already chosen.
     */
    private static void closeQuietly(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据传入的id，返回支持的分享方式集合
     * @param oldList
     * @param ids
     * @return
     */
    private List<AppInfo> getEnableApps(List<AppInfo> oldList, int... ids){
        List<AppInfo> newList = new ArrayList<AppInfo>();
        for(AppInfo appInfo: oldList){
            if(appInfo.isEnable()){
                //有效的，并与id匹配
                if(ids == null || ids.length == 0){
                    newList.add(appInfo);
                }else{
                    for(int id: ids){
                        if(appInfo.getId() == id){
                            newList.add(appInfo);
                        }
                    }
                }
            }
        }
        return newList;
    }

    /**
     * 创建分享view
     */
    private View CreateView(int... args) {
            // Builds the view from the parsed list and the stored count. The dialog is kept in dlg
            // so that dimissDialog can close it after a share. It is shown at the bottom, at full
            // screen width, with this instance as the click listener.
            JalvaDexShareView view = new JalvaDexShareView(shareOwner,parserXml(shareOwner,args),count);
            // Every builder in this class hides the first two children of the share view.
            view.getChildAt(0).setVisibility(View.GONE);
            view.getChildAt(1).setVisibility(View.GONE);
            dlg = new Dialog(shareOwner, R.style.ShareDialogStyle);
            dlg.setContentView(view);

            Window window = dlg.getWindow();
            window.setWindowAnimations(R.style.BottomDialogAnimation);
            // 设置窗口的大小及位置
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DisplayTool.getScreenWidth(shareOwner);
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(lp);
            view.setShareItemClickListener(this);
            dlg.show();
            return view;
    }


    /**
     * Extra hook for getShareViews callers, run before the share itself goes ahead.
     */
    public interface  ShareOnClickListener{
        void onClick(AppInfo info);
    }

    /**
     * Returns the view without a dialog, so dlg is not set here. The item listener is the shared
     * instance from getSelf.
     */
    public View getShareViews(@NotNull Activity activity,  @NotNull HashMap<String, Object> shareMap, ShareOnClickListener listener, int... ids){
        this.clickListener = listener;

        this.shareOwner = activity;
        this.shareMap = shareMap;

        JalvaDexShareView view = new JalvaDexShareView(shareOwner,parserXml(shareOwner,ids),count);
        view.getChildAt(0).setVisibility(View.GONE);
        view.getChildAt(1).setVisibility(View.GONE);

        view.setShareItemClickListener(JalvaDexShare.getSelf());
        return  view;
    }

    /**
     * 创建分享view
     * @param shareMap 分享数据集
     * @param mContext 当前上下文
     * @param callback 分享完成后的回调
     * @param ids 需要显示的分享平台的id
     * @return 当前的View
     */
    public View CreateView(HashMap<String, Object> shareMap, Activity mContext, JalvaDexShareCallBack callback
            , int... ids) {
        // Uses a count of 4 and shows only the given ids; no dialog is created.
        return CreateView(shareMap,mContext,callback,4,ids);
    }

    /**
     * Count 4, no callback, and every enabled entry.
     */
    public View CreateView(HashMap<String, Object> shareMap, Activity mContext) {
        return CreateView(shareMap,mContext,null,4);
    }
    public View CreateView(HashMap<String, Object> shareMap, Activity mContext, JalvaDexShareCallBack callback) {
        return CreateView(shareMap,mContext,callback,4);
    }

    /**
     * A null passed as the varargs array reaches getEnableApps as ids == null, so every enabled
     * entry is shown.
     */
    public View CreateView(HashMap<String, Object> shareMap, Activity mContext, JalvaDexShareCallBack callback, int count){
       return CreateView(shareMap, mContext, callback, count, null);
    }
    /**
     * Stores the share state like the dialog methods but leaves dlg unchanged and returns the view
     * for the caller to place.
     */
    public View CreateView(HashMap<String, Object> shareMap, Activity mContext, JalvaDexShareCallBack callback, int count, int... ids){
            shareOwner = mContext;
            this.shareMap = shareMap;
            this.shareCallback = callback;
            JalvaDexShareView view = new JalvaDexShareView(shareOwner, parserXml(shareOwner, ids), count);
            view.getChildAt(0).setVisibility(View.GONE);
            view.getChildAt(1).setVisibility(View.GONE);
            view.setShareItemClickListener(this);
            return view;
    }


    /**
     * Most recent dialog made by the private CreateView; dimissDialog closes it.
     */
    private Dialog dlg;
    /**
     * Runs in two passes for WeChat, Moments and Weibo. When thumBitmap is null, it starts the
     * image load and returns, and the loader callbacks then call this method again with thumBitmap
     * set, so the else branch runs. The platform is chosen by the entry's name string, not its id,
     * so names in the asset must match the literals below.
     */
    @Override
    public void itemClick(final AppInfo appInfo) {

        // The extra listener runs first, and the share continues afterwards.
        if(clickListener != null && shareOwner instanceof SendSucceedActivity) {
            clickListener.onClick(appInfo);
        }

        this.appInfo = appInfo;
        // Used both as the thumbnail source and as a remote image URL handed to QQ and QZone.
        String imgUrl = (String) shareMap.get("img");
        // 需要缩略图的平台先加载图片，加载完成后再次进入
        if (thumBitmap == null && appInfo != null && (appInfo.getId() == WECHAT || appInfo.getId() == WECHAT_MOMENTS
                || appInfo.getId() == SINA_WEIBO)) {
            getThumBitmap(imgUrl);
        } else if (appInfo != null) {
            String type = appInfo.getName();
            String msg = (String) shareMap.get("msg");

            // The URL is looked up in order: the key equal to the target name, then "url", then a
            // fixed default address. For example, with {"url":"u1","Wechat":"u2"}, WeChat gets u2
            // and QQ gets u1.
            String url = (String) shareMap.get(appInfo.getName());
            if(TextUtils.isEmpty(url)) {
                url = (String) shareMap.get("url");
            }

            if(TextUtils.isEmpty(url)){
                url = "http://www.jalvadex.com";
            }

            String title = (String) shareMap.get("title");
            // Only the title gets a default; msg may stay null.
            if (title == null) {
                title = "";
            }


            Log.d("msg","title:"+title+"\ntext:"+msg+"\nurl:"+url+"\nimgUrl:"+imgUrl);
            Log.d("Share",type);

            // A name that matches none of these branches does nothing, and the dialog stays open.
            if(type.equals("WechatMoments")){
                // 微信朋友圈
                wechatShare(appInfo,title, msg, url, imgUrl);
                // The dialog closes as soon as the request is handed over; the result comes later
                // through onResp.
                dimissDialog();
            }else if(type.equals("Wechat")){
                // 微信好友
                wechatShare(appInfo,title, msg, url, imgUrl);
                dimissDialog();
            }else if(type.equals("QZone")){
                // qq空间
                shareQZone(appInfo,title, msg, url, imgUrl);
                dimissDialog();
            }else if(type.equals("QQ")){
                // QQ好友
                shareQQ(appInfo,title, msg, url, imgUrl);
                dimissDialog();
            }else if(type.equals("SinaWeibo")){
                weiboShare(appInfo,title, msg, url, imgUrl);
                dimissDialog();
            }else if(type.equals("ShortMessage")){
                // An "smsto:" URI with no number opens a message composer with the title, text and
                // URL joined by spaces. The callback fires right after launch, not after sending,
                // and is cleared so it runs once.
                Uri uri = Uri.parse("smsto:");
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                it.putExtra("sms_body", title+" "+msg+" "+url);
                shareOwner.startActivity(it);
                if(shareCallback != null)
                {
                    shareCallback.onComplete(appInfo);
                    shareCallback = null;
                }
                dimissDialog();
            }else if(type.equals("CopyLink")){
                // 复制链接
                copyLink(appInfo);
            }else if(type.equals("ShareSetting")){
                // Only reports to the callback. Neither this branch nor the copy-link branch
                // dismisses the dialog.
                if(shareCallback != null) {
                    shareCallback.onComplete(appInfo);
                    shareCallback = null;
                }
            }
        }
    }

    /**
     * Does nothing when no dialog was created, such as on the getShareViews path.
     */
    private void dimissDialog() {
        if(dlg != null) {
            dlg.dismiss();
        }
    }

    /**
     * 单个平台分享调用接口
     * @param context 当前上下文
     * @param id 要分享的id
     * @param share_maps 要分享出去的数据
     */
    public void onlyShareOne(Context context, int id, HashMap<String, Object> share_maps){
        // Same as the four-argument form with no callback.
        onlyShareOne(context, id, share_maps, null);
    }

    /**
     * 单个平台分享调用接口
     * @param context 当前上下文
     * @param id 要分享的id
     * @param share_maps 要分享出去的数据
     * @param shareCallback 分享后的回调
     */
    public void onlyShareOne(Context context, final int id,
                             HashMap<String, Object> share_maps, JalvaDexShareCallBack shareCallback){
        // Shows no list. It finds the enabled asset entry for id and runs itemClick directly, so
        // the thumbnail load and dispatch behave as after a click.
        this.shareOwner = context;
        this.shareMap = share_maps;
        this.shareCallback = shareCallback;
        AppInfo appInfo = parserXmlOneApp(shareOwner, id);
        itemClick(appInfo);
    }


    /**
     * 新浪微博分享
     * @param appInfo
     * @param title
     * @param msg
     * @param url
     * @param imgUrl
     */
    private void weiboShare(AppInfo appInfo, String title, String msg, String url, String imgUrl){

        // The Weibo app key and redirect URL come from this entry, so a missing entry is looked up
        // from the asset.
        if (appInfo == null) {
           appInfo = parserXmlOneApp(shareOwner, SINA_WEIBO);
        }

        /**
         * 授权申请的 scope 列表，以 "," 分隔
        */
        final String SCOPE =
                "email,"
                        + "direct_messages_read,"
                        + "direct_messages_write,"
                        + "friendships_groups_read,"
                        + "friendships_groups_write,"
                        + "statuses_to_me_read,"
                        + "follow_app_official_microblog,"
                        + "invitation_write";
        // Needs shareOwner to be an Activity because of the cast.
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(((Activity)shareOwner),appInfo.getAppKey());
        mWeiboShareAPI.registerApp();
        // The supported API level is only logged and does not change the flow.
        int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
        Log.d("PAIPAISHARE",""+supportApi);
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = msg;
        textObject.title = title;

        // 设置 Bitmap 类型的图片
        ImageObject imageObject = new ImageObject();
        // For Weibo, the loader stores an unscaled copy of the image here. The webpage object
        // below uses the launcher icon as its thumbnail instead.
        imageObject.setImageObject(thumBitmap);
        weiboMessage.imageObject = imageObject;

        // 初始化网页对象
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.actionUrl = url;
        mediaObject.title = title;
        mediaObject.description = msg;
        Bitmap bitmap = BitmapFactory.decodeResource(shareOwner.getResources(), R.drawable.ic_launcher);
        mediaObject.setThumbImage(bitmap);

        weiboMessage.textObject = textObject;
        weiboMessage.mediaObject = mediaObject;

        // 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        // The text, image and webpage objects are all sent in one multi-message request.
        request.multiMessage = weiboMessage;

        // 发送请求消息到微博，唤起微博分享界面
        AuthInfo mAuthInfo = new AuthInfo(shareOwner,appInfo.getAppKey(),appInfo.getRedirectUrl(), SCOPE);
        // An empty token is passed when none is stored. AuthListener saves a new token after
        // authorization, so later shares can reuse it.
        Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(shareOwner);
        String token = mAccessToken != null ? mAccessToken.getToken() : "";
        Bundle bundle = new Bundle();
        request.toBundle(bundle);
        // The boolean result is only logged, and the share outcome is not reported to
        // shareCallback on this path.
        boolean complete = mWeiboShareAPI.sendRequest((Activity)shareOwner, request,mAuthInfo,token,new AuthListener());
        Log.d("PAIPAISHARE", "complete---"+complete);

        // Recycling here leaves thumBitmap null, so the next WeChat or Weibo share loads its image
        // again.
        if(thumBitmap != null){
            thumBitmap.recycle();
            thumBitmap = null;
        }

    }

    /**
     * 微信分享
     * @param appInfo
     * @param title
     * @param msg
     * @param url
     * @param uiUrl
     */
    private void wechatShare(AppInfo appInfo,String title, String msg, String url,String uiUrl){

        // When shareMap is null, nothing is sent and no toast is shown.
        if(shareMap != null){
            // 微信好友及朋友圈
            IWXAPI wxapi = WXAPIFactory.createWXAPI(shareOwner,appInfo.getAppId());
            // The check shows its own toast. On this early return thumBitmap is not recycled, so a
            // retry reuses it.
            if(!isSupportWeiXin(wxapi)){
                return;
            }
            wxapi.registerApp(appInfo.getAppId());
            // Passes the owner Activity's current intent to the SDK, with this instance as the
            // event handler.
            wxapi.handleIntent(((Activity) shareOwner).getIntent(), this);

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msgWX = new WXMediaMessage(webpage);
            msgWX.title = title;
            msgWX.description = msg;
            // The loader scales this to 120x120 for both WeChat scenes, or uses the launcher icon
            // when loading fails.
            msgWX.setThumbImage(thumBitmap);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msgWX;
            // Only the WECHAT id picks the chat scene; any other id, including WECHAT_MOMENTS,
            // posts to the timeline.
            req.scene = appInfo.getId()==WECHAT ?
                    SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

            // The send result is ignored, and success is reported only if onResp receives ERR_OK.
            wxapi.sendReq(req);

            if(thumBitmap != null){
                thumBitmap.recycle();
                thumBitmap = null;
            }
        }
    }
    /**
     * 检查微信版本是否支持API
     */
    private boolean isSupportWeiXin(IWXAPI api){
        // Returns true only when WeChat is installed, supports the API and meets
        // TIMELINE_SUPPORTED_VERSION. Each failure shows a different toast.
        boolean bres = false;
        boolean wxSuportAPI = api.isWXAppInstalled() && api.isWXAppSupportAPI();
        if (!wxSuportAPI) {
            Toast.makeText(shareOwner, "您还没有安装微信", Toast.LENGTH_SHORT).show();
        } else if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
            Toast.makeText(shareOwner, "您安装的微信版本过低，不支持朋友圈分享！",
                    Toast.LENGTH_SHORT).show();
        } else {
            bres = true;
        }
        return bres;
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only ERR_OK calls shareCallback, which is not cleared afterwards. Other listed codes
        // only show a toast, and unlisted codes are ignored.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if(shareCallback != null){
                    shareCallback.onComplete(appInfo);
                }
                Toast.makeText(shareOwner, "分享成功", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(shareOwner, "取消分享", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(shareOwner, "分享失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(Object o) {
        if(shareCallback != null){
            shareCallback.onComplete(appInfo);
        }
        Toast.makeText(shareOwner, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(UiError uiError) {
    }

    @Override
    public void onCancel() {
        // Tencent cancel, which shows a toast only; shareCallback is not called.
        Toast.makeText(shareOwner, "分享取消", Toast.LENGTH_SHORT).show();
    }

    /**
     * qq空间分享
     * @param appInfo 分享平台信息
     * @param title 分享的标题
     * @param msg 分享的内容
     * @param url 分享的连接
     * @param sImageUrl 分享的图片
     */
    public void shareQZone(AppInfo appInfo, String title, String msg, String url, String sImageUrl) {

        // Only status 2 (version too low) blocks here; status 0 (not installed) still goes on to
        // the SDK call.
        if (getQQStatus(shareOwner) == 2) {
            Toast.makeText(shareOwner, "您安装的QQ版本较低,请更新到最新版本后再进行分享", Toast.LENGTH_SHORT).show();
            return;
        }

        Tencent mTencent = Tencent.createInstance(appInfo.getAppId(), shareOwner);
        Bundle params = new Bundle();
        // The Bundle keys are the ones the Tencent SDK reads. For QZone the image is a one-item
        // list, and that item is null when "img" is missing.
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", msg);
        params.putString("targetUrl", url);
        params.putString("appName", "拍拍");
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(sImageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        // This instance is the listener, so the result arrives in onComplete, onError or onCancel.
        mTencent.shareToQzone((Activity) shareOwner, params, this);
    }

    /**
     * QQ好友分享
     * @param appInfo 分享平台信息
     * @param title 分享的标题
     * @param msg 分享的内容
     * @param url 分享的连接
     * @param imgUrl 分享的图片
     */
    public void shareQQ(AppInfo appInfo, String title, String msg, String url, String imgUrl) {
        // For QQ chat, the image URL is a single string, not a list, and the Bundle is filled
        // before the version check.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);

        params.putString("title", title);
        params.putString("summary", msg);
        params.putString("targetUrl", url);
        params.putString("imageUrl", imgUrl);
        params.putString("appName", "拍拍");

        if (getQQStatus(shareOwner) == 2) {
            Toast.makeText(shareOwner, "您安装的QQ版本较低,请更新到最新版本后再进行分享", Toast.LENGTH_SHORT).show();
            return;
        }

        // 调用分享
        Tencent mTencent = Tencent.createInstance(appInfo.getAppId(), shareOwner.getApplicationContext());
        mTencent.shareToQQ((Activity) shareOwner, params, this);
    }

    /**
     * 检查QQ安装状态：0 未安装，1 版本可用，2 版本过低
     */
    public int getQQStatus(Context context) {
        // Returns 0 when the package lookup fails or gives null. Otherwise it compares numeric
        // parts of versionName, where any non-numeric part counts as 0.
        int status = 0;
        PackageInfo pi;
        try {
            pi = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            if (pi == null) {
                return status;
            }
        } catch (Throwable e) {
            return status;
        }

        // Splits on a regex-escaped dot, so "4.7.2" gives {4, 7, 2}.
        String[] ver = pi.versionName.split("\\.");
        int[] vers = new int[ver.length];
        for (int i = 0; i < vers.length; i++) {
            try{
                vers[i] = Integer.parseInt(ver[i]);
            }catch (Throwable e){
                vers[i] = 0;
            }

        }

        // Returns 1 for major 5 or higher, or major at least 4 with minor at least 6; anything
        // else returns 2. For example, "4.7.2" gives 1, "4.10" gives 1 because 10 ≥ 6, and "4.5.0"
        // gives 2.
        if(vers.length > 0 && vers[0] >= 5){
            status = 1;
        }else if(vers.length > 1 && vers[0] >= 4 && vers[1] >= 6){
            status = 1;
        }else{
            status = 2;
        }
        return  status;
    }

    /**
     * 复制链接到剪切板
     * @param appInfo
     */
    public void copyLink(AppInfo appInfo){
        // Finds the link the same way as itemClick: the "CopyLink" key, then "url", then the fixed
        // default address.
        String copyLink = "";
        if(shareMap != null){
            copyLink = (String) shareMap.get("CopyLink");
        }

        if(TextUtils.isEmpty(copyLink)){
            copyLink = (String) shareMap.get("url");
        }

        if(TextUtils.isEmpty(copyLink)){
            copyLink = "http://www.jalvadex.com";
        }

        // Below API 11 the older text clipboard is used, because ClipData exists only from API 11.
        if(Build.VERSION.SDK_INT < 11){
            copyToClipboardLv8(copyLink);
        }else{
            copyToClipboardLv11(copyLink);
        }


        Toast.makeText(shareOwner, "已复制到剪切板", Toast.LENGTH_SHORT).show();
        // Reported at once and then cleared, so the callback fires once for the copy.
        if(shareCallback != null) {
            shareCallback.onComplete(appInfo);
            shareCallback = null;
        }
    }

    @TargetApi(8)
    public void copyToClipboardLv8(String msg){
        // Uses the older android.text ClipboardManager, which takes plain text only.
        ClipboardManager c = (ClipboardManager)shareOwner.getSystemService(Context.CLIPBOARD_SERVICE);
        c.setText(msg);
    }

    @TargetApi(11)
    public void copyToClipboardLv11(String msg){
        android.content.ClipboardManager c = (android.content.ClipboardManager)shareOwner.getSystemService(Context.CLIPBOARD_SERVICE);
        // Creates a plain-text clip with a null label.
        ClipData data = ClipData.newPlainText(null, msg);
        c.setPrimaryClip(data);
    }

    /**
     * Weibo authorization callbacks. Only a completed authorization changes state, by saving the
     * token; shareCallback is never called from here.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle bundle) {
            Log.d("PAIPAISHARE", "complete");
            // The new token is parsed from the returned Bundle and stored with the application
            // context, so weiboShare can read it on the next share.
            Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
            AccessTokenKeeper.writeAccessToken(shareOwner.getApplicationContext(), newToken);
        }

        @Override
        public void onCancel() {
            Log.d("PAIPAISHARE", "cancle");
            Toast.makeText(shareOwner, "取消授权", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Log.d("PAIPAISHARE", e.getMessage());
            Toast.makeText(shareOwner, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    private void getThumBitmap(String uri) {
        // Options: memory and disk caching, a 100 ms delay, EXIF orientation applied, EXACTLY
        // scaling and RGB_565 pixels.
        DisplayImageOptions image_display_options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true)
                .delayBeforeLoading(100)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false).build();

        // Loads asynchronously through the shared ImageLoader. On completion or failure,
        // thumBitmap becomes non-null, so the itemClick call below skips loading and shares. The
        // appInfo read in these callbacks is whatever the field holds when they run.
        ImageLoader.getInstance().loadImage(uri, image_display_options,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        // Stores the launcher icon and calls itemClick again, so the share goes on
                        // with this icon.
                        thumBitmap = BitmapFactory.decodeResource(shareOwner.getResources(), R.drawable.ic_launcher);
                        itemClick(appInfo);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap bitmap) {
                        // 加载完毕
                        thumBitmap = bitmap;
                        // WeChat targets get a 120x120 unfiltered scale with no aspect ratio kept,
                        // so an 800x600 image becomes 120x120. A null bitmap falls back to the
                        // launcher icon.
                        if(!"SinaWeibo".equals(appInfo.getName())){ //如果不是新浪微博的话，缩放生成缩略图
                            if (thumBitmap != null) {
                                thumBitmap = Bitmap.createScaledBitmap(thumBitmap, 120, 120, false);
                            }
                            else {
                                thumBitmap = BitmapFactory.decodeResource(shareOwner.getResources(), R.drawable.ic_launcher);
                            }
                        } else if (thumBitmap != null) {
                            // The loader keeps the original in its memory cache; weiboShare
                            // recycles thumBitmap, so it gets its own copy.
                            thumBitmap = thumBitmap.copy(Bitmap.Config.RGB_565, false);
                        }

                        // Second pass through itemClick, which now dispatches to the sender.
                        itemClick(appInfo);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // The icon is stored and itemClick is not re-entered.
                        thumBitmap = BitmapFactory.decodeResource(shareOwner.getResources(), R.drawable.ic_launcher);
                    }
                });
    }
}
