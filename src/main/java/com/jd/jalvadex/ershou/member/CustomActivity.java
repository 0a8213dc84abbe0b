/*
 * A feedback screen that keeps every sent message on the device as one JSON array string in
 * private preferences. onCreate binds the back and send buttons and a list adapter over the
 * in-memory replies list, then load rebuilds that list from storage. Sending re-reads the stored
 * array, appends the new entry, writes it back and reloads, so the screen shows what storage
 * holds.
 */
package com.jd.jalvadex.ershou.member;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jalvadex.ershou.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Feedback: the user writes a message and sends it; sent messages are kept on the device and
 * listed above the input, newest last.
 */
public class CustomActivity extends BaseActivity implements View.OnClickListener {

    private static final String PREFS = "feedback";
    private static final String KEY = "messages";

    private EditText etContent;
    private ArrayAdapter<JSONObject> adapter;
    /**
     * The adapter's backing list; load clears and refills it in place, so the adapter keeps the
     * same list object.
     */
    private final List<JSONObject> replies = new ArrayList<JSONObject>();

    public static void launch(Context context) {
        context.startActivity(new Intent(context, CustomActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom);
        ((TextView) findViewById(R.id.tv_title)).setText("意见反馈");
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.fb_send_btn).setOnClickListener(this);
        etContent = (EditText) findViewById(R.id.fb_send_content);
        // Each row shows the content and date of one stored entry, and optString yields empty text
        // when a key is missing.
        adapter = new ArrayAdapter<JSONObject>(this, R.layout.custom_fb_user_reply, replies) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.custom_fb_user_reply, parent, false);
                }
                JSONObject reply = getItem(position);
                ((TextView) convertView.findViewById(R.id.fb_reply_content)).setText(reply.optString("content"));
                ((TextView) convertView.findViewById(R.id.fb_reply_date)).setText(reply.optString("date"));
                return convertView;
            }
        };
        ((ListView) findViewById(R.id.fb_reply_list)).setAdapter(adapter);
        load();
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, MODE_PRIVATE);
    }

    /**
     * Parsing stops at the first bad entry: entries read before a JSONException stay in the list
     * and the rest are dropped. An absent key parses as an empty array.
     */
    private void load() {
        replies.clear();
        try {
            JSONArray array = new JSONArray(prefs().getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                replies.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    private void send(String content) {
        try {
            JSONObject reply = new JSONObject();
            reply.put("content", content);
            // The date is stored as text to the minute in device time, in the pattern
            // year-month-day hour:minute.
            reply.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            JSONArray array = new JSONArray(prefs().getString(KEY, "[]"));
            array.put(reply);
            // commit writes synchronously before load re-reads the same key, so load parses an
            // array that already holds the new entry.
            prefs().edit().putString(KEY, array.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs even if building the entry failed, so the input is cleared and the thank-you
        // toast is shown either way.
        etContent.setText("");
        load();
        toast("感谢您的反馈");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.fb_send_btn:
                // Trimmed first, so input of only spaces counts as empty and is refused with a
                // prompt instead of being stored.
                String content = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    toast("请输入反馈内容");
                } else {
                    send(content);
                }
                break;
            default:
                break;
        }
    }
}
