/*
 * Adds no state or behavior; its constructor passes latitude and longitude straight to the parent.
 */
package com.tanshan.alnerio.baselibrary.lxl.utils;

/**
 * 经纬度, 同 team.cn.basicsmanage.service.Gps
 */
public class Gps extends team.cn.basicsmanage.service.Gps {
    public Gps(double wgLat, double wgLon) {
        super(wgLat, wgLon);
    }
}
