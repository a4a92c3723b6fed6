// Stand-in for the Baidu Map SDK class MyLocationConfiguration: only the LocationMode the app names.
// Not the maker's code.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL
    }
}
