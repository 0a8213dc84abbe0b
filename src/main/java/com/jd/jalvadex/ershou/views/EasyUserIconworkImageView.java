/*
 * A Volley NetworkImageView that loads images through the application's shared ImageLoader. When
 * declared in XML, it takes its android:src as the placeholder.
 */
package com.jd.jalvadex.ershou.views;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.jd.jalvadex.ershou.app.JalvadexApplication;

public class EasyUserIconworkImageView extends NetworkImageView {
    private Context context;
    public EasyUserIconworkImageView(Context context) {
        super(context);
        this.context = context;
    }

    public EasyUserIconworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * When the XML declares android:src, that resource is shown at once and kept as the default
     * image while a URL loads. The one-argument constructor has no attributes, so it sets no
     * placeholder.
     */
    public EasyUserIconworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        int bgResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", -1);
        if (bgResource != 0 && bgResource != -1) {
            setImageResource(bgResource);
            setDefaultImageResId(bgResource);
        }
    }

    /**
     * Passes 0 for both image ids, which also replaces any placeholder taken from android:src.
     */
    public void startLoad(String url) {
        startLoad(url, 0, 0);
    }

    public void startLoad(String url, int defaultImageResId) {
        startLoad(url, defaultImageResId, 0);
    }

    public void startLoad(String url, int defaultImageResId, int errorImageResId) {
        RequestQueue mRequestQueue = JalvadexApplication.getSelf().mRequestQueue;
        ImageLoader imageLoader = JalvadexApplication.getSelf().mImageLoader;
        setDefaultImageResId(defaultImageResId);
        setErrorImageResId(errorImageResId);
        // setImageUrl hands the URL and the shared loader to NetworkImageView, which performs the
        // request.
        setImageUrl(url, imageLoader);
    }
}
