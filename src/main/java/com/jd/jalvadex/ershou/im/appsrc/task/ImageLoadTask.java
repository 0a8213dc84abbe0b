/*
 * Loads a picture file in the background without decoding it at full size. onPreExecute shows the
 * progress bar, if one is given. doInBackground reads the picture's size, chooses a power-of-two
 * sample factor, decodes and caches the result. onPostExecute hides the bar and shows the bitmap
 * unless the activity is finishing.
 */
package com.jd.jalvadex.ershou.im.appsrc.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jd.jalvadex.ershou.im.appsrc.utils.BitmapCache;

/**
 * Decodes a picture file off the main thread, scaled down to about width x height, keeps it in
 * BitmapCache and shows it.
 */
public class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {

    private final Activity activity;
    private final String path;
    private final ImageView imageView;
    private final ProgressBar progressBar;
    private final int width;
    private final int height;

    public ImageLoadTask(Activity activity, String path, ImageView imageView, ProgressBar progressBar, int width, int height) {
        this.activity = activity;
        this.path = path;
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onPreExecute() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size into options and returns no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while a further halving still covers both targets. Example: a
        // 4000x3000 file with a 500x500 target passes at 2 and 4, then stops because 3000/8 = 375
        // < 500, so it decodes at 1000x750.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A failed decode returns null, which BitmapCache.put ignores.
        BitmapCache.getInstance().put(path, bitmap);
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // Leaves the view untouched if decoding failed or the screen is closing.
        if (bitmap != null && !activity.isFinishing()) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
