/*
 * Shows the game library ranking screen as tabs. A presenter loads the list of rank titles, and
 * each title becomes a tab backed by a RankCategoryFragment built from the title's id. The
 * presenter is created in onAttach and the views are bound in onViewCreated. restoreState then
 * either asks the presenter for titles or rebuilds the tabs from titles saved in the Bundle. The
 * presenter answers through showRankList, and a null or empty answer shows the retry view. The
 * fragment tracks the selected page and category, reports category changes to an optional
 * listener, and forwards refresh and hide calls to the current page.
 */
package com.galtenor.kxqp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.app.util.phone.PhoneInfo2;
import com.galtenor.kxqp.ui.adapter.TabPagerAdapter;
import com.galtenor.kxqp.ui.data.model.GameLibraryRankTitle;
import com.galtenor.kxqp.ui.callback.CategorySelectListener;
import com.galtenor.kxqp.ui.presenter.GameLibraryRankPresenter;
import com.galtenor.kxqp.ui.widget.ProgressWheel;
import com.galtenor.kxqp.util.AppViewUtil;
import com.cyreno.rapid.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏库|排行榜
 */
public class GameLibraryRankFragment extends Fragment implements View.OnClickListener,
        GameLibraryRankPresenter.RankView {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ProgressWheel progressWheel;
    private View retryView;

    private TabPagerAdapter pagerAdapter;
    /**
     * Titles currently shown. They are saved under "GameLibraryRankTitles" so the tabs can be
     * rebuilt without a new request.
     */
    List<GameLibraryRankTitle> titles = new ArrayList<>();
    GameLibraryRankPresenter presenter;

    /**
     * Page fragment of the selected tab. setupTabs sets it to the first page, and every page
     * change updates it; it stays null until titles arrive.
     */
    private Fragment currentFragment;

    private CategorySelectListener categoryListener;
    /**
     * Category of the selected tab. It stays empty until setupTabs runs.
     */
    private String currentCategory = "";

    @Override
    public void onAttach(Context context) {
        // The presenter is created before super.onAttach and before any view exists, so it is
        // ready when restoreState calls loadRankList.
        presenter = new GameLibraryRankPresenter(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_rank, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) AppViewUtil.findViewById("viewPager", view);
        tabLayout = (TabLayout) AppViewUtil.findViewById("tabs", view);
        progressWheel = (ProgressWheel) AppViewUtil.findViewById("progress_bar", view);
        retryView = AppViewUtil.findViewById("tv_try", view);
        retryView.setOnClickListener(this);

        // Without a network nothing is requested. The retry view lets the user try again later.
        if (!PhoneInfo2.isNetworkConnected(getActivity())) {
            hideProgress();
            retryView.setVisibility(View.VISIBLE);
        } else {
            restoreState(savedInstanceState);
        }
    }

    /**
     * A null Bundle means a fresh load: show progress and ask the presenter, which answers through
     * showRankList. A non-null Bundle rebuilds the tabs from the saved titles, or shows retry when
     * the key is absent. The retry click passes null to force a fresh request.
     */
    private void restoreState(@Nullable Bundle savedInstanceState) {
        retryView.setVisibility(View.GONE);
        if (savedInstanceState == null) {
            showProgress();
            presenter.loadRankList();
        } else {
            ArrayList<GameLibraryRankTitle> gameRankTitles = savedInstanceState.getParcelableArrayList("GameLibraryRankTitles");
            if (gameRankTitles == null) {
                showRetry();
            } else {
                showRankList(gameRankTitles);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast requires titles to be an ArrayList when state is saved, since
        // putParcelableArrayList takes that type.
        outState.putParcelableArrayList("GameLibraryRankTitles", (ArrayList<? extends Parcelable>) titles);
    }

    public void showProgress() {
        progressWheel.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressWheel.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_try) {
            if (!PhoneInfo2.isNetworkConnected(getActivity())) {
                Toast.makeText(getActivity(), R.string.net_unusable, Toast.LENGTH_SHORT).show();
            } else {
                // Passing null makes restoreState hide the retry view and request the titles
                // again.
                restoreState(null);
            }
        }
    }

    /**
     * Builds one page fragment and one tab label per title, in the same order. Position i in the
     * pager, in the tab strip and in gameRankTitles therefore all refer to the same title.
     */
    private void setupTabs(List<GameLibraryRankTitle> gameRankTitles) {
        ArrayList<String> pageTitles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < gameRankTitles.size(); i++) {
            GameLibraryRankTitle gameLibraryRankTitle = gameRankTitles.get(i);
            fragments.add(RankCategoryFragment.newInstance(gameLibraryRankTitle.getId()));
            pageTitles.add(gameLibraryRankTitle.getCategory());
        }
        // The first tab starts selected without any page-change callback, so its fragment and
        // category are recorded here. The category listener is not told about this first
        // selection.
        if (!pageTitles.isEmpty()) {
            currentFragment = fragments.get(0);
            currentCategory = pageTitles.get(0);
        }
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, pageTitles, getContext());
        viewPager.setAdapter(pagerAdapter);
        // Keeps every page alive: with 5 titles the limit is 4, so no page is destroyed when the
        // user swipes away from it.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // This runs before currentFragment is replaced, so the page being left receives
                // onPageHidden, not the new one.
                pausePreviousPage();
                currentFragment = pagerAdapter.getItem(position);
                currentCategory = gameRankTitles.get(position).getCategory();
                if (categoryListener != null) {
                    categoryListener.onCategorySelected(currentCategory);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void showRetry() {
        hideProgress();
        retryView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRankList(List<GameLibraryRankTitle> gameRankTitles) {
        // Null or empty titles count as a failed load and show the retry view instead of empty
        // tabs.
        if (gameRankTitles == null || gameRankTitles.isEmpty()) {
            showRetry();
        } else {
            hideProgress();
            // Stores the new titles so that a later save writes this list.
            titles = gameRankTitles;
            setupTabs(gameRankTitles);
        }
    }

    public void setCategoryListener(CategorySelectListener listener) {
        categoryListener = listener;
    }

    public String getCurrentCategory() {
        return currentCategory;
    }

    /**
     * This method and pausePreviousPage cast the current page to GameListFragment, so every page
     * built in setupTabs must be one. Before the tabs exist, both methods do nothing.
     */
    public void refreshCurrentPage() {
        if (currentFragment != null) {
            ((GameListFragment) currentFragment).refreshIfPermissionGranted();
        }
    }

    public void pausePreviousPage() {
        if (currentFragment != null) {
            ((GameListFragment) currentFragment).onPageHidden();
        }
    }
}
