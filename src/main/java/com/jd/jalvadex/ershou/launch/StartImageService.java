/*
 * Keeps a local cache of launch images. When the service is created it requests the image list. An
 * empty or unparsable reply wipes the "startImage" preferences. Otherwise the new list is merged
 * with the copy stored as JSON under "start", keeping each matching image's status and local path.
 * Items not yet marked downloaded are fetched with ImageLoader; a finished download is written as
 * a PNG into the app's files directory and the whole list is saved again. The listener reads this
 * service's startImageEntity and editor, so both are set before any download can finish.
 */
package com.jd.jalvadex.ershou.launch;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.view.View;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.network.callback.NetworkCallback;
import com.jd.jalvadex.core.util.StringUtil;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.goodspublish.GoodsPublishTips;
import com.jd.jalvadex.ershou.launch.entity.StartImageEntity;
import com.jd.jalvadex.ershou.launch.entity.StartImageEntityItem;
import com.jd.jalvadex.ershou.utils.JsonUtil;
import com.jd.jalvadex.ershou.utils.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class StartImageService extends Service implements NetworkCallback {
	/**
	 * Used both as the sender tag of the request and as the filter in requestDidFinish, so replies
	 * to other requests are ignored.
	 */
	private final String tag = "TAG_START_IMAGE";
	SharedPreferences preferences;
	/**
	 * Created once in onCreate and shared with StartImageLoadingListener; every write through it
	 * is followed by commit.
	 */
	SharedPreferences.Editor preferencesEditor;

	/**
	 * The request is issued in onCreate and onStartCommand only delegates to super, so calling
	 * start while the service is already running fetches nothing new.
	 */
	public static void start(Context c) {
		Intent serviceIntent = new Intent(c, StartImageService.class);
		c.startService(serviceIntent);
	}

	public static void stop(Context c) {
		Intent serviceIntent = new Intent(c, StartImageService.class);
		c.stopService(serviceIntent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		preferences = getApplicationContext().getSharedPreferences("startImage",
				Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		// 请求最新的数据
		requestStartImages();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The latest list from the server. Its items are changed in place by mergeEntity and by the
	 * download listener, and this whole object is what gets serialized under "start".
	 */
	StartImageEntity startImageEntity;

	@Override
	public void requestDidStart(String sender) {}

	@Override
	public void requestProgress(long current, long count) {}

	@Override
	public void requestDidCancel(String sender) {}

	@Override
	public void requestDidFail(String sender, Throwable error, int state, String content) {}

	@Override
	public void requestDidFinish(String sender, JSONObject response) {
		if (tag.equals(sender)) {
			startImageEntity = BaseEntity.createEntityFromJson(response, StartImageEntity.class);
			if (startImageEntity == null || startImageEntity.data == null
					|| startImageEntity.data.size() <= 0) {
				// clear removes every key in the "startImage" file, including the cached "start"
				// list.
				preferencesEditor.clear();
				preferencesEditor.commit();
			} else {
				mergeEntity(startImageEntity);

			}
		}
	}

	private void requestStartImages() {
		// The random number from 0 to 99999 makes the request URL differ from one call to the
		// next.
		String startImageUrl = "http://img.market.example/static/launch/start_image.js?"
				+ (int) (Math.random() * 100000);
		JalvaDexRequest.get(this, null, tag, startImageUrl, "GBK", this);
	}

	// 将缓存中的entity和最新的entity进行对比，找出相同的data比较status和url
	private void mergeEntity(StartImageEntity startImageEntity2) {
		// Items are matched by img URL. Example: cache holds A with status "1" and local path P;
		// the new list has A and B. A gets status "1", path P and isChange true, so it is only
		// saved again. B has no status and is downloaded.
		StartImageEntity entity = null;
		try {
			// With no "start" key the default "" makes the JSONObject constructor throw
			// JSONException, so entity stays null and every new item is preloaded.
			JSONObject json = new JSONObject(preferences.getString("start", ""));
			if (json != null) {
				entity = BaseEntity
						.createEntityFromJson(json, StartImageEntity.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (entity == null) {
			for (int i = 0; i < startImageEntity2.data.size(); i++) {
				preloadImage(startImageEntity2.data.get(i));
			}
		} else {
			for (int j = 0; j < startImageEntity2.data.size(); j++) {
				for (int k = 0; k < entity.data.size(); k++) {
					// If several cached items share the same img, the last one matched supplies
					// the status and path.
					if (entity.data.get(k).img.equals(startImageEntity2.data.get(j).img)) {
						StartImageEntityItem item = startImageEntity2.data.get(j);
						item.setStatus(entity.data.get(k).getStatus());
						item.setLocalUrl(entity.data.get(k).getLocalUrl());
						item.isChange = true;
					}
				}
				// Runs for every new item, matched or not.
				preloadImage(startImageEntity2.data.get(j));
			}
		}
	}

	private void preloadImage(final StartImageEntityItem item) {
		// An item counts as downloaded only with status "1" and a non-empty local path. In that
		// case nothing is fetched, and a cache-matched item triggers a save of the whole current
		// list.
		if (!StringUtil.isEmpty(item.getStatus()) && item.getStatus(). equals(  "1")
				&& !StringUtil.isEmpty(item.getLocalUrl())) {
			if (item.isChange) {
				preferencesEditor.putString("start", JsonUtil.toJson(startImageEntity));
				preferencesEditor.commit();
			}
		} else {
			// With an empty network type nothing is downloaded. On "net" the date check below
			// applies; any other type downloads without it.
			if (!StringUtil.isEmpty(GoodsPublishTips.getNetworkType())) {
				if (!StringUtil.isEmpty(GoodsPublishTips.getNetworkType())
						&& GoodsPublishTips.getNetworkType(). equals(  "net")) {// 移动网络下比较当天与图片的起止时间
					Calendar calendar = Calendar.getInstance();
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH) + 1;
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					// Local midnight and 23:59:59 of today. The item is skipped when its end time
					// is before today's start or its start time is after today's end, so only
					// ranges that touch today are loaded.
					Date startDate = new Date(year - 1900, month - 1, day, 0, 0, 0);
					Date endDate = new Date(year - 1900, month - 1, day, 23, 59, 59);
					if (startDate.after(TimeUtils.parse(item.getEnd_time()))
							|| endDate.before(TimeUtils.parse(item.getStart_time()))) {
						return;
					}
				}
				// The listener keeps this exact item, so the download result is written into the
				// object held by startImageEntity.
				ImageLoader.getInstance().loadImage(
						item.img, new StartImageLoadingListener(this, item));
			}
		}
	}

	/**
	 * 启动图下载完成后存到应用目录，记下本地路径并保存到缓存
	 */
	static class StartImageLoadingListener extends SimpleImageLoadingListener {
		private final StartImageService service;
		private final StartImageEntityItem item;

		StartImageLoadingListener(StartImageService service, StartImageEntityItem item) {
			this.service = service;
			this.item = item;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Nothing is saved when there is no bitmap or no list to save it into.
			if (loadedImage == null || service.startImageEntity == null) {
				return;
			}
			// The file name depends only on the URI's hash, so the same image URL overwrites the
			// same file.
			File file = new File(service.getFilesDir(), "start_" + Math.abs(imageUri.hashCode()) + ".png");
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				loadedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
				// Path and status "1" are set only after compress returns. If opening the stream
				// throws, the item is left unmarked.
				item.setLocalUrl(file.getAbsolutePath());
				item.setStatus("1");
				// Saves the whole list, including the current state of every other item.
				service.preferencesEditor.putString("start", JsonUtil.toJson(service.startImageEntity));
				service.preferencesEditor.commit();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			// Status "0" stays in memory here. It is persisted only when the list is next saved.
			item.setStatus("0");
		}
	}
}
