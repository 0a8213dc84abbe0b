/*
 * Keeps one shared LruCache of decoded pictures, created on first use and keyed by file path. get
 * and put ignore null paths, and put also ignores null bitmaps. Once the budget is full, the least
 * recently used pictures are dropped.
 */
package com.jd.jalvadex.ershou.im.appsrc.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Pictures of the chat already decoded, by file path, within an eighth of the memory.
 */
public class BitmapCache {

    private static BitmapCache instance;

    private final LruCache<String, Bitmap> cache;

    private BitmapCache() {
        // The budget and sizeOf both count kilobytes. Example: a 64 MB heap gives 65536 / 8 = 8192
        // KB, while a picture with 1600-byte rows and 300 rows costs 468 KB.
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public Bitmap get(String path) {
        return path == null ? null : cache.get(path);
    }

    public void put(String path, Bitmap bitmap) {
        if (path != null && bitmap != null) {
            cache.put(path, bitmap);
        }
    }
}
