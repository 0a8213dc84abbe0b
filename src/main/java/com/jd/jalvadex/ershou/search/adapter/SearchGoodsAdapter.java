/*
 * Binds search-result goods to list rows: getView inflates or reuses a row, keeps its child views
 * in a ViewHolder stored as the view tag, and fills picture, description, sort-dependent time or
 * distance, category, location and price from the GoodsItem at that position. The sort type picks
 * the icon and text of the time line. Audio rows post a playback request on the default EventBus
 * and get progress back through a callback that drives the row's progress bar and animation.
 */
package com.jd.jalvadex.ershou.search.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.ershou.common.RegionDB;
import com.jd.jalvadex.ershou.domain.GoodsItem;
import com.jd.jalvadex.ershou.goodspublish.entity.MediaPlayers;
import com.jd.jalvadex.ershou.homepage.service.MediaPlayService;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jd.jalvadex.ershou.utils.FormatConversionTool;
import com.jd.jalvadex.ershou.utils.JDImageUtils;
import com.jd.jalvadex.ershou.utils.TimeUtils;
import com.jd.jalvadex.ershou.views.EasyUserIconworkImageView;
import com.jd.jalvadex.ershou.views.RoundProgressBar;
import com.jalvadex.ershou.R;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 搜索后展示物品列表的Adapter
 */
public class SearchGoodsAdapter extends BaseAdapter{
    private List<GoodsItem> mList;
    private Context mContext;

    //排序类型，按照哪种排序来展示列表中的icon，文案
    private int mSortType;

    private LayoutInflater inflater;

    public SearchGoodsAdapter(Context context, List<GoodsItem> list,int sortType) {
        mList = list;
        mContext = context;
        mSortType=sortType;
        inflater=LayoutInflater.from(mContext);
    }

