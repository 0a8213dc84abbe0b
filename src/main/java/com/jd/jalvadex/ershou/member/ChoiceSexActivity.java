/*
 * Lets the user pick male or female and returns the choice to the launching activity. launch
 * passes the current choice as a sex extra, 1 for male and 2 for female. onCreate registers the
 * listeners before load checks the matching radio button. Each change in the radio group stores
 * the same code in sex, tv_yes returns it with RESULT_OK, and the back key closes the screen
 * without setting a result.
 */
package com.jd.jalvadex.ershou.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jalvadex.ershou.R;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 选择性别
 */
public class ChoiceSexActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    @ViewInject(id = R.id.rb_men)
    RadioButton rb_men;
    @ViewInject(id = R.id.rb_women)
    RadioButton rb_women;
    String sex;

    /**
     * 结果通过 onActivityResult() 返回
     */
    public static void launch(Context context, boolean isMale, int requestCode) {
        // context must be a BaseActivity, since it is cast both to start this screen for a result
        // and to turn off the opening animation.
        final Intent intent = new Intent(context, ChoiceSexActivity.class);
        if (isMale) {
            intent.putExtra("sex", "1");
        } else {
            intent.putExtra("sex", "2");
        }
        ((BaseActivity) context).startActivityForResult(intent, requestCode);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_sex_layout);
        // Listeners go first so that checking a button in load fires onCheckedChanged and fills
        // sex with the preselected value.
        addListeners();
        load();
    }

    private void addListeners() {
        findViewById(R.id.tv_yes).setOnClickListener(ChoiceSexActivity.this);
        ((RadioGroup) findViewById(R.id.rg_sex))
                .setOnCheckedChangeListener(ChoiceSexActivity.this);
    }

    private void load() {
        // A missing or non-numeric extra makes parseInt throw. Any number other than 1 or 2 leaves
        // both buttons unchecked, and sex then stays null until the user picks one.
        int sex = Integer.parseInt(getIntent().getStringExtra("sex"));
        switch (sex) {
            case 1:
                rb_men.setChecked(true);
                break;
            case 2:
                rb_women.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, 0);
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ll_choose_sex:
                finish();
                return;
            case R.id.tv_yes:
                Intent intent = new Intent();
                intent.putExtra("sex", sex);
                setResult(Activity.RESULT_OK, intent);
                finish();
                overridePendingTransition(0, 0);
                return;
        }
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        switch (checkedId) {
            case R.id.rb_men:
                sex = "1";
                break;
            case R.id.rb_women:
                sex = "2";
                break;
        }
    }
}
