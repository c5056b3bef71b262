package com.galtenor.kxqp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.spush.PushItem;
import com.android.spush.SPushDBHelper;
import com.cyreno.rapid.R;
import com.galtenor.kxqp.ui.adapter2.BaseRecyclerAdapter;
import com.push.resources.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The message page: notices and activities each list their stored messages; a tap opens one and marks it read. */
@RunWith(RobolectricTestRunner.class)
public class PushListPresenterTest {

    private static PushItem item(long id, int subType, String title) {
        PushItem item = new PushItem();
        item.category = "notify";
        item.id = id;
        item.subType = subType;
        item.title = title;
        item.content = title + " text";
        item.createTime = 1765000000L;
        item.actionUrl = "";
        item.period = "";
        return item;
    }

    private static RecyclerView list(Fragment page) {
        RecyclerView view = page.requireView().findViewById(R.id.recycler_view);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    private static String titles(RecyclerView view) {
        List<String> titles = new ArrayList<>();
        for (Object item : ((BaseRecyclerAdapter<?>) view.getAdapter()).getItems()) titles.add(((PushItem) item).title);
        return String.join(",", titles);
    }

    @Test
    public void eachTabListsItsMessagesAndATapOpensOne() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SPushDBHelper db = SPushDBHelper.getInstance(activity);
        db.getWritableDatabase().delete("table_notify", null, null);
        db.writeItemToDb(item(1, 1, "Notice"));
        db.writeItemToDb(item(2, 6, "Activity"));
        db.writeItemToDb(item(3, 5, "Game news"));
        List<PushItem> opened = new ArrayList<>();

        PushListPresenter presenter = new PushListPresenter(activity, Collections.singletonList("notify"));
        presenter.setOnItemReadListener(opened::add);
        View page = LayoutInflater.from(activity).inflate(ResourceIds.LayoutIds.pushListPage, null);
        presenter.setView(page);
        activity.setContentView(page);
        presenter.setItems(db.queryNotDeletedItems());
        shadowOf(Looper.getMainLooper()).idle();

        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        RecyclerView notices = list(pages.get(0));
        assertEquals("Notice", titles(notices));
        assertEquals("Activity", titles(list(pages.get(1))));

        notices.getChildAt(0).performClick();
        assertEquals(1, opened.size());
        assertEquals(1, db.queryNotDeletedItems().stream().filter(i -> i.id == 1).findFirst().get().read);

        page.findViewById(R.id.push_tab_activity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, pages.get(0).isHidden());
        assertEquals(false, pages.get(1).isHidden());
    }

    @Test
    public void aMessageForAnotherUserStaysHidden() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SPushDBHelper db = SPushDBHelper.getInstance(activity);
        db.getWritableDatabase().delete("table_notify", null, null);
        PushItem mine = item(4, 1, "Mine");
        mine.targetUser = new PushItem.TargetUser(5);
        PushItem other = item(5, 1, "Other");
        other.targetUser = new PushItem.TargetUser(7);
        db.writeItemToDb(mine);
        db.writeItemToDb(other);

        PushListPresenter presenter = new PushListPresenter(activity, Collections.singletonList("notify"));
        presenter.setPushStateListener(context -> 5);
        View page = LayoutInflater.from(activity).inflate(ResourceIds.LayoutIds.pushListPage, null);
        presenter.setView(page);
        activity.setContentView(page);
        presenter.setItems(db.queryNotDeletedItems());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Mine", titles(list(activity.getSupportFragmentManager().getFragments().get(0))));
    }
}
