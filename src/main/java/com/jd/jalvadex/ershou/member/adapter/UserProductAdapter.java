/*
 * Binds a list of MemberGoodItem records to ListView rows that show a good's seller avatar, up to
 * three photos, an optional voice description, prices, category, location and a favorite checkbox.
 * The adapterType chosen at construction decides which row widgets are shown and which analytics
 * tags are sent. TYPE_0 shows a timestamp and sold badge, TYPE_1 shows a delete/edit/sold action
 * bar with a status line, and TYPE_2 shows a publish time. Data arrives through bindData, and
 * getView inflates one of two footer layouts picked by photo count. Click handlers send network
 * requests with this adapter as listener, and requestDidSuccess applies the result using the index
 * and ivClicked fields left by the latest click.
 */
package com.jd.jalvadex.ershou.member.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.core.network.intf.RequestController;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.common.RegionDB;
import com.jd.jalvadex.ershou.goodspublish.GoodsDescribeActivity;
import com.jd.jalvadex.ershou.goodspublish.entity.GoodsEntity;
import com.jd.jalvadex.ershou.goodspublish.entity.MediaPlayers;
import com.jd.jalvadex.ershou.goodspublish.entity.UpPicEntity;
import com.jd.jalvadex.ershou.homepage.service.MediaPlayService;
import com.jd.jalvadex.ershou.lifecircle.LifeCircleDetailActivity;
import com.jd.jalvadex.ershou.member.InterestedActivity;
import com.jd.jalvadex.ershou.member.MyHomeActivity;
import com.jd.jalvadex.ershou.member.PublishGoodActivity;
import com.jd.jalvadex.ershou.member.entity.MemberGoodItem;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jd.jalvadex.ershou.utils.JDImageUtils;
import com.jd.jalvadex.ershou.utils.TimeUtils;
import com.jd.jalvadex.ershou.views.EasyUserIconworkImageView;
import com.jd.jalvadex.ershou.views.RoundProgressBar;
import com.jalvadex.ershou.R;
import com.util.pvclick.PVClick;
import com.util.pvclick.PVClickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Acts as both the request controller and the listener for every request it sends, so all server
 * replies come back to requestDidSuccess here and are told apart by tag.
 */
public class UserProductAdapter extends BaseAdapter implements NetRequestListener, RequestController {

    /** 适配器类型 */
    public static final int TYPE_0 = 0, TYPE_1 = 1, TYPE_2 = 2;
    /**
     * Request tags that requestDidSuccess compares against. The two interest tags belong to
     * favorite toggling and decide whether the checkbox ends checked or unchecked; the other two
     * belong to delete and mark-as-sold, and both remove the row.
     */
    public static final String
            delFlagRequestTag = "sns/interest/savedel",
            addFlagRequestTag = "sns/interest/saveadd",
            deleteFlagRequestTag = "delete_item",
            soldFlagRequestTag = "sold_item";

    /**
     * View type for rows with more than one photo, which use the footer layout holding iv1 and
     * iv2.
     */
    private static final int TYPE_ITEM_MULTI_PHOTO = 0;// 有多个图片，
    /**
     * View type for rows with zero or one photo, which use the footer layout without iv1 and iv2.
     */
    private static final int TYPE_ITEM_SINGLE_PHOTO = 1;// 单个图片
    /**
     * Must match the number of distinct values getItemViewType returns, so the ListView keeps a
     * separate recycle pool for each footer layout.
     */
    private static final int TYPE_ITEM_COUNT = 2;

    /**
     * Stays -1 only until the constructor assigns the caller's type.
     */
    int adapterType = -1;
    Context context;
    List<MemberGoodItem> list;
    /**
     * Labels indexed by an item's consumeLevel; a level outside the array's range would throw in
     * getView.
     */
    String[] comsumeLvelArr;
    /**
     * Uin of the user who was logged in when the adapter was built, or 0 if none was. getView
     * compares it with each item's uin to hide the favorite box on the user's own goods.
     */
    private int curUin = 0;
    //删除，已售，点击的item下标
    int index;
    //收藏点击
    private  CheckBox ivClicked;
    //图片数据
    private ArrayList<UpPicEntity> selectPic;

    /**
     * Reads the consume-level labels and the current user once. Logging in later does not update
     * curUin, because it is read only here.
     */
    public UserProductAdapter(Context context, int type) {
        this.context = context;
        this.adapterType = type;
        comsumeLvelArr = context.getResources().getStringArray(R.array.consumeLevel);

        if (curUin == 0) {
            UserInfo ui = UserUtils.getUserInfo(context);
            if (ui != null) {
                curUin = ui.uin;
            }
        }
    }

