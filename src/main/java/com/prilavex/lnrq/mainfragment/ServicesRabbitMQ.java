/*
 * Runs as a background Android service that subscribes to a per-user RabbitMQ queue and turns each
 * received message into a spoken prompt and a tappable notification, while also reporting device
 * position and battery level to the server. The first onStartCommand of an instance wires
 * everything: it builds the routing name, configures the connection factory, creates a Handler,
 * requests a Baidu location fix when uploading is enabled, and starts a one-second timer and the
 * subscriber thread. The subscriber thread passes each message body to the Handler, which calls
 * sendNotification on the thread that created it. The location listener stores each accepted fix
 * in shared ConstantBase fields and posts it to the server. onDestroy sets the stopped flag,
 * closes the broker connection and cancels the timer.
 */
package com.prilavex.lnrq.mainfragment;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.QueueingConsumer;
import com.rabbitmq.client.ShutdownListener;
import com.rabbitmq.client.ShutdownSignalException;
import com.prilavex.lnrq.R;
import com.prilavex.lnrq.mainfragment.po.NotificationPo;

import java.io.IOException;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.SocketFactory;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shy.cn.webmanage.WebActivityMy;

import team.cn.basicsmanage.ApplicationBase;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.HttpBase;
import team.cn.basicsmanage.service.Gps;
import team.cn.basicsmanage.util.ToSpeechUtils;
import team.cn.basicsmanage.util.Util_Log;
import team.cn.basicsmanage.util.Util_Project;
import team.cn.basicsmanage.util.Util_Shared_Manage;

/**
 * Implements ShutdownListener so that shutdownCompleted, when called, starts a fresh subscriber
 * thread.
 */
public class ServicesRabbitMQ extends Service implements ShutdownListener {
    /**
     * Incremented once per notification and used as the PendingIntent request code, so each
     * notification keeps its own extras instead of FLAG_UPDATE_CURRENT overwriting those of an
     * earlier one.
     */
    public int count = 0;
    private static final String EXCHANGE = "lnrq_TOPIC_EXCHANGE";
    private static final String Url = "192.168.0.49";
    private static final int PORT = 5672;
    public Channel channel;
    ConnectionFactory factory;
    Connection connection;
    Thread subscribeThread;
    /**
     * Volatile because deleteRabbitMQ writes it on the caller's thread while the subscriber thread
     * reads it right after subscribing.
     */
    private volatile boolean stopped;
    private String userName = "admin";
    private String passWord = "YOUR_PASSWORD";
    public String UserId;
    public Gson gson;
    public static final int NOTICE_ID = 102;
    private MyLocationListener myLocationListener = new MyLocationListener();
    /**
     * Latest accepted location fix, written by MyLocationListener and read by submitAddress; it
     * stays null until the first fix arrives.
     */
    BDLocation bdLocation1;
    private LocationClient mClient;
    /**
     * Static, so it is shared across instances; onCreate replaces it and stopUpdateLocation
     * cancels and clears it.
     */
    private static Timer mRunTimer;
    /**
     * Tick counters for the one-second timer: time wraps at 10, timefile triggers the folder scan
     * every 30 ticks, and UpdateTime counts toward the GPS interval.
     */
    private static int time = 0;
    private static int UpdateTime = 0;
    private static int timefile = 0;
    private MediaPlayer mMediaPlayer;
    /**
     * Folder descriptors, each a path plus a file extension, built by initData and walked by the
     * timer's folder scan.
     */
    JSONArray jsonArray;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before onStartCommand runs, so startUpdateLocation always has a timer to
        // schedule on.
        mRunTimer = new Timer();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("onStartCommand invoke");

