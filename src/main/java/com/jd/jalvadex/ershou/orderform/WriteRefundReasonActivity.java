/*
 * Collects a free-text reason and hands it back to the activity that started this screen for a
 * result.
 */
package com.jd.jalvadex.ershou.orderform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jalvadex.ershou.R;

import org.json.JSONObject;

public class WriteRefundReasonActivity extends BaseActivity{

    public static void start(Activity activity, int requestCode) {
        Intent i = new Intent(activity, WriteRefundReasonActivity.class);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_refuse_reason);
        initBase();
    }

    @Override
    public void onJsonResponse(String tag, JSONObject o) {
        super.onJsonResponse(tag, o);
    }

    /**
     * Goes through the superclass back handling and sets no result, so nothing comes back under
     * "sellerRefundMsg".
     */
    public void back(View v) {
        super.onBackPressed();
    }

    /**
     * Reads the text view, trims the surrounding whitespace and returns it under "sellerRefundMsg"
     * with RESULT_OK; a blank field returns an empty string, not null.
     */
    public void done(View v){
        String result =((TextView)findViewById(R.id.refund_refuse_reason)).getText().toString().trim();
        Intent i=new Intent();
        i.putExtra("sellerRefundMsg",result);
        Logger.log("done","sellerRefundMsg"+result);
        setResult(RESULT_OK,i);
        finish();
    }
}
