/*
 * Builds a white, vertical share panel in code: a centred title, a separator image and a grid of
 * app entries. The grid has `count` columns, which is three unless the second constructor sets
 * another number. Each grid cell is a TextView showing an AppInfo's name with its icon drawn above
 * it, and getDrawableId resolves that icon by name. A tap on a cell passes that AppInfo to the
 * ShareItemClickListener if one is set. The listener is read at click time, so it may be set after
 * construction.
 */
package com.jd.jalvadex.ershou.share.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.utils.DisplayTool;
import com.jd.jalvadex.ershou.share.bean.AppInfo;
import com.jalvadex.ershou.R;

import java.lang.reflect.Field;
import java.util.List;

public class JalvaDexShareView extends LinearLayout {

	/** 默认每行三个 */
	private int count = 3;
	/**
	 * List backing the grid; a null list shows an empty grid because getCount returns 0, and
	 * positions index straight into it.
	 */
	private List<AppInfo> apps;
	private Context context;
	private TextView title;
	private GridView gridView;

	public JalvaDexShareView(Context context, List<AppInfo> apps) {
		super(context);
		this.context = context;
		this.apps = apps;
		initView();
	}

	public JalvaDexShareView(Context context, List<AppInfo> apps, int count) {
		super(context);
		this.context = context;
		this.apps = apps;
		// Assigned before initView runs, because initView hands the column count to the grid.
		this.count = count;
		initView();
	}

	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(context.getResources().getColor(android.R.color.white));
		title = new TextView(context);
		title.setText("分享给好友");
		title.setTextColor(context.getResources().getColor(
				android.R.color.holo_red_light));
		title.setTextSize(16);
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, 20, 0, 20);
		addView(title);
		ImageView line = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = 15;
		params.bottomMargin = 15;
		line.setLayoutParams(params);
		line.setImageResource(R.drawable.line_separation);
		addView(line);
		gridView = new GridView(context);
		gridView.setNumColumns(count);
		gridView.setVerticalSpacing(20);
		// The adapter builds a fresh TextView for every position instead of reusing convertView,
		// so each cell carries its own click listener bound to its position.
		gridView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				TextView t = new TextView(context);
				t.setTextColor(Color.GRAY);
				t.setText(apps.get(position).getAppName());
				t.setGravity(Gravity.CENTER_HORIZONTAL);
				t.setCompoundDrawablePadding(DisplayTool.dp2px(getContext(),10));
				// The icon name from AppInfo is turned into a drawable resource id by reflection,
				// so it has to match a field name in R.drawable.
				Drawable d = context.getResources().getDrawable(
						getDrawableId(apps.get(position).getAppIcon()));
				t.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
				t.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(shareItemClickListener!=null){
							shareItemClickListener.itemClick(apps.get(position));
						}
					}
				});
				return t;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return apps.get(position);
			}

			@Override
			public int getCount() {
				return apps == null ? 0 : apps.size();
			}
		});
		gridView.setPadding(0, DisplayTool.dp2px(getContext(), 15),0, DisplayTool.dp2px(getContext(), 15));
		addView(gridView);
	}
	
	/**
	 * Looks up the static int field named icon on R.drawable and returns its value; if no such
	 * field exists or reading it fails, the stack trace is printed and 0 is returned.
	 */
	private int getDrawableId(String icon){
		Class<R.drawable> c = R.drawable.class;
		int id = 0;
		try {
			Field field = c.getDeclaredField(icon);
			// The field is static, so no instance is passed.
			id = field.getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return id;
	}
	
	/**
	 * Optional callback; while it is null, taps do nothing.
	 */
	ShareItemClickListener shareItemClickListener;
	
	public void setShareItemClickListener(ShareItemClickListener shareItemClickListener) {
		this.shareItemClickListener = shareItemClickListener;
	}
	
	public interface ShareItemClickListener {
		void itemClick(AppInfo appInfo);
	}
}
