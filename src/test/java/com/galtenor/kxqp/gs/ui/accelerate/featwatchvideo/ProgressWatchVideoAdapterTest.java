package com.galtenor.kxqp.gs.ui.accelerate.featwatchvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyreno.rapid.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The watch-video progress as the server sends it, and its task rows with their clicks. */
@RunWith(RobolectricTestRunner.class)
public class ProgressWatchVideoAdapterTest {
    private static final String PROGRESS = "{\"watch_num\":1,\"watch_type\":\"daily\",\"remain_speed_seconds\":1800,"
            + "\"task_list\":[{\"task_type\":1,\"task_name\":\"Newbie\",\"watch_count\":1,\"max_count\":1,\"reward_minutes\":30},"
            + "{\"task_type\":2,\"task_name\":\"Daily\",\"watch_count\":0,\"max_count\":3,\"reward_minutes\":10}],"
            + "\"pop_info\":[{\"info1\":\"+30\",\"info2\":\"minutes\"}]}";

    @Test
    public void rowsShowTheTasksAndHandTheirClicksOn() {
        WatchVideoListBean bean = new Gson().fromJson(PROGRESS, WatchVideoListBean.class);
        assertFalse(bean.isAllCompleted());
        assertEquals("+30", bean.getPopInfo().get(0).getInfo1());

        List<String> clicks = new ArrayList<>();
        ProgressWatchVideoAdapter adapter = new ProgressWatchVideoAdapter(new ProgressWatchVideoAdapter.OnTaskClickListener() {
            @Override
            public void onNewbieTaskClick() {
                clicks.add("newbie");
            }

            @Override
            public void onDailyTaskClick(boolean hasTimeEnough) {
                clicks.add("daily " + hasTimeEnough);
            }
        });
        adapter.setData(bean);
        assertEquals(2, adapter.getItemCount());
        assertEquals(1, adapter.getSpanSize(0, 2));

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 2; i++) {
            ProgressWatchVideoAdapter.TaskHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            holder.itemView.performClick();
            if (i == 1) assertEquals("0/3", ((TextView) holder.itemView.findViewById(R.id.tv_task_progress)).getText().toString());
        }
        assertEquals(List.of("newbie", "daily false"), clicks);

        adapter.setData(null);
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void allCompletedNeedsEveryTaskDoneAndAtLeastOne() {
        assertFalse(new Gson().fromJson("{\"task_list\":[]}", WatchVideoListBean.class).isAllCompleted());
        assertTrue(new Gson().fromJson("{\"task_list\":[{\"watch_count\":3,\"max_count\":3}]}",
                WatchVideoListBean.class).isAllCompleted());
    }
}
