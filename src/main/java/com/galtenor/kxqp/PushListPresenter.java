package com.galtenor.kxqp;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.spush.PushItem;
import com.galtenor.kxqp.ui.fragment2.BaseListFragment;
import com.push.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * The message page: a tab of notices (ui.notify2) and a tab of activities (ui.notify), each a list
 * of the stored push messages of the page's categories. A tap on a tab shows its list.
 */
public class PushListPresenter {
    private final FragmentActivity activity;
    private final List<String> types;
    private final BaseListFragment[] pages = {new com.galtenor.kxqp.ui.notify2.NotifyFragment(),
            new com.galtenor.kxqp.ui.notify.NotifyFragment()};

    public PushListPresenter(FragmentActivity activity, List<String> types) {
        this.activity = activity;
        this.types = types;
    }

    public void setOnItemReadListener(OnItemReadListener listener) {
        for (BaseListFragment page : pages) page.setOnReadListener(listener);
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        for (BaseListFragment page : pages) page.setOnDeleteListener(listener);
    }

    public void setItemRenderer(ItemRenderer<PushItem> renderer) {
        for (BaseListFragment page : pages) page.setItemRenderer(renderer);
    }

    public void setPushStateListener(PushStateListener listener) {
        for (BaseListFragment page : pages) page.setUserIdProvider(listener);
    }

    /** Adds the lists to the page's container, the notices shown first. */
    public void setView(View view) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        for (BaseListFragment page : pages) transaction.add(ResourceIds.ViewIds.pushListContainer, page);
        // Committed after the controller sets the view as the activity's content.
        transaction.hide(pages[1]).commit();
        int[] tabs = {ResourceIds.ViewIds.pushTabNotice, ResourceIds.ViewIds.pushTabActivity};
        for (int i = 0; i < tabs.length; i++) {
            final int shown = i;
            view.findViewById(tabs[i]).setOnClickListener(v -> {
                for (int j = 0; j < tabs.length; j++) view.findViewById(tabs[j]).setSelected(j == shown);
                activity.getSupportFragmentManager().beginTransaction()
                        .show(pages[shown]).hide(pages[1 - shown]).commit();
            });
        }
        view.findViewById(tabs[0]).setSelected(true);
    }

    /** Hands the messages of the page's categories to both lists; each keeps the ones it shows. */
    public void setItems(List<PushItem> items) {
        List<PushItem> listed = new ArrayList<>();
        for (PushItem item : items) {
            if (types.contains(item.category)) listed.add(item);
        }
        for (BaseListFragment page : pages) page.loadItems(listed);
    }
}