    @Override
    public int getCount() {
        // Returns 0 until bindData supplies a list, so the ListView draws nothing before then.
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows cannot be fetched through the adapter; getView and the click handlers read list
        // directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Replaces a null pics list with an empty one in the item itself, so getView and
        // createGoodsEntity can call size() on it. For example, 3 photos gives the multi-photo
        // type, while 1 or 0 photos gives the single-photo type.
        if (null == list.get(position).getPics()) {
            list.get(position).setPics(new ArrayList<String>());
        }
        return list.get(position).getPics().size() > 1 ? TYPE_ITEM_MULTI_PHOTO : TYPE_ITEM_SINGLE_PHOTO;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_ITEM_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Computed before anything else because getItemViewType also repairs a null pics list on
        // the item.
        int type = getItemViewType(position);
        final MemberGoodItem item = list.get(position);
        ViewHolder avh = null;
        // New rows are built once and have their views cached in a ViewHolder. Recycled rows reuse
        // that holder, so every visibility below must be set again on each bind.
        if (convertView == null) {
            avh = new ViewHolder();
            // Inflated with a null parent, so the root layout params in the XML are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_member_good_item_layout, null);
            avh.drawer_icon = (EasyUserIconworkImageView) convertView.findViewById(R.id.drawer_icon);
            avh.nack_name = (TextView) convertView.findViewById(R.id.sku_name);
            avh.sku_time = (TextView) convertView.findViewById(R.id.sku_time);
            avh.sku_footer = (RelativeLayout) convertView.findViewById(R.id.sku_footer);
            avh.sku_loc_icon = (ImageView) convertView.findViewById(R.id.sku_loc_icon);

            avh.item_bottom_layout = (LinearLayout) convertView.findViewById(R.id.item_bottom_layout);
            avh.delete_layout = (LinearLayout) convertView.findViewById(R.id.delete_layout);
            avh.edit_layout = (LinearLayout) convertView.findViewById(R.id.edit_layout);
            avh.sold_layout = (LinearLayout) convertView.findViewById(R.id.sold_layout);

            avh.v_line0 = convertView.findViewById(R.id.v_line0);
            avh.v_line1 = convertView.findViewById(R.id.v_line1);
            avh.v_line2 = convertView.findViewById(R.id.v_line2);

            avh.is_sold_icon = (ImageView) convertView.findViewById(R.id.is_sold_icon);
            avh.publish_time_text = (TextView) convertView.findViewById(R.id.publish_time_text);
            avh.reason_text = (TextView) convertView.findViewById(R.id.reason_text);

            switch (type) {
                case TYPE_ITEM_MULTI_PHOTO:
                case TYPE_2:
                    // Passing sku_footer as root attaches the footer to it and returns sku_footer
                    // itself, so the lookups below search inside the attached footer.
                    View footer1 = LayoutInflater.from(context).inflate(R.layout.activity_member_good_item_footer1, avh.sku_footer);
                    avh.iv1 = (EasyUserIconworkImageView) footer1.findViewById(R.id.iv1);
                    avh.iv2 = (EasyUserIconworkImageView) footer1.findViewById(R.id.iv2);
                    initViewFooter(avh, footer1);
                    break;
                case TYPE_ITEM_SINGLE_PHOTO:
                    // The single-photo footer leaves iv1 and iv2 unset, so they stay null in
                    // holders of this type.
                    View footer2 = LayoutInflater.from(context).inflate(R.layout.activity_member_good_item_footer2, avh.sku_footer);
                    initViewFooter(avh, footer2);
                    break;
            }
            // Stores the holder on the row so later binds of a recycled row skip findViewById.
            convertView.setTag(avh);
        } else {
            avh = (ViewHolder) convertView.getTag();
        }

        if (item != null) {
            // Each branch sets visibility on the widgets it touches, because a recycled row keeps
            // whatever the previous item left.
            switch (adapterType) {
                case TYPE_0:
                    avh.sku_time.setVisibility(View.VISIBLE);
                    avh.item_bottom_layout.setVisibility(View.GONE);
                    avh.sku_collection_rl.setVisibility(View.VISIBLE);
                    avh.v_line0.setVisibility(View.GONE);
                    avh.publish_time_text.setVisibility(View.GONE);
                    avh.reason_text.setVisibility(View.GONE);
                    // State "4" is the sold state, marked in the TYPE_1 branch below; only that
                    // state shows the badge here.
                    if ("4".equals(item.getState())) {
                        avh.is_sold_icon.setVisibility(View.VISIBLE);
                    } else {
                        avh.is_sold_icon.setVisibility(View.GONE);
                    }
                    break;
                case TYPE_1:
                    avh.sku_time.setVisibility(View.GONE);
                    avh.v_line0.setVisibility(View.VISIBLE);
                    avh.item_bottom_layout.setVisibility(View.VISIBLE);
                    avh.sku_collection_rl.setVisibility(View.GONE);
                    // In TYPE_1 the state picks which action buttons stay, the badge image, the
                    // colour of the top line and the status text.
                    if ("0".equals(item.getState()) || "1".equals(item.getState())) {// 上架
                        avh.edit_layout.setVisibility(View.VISIBLE);
                        avh.sold_layout.setVisibility(View.VISIBLE);
                        avh.v_line1.setVisibility(View.VISIBLE);
                        avh.v_line2.setVisibility(View.VISIBLE);
                        avh.is_sold_icon.setVisibility(View.GONE);
                        avh.v_line0.setBackgroundColor(Color.parseColor("#47c78f"));
                        // Remaining display days equal 90 minus whole days since createTime, which
                        // is in seconds. For example, 882000 s elapsed is 10.2 days, floored to
                        // 10, giving "剩余展示时间 80天". Past 90 days the value goes negative.
                        long day = 90 - (long) Math.floor((System.currentTimeMillis() / 1000 - item.getCreateTime()) * 1f / 24 / 3600);
                        avh.reason_text.setText("剩余展示时间 " + day + "天");
                        avh.reason_text.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.time_selling_icon), null, null, null);
                    } else if ("4".equals(item.getState())) {// 已售
                        avh.edit_layout.setVisibility(View.GONE);
                        avh.sold_layout.setVisibility(View.GONE);
                        avh.v_line1.setVisibility(View.GONE);
                        avh.v_line2.setVisibility(View.GONE);
                        avh.is_sold_icon.setVisibility(View.VISIBLE);
                        avh.is_sold_icon.setImageResource(R.drawable.sold_icon);
                        avh.v_line0.setBackgroundColor(Color.parseColor("#c1c1c1"));
                        // The sold date comes from updateTime and is formatted as a date only.
                        avh.reason_text.setText(createDate(item.getUpdateTime(), "yyyy-MM-dd") + " 售出");
                        avh.reason_text.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.time_sold_icon), null, null, null);
                    } else if ("5".equals(item.getState()) || "2".equals(item.getState()) || "3".equals(item.getState()) || "7".equals(item.getState())) {// 5 系统下架（超过90天）2、7 系统下架（违反用户协议）3 用户删除
                        avh.edit_layout.setVisibility(View.VISIBLE);
                        avh.sold_layout.setVisibility(View.GONE);
                        avh.v_line1.setVisibility(View.VISIBLE);
                        avh.v_line2.setVisibility(View.GONE);
                        avh.is_sold_icon.setVisibility(View.VISIBLE);
                        avh.is_sold_icon.setImageResource(R.drawable.soldout_icon);
                        avh.v_line0.setBackgroundColor(Color.parseColor("#ff6123"));
                        // Picks the reason text for the state; all of these states share the same
                        // icon.
                        if ("5".equals(item.getState())) {
                            avh.reason_text.setText("系统下架，因展示时间超过90天");
                        } else if ("2".equals(item.getState()) || "7".equals(item.getState())) {
                            avh.reason_text.setText("系统下架，因内容违反小集用户协议");
                        } else if ("3".equals(item.getState())) {
                            avh.reason_text.setText("用户删除");
                        }
                        avh.reason_text.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.tips_soldout_icon), null, null, null);
                    }
                    // The TYPE_1 list shows only the user's own goods, so the avatar, nickname and
                    // publish time are hidden.
                    avh.nack_name.setVisibility(View.GONE);
                    avh.drawer_icon.setVisibility(View.GONE);
                    avh.publish_time_text.setVisibility(View.GONE);
                    avh.reason_text.setVisibility(View.VISIBLE);
                    break;
                case TYPE_2:
                    avh.sku_time.setVisibility(View.GONE);
                    avh.v_line0.setVisibility(View.GONE);
                    avh.item_bottom_layout.setVisibility(View.GONE);
                    avh.sku_collection_rl.setVisibility(View.VISIBLE);
                    // TYPE_2 only switches the badge image between the sold and delisted
                    // drawables; the action bar stays hidden.
                    if ("0".equals(item.getState()) || "1".equals(item.getState())) {// 上架
                        avh.is_sold_icon.setVisibility(View.GONE);
                    } else if ("4".equals(item.getState())) {
                        avh.is_sold_icon.setVisibility(View.VISIBLE);
                        avh.is_sold_icon.setImageResource(R.drawable.sold_icon);
                    } else if ("5".equals(item.getState())) {//下架
                        avh.is_sold_icon.setVisibility(View.VISIBLE);
                        avh.is_sold_icon.setImageResource(R.drawable.soldout_icon);
                    }
                    avh.nack_name.setVisibility(View.GONE);
                    avh.drawer_icon.setVisibility(View.GONE);
                    avh.publish_time_text.setVisibility(View.VISIBLE);
                    avh.reason_text.setVisibility(View.GONE);
                    break;
            }
            // Set for every adapter type but visible only where a branch above showed it, in
            // TYPE_2. It uses updateTime, not createTime.
            avh.publish_time_text.setText(createDate(item.getUpdateTime(), "yyyy-MM-dd HH:mm") + " 发布");
            // Style is reapplied on every bind, not only at inflation.
            avh.sku_time.setTextColor(Color.rgb(187, 187, 187));
            avh.sku_time.setTextSize(10);
            avh.sku_loc_icon.setVisibility(View.GONE);
            String textTimer = "";
            if (AndroidUtils.isNum(item.getCreateTime() + "")) {
                long second = System.currentTimeMillis() / 1000 - item.getCreateTime();
                textTimer = second / 24 / 3600 + "天";
                // Only the TimeUtils formatting of createTime is displayed; textTimer is not read
                // after this.
                avh.sku_time.setText(TimeUtils.format(item.getCreateTime()));
            }

            // 头图
            avh.drawer_icon.startLoad(JDImageUtils.getTargetImageUrl(item.getIcon(), 20), R.drawable.user_icon_default_person, R.drawable.user_icon_default_person);
            // Tapping the avatar opens the seller's home page for the item's uin and records the
            // avatar analytics event.
            avh.drawer_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyHomeActivity.launch(context, item.uin);
                    coverIconEvent();
                }
            });

            // Falls back locally to an empty list, although getItemViewType has normally already
            // set one on the item.
            List<String> pics = item.getPics();
            if (pics == null) {
                pics = new ArrayList<String>();
            }
            // Photo count decides how many thumbnails load. With 0, iv0 is shown without loading
            // an image. With 1, only iv0 loads. With 2, iv2 is hidden. With 3 or more, only the
            // first three load. Each tap passes the tapped thumbnail's index to
            // CargoDetailActivity.launchI.
            switch (pics.size()) {
                case 0:
                    avh.iv0.setVisibility(View.VISIBLE);
                    if (type == TYPE_0) {
                        avh.iv1.setVisibility(View.INVISIBLE);
                        avh.iv2.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 1:
                    // The same fallback drawable is used for both the placeholder and the error
                    // image of every thumbnail.
                    avh.iv0.startLoad(JDImageUtils.getTargetImageUrl(pics.get(0), 20), R.drawable.default_error, R.drawable.default_error);
                    avh.iv0.setVisibility(View.VISIBLE);
                    if (type == TYPE_0) {
                        avh.iv1.setVisibility(View.INVISIBLE);
                        avh.iv2.setVisibility(View.INVISIBLE);
                    }
                    avh.iv0.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CargoDetailActivity.launchI(context, item.getCommodityId(), 0);
                            coverCargoDetail(item.getCommodityId(),adapterType,item.getUin());
                        }
                    });
                    break;
                case 2: {
                    avh.iv0.startLoad(JDImageUtils.getTargetImageUrl(pics.get(0), 20), R.drawable.default_error, R.drawable.default_error);
                    avh.iv1.startLoad(JDImageUtils.getTargetImageUrl(pics.get(1), 20), R.drawable.default_error, R.drawable.default_error);
                    avh.iv0.setVisibility(View.VISIBLE);
                    avh.iv1.setVisibility(View.VISIBLE);
                    avh.iv2.setVisibility(View.INVISIBLE);

                    avh.iv0.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CargoDetailActivity.launchI(context, item.getCommodityId(), 0);
                            coverCargoDetail(item.getCommodityId(),adapterType,item.getUin());
                        }
                    });

                    avh.iv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CargoDetailActivity.launchI(context, item.getCommodityId(), 1);
                            coverCargoDetail(item.getCommodityId(),adapterType,item.getUin());
                        }
                    });
                }
                break;
                default: {
                    // With 5 photos, only pics 0 to 2 are loaded here; the rest are not shown in
                    // the row.
                    avh.iv0.startLoad(JDImageUtils.getTargetImageUrl(pics.get(0), 20), R.drawable.default_error, R.drawable.default_error);
                    avh.iv1.startLoad(JDImageUtils.getTargetImageUrl(pics.get(1), 20), R.drawable.default_error, R.drawable.default_error);
                    avh.iv2.startLoad(JDImageUtils.getTargetImageUrl(pics.get(2), 20), R.drawable.default_error, R.drawable.default_error);
                    avh.iv0.setVisibility(View.VISIBLE);
                    avh.iv1.setVisibility(View.VISIBLE);
                    avh.iv2.setVisibility(View.VISIBLE);

                    avh.iv0.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CargoDetailActivity.launchI(context, item.getCommodityId(), 0);
                            coverCargoDetail(item.getCommodityId(),adapterType,item.getUin());
                        }
                    });

                    avh.iv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CargoDetailActivity.launchI(context, item.getCommodityId(), 1);
                            coverCargoDetail(item.getCommodityId(),adapterType,item.getUin());
                        }
                    });

                    avh.iv2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CargoDetailActivity.launchI(context, item.getCommodityId(), 2);
                            coverCargoDetail(item.getCommodityId(),adapterType,item.getUin());
                        }
                    });
                }
                break;
            }

            // A descType of 1 or 2 shows the play button and progress ring; 0 hides them both.
            if (item.getDescType() == 0) {
                avh.play_btn.setVisibility(View.GONE);
                avh.rb_play_audio.setVisibility(View.GONE);
            } else if (1 == item.getDescType()) {
                avh.play_btn.setVisibility(View.VISIBLE);
                avh.rb_play_audio.setVisibility(View.VISIBLE);
            } else if (2 == item.getDescType()) {
                avh.play_btn.setVisibility(View.VISIBLE);
                avh.rb_play_audio.setVisibility(View.VISIBLE);
            }
            // Resets the voice animation and progress ring on every bind, so a recycled row does
            // not carry over playback state from the item it showed before.
            final ImageView playIv = avh.play_btn;
            playIv.setImageResource(R.drawable.voice_play_anim);
            final AnimationDrawable animationDrawable = (AnimationDrawable) playIv.getDrawable();
            animationDrawable.stop();
            RoundProgressBar progressBar = avh.rb_play_audio;
            progressBar.play = false;
            progressBar.setMax(0);
            progressBar.setProgress(0);
            // Copied into a final local so the click listener and the playback callback can reach
            // it.
            final RoundProgressBar progressBar2 = progressBar;

            // A tap posts a play action with the voice URL on the EventBus and does nothing if
            // voiceDesc is empty. The callback then drives the ring and the speaker animation.
            avh.rb_play_audio.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String audioUrl = item.getVoiceDesc();
                    if (!TextUtils.isEmpty(audioUrl)) {
                        progressBar2.play = true;
                        EventBus.getDefault().post(
                                new MediaPlayService.MediaPlayServiceAction(0, audioUrl, new MediaPlayers.CallBackProgressBar() {
                                    @Override
                                    public void callBackProgressBar(int positions, int durations) {
                                        // Rebinding clears play, so callbacks stop changing this
                                        // ring until it is tapped again.
                                        if (progressBar2.play) {
                                            progressBar2.setMax(durations);
                                            progressBar2.setProgress(positions);
                                            // Runs the looping speaker animation while progress is
                                            // above 0 and stops it once progress is reported as 0.
                                            if (progressBar2.getProgress() > 0) {
                                                if (!animationDrawable.isRunning()) {
                                                    animationDrawable.setOneShot(false);
                                                    animationDrawable.start();
                                                }
                                            } else {
                                                animationDrawable.stop();
                                            }
                                        }
                                    }

                                }));
                    }
                }
            });

            avh.nack_name.setText(item.getNickName());
            // The level is used directly as an array index, so it must lie within the consumeLevel
            // resource array.
            if (AndroidUtils.isNum(item.getConsumeLevel() + "")) {
                avh.sku_age.setText(comsumeLvelArr[(int) item.getConsumeLevel()]);
            }
            String desp = item.getCharactersDesc();
            // A null or empty text description is replaced with a prompt to listen to the voice
            // description.
            if (desp == null || "".equals(desp)) {
                desp = "戳一下小喇叭，听听它背后的故事吧~";
            }
            avh.item_desp.setText(desp);
            JalvaDexLog.i("sellPrice" , item.getSellPrice()+"");
            if (AndroidUtils.isNum(item.getSellPrice() + "")) {
                avh.actual_price.setText(item.getSellPrice() + "");
            }
            // The original price shows only when it is positive. INVISIBLE keeps its space so the
            // price row does not shift, and the strike-through comes from initViewFooter.
            if (AndroidUtils.isNum(item.getOriginalCost() + "") && item.getOriginalCost() > 0) {
                avh.original_price.setText("￥" + item.getOriginalCost());
                avh.original_price.setVisibility(View.VISIBLE);
            } else {
                avh.original_price.setVisibility(View.INVISIBLE);
            }

            avh.sku_tag.setText(item.getClassName());
            // 地点
            String city = RegionDB.queryRegionName(context, item.getCityId() + "");
            StringBuffer loc = new StringBuffer();

            if (city != null) {
                // endsWith already implies contains; lastIndexOf removes only the final "市", so
                // "X市" becomes "X".
                if (city.contains("市") && city.endsWith("市")) {
                    city = city.substring(0, city.lastIndexOf("市"));
                }
            } else {
                city = "";
            }
            loc.append(city);
            final String lifecirclename = item.getLifeCircleName();
            // The literal string "null" is treated as a missing circle name, the same as an empty
            // one.
            if (!TextUtils.isEmpty(lifecirclename) && !"null".equals(lifecirclename)) {
                // The separator is added only when both parts are present, so a missing city never
                // leaves a leading " · ".
                if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(lifecirclename)) {
                    loc.append(" · ");
                }

                if (!TextUtils.isEmpty(lifecirclename)) {
                    loc.append(lifecirclename);
                    if (loc.length() > 10) {
                        loc.setLength(9);
                        loc.append("...");
                    }
                }
            }

            // The location view is hidden entirely when neither a city nor a circle name produced
            // any text.
            if (!TextUtils.isEmpty(loc.toString())) {
                avh.sku_location.setText(loc.toString());
                avh.sku_location.setVisibility(View.VISIBLE);
            } else {
                avh.sku_location.setVisibility(View.GONE);
            }
            // The count text is filled in but kept invisible.
            avh.sku_collection_num.setText(item.getCollectionCountPage() + "");
            avh.sku_collection_num.setVisibility(View.INVISIBLE);
            // item.getUin() must hold a numeric string, or parseInt throws. On the user's own
            // goods the favorite box is hidden.
            if (curUin == Integer.parseInt(item.getUin())) {
                avh.sku_collection_act.setVisibility(View.GONE);
            } else {
                avh.sku_collection_act.setVisibility(View.VISIBLE);
                // An islike of 0 means favorited: the box is checked and tagged "0". The click
                // handler reads the tag, not the checked state, to decide which way to toggle.
                if (item.islike == 0) {
                    avh.sku_collection_rl.setTag("0");
                    avh.sku_collection_act.setTag("0");
                    avh.sku_collection_act.setChecked(true);
                } else {
                    avh.sku_collection_rl.setTag("1");
                    avh.sku_collection_act.setTag("1");
                    avh.sku_collection_act.setChecked(false);
                }
                // The handler first restores the box to its tagged state and logs the intended
                // change, then asks the server or the hosting activity to apply it. Finally it
                // rebinds the list so the new islike value resets the tag and the checked state.
                avh.sku_collection_act.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // v is the checkbox itself, so this lookup returns v. The box is stored in
                        // a field because requestDidSuccess sets its final checked state, and only
                        // the most recently clicked box is kept.
                        ivClicked = (CheckBox) v.findViewById(R.id.sku_collection_act);
                        if ("0".equals(ivClicked.getTag())) {
                            ivClicked.setChecked(false);
                            coverIsCollect(item.getCommodityId(), 1,adapterType);
                        } else {
                            ivClicked.setChecked(true);
                            coverIsCollect(item.getCommodityId(), 0,adapterType);
                        }

                        final boolean  isLogin = UserUtils.getUserInfo(context) != null;
                        JalvaDexLog.i("" , "isLogin : "+isLogin);
                        // A logged-in user triggers a server request; without a login, the hosting
                        // activity records the change locally.
                        if (isLogin) {
                            int curUin = UserUtils.getUserInfo(context).uin;
                            if (curUin == Integer.parseInt(item.getUin())) {
                                // Reached only if the box is visible on the user's own item, which
                                // happens when curUin was 0 at construction.
                                Toast.makeText(context, "哦买噶，联系自己就别浪费电话费了", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Tag "0" (currently favorited) sends delFlag "1" under
                            // delFlagRequestTag. Tag "1" sends delFlag "0" under
                            // addFlagRequestTag. islike is flipped on the item at once, before any
                            // reply arrives.
                            if ("0".equals(ivClicked.getTag())) {
                                item.setIslike(1);
                                Map<String, String> params = getParams(item, "1");
                                JalvaDexRequest.get(context, UserProductAdapter.this, delFlagRequestTag, "http://market.example/sns/interest/save", params, UserProductAdapter.this, false);
                            } else if ("1".equals(ivClicked.getTag())) {
                                item.setIslike(0);
                                Map<String, String> params = getParams(item, "0");
                                JalvaDexRequest.get(context, UserProductAdapter.this, addFlagRequestTag, "http://market.example/sns/interest/save", params, UserProductAdapter.this, false);
                            }
                        } else {

                            // Without a login, the context must be an InterestedActivity, or this
                            // cast throws.
                            if ("1".equals(ivClicked.getTag().toString())) {
                                item.setIslike(0);
                                ((InterestedActivity)context).setInterest(item.getCommodityId(),"0");
                            } else {
                                item.setIslike(1);
                                ((InterestedActivity)context).setInterest(item.getCommodityId(),"1");
                            }
                        }
                        // Rebinding turns the updated islike into the new tag and checked state
                        // for this row.
                        notifyDataSetChanged();
                    }
                });
            }
            // Opens the life-circle page only when the circle id is numeric and a circle name
            // exists, matching the cases where a name was shown.
            avh.sku_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AndroidUtils.isNum(item.getCircleId() + "") && !TextUtils.isEmpty(lifecirclename)) {
                        coverLifecircle(item.getCircleId() + "",adapterType,item.getUin());
                        LifeCircleDetailActivity.launch(context, item.getCircleId() + "");
                    }
                }
            });

            // The delete button is visible only in TYPE_1, and the context must then be a
            // PublishGoodActivity to show the confirmation dialog. Only confirming sends the
            // request; the cancel listener does nothing.
            avh.delete_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    coverPublishEvent(item.getCommodityId(),"ershou_grzx_grzxyfb_sc");
                    ((PublishGoodActivity) context).showAlertDialog("", "确定要删除么？", "确认", "点错了", true, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The position is stored when the user confirms, not when the button
                            // is tapped. requestDidSuccess removes whatever index holds when the
                            // reply arrives.
                            index = position;
                            Map<String, String> param = new HashMap<String, String>();
                            param.put("itemid", item.getCommodityId());
                            JalvaDexRequest.get(context, UserProductAdapter.this, deleteFlagRequestTag, "http://market.example/item/userDel",
                                    param, UserProductAdapter.this, true);
                        }

                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            });

            avh.edit_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  coverPublishEvent(item.getCommodityId(),"ershou_grzx_grzxyfb_bj");
                  // Java evaluates arguments left to right, so createGoodsEntity rebuilds
                  // selectPic before that field is read as the last argument.
                  GoodsDescribeActivity.launch(context, createGoodsEntity(item), true,selectPic);
                }
            });

            // Mark-as-sold follows the same confirm, then store index, then request flow as
            // delete, and on success it also removes the row.
            avh.sold_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    coverPublishEvent(item.getCommodityId(),"ershou_grzx_grzxyfb_bjsc");
                    ((PublishGoodActivity) context).showAlertDialog("", "确定该物品已售出么？", "确认", "取消", true, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            index = position;
                            Map<String, String> param = new HashMap<String, String>();
                            param.put("itemid", item.getCommodityId());
                            JalvaDexRequest.get(context, UserProductAdapter.this, soldFlagRequestTag, "http://market.example/item/selled",
                                    param, UserProductAdapter.this, true);
                        }

                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            });
        }

        // Set even when item is null, and replaced on every bind. Tapping the row body opens the
        // detail page without a photo index.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JalvaDexLog.i("" , "item context : " + (context == null) );
                JalvaDexLog.i("" , "item item : " + (item == null) );
                JalvaDexLog.i("" , "item commodityId : " + TextUtils.isEmpty(item.getCommodityId()));
                // Opens the detail page only with a non-null context, a non-null item and a
                // non-empty commodity id.
                if (context != null && item != null && !TextUtils.isEmpty(item.getCommodityId())) {
                    CargoDetailActivity.launch(context, item.getCommodityId());
                    coverCargoDetail(item.getCommodityId(),adapterType,item.getUin());
                }
            }
        });
        return convertView;
    }

    /**
     *构造编辑界面所需的数据类
     */
    private GoodsEntity createGoodsEntity(final MemberGoodItem memberItem){
        // Copies the item's fields into the form entity used by the publish editor, turning
        // numbers into strings. old_circle_id and old_state keep the current values alongside the
        // editable ones.
        GoodsEntity goodsEntity = new GoodsEntity();
        // Replaced on every call, so selectPic always describes the item most recently opened for
        // editing.
        selectPic = new ArrayList<>();
        goodsEntity.sell_price = String.valueOf(memberItem.sellPrice);
        goodsEntity.characters_desc = memberItem.charactersDesc;
        goodsEntity.circle_id = String.valueOf(memberItem.circleId);
        goodsEntity.cityId = String.valueOf(memberItem.cityId);
        goodsEntity.classId = memberItem.classId;
        goodsEntity.consume_level = String.valueOf(memberItem.consumeLevel);
        goodsEntity.desc_type = String.valueOf(memberItem.descType);
        goodsEntity.districtId = String.valueOf(memberItem.districtId);
        goodsEntity.provinceId = String.valueOf(memberItem.provinceId);
        goodsEntity.voice_desc = memberItem.voiceDesc;
        // Assigns the same list object, not a copy, so changes through goodsEntity.pics also
        // change the item's list.
        goodsEntity.pics = memberItem.pics;
        goodsEntity.id = memberItem.commodityId;
        goodsEntity.original_cost = String.valueOf(memberItem.originalCost);
        goodsEntity.position = memberItem.position;
        goodsEntity.tel = memberItem.tel;
        goodsEntity.old_circle_id = String.valueOf(memberItem.circleId);
        goodsEntity.old_state = String.valueOf(memberItem.state);
        goodsEntity.transaction_mode = String.valueOf(memberItem.transactionMode);
        goodsEntity.circle_name = memberItem.lifecirclename;
        // memberItem.pics must be non-null here, which getItemViewType normally guarantees. Each
        // existing URL becomes an upload entry with the URL as both its picture URL and its back
        // code, and is marked as not local.
        if (memberItem.pics.size() > 0){
            for (int q=0; q<memberItem.pics.size();q++){
                UpPicEntity entity = new UpPicEntity();
                entity.setPicUrl(memberItem.pics.get(q));
                entity.setBackCode(memberItem.pics.get(q));
                entity.setStatus(2);
                entity.isLocationPic = false;
                selectPic.add(entity);
            }
        }
        return goodsEntity;
    }

    @Override
    public void requestDidStart(String requestTag) {

    }

    @Override
    public void requestLoading(long total, long current) {

    }

    @Override
    public void requestDidSuccess(String aRequestTag, JSONObject aResponseObj) {
        // Only a response code of 0 is acted on; failed, cancelled and non-zero replies leave the
        // list and checkbox as the click handler set them.
        if (aResponseObj.optInt("code") == 0) {
            if (aRequestTag.equals(deleteFlagRequestTag) || aRequestTag.equals(soldFlagRequestTag)) {
                // Removes the row at the index saved on confirm and tells the activity to drop the
                // same position, so both lists stay aligned.
                list.remove(index);
                ((PublishGoodActivity) context).delGood(index);
                notifyDataSetChanged();
            }
            // Sets the final checkbox state on the box saved in ivClicked: a successful favorite
            // checks it and a successful unfavorite unchecks it.
            if (aRequestTag.equals(addFlagRequestTag)) {
                ivClicked.setChecked(true);
            }
            if (aRequestTag.equals(delFlagRequestTag)) {
                ivClicked.setChecked(false);
            }
        }
    }

    @Override
    public void requestDidFailed(String aRequestTag, Throwable error, int responseCode, String errMsg) {

    }

    @Override
    public void requestDidCancel(String requestTag) {

    }

    @Override
    public void onContextPause() {

    }


    /**
     * Caches row views so recycled rows skip lookups. iv1 and iv2 exist only in multi-photo rows,
     * and the footer fields are filled by initViewFooter.
     */
    class ViewHolder {
        EasyUserIconworkImageView drawer_icon;
        EasyUserIconworkImageView iv0, iv1, iv2;
        TextView nack_name;
        TextView sku_time;
        RelativeLayout sku_footer;
        ImageView sku_loc_icon;
        ImageView play_btn;
        TextView item_desp;
        TextView sku_age;
        TextView actual_price;
        TextView original_price;
        TextView sku_tag;
        TextView sku_location;
        TextView sku_collection_num;
        CheckBox sku_collection_act;
        RelativeLayout sku_collection_rl;
        RoundProgressBar rb_play_audio;
        LinearLayout item_bottom_layout;
        LinearLayout delete_layout;
        LinearLayout edit_layout;
        LinearLayout sold_layout;

        View v_line0,v_line1,v_line2;

        ImageView is_sold_icon;

        TextView publish_time_text,reason_text;
    }

    /**
     * Looks up the widgets shared by both footer layouts. It must run after the footer is attached
     * to sku_footer.
     */
    private void initViewFooter(ViewHolder avh, View footer) {
        avh.iv0 = (EasyUserIconworkImageView) footer.findViewById(R.id.iv0);
        avh.play_btn = (ImageView) footer.findViewById(R.id.play_btn);
        avh.item_desp = (TextView) footer.findViewById(R.id.item_desp);
        avh.sku_age = (TextView) footer.findViewById(R.id.sku_age);
        avh.actual_price = (TextView) footer.findViewById(R.id.actual_price);
        avh.original_price = (TextView) footer.findViewById(R.id.original_price);
        // setFlags replaces all paint flags with strike-through plus anti-alias; this is done once
        // when the row is created.
        avh.original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        avh.sku_tag = (TextView) footer.findViewById(R.id.sku_tag);
        avh.sku_location = (TextView) footer.findViewById(R.id.sku_location);
        avh.sku_collection_num = (TextView) footer.findViewById(R.id.sku_collection_num);
        avh.sku_collection_act = (CheckBox) footer.findViewById(R.id.sku_collection_act);
        avh.sku_collection_rl = (RelativeLayout) footer.findViewById(R.id.sku_collection_rl);

        avh.rb_play_audio = (RoundProgressBar) footer.findViewById(R.id.rb_play_audio);
    }

    /**
     * A null list is ignored and the previous data kept. The list is held by reference, so rows
     * removed in requestDidSuccess also disappear from the caller's list.
     */
    public void bindData(List<MemberGoodItem> list) {
        if (list != null) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Converts a timestamp in seconds to milliseconds and formats it with the pattern given, in
     * the device's default time zone and locale. For example, 86400 with "yyyy-MM-dd" is the day
     * after the epoch date in UTC.
     */
    private String createDate(long sd, String fm) {
        Date dat = new Date(sd * 1000L);// sd 为秒级时间戳
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(dat);
        SimpleDateFormat format2 = new SimpleDateFormat(fm);
        String sb = format2.format(gc.getTime());
        return sb;
    }

    /**
     * Parses two yyyy-MM-dd strings and returns the difference in whole days, which is negative if
     * bdate is earlier. It returns 90 if either string fails to parse.
     */
    private int daysBetween(String smdate, String bdate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        int days = 90;
        try {
            cal.setTime(sdf.parse(smdate));
            long time1 = cal.getTimeInMillis();
            cal.setTime(sdf.parse(bdate));
            long time2 = cal.getTimeInMillis();
            // The day count is truncated toward zero, and days on which the clocks change come out
            // one hour short, so those spans can lose a day.
            long between_days = (time2 - time1) / (1000 * 3600 * 24);
            days = Integer.parseInt(String.valueOf(between_days));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * Builds today's date as yyyy-MM-dd in the default time zone, zero-padding the month and day;
     * for example, month 3 and day 7 become "-03-07".
     */
    private String getCurrentDate() {
        GregorianCalendar tGCalendar = new GregorianCalendar();
        StringBuffer tStringBuffer = new StringBuffer(10);

        // Year
        int sYears = tGCalendar.get(Calendar.YEAR);
        tStringBuffer.append(sYears);
        tStringBuffer.append('-');

        // Month
        int sMonths = tGCalendar.get(Calendar.MONTH) + 1;
        if (sMonths < 10) {
            tStringBuffer.append('0');
        }
        tStringBuffer.append(sMonths);
        tStringBuffer.append('-');

        // DAY
        int sDays = tGCalendar.get(Calendar.DAY_OF_MONTH);
        if (sDays < 10) {
            tStringBuffer.append('0');
        }
        tStringBuffer.append(sDays);

        String tString = tStringBuffer.toString();
        tStringBuffer = null;
        return tString;
    }


    //收藏
    @NotNull
    protected Map<String, String> getParams(MemberGoodItem item, String delFlag) {
        // The server expects delFlag "1" to remove a favorite and "0" to add one, matching the two
        // calls in the checkbox handler.
        Map<String, String> params = new HashMap<>();
        params.put("commodityId", item.getCommodityId());
        params.put("delFlag", delFlag);
        return params;
    }

    /**
     * 商品详情点击统计
     */
    private void coverCargoDetail(String commodityId,int type,String otherUin){
        // Picks the detail-tap tag from adapterType. In TYPE_2, a uin matching the logged-in
        // user's uin, compared as strings, gets its own tag; any other uin also adds otherUin.
        PVClick pvClick = new PVClick();
        pvClick.putParams("commodityId",commodityId);
        switch (type){
            case TYPE_0:
                pvClick.setFtag("ershou_collect_fbxx_wx");
                break;
            case TYPE_1:
                pvClick.setFtag("ershou_grzx_grzxyfb_wx");
                break;
            case TYPE_2:
                UserInfo userInfo = UserUtils.getUserInfo(context);
                if (userInfo != null && otherUin != null) {
                    if (otherUin.equals(""+userInfo.uin)) {
                        pvClick.setFtag("ershou_grzx_grzxzy_wx");
                        // This break leaves the switch, so the otherUin parameter and the
                        // other-user tag below are skipped.
                        break;
                    }
                }
                pvClick.putParams("otherUin",otherUin);
                pvClick.setFtag("ershou_grzy_grzy_wx");
                break;
        }

        PVClickAgent.onEvent(pvClick);
    }

    /**
     * 收藏点击统计
     */
    private void coverIsCollect(String commodityId,int isCollect,int type){
        // Sends isCollect as "1" when a favorite is being removed and "0" when one is being added,
        // following the tag checked in getView. In TYPE_1 no tag is set, and the event is still
        // sent.
        PVClick pvClick = new PVClick();
        pvClick.putParams("commodityId",commodityId);
        pvClick.putParams("isCollect",isCollect+"");
        switch (type){
            case TYPE_0:
                pvClick.setFtag("ershou_collect_fbxx_scan");
                break;
            case TYPE_2:
                pvClick.setFtag("ershou_grzy_grzy_spsc");
                break;
        }

        PVClickAgent.onEvent(pvClick);
    }

    /**
     * 商品分类点击统计
     */
    private void coverCommodityClass(String commodityId,String classId){
        // Records a category tap with a fixed tag plus the commodity and class ids.
        PVClick pvClick = new PVClick();
        pvClick.setFtag("ershou_collect_fbxx_spfl");
        pvClick.putParams("commodityId",commodityId);
        pvClick.putParams("classId",classId);
        PVClickAgent.onEvent(pvClick);
    }

    /**
     * 生活圈点击统计
     */
    private void coverLifecircle(String lifecircleId,int type,String otherUin){
        // Same ownership logic as coverCargoDetail but for life-circle taps: TYPE_2 separates the
        // user's own uin from another user's, and only the other-user case adds otherUin.
        PVClick pvClick = new PVClick();
        pvClick.putParams("lifecircleId",lifecircleId);
        switch (type){
            case TYPE_0:
                pvClick.setFtag("ershou_collect_fbxx_shq");
                break;
            case TYPE_1:
                pvClick.setFtag("ershou_grzx_grzxyfb_shq");
                break;
            case TYPE_2:
                UserInfo userInfo = UserUtils.getUserInfo(context);
                if (userInfo != null && otherUin != null) {
                    if (otherUin.equals(""+userInfo.uin)) {
                        pvClick.setFtag("ershou_grzx_grzxzy_shq");
                        break;
                    }
                }
                pvClick.putParams("otherUin",otherUin);
                pvClick.setFtag("ershou_grzy_grzy_sgq");
                break;
        }

        PVClickAgent.onEvent(pvClick);
    }

    /**
     * 发布编辑，删除统计
     */
    private void coverPublishEvent(String commodityId,String ftag){
        // The caller passes the full tag, which differs for the delete, edit and sold buttons.
        PVClick pvClick = new PVClick();
        pvClick.setFtag(ftag);
        pvClick.putParams("commodityId",commodityId);
        PVClickAgent.onEvent(pvClick);
    }

    /**
     * 点击头像统计
     */
    private void coverIconEvent(){
        // Uses one fixed tag whatever adapterType is.
        PVClick pvClick = new PVClick();
        pvClick.setFtag("ershou_collect_fbxx_yhzy");
        PVClickAgent.onEvent(pvClick);
    }

}
