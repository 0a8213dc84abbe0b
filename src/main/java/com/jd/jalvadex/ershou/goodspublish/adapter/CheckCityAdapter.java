/*
 * Binds RegionInfo rows for choosing an address: each row shows a name, a background and a
 * trailing arrow icon whose look depends on the type given to the constructor. Type 0 styles the
 * first three rows specially with no arrow and shows the arrow from the fourth row on. Type 2
 * shows every row white with no arrow. Any other type queries RegionDB with the row's regionId and
 * shows the arrow only when the query returns a non-empty list. A click hands the tapped
 * RegionInfo and its position to OnItemClickLitener.
 */
package com.jd.jalvadex.ershou.goodspublish.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.ershou.goodspublish.RegionDB;
import com.jd.jalvadex.ershou.goodspublish.entity.RegionInfo;
import com.jalvadex.ershou.R;

import java.util.List;

/**
 * 选择地址
 */
public class CheckCityAdapter extends RecyclerView.Adapter<CheckCityAdapter.ViewHolder> {

    private Context context;
    private List<RegionInfo> info;
    private OnItemClickLitener onItemClickLitener;
    /**
     * Selects the row styling in onBindViewHolder; only 0 and 2 are special-cased, and every other
     * value uses the RegionDB lookup.
     */
    private int type = 0;

    public CheckCityAdapter(Context context, List<RegionInfo> info, int type) {
        this.context = context;
        this.info = info;
        this.type = type;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        RegionInfo infoEntity = info.get(i);
        if (type == 0) {
            // Full width and 1 pixel high. It is applied to the divider view of the first three
            // rows only; later rows keep the params their view already has.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            // Rows 0 and 2 get the grey #f1f1f1 background and row 1 white, all three without an
            // arrow; every row from index 3 is white with an arrow.
            if (i == 0) {

                viewHolder.lly_check_province.setBackgroundColor(Color.parseColor("#f1f1f1"));
                viewHolder.iv_check_province.setVisibility(View.GONE);
                viewHolder.views.setLayoutParams(layoutParams);

            } else if (i == 1) {
                viewHolder.lly_check_province.setBackgroundColor(Color.parseColor("#ffffff"));
                viewHolder.iv_check_province.setVisibility(View.GONE);
                viewHolder.views.setLayoutParams(layoutParams);
            } else if (i == 2) {

                viewHolder.lly_check_province.setBackgroundColor(Color.parseColor("#f1f1f1"));
                viewHolder.iv_check_province.setVisibility(View.GONE);
                viewHolder.views.setLayoutParams(layoutParams);
            } else {

                viewHolder.lly_check_province.setBackgroundColor(Color.parseColor("#ffffff"));
                viewHolder.iv_check_province.setVisibility(View.VISIBLE);
            }
        } else if (type == 2) {
            viewHolder.lly_check_province.setBackgroundColor(Color.parseColor("#ffffff"));
            viewHolder.iv_check_province.setVisibility(View.GONE);
        } else {
            // One database query runs for each bind, including rebinds while scrolling, because
            // the result is not cached.
            List<RegionInfo> countryList = RegionDB.query(context, infoEntity.regionId);
            // A null or empty result hides the arrow; one or more sub-regions shows it.
            if (countryList != null && countryList.size() > 0) {
                viewHolder.iv_check_province.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_check_province.setVisibility(View.GONE);
            }
            viewHolder.lly_check_province.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        viewHolder.tv_check_province.setText(infoEntity.name);
        // The position is stored as a tag and read back on click; a row bound at position 5
        // reports info.get(5) and 5.
        viewHolder.lly_check_province.setTag(i);
        // A listener set after a row was bound takes effect on that row only when it is bound
        // again.
        if (onItemClickLitener != null) {
            viewHolder.lly_check_province.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int postion = (Integer) v.getTag();
                    onItemClickLitener.onItemClickLitener(info.get(postion), postion);
                }
            });
        }
    }

    @Override
    public CheckCityAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.check_province_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return info.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout lly_check_province;
        private TextView tv_check_province;
        private ImageView iv_check_province;
        private View views;

        public ViewHolder(View v) {
            super(v);
            lly_check_province = (LinearLayout) v.findViewById(R.id.lly_check_province);
            tv_check_province = (TextView) v.findViewById(R.id.tv_check_province);
            iv_check_province = (ImageView) v.findViewById(R.id.iv_check_province);
            views = v.findViewById(R.id.view);
        }
    }

    public interface OnItemClickLitener {
        void onItemClickLitener(RegionInfo info, int position);
    }
}
