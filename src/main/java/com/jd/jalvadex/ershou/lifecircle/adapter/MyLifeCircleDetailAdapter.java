/*
 * Feeds a list with a header row and then one row per life-circle item, or, when there are no
 * items, the header plus a fixed-height placeholder row. Data enters through the constructor,
 * setData or addData, and each change ends in notifyDataSetChanged. getView binds the header at
 * position 0, and for each item row it inflates a single-image or multi-image layout chosen by
 * picture count. Like clicks take one of two paths. When signed in, the adapter sends a request
 * and its own NetRequestListener callbacks confirm or roll back the icon kept in ivClicked. When
 * signed out, it toggles commodity ids in a comma-joined list kept in default SharedPreferences.
 */
package com.jd.jalvadex.ershou.lifecircle.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.core.network.intf.RequestController;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.goodspublish.GoodsConstants;
import com.jd.jalvadex.ershou.goodspublish.entity.MediaPlayers;
import com.jd.jalvadex.ershou.homepage.service.MediaPlayService;
import com.jd.jalvadex.ershou.lifecircle.LifeCircleDetailActivity;
import com.jd.jalvadex.ershou.lifecircle.entity.LifeCircleDetailEntity;
import com.jd.jalvadex.ershou.lifecircle.entity.LifeCircleDetailResultEntity;
import com.jd.jalvadex.ershou.member.MyHomeActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jd.jalvadex.ershou.utils.JDImageUtils;
import com.jd.jalvadex.ershou.utils.TimeUtils;
import com.jd.jalvadex.ershou.views.EasyUserIconworkImageView;
import com.jd.jalvadex.ershou.views.RoundProgressBar;
import com.jalvadex.ershou.R;
import com.util.pvclick.PVClick;
import com.util.pvclick.PVClickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is its own request listener and controller for like requests, and its own click
 * listener for the user name and avatar views.
 */
public class MyLifeCircleDetailAdapter extends BaseAdapter implements NetRequestListener, RequestController, View.OnClickListener {

    /**
     * 多图
     */
    private static final int TYPE_ITEM_MULTI_PHOTO = 0;
    /**
     * 单图
     */
    private static final int TYPE_ITEM_SINGLE_PHOTO = 1;
    private static final int TYPE_ITEM_COUNT = 2;
    private LayoutInflater inflater;//得到一个LayoutInfalter对象用来导入布局

    private Context adContext;
    private FinalBitmap fb;
    /**
     * Drawable used as both the loading image and the error image for content pictures, and
     * decoded to a Bitmap for the header cover.
     */
    private int R_IMG = R.drawable.default_error;
    private String strHeadImgUrl;
    /**
     * Replaced by setData; when the constructor or setData receives null, it is set to an empty
     * entity.
     */
    LifeCircleDetailResultEntity lcdResEntity;

    /**
     * Never null after the constructor or setData run, so getCount, getItem and getView can call
     * size() without a check.
     */
    private List<LifeCircleDetailEntity> dataList;
    /**
     * Read once in the constructor, so the like-tag scheme chosen in getView follows the login
     * state at construction, not at bind time.
     */
    private boolean isLogin;
    /**
     * The like icon clicked most recently; the success and failure callbacks restore its image and
     * tag, so they act on whichever icon was tapped last.
     */
    private ImageView ivClicked;
    private SharedPreferences sp;
    /**
     * Commodity ids liked while signed out; getCollectionList loads it and saveCollection stores
     * it under the key "collectionCountPage".
     */
    private List<String> collectionList;
    /**
     * Compared with each row's commodity id in getView to decide whether the divider shows; it
     * starts empty and is set through setLastCargoId.
     */
    private String lastCargoId = "";
    private String strCircleName;
    private View headView;
    private int totalCargoCount;

    /**
     * Both like requests go to the same endpoint and differ only by the delFlag parameter; these
     * tags route requestDidSuccess and requestDidFailed to the matching branch.
     */
    public static final String addLCDFlagRequestTag = "sns/interest/saveadd";
    public static final String delLCDFlagRequestTag = "sns/interest/savedel";


