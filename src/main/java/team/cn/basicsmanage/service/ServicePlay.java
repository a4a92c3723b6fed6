/*
 * Keeps a looping MediaPlayer on the raw silent clip playing while the service runs: every start
 * command calls sartPlayer, which creates the player once and starts it, and onDestroy stops and
 * releases it. START_REDELIVER_INTENT asks the system to restart the service with its last intent
 * if the process is killed.
 */
package team.cn.basicsmanage.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import team.cn.basicsmanage.R;
import team.cn.basicsmanage.util.Util_Log;

public class ServicePlay extends Service {
    /**
     * Differs from ServiceMain.NOTICE_ID, which is 102.
     */
    public static final int NOTICE_ID = 103;
    public ServicePlay() {

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sartPlayer();
        return START_REDELIVER_INTENT;
    }

    /**
     * 结束服务的时候，停止播放
     */
    @Override
    @SuppressLint("NewApi")
    public void onDestroy() {
        super.onDestroy();
        Util_Log.e("ServicePlay=onDestroy");
        stopPlayer();
    }

    /**
     * Builds a fixed-text notification on the "channel_1" id that ServiceMain also uses; the
     * vibration setting here only takes effect if this call creates the channel first, since an
     * existing channel keeps its settings. Below API 26 it plays the default sound instead.
     */
    private Notification getNotification() {
        Notification notification;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder builder;
            String channelId = "channel_1";
            String channelName = "绿能燃气巡检";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.enableVibration(true);
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(this, "channel_1").setCategory(Notification.CATEGORY_MESSAGE)
                    .setSmallIcon(R.mipmap.home_logo)
                    .setContentTitle("智慧燃气平台")
                    .setContentText("正在后台常驻")
                    .setAutoCancel(true);
            notification = builder.build(); //获取构建好的通知

        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext(), null);

            Intent messageIntent = new Intent();
            PendingIntent messagePendingIntent = PendingIntent.getActivity(this, 0, messageIntent, 0);
            Bitmap img = BitmapFactory.decodeResource(this.getResources(), R.mipmap.home_logo);
            builder.setContentIntent(messagePendingIntent)
                    .setLargeIcon(img)
                    .setContentTitle("智慧燃气平台")
                    .setSmallIcon(R.mipmap.home_logo)
                    .setContentText("正在后台常驻")
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_SOUND);
            notification = builder.build();
        }
        return notification;
    }

    private MediaPlayer mMediaPlayer;// 音乐播放器

    /**
     * 用播放器播放音乐
     */
    public void sartPlayer() {
        // Creates the player only once, so repeated start commands restart the same looping player
        // instead of stacking new ones; looping keeps it playing until stopPlayer.
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(getApplicationContext(),
                    R.raw.silent);
            mMediaPlayer.setLooping(true);
        }
        mMediaPlayer.start();
    }

    private void stopPlayer() {

        // The null check makes a second call harmless, and clearing the field lets a later
        // sartPlayer create a new player.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

}
