// Stand-in for Alibaba Cloud Push class MessageReceiver: turns push broadcasts into notification/message callbacks; not the maker's code.
package com.alibaba.sdk.android.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Broadcast format (this stand-in's own): action {@link #ACTION_RECEIVE} (or none), extra {@link #EXTRA_TYPE}:
 * <ul>
 *   <li>{@link #TYPE_NOTIFICATION}: title, summary (or content), extraMap → onNotification; then, if
 *       showNotificationNow(...) is true, a plain system notification is posted whose tap comes back as
 *       TYPE_NOTIFICATION_OPENED;</li>
 *   <li>{@link #TYPE_NOTIFICATION_IN_APP}: as above plus openType (int), openActivity, openUrl →
 *       onNotificationReceivedInApp;</li>
 *   <li>{@link #TYPE_MESSAGE}: messageId, title, content → onMessage(CPushMessage);</li>
 *   <li>{@link #TYPE_NOTIFICATION_OPENED} / {@link #TYPE_NOTIFICATION_CLICKED_NO_ACTION}: title, summary, extraMap →
 *       onNotificationOpened / onNotificationClickedWithNoAction (extraMap passed as JSON text);</li>
 *   <li>{@link #TYPE_NOTIFICATION_REMOVED}: messageId → onNotificationRemoved.</li>
 * </ul>
 * extraMap is either a JSON object text or a Bundle of strings.
 */
public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_MESSAGE_ID = "messageId";
    public static final String EXTRA_EXTRA_MAP = "extraMap";
    public static final String EXTRA_OPEN_TYPE = "openType";
    public static final String EXTRA_OPEN_ACTIVITY = "openActivity";
    public static final String EXTRA_OPEN_URL = "openUrl";

    public static final String TYPE_NOTIFICATION = "notification";
    public static final String TYPE_NOTIFICATION_IN_APP = "notification_in_app";
    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_NOTIFICATION_OPENED = "notification_opened";
    public static final String TYPE_NOTIFICATION_CLICKED_NO_ACTION = "notification_clicked_no_action";
    public static final String TYPE_NOTIFICATION_REMOVED = "notification_removed";

    private static final String CHANNEL_ID = "alibaba_push_default";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        if (intent.getAction() != null && !ACTION_RECEIVE.equals(intent.getAction())) return;
        String type = intent.getStringExtra(EXTRA_TYPE);
        if (type == null) return;
        String title = intent.getStringExtra(EXTRA_TITLE);
        String summary = intent.hasExtra(EXTRA_SUMMARY)
                ? intent.getStringExtra(EXTRA_SUMMARY) : intent.getStringExtra(EXTRA_CONTENT);
        switch (type) {
            case TYPE_NOTIFICATION: {
                Map<String, String> extraMap = readExtraMap(intent);
                onNotification(context, title, summary, extraMap);
                if (showNotificationNow(context, extraMap)) {
                    postNotification(context, intent, title, summary);
                }
                break;
            }
            case TYPE_NOTIFICATION_IN_APP:
                onNotificationReceivedInApp(context, title, summary, readExtraMap(intent),
                        intent.getIntExtra(EXTRA_OPEN_TYPE, 0),
                        intent.getStringExtra(EXTRA_OPEN_ACTIVITY), intent.getStringExtra(EXTRA_OPEN_URL));
                break;
            case TYPE_MESSAGE:
                onMessage(context, new CPushMessage(intent.getStringExtra(EXTRA_MESSAGE_ID), title,
                        intent.getStringExtra(EXTRA_CONTENT)));
                break;
            case TYPE_NOTIFICATION_OPENED:
                onNotificationOpened(context, title, summary, new JSONObject(readExtraMap(intent)).toString());
                break;
            case TYPE_NOTIFICATION_CLICKED_NO_ACTION:
                onNotificationClickedWithNoAction(context, title, summary,
                        new JSONObject(readExtraMap(intent)).toString());
                break;
            case TYPE_NOTIFICATION_REMOVED:
                onNotificationRemoved(context, intent.getStringExtra(EXTRA_MESSAGE_ID));
                break;
            default:
                break;
        }
    }

    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    protected void onNotificationReceivedInApp(Context context, String title, String summary,
                                               Map<String, String> extraMap, int openType,
                                               String openActivity, String openUrl) {
    }

    protected void onMessage(Context context, CPushMessage message) {
    }

    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationRemoved(Context context, String messageId) {
    }

    /** Whether the push service itself shows the notification; true unless overridden. */
    public boolean showNotificationNow(Context context, Map<String, String> extraMap) {
        return true;
    }

    private void postNotification(Context context, Intent received, String title, String summary) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = (int) System.currentTimeMillis();
        Intent opened = new Intent(received).setClass(context, getClass()).setAction(ACTION_RECEIVE)
                .putExtra(EXTRA_TYPE, TYPE_NOTIFICATION_OPENED);
        PendingIntent tap = PendingIntent.getBroadcast(context, id, opened,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        int icon = context.getApplicationInfo().icon;
        b.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title).setContentText(summary).setAutoCancel(true).setContentIntent(tap);
        nm.notify(id, b.build());
    }

    /** Reads the "extraMap" extra (JSON object text or Bundle) into an ordered map; empty when absent. */
    static Map<String, String> readExtraMap(Intent intent) {
        Map<String, String> map = new LinkedHashMap<>();
        Bundle extras = intent.getExtras();
        Object raw = extras == null ? null : extras.get(EXTRA_EXTRA_MAP);
        if (raw instanceof Bundle) {
            Bundle b = (Bundle) raw;
            for (String key : b.keySet()) {
                Object v = b.get(key);
                map.put(key, v == null ? null : String.valueOf(v));
            }
        } else if (raw != null) {
            try {
                JSONObject json = new JSONObject(String.valueOf(raw));
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    map.put(key, json.isNull(key) ? null : String.valueOf(json.opt(key)));
                }
            } catch (JSONException e) {
                // not a JSON object: no extras
            }
        }
        return map;
    }

    /** Builds a broadcast in this receiver's format (for tests, or for whatever posts pushes locally). */
    public static Intent newIntent(String type, String title, String summary, Map<String, String> extraMap) {
        Intent intent = new Intent(ACTION_RECEIVE).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_SUMMARY, summary);
        if (extraMap != null) {
            intent.putExtra(EXTRA_EXTRA_MAP, new JSONObject(extraMap).toString());
        }
        return intent;
    }
}
