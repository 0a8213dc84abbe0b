/*
 * Binds LifeCircle items to list rows. Each row layout is inflated once and reused through a
 * ViewHolder kept in the view's tag. A row shows the name, the number of second-hand products, a
 * formatted distance and an icon loaded by EasyUserIconworkImageView. addData appends to mlist and
 * setList replaces it, and getCount, getItem and getView all read that same list.
 */
package com.jd.jalvadex.ershou.lifecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.jalvadex.ershou.domain.LifeCircle;
import com.jd.jalvadex.ershou.utils.JDImageUtils;
import com.jd.jalvadex.ershou.views.EasyUserIconworkImageView;
import com.jalvadex.ershou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 生活圈Item
 */
public class LifeCircleItemAdapter<T extends LifeCircle> extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<T> mlist;

	public LifeCircleItemAdapter(Context context, List<T> list) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		// A null list becomes an empty ArrayList, so getCount never sees null.
		if (list != null) {
			mlist = list;
		} else {
			mlist = new ArrayList<T>();
		}
	}

	public void addData(List<T> list) {
		if (list != null) {
			mlist.addAll(list);
		}
	}

	/**
	 * The current list is cleared first. With a null argument the adapter keeps that now-empty
	 * list; otherwise the caller's list object becomes the backing list.
	 */
	public void setList(List<T> list) {
		mlist.clear();
		if (list != null) {
			mlist = list;
		}
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LifeCircle item = (LifeCircle) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lifecircle,
					null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_lcitem_circlename);
			holder.tvCount = (TextView) convertView
					.findViewById(R.id.tv_lcitem_count);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.tv_lcitem_distance);
			holder.imgView = (EasyUserIconworkImageView) convertView
					.findViewById(R.id.euiiv_lcitem_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvName.setText(item.getName());
		holder.tvCount.setText(item.getProductNum() + "个二手商品");
		
		String disStr = "";
		// The distance text is treated as kilometres. Below 1 it is shown in whole metres: 0.4567
		// gives 457米, and 0.05 gives 50, which is shown as <100米. From 1 upward it is rounded to
		// one decimal: 2.345 gives round(23.45)=23, then 2.3千米. Text that is null or not a number
		// makes parseDouble throw.
		Double distanceTmp = Double.parseDouble(item.getDistance());
		if (distanceTmp < 1) {
			long _tmpDistance = Math.round(distanceTmp * 1000);
			if (_tmpDistance < 100) {
				disStr = "<100" + "米";
			} else {
				disStr = _tmpDistance + "米";
			}
		} else {
			double _tmpDis = (double) (Math.round(distanceTmp * 10)) / 10;
			disStr = _tmpDis + "千米";
		}
		holder.tvDistance.setText("距离我" + disStr);

		if (item.getIcon() != null) {
			holder.imgView.startLoad(
					JDImageUtils.getTargetImageUrl(item.getIcon(), 20),
					R.drawable.default_error, R.drawable.default_error);
		} else {
			holder.imgView.startLoad("", R.drawable.default_error,
					R.drawable.default_error);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvName;
		TextView tvCount;
		TextView tvDistance;
		EasyUserIconworkImageView imgView;
	}
}
