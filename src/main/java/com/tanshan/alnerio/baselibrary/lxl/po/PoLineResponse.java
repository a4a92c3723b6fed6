/*
 * Read-only model of a track response. Of the JSON shown above, only data.lonlat is declared, so a
 * field-by-name JSON mapper keeps just the list of points and drops createTime, distance and the
 * other fields.
 */
package com.tanshan.alnerio.baselibrary.lxl.po;

import java.util.List;

/**
 * 轨迹: {"code":0,"data":{createTime, updateTime, distance, duration, lonlat:[{latitude, longitude}]}}
 */
public class PoLineResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Stays null if the JSON has no lonlat key, so callers must check it before iterating.
         */
        private List<LonlatBean> lonlat;

        public List<LonlatBean> getLonlat() {
            return lonlat;
        }

        public static class LonlatBean {
            private double latitude;
            private double longitude;

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }
        }
    }
}
