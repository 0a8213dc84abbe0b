/*
 * Binds a member's goods list to list rows, choosing one of two row layouts by picture count and
 * filling each row's condition, prices, description, category, location and thumbnails. The host
 * list calls getCount, getItemViewType and getView, and setItems must have supplied the list
 * first, because getCount reads it directly. getView reuses a recycled row through its ViewHolder
 * tag, then wires clicks that open the goods detail, open the life-circle detail or call the
 * hosting activity's delete. Each click is followed by a PVClick tracking event built by one of
 * the private helpers.
 */
package com.jd.jalvadex.ershou.member.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.common.RegionDB;
import com.jd.jalvadex.ershou.lifecircle.LifeCircleDetailActivity;
import com.jd.jalvadex.ershou.member.SellGoodActivity;
import com.jd.jalvadex.ershou.member.entity.MemberGoodItem;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jd.jalvadex.ershou.utils.JDImageUtils;
import com.jd.jalvadex.ershou.views.EasyUserIconworkImageView;
import com.jalvadex.ershou.R;
import com.util.pvclick.PVClick;
import com.util.pvclick.PVClickAgent;

import java.util.List;

public class SellGoodAdapter extends BaseAdapter {

    /**
     * Used for inflating, for resource and region lookups and for launching screens; it is cast to
     * SellGoodActivity when a delete is clicked.
     */
    Context context;

    LayoutInflater mInflater;

    List<MemberGoodItem> items;

    /**
     * Condition labels loaded from R.array.consumeLevel and indexed by the item's consumeLevel;
     * index 0 is the fallback label.
     */
    String[] comsumeLvelArr;

    /**
     * View-type ids returned by getItemViewType; Android requires them to lie between 0 and
     * getViewTypeCount() - 1, so with two declared types they must stay 0 and 1.
     */
    public static final int ITEM_ONE = 0;
    public static final int ITEM_TWO = 1;

