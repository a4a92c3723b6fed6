/*
 * Request body for address search, built once through the two constructors and serialized as the
 * nested jsonData object. There are no getters, so the fields are read only by whatever serializes
 * the object.
 */
package com.tanshan.alnerio.baselibrary.lxl.po;

/**
 * 地址搜索请求: {"jsonData":{"cityName":"..","bussName":"关键字","pageNo":1,"count":10}}
 */
public class PoSearch {
    private JsonDataBean jsonData;

    public PoSearch(JsonDataBean jsonData) {
        this.jsonData = jsonData;
    }

    public static class JsonDataBean {
        private String cityName;
        private String bussName;
        private int pageNo;
        private int count;

        public JsonDataBean(String cityName, String bussName, int pageNo, int count) {
            this.cityName = cityName;
            this.bussName = bussName;
            this.pageNo = pageNo;
            this.count = count;
        }
    }
}
