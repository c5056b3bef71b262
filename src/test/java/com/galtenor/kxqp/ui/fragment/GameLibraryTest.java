package com.galtenor.kxqp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.ui.GameDetailsActivity;
import com.google.android.material.tabs.TabLayout;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The game library tab: the server's ranks as tabs, a rank's games in its order, page after page; a game opens its details. */
@RunWith(RobolectricTestRunner.class)
public class GameLibraryTest {
    private FragmentActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The names in the list's rows, laid out as on a phone screen. */
    public static List<String> names(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private RankingGroupFragment library;

    private RecyclerView openLibrary() throws InterruptedException {
        library = new RankingGroupFragment();
        // the main fragment refreshes the shown tab again while the category page's first load is in flight
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (f instanceof CategoryFragment) library.refreshPage();
            }
        }, true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, library).commitNow();
        // the main pager makes the tab its visible page
        library.setUserVisibleHint(true);
        library.setPageVisible(true);
        View root = activity.getWindow().getDecorView();
        waitFor(() -> root.findViewById(R.id.listView) != null
                && ((RecyclerView) root.findViewById(R.id.listView)).getAdapter().getItemCount() > 0);
        return root.findViewById(R.id.listView);
    }

    @Test
    public void theLibraryListsTheHottestRankAndAGameOpensItsDetails() throws Exception {
        RecyclerView list = openLibrary();
        TabLayout ranks = activity.findViewById(R.id.tabs);
        assertEquals(3, ranks.getTabCount());
        assertEquals("hot", ranks.getTabAt(0).getText().toString());
        assertEquals(List.of("Castle War", "Sky Runner", "Star Legion", "Drift King", "Block Mind"), names(list));

        // the category tab: the server's categories, the first one's games
        ((ViewGroup) activity.findViewById(R.id.rank_or_category)).getChildAt(1).performClick();
        View categories = library.getChildFragmentManager().getFragments().get(1).getView();
        waitFor(() -> ((RecyclerView) categories.findViewById(R.id.listView)).getAdapter().getItemCount() > 0);
        assertEquals("Action", ((TabLayout) categories.findViewById(R.id.tabs)).getTabAt(0).getText().toString());
        assertEquals(List.of("Sky Runner", "Star Legion"), names(categories.findViewById(R.id.listView)));

        list.getChildAt(1).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("org.sample.skyrunner", details.getStringExtra(GameDetailsActivity.getPkgExtraKey()));
    }

    @Test
    public void theLibraryShowsItsTabsAgainWhenTheMainPagerBringsItBack() throws Exception {
        openLibrary();
        // the main pager detaches the tab when the user moves two tabs away and attaches it on the way back
        activity.getSupportFragmentManager().beginTransaction().detach(library).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(library).commitNow();
        assertEquals("Category", ((TabLayout) activity.findViewById(R.id.rank_or_category)).getTabAt(1).getText().toString());
    }

    @Test
    public void theNextPageOfARankOrOfAKeywordAddsOnlyTheGamesAfterTheFirstPage() throws Exception {
        RecyclerView list = openLibrary();
        RankCategoryFragment hot = (RankCategoryFragment) activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
        hot.loadNextPage();
        waitFor(() -> hot.pageOffset == 2);
        assertEquals(5, list.getAdapter().getItemCount());

        KeywordSearchFragment results = KeywordSearchFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, results).commitNow();
        results.search("online");
        waitFor(() -> results.pageOffset == 1);
        results.loadNextPage();
        waitFor(() -> results.pageOffset == 2);
        assertEquals(3, results.adapter.getData().size());
    }
}
