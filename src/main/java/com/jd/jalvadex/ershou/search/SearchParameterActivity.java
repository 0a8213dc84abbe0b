/*
 * Lets the user pick one item category and at most one listing source as search filters, then
 * hands both back to the calling activity as "sourceId" and "classId" result extras. The category
 * rows are built at runtime from the application-wide category list. That list is fetched from the
 * server, and the rows rebuilt, when it is missing or empty. classId and sourceId are the shared
 * state: the checkbox and radio-group listeners write them as the user taps, restoreChecked pushes
 * them back into the views, and the sure button returns them.
 */
package com.jd.jalvadex.ershou.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.domain.ItemCategory;
import com.jalvadex.ershou.R;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.util.pvclick.JDMaAgent;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class SearchParameterActivity extends BaseActivity {

    /**
     * -1 means no source filter; 0, 1 and 2 match the person, pp and jd checkboxes.
     */
    int sourceId = -1;

    /**
     * Id of the chosen category, compared against each radio button's tag; 0 is the value used
     * when none is passed in and after clearing.
     */
    int classId ;

    @ViewInject(id = R.id.rl_title_bar)
    LinearLayout titleBar;

    @ViewInject(id = R.id.rg_category)
    RadioGroup categoryGroup;

    @ViewInject(id = R.id.cb_source_jd)
    CheckBox jdCheckBox;

    @ViewInject(id = R.id.cb_source_pp)
    CheckBox ppCheckBox;

    @ViewInject(id = R.id.cb_source_person)
    CheckBox personCheckBox;

    /**
     * Opens the filter screen for a result; when requestCode comes back with RESULT_OK, the
     * returned intent carries the chosen values under the same two extra keys.
     */
    public static void start(@NotNull Activity from, int sourceId, int classId, int requestCode) {
        Intent intent = new Intent(from, SearchParameterActivity.class);
        intent.putExtra("sourceId", sourceId);
        intent.putExtra("classId", classId);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_parameter);
        // The defaults of 0 and -1 are the same values the clear button resets to, so a missing
        // extra means no filter.
        classId = getIntent().getIntExtra("classId", 0);
        sourceId = getIntent().getIntExtra("sourceId", -1);
        initView();
    }

    /**
     * Builds one radio row per cached category, restores the checked state, then attaches
     * listeners. It is also rerun after a category refresh, so it must only run on an empty
     * categoryGroup or the rows are added twice.
     */
    private void initView() {
        List<ItemCategory> categoryList = JalvadexApplication.getInstance().itemCategories;
        if (null != categoryList) {

            for (int i = 0; i < categoryList.size(); i++) {

                ItemCategory category = categoryList.get(i);
                RadioButton radio = new RadioButton(this);
                radio.setBackgroundColor(Color.WHITE);
                // A transparent button drawable hides the radio circle, leaving the icon set on
                // the right as the only marker.
                radio.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
                radio.setTextSize(14);
                Drawable drawable = getResources().getDrawable(R.drawable.ic_category);
                drawable.setBounds(0, 0, dp(20), dp(20));
                radio.setCompoundDrawables(null, null, drawable, null);
                radio.setText(category.getClassName());
                radio.setTextColor(Color.parseColor("#666666"));
                radio.setTag(category.getClassId());
                // The first category gets no click report; each later one reports an event id
                // ending in 26 + i, so the second category (i = 1) ends in 27 and the third in 28.
                if (i > 0) {
                    String id = "Paipaiershou_201511091|" + (26 + i);
                    radio.setOnCheckedChangeListener(new CategoryCheckedChangeListener(this, id));
                }
                radio.setPadding(dp(15), dp(10), dp(15), dp(10));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40));
                categoryGroup.addView(radio, layoutParams);

                // A 1px divider follows every row.
                View view = new View(this);
                view.setBackgroundColor(Color.parseColor("#666666"));

                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                categoryGroup.addView(view, layoutParams1);

                // Only after the first row, a 15dp spacer and a second divider set it apart from
                // the rest of the list.
                if (i == 0) {
                    View view1 = new View(this);
                    view1.setBackgroundColor(Color.parseColor("#faf8f5"));

                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(15));
                    categoryGroup.addView(view1, layoutParams2);

                    View view2 = new View(this);
                    view2.setBackgroundColor(Color.parseColor("#666666"));

                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    categoryGroup.addView(view2, layoutParams3);

                }
            }

        }

        // The source and group listeners are attached only after this call, so restoring the
        // checkboxes does not enter the source listeners and checking the saved radio does not
        // rewrite classId.
        restoreChecked();
        jdCheckBox.setOnCheckedChangeListener(new JdSourceCheckedChangeListener(this));

        ppCheckBox.setOnCheckedChangeListener(new JalvadexSourceCheckedChangeListener(this));

        personCheckBox.setOnCheckedChangeListener(new PersonSourceCheckedChangeListener(this));

        categoryGroup.setOnCheckedChangeListener(new CategoryGroupCheckedChangeListener(this));

        // From API 19 on, the title bar is padded by the status bar height so its content sits
        // below the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = AndroidUtils.getStatusBarHeight(this);
            titleBar.setPadding(0, statusBarHeight, 0, 0);
            updateTitleBar(0, false);
        }

        // After a successful fetch the stored list is non-empty, so the rerun of initView reaches
        // here without requesting again and the rebuild cycle ends.
        loadCategories(false);
    }

    /**
     * Pushes classId and sourceId back into the views: every radio whose tag parses to classId is
     * checked, and the checkbox matching sourceId is checked.
     */
    private void restoreChecked() {

        for (int i = 0; i < categoryGroup.getChildCount(); i++) {
            if (categoryGroup.getChildAt(i) instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) categoryGroup.getChildAt(i);
                // When no tag equals classId, this loop checks nothing.
                if (Integer.parseInt(radioButton.getTag().toString()) == classId) {
                    radioButton.setChecked(true);
                }
            }
        }

        // 0: person, 1: jalvadex, 2: jd; anything else clears the source filter
        switch (sourceId) {
            case 0:
                personCheckBox.setChecked(true);
                break;
            case 1:
                ppCheckBox.setChecked(true);
                break;
            case 2:
                jdCheckBox.setChecked(true);
                break;
            default:
                personCheckBox.setChecked(false);
                jdCheckBox.setChecked(false);
                ppCheckBox.setChecked(false);
                break;
        }
    }

    /**
     * Back leaves without setting a result, so the caller gets the activity's default
     * RESULT_CANCELED; cancel sets it explicitly.
     */
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.fl_left_slider:
                finish();
                break;
            case R.id.btn_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            // Returns the current fields, which the listeners keep in step with the views.
            case R.id.btn_sure:
                Intent intent = new Intent();
                intent.putExtra("sourceId", sourceId);
                intent.putExtra("classId", classId);
                setResult(RESULT_OK, intent);
                finish();
                break;
            // Clearing resets the fields and views but keeps the screen open; the caller receives
            // the cleared values only if sure is pressed afterwards.
            case R.id.btn_clear:
                classId = 0;
                sourceId = -1;
                restoreChecked();
                JDMaAgent.sendClickData(this, "Paipaiershou_201511091|36", "");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResumeWithPage("list_screeningsearch");
    }

    private static final String TAG_QUERY_CLASS = "item/queryClass";

    /**
     * 没有分类（或要求刷新）时向服务器取分类，取到后重建分类列表
     */
    private void loadCategories(boolean force) {
        List<ItemCategory> categoryList = JalvadexApplication.getInstance().itemCategories;
        // Requests first-level categories only when forced or when nothing is cached; the reply
        // arrives in requestDidSuccess under TAG_QUERY_CLASS.
        if (force || categoryList == null || categoryList.isEmpty()) {
            JalvaDexRequest.get(this, TAG_QUERY_CLASS,
                    "http://secondhand-market.example/item/queryClass?json=true&parentClassId=0", this);
        }
    }

    /**
     * Acts only on the category reply with code 0 (a missing code counts as -1) and a non-empty
     * list. That list then replaces the application-wide cache, and the rows are rebuilt from it.
     */
    @Override
    public void requestDidSuccess(String requestKey, JSONObject jsonMessage) {
        super.requestDidSuccess(requestKey, jsonMessage);
        if (TAG_QUERY_CLASS.equals(requestKey) && jsonMessage.optInt("code", -1) == 0) {
            List<ItemCategory> categoryList = BaseEntity.getListByReflect(jsonMessage, "data", ItemCategory.class);
            if (categoryList != null && !categoryList.isEmpty()) {
                JalvadexApplication.getInstance().itemCategories = categoryList;
                // The group listener is detached while the old rows are removed; initView attaches
                // a new one after rebuilding.
                categoryGroup.setOnCheckedChangeListener(null);
                categoryGroup.removeAllViews();
                initView();
            }
        }
    }

    /**
     * 选中某个分类时上报点击
     */
    static class CategoryCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        /**
         * Reports only when a button becomes checked, not when it is unchecked, using the event id
         * built in initView.
         */
        private final SearchParameterActivity activity;
        private final String eventId;

        CategoryCheckedChangeListener(SearchParameterActivity activity, String eventId) {
            this.activity = activity;
            this.eventId = eventId;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                JDMaAgent.sendClickData(activity, eventId, "");
            }
        }
    }

    /**
     * 三个来源只能选一个：选中时取消另外两个并记下来源，取消当前来源时不限来源
     */
    static class SourceCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        /**
         * source is the sourceId value this checkbox stands for.
         */
        protected final SearchParameterActivity activity;
        private final int source;

        SourceCheckedChangeListener(SearchParameterActivity activity, int source) {
            this.activity = activity;
            this.source = source;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // sourceId is set before the other boxes are unchecked, so their own callbacks find it
            // no longer equal to their source and leave it. With person checked (sourceId 0),
            // checking jd sets sourceId to 2; the person box's uncheck callback then sees 2 != 0
            // and does nothing.
            if (isChecked) {
                activity.sourceId = source;
                if (source != 2) {
                    activity.jdCheckBox.setChecked(false);
                }
                if (source != 1) {
                    activity.ppCheckBox.setChecked(false);
                }
                if (source != 0) {
                    activity.personCheckBox.setChecked(false);
                }
            } else if (activity.sourceId == source) {
                activity.sourceId = -1;
            }
        }
    }

    /**
     * Fixes source 2, the value restoreChecked maps to jdCheckBox.
     */
    static class JdSourceCheckedChangeListener extends SourceCheckedChangeListener {
        JdSourceCheckedChangeListener(SearchParameterActivity activity) {
            super(activity, 2);
        }
    }

    /**
     * Fixes source 1, the value restoreChecked maps to ppCheckBox.
     */
    static class JalvadexSourceCheckedChangeListener extends SourceCheckedChangeListener {
        JalvadexSourceCheckedChangeListener(SearchParameterActivity activity) {
            super(activity, 1);
        }
    }

    /**
     * Fixes source 0, the value restoreChecked maps to personCheckBox.
     */
    static class PersonSourceCheckedChangeListener extends SourceCheckedChangeListener {
        PersonSourceCheckedChangeListener(SearchParameterActivity activity) {
            super(activity, 0);
        }
    }

    /**
     * 选中的分类按钮的tag是分类id
     */
    static class CategoryGroupCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        /**
         * Copies the tag of the newly checked radio into classId.
         */
        private final SearchParameterActivity activity;

        CategoryGroupCheckedChangeListener(SearchParameterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            View checked = group.findViewById(checkedId);
            // When the group is cleared, or the id does not resolve to a checked, tagged radio
            // button, classId keeps its previous value.
            if (checked instanceof RadioButton && checked.getTag() != null && ((RadioButton) checked).isChecked()) {
                activity.classId = Integer.parseInt(checked.getTag().toString());
            }
        }
    }
}
