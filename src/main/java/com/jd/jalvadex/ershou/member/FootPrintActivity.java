/*
 * Shows the current user's footprint records grouped by day. loadFootPrints reads the records for
 * the user's uin, 0 for a guest, from FootPrintDao. It walks them in order and starts a new group
 * whenever the formatted insert date changes, so each FootPrintView holds one run of same-day
 * records. onCreate shows the list when there are records and the empty page when there are none.
 * The "清空" tip opens a confirm dialog whose confirm listener deletes every record for the uin and
 * switches to the empty page.
 */
package com.jd.jalvadex.ershou.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.domain.footprint.FootPrint;
import com.jd.jalvadex.ershou.domain.footprint.FootPrintView;
import com.jd.jalvadex.ershou.member.adapter.FootPrintAdapter;
import com.jd.jalvadex.ershou.member.dao.FootPrintDao;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.utils.TimeUtils;
import com.jalvadex.ershou.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/** 我的足迹 */
public class FootPrintActivity extends BaseActivity implements View.OnClickListener {
	private final String tag = "FootPrintActivity";
	private final String titleText = "我的足迹", cleanText = "清空";

	@ViewInject(id = R.id.btn_back)
	Button backButton;
	@ViewInject(id = R.id.tv_right_tip)
	TextView rightTipView;
	@ViewInject(id = R.id.tv_title)
	private TextView titleView;

	@ViewInject(id = R.id.empty_page_rl)
	RelativeLayout emptyLayout;
	@ViewInject(id = R.id.empty_page_tv)
	TextView emptyText;
	@ViewInject(id = R.id.pull_footprint_list)
	ListView footListView;
	/**
	 * Created only when records exist; it stays null otherwise.
	 */
	private FootPrintAdapter adapter = null;

	/** 足迹列表数据 */
	private List<FootPrintView> footPrintViews = null;
	/**
	 * Assigned by loadFootPrints, which must run before onCreate reads its size; footPrintViews
	 * stays null when there are no records.
	 */
	private List<FootPrint> footPrints;

	public static void start(Context context) {
		Intent i = new Intent(context, FootPrintActivity.class);
		((BaseActivity) context).startActivityForResult(i, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_footprint);
		loadFootPrints();
		// initTitle always shows the "清空" tip; the empty branch below hides it again, so this call
		// must come first.
		initTitle();
		bindClicks();
		if (footPrints.size() > 0) {
			adapter = new FootPrintAdapter(this);
			Logger.log(tag, "mFootPrintViews" + footPrintViews.size());
			adapter.setData(footPrintViews);
			footListView.setAdapter(adapter);
			emptyLayout.setVisibility(View.GONE);
			footListView.setVisibility(View.VISIBLE);
			rightTipView.setVisibility(View.VISIBLE);
		} else {
			rightTipView.setVisibility(View.GONE);// 没有数据取消显示删除按钮
			Logger.log(tag, "没有数据");
			footListView.setVisibility(View.GONE);
			emptyText.setText("虾米，目前还没足迹记录");
			emptyLayout.setVisibility(View.VISIBLE);
		}
		afterCreate();
	}

	/**
	 * 加载足迹列表
	 */
	private void loadFootPrints() {

		UserInfo user = UserUtils.getUserInfo(FootPrintActivity.this);
		if (user == null) {
			userUin = 0;
		} else {
			userUin = user.uin;
		}// 游客uin为0
		// Grouping only merges neighbouring records. If the DAO returns one day's records split by
		// another day's, that day gets two groups with the same label.
		footPrints = FootPrintDao.findByUin(userUin);
		if (footPrints.size() > 0) {
			footPrintViews = new ArrayList<>();// 清空列表数据
			List<FootPrint> footPrintsTemp = new ArrayList<>();// 构建每天的足迹
			String dateTemp = "";// 与日期比较

			for (int i = 0; i < footPrints.size(); i++) {
				FootPrint foot = footPrints.get(i);
				// Example: dates format as D1, D1, D2. The first record differs from "", so a
				// group [r1] starts for D1; r2 joins it. r3 differs, so the D1 group of two is
				// stored and [r3] starts. Since r3 is also the last record, the D2 group is stored
				// too, giving two views. A non-numeric insert date makes parseLong throw
				// NumberFormatException.
				if (dateTemp.equals(TimeUtils.format(Long.parseLong(foot.getInsertDate()), 1))) {
					footPrintsTemp.add(foot);

				} else {
					// Skips storing the empty group that exists before the first record.
					if (footPrintsTemp.size() > 0) {
						FootPrintView footView = new FootPrintView();
						footView.setData(dateTemp);
						footView.setMfootPrintList(footPrintsTemp);
						footPrintViews.add(footView);
					}
					footPrintsTemp = new ArrayList<>();// 重新开始添加
					dateTemp = TimeUtils.format(Long.parseLong(foot.getInsertDate()), 1);
					footPrintsTemp.add(foot);
				}
				// Stores the group still open after the last record, which the date-change branch
				// never reaches.
				if (i == footPrints.size() - 1) {// 默认循环不进入添加最后一天
					FootPrintView footView = new FootPrintView();
					footView.setData(dateTemp);
					footView.setMfootPrintList(footPrintsTemp);
					footPrintViews.add(footView);
				}
			}
		}
	}

	private void initTitle() {
		titleView.setText(titleText);
		rightTipView.setText(cleanText);
		rightTipView.setVisibility(View.VISIBLE);
	}

	private void bindClicks() {
		backButton.setOnClickListener(this);
		rightTipView.setOnClickListener(this);
	}

	public void myBack(View view) {
		super.onBackPressed();
	}

	public void cleanFoot(View view) {
		// Confirm deletes the records; cancel only lets the dialog close.
		showDialog(null,
				"确定要清空我的足迹吗？", "确认清空", "不，我再想想", false,
				new CleanFootConfirmListener(this), new CleanFootCancelListener(this));
	}

	/**
	 * Set by loadFootPrints and read by the confirm listener to delete the same user's records.
	 */
	long userUin;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			myBack(v);
			break;
		case R.id.tv_right_tip:
			cleanFoot(v);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Reports the page as "user_zuji" through onPageResume.
		super.onPageResume("user_zuji");
	}

	/** Deletes the user's footprints and shows the empty page. */
	static class CleanFootConfirmListener implements View.OnClickListener {
		private final FootPrintActivity activity;

		CleanFootConfirmListener(FootPrintActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Records are deleted from storage before the in-memory list is cleared and the empty
			// page is shown.
			FootPrintDao.deleteByUin(activity.userUin);
			activity.footPrints.clear();
			activity.footListView.setVisibility(View.GONE);
			activity.rightTipView.setVisibility(View.GONE);
			activity.emptyText.setText("虾米，目前还没足迹记录");
			activity.emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/** Keeps the footprints; the dialog closes by itself. */
	static class CleanFootCancelListener implements View.OnClickListener {
		CleanFootCancelListener(FootPrintActivity activity) {
		}

		@Override
		public void onClick(View v) {
			// nothing to undo
		}
	}
}
