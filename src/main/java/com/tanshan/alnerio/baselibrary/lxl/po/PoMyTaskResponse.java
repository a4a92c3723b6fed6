/*
 * Model of one page of the current user's tasks: code and msg report the outcome and data holds
 * the task rows. Every field of a row is a plain string, dates and status included, so parsing or
 * comparing them is left to the caller.
 */
package com.tanshan.alnerio.baselibrary.lxl.po;

import java.util.List;

/**
 * 我的任务 (一页): {"code":0,"msg":"..","data":[{id, taskName, taskType, address, startDate, endDate, status}]}
 */
public class PoMyTaskResponse {
    private int code;
    private String msg;
    /**
     * Null when the reply carries no data array, which callers must handle apart from an empty
     * page.
     */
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
        private String id;
        private String taskName;
        //任务类型, 决定打开的任务页面
        private String taskType;
        private String address;
        private String startDate;
        private String endDate;
        /**
         * Kept as the text the server sends; no status values are interpreted in this class.
         */
        private String status;

        public String getId() {
            return id;
        }

        public String getTaskName() {
            return taskName;
        }

        public String getTaskType() {
            return taskType;
        }

        public String getAddress() {
            return address;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getStatus() {
            return status;
        }
    }
}
