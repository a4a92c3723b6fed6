// Stand-in for the AMap SDK class MapView: a plain FrameLayout holding one stand-in AMap; draws nothing; not the maker's code.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        synchronized (this) {
            if (map == null) map = new AMap(this);
            return map;
        }
    }

    /** Restores the camera saved by onSaveInstanceState, if any. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) getMap().restoreState(savedInstanceState);
    }

    public void onResume() {
        // No renderer to resume.
    }

    public void onPause() {
        // No renderer to pause.
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) getMap().saveState(outState);
    }

    /** Deactivates the location source and drops pending camera callbacks. */
    public void onDestroy() {
        AMap m;
        synchronized (this) {
            m = map;
        }
        if (m != null) m.destroy();
    }
}
