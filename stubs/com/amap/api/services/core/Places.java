// Not an AMap SDK class: the one small place list the stand-in search (Inputtips, PoiSearch) and the
// stand-in location client (address of a fix) answer from. Coordinates are GCJ-02, like the map.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class Places {
    /** Code this stand-in answers for a request without a keyword (anything but 1000 reads as failure to the callers). */
    public static final int CODE_NO_KEYWORD = 1901;

    public static final class Place {
        public final String id;
        public final String name;
        public final String address;
        public final double latitude;
        public final double longitude;
        public final String province;
        public final String cityName;
        public final String cityCode;
        public final String district;
        public final String adCode;

        Place(String id, String name, String address, double latitude, double longitude,
              String province, String cityName, String cityCode, String district, String adCode) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
            this.province = province;
            this.cityName = cityName;
            this.cityCode = cityCode;
            this.district = district;
            this.adCode = adCode;
        }

        public PoiItem toPoiItem() {
            return new PoiItem(id, new LatLonPoint(latitude, longitude), name, address);
        }
    }

    private static Place jinan(String id, String name, String address, double lat, double lon, String district, String adCode) {
        return new Place(id, name, address, lat, lon, "山东省", "济南市", "0531", district, adCode);
    }

    private static Place qingdao(String id, String name, String address, double lat, double lon, String district, String adCode) {
        return new Place(id, name, address, lat, lon, "山东省", "青岛市", "0532", district, adCode);
    }

    public static final List<Place> ALL = Collections.unmodifiableList(Arrays.asList(
            jinan("P0531001", "趵突泉公园", "济南市历下区趵突泉南路1号", 36.661180, 117.015903, "历下区", "370102"),
            jinan("P0531002", "大明湖风景名胜区", "济南市历下区大明湖路271号", 36.674540, 117.022630, "历下区", "370102"),
            jinan("P0531003", "千佛山风景名胜区", "济南市历下区经十一路18号", 36.638350, 117.039560, "历下区", "370102"),
            jinan("P0531004", "泉城广场", "济南市历下区泺源大街", 36.660440, 117.022040, "历下区", "370102"),
            jinan("P0531005", "芙蓉街", "济南市历下区芙蓉街", 36.665140, 117.019700, "历下区", "370102"),
            jinan("P0531006", "济南站", "济南市天桥区车站街19号", 36.670550, 116.990510, "天桥区", "370105"),
            jinan("P0531007", "济南西站", "济南市槐荫区齐州路", 36.669820, 116.890630, "槐荫区", "370104"),
            jinan("P0531008", "山东大学(中心校区)", "济南市历城区山大南路27号", 36.677630, 117.060410, "历城区", "370112"),
            jinan("P0531009", "山东博物馆", "济南市历下区经十路11899号", 36.657500, 117.091700, "历下区", "370102"),
            jinan("P0531010", "济南奥林匹克体育中心", "济南市历下区经十东路9777号", 36.652520, 117.121300, "历下区", "370102"),
            jinan("P0531011", "济南遥墙国际机场", "济南市历城区遥墙镇", 36.857420, 117.216200, "历城区", "370112"),
            qingdao("P0532001", "栈桥", "青岛市市南区太平路12号", 36.060100, 120.321000, "市南区", "370202"),
            qingdao("P0532002", "五四广场", "青岛市市南区东海西路", 36.062000, 120.384400, "市南区", "370202")
    ));

    private Places() {
    }

    /** Name or address contains the keyword (case-insensitive); a blank keyword matches nothing. */
    public static boolean matchesKeyword(Place p, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) return false;
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        return p.name.toLowerCase(Locale.ROOT).contains(k) || p.address.toLowerCase(Locale.ROOT).contains(k);
    }

    /** A blank city means anywhere; otherwise the city name (with or without 市), city code or a 6-digit adcode of the city. */
    public static boolean inCity(Place p, String city) {
        if (city == null || city.trim().isEmpty()) return true;
        String c = city.trim();
        if (c.equals(p.cityCode)) return true;
        if (c.matches("\\d{6}")) return c.regionMatches(0, p.adCode, 0, 4);
        return stripShi(c).equals(stripShi(p.cityName));
    }

    private static String stripShi(String s) {
        return s.endsWith("市") ? s.substring(0, s.length() - 1) : s;
    }

    public static List<Place> find(String keyword, String city) {
        List<Place> out = new ArrayList<>();
        for (Place p : ALL) {
            if (matchesKeyword(p, keyword) && inCity(p, city)) out.add(p);
        }
        return out;
    }

    /** The place nearest to a GCJ-02 point, if one is within maxMeters; otherwise null. */
    public static Place nearest(double latitude, double longitude, double maxMeters) {
        Place best = null;
        double bestMeters = maxMeters;
        for (Place p : ALL) {
            double d = meters(latitude, longitude, p.latitude, p.longitude);
            if (d <= bestMeters) {
                best = p;
                bestMeters = d;
            }
        }
        return best;
    }

    private static double meters(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }
}
