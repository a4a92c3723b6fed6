/*
 * Shows and clears ongoing progress notifications on a single low-importance channel. Each call
 * fetches the system NotificationManager through getManager, which on Android O and above
 * registers the channel first, so showProgress and cancel need no separate setup step. The caller
 * chooses the notification id, and calling showProgress again with the same id replaces the
 * earlier notification instead of adding one.
 */
package team.cn.basicsmanage.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import team.cn.basicsmanage.ApplicationBase;
import team.cn.basicsmanage.R;

/**
 * 下载进度通知 (后台更新时由 ProgressBarDialog 交给它显示)
 */
public class NotificationUtil {
    public static final String CHANNEL_ID = "download";
    public static final String CHANNEL_NAME = "下载";
    private final Context context;

    //context 可为 null (此时用应用的 Context)
    public NotificationUtil(Context context) {
        this.context = context;
    }

    private Context getContext() {
        return context != null ? context : ApplicationBase.getContext();
    }

    private NotificationManager getManager() {
        NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists only updates its name, so repeating this
            // on every call keeps one channel rather than adding duplicates.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW));
        }
        return manager;
    }

    //显示或更新进度通知, progress 0-100
    public void showProgress(int id, String title, int progress) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(progress + "%")
                .setProgress(100, progress, false)
                .setOnlyAlertOnce(true)
                .setOngoing(true);
        getManager().notify(id, builder.build());
    }

    public void cancel(int id) {
        getManager().cancel(id);
    }
}
