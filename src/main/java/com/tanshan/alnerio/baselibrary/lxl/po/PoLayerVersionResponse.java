/*
 * Gson target for the layer version reply.
 */
package com.tanshan.alnerio.baselibrary.lxl.po;

/**
 * 图层版本: {"code":0,"msg":"..","data":{"Version":3}}
 */
public class PoLayerVersionResponse {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Null when the reply has no data object.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Capitalised to match the JSON key "Version"; defaults to 0 if the key is absent.
         */
        private int Version;

        public int getVersion() {
            return Version;
        }
    }
}
