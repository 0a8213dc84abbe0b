// Small working replacement for afinal's FinalBitmap: hands image loading on to
// universal-image-loader.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class FinalBitmap {

    private final Context context;

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this.context));
        }
    }

    /**
     * Each call makes a new object, unlike afinal, which returns one shared instance.
     */
    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public void display(View view, String url) {
        display(view, url, null, null);
    }

    /**
     * Shows the image at url in an ImageView, or as the background of any other view. The two
     * bitmaps, when given, stand in while loading and after a failure.
     */
    public void display(final View view, String url, Bitmap loadingBitmap, Bitmap failedBitmap) {
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
        if (loadingBitmap != null) {
            options.showImageOnLoading(new BitmapDrawable(context.getResources(), loadingBitmap));
        }
        if (failedBitmap != null) {
            options.showImageOnFail(new BitmapDrawable(context.getResources(), failedBitmap));
        }
        if (view instanceof ImageView) {
            ImageLoader.getInstance().displayImage(url, (ImageView) view, options.build());
        } else {
            // Only a loaded image reaches a non-ImageView background here; afinal also shows the
            // loading and failed bitmaps there.
            ImageLoader.getInstance().loadImage(url, options.build(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                    view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), loadedImage));
                }
            });
        }
    }
}
