/*
 * Shows a recorded track on a Baidu map and replays it by moving a marker along its points.
 * onCreate reads a track id from the optional "data" extra, then getdata asks the server for that
 * one track, or for a person's list of tracks when there is no id. The response is handled on the
 * UI thread and fills latlngs: an array goes to showSections, an object is parsed here.
 * drawPolyLine draws the markers and lines, and moveLooper starts a thread that moves playIndex
 * forward. The play button, the seek bar and that thread share playIndex and the flags
 * isStartMove, ismoveLooper and isMove.
 */
package com.alnerio.gislibrary.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.google.gson.Gson;
import com.alnerio.gislibrary.R;
import com.tanshan.alnerio.baselibrary.lxl.base.BaseActivity;
import com.tanshan.alnerio.baselibrary.lxl.po.PoLineResponse;
import com.tanshan.alnerio.baselibrary.lxl.utils.CoordsConversion;
import com.tanshan.alnerio.baselibrary.lxl.utils.DataUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shy.cn.webmanage.WebActivityMy;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.HttpBase;

/**
 * className:BaiduMapLineActivity
 * description:百度地图轨迹查看
 */
@Route(path = "/gislibrary/BaiduMapLineActivity")
public class BaiduMapLineActivity extends BaseActivity implements View.OnClickListener {

    private String KEY_COMFROMHISTORY;

    /**
     * Handler on the main looper, created in initViewData; the seek bar listener and the playback
     * thread post marker moves through it so overlays are only changed on the main thread.
     */
    private Handler mHandler;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    /**
     * Holds the last marker drawPolyLine added, which is the moving playback marker placed after
     * the start and end markers.
     */
    private Marker mMoveMarker;
    MapView mMapView;
    TextView user_nameT;
    private Intent mIntent;
    /**
     * Set by the playback thread when it reaches the last point; the play button then starts a new
     * thread instead of only resuming the idle one.
     */
    private volatile boolean isMove = false;//回放结束标志位


    private String dataPoint;
    private LinearLayout line_info;
    private JSONObject lineInfoObj;
    private Polyline mPolyline;
    private String user_name;
    private String user_id;
    SeekBar seekBar;

    /**
     * Each tick of the playback thread sleeps 100 ms, so a step of 1 plays ten points per second.
     */
    private int TIME_INTERVAL_FAST = 1; // 回放时每次前进的点数
    private static final int TIME_INTERVAL_NORMAL = 10;
    private static final int TIME_INTERVAL_SLOW = 80;

    /**
     * Step length in degrees that getXMoveDistance and getYMoveDistance split into longitude and
     * latitude parts.
     */
    private static final double DISTANCE = 0.00002; // 回放线路的两点的距离
    private BaiduMapLineActivity context = this;
    private String signID;
    /**
     * Every point in playback order; an index here equals the seek bar's progress.
     */
    private List<LatLng> latlngs;
    /**
     * Track id taken from the "data" extra by setInstants; it stays null when that extra is absent
     * or cannot be parsed.
     */
    private String locusId;
    /**
     * True while playback is running or asked for; the play button shows the stop icon in that
     * state.
     */
    volatile boolean isStartMove = true; // 播放线程走完时改写, 界面线程读取
    private String now;
    TextView inspection_begintime, inspection_endtime, user_date, time_length;
    ImageView guiji_player_line;
    private volatile boolean ismoveLooper = false; // 播放线程空转时读取, 须 volatile
    volatile int playIndex = 0; // 回放下标, 播放线程和拖动进度条共用
    /**
     * The current playback thread; moveLooper interrupts it before it starts a replacement.
     */
    private Thread thread;
    private ImageView person_logo;
    private View back_btn;

