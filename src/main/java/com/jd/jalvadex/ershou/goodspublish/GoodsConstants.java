package com.jd.jalvadex.ershou.goodspublish;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.domain.ItemCategory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shared state and helpers of the publishing screens.
 */
public class GoodsConstants {

	public static final int MEDIA_TYPE_IMAGE = 1;

	/** The customer service line called from the order and refund screens. */
	public static final String SERVICE_TEL = "4000000000";

	/** Pictures already chosen for the item being published (at most 10). */
	public static int picTotal = 0;

	/** Consume levels sent to the server and their labels, index for index. */
	public static int[] consumeLevel = {0, 1, 2, 3, 4};
	public static String[] consumeLevelName = {"几乎全新", "九成新", "八成新", "七成新", "六成新及以下"};

	private static Toast toast;

	/** One toast for the whole app: a new text replaces the one showing. */
	public static void showToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(JalvadexApplication.getSelf(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	public static void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	/** The categories offered when the server's list has not been loaded. */
	public static List<ItemCategory> getClassName() {
		List<ItemCategory> list = new ArrayList<ItemCategory>();
		list.add(new ItemCategory(0, "全部"));
		list.add(new ItemCategory(1, "手机"));
		list.add(new ItemCategory(2, "数码"));
		list.add(new ItemCategory(3, "电脑"));
		list.add(new ItemCategory(4, "家电"));
		list.add(new ItemCategory(5, "服饰鞋包"));
		list.add(new ItemCategory(6, "图书"));
		list.add(new ItemCategory(7, "母婴"));
		list.add(new ItemCategory(8, "运动户外"));
		list.add(new ItemCategory(9, "家居"));
		list.add(new ItemCategory(10, "其他"));
		return list;
	}

	/** A new file for a picture under the app's folder, or null when the folder can't be made. */
	public static File getOutputMediaFile(int type, String name) {
		File dir = new File(Environment.getExternalStorageDirectory() + "/JalvaDex_ershou");
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
		String suffix = type == MEDIA_TYPE_IMAGE ? ".jpg" : ".amr";
		return new File(dir, name + "_" + timeStamp + suffix);
	}

	public static Uri getOutputMediaFileUri(int type, String name) {
		File file = getOutputMediaFile(type, name);
		return file == null ? null : Uri.fromFile(file);
	}

	/** True when v is an EditText and the touch falls outside it. */
	public static boolean isClickEt(View v, MotionEvent event) {
		if (v instanceof EditText) {
			int[] location = new int[2];
			v.getLocationInWindow(location);
			Rect rect = new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
			return !rect.contains((int) event.getX(), (int) event.getY());
		}
		return false;
	}
}
