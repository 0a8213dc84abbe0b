/*
 * Shows a full-screen, swipeable gallery of item pictures. launch packs image URLs and a starting
 * index into the intent. onCreate builds one ImageView per URL up front, loads each with
 * ImageLoader, and hands that list to a ViewPager through GuidePageAdapter.
 * GuidePageChangeListener keeps the "n/total" counter in step with swipes. Tapping a picture
 * returns its index as the result "currImg" and closes the screen, while a debug branch shows
 * local drawable ids passed by launchTest instead.
 */
package com.jd.jalvadex.ershou.cargodetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.ershou.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvadex.ershou.R;

import java.util.ArrayList;

public class ImgSlideActivity extends Activity {
    private ViewPager viewPager;
    private ArrayList<View> pageViews;
    private ViewGroup main;
    private TextView imgNum;//第几张图片显示
    /**
     * Read as a zero-based index in onCreate, but set to the one-based number of the current page
     * once the user swipes.
     */
    private int showImgNum = 1;
    private String[] urls;//图片地址
    private boolean isDebug = false;
    private int[] images = new int[]{};

    /**
     * @param context    上下文对象
     * @param urls       图片地址
     * @param showImgNum 要显示哪一张
     */
    public static void launch(Context context, String[] urls, int showImgNum) {
        // The context must be a BaseActivity, since it is cast to one to start this screen for a
        // result with request code 1; any other context throws ClassCastException.
        Intent intent = new Intent(context, ImgSlideActivity.class);
        intent.putExtra("urls", urls);
        intent.putExtra("showImgNum", showImgNum);
        ((BaseActivity) context).startActivityForResult(intent, 1);
    }

    /**
     * Opens the gallery on drawable resource ids instead of URLs and does not expect a result
     * back.
     */
    public static void launchTest(Context context, int[] res, int showImgNum) {
        Intent intent = new Intent(context, ImgSlideActivity.class);
        intent.putExtra("res", res);
        intent.putExtra("showImgNum", showImgNum);
        context.startActivity(intent);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which comes later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        main = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_cargodetail_img, null);
        pageViews = new ArrayList<View>();
        viewPager = (ViewPager) main.findViewById(R.id.guidePages);
        imgNum = (TextView) main.findViewById(R.id.ImgNum);
        images = getIntent().getIntArrayExtra("res");
        // Defaults to the first picture when the extra is absent.
        showImgNum = getIntent().getIntExtra("showImgNum", 0);
        if (isDebug) {
            for (int i = 0; i < images.length; i++) {
                pageViews.add(addTextView(images[i]));
            }
            imgNum.setText(showImgNum + 1 + "/" + images.length);
        } else {
            showImgNum = getIntent().getIntExtra("showImgNum", 0);
            urls = getIntent().getStringArrayExtra("urls");
            setPageViews();
            // The counter adds one to the zero-based start index, so showImgNum 2 with five URLs
            // shows "3/5".
            imgNum.setText(showImgNum + 1 + "/" + urls.length);
        }
        setContentView(main);
        viewPager.setAdapter(new GuidePageAdapter());
        // Runs after the adapter is set, so the pager already has pages to jump to.
        viewPager.setCurrentItem(showImgNum);
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    private View addTextView(int i) {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(i);
        return imageView;
    }

    private void setPageViews() {
        for (int i = 0; i < urls.length; i++) {
            ImageView imageView = new ImageView(this);
            // The tag holds the picture's position, which the click handler sends back to the
            // caller.
            imageView.setTag(i);//设置Tag
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Loading starts for every picture at once, not only for the pages the pager asks for.
            ImageLoader.getInstance().displayImage(urls[i], imageView);
            pageViews.add(imageView);
        }
        imgNum.setText(showImgNum + 1 + "/" + urls.length);
    }

    class GuidePageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the view itself, so identity is enough to match them.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(pageViews.get(arg1));
        }

        @Override
        public Object instantiateItem(View arg0, final int arg1) {
            ((ViewPager) arg0).addView(pageViews.get(arg1));
            // The listener is set each time the page is instantiated and replaces any earlier one
            // on the same view.
            pageViews.get(arg1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    //点击图片收缩放
                    int currImg = (Integer) arg0.getTag();
                    Intent intentResult = new Intent();
                    intentResult.putExtra("currImg", currImg);
                    // Result code 1 carries the tapped picture's index under "currImg" back to the
                    // activity that started this one.
                    setResult(1, intentResult);
                    // Going through back handling closes the gallery after the result has been
                    // set.
                    onBackPressed();
                }
            });
            return pageViews.get(arg1);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, which matches the empty restoreState above.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }

    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageSelected(int arg0) {
            // arg0 is the zero-based page, so selecting the first page shows "1/total".
            showImgNum = arg0 + 1;
            if (isDebug) {
                imgNum.setText(showImgNum + "/" + images.length);
            } else {
                imgNum.setText(showImgNum + "/" + urls.length);
            }

        }
    }

}
