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

import com.jd.jalvadex.ershou.goodspublish.RegionDB;
import com.jd.jalvadex.ershou.goodspublish.entity.RegionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The place panel of the category screen: nearby within a distance (range, km) or one province
 * (province); "-1" = anywhere. A pick closes the panel and reloads the goods.
 */
public class LocationFilterFragment extends Fragment {

    private final Map<String, String> searchParams = new HashMap<String, String>();
    private final List<String> names = new ArrayList<String>();
    private final List<String[]> values = new ArrayList<String[]>();

    /** This panel's choice: range, province and cityId. */
    public Map<String, String> getSearchParams() {
        return new HashMap<String, String>(searchParams);
    }

    private void option(String name, String range, String province) {
        names.add(name);
        values.add(new String[]{range, province});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        names.clear();
        values.clear();
        option("不限", "-1", "-1");
        option("1公里内", "1", "-1");
        option("3公里内", "3", "-1");
        option("5公里内", "5", "-1");
        for (RegionInfo province : RegionDB.query(getActivity(), "-1")) {
            option(province.getName(), "-1", province.getRegionId());
        }
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchParams.put("range", values.get(position)[0]);
                searchParams.put("province", values.get(position)[1]);
                searchParams.put("cityId", "-1");
                CategoryGoodsActivity activity = (CategoryGoodsActivity) getActivity();
                activity.selectTab(2, false);
                activity.refreshGoods();
            }
        });
        return listView;
    }
}
