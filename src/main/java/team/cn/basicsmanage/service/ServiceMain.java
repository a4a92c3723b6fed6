/*
 * Runs as a foreground service whose one-second timer samples the latest location fix stored in
 * shared preferences, filters it by radius, stamps it with time, inspection type and cumulative
 * distance, and buffers it in waitUpLocation. Every GPS_User_Interval ticks, if no post is pending
 * and the stored fix has coordinates, the buffer is saved as one row of DB_GPS_OffLine_WaitUp
 * keyed by timtStamp, and submitLocations posts the points of every stored row to the server,
 * clearing the store on a "0" code. The static isUploadSuccess flag keeps new rows from being
 * moved while a post is in flight. The notification shows elapsed ticks and the last accepted
 * speed; onDestroy cancels the timer and releases the wake lock taken in onStartCommand.
 */
package team.cn.basicsmanage.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import team.cn.basicsmanage.ApplicationBase;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.HttpBase;
import team.cn.basicsmanage.R;
import team.cn.basicsmanage.dataForever.DB_GPS_OffLine_WaitUp;
import team.cn.basicsmanage.dataForever.DB_Stata;
import team.cn.basicsmanage.util.StringUtils;
import team.cn.basicsmanage.util.Util_File_Manage;
import team.cn.basicsmanage.util.Util_Log;
import team.cn.basicsmanage.util.Util_Project;
import team.cn.basicsmanage.util.Util_ReportingLog;
import team.cn.basicsmanage.util.Util_Shared_Manage;

public class ServiceMain extends Service {

    /**
     * Passed to every startForeground call; reusing the same id replaces the shown notification
     * with the new time and speed instead of adding another.
     */
    public static final int NOTICE_ID = 102;
    Util_File_Manage util_file_manage;
    /**
     * Static; stopUpdateLocation cancels it and sets it to null, and each onCreate makes a fresh
     * one.
     */
    private static Timer mRunTimer;
    /**
     * Tick counters advanced by the timer task: time counts toward the sampling interval,
     * UpdateTime toward the batch upload, UpLogTime counts upload rounds toward submitLog, and
     * tongjitime only grows until stopUpdateLocation clears it.
     */
    private static int time = 0, UpdateTime = 0, UpLogTime = 0, tongjitime = 0;

    /**
     * Inspection mode from the start intent's "type" extra, 0 when absent, written into each
     * accepted point as "oneTwo".
     */
    private static int type = 0;

    JSONArray waitUpLocation;   //未上传的定位点
    /**
     * Set to false before a post and back to true in both callbacks; while false the timer keeps
     * adding points to the buffer but does not move it to the database.
     */
    private static boolean isUploadSuccess = true;  //定位数据上报成功标志

    public ServiceMain() {
        super();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each start takes the wake lock, which only the first call creates, and records the type;
     * START_REDELIVER_INTENT makes the system redeliver the last intent if the process is killed,
     * so type is restored on restart.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        acquireWakeLock();
        if (intent!=null){
            type = intent.getIntExtra("type",0);

        }
        return START_REDELIVER_INTENT;
    }

    /**
     * Creates the timer and starts ticking, sets up a log file named after the class, then enters
     * the foreground with a zeroed notification.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mRunTimer = new Timer();
        startUpdateLocation();
        if (util_file_manage == null) {
            String filePath = ConstantBase.FILEPATH + ConstantBase.File_Log;
            // Keeps only the part after the last dot, so
            // "team.cn.basicsmanage.service.ServiceMain" gives the file name ServiceMain.txt.
            String fileName = getClass().getName().substring(getClass().getName().lastIndexOf(".") + 1);
            fileName += ".txt";
            util_file_manage = new Util_File_Manage(filePath, fileName);
        }
        startForeground(NOTICE_ID, getNotification("00:00:00", "0.00km/h"));

    }

    /**
     * Seconds since the timer started, one per tick; getSignList turns it into the hours, minutes
     * and seconds shown in the notification.
     */
    public int notice_time = 0;