        // 已在运行 (再次 startService): 订阅线程、连接和定时任务都已有, 不再另建
        if (subscribeThread != null) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (intent != null) {
            // The "lnrq.app.<id>.#" pattern becomes both the queue name prefix and the binding key
            // prefix in subscribe.
            UserId = "lnrq.app." + intent.getStringExtra("UserId") + ".#";
        } else {
            // 粘性重启时 intent 为空, 新实例没有用户 id: 取登录时保存的 UserID
            UserId = "lnrq.app." + Util_Shared_Manage.getString("UserID") + ".#";
        }
        setUpConnectionFactory();
        // Created on the thread running onStartCommand, which for a started service is the main
        // thread, so handleMessage and sendNotification run there rather than on the subscriber
        // thread.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String data = msg.getData().getString("msg");
                sendNotification(data);
            }
        };
        // Takes an immediate fix when position upload is enabled; later fixes come from the timer
        // every GPS_User_Interval ticks.
        if (ConstantBase.isUpAddress) {
            Location();
        }
        // initData has to run before startUpdateLocation, because the timer task reads jsonArray.
        initData();
        startUpdateLocation();
        subscribe(mHandler);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds three descriptors pairing a folder constant with an extension (.png, .mp4, .amr); on
     * a JSONException it only logs, keeping any entries added before the failure.
     */
    private void initData() {
        try {
            jsonArray = new JSONArray();
            JSONObject imageFolder = new JSONObject();
            imageFolder.put("filePath", ConstantBase.File_Image_lk);
            imageFolder.put("type", ".png");
            jsonArray.put(imageFolder);
            JSONObject videoFolder = new JSONObject();
            videoFolder.put("filePath", ConstantBase.File_video);
            videoFolder.put("type", ".mp4");
            jsonArray.put(videoFolder);
            JSONObject soundFolder = new JSONObject();
            soundFolder.put("filePath", ConstantBase.File_Sound);
            soundFolder.put("type", ".amr");
            jsonArray.put(soundFolder);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void startUpdateLocation() {
        // 开始计时
        TimerTask mTask = new TimerTask() {
            @Override
            public void run() {
                // Cycles from 0 to 9, wrapping once every ten seconds.
                time++;
                if (time >= 10) {
                    time = 0;
                }
                timefile++;
                // On the 30th tick, every 30 seconds, lists the files with each folder's extension
                // and merges them into one array, then restarts the count.
                if (timefile >= 30) {
                    JSONArray files = new JSONArray();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject folder = jsonArray.optJSONObject(i);
                        // Each folder path is relative to ConstantBase.FILEPATH; for example the
                        // video entry scans FILEPATH plus File_video for files of type .mp4.
                        JSONArray folderFiles = HttpBase.getInstans().getAllFiles(ConstantBase.FILEPATH + folder.optString("filePath"), folder.optString("type"));
                        for (int j = 0; j < folderFiles.length(); j++) {
                            files.put(folderFiles.optJSONObject(j));
                        }
                    }
                    int length = files.length();
                    timefile = 0;
                }
                // UpdateTime advances only while uploading is enabled; with a GPS_User_Interval of
                // 60 it requests a new fix every 60 seconds and then restarts from 0.
                if (ConstantBase.isUpAddress) {
                    UpdateTime++;
                    if (UpdateTime >= ConstantBase.GPS_User_Interval) {
                        Location();
                        UpdateTime = 0;
                    }
                }
            }
        };

        // Period 1000 ms with no initial delay. mRunTimer is set in onCreate and cleared only in
        // stopUpdateLocation. Only the first onStartCommand of an instance adds this task.
        mRunTimer.schedule(mTask, 0, 1000);
    }

    /**
     * Builds a silent notification with the message11 layout. On Android O and later it first
     * registers the low-importance channel_1 with lights and vibration off, since a channel must
     * exist before posting to it. Below O it uses the compat builder with an empty launch intent.
     */
    private Notification getNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "channel_1";
            String CHANNEL_ONE_NAME = "示例巡检";
            NotificationChannel notificationChannel = null;
            notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.message11);
            notificationChannel.enableLights(false);//如果使用中的设备支持通知灯，则说明此通知通道是否应显示灯
            notificationChannel.enableVibration(false);
            manager.createNotificationChannel(notificationChannel);
            notification = new Notification.Builder(this, CHANNEL_ONE_ID)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setSmallIcon(R.mipmap.logo_round) // 、设置小ICON
                    .setContent(mRemoteViews)
                    .setAutoCancel(false)
                    .build();
        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(null, (String) null);
            Intent nfIntent = new Intent();
            RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.message11);
            mBuilder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0)) // 设置PendingIntent
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                            R.mipmap.logo_round)) // 设置下拉列表中的图标(大图标)
                    .setAutoCancel(false)
                    .setContent(mRemoteViews);
            notification = mBuilder.build();
        }
        return notification;
    }

    /**
     * 提交定位信息
     */
    private void submitAddress() {
        //获取当前电量
        double electricPercent = (Double.parseDouble(Util_Project.getElectric(Objects.requireNonNull(ApplicationBase.getFirstActivity()))) * 100);
        // The battery reading is scaled by 100 and truncated, so a reading of 0.876 is sent as 87.
        String electricity = String.valueOf((int) electricPercent);
        JSONObject jsonObject = new JSONObject();
        try {
            // Sent as longitude, then latitude, joined by a comma; bdLocation1 is set because the
            // listener assigns it just before calling submitAddress.
            String address = bdLocation1.getLongitude() + "," + bdLocation1.getLatitude();
            jsonObject.put("url", "app/appuser/pushPosition");
            jsonObject.put("mapLocal", address);
            jsonObject.put("electricity", electricity);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // The endpoint travels in the url field of the JSON body that is handed to HttpBase
        // together with the POST method.
        HttpBase.getInstans().getData_New(jsonObject.toString(), ConstantBase.POST, new HttpBase.OnCallBack() {
            @Override
            public void onResponse(Call call, Response response, String responseStr) {
                if (null != responseStr) {
                    try {
                        JSONObject baseObject = new JSONObject(responseStr);
                        String code = baseObject.optString("code");
                        if (code.equals("0")) {

                        }
                    } catch (JSONException ex) {
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    public void Location() {
        // Each call builds a fresh LocationClient and replaces mClient, so the listener's later
        // mClient.stop() acts on the most recent client.
        mClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备

        option.setScanSpan(0);//可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的

        option.setAddrType("all");
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要地址描述
        option.setIsNeedAddress(true);
        option.setOpenGps(true);//可选，默认false，设置是否使用gps
        mClient.setLocOption(option);
        // The shared listener instance is registered, and the fix arrives asynchronously in
        // onReceiveLocation.
        mClient.registerLocationListener(myLocationListener);
        mClient.start();
    }

    /**
     * Accepts only GPS, offline and network fixes with nonzero coordinates, publishes them to
     * ConstantBase, uploads them, and picks an address for photos.
     */
    class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }

            int locType = location.getLocType();

            Util_Log.e("获取百度定位" + location.getLatitude());
            Util_Log.e("获取百度定位" + locType);
            /**
             * GPS定位结果，GPS定位成功，返回的是GPS原始坐标，未经过国测局加密
             * 未上传clientId：61
             */
            if (locType == BDLocation.TypeGpsLocation //GPS定位结果
                    || locType == BDLocation.TypeOffLineLocation //离线定位结果
                    || locType == BDLocation.TypeNetWorkLocation) //网络定位结果
            {
                // A zero longitude or latitude is treated as no fix and discarded before any state
                // changes.
                if (location.getLongitude() == 0 || location.getLatitude() == 0)
                    return;

                // Stored before submitAddress, which reads bdLocation1 to build the coordinate
                // string.
                bdLocation1 = location;
                ConstantBase.bdLocation1 = location;
                ConstantBase.Photogps = new Gps(location.getLatitude(), location.getLongitude());
                String poi = location.getAddrStr();
                submitAddress();
                String locationDes = location.getLocationDescribe();
                // The street address wins over the location description. The client is stopped
                // only once one of them is non-empty; otherwise PhotoAddress is cleared and the
                // client is left running.
                if (!TextUtils.isEmpty(poi)) {
                    ConstantBase.PhotoAddress = poi;
                    mClient.stop();
                } else if (!TextUtils.isEmpty(locationDes)) {
                    ConstantBase.PhotoAddress = locationDes;
                    mClient.stop();
                } else {
                    ConstantBase.PhotoAddress = "";
                }
            }
        }
    }

    public void sendNotification(String message) {
        gson = new Gson();
        // Parses the raw message body with Gson. The business type name chooses both the spoken
        // prompt and the title passed to the web page, and an unmatched or null type leaves the
        // title empty with nothing spoken.
        NotificationPo notificationPo = gson.fromJson(message, NotificationPo.class);
        String title = "";
        if (notificationPo.getBusinessTypeName() != null)
            if (notificationPo.getBusinessTypeName().equals("工单")) {
                ToSpeechUtils.getInstance();
                ToSpeechUtils.startAuto("您有一条新的工单,请查收。");
                title = "工单";
            } else if (notificationPo.getBusinessTypeName().equals("报停")) {
                ToSpeechUtils.getInstance();
                ToSpeechUtils.startAuto("您有一条报停申请待审核。");
                title = "公众号审核";
            } else if (notificationPo.getBusinessTypeName().equals("恢复供热")) {
                ToSpeechUtils.getInstance();
                ToSpeechUtils.startAuto("您有一条恢复供热申请待审核。");
                title = "公众号审核";
            } else if (notificationPo.getBusinessTypeName().equals("网点供热")) {
                ToSpeechUtils.getInstance();
                ToSpeechUtils.startAuto("您有一条网点供热申请待审核。");
                title = "公众号审核";
            } else if (notificationPo.getBusinessTypeName().equals("测温")) {
                ToSpeechUtils.getInstance();
                ToSpeechUtils.startAuto("您有一条测温申请待审核。");
                title = "公众号审核";
            } else if (notificationPo.getBusinessTypeName().equals("设施维修")) {
                ToSpeechUtils.getInstance();
                ToSpeechUtils.startAuto("您有一条设施维修申请待审核。");
                title = "公众号审核";
            } else if (notificationPo.getBusinessTypeName().equals("住户信息修改")) {
                ToSpeechUtils.getInstance();
                ToSpeechUtils.startAuto("您有一条住户信息修改申请待审核。");
                title = "公众号审核";
            } else if (notificationPo.getBusinessTypeName().equals("阁楼核实")) {
                ToSpeechUtils.getInstance();
                ToSpeechUtils.startAuto("有一条阁楼核实申请待审核。");
                title = "公众号审核";
            } else if (notificationPo.getBusinessTypeName().equals("回访计划")) {
                ToSpeechUtils.getInstance();
                ToSpeechUtils.startAuto("您有一条新的回访计划,请查收。");
                title = "回访计划";
            }

        NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Channel 1 is registered on every call on Android O and later, before the builder
            // below posts to it; re-creating an existing channel with the same id keeps its
            // current settings.
            NotificationChannel channel = new NotificationChannel("1", "default", importance);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            mNotifyManager.createNotificationChannel(channel);
        }

        // notificationId is the full millisecond time, used as the when stamp and passed on as an
        // extra. notify_id keeps only its low 32 bits, so each message gets its own notification
        // unless two arrive in the same millisecond.
        long notificationId = System.currentTimeMillis();
        int notify_id = (int) System.currentTimeMillis();
        Intent intent = new Intent(getApplicationContext(), WebActivityMy.class);
        // The web page receives JSON shaped like {title, path, data:{query:{id}}}; a null route or
        // id is sent as an empty string.
        JSONObject data = new JSONObject();
        try {
            data.put("title", title);
            data.put("path", notificationPo.getAppRoute() == null ? "" : notificationPo.getAppRoute());
            JSONObject query = new JSONObject();
            JSONObject queryData = new JSONObject();
            query.put("id", notificationPo.getId() == null ? "" : notificationPo.getId());
            queryData.put("query", query);
            data.put("data", queryData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("data", data.toString());
        intent.putExtra("notification", notificationPo);//保存后可以返回数据
        intent.putExtra("notification_id", notificationId);//保存后可以返回数据给列表,处理已读事件
        // SINGLE_TOP reuses a WebActivityMy already at the top of the stack instead of stacking
        // another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, count++, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //准备设置Notification
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "1");
        notificationBuilder.setSmallIcon(R.mipmap.logo_round);
        // A notification is posted only for a non-null parsed object, and it shows the message's
        // own title rather than the spoken one.
        if (notificationPo != null) {
            notificationBuilder.setContentTitle(notificationPo.getTitle());
            notificationBuilder.setWhen(notificationId);//现在的时间
            notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setAutoCancel(true);
            mNotifyManager.notify(notify_id, notificationBuilder.build());
        }
    }

    private void setUpConnectionFactory() {
        factory = new ConnectionFactory();
        // The broker host is the host part of the app's base URL, with PORT as the AMQP port.
        factory.setHost(android.net.Uri.parse(ConstantBase.URL_P).getHost());
        factory.setPort(PORT);
        //设置mq操作用户名
        factory.setUsername(userName);
        //设置mq操作密码
        factory.setPassword(passWord);

        // A 20-second heartbeat lets the client detect a dead connection and fail out of the
        // consumer loop instead of blocking forever.
        factory.setRequestedHeartbeat(20);   //设置心跳间隔为20s
    }

    public void deleteRabbitMQ() {
        // Set first so that a subscriber thread still connecting sees it and aborts its new
        // connection.
        stopped = true;
        Thread pubThread = null;
        // Closing runs on a separate thread because closing an AMQP connection does network I/O,
        // which Android forbids on the main thread where onDestroy runs.
        pubThread = new Thread(() -> {
            try {
                if (connection != null) {
                    if (connection.isOpen()) {
                        connection.close();
                    }
                }
                if (channel != null) {
                    if (channel.isOpen()) {
                        channel.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        pubThread.start();
        pubThread.interrupt();
        // Interrupting the subscriber makes nextDelivery or the retry sleep throw
        // InterruptedException, which ends its loop.
        if (subscribeThread != null) {
            subscribeThread.interrupt();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deleteRabbitMQ();
        stopUpdateLocation();
    }

    /**
     * 停止采集
     */
    public void stopUpdateLocation() {

        if (mRunTimer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is nulled, and the next
            // instance's onCreate makes a new one.
            mRunTimer.cancel();
            mRunTimer = null;
        }
        time = 0;
    }

    void subscribe(final Handler handler) {
        // Runs a reconnect loop: connect, declare and bind the queue, then block on deliveries.
        // Any failure other than an interrupt drops the connection, waits 5 seconds and starts
        // over.
        subscribeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        //创建连接
                        SocketFactory socketFactory = null;
                        try {
                            socketFactory = SocketFactory.getDefault();
                            // Opens and closes a plain socket as a reachability probe. If it
                            // fails, the error is only logged, newConnection below fails too, and
                            // control lands in the retry branch.
                            socketFactory.createSocket(factory.getHost(), PORT).close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        //设置SocketFactory
                        factory.setSocketFactory(socketFactory);
                        connection = factory.newConnection();
                        channel = connection.createChannel();
                        channel.basicQos(1);

                        //准备队列处理详细 防止断开连接时未从mq上消费的数据丢失
                        String queueName = UserId;

                        Log.e("lxl", UserId);
                        Log.e("lxl", "11111");
                        // The queue is durable, not exclusive and not auto-deleted, so it outlives
                        // this connection; for user id 42 it is named lnrq.app.42.#.queue.
                        channel.queueDeclare(queueName + ".queue", true, false, false, null);
                        // The queue's own name is used as the binding key on the exchange.
                        channel.queueBind(queueName + ".queue", EXCHANGE, queueName + ".queue");
                        QueueingConsumer consumer = new QueueingConsumer(channel);
                        // Auto-acknowledge is on, so the broker drops each message as soon as it
                        // is delivered to this consumer.
                        channel.basicConsume(queueName + ".queue", true, consumer);
                        // 连接途中服务已停止 (建连时的中断被客户端吞掉, onDestroy 也关不到这条连接): 在此关闭
                        if (stopped) {
                            connection.abort();
                            break;
                        }

                        while (true) {
                            // Blocks until a message arrives; a closed connection makes it throw,
                            // which leaves this inner loop for the reconnect handling.
                            QueueingConsumer.Delivery delivery = consumer.nextDelivery();
                            // The body bytes are decoded with the platform default charset, which
                            // is UTF-8 on Android.
                            String message = new String(delivery.getBody());
                            Log.d("lxl", "[r]" + message);
                            Log.e("lxl", message);
                            Message msg = handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", message);
                            msg.setData(bundle);
                            // Only the text crosses threads, inside the Bundle under key msg,
                            // which handleMessage reads back.
                            handler.sendMessage(msg);

                        }
                    } catch (InterruptedException e) {
                        // An interrupt, as sent by deleteRabbitMQ, ends the thread for good
                        // instead of retrying.
                        break;
                    } catch (Exception e1) {
                        // 建连后的声明、绑定等失败时连接仍开着: 先关掉再重连
                        if (connection != null) {
                            // abort is used rather than close because it suppresses errors from a
                            // connection that may already be broken.
                            connection.abort();
                        }
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }

                }
            }
        });
        subscribeThread.start();
    }

    @Override
    public void shutdownCompleted(ShutdownSignalException e) {
        Log.e("lxl", " ，在shutdown方法执行相应的重连方法 shutdownCompleted");
        // Creates its handler on whichever thread calls this method, then starts a new subscriber
        // thread that replaces the subscribeThread reference.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String data = msg.getData().getString("msg");
                sendNotification(data);
            }
        };
        subscribe(mHandler);

    }
}
