package com.jd.jalvadex.ershou.homepage;

/**
 * The place panel of the category screen: FilterFragment's tab type 3, nearby within a distance
 * (range, km) or one province (province); "-1" = anywhere.
 */
public class LocationFilterFragment extends FilterFragment {

    public LocationFilterFragment() {
        setTabType(3);
    }
}
