package com.alnerio.gislibrary.po;

/**
 * EventBus 事件: 收藏列表有变化, refresh 为 true 时地图页重新加载收藏
 */
public class RefreshLikeList {
    private final boolean refresh;

    public RefreshLikeList(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
