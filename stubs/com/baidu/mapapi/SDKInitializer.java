// Stand-in for the Baidu Map SDK class SDKInitializer: keeps the coordinate type the app sets; no native
// engine to start. Written from the app's calls; not the maker's code.
package com.baidu.mapapi;

public class SDKInitializer {
    private static volatile CoordType coordType = CoordType.BD09LL;

    private SDKInitializer() {
    }

    public static void setCoordType(CoordType type) {
        if (type != null) {
            coordType = type;
        }
    }

    public static CoordType getCoordType() {
        return coordType;
    }
}