    /**
     * Schedules one task every 1000 ms with no initial delay; each run does the upload step before
     * the sampling step, so a point sampled in a tick that also uploads lands in the new buffer.
     */
    public void startUpdateLocation() {
        TimerTask updatetask = new TimerTask() {
            @Override
            public void run() {

                // timtStamp starts at 0, so the first tick fixes the key of the first batch and
                // persists it under finatimtStamp.
                if (timtStamp == 0) {
                    timtStamp = System.currentTimeMillis();
                    Util_Shared_Manage.addData(ConstantBase.finatimtStamp, timtStamp + "");
                }
                // Largest accepted radius, from the LocationError preference or 500 when unset;
                // the stored value must parse as an int.
                int accuracy = Integer.parseInt(TextUtils.isEmpty(Util_Shared_Manage.getString("LocationError")) ? "500" : Util_Shared_Manage.getString("LocationError"));//定位精度
                // Floors the threshold at 20, e.g. a stored 5 becomes 20.
                if (accuracy <=20) accuracy = 20;
                if (waitUpLocation == null) {
                    waitUpLocation = new JSONArray();
                }

                notice_time++;
                UpdateTime++;

                //这个if是上传的
                if (UpdateTime >= ConstantBase.GPS_User_Interval) {

                    // Every GPS_UpLog_Interval upload rounds submitLog runs once and the round
                    // count restarts.
                    UpLogTime++;
                    if (UpLogTime >= ConstantBase.GPS_UpLog_Interval) {
                        submitLog();
                        UpLogTime = 0;
                    }
                    util_file_manage.outClassMessege(this, "UpdateTime开始");
                    try {
                        // Only the presence of both coordinates decides here; the radius is logged
                        // but not compared with the threshold.
                        String Gps_Location = Util_Shared_Manage.getString("Gps_Location");
                        JSONObject gps = new JSONObject(Gps_Location);
                        String radius = gps.optString(ConstantBase.BD_Radius);
                        util_file_manage.outClassMessege(this, "UpdateTime获取radio = " + radius);
                        util_file_manage.outClassMessege(this, "UpdateTime判断条件");
                        if (gps.optString(ConstantBase.BD_Latitude).equals("") || gps.optString(ConstantBase.BD_Longitude).equals("")) {
                            util_file_manage.outClassMessege(this, "UpdateTime点不准，舍弃");
                        } else {

                            // While a post is pending the buffer is kept and keeps growing, so it
                            // is moved only after the previous post has called back.
                            if (isUploadSuccess) {
                                util_file_manage.outClassMessege(this, "UpdateTime开始提交");
                                // Saves the current buffer under the batch start time, then starts
                                // an empty buffer and a new key, so each row holds the points
                                // gathered since the last move; an empty buffer is saved as "[]".
                                DB_GPS_OffLine_WaitUp.getInstance().addData(timtStamp + "", String.valueOf(waitUpLocation), ServiceMain.this);
                                waitUpLocation = new JSONArray();
                                timtStamp = System.currentTimeMillis();
                                Util_Shared_Manage.addData(ConstantBase.finatimtStamp, timtStamp + "");
                                // Posts every stored row, including rows a failed earlier post
                                // left in the database.
                                submitLocations();
                            }
                        }
                    } catch (JSONException e) {
                        util_file_manage.outClassMessege(this, "================UpdateTime===点不准，舍弃===================");
                    }
                    // Reset even when the fix was rejected or a post was pending, so the next try
                    // waits a full interval.
                    UpdateTime = 0;
                }

                time++;
                // Sampling interval in ticks from LocationRate, 10 when unset, clamped to 3
                // through 55: a stored 1 becomes 3 and 60 becomes 55.
                int locationRate = Integer.parseInt(TextUtils.isEmpty(Util_Shared_Manage.getString("LocationRate")) ? "10" : Util_Shared_Manage.getString("LocationRate"));//定位频率
                if (locationRate <= 2)
                    locationRate = 3;
                if (locationRate >= 55) locationRate = 55;

                if (time >= locationRate) {

                    String LocationString = Util_Shared_Manage.getString("Gps_Location");
                    Util_Log.e("写入数据库GPS+1111111111111111111111111111" + LocationString);
                    if (!StringUtils.isEmpty(LocationString)) {
                        try {
                            Util_Log.e("写入数据库GPS" + LocationString);
                            JSONObject eachLoc = new JSONObject(LocationString);

                            // Used when the fix has no radius; 100.1 passes only when the
                            // threshold is at least 101, e.g. the default 500.
                            float radius = 100.1f;
                            String eachLocRadius = eachLoc.optString(ConstantBase.BD_Radius);
                            if (!StringUtils.isTrimEmpty(eachLocRadius)) {
                                radius = Float.valueOf(eachLocRadius);
                            }
                            // Rejects fixes missing a coordinate or with a radius above the
                            // threshold, e.g. radius 35 against threshold 30; a rejected fix
                            // leaves the notification and the buffer unchanged.
                            if (eachLoc.optString(ConstantBase.BD_Latitude).equals("") || eachLoc.optString(ConstantBase.BD_Longitude).equals("") ||
                                    radius > accuracy) {
                                //不标记运行状态
                            } else {
                                //记录数据
                                double speed = eachLoc.optDouble(ConstantBase.BD_Speed, 0);//没有速度时按 0
                                DecimalFormat df = new DecimalFormat("0.00");
                                String speedText = df.format(speed);
                                startForeground(NOTICE_ID, getNotification(getSignList(notice_time), speedText + "km/h"));// 更新通知栏的时长和速度
                                String date = Util_Project.getDate("yyyy-MM-dd HH:mm:ss");
                                eachLoc.put(ConstantBase.BD_Up_Time, date);
                                eachLoc.put("oneTwo", type );
                                Log.e("ServicesMain", "run: 现在是"+type+"网巡检" );
                                // Adds the running total distance before buffering, so each stored
                                // point carries the cumulative distance at that moment.
                                eachLoc = AddDistance(eachLoc);
                                waitUpLocation.put(eachLoc);

                                // Mirrors the whole buffer to finaLocation after each accepted
                                // point; a successful upload empties that key.
                                if (waitUpLocation.length() > 0) {
                                    Util_Shared_Manage.addData(ConstantBase.finaLocation, waitUpLocation.toString());
                                }
                            }
                            Util_Log.e("写入数据库GPS" + Util_Shared_Manage.getString(ConstantBase.finaLocation));

                        } catch (JSONException e) {
                        }
                    }
                    // Reset whether or not a point was accepted, so the count restarts after every
                    // sampling attempt.
                    time = 0;
                }

                tongjitime++;

            }
        };

        mRunTimer.schedule(updatetask, 0, 1000);

    }

