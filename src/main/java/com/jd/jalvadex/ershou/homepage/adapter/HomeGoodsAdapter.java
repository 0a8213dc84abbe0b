/*
 * Binds a list of second-hand goods to list rows, choosing one of two row layouts by picture count
 * and filling in seller, time or distance, price, category, location, voice description and
 * interest controls. getView does most of the work: on each call it refreshes login state, reuses
 * or rebuilds a ViewHolder, binds the item, and wires click listeners that open other screens,
 * post EventBus events and record PVClick analytics. Interest toggles go either to the server,
 * whose replies come back through the NetRequestListener callbacks and are matched to items
 * through commodityIds, or, for rows bound with no user logged in, to a comma-joined id list kept
 * in default SharedPreferences. commodityIds must be rebuilt whenever mlist changes so that its
 * indexes keep matching mlist.
 */
package com.jd.jalvadex.ershou.homepage.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.core.network.intf.RequestController;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.common.RegionDB;
import com.jd.jalvadex.ershou.domain.GoodsItem;
import com.jd.jalvadex.ershou.goodspublish.entity.MediaPlayers;
import com.jd.jalvadex.ershou.homepage.action.NotifyHomePageGoodsAction;
import com.jd.jalvadex.ershou.homepage.service.MediaPlayService;
import com.jd.jalvadex.ershou.lifecircle.LifeCircleDetailActivity;
import com.jd.jalvadex.ershou.member.MyHomeActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jd.jalvadex.ershou.utils.FormatConversionTool;
import com.jd.jalvadex.ershou.utils.JDImageUtils;
import com.jd.jalvadex.ershou.utils.TimeUtils;
import com.jd.jalvadex.ershou.utils.Utils;
import com.jd.jalvadex.ershou.views.EasyUserIconworkImageView;
import com.jd.jalvadex.ershou.views.RoundProgressBar;
import com.jalvadex.ershou.R;
import com.util.pvclick.PVClick;
import com.util.pvclick.PVClickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.set.ListOrderedSet;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list adapter and also as its own network listener and request controller: interest
 * requests pass this instance for both roles, so their replies arrive in requestDidSuccess and
 * requestDidFailed below.
 */
public class HomeGoodsAdapter extends BaseAdapter implements NetRequestListener, RequestController {
    //列表item类型：一张图片
    private static final int TYPE_ITEM_SINGLE_PHOTO = 1;

    //列表item类型：多张图片
    private static final int TYPE_ITEM_MULTI_PHOTO = 0;

    /**
     * Number of row layouts; both type constants (0 and 1) must stay below it, as the adapter
     * contract requires.
     */
    private static final int TYPE_ITEM_COUNT = 2;

    /**
     * Labels for consume levels, loaded from resources; getView indexes this array with levels 0
     * to 4, so it needs at least five entries.
     */
    private String[] comsumeLvelArr;

    /**
     * Backing items; a non-null list passed in is adopted by reference, and this list is kept
     * index-aligned with commodityIds.
     */
    private List<GoodsItem> mlist;

    private Context mContext;

    private LayoutInflater inflater;

    /**
     * Recomputed at the start of every getView; it decides whether a row's interest toggles go to
     * the server or to local storage.
     */
    private boolean isLogin;

    /**
     * These are request tags, not URLs: both requests go to the same endpoint, and
     * requestDidSuccess uses the tag to tell a removal reply from an addition.
     */
    public static final String delFlagRequestTag = "sns/interest/savedel";
    public static final String addFlagRequestTag = "sns/interest/saveadd";

    /**
     * Holds the commodity id of each item at the same index as in mlist; responseCollectioned
     * relies on this to find the item a reply refers to.
     */
    private List<String> commodityIds;

    /**
     * Locally stored interest ids, used only for guest rows; it stays null until getLoginStatus
     * finds no user.
     */
    private ListOrderedSet<String> collectionList;
    /**
     * Returned as the only row when mlist is empty; when it is null, a 1x1 TextView is returned
     * instead.
     */
    protected View emptyView;

    /**
     * Default shared preferences, which hold the guest interest list under the key
     * collectionCountPage.
     */
    private SharedPreferences sp;

    public static final int PAGE_TYPE_GRAB = 0;
    public static final int PAGE_TYPE_NEAYBY = 1;
    /**
     * Selects the time-or-distance line in getView and the analytics tags in the cover methods.
     */
    public int mPageType = PAGE_TYPE_GRAB;// 0：抢好货；1：周边

