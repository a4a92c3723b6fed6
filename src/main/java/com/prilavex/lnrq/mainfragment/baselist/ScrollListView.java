/*
 * Subclasses ListView and measures its height with an AT_MOST spec near the largest MeasureSpec
 * size. ListView then lays out at the full height of all its rows instead of scrolling inside a
 * fixed window.
 */
package com.prilavex.lnrq.mainfragment.baselist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollListView extends ListView {
    public ScrollListView(Context context) {
        super(context);
    }

    public ScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest value that fits the 30-bit size field, so
        // combining it with AT_MOST does not corrupt the mode bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Prints the packed spec to standard output on every measure pass.
        System.out.println("expandSpec = "+expandSpec);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
