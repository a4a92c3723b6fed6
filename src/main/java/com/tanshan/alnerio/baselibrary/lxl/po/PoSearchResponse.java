/*
 * Model of an address search reply: code and msg give the outcome, and data lists the matching
 * places, each with a name, an address and a lat/lon pair.
 */
package com.tanshan.alnerio.baselibrary.lxl.po;

import java.io.Serializable;
import java.util.List;

/**
 * 地址搜索结果: {"code":0,"msg":"..","data":[{name, address, lat, lon}]}, 坐标为百度 BD-09
 */
public class PoSearchResponse {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable, so a single result can be passed whole as a Serializable extra. lat and lon
     * are BD-09 and need bd09_To_Gcj02 before use where GCJ-02 is expected.
     */
    public static class DataBean implements Serializable {
        private String name;
        private String address;
        private double lat;
        private double lon;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }
    }
}
