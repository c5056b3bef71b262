/*
 * A game library page with a search bar above two inner tabs, a ranking list and a category page,
 * in a ViewPager. The inner pages are made lazily the first time the host pager reports this
 * fragment visible. setupTabs wires the tabs once both the pages and the view exist, so it is
 * called from loadPages and from onViewCreated. Choosing a tab sets currentTab and currentTitle,
 * tells titleListener and calls refreshPage, which acts only while the host has set pageVisible.
 * While resumed, a download-tips observer shows or hides the red dot on the search bar.
 */
package com.galtenor.kxqp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.android.app.util.resource.ResourceUtil;
import com.galtenor.kxqp.statistics.BiAction;
import com.galtenor.kxqp.support.DownloadTipsManager;
import com.galtenor.kxqp.support.GameAccelerator;
import com.galtenor.kxqp.support.GlobalDownloadSupport;
import com.galtenor.kxqp.ui.callback.CategorySelectListener;
import com.galtenor.kxqp.ui.widget.SearchBar;
import com.galtenor.kxqp.util.AppViewUtil;
import com.cyreno.rapid.R;
import com.google.android.material.tabs.TabLayout;

public class RankingGroupFragment extends Fragment {

    /**
     * Two fixed slots, index 0 for the ranking page and 1 for the category page; both are null
     * until loadPages.
     */
    private Fragment[] pages = new Fragment[2];

    private TabLayout tabLayout;
    private SearchBar searchBar;
    private ViewPager viewPager;
    private GameAccelerator connectionMonitor;
    /**
     * Set once by loadPages; it blocks a second creation and tells onViewCreated that the pages
     * already exist.
     */
    private boolean initialized = false;
    /**
     * Chooses the branch in refreshPage; it starts at 0, the ranking page.
     */
    private int currentTab = 0;
    private DownloadTipsManager redDotObserver;

    // title 文案
    private String currentTitle = "排行榜";

    /**
     * Set by the host so it learns the title of the inner tab.
     */
    private CategorySelectListener titleListener;

    // 页面是否可视 false: 不可视
    private  boolean pageVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ranking_group_fragment2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = (TabLayout) AppViewUtil.findViewById("rank_or_category", view);
        searchBar = view.findViewById(R.id.ranking_group_search_bar);
        searchBar.setHint(0, "游戏库");
        viewPager = (ViewPager) AppViewUtil.findViewById("rank_viewpager", view);
        // Used in onResume and onPause to register and unregister the red-dot observer.
        connectionMonitor = GlobalDownloadSupport.getInstance(getContext()).withContext(getContext());
        // The download-tips callback passes whether the red dot should show, and the search bar
        // follows it.
        redDotObserver = new DownloadTipsManager(getContext(), new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean visible) {
                // 显示小红点提示
                searchBar.setRetDotVisible(visible);
                return null;
            }
        });
        // Covers the case where the pages were made before the view existed, so their tabs are
        // wired now.
        if (initialized) {
            setupTabs();
        }
    }

    private void loadPages() {
        // Keeps the inner pages and their listener from being made more than once.
        if (initialized) {
            return;
        }
        initialized = true;
        //这边用于监听两个页面的刷新
        pages[0] = new GameLibraryRankFragment();
        pages[1] = CategoryFragment.newInstance();
        // One listener is shared by both inner pages, so a category change in either one refreshes
        // the tab that is shown.
        CategorySelectListener listener = new CategorySelectListener() {
            @Override
            public void onCategorySelected(String category) {
                refreshPage();
            }
        };
        ((GameLibraryRankFragment)pages[0]).setCategoryListener(listener);
        ((CategoryFragment)pages[1]).setCategoryListener(listener);

        setupTabs();
    }

    private void setupTabs() {
        // Called from loadPages and again from onViewCreated, so the tabs are wired once a view
        // exists.
        if (tabLayout == null) {
            return;
        }

        // Selecting a tab updates the state that refreshPage and getCurrentTitle read.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 切换 tab
                int tabIndex = tab.getPosition(); // 0:排行榜  1:分类页
                currentTab = tabIndex;
                // Positions other than 0 and 1 keep the previous title.
                if (tabIndex == 0) {
                    currentTitle = "排行榜";
                } else if (tabIndex == 1) {
                    currentTitle = "分类页";
                }
                // 回调 currentTitle
                if (titleListener!= null) {
                    titleListener.onCategorySelected(currentTitle);
                }
                refreshPage();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The adapter needs the child fragment manager, which needs this fragment attached;
        // without it the tabs stay unbound.
        if (isAdded()) {
            viewPager.setAdapter(new RankingPagerAdapter(getChildFragmentManager()));
            // Builds the tabs from the adapter's page titles and keeps them in step with swipes.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The host's pager calls this when the page is shown, which is the trigger for making the
        // inner pages on first view.
        if (isVisibleToUser) {
            loadPages();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity is set before the observer is registered.
        connectionMonitor.setActivity(getActivity());
        connectionMonitor.registerListener(redDotObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register in onResume, so the red dot is updated only while this fragment
        // is resumed.
        connectionMonitor.unregisterListener(redDotObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取当前title名字
     */
    public String getCurrentTitle() {
        return currentTitle;
    }


    public void setTitleListener(CategorySelectListener listener) {
        this.titleListener = listener;
    }

    /**
     * 设置当前的page是否可视
     * 不可视时不刷新页面
     */
    public void setPageVisible(boolean visible) {
        // Set by MainFragment each time the bottom tab changes.
        this.pageVisible = visible;
    }

    public void refreshPage() {
        // 1.当前page 可视
        // 2.bi 上报
        if (!pageVisible) {
            // Nothing is refreshed or reported while the page is hidden.
            return;
        }
        // The inner pages are null until loadPages has run.
        if (pages == null || pages[0] == null || pages[1] == null) {
            return;
        }
        // 刷新页面
        switch (currentTab) {
            // Ranking tab: the categories are refreshed, the exposure area is taken from the
            // ranking page's category, and then the ranking page reloads.
            case 0: {
                ((CategoryFragment)pages[1]).refreshCategories();
                BiAction.setExposeArea(((GameLibraryRankFragment)pages[0]).getCurrentCategory());
                ((GameLibraryRankFragment)pages[0]).refreshCurrentPage();
                break;
            }
            // Category tab: the ranking page pauses its previous page, and the exposure area and
            // page view come from the category page.
            case 1:
                ((GameLibraryRankFragment)pages[0]).pausePreviousPage();

                BiAction.setExposeArea(((CategoryFragment)pages[1]).getExposeArea());
                ((CategoryFragment)pages[1]).reportPageView();
                break;
        }
    }

    private class RankingPagerAdapter extends FragmentPagerAdapter {

        String[] titles = new String[] {"ranking", "category"};

        public RankingPagerAdapter(FragmentManager fm) {
            // Only the page that is shown is resumed; the other inner page stays at most started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // The adapter is only set after loadPages has filled both slots, so the page returned
            // here is never null.
            return pages[position];
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles are string resources looked up by name, in the same order as pages.
            return ResourceUtil.getString(getContext(), titles[position]);
        }
    }

}
