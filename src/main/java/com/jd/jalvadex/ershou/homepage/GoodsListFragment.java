package com.jd.jalvadex.ershou.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jd.jalvadex.ershou.domain.GoodsItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The goods of one category on the category screen, with the screen's filters (type, price,
 * place) added to the search request.
 */
public class GoodsListFragment extends GrabNewGoodsFragment {

    /** The goods shown; the same list the adapter shows. */
    public List<GoodsItem> dataList;

    private Map<String, String> searchParams = new HashMap<String, String>();
    private boolean loadMore = true;
    private String emptyMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No home-page events: this list loads only when its screen asks.
        customLoad = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        dataList = mListItems;
        return view;
    }

    @SuppressWarnings("unchecked")
    public void setSearchParams(Map searchParams) {
        this.searchParams = new HashMap<String, String>(searchParams);
    }

    /** false: the next load starts again from the first page. */
    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setEmptyMessage(String emptyMessage) {
        this.emptyMessage = emptyMessage;
    }

    public void loadData() {
        if (!loadMore) {
            currentPage = 1;
            isLastPage = false;
            pullAction = PULL_DOWN_ACTION;
            loadMore = true;
        }
        load();
    }

    @Override
    protected void load() {
        super.load();
        loadGoosData(getParams());
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.putAll(searchParams);
        return params;
    }

    @Override
    protected void bringToFrontView(boolean isError) {
        super.bringToFrontView(isError);
        if (!isError && emptyMessage != null) {
            empty_page_tv.setText(emptyMessage);
        }
    }
}
