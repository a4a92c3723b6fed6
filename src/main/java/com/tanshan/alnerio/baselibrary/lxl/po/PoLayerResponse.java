/*
 * Gson target for the layer list, each entry giving a layer name, database name and type.
 */
package com.tanshan.alnerio.baselibrary.lxl.po;

import java.util.List;

/**
 * 图层列表: {"code":0,"msg":"..","data":[{"LayerName":"设备","DataBaseName":"Ledger","Type":"Device"}]}
 */
public class PoLayerResponse {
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

    public static class DataBean {
        /**
         * Capitalised names match the JSON keys, since Gson maps by field name.
         */
        private String LayerName;
        private String DataBaseName;
        private String Type;

        /**
         * Lets layer entries be built in code as well as parsed.
         */
        public DataBean(String layerName, String dataBaseName, String type) {
            this.LayerName = layerName;
            this.DataBaseName = dataBaseName;
            this.Type = type;
        }

        public String getLayerName() {
            return LayerName;
        }

        /**
         * Only the name can be changed after construction.
         */
        public void setLayerName(String layerName) {
            this.LayerName = layerName;
        }

        public String getDataBaseName() {
            return DataBaseName;
        }

        public String getType() {
            return Type;
        }
    }
}
