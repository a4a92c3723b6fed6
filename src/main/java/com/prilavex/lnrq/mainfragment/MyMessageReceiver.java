/*
 * Handles push events from the Alibaba push SDK and turns notification payloads into spoken alerts
 * and local notifications. onNotification and onNotificationReceivedInApp serialize the extras map
 * to JSON. sendNotification maps it onto NotificationPo, speaks a phrase chosen by business type,
 * then builds a notification whose tap opens WebActivityMy with a route and query. After each of
 * those two callbacks the shared ISReshNum flag is set, even when building the notification
 * failed. The remaining callbacks only log.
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
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.google.gson.Gson;
import com.prilavex.lnrq.ApplicationMy;
import com.prilavex.lnrq.R;
import com.prilavex.lnrq.mainfragment.po.NotificationPo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import shy.cn.webmanage.WebActivityMy;

import team.cn.basicsmanage.ConstantBase;

public class MyMessageReceiver extends MessageReceiver {
    // 消息接收部分的LOG_TAG
    public static final String REC_TAG = "receiver";
    /**
     * Request code for each PendingIntent, raised per notification; extras do not make
     * PendingIntents distinct, so without a new code FLAG_UPDATE_CURRENT would rewrite the extras
     * of earlier notifications' tap intents.
     */
    public int count=0;

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.e("MyMessageReceiver", "Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);
        // fastjson writes the map as a JSON object, which Gson then maps onto NotificationPo in
        // sendNotification.
        String extraJson = JSON.toJSONString(extraMap);
        try {
            sendNotification(extraJson,summary);
        } catch (JSONException e) {
            // content 不是带 message 对象的 JSON: 不发通知, 接收器照常返回
            e.printStackTrace();
        }
        // Set whether or not the notification was posted, since the exception is caught above.
        ConstantBase.ISReshNum=true;
    }


    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        // Custom messages are only logged; no alert or notification follows.
        Log.e("MyMessageReceiver", "onMessage, messageId: " + cPushMessage.getMessageId() + ", title: " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.e("MyMessageReceiver", "onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);

    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.e("MyMessageReceiver", "onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);

    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.e("MyMessageReceiver", "onNotificationReceivedInApp, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
        // Handled exactly as in onNotification.
        String extraJson = JSON.toJSONString(extraMap);
        try {
            sendNotification(extraJson,summary);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ConstantBase.ISReshNum=true;
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        Log.e("MyMessageReceiver", "onNotificationRemoved");
    }

    @Override
    public boolean showNotificationNow(Context context, Map<String, String> map) {
        return false;
    }
    public void sendNotification(String extraJson,String summary) throws JSONException {
        NotificationPo notificationPo=new Gson().fromJson(extraJson,NotificationPo.class);
        // At most one phrase is spoken: the type name is compared by exact string match, an
        // unlisted or null type speaks nothing, and the notice type speaks the title itself.
        if(notificationPo.getBusinessTypeName()!=null&&notificationPo.getBusinessTypeName().equals("工单")){
            ConstantBase.textToSpeechUtils.speak("您有一条新的工单,请查收。");
        }else if(notificationPo.getBusinessTypeName()!=null&&notificationPo.getBusinessTypeName().equals("报停")){
            ConstantBase.textToSpeechUtils.speak("您有一条报停申请待审核。");
        }else if(notificationPo.getBusinessTypeName()!=null&&notificationPo.getBusinessTypeName().equals("恢复供热")){
            ConstantBase.textToSpeechUtils.speak("您有一条恢复供热申请待审核。");
        }else if(notificationPo.getBusinessTypeName()!=null&&notificationPo.getBusinessTypeName().equals("网点供热")){
            ConstantBase.textToSpeechUtils.speak("您有一条网点供热申请待审核。");
        }else if(notificationPo.getBusinessTypeName()!=null&&notificationPo.getBusinessTypeName().equals("测温")){
            ConstantBase.textToSpeechUtils.speak("您有一条测温申请待审核。");
        }else if(notificationPo.getBusinessTypeName()!=null&&notificationPo.getBusinessTypeName().equals("设施维修")){
            ConstantBase.textToSpeechUtils.speak("您有一条设施维修申请待审核。");
        }else if(notificationPo.getBusinessTypeName()!=null&&notificationPo.getBusinessTypeName().equals("住户信息修改")){
            ConstantBase.textToSpeechUtils.speak("您有一条住户信息修改申请待审核。");
        }else if(notificationPo.getBusinessTypeName()!=null&&notificationPo.getBusinessTypeName().equals("阁楼核实")){
            ConstantBase.textToSpeechUtils.speak("有一条阁楼核实申请待审核。");
        }else if(notificationPo.getBusinessTypeName()!=null&&notificationPo.getBusinessTypeName().equals("回访计划")){
            ConstantBase.textToSpeechUtils.speak("您有一条新的回访计划,请查收。");
        }else if(notificationPo.getBusinessTypeName()!=null&&notificationPo.getBusinessTypeName().equals("通知公告")){
            ConstantBase.textToSpeechUtils.speak(notificationPo.getTitle());
        }

        NotificationManager mManager = (NotificationManager) ApplicationMy.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Channel "1" is created on every call; Android ignores re-creation of an existing channel
        // apart from its name and description, and the builder below posts to the same id.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//SDK 26 及以上需要通知渠道
            String id = "1";
            String description = "default";
            NotificationChannel channel = new NotificationChannel(id, description, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            mManager.createNotificationChannel(channel);
        }
        // The millisecond clock cast to int keeps its low 32 bits, giving each notification its
        // own id unless two arrive within the same millisecond.
        int id = (int) System.currentTimeMillis();
        long time = System.currentTimeMillis();
        String content=notificationPo.getContent();
        // content must be a JSON string that holds a "message" object; otherwise one of these two
        // lines throws JSONException and no notification is posted.
        JSONObject jsonjs=new JSONObject(content);
        JSONObject jsonMessage=jsonjs.getJSONObject("message");
        // A missing url gives null, so the notice page /PubNotifition is opened.
        String url=jsonMessage.optString("url", null);
        // optString without a fallback returns "" for a missing key, so these four are never null;
        // only url uses a null fallback.
        String msgContent = jsonMessage.optString("content");
        String msgId = jsonMessage.optString("businessId");
        String flowKey = jsonMessage.optString("flowKey");
        String status = jsonMessage.optString("status");

        // For url "/x", title "T" and businessId "9", the data extra becomes
        // {"title":"T","path":"/x","data":{"query":{"id":"9","title":"T","content":…,"flowKey":…,"status":…,"path":"/x"}}}.
        Intent clickIntent = new Intent(ApplicationMy.getContext(), WebActivityMy.class);
        /** 传一个data */
        JSONObject data=new JSONObject();
        try {
            data.put("title",notificationPo.getTitle()==null?"":notificationPo.getTitle());
            data.put("path",url==null?"/PubNotifition":url);
            JSONObject query = new JSONObject();
            JSONObject queryData = new JSONObject();
            query.put("id", msgId==null?"":msgId);
            query.put("title", notificationPo.getTitle()==null?"":notificationPo.getTitle());
            query.put("content", msgContent==null?"":msgContent);
            query.put("flowKey", msgContent==null?"":flowKey);
            query.put("status", msgContent==null?"":status);
            query.put("path", url==null?"/PubNotifition":url);
            queryData.put("query", query);
            data.put("data", queryData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        clickIntent.putExtra("data", data.toString());
        clickIntent.putExtra("notification", notificationPo);
        // Carries the post time in milliseconds as a long, not the int id passed to notify.
        clickIntent.putExtra("notification_id", time);
        // SINGLE_TOP reuses a WebActivityMy already at the top of its task, delivering the intent
        // through onNewIntent.
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent clickPendingIntent = PendingIntent.getActivity(ApplicationMy.getContext(), count++,
                clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ApplicationMy.getContext(),"1");
        builder.setSmallIcon(R.mipmap.logo_round);
        if(notificationPo!=null){
        builder.setContentTitle(notificationPo.getTitle());
        // msgContent is never null here, so the text and big-text style are always set, empty when
        // the message has no content.
        if(msgContent!=null){
            builder.setContentText(msgContent);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(msgContent));
        }
        builder.setWhen(time);
        // DEFAULT_ALL enables the default sound, vibration and lights; auto-cancel removes the
        // notification once tapped.
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentIntent(clickPendingIntent);
        builder.setAutoCancel(true);
        builder.setContentInfo("2");
        builder.setGroupSummary(false);
        mManager.notify(id,builder.build());
    }
    }
}
