/*
 * Holds two integer fields filled from JSON. Nothing here tells a person from a department;
 * callers test PersId themselves.
 */
package com.tanshan.alnerio.baselibrary.lxl.po;

/**
 * 组织机构人员: {"PersId":3,"PCode":5}, PersId 为 0 的是部门
 */
public class PoOrganizationResponse {
    private int PersId;
    private int PCode;

    public int getPersId() {
        return PersId;
    }

    public int getPCode() {
        return PCode;
    }
}
