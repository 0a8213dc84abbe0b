/*
 * Shows a full-screen, swipeable gallery of images given as URLs or local paths, opening on a
 * chosen index with a "current/total" counter. onCreate builds one PhotoView per URL up front in
 * pageViews, and ImagePagerAdapter only adds and removes those prebuilt views as pages come and
 * go. PageChangeListener updates the counter and, on each selection, loads the image of the
 * previously selected page again. When a height extra is passed, entry and exit play the slide
 * animations; tapping an image or pressing back closes the gallery.
 */
package com.jd.jalvadex.ershou.cargodetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvadex.ershou.R;
import com.uk.co.senab.photoview.PhotoView;
import com.uk.co.senab.photoview.PhotoViewAttacher;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ImgSlideActivityII extends BaseActivity {
  private ViewGroup rootView;

  private ArrayList<View> pageViews;
  private TextView indexText;
  private int currentIndex = 1;
  private boolean useResIds = false;
  FinalBitmap imageLoader;
  private int[] resIds = new int[] {};



  /**
   * Copies the list into an array for the array overload; a null or empty list starts nothing.
   */
  public static void start(Activity mCtx, ArrayList<String> urls, int currentIndex) {
    if (urls != null && urls.size() > 0) {
      String[] urls2 = new String[urls.size()];
      for (int i = 0; i < urls.size(); i++) {
        urls2[i] = urls.get(i);
      }

      start(mCtx, urls2, currentIndex);
    }
  }

  /**
   * showImgNum is a zero-based page index, and the gallery is started for a result with request
   * code 1.
   */
  public static void start(Activity mCtx, String[] urls, int currentIndex) {
    Intent goods = new Intent(mCtx, ImgSlideActivityII.class);
    goods.putExtra("urls", urls);
    goods.putExtra("showImgNum", currentIndex);

    mCtx.startActivityForResult(goods, 1);

  }

  /**
   * Any height other than -1 turns on the slide-in and slide-out animations; the shown code only
   * compares the value with -1. mCtx must be a BaseActivity, because it is cast to one to start.
   */
  public static void startWithHeight(Activity mCtx, String[] urls, int currentIndex, float height) {
    Intent goods = new Intent(mCtx, ImgSlideActivityII.class);
    goods.putExtra("urls", urls);
    goods.putExtra("showImgNum", currentIndex);
    goods.putExtra("height", height);
    ((BaseActivity) mCtx).startAcForResult(goods, 1);

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // requestWindowFeature must run before any content is set, so it comes ahead of super.onCreate
    // and setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    imageLoader = FinalBitmap.create(this);
    // Inflated without a parent and set as the content only after the pages and the counter are
    // ready.
    rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_cargodetail_img, null);

    pageViews = new ArrayList<View>();
    viewPager = (ViewPager) rootView.findViewById(R.id.guidePages);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
    params.height = RelativeLayout.LayoutParams.MATCH_PARENT;


    viewPager.setLayoutParams(params);
    indexText = (TextView) rootView.findViewById(R.id.ImgNum);

    resIds = getIntent().getIntArrayExtra("res");
    currentIndex = getIntent().getIntExtra("showImgNum", 0);
    // -1 is the default when no height extra was given, and it marks the plain mode without
    // animations.
    imageHeight = getIntent().getFloatExtra("height", -1);
    if (useResIds) {
      for (int i = 0; i < resIds.length; i++) {
        pageViews.add(createImageView(resIds[i]));
      }
      indexText.setText(currentIndex + 1 + "/" + resIds.length);
    } else {
      currentIndex = getIntent().getIntExtra("showImgNum", 0);
      imageUrls = getIntent().getStringArrayExtra("urls");
      initPageViews();
      // The counter is one-based, so showImgNum 2 with five URLs reads "3/5".
      indexText.setText(currentIndex + 1 + "/" + imageUrls.length);
    }
    setContentView(rootView);
    viewPager.setAdapter(new ImagePagerAdapter());
    // lastSelectedPosition starts at the opening page, so the first onPageSelected loads that page
    // again.
    viewPager.setCurrentItem(currentIndex);
    lastSelectedPosition = currentIndex;
    viewPager.setOnPageChangeListener(new PageChangeListener());
    if (imageHeight != -1) {
      overridePendingTransition(R.anim.img_slide_activity_in, 0);
    }

  }

  @Override
  public void overridePendingTransition(int enterAnim, int exitAnim) {
    super.overridePendingTransition(enterAnim, exitAnim);
  }

  private View createImageView(int resId) {
    ImageView view = new ImageView(this);
    view.setImageResource(resId);
    return view;
  }

  /**
   * ViewPage 属性
   */
  private ViewPager viewPager;

  /**
   * 图像URL
   */
  private String[] imageUrls;

  float imageHeight;

  /**
   * 初始化图像页面
   */
  private void initPageViews() {
    // Each PhotoView is tagged with its index and handed to the image loader straight away, so
    // every image starts loading when the gallery opens.
    for (int i = 0; i < imageUrls.length; i++) {
      PhotoView photoView = new PhotoView(this);
      photoView.setTag(i);
      photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      String url = imageUrls[i];
      if (!TextUtils.isEmpty(url)) {
        if (!url.startsWith("http")) {
          url = "file://" + url;
        }
      }

      ImageLoader.getInstance().displayImage(url, photoView);
      pageViews.add(photoView);
    }
    indexText.setText(currentIndex + 1 + "/" + imageUrls.length);

  }

  @Override
  public void onBackPressed() {
    // In height mode back finishes with the slide-out animation; otherwise the default back
    // handling runs.
    if (imageHeight != -1) {
      finish();
      overridePendingTransition(0, R.anim.img_slide_activity_out);

    } else {
      super.onBackPressed();
    }
  }

  /**
   * 适配器
   *
   */
  class ImagePagerAdapter extends PagerAdapter {


    /**
     * Resets the page now in front to FIT_CENTER each time it becomes the primary item.
     */
    @Override
    public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
      super.setPrimaryItem(container, position, object);
      ((PhotoView) object).refreshDrawableState();
      ((PhotoView) object).setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public int getCount() {
      return (pageViews.size());
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
      return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
      return super.getItemPosition(object);
    }

    /**
     * Removes the prebuilt view from the pager but keeps it in pageViews, so instantiateItem can
     * add the same view again later.
     */
    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
      ((ViewPager) arg0).removeView(pageViews.get(arg1));

    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public Object instantiateItem(ViewGroup arg0, int arg1) {
      // The tap listener is set again each time the page is added. A tap closes the gallery, with
      // the slide-out animation in height mode.
      PhotoView photoView = (PhotoView) pageViews.get(arg1);
      photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

        @Override
        public void onPhotoTap( View view, float x, float y) {
          if (imageHeight != -1) {
            finish();
            overridePendingTransition(0, R.anim.img_slide_activity_out);
          }else{
            finish();
          }
        }
      });
      arg0.addView(pageViews.get(arg1));
      // The view itself is the page key, matched by identity in isViewFromObject.
      return pageViews.get(arg1);
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    /**
     * Returning null means the pager keeps no adapter state across recreation.
     */
    @Override
    public Parcelable saveState() {
      return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

  }

  /**
   * Offset in pixels from the previous onPageScrolled call, used to tell the scroll direction.
   */
  private float lastPositionOffset;

  private int scrolledPosition = 0;
  private int lastSelectedPosition = 0;
  //标记是否在拖拽
  private boolean isDragging = false;
  // 0: offset unchanged; 1: offset growing; -1: offset shrinking
  private int scrollDirection = 0;
  /**
   * 滑动监听
   *
   */
  class PageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrollStateChanged(int arg0) {
      Logger.log("MyScroll", "onPageScrollStateChanged arg0=>" + arg0);
      // State 1 is ViewPager.SCROLL_STATE_DRAGGING; the idle and settling states both clear the
      // flag.
      if (arg0 == 1) {
        isDragging = true;
      } else {
        isDragging = false;
      }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
      Logger.log("MyScroll", "onPageScrolled arg0=>" + arg0 + ",arg1=>" + arg1 + ",arg2=>" + arg2);
      Logger.log("MyScroll", "out=>" + viewPager.getChildCount());
      Logger.log("MyScroll", "curr=>" + viewPager.getCurrentItem());
      scrolledPosition = arg0;
      if (isDragging) {

        // Direction is only updated while the user drags. For example, an offset of 120 px
        // followed by 80 px gives -1. The last offset is stored on every call.
        if (lastPositionOffset > arg2) {
          scrollDirection = -1;
        } else if (lastPositionOffset < arg2) {
          scrollDirection = 1;
        } else if (lastPositionOffset == arg2) {
          scrollDirection = 0;
        }
      }
      lastPositionOffset = arg2;
    }

    @Override
    public void onPageSelected(int arg0) {
      Logger.log("MyScroll", "onPageSelected arg0=>" + arg0);
      // From here on, currentIndex holds the one-based number shown, so page 0 gives "1/5".
      currentIndex = arg0 + 1;

      if (useResIds) {
        indexText.setText(currentIndex + "/" + resIds.length);
      } else {
        indexText.setText(currentIndex + "/" + imageUrls.length);
      }

      // Before the pager moves on, the page being left has its image loaded again through
      // FinalBitmap from its URL.
      ImageView lastView = (ImageView) pageViews.get(lastSelectedPosition);
      imageLoader.display(lastView, imageUrls[lastSelectedPosition]);
      lastSelectedPosition = arg0;
    }
  }
}
