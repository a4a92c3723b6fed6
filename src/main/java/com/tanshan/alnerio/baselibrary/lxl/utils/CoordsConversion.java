/*
 * Thin wrappers over the shared conversion routines: each method hands the math to them and only
 * rewraps the resulting point into this package's Gps type, keeping the lat/lon order.
 */
package com.tanshan.alnerio.baselibrary.lxl.utils;

/**
 * 坐标转换, 由 team.cn.basicsmanage.service.CoordsConversion 计算, 结果为本包的 Gps
 */
public class CoordsConversion {

    //WGS-84 转 GCJ-02
    public static Gps gps84_To_Gcj02(double lat, double lon) {
        return toGps(team.cn.basicsmanage.service.CoordsConversion.gps84_To_Gcj02(lat, lon));
    }

    //GCJ-02 转 WGS-84
    public static Gps gcj_To_Gps84(double lat, double lon) {
        return toGps(team.cn.basicsmanage.service.CoordsConversion.gcj_To_Gps84(lat, lon));
    }

    //BD-09 转 GCJ-02
    public static Gps bd09_To_Gcj02(double bd_lat, double bd_lon) {
        return toGps(team.cn.basicsmanage.service.CoordsConversion.bd09_To_Gcj02(bd_lat, bd_lon));
    }

    /**
     * Copies latitude and longitude into a new point of this package's Gps type, so callers never
     * hold the basicsmanage type.
     */
    private static Gps toGps(team.cn.basicsmanage.service.Gps gps) {
        return new Gps(gps.getWgLat(), gps.getWgLon());
    }
}
