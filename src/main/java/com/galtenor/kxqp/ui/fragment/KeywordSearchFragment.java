package com.galtenor.kxqp.ui.fragment;

import com.galtenor.kxqp.ui.presenter.GameLibraryItemPresenter;

/**
 * The search results of a keyword, page by page. The search way tells where the keyword came
 * from (a hot word, the history, or "" when typed).
 */
public class KeywordSearchFragment extends GameListFragment {
    private String keyword = "";
    private String searchWay = "";

    public static KeywordSearchFragment newInstance() {
        return new KeywordSearchFragment();
    }

    public void setKeyword(String searchWay) {
        this.searchWay = searchWay == null ? "" : searchWay;
    }

    public String getSearchWay() {
        return searchWay;
    }

    public String getKeyword() {
        return keyword;
    }

    /** Starts over from the first page with this keyword. */
    public void search(String keyword) {
        this.keyword = keyword;
        pageOffset = 0;
        // Without a view the list is not shown yet: its view's creation fetches the first page.
        if (getView() != null) {
            fetchData();
        }
    }

    /** Drops the results of the last keyword. */
    public void reset() {
        keyword = "";
        searchWay = "";
        if (adapter != null) {
            adapter.clear();
        }
    }

    @Override
    protected void fetchData() {
        if (!keyword.isEmpty()) {
            // The server takes the position to go on from: the count of the pages shown.
            ((GameLibraryItemPresenter) mPresenter).searchGames(keyword, pageOffset * pageSize);
        }
    }

    @Override
    protected int getListType() {
        return 3;
    }
}
