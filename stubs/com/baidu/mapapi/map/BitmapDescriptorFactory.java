// Stand-in for the Baidu Map SDK class BitmapDescriptorFactory: makes BitmapDescriptors from resource
// ids. Not the maker's code.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
