/*
 * Exercises keyword search, search history, the category grid, inquiry search, search parameters
 * and category filters through AppDriver, with goods seeded on its server by item. search types
 * into the SearchKeyFragment of the top activity and waits for a non-empty results list. shown
 * unwraps the list adapters and returns the goods descriptions in display order. pick and findList
 * drive the filter tabs of a category screen. The tests that seed goods do so themselves, and
 * @After closes the driver.
 */
package com.jd.jalvadex.ershou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.support.v7.widget.RecyclerView;

import com.jalvadex.ershou.R;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.domain.GoodsItem;
import com.jd.jalvadex.ershou.homepage.CategoryGoodsActivity;
import com.jd.jalvadex.ershou.homepage.HomePageActivity;
import com.jd.jalvadex.ershou.homepage.adapter.HomeGoodsAdapter;
import com.jd.jalvadex.ershou.launch.WelcomeActivity;
import com.jd.jalvadex.ershou.search.SearchCategoryActivity;
import com.jd.jalvadex.ershou.search.SearchGoodsList4InquiryActivity;
import com.jd.jalvadex.ershou.search.SearchGoodsListActivity;
import com.jd.jalvadex.ershou.search.SearchKeyActivity;
import com.jd.jalvadex.ershou.search.SearchKeyFragment;
import com.jd.jalvadex.ershou.search.SearchParameterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 7-9: keyword search with history, category and inquiry search, search parameters, one category with filters. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private final AppDriver app = new AppDriver();

    @After
    public void close() {
        app.close();
    }

    /**
     * Seeds an item with provinceId 0; only the place-filter test gives one a provinceId.
     */
    private void item(String desc, int classId, long price, int type) {
        item(desc, classId, price, type, 0);
    }

    private void item(String desc, int classId, long price, int type, int provinceId) {
        Map<String, Object> it = new HashMap<>();
        it.put("provinceId", provinceId);
        // Title and description get the same text, so a keyword finds the item whichever field the
        // search matches.
        it.put("commodityTitle", desc);
        it.put("charactersDesc", desc);
        it.put("classId", classId);
        it.put("sellPrice", price);
        it.put("commodityType", type);
        app.server.addItem(it);
    }

    /** The goods descriptions a list screen shows, in order. */
    private static List<String> shown(Activity a, int listId) {
        View v = a.findViewById(listId);
        // The list is either a plain ListView or the pull-to-refresh wrapper, whose inner ListView
        // holds the adapter.
        ListAdapter ad = v instanceof ListView ? ((ListView) v).getAdapter()
                : ((com.vellarex.pulltorefresh.PullToRefreshListView) v).getRefreshableView().getAdapter();
        // The adapter is a HeaderViewListAdapter, so the goods adapter is unwrapped and header
        // rows are not counted.
        ListAdapter inner = ((HeaderViewListAdapter) ad).getWrappedAdapter();
        // For HomeGoodsAdapter the goods count comes from getListSize rather than getCount.
        int n = inner instanceof HomeGoodsAdapter ? ((HomeGoodsAdapter) inner).getListSize() : inner.getCount();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < n; i++) out.add(((GoodsItem) inner.getItem(i)).getCharactersDesc());
        return out;
    }

    private static SearchKeyFragment keyFragment(Activity a) {
        // Returns the first SearchKeyFragment among the support fragments, or null if the activity
        // has none.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) if (f instanceof SearchKeyFragment) return (SearchKeyFragment) f;
        return null;
    }

    /** Types into the search overlay and presses its search button. */
    private Activity search(String keyword) {
        // The fragment belongs to whatever activity is on top, so this works both on
        // SearchKeyActivity and on the overlay opened from a results page.
        View v = keyFragment(app.top()).getView();
        ((EditText) v.findViewById(R.id.search_key_et)).setText(keyword);
        v.findViewById(R.id.search).performClick();
        // Waits for up to 8000 ms for a results screen with at least one row.
        return app.settle(8000, () -> app.top() instanceof SearchGoodsListActivity && !shown(app.top(), R.id.pull_refresh_list).isEmpty());
    }

    private Activity openSearchKey() {
        app.start(new Intent(RuntimeEnvironment.getApplication(), SearchKeyActivity.class).putExtra("search_key", ""), -1);
        return app.settle(300);
    }

    private List<String> history() {
        ListView lv = (ListView) keyFragment(app.top()).getView().findViewById(R.id.lv);
        List<String> out = new ArrayList<>();
        // Only String items count as history, so the footer and any other non-String rows are
        // skipped.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) if (lv.getAdapter().getItem(i) instanceof String) out.add((String) lv.getAdapter().getItem(i));
        return out;
    }

    @Test
    public void keywordFromHomeShowsMatchingGoodsAndOpensDetail() {
        item("单反相机一台", 2, 1500, 0);
        item("旧沙发", 9, 200, 0);
        // Stored before launch so the app starts past the guide and reaches the home page the next
        // settle waits for.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(WelcomeActivity.KEY_VERSION_CODE_FOR_GUIDE, 1).commit();
        app.launch();
        Activity home = app.settle(8000, () -> app.top() instanceof HomePageActivity);
        home.findViewById(R.id.container_search).performClick();
        assertTrue(app.settle(500) instanceof SearchKeyActivity);
        Activity results = search("相机");
        assertEquals(Arrays.asList("单反相机一台"), shown(results, R.id.pull_refresh_list));
        ListView lv = ((com.vellarex.pulltorefresh.PullToRefreshListView) results.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Position getHeaderViewsCount is the first goods row, just after the header rows.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        assertTrue(app.settle(500) instanceof CargoDetailActivity);
    }

    @Test
    public void historyIsNewestFirstKeptOnTheDeviceAndCleared() {
        item("相机", 2, 100, 0);
        item("手机", 1, 100, 0);
        openSearchKey();
        // The searches run 相机, 手机, 相机. The expected history is 相机 then 手机, so a repeated keyword
        // moves to the front and is kept once.
        for (String k : new String[]{"相机", "手机", "相机"}) {
            search(k);
            app.top().onBackPressed();
            app.settle(300);
        }
        assertEquals(Arrays.asList("相机", "手机"), history());
        app.top().onBackPressed();
        app.settle(300);
        // Reopening the screen shows the same list, so the history outlives the activity.
        openSearchKey();
        assertEquals(Arrays.asList("相机", "手机"), history());
        ListView lv = (ListView) keyFragment(app.top()).getView().findViewById(R.id.lv);
        // The last position is the footer, which must leave the app on the search screen.
        lv.performItemClick(null, lv.getCount() - 1, 0);   // a tap on the footer beside 清空搜索历史 searches nothing
        assertTrue(app.settle(300) instanceof SearchKeyActivity);
        keyFragment(app.top()).getView().findViewById(R.id.clear_history).performClick();
        assertEquals(Arrays.asList(), history());
    }

    @Test
    public void emptyKeywordIsNotSearched() {
        Activity key = openSearchKey();
        ((EditText) key.findViewById(R.id.search_key_et)).setText("  ");
        key.findViewById(R.id.search).performClick();
        assertTrue(app.settle(300) instanceof SearchKeyActivity);
        assertEquals("请输入物品关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), history());
    }

    @Test
    public void sortsAndTheReSearchOverlay() {
        item("旧书 B", 6, 300, 0);
        item("旧书 A", 6, 100, 0);
        item("旧书 C", 6, 200, 0);
        item("台灯", 9, 50, 0);
        openSearchKey();
        Activity results = search("旧书");
        // Seeded as B 300, A 100, C 200, the default order is by ascending price: A, C, B.
        assertEquals(Arrays.asList("旧书 A", "旧书 C", "旧书 B"), shown(results, R.id.pull_refresh_list));
        results.findViewById(R.id.sort_recent_rl).performClick();
        app.settle(8000, () -> shown(results, R.id.pull_refresh_list).size() == 3);
        // Sorting by most recent gives the reverse seed order: C, A, B.
        assertEquals(Arrays.asList("旧书 C", "旧书 A", "旧书 B"), shown(results, R.id.pull_refresh_list));
        // Clicking the results page's search box opens the overlay, and the new keyword replaces
        // the rows of this same results activity.
        results.findViewById(R.id.search_key_et).performClick();
        app.settle(300);
        search("台灯");
        app.settle(8000, () -> shown(results, R.id.pull_refresh_list).size() == 1);
        assertEquals(Arrays.asList("台灯"), shown(results, R.id.pull_refresh_list));
    }

    @Test
    public void categoryGridOpensTheClassAndInquiryReturnsItsKeyword() {
        item("儿童推车", 7, 300, 0);
        item("婴儿床", 7, 500, 0);
        app.start(new Intent(RuntimeEnvironment.getApplication(), SearchCategoryActivity.class), -1);
        Activity grid = app.settle(8000, () -> ((RecyclerView) app.top().findViewById(R.id.my_recycler_view)).getChildCount() > 0);
        RecyclerView rv = (RecyclerView) grid.findViewById(R.id.my_recycler_view);
        assertTrue(AppDriver.texts(rv).contains("母婴"));
        grid.findViewById(R.id.search_key_rl).performClick();
        app.settle(300);
        // The grid's search box opens the overlay, and the search returns only the matching pram.
        assertEquals(Arrays.asList("儿童推车"), shown(search("推车"), R.id.pull_refresh_list));
        app.top().onBackPressed();
        app.settle(300);
        // The position of 母婴 among the grid's texts is taken as its child index.
        rv.getChildAt(AppDriver.texts(rv).indexOf("母婴")).performClick();
        Activity cat = app.settle(8000, () -> app.top() instanceof CategoryGoodsActivity && shown(app.top(), R.id.pull_refresh_list).size() == 2);
        assertTrue(AppDriver.texts(cat).contains("母婴"));
        // The item seeded second is shown first.
        assertEquals(Arrays.asList("婴儿床", "儿童推车"), shown(cat, R.id.pull_refresh_list));
        cat.findViewById(R.id.container_search).performClick();
        assertTrue(app.settle(300) instanceof SearchKeyActivity);

        // A type 1 item is the only kind the inquiry list shows for this keyword.
        item("求购推车", 7, 100, 1);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SearchGoodsList4InquiryActivity.class)
                .putExtra("search_key", "推车").putExtra("F_CLASS_ID", 0).putExtra("F_COMMODITY_SOURCE", -1);
        Activity inquiry = app.start(in, 7);
        app.settle(8000, () -> !shown(inquiry, R.id.pull_refresh_list).isEmpty());
        assertEquals(Arrays.asList("求购推车"), shown(inquiry, R.id.pull_refresh_list));
        assertTrue(AppDriver.texts(inquiry).contains("相关 \"推车\" 的转让信息有1条 >>"));
        inquiry.findViewById(R.id.rl_information).performClick();
        // Tapping rl_information ends the screen with the keyword in its result intent.
        assertEquals("推车", shadowOf(inquiry).getResultIntent().getStringExtra("keyword"));
    }

    @Test
    public void searchParametersReturnSourceAndClassAndClearResets() {
        // sourceId 2 and classId 6 come back as the JD source box and the 图书 button being checked.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SearchParameterActivity.class).putExtra("sourceId", 2).putExtra("classId", 6);
        Activity p = app.start(in, 5);
        RadioGroup group = (RadioGroup) p.findViewById(R.id.rg_category);
        app.settle(8000, () -> group.getChildCount() > 0);
        assertTrue(((CheckBox) p.findViewById(R.id.cb_source_jd)).isChecked());
        RadioButton books = null, phones = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (!(group.getChildAt(i) instanceof RadioButton)) continue;
            RadioButton r = (RadioButton) group.getChildAt(i);
            if (r.getText().equals("图书")) books = r;
            if (r.getText().equals("手机")) phones = r;
        }
        assertTrue(books.isChecked());
        p.findViewById(R.id.cb_source_person).performClick();
        // Checking the person source unchecks the JD one.
        assertTrue(!((CheckBox) p.findViewById(R.id.cb_source_jd)).isChecked());
        p.findViewById(R.id.btn_clear).performClick();
        assertTrue(!((CheckBox) p.findViewById(R.id.cb_source_person)).isChecked());
        phones.performClick();
        p.findViewById(R.id.btn_sure).performClick();
        Intent result = shadowOf(p).getResultIntent();
        // The default of 9 tells a missing extra apart from the real values: source -1 after
        // clear, and class 1 for 手机.
        assertEquals(-1, result.getIntExtra("sourceId", 9));
        assertEquals(1, result.getIntExtra("classId", 9));
    }

    @Test
    public void categoryPriceTypeAndPlaceFiltersNarrowTheGoods() {
        item("二手冰箱", 4, 800, 0);
        item("电风扇", 4, 60, 0);
        item("求购洗衣机", 4, 900, 1);
        item("旧空调", 4, 1000, 0, 110000);
        Activity cat = category("家电", 2);

        // The 500-2000 price range keeps 800, 900 and 1000 and drops the 60 fan, in reverse seed
        // order.
        pick(cat, R.id.rl_tab_02, 3, "500-2000元");
        app.settle(8000, () -> shown(cat, R.id.pull_refresh_list).size() == 3);
        assertEquals(Arrays.asList("旧空调", "求购洗衣机", "二手冰箱"), shown(cat, R.id.pull_refresh_list));

        // 转让 drops the type 1 want-to-buy item.
        pick(cat, R.id.rl_tab_01, 1, "转让");
        app.settle(8000, () -> shown(cat, R.id.pull_refresh_list).size() == 2);
        assertEquals(Arrays.asList("旧空调", "二手冰箱"), shown(cat, R.id.pull_refresh_list));

        // The place filter leaves only the item seeded with a provinceId.
        pick(cat, R.id.rl_tab_03, 4, "北京市");
        app.settle(8000, () -> shown(cat, R.id.pull_refresh_list).size() == 1);
        assertEquals(Arrays.asList("旧空调"), shown(cat, R.id.pull_refresh_list));
    }

    @Test
    public void aNewKeywordAfterPagingShowsItsFirstPage() {
        // 21 matches fill more than one page, which the later wait for more than 20 rows relies
        // on.
        for (int i = 0; i < 21; i++) item("旧书" + i, 6, 10, 0);
        item("台灯", 9, 50, 0);
        openSearchKey();
        Activity results = search("旧书");
        // Dragging to the end of the list loads the next page, and the settle waits for rows past
        // 20.
        app.drag(((com.vellarex.pulltorefresh.PullToRefreshListView) results.findViewById(R.id.pull_refresh_list)).getRefreshableView(), true);
        app.settle(8000, () -> shown(results, R.id.pull_refresh_list).size() > 20);
        results.findViewById(R.id.search_key_et).performClick();
        app.settle(300);
        search("台灯");
        // A new keyword must replace the paged rows with its own first page instead of adding to
        // them.
        app.settle(8000, () -> shown(results, R.id.pull_refresh_list).equals(Arrays.asList("台灯")));
        assertEquals(Arrays.asList("台灯"), shown(results, R.id.pull_refresh_list));
    }

    @Test
    public void categoryPagesKeepTheClass() {
        item("旧手机", 1, 300, 0);
        for (int i = 0; i < 21; i++) item("旧书" + i, 6, 10, 0);
        // The category screen is used once it shows 20 goods, before any paging.
        Activity cat = category("图书", 20);
        app.drag(((com.vellarex.pulltorefresh.PullToRefreshListView) cat.findViewById(R.id.pull_refresh_list)).getRefreshableView(), true);
        app.settle(8000, () -> shown(cat, R.id.pull_refresh_list).size() > 20);
        // An extra settle lets any further loading finish before the rows are read.
        app.settle(500);
        List<String> all = shown(cat, R.id.pull_refresh_list);
        // page 2: the last book and the seed's book, no phone
        assertEquals(Arrays.asList("旧书0", "全套，一起出"), all.subList(20, all.size()));
    }

    /** The category screen of the class the category grid names, once it shows count goods. */
    private Activity category(String name, int count) {
        app.start(new Intent(RuntimeEnvironment.getApplication(), SearchCategoryActivity.class), -1);
        app.settle(8000, () -> ((RecyclerView) app.top().findViewById(R.id.my_recycler_view)).getChildCount() > 0);
        RecyclerView rv = (RecyclerView) app.top().findViewById(R.id.my_recycler_view);
        // The grid cell is chosen by the position of its name among the grid's texts.
        rv.getChildAt(AppDriver.texts(rv).indexOf(name)).performClick();
        return app.settle(8000, () -> app.top() instanceof CategoryGoodsActivity && shown(app.top(), R.id.pull_refresh_list).size() == count);
    }

    /** Opens a filter tab of the category screen and picks its option at index, whose label is as given. */
    private void pick(Activity cat, int tab, int index, String label) {
        cat.findViewById(tab).performClick();
        app.settle(300);
        ListView options = findList(cat);
        // The option's label is checked before the click, so a change in the option order fails
        // here instead of filtering on the wrong value.
        assertEquals(label, options.getAdapter().getItem(index));
        // The index is passed as both the position and the id of the clicked item.
        options.performItemClick(null, index, index);
    }

    /** The list of the filter panel that is showing. */
    private static ListView findList(Activity cat) {
        android.view.ViewGroup content = (android.view.ViewGroup) cat.findViewById(R.id.content);
        // Scans the content children from last to first, so the topmost visible ListView wins.
        // Returns null when no filter panel is showing.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof ListView && content.getChildAt(i).getVisibility() == View.VISIBLE) return (ListView) content.getChildAt(i);
        }
        return null;
    }
}
