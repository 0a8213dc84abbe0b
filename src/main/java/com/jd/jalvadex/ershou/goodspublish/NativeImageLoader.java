package com.jd.jalvadex.ershou.goodspublish;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads thumbnails of pictures on the device off the main thread, scaled down to a size and kept
 * in a memory cache.
 */
public class NativeImageLoader {

	public interface NativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}

	private static final NativeImageLoader instance = new NativeImageLoader();

	private final LruCache<String, Bitmap> cache;
	private final ExecutorService pool = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private NativeImageLoader() {
		int size = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public static NativeImageLoader getInstance() {
		return instance;
	}

	/**
	 * The cached thumbnail of path, or null; then it is loaded and handed to callBack on the main
	 * thread. size: wanted width and height (0 or null = full size).
	 */
	public Bitmap loadNativeImage(final String path, final Point size, final NativeImageCallBack callBack) {
		Bitmap bitmap = cache.get(path);
		if (bitmap != null) {
			return bitmap;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = decode(path, size == null ? 0 : size.x, size == null ? 0 : size.y);
				if (loaded != null) {
					cache.put(path, loaded);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callBack != null) {
							callBack.onImageLoader(loaded, path);
						}
					}
				});
			}
		});
		return null;
	}

	private static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (width > 0 && height > 0) {
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
