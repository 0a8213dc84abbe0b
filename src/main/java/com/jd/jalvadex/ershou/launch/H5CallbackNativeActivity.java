/*
 * Receives a link opened from a web page, reads a JSON object embedded in the link's query string,
 * and opens a matching native screen before finishing. onResume schedules jump half a second
 * later. For category "jump", jump dispatches on des to product detail (passing pageParam), home
 * or search. Any other value, a missing query, a query without '{' or invalid JSON simply
 * finishes.
 */
package com.jd.jalvadex.ershou.launch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.homepage.HomePageActivity;
import com.jd.jalvadex.ershou.search.SearchKeyActivity;
import com.jalvadex.ershou.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 : h5打开native的中转
 */
public class H5CallbackNativeActivity extends Activity {

    /**
     * Created with the activity, so the posted jump runs on the main thread.
     */
    private final Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        Intent intent = getIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each onResume replaces any pending jump with one after 500 ms, and the jump calls finish().
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The intent is read when the jump runs, not when it was posted.
                jump(getIntent());
            }
        }, 500);
    }

    private void jump(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String wholeStr = uri.getQuery();
            // the JSON payload starts at the first '{' of the query
            if (wholeStr != null && wholeStr.indexOf("{") >= 0) {
                try {
                    // For example, the query data={"category":"jump","des":"home"} is cut at its
                    // first '{', which leaves the JSON object, and that object leads to
                    // HomePageActivity.
                    JSONObject jsonObject = new JSONObject(wholeStr.substring(wholeStr.indexOf("{")));
                    JalvaDexLog.i("H5CallbackNativeActivity", "jsonObject : " + jsonObject.toString());
                    // optString returns an empty string for a missing key, so an absent category
                    // or des matches no branch.
                    String category = jsonObject.optString("category");
                    String des = jsonObject.optString("des");
                    if ("jump".equals(category)) {
                        if ("productDetail".equals(des)) {
                            CargoDetailActivity.launch(this, jsonObject.optString("pageParam"), true);
                        } else if ("activity".equals(des)) {

                        } else if ("home".equals(des)) {
                            HomePageActivity.launch(this);
                        } else if ("searchPage".equals(des)) {
                            SearchKeyActivity.launch(this, "", true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on every path, including parse failures, so this screen never stays open.
        finish();
    }
}
