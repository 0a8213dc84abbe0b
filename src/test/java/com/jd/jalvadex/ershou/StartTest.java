/*
 * Robolectric tests of app start-up, each driving its own AppDriver, which close shuts after every
 * test. A first start is expected to reach GuideActivity; backing out of the guide leads to
 * HomePageActivity showing 全套，一起出, with 手机 as the drawer's second entry. A guide version already
 * stored as 1 makes the start settle on home instead. A server that reports a newer version with
 * olderStatus "1" leaves CheckVersionActivity under a showing dialog offering 立即升级.
 */
package com.jd.jalvadex.ershou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.jalvadex.ershou.R;
import com.jd.jalvadex.ershou.homepage.HomePageActivity;
import com.jd.jalvadex.ershou.launch.GuideActivity;
import com.jd.jalvadex.ershou.launch.WelcomeActivity;
import com.jd.jalvadex.ershou.member.CheckVersionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 1 and 2: start, version check, first-run guide, home with the server's classes and goods. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppDriver app = new AppDriver();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void firstStartShowsGuideThenHomeWithServerData() {
        app.launch();
        Activity guide = app.settle(20000, () -> app.top() instanceof GuideActivity);
        assertTrue(guide instanceof GuideActivity);
        guide.onBackPressed();
        Activity home = app.settle(20000, () -> AppDriver.texts(app.top()).contains("全套，一起出"));
        assertTrue(home instanceof HomePageActivity);
        assertTrue(AppDriver.texts(home).contains("全套，一起出"));
        ListView drawer = (ListView) home.findViewById(R.id.drawer_lv);
        // Only index 1 is checked, so the expectation is about the drawer's second row and says
        // nothing of the first.
        assertEquals("手机", drawer.getAdapter().getItem(1).toString());
    }

    @Test
    public void guideShowsOncePerVersion() {
        // The preference has to be written before launch so that WelcomeActivity can read it at
        // start. The test then only requires that the settled top screen is HomePageActivity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(WelcomeActivity.KEY_VERSION_CODE_FOR_GUIDE, 1).commit();
        app.launch();
        assertTrue(app.settle(20000, () -> app.top() instanceof HomePageActivity) instanceof HomePageActivity);
    }

    @Test
    public void forcedUpdateStopsAtTheUpdateDialog() {
        // The server's appVersion returns olderStatus as status only when the request's
        // versionCode is below newVersionCode. For the forced branch to be taken, 2 must therefore
        // exceed the launched app's code.
        app.server.appVersion().put("newVersionCode", 2);
        app.server.appVersion().put("olderStatus", "1");
        app.launch();
        // The settle ends once any dialog exists, and the screen it returns must be
        // CheckVersionActivity; the dialog's own content is checked below.
        assertTrue(app.settle(20000, () -> ShadowDialog.getLatestDialog() != null) instanceof CheckVersionActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("立即升级"));
    }
}
