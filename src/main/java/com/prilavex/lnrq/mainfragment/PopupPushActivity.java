/*
 * Handles push messages in two ways. When the user opens a system push notification, it sends them
 * to the main screen and closes itself. When sendNotification gets a JSON message, it announces
 * the message by speech, puts it in the status bar, and attaches a JSON payload for WebActivityMy.
 * The business type name in the message chooses both the spoken text and the page title that goes
 * into that payload.
 */
package com.prilavex.lnrq.mainfragment;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.google.gson.Gson;
import com.prilavex.lnrq.ApplicationMy;
import com.prilavex.lnrq.R;
import com.prilavex.lnrq.mainfragment.po.NotificationPo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import shy.cn.webmanage.WebActivityMy;

import team.cn.basicsmanage.service.NotificationUtils;
import team.cn.basicsmanage.util.ToSpeechUtils;
import team.cn.basicsmanage.util.Util_Project;

public class PopupPushActivity extends AndroidPopupActivity {
    static final String TAG = "PopupPushActivity";
    //count值累计用户实现点击通知传不同数据给代开页面所用
    public int count = 0;
    private NotificationUtils mNotificationUtils;
    private Notification notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onSysNoticeOpened(String title, String content, Map<String, String> map) {
        Log.d("OnMiPushSysNotice", "Opened, title: " + title + ", content: " + content + ", extMap: " + map);
        Util_Project.aroutToActicity(this, "LoginToMainActivity", null,null);
        // Closes this popup activity so it does not stay in the back stack behind the route it
        // just opened.
        finish();
    }

    public void sendNotification(String str) {
        NotificationPo notificationPo = new Gson().fromJson(str, NotificationPo.class);
        // 空消息体时无法解析出通知内容
        if (notificationPo == null) {
            return;
        }
        String title = "";
        // The business type picks the spoken line and the page title. Several request types share
        // the title "公众号审核". A type that is null or not listed gets no speech, and the title stays
        // "", but the notification is still posted.
        if (notificationPo.getBusinessTypeName() != null && notificationPo.getBusinessTypeName().equals("工单")) {
            ToSpeechUtils.getInstance().startAuto("您有一条新的工单,请查收。");
            title = "工单";
        } else if (notificationPo.getBusinessTypeName() != null && notificationPo.getBusinessTypeName().equals("报停")) {
            ToSpeechUtils.getInstance().startAuto("您有一条报停申请待审核。");
            title = "公众号审核";
        } else if (notificationPo.getBusinessTypeName() != null && notificationPo.getBusinessTypeName().equals("恢复供热")) {
            ToSpeechUtils.getInstance().startAuto("您有一条恢复供热申请待审核。");
            title = "公众号审核";
        } else if (notificationPo.getBusinessTypeName() != null && notificationPo.getBusinessTypeName().equals("网点供热")) {
            ToSpeechUtils.getInstance().startAuto("您有一条网点供热申请待审核。");
            title = "公众号审核";
        } else if (notificationPo.getBusinessTypeName() != null && notificationPo.getBusinessTypeName().equals("测温")) {
            ToSpeechUtils.getInstance().startAuto("您有一条测温申请待审核。");
            title = "公众号审核";
        } else if (notificationPo.getBusinessTypeName() != null && notificationPo.getBusinessTypeName().equals("设施维修")) {
            ToSpeechUtils.getInstance().startAuto("您有一条设施维修申请待审核。");
            title = "公众号审核";
        } else if (notificationPo.getBusinessTypeName() != null && notificationPo.getBusinessTypeName().equals("住户信息修改")) {
            ToSpeechUtils.getInstance().startAuto("您有一条住户信息修改申请待审核。");
            title = "公众号审核";
        } else if (notificationPo.getBusinessTypeName() != null && notificationPo.getBusinessTypeName().equals("阁楼核实")) {
            ToSpeechUtils.getInstance().startAuto("有一条阁楼核实申请待审核。");
            title = "公众号审核";
        } else if (notificationPo.getBusinessTypeName() != null && notificationPo.getBusinessTypeName().equals("回访计划")) {
            ToSpeechUtils.getInstance().startAuto("您有一条新的回访计划,请查收。");
            title = "回访计划";
        } else if (notificationPo.getBusinessTypeName() != null && notificationPo.getBusinessTypeName().equals("通知公告")) {
            // For announcements the message's own title is read aloud instead of a fixed sentence.
            ToSpeechUtils.getInstance().startAuto(notificationPo.getTitle());
            title = "通知公告";
        }
        NotificationManager notificationManager = (NotificationManager) ApplicationMy.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // 当sdk不低于8.0时定义消息渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("1", "default", NotificationManager.IMPORTANCE_DEFAULT);//其中第二次参数就是通知渠道的名字
            notificationChannel.enableLights(true);//开启通知指示灯
            notificationChannel.setLightColor(Color.RED);//指示灯颜色
            notificationChannel.setShowBadge(true); //在桌面图标上显示角标
            // The builder below posts to channel id "1", so this channel must exist before notify
            // on API 26 and above. It is re-registered on every call.
            notificationManager.createNotificationChannel(notificationChannel);
        }
        long when = System.currentTimeMillis();//通知的发送时间
        // Casting the millisecond clock to int drops the high bits. Messages at different
        // milliseconds get different ids, so each one adds a new notification instead of replacing
        // the last.
        int notification_id = (int) System.currentTimeMillis();

        Intent intent = new Intent(ApplicationMy.getContext(), WebActivityMy.class);
        // This builds, for example,
        // {"title":"工单","path":"<appRoute>","data":{"query":{"id":"<id>"}}}. A null route or id
        // becomes "".
        JSONObject tempObj = new JSONObject();

        try {
            tempObj.put("title", title);
            tempObj.put("path", notificationPo.getAppRoute() == null ? "" : notificationPo.getAppRoute());
            JSONObject query = new JSONObject();
            JSONObject queryData = new JSONObject();
            query.put("id", notificationPo.getId() == null ? "" : notificationPo.getId());
            queryData.put("query", query);
            tempObj.put("data", queryData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("data", tempObj.toString());

        intent.putExtra("notification", notificationPo);
        intent.putExtra("notification_id", when);
        // If WebActivityMy is already on top, it is reused and gets this intent through
        // onNewIntent instead of a new instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent. A new request code
        // from count++ keeps an older notification from having its data overwritten by a later
        // one.
        PendingIntent pendingIntent = PendingIntent.getActivity(ApplicationMy.getContext(), count++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ApplicationMy.getContext(), "1");
        builder.setSmallIcon(R.mipmap.logo_round);
        if (notificationPo != null) {
            builder.setContentTitle(notificationPo.getTitle());
            builder.setWhen(when);
            // Turns on every default: sound, vibration and lights.
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setContentIntent(pendingIntent);
            // Tapping the notification removes it from the status bar.
            builder.setAutoCancel(true);
            notificationManager.notify(notification_id, builder.build());
        }
    }

}