    /**
     * A null resEntity or a null result list is replaced by an empty one, so the adapter always
     * starts with a non-null dataList.
     */
    public MyLifeCircleDetailAdapter(Context context, LifeCircleDetailResultEntity resEntity, String strHeadUrl, String circleName) {
        adContext = context;
        lcdResEntity = resEntity;
        if (lcdResEntity == null) {
            lcdResEntity = new LifeCircleDetailResultEntity();
        }
        this.dataList = lcdResEntity.getResult();
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        strHeadImgUrl = strHeadUrl;
        totalCargoCount = lcdResEntity.getTotalCount();
        strCircleName = circleName;
        inflater = LayoutInflater.from(adContext);
        fb = FinalBitmap.create(adContext);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Inflated once and handed back for every position 0, so the header is never recycled
        // through convertView.
        headView = inflater.inflate(R.layout.item_lifecircle_detail_header, null);

        //判断用户是否登录
        isLogin = UserUtils.getUserInfo(context) != null;
        //初始化本地收藏List
        getCollectionList();

        // Placeholder row shown at position 1 when dataList is empty; it is built once here and
        // only its title text changes later.
        noCargoView = inflater.inflate(R.layout.layout_cdl_nocargo, null);
        //设置不可点击
        noCargoView.setOnClickListener(new View.OnClickListener() {
            // A no-op listener makes the placeholder consume taps, so touching it does nothing.
            @Override
            public void onClick(View view) {
            }
        });
        ((TextView) noCargoView.findViewById(R.id.tv_cdl_nocargo_title)).setText(strCircleName);
        //设置view的高度为400dp
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(context, 400.0F));
        // AbsListView.LayoutParams is used because the view is a ListView row; 400dp is converted
        // to pixels with AndroidUtils.dip2px.
        noCargoView.setLayoutParams(lp);

    }

    /**
     * Appends a further page of items to the current list; list must be non-null because addAll is
     * called on it directly.
     */
    public void addData(List<LifeCircleDetailEntity> list) {
        dataList.addAll(list);
        ((TextView) noCargoView.findViewById(R.id.tv_cdl_nocargo_title)).setText(strCircleName);
        notifyDataSetChanged();
    }

    /**
     * With a null entity, only lcdResEntity is reset; dataList, strHeadImgUrl, strCircleName and
     * totalCargoCount keep their previous values.
     */
    public void setData(LifeCircleDetailResultEntity entity, String imgUrl, String circleName) {
        if (entity != null) {
            lcdResEntity = entity;
            strHeadImgUrl = imgUrl;
            strCircleName = circleName;
            dataList = entity.getResult();
            totalCargoCount = entity.getTotalCount();
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
        } else {
            lcdResEntity = new LifeCircleDetailResultEntity();
        }
        ((TextView) noCargoView.findViewById(R.id.tv_cdl_nocargo_title)).setText(strCircleName);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Adds one row for the header; for example, 5 items give 6 rows, and 0 items give 2 rows
        // (header plus placeholder).
        return dataList.size() > 0 ? dataList.size() + 1 : 2;
    }

    @Override
    public Object getItem(int i) {
        if (dataList.size() == 0) {
            if (i == 0)
                return headView;
            else
                return noCargoView;
        }
        // Item rows are shifted by the header, so i = 3 returns dataList.get(2), and i = 0 returns
        // headView.
        return i > 0 ? dataList.get(i - 1) : headView;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    View noCargoView;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // An empty list makes row 1 the placeholder; every other position goes through the header
        // or item binding below.
        if (dataList.size() == 0 && position == 1) {
            view = noCargoView;
            noCargoView.setVisibility(View.VISIBLE);
        } else {
            LifeCircleDetailEntity curEntity;
            // Position 0 gets a blank entity, so the shared code below can run without an item
            // when the header is bound.
            if (position > 0)
                curEntity = dataList.get(position - 1);
            else
                curEntity = new LifeCircleDetailEntity();
            // A null picture array counts as one picture, which selects the single-image layout.
            int picCount = 1;
            if (curEntity.getPic() != null)
                picCount = curEntity.getPic().length;
            final LifeCircleDetailEntity item = curEntity;

            //实例化一个空的ViewHolder对象,方便记入get进来的控件
            ViewHolder holder = new ViewHolder();
            if (position == 0) {
                view = headView;
                view.setTag(holder);
            } else {
                view = inflater.inflate(R.layout.item_lifecircle_detail, null);
                view.setTag(holder);
            }

            holder.rlDividLine = (RelativeLayout) view.findViewById(R.id.rl_read_divideline);
            //圈子封面
            holder.euiivHeaderImg = (ImageView) view.findViewById(R.id.iv_lcd_headimg);
            holder.ivHeadCover = (ImageView) view.findViewById(R.id.iv_lcdheader_cover);
            holder.tvHeaderCircleName = (TextView) view.findViewById(R.id.tv_lcd_circlename);
            holder.tvHeaderCount = (TextView) view.findViewById(R.id.tv_lcd_cargocount);

            //用户头像
            holder.euiivUserHead = (EasyUserIconworkImageView) view.findViewById(R.id.euiiv_lcd_userhead);
            //用户名称
            holder.tvUserName = (TextView) view.findViewById(R.id.tv_lcd_username);
            //距离按钮
            holder.ivDistance = (ImageView) view.findViewById(R.id.iv_lcd_distanceicon);
            //距离数值
            holder.tvDistance = (TextView) view.findViewById(R.id.tv_lcd_distance);
            //temp根布局
            holder.rlFooter = (RelativeLayout) view.findViewById(R.id.rl_lcd_footer);
            //按图片数量加载单图或多图布局
            View vInflater;
            // Zero or one picture uses item_lifecircle_detail02, and two or more use
            // item_lifecircle_detail01. Passing rlFooter as root attaches the layout and returns
            // rlFooter, so the lookups below search the footer.
            if (picCount <= 1) {
                vInflater = inflater.inflate(R.layout.item_lifecircle_detail02, holder.rlFooter);
            } else {
                vInflater = inflater.inflate(R.layout.item_lifecircle_detail01, holder.rlFooter);
            }

            holder.euiivImg00 = (EasyUserIconworkImageView) vInflater.findViewById(R.id.euiiv_lcditem_iv0);
            holder.rlPlay = (RelativeLayout) vInflater.findViewById(R.id.rl_lcd_item_play);
            holder.ivPlayButton = (ImageView) vInflater.findViewById(R.id.iv_lcditem_play_btn);
            holder.rpbProgerss = (RoundProgressBar) vInflater.findViewById(R.id.rpb_lcd_item_progress);


            //成色等级
            holder.tvSKUage = (TextView) vInflater.findViewById(R.id.sku_age);
            //售价
            holder.tvPrice = (TextView) vInflater.findViewById(R.id.actual_price);
            //原价
            holder.tvOldPrice = (TextView) vInflater.findViewById(R.id.original_price);
            //描述
            holder.tvDescription = (TextView) vInflater.findViewById(R.id.tv_lcditem_desp);
            //点赞icon
            holder.ivLove = (ImageView) vInflater.findViewById(R.id.iv_lcditem_love);
            //点赞数量
            holder.tvLoveCount = (TextView) vInflater.findViewById(R.id.tv_lcditem_lovecount);


            //中间内容图片,需要判断
            holder.euiivImg01 = (EasyUserIconworkImageView) vInflater.findViewById(R.id.euiiv_lcditem_iv1);
            holder.euiivImg02 = (EasyUserIconworkImageView) vInflater.findViewById(R.id.euiiv_lcditem_iv2);

            // Header binding: the cover comes from strHeadImgUrl through FinalBitmap, with the
            // decoded R_IMG as both the loading and the failure bitmap.
            if (position == 0) {
                //请求网络图片
                holder.euiivHeaderImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Bitmap bitmap = BitmapFactory.decodeResource(adContext.getResources(), this.R_IMG);
                // A null or empty URL skips the request, leaving the cover as the layout defines
                // it.
                if (strHeadImgUrl != null && !"".equals(strHeadImgUrl)) {
                    fb.display(holder.euiivHeaderImg, strHeadImgUrl, bitmap, bitmap);
                }
                holder.euiivHeaderImg.setScaleType(ImageView.ScaleType.FIT_XY);

                holder.tvHeaderCircleName.setText(strCircleName);
                // For example, a total of 12 shows as "12 个二手".
                holder.tvHeaderCount.setText(totalCargoCount + " 个二手");
            } else {

                //请求网络图片
                holder.euiivUserHead.startLoad(JDImageUtils.getTargetImageUrl(curEntity.getIcon(), 20), R.drawable.user_icon_default_person, R.drawable.user_icon_default_person);
                holder.euiivUserHead.setTag(curEntity.getUin());
                holder.tvUserName.setText(curEntity.getNickname());
                holder.tvUserName.setTag(curEntity.getUin());
                holder.euiivUserHead.setOnClickListener(this);
                holder.tvUserName.setOnClickListener(this);

                // The distance icon is hidden and its text view shows the formatted update time
                // instead.
                holder.ivDistance.setVisibility(View.INVISIBLE);
                holder.tvDistance.setText(TimeUtils.format(curEntity.getUpdateTime()));


                JalvaDexLog.i("adap", "consumeLevel=" + curEntity.getConsumeLevel());
                // consumeLevel indexes GoodsConstants.consumeLevelName directly, so it must be
                // within that array's bounds.
                holder.tvSKUage.setText(GoodsConstants.consumeLevelName[curEntity.getConsumeLevel()]);
                holder.tvPrice.setText(curEntity.getSellPrice() + "");
                // A positive original cost is shown struck through, for example 199 shows as "￥
                // 199". Otherwise the view is made INVISIBLE, which keeps its space in the layout.
                if (curEntity.getOriginalCost() > 0) {
                    holder.tvOldPrice.setText("￥ " + curEntity.getOriginalCost());
                    holder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else {
                    holder.tvOldPrice.setVisibility(View.INVISIBLE);
                }

                // Type 0 hides the play area, and types 1 and 2 show it alongside the text; other
                // values leave the inflated defaults. The check after the like handler sets the
                // final play-area visibility.
                switch (curEntity.getDescType()) {
                    case 0://纯文字描述
                        holder.rlPlay.setVisibility(View.GONE);
                        holder.tvDescription.setVisibility(View.VISIBLE);
                        break;
                    case 1://纯录音描述
                        holder.rlPlay.setVisibility(View.VISIBLE);
                        holder.tvDescription.setVisibility(View.VISIBLE);
                        break;
                    case 2://录音文字混合描述
                        holder.rlPlay.setVisibility(View.VISIBLE);
                        holder.tvDescription.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

                String desc = curEntity.getCharactersDesc();
                // A null or whitespace-only text description is replaced by a prompt to tap the
                // speaker icon.
                if (desc == null || "".equals(desc.trim())) {
                    holder.tvDescription.setText("戳一下小喇叭，听听它背后的故事吧~");
                } else {
                    holder.tvDescription.setText(desc);
                }
                //内容显示
                if (position != 0 && curEntity.getPic() != null) {
                    // Slot n loads pic[n] and opens CargoDetailActivity with the commodity id and
                    // index n; slots 1 and 2 are made visible only when that many pictures exist.
                    if (picCount > 0) {
                        holder.euiivImg00.startLoad(JDImageUtils.getTargetImageUrl(curEntity.getPic()[0], 20), R_IMG, R_IMG);
                        final LifeCircleDetailEntity entity = curEntity;
                        holder.euiivImg00.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CargoDetailActivity.launchI(adContext, entity.getCommodityId(), 0);
                            }
                        });
                    }

                    if (picCount > 1) {
                        holder.euiivImg01.setVisibility(View.VISIBLE);
                        holder.euiivImg01.startLoad(JDImageUtils.getTargetImageUrl(curEntity.getPic()[1], 20), R_IMG, R_IMG);
                        final LifeCircleDetailEntity entity = curEntity;
                        holder.euiivImg01.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CargoDetailActivity.launchI(adContext, entity.getCommodityId(), 1);
                            }
                        });
                    }
                    if (picCount > 2) {
                        holder.euiivImg02.setVisibility(View.VISIBLE);
                        holder.euiivImg02.startLoad(JDImageUtils.getTargetImageUrl(curEntity.getPic()[2], 20), R_IMG, R_IMG);
                        final LifeCircleDetailEntity entity = curEntity;
                        holder.euiivImg02.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CargoDetailActivity.launchI(adContext, entity.getCommodityId(), 2);
                            }
                        });
                    }
                }

                String strLoveCount = "";
                // Counts up to 998 show as numbers; 999 and above show "999+". For example, 42
                // shows "42", and 999 shows "999+".
                if (curEntity.getCollectionCountPage() < 999) {
                    strLoveCount = curEntity.getCollectionCountPage() + "";
                } else {
                    strLoveCount = "999+";
                }

                holder.tvLoveCount.setText(strLoveCount);

                //响应点赞点击事件
                boolean isNativeCollected = false;
                // Tag scheme. Signed in: isLike 1 gives tag "0" with the normal icon, and any
                // other value gives "1" with the pressed icon. Signed out: an id found in
                // collectionList gives "2" (pressed), and any other id gives "3" (normal).
                if (isLogin) {
                    if (1 == curEntity.getIsLike()) {
                        holder.ivLove.setTag("0");
                        holder.ivLove.setImageResource(R.drawable.icon_home_like_normal);
                    } else {
                        holder.ivLove.setTag("1");
                        holder.ivLove.setImageResource(R.drawable.icon_home_like_press);
                    }
                } else {
                    if (collectionList.contains(curEntity.getCommodityId())) {
                        isNativeCollected = true;
                        holder.ivLove.setTag("2");
                        holder.ivLove.setImageResource(R.drawable.icon_home_like_press);
                    } else {
                        holder.ivLove.setTag("3");
                        holder.ivLove.setImageResource(R.drawable.icon_home_like_normal);
                    }
                }

                // If the count's string form fails AndroidUtils.isNum, it is reset to 1 when
                // locally liked and to 0 otherwise.
                if (!AndroidUtils.isNum(curEntity.getCollectionCountPage() + "")) {
                    if (isNativeCollected)
                        curEntity.setCollectionCountPage(1);
                    else
                        curEntity.setCollectionCountPage(0);
                }

                // Liking one's own item shows a toast and stops. If the item uin cannot be parsed
                // as an int, the exception is logged and the toggle goes ahead.
                holder.ivLove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (UserUtils.getUserInfo(adContext) != null) {
                                int currentUserUin = UserUtils.getUserInfo(adContext).uin;
                                if (currentUserUin == Integer.parseInt(item.getUin())) {
                                    Toast.makeText(adContext, "哦买噶，该是有多爱自己，俺也是醉了~", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Kept so the request callbacks can restore this icon if the server
                        // rejects the change or the request fails.
                        ivClicked = (ImageView) view;
                        // Tag "1" flips the icon to normal before the reply arrives and sends
                        // delFlag "1". If the server does not accept it, requestDidSuccess or
                        // requestDidFailed puts back the pressed icon and tag "1".
                        if ("1".equals(view.getTag())) {
                            //0-是对家里已取消收藏，1-是对家里已收藏
                            coverInterestEvent(item.getCommodityId(), true);
                            ivClicked.setImageResource(R.drawable.icon_home_like_normal);
                            Map<String, String> params = getParams(item, "1");
                            JalvaDexRequest.get(adContext, MyLifeCircleDetailAdapter.this,  delLCDFlagRequestTag, "http://secondhand.example/sns/interest/save", params, MyLifeCircleDetailAdapter.this);
                            if (isLogin)
                                view.setTag("0");
                            else
                                view.setTag("3");
                        } else if ("0".equals(view.getTag())) {
                            // Tag "0" is the reverse: it shows the pressed icon at once and sends
                            // delFlag "0" under the add tag.
                            coverInterestEvent(item.getCommodityId(), false);
                            ivClicked.setImageResource(R.drawable.icon_home_like_press);
                            Map<String, String> params = getParams(item, "0");
                            JalvaDexRequest.get(adContext, MyLifeCircleDetailAdapter.this, addLCDFlagRequestTag,"http://secondhand.example/sns/interest/save", params, MyLifeCircleDetailAdapter.this);
                            if (isLogin)
                                view.setTag("1");
                            else
                                view.setTag("2");
                        } else if ("2".equals(view.getTag())) {
                            //2-本地已收藏，3-本地未收藏
                            coverInterestEvent(item.getCommodityId(), true);
                            // The signed-out removal stays on the device only: it drops the id,
                            // decrements the count without going below 0, persists the list and
                            // rebinds.
                            ivClicked.setImageResource(R.drawable.icon_home_like_normal);
                            collectionList.remove(item.getCommodityId());
                            if (item.getCollectionCountPage() > 0)
                                item.setCollectionCountPage(item.getCollectionCountPage() - 1);

                            saveCollection();
                            notifyDataSetChanged();
                            view.setTag("3");
                        } else if ("3".equals(view.getTag())) {
                            // The signed-out like adds the id, increments the count, persists the
                            // list and rebinds, so the row redraws with the pressed icon and the
                            // new count.
                            coverInterestEvent(item.getCommodityId(), false);
                            ivClicked.setImageResource(R.drawable.icon_home_like_press);
                            collectionList.add(item.getCommodityId());
                            item.setCollectionCountPage(item.getCollectionCountPage() + 1);
                            saveCollection();
                            notifyDataSetChanged();
                            view.setTag("2");
                        }
                    }
                });

                //判断 如果是纯文字描述,隐藏播放按钮
                if (curEntity.getDescType() == 0) {
                    // Text-only items (type 0) end with the play area INVISIBLE rather than GONE,
                    // so the row keeps its height; other types get a play click handler.
                    holder.rlPlay.setVisibility(View.INVISIBLE);
                } else {
                    holder.rlPlay.setVisibility(View.VISIBLE);
                    final LifeCircleDetailEntity entity = curEntity;
                    holder.rlPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int entityType = 0;
                            try {
                                String voiceUrl = entity.getVoiceDesc();
                                // Playback is requested through an EventBus post to
                                // MediaPlayService. The progress callback casts adContext to
                                // LifeCircleDetailActivity, so playback progress needs the adapter
                                // to be created with that activity.
                                EventBus.getDefault().post(new MediaPlayService.MediaPlayServiceAction(entityType, voiceUrl, new MediaPlayers.CallBackProgressBar() {
                                    @Override
                                    public void callBackProgressBar(int position, int max) {
                                        ((LifeCircleDetailActivity) adContext).progressBarPositionSet(holder.rpbProgerss, position, max);
                                    }
                                }));
                            } catch (Exception e) {
                                e.printStackTrace();
                                JalvaDexLog.v("eee", "播放声音=>" + e.toString());
                            }
                        }
                    });
                }

                //如果是最后一款但是不是最后一行，画分割线
                JalvaDexLog.i("lastCargoId", "LastCargoId=" + lastCargoId);
                // The divider shows only on the row whose id equals lastCargoId, and never when
                // that row is position 1, the first item.
                if (lastCargoId.equals(curEntity.getCommodityId())) {
                    //如果是最后一条不显示
                    if (position != 1) {
                        holder.rlDividLine.setVisibility(View.VISIBLE);
                    } else
                        holder.rlDividLine.setVisibility(View.GONE);

                } else {
                    holder.rlDividLine.setVisibility(View.GONE);
                }
            }
        }

        return view;
    }

    @NotNull
    protected Map<String, String> getParams(LifeCircleDetailEntity item, String delFlag) {
        // delFlag is "1" for a removal and "0" for an add, matching the values the like click
        // handler passes.
        Map<String, String> params = new HashMap<>();
        params.put("commodityId", item.getCommodityId());
        params.put("delFlag", delFlag);
        if (params == null) {
            throw new IllegalStateException(String.format(
                    "@NotNull method %s.%s must not return null",
                    "com/jd/jalvadex/ershou/lifecircle/adapter/MyLifeCircleDetailAdapter",
                    "getParams"));
        }
        return params;
    }

    /**
     * Splits the stored string on commas; with nothing stored, the default "" splits into a single
     * empty-string entry.
     */
    protected void getCollectionList() {
        collectionList = new ArrayList<String>();
        for (String t : sp.getString("collectionCountPage", "").split(",")) {
            collectionList.add(t);
        }
    }

    /**
     * Joins the ids with commas and drops the trailing one, for example [a, b] becomes "a,b,",
     * which becomes "a,b". commit() writes synchronously.
     */
    protected void saveCollection() {
        StringBuffer sb = new StringBuffer();
        for (String commodityId : collectionList) {
            sb.append(commodityId + ",");
        }
        if (sb.length() > 0 && sb.toString().endsWith(",")) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sp.edit().putString("collectionCountPage", sb.toString()).commit();
    }

    @Override
    public void requestDidStart(String s) {
    }

    @Override
    public void requestLoading(long l, long l1) {
    }

    /**
     * A code of "0" applies the server's data. Any other code puts ivClicked back to its state
     * before the click, using the signed-in tags "1" or "0".
     */
    @Override
    public void requestDidSuccess(String requestTag, JSONObject jSONObject) {
        try {
            if (delLCDFlagRequestTag.equals(requestTag)) {
                String retCode = jSONObject.optString("code");
                JalvaDexLog.d("home", "code : " + retCode);
                if ("0".equals(retCode)) {
                    responseCollectioned(jSONObject, false);
                } else {
                    ivClicked.setImageResource(R.drawable.icon_home_like_press);
                    ivClicked.setTag("1");
                }
            } else if (addLCDFlagRequestTag.equals(requestTag)) {
                String retCode = jSONObject.optString("code");
                JalvaDexLog.d("home", "code : " + retCode);
                if ("0".equals(retCode)) {
                    responseCollectioned(jSONObject, true);
                } else {
                    ivClicked.setImageResource(R.drawable.icon_home_like_normal);
                    ivClicked.setTag("0");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads data.commodityId and finds the matching row. A row with isLike 1 binds as tag "0" with
     * the normal icon, so a removal writes 1 and an add writes 0. data.count replaces the shown
     * count when present, with -1 marking its absence.
     */
    protected void responseCollectioned(JSONObject jSONObject, boolean isAddCollectioned) throws JSONException {
        try {
            JSONObject dataObj = jSONObject.getJSONObject("data");
            String id = dataObj.optString("commodityId");
            // If the id is not in dataList, getIndexOfItem returns -1, and the resulting exception
            // is caught and logged below, leaving every row unchanged.
            LifeCircleDetailEntity itemEntity = dataList.get(getIndexOfItem(dataList, id));

            int index = collectionList.indexOf(id);
            if (index != -1) {
                if (!isAddCollectioned) {
                    collectionList.remove(index);
                    itemEntity.setIsLike(1);
                } else {
                    itemEntity.setIsLike(0);
                }

                int collectionCountPage = dataObj.optInt("count", -1);
                if (collectionCountPage != -1) {
                    itemEntity.setCollectionCountPage(collectionCountPage);
                }
            } else {
                if (!isAddCollectioned) {
                    itemEntity.setIsLike(1);
                } else {
                    collectionList.add(id);
                    itemEntity.setIsLike(0);
                }
                int collectionCountPage = dataObj.optInt("count", -1);
                if (collectionCountPage != -1) {
                    itemEntity.setCollectionCountPage(collectionCountPage);
                }
            }
            // Rebinding lets getView rebuild the row's tag and icon from the updated isLike and
            // count.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            JalvaDexLog.v("eee", "responseCollectioned=> " + e.toString());
        }
    }

    /**
     * Undoes the immediate icon change made by the click handler, just as a non-zero response code
     * does.
     */
    @Override
    public void requestDidFailed(String requestTag, Throwable throwable, int i, String s) {
        if (delLCDFlagRequestTag.equals(requestTag)) {
            ivClicked.setImageResource(R.drawable.icon_home_like_press);
            ivClicked.setTag("1");
        }
        if (addLCDFlagRequestTag.equals(requestTag)) {
            ivClicked.setImageResource(R.drawable.icon_home_like_normal);
            ivClicked.setTag("0");
        }
    }

    @Override
    public void requestDidCancel(String s) {
    }

    @Override
    public void onContextPause() {
    }

    /**
     * The name and avatar share this listener; the uin comes from the tag set in getView, and it
     * is used to open MyHomeActivity and to log a PVClick event.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_lcd_username:
            case R.id.euiiv_lcd_userhead:
                MyHomeActivity.launch(adContext, ((String) v.getTag()));
                coverHomePageEvent((String) v.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * Holds the child views looked up for one getView call; it is stored as the row's tag.
     */
    class ViewHolder {
        TextView tvPrice;
        TextView tvOldPrice;
        RelativeLayout rlPlay;
        RelativeLayout rlFooter;
        EasyUserIconworkImageView euiivUserHead;
        EasyUserIconworkImageView euiivImg00;
        EasyUserIconworkImageView euiivImg01;
        TextView tvSKUage;
        ImageView euiivHeaderImg;
        EasyUserIconworkImageView euiivImg02;
        TextView tvDescription;
        TextView tvHeaderCircleName;
        TextView tvHeaderCount;
        TextView tvUserName;
        TextView tvDistance;
        TextView tvLoveCount;
        RoundProgressBar rpbProgerss;
        ImageView ivDistance;
        ImageView ivLove;
        ImageView ivPlayButton;
        ImageView ivHeadCover;
        RelativeLayout rlDividLine;

    }

    /**
     * A linear search by commodity id; it returns -1 when no item matches, or when id is null,
     * since that exception is caught.
     */
    private int getIndexOfItem(List<LifeCircleDetailEntity> list, String id) {
        try {
            for (int i = 0; i < list.size(); i++) {
                if (id.equals(list.get(i).getCommodityId())) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JalvaDexLog.v("eee", "getIndexOfItem=> " + e.toString());
        }
        return -1;
    }

    public String getLastCargoId() {
        return lastCargoId;
    }

    /**
     * Set this before rows are bound, because getView reads it on each bind to place the divider.
     */
    public void setLastCargoId(String lastCargoId) {
        this.lastCargoId = lastCargoId;

    }

    /**
     * Logs a PVClick event with the viewed user's uin under the "otherUin" parameter.
     */
    private void coverHomePageEvent(String uin) {
        PVClick pvClick = new PVClick();
        pvClick.setFtag("ershou_index_shq_yhzy");
        pvClick.putParams("otherUin", uin);
        PVClickAgent.onEvent(pvClick);
    }

    /**
     * isCollect is "1" when the click removes a like and "0" when it adds one, with the commodity
     * id attached.
     */
    private void coverInterestEvent(String commodityId, boolean isCanel) {
        PVClick pvClick = new PVClick();
        pvClick.setFtag("ershou_index_shq_spsc");
        if (isCanel) {
            pvClick.putParams("isCollect", "1");
        } else {
            pvClick.putParams("isCollect", "0");
        }
        pvClick.putParams("commodityId", commodityId);
        PVClickAgent.onEvent(pvClick);
    }
}