    /**
     * Only stores the value; rows already shown keep their old icon and text until getView binds
     * them again.
     */
    public void setSortType(int sortType){

        mSortType=sortType;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final GoodsItem item = (GoodsItem) getItem(position);

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // children looked up once; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView=inflater.inflate(R.layout.listview_search_item,null);
            holder.iv0=(EasyUserIconworkImageView)convertView.findViewById(R.id.iv0);
            holder.play_btn=(ImageView)convertView.findViewById(R.id.play_btn);
            holder.item_desp=(TextView)convertView.findViewById(R.id.item_desp);
            holder.item_icon=(ImageView)convertView.findViewById(R.id.item_icon);
            holder.item_time=(TextView)convertView.findViewById(R.id.item_time);
            holder .sku_tag= (TextView) convertView
                    .findViewById(R.id.sku_tag);

            holder.sku_location = (TextView) convertView
                    .findViewById(R.id.sku_location);
            holder.actual_price= (TextView) convertView.findViewById(R.id.actual_price);
            holder.rb_play_audio = (RoundProgressBar) convertView.findViewById(R.id.rb_play_audio);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String pic="";
        if(item.getPics()!=null&&item.getPics().size()>0) {
            pic=(String) item.getPics().get(0);
        }
        holder.iv0.startLoad(JDImageUtils.getTargetImageUrl(pic, 20), R.drawable.default_error, R.drawable.default_error);
        // Type 0 hides the audio controls and types 1 and 2 show them; any other value leaves
        // whatever visibility the recycled row had.
        if(item.getDescType() == 0){
            holder.play_btn.setVisibility(View.GONE);
            holder.rb_play_audio.setVisibility(View.GONE);
        }
        else if(1 == item.getDescType()){
            holder.play_btn.setVisibility(View.VISIBLE);
            holder.rb_play_audio.setVisibility(View.VISIBLE);
        }
        else if(2 == item.getDescType()){
            holder.play_btn.setVisibility(View.VISIBLE);
            holder.rb_play_audio.setVisibility(View.VISIBLE);

        }

        // The row may come from another item, so playback state is reset: animation stopped, play
        // cleared, progress 0 of 0. Because the callback checks play, progress from an earlier
        // playback is ignored once the row is rebound, until its bar is clicked again.
        final ImageView iv  = holder.play_btn;
        final RoundProgressBar progressBar = holder.rb_play_audio;
        iv.setImageResource(R.drawable.voice_play_anim);
        final AnimationDrawable animationDrawable = (AnimationDrawable) iv.getDrawable();
        animationDrawable.stop();
        progressBar.play = false;
        progressBar.setMax(0);
        progressBar.setProgress(0);
        holder.rb_play_audio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String audio = item.getVoiceDesc();
                if (TextUtils.isEmpty(audio)) {
                    audio = "";
                }

                progressBar.play = true;
                // Playback is requested through the default EventBus with the audio text, or an
                // empty string if none, and a callback that reports the current and maximum
                // position.
                EventBus.getDefault().post(new MediaPlayService.MediaPlayServiceAction(0, audio,new MediaPlayers.CallBackProgressBar() {

                    @Override
                    public void callBackProgressBar(int cur, int max) {
                        if (progressBar.play) {
                            progressBar.setMax(max);
                            progressBar.setProgress(cur);
                            // The animation starts on the first positive progress and is not
                            // restarted while running; a progress of 0 stops it.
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
            }
        });

        holder.item_desp.setText(Html.fromHtml(addSearchDescRedColor(item.getSearchDesc())));
        // Modes 1 and 3 show the creation time, 1 without an icon and 3 with the recent icon; mode
        // 2 shows distance. Any other mode leaves the recycled icon and text unchanged.
        switch(mSortType){
            case 1:
                holder.item_icon.setVisibility(View.GONE);
                // Mode 1 multiplies createTime by 1000L before formatting; mode 3 below passes it
                // unscaled.
                if(AndroidUtils.isNum(""+item.getCreateTime())){
                    holder.item_time.setText(TimeUtils.format(item.getCreateTime()*1000L));
                }
                break;
            case 2:
                holder.item_icon.setVisibility(View.VISIBLE);
                holder.item_icon.setImageResource(R.drawable.sort_location_normal);
                if(AndroidUtils.isNum(""+item.getDistance())){
                    // Distance is scaled by 1000 and shown in metres: 2.5 gives 2500 and shows
                    // numFormat(2.5) with 千米, 0.35 gives 350 and shows the rounded metres, 0.05
                    // gives 50 and shows the under-100-metre text.
                    float d = item.getDistance()*1000;
                    if(d>1000)
                        holder.item_time.setText(FormatConversionTool.numFormat(item.getDistance())+"千米");
                    else if(d>=100)
                        holder.item_time.setText(FormatConversionTool.round(d)+"米");
                    else
                        holder.item_time.setText("距离我 <100米");
                }
                break;
            case 3:
                holder.item_icon.setVisibility(View.VISIBLE);
                holder.item_icon.setImageResource(R.drawable.sort_recent_normal);
                if(AndroidUtils.isNum(""+item.getCreateTime())){
                    holder.item_time.setText(TimeUtils.format(item.getCreateTime()));
                }
                break;
        }
        holder.sku_tag.setText(item.getClassName());
        String lifeCircle = item.getLifecircleName();
        // A trailing 市 is dropped from the looked-up region name, removing only that last
        // character.
        String city=RegionDB.queryRegionName(mContext, ""+item.cityId);
        if(!TextUtils.isEmpty(city)){
            if(city.endsWith("市")){
                city = city.substring(0,city.length()-1);
            }
        }
        // A literal "null" string counts as no life circle, leaving only the city; otherwise both
        // are joined with a middle dot.
        if(TextUtils.isEmpty(lifeCircle)|| "null".equals(lifeCircle))
            holder.sku_location.setText(city);
        else
            holder.sku_location.setText(city+" · "+lifeCircle);
        // Price is set only when it passes the numeric check; otherwise the recycled row keeps its
        // previous text.
        if(AndroidUtils.isNum(""+item.getSellPrice()))
            holder.actual_price.setText(""+ item.getSellPrice());

        return convertView;
    }


    /**
     * Inserts a red font tag after each <b> and a closing font tag after each </b>, so
     * "<b>bike</b>" becomes "<b><font color='red'>bike</b></font>" for Html.fromHtml; the patterns
     * hold no regex metacharacters.
     */
    private String addSearchDescRedColor(String str){
        str=str.replaceAll("<b>","<b><font color='red'>").replaceAll("</b>","</b></font>");
        System.out.println("str "+str);
        return str;
    }

    private class ViewHolder {
        private EasyUserIconworkImageView iv0;
        private ImageView play_btn;
        private TextView item_desp;
        private ImageView item_icon;
        private TextView item_time;
        private TextView sku_tag;
        private TextView sku_location;
        private TextView actual_price;
        RoundProgressBar rb_play_audio;
    }
}
