// Stand-in for the Baidu Map SDK class MapPoi: the type of a tapped map label in
// BaiduMap.OnMapClickListener.onMapPoiClick. The app only receives it. Not the maker's code.
package com.baidu.mapapi.map;

public class MapPoi {
}
