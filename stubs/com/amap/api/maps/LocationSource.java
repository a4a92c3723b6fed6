// Stand-in for the AMap SDK interface LocationSource: the map activates it when the location layer is enabled; not the maker's code.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
