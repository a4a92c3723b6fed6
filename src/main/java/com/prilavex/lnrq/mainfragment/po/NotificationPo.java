/*
 * Push message data filled by Gson from JSON, matching field names to keys; it is Serializable so
 * it can travel in an Intent or Bundle.
 */
package com.prilavex.lnrq.mainfragment.po;

import java.io.Serializable;

/**
 * 推送消息 (RabbitMQ / 阿里云推送的 JSON, 由 Gson 解析)
 */
public class NotificationPo implements Serializable {
    private String id;
    private String title;
    // JSON 文本, 内含 "message" 对象
    private String content;
    private String businessTypeName;
    private String appRoute;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getBusinessTypeName() {
        return businessTypeName;
    }

    public String getAppRoute() {
        return appRoute;
    }
}