    /**
     * Scratch fields for AddDistance; the lasting last point and total live in shared preferences
     * under the DB_Stata keys.
     */
    Double distance_last;
    String Lat_last;
    String Lon_last;

    /**
     * Measures from the stored last point to this one with DistanceUtil, adds the stored
     * AllDistance total, writes the sum as "Distance", and saves this point and the sum for the
     * next call; e.g. total 120.0 plus a 15.5 step gives 135.5. With no stored last point the step
     * is 0.
     */
    public JSONObject AddDistance(JSONObject jsonObject) {
        Double distance;
        try {
            if (TextUtils.isEmpty(Util_Shared_Manage.getString(DB_Stata.Lat_last))) {
                Lat_last = String.valueOf(jsonObject.optDouble(ConstantBase.BD_Latitude));//纬度
                Lon_last = String.valueOf(jsonObject.optDouble(ConstantBase.BD_Longitude));//经度
                distance = 0.0;
            } else {
                Lat_last = String.valueOf(jsonObject.optDouble(ConstantBase.BD_Latitude));//纬度
                Lon_last = String.valueOf(jsonObject.optDouble(ConstantBase.BD_Longitude));//经度
                LatLng p1 = new LatLng(Double.parseDouble(Util_Shared_Manage.getString(DB_Stata.Lat_last)), Double.parseDouble(Util_Shared_Manage.getString(DB_Stata.Lon_last)));
                LatLng p2 = new LatLng(Double.parseDouble(Lat_last), Double.parseDouble(Lon_last));
                distance = DistanceUtil.getDistance(p1, p2);
            }

            String AllDistance = Util_Shared_Manage.getString(DB_Stata.AllDistance);
            distance_last = distance;
            if (!TextUtils.isEmpty(AllDistance)) {
                distance_last = distance_last + Double.valueOf(AllDistance);
            }

            jsonObject.put("Distance", distance_last);

            Util_Shared_Manage.addData(DB_Stata.Lat_last, Lat_last);
            Util_Shared_Manage.addData(DB_Stata.Lon_last, Lon_last);
            Util_Shared_Manage.addData(DB_Stata.AllDistance, distance_last + "");
            // Cleared so the field holds nothing between calls; the total survives only in shared
            // preferences.
            distance_last = 0.0;

        } catch (JSONException e) {

        }
        return jsonObject;

    }

