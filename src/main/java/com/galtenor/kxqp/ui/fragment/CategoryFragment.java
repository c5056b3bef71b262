package com.galtenor.kxqp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.statistics.BiAction;
import com.galtenor.kxqp.thread.ThreadPools;
import com.galtenor.kxqp.ui.adapter.TabPagerAdapter;
import com.galtenor.kxqp.ui.callback.CategorySelectListener;
import com.galtenor.kxqp.ui.data.model.CategoryInfo;
import com.galtenor.kxqp.ui.ranking.GameLibraryCategoryRepository;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The game library's category page: one tab a category from the API server, each with its games.
 */
public class CategoryFragment extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View progress;
    private View retryView;
    private CategorySelectListener categoryListener;
    private String currentCategory = "";
    private boolean loaded = false;

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    public void setCategoryListener(CategorySelectListener listener) {
        categoryListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_rank, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewPager);
        progress = view.findViewById(R.id.progress_bar);
        retryView = view.findViewById(R.id.tv_try);
        retryView.setOnClickListener(v -> refreshCategories());
        refreshCategories();
    }

    /** Loads the categories, unless they are shown or loading already. */
    public void refreshCategories() {
        if (loaded || viewPager == null) {
            return;
        }
        // Marked before the request, so a refresh while it is in flight asks no second time.
        loaded = true;
        progress.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        ThreadPools.runIo(() -> {
            List<CategoryInfo> categories;
            try {
                categories = new GameLibraryCategoryRepository(requireContext()).getCategoryList();
            } catch (Exception e) {
                categories = new ArrayList<>();
            }
            final List<CategoryInfo> result = categories;
            ThreadPools.runOnMainThread(() -> showCategories(result));
        });
    }

    private void showCategories(List<CategoryInfo> categories) {
        if (!isAdded()) {
            return;
        }
        progress.setVisibility(View.GONE);
        if (categories.isEmpty()) {
            loaded = false;
            retryView.setVisibility(View.VISIBLE);
            return;
        }
        List<Fragment> pages = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (CategoryInfo category : categories) {
            pages.add(RankCategoryFragment.forCategory(category.getId()));
            titles.add(category.getName());
        }
        currentCategory = titles.get(0);
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), pages, titles, getContext()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentCategory = titles.get(position);
                if (categoryListener != null) {
                    categoryListener.onCategorySelected(currentCategory);
                }
            }
        });
    }

    /** The statistics area: the category shown. */
    public String getExposeArea() {
        return currentCategory;
    }

    public void reportPageView() {
        HashMap<String, String> params = new HashMap<>();
        params.put("current_page", "分类页");
        params.put("expose_banner_area", currentCategory);
        BiAction.reportPageView(params);
    }
}
