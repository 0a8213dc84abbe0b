/*
 * A two-level adapter: each outer row is one FootPrintView, shown as its date text over a
 * three-column grid. The inner DayAdapter turns that day's FootPrint list into picture-and-title
 * cells. setData swaps the whole list and refreshes, and every outer and inner row is built anew
 * on each call. A grid tap uses commodityType to open either the want-to-buy screen or the goods
 * detail screen.
 */
package com.jd.jalvadex.ershou.member.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.domain.footprint.FootPrint;
import com.jd.jalvadex.ershou.domain.footprint.FootPrintView;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jd.jalvadex.ershou.utils.JDImageUtils;
import com.jd.jalvadex.ershou.views.EasyUserIconworkImageView;
import com.jd.jalvadex.ershou.views.FootPrintGridView;
import com.jd.jalvadex.ershou.wantbuy.activity.WantBuyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Footprints grouped by day: the date, then a grid of the goods seen that day. A tap opens the
 * goods (commodityType 1 = a want-to-buy post).
 */
public class FootPrintAdapter extends BaseAdapter {

    private Activity activity;
    private List<FootPrintView> data = new ArrayList<FootPrintView>();

    public FootPrintAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<FootPrintView> data) {
        // Null becomes an empty list, so getCount and getView never see null; a non-null list is
        // kept by reference.
        this.data = data == null ? new ArrayList<FootPrintView>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused: each call builds a fresh day block with its own grid and
        // adapter, so nothing carries over between rows.
        int pad = AndroidUtils.dip2px(activity, 10);
        LinearLayout day = new LinearLayout(activity);
        day.setOrientation(LinearLayout.VERTICAL);
        day.setPadding(pad, pad, pad, 0);
        TextView date = new TextView(activity);
        date.setText(data.get(position).getData());
        day.addView(date);
        // A day with no list gets an empty one, which gives a grid with no cells instead of a null
        // in DayAdapter or in the tap listener.
        final List<FootPrint> prints = data.get(position).getMfootPrintList() == null
                ? new ArrayList<FootPrint>() : data.get(position).getMfootPrintList();
        FootPrintGridView grid = new FootPrintGridView(activity);
        grid.setNumColumns(3);
        grid.setAdapter(new DayAdapter(prints));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FootPrint print = prints.get(position);
                // Only commodityType 1 opens the want-to-buy screen; every other value opens goods
                // detail with the same commodity id.
                if (print.getCommodityType() == 1) {
                    WantBuyActivity.start(activity, print.getCommodityId());
                } else {
                    CargoDetailActivity.launch(activity, print.getCommodityId());
                }
            }
        });
        day.addView(grid);
        return day;
    }

    private class DayAdapter extends BaseAdapter {
        private final List<FootPrint> prints;

        DayAdapter(List<FootPrint> prints) {
            this.prints = prints;
        }

        @Override
        public int getCount() {
            return prints.size();
        }

        @Override
        public Object getItem(int position) {
            return prints.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a 90dp picture over a one-line title for each cell. The title falls back to
         * charactersDesc only when commodityTitle is null, not when it is empty.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout cell = new LinearLayout(activity);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            FootPrint print = prints.get(position);
            EasyUserIconworkImageView pic = new EasyUserIconworkImageView(activity);
            int size = AndroidUtils.dip2px(activity, 90);
            cell.addView(pic, new LinearLayout.LayoutParams(size, size));
            pic.startLoad(JDImageUtils.getTargetImageUrl(print.getImagUrl(), 20));
            TextView title = new TextView(activity);
            title.setSingleLine(true);
            title.setText(print.getCommodityTitle() != null ? print.getCommodityTitle() : print.getCharactersDesc());
            cell.addView(title);
            return cell;
        }
    }
}
