/*
 * ViewPager subclass with only the two standard constructors.
 */
package com.prilavex.lnrq.mainfragment;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 主页面的页面容器 (activity_shy_main 中的 my_main_fragment), 页面与底部导航栏同步切换
 */
public class FragmentPager extends ViewPager {

    public FragmentPager(Context context) {
        super(context);
    }

    /**
     * Used when the pager is inflated from a layout.
     */
    public FragmentPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
