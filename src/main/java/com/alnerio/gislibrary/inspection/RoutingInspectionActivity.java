/*
 * Runs one field inspection from start to end. The start/end button signs a patrol record in or
 * out on the server, starts and stops TimeService and the location-upload service, and shows the
 * elapsed time and distance that TimeService posts to the handler. Progress is kept in shared
 * preferences, not fields: chiefly InspectionKey ("signIn" before a start, "signOut" while
 * running), patrolRecordid, curDate and IsUpdataWay. This lets initView rebuild the screen after a
 * relaunch, and sign out a run whose ServiceMain process is gone. Starting runs chooseAlert,
 * goTopoint, startOrStopDialog and initInspectionSource in that order, while stopping goes
 * straight to startOrStopDialog. Track points come from the DB_GPS_OffLine_WaitUp store and go up
 * with the sign-out.
 */
package com.alnerio.gislibrary.inspection;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.MapsInitializer;
import com.baidu.location.BDLocation;
import com.alnerio.gislibrary.R;
import com.alnerio.gislibrary.activity.GaodeMapActivityMain;
import com.alnerio.gislibrary.inspection.home.BaseActivity;
import com.tanshan.alnerio.baselibrary.lxl.utils.CoordsConversion;
import com.tanshan.alnerio.baselibrary.lxl.utils.Gps;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shy.cn.webmanage.WebActivityMy;

import team.cn.basicsmanage.ApplicationBase;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.HttpBase;
import team.cn.basicsmanage.activity.LoginActivityBase;
import team.cn.basicsmanage.dataForever.DB_GPS_OffLine_WaitUp;
import team.cn.basicsmanage.dataForever.DB_Stata;
import team.cn.basicsmanage.lkadd.AlertLK;
import team.cn.basicsmanage.lkadd.CarAlert;
import team.cn.basicsmanage.lkadd.NoticeAlert;
import team.cn.basicsmanage.service.ServiceMain;
import team.cn.basicsmanage.service.SwitchManage;
import team.cn.basicsmanage.service.TimeService;
import team.cn.basicsmanage.util.BaiduMapLocateUtil;
import team.cn.basicsmanage.util.Util_LodingWB;
import team.cn.basicsmanage.util.Util_Log;
import team.cn.basicsmanage.util.Util_Project;
import team.cn.basicsmanage.util.Util_Shared_Manage;
import team.cn.basicsmanage.util.Util_Toast;

public class RoutingInspectionActivity extends BaseActivity {

    /**
     * Elapsed seconds of the current run, as last posted by TimeService in a WHAT_TIME message.
     * Every end path sets it back to 0, and getStringTime turns it into the label text.
     */
    int progress = 0;

    /**
     * Shows progress as HH:MM:SS. Every path that ends a run resets it to 00:00:00.
     */
    TextView timer;

    /**
     * Start time of the open run. initView restores it from curDate on relaunch, and every end
     * path blanks it.
     */
    TextView begintime;
    private TextView event_list;
    /**
     * Distance label in km. WHAT_SPEED and WHAT_DISTANCE messages feed it, and submitLocations
     * resets it to 0.00km.
     */
    TextView gongli;
    /**
     * Volume toggle. It is a TextView whose background, not its text, shows the muted or unmuted
     * state stored under DB_Stata.VOLUME.
     */
    TextView right_back_btn_image1;
    private ImageView cancelbtn;
    private TextView start_in;
    private JSONObject userdataObj;
    /**
     * One TimeService intent, built in initView and reused by startService and by every
     * stopService call, so start and stop always name the same service.
     */
    private Intent intent;

    /**
     * Entry rows for the two meter-reading pages. initTypeCountSource hides or shows them from
     * server parameters.
     */
    LinearLayout chaobiaoView;
    LinearLayout gsh_view;
    ImageView gsh_imageV;
    /**
     * Shared "uploading" progress dialog. Several methods assign a fresh one here, so a callback
     * dismisses whichever was assigned last. The null checks cover paths where none was ever
     * shown.
     */
    Dialog dialog;

    private TextView task_list;
    private TextView point_list;

    private LocationManager lm;//【位置管理】

    /**
     * Frequency values for the on-foot (unCarFrequency) and vehicle (carFrequency) modes, filled
     * by initTypeCountSource. chooseAlert refuses to open the mode dialog until both hold real
     * values.
     */
    String biyType;
    String carType;
    /**
     * Holds the last paramValue read for either meter-reading key, so its value only matters
     * inside the parameter loop.
     */
    String showType;
    /**
     * Mode picked in the CarAlert dialog. goTopoint acts on "1" or "2" and ignores anything else.
     */
    String goType;
    /**
     * Web paths for the commercial and gas-source meter-reading pages. Each stays null until
     * initTypeCountSource reads a value other than "0" for its key.
     */
    String url_gsh;
    String url_qy;

    TextView Speeds;
    /**
     * Location helper and its callback, each created once by getMapLocation. The callback fills
     * Address, Longitude and Latitude.
     */
    private BaiduMapLocateUtil baiduMapLocateUtil;
    private BaiduMapLocateUtil.OnLocateCompletedListener baiduLocationApiDem = null;//百度定位的监听动作
    String Address;
    /**
     * Latest converted position, null until the first location callback arrives. If the user signs
     * in before that, JSONObject.put drops the null values and the request carries no coordinates.
     */
    Double Longitude;
    Double Latitude;

    /**
     * While true, the handler stops writing the timer label, so a tick that arrives after a run
     * ends cannot overwrite 00:00:00. startOrStopDialog clears it when a new run starts.
     */
    private Boolean isfinish;

