/*
 * The main screen, which pages among a ranking group, an accelerate page and a "me" page with a
 * bottom tab bar. PageBuilder registers each page under a tag and records its index in
 * pageIndexes, which switchPage, tab checks and pager swipes all use to move between pages. Every
 * change goes through staticsPage, which stores the tag in lastPage, sets the visibility flags on
 * the ranking and accelerate fragments, refreshes the page and reports the open. lastPage is the
 * shared state that also drives refreshCurrentPage, getCurrentPage and the back key. mContext from
 * onAttach must be set before onViewCreated builds the pages, or no pages are registered.
 */
package com.galtenor.kxqp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.app.util.resource.ViewUtil;
import com.galtenor.kxqp.gs_acc.helper.BiContentHelper;
import com.galtenor.kxqp.statistics.BiAction;
import com.galtenor.kxqp.statistics.EventReporter;
import com.galtenor.kxqp.ui.callback.CategorySelectListener;
import com.galtenor.kxqp.ui.callback.PageHost;
import com.galtenor.kxqp.ui.fragment.me.MeFragment;
import com.galtenor.kxqp.ui.widget.MainViewPager;
import com.galtenor.kxqp.ui.widget.MyTabLayout;
import com.cyreno.rapid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页面
 * 主要包括：
 * 排行榜
 * 加速器页面
 * 我
 */
public class MainFragment extends Fragment implements PageHost {
    private static final String TAG = "MainFragment";
    /**
     * Set in onAttach; initPages does nothing while it is null.
     */
    Context mContext;
    private MainViewPager viewPager;
    private Fragment accFragment;
    private MyTabLayout tab_layout;
    private Fragment meFragment;
    /**
     * Set in onDestroy so that onKeyDown stops handling back afterwards.
     */
    private boolean isDestroyed = false;
    /**
     * Lets onResume skip the resume that follows launch.
     */
    private boolean firstResume = true;
    private Fragment gameFragment;

    /**
     * 第一次显示的页面
     */
    static public final String launchPage = "accelerate";
    /**
     * Tag of the page last reported, null until the first staticsPage; comparing against it stops
     * one switch from being reported twice.
     */
    String lastPage;

    /**
     * Tab tag to page index, filled by PageBuilder.addTab.
     */
    private final Map<String, Integer> pageIndexes = new HashMap<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onCreate: AppProfile");

        EventReporter.getInstance(mContext).reportStorageInfo();

        //父容器代表页面
        viewPager = (MainViewPager) ViewUtil.findViewById("mainPager",view);
        //包含底板的容器
        tab_layout = (MyTabLayout) ViewUtil.findViewById("tab_layout",view);

