/*
 * ListView that registers itself as its own scroll listener and asks its listener for more rows
 * when scrolling stops with the last row on screen. An isLoading flag blocks further requests
 * until the owner calls onLoadMoreComplete after appending data.
 */
package com.tanshan.alnerio.baselibrary.lxl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滑动到底部时加载更多: 停止滑动且最后一项可见时通知 OnLoadMoreListener,
 * 加载完成前 (onLoadMoreComplete) 不再通知
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set just before onLoadMore is called and cleared only by onLoadMoreComplete; if the owner
     * never calls it, no further loads fire.
     */
    private boolean isLoading = false;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public LoadMoreListView(Context context) {
        super(context);
        // Each constructor installs this view as the scroll listener; a later setOnScrollListener
        // call replaces it and stops load-more detection.
        setOnScrollListener(this);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    //加载完成, 可再次加载
    public void onLoadMoreComplete() {
        isLoading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount() > 0 keeps an empty list from triggering a load. With 20 rows, for example,
        // the last visible position must be 19.
        if (scrollState == SCROLL_STATE_IDLE && onLoadMoreListener != null && !isLoading
                && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            isLoading = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
