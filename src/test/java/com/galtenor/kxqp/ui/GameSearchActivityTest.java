package com.galtenor.kxqp.ui;

import static com.galtenor.kxqp.ui.fragment.GameLibraryTest.names;
import static com.galtenor.kxqp.ui.fragment.GameLibraryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.ui.fragment.GameLibraryTest;
import com.galtenor.kxqp.ui.fragment.HotSearchFragment;
import com.galtenor.kxqp.ui.widget.SearchBar;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The search bar opens the search: the server's hot words, a picked or typed keyword's results, the history of keywords. */
@RunWith(RobolectricTestRunner.class)
public class GameSearchActivityTest {
    private GameSearchActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Before
    public void openFromTheSearchBar() throws Exception {
        SearchBar bar = new SearchBar(RuntimeEnvironment.getApplication(), null);
        bar.findViewById(R.id.search_bar_hint).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(GameSearchActivity.class, intent).setup().get();
    }

    private static List<String> texts(ViewGroup group, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView t = id == 0 ? (TextView) group.getChildAt(i) : group.getChildAt(i).findViewById(id);
            out.add(t.getText().toString());
        }
        return out;
    }

    private RecyclerView results(int count) throws InterruptedException {
        waitFor(() -> activity.findViewById(R.id.listView) != null
                && ((RecyclerView) activity.findViewById(R.id.listView)).getAdapter().getItemCount() == count);
        return activity.findViewById(R.id.listView);
    }

    private void type(String keyword) {
        EditText input = activity.findViewById(R.id.search_input_txt);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aHotWordAndATypedKeywordShowTheirGamesAndStayInTheHistory() throws Exception {
        RecyclerView hot = activity.findViewById(R.id.hot_search_list);
        waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() > 0);
        hot.measure(1000, 4000);
        hot.layout(0, 0, 1000, 4000);
        assertEquals(List.of("Castle War", "Sky Runner", "Star Legion", "Drift King", "Block Mind"), texts(hot, R.id.name));

        hot.getChildAt(2).performClick();
        assertEquals(List.of("Star Legion"), names(results(1)));

        activity.onBackPressed();
        type("online");
        assertEquals(List.of("Sky Runner", "Castle War", "Star Legion"), names(results(3)));
        ViewGroup history = activity.findViewById(R.id.flow_layout);
        waitFor(() -> history.getChildCount() > 1 && texts(history, 0).get(0).equals("online"));
        assertEquals(List.of("online", "Star Legion"), texts(history, 0).subList(0, 2));
    }

    @Test
    public void onlyTheTopThreeHotWordsAreHighlightedWhenTheListShowsAgain() throws Exception {
        RecyclerView hot = activity.findViewById(R.id.hot_search_list);
        waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() > 0);
        hot.measure(1000, 4000);
        hot.layout(0, 0, 1000, 4000);
        int plain = ((TextView) hot.getChildAt(3).findViewById(R.id.num)).getCurrentTextColor();
        // on a screen one row high the user scrolls down, leaves and comes back: onResume loads the hot words again
        int row = hot.getChildAt(2).getTop();
        int rowSpec = View.MeasureSpec.makeMeasureSpec(row, View.MeasureSpec.EXACTLY);
        hot.measure(1000, rowSpec);
        hot.layout(0, 0, 1000, row);
        hot.scrollBy(0, 2 * row);
        ((HotSearchFragment) activity.getSupportFragmentManager().findFragmentByTag("HotSearchFragment")).reload();
        waitFor(() -> hot.getVisibility() == View.VISIBLE);
        hot.measure(1000, rowSpec);
        hot.layout(0, 0, 1000, row);
        TextView fourth = hot.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.num);
        assertEquals("4", fourth.getText().toString());
        assertEquals(plain, fourth.getCurrentTextColor());
    }

    @Test
    public void aKeywordSearchedAgainStandsOnceInTheHistoryAndFirst() throws Exception {
        type("online");
        results(3);
        type("castle");
        results(1);
        type("online");
        ViewGroup history = activity.findViewById(R.id.flow_layout);
        waitFor(() -> texts(history, 0).get(0).equals("online"));
        List<String> keywords = texts(history, 0);
        assertEquals(List.of("online", "castle"), keywords.subList(0, 2));
        assertEquals(keywords.indexOf("online"), keywords.lastIndexOf("online"));
    }

    @Test
    public void aKeywordTypedAgainWithATrailingSpaceStandsOnceInTheHistory() throws Exception {
        type("online");
        results(3);
        type("castle");
        results(1);
        type("online ");
        ViewGroup history = activity.findViewById(R.id.flow_layout);
        waitFor(() -> texts(history, 0).get(0).equals("online"));
        assertEquals(List.of("online", "castle"), texts(history, 0));
    }
}
