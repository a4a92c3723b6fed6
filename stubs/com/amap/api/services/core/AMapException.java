// Stand-in for the AMap SDK class AMapException: the checked search exception and the success code 1000; not the maker's code.
package com.amap.api.services.core;

public class AMapException extends Exception {
    private static final long serialVersionUID = 1L;

    public static final int CODE_AMAP_SUCCESS = 1000;

    public AMapException(String message) {
        super(message);
    }
}
