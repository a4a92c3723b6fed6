// Stand-in for the Baidu Map SDK class OverlayOptions: the description BaiduMap.addOverlay turns into an
// Overlay. Not the maker's code.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class OverlayOptions {
    int zIndex;
    Bundle extraInfo;

    abstract Overlay newOverlay();
}
