// Stand-in for the AMap SDK class BitmapDescriptor: remembers the resource id or bitmap an icon was made from; not the maker's code.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    @Override
    public String toString() {
        return bitmap != null ? "BitmapDescriptor(bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + ")"
                : "BitmapDescriptor(resource 0x" + Integer.toHexString(resourceId) + ")";
    }
}
