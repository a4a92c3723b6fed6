/*
 * Converts coordinates between WGS-84, GCJ-02 and BD-09 with static formulas. gps84_To_Gcj02 adds
 * offsets from transformLat and transformLon, scaled from meters to degrees. gcj_To_Gps84 reuses
 * that forward step to approximate the inverse. Points outside a latitude/longitude box pass
 * through these two methods unchanged.
 */
package team.cn.basicsmanage.service;

/**
 * 坐标转换: WGS-84 (GPS), GCJ-02 (国测局, 高德/百度地图 GCJ02 模式), BD-09 (百度)
 * 中国境外不做偏移, 原样返回
 */
public class CoordsConversion {
    private static final double pi = 3.1415926535897932384626;
    /**
     * Scales the coordinates fed into the small sine and cosine corrections in bd09_To_Gcj02.
     */
    private static final double x_pi = pi * 3000.0 / 180.0;
    //卫星椭球坐标投影到平面地图坐标系的投影因子
    private static final double a = 6378245.0;
    //椭球的偏心率
    private static final double ee = 0.00669342162296594323;

    //WGS-84 转 GCJ-02
    public static Gps gps84_To_Gcj02(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new Gps(lat, lon);
        }
        // Offsets are evaluated relative to longitude 105 and latitude 35, so x and y are
        // distances in degrees from that point.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Converts the meter offsets to degrees. The latitude term divides by the meridian radius
        // a(1-ee)/magic^1.5 and the longitude term by the parallel radius a/sqrt(magic)*cos(lat),
        // each times pi/180.
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
        return new Gps(lat + dLat, lon + dLon);
    }

    //GCJ-02 转 WGS-84 (近似反算)
    public static Gps gcj_To_Gps84(double lat, double lon) {
        Gps gps = gps84_To_Gcj02(lat, lon);
        // Measures the forward shift d at the GCJ point and subtracts it: 2*lat - (lat + d) = lat
        // - d. If the forward shift there is +0.002 degrees, the result is lat - 0.002. Some error
        // remains, because d is measured at the shifted point, not the true one.
        return new Gps(lat * 2 - gps.getWgLat(), lon * 2 - gps.getWgLon());
    }

    //BD-09 转 GCJ-02
    public static Gps bd09_To_Gcj02(double bd_lat, double bd_lon) {
        // Runs for any input, since there is no outOfChina test on this path. The result is built
        // from polar form, using sin for latitude and cos for longitude.
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        return new Gps(z * Math.sin(theta), z * Math.cos(theta));
    }

    private static boolean outOfChina(double lat, double lon) {
        // Example: longitude 139.0 exceeds 137.8347, so the point counts as out of China and is
        // left unshifted.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }
}
