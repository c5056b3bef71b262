package com.galtenor.kxqp.ui.fragment;

import android.os.Bundle;

import com.galtenor.kxqp.ui.presenter.GameLibraryItemPresenter;

/**
 * The games of one ranking (or, made by forCategory, of one category), page by page.
 */
public class RankCategoryFragment extends GameListFragment {
    private static final String KEY_ID = "id";
    private static final String KEY_CATEGORY = "category";

    public static RankCategoryFragment newInstance(int rankId) {
        RankCategoryFragment fragment = new RankCategoryFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_ID, rankId);
        fragment.setArguments(args);
        return fragment;
    }

    static RankCategoryFragment forCategory(int categoryId) {
        RankCategoryFragment fragment = newInstance(categoryId);
        fragment.getArguments().putBoolean(KEY_CATEGORY, true);
        return fragment;
    }

    private boolean isCategory() {
        return getArguments() != null && getArguments().getBoolean(KEY_CATEGORY);
    }

    @Override
    protected void fetchData() {
        int id = getArguments() == null ? 0 : getArguments().getInt(KEY_ID);
        GameLibraryItemPresenter presenter = (GameLibraryItemPresenter) mPresenter;
        if (isCategory()) {
            presenter.loadCategoryGames(id, pageOffset, pageSize);
        } else {
            presenter.loadRankGames(id, pageOffset, pageSize);
        }
    }

    @Override
    protected int getListType() {
        return isCategory() ? 2 : 1;
    }

    @Override
    protected boolean showRankNumber() {
        return !isCategory();
    }
}
