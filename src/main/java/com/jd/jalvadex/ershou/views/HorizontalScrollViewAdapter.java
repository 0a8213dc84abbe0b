/*
 * Builds item views for a horizontal list of LifeCircle entries, using adapter-style methods
 * without extending an Android adapter class. Every position except the last shows a circle's
 * icon, name, distance and product count through a recycled ViewHolder. The last position always
 * inflates a separate "all" layout instead.
 */
package com.jd.jalvadex.ershou.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.ershou.domain.LifeCircle;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jd.jalvadex.ershou.utils.FormatConversionTool;
import com.jd.jalvadex.ershou.utils.JDImageUtils;
import com.jalvadex.ershou.R;

import java.util.List;

/**
 * 横向滚动视图数据适配器
 * 
 */
public class HorizontalScrollViewAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<LifeCircle> mDatas;

	public HorizontalScrollViewAdapter(Context context, List<LifeCircle> mDatas) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
	}

	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final LifeCircle bean = (LifeCircle) getItem(position);
		// The last position gets the "all" layout, newly inflated each time and without a holder,
		// so only the other positions read convertView's tag.
		if (position != getCount() - 1) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.gallery_item_lifecircle, parent, false);
				holder.roundIv = (EasyUserIconworkImageView) convertView
						.findViewById(R.id.roundIv);
				holder.name = (TextView) convertView
						.findViewById(R.id.life_circle_name);
				holder.distance = (TextView) convertView
						.findViewById(R.id.life_circle_distance);
				holder.number = (TextView) convertView
						.findViewById(R.id.life_circle_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The first item gets 15 dp on the left and 5 dp on the right; the params object is
			// changed in place.
			if (position == 0) {
				FrameLayout  fl = (FrameLayout) convertView.findViewById(R.id.life_circle_fl);
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) fl.getLayoutParams(); //取控件当前的布局参数 
				linearParams.setMargins(AndroidUtils.dip2px(mContext, 15), 0, AndroidUtils.dip2px(mContext, 5), 0);// 第一项设置左右边距 
			}
			// Icons load at list quality, with default_error as both the placeholder and the error
			// image.
			holder.roundIv.startLoad(
					JDImageUtils.getTargetImageUrl(bean.getIcon(),
							JDImageUtils.QUALITY_LIST), R.drawable.default_error,
					R.drawable.default_error);
			holder.name.setText(bean.getName());
			if (AndroidUtils.isNum(bean.getDistance())) {
				// Distance is given in kilometres. "2.36" is 2360 m and shows "2.4千米", and "0.5"
				// shows "500米". Exactly "1" stays in the metre branch as "1000米", and "0.05" shows
				// "<100米". Non-numeric text leaves the distance view unchanged.
				float distance = Float.parseFloat(bean.getDistance()) * 1000;
				if (distance > 1000) {
					holder.distance.setText(FormatConversionTool
							.numFormat(Float.parseFloat(bean.getDistance()))
							+ "千米");
				} else if (distance >= 100) {
					holder.distance.setText(FormatConversionTool
							.round(distance) + "米");
				} else {
					holder.distance.setText("<100米");
				}
			}

			holder.number.setText(bean.getProductNum() + "个二手");

		} else {
			convertView = mInflater.inflate(
					R.layout.gallery_item_lifecircle_all, null, false);
		}
		return convertView;
	}

	private class ViewHolder {
		EasyUserIconworkImageView roundIv;
		TextView name;
		TextView distance;
		TextView number;
	}
}