    /**
     * Loads the consume labels and the preferences up front; login state and the guest list are
     * read on the first getView.
     */
    public HomeGoodsAdapter(Context context, List<GoodsItem> list) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        commodityIds = new ArrayList<String>();
        // A non-null list is adopted by reference, so later addData and setList calls act on the
        // caller's list object too.
        if (list != null) {
            mlist = list;
            initCommodityIds();
        } else {
            mlist = new ArrayList<GoodsItem>();
        }
        comsumeLvelArr = context.getResources().getStringArray(R.array.consumeLevel);
        sp = PreferenceManager
                .getDefaultSharedPreferences(context);
    }

    /**
     * Called from getView, so login state is re-read for every bound row. The guest list is
     * reloaded only when no user is found; while a user is logged in, collectionList keeps
     * whatever it last held.
     */
    protected void getLoginStatus(Context ctx) {
        if (UserUtils.getUserInfo(ctx) == null) {
            isLogin = false;
        } else {
            isLogin = true;
        }

        if (!isLogin) {
            getCollectionList();
        }
    }

    /**
     * Rebuilds the id list in mlist order, so index i in commodityIds is the item at index i in
     * mlist; each method here that changes mlist calls this afterwards.
     */
    protected void initCommodityIds() {
        commodityIds.clear();
        Iterator<GoodsItem> it = mlist.iterator();
        while (it.hasNext()) {
            GoodsItem item = it.next();
            commodityIds.add(item.getCommodityId());
        }
    }

    public void setPageType(int mPageType) {
        this.mPageType = mPageType;
    }

    /**
     * Parses the stored comma-joined ids into an ordered set, in which duplicate ids collapse into
     * one entry. A missing or empty value splits into a single empty entry that also enters the
     * set; saveCollection skips empty entries when it writes the list back.
     */
    protected void getCollectionList() {
        collectionList = new ListOrderedSet<String>();
        String tmp = sp.getString("collectionCountPage", "");
        String[] tmps = tmp.split(",");
        for (String id : tmps) {
            collectionList.add(id);
        }
    }

    /**
     * 追加列表数据
     */
    public void addData(List<GoodsItem> list) {
        // A null list leaves the items unchanged, but the ids are still rebuilt.
        if (list != null) {
            mlist.addAll(list);
        }
        initCommodityIds();

    }

    /**
     * 替换列表数据
     */
    public void setList(List<GoodsItem> list) {
        // Empties the current list in place before the new list is adopted by reference; with a
        // null argument, the adapter keeps the emptied list.
        mlist.clear();
        if (list != null) {
            mlist = list;

        }
        initCommodityIds();

    }

    @Override
    public int getItemViewType(int position) {
        // The empty case answers the single-photo type for the placeholder row that getCount
        // reports.
        if (mlist == null || mlist.size() <= 0) {
            return TYPE_ITEM_SINGLE_PHOTO;
        }

        // Replaces a null picture list with an empty one on the item itself, so later calls to
        // getPics().size() do not need a null check.
        if (mlist.get(position).getPics() == null) {
            mlist.get(position).setPics(new ArrayList<String>());
        }

        // Two or more pictures select the three-image layout, and zero or one picture selects the
        // single-image layout. Example: 3 pictures give 0 (multi), 1 picture gives 1 (single).
        return mlist.get(position).getPics().size() > 1 ? TYPE_ITEM_MULTI_PHOTO
                : TYPE_ITEM_SINGLE_PHOTO;

    }

    @Override
    public int getViewTypeCount() {
        return TYPE_ITEM_COUNT;
    }

    @Override
    public int getCount() {
        //getCount()>=1，表示list界面可以下滑。当count()<1时，listview切换到emptyview。

        return mlist.size() == 0 ? 1 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell items apart.
        return 0;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Refreshes isLogin and, for guests, collectionList before any of the binding below reads
        // them.
        getLoginStatus(mContext);

        JalvaDexLog.i("getView", " getCount == " + getCount());
        // 无数据，填充空布局
        if (mlist.size() == 0 && position == 0) {
            JalvaDexLog.i("getView", " emptyView ==null " + (this.emptyView == null));
            // With no items, getCount still reports one row, and that row is either emptyView or a
            // 1x1 placeholder.
            if (null != this.emptyView) {
                return this.emptyView;
            } else {
                TextView iv = new TextView(mContext);
                iv.setHeight(1);
                iv.setWidth(1);
                return iv;
            }
        }

        int type = getItemViewType(position);

        // Only reached with a non-empty list, so the position indexes a real item.
        final GoodsItem item = (GoodsItem) getItem(position);

        JalvaDexLog.i("goodsItem :: ", item.toString());

        ViewHolder holder = null;
        // A recycled view with no holder tag, such as the empty view or the 1x1 placeholder, can't
        // be reused, so a new row is inflated.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(
                    R.layout.listview_sku_item, null);
            holder.drawer_icon = (EasyUserIconworkImageView) convertView.findViewById(R.id.drawer_icon);
            holder.nack_name = (TextView) convertView.findViewById(R.id.sku_name);
            holder.sku_time = (TextView) convertView.findViewById(R.id.sku_time);
            holder.sku_footer = (RelativeLayout) convertView.findViewById(R.id.sku_footer);
            holder.sku_loc_icon = (ImageView) convertView.findViewById(R.id.sku_loc_icon);



            switch (type) {
                case TYPE_ITEM_MULTI_PHOTO: {
                    // inflate with a root attaches the footer layout to sku_footer and returns
                    // sku_footer itself, so the lookups below search the whole footer.
                    RelativeLayout footer = (RelativeLayout) convertView.findViewById(R.id.sku_footer);
                    View footer1 = inflater.inflate(
                            R.layout.listview_sku_item_footer1, footer);
                    // Only the multi-photo footer has iv1 and iv2; in single-photo rows these
                    // fields stay null.
                    holder.iv1 = (EasyUserIconworkImageView) footer1.findViewById(R.id.iv1);
                    holder.iv2 = (EasyUserIconworkImageView) footer1.findViewById(R.id.iv2);

                    initViewFooter(holder, footer1);
                    holder.layoutType = TYPE_ITEM_MULTI_PHOTO;
                }
                break;

                case TYPE_ITEM_SINGLE_PHOTO: {
                    RelativeLayout footer = (RelativeLayout) convertView.findViewById(R.id.sku_footer);
                    View footer2 = inflater.inflate(
                            R.layout.listview_sku_item_footer2, footer);
                    initViewFooter(holder, footer2);
                    holder.layoutType = TYPE_ITEM_SINGLE_PHOTO;
                }
                break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

            // A recycled row built for the other layout is discarded and rebuilt, because its
            // footer has a different set of image views.
            if (type != holder.layoutType) {


                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.listview_sku_item, null);
                holder.drawer_icon = (EasyUserIconworkImageView) convertView.
                        findViewById(R.id.drawer_icon);
                holder.nack_name = (TextView) convertView.findViewById(R.id.sku_name);
                holder.sku_time = (TextView) convertView.findViewById(R.id.sku_time);
                holder.sku_footer = (RelativeLayout) convertView.findViewById(R.id.sku_footer);
                holder.sku_loc_icon = (ImageView) convertView.findViewById(R.id.sku_loc_icon);

                switch (type) {
                    case TYPE_ITEM_MULTI_PHOTO: {
                        RelativeLayout footer = (RelativeLayout) convertView.findViewById(
                                R.id.sku_footer);
                        View footer1 = inflater.inflate(
                                R.layout.listview_sku_item_footer1, footer);
                        holder.iv1 = (EasyUserIconworkImageView) footer1.findViewById(R.id.iv1);
                        holder.iv2 = (EasyUserIconworkImageView) footer1.findViewById(R.id.iv2);

                        initViewFooter(holder, footer1);
                        holder.layoutType = TYPE_ITEM_MULTI_PHOTO;
                    }
                    break;

                    case TYPE_ITEM_SINGLE_PHOTO: {
                        RelativeLayout footer = (RelativeLayout) convertView.findViewById(
                                R.id.sku_footer);
                        View footer2 = inflater.inflate(
                                R.layout.listview_sku_item_footer2, footer);

                        initViewFooter(holder, footer2);
                        holder.layoutType = TYPE_ITEM_SINGLE_PHOTO;
                    }
                    break;
                }
                convertView.setTag(holder);
            }
        }
        // Page type 0 shows the creation time in small grey text and hides the location icon; page
        // type 1 shows the distance in larger grey text with the icon; any other value changes
        // nothing here.
        switch (mPageType) {
            case 0:
                holder.sku_time.setTextColor(Color.rgb(187, 187, 187));//(#bbbbbb)
                holder.sku_time.setTextSize(10);
                holder.sku_loc_icon.setVisibility(View.GONE);
                if (AndroidUtils.isNum("" + item.getCreateTime())) {
                    // A 10-digit create time is taken as seconds and multiplied by 1000, a
                    // 13-digit one is already in milliseconds, and any other length sets no text.
                    if(String.valueOf(item.getCreateTime()).length() == 10){
                        holder.sku_time.setText(TimeUtils.format(item.getCreateTime() * 1000));
                    }
                    else if(String.valueOf(item.getCreateTime()).length() == 13){
                        holder.sku_time.setText(TimeUtils.format(item.getCreateTime()));
                    }
                }
                break;
            case 1:
                holder.sku_time.setTextColor(Color.rgb(102, 102, 102));//(#666666)
                holder.sku_time.setTextSize(12);
                holder.sku_loc_icon.setVisibility(View.VISIBLE);
                if (AndroidUtils.isNum("" + item.getDistance())) {
                    // The distance is treated as kilometres and converted to metres. Example: 2.5
                    // becomes 2500 m and gets kilometre text; 0.35 becomes 350 and gets metre
                    // text; 0.05 becomes 50 and gets the under-100 text.
                    float meterStr =  item.getDistance() * 1000;
                    if (meterStr > 1000) {
                        holder.sku_time.setText("距离我 " + FormatConversionTool.numFormat(item.getDistance()) + "千米");
                    }
                    else if(meterStr >= 100){
                        holder.sku_time.setText("距离我 " + FormatConversionTool.round(meterStr)+"米");
                    }
                    else{
                        holder.sku_time.setText("距离我 "+"<100米");
                    }
                }
                break;
            default:
                break;
        }

        // A single listener is shared by the avatar, nickname, category tag and location, and it
        // dispatches on the clicked view's id.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.drawer_icon:
                    case R.id.sku_name:
                        if (!TextUtils.isEmpty("" + item.getUin())) {
                            MyHomeActivity.launch(mContext, "" + item.getUin());
                        }
                        coverHomePageEvent("" + item.getUin());
                        break;

                    case R.id.sku_tag:
                        if (AndroidUtils.isNum("" + item.getClassId())) {
                            // Posts the item's class id on the default EventBus, but only when
                            // that id reads as a number.
                            EventBus.getDefault().post(new NotifyHomePageGoodsAction(item.getClassId()));
                            coverClassEvent("" + item.getClassId());
                        }
                        break;

                    case R.id.sku_location:
                        // A missing life circle, including one whose name is the literal text
                        // null, shows a toast instead of opening the circle page.
                        if (TextUtils.isEmpty(item.getLifecircleName()) || "null".equals(item.getLifecircleName())) {
                            Toast.makeText(mContext, "没有生活圈 ", Toast.LENGTH_LONG).show();
                        }
                        else {
                            LifeCircleDetailActivity.launch(mContext, "" + item.getCircleId());
                            coverLifeCircleEvent("" + item.getCircleId());
                        }
                        break;
                }

            }
        };

        holder.drawer_icon.startLoad(JDImageUtils.getTargetImageUrl(item.getIcon(), 20),
                R.drawable.user_icon_default_person, R.drawable.user_icon_default_person);//头像
        holder.nack_name.setText(item.getNickname());
        holder.nack_name.setOnClickListener(onClickListener);
        holder.drawer_icon.setOnClickListener(onClickListener);

        // getItemViewType ran above and already put an empty list on the item if it had none, so
        // this check is a second guard.
        List<String> pics = item.getPics();
        if (pics == null) {
            pics = new ArrayList<String>();
        }
        // Every image slot is first hidden and given its click target; the switch below then shows
        // only as many slots as there are pictures. The index passed to launchI is the slot
        // position, 0 to 2.
        if (holder.iv0 != null) {
            holder.iv0.setVisibility(View.INVISIBLE);
            holder.iv0.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CargoDetailActivity.launchI(mContext, item.getCommodityId(), 0);
                    coverCargodetailsEvent(item.getCommodityId());
                }
            });

        }

        if (holder.iv1 != null) {
            holder.iv1.setVisibility(View.INVISIBLE);
            holder.iv1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CargoDetailActivity.launchI(mContext, item.getCommodityId(), 1);
                    coverCargodetailsEvent(item.getCommodityId());
                }
            });
        }

        if (holder.iv2 != null) {
            holder.iv2.setVisibility(View.INVISIBLE);
            holder.iv2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CargoDetailActivity.launchI(mContext, item.getCommodityId(), 2);
                    coverCargodetailsEvent(item.getCommodityId());
                }
            });
        }

        // Cases 2 and above occur only in multi-photo rows, because getItemViewType picks that
        // layout for more than one picture, so iv1 and iv2 are non-null there. With more than
        // three pictures, only the first three are shown.
        switch (pics.size()) {
            case 0:
                // With no pictures, iv0 shows the error drawable.
                holder.iv0.setVisibility(View.VISIBLE);
                holder.iv0.setImageResource(R.drawable.default_error);

                if (type == TYPE_ITEM_MULTI_PHOTO) {
                    holder.iv1.setVisibility(View.INVISIBLE);
                    holder.iv2.setVisibility(View.INVISIBLE);
                }
                break;

            case 1:
                holder.iv0.startLoad(JDImageUtils.getTargetImageUrl(pics.get(0), 20),
                        R.drawable.default_error, R.drawable.default_error);
                holder.iv0.setVisibility(View.VISIBLE);
                if (type == TYPE_ITEM_MULTI_PHOTO) {
                    holder.iv1.setVisibility(View.INVISIBLE);
                    holder.iv2.setVisibility(View.INVISIBLE);
                }

                break;

            case 2:
                holder.iv0.startLoad(JDImageUtils.getTargetImageUrl(pics.get(0), 20),
                        R.drawable.default_error, R.drawable.default_error);
                holder.iv1.startLoad(JDImageUtils.getTargetImageUrl(pics.get(1), 20),
                        R.drawable.default_error, R.drawable.default_error);
                holder.iv0.setVisibility(View.VISIBLE);
                holder.iv1.setVisibility(View.VISIBLE);
                holder.iv2.setVisibility(View.INVISIBLE);

                break;

            default:
                holder.iv0.startLoad(JDImageUtils.getTargetImageUrl(pics.get(0), 20),
                        R.drawable.default_error, R.drawable.default_error);
                holder.iv1.startLoad(JDImageUtils.getTargetImageUrl(pics.get(1), 20),
                        R.drawable.default_error, R.drawable.default_error);
                holder.iv2.startLoad(JDImageUtils.getTargetImageUrl(pics.get(2), 20),
                        R.drawable.default_error, R.drawable.default_error);
                holder.iv0.setVisibility(View.VISIBLE);
                holder.iv1.setVisibility(View.VISIBLE);
                holder.iv2.setVisibility(View.VISIBLE);
                break;
        }

        // Desc type 0 hides the voice controls, and types 1 and 2 show them; any other value
        // leaves their visibility unchanged.
        if (item.getDescType() == 0) {
            holder.play_btn.setVisibility(View.GONE);
            holder.rb_play_audio.setVisibility(View.GONE);
        } else if (1 == item.getDescType()) {
            holder.play_btn.setVisibility(View.VISIBLE);
            holder.rb_play_audio.setVisibility(View.VISIBLE);
        } else if (2 == item.getDescType()) {
            holder.play_btn.setVisibility(View.VISIBLE);
            holder.rb_play_audio.setVisibility(View.VISIBLE);
        }

        final ImageView playIv = holder.play_btn;
        // Reloads the animation and stops it, so a recycled row doesn't keep animating for a
        // previous item.
        playIv.setImageResource(R.drawable.voice_play_anim);
        final AnimationDrawable animationDrawable = (AnimationDrawable) playIv.getDrawable();
        animationDrawable.stop();

        final RoundProgressBar progressBar = holder.rb_play_audio;
        // Clearing play stops callbacks from earlier playback from updating this bar until it is
        // clicked again.
        progressBar.play = false;
        progressBar.setMax(0);
        progressBar.setProgress(0);
        holder.rb_play_audio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String audioUrl = item.getVoiceDesc();
                if (TextUtils.isEmpty(audioUrl)) {
                    audioUrl = "";
                }
                // A click posts a play request on the EventBus with run type 0 and the voice URL,
                // which is an empty string when the item has none.
                int runType = 0;
                progressBar.play = true;
                EventBus.getDefault().post(new MediaPlayService.MediaPlayServiceAction(runType, audioUrl,
                        new MediaPlayers.CallBackProgressBar() {
                            @Override
                            public void callBackProgressBar(int positions, int durations) {
                                // Each progress callback resizes and fills the bar, runs the
                                // speaker animation while progress is above 0, and stops the
                                // animation at 0.
                                if (progressBar.play) {
                                    progressBar.setMax(durations);
                                    progressBar.setProgress(positions);

                                    if (progressBar.getProgress() > 0) {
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
                coverPlayAudio(item.commodityId, "" + item.classId);
            }
        });

        // Numeric levels below 5 index the label array directly; non-numeric values and levels of
        // 5 or more fall back to the label at index 0.
        if (AndroidUtils.isNum("" + item.getConsumeLevel()) && item.getConsumeLevel() < 5) {
            holder.sku_age.setText(comsumeLvelArr[item.getConsumeLevel()]);

        } else {

            holder.sku_age.setText(comsumeLvelArr[0]);
        }

        holder.item_desp.setText(item.getCharactersDesc());

        if (AndroidUtils.isNum("" + item.getSellPrice())) {
            holder.actual_price.setText("" + item.getSellPrice());

        }

        // An original price of zero or a non-numeric one hides the struck-through price; INVISIBLE
        // keeps the space it takes in the layout.
        if (!AndroidUtils.isNum("" + item.getOriginalCost()) ||
                0 == item.getOriginalCost()) {
            holder.original_price.setVisibility(View.INVISIBLE);
        } else {
            holder.original_price.setVisibility(View.VISIBLE);
            holder.original_price.setText("￥" + item.getOriginalCost());
        }
        // The category text is shortened by getTwoMaxEms, and an empty or null result hides the
        // tag.
        String str_skutag = Utils.getTwoMaxEms(item.getClassName());
        if (str_skutag == null || "".equals(str_skutag)) {
            holder.sku_tag.setVisibility(View.INVISIBLE);
        } else {
            holder.sku_tag.setVisibility(View.VISIBLE);
        }
        holder.sku_tag.setText(str_skutag);
        holder.sku_tag.setOnClickListener(onClickListener);

        String lifecircleName = item.getLifecircleName();
        // The city name is looked up by city id and has a trailing 市 removed, so 北京市 becomes 北京.
        String cityName = RegionDB.queryRegionName(mContext, "" + item.cityId);
        if (!TextUtils.isEmpty(cityName) && cityName.endsWith("市")) {
            cityName = cityName.substring(0, cityName.length() - 1);
        }

        // Without a life circle, only the city name is shown.
        if (TextUtils.isEmpty(lifecircleName) || "null".equals(lifecircleName)) {
            holder.sku_location.setText(cityName);
        } else {
            // Single-photo rows cap the combined text: past 13 characters it is cut to 12 and ...
            // is added, so a 20-character text becomes 15 characters. Multi-photo rows show the
            // text in full.
            if (type == TYPE_ITEM_SINGLE_PHOTO) {
                StringBuffer sb = new StringBuffer();
                sb.append(cityName + " · " + lifecircleName);
                if (sb.length() > 13) {
                    sb.setLength(12);
                    sb.append("...");
                }
                lifecircleName = sb.toString();
            } else {
                lifecircleName = cityName + " · " + lifecircleName;
            }
            holder.sku_location.setText(lifecircleName);
        }
        holder.sku_location.setOnClickListener(onClickListener);

        // The collection count text is cleared and hidden on every bind, and the row position is
        // stored on the container's tag.
        holder.sku_collection_num.setVisibility(View.INVISIBLE);
        holder.sku_collection_num.setText("");
        holder.sku_collection_rl.setTag(position);//记录当前position
        boolean isNativeCollected = false;
        // Removes the listener of the item this view showed before, so that the setChecked calls
        // below restore state without firing a toggle for that item.
        holder.sku_collection_act.setOnCheckedChangeListener(null);

        if (isLogin) {
            // Tag 0 marks a logged-in row, where the server's isLike sets the state and 0 means
            // already liked; tag 1 marks a guest row backed by collectionList.
            holder.sku_collection_act.setTag("0");
            // 该商品已经收藏过
            if (0 == item.getIsLike()) {
                holder.sku_collection_act.setChecked(true);
            } else {
                holder.sku_collection_act.setChecked(false);
            }
        } else {
            holder.sku_collection_act.setTag("1");
            if (collectionList.contains(item.getCommodityId())) {
                isNativeCollected = true;
                holder.sku_collection_act.setChecked(true);
            } else {
                holder.sku_collection_act.setChecked(false);
            }
        }
        // Set after the checked state, so binding a row sends no interest change.
        addCheckBoxListener(holder, item, position);

        // A non-numeric count is seeded as 1 or 0 from the local list, so the plus and minus steps
        // in the checkbox listener start from a number.
        if (!AndroidUtils.isNum("" + item.getCollectionCountPage())) {
            if (isNativeCollected) {
                item.setCollectionCountPage(1);
            } else {
                item.setCollectionCountPage(0);
            }
        }

        // The divider is looked up from the row on each bind and shown only on the row whose id
        // equals lastItemId, except at position 0.
        holder.rlDivider = (RelativeLayout) convertView.findViewById(R.id.rl_read_divideline);
        holder.rlDivider.setVisibility(View.GONE);

        JalvaDexLog.i("lastID", "lastID=" + getLastItemId());

        if (getLastItemId().equals(item.getCommodityId()) && position != 0) {
            holder.rlDivider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Used by both login modes; the checkbox tag set in getView picks which branch runs.
     */
    private void addCheckBoxListener(final ViewHolder holder, final GoodsItem item, final int position) {
        final CheckBox checkBox = holder.sku_collection_act;
        holder.sku_collection_act.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                JalvaDexLog.i("onCheckedChanged", "   " + isChecked + "   " + checkBox.getTag());
                // Analytics is recorded for every toggle, before the branches below and even when
                // the toggle is then reverted.
                coverInterestEvent(item.commodityId, !isChecked);

                if ("0".equals(checkBox.getTag())) { // 已经登录
                    if (!isChecked) {
                        // 删除感兴趣
                        if (UserUtils.getUserInfo(mContext).uin == item.uin) {
                            // A seller can't change interest in their own goods, so the box is set
                            // back. CompoundButton doesn't notify again while it is already
                            // notifying, so this revert doesn't re-enter the listener.
                            Toast.makeText(mContext, "哦买噶，该是有多爱自己，俺也是醉了~ ", Toast.LENGTH_SHORT).show();
                            checkBox.setChecked(true);
                        } else {
                            // delFlag 1 removes interest. The count drops at once and never goes
                            // below 0; requestDidSuccess later replaces it with the server count
                            // if the reply carries one.
                            Map<String, String> params = getParams(item, "1");
                            item.setCollectionCountPage(Math.max(0, item.getCollectionCountPage() - 1));
                            JalvaDexRequest.get(mContext, HomeGoodsAdapter.this, delFlagRequestTag,
                                    "http://shop.example/sns/interest/save", params,
                                    HomeGoodsAdapter.this, false);
                        }

                    } else {
                        // 添加感兴趣
                        if (UserUtils.getUserInfo(mContext).uin == item.uin) {
                            Toast.makeText(mContext, "哦买噶，该是有多爱自己，俺也是醉了~ ", Toast.LENGTH_SHORT).show();
                            checkBox.setChecked(false);
                        } else {
                            // delFlag 0 adds interest, and the local count rises at once.
                            Map<String, String> params = getParams(item, "0");
                            item.setCollectionCountPage(item.getCollectionCountPage() + 1);
                            JalvaDexRequest.get(mContext, HomeGoodsAdapter.this, addFlagRequestTag,
                                    "http://shop.example/sns/interest/save", params,
                                    HomeGoodsAdapter.this, false);
                        }

                    }
                } else if ("1".equals(checkBox.getTag())) { // 未登录
                    if (!isChecked) {
                        // Guest toggles change only the local set, the item count and the stored
                        // preferences; newly liked ids go to the front of the ordered set.
                        collectionList.remove(item.getCommodityId());
                        item.setCollectionCountPage(Math.max(0, item.getCollectionCountPage() - 1));
                        saveCollection();
                    } else {
                        collectionList.add(0, item.getCommodityId());
                        item.setCollectionCountPage(item.getCollectionCountPage() + 1);
                        saveCollection();
                    }

                }

            }
        });
    }

    @NotNull
    protected Map<String, String> getParams(GoodsItem item, String delFlag) {
        // Parameters for the interest save call: the commodity id, and the flag, which is 1 to
        // remove and 0 to add.
        Map<String, String> params = new HashMap<String, String>();
        params.put("commodityId", item.getCommodityId());
        params.put("delFlag", delFlag);
        if (params == null) {
            throw new IllegalStateException(String.format(
                    "@NotNull method %s.%s must not return null",
                    "com/jd/jalvadex/ershou/homepage/adapter/HomeGoodsAdapter",
                    "getParams"));
        } else
            return params;
    }

    /**
     * Writes collectionList back as ids joined by commas, in set order, skipping empty entries.
     * Example: a, an empty entry and b give a,b, and the trailing comma is then trimmed to a,b.
     * commit writes synchronously on the calling thread.
     */
    protected void saveCollection() {
        Iterator<String> iterator = collectionList.iterator();
        StringBuffer sb = new StringBuffer();
        while (iterator.hasNext()) {
            String tmp = iterator.next();
            if (!TextUtils.isEmpty(tmp))
                sb.append(tmp + ",");
        }
        if (sb.length() > 0 && (sb.toString().endsWith(","))) {
            sb.deleteCharAt(sb.length() - 1);
        }
        JalvaDexLog.i("saveCollection", sb.toString());
        sp.edit().putString("collectionCountPage", sb.toString()).commit();
    }

    /**
     * Looks up the views that both footer layouts share; iv1 and iv2 are set separately by the
     * multi-photo branch.
     */
    private void initViewFooter(ViewHolder holder, View footer0) {
        holder.iv0 = (EasyUserIconworkImageView) footer0
                .findViewById(R.id.iv0);
        holder.play_btn = (ImageView) footer0.findViewById(R.id.play_btn);
        holder.item_desp = (TextView) footer0.findViewById(R.id.item_desp);
        holder.sku_age = (TextView) footer0.findViewById(R.id.sku_age);
        holder.actual_price = (TextView) footer0.findViewById(R.id.actual_price);
        holder.original_price = (TextView) footer0.findViewById(R.id.original_price);
        // The strike-through is set on the paint once per inflated row, so recycled rows keep it.
        holder.original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //加删除线
        holder.sku_tag = (TextView) footer0.findViewById(R.id.sku_tag);
        holder.sku_location = (TextView) footer0.findViewById(R.id.sku_location);
        holder.sku_collection_num = (TextView) footer0.findViewById(R.id.sku_collection_num);
        holder.sku_collection_act = (CheckBox) footer0.findViewById(R.id.sku_collection_act);
        holder.sku_collection_rl = (RelativeLayout) footer0.findViewById(R.id.sku_collection_rl);
        holder.rb_play_audio = (RoundProgressBar) footer0.findViewById(R.id.rb_play_audio);
    }

    /**
     * Caches a row's views on the row's tag; layoutType records which footer was inflated, so
     * getView can tell whether a recycled row fits the item.
     */
    private class ViewHolder {
        EasyUserIconworkImageView drawer_icon;
        TextView nack_name;
        TextView sku_time;
        RelativeLayout sku_footer;
        ImageView sku_loc_icon;
        EasyUserIconworkImageView iv0;
        EasyUserIconworkImageView iv1;
        EasyUserIconworkImageView iv2;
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
        int layoutType;
        RelativeLayout rlDivider;
    }

    /**
     * 网络请求开始
     */
    public void requestDidStart(String requestTag) {

    }

    @Override
    public void requestLoading(long totalCount, long current) {

    }

    /**
     * 网络请求成功返回时，更新感兴趣状态。
     */
    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {

        // The tag tells a removal reply from an addition. A code other than 0 shows the server's
        // result text, or a default message, and leaves the item unchanged; replies with any other
        // tag are ignored.
        try {
            // 取消感兴趣
            if (delFlagRequestTag.equals(requestTag)) {
                int retCode = response.optInt("code");
                JalvaDexLog.d("HomeGoodsAdapterRequestSuccess", "code : " + retCode);
                if (0 == retCode) {
                    responseCollectioned(response, false);
                } else {
                    Toast.makeText(mContext,
                            response.optString("result", "删除感兴趣失败"), Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (addFlagRequestTag.equals(requestTag)) {// 添加感兴趣
                int retCode = response.optInt("code");
                JalvaDexLog.d("home", "code : " + retCode);
                if (0 == retCode) {
                    responseCollectioned(response, true);
                } else {
                    Toast.makeText(mContext,
                            response.optString("result", "添加感兴趣失败"), Toast.LENGTH_LONG).show();
                    return;
                }
            }

        } catch (JSONException e) {
            // A JSONException comes from responseCollectioned when the reply has no data object.
            e.printStackTrace();
        }

    }

    protected void responseCollectioned(JSONObject response, boolean isAddCollectioned) throws JSONException {
        JalvaDexLog.d("HomeGoodsAdapterRequestSuccess", "response : " + response.toString());
        // Throws JSONException when data is missing, and requestDidSuccess catches it.
        JSONObject result = response.getJSONObject("data");
        // The reply's commodityId is matched through commodityIds, so an item that is no longer in
        // the list (index -1) is skipped.
        int index = commodityIds.indexOf(result.optString("commodityId"));
        if (index != -1) {
            GoodsItem item = mlist.get(index);
            // isLike 0 means liked, the same rule getView uses when it checks the box.
            if (!isAddCollectioned) {
                item.setIsLike(1);
            } else {
                item.setIsLike(0);
            }
            // A missing count reads as -1, which keeps the local count.
            int collectionCountPage = result.optInt("count", -1);
            if (collectionCountPage != -1) {
                item.setCollectionCountPage(collectionCountPage);
            }
        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable error,
                                 int errorNo, String strMsg) {

        // Every failed request shows its message as a long toast, whatever its tag.
        Toast.makeText(mContext, strMsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void requestDidCancel(String requestTag) {

    }

    @Override
    public void onContextPause() {

    }

    /**
     * Standalone run of the trailing-comma trim that saveCollection uses; it prints
     * 11333,11234,11233.
     */
    public static void main(String args[]) {
        StringBuffer sb = new StringBuffer();
        sb.append("11333,11234,11233,");
        if (sb.length() > 0 && (sb.toString().endsWith(","))) {
            sb.deleteCharAt(sb.length() - 1);
        }
        System.out.println(sb);
    }

    /**
     * Records a click on a seller profile. The tag depends on the page type, and page types other
     * than the two constants leave it unset.
     */
    private void coverHomePageEvent(String otherUin) {
        PVClick click = new PVClick();

        if (mPageType == PAGE_TYPE_GRAB) {
            click.setFtag("ershou_index_qxtab_yhzy");
        } else if (mPageType == PAGE_TYPE_NEAYBY) {
            click.setFtag("ershou_index_fjtab_yhzy");
        }

        click.putParams("otherUin", otherUin);

        PVClickAgent.onEvent(click);
    }

    /**
     * Same pattern for clicks on a life circle, sending the circle id.
     */
    private void coverLifeCircleEvent(String lifecircleId) {
        PVClick click = new PVClick();
        if (mPageType == PAGE_TYPE_GRAB) {
            click.setFtag("ershou_index_qxtab_shqbq");
        } else if (mPageType == PAGE_TYPE_NEAYBY) {
            click.setFtag("ershou_index_fjtab_shqbq");
        }

        click.putParams("lifecircleId", lifecircleId);

        PVClickAgent.onEvent(click);
    }

    /**
     * Same pattern for clicks on a category tag, sending the class id.
     */
    private void coverClassEvent(String classId) {
        PVClick click = new PVClick();

        if (mPageType == PAGE_TYPE_GRAB) {
            click.setFtag("ershou_index_qxtab_spflbq");
        } else if (mPageType == PAGE_TYPE_NEAYBY) {
            click.setFtag("ershou_index_fjtab_flbq");
        }

        click.putParams("classId", classId);

        PVClickAgent.onEvent(click);
    }

    /**
     * Records the image clicks that open the goods detail page.
     */
    private void coverCargodetailsEvent(String commodityId) {
        PVClick click = new PVClick();

        if (mPageType == PAGE_TYPE_GRAB) {
            click.setFtag("ershou_index_qxtab_wx");
        } else if (mPageType == PAGE_TYPE_NEAYBY) {
            click.setFtag("ershou_index_fjtab_wx");
        }

        click.putParams("commodityId", commodityId);

        PVClickAgent.onEvent(click);
    }

    /**
     * Voice play clicks always use the same tag, whatever the page type.
     */
    private void coverPlayAudio(String commodityId, String classId) {
        PVClick click = new PVClick();
        click.setFtag("ershou_index_qxtab_yy");
        click.putParams("commodityId", commodityId);
        click.putParams("classId", classId);

        PVClickAgent.onEvent(click);
    }

    /**
     * isCollect is sent as 1 or 0; the checkbox listener passes the negation of the new checked
     * state.
     */
    private void coverInterestEvent(String commodityId, boolean isCollect) {
        PVClick click = new PVClick();

        if (mPageType == PAGE_TYPE_GRAB) {
            click.setFtag("ershou_index_qxtab_spsc");
        } else if (mPageType == PAGE_TYPE_NEAYBY) {
            click.setFtag("ershou_index_fjtab_scwp");
        }

        if (isCollect) {
            click.putParams("isCollect", "1");
        } else {
            click.putParams("isCollect", "0");
        }
        click.putParams("commodityId", commodityId);

        PVClickAgent.onEvent(click);
    }

    /**
     * Id of the item after which getView shows the divider; it is empty until it is set.
     */
    public String getLastItemId() {
        return lastItemId;
    }

    public void setLastItemId(String lastItemId) {
        this.lastItemId = lastItemId;
    }

    private String lastItemId = "";

    /**
     * The real item count; unlike getCount, it returns 0 for an empty list.
     */
    public int getListSize() {
        if (mlist != null) {
            return mlist.size();
        }
        return 0;
    }


}
