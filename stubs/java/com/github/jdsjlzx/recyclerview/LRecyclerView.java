// Stand-in for LRecyclerView (com.github.jdsjlzx, not served by the registry): a RecyclerView
// with a refresh callback, load-more at the list's end and scroll callbacks.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {

    public interface LScrollListener {
        void onScrollUp();

        void onScrollDown();

        void onScrolled(int distanceX, int distanceY);

        void onScrollStateChanged(int state);
    }

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnNetWorkErrorListener netWorkErrorListener;
    private boolean loadMoreEnabled = true;
    private boolean noMore;
    private boolean loading;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0 && loadMoreEnabled && !noMore && !loading && loadMoreListener != null
                        && !rv.canScrollVertically(1)) {
                    loading = true;
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setLScrollListener(final LScrollListener listener) {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                listener.onScrolled(dx, dy);
                if (dy > 0) {
                    listener.onScrollUp();
                } else if (dy < 0) {
                    listener.onScrollDown();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                listener.onScrollStateChanged(newState);
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Starts a refresh as a pull down does. */
    public void refresh() {
        if (refreshListener != null) {
            loading = true;
            noMore = false;
            refreshListener.onRefresh();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setNoMore(boolean noMore) {
        loading = false;
        this.noMore = noMore;
    }

    /** Ends a refresh or a load of more items; pageSize is the number of items it brought. */
    public void refreshComplete(int pageSize) {
        loading = false;
    }

    public void setOnNetWorkErrorListener(OnNetWorkErrorListener listener) {
        loading = false;
        netWorkErrorListener = listener;
    }

    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
    }

    public void setLoadMoreFooter(View footer, boolean isCustom) {
    }
}
