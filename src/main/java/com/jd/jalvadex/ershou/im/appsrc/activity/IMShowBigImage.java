/*
 * Displays one chat picture full-screen and picks its source from the launching intent. If a local
 * file exists, it shows the cached bitmap or decodes the file in the background. If a remote path
 * and secret are given, it downloads the file with a share-secret header. It can also fetch a URL
 * through the application's image loader, or else show a fallback drawable. The nested callbacks
 * hold the activity and write its photoView, bitmap, progressDialog and resultOk fields. A
 * successful download sets resultOk, which onBackPressed turns into RESULT_OK, and any tap on the
 * photo acts like the back key.
 */
package com.jd.jalvadex.ershou.im.appsrc.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;
import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.im.appsrc.task.ImageLoadTask;
import com.jd.jalvadex.ershou.im.appsrc.utils.BitmapCache;
import com.uk.co.senab.photoview.PhotoView;
import com.uk.co.senab.photoview.PhotoViewAttacher;
import com.jalvadex.ershou.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 点击图片显示大图页面
 * 
 */
public class IMShowBigImage extends BaseActivity {
	private static final String tag = "ShowBigImage";
    private ProgressBar loadProgressBar;

    /**
     * Created only by downloadImage and dismissed by both download outcomes; on every other path
     * it stays null.
     */
    ProgressDialog progressDialog;

    /**
     * Shown on every failure path; onCreate replaces it with the "default_image" intent extra when
     * one is present.
     */
    int defaultImageRes = R.drawable.default_error;

	PhotoView photoView;
	
    /**
     * Target file of the download, set in downloadImage before the download starts and read back
     * by DownloadCallback to decode the picture.
     */
    String localPath;
	Bitmap bitmap;
    /**
     * Becomes true only after a downloaded file decodes to a bitmap, so only that path reports
     * RESULT_OK.
     */
    boolean resultOk;    
    
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_show_big_image);
        photoView = (PhotoView) findViewById(R.id.image);
        loadProgressBar = (ProgressBar) findViewById(R.id.pb_load_local);

        // The layout's fallback image is kept when the caller passes no "default_image" extra.
        defaultImageRes = getIntent().getIntExtra("default_image", R.drawable.default_error);
        
        Uri uri = getIntent().getParcelableExtra("uri");
        String remotePath = getIntent().getExtras().getString("remotepath");
        String secret = getIntent().getExtras().getString("secret");
        EMLog.d(tag, "show big image uri:" + uri + " remotepath:" + remotePath);
        //show the image if it exist in local path
        if (uri != null && new File(uri.getPath()).exists()) {
        	EMLog.d(tag, "showbigimage file exists. directly show it");
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // The file path is the cache key, the same key DownloadCallback uses when it stores a
            // downloaded bitmap, so a picture downloaded once is shown from memory when opened
            // again by that path.
            bitmap = BitmapCache.getInstance().get(uri.getPath());
            
            if(bitmap == null){
            	 // On a cache miss ImageLoadTask decodes the file off the UI thread and is handed
            	 // the view and progress bar to update, with the sizes 640 and 960.
            	 ImageLoadTask loadTask = new ImageLoadTask(this, uri.getPath(), photoView, loadProgressBar, 640, 960);
            	 
            	 //新版本 可使用线程池执行查询图片任务 
            	 if (Build.VERSION.SDK_INT > 10) {
            		 loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        	     } else {
        	    	 loadTask.execute();
        	     }
            }else{
            	photoView.setImageBitmap(bitmap);
            }
        } else if (!TextUtils.isEmpty(remotePath) && !TextUtils.isEmpty(secret)) { //download the image
        	EMLog.d(tag, "download remote image");
            Map<String, String> maps = new HashMap<String, String>();
            if (!TextUtils.isEmpty(secret)) {
                maps.put("share-secret", secret);
            }
            downloadImage(remotePath, maps);
        } else if (uri == null && "WantBuyActivity".equals(remotePath)) {
        	// Volley's ImageLoader is asked for the URL carried in the secret extra;
        	// ImageFetchCallback receives the result.
        	JalvadexApplication.getInstance().imageLoader.get(secret, new ImageFetchCallback(this));
        } else {
        	photoView.setImageResource(defaultImageRes);
        }
        
        //图片点击事件
        photoView.setOnPhotoTapListener(new PhotoTapListener(this));

    }
    
    /**
     * Keeps only the text after the last slash and places it in the chat image directory, e.g.
     * "a/b/abc.jpg" becomes "<imageDir>/abc.jpg", while a bare "abc.jpg" is used as it is.
     */
    public String getLocalImagePath(String tomurl) {
        String localPath;
        if (tomurl.contains("/")) {
            localPath = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/" + tomurl.substring(tomurl.lastIndexOf("/") + 1);
        } else {
            localPath = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/" + tomurl;
        }

        return localPath;
    }

  /**
     * download image
     * 
     * @param remoteFilePath
     */

    private void downloadImage(final String remoteFilePath, Map<String, String> headers) {
        // The spinner stays up until DownloadCallback dismisses it on success or error.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("下载图片");
        progressDialog.show();
        // localPath must be set before downloadFile because DownloadCallback reads it once the
        // file arrives.
        localPath = getLocalImagePath(remoteFilePath);
        DownloadCallback callback = new DownloadCallback(this);
        
        // The callback switches to the UI thread itself before touching views.
        EMChatManager.getInstance().downloadFile(remoteFilePath, localPath, headers, callback);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is reported only after a successful download.
        if (resultOk)
            setResult(RESULT_OK);
        finish();
    }

	@Override
	protected void onResume() {
		super.onPageResume("IM_bigpicture");
	}
    

    /** A tap on the picture closes it. */
    static class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
        private final IMShowBigImage activity;

        PhotoTapListener(IMShowBigImage activity) {
            this.activity = activity;
        }

        @Override
        public void onPhotoTap(View view, float x, float y) {
            activity.onBackPressed();
        }
    }

    /** Shows a picture fetched through the app's image loader. */
    static class ImageFetchCallback implements ImageLoader.ImageListener {
        private final IMShowBigImage activity;

        ImageFetchCallback(IMShowBigImage activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Volley may call onResponse with a null bitmap while the request is still running, so
            // only a real bitmap replaces the view.
            if (response.getBitmap() != null) {
                activity.photoView.setImageBitmap(response.getBitmap());
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            activity.photoView.setImageResource(activity.defaultImageRes);
        }
    }

    /** The picture has been downloaded to localPath: shows it. */
    static class DownloadCallback implements EMCallBack {
        private final IMShowBigImage activity;

        DownloadCallback(IMShowBigImage activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.progressDialog.dismiss();
                    // decodeFile returns null when the file cannot be decoded, which leads to the
                    // fallback image instead of a cached entry.
                    activity.bitmap = BitmapFactory.decodeFile(activity.localPath);
                    if (activity.bitmap != null) {
                        activity.photoView.setImageBitmap(activity.bitmap);
                        // Stored under localPath so a later open of the same local file hits the
                        // cache in onCreate.
                        BitmapCache.getInstance().put(activity.localPath, activity.bitmap);
                        activity.resultOk = true;
                    } else {
                        activity.photoView.setImageResource(activity.defaultImageRes);
                    }
                }
            });
        }

        @Override
        public void onError(int code, final String message) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.progressDialog.dismiss();
                    activity.photoView.setImageResource(activity.defaultImageRes);
                }
            });
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    }
}
