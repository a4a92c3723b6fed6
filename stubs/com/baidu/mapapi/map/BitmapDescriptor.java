// Stand-in for the Baidu Map SDK class BitmapDescriptor: names the drawable resource an overlay is drawn
// with. It needs no Context, since the app builds these in field initialisers. Not the maker's code.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The resource id given to BitmapDescriptorFactory.fromResource (for tests). */
    public int getResourceId() {
        return resourceId;
    }

    @Override
    public String toString() {
        return "BitmapDescriptor(0x" + Integer.toHexString(resourceId) + ")";
    }
}
