/*
 * Gson target for the add-favorite reply, where data holds the new favorite's ID.
 */
package com.tanshan.alnerio.baselibrary.lxl.po;

/**
 * 添加收藏的返回: {"code":0,"msg":"..","data":"<收藏ID>"}
 */
public class PoAddressResponse {
    private int code;
    private String msg;
    /**
     * Read through getFavoritesID.
     */
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    //新收藏的ID, 删除收藏时使用
    public String getFavoritesID() {
        return data;
    }
}
