// Stand-in for the AMap SDK class CustomMapStyleOptions: keeps the style bytes handed to it; not the maker's code.
package com.amap.api.maps.model;

public final class CustomMapStyleOptions {
    private byte[] styleData;

    public CustomMapStyleOptions setStyleData(byte[] styleData) {
        this.styleData = styleData;
        return this;
    }
}