    public SellGoodAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        comsumeLvelArr = context.getResources().getStringArray(R.array.consumeLevel);
    }

    /**
     * Only swaps the list reference and does not call notifyDataSetChanged, so a caller that
     * changes the data of a list already on screen must notify it.
     */
    public void setItems(List<MemberGoodItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if setItems has not been called, since items starts out
        // null.
        return items.size();
    }

    @Override
    public MemberGoodItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // Null pics is checked before size, so an item without a picture list falls to ITEM_TWO
        // rather than throwing; for example, a single picture also gives ITEM_TWO.
        MemberGoodItem item = getItem(position);
        //多于一张图用第一种布局，其它用第二种布局
        return item.pics != null && 1 < item.pics.size() ? ITEM_ONE : ITEM_TWO;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MemberGoodItem item = getItem(position);
        int type = getItemViewType(position);
        ViewHolder holder;
        View view = null;
        // With no recycled row, inflate the layout for this type and cache its child views in a
        // new ViewHolder stored as the view's tag; inflating with a null parent means the root's
        // layout_ attributes are not applied.
        if (convertView == null) {
            switch (type) {
                case ITEM_ONE:
                    view = mInflater.inflate(R.layout.cell_sell_good_type_one_layout, null);
                    break;
                case ITEM_TWO:
                    view = mInflater.inflate(R.layout.cell_sell_good_type_two_layout, null);
                    break;
            }
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
            // A recycled row is kept only when its holder's picCount equals the current type id (0
            // or 1); on any other value, a fresh layout of the current type is inflated with a new
            // holder.
            if (type != holder.picCount) {
                switch (type) {
                    case ITEM_ONE:
                        view = mInflater.inflate(R.layout.cell_sell_good_type_one_layout, null);
                        break;
                    case ITEM_TWO:
                        view = mInflater.inflate(R.layout.cell_sell_good_type_two_layout, null);
                        break;
                }
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
        }

        // ---------- 赋值开始 ----------
        // 成色
        if (AndroidUtils.isNum("" + item.getConsumeLevel()) && item.getConsumeLevel() < 5) {
            // Levels 0 through 4 index the label array directly, so level 3 shows
            // comsumeLvelArr[3]; level 5 or above, or a value that AndroidUtils.isNum rejects,
            // shows the first label.
            holder.sku_age.setText(comsumeLvelArr[item.getConsumeLevel()]);
        } else {
            holder.sku_age.setText(comsumeLvelArr[0]);
        }

        // 现价
        if (AndroidUtils.isNum("" + item.getSellPrice())) {
            // The current price is shown as its plain number; if isNum rejects it, the view's
            // existing text is left as it was.
            holder.actual_price.setText("" + item.getSellPrice());
        }

        // 原价
        if (AndroidUtils.isNum("" + item.getOriginalCost())) {
            // The original price gets a ￥ prefix, so 1999 shows as ￥1999.
            holder.original_price.setText("￥" + item.getOriginalCost());
        }

        // 内容
        holder.tv_content.setText(item.getCharactersDesc());

        // tag
        holder.sku_tag.setText(item.getClassName());

        // 位置
        final String lifecircleName = item.lifecirclename;
        // A missing circle name, including the literal string "null", shows only the region name
        // looked up from the city id; otherwise the text reads region·circle and tapping it opens
        // that circle.
        if (TextUtils.isEmpty(lifecircleName) || "null".equals(lifecircleName)) {
            holder.sku_location.setText(RegionDB.queryRegionName(context, "" + item.getCityId()));
        } else {
            holder.sku_location.setText(RegionDB.queryRegionName(context, "" + item.getCityId()) + "·" + lifecircleName);
            holder.sku_location.setClickable(true);
            holder.sku_location.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    JalvaDexLog.i("", "circleId : " + item.circleId);
                    if (SellGoodAdapter.this.context != null) {
                        if (item != null) {
                            if (!TextUtils.isEmpty("" + item.circleId)) {
                                // The long circle id is passed to the detail screen and to
                                // tracking as a decimal string.
                                LifeCircleDetailActivity.launch(SellGoodAdapter.this.context, item.circleId + "");
                                coverLifecircle(item.circleId + "");
                            }
                        }
                    }

                }
            });
        }

        // 删除
        holder.rl_good_del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SellGoodActivity) context).delGood(position);
                // Runs after SellGoodActivity.delGood gets the row position; the context must be a
                // SellGoodActivity, or the cast above throws ClassCastException.
                coverDelCommodityiId(item.commodityId);
            }
        });

        // 图片
        switch (type) {
            case ITEM_ONE:
                // Shows at most three pictures: with 5 pictures num is 3, and with 2 it is 2.
                int num = (item.pics.size() > 3) ? 3 : item.pics.size();
                holder.picCount = num;
                for (int i = 0; i < num; i++) {
                    // Picture views are found by the view tags "1", "2" and "3", so the type-one
                    // layout must carry those tags; each tap opens the detail screen at that
                    // picture's index.
                    EasyUserIconworkImageView oneImg = (EasyUserIconworkImageView) view.findViewWithTag(String.valueOf(i + 1));
                    oneImg.setVisibility(View.VISIBLE);
                    oneImg.startLoad(JDImageUtils.getTargetImageUrl(item.pics.get(i), 20));
                    // The listener needs a final copy of the loop index to capture it.
                    final int picNum = i;
                    oneImg.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity.launchI(context, item.getCommodityId(), picNum);
                            coverCommodityiId(item.getCommodityId());
                        }
                    });

                }
                break;
            case ITEM_TWO:
                // Type-two rows load only the first picture and only when the list is non-empty;
                // tapping it opens the detail screen at picture 0.
                if (item.pics != null && item.pics.size() != 0) {
                    holder.iv_icon = (EasyUserIconworkImageView) view.findViewById(R.id.iv_icon);
                    holder.iv_icon.startLoad(JDImageUtils.getTargetImageUrl(item.pics.get(0), 20));
                    holder.iv_icon.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity.launchI(context, item.getCommodityId(), 0);
                            coverCommodityiId(item.getCommodityId());
                        }
                    });
                }
                break;
        }
        // ---------- 赋值结束 ----------

        // 条目点击
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SellGoodAdapter.this.context != null) {
                    if (item != null) {
                        if (!TextUtils.isEmpty(item.commodityId)) {
                            com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity.launch(context, item.commodityId);
                            coverCommodityiId(item.getCommodityId());
                        }
                    }
                }
            }
        });

        return view;
    }

    /**
     * Records a life-circle tap; the circle id is sent under the "classId" parameter key.
     */
    private void coverLifecircle(String value) {
        PVClick pvClick = new PVClick();
        pvClick.setFtag("ershou_grzx_grzxysc_shq");
        pvClick.putParams("classId", value);
        PVClickAgent.onEvent(pvClick);
    }

    /**
     * Records an opening of the goods detail with its commodity id; used by both row clicks and
     * picture taps.
     */
    private void coverCommodityiId(String value) {
        PVClick pvClick = new PVClick();
        pvClick.setFtag("ershou_grzx_grzxysc_wx");
        pvClick.putParams("commodityId", value);
        PVClickAgent.onEvent(pvClick);
    }

    /**
     * Records a delete tap with the commodity id.
     */
    private void coverDelCommodityiId(String value) {
        PVClick pvClick = new PVClick();
        pvClick.setFtag("ershou_grzx_grzxysc_sc");
        pvClick.putParams("commodityId", value);
        PVClickAgent.onEvent(pvClick);
    }

    /**
     * Caches one row's child views so that recycled rows skip findViewById; it is stored as the
     * row view's tag.
     */
    class ViewHolder {
        EasyUserIconworkImageView iv_icon;
        TextView sku_age; // 成色
        TextView actual_price; // 现价
        TextView original_price; // 原价
        TextView tv_content; // 内容
        TextView sku_tag; // 标签
        TextView sku_location; // 位置

        TextView tv_del; // 删除商品
        View rl_good_del; // 删除商品

        /**
         * Also compared with the view type in getView to decide whether a recycled row can be
         * reused.
         */
        int picCount;// 图片张数

        public ViewHolder(View v) {
            iv_icon = (EasyUserIconworkImageView) v.findViewById(R.id.iv_icon);
            sku_age = (TextView) v.findViewById(R.id.sku_age);
            actual_price = (TextView) v.findViewById(R.id.actual_price);
            original_price = (TextView) v.findViewById(R.id.original_price);
            tv_content = (TextView) v.findViewById(R.id.tv_content);
            sku_tag = (TextView) v.findViewById(R.id.sku_tag);
            sku_location = (TextView) v.findViewById(R.id.sku_location);
            tv_del = (TextView) v.findViewById(R.id.tv_del);
            rl_good_del = v.findViewById(R.id.rl_good_del);
        }
    }
}
