package com.alnerio.gislibrary.api;

import team.cn.basicsmanage.ConstantBase;

/**
 * 地图模块的服务地址, 由服务器地址设置 ConstantBase.URL_P 得出:
 * GIS 服务 URL_P + "gismap/", 业务服务 URL_P. 修改服务器地址后调用 refresh.
 */
public class Config {
    public static String GIS_BASEURL_GIS;
    public static String GIS_BASEURL_BUSINESS;

    static {
        refresh();
    }

    public static void refresh() {
        String url_p = ConstantBase.URL_P.endsWith("/") ? ConstantBase.URL_P : ConstantBase.URL_P + "/";
        GIS_BASEURL_GIS = url_p + "gismap/";
        GIS_BASEURL_BUSINESS = url_p;
    }
}
