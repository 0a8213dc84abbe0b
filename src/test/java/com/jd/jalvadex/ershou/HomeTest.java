/*
 * Robolectric tests of the home screen's feeds against the AppDriver's local server. They cover
 * the latest feed's cursor paging, refresh and back-to-top, empty and failed loads with retry, and
 * choosing a goods class. They also cover reused list rows, the nearby tab with and without a
 * location fix, the city picker, the life-circle strip, list and detail, and region lookups. Each
 * test seeds goods, reaches home through home(), and reads the result back through feed() and
 * rows(). Those helpers find the topmost visible pull-to-refresh list and collect the descriptions
 * of its goods or circle rows.
 */
package com.jd.jalvadex.ershou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvadex.ershou.R;
import com.baidu.location.BDLocation;
import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.common.RegionDB;
import com.jd.jalvadex.ershou.domain.GoodsItem;
import com.jd.jalvadex.ershou.homepage.HomePageActivity;
import com.jd.jalvadex.ershou.launch.WelcomeActivity;
import com.jd.jalvadex.ershou.lifecircle.LifeCircleDetailActivity;
import com.jd.jalvadex.ershou.lifecircle.LifeCircleListActivity;
import com.jd.jalvadex.ershou.lifecircle.entity.LifeCircleDetailEntity;
import com.vellarex.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 3-6: the latest feed, goods classes, nearby goods with the city picker, life circles. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own driver.
     */
    private final AppDriver app = new AppDriver();

    /** Screens of earlier tests stay registered on the JVM-wide default bus; each test gets a fresh one with this app. */
    @Before
    public void freshEventBus() throws Exception {
        // Nulling the static field makes the next getDefault build a new bus. The application is
        // then registered on it again by hand.
        java.lang.reflect.Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
        EventBus.getDefault().register(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        app.close();
    }

    /**
     * Seeds n items named name0 to name(n-1), all sharing the given class, city and circle ids.
     * The feeds list newest first, so 25 items put 货24 at the top.
     */
    private void goods(int n, String name, int classId, int cityId, int circleId) {
        for (int i = 0; i < n; i++) {
            Map<String, Object> f = new HashMap<>();
            f.put("charactersDesc", name + i);
            f.put("classId", classId);
            f.put("cityId", cityId);
            f.put("circleId", circleId);
            app.server.addItem(f);
        }
    }

    private HomePageActivity home() {
        // A guide version code is stored before launch so start-up does not stop at the guide.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(WelcomeActivity.KEY_VERSION_CODE_FOR_GUIDE, 1).commit();
        app.launch();
        // At least two goods rows are required, not just the home activity, so every test starts
        // on a loaded feed.
        app.settle(20000, () -> app.top() instanceof HomePageActivity && rows(app.top()).size() > 1);
        // The extra 200 ms lets the list finish laying out. The activity returned is cast to the
        // home screen.
        return (HomePageActivity) app.settle(200);
    }

    /** The nearby tab, once its goods and circles are shown. */
    private void nearby(HomePageActivity home, int goods) {
        // tab2 is the nearby tab. It counts as ready when the circle strip is visible and the feed
        // shows exactly the expected number of goods.
        home.findViewById(R.id.container_tab2).performClick();
        app.settle(8000, () -> home.findViewById(R.id.life_circle_hsv) != null && home.findViewById(R.id.life_circle_hsv).isShown()
                && rows(home).size() == goods);
        app.settle(200);
    }

    /** The shown feed: the topmost visible list (the nearby tab is added over the latest one). */
    private static ListView feed(Activity a) {
        // Views are collected depth-first, so the last one found is the most recently added
        // visible list, which is the one on top.
        List<View> found = new ArrayList<>();
        collect(a.getWindow().getDecorView(), found);
        return ((PullToRefreshListView) found.get(found.size() - 1)).getRefreshableView();
    }

    private static void collect(View v, List<View> out) {
        // Invisible or gone subtrees are skipped entirely, so a hidden tab's list is never picked.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof PullToRefreshListView) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The descriptions of the goods rows the feed holds. */
    private static List<String> rows(Activity a) {
        ListView l = feed(a);
        List<String> out = new ArrayList<>();
        // getCount includes header and footer rows. Only goods or circle entities are kept, so
        // headers, footers and the placeholder drop out.
        for (int i = 0; i < l.getCount(); i++) {
            Object o = null;
            try {
                o = l.getItemAtPosition(i);
            } catch (IndexOutOfBoundsException emptyPlaceholder) {
                // an empty list shows one placeholder row
            }
            if (o instanceof GoodsItem) out.add(((GoodsItem) o).getCharactersDesc());
            if (o instanceof LifeCircleDetailEntity) out.add(((LifeCircleDetailEntity) o).getCharactersDesc());
        }
        return out;
    }

    @Test
    public void latestFeedPagesByCursorRefreshesAndOpensDetail() {
        // 25 goods against pages of 20. The first page runs 货24 down to 货5, and the next page
        // should add 货4 to 货0.
        goods(25, "货", 2, 110100, 1);
        HomePageActivity home = home();
        ListView l = feed(home);
        assertEquals(20, rows(home).size());
        assertEquals("货24", rows(home).get(0));
        goods(1, "新货", 3, 110100, 1);          // arrives while page 1 is shown
        // A drag with true is the pull-up that loads more. A drag with false, further down, is the
        // pull-down refresh.
        app.drag(l, true);
        app.settle(3000, () -> rows(home).size() > 20);
        List<String> all = rows(home);
        // 27 is the 20 shown, the 5 remaining seeded goods and two more the server already holds.
        // If paging used an offset of 20, 新货0 would shift everything down and 货5 would appear
        // twice.
        assertEquals(27, all.size());                // after the last shown row: no repeat, nothing skipped
        assertEquals("货5", all.get(19));
        assertEquals("货4", all.get(20));
        assertFalse(all.contains("新货0"));
        home.findViewById(R.id.container_header).performClick();   // the title bar takes the feed back to its first row
        app.settle(300);
        assertEquals(all.get(0), ((GoodsItem) l.getItemAtPosition(l.getFirstVisiblePosition())).getCharactersDesc());
        app.drag(l, true);
        // A second pull-up with nothing left must leave a footer with text under the list.
        app.settle(3000, () -> l.getFooterViewsCount() > 0);
        assertTrue(AppDriver.texts(l).size() > 0 && l.getFooterViewsCount() > 0);
        home.findViewById(R.id.btn_lcd_back2top).performClick();
        app.settle(1000);
        // The back-to-top button must return the list to position 0.
        assertEquals(0, l.getFirstVisiblePosition());
        app.drag(l, false);
        // Refresh resets the feed to one page of 20 headed by the newer item, and the top message
        // announces fresh goods.
        app.settle(3000, () -> rows(home).size() == 20);
        assertEquals("新货0", rows(home).get(0));
        assertEquals("刚刚刷出新的闲置信息，赶紧瞄一眼", ((TextView) home.findViewById(R.id.tv_topmsg)).getText().toString());
        // Position 1 is clicked because position 0 is a header row; rows() index 0 is that same
        // 新货0 item.
        l.performItemClick(l.getChildAt(1), 1, 0);
        Activity detail = app.settle(4000, () -> app.top() instanceof CargoDetailActivity && AppDriver.texts(app.top()).contains("新货0"));
        assertTrue(AppDriver.texts(detail).contains("新货0"));
    }

    @Test
    public void emptyClassAndNetworkErrorViewsWithRetry() {
        HomePageActivity home = home();
        ((ListView) home.findViewById(R.id.drawer_lv)).performItemClick(null, 3, 0);     // 电脑: nothing on sale
        // An empty class shows the class-specific empty text inside the feed, not a blank list.
        app.settle(3000, () -> AppDriver.texts(feed(home)).contains(home.getString(R.string.empty_no_data_class)));
        assertTrue(rows(home).isEmpty());
        assertTrue(AppDriver.texts(feed(home)).contains(home.getString(R.string.empty_no_data_class)));
        // The request URL is read from this property, so pointing it at a closed local port makes
        // the next refresh fail.
        System.setProperty("server.url", "http://127.0.0.1:1");                           // the network fails
        app.drag(feed(home), false);
        // On failure an empty_tv view appears in the feed and serves as the retry button.
        app.settle(3000, () -> feed(home).findViewById(R.id.empty_tv) != null);
        View retry = feed(home).findViewById(R.id.empty_tv);
        assertTrue(retry.isShown());
        // The real server is restored and one goods item of this class is added before retrying,
        // so success shows exactly that item.
        System.setProperty("server.url", app.server.url());
        goods(1, "电脑", 3, 110100, 1);
        retry.performClick();
        app.settle(3000, () -> rows(home).size() == 1);
        assertEquals("电脑0", rows(home).get(0));
    }

    @Test
    public void classFromItemTagOrDrawerReloadsBothFeeds() {
        goods(2, "数码", 2, 110100, 1);
        HomePageActivity home = home();
        ListView l = feed(home);
        // Builds the view for position 1, past the header, and clicks its class tag, which should
        // filter the whole feed to that item's class.
        l.getAdapter().getView(1, null, l).findViewById(R.id.sku_tag).performClick();  // the first row's class tag
        app.settle(3000, () -> rows(home).size() == 2);
        // Only the class-2 goods remain, newest first, and the category title takes the class
        // name.
        assertEquals("[数码1, 数码0]", rows(home).toString());
        assertEquals("数码", ((TextView) home.findViewById(R.id.category_tag)).getText().toString());
        ((ListView) home.findViewById(R.id.drawer_lv)).performItemClick(null, 6, 0);     // 图书
        app.settle(3000, () -> rows(home).size() == 1);
        // The drawer choice replaces the tag's class. The nearby tab, loaded afterwards, shows the
        // same single item, so the class applies to both feeds.
        assertEquals("[全套，一起出]", rows(home).toString());
        nearby(home, 1);
        assertEquals("[全套，一起出]", rows(home).toString());
    }

    /** A row the feed reuses shows its new item's own state and changes no interest: here a liked row for the user's own item. */
    @Test
    public void reusedRowShowsItsNewItemsInterest() {
        Map<String, Object> mine = new HashMap<>();
        mine.put("charactersDesc", "我的货");
        // signIn returns the user's fields. The item is stored under that uin so it belongs to the
        // signed-in user.
        mine.put("uin", app.signIn("13800000009").get("uin"));
        app.server.addItem(mine);
        // Added before these 19, the user's item is the oldest of 20, so it is the last goods row
        // on the first page.
        goods(19, "货", 2, 110100, 1);
        HomePageActivity home = home();
        ListView l = feed(home);
        app.settle(3000, () -> AppDriver.find(l, "货18") != null);
        View row = AppDriver.find(l, "货18");
        while (row.getParent() != l) row = (View) row.getParent();
        CheckBox box = (CheckBox) row.findViewById(R.id.sku_collection_act);
        box.performClick();
        // Liking 货18 must store exactly one interest on the server before the row is reused.
        app.settle(3000, () -> app.server.stored("interests").size() == 1);
        // Passing the row as convertView for the last position must return that same view, now
        // bound to the user's own item.
        assertEquals(row, l.getAdapter().getView(l.getCount() - 1, row, l));   // as the list reuses it for the last item
        assertTrue(AppDriver.texts(row).contains("我的货"));
        // The reused box must show unchecked for the new item, and no toast may appear, so
        // rebinding sent no like for the user's own item.
        assertFalse(box.isChecked());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks the entry at an adapter position in the top screen's region list and waits for a
     * different screen to come up. The new top screen is returned.
     */
    private Activity pick(int position) {
        Activity a = app.top();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_check_province);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lly_check_province).performClick();
        return app.settle(3000, () -> app.top() != a);
    }

    @Test
    public void nearbyWithoutFixPicksCityThroughRegionScreens() {
        // These two items use city 310100 and circle 3, which only the picked city's feed should
        // show.
        goods(2, "沪货", 1, 310100, 3);
        HomePageActivity home = home();
        nearby(home, 4);
        home.findViewById(R.id.address_select_btn).performClick();
        // More than four region rows must be laid out, because position 4 is clicked next.
        app.settle(3000, () -> app.top() != home && ((RecyclerView) app.top().findViewById(R.id.rv_check_province)).getChildCount() > 4);
        assertTrue(AppDriver.texts(app.top()).contains("上海市"));
        pick(4);                                    // 上海市
        pick(0);                                    // 上海市 (city)
        assertTrue(AppDriver.texts(app.top()).contains("浦东新区"));
        // Choosing a district should close the picker screens and return to the same home
        // activity.
        assertEquals(home, pick(0));                // a district: back at home with the city
        app.settle(3000, () -> rows(home).size() == 2);
        // The nearby feed now holds only the chosen city's two goods, newest first, and the button
        // shows the city's name.
        assertEquals("[沪货1, 沪货0]", rows(home).toString());
        assertEquals("上海市", ((TextView) home.findViewById(R.id.address_select_btn)).getText().toString());
        List<String> strip = AppDriver.texts(home.findViewById(R.id.life_circle_hsv));
        // The circle strip is reloaded for the city: a Shanghai circle is present and one from
        // another city is not.
        assertTrue(strip.contains("陆家嘴") && !strip.contains("中关村"));
    }

    @Test
    public void nearbyWithFixSendsNoCityAndSortsByDistance() {
        JalvadexApplication.getSelf().mLocation = new BDLocation(39.996, 116.470, null);   // at 望京
        JalvaDexRequest.setParamsValueForKey("lat", "39.996");                                           // as the app's fix listener does
        JalvaDexRequest.setParamsValueForKey("lon", "116.470");
        // A selected city id is preset as well, to show that with a fix the feed and strip follow
        // the position instead of this city.
        JalvadexApplication.getSelf().lifeCircleSelectCityId = "310100";
        HomePageActivity home = home();
        nearby(home, 2);
        // With a fix the address row is hidden, so the city picker cannot be reached.
        assertFalse(home.findViewById(R.id.address_rl).isShown());
        // The two goods appear in distance order from the fix, and the nearest circle leads the
        // strip.
        assertEquals("[全套，一起出, 用了一年，屏幕无划痕]", rows(home).toString());
        assertEquals("望京", AppDriver.texts(home.findViewById(R.id.life_circle_hsv)).get(0));
    }

    @Test
    public void lifeCircleStripListAndDetailWithPaging() {
        goods(25, "沪货", 1, 310100, 3);
        HomePageActivity home = home();
        nearby(home, 20);
        // The strip's scroll view holds one container whose children are the circle entries, with
        // the 全部 entry last.
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.life_circle_hsv)).getChildAt(0);
        strip.getChildAt(0).performClick();                                            // 中关村
        Activity detail = app.settle(4000, () -> app.top() instanceof LifeCircleDetailActivity && rows(app.top()).size() > 0);
        assertEquals("[用了一年，屏幕无划痕]", rows(detail).toString());
        // Finishing the detail returns to home, so the same strip reference can be clicked again.
        detail.finish();
        app.settle(500);
        strip.getChildAt(strip.getChildCount() - 1).performClick();                    // 全部: the circles of the last one's city
        // The circle list counts as ready once it has more than one row.
        Activity list = app.settle(4000, () -> app.top() instanceof LifeCircleListActivity && feed(app.top()).getCount() > 1);
        assertTrue(AppDriver.texts(list).contains("陆家嘴"));
        ListView l = feed(list);
        // Position 1 skips the header row. The detail opened from it must name 陆家嘴 and page its
        // goods.
        l.performItemClick(l.getChildAt(1), 1, 0);
        detail = app.settle(4000, () -> app.top() instanceof LifeCircleDetailActivity && rows(app.top()).size() > 0);
        assertTrue(AppDriver.texts(detail).contains("陆家嘴"));
        // Circle detail pages like the home feed: 20 rows first, then a pull-up adds the remaining
        // 5, leaving the oldest item 沪货0 at index 24.
        assertEquals(20, rows(detail).size());
        app.drag(feed(detail), true);
        app.settle(3000, () -> rows(app.top()).size() > 20);
        assertEquals("沪货0", rows(detail).get(24));
    }

    @Test
    public void regionLookupUsesAdministrativeCodes() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        // Parent id -1 lists the top-level regions. Ids are six-digit administrative codes, and
        // 110105 is the third child of 110100.
        assertEquals("北京市", RegionDB.query(c, "-1").get(0).name);
        assertEquals("110105", RegionDB.query(c, "110100").get(2).regionId);
        assertEquals("朝阳区", RegionDB.queryRegionName(c, "110105"));
        // An unknown code gives an empty name, not null.
        assertEquals("", RegionDB.queryRegionName(c, "999999"));
        // getParentId goes up one level: district 110105 belongs to city 110100.
        assertEquals("110100", RegionDB.getParentId(c, "110105"));
    }
}