    @Override
    public void onClick(View v) {
        // There are no cases, so this listener does nothing; the back and play buttons use their
        // own listeners.
        switch (v.getId()) {

            default:
                break;
        }
    }
    /**
     * Created in onCreate before getdata runs; the response handler and showSections use it to
     * parse points.
     */
    private Gson gson ;
    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map_line);
        // The track id has to be parsed before getdata below builds its URL from locusId. The
        // launching intent is expected to carry an extras bundle here.
        if(getIntent().getExtras().getString("data")!=null&&getIntent().getExtras().getString("data").length()>0){
            initData();
        }

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        person_logo = findViewById(R.id.mine_photo);

        line_info = findViewById(R.id.line_info);
        mIntent = getIntent();
        if (mIntent != null) {
            user_id = mIntent.getStringExtra("UserID");
            user_name = mIntent.getStringExtra("UserName");
            now = mIntent.getStringExtra("now");
            signID = mIntent.getStringExtra("signID");
            gson = new Gson();
            // Today's date and signID are passed in, but the request is built only from locusId or
            // user_id.
            getdata(DataUtils.getStringDateShort(), signID);

        }

        mMapView = findViewById(R.id.bmapView);
        user_nameT = findViewById(R.id.user_name);
        seekBar = findViewById(R.id.seekBar_line);
        user_nameT = findViewById(R.id.user_name);
        // With no UserName extra, the name falls back to "realName" in the "global_variable"
        // preferences, or to an empty string.
        user_nameT.setText(user_name != null ? user_name : context.getSharedPreferences("global_variable", Context.MODE_PRIVATE).getString("realName", ""));
        inspection_begintime = findViewById(R.id.inspection_begintime);
        inspection_endtime = findViewById(R.id.inspection_endtime);
        user_date = findViewById(R.id.user_date);
        time_length = findViewById(R.id.time_length);

        guiji_player_line = findViewById(R.id.guiji_player_line);
        line_length = findViewById(R.id.line_length);
        // Play/pause toggle. When paused and the last run had finished (isMove), a new thread
        // starts from index 0. When paused mid-track, setting ismoveLooper lets the thread that is
        // still running go on. When playing, clearing ismoveLooper stops the thread from stepping,
        // but the thread keeps running.
        guiji_player_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isStartMove) {
                    isStartMove = true;
                    guiji_player_line.setImageResource(R.mipmap.guiji_stop);
                    if (isMove) {
                        moveLooper();
                        isMove = false;
                    } else {
                        ismoveLooper = true;
                    }

                } else {
                    isStartMove = false;
                    guiji_player_line.setImageResource(R.mipmap.guiji_player);
                    ismoveLooper = false;
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Setting playIndex here lets playback continue from where the user dragged to. This
                // also fires for programmatic setProgress calls from the playback thread, so the
                // marker position is posted twice per tick.
                if (latlngs != null && latlngs.size() > 0) {
                    playIndex = progress;
                    // progress stays between 0 and latlngs.size() - 1 because moveLooper sets the
                    // bar's max to the last index.
                    final LatLng startPoint = latlngs.get(progress);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mMapView == null) {
                                return;
                            }
                            // 设置marker
                            mMoveMarker.setPosition(startPoint);
                        }
                    });

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        initViewData();
    }

    /**
     * Moves the map center without changing zoom; a point with a zero latitude or longitude is
     * treated as no fix and ignored.
     */
    private void setCenter(LatLng lLl) {
        if (lLl != null) {
            if (lLl.latitude != 0 && lLl.longitude != 0) {
                MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(lLl).build());
                mBaiduMap.setMapStatus(status);
            }
        }
    }
    /**
     * Expects "data.name" to be a JSON string that holds an object with an "id". For example
     * {"data":{"name":"{\"id\":\"42\"}"}} gives locusId "42". A JSON error is logged and leaves
     * locusId unchanged.
     */
    public void setInstants(String Instants,  WebActivityMy.OnWebBaseResult event) {
        try {
            JSONObject jsonObject = new JSONObject(Instants);
            JSONObject lineObj = jsonObject.optJSONObject("data");
            String locusIdObjStr = lineObj.optString("name");
            JSONObject locusIdObj = new JSONObject(locusIdObjStr);
            locusId = locusIdObj.getString("id");
            System.err.println(locusId);

        } catch (JSONException e) {
            Log.e("123", "setInstants: " + e.toString());
        }
    }
    /**
     * Passes the "data" extra to setInstants with callbacks that do nothing.
     */
    private void initData(){
        setInstants(getIntent().getExtras().getString("data"), new WebActivityMy.OnWebBaseResult() {
            @Override
            public void Start() {

            }

            @Override
            public void Process(int process) {

            }

            @Override
            public void End(String result) {
            }
        });
    }
    /**
     * Sets up the map once the layout exists. Child 2 of the MapView gets bottom padding and child
     * 1 is hidden if it is an image or zoom control. The map is centered on the first location fix
     * if ConstantBase has one, then zoomed to 17 while that center is kept.
     */
    private void initViewData() {
        //调整百度缩放logo位置。
        mMapView.getChildAt(2).setPadding(0, 0, 10, 250);
        // 隐藏缩放控件
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        mBaiduMap = mMapView.getMap();

        //默认加载后的中心点：如果获取到了定位，则以定位为准。
        if (ConstantBase.mFirstCurrentLat != null) {
            LatLng mylatlng = new LatLng(ConstantBase.mFirstCurrentLat, ConstantBase.mFirstCurrentLon);
            setCenter(mylatlng);
        }

        //普通地图模式。
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        mUiSettings = mBaiduMap.getUiSettings();

        mUiSettings.setCompassEnabled(true);
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setOverlookingGesturesEnabled(false);

        mIntent = getIntent();
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.zoom(17f);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // The handler exists only after this point; getdata's results reach it through
        // runOnUiThread.
        mHandler = new Handler(Looper.getMainLooper());

        mMapView.showZoomControls(false);
    }

    /**
     * For n points it adds a start marker at index 0, an end marker at index n - 1, a line through
     * all points, and then the moving marker at the first point. Each new marker replaces the last
     * in mMoveMarker, so only the moving marker stays referenced. With one point, both the start
     * and end branches run on i == 0.
     */
    private void drawPolyLine(List<LatLng> latlngLst) {
        List<LatLng> llS = new ArrayList<LatLng>();
        for (int i = 0; i < latlngLst.size(); i++) {
            // 起点
            if (i == 0) {
                OverlayOptions startOptions = new MarkerOptions().flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.start01)).position(latlngLst.get(0));
                mMoveMarker = (Marker) mBaiduMap.addOverlay(startOptions);
            }
            // 终点
            if (i == latlngLst.size() - 1) {
                OverlayOptions endOptions = new MarkerOptions().flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.stop01)).position(latlngLst.get(latlngLst.size() - 1));
                mMoveMarker = (Marker) mBaiduMap.addOverlay(endOptions);
            }

            llS.add(latlngLst.get(i));
        }
        OverlayOptions ooPolyline = new PolylineOptions().points(llS).width(10).color(Color.BLUE);
        mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
        // 回放用的移动标记，放在起点
        OverlayOptions overlayOptions = new MarkerOptions().flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.worker)).position(llS.get(0));

        mMoveMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);

    }

    /**
     * Sends a GET through HttpBase with the path in a JSON "url" field. Both callbacks switch to
     * the UI thread before they touch views or the map.
     */
    private void getdata(String now, final String signID) {
        JSONObject o = null;
        try {
            o = new JSONObject();
            // Only locusId goes into the URL, or, opened from a person panel (UserID and no data),
            // that person's id. The now and signID parameters are not part of the request.
            o.put("url", locusId == null && user_id != null ? "aoms/locus/graph/list?userId=" + user_id : "aoms/locus/graph/" + locusId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpBase.getInstans().getData_New(o.toString(), ConstantBase.GET,
                new HttpBase.OnCallBack() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        // On a network failure only a toast appears; the map and labels stay as
                        // they were.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(BaiduMapLineActivity.this,
                                        getString(R.string.toast_string_nonet),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response, final String json) {
                        runOnUiThread(new Runnable() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void run() {
                                try {
                                    JSONObject allObj = new JSONObject(json);
                                    // The list endpoint returns "data" as an array of tracks, and
                                    // those go to showSections. A single track returns "data" as
                                    // an object.
                                    JSONArray sections = allObj.optJSONArray("data");
                                    if (sections != null) {
                                        showSections(sections);
                                        return;
                                    }
                                    JSONObject jsonObject = allObj.optJSONObject("data");
                                    if (jsonObject != null) {
                                        JSONObject lineObj = allObj.optJSONObject("data");
                                        inspection_begintime.setText(lineObj.optString("createTime"));
                                        inspection_endtime.setText(lineObj.optString("updateTime"));
                                        // distance arrives in metres. For example, "12345" becomes
                                        // 12.345, shown as "12.35km" with the default locale's
                                        // decimal format. A missing or empty distance counts as 0.
                                        double km = lineObj.optDouble("distance", 0) / 1000;
                                        String distance = String.format("%.2f", km) + "km";
                                        line_length.setText(distance);
                                        // The duration is shown as received, with "h" added.
                                        time_length.setText(lineObj.optString("duration") + "h");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Parses the same JSON again with Gson to get the point list. This
                                // runs even when the label parsing above threw.
                                PoLineResponse mLineResponse = gson.fromJson(json, PoLineResponse.class);

                                if (mLineResponse != null) {
                                    if (mLineResponse.getData() != null) {
                                        List<PoLineResponse.DataBean.LonlatBean> lonLatList = mLineResponse.getData().getLonlat();
                                        // A track needs at least two points to be drawn and
                                        // played. With fewer points nothing happens and no toast
                                        // is shown; the toast appears only when "data" is missing.
                                        if (lonLatList != null && lonLatList.size() > 1) {
                                            latlngs = new ArrayList<LatLng>();

                                            // Collects every point so the camera can fit the whole
                                            // track.
                                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                            for (int i = 0; i < lonLatList.size(); i++) {
                                                PoLineResponse.DataBean.LonlatBean point = lonLatList.get(i);
                                                CoordsConversion.gcj_To_Gps84(point.getLatitude(), point.getLongitude());
                                                LatLng llls = new LatLng(point.getLatitude(), point.getLongitude());
                                                latlngs.add(llls);

                                                builder.include(llls);
                                            }

                                            mBaiduMap.setViewPadding(20, 20, 20, 20);
                                            // Fits the bounds into the map's width minus 40 and
                                            // its full height.
                                            MapStatusUpdate status = MapStatusUpdateFactory.newLatLngBounds(builder.build(), mMapView.getWidth() - 40, mMapView.getHeight());
                                            mBaiduMap.setMapStatus(status);
                                            drawPolyLine(latlngs);
                                            // The flags are set before moveLooper so the new
                                            // thread steps at once and the button shows the stop
                                            // icon.
                                            isStartMove = true;
                                            guiji_player_line.setImageResource(R.mipmap.guiji_stop);
                                            ismoveLooper = true;
                                            moveLooper();
                                        }
                                    } else {
                                        Toast.makeText(context, "暂无轨迹数据", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                });
    }

    TextView line_length;

    /**
     * A person's tracks, newest first. Each track of two or more points gets its own line with
     * begin and end markers; the labels show the oldest begin, the newest end and the summed
     * length and time, and playback runs through all of them in time order.
     */
    private void showSections(JSONArray sections) {
        latlngs = new ArrayList<LatLng>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        double distance = 0;
        double duration = 0;
        // Walks from the last element to the first. The list comes newest first, so lines are
        // drawn and points added oldest first.
        for (int i = sections.length() - 1; i >= 0; i--) {
            JSONObject section = sections.optJSONObject(i);
            List<PoLineResponse.DataBean.LonlatBean> lonLatList = gson.fromJson(section.toString(), PoLineResponse.DataBean.class).getLonlat();
            // Tracks with fewer than two points add nothing: no line, no time, no distance.
            if (lonLatList == null || lonLatList.size() < 2) {
                continue;
            }
            List<LatLng> line = new ArrayList<LatLng>();
            for (PoLineResponse.DataBean.LonlatBean point : lonLatList) {
                LatLng llls = new LatLng(point.getLatitude(), point.getLongitude());
                line.add(llls);
                builder.include(llls);
            }
            // Only the first track kept sets the begin time; each later one overwrites the end
            // time, so the label ends with the newest track's updateTime.
            if (latlngs.isEmpty()) {
                inspection_begintime.setText(section.optString("createTime"));
            } else {
                mMoveMarker.remove(); // 只留最后一段的回放标记
            }
            drawPolyLine(line);
            // Points of all tracks are joined, so during playback the marker jumps from the end of
            // one track to the start of the next.
            latlngs.addAll(line);
            inspection_endtime.setText(section.optString("updateTime"));
            distance += section.optDouble("distance", 0);
            duration += section.optDouble("duration", 0);
        }
        // Reached when no track had two or more points.
        if (latlngs.isEmpty()) {
            Toast.makeText(context, "暂无轨迹数据", Toast.LENGTH_SHORT).show();
            return;
        }
        // Distances are summed in metres, so tracks of 3500 and 1500 show "5.00km".
        line_length.setText(String.format("%.2f", distance / 1000) + "km");
        // Rounds to two decimals. A total of 1.236 becomes 123.6, then 124, then 1.24, shown as
        // "1.24h".
        time_length.setText(Math.round(duration * 100) / 100.0 + "h");
        mBaiduMap.setViewPadding(20, 20, 20, 20);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), mMapView.getWidth() - 40, mMapView.getHeight()));
        isStartMove = true;
        guiji_player_line.setImageResource(R.mipmap.guiji_stop);
        ismoveLooper = true;
        moveLooper();
    }

    // 计算截距
    private double getInterception(double k, LatLng point) {
        // Intercept b of the line lat = k * lon + b through the point, with longitude as x and
        // latitude as y.
        return point.latitude - k * point.longitude;
    }

    /**
     * Slope as latitude change over longitude change; a vertical segment (same longitude) returns
     * Double.MAX_VALUE in place of an infinite slope.
     */
    private double getSlope(LatLng point1, LatLng point2) {
        if (point2.longitude == point1.longitude) {
            return Double.MAX_VALUE;
        }
        return ((point2.latitude - point1.latitude) / (point2.longitude - point1.longitude));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must receive the activity's lifecycle calls, so resume, pause, save and
        // destroy are each passed on.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Clearing the flags stops the playback thread from reading points or posting updates; the
        // thread ends once the screen is destroyed. Removing callbacks drops marker moves that are
        // still queued.
        isMove = false;
        ismoveLooper = false;
        isStartMove = false;
        mMapView.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        // Removes every overlay: markers and lines.
        mBaiduMap.clear();
        super.onDestroy();

    }

    /**
     * Longitude part of a DISTANCE step along a line of the given slope, which works out to
     * DISTANCE / sqrt(1 + slope²). For slope 1 that is about 0.0000141. A flat or vertical slope
     * returns the full DISTANCE.
     */
    private double getXMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE || slope == 0) {
            return DISTANCE;
        }
        return Math.abs(DISTANCE / slope / Math.sqrt(1 / (slope * slope) + 1));
    }

    /**
     * Latitude part of the same step, DISTANCE * |slope| / sqrt(1 + slope²); for slope 1 it is
     * also about 0.0000141, so the two parts form a step of length DISTANCE.
     */
    private double getYMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE || slope == 0) {
            return DISTANCE;
        }
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }

    /**
     * latlngs must hold at least one point before this is called. Each tick, while ismoveLooper is
     * set, shows playIndex on the seek bar, posts the marker move, sleeps 100 ms and steps
     * forward. At the last index it resets to 0, sets isMove, clears isStartMove and ends. With
     * three points the marker visits indexes 0, 1 and 2, then the thread stops.
     */
    public void moveLooper() {
        if (thread != null) {
            thread.interrupt(); // 先停掉上一条回放线程, 免得两条线程一起推进 playIndex
        }
        // The bar's range runs from 0 to the last point index, so progress can be used as a list
        // index.
        seekBar.setMax(latlngs.size() - 1);
        thread = new Thread() {
            @Override
            public void run() {
                // The loop also ends once the activity is destroyed.
                while (!isDestroyed() && !isInterrupted()) {
                    if (ismoveLooper) {
                        seekBar.setProgress(playIndex);
                        final LatLng startPoint = latlngs.get(playIndex);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mMapView == null) {
                                    return;
                                }
                                // 设置marker
                                mMoveMarker.setPosition(startPoint);
                            }
                        });

                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            break; // 已换了新的回放线程
                        }
                        // 如果到达最后一个点 回到第一个点并结束回放
                        if (playIndex >= latlngs.size() - 1) {
                            playIndex = 0;
                            isMove = true;
                            isStartMove = false;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    guiji_player_line.setImageResource(R.mipmap.guiji_player);
                                }
                            });
                            break;
                        }
                        // A step larger than 1 could move playIndex past the last index before the check
                        // above runs.
                        playIndex = playIndex + TIME_INTERVAL_FAST;

                    }
                }

            }
        };
        thread.start();
    }

    /**
     * On RESULT_OK the overlays are cleared and the data is fetched again. The two extras become
     * the now and signID parameters, so the reload still uses the current locusId or user_id. The
     * result intent must be non-null on this path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            mBaiduMap.clear();
            String PoLineSectionResponse = data.getStringExtra("PoLineSectionResponse");
            String now = data.getStringExtra("SignInTime");
            getdata(now, PoLineSectionResponse);

        }
    }

    /**
     * GCJ-02 to BD-09
     *
     * @param lat 纬度
     * @param lng 经度
     * @return {纬度, 经度}
     */
    public static double[] gcj02_To_Bd09(double lat, double lng) {
        // Treats (lng, lat) as a point in the plane, converts it to a radius and angle, shifts
        // both by small fixed amounts, then converts back and adds fixed offsets to each axis.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002;
        double theta = Math.atan2(lat, lng) + 0.000003;
        double bd_lng = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lat, bd_lng};
    }

}
