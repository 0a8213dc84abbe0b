/*
 * Shows a fixed list of reasons and lets the user check exactly one row, then returns the chosen
 * reason's text and numeric code to the caller as the activity result. The caller's seller flag
 * decides which set of reasons initReasons builds, and an optional 1-based index preselects a row.
 * Checked state lives in checkedStates, keyed by row position. The adapter writes it as rows bind,
 * the click listeners overwrite it, and each refresh redraws every row's radio button and text
 * colour from it.
 */
package com.jd.jalvadex.ershou.orderform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jalvadex.ershou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReasonListActivity extends BaseActivity {

	private final String className = getClass().getName();
	private ListView reasonListView;
	private TextView confirmView;
	ReasonAdapter adapter;
	/**
	 * Maps a row position, as a string, to whether that row is checked; a row that has never been
	 * bound has no entry and is treated as unchecked.
	 */
	HashMap<String, Boolean> checkedStates = new HashMap<String, Boolean>();
	private List<ReasonItem> reasons;
	/**原因index**/
	int checkedIndex = 0;
	/**
	 * Chooses which reason set initReasons builds, so onCreate must read it from the intent before
	 * calling initReasons.
	 */
	private boolean isSeller;
	 
	/**
	 * Puts no checkedIndex extra, so onCreate reads 0 and no row is preselected.
	 */
	public static void start(Activity act, boolean isseller, int requestcode) {
		Intent intent = new Intent(act, ReasonListActivity.class);
		intent.putExtra("isSeller", isseller);
		((BaseActivity) act).startActivityForResult(intent,requestcode);
		act.overridePendingTransition(0, 0);
	}
	/**
	 * checkedIndex is 1-based: passing 3 preselects the third row, position 2, the first time that
	 * row binds.
	 */
	public static void startWithCheckedIndex(Activity act, boolean isseller, int checkedIndex,int requestcode) {
		Intent intent = new Intent(act, ReasonListActivity.class);
		intent.putExtra("isSeller", isseller);
		intent.putExtra("checkedIndex", checkedIndex);
		((BaseActivity) act).startActivityForResult(intent,requestcode);
		act.overridePendingTransition(0, 0);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Zero transitions here and in the start methods mean the screen neither animates in nor
		// out.
		overridePendingTransition(0, 0);
	};
	
	@Override
	public void onBackPressed() {
		// Finishes without calling setResult, so the caller gets Android's default
		// RESULT_CANCELED.
		finish();
	}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_resonlist);
		isSeller = getIntent().getBooleanExtra("isSeller", false);
		checkedIndex = getIntent().getIntExtra("checkedIndex", 0);
		// Runs after both extras are read and before the adapter is created, because getCount and
		// getView read the reasons list.
		initReasons();
		reasonListView = (ListView) findViewById(R.id.lv_orderdetail_reson);
		confirmView = (TextView) findViewById(R.id.tv_orderdetail_reson);
		adapter = new ReasonAdapter(this);
		reasonListView.setAdapter(adapter);
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult(false);
			}
		});

		// Swallows clicks on the background layout
		findViewById(R.id.rl_orderdetail_rl).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		setupWindow(0, false);
	}
 
	/**
	 * List order equals row position, and finishWithResult looks up the chosen item by that
	 * position; seller codes run 11 to 15 and the others 1 to 5.
	 */
	private void initReasons() {
		reasons = new ArrayList<ReasonItem>();
		if (isSeller) {
			reasons.add(new ReasonItem(11, "\u6211\u4e0d\u60f3\u5356\u4e86"));
			reasons.add(new ReasonItem(12, "\u8054\u7cfb\u4e0d\u4e0a\u4e70\u5bb6"));
			reasons.add(new ReasonItem(13, "\u5546\u54c1\u5df2\u51fa\u552e"));
			reasons.add(new ReasonItem(14,
					"\u4e0e\u4e70\u5bb6\u534f\u5546\u4e00\u81f4"));
			reasons.add(new ReasonItem(15, "\u5176\u5b83\u539f\u56e0"));
		} else {
			reasons.add(new ReasonItem(1, "\u6211\u4e0d\u60f3\u4e70\u4e86"));
			reasons.add(new ReasonItem(2,
					"\u4fe1\u606f\u586b\u5199\u9519\u8bef\uff0c\u8bf7\u91cd\u62cd"));
			reasons.add(new ReasonItem(3, "\u5356\u5bb6\u7f3a\u8d27"));
			reasons.add(new ReasonItem(4,
					"\u540c\u57ce\u89c1\u9762\u4ea4\u6613"));
			reasons.add(new ReasonItem(5, "\u5176\u5b83\u539f\u56e0"));
		}
	}

	final void finishWithResult(boolean cancel) {
		Intent intent = new Intent();
		if (!cancel) {
			// Reads each row's radio button rather than checkedStates; if no row is checked,
			// setResult is never called and the caller receives RESULT_CANCELED.
			int count = reasonListView.getCount();
			for (int i = 0; i < count; i++) {
				RadioButton b = (RadioButton) reasonListView
						.getChildAt(i).findViewById(R.id.rb_orderdetail_reson);
				if (b.isChecked()) {
					intent.putExtra("resultInfo", reasons.get(i).getText());
					intent.putExtra("reasonType", reasons.get(i).getId());
					// Sends the checkedIndex the activity was started with, not the position of
					// the row just picked.
					intent.putExtra("reasonId", checkedIndex);
					setResult(RESULT_OK, intent);
				}
			}

		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	public class ReasonAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ReasonAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return reasons.size() ;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Only the text view is cached in the tag; the radio button and container are looked
			// up again on every bind.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_orderdetail_reson,
						null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.tv_orderdetail_reson);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.rb_orderdetail_reson);
			holder.radioButton=radioButton;
				holder.textView.setText(reasons.get(position).getText());
			holder.container = (RelativeLayout)convertView.findViewById(R.id.rl_orderdetail_reson);
			holder.radioButton.setOnClickListener(new RadioClickListener(this,position , radioButton));
			
				// While no row is checked, the preselected row is stored as checked when it binds;
				// the refresh then redraws all rows from checkedStates.
				if (checkedIndex-1 == position && !checkedStates.containsValue(true)) {
					// With the default checkedIndex of 0 the test compares against position -1, so
					// nothing is preselected.
					checkedStates.put(String.valueOf(position), true);
					notifyDataSetChanged();
				}
				
			
			
			holder.container.setOnClickListener(new ItemClickListener(this,radioButton, position));// 设置每一项的点击事件
			boolean res = false;
			// Storing false for a missing entry creates the key, so later resets in
			// RadioClickListener also cover this row.
			if (checkedStates.get(String.valueOf(position)) == null
					|| checkedStates.get(String.valueOf(position)) == false) {
				res = false;
				checkedStates.put(String.valueOf(position), false);
				holder.textView.setTextColor(getResources().getColor(R.color.sex_unchecked));
			} else
				{res = true;
				holder.textView.setTextColor(getResources().getColor(R.color.sex_checked));}
			holder.radioButton.setChecked(res);
			return convertView;
		}
	}

	public final class ViewHolder {
		public RadioButton radioButton;
		public TextView textView;
		public RelativeLayout container;
	}

	public class ReasonItem {
		private int id;
		private String text;

		public ReasonItem(int id, String text) {
			this.id = id;
			this.text = text;
		}

		public int getId() {
			return id;
		}

		public String getText() {
			return text;
		}

	}

	/** Checks only the tapped row's reason. */
	class RadioClickListener implements View.OnClickListener {
		private final ReasonAdapter adapter;
		private final int position;
		private final RadioButton radioButton;

		RadioClickListener(ReasonAdapter adapter, int position, RadioButton radioButton) {
			this.adapter = adapter;
			this.position = position;
			this.radioButton = radioButton;
		}

		@Override
		public void onClick(View v) {
			// Only rows that have already been bound have keys. For example, tapping position 2
			// after position 0 was checked leaves {0:false, 1:false, 2:true}.
			for (String key : checkedStates.keySet()) {
				checkedStates.put(key, false);
			}
			checkedStates.put(String.valueOf(position), true);
			// Checks the tapped button at once; the refresh that follows redraws the other rows
			// unchecked from the map.
			radioButton.setChecked(true);
			adapter.notifyDataSetChanged();
		}
	}

	/** A tap anywhere on the row checks its reason. */
	class ItemClickListener implements View.OnClickListener {
		private final RadioClickListener radioClick;

		ItemClickListener(ReasonAdapter adapter, RadioButton radioButton, int position) {
			// Wraps its own RadioClickListener, so a row tap takes the same path as a tap on the
			// radio button.
			radioClick = new RadioClickListener(adapter, position, radioButton);
		}

		@Override
		public void onClick(View v) {
			radioClick.onClick(v);
		}
	}
}
