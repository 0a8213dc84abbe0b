/*
 * Shows a web-based guide in a fragment, then opens the home page and finishes. onCreate reuses a
 * fragment already restored into the container or adds a new one, and in both cases attaches a
 * callback that sends the end of the guide to goNext. The back key takes the same path. It also
 * stores the current version code under the key WelcomeActivity reads, so this version does not
 * show the guide again.
 */
package com.jd.jalvadex.ershou.launch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;

import com.jd.jalvadex.core.util.CommonUtils;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.homepage.HomePageActivity;
import com.jalvadex.ershou.R;

import org.jetbrains.annotations.NotNull;

/**
 * 描述 : 新功能引导界面
 */
public class GuideActivity extends BaseActivity {
    public static void launch(@NotNull Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        GuideH5Fragment fragment = (GuideH5Fragment) getSupportFragmentManager()
                .findFragmentById(R.id.guide_continer);
        // After recreation the fragment manager has already restored the fragment, and adding it
        // again would stack a second copy. The listener must still be attached, because it lives
        // in a plain field that is not saved with the fragment state.
        boolean restored = fragment != null;
        if (!restored) {
            fragment = new GuideH5Fragment();
        }
        fragment.setGuideOver(new GuideOver() {
            @Override
            public void onGuideOver() {
                goNext();
            }
        });
        if (!restored) {
            fragmentTransaction.add(R.id.guide_continer, fragment);
        }
        fragmentTransaction.commit();

        int versionCode = CommonUtils.getVersionCode(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The version is recorded as soon as the guide opens, not when it ends, so leaving early
        // still counts as seen.
        preferences.edit().putInt(WelcomeActivity.KEY_VERSION_CODE_FOR_GUIDE, versionCode).apply();
    }

    private void goNext() {
        HomePageActivity.launch(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        goNext();
    }

    public interface GuideOver {
        void onGuideOver();
    }

}
