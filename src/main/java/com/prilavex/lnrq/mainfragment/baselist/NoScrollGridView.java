/*
 * Subclasses GridView and always measures its height with an AT_MOST spec near the largest size a
 * MeasureSpec can hold. GridView then sizes itself to the full height of its rows instead of a
 * scrollable window.
 */
package com.prilavex.lnrq.mainfragment.baselist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {
	 public NoScrollGridView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public NoScrollGridView(Context context) {
	        super(context);
	    }

	    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }

	    @Override
	    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	          // Integer.MAX_VALUE >> 2 keeps the size inside the 30 low bits a MeasureSpec uses
	          // for size, so the AT_MOST mode bits stay intact.
	          int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	        // Adding 40 to the packed spec raises only the size part, which lifts the height limit
	        // by 40 pixels.
	        super.onMeasure(widthMeasureSpec, expandSpec+40);
	    }

}
