/*
 * Gson target for the favorites list, each entry carrying an ID, a name, a view type and a view
 * center.
 */
package com.tanshan.alnerio.baselibrary.lxl.po;

import java.util.List;

/**
 * 收藏列表: {"code":0,"msg":"..","data":[{favoritesID, favoritesName, view, favoritesCenter}]}
 */
public class PoLikeListResponse {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Null when the reply has no data array.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Used as the path value when the favorite is deleted.
         */
        private String favoritesID;
        private String favoritesName;
        //视图: 2d 中心为 "a,b$级别", 3d 为 "a,b,级别"
        private String view;
        /**
         * Its format depends on view, so parse it only after checking view.
         */
        private String favoritesCenter;

        public String getFavoritesID() {
            return favoritesID;
        }

        public String getFavoritesName() {
            return favoritesName;
        }

        public String getView() {
            return view;
        }

        public String getFavoritesCenter() {
            return favoritesCenter;
        }
    }
}
