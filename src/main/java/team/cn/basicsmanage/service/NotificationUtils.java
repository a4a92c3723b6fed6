/*
 * Posts simple notifications on a fixed channel. On Android 8.0 and later, the channel is created
 * when the object is built. sendNotification can then be called any number of times, and each call
 * builds and posts one notification.
 */
package team.cn.basicsmanage.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import team.cn.basicsmanage.R;

/**
 * 消息通知: 在渠道 "1" 上发出一条通知, 点击时执行传入的 PendingIntent 并清除
 */
public class NotificationUtils {
    public static final String CHANNEL_ID = "1";
    public static final String CHANNEL_NAME = "default";
    private final Context context;
    private final NotificationManager manager;

    public NotificationUtils(Context context) {
        // Keeps the application context, so the helper does not hold on to an Activity.
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26 onward. Creating a channel with an id that already
            // exists does not add a second one, so the helper can be constructed repeatedly.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void sendNotification(int id, String title, String content, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Posting again with the same id replaces the earlier notification instead of adding
        // another.
        manager.notify(id, builder.build());
    }
}