    private JSONObject taskidObj;
    private JSONObject taskidObj_new;
/**
 * The MapsInitializer privacy show and agree flags are set before initView, which is where the
 * location helper and all views are first created. initData then checks whether a notice popup is
 * configured.
 */
@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    isfinish = false;
    setContentView(R.layout.activity_routing_inspection1);
    MapsInitializer.updatePrivacyShow(this, true, true);
    MapsInitializer.updatePrivacyAgree(this, true);
    initView();
    initData();
}

    /**
     * Asks the runableparam service for the "inspection" parameter with a GET. Network failures
     * are ignored; only the popup path below has any effect.
     */
    public void initData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", "tm/runableparam/getParamDetail");
            jsonObject.put("key","inspection");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpBase.getInstans().getData_New(jsonObject.toString(), ConstantBase.GET,new HttpBase.OnCallBack() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response, final String data) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(data);
                            // Code "0" means success. The popup appears only when data.popUps is
                            // true. A reply without data shows no popup. If popUps is missing,
                            // getBoolean throws, the catch below handles it, and no popup is shown.
                            if (object.optString("code").equals("0")) {
                                JSONObject data = object.optJSONObject("data");
                                boolean popUps = data != null && data.getBoolean("popUps");
                                if(popUps){
                                    // NoticeAlert gets nested JSON whose inner query value is
                                    // itself a JSON string:
                                    // {"data":{"query":"{\"query\":{\"content\":…}}"}}. The same
                                    // content is also used as the alert title, and the confirm
                                    // button only closes it.
                                    JSONObject param1 = new JSONObject();
                                    JSONObject path1 = new JSONObject();
                                    String content = data.getString("content");
                                    JSONObject query1 = new JSONObject();
                                    JSONObject contentOBJ = new JSONObject();
                                    contentOBJ.put("content",content);
                                    query1.put("query",contentOBJ);
                                    path1.put("query",query1.toString());
                                    param1.put("data",path1);
                                    NoticeAlert alert = new NoticeAlert(RoutingInspectionActivity.this,param1.toString());
                                    alert.builder();
                                    alert.setlkTitle(content);
                                    alert.setPositiveButton("确定", new NoticeAlert.OnCallBack() {
                                        @Override
                                        public void OnclickConfirm(String goType) {

                                        }
                                    });
                                    alert.show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * TimeService keeps its handler and context through static setters. Each time this screen
     * starts, they are pointed at this instance, so the timer ticks and distance updates reach the
     * handler field below.
     */
    @Override
    protected void onStart() {
        super.onStart();
        TimeService.setHandler(handler);
        TimeService.setContext(this);
    }

    @SuppressLint({"ResourceAsColor", "WrongViewCast"})
    private void initView() {
        // Built once here and kept in a field, so that start and later stop calls use the same
        // intent.
        intent = new Intent(RoutingInspectionActivity.this, TimeService.class);
        TextView barTextView = findViewById(R.id.title_text);
        barTextView.setText("巡检");

        start_in = findViewById(R.id.start_in);
        start_in.setBackgroundResource(R.drawable.xunjian_back_lk);
        timer = findViewById(R.id.timer);
        timer.setText("00:00:00");
        cancelbtn= findViewById(R.id.start_cancel);
        cancelbtn.setImageResource(R.mipmap.cancelback_lk);
        begintime = findViewById(R.id.begintime);
        event_list = findViewById(R.id.event_list);
        gongli = findViewById(R.id.gongli);
        chaobiaoView = findViewById(R.id.chaobiao_view);
        gsh_view = findViewById(R.id.gsh_view);
        gsh_imageV = findViewById(R.id.gsh_imageV);

        getMapLocation();
        // The back image and its container both just finish the screen. Nothing in either listener
        // stops TimeService or the upload service.
        findViewById(R.id.title_back_btn_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // ConstantBase.mapgroupType is a shared static. It is set to "5" before the map activity
        // launches, matching the groupType and eventCode 5 used in this screen's requests.
        findViewById(R.id.ditu1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConstantBase.mapgroupType = "5";
                Intent i = new Intent(RoutingInspectionActivity.this, GaodeMapActivityMain.class);
                startActivity(i);


            }
        });
        //说明
        findViewById(R.id.shuoming_lk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RoutingInspectionActivity.this, XunXianNoticeActivity.class);
                startActivity(i);
            }
        });
        //声音
        findViewById(R.id.right_back_btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util_Shared_Manage.getString(DB_Stata.VOLUME).equals("0")) {
                    Util_Shared_Manage.addData(DB_Stata.VOLUME, "100");
                    right_back_btn_image1.setBackgroundResource(R.mipmap.volume);
                } else {
                    Util_Shared_Manage.addData(DB_Stata.VOLUME, "0");
                    right_back_btn_image1.setBackgroundResource(R.mipmap.novolume);
                }
            }
        });
        //right_back_btn_image1
        right_back_btn_image1 = findViewById(R.id.right_back_btn_image1);
        // The icon is initialised from the stored preference, so the toggle state survives
        // relaunches.
        if (Util_Shared_Manage.getString(DB_Stata.VOLUME).equals("0")) {
            right_back_btn_image1.setBackgroundResource(R.mipmap.novolume);
        } else {
            right_back_btn_image1.setBackgroundResource(R.mipmap.volume);
        }
        //历史轨迹
        findViewById(R.id.guiji_list1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RoutingInspectionActivity.this, WebActivityMy.class);
                JSONObject json = new JSONObject();
                JSONObject data = null;
                try {
                    data = new JSONObject();
                    data.put("path", "/historyGj");
                    data.put("name", "历史轨迹");
                    JSONObject param1 = new JSONObject();
                    JSONObject param2 = new JSONObject();
                    param2.put("patrolRecordid ", Util_Shared_Manage.getString(DB_Stata.patrolRecordid));
                    param1.put("query", param2);
                    data.put("query", param1.toString());
                    json.put("data", data);
                    i.putExtra("data", json.toString());
                    startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        //事件上报
        findViewById(R.id.event_report1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RoutingInspectionActivity.this, WebActivityMy.class);
                JSONObject json = new JSONObject();
                JSONObject data = null;
                try {
                    data = new JSONObject();
                    data.put("path", "/eventsUp");
                    data.put("name", "事件列表");
                    JSONObject param1 = new JSONObject();
                    JSONObject param2 = new JSONObject();
                    param2.put("patrolRecordid ", Util_Shared_Manage.getString(DB_Stata.patrolRecordid));
                    param1.put("query", param2);
                    data.put("query", param1.toString());
                    json.put("data", data);
                    i.putExtra("data", json.toString());
                    startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //任务列表
        findViewById(R.id.task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RoutingInspectionActivity.this, WebActivityMy.class);
                JSONObject json = new JSONObject();
                JSONObject data = null;
                try {
                    data = new JSONObject();
                    data.put("path", "/linePatrol");
                    data.put("name", "任务列表");
                    JSONObject param1 = new JSONObject();
                    JSONObject param2 = new JSONObject();
                    param2.put("patrolRecordid ", Util_Shared_Manage.getString(DB_Stata.patrolRecordid));
                    param1.put("query", param2);
                    data.put("query", param1.toString());
                    json.put("data", data);
                    i.putExtra("data", json.toString());
                    startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //工商户点击
        findViewById(R.id.point).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RoutingInspectionActivity.this, WebActivityMy.class);
                JSONObject json = new JSONObject();
                JSONObject data = null;
                try {
                    data = new JSONObject();
                    data.put("path",url_gsh);
                    data.put("name", "今日工商户抄表");
                    JSONObject param1 = new JSONObject();
                    JSONObject param2 = new JSONObject();
                    param2.put("patrolRecordid ", Util_Shared_Manage.getString(DB_Stata.patrolRecordid));
                    param1.put("query", param2);
                    data.put("query", param1.toString());
                    json.put("data", data);
                    i.putExtra("data", json.toString());
                    startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        // The task counter label doubles as a link to the task page.
        findViewById(R.id.task_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                event_list.setClickable(true);
                Intent i = new Intent(RoutingInspectionActivity.this, WebActivityMy.class);
                JSONObject json = new JSONObject();
                JSONObject data = null;
                try {
                    data = new JSONObject();
                    data.put("path", "/linePatrol");
                    data.put("name", "任务列表");
                    JSONObject param1 = new JSONObject();
                    JSONObject param2 = new JSONObject();
                    param2.put("patrolRecordid ", Util_Shared_Manage.getString(DB_Stata.patrolRecordid));
                    param1.put("query", param2);
                    data.put("query", param1.toString());
                    json.put("data", data);
                    i.putExtra("data", json.toString());
                    startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

        //事件列表
        findViewById(R.id.event_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                event_list.setClickable(true);
                Intent i = new Intent(RoutingInspectionActivity.this, WebActivityMy.class);
                JSONObject json = new JSONObject();
                JSONObject data = null;
                try {
                    data = new JSONObject();
                    data.put("path", "/eventsUp");
                    data.put("name", "事件列表");
                    JSONObject param1 = new JSONObject();
                    JSONObject param2 = new JSONObject();
                    param2.put("patrolRecordid ", Util_Shared_Manage.getString(DB_Stata.patrolRecordid));
                    param1.put("query", param2);
                    data.put("query", param1.toString());
                    json.put("data", data);
                    i.putExtra("data", json.toString());
                    startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Same page and payload as the point entry above, so both depend on url_gsh being loaded.
        findViewById(R.id.point_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RoutingInspectionActivity.this, WebActivityMy.class);
                JSONObject json = new JSONObject();
                JSONObject data = null;
                try {
                    data = new JSONObject();
                    data.put("path", url_gsh);
                    data.put("name", "今日工商户抄表");
                    JSONObject param1 = new JSONObject();
                    JSONObject param2 = new JSONObject();
                    param2.put("patrolRecordid ", Util_Shared_Manage.getString(DB_Stata.patrolRecordid));
                    param1.put("query", param2);
                    data.put("query", param1.toString());
                    json.put("data", data);

                    i.putExtra("data", json.toString());
                    startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        //巡检取消
        findViewById(R.id.start_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util_Shared_Manage.getString(DB_Stata.InspectionKey).equals("signOut")) {
                    AlertLK alertLK = new AlertLK(RoutingInspectionActivity.this);
                    alertLK.builder();
                    alertLK.setTitle("是否取消本次巡检?");
                    alertLK.setMsg("取消后,不会记录本次巡检");
                    alertLK.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelRuning();
                        }
                    });
                    alertLK.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    alertLK.show();
                } else {
                    Toast.makeText(RoutingInspectionActivity.this, "还未开始巡检！", Toast.LENGTH_SHORT).show();
                }
            }
        });




        // Gas-source page. Its path comes from url_qy, with the same null case as url_gsh.
        findViewById(R.id.chaobiao_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RoutingInspectionActivity.this, WebActivityMy.class);
                JSONObject json = new JSONObject();
                JSONObject data = null;
                try {
                    data = new JSONObject();
                    data.put("path", url_qy);
                    data.put("name", "今日气源抄表");
                    JSONObject param1 = new JSONObject();
                    JSONObject param2 = new JSONObject();
                    param2.put("patrolRecordid ", Util_Shared_Manage.getString(DB_Stata.patrolRecordid));
                    param1.put("query", param2);
                    data.put("query", param1.toString());
                    json.put("data", data);
                    i.putExtra("data", json.toString());
                    startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The gas-source row itself opens the same page as its list label.
        findViewById(R.id.chaobiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RoutingInspectionActivity.this, WebActivityMy.class);
                JSONObject json = new JSONObject();
                JSONObject data = null;
                try {
                    data = new JSONObject();
                    data.put("path", url_qy);
                    data.put("name", "今日气源抄表");
                    JSONObject param1 = new JSONObject();
                    JSONObject param2 = new JSONObject();
                    param2.put("patrolRecordid ", Util_Shared_Manage.getString(DB_Stata.patrolRecordid));
                    param1.put("query", param2);
                    data.put("query", param1.toString());
                    json.put("data", data);

                    i.putExtra("data", json.toString());
                    startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //开始工作
        start_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (start_in.getText().toString().trim().equals("开始")) {
                    // Only the GPS provider is checked. With GPS off, no run starts, and the user
                    // presses start again after changing settings.
                    if (!GPSIsOpen()) {

                        start_in.setClickable(true);
                        final Dialog mDialog;
                        // Non-cancelable dialog built from gis_dialog. determine closes it and
                        // opens the system location settings; cancelmodel only closes it. The
                        // plain cancel view is hidden.
                        LinearLayout view = (LinearLayout) LayoutInflater.from(RoutingInspectionActivity.this).inflate(R.layout.gis_dialog, null);
                        mDialog = new AlertDialog.Builder(RoutingInspectionActivity.this).create();
                        mDialog.setCancelable(false);
                        mDialog.show();
                        mDialog.getWindow().setContentView(view);
                        TextView title = view.findViewById(R.id.dialogTile);
                        title.setText("未打开GPS，请打开GPS后再试！");

                        TextView cancel = view.findViewById(R.id.cancel);
                        cancel.setVisibility(View.GONE);
                        TextView determine = view.findViewById(R.id.determine);
                        determine.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            }
                        });
                        TextView cancelmodel = view.findViewById(R.id.cancelmodel);
                        cancelmodel.setVisibility(View.VISIBLE);
                        cancelmodel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                            }
                        });
                    } else {
                        // With GPS on, starting continues in the mode dialog, which needs the
                        // frequencies loaded by initTypeCountSource.
                        chooseAlert();
                    }
                } else {
                    // The button is disabled before the stop request is sent and is re-enabled by
                    // that request's callbacks, so a second tap cannot send another sign-out
                    // meanwhile.
                    start_in.setClickable(false);
                    startOrStopDialog("结束", false);
                }
            }
        });

        /**
         * 设置各种巡检状态
         */
        String inspectionID = Util_Shared_Manage.getString(DB_Stata.PipeInspectionID);
        // A stored PipeInspectionID means a sign-in reply recorded a run, so the button opens in
        // its end state.
        if (inspectionID != null && inspectionID.length() > 0) {
            start_in.setText("结束");
            cancelbtn.setImageResource(R.mipmap.cancelpoint);
            start_in.setBackgroundResource(R.drawable.xunjian_back_end_lk);
        }
        String timeStart = Util_Shared_Manage.getString(DB_Stata.curDate);
        String zhouqi = Util_Shared_Manage.getString(DB_Stata.IsUpdataWay);
        // A successful sign-in writes both curDate and IsUpdataWay, and submitLocations clears
        // both. Both being set means a run was still open when the screen was last left.
        if (timeStart != null && timeStart.length() > 0 && zhouqi != null && zhouqi.length() > 0) {
            begintime.setText(timeStart);
            String gongli1 = Util_Shared_Manage.getString(DB_Stata.Distance);
            if (gongli1 != null && gongli1.length() > 0) {
                gongli.setText(gongli1 + "km");
            }
            start_in.setText("结束");
            cancelbtn.setImageResource(R.mipmap.cancelpoint);
            start_in.setBackgroundResource(R.drawable.xunjian_back_end_lk);
            // InspectionKey "signIn" here means the stored run was not in sign-out mode. The label
            // becomes "开始巡检", which the start handler still treats as a stop because it is not
            // exactly "开始".
            if(Util_Shared_Manage.getString(DB_Stata.InspectionKey).equals("signIn")){
                start_in.setText("开始巡检");
            }
            String finatimtStamp = Util_Shared_Manage.getString(ConstantBase.finatimtStamp);
            String finaLocation = Util_Shared_Manage.getString(ConstantBase.finaLocation);
            //检测service是否已经启动
            if (Util_Project.isProessRunning(ApplicationBase.getContext(), ServiceMain.class.getName()) == false) {
                //service没有启动时，把本地保存的最后坐标存入离线库，随签退上报，再清除巡检状态
                if (!Util_Shared_Manage.getString(ConstantBase.finaLocation).equals("") && !Util_Shared_Manage.getString(ConstantBase.finaLocation).equals("[]")) {
                    DB_GPS_OffLine_WaitUp.getInstance().addData(Util_Shared_Manage.getString(ConstantBase.finatimtStamp), Util_Shared_Manage.getString(ConstantBase.finaLocation), this);
                }
                DB_GPS_OffLine_WaitUp.getInstance().searchData();
                // The stored points go up with a sign-out of the record. Its reply runs
                // submitLocations, which clears the store, curDate and IsUpdataWay, so the next
                // launch takes the else branch below.
                startOrStopDialog("结束", false);
                // These clears run right after startOrStopDialog has built its request, which read
                // patrolRecordid, goToType and the times at call time. The request keeps those
                // values while the screen resets at once, without waiting for the reply.
                progress = 0;
                Util_Shared_Manage.addData(DB_Stata.EVENTID, "");
                Util_Shared_Manage.addData(DB_Stata.patrolRecordid, "");
                Util_Shared_Manage.addData(DB_Stata.goToType, "");
                Util_Shared_Manage.addData(DB_Stata.patrolRecordStartTime, "");
                Util_Shared_Manage.addData(DB_Stata.patrolRecordEndTime, "");
                //终止计时
                isfinish = true;
                start_in.setText("开始");
                cancelbtn.setImageResource(R.mipmap.cancelback_lk);
                start_in.setBackgroundResource(R.drawable.xunjian_back_lk);
                begintime.setText("");
                timer.setText("00:00:00");
            }
        } else {
            // No open run, so the start time stays blank.
            begintime.setText("");
        }
    }

    /**
     * The counter and parameter requests repeat on every resume, so counts reflect work done on
     * the web pages just visited. chooseAlert can only open after initTypeCountSource has answered
     * at least once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initEventCountSource();
        initTaskCountSource();
        initTypeCountSource();
    }

    private void initTaskCountSource() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", "aoms/plantaskdtlapp/getDtlTotal2");
            jsonObject.put("groupType", "5");
            jsonObject.put("objectType", "1");
            jsonObject.put("todo", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpBase.getInstans().getData_New(jsonObject.toString(), ConstantBase.GET,new HttpBase.OnCallBack() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response, final String data) {
                runOnUiThread(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    public void run() {
                        // The views are looked up again inside the callback, so event_list and
                        // task_list are reassigned to the same views each time a reply arrives.
                        event_list = findViewById(R.id.event_list);
                        task_list = findViewById(R.id.task_list);
                        try {
                            JSONObject object = new JSONObject(data);
                            if (object.optString("code").equals("0")) {
                                JSONObject data = object.optJSONObject("data");
                                String todo = data.optString("todo");
                                String done = data.optString("done");
                                String total = data.optString("total");
                                task_list.setText(done+"/"+total);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Counts today's events submitted by the stored UserID. The window runs from 00:00:00 to
     * 23:59:59 of the current date, with eventCode 5. Code "0" shows data.total; code "1" is a
     * lapsed login; any other code shows a server-error toast.
     */
    private void initEventCountSource() {
        String userid = Util_Shared_Manage.getString("UserID");
        String strDate = Util_Project.getDate("yyyy-MM-dd") + " 00:00:00";
        String endDate = Util_Project.getDate("yyyy-MM-dd") + " 23:59:59";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", "inspection/eventinfo/statistics?submitPerson="+userid+"&startCreateTime="+strDate+"&endCreateTime="+endDate+"&eventCode=5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpBase.getInstans().getData_New(jsonObject.toString(), ConstantBase.GET,new HttpBase.OnCallBack() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response, final String data) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        event_list = findViewById(R.id.event_list);
                        task_list = findViewById(R.id.task_list);
                        try {
                            JSONObject object = new JSONObject(data);
                            if (object.optString("code").equals("0")) {
                                JSONObject data = object.optJSONObject("data");
                                String total = data.optString("total");
                                event_list.setText(total);
                            } else {
                                if (object.optString("code").equals("1")) {
                                    // Lapsed-login handling, repeated in goTopoint,
                                    // initInspectionSource and cancelRuning. The login screen is
                                    // started from the application context, which needs
                                    // FLAG_ACTIVITY_NEW_TASK. The location-upload service is
                                    // stopped only if ServiceMain's process is found running.
                                    Toast.makeText(RoutingInspectionActivity.this, "登录失效,请重新登陆", Toast.LENGTH_SHORT).show();
                                    ConstantBase.isLoginOut = false;
                                    Intent loginIntent = new Intent(ApplicationBase.mContext, LoginActivityBase.class);
                                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    ApplicationBase.mContext.startActivity(loginIntent);
                                    if (Util_Project.isProessRunning(ApplicationBase.getContext(), ServiceMain.class.getName())) {
                                        SwitchManage.getInstance(0).stopUpdateLocationService();
                                    }
                                } else {
                                    Toast.makeText(RoutingInspectionActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same user and day window as the event count. Here both bounds are URL-encoded, so the space
     * becomes "+" and each colon "%3A"; if encoding throws, the raw strings are kept.
     */
    private void initPointCountSource() {
        String userid = Util_Shared_Manage.getString("UserID");
        String strDate = Util_Project.getDate("yyyy-MM-dd") + " 00:00:00";
        String endDate = Util_Project.getDate("yyyy-MM-dd") + " 23:59:59";
        try {
            strDate = URLEncoder.encode(strDate,"utf-8");
            endDate = URLEncoder.encode(endDate,"utf-8");
        }catch (Exception e){}

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", "aoms/locus/graph/statistics?userId="+userid+"&startTime="+strDate+"&endTime="+endDate+"&eventCode=5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpBase.getInstans().getData_New(jsonObject.toString(), ConstantBase.GET,new HttpBase.OnCallBack() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response, final String data) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        event_list = findViewById(R.id.event_list);
                        task_list = findViewById(R.id.task_list);
                        try {
                            JSONObject object = new JSONObject(data);
                            if (object.optString("code").equals("0")) {
                                JSONObject data = object.optJSONObject("data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the inspection parameter page and branches on each record's paramKey. The two
     * frequency keys fill biyType and carType; each meter-reading key either hides its entry
     * (value "0") or stores the value as that entry's web path and shows it. A reply without data
     * or records throws and changes nothing.
     */
    private void initTypeCountSource() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", "inspection/inspectionparam/page");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpBase.getInstans().getData_New(jsonObject.toString(), ConstantBase.GET,new HttpBase.OnCallBack() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response, final String data) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject resultJOSN = new JSONObject(data);
                            JSONObject object1 = resultJOSN.getJSONObject("data");
                            JSONArray array = object1.getJSONArray("records");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String paramKey = object.optString("paramKey");
                                if(paramKey.equals("unCarFrequency")) {
                                    biyType = object.optString("paramValue");
                                }else if(paramKey.equals("carFrequency")){
                                    carType = object.optString("paramValue");
                                }else if(paramKey.equals("showMeterReading")){
                                    showType = object.optString("paramValue");
                                    // The parameter value serves both as the on/off switch and as
                                    // the page path that the point and point_list clicks send.
                                    if(showType.equals("0")){
                                        gsh_view.setVisibility(View.GONE);
                                        gsh_imageV.setVisibility(View.GONE);
                                    }else{
                                        url_gsh = showType;
                                        gsh_view.setVisibility(View.VISIBLE);
                                        gsh_imageV.setVisibility(View.VISIBLE);
                                    }
                                }else if(paramKey.equals("showGasMeterReading")){
                                    showType = object.optString("paramValue");
                                    if(showType.equals("0")){
                                        chaobiaoView.setVisibility(View.GONE);
                                    }else{
                                        // Only the row is toggled here; the gas-source section has
                                        // no separate image view.
                                        url_qy = showType;
                                        chaobiaoView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    /**
     * Handles TimeService messages on the main thread. WHAT_TIME carries an Integer count of
     * seconds; the other kinds carry Strings.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            if (msg.what == TimeService.WHAT_TIME) {
                // The count is cast straight from msg.obj, so WHAT_TIME must carry an Integer.
                progress = (int) msg.obj;
                if(!isfinish){
                    timer.setText(getStringTime(progress));
                }
                // jsAll is saved on every tick, even after isfinish is set, so the stored count
                // follows the service rather than the label.
                Util_Shared_Manage.addData(DB_Stata.jsAll,""+progress);
            }
            else if (msg.what == TimeService.WHAT_SPEED) {
                // The shown distance comes from the AllDistance preference in metres, not from
                // this message. For example, 1234.5 m is 1.2345 km, which DecimalFormat "0.00"
                // prints as "1.23". An empty preference shows 0.00km.
                float speed = Float.parseFloat((String) msg.obj);
                String dis = Util_Shared_Manage.getString(DB_Stata.AllDistance);
                if (dis != null && dis.length() > 0) {
                    double distance = Double.valueOf(dis) / 1000;//米，转换为公里
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    String disStr = decimalFormat.format(distance);//结果保留两位小数
                    if (disStr != null && disStr.length() > 0) {
                        gongli.setText(disStr + "km");
                    }
                } else {
                    gongli.setText("0.00km");
                }
            }else if(msg.what==TimeService.WHAT_DISTANCE){
                // Already in km. It is stored under Distance so initView can show it again after a
                // relaunch.
                String distance1 = (String)msg.obj;
                gongli.setText(distance1+"km");
                Util_Shared_Manage.addData(DB_Stata.Distance, distance1);
            }else if(msg.what==TimeService.WHAT_VOLUME){
                String volume = (String)msg.obj;
                Util_Shared_Manage.getString(DB_Stata.VOLUME).equals("0");
            }
        }
    };


    /**
     * Maps the chosen mode to its frequency key: "1" to unCarFrequency, "2" to carFrequency. Any
     * other value returns with no request and the button untouched. For the two known modes the
     * button is disabled first; failures and non-zero codes re-enable it, and success passes
     * control to the sign-in.
     */
    private void goTopoint(String goType) {
        String key = "";
         if(goType.equals("1")){
             start_in.setClickable(false);
            key = "unCarFrequency";
        }else if(goType.equals("2")){
            start_in.setClickable(false);
            key = "carFrequency";
        }else{
             return;
         }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", "inspection/inspectionparam/getValue?key="+key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpBase.getInstans().getData_New(jsonObject.toString(), ConstantBase.GET,new HttpBase.OnCallBack() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        start_in.setClickable(true);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response, final String data) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(data);
                            if (object.optString("code").equals("0")) {
                                String data = object.optString("data");
                                // The returned frequency is stored under LocationRate before the
                                // sign-in request is sent.
                                Util_Shared_Manage.addData("LocationRate",data);
                                // Passing true starts a run; the title argument is not used.
                                startOrStopDialog("开始", true);
                            }else if(object.optString("code").equals("1")){
                                Toast.makeText(RoutingInspectionActivity.this, "登录失效,请重新登陆", Toast.LENGTH_SHORT).show();
                                ConstantBase.isLoginOut = false;
                                Intent loginIntent = new Intent(ApplicationBase.mContext, LoginActivityBase.class);
                                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ApplicationBase.mContext.startActivity(loginIntent);
                                if (Util_Project.isProessRunning(ApplicationBase.getContext(), ServiceMain.class.getName())) {
                                    SwitchManage.getInstance(0).stopUpdateLocationService();
                                }
                                start_in.setClickable(true);
                            }else{
                                Toast.makeText(RoutingInspectionActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                                start_in.setClickable(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    /**
     * 字符串为String类型，时间格式为 yyyy-MM-dd  HH:mm:ss
     *
     * @param dateOne
     * @return
     */
    private String getTimeExpend(String dateOne, String dateTwo) {
        // Returns the hours between two "yyyy-MM-dd  HH:mm:ss" strings (two spaces, the format the
        // start and end times are saved in), rounded half-up to two places. A gap of 6,300,000 ms
        // gives "1.75"; 1,200,000 ms (20 minutes) is 0.333… and gives "0.33". If either string
        // fails to parse, it returns the empty string.
        long diff;
        String ptime = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        try {
            Date datetime = formatter.parse(dateOne);
            Date daytimes = formatter.parse(dateTwo);
            diff = (daytimes.getTime() - datetime.getTime());
            // Milliseconds divided by 3,600,000 give hours as a float before BigDecimal rounding.
            float dd = (float)diff / (1000 * 3600);
            BigDecimal bigDecimal = new BigDecimal(dd);
            BigDecimal bg = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            double durationTime = bg.doubleValue();//格式化后的两位小时
            ptime = durationTime + "";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ptime;
    }

    /**
     * 获取一次地位
     */
    private void getMapLocation() {
        // Creates the location callback and the BaiduMapLocateUtil only while each is still null,
        // so repeated calls reuse them. The callback converts each fix with
        // CoordsConversion.gps84_To_Gcj02 and keeps the converted longitude, the latitude and the
        // address string in fields that the sign-in request reads.
        if (baiduLocationApiDem == null) {
            baiduLocationApiDem = new BaiduMapLocateUtil.OnLocateCompletedListener() {
                @Override
                public void onLocateCompleted(double latitude, double longitude,
                                              BDLocation location) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("latitude: ").append(latitude).append("\n");
                    sb.append("longitude: ").append(longitude).append("\n");
                    sb.append("city: ").append(location.getAddrStr()).append("\n");
                    sb.append("city: ").append(location.getLocType()).append("\n");
                    Gps gps = CoordsConversion.gps84_To_Gcj02(latitude, longitude);//转换为了高德地图坐标经纬度
                    Longitude = gps.getWgLon();
                    Latitude = gps.getWgLat();
                    Address = location.getAddrStr();
                }
            };
        }

        if (baiduMapLocateUtil == null) {
            baiduMapLocateUtil = new BaiduMapLocateUtil(RoutingInspectionActivity.this,
                    baiduLocationApiDem);
        }
    }


    /**
     * isreStart 为 true 时表示进程意外终止后重新开始
     */

    private void initInspectionSource(boolean isreStart) {
        // Handles both sign-in and sign-out of a patrol record against startStopLocus, picking the
        // branch from the InspectionKey that startOrStopDialog or ReStart set just before.
        // Everything up to the enqueue runs at call time, so the request captures the preferences
        // as they stand then; the reply handler reads InspectionKey again when the answer arrives.
        baiduLocationApiDem = null;
         getMapLocation();
        try {
            JSONObject jo = new JSONObject();
            if(Util_Shared_Manage.getString(DB_Stata.InspectionKey).equals("signOut") || isreStart){
                Util_Shared_Manage.getString(DB_Stata.InspectionKey).equals("signOut");
            }

            Util_Shared_Manage.getString(DB_Stata.VOLUME).equals("0");
            // The battery string is parsed as a fraction and scaled to a whole percent: 0.87 gives
            // "87". The int cast truncates, so 0.875 also gives "87".
            double electric = Double.parseDouble(Util_Project.getElectric(ApplicationBase.getFirstActivity()));
            String ditianliang = String.valueOf((int)(electric * 100));
            // A local loading dialog shown on both paths; sign-out also assigns the shared dialog.
            // Replies, network failures and the empty-points path dismiss both.
            final Dialog loadingDialog = setProgressDialog("加载中...");

            jo.put("url", "aoms/locus/graph/startStopLocus");
            jo.put("inspectionMode", Util_Shared_Manage.getString(DB_Stata.goToType));//1 步巡  2 车辆巡检
            jo.put("electricity",ditianliang);
            jo.put("eventCode","5");
            // Both services are stopped before the stored points are read and sent, and the last
            // saved point is first added to the store.
            if(Util_Shared_Manage.getString(DB_Stata.InspectionKey).equals("signOut")){
                dialog = setProgressDialog("正在上报..");
                stopService(intent);
                SwitchManage.getInstance().stopUpdateLocationService();
                String finatimtStamp = Util_Shared_Manage.getString(ConstantBase.finatimtStamp);
                String finaLocation = Util_Shared_Manage.getString(ConstantBase.finaLocation);
                if (!Util_Shared_Manage.getString(ConstantBase.finaLocation).equals("") && !Util_Shared_Manage.getString(ConstantBase.finaLocation).equals("[]")) {
                    DB_GPS_OffLine_WaitUp.getInstance().addData(Util_Shared_Manage.getString(ConstantBase.finatimtStamp), Util_Shared_Manage.getString(ConstantBase.finaLocation), this);
                }
                // Each stored row has a "Data" field holding a JSON array as text. Each point with
                // both coordinates is converted and sent as {longitude, latitude, createTime}; a
                // point missing either coordinate is dropped.
                JSONArray lngLatArray = DB_GPS_OffLine_WaitUp.getInstance().searchData();
                Util_Log.e("获取百度定位" + lngLatArray.toString());
                JSONArray array = new JSONArray();
                JSONObject obj = new JSONObject();
                try {
                    for (int i = 0; i < lngLatArray.length(); i++) {
                        JSONObject object = lngLatArray.optJSONObject(i);
                        JSONArray numArray = new JSONArray(object.optString("Data"));
                        for (int j = 0; j < numArray.length(); j++) {
                            JSONObject object1 = numArray.optJSONObject(j);
                            JSONObject point = new JSONObject();
                            String longitude = object1.optString(ConstantBase.BD_Longitude);
                            String latitude = object1.optString(ConstantBase.BD_Latitude);

                            if (latitude != null && !"".equals(latitude) && longitude != null && !"".equals(longitude)) {
                                Gps gps = CoordsConversion.gps84_To_Gcj02(Double.parseDouble(latitude), Double.parseDouble(longitude));//转换为了高德地图坐标经纬度
                                Double Longitude = gps.getWgLon();
                                Double Latitude = gps.getWgLat();
                                point.put("longitude", Longitude);
                                point.put("latitude", Latitude);
                                point.put("createTime", object1.optString(ConstantBase.BD_Up_Time));
                                array.put(point);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With no usable points, the run is closed on the device alone with the same reset
                // as a successful reply, and no request is sent. That is why the button and both
                // dialogs are released here before returning.
                if(array.length()==0){
                    start_in.setClickable(true);
                    loadingDialog.dismiss();
                    if (dialog != null) dialog.dismiss();
                    Toast.makeText(RoutingInspectionActivity.this, "全部上报成功!", Toast.LENGTH_SHORT).show();
                    submitLocations();
                    progress = 0;
                    Util_Shared_Manage.addData(DB_Stata.EVENTID, "");
                    Util_Shared_Manage.addData(DB_Stata.patrolRecordid, "");
                    Util_Shared_Manage.addData(DB_Stata.goToType, "");
                    Util_Shared_Manage.addData(DB_Stata.patrolRecordStartTime, "");
                    Util_Shared_Manage.addData(DB_Stata.patrolRecordEndTime, "");
                    isfinish = true;
                    start_in.setText("开始");
                    cancelbtn.setImageResource(R.mipmap.cancelback_lk);
                    start_in.setBackgroundResource(R.drawable.xunjian_back_lk);
                    begintime.setText("");
                    timer.setText("00:00:00");
                    return;
                }else{
                    jo.put("lngLat",array);
                    // The end time is saved before the duration check below, which needs both the
                    // start and the end time set.
                    Date date = new Date( System.currentTimeMillis());
                    SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
                    //得到结束时间
                    String endTime = sim.format(date);
                    Util_Shared_Manage.addData(DB_Stata.patrolRecordEndTime, endTime);
                    jo.put("startLocus", "0");//0 签退
                    jo.put("locusId",Util_Shared_Manage.getString(DB_Stata.patrolRecordid));
                }
            }
            // Duration is added only when both times are non-empty, which in the normal flow means
            // a sign-out; before a sign-in, the previous run's reset has emptied them.
            if(!TextUtils.isEmpty(Util_Shared_Manage.getString(DB_Stata.patrolRecordStartTime)) && !Util_Shared_Manage.getString(DB_Stata.patrolRecordStartTime).equals("") && !TextUtils.isEmpty(Util_Shared_Manage.getString(DB_Stata.patrolRecordEndTime)) && !Util_Shared_Manage.getString(DB_Stata.patrolRecordEndTime).equals("")){
                jo.put("duration",getTimeExpend(Util_Shared_Manage.getString(DB_Stata.patrolRecordStartTime),Util_Shared_Manage.getString(DB_Stata.patrolRecordEndTime)));
            }

            String eventId = Util_Shared_Manage.getString(DB_Stata.EVENTID);
            if (!TextUtils.isEmpty(eventId)) {
                // EVENTID holds a JSON array as text, joined with commas: ["a","b","c"] gives
                // "a,b,c". A comma is added only once the joined text is non-empty, so leading
                // empty entries add no comma.
                JSONArray eventIdArray = new JSONArray(eventId);
                String notEmptyEventIdStr = "";

                for (int j = 0; j < eventIdArray.length(); j++) {
                    if (!TextUtils.isEmpty(notEmptyEventIdStr) && j != eventIdArray.length()) {
                        notEmptyEventIdStr += ",";
                    }

                    notEmptyEventIdStr += eventIdArray.optString(j);
                }

                jo.put("eventId", notEmptyEventIdStr);
            }
            // For a restart, the duration runs from the saved start to now, and the old record id
            // and a sign-out time go in the same request.
            if(isreStart){
                jo.put("duration",getTimeExpend(Util_Shared_Manage.getString(DB_Stata.patrolRecordStartTime),Util_Project.getDate("yyyy-MM-dd  HH:mm:ss")));
                jo.put("patrolRecordID",Util_Shared_Manage.getString(DB_Stata.patrolRecordid));
                jo.put("signOut", Util_Project.getDate( "yyyy-MM-dd  HH:mm:ss"));
            }
            // Sign-in sends the last converted position and an empty lngLat array. It records the
            // start time now and clears the end time.
            if(Util_Shared_Manage.getString(DB_Stata.InspectionKey).equals("signIn")){
                jo.put("longitude", Longitude);
                jo.put("latitude", Latitude);
                JSONArray recordSubmitLMArr = new JSONArray();
                jo.put("lngLat",recordSubmitLMArr);
                Date date0 = new Date( System.currentTimeMillis());
                SimpleDateFormat sim0 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
                //得到开始时间
                String startTime =  sim0.format(date0); //获得开始时间
                Util_Shared_Manage.addData(DB_Stata.patrolRecordStartTime, startTime);
                Util_Shared_Manage.addData(DB_Stata.patrolRecordEndTime, "");
                jo.put("startLocus", "1");//1 签到
            }
            Log.e("jsonObject==", jo.toString());
            // Sent as a POST. Until a callback runs, the button stays disabled and both dialogs
            // stay up.
            HttpBase.getInstans().getData_New(jo.toString(), ConstantBase.POST,new HttpBase.OnCallBack() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            start_in.setClickable(true);
                            loadingDialog.dismiss();
                            if (dialog != null)
                                dialog.dismiss();
                            // The toast is chosen from the exception's text: "timeout" and "Failed
                            // to connect" get their own messages, and anything else a generic
                            // failure.
                            if (e.toString().contains("timeout")) {
                                Toast.makeText(RoutingInspectionActivity.this, "链接服务器超时，请检查网络！", Toast.LENGTH_SHORT).show();
                            } else if (e.toString().contains("Failed to connect")) {
                                Toast.makeText(RoutingInspectionActivity.this, "网络连接失败，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RoutingInspectionActivity.this, "访问失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response, final String data) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                JSONObject obj = new JSONObject(data);
                                Util_Log.e(data);
                                loadingDialog.dismiss();
                                if (dialog != null) dialog.dismiss();
                                // Code "0" with InspectionKey "signOut" is a completed sign-out.
                                // It gets the full reset that the empty-points path and
                                // cancelRuning also run.
                                if (obj.optString("code").equals("0")&&Util_Shared_Manage.getString(DB_Stata.InspectionKey).equals("signOut")) {
                                    Toast.makeText(RoutingInspectionActivity.this, "全部上报成功!", Toast.LENGTH_SHORT).show();

                                    submitLocations();
                                    progress = 0;
                                    Util_Shared_Manage.addData(DB_Stata.EVENTID, "");
                                    Util_Shared_Manage.addData(DB_Stata.patrolRecordid, "");
                                    Util_Shared_Manage.addData(DB_Stata.goToType, "");
                                    Util_Shared_Manage.addData(DB_Stata.patrolRecordStartTime, "");
                                    Util_Shared_Manage.addData(DB_Stata.patrolRecordEndTime, "");
                                    //终止计时
                                    isfinish = true;
                                    start_in.setText("开始");
                                    cancelbtn.setImageResource(R.mipmap.cancelback_lk);
                                    start_in.setBackgroundResource(R.drawable.xunjian_back_lk);
                                    begintime.setText("");
                                    timer.setText("00:00:00");
                                } else if (obj.optString("code").equals("0")&&Util_Shared_Manage.getString(DB_Stata.InspectionKey).equals("signIn")) {
                                    // For a sign-in, data is the new record id. The web entries,
                                    // the next sign-out and cancelRuning all use it from here on.
                                    String data = obj.optString("data");
                                    Util_Shared_Manage.addData(DB_Stata.patrolRecordid, data);
                                    // finaLocation is cleared so the previous run's last point is
                                    // not added to this run's store.
                                    Util_Shared_Manage.addData(ConstantBase.finaLocation, "");
                                    Date date = new Date( System.currentTimeMillis());
                                    SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
                                    //得到开始时间
                                    String ns = sim.format(date); //获得开始时间
                                    // Starts the timer service with the shared intent; its handler
                                    // was pointed at this screen in onStart.
                                    startService(intent);

                                    // PipeInspectionID is read from the top level of the reply and
                                    // decides the button state on the next initView.
                                    Util_Shared_Manage.addData(DB_Stata.PipeInspectionID, obj.optString("PipeInspectionID"));
                                    Util_Shared_Manage.addData(DB_Stata.curDate, ns);//稍后用
                                    start_in.setText("结束");
                                    cancelbtn.setImageResource(R.mipmap.cancelpoint);
                                    start_in.setBackgroundResource(R.drawable.xunjian_back_end_lk);
                                    begintime.setText(sim.format(date));
                                    Util_Shared_Manage.addData(DB_Stata.patrolRecordStartTime, ns);
                                    //启动任务上报service
                                    SwitchManage.getInstance().startUpdateLocationService();
                                    // Switching InspectionKey to "signOut" is what lets cancel act
                                    // and makes the next initInspectionSource take the sign-out
                                    // branch. The button label was already changed above.
                                    Util_Shared_Manage.addData(DB_Stata.InspectionKey, "signOut");

                                    String date1= Util_Project.getDate("yyyyMMdd");
                                    // IsUpdataWay gets today's date as yyyyMMdd; together with
                                    // curDate it marks the run as open for initView.
                                    Util_Shared_Manage.addData(DB_Stata.IsUpdataWay,date1);
                                } else if(obj.optString("code").equals("1")){
                                    Toast.makeText(RoutingInspectionActivity.this, "登录失效,请重新登陆", Toast.LENGTH_SHORT).show();
                                    ConstantBase.isLoginOut = false;
                                    Intent loginIntent = new Intent(ApplicationBase.mContext, LoginActivityBase.class);
                                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    ApplicationBase.mContext.startActivity(loginIntent);
                                    if (Util_Project.isProessRunning(ApplicationBase.getContext(), ServiceMain.class.getName())) {
                                        SwitchManage.getInstance(0).stopUpdateLocationService();
                                    }
                                }else{
                                    Toast.makeText(RoutingInspectionActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Runs after every reply, including unparseable ones, so the button is
                            // released once the server answers.
                            start_in.setClickable(true);
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the given object and stores its "id" as the current patrolRecordid. With null, only
     * the field is set.
     */
    public void getUserdata(JSONObject userdataObj) {
        this.userdataObj = userdataObj;
        if (userdataObj != null) {
            Util_Shared_Manage.addData(DB_Stata.patrolRecordid, this.userdataObj.optString("id"));
        }

    }


    /**
     * title is not read. true prepares a sign-in: isfinish is cleared so the timer shows again,
     * and the last coordinates and AllDistance are emptied so the distance starts from zero. false
     * marks a sign-out. InspectionKey is written first because initInspectionSource branches on
     * it.
     */
    void startOrStopDialog(String title, boolean is) {
        if (is == true) {
            isfinish = false;
            Util_Shared_Manage.addData(DB_Stata.Lat_last, "");
            Util_Shared_Manage.addData(DB_Stata.Lon_last, "");
            Util_Shared_Manage.addData(DB_Stata.AllDistance, "");
            Util_Shared_Manage.addData(DB_Stata.InspectionKey, "signIn");
            initInspectionSource(false);
        } else {
            Util_Shared_Manage.addData(DB_Stata.InspectionKey, "signOut");
            initInspectionSource(false);
        }
    }


    /**
     * Non-cancelable prompt from gis_dialog with only the confirm view active. The user cannot
     * leave it without starting again.
     */
    public void ReStart() {
        final Dialog mDialog;
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.gis_dialog, null);
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCancelable(false);
        mDialog.show();
        mDialog.getWindow().setContentView(view);
        TextView title = view.findViewById(R.id.dialogTile);
        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setVisibility(View.GONE);
        title.setText("进程意外终止，点击确定重新开始。");
        TextView determine = view.findViewById(R.id.determine);
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initInspectionSource(true) sends a sign-in that also carries the old record's
                // duration, id and sign-out time. The timer counter and distance preferences are
                // reset after that request is built.
                Util_Shared_Manage.addData(DB_Stata.InspectionKey, "signIn");
                initInspectionSource(true);
                DB_Stata.TimejsAll = 0;
                Util_Shared_Manage.addData(DB_Stata.Lat_last, "");
                Util_Shared_Manage.addData(DB_Stata.Lon_last, "");
                Util_Shared_Manage.addData(DB_Stata.AllDistance, "");
                mDialog.dismiss();
            }
        });
    }

    /**
     * 结束后 再次上传数据
     */
    public void submitReStartData(JSONArray numArray) {

        // Sends every point of the given rows through HttpBase.submitLocations in the full form:
        // address, radius, speed, battery, GPS state, app version, storage sizes and user id. Any
        // reply, whatever its content, clears the store and the run preferences, sets
        // InspectionKey to "signIn" and opens the ReStart prompt. A failure only closes the dialog
        // and keeps the data.
        dialog = setProgressDialog("正在上报..");
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < numArray.length(); i++) {
                JSONObject object = numArray.optJSONObject(i);
                JSONArray numArray1 = new JSONArray(object.optString("Data"));
                for (int j = 0; j < numArray1.length(); j++) {
                    JSONObject object1 = numArray1.optJSONObject(j);
                    JSONObject object2 = new JSONObject();
                    object2.put("Address", object1.optString(ConstantBase.BD_Address));
                    object2.put("Longitude", object1.optString(ConstantBase.BD_Longitude));
                    object2.put("Latitude", object1.optString(ConstantBase.BD_Latitude));
                    object2.put("Radius", object1.optString(ConstantBase.BD_Radius));
                    object2.put("Speed", object1.optString(ConstantBase.BD_Speed));
                    object2.put("AddWay", object1.optString(ConstantBase.BD_AddWay));
                    object2.put("patrolRecordID", Util_Shared_Manage.getString(DB_Stata.patrolRecordid));
                    object2.put("IMSI", Util_Project.getIMEI());
                    object2.put("AddTime", object1.optString(ConstantBase.BD_Up_Time));
                    object2.put("Elect", Util_Project.getElectric(this));
                    object2.put("GpsOpen", Util_Project.isOpenGPS(ApplicationBase.getContext()) ? 1 : 0);
                    object2.put("Version", Util_Project.getVersion(ApplicationBase.getContext()).optString("versionName"));
                    object2.put("Memory", "" + Util_Project.getSDTotalSize());
                    object2.put("AvailableMemory", "" + Util_Project.getSDAvailableSize());
                    object2.put("UserID", Util_Shared_Manage.getString("UserID"));
                    // Distance is copied only when the stored point has one.
                    if (object1.has("Distance")) {
                        object2.put("Distance", object1.optString("Distance"));
                    }
                    array.put(object2);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpBase.getInstans().submitLocations(array, new HttpBase.OnCallBack() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response, String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DB_Stata.TimejsAll = 0;
                        DB_GPS_OffLine_WaitUp.getInstance().delegateData();
                        Util_Shared_Manage.addData(DB_Stata.jsAll, "");
                        Util_Shared_Manage.addData(DB_Stata.ifnormallk, "1");
                        Util_Shared_Manage.addData(DB_Stata.location, "");
                        Util_Shared_Manage.addData(DB_Stata.PipeInspectionID, "");
                        Util_Shared_Manage.addData(DB_Stata.curDate, "");
                        Util_Shared_Manage.addData(DB_Stata.Distance, "");
                        Util_Shared_Manage.addData(DB_Stata.InspectionKey, "signIn");
                        gongli.setText("0.00km");
                        dialog.dismiss();
                        ReStart();
                    }
                });
            }
        });
    }


    /**
     * All progress dialogs here come from this method, so changing it changes every one of them.
     */
    public Dialog setProgressDialog(String message) {
        return Util_LodingWB.showDialog(this, message, true, true);
    }

    /**
     * Stops both services and uploads the stored points to saveBatchLocusPoints for the current
     * record. On any JSON reply, whatever its code, it then signs out through startOrStopDialog.
     * On a network failure it only shows a toast: no sign-out happens and the services stay
     * stopped.
     */
    public  void submitTimeLatlnt(){
        dialog = setProgressDialog("正在上报..");
        stopService(intent);
        SwitchManage.getInstance().stopUpdateLocationService();
        String finatimtStamp = Util_Shared_Manage.getString(ConstantBase.finatimtStamp);
        String finaLocation = Util_Shared_Manage.getString(ConstantBase.finaLocation);
        if (!Util_Shared_Manage.getString(ConstantBase.finaLocation).equals("") && !Util_Shared_Manage.getString(ConstantBase.finaLocation).equals("[]")) {
            DB_GPS_OffLine_WaitUp.getInstance().addData(Util_Shared_Manage.getString(ConstantBase.finatimtStamp), Util_Shared_Manage.getString(ConstantBase.finaLocation), this);
        }
        JSONArray lngLatArray = DB_GPS_OffLine_WaitUp.getInstance().searchData();
        Util_Log.e("获取百度定位" + lngLatArray.toString());
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            for (int i = 0; i < lngLatArray.length(); i++) {
                JSONObject object = lngLatArray.optJSONObject(i);
                JSONArray numArray = new JSONArray(object.optString("Data"));
                for (int j = 0; j < numArray.length(); j++) {
                    JSONObject object1 = numArray.optJSONObject(j);
                    JSONObject point = new JSONObject();
                    String longitude = object1.optString(ConstantBase.BD_Longitude);
                    String latitude = object1.optString(ConstantBase.BD_Latitude);

                    if (latitude != null && !"".equals(latitude) && longitude != null && !"".equals(longitude)) {
                        Gps gps = CoordsConversion.gps84_To_Gcj02(Double.parseDouble(latitude), Double.parseDouble(longitude));//转换为了高德地图坐标经纬度
                        Double Longitude = gps.getWgLon();
                        Double Latitude = gps.getWgLat();
                        point.put("longitude", Longitude);
                        point.put("latitude", Latitude);
                        point.put("createTime", object1.optString(ConstantBase.BD_Up_Time));
                        array.put(point);
                    }
                }
            }
            String id = Util_Shared_Manage.getString(DB_Stata.patrolRecordid);
            double electric = Double.parseDouble(Util_Project.getElectric(ApplicationBase.getFirstActivity()));
            String ditianliang = String.valueOf((int)(electric * 100));
            // electricity uses the same percent scaling as the sign-in request.
            obj.put("url", "aoms/locus/graph/saveBatchLocusPoints");
            obj.put("locusId",id);
            obj.put("lngLat",array);
            obj.put("electricity",ditianliang);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpBase.getInstans().getData_New(obj.toString(), ConstantBase.POST,new HttpBase.OnCallBack() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (e.toString().contains("timeout")) {
                            Toast.makeText(RoutingInspectionActivity.this, "链接服务器超时，上传数据失败! 请检查网络！", Toast.LENGTH_SHORT).show();
                        } else if (e.toString().contains("Failed to connect")) {
                            Toast.makeText(RoutingInspectionActivity.this, "网络连接失败，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RoutingInspectionActivity.this, "上传数据失败!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response, final String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject objdata = null;
                        try {
                            objdata = new JSONObject(s);
                        } catch (JSONException e) {
                            // A reply that is not JSON (an error page) is taken as a failed upload.
                            e.printStackTrace();
                            dialog.dismiss();
                            Toast.makeText(RoutingInspectionActivity.this, "上传数据失败!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Code 0 and other codes differ only in the success toast; both go on to
                        // the sign-out.
                        if (objdata.optInt("code") == 0) {
                            dialog.dismiss();
                            Toast.makeText(RoutingInspectionActivity.this, "全部上报成功!", Toast.LENGTH_SHORT).show();

                            startOrStopDialog("结束", false);
                        } else{
                            dialog.dismiss();
                            startOrStopDialog("结束", false);
                        }
                    }
                });
            }
        });

    }


    /**
     * Sends no request. It clears the point store and every preference that marks a run as open,
     * so initView will not restore it, and returns InspectionKey to "signIn". patrolRecordid,
     * EVENTID, goToType and the saved times are left for its callers, which clear them right
     * after.
     */
    public void submitLocations() {
        DB_Stata.TimejsAll = 0;
        DB_GPS_OffLine_WaitUp.getInstance().delegateData();
        Util_Shared_Manage.addData(DB_Stata.location, "");
        Util_Shared_Manage.addData(DB_Stata.PipeInspectionID, "");
        Util_Shared_Manage.addData(DB_Stata.curDate, "");
        Util_Shared_Manage.addData(DB_Stata.Distance, "");
        Util_Shared_Manage.addData(DB_Stata.InspectionKey, "signIn");
        Util_Shared_Manage.addData(DB_Stata.jsAll, "");
        Util_Shared_Manage.addData(DB_Stata.ifnormallk, "1");
        Util_Shared_Manage.addData(DB_Stata.IsUpdataWay, "");
        gongli.setText("0.00km");
        Util_Shared_Manage.addData(DB_Stata.Lat_last, "");
        Util_Shared_Manage.addData(DB_Stata.Lon_last, "");
        Util_Shared_Manage.addData(DB_Stata.AllDistance, "");
    }

/**
 * 再次上传数据
 */
    public void submitLocations1() {

        // Uploads everything in the store in the full per-point form, without signing out. Any
        // reply is treated as success and runs the same clearing as submitLocations plus a toast;
        // patrolRecordid is kept.
        dialog =setProgressDialog("正在上报..");
        JSONArray numArray = DB_GPS_OffLine_WaitUp.getInstance().searchData();
        Util_Log.e("获取百度定位" + numArray.toString());
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < numArray.length(); i++) {
                JSONObject object = numArray.optJSONObject(i);
                JSONArray numArray1 = new JSONArray(object.optString("Data"));
                for (int j = 0; j < numArray1.length(); j++) {
                    JSONObject object1 = numArray1.optJSONObject(j);
                    JSONObject object2 = new JSONObject();
                    object2.put("Address", object1.optString(ConstantBase.BD_Address));
                    object2.put("Longitude", object1.optString(ConstantBase.BD_Longitude));
                    object2.put("Latitude", object1.optString(ConstantBase.BD_Latitude));
                    object2.put("Radius", object1.optString(ConstantBase.BD_Radius));
                    object2.put("Speed", object1.optString(ConstantBase.BD_Speed));
                    object2.put("AddWay", object1.optString(ConstantBase.BD_AddWay));
                    object2.put("IMSI", Util_Project.getIMEI());
                    object2.put("AddTime", object1.optString(ConstantBase.BD_Up_Time));
                    object2.put("Elect", Util_Project.getElectric(this));
                    object2.put("patrolRecordID",Util_Shared_Manage.getString(DB_Stata.patrolRecordid));
                    object2.put("GpsOpen", Util_Project.isOpenGPS(ApplicationBase.getContext()) ? 1 : 0);
                    object2.put("Version", Util_Project.getVersion(ApplicationBase.getContext()).optString("versionName"));
                    object2.put("Memory", "" + Util_Project.getSDTotalSize());
                    object2.put("AvailableMemory", "" + Util_Project.getSDAvailableSize());
                    object2.put("UserID", Util_Shared_Manage.getString("UserID"));
                    if (object1.has("Distance")) {
                        object2.put("Distance", object1.optString("Distance"));
                    }
                    array.put(object2);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A failure leaves the store intact, so a later call sends the same points again.
        HttpBase.getInstans().submitLocations(array, new HttpBase.OnCallBack() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (e.toString().contains("timeout")) {
                            Toast.makeText(RoutingInspectionActivity.this, "链接服务器超时，上传数据失败! 请检查网络！", Toast.LENGTH_SHORT).show();
                        } else if (e.toString().contains("Failed to connect")) {
                            Toast.makeText(RoutingInspectionActivity.this, "网络连接失败，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RoutingInspectionActivity.this, "上传数据失败!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response, String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Toast.makeText(RoutingInspectionActivity.this, "全部上报成功!", Toast.LENGTH_SHORT).show();
                        DB_Stata.TimejsAll = 0;
                        DB_GPS_OffLine_WaitUp.getInstance().delegateData();
                        Util_Shared_Manage.addData(DB_Stata.location, "");
                        Util_Shared_Manage.addData(DB_Stata.PipeInspectionID, "");
                        Util_Shared_Manage.addData(DB_Stata.curDate, "");
                        Util_Shared_Manage.addData(DB_Stata.Distance, "");
                        Util_Shared_Manage.addData(DB_Stata.InspectionKey, "signIn");
                        Util_Shared_Manage.addData(DB_Stata.jsAll, "");
                        Util_Shared_Manage.addData(DB_Stata.IsUpdataWay, "");
                        Util_Shared_Manage.addData(DB_Stata.ifnormallk, "1");
                        gongli.setText("0.00km");
                        Util_Shared_Manage.addData(DB_Stata.Lat_last, "");
                        Util_Shared_Manage.addData(DB_Stata.Lon_last, "");
                        Util_Shared_Manage.addData(DB_Stata.AllDistance, "");
                    }
                });

            }
        });
    }

    /**
     * Splits seconds into hours, minutes and seconds: 3725 gives "01:02:05". Hours are not
     * wrapped, so 360000 gives "100:00:00".
     */
    private String getStringTime(int progress) {
        int hour = progress / 3600;
        int minute = (progress % 3600) / 60;
        int seconds = progress % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, seconds);
    }

    /**
     * Only the GPS provider counts; with network location on and GPS off, this returns false and
     * no run can start.
     */
    boolean GPSIsOpen() {    //判断 GPS是否开启
        boolean isOpen;
        this.lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        isOpen = this.lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        return isOpen;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * True when DATE1 is at or after DATE2, false when it is earlier: "… 10:00:00" against "…
     * 09:00:00" on the same day gives true. Both strings must use one space between date and time
     * and the 12-hour hh field.
     */
    public static boolean compare_date(String DATE1, String DATE2) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = df.parse(DATE1);
            dt2 = df.parse(DATE2);
        } catch (ParseException exception) {
            exception.printStackTrace();
        }
        if (dt1.getTime() < dt2.getTime()) {
            System.out.println("dt1在dt2之前");
            return false;
        } else if (dt1.getTime() >= dt2.getTime()) {
            System.out.println("dt1在dt2之后");
            return true;
        }
        return true;
    }


    /**
     * A supertype declares this callback; this screen does nothing with it.
     */
    @Override
    public void onDateSet(TextView textView, Date date, int day, boolean type) {
    }

    /**
     * 巡检类型选择
     */
    public void chooseAlert() {
        // The dialog is built first, but it is shown only once both frequencies have loaded.
        // Confirming records the chosen mode and continues in goTopoint.
        CarAlert chooseCarLK = new CarAlert(this);
        chooseCarLK.builder();
        // optString returns the text "null" for a JSON null value, so that string is rejected like
        // a missing one.
        if(biyType == null || biyType.equals("null") || carType == null || carType.equals("null")){
            Util_Toast.show("数据还未加载成功,请再试一次");
            return;
        }
        chooseCarLK.setTitle(biyType, carType);

        chooseCarLK.setPositiveButton("确定", new CarAlert.OnCallBack() {
            @Override
            public void OnclickConfirm(String showType) {
                System.err.println(showType);
                goType = showType;
                // goToType is what initInspectionSource sends as inspectionMode, and the end paths
                // clear it.
                Util_Shared_Manage.addData(DB_Stata.goToType, goType);
                goTopoint(goType);
            }
        });
        chooseCarLK.show();
    }


    /**
     * Deletes the current record with DELETE aoms/locus/graph/{id}, the id parsed as a long from
     * patrolRecordid. Code 0 stops both services and closes the run on the device with the
     * standard reset. Code 1 is a lapsed login. Other codes and non-JSON replies leave the run
     * open.
     */
    public void cancelRuning(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", "aoms/locus/graph/"+ Long.parseLong(Util_Shared_Manage.getString(DB_Stata.patrolRecordid)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpBase.getInstans().getData_New(jsonObject.toString(), ConstantBase.DELETE,new HttpBase.OnCallBack() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A network failure only closes the shared dialog; the run and its
                        // services carry on.
                        if (dialog != null) dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response, final String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject objdata = null;
                        try {
                            objdata = new JSONObject(s);
                        } catch (JSONException e) {
                            // A reply that is not JSON (an error page) is taken as a failed
                            // cancel: the inspection keeps running.
                            e.printStackTrace();
                            return;
                        }
                        // Code 0 runs the same local shutdown as a sign-out: services stopped,
                        // last point stored, run preferences cleared through submitLocations,
                        // record fields emptied and the screen reset.
                        if (objdata.optInt("code") == 0) {
                            stopService(intent);
                            SwitchManage.getInstance().stopUpdateLocationService();
                            String finatimtStamp = Util_Shared_Manage.getString(ConstantBase.finatimtStamp);
                            String finaLocation = Util_Shared_Manage.getString(ConstantBase.finaLocation);
                            if (!Util_Shared_Manage.getString(ConstantBase.finaLocation).equals("") && !Util_Shared_Manage.getString(ConstantBase.finaLocation).equals("[]")) {
                                DB_GPS_OffLine_WaitUp.getInstance().addData(Util_Shared_Manage.getString(ConstantBase.finatimtStamp), Util_Shared_Manage.getString(ConstantBase.finaLocation), RoutingInspectionActivity.this);
                            }
                            submitLocations();
                            progress = 0;
                            Util_Shared_Manage.addData(DB_Stata.EVENTID,"");
                            Util_Shared_Manage.addData(DB_Stata.patrolRecordid,"");
                            Util_Shared_Manage.addData(DB_Stata.goToType,"");
                            Util_Shared_Manage.addData(DB_Stata.patrolRecordStartTime,"");
                            Util_Shared_Manage.addData(DB_Stata.patrolRecordEndTime,"");
                            //终止计时
                            isfinish = true;
                            start_in.setText("开始");
                            cancelbtn.setImageResource(R.mipmap.cancelback_lk);
                            start_in.setBackgroundResource(R.drawable.xunjian_back_lk);
                            begintime.setText("");
                            timer.setText("00:00:00");
                        } else if(objdata.optInt("code") == 1){
                            Toast.makeText(RoutingInspectionActivity.this, "登录失效,请重新登陆", Toast.LENGTH_SHORT).show();
                            ConstantBase.isLoginOut = false;
                            Intent loginIntent = new Intent(ApplicationBase.mContext, LoginActivityBase.class);
                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ApplicationBase.mContext.startActivity(loginIntent);
                            if (Util_Project.isProessRunning(ApplicationBase.getContext(), ServiceMain.class.getName())) {
                                SwitchManage.getInstance(0).stopUpdateLocationService();
                            }
                        }
                    }
                });

            }
        });
    }
}
