/*
 * Shows one list of filter choices and writes the picked choice into a map of search parameters.
 * The host must set the tab type, the current parameters and, for prices, the server's ranges
 * before the view is built. onCreateView fills two parallel lists: labels for the list rows and,
 * for each label, values in the order of keys(). A row click copies those values under the panel's
 * keys and hands control back to CategoryGoodsActivity. The host later reads only this panel's
 * keys through getSearchParams.
 */
package com.jd.jalvadex.ershou.homepage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jd.jalvadex.ershou.domain.SearchPpms;
import com.jd.jalvadex.ershou.goodspublish.RegionDB;
import com.jd.jalvadex.ershou.goodspublish.entity.RegionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A filter panel of the category screen: tab type 1 picks the kind of post (commodityType),
 * tab type 2 a price range (minPrice, maxPrice; "-1" = no limit), tab type 3
 * (LocationFilterFragment) a place: nearby within a distance (range, km) or one province
 * (province), cityId back to "-1". A pick closes the panel and reloads the goods.
 */
public class FilterFragment extends Fragment {

    /**
     * Picks both the option set and the key set; any value other than 1 or 2 gets the place
     * options and keys.
     */
    private int tabType = 1;
    /**
     * Holds a copy of the whole screen's parameters, so keys of other panels pass through
     * untouched.
     */
    private Map<String, String> searchParams = new HashMap<String, String>();
    private SearchPpms searchPpms;
    /**
     * Index i here is list row i; values.get(i) gives that row's values, one for each entry of
     * keys().
     */
    private final List<String> names = new ArrayList<String>();
    private final List<String[]> values = new ArrayList<String[]>();

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    @SuppressWarnings("unchecked")
    public void setSearchParams(Map searchParams) {
        // Copies the map, so clicks never write into the caller's map.
        this.searchParams = new HashMap<String, String>(searchParams);
    }

    /** This panel's choice: the keys it sets. */
    public Map<String, String> getSearchParams() {
        // Example: on tab 2 with {commodityType=0, minPrice=50}, this returns only {minPrice=50};
        // an unset key is left out rather than mapped to null.
        Map<String, String> params = new HashMap<String, String>();
        for (String key : keys()) {
            if (searchParams.containsKey(key)) {
                params.put(key, searchParams.get(key));
            }
        }
        return params;
    }

    public void setSearchPpms(SearchPpms searchPpms) {
        this.searchPpms = searchPpms;
    }

    /** The keys this panel sets, in the order of each option's values. */
    private String[] keys() {
        if (tabType == 1) return new String[]{"commodityType"};
        if (tabType == 2) return new String[]{"minPrice", "maxPrice"};
        return new String[]{"range", "province", "cityId"};
    }

    private void option(String name, String... value) {
        names.add(name);
        values.add(value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view can be built again for the same fragment, and without clearing the options
        // would repeat and break the row-to-values match.
        names.clear();
        values.clear();
        if (tabType == 1) {
            option("全部", "-2");
            option("转让", "0");
            option("求购", "1");
        } else if (tabType == 2) {
            option("不限", "-1", "-1");
            // Server ranges replace the four built-in ranges only when the list is present and not
            // empty.
            if (searchPpms != null && searchPpms.getPrice() != null && searchPpms.getPrice().size() > 0) {
                for (SearchPpms.PriceRange range : searchPpms.getPrice()) {
                    option(range.name, empty(range.minPrice), empty(range.maxPrice));
                }
            } else {
                option("50元以下", "0", "50");
                option("50-200元", "50", "200");
                option("200-1000元", "200", "1000");
                option("1000元以上", "1000", "-1");
            }
        } else {
            // Every place option sets all three keys, so picking a distance resets province to
            // "-1", picking a province resets range, and cityId is always "-1".
            option("不限", "-1", "-1", "-1");
            option("1公里内", "1", "-1", "-1");
            option("3公里内", "3", "-1", "-1");
            option("5公里内", "5", "-1", "-1");
            for (RegionInfo province : RegionDB.query(getActivity(), "-1")) {
                option(province.getName(), "-1", province.getRegionId(), "-1");
            }
        }
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] value = values.get(position);
                String[] keys = keys();
                for (int i = 0; i < keys.length; i++) {
                    searchParams.put(keys[i], value[i]);
                }
                // The host must be a CategoryGoodsActivity, or this cast throws.
                CategoryGoodsActivity activity = (CategoryGoodsActivity) getActivity();
                // Turns tab types 1 to 3 into tab indexes 0 to 2.
                activity.selectTab(tabType - 1, false);
                activity.refreshGoods();
            }
        });
        return listView;
    }

    private static String empty(String value) {
        // Example: a range with minPrice "1000" and maxPrice "" yields ("1000", "-1").
        return value == null || value.length() == 0 ? "-1" : value;
    }
}
