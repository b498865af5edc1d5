/*
 * Stand-in for the FengFei ad SDK's load-more list (the FengFei SDK is not served): a ListView with
 * a footer holding a progress bar (android.R.id.progress); when the list comes to rest with its last
 * row shown, the footer spins and the listener is asked for more, until onLoadMoreComplete.
 */
package com.fengfei.ffadsdk.AdViews.informationflow.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

public class LoadMoreListView extends ListView {
    private final LinearLayout footer;
    private final ProgressBar progress;
    private OnLoadMoreListener listener;
    private OnScrollListener scrollListener;
    private boolean loadingMore;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public LoadMoreListView(Context context) {
        super(context);
        footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        progress.setId(android.R.id.progress);
        progress.setVisibility(View.GONE);
        int size = Math.round(32 * getResources().getDisplayMetrics().density);
        footer.addView(progress, size, size);
        addFooterView(footer, null, false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                if (state == SCROLL_STATE_IDLE && !loadingMore && listener != null
                        && getLastVisiblePosition() == getCount() - 1) {
                    loadingMore = true;
                    progress.setVisibility(View.VISIBLE);
                    listener.onLoadMore();
                }
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, state);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, first, visible, total);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
        progress.setVisibility(View.GONE);
    }

    public View getFooter() {
        return footer;
    }
}
