/*
 * Runs a once-per-second Timer while the service is started. On each tick it increments the shared
 * counter DB_Stata.TimejsAll and posts four messages, in order time, speed, distance and volume,
 * to the Handler set through setHandler. Speed and distance are read from shared preferences
 * written elsewhere, so this class only reports them. If no Handler is set, ticks still count but
 * nothing is sent.
 */
package team.cn.basicsmanage.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.dataForever.DB_Stata;
import team.cn.basicsmanage.util.Util_Shared_Manage;

/**
 * 巡检计时: 启动后每秒给 setHandler 设置的 Handler 发消息
 * 291 已用秒数 (Integer, 累计在 DB_Stata.TimejsAll), 292 当前速度 km/h (String),
 * 293 已走公里数 (String, 两位小数), 294 音量设置 (String)
 */
public class TimeService extends Service {
    public static final int WHAT_TIME = 291;
    public static final int WHAT_SPEED = 292;
    public static final int WHAT_DISTANCE = 293;
    public static final int WHAT_VOLUME = 294;

    /**
     * Static, so a screen can attach or replace its Handler without binding; messages go to
     * whichever Handler is set at send time.
     */
    private static Handler mHandler;
    private static Context mContext;
    private Timer timer;

    public static void setHandler(Handler handler) {
        mHandler = handler;
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //重复启动时沿用同一个计时器
        if (timer == null) {
            // The Timer runs on its own thread; obtainMessage and sendToTarget hand each value
            // over to the Handler's thread.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The count is never reset here, so restarting the service continues from the
                    // previous total.
                    DB_Stata.TimejsAll++;
                    send(WHAT_TIME, DB_Stata.TimejsAll);
                    send(WHAT_SPEED, getSpeed());
                    send(WHAT_DISTANCE, getDistance());
                    send(WHAT_VOLUME, Util_Shared_Manage.getString(DB_Stata.VOLUME));
                }
            }, 1000, 1000);
        }
        // The system will not recreate the service after killing it, so the timer stays stopped
        // until the service is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private static void send(int what, Object obj) {
        // Reads the field once, so a concurrent setHandler(null) cannot change it between the null
        // check and the send.
        Handler handler = mHandler;
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    //最近一次定位的速度, 没有时为 "0"
    private static String getSpeed() {
        String location = Util_Shared_Manage.getString("Gps_Location");
        if (TextUtils.isEmpty(location)) {
            return "0";
        }
        try {
            String speed = new JSONObject(location).optString(ConstantBase.BD_Speed);
            return TextUtils.isEmpty(speed) ? "0" : speed;
        } catch (JSONException e) {
            return "0";
        }
    }

    //AllDistance 为米, 转为公里
    private static String getDistance() {
        String all = Util_Shared_Manage.getString(DB_Stata.AllDistance);
        // Example: a stored "1523" meters becomes 1.523 km and is formatted as "1.52"; a missing
        // value gives "0.00".
        double distance = TextUtils.isEmpty(all) ? 0 : Double.parseDouble(all) / 1000;
        return new DecimalFormat("0.00").format(distance);
    }
}
