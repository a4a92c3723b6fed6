package com.prilavex.lnrq.mainfragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;

/**
 * 文字轮播: 一次显示适配器的一条, 定时切换到下一条
 */
public class TextBanner extends ViewFlipper {
    /**
     * Milliseconds between flips.
     */
    private static final int DELAY_TIME = 3000;
    private Adapter mAdapter;

    public TextBanner(Context context) {
        this(context, null);
    }

    public TextBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(DELAY_TIME);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    /**
     * The adapter must be non-null; the back-reference lets notifyDataChange rebuild this banner.
     */
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        mAdapter.mBanner = this;
        showData();
    }

    // 按适配器重建每一条, 多于一条时开始轮播
    private void showData() {
        // Stops and clears first so a rebuild never keeps old children or flips mid-rebuild.
        stopFlipping();
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        // Every item gets a fresh view each rebuild; nothing is reused.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View view = mAdapter.onCreateView(this);
            mAdapter.onBindViewData(view, i);
            addView(view);
        }
        // One item stays still and zero items show nothing.
        if (mAdapter.getCount() > 1) {
            startFlipping();
        }
    }

    /**
     * 轮播的数据源
     */
    public abstract static class Adapter {
        /**
         * Null until the adapter is passed to setAdapter, so notifyDataChange does nothing before
         * that.
         */
        private TextBanner mBanner;

        public abstract int getCount();

        public abstract View onCreateView(@NonNull ViewGroup parent);

        public abstract void onBindViewData(@NonNull View convertView, int position);

        // 数据变化后通知轮播重建
        public void notifyDataChange() {
            if (mBanner != null) {
                mBanner.showData();
            }
        }
    }
}
