/*
 * Immutable latitude and longitude pair; both fields are final and set only by the constructor.
 */
package team.cn.basicsmanage.util;

/**
 * 经纬度
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
