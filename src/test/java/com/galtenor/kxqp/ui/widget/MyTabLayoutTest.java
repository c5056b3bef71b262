package com.galtenor.kxqp.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.cyreno.rapid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyTabLayoutTest {

    private static List<MyTabLayout.TabData> tabs() {
        List<MyTabLayout.TabData> tabs = new ArrayList<>();
        tabs.add(new MyTabLayout.TabData("Games", "ranking_uncheck", "ranking_checked"));
        tabs.add(new MyTabLayout.IconTabData("bg_tab_launch"));
        tabs.add(new MyTabLayout.TabData("Me", "me_check_no", "me_check"));
        return tabs;
    }

    @Test
    public void aTappedTabIsReportedAndTheOnlyOneSelected() {
        Context context = RuntimeEnvironment.getApplication();
        MyTabLayout layout = new MyTabLayout(context, null);
        List<MyTabLayout.TabData> tabs = tabs();
        layout.setData(tabs);
        assertEquals(3, layout.getChildCount());

        layout.getChildAt(2).performClick();
        assertFalse("no listener: nothing changes", tabs.get(2).selected);

        List<Integer> checked = new ArrayList<>();
        layout.setOnCheckedChangeListener(checked::add);
        layout.getChildAt(2).performClick();
        assertEquals(List.of(2), checked);
        assertTrue(tabs.get(2).selected);
        assertFalse(tabs.get(0).selected);

        layout.selectTab(0);
        assertTrue(tabs.get(0).selected);
        assertFalse(tabs.get(2).selected);
    }

    @Test
    public void tipsShowAndHideOnTheirTabAndOutOfRangeIsIgnored() {
        MyTabLayout layout = new MyTabLayout(RuntimeEnvironment.getApplication(), null);
        layout.setData(tabs());
        View tip = layout.getChildAt(1).findViewById(R.id.v_tip);
        assertEquals(View.GONE, tip.getVisibility());
        layout.showTip(1);
        assertEquals(View.VISIBLE, tip.getVisibility());
        layout.hideTip(1);
        assertEquals(View.GONE, tip.getVisibility());
        layout.showTip(5);
        layout.showTip(-1);
        layout.hideTip(5);
    }
}
