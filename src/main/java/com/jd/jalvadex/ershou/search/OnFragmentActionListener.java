/*
 * Two callbacks; the search list uses onSearchListener to rerun a search.
 */
package com.jd.jalvadex.ershou.search;

public interface OnFragmentActionListener {
    void onCloseListener();
    void onSearchListener(String keyWord);
}
