/*
 * Gson target for layer data; data is kept as a raw JSON tree so any shape survives caching.
 */
package com.tanshan.alnerio.baselibrary.lxl.po;

import com.google.gson.JsonElement;

/**
 * 图层数据: {"code":0,"msg":"..","data":..}, 整体缓存到本地 (data 原样保留)
 */
public class PoLayerDateResponse {
    private int code;
    private String msg;
    /**
     * A JsonElement accepts an object, array, primitive or null.
     */
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
