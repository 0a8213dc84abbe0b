/*
 * Shows a full-screen list of reason choices passed in as parcelable beans and returns the picked
 * reason, its type and its position to the caller. start opens it for a result with transition
 * animations turned off, and finish turns them off again on the way out. Each row binds a radio
 * and its container. Tapping either one marks that row in checkedStates, records selectedPosition
 * and calls finishWithResult, which reads the checked radio back from the visible rows. Tapping
 * the shade text or the outer layout cancels instead.
 */
package com.jd.jalvadex.ershou.cargodetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.cargodetails.entity.CommonChooserBean;
import com.jalvadex.ershou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonChooserActivity extends BaseActivity {
    private ListView reasonList;
    private List<CommonChooserBean> reasonItems;


    /**
     * The list travels under the extra key "kv", which onCreate reads back; the caller gets the
     * outcome in onActivityResult under requestCode.
     */
    public static void start(Activity activity, ArrayList<CommonChooserBean> kv, int requestCode) {
        Intent intent = new Intent(activity, CommonChooserActivity.class);
        intent.putParcelableArrayListExtra("kv", kv);

        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_chooser);
        //获取原因列表从前一个activity传递过来
        reasonItems = getIntent().getParcelableArrayListExtra("kv");
        reasonList =  (ListView) findViewById(R.id.lv_orderdetail_reson);
        TextView reasonShadeTxt =  (TextView) findViewById(R.id.tv_orderdetail_reson);
        // The adapter reads reasonItems directly, so the list must be set before the first layout
        // pass; its size is the row count.
        ReasonAdapter adapter = new ReasonAdapter(this);
        reasonList.setAdapter(adapter);


        // The shade text and the outer layout both count as a tap outside the list and close with
        // RESULT_CANCELED.
        reasonShadeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(true);
            }
        });

        findViewById(R.id.rl_orderdetail_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(true);
            }
        });
    }

    /**
     * Overriding finish makes every exit path, including finishWithResult and back, close without
     * an animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back goes straight to finish without setting a result, so the caller sees the default
        // RESULT_CANCELED.
        finish();
    }

    /**
     * Only reasonText is cached when a row is inflated; the radio and the container are looked up
     * again on each bind.
     */
    public final class ReasonViewHolder {
        public TextView reasonText;
        public RadioButton reasonRadio;
        public RelativeLayout reasonContainer;

    }
    public class ReasonAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ReasonAdapter(Context context) {

            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return reasonItems.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ReasonViewHolder holder = null;
            if (convertView == null) {
                holder = new ReasonViewHolder();

                convertView = inflater.inflate(R.layout.item_orderdetail_reson, parent, false);
                holder.reasonText = (TextView) convertView.findViewById(R.id.tv_orderdetail_reson);
                convertView.setTag(holder);
            } else {

                holder = (ReasonViewHolder) convertView.getTag();
            }

            // Finding the radio and container again on every bind, and attaching the listeners
            // below again, keeps the captured position matched to the row being shown, because a
            // recycled view comes back holding an older position.
            final RadioButton reasonRadio =  (RadioButton) convertView.findViewById(R.id.rb_orderdetail_reson);
            holder.reasonRadio = reasonRadio;
            holder.reasonText.setText(reasonItems.get(position).getReason());
            final RelativeLayout reasonContainer =  (RelativeLayout) convertView.findViewById(R.id.rl_orderdetail_reson);
            holder.reasonContainer = reasonContainer;
            holder.reasonRadio.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clearing keys "0" to size-1 unmarks every bound row before this one is
                    // marked. For example, with four entries and position 2 clicked, keys 0-3
                    // become false and then key "2" takes the radio's checked state, which the
                    // click has already turned on.
                    for (int i = 0; i < checkedStates.size(); i++) {
                        checkedStates.put(String.valueOf(i), false);
                    }
                    checkedStates.put(String.valueOf(position), reasonRadio.isChecked());
                    selectedPosition = position;
                    CommonChooserActivity.this.finishWithResult(false);
                }
            });
            holder.reasonContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap on the container is not a tap on the radio, so the radio is checked
                    // here by hand; finishWithResult only finds a choice through a checked radio.
                    reasonRadio.setChecked(true);
                    for (int i = 0; i < checkedStates.size(); i++) {
                        checkedStates.put(String.valueOf(i), false);
                    }
                    checkedStates.put(String.valueOf(position), reasonRadio.isChecked());
                    selectedPosition = position;
                    CommonChooserActivity.this.finishWithResult(false);
                }
            });
            boolean checked = false;
            // A position with no entry yet, or with a false one, is drawn in the unchecked colour
            // and stored as false, so the map gains a key for each row when it is first bound; a
            // true entry draws the checked colour.
            if (checkedStates.get(String.valueOf(position)) != null && checkedStates.get(String.valueOf(position))) {
                checked = true;
                holder.reasonText.setTextColor(getResources().getColor(R.color.sex_checked));
            } else {
                checked = false;
                checkedStates.put(String.valueOf(position), checked);
                holder.reasonText.setTextColor(getResources().getColor(R.color.sex_unchecked));
            }

            // Setting the radio from the map every time keeps a recycled view from showing the
            // checked state of the row it last held.
            holder.reasonRadio.setChecked(checked);
            return convertView;
        }
    }
    /**
     * With isCanceled true, this sets RESULT_CANCELED. Otherwise it scans the list's child rows
     * for a checked radio, and uses that child's adapter position to look up reasonItems. If no checked radio
     * is found, no result is set here.
     */
    final  void finishWithResult(boolean isCanceled){
        Intent intent = new Intent();
        if(!isCanceled) {
            // Child index i maps to adapter position firstVisiblePosition + i. For example, with
            // position 5 first on screen and the third child checked, item 7 supplies the reason
            // and the type.
            int count =reasonList.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = reasonList.getChildAt(i);
                RadioButton r = (RadioButton)v.findViewById(R.id.rb_orderdetail_reson);
                if(r.isChecked()){
                    intent.putExtra("reason", reasonItems.get(reasonList.getFirstVisiblePosition() + i).getReason());
                    intent.putExtra("type", reasonItems.get(reasonList.getFirstVisiblePosition() + i).getType());
                    // position comes from selectedPosition, which the click that led here set, not
                    // from this scan.
                    intent.putExtra("position", selectedPosition);

                    setResult(RESULT_OK, intent);
                }
            }
        }else{
            setResult(RESULT_CANCELED);
        }
        finish();
    }
    /**
     * Keys are row positions as strings and values say whether that row is checked; every bound
     * row and every click listener share this map.
     */
    HashMap<String, Boolean> checkedStates =new HashMap<String, Boolean>();
    /**
     * Position of the last tapped row, returned under "position"; it stays 0 until a row is
     * tapped.
     */
    int selectedPosition = 0;

}
