/*
 * Plain value holder for the user's position. All four fields are set once in the constructor and
 * have no getters, so they are read only by JSON serialization.
 */
package shy.cn.webmanage.po;

/**
 * 我的位置, 以 Gson 转成 json 交给网页 (show_mylocation_gis)
 */
public class PoMyLocationMsg {
    private double latitude;
    private double longitude;
    private String city;
    private String date;

    public PoMyLocationMsg(double latitude, double longitude, String city, String date) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.date = date;
    }
}
