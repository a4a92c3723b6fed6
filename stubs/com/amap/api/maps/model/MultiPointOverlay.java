// Stand-in for the AMap SDK class MultiPointOverlay: an overlay kept by the stand-in AMap (the caller adds no items to it); not the maker's code.
package com.amap.api.maps.model;

public final class MultiPointOverlay {
    private final MultiPointOverlayOptions options;

    /** Made by AMap.addMultiPointOverlay. */
    public MultiPointOverlay(MultiPointOverlayOptions options) {
        this.options = options;
    }
}