    /**
     * Cancels the timer and zeroes time, UpdateTime and tongjitime; UpLogTime, notice_time and
     * timtStamp keep their values.
     */
    public void stopUpdateLocation() {
        if (mRunTimer != null) {
            mRunTimer.cancel();
            mRunTimer = null;
        }
        time = 0;
        UpdateTime = 0;
        tongjitime = 0;
    }

    /**
     * Fills the message layout with the time and speed text. On API 26 and up a low-importance
     * channel with lights and vibration off is registered first, which is a no-op once the channel
     * exists; below 26 the compat builder gets an empty content intent and the launcher icon as
     * large icon.
     */
    private Notification getNotification(String time, String speed) {
        Notification notification;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channel_1";
            String channelName = "绿能燃气巡检";
            int importance = NotificationManager.IMPORTANCE_LOW;
            Notification.Builder builder;
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.message);
            remoteViews.setTextViewText(R.id.time, time);
            remoteViews.setTextViewText(R.id.speed, speed);
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.enableLights(false);
            channel.enableVibration(false);
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(this, "channel_1").setCategory(Notification.CATEGORY_MESSAGE)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContent(remoteViews).setAutoCancel(false);
            notification = builder.build(); //获取构建好的通知

        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext(), null);
            Intent messageIntent = new Intent();
            RemoteViews messagerv = new RemoteViews(getPackageName(), R.layout.message);
            messagerv.setTextViewText(R.id.time, time);
            messagerv.setTextViewText(R.id.speed, speed);
            PendingIntent messagePendingIntent = PendingIntent.getActivity(this, 0, messageIntent, 0);
            Bitmap img = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);

            builder.setContentIntent(messagePendingIntent).setLargeIcon(img)
                    .setAutoCancel(false).setContent(messagerv);
            notification = builder.build();
        }

        return notification;
    }

    /**
     * 结束服务的时候，把唤醒锁也释放
     */
    @Override
    @SuppressLint("NewApi")
    public void onDestroy() {
        super.onDestroy();
        stopUpdateLocation();
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    /**
     * Created once per service instance and acquired without a timeout, so it stays held until
     * onDestroy releases it.
     */
    public PowerManager.WakeLock mWakeLock = null;

    /**
     * 获取唤醒锁，保活service
     */
    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        // Later starts reuse the existing lock, so acquire runs once per instance and the single
        // release in onDestroy balances it.
        if (null == mWakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
            // PARTIAL_WAKE_LOCK keeps the CPU running with the screen off; ON_AFTER_RELEASE only
            // affects screen timing after release.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MAIN_POWER_SERVICE");
            if (mWakeLock != null) {
                mWakeLock.acquire();
            }
        }
    }

    /**
     * 提交坐标
     */
    public void submitLocations() {
        // Each row's "Data" is the JSON array text of one saved buffer.
        JSONArray batches = DB_GPS_OffLine_WaitUp.getInstance().searchData();
        Util_Log.e("获取百度定位" + batches.toString());
        JSONArray lngLat = new JSONArray();
        JSONObject result = new JSONObject();

        try {
            for (int i = 0; i < batches.length(); i++) {
                JSONObject batch = batches.optJSONObject(i);
                JSONArray points = new JSONArray(batch.optString("Data"));

                for (int j = 0; j < points.length(); j++) {
                    JSONObject point = points.optJSONObject(j);
                    JSONObject eachJson = new JSONObject();
                    String BdLongitude = point.optString(ConstantBase.BD_Longitude);
                    String BdLatitude = point.optString(ConstantBase.BD_Latitude);

                    // Points lacking either coordinate are skipped; the rest are converted with
                    // gps84_To_Gcj02 and sent with the time stamped when they were sampled.
                    if (BdLatitude != null && !"".equals(BdLatitude) && BdLongitude != null && !"".equals(BdLongitude)) {
                        Gps gps = CoordsConversion.gps84_To_Gcj02(Double.parseDouble(BdLatitude), Double.parseDouble(BdLongitude));
                        Double BdLong = gps.getWgLon();
                        Double BdLati = gps.getWgLat();

                        eachJson.put("longitude", BdLong);
                        eachJson.put("latitude", BdLati);
                        eachJson.put("createTime", point.optString(ConstantBase.BD_Up_Time));
                        lngLat.put(eachJson);
                    }
                }
            }

            String patrolRecordid = Util_Shared_Manage.getString(DB_Stata.patrolRecordid);
            // Reads the battery level as a fraction and scales it to a whole percent, e.g. 0.87
            // becomes "87".
            double battery = Double.parseDouble(Util_Project.getElectric(ApplicationBase.getFirstActivity()));
            int percent = (int) (battery * 100);
            String electricity = String.valueOf(percent);

            // The request names its endpoint path in "url" for HttpBase.getData_New, with the
            // track id from patrolRecordid and fixed startLocus and eventCode values.
            result.put("url", "aoms/locus/graph/startStopLocus");
            result.put("locusId", patrolRecordid);
            result.put("lngLat", lngLat);
            result.put("electricity", electricity);
            result.put("startLocus", "0");
            result.put("eventCode", "5");
            result.put("inspectionMode", Util_Shared_Manage.getString(DB_Stata.goToType));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Nothing is posted when no stored point had coordinates, and the rows stay in the
        // database.
        if (lngLat.length() > 0) {
            isUploadSuccess = false;

            Util_ReportingLog.rewriteText("ServiceMain_submitLocations",1,"上报定位数据","当前正在上报数据");

            HttpBase.getInstans().getData_New(result.toString(), ConstantBase.POST, new HttpBase.OnCallBack() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failed call keeps the rows, so the next upload round resends them together
                    // with the new batch.
                    ServiceMain.isUploadSuccess = true;
                    Util_ReportingLog.rewriteText("ServiceMain_submitLocations", 25, "上报结果返回", "当前上报失败"+e.toString());
                    util_file_manage.outClassMessege(this, "上报失败，错误 = " + e.getMessage() + " , error = " + e.getStackTrace().toString());
                }

                @Override
                public void onResponse(Call call, Response response, String body) {
                    Util_ReportingLog.rewriteText("ServiceMain_submitLocations", 25, "上报结果返回", "当前上报成功，返回的数据为"+body);

                    if (body != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // Only code "0" deletes the stored rows and empties the mirrored
                            // buffer keys; any other code keeps them for the next round.
                            if (jsonObject.optString("code").equals("0")) {
                                util_file_manage.outClassMessege(this, "==========================上报成功服务器数据==============================");
                                DB_GPS_OffLine_WaitUp.getInstance().delegateData();
                                Util_Shared_Manage.removeData(ConstantBase.finaLocation);
                                Util_Shared_Manage.addData(ConstantBase.finaLocation, "");
                                Util_Shared_Manage.addData(DB_Stata.location, "");
                            } else {
                                util_file_manage.outClassMessege(this, "上报失败" + jsonObject.optString("retMsg"));
                            }
                        } catch (JSONException e) {
                            isUploadSuccess = true;
                        }
                    }
                    // Set on every response, including a null body or a non-zero code, so the
                    // timer can move the next batch.
                    isUploadSuccess = true;
                }
            });
        }
    }


    /**
     * True when the GPS provider is enabled in the system location settings.
     */
    public static boolean isOpenGPS(final Context context) {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds, hours wrapping at 60, each padded
     * to two digits; e.g. 3725 gives "01:02:05".
     */
    public String getSignList(int n) {
        int seconds = n % 60;
        n = n / 60;
        int minutes = n % 60;
        int hours = n / 60 % 60;
        DecimalFormat format = new DecimalFormat("##,00");
        return format.format(hours) + ":" + format.format(minutes) + ":" + format.format(seconds);
    }

    long timtStamp = 0;


    private void submitLog() {

    }
}
