package com.alnerio.gislibrary.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * 可聚合的地图点: 百度坐标、高德坐标、图标和附带的 JSON 文本
 */
public interface ClusterItem {
    /** 百度地图上的位置 */
    LatLng getPosition();

    /** 高德地图上的位置 (只用百度地图时可为 null) */
    com.amap.api.maps.model.LatLng getGDPosition();

    /** 点击时解析的 JSON 文本 */
    String getmString();

    /** 单个点显示的图标 */
    BitmapDescriptor getBitmapDescriptor();
}
