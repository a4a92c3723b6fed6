/*
 * TextBanner with its two standard constructors and no changes.
 */
package com.prilavex.lnrq.mainfragment.po;

import android.content.Context;
import android.util.AttributeSet;

import com.prilavex.lnrq.mainfragment.TextBanner;

/**
 * 首页滚动公告条, 即 TextBanner
 */
public class ScrollBanner extends TextBanner {

    public ScrollBanner(Context context) {
        super(context);
    }

    /**
     * Used when inflated from a layout.
     */
    public ScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
