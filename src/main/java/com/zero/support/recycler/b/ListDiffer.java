/*
 * Keeps a RecyclerView item list in step with submitted data through two version counters.
 * submitList stores new items and raises pendingVersion; updateList then either swaps in the
 * rebuilt list at once and calls onListChanged, or diffs it against the shown list on an AsyncTask
 * and passes the DiffResult to listeners. A diff whose starting version no longer matches
 * displayedVersion is dropped, and each finished diff calls updateList again. getCount and getItem
 * read only the committed displayedList.
 */
package com.zero.support.recycler.b;

import android.os.AsyncTask;

import androidx.recyclerview.widget.DiffUtil;

import com.zero.support.recycler.RecyclerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListDiffer {

    public interface ListChangeListener {

        void onListChanged();

        void onDiffResult(DiffUtil.DiffResult diffResult);
    }


    private RecyclerItem emptyItem;
    private RecyclerItem footerItem;
    private RecyclerItem headerItem;
    private int footerPosition;
    private int headerPosition;
    List<RecyclerItem> displayedList = Collections.emptyList();  /*当前展示的list*/
    List<RecyclerItem> items = new ArrayList<>();
    List<RecyclerItem> prependedItems = new ArrayList<>();
    List<RecyclerItem> appendedItems = new ArrayList<>();

    /**
     * displayedVersion tags the data behind displayedList and pendingVersion the latest
     * submission; they differ only while submitted data is not yet shown.
     */
    private int displayedVersion = 0;
    private int pendingVersion = 0;
    private final List<ListChangeListener> listeners = new CopyOnWriteArrayList<>();


    private class DiffTask extends AsyncTask<Void, Void, DiffUtil.DiffResult> {

        List<RecyclerItem> oldList, newList;
        int version;
        /**
         * Set when the task is built, so a commit records the submission this newList was built
         * from rather than a later one.
         */
        int targetVersion = pendingVersion;

        public DiffTask(List<RecyclerItem> oldList, List<RecyclerItem> newList, int version) {
            this.oldList = oldList;
            this.newList = newList;
            this.version = version;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected DiffUtil.DiffResult doInBackground(Void... voids) {
            return computeDiff();
        }

        @Override
        protected void onPostExecute(DiffUtil.DiffResult diffResult) {
            onDiffComputed(diffResult);
        }


        protected DiffUtil.DiffResult computeDiff() {
            return DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldList.size();
                }

                @Override
                public int getNewListSize() {
                    return newList.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    RecyclerItem old = oldList.get(oldItemPosition);
                    RecyclerItem newItem = newList.get(newItemPosition);
                    // Rows match when their classes match, and equals then decides whether
                    // contents changed; calculateDiff is also asked to detect moves.
                    return old.getClass() == newItem.getClass();
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    RecyclerItem old = oldList.get(oldItemPosition);
                    RecyclerItem newItem = newList.get(newItemPosition);
                    return old.equals(newItem);
                }
            }, true);
        }

        protected void onDiffComputed(DiffUtil.DiffResult result) {

            // Example: tasks A and B both start at displayedVersion 0, targeting 1 and 2. A
            // finishes first and sets displayedVersion to 1, so B's version 0 no longer matches,
            // its oldList is stale and B is discarded.
            if (version == displayedVersion) {
                commitList(newList, result, targetVersion);
                // A list submitted while this diff ran is diffed against the one now shown.
                updateList(false);
            }
        }
    }


    /**
     * The new listener is told of the current list at once, before it receives any diff.
     */
    public void addListener(ListChangeListener listener) {
        listeners.add(listener);
        listener.onListChanged();
    }

    private void notifyListChanged() {
        for (ListChangeListener listener : listeners) {
            listener.onListChanged();
        }
    }

    private void dispatchDiffResult(DiffUtil.DiffResult diffResult) {
        for (ListChangeListener listener : listeners) {
            listener.onDiffResult(diffResult);
        }
    }

    private void commitList(List<RecyclerItem> newList, DiffUtil.DiffResult diffResult, int version) {
        // When the versions already match, no change is outstanding, so nothing is replaced or
        // sent to listeners.
        if (pendingVersion != displayedVersion) {
            displayedList = newList;
            displayedVersion = version;
            dispatchDiffResult(diffResult);
        }
    }


    /**
     * Only records the items and bumps the version; nothing is displayed until updateList runs.
     */
    public void submitList(List<? extends RecyclerItem> list) {
        items.clear();
        items.addAll(list);
        pendingVersion++;
    }


    public void updateList(boolean immediate) {
        // With no pending submission this is a no-op, whether or not immediate is set.
        if (pendingVersion != displayedVersion) {
            if (immediate) {
                displayedList = buildList();
                displayedVersion = pendingVersion;
                notifyListChanged();
            } else {
                // The old list is copied and buildList returns a new list, so the background diff
                // works on its own snapshots rather than on the lists this class keeps.
                DiffTask diffTask = new DiffTask(new ArrayList<>(displayedList), buildList(), displayedVersion);
                diffTask.execute();
            }
        }
    }

    public List<RecyclerItem> buildList() {
        // Nothing new was submitted, so a copy of the shown list is returned.
        if (pendingVersion == displayedVersion) return new ArrayList<>(displayedList);
        List<RecyclerItem> list = new ArrayList<>(prependedItems.size() + items.size() + items.size());
        list.addAll(prependedItems);
        list.addAll(items);
        list.addAll(appendedItems);
        if (list.size() >= headerPosition && headerItem != null) {
            list.add(headerItem);
        }
        if (list.size() <= footerPosition && footerItem != null) {
            list.add(footerItem);
        }
        // The empty item stands in only when prepended, submitted and appended items together are
        // empty.
        if (list.size() == 0 && emptyItem != null) {
            list.add(emptyItem);
        }
        return list;
    }


    /**
     * Counts the committed list, so a submission awaiting updateList or a running diff is not
     * reflected yet.
     */
    public int getCount() {
        return displayedList.size();
    }


    public RecyclerItem getItem(int position) {
        // Returns the empty item when nothing is displayed, whatever position is asked for.
        if (displayedList.size() == 0 && emptyItem != null) return emptyItem;
        return displayedList.get(position);
    }


}