        // New page fragments are made each time the view is created, and initPages registers them
        // below.
        accFragment = new AccelerateFragment();
        meFragment = new MeFragment();
        gameFragment = new RankingGroupFragment();
        // 设置title回调
        ((RankingGroupFragment) gameFragment).setTitleListener(new CategorySelectListener() {
            @Override
            public void onCategorySelected(String title) {
                // Only acts while the game library tab is current, so inner tab changes are
                // reported only while that page is shown.
                if ("gameLibray".equals(lastPage)) {
                    refreshCurrentPage();

                    // 曝光bi上报
                    reportBiPageOpen(title);
                }
            }
        });
        // Must run before switchPage and selectTab below, because both read pageIndexes.
        initPages();
        tab_layout.setOnCheckedChangeListener(new MyTabLayout.OnTabCheckedListener() {
            @Override
            public void onTabChecked(int index) {
                // false jumps straight to the page without a scroll animation.
                viewPager.setCurrentItem(index, false);
                // staticsPage maps the index back to a tag and updates lastPage first, so the two
                // exposure reports that follow read the new page.
                staticsPage(index);
                //bi数据上报
                BiContentHelper.reportMainContentExposure(lastPage);
                //bi数据上传
                BiContentHelper.reportMineExposure(lastPage);
            }
        });
        // Opens the accelerate page, index 1 in the order initPages uses, and reports it.
        switchPage(launchPage);
        // The index is unboxed here, so "accelerate" must have been registered by initPages.
        tab_layout.selectTab(pageIndexes.get(launchPage));
        // Registered after the launch page is set, so swipes from then on keep the tab bar in
        // step; staticsPage drops the repeat when a tab check and a page change report the same
        // tag.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                tab_layout.selectTab(i);
                staticsPage(i);
            }
        });
        viewPager.setNoFocus(true);

        Log.d(TAG, "onCreate: end AppProfile");
    }

    /**
     * 构建主页各Tab及其对应的Fragment
     */
    public class PageBuilder {
        /**
         * An inner class, so addTab writes straight into the outer pageIndexes and bindViews can
         * use the fragment's isAdded and child manager.
         */
        private ArrayList<Fragment> fragments = new ArrayList<>();

        final ArrayList<MyTabLayout.TabData> tabs = new ArrayList<>();

        /**
         * Each tag gets its fragment's position before the add, so the call order sets the tab
         * order: here gameLibray is 0, accelerate 1 and me 2. A repeated tag points to the later
         * fragment, while both fragments stay in the list.
         */
        public PageBuilder addTab(MyTabLayout.TabData tabUnit, Fragment fragment, String tag) {
            // 主页Fragment的索引
            pageIndexes.put(tag, fragments.size());

            fragments.add(fragment);
            tabs.add(tabUnit);
            return this;
        }

        /**
         * 把已加入的Fragment 和Tab 绑定到ViewPager 和Tab 栏上
         */
        public void bindViews(MainViewPager viewPager, MyTabLayout tab_layout) {
            // Returns before any binding if the fragment is not attached; pageIndexes has already
            // been filled by addTab.
            if (!isAdded()) {
                // 只有在主页面已经创建完成后
                // 再加入子fragment
                return;
            }
            if (viewPager != null) {
                // The child fragment manager keeps the pages nested under this fragment.
                viewPager.setAdapter(new MainPagerAdapter(getChildFragmentManager(), fragments));
            }
            // Tabs are set even when viewPager is null, so the tab bar can be filled without
            // pages.
            tab_layout.setData(tabs);
        }

    }

    private void initPages() {
        // Leaves pageIndexes as it was, so switchPage then finds no index and does nothing.
        if (mContext == null) {
            return;
        }
        // Cleared so that a rebuild registers the tags again from index 0.
        pageIndexes.clear();
        PageBuilder pageBuilder = new PageBuilder();

        pageBuilder
                .addTab(new MyTabLayout.TabData(mContext.getString(R.string.ranking_title), "ranking_uncheck", "ranking_checked"), gameFragment, "gameLibray")
                .addTab(new MyTabLayout.IconTabData(
                        "bg_tab_launch"),
                        accFragment, "accelerate")
                .addTab(new MyTabLayout.TabData(mContext.getString(R.string.me), "me_check_no", "me_check"), meFragment, "me");
        pageBuilder.bindViews(viewPager, tab_layout);
    }

    private class MainPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public MainPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside the list returns null.
            if (fragments != null && fragments.size() > 0 && fragments.size() > position) {
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            if (fragments != null && fragments.size() > 0) {
                return fragments.size();
            }
            return 0;
        }

        /**
         * Left empty so that a page scrolled away is kept and not destroyed, which keeps the state
         * of all three pages.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 保留页面，不销毁
        }
    }

    public void switchPage(String page) {
        Log.d(TAG, "switchPage: " + page);
        // An unknown tag makes the pages rebuild once; if the tag is still unknown afterwards, the
        // call does nothing.
        if (pageIndexes.get(page) == null){
            initPages();
        }
        if (pageIndexes.get(page) != null && viewPager != null) {
            viewPager.setCurrentItem(pageIndexes.get(page));
            // Reports by tag after the pager moves.
            staticsPage(page);
        }
    }

    /**
     * A linear reverse lookup from index to tag; an index with no tag reports nothing.
     */
    private void staticsPage(int index) {
        for (Map.Entry<String, Integer> entry : pageIndexes.entrySet()) {
            int value = entry.getValue();
            String tag = entry.getKey();
            if (value == index) {
                staticsPage(tag);
                break;
            }
        }
    }

    private void staticsPage(String tag) {
        // Selecting the same page again returns here, so none of the steps below repeat.
        if (TextUtils.equals(lastPage, tag)) {
            return;
        }
        lastPage = tag;
        // A tag not listed still becomes lastPage, but sends no page event.
        switch (tag) {
            case "accelerate": {
                EventReporter.getInstance(mContext).reportPageOpen();
            }
            break;
            case "me": {
                EventReporter.getInstance(mContext).reportPageView();
            }
            break;
            case "gameLibray": {
                // 排行榜
                EventReporter.getInstance(mContext).reportPageClick();
            }
            break;
        }

        // The flags are set before refreshCurrentPage below, because
        // RankingGroupFragment.refreshPage returns early while not visible.
        if ("gameLibray".equals(lastPage)) {
            ((RankingGroupFragment) gameFragment).setPageVisible(true);
        } else {
            ((RankingGroupFragment) gameFragment).setPageVisible(false);
        }

        if ("accelerate".equals(lastPage)) {
            ((AccelerateFragment) accFragment).setVisibleToUser(true);
        } else {
            ((AccelerateFragment) accFragment).setVisibleToUser(false);
        }

        // 刷新当前页面
        refreshCurrentPage();

        // 上报BiPageOpen
        reportBiPageOpen(getCurrentPage());
    }

    /**
     * Refreshes the page that is shown: the ranking group reloads its current tab.
     */
    public void refreshCurrentPage() {
        // Only the ranking group has a refresh here; on the other pages this does nothing.
        if ("gameLibray".equals(lastPage) && gameFragment != null) {
            ((RankingGroupFragment) gameFragment).refreshPage();
        }
    }

    private void reportBiPageOpen(String currentPage) {
        // Null before any page has been reported, or when the ranking group has no title, so
        // nothing is sent.
        if (currentPage == null) {
            return;
        }
        BiAction.setCurrentPage(currentPage);
        HashMap<String, String> params = new HashMap<>();
        params.put("current_page", currentPage);
        // Sent empty so that every page-open report carries the same two keys.
        params.put("page_function_name", "");
        BiAction.reportPageOpen(params);
    }

    /**
     * The statistics name of the page shown: the ranking group's title on the game library tab.
     */
    public String getCurrentPage() {
        if (lastPage == null) {
            return null;
        }
        // Fixed names for two tags; the game library reports its current inner title, and any
        // other tag is returned as it is.
        switch (lastPage) {
            case "accelerate":
                return "加速页";
            case "me":
                return "我的页面";
            case "gameLibray":
                return ((RankingGroupFragment) gameFragment).getCurrentTitle();
            default:
                return lastPage;
        }
    }

    public void switchTipHidden(boolean hidden, int index) {
        if (hidden) {
            tab_layout.showTip(index);
        } else {
            tab_layout.hideTip(index);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on create so that a fragment created again handles back once more.
        isDestroyed = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    /**
     * The first resume is the launch, which switchPage already reported; later ones refresh the
     * page that is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            return;
        }
        refreshCurrentPage();
    }

    /**
     * The pages ask for permissions through the activity, so its results are handed on to them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Back on another tab returns to the launch page; back on the launch page is left to the
     * activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false before any page is reported (lastPage null) and on the launch page, so the
        // activity handles back in those cases.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isDestroyed && lastPage != null
                && !launchPage.equals(lastPage)) {
            switchPage(launchPage);
            tab_layout.selectTab(pageIndexes.get(launchPage));
            return true;
        }
        return false;
    }
}
