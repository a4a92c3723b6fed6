/*
 * Hosts one web page inside a BridgeWebView and gives that page native services: capturing and
 * uploading media, recording audio, storing drafts, opening other routed screens, scanning,
 * dialling and map navigation, and supplying the device location. onCreate inflates the layout and
 * starts a location fix. When the intent carries a "data" JSON string, initData calls setInstants,
 * which builds the URL and the payload, sets up the WebView, posts the load and registers every
 * bridge handler. Child activities report back through onActivityResult or through static
 * ConstantBase flags that onResume reads. Those replies usually reach the page through a
 * CallBackFunction stored earlier in ConstantBase.shujuResend, callBackFunction[0] or
 * photoormovieFunction[0]. Much of this state is static (ConstantBase, onWebBaseResult,
 * shyFileAddDialog), so it is shared by every open instance of this activity.
 */
package shy.cn.webmanage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.jarlen.photoedit.operate.OperateUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.vincent.videocompressor.VideoCompress;
import com.zlylib.fileselectorlib.FileSelector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shy.cn.webmanage.po.PoMyLocationMsg;
import shy.cn.webmanage.utils.MediaRecorderUtils;
import shy.cn.webmanage.videoview.VideoPlayActivity;

import team.cn.basicsmanage.ApplicationBase;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.DrawBaseActivity;
import team.cn.basicsmanage.HttpBase;
import team.cn.basicsmanage.NetWorkConnected;
import team.cn.basicsmanage.R;
import team.cn.basicsmanage.activity.ActivityBase;
import team.cn.basicsmanage.activity.LoginActivityBase;
import team.cn.basicsmanage.dataForever.DB_OffLineModel;
import team.cn.basicsmanage.dataForever.DB_Stata;
import team.cn.basicsmanage.form.fileManage.ShyFileAddDialog;
import team.cn.basicsmanage.lkadd.AlertLK;
import team.cn.basicsmanage.service.Gps;
import team.cn.basicsmanage.service.ServiceMain;
import team.cn.basicsmanage.service.SwitchManage;
import team.cn.basicsmanage.upload.UploadProgressDataListener;
import team.cn.basicsmanage.util.ButtonUtils;
import team.cn.basicsmanage.util.DataUtils;
import team.cn.basicsmanage.util.Util_Aroute;
import team.cn.basicsmanage.util.Util_Download;
import team.cn.basicsmanage.util.Util_FileWeb;
import team.cn.basicsmanage.util.Util_File_Manage;
import team.cn.basicsmanage.util.Util_LodingWB;
import team.cn.basicsmanage.util.Util_Log;
import team.cn.basicsmanage.util.Util_Project;
import team.cn.basicsmanage.util.Util_ReportingLog;
import team.cn.basicsmanage.util.Util_Shared_Manage;

@Route(path = "/webmanage/WebActivity")
public class WebActivityMy extends ActivityBase {
    /**
     * Absolute page address built by setInstants: the route itself when it contains "http",
     * otherwise NetWorkConnected.getUrl() followed by the route.
     */
    public String url;
    /**
     * Header text from the launch JSON. It falls back to data.name and then to "详情", and any value
     * longer than 10 characters is replaced by "详情".
     */
    public String title;
    /**
     * Worker thread that runs Chuli or ChuliLianpai. It is reassigned on each qualifying activity
     * result, and the previous thread is neither joined nor stopped.
     */
    private Thread mThread;
    /**
     * Route taken from the launch JSON. It is written to the page log, compared with route names
     * in the back handling and in onResume, and prefixed with "/" in onDestroy before being
     * compared with ConstantBase.VUERoute.
     */
    private String path;
    private TextView add_notifation,tv_extra_image;
    /**
     * Time of the previous tap on the extra header button. The click listener uses it for a
     * two-second debounce.
     */
    public Date oldTextTime;
    /**
     * Value of data.query.path. Two inspection-list values make both back paths ask for
     * confirmation before the page closes.
     */
    private String path_url;
    private RelativeLayout tv_extra_layout;
    private TextView tv_extra;
    private Uri photoUri;
    private String type_url;
    /**
     * First comma-separated token sent by the page through isShowAdd, or "web_scan" after a
     * web_scan request. It decides what the extra header button does and which scan-result branch
     * onResume takes. It stays null until one of those calls sets it.
     */
    String type;
    public BridgeWebView bridgeWebView;
    /**
     * This activity, kept in a field so anonymous listeners can build dialogs with it and finish
     * it.
     */
    private Activity mContext = this;
    private RelativeLayout relativeLayout;
    private long startTime;
    private long endTime;
    protected SharedPreferences preferences;
    private WebSettings mywebSettings;
    /**
     * Name under which the draft-saving bridge handler is registered in setWebInteractive.
     */
    protected final String web_staging = "web_staging";//暂存
    /**
     * Instance copy of the last accepted fix. The capture handlers check ConstantBase.bdLocation1
     * instead, which is shared across activities.
     */
    BDLocation bdLocation1;//定位
    /**
     * Location client. Each call to Location() replaces it with a new one, so onDestroy and the
     * listener stop only the most recent client.
     */
    private LocationClient mClient;
    /**
     * One listener object, registered on every client that Location() creates.
     */
    private MyLocationListener myLocationListener = new MyLocationListener();
    private Gson gson;
    /**
     * Gson JSON of a PoMyLocationMsg built by the listener. show_mylocation_gis hands it to the
     * page, and it is null until the first accepted fix.
     */
    private String myLocationJson;//我当前的位置数据
    private int scale = 2;
    int width = 0;

    /**
     * Set to true once the page starts a photo, video or recording capture. From then on both the
     * hardware back key and the title back button ask for confirmation instead of leaving.
     */
    private boolean back_lk = false;//是否显示返回弹窗
    /**
     * Receives messages posted by JsJavaBridge.isShowAdd. JavaScript-interface methods are not
     * called on the main thread, so the view updates happen here on the main looper. msg.obj is
     * "type" or "type,ZXingUrl".
     */
    @SuppressLint("HandlerLeak") Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // String.split drops trailing empty strings, so an input made only of commas, such as
            // ",,", gives an empty array and the method returns. An empty string gives [""], so
            // type becomes "".
            String[] inspectTypes = ((String) msg.obj).split(",");
            if (inspectTypes.length == 0) {
                return;
            }
            type = inspectTypes[0];
            // A second token replaces the global ConstantBase.ZXingUrl. Without one the global is
            // reset to a fixed default, so a value set by an earlier page does not carry over.
            if(inspectTypes.length>1)
                ConstantBase.ZXingUrl = inspectTypes[1];
            else {
                ConstantBase.ZXingUrl = "eams/devinfo/all";
            }
            /**扫码设备**/
            if (type.equals("扫码设备")) {
                tv_extra_layout.setVisibility(View.VISIBLE);
                tv_extra.setText("");
                tv_extra_image.setVisibility(View.VISIBLE);
                tv_extra_image.setBackgroundResource(R.drawable.home_saoma);
            }
            /**扫码消防**/
            else if (type.equals("扫码消防")) {
                tv_extra_layout.setVisibility(View.VISIBLE);
                tv_extra.setText("");
                tv_extra_image.setVisibility(View.VISIBLE);
                tv_extra_image.setBackgroundResource(R.drawable.home_saoma);
            }
            /***协同新增*/
            else if(type.equals("协同新增")){
                tv_extra_layout.setVisibility(View.VISIBLE);
                tv_extra.setText("新增");
            }
            else {
                // Any other type shows its own text as the label. A click calls the page's
                // javascript Add(), subject to the debounce.
                tv_extra_layout.setVisibility(View.VISIBLE);
                tv_extra.setText(type);
            }
        }
    };

    /**
     * One-element arrays let anonymous callbacks replace the stored reply function.
     * callBackFunction[0] holds the web_lnrqfile reply, which onActivityResult answers.
     * photoormovieFunction[0] holds the web_getFile_lnrq or web_getFile_fjsc reply, which
     * uploadPhotoOrMovie answers. A newer request overwrites an older one that has not been
     * answered.
     */
    final CallBackFunction[] callBackFunction = new CallBackFunction[1];
    final CallBackFunction[] photoormovieFunction = new CallBackFunction[1];

    /**
     * Launch JSON enriched by setInstants. onCallBack pushes it to the page through
     * "functionInJs". web_uploadFile also uploads only when it is non-empty.
     */
    private String data;
    /**
     * Static so the static MyWebChromeClient can reach it. Each setInstants call replaces it, so
     * with several instances open the latest one receives the progress events.
     */
    static OnWebBaseResult onWebBaseResult;
    /**
     * True until the first global layout records the baseline visible height used for keyboard
     * detection.
     */
    private boolean first_lk = true;
    /**
     * The order matters: the layout and the WebView exist before initData uses them. Location
     * starts before any capture handler checks the fix, and the keyboard listener is attached
     * last.
     */
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back_lk = false;
        first_lk = true;
        // The layout is inflated by hand, and views are looked up through relativeLayout or
        // findViewById after setContentView.
        relativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.web_work_small, null);
        setContentView(relativeLayout);
        bridgeWebView = relativeLayout.findViewById(R.id.webview_bge);
        progressBar = relativeLayout.findViewById(R.id.progressBar);
        add_notifation = relativeLayout.findViewById(R.id.add_notifation);
        // Visible only when path is "NoticeSend" (set in onResume). The click opens another web
        // activity on "/NoticeSendAdd" and records that route in ConstantBase.VUERoute.
        add_notifation.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The double-click guard is keyed on this view's id, so two quick taps open only
                // one child page.
                if (!ButtonUtils.isFastDoubleClick(R.id.add_notifation)) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("path", "/NoticeSendAdd");
                        json.put("title", "发通知");
                    } catch (JSONException e) {
                    }
                    ConstantBase.VUERoute = "/NoticeSendAdd";
                    aroutToActicity(WebActivityMy.this, "WebAcToWebAc", json.toString(),null);
                }
            }
        });
        gson = new Gson();
        // initData, which configures and loads the page, runs only when the "data" extra is a
        // non-empty string. Objects.requireNonNull throws NullPointerException when the intent has
        // no extras at all.
        if (Objects.requireNonNull(getIntent().getExtras()).getString("data") != null && getIntent().getExtras().getString("data").length() > 0) {
            initData();
        }

        // Starts a single location fix early, so ConstantBase.bdLocation1 is usually set by the
        // time the page asks for a photo.
        Location();
        initSystemBar(this);
        try
        {
            // Builds a fixed list of folder and extension pairs: images ".png", video ".mp4" and
            // sound ".amr", each taken from ConstantBase paths.
            jsonArray_lk = new JSONArray();
            JSONObject imageJson_lk = new JSONObject();
            imageJson_lk.put("filePath", ConstantBase.File_Image_lk);
            imageJson_lk.put("type", ".png");
            jsonArray_lk.put(imageJson_lk);
            JSONObject videoJson_lk = new JSONObject();
            videoJson_lk.put("filePath", ConstantBase.File_video);
            videoJson_lk.put("type", ".mp4");
            jsonArray_lk.put(videoJson_lk);
            JSONObject voiceJson_lk = new JSONObject();
            voiceJson_lk.put("filePath", ConstantBase.File_Sound);
            voiceJson_lk.put("type", ".amr");
            jsonArray_lk.put(voiceJson_lk);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }


        // Attaches the keyboard-visibility listener that reports changes to the page through
        // "web_windowTip".
        addSoftInputListener();

    }


    /**
     * On Lollipop and later the status bar is made transparent with dark icons, and the content is
     * drawn behind it. On KitKat the translucent flag is used. On older versions nothing changes.
     */
    protected void initSystemBar(Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = activity.getWindow();
            // FLAG_TRANSLUCENT_STATUS takes precedence over setStatusBarColor, so it is cleared
            // before FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and the transparent color are applied.
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // LAYOUT_FULLSCREEN lets content extend under the status bar. LIGHT_STATUS_BAR only
            // takes effect from API 23, and earlier versions ignore it.
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            activity.getWindow().getDecorView().setSystemUiVisibility(option);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    /**
     * Creates and starts a new LocationClient for a single high-accuracy fix with address and
     * description. The shared listener receives the fix and stores it in ConstantBase. Each
     * web_getFile variant calls this again, so every call leaves another client started.
     */
    public void Location(){
        mClient = new LocationClient(this);
        LocationClientOption mOption = new LocationClientOption();
        //设置定位模式，高精度，低功耗，仅设备
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        mOption.setScanSpan(0);
        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        mOption.setAddrType("all");
        //可选，设置是否需要地址描述
        mOption.setIsNeedLocationDescribe(true);
        //可选，设置是否需要地址信息，默认不需要
        mOption.setIsNeedAddress(true);
        //可选，设置是否使用gps
        mOption.setOpenGps(true);
        // Options must be set before start. The listener is registered on this new client only.
        mClient.setLocOption(mOption);
        mClient.registerLocationListener(myLocationListener);  //注册定位监听
        mClient.start();
    }
    /**
     * setInstants posts the page load, so the load runs after initData returns. The "$App"
     * JavaScript interface is added later in this method, so it is already in place when the page
     * starts loading.
     */
    private void initData() {
        // Only End has an effect: it hides the progress bar. Start and Process are left empty.
        setInstants(getIntent().getExtras().getString("data"), new OnWebBaseResult() {
            @Override public void End(String state) {
                progressBar.setVisibility(View.GONE);
            }

            @Override public void Process(int pro) {

            }

            @Override public void Start() {

            }
        });


        //传值
        bridgeWebView.addJavascriptInterface(new JsJavaBridge(this, bridgeWebView), "$App");


        // Header widgets. The extra button starts hidden, and the handler shows it once the page
        // calls isShowAdd.
        LinearLayout back = findViewById(R.id.title_back);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_extra_layout = findViewById(R.id.tv_extra_layout);
        tv_extra = findViewById(R.id.tv_extra);
        tv_extra_image = findViewById(R.id.tv_extra_image);
        tv_title.setText(title);
        // The debounce uses whole seconds. With a gap of 1999 ms, 1999/1000 = 1 < 2, so the tap
        // counts as a double click. With 2000 ms it does not. The debounce only gates the Add()
        // branch; the scan branch instead disables the button.
        tv_extra_layout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Date fastClickTime = new Date(System.currentTimeMillis());
                boolean isFastDoubleClick = false;
                if (oldTextTime != null) {
                    long diff = fastClickTime.getTime() - oldTextTime.getTime();
                    long seconds = diff / 1000;
                    if (seconds < 2) {
                        isFastDoubleClick = true;
                    }
                }
                // The time is updated on every tap, including suppressed ones, so repeated tapping
                // keeps Add() suppressed until two whole seconds pass between taps.
                oldTextTime = new Date(System.currentTimeMillis());
                /**扫码消防，打开扫码界面**/
                if (type.equals("扫码设备") || type.equals("扫码消防")) {
                    JSONObject json = new JSONObject();
                    // The button is disabled so a second tap cannot open another scanner. onResume
                    // enables it again when this page returns.
                    tv_extra_layout.setEnabled(false);
                    Util_Aroute.aroutToActicity(WebActivityMy.this, "WebToTestScanTaskActivity", json.toString());
                } /**直接新增**/else if (type.equals("协同新增")){
                    System.err.println("123");
                    // Sends a fixed "123" to the page's "web_addXt" handler. The reply is only
                    // logged.
                    bridgeWebView.callHandler("web_addXt", "123", new CallBackFunction() {
                        @Override public void onCallBack(String data) {
                            Log.e("aaaaaaaa", "我已给网页回传了数据" + data);
                        }
                    });
                } else {
                    if(!isFastDoubleClick)
                        bridgeWebView.loadUrl("javascript:Add()");
                }
            }
        });
        // Behaves like the hardware back key in onKeyDown: confirm after a capture or on the two
        // inspection lists, otherwise set the refresh globals and close the search view or go
        // back.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(back_lk){
                    AlertLK alertLK = new AlertLK(mContext);
                    alertLK.builder();
                    alertLK.setTitle("");
                    alertLK.setMsg("您确定要退出吗");
                    alertLK.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.finish();
                        }
                    });
                    alertLK.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    alertLK.show();
                }
                else {
                    // On these two inspection-list routes, leaving always needs confirmation, even
                    // when nothing was captured.
                    if(TextUtils.equals(path_url,"./inspectionSecurityCheckList") || TextUtils.equals(path_url, "./inspectionActiveSecurityCheckList")){
                        AlertLK alertLK = new AlertLK(mContext);
                        alertLK.builder();
                        alertLK.setTitle("");
                        alertLK.setMsg("您确定要退出吗");
                        alertLK.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.finish();
                            }
                        });
                        alertLK.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        alertLK.show();
                    }else {
                        // Marks ConstantBase.url and sets ersultcode to 101. The previous page's
                        // onResume then calls its pending shujuResend with "123", and because url
                        // is non-empty, loadUrl pushes that page's data again.
                        if (TextUtils.equals(path, "messagedetail")) {
                            ConstantBase.url = "messagedetail";
                            ConstantBase.ersultcode = 101;//消息详情刷新页面
                        }
                        // Set by web_jumpActivity or web_jumpNTActivity. A non-empty url makes the
                        // previous page re-push its data on resume.
                        if (ConstantBase.jumpMessageFresh) {
                            ConstantBase.url = "jumpMessage";
                        }
                        // When the page reported an open side search view, back closes that view
                        // instead of leaving the activity.
                        if (ConstantBase.isShow_SearchVIew) {
                            hideSearchView(bridgeWebView);
                        } else
                            WebActivityMy.this.onBackPressed();
                    }

                }
            }
        });

        //加载进度条.
        bridgeWebView.setWebChromeClient(new WebChromeClient() {
            // This client is set after setInstants, so it replaces the MyWebChromeClient that
            // SetWebView installed. Progress drives the bar directly, and the bar is hidden at
            // 100.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Page-load bar. Either chrome client hides it at 100.
     */
    private ProgressBar progressBar;


    /**
     * Parses the launch JSON into path, path_url, type_url, url, title and the refresh flag, then
     * enriches the JSON and keeps it in this.data. After that it configures the WebView, posts the
     * load and registers the handlers. A JSONException is only logged, and the later steps still
     * run with whatever fields were set.
     */
    public void setInstants(String data, OnWebBaseResult resultbase) {
        try {


            JSONObject jsonObject = new JSONObject(data);

            path = jsonObject.optString("path");

            // "data.query" is optional. When it is present, its path and type fill path_url and
            // type_url.
            JSONObject optJSONObject = jsonObject.optJSONObject("data").optJSONObject("query");
            if(optJSONObject!=null) {
                path_url = optJSONObject.optString("path");
                // On the line-patrol page a toast is shown when no patrol record id is stored
                // (empty, or equal to the key name) and mapgroupType is "5". The page still loads.
                if (path_url.equals("/linePatrol")) {
                    //判断之前是否扫码了
                    String RecordId_s = Util_Shared_Manage.getString(DB_Stata.patrolRecordid);
                    if(RecordId_s.equals("") || RecordId_s.length()==0|| RecordId_s.equals("patrolRecordid")) {
                        if (ConstantBase.mapgroupType.equals("5"))
                            Toast.makeText(this, "还未开始巡检,请开始巡检", Toast.LENGTH_SHORT).show();
                    }

                }

                type_url = optJSONObject.optString("type");
            }



// A top-level path wins. Otherwise data.path is used, and a non-http value that contains "/" is
// cut to its second segment: "/abc/def" splits to ["", "abc", "def"] and gives "abc", while
// "abc/def" gives "def".
if(!TextUtils.isEmpty(path)){
    if(path.contains("http")){
        url = path;
    }else{
        url = NetWorkConnected.getUrl() + path;
    }
}else {
    path=jsonObject.optJSONObject("data").optString("path");

    if(path.contains("http")){
        url = path;
    }else{
        if(path.indexOf("/")!=-1){
            String[] split = path.split("/");
            path=split[1];
        }
        url = NetWorkConnected.getUrl() + path;
    }
}


            // Example: an empty title with data.name "Equipment inspection record" (27 characters)
            // fails the 10-character limit and becomes "详情". A title of "巡检" is kept.
            title = jsonObject.optString("title");
            if (title.equals("") || title == null) {
                title = jsonObject.optJSONObject("data").optString("name");
                if (title.equals("") || title == null) {
                    title = "详情";
                }
                if (title.length() > 10) {
                    title = "详情";
                }
            }
            if (title.length() > 10) {
                title = "详情";
            }
            // Only a true flag is copied into the global. onDestroy resets it to false, and
            // web_back clears ConstantBase.url while it is set.
            boolean isRefresh = jsonObject.optBoolean("refresh");
            if (isRefresh) {
                ConstantBase.isBackRefrsh = jsonObject.optBoolean("refresh");
            }
            // url_path is always added. The user, name, department, token and id fields are added
            // only when the page URL starts with URL_P or URL_WEB.
            jsonObject.put("url_path", ConstantBase.URL_P);
            if (url.startsWith(ConstantBase.URL_P) || url.startsWith(ConstantBase.URL_WEB)) {//登录信息只交给本系统的页面
                jsonObject.put("user", Util_Shared_Manage.getString("UserData"));
                jsonObject.put("username", Util_Shared_Manage.getString("UserName"));
                SharedPreferences localPreferences = getSharedPreferences("global_variable", Context.MODE_PRIVATE);
                jsonObject.put("realName", localPreferences.getString("realName", ""));
                jsonObject.put("deptId", localPreferences.getString("deptId", ""));
                // The Cookie from Util_Shared_Manage is preferred. When it is null or empty, the
                // "global_variable" preference is used, and missing values become "".
                String cookie = Util_Shared_Manage.getString("Cookie");
                if (cookie == null || cookie.equals("")) {
                    preferences = getSharedPreferences("global_variable", Context.MODE_PRIVATE);
                    cookie = preferences.getString("Cookie", "");
                }
                jsonObject.put("userToken", cookie);
                jsonObject.put("userID", Util_Shared_Manage.getString("UserID"));
            }
            // The enriched JSON becomes the payload that onCallBack sends to "functionInJs".
            this.data = jsonObject.toString();

        } catch (JSONException e) {
            Log.e("123", "setInstants: " + e.toString());
        }

        // The listener is stored before SetWebView so the chrome client can report progress from
        // the first load.
        WebActivityMy.onWebBaseResult = resultbase;
        SetWebView();
        loadUrl();
        // Chained assignment: ConstantBase.qrcode_url and the inherited web_path both receive path
        // after any segment reduction.
        ConstantBase.qrcode_url = web_path = path;
        setWebInteractive();

    }

    private String cacheDirPath;


    /**
     * Installs both clients and the render and security settings. It runs before loadUrl's posted
     * runnable, so the first load uses these settings.
     */
    private void SetWebView() {
        cacheDirPath = getFilesDir().getAbsolutePath() + ConstantBase.File_Web;
        bridgeWebView.setWebChromeClient(new MyWebChromeClient());
        bridgeWebView.setWebViewClient(new MyWebViewClient(bridgeWebView));
        mywebSettings = bridgeWebView.getSettings();
        bridgeWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Network images are allowed. Whether they load straight away depends on the API-level
        // branch below.
        mywebSettings.setBlockNetworkImage(false);

        // Before KitKat, images are deferred and software rendering is used. onPageFinished and
        // onPageCommitVisible turn automatic image loading back on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bridgeWebView.getSettings().setLoadsImagesAutomatically(true);
            bridgeWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            bridgeWebView.getSettings().setLoadsImagesAutomatically(false);
            bridgeWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }


        // JavaScript is required by the bridge and the "$App" interface. DOM storage and the
        // database serve the page's own storage. File access is allowed, but file URLs may not
        // reach other origins.
        mywebSettings.setJavaScriptEnabled(true);// 让webview支持JS
        mywebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mywebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        mywebSettings.setDomStorageEnabled(true);
        mywebSettings.setDatabaseEnabled(true);
        mywebSettings.setAllowFileAccess(true);
        mywebSettings.setAllowUniversalAccessFromFileURLs(false);
        mywebSettings.setAllowFileAccess(true);
        mywebSettings.setAllowFileAccessFromFileURLs(false);
        //设置 缓存模式
        mywebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

    }


    /**
     * State string that MyWebChromeClient passes to End when progress reaches 100.
     */
    public static String STATE1 = "success";
    /**
     * Static load flag. Page starts and finishes set it to true, and the error callbacks set it to
     * false.
     */
    private static boolean isSuccessful = false;

    /**
     * Static so it holds no reference to the activity. It reaches the activity only through the
     * static onWebBaseResult: End("success") at 100, Process for lower values, and nothing when no
     * listener is set.
     */
    static class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);
            if (onWebBaseResult != null) {
                if (newProgress == 100) {
                    Util_Log.e("进度条" + newProgress + "% ");
                    onWebBaseResult.End(STATE1);
                } else {
                    Util_Log.e("进度条" + newProgress + "% ");
                    onWebBaseResult.Process(newProgress);
                }
            }
        }
    }

    //回调方法
    class MyWebViewClient extends BridgeWebViewClient {
        private Date NowCurrentTime;//得到当前时间

        /**
         * The view goes to BridgeWebViewClient, which serves the bridge. Each page callback below
         * calls super first so the base handling still happens.
         */
        public MyWebViewClient(BridgeWebView view) {
            super(view);
        }


        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Despite its name, this holds the URL path. Sub-frame requests ending in
            // "/favicon.ico" are answered locally.
            String host = request.getUrl().getPath();
            if (!request.isForMainFrame() && host.endsWith("/favicon.ico")) {
                try {
                    // The reply is the bundled "empty_favicon.ico" asset labelled image/png, so no
                    // network fetch is made. If the asset fails to open, the request falls through
                    // to the string overload.
                    BufferedInputStream bi = new BufferedInputStream(view.getContext().getResources().getAssets().open("empty_favicon.ico")); //A empty 0 byte resource
                    return new WebResourceResponse("image/png", null, bi);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Every other request goes to the String overload, so both API paths share the same
            // favicon rule.
            return shouldInterceptRequest(view, request.getUrl().toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // A case-insensitive substring match catches favicon requests in any frame. Returning
            // null lets the WebView load the resource normally.
            if(url.toLowerCase().contains("/favicon.ico"))
            {
                try {
                    BufferedInputStream bi = new BufferedInputStream(view.getContext().getResources().getAssets().open("empty_favicon.ico")); //A empty 0 byte resource
                    return new WebResourceResponse("image/png", null, bi);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            else {
                return null;
            }
        }

        //资源加载
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

        }

        /**
         * The load is cancelled on any certificate error, with no prompt, and the flag is set to
         * false.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
            isSuccessful = false;
        }

        /**
         * Pre-API-23 error callback. It only marks the load as failed.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            isSuccessful = false;
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            isSuccessful = false;
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            isSuccessful = false;
        }

        /**
         * Notifies the listener first, then marks the load as good until an error callback says
         * otherwise.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (onWebBaseResult != null) {
                onWebBaseResult.Start();
            }
            isSuccessful = true;
        }

        /**
         * Images are turned back on for the pre-KitKat path. Because isSuccessful is set to true
         * just before it is tested, the view is always made visible here.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!bridgeWebView.getSettings().getLoadsImagesAutomatically()) {
                bridgeWebView.getSettings().setLoadsImagesAutomatically(true);
            }
            isSuccessful = true;
            if (isSuccessful) {
                bridgeWebView.setVisibility(View.VISIBLE);
            } else {
                bridgeWebView.setVisibility(View.GONE);
            }
            // The payload is pushed only when progress already reads 100 at this point. Pages that
            // finish earlier receive the data only through loadUrl's refresh path.
            if (bridgeWebView.getProgress() == 100) {
                onCallBack();
            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            if (!bridgeWebView.getSettings().getLoadsImagesAutomatically()) {
                bridgeWebView.getSettings().setLoadsImagesAutomatically(true);
            }
        }
    }

    /**
     * Returns the static dialog created by the most recent file handler. onActivityResult and
     * compress send capture results through it.
     */
    public ShyFileAddDialog getShyFileAddDialog() {
        return shyFileAddDialog;
    }

    /**
     * Posted to the view's queue, so it runs after the current work, such as initData's interface
     * registration. An empty ConstantBase.url triggers a full load. Otherwise the page is not
     * reloaded: the payload is pushed again through onCallBack and the global is cleared.
     */
    public void loadUrl() {
        bridgeWebView.post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(ConstantBase.url) || ConstantBase.url.length() < 0) {
                    bridgeWebView.loadUrl(url);
                    Util_ReportingLog.writeText(WebActivityMy.this, "进入页面" + path);
                } else {
                    onCallBack();
                    ConstantBase.url = "";
                    Util_ReportingLog.writeText(WebActivityMy.this, "刷新页面" + path);
                }
            }
        });
    }


    //调用函数
    public void onCallBack() {
        // Sends this.data to the page's "functionInJs" handler. The page's reply is only logged.
        bridgeWebView.callHandler("functionInJs", data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.e("aaaaaaaa", "我已给网页回传了数据" + data);
            }
        });

    }

    //交互事件
    public class JsJavaBridge {

        /**
         * Exposed to the page as "$App". Its methods are called on a WebView background thread,
         * which is why isShowAdd goes through the main-thread handler.
         */
        private WebView webView;
        private Activity activity;

        /**
         * 构造方法传递javascript所在的webview和当前的activity引用进来
         *
         * @param activity
         * @param webView
         */
        public JsJavaBridge(Activity activity, WebView webView) {
            this.activity = activity;
            this.webView = webView;
        }

        @JavascriptInterface
        public void onFinishActivity() {
            // Lets the page close this activity directly, without the confirmation or the
            // result-code logic of web_back.
            activity.finish();
        }

        @JavascriptInterface
        public void isShowAdd(String data) {
            // Forwards the "type[,ZXingUrl]" string to the main looper, where the handler updates
            // the header button.
            Message msg = new Message();
            msg.obj = data;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void web_jumpActivity(String data) {
            // Opens another web activity with the page's JSON. Unlike the bridge handler of the
            // same name, it stores no reply function.
            Util_Aroute.aroutToActicity(WebActivityMy.this, "WebAcToWebAc", data);
        }

    }

    /**
     * Registers every page-callable handler. Several of them keep their CallBackFunction in
     * ConstantBase.shujuResend so the answer can be sent after another activity returns. That slot
     * holds one function, so a new request replaces one still waiting.
     */
    public void setWebInteractive() {


        /**
         * 取消通知
         * {"TableName":"通知公告","TableId":1}
         * */
        bridgeWebView.registerHandler("notification_cancle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Expects {"TableName":..., "TableId":...} and cancels the notification posted
                // with that tag and id. No reply is sent.
                Log.e("data11====", data);
                JSONObject json = null;
                try {
                    json = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String TableName = json.optString("TableName");
                int TableId = json.optInt("TableId");

                NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(TableName, TableId);

            }
        });


        //巡检示位图数据接收(在巡检示位图中使用)
        bridgeWebView.registerHandler("show_mylocation_gis", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Replies with the latest location JSON, which is null before the first fix.
                    // Exceptions from the reply are ignored.
                    function.onCallBack(myLocationJson);
                } catch (Exception e) {
                }
            }

        });

        /**录音开始
         *
         * **/
        bridgeWebView.registerHandler("web_startRecord", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Needs RECORD_AUDIO. Any recording already running is closed first and its file
                // is discarded. luyin_star is then set so the file dialog can restart recording,
                // and ConstantBase.luyin_web_close_arr is reset.
                if(voicePermission()) {
                    System.err.println("123");
                    if (ConstantBase.luyin_ing) {
                        MediaRecorderUtils.closeRecord(WebActivityMy.this, new MediaRecorderUtils.OnCallBack() {
                            @Override public void onResponse(String paths) {
                            }
                        });
                        ConstantBase.luyin_ing = false;
                    }
                    luyin_star = true;
                    MediaRecorderUtils.startRecord();
                    ConstantBase.luyin_web_close_arr = new JSONArray();
                }
                else {
                    System.err.println("123");
                    // Without permission the user sees a toast and the settings page is opened.
                    // Recording does not start, and the page gets no reply.
                    Toast.makeText(WebActivityMy.this, "请前往设置打开录音或麦克风权限，否则您将无法使用拍照服务,如已打开，请重新进入此页面", Toast.LENGTH_SHORT).show();
                    LoginActivityBase.OpenPermission(mContext);
                }
            }

        });

        /**结束录音 上传文件
         * **/
        bridgeWebView.registerHandler("web_closeRecord", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // The global flag is set before the check. The page gets a reply only when a
                // recording was running.
                ConstantBase.luyin_web_close = true;
                if (ConstantBase.luyin_ing) {
                    MediaRecorderUtils.closeRecord(WebActivityMy.this, new MediaRecorderUtils.OnCallBack() {
                        @Override public void onResponse(String paths) {
                            // The recorded file is sent to submitLocalFile as [{"path": file}].
                            // The reply, made on the UI thread, is the raw "data" string of the
                            // server's response.
                            JSONArray jsonArray = new JSONArray();
                            try {
                                JSONObject json = new JSONObject();
                                json.put("path",paths);
                                jsonArray.put(json);
                            } catch (Exception e) {
                            }
                            HttpBase.getInstans().submitLocalFile(jsonArray.toString(), new HttpBase.OnCallBack() {
                                @Override public void onResponse(Call call, Response response, final String data) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                JSONObject jsonObject = new JSONObject(data);
                                                int code = jsonObject.optInt("code");
                                                String files = jsonObject.getString("data");
                                                function.onCallBack(files);
                                            } catch (JSONException e) {
                                            }
                                        }
                                    });
                                }

                                // An upload failure is silent, and the page's reply function is
                                // never called.
                                @Override public void onFailure(Call call, IOException e) {

                                }
                            });
                        }
                    });
                    // The running flag is cleared as soon as closeRecord is requested, without
                    // waiting for the upload.
                    ConstantBase.luyin_ing = false;
                }
                    luyin_star = false;
                }




        });

        /**停止播放录音
         * **/
        bridgeWebView.registerHandler("web_stopRecord", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Stops playback started by web_playRecord. No reply is sent.
                MediaRecorderUtils.stopRecord();
            }
        });


        /**播放录音
         *
         * **/
        bridgeWebView.registerHandler("web_playRecord", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Empty requests ("" or "{}") are ignored. Otherwise the reply function is stored
                // in MediaRecorderUtils.playCallBack before playback starts, so the player can
                // answer the page.
                if (TextUtils.equals(data,"{}") || TextUtils.equals(data,""))
                    return;
                MediaRecorderUtils.playCallBack = function;
                MediaRecorderUtils.playRecord(data);
            }
        });


        /**获取文件(最大五张)
         *
         * isAlbum:是否需要图片，
         * isVideo:是否需要视频，
         * isVideos:是否需要录音
         * anonymous:是否需要匿名
         * **/
        bridgeWebView.registerHandler("web_getFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // A new fix is requested, but it arrives asynchronously, so the check below uses
                // whatever fix was stored earlier. With no stored fix the user is sent to the
                // permission settings and no dialog opens.
                Location();
                share.putString("deptName","ceshi");
                if (ConstantBase.bdLocation1 == null) {
                    Toast.makeText(WebActivityMy.this, "请前往设置打开定位，否则您将无法使用拍照服务,如已打开，请重新进入此页面", Toast.LENGTH_SHORT).show();
                    LoginActivityBase.OpenPermission(mContext);
                } else {
                    ConstantBase.isAnonymous = false;//是否需要匿名
                    JSONObject json = null;
                    try {
                        json = new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Missing flags default to false, except "anonymous", which defaults to true.
                    // The values are copied to ConstantBase for the dialog to read.
                    Boolean isAlbum = json.optBoolean("isAlbum", false);
                    Boolean isVideo = json.optBoolean("isVideo", false);
                    Boolean anonymous = json.optBoolean("anonymous", true);
                    Boolean isVideos = json.optBoolean("isVideos", false);

                    ConstantBase.isAnonymous = anonymous;//是否需要匿名
                    ConstantBase.isVideo = isVideo;
                    ConstantBase.isVideos = isVideos;

                    // A new static dialog replaces the previous one, so later activity results go
                    // to this request's confirm listener.
                    shyFileAddDialog = new ShyFileAddDialog(isAlbum);

                    // Choosing sound in the dialog sets luxiang_lk and closes any running
                    // recording, so the confirm step below knows to restart it.
                    shyFileAddDialog.SoundButton.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            luxiang_lk = true;
                            if (ConstantBase.luyin_ing) {
                                MediaRecorderUtils.closeRecord(WebActivityMy.this, new MediaRecorderUtils.OnCallBack() {
                                    @Override public void onResponse(String paths) {
                                    }
                                });
                            }
                            shyFileAddDialog.showlk();
                        }
                    });

                    shyFileAddDialog.setOnclick(new ShyFileAddDialog.FileChooseOnclick() {

                        // "where" selects the result kind: 0 nothing, 1 photo, 2 video, 3
                        // recording, and 4 a JSON array of items that each have a "url". Recording
                        // that was interrupted is restarted only when web_startRecord began it and
                        // the sound option stopped it.
                        @Override public void OnclickConfirm(String paths, int where) {
                            ConstantBase.isTakeingPhoto = true;
                            if (luyin_star && luxiang_lk) {
                                if (!ConstantBase.luyin_ing)
                                    MediaRecorderUtils.startRecord();
                                luxiang_lk = false;
                            }

                            if (where == 0) {
                            } else {
                                Bitmap preview = null;
                                //照相获取图
                                if (where == 1) {
                                    back_lk = true;
                                    if (ConstantBase.isWebTest) {
                                        preview = Util_File_Manage.getBitmap(paths);
                                    }
                                }
                                //视频获取缩略图
                                else if (where == 2) {
                                    //不能直接压缩
                                    back_lk = true;
                                    preview = Web_To_JsFile.getVideoThumbnail(paths);
                                }
                                //录音
                                else if (where == 3) {
                                    back_lk = true;
                                    preview = null;
                                    if (ConstantBase.isWebTest)
                                        preview = BitmapFactory.decodeResource(getResources(), R.drawable.record);
                                }
                                JSONArray jsonArray = new JSONArray();
                                // For each selected item, the File is named after its url. In test
                                // mode the image is also watermarked with
                                // ConstantBase.PhotoAddress and "lat , lon" and sent as a PNG data
                                // URI at quality 100.
                                if (where == 4) {
                                    try {
                                        JSONArray chosen = new JSONArray(paths);
                                        for (int i = 0, len = chosen.length(); i < len; i++) {

                                            JSONObject json = chosen.optJSONObject(i);
                                            File finalFile = new File(json.optString("url"));
                                            String url = json.optString("url");
                                            if (ConstantBase.isWebTest) {
                                                Bitmap bitmap = Util_FileWeb.getBigBitmap(json.optString("url"));
                                                String latLon = ConstantBase.bdLocation1.getLatitude() + " , " + ConstantBase.bdLocation1.getLongitude();
                                                String photoFilePath = Util_FileWeb.getPhotoBitmap(bitmap, ConstantBase.PhotoAddress, latLon, url, WebActivityMy.this);
                                                Bitmap photoBitmap = Util_File_Manage.getBitmap(photoFilePath);
                                                final String val = "data:image/png;base64," + Web_To_JsFile.bitmaptoString(photoBitmap, 100);
                                                // This anonymous JSONObject subclass fills itself in
                                                // its instance initializer. A File value is written
                                                // out through toString, so the page receives the
                                                // path string.
                                                jsonArray.put(new JSONObject() {
                                                    {
                                                        try {
                                                            put("val", val);
                                                            put("type", 1);
                                                            put("name", finalFile);
                                                            put("token",Util_Shared_Manage.getString("Cookie"));
                                                        } catch (JSONException e) {
                                                        }
                                                    }
                                                });
                                            } else {
                                                jsonArray.put(new JSONObject() {
                                                    {
                                                        try {
                                                            put("val", finalFile);
                                                            put("type", 1);
                                                            put("name", finalFile);
                                                            put("token",Util_Shared_Manage.getString("Cookie"));
                                                        } catch (JSONException e) {
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A single capture becomes one entry whose type is the "where"
                                    // code (1, 2 or 3). Outside test mode the value is the file
                                    // path instead of a data URI.
                                    final File finalFile = new File(paths);
                                    if (ConstantBase.isWebTest) {
                                        final String val = "data:image/png;base64," + Web_To_JsFile.bitmaptoString(preview, 100);
                                        jsonArray.put(new JSONObject() {
                                            {
                                                try {
                                                    put("val", val);
                                                    put("type", where);
                                                    put("name", finalFile);
                                                    put("token",Util_Shared_Manage.getString("Cookie"));
                                                } catch (JSONException e) {
                                                }
                                            }
                                        });
                                    } else {
                                        jsonArray.put(new JSONObject() {
                                            {
                                                try {
                                                    put("val", finalFile);
                                                    put("type", where);
                                                    put("name", finalFile);
                                                    put("token",Util_Shared_Manage.getString("Cookie"));
                                                } catch (JSONException e) {
                                                }
                                            }
                                        });
                                    }
                                }


                                // The page gets a reply only when there is something to send. For
                                // example, a multi-select with zero items sends nothing.
                                if (jsonArray.length() > 0)
                                    function.onCallBack(jsonArray.toString());
                            }
                        }

                    });

                    shyFileAddDialog.show();
                }

            }
        });

        /**上传文件(最大五张)**/
        bridgeWebView.registerHandler("web_uploadFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Expects {"data":{"name": localPath}} and clears the taking-photo flag. The
                // "加载中.." dialog opens before the payload check, and the upload runs only when
                // this.data is non-empty.
                ConstantBase.isTakeingPhoto = false;
                JSONObject jsonObject = null;
                String path = null;
                try {
                    jsonObject = new JSONObject(data);
                    jsonObject = jsonObject.optJSONObject("data");
                    path = jsonObject.optString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog = setProgressDialog("加载中..");
                if (WebActivityMy.this.data != null && WebActivityMy.this.data.length() > 0) {
                    HttpBase.getInstans().submitLocalFile_new(path, new HttpBase.OnCallBack() {
                        @Override
                        public void onResponse(Call call, Response response, final String data) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject jsonObject = new JSONObject(data);
                                        int code = jsonObject.optInt("code");
                                        JSONObject files = jsonObject.optJSONObject("data");
                                        // The server's "data" object is returned as a string on
                                        // the UI thread, and only then is the dialog closed.
                                        function.onCallBack(files.toString());
                                        Util_LodingWB.closeDialog(dialog);
                                    } catch (JSONException e) {
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failure closes the dialog and shows a toast. The page's reply
                            // function is not called.
                            Util_LodingWB.closeDialog(dialog);
                            Toast.makeText(WebActivityMy.this, "图片上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });


        /**上传文件(files_id)**/
        bridgeWebView.registerHandler("web_uploadFile1", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Expects {"data":[{"name":..., "id":...}, ...]}. Names that contain "/" but not
                // "null" are local files. Any other entry keeps its existing id. For
                // [{"name":"a.png","id":"7"},{"name":"/sdcard/x.png","id":""}], ids becomes ["7"]
                // and an upload is needed.
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONObject(data).optJSONArray("data");
                    boolean isupload = false;
                    final JSONArray ids = new JSONArray();
                    final JSONObject answer = new JSONObject();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String name = jsonArray.optJSONObject(i).optString("name");
                        String id = jsonArray.optJSONObject(i).optString("id");
                        if (name.contains("/") && !name.contains("null"))
                            isupload = true;
                        else {
                            ids.put(id);
                        }
                    }
                    // When at least one local file exists, the whole original request is uploaded
                    // behind a horizontal progress dialog. Otherwise the page gets
                    // {"code":0,"data":ids} at once.
                    if (jsonArray.length() > 0 && isupload) {
                        ProgressDialog progressDialog = new ProgressDialog(WebActivityMy.this);
                        progressDialog.setTitle("正在上传...");
                        progressDialog.setCancelable(false);
                        progressDialog.setProgress(0);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.show();
                        HttpBase.getInstans().submitFile(data, new UploadProgressDataListener() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            // On failure the page receives
                                            // {"code":1,"msg":"上传失败"}, and the stored ids are
                                            // dropped.
                                            jsonObject.put("code", 1);
                                            jsonObject.put("msg", "上传失败");
                                            function.onCallBack(jsonObject.toString());
                                        } catch (JSONException ei) {
                                            ei.printStackTrace();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response, final String data) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        try {
                                            // The new server ids are appended after the kept ones.
                                            // Continuing the example, a reply of ["9"] gives
                                            // {"code":0,"data":["7","9"]}.
                                            JSONArray newIds = new JSONObject(data).optJSONArray("data");
                                            for (int i = 0; i < newIds.length(); i++) {
                                                ids.put(newIds.optString(i));
                                            }
                                            answer.put("code", 0);
                                            answer.put("data", ids);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        function.onCallBack(answer.toString());

                                    }

                                });
                            }

                            @Override
                            public void onProcess(final int progress) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Progress events update the bar and close the dialog at
                                        // 100. onResponse dismisses it again, in case 100 is never
                                        // reported.
                                        progressDialog.setProgress(progress);
                                        if (progress == 100) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        }, WebActivityMy.this);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", 0);
                        jsonObject.put("data", ids);
                        function.onCallBack(jsonObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });


        /**图片识别**/
        bridgeWebView.registerHandler("web_Recongnize", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The reply is sent later, from onResume, as {"code":0,"data":"1"} when
                // ConstantBase.isRecognizeSuccess has been set.
                ConstantBase.shujuResend = function;
                Util_Aroute.aroutToActicity(WebActivityMy.this, "WebAcToRecongnize", data);
            }
        });

        /**查看文件，本地没有时先下载**/
        bridgeWebView.registerHandler("web_checkFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // The request is a file URL, and its last segment names the local copy in
                    // PATH_FILE_DOWNLOAD. The extension is the last three characters: "a.mp4"
                    // gives "mp4", while "b.docx" gives "ocx".
                    final String[] split = data.split("/");
                    final String filename = split[split.length - 1];
                    final String filePath = ConstantBase.PATH_FILE_DOWNLOAD + filename;
                    final File file = new File(filePath);
                    String extension = filename.substring(filename.length() - 3, filename.length());
                    if (file.exists()) {
                        // Local mp4 files play from disk. A missing mp4 is streamed from the URL
                        // instead of being downloaded. Other files are opened, and downloaded
                        // first when missing.
                        if (extension.equals("mp4")) {
                            Intent intent = new Intent(WebActivityMy.this, VideoPlayActivity.class);
                            intent.putExtra("path", filePath);
                            intent.putExtra("local", true);
                            startActivity(intent);
                        } else {
                            Web_To_Js.openFile(filePath, WebActivityMy.this.mContext);
                        }
                    } else {
                        if (extension.equals("mp4")) {
                            Intent intent = new Intent(WebActivityMy.this, VideoPlayActivity.class);
                            intent.putExtra("path", data);
                            intent.putExtra("local", false);
                            startActivity(intent);
                        } else {
                            final ProgressDialog progressDialog = Util_LodingWB.showProgressDialog(WebActivityMy.this.mContext,
                                    "正在下载...", false, false);
                            Util_Download.getInstans().download(data, ConstantBase.PATH_FILE_DOWNLOAD, new Util_Download.OnDownloadListener() {
                                @Override
                                public void onDownloadSuccess() {
                                    Util_LodingWB.closeDialog(progressDialog);
                                    Web_To_Js.openFile(filePath, WebActivityMy.this.mContext);
                                }

                                @Override
                                public void onDownloading(int progress) {
                                    progressDialog.setProgress(progress);
                                }

                                @Override
                                public void onDownloadFailed() {
                                    Util_LodingWB.closeDialog(progressDialog);
                                }

                                @Override
                                public void noFoundFile() {
                                    Util_LodingWB.closeDialog(progressDialog);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                }
                // This fixed reply is sent immediately, even while a download is still running or
                // after an exception, for example a name shorter than three characters.
                function.onCallBack("submitFromWeb exe, response data 中文 from Java");
            }
        });


        /**获取文件(文件流(最大一张))**/
        bridgeWebView.registerHandler("web_getBytesFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // Same flow as web_getFile, but with no location check, no recording restart, and
                // previews always encoded as data URIs. "isShowAlbum" defaults to true.
                JSONObject json = null;
                try {
                    json = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Boolean isAlbum = json.optBoolean("isShowAlbum", true);
                shyFileAddDialog = new ShyFileAddDialog(isAlbum);

                shyFileAddDialog.setOnclick(new ShyFileAddDialog.FileChooseOnclick() {
                    @Override
                    public void OnclickConfirm(String paths, int where) {
                        ConstantBase.isTakeingPhoto = true;
                        if (where == 0) {
                        } else {
                            Bitmap preview = null;
                            //照相获取图
                            if (where == 1) {
                                preview = Util_File_Manage.getBitmap(paths);
                            }
                            //视频获取缩略图
                            else if (where == 2) {
                                //不能直接压缩
                                preview = Web_To_JsFile.getVideoThumbnail(paths);
                            }
                            //录音
                            else if (where == 3) {
                                preview = BitmapFactory.decodeResource(getResources(), R.drawable.record);
                            }
                            JSONArray jsonArray = new JSONArray();
                            if (where == 4) {
                                try {
                                    JSONArray chosen = new JSONArray(paths);
                                    for (int i = 0, len = chosen.length(); i < len; i++) {
                                        JSONObject jsonObject = chosen.optJSONObject(i);
                                        final File finalFile = new File(jsonObject.optString("url"));
                                        // Each selected image is decoded and encoded as a PNG data
                                        // URI at quality 100, then tagged with type 1 and its
                                        // path.
                                        final String val = "data:image/png;base64," + Web_To_JsFile.bitmaptoString(Util_File_Manage.getBitmap(jsonObject.optString("url")), 100);
                                        jsonArray.put(new JSONObject() {
                                            {
                                                try {
                                                    put("val", val);
                                                    put("type", 1);
                                                    put("name", finalFile);
                                                    put("token",Util_Shared_Manage.getString("Cookie"));
                                                } catch (JSONException e) {
                                                }
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                final File finalFile = new File(paths);
                                // The preview is the photo itself, the video thumbnail or a
                                // bundled record image, depending on the "where" code.
                                final String val = "data:image/png;base64," + Web_To_JsFile.bitmaptoString(preview, 100);
                                jsonArray.put(new JSONObject() {
                                    {
                                        try {
                                            put("val", val);
                                            put("type", where);
                                            put("name", finalFile);
                                            put("token",Util_Shared_Manage.getString("Cookie"));
                                        } catch (JSONException e) {
                                        }
                                    }
                                });
                            }


                            if (jsonArray.length() > 0)
                                function.onCallBack(jsonArray.toString());
                        }
                    }

                });

                shyFileAddDialog.show();
            }
        });


        /**页面结束返回函数***/
        bridgeWebView.registerHandler("web_back", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Builds the result for the previous page. IsRefresh read as "true" gives 101,
                // anything else 102. optString also turns a boolean true into "true".
                try {
                    JSONObject json = new JSONObject(data);
                    String IsRefresh = "";
                    if (json.optString("IsRefresh").equals("true"))
                        IsRefresh = "true";
                    int ersultCode = 102;
                    if (IsRefresh.equals("true")) {
                        ersultCode = 101;
                    }
                    // A "path" key sets ConstantBase.url to an absolute address. "isNeedFinishWeb"
                    // then makes the previous page close itself in onResume.
                    if (json.has("path")) {
                        ConstantBase.url = NetWorkConnected.getUrl() + json.optString("path");//网页地址path
                        if (json.has("isNeedFinishWeb") && json.optBoolean("isNeedFinishWeb"))
                            ConstantBase.isNeedFinishWeb = true;
                    }
                    //需要刷新时传入101
                    if (ersultCode == 101) {

                        // For 101 without a path, a fixed non-empty marker is stored. The previous
                        // page's onResume sees a non-empty url and calls loadUrl, which pushes its
                        // payload again.
                        if (TextUtils.isEmpty(ConstantBase.url))
                            ConstantBase.url = "texttext";
                    }
                    if (ersultCode == 102) {

                        ConstantBase.url = "";
                    }
                    //如果是暂存传入localID
                    if (json.has("LocalID") && !TextUtils.isEmpty(json.optString("LocalID"))) {
                        DB_OffLineModel.getInstance().deleData(json.optInt("LocalID"));
                    }
                    //如果传入数据
                    if (ersultCode == 101 && json.has("Data") && ConstantBase.shujuResend != null) {
                        ConstantBase.shujuResend.onCallBack(json.optString("Data"));
                        ConstantBase.url = "";
                        ConstantBase.shujuResend = null;
                        ersultCode = 102;
                    }
                    Intent intent = new Intent();
                    // The code is set both as the activity result and in the ConstantBase global,
                    // which the previous page's onResume reads.
                    WebActivityMy.this.setResult(ersultCode, intent);
                    ConstantBase.ersultcode = ersultCode;

                    if (ConstantBase.isBackRefrsh) {
                        ConstantBase.url = "";
                    }
                    // The activity finishes before the page gets its fixed reply.
                    finish();
                    function.onCallBack("submitFromWeb exe, response data 中文 from Java");
                } catch (JSONException e) {
                }
            }
        });

        /**获取UserData**/
        bridgeWebView.registerHandler("web_getUserData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Util_Log.e("web_getUserData123");
                // Returns the stored UserData string as it is.
                function.onCallBack(Util_Shared_Manage.getString("UserData"));
            }
        });

        /**页面跳转函数**/
        bridgeWebView.registerHandler("web_jumpActivity", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject json = new JSONObject(data);
                    // A linkNoBack other than "0", including a missing key, keeps this reply
                    // function so the child page's result can come back to it.
                    String linkNoBack = json.optString("linkNoBack");
                    if (!linkNoBack.equals("0"))
                        ConstantBase.shujuResend = function;
                    // {"path":"messagedetail","data":3,"title":"通知公告详情"}
                    if (json.optString("data").equals("1"))
                        ConstantBase.jumpMessageFresh = true;
                    if (ConstantBase.jumpMessage.equals("jumpMessage")) {//当前页不再返回，再跳转下级页面时，避免下级页面返回消息详情时，消息详情不刷新时
                        ConstantBase.jumpMessage = "jumpMessage";
                        ConstantBase.jumpMessageFresh = true;
                    }

                    Util_Aroute.aroutToActicity(WebActivityMy.this, "WebAcToWebAc", data);
                } catch (JSONException e) {
                    // Unlike the other handlers, malformed JSON here is rethrown as an unchecked
                    // exception.
                    throw new RuntimeException(e);
                }


            }
        });

        /**页面跳转函数**/
        bridgeWebView.registerHandler("Web_TestScanActivity", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // onResume answers later with {"code":0,"result": scan} once
                // ConstantBase.TestScanResult is non-empty.
                ConstantBase.shujuResend = function;
                Util_Aroute.aroutToActicity(WebActivityMy.this, "WebToTestScanActivity", data);
            }
        });

        /***获取NFC**/
        bridgeWebView.registerHandler("Web_GetNFC", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                // The reply function is stored so onResume can answer after the routed "GetNFC"
                // screen returns.
                ConstantBase.shujuResend = function;
                Util_Aroute.aroutToActicity(WebActivityMy.this, "GetNFC", data);
            }
        });

        /**跳转不带返回的页面函数**/
        bridgeWebView.registerHandler("web_jumpNTActivity", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The reply function is stored unconditionally, with no linkNoBack check, before
                // the page is opened with the no-return route.
                ConstantBase.shujuResend = function;

                if (ConstantBase.jumpMessage.equals("jumpMessage")) {//当前页不再返回，再跳转下级页面时，避免下级页面返回消息详情时，消息详情不刷新时
                    ConstantBase.jumpMessage = "jumpMessage";
                    ConstantBase.jumpMessageFresh = true;
                }
                Util_Aroute.aroutToActicity(WebActivityMy.this, "WebAcToNTWebAc", data);

            }
        });

        /**是否显示右侧弹窗**/
        bridgeWebView.registerHandler("web_isShow_SearchView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Only "1" marks the search view as shown. Any other value clears the flag, and
                // then back leaves the page normally.
                ConstantBase.isShow_SearchVIew = data.equals("1");
            }
        });


        /**使用电话**/
        bridgeWebView.registerHandler("web_usePhone", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject json = new JSONObject(data);
                    // With CALL_PHONE granted, the "phone" number is used. Otherwise the
                    // permission is requested with request code 0 and this request's number is
                    // dropped.
                    if (Util_Project.isPersion(Manifest.permission.CALL_PHONE)) {
                        String phone = json.optString("phone");
                        Util_Project.usePhone(WebActivityMy.this, phone);

                    } else {
                        String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
                        ActivityCompat.requestPermissions(WebActivityMy.this, permissions, 0);
                    }
                } catch (JSONException e) {
                }
            }
        });


        /**添加暂存**/
        bridgeWebView.registerHandler(web_staging, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Drafts are stored as a JSON array of JSON strings under DB_Stata.SignInKey.
                    // An empty value, or one equal to the key name, counts as no drafts.
                    String drafts = Util_Shared_Manage.getString(DB_Stata.SignInKey);
                    StringBuffer sb = new StringBuffer();
                    //看是否需要更新参数
                    if (drafts.length() == 0 || drafts.equals("SignInKey")) {
                        // With no drafts stored, the raw request string becomes the only entry
                        // without being parsed.
                        JSONArray updated = new JSONArray();
                        updated.put(data);
                        sb.append(updated);
                        Util_Shared_Manage.addData(DB_Stata.SignInKey, sb.toString());
                    } else {
                        JSONArray jsonArray = new JSONArray(drafts);
                        JSONArray updated = new JSONArray();
                        JSONObject json = new JSONObject(data);
                        String id = json.optString("id");
                        String sort = json.optString("sort");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String draft = jsonArray.optString(i);
                            String draftId = new JSONObject(draft).optString("id");
                            String draftSort = new JSONObject(draft).optString("sort");
                            // A draft is replaced only when both id and sort match. With
                            // [{"id":"1","sort":"a"},{"id":"1","sort":"b"}] stored, saving
                            // {"id":"1","sort":"a"} keeps the "b" draft and appends the new one at
                            // the end.
                            if (!draftId.equals(id) || !sort.equals(draftSort)) {
                                updated.put(draft);
                            }
                        }
                        updated.put(data);
                        sb.append(updated);
                        Util_Shared_Manage.addData(DB_Stata.SignInKey, sb.toString());
                    }
                } catch (JSONException e) {
                }
            }
        });

        /**获取暂存 id和sort**/
        bridgeWebView.registerHandler("web_getStaging", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The page receives "" when no drafts exist, and otherwise the whole stored array
                // string.
                String drafts = Util_Shared_Manage.getString(DB_Stata.SignInKey);
                if (drafts.length() == 0 || drafts.equals("SignInKey")) {
                    function.onCallBack("");
                } else {
                    function.onCallBack(drafts);
                }
            }
        });

        /**删除暂存 id**/
        bridgeWebView.registerHandler("web_deleteStaging", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Every draft with the given id is removed, whatever its sort. When none
                    // remain, "" is stored. If nothing was stored, parsing fails and the request
                    // is ignored.
                    String drafts = Util_Shared_Manage.getString(DB_Stata.SignInKey);
                    StringBuffer sb = new StringBuffer();
                    JSONArray jsonArray = new JSONArray(drafts);
                    JSONArray updated = new JSONArray();
                    JSONObject json = new JSONObject(data);
                    String id = json.optString("id");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String draft = jsonArray.optString(i);
                        String draftId = new JSONObject(draft).optString("id");
                        if (!draftId.equals(id)) {
                            updated.put(draft);
                        }
                    }
                    if (updated.length() == 0)
                        Util_Shared_Manage.addData(DB_Stata.SignInKey, "");
                    else {
                        sb.append(updated);
                        Util_Shared_Manage.addData(DB_Stata.SignInKey, sb.toString());
                    }
                } catch (JSONException e) {
                }
            }
        });

        /**获取暂存Item id**/
        bridgeWebView.registerHandler("web_getStagingItem", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    String drafts = Util_Shared_Manage.getString(DB_Stata.SignInKey);
                    String msg = new String();
                    JSONArray jsonArray = new JSONArray(drafts);
                    JSONObject json = new JSONObject(data);
                    String id = json.optString("id");
                    // The last draft with a matching id wins. When none matches, the page gets no
                    // reply.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String draft = jsonArray.optString(i);
                        String draftId = new JSONObject(draft).optString("id");
                        if (draftId.equals(id))
                            msg = draft;
                    }
                    if (msg.length() != 0) {
                        function.onCallBack(msg);
                    }
                } catch (JSONException e) {
                }
            }
        });

        /**token失效跳回登录页**/
        bridgeWebView.registerHandler("web_tokenLose", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Opens the login screen as a new task, stops the location service if ServiceMain
                // is running, and then closes this page.
                ConstantBase.isLoginOut = false;
                Intent intent = new Intent(mContext, LoginActivityBase.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

                if (Util_Project.isProessRunning(ApplicationBase.getContext(), ServiceMain.class.getName()))
                    SwitchManage.getInstance(0).stopUpdateLocationService();
                mContext.finish();
            }
        });


        /**获取手机或邮箱验证码后的提交**/
        bridgeWebView.registerHandler("web_submitFroms", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject json = new JSONObject(data);
                    // Only the keys "phone", "email" and "avatar" are stored, each in its own
                    // ConstantBase field. Other keys are ignored, and no reply is sent.
                    String key = json.optString("key");
                    String val = json.optString("val");
                    if (key.equals("phone")) {
                        ConstantBase.phone = val;
                    } else if (key.equals("email")) {
                        ConstantBase.email = val;
                    }
                    if (key.equals("avatar")) {
                        ConstantBase.avatar = val;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //填报打开导航
        bridgeWebView.registerHandler("web_navlongitude", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Expects {"data":{"latitude":..., "longitude":...}}. Empty values, "null", or
                    // a non-positive number show an error alert. For example, latitude "30.5" with
                    // longitude "114.3" calls gaodeMap(114.3, 30.5).
                    JSONObject json = new JSONObject(data).optJSONObject("data");
                    String latitude = json.optString("latitude");
                    String longtitude = json.optString("longitude");
                    if (latitude.isEmpty() || longtitude.isEmpty() || latitude.equals("null") || longtitude.equals("null")) {
                        AlertLK alertLK = new AlertLK(mContext);
                        alertLK.builder();
                        alertLK.setMsg("目标位置信息错误");
                        alertLK.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        alertLK.show();
                    } else {
                        if (Double.valueOf(longtitude) <= 0 || Double.valueOf(latitude) <= 0) {
                            AlertLK alertLK = new AlertLK(mContext);
                            alertLK.builder();
                            alertLK.setMsg("目标位置信息错误");
                            alertLK.setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            alertLK.show();
                        } else
                            gaodeMap(mContext, Double.valueOf(longtitude), Double.valueOf(latitude));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


        /**获取文件(单张或多张)
         *
         * isAlbum:是否需要图片，单张拍照
         * isVideo:是否需要视频
         * isVideos:是否需要录音
         * anonymous:是否需要匿名
         * isAlbumVideo：是否需要照片文件多选的
         * **/
        bridgeWebView.registerHandler("web_getFile_lnrq", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Same location gate and flag handling as web_getFile. The reply function is kept
                // in photoormovieFunction[0], and each flag starts its own flow, so one request
                // can open several pickers.
                Location();
                share.putString("deptName","ceshi");
                if (ConstantBase.bdLocation1 == null) {
                    Toast.makeText(WebActivityMy.this, "请前往设置打开定位，否则您将无法使用拍照服务,如已打开，请重新进入此页面", Toast.LENGTH_SHORT).show();
                    LoginActivityBase.OpenPermission(mContext);
                } else {
                    ConstantBase.isAnonymous = false;//是否需要匿名
                    JSONObject json = null;
                    try {
                        json = new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Boolean isAlbum = json.optBoolean("isAlbum", false);
                    Boolean isAlbumVideo = json.optBoolean("isAlbumVideo", false);//是否需要照片文件多选的
                    Boolean isVideo = json.optBoolean("isVideo", false);
                    Boolean anonymous = json.optBoolean("anonymous", true);
                    Boolean isVideos = json.optBoolean("isVideos", false);

                    ConstantBase.isAnonymous = anonymous;//是否需要匿名
                    ConstantBase.isVideo = isVideo;
                    ConstantBase.isVideos = isVideos;

                    shyFileAddDialog = new ShyFileAddDialog(isAlbum);
                    photoormovieFunction[0] = function;
                    // "isVideo" opens the ShootMore screen with request code 1121. Its paths come
                    // back with resultCode RESULT_SHOOT and are uploaded by ChuliLianpai.
                    if (isVideo) {//拍照
                        back_lk = true;
                        ComponentName componentName = new ComponentName(mContext,ShootMore.class);
                        Intent intent = new Intent();
                        intent.setComponent(componentName);
                        mContext.startActivityForResult(intent, 1121);
                    }
                    //视频
                    if (isVideos) {
                        back_lk = true;
                        // A single video path is wrapped as [{"path": file}] and uploaded. The
                        // server's file list is the reply.
                        shyFileAddDialog.movieClick(new ShyFileAddDialog.OnCallBack() {
                            @Override
                            public void onResponse(String paths, int where) {
                                if (where == 0) {
                                }else {
                                    //视频获取缩略图
                                    if (where == 2) {
                                        back_lk = true;
                                        Bitmap thumbnail = Web_To_JsFile.getVideoThumbnail(paths);
                                    }
                                    JSONArray jsonArray = new JSONArray();

                                    //单张图片或视频
                                    File finalFile = new File(paths);
                                    JSONObject mediaFile = new JSONObject();
                                    try {
                                        mediaFile.put("path",finalFile);
                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }
                                    jsonArray.put(mediaFile);
                                    if (jsonArray.length() > 0)
                                        uploadPhotoOrMovie(jsonArray.toString());
                                }
                            }
                        });
                    }
                    //多选照片
                    if (isAlbum) {
                        back_lk = true;
                        // A multi-select result (where 4) is turned into [{"path": file}, ...]
                        // from each item's "url". Any other code sends nothing.
                        shyFileAddDialog.albumClick(new ShyFileAddDialog.OnCallBack() {

                            @Override
                            public void onResponse(String paths, int where) {
                                final JSONArray jsonArray = new JSONArray();
                                if (where == 0) {
                                } else {

                                    //多选结果
                                    if (where == 4) {
                                        try {
                                            JSONArray chosen = new JSONArray(paths);
                                            for (int i = 0, len = chosen.length(); i < len; i++) {
                                                JSONObject jsonObject = chosen.optJSONObject(i);
                                                File finalFile = new File(jsonObject.optString("url"));
                                                String url = jsonObject.optString("url");

                                                JSONObject mediaFile = new JSONObject();
                                                mediaFile.put("path",finalFile);
                                                jsonArray.put(mediaFile);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                    }

                                    if (jsonArray.length() > 0)
                                        uploadPhotoOrMovie(jsonArray.toString());


                                }
                            }
                        });
                    }

                    //多选照片或视频
                    if (isAlbumVideo) {
                        back_lk = true;
                        // Same as the album branch, but the picker also offers videos. Each chosen
                        // item's url becomes one upload entry.
                        shyFileAddDialog.albumVideoClick(new ShyFileAddDialog.OnCallBack() {

                            @Override
                            public void onResponse(String paths, int where) {
                                final JSONArray jsonArray = new JSONArray();
                                if (where == 0) {
                                } else {

                                    //多选结果
                                    if (where == 4) {
                                        try {
                                            JSONArray chosen = new JSONArray(paths);
                                            for (int i = 0, len = chosen.length(); i < len; i++) {
                                                JSONObject jsonObject = chosen.optJSONObject(i);
                                                File finalFile = new File(jsonObject.optString("url"));
                                                String url = jsonObject.optString("url");

                                                JSONObject mediaFile = new JSONObject();
                                                mediaFile.put("path",finalFile);
                                                jsonArray.put(mediaFile);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                    }

                                    if (jsonArray.length() > 0)
                                        uploadPhotoOrMovie(jsonArray.toString());


                                }
                            }
                        });
                    }
                }

            }
        });


        /**获取文件(单个或多个)
         *
         * isAlbum:是否需要图片，单张拍照
         * isVideo:是否需要视频
         * isVideos:是否需要录音
         * anonymous:是否需要匿名
         * isAlbumVideo：是否需要照片文件多选的
         * **/
        bridgeWebView.registerHandler("web_getFile_fjsc", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Follows the same steps as web_getFile_lnrq under a second handler name, replying
                // through photoormovieFunction[0].
                Location();
                share.putString("deptName","ceshi");
                if (ConstantBase.bdLocation1 == null) {
                    Toast.makeText(WebActivityMy.this, "请前往设置打开定位，否则您将无法使用拍照服务,如已打开，请重新进入此页面", Toast.LENGTH_SHORT).show();
                    LoginActivityBase.OpenPermission(mContext);
                } else {
                    ConstantBase.isAnonymous = false;//是否需要匿名
                    JSONObject json = null;
                    try {
                        json = new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Boolean isAlbum = json.optBoolean("isAlbum", false);
                    Boolean isAlbumVideo = json.optBoolean("isAlbumVideo", false);//是否需要照片文件多选的
                    Boolean isVideo = json.optBoolean("isVideo", false);
                    Boolean anonymous = json.optBoolean("anonymous", true);
                    Boolean isVideos = json.optBoolean("isVideos", false);

                    ConstantBase.isAnonymous = anonymous;//是否需要匿名
                    ConstantBase.isVideo = isVideo;
                    ConstantBase.isVideos = isVideos;

                    shyFileAddDialog = new ShyFileAddDialog(isAlbum);
                    photoormovieFunction[0] = function;
                    // The shooting screen answers through onActivityResult with RESULT_SHOOT, and
                    // ChuliLianpai uploads the watermarked shots.
                    if (isVideo) {//拍照
                        back_lk = true;
                        ComponentName componentName = new ComponentName(mContext,ShootMore.class);
                        Intent intent = new Intent();
                        intent.setComponent(componentName);
                        mContext.startActivityForResult(intent, 1121);
                    }
                    //视频
                    if (isVideos) {
                        back_lk = true;
                        // The selected video is uploaded as one entry, and the server's file list
                        // goes back to the page.
                        shyFileAddDialog.movieClick(new ShyFileAddDialog.OnCallBack() {
                            @Override
                            public void onResponse(String paths, int where) {
                                if (where == 0) {
                                }else {
                                    //视频获取缩略图
                                    if (where == 2) {
                                        back_lk = true;
                                        Bitmap thumbnail = Web_To_JsFile.getVideoThumbnail(paths);
                                    }
                                    JSONArray jsonArray = new JSONArray();

                                    //单张图片或视频
                                    File finalFile = new File(paths);
                                    JSONObject mediaFile = new JSONObject();
                                    try {
                                        mediaFile.put("path",finalFile);
                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }
                                    jsonArray.put(mediaFile);
                                    if (jsonArray.length() > 0)
                                        uploadPhotoOrMovie(jsonArray.toString());
                                }
                            }
                        });
                    }
                    //多选照片
                    if (isAlbum) {
                        back_lk = true;
                        // Only a multi-select result produces upload entries, one for each chosen
                        // item's url.
                        shyFileAddDialog.albumClick(new ShyFileAddDialog.OnCallBack() {

                            @Override
                            public void onResponse(String paths, int where) {
                                final JSONArray jsonArray = new JSONArray();
                                if (where == 0) {
                                } else {

                                    //多选结果
                                    if (where == 4) {
                                        try {
                                            JSONArray chosen = new JSONArray(paths);
                                            for (int i = 0, len = chosen.length(); i < len; i++) {
                                                JSONObject jsonObject = chosen.optJSONObject(i);
                                                File finalFile = new File(jsonObject.optString("url"));
                                                String url = jsonObject.optString("url");

                                                JSONObject mediaFile = new JSONObject();
                                                mediaFile.put("path",finalFile);
                                                jsonArray.put(mediaFile);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                    }

                                    if (jsonArray.length() > 0)
                                        uploadPhotoOrMovie(jsonArray.toString());


                                }
                            }
                        });
                    }

                    //多选照片或视频
                    if (isAlbumVideo) {
                        back_lk = true;
                        // Photos and videos may be mixed. Each item is uploaded by path, and the
                        // reply is the server's file list.
                        shyFileAddDialog.albumVideoClick(new ShyFileAddDialog.OnCallBack() {

                            @Override
                            public void onResponse(String paths, int where) {
                                final JSONArray jsonArray = new JSONArray();
                                if (where == 0) {
                                } else {

                                    //多选结果
                                    if (where == 4) {
                                        try {
                                            JSONArray chosen = new JSONArray(paths);
                                            for (int i = 0, len = chosen.length(); i < len; i++) {
                                                JSONObject jsonObject = chosen.optJSONObject(i);
                                                File finalFile = new File(jsonObject.optString("url"));
                                                String url = jsonObject.optString("url");

                                                JSONObject mediaFile = new JSONObject();
                                                mediaFile.put("path",finalFile);
                                                jsonArray.put(mediaFile);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                    }

                                    if (jsonArray.length() > 0)
                                        uploadPhotoOrMovie(jsonArray.toString());


                                }
                            }
                        });
                    }
                }

            }
        });


        /**打开手机自带文件
         * **/
        bridgeWebView.registerHandler("web_lnrqfile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The reply function is kept for onActivityResult. The selector allows up to 5
                // files of the listed types, starting at /storage/emulated/0.
                callBackFunction[0] = function;
                FileSelector.from(WebActivityMy.this).setMaxCount(5)
                        .setFileTypes("png", "jpg", "doc", "apk", "mp3", "gif", "txt", "mp4", "zip", "pdf")
                        .setSortType(0)
                        .requestCode(FILE_UPLOAD_WITH_DATA)
                        .setTargetPath("/storage/emulated/0")
                        .start();

            }
        });

        /**下载字节文件**/
        bridgeWebView.registerHandler("web_downloadfile", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Network I/O runs on a new thread. The page gets no reply, and errors are only
                // logged.
                new Thread(new Runnable() {//网络不能在主线程
                @Override public void run() {
                try {
                    String sdpath = ConstantBase.PATH_FILE_DOWNLOAD;
                    //记录开始时间
                    long startTime = System.currentTimeMillis();
                    Log.i("DOWNLOAD", "startTime=" + startTime);
                    String fileName = data.substring(data.lastIndexOf("/") + 1);
                    URL url = new URL(data);
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    InputStream is = connection.getInputStream();

                    // A missing or zero Content-Length aborts the download before any file is
                    // created.
                    if (connection.getContentLength() <= 0) {
                        throw new RuntimeException("无法获知文件大小 ");
                    }

                    if (is == null) {
                        throw new RuntimeException("stream is null");
                    }
                    File file = new File(sdpath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    FileOutputStream fos = new FileOutputStream(ConstantBase.PATH_FILE_DOWNLOAD + fileName);

                    // Data is copied in 1 KB chunks until read returns -1.
                    byte buf[] = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);

                    }
                    Log.i("DOWNLOAD", "download success");
                    Log.i("DOWNLOAD", "totalTime=" + (System.currentTimeMillis() - startTime));
                    is.close();

                } catch (Exception e) {
                    Log.e("DOWNLOAD", "error: " + e.getMessage(), e);

                }
                }
                }).start();
            }
        });


        //百度地图打点
        bridgeWebView.registerHandler("web_baiduMark", new BridgeHandler() {
            @Override public void handler(String data, CallBackFunction function) {
                try {
                    // The page data goes in as "name" with an empty "path", and the map-marking
                    // screen opens. No reply is stored.
                    JSONObject pageData = new JSONObject();
                    try {
                        pageData.put("path", "");
                        pageData.put("name", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Util_Aroute.aroutToActicity(WebActivityMy.this, "ToBaiduMapMark", pageData.toString());
                } catch (Exception e) {
                }
            }
        });
        //百度地图路线
        bridgeWebView.registerHandler("web_mapline", new BridgeHandler() {
            @Override public void handler(String data, CallBackFunction function) {
                try {
                    // Same wrapping as web_baiduMark, but the route screen opens.
                    JSONObject pageData = new JSONObject();
                    try {
                        pageData.put("path", "");
                        pageData.put("name", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Util_Aroute.aroutToActicity(WebActivityMy.this, "ToBaiduMapLine", pageData.toString());
                } catch (Exception e) {
                }
            }
        });

        //扫码打点
        bridgeWebView.registerHandler("web_scan", new BridgeHandler() {
            @Override public void handler(String data, CallBackFunction function) {
                try {
                    // The request goes to ConstantBase.SaomaPanduan, and the reply function is
                    // stored. type is set to "web_scan" so onResume returns the raw scan string
                    // instead of calling Add().
                    ConstantBase.SaomaPanduan = data;
                    ConstantBase.shujuResend = function;
                    JSONObject pageData = new JSONObject();
                    type = "web_scan";
                    Util_Aroute.aroutToActicity(WebActivityMy.this, "WebToTestScanTaskActivity", pageData.toString());
                } catch (Exception e) {
                }
            }
        });

        /**新增和编辑返回**/
        bridgeWebView.registerHandler("web_callBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // The parse only validates the JSON. Valid data is left for the previous page,
                    // whose onResume calls javascript Add(data), and then this page finishes.
                    new JSONObject(data);
                    ConstantBase.AddNewS = data;
                    ConstantBase.isAddBack = true;
                    finish();
                    function.onCallBack("submitFromWeb exe, response data 中文 from Java");
                } catch (JSONException e) {
                }
            }
        });


           /*跳转地图*/
        bridgeWebView.registerHandler("web_toMap", new BridgeHandler() {
            @Override public void handler(String data, CallBackFunction function) {
                try {
                    // onResume later answers {"code":0,"data": pointinfo} once
                    // ConstantBase.isChoosePoint is set.
                    ConstantBase.shujuResend = function;
                    JSONObject pageData = new JSONObject();
                    try {
                        pageData.put("path", "");
                        pageData.put("name", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Util_Aroute.aroutToActicity(WebActivityMy.this, "ToBaiduMapChoosePoint", pageData.toString());
                } catch (Exception e) {
                }
            }
        });
    }

    private File mCurrentPhotoFile;
    /**
     * dialog is the upload progress dialog. cldialog covers local file processing, and while it is
     * open uploadPhotoOrMovie does not open a second dialog.
     */
    Dialog dialog;
    Dialog cldialog;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Uses the same decision order as the title back button. It returns false for every key
        // and does not call the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(back_lk){
                AlertLK alertLK = new AlertLK(mContext);
                alertLK.builder();
                alertLK.setTitle("");
                alertLK.setMsg("您确定要退出吗");
                alertLK.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.finish();
                    }
                });
                alertLK.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                alertLK.show();
            }
            else {
                if(TextUtils.equals(path_url,"./inspectionSecurityCheckList") || TextUtils.equals(path_url, "./inspectionActiveSecurityCheckList")){
                    AlertLK alertLK = new AlertLK(mContext);
                    alertLK.builder();
                    alertLK.setTitle("");
                    alertLK.setMsg("您确定要退出吗");
                    alertLK.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.finish();
                        }
                    });
                    alertLK.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    alertLK.show();
                }else {
                    if (TextUtils.equals(path, "messagedetail")) {
                        ConstantBase.url = "messagedetail";
                        ConstantBase.ersultcode = 101;//消息详情刷新页面
                    }
                    if (ConstantBase.jumpMessageFresh) {
                        ConstantBase.url = "jumpMessage";
                    }
                    if (ConstantBase.isShow_SearchVIew) {
                        hideSearchView(bridgeWebView);
                    } else
                        WebActivityMy.this.onBackPressed();
                }

            }
        }
        return false;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Any recording that is still running is closed, and its file is discarded.
        if (ConstantBase.luyin_ing) {
            MediaRecorderUtils.closeRecord(this, new MediaRecorderUtils.OnCallBack() {
                @Override public void onResponse(String paths) {
                }
            });
            ConstantBase.luyin_ing = false;
        }
        // Child views are removed before destroy, and the location client is stopped after it.
        bridgeWebView.removeAllViews();
        bridgeWebView.destroy();
        // path is prefixed with "/" before being compared with ConstantBase.VUERoute. A match
        // clears that global.
        path = "/" + path;
        if (mClient != null) {
            mClient.stop();
        }
        ConstantBase.isBackRefrsh = false;
        if (path.equals(ConstantBase.VUERoute))
            ConstantBase.VUERoute = "";
        // Global capture and refresh flags are reset so the next page does not inherit them.
        ConstantBase.isTakeingPhoto = false;
        Util_ReportingLog.writeText(WebActivityMy.this, "退出页面" + path);
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Handles results that child activities left in ConstantBase. Each branch clears its flag
        // so the result is delivered once.
        super.onResume();
        // Re-enables the extra header button that was disabled when the scanner opened.
        tv_extra_layout.setEnabled(true);
        // Reply for web_Recongnize. The stored function is then cleared.
        if (ConstantBase.isRecognizeSuccess) {
            try {
                JSONObject json = new JSONObject();
                json.put("code", 0);
                json.put("data", "1");
                ConstantBase.shujuResend.onCallBack(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ConstantBase.isRecognizeSuccess = false;
            ConstantBase.shujuResend = null;
        }
        // Reply for web_toMap with the chosen point.
        if (ConstantBase.isChoosePoint) {
            try {
                JSONObject json = new JSONObject();
                json.put("code", 0);
                json.put("data", ConstantBase.pointinfo);
                ConstantBase.shujuResend.onCallBack(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ConstantBase.isChoosePoint = false;
            ConstantBase.shujuResend = null;
        }


        // For the two scan types, the result goes to the page's Add({"params": result}), and the
        // scan fields are cleared.
        if (ConstantBase.isTaskScanSuccess && type.equals("扫码设备")) {
            try {
                JSONObject json = new JSONObject();
                json.put("params", ConstantBase.TestScanResult);
                bridgeWebView.loadUrl("javascript:Add(" + json + ")");
                ConstantBase.isTaskScanSuccess = false;
                ConstantBase.TestScanResult = "";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        /**扫码消防，打开扫码界面**/
        if (ConstantBase.isTaskScanSuccess && type.equals("扫码消防")) {
            try {
                JSONObject json = new JSONObject();
                json.put("params", ConstantBase.TestScanResult);
                bridgeWebView.loadUrl("javascript:Add(" + json + ")");
                ConstantBase.isTaskScanSuccess = false;
                ConstantBase.TestScanResult = "";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        /**web_scan扫码结果回传网页**/
        if (ConstantBase.isTaskScanSuccess && type.equals("web_scan")) {
            ConstantBase.shujuResend.onCallBack(ConstantBase.TestScanResult);
            ConstantBase.isTaskScanSuccess = false;
            ConstantBase.TestScanResult = "";
        }

        // Data left by a child page's web_callBack is passed to the page's Add(...).
        if (ConstantBase.isAddBack) {
            try {
                JSONObject json = new JSONObject(ConstantBase.AddNewS);
                bridgeWebView.loadUrl("javascript:Add(" + json + ")");
                ConstantBase.isAddBack = false;
                ConstantBase.AddNewS = "";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Any scan result still pending, for example from Web_TestScanActivity, goes to the stored
        // reply as {"code":0,"result": scan}.
        if (!ConstantBase.TestScanResult.equals("")) {
            try {
                JSONObject json = new JSONObject();
                json.put("code", 0);
                json.put("result", ConstantBase.TestScanResult);
                ConstantBase.shujuResend.onCallBack(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ConstantBase.TestScanResult = "";
            ConstantBase.shujuResend = null;
        }


        // The notification button appears only on the "NoticeSend" page.
        if (path != null && path.equals("NoticeSend")) {
            add_notifation.setVisibility(View.VISIBLE);
        } else
            add_notifation.setVisibility(View.GONE);
        // A child's web_back asked for this page to close. The flag is cleared first so only one
        // page closes.
        if (ConstantBase.isNeedFinishWeb) {
            ConstantBase.isNeedFinishWeb = false;
            finish();
        } else {
            // A refresh result from a child calls the pending reply with "123", if one exists, and
            // then resets the code.
            if (ConstantBase.ersultcode == 101) {
                if (ConstantBase.shujuResend != null)//打开子页面时可能未等回传 (linkNoBack 为 0)
                    ConstantBase.shujuResend.onCallBack("123");
                ConstantBase.ersultcode = 0;
            }
            // A non-empty url from a child makes loadUrl push the payload again.
            if (!TextUtils.isEmpty(ConstantBase.url))
                loadUrl();
            // On the three message routes, setting url and calling loadUrl sends the payload again
            // through functionInJs and clears url. loadUrl loads a new URL only when url is empty.
            if (path != null && (path.equals("MessageTZGG") || path.equals("MessageSPTZ") || path.equals("MessageRWTZ"))) {//判断是否是消息详情
                if (ConstantBase.jumpMessage.equals("jumpMessage") && ConstantBase.jumpMessageFresh) {    // ConstantBase.jumpMessage时 从消息页面跳入本页面
                    ConstantBase.url = "/MessageCenter";//消息中心的path，如果传入要刷新，则重新加载消息中心的消息列表，而不是消息详情，消息详情只会返回 code 提醒当前页面刷新
                    loadUrl();
                }
            }
        }
    }

    /**
     * Static so other code can close the page's side view. It clears the global flag and sends
     * {"isShow_SearchView":"0"} to "functionInJs".
     */
    public static void hideSearchView(BridgeWebView bridgeWebView) {

        ConstantBase.isShow_SearchVIew = false;
        JSONObject json = new JSONObject() {
            {
                try {
                    put("isShow_SearchView", "0");
                } catch (JSONException e) {
                }
            }
        };
        bridgeWebView.callHandler("functionInJs", json.toString(), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.e("aaaaaaaa", "我已给网页回传了数据" + data);
            }
        });

    }

    /**
     * JSON array of shot paths returned by ShootMore and read by ChuliLianpai.
     */
    private String returnedData;

    /**
     * A null intent is replaced so the extra lookups below never see null. The checks are
     * independent, so one result can match more than one branch.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            data = new Intent();
        }
        /**处理Activty回传**/
        super.onActivityResult(requestCode, resultCode, data);

        // Picker results are processed on a worker thread while the "文件处理中.." dialog stays open.
        if (requestCode == ConstantBase.REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            finaldata = data;
            cldialog = setProgressDialog("文件处理中..");
            mThread = new Thread(new Chuli());
            mThread.start();
        }
        // Videos picked through REQUEST_VIDEO use compress type "3", which is also stored as
        // DB_Stata.goToType. Each one is compressed to its own mp4. With 2 videos, the second
        // success makes compressArr reach 2 and the batch is delivered.
        if (requestCode == ConstantBase.REQUEST_VIDEO && resultCode == Activity.RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            compressType = "3";
            Util_Shared_Manage.addData(DB_Stata.goToType, "3");
            compressArr = new JSONArray();
            String Date = Util_Project.getDate("yyyyMMdd") + System.currentTimeMillis();
            File file = new File(ConstantBase.FILEPATH, ConstantBase.File_video + File.separator + Date);
            // The parent folder of a dated path under the video directory is created before
            // compression starts.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            for (int i = 0; i < selectList.size(); i++) {
                String destPath = ConstantBase.FILEPATH + ConstantBase.File_video + Util_FileWeb
                        .createFileName() + i + ".mp4";
                compress(selectList.get(i).getPath(), destPath, selectList.size());
            }
        }


        /***获取本地文件***/
        if (requestCode == FILE_UPLOAD_WITH_DATA) {
            // Files from web_lnrqfile are uploaded as [{"path":...}], and the server's array goes
            // to callBackFunction[0]. A result without a selection returns early, which also skips
            // every check below.
            if (data == null)
                return;
            if (data.getStringArrayListExtra("extra_result_selection") == null)
                return;
            ArrayList<String> mSelectPath = data.getStringArrayListExtra("extra_result_selection");
            JSONArray jsonArray = new JSONArray();
            try {
                for (String path : mSelectPath) {
                    JSONObject json = new JSONObject();
                    json.put("path",path);
                    jsonArray.put(json);

                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            dialog = setProgressDialog("文件上传中..");
            HttpBase.getInstans().submitLocalFile(jsonArray.toString(), new HttpBase.OnCallBack() {
                @Override public void onResponse(Call call, Response response, final String data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                int code = jsonObject.optInt("code");
                                JSONArray files = jsonObject.optJSONArray("data");
                                callBackFunction[0].onCallBack(files.toString());
                                Util_LodingWB.closeDialog(dialog);
                            } catch (JSONException e) {
                            }
                        }
                    });
                }

                @Override public void onFailure(Call call, IOException e) {
                    Util_LodingWB.closeDialog(dialog);
                    Toast.makeText(WebActivityMy.this, "图片上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });

        }
        // A shooting result is recognised by its result code alone. A missing or empty "url" ends
        // processing, and so do the remaining checks.
        if(resultCode==ShootMore.RESULT_SHOOT){
            returnedData = data.getStringExtra("url");//这是得到的回传值
            if(returnedData==null || returnedData.equals("")) return;
            System.err.println(returnedData);
            cldialog = setProgressDialog("文件处理中..");
            mThread = new Thread(new ChuliLianpai());
            mThread.start();
        }
        if (resultCode == Activity.RESULT_OK) {
            if(resultCode == 101){
                loadUrl();
            }

            // Request codes 1, 2, 3 and 10081 are passed to the dialog as codes 1, 0, 3 and 2.
            switch (requestCode) {
                case 1:
                    getShyFileAddDialog().backOnclik(1);
                    break;
                case 2:
                    getShyFileAddDialog().backOnclik(0);
                    break;
                case 3:
                    getShyFileAddDialog().backOnclik(3);
                    break;
                case 10081:
                    getShyFileAddDialog().backOnclik(2);
                    break;
            }
        }
        // Result codes 200, 201 and 202 map to dialog codes 0, 1 and 2. The camera code loads the
        // photo from ConstantBase.photo_lk.
        if (resultCode == 200){
            getShyFileAddDialog().backOnclik(0);
        }
        else if(resultCode == 201){
            getShyFileAddDialog().backOnclik(1);
        }
        else if(resultCode == 202) {
            getShyFileAddDialog().backOnclik(2);
        }
        else if(resultCode == CAMERA_WITH_DATA) {
            photoPath = ConstantBase.photo_lk;
            // On "dangerReadilyList" the photo first goes to the drawing screen. Its result comes
            // back as PHOTO_DRAW_WITH_DATA and is watermarked there.
            if(TextUtils.equals(path, "dangerReadilyList")){
                Intent intent = new Intent(this, DrawBaseActivity.class);
                intent.putExtra("camera_path", photoPath);
                startActivityForResult(intent, PHOTO_DRAW_WITH_DATA);
                Toast.makeText(this,"在此页面可以涂鸦", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals(path, "/pages/sys/user/info")) {
                getDrawmap(photoPath);

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("url", photoPath);
                intent.putExtras(bundle);
                setResult(201, intent);
                getShyFileAddDialog().backOnclik(1);
            } else {
                /**新的水印**/
               Bitmap drawmap =  getDrawmap(photoPath);
                String location;
                if (ConstantBase.bdLocation1 == null) {
                    location = "未开启定位";
                } else {
                    location = ConstantBase.bdLocation1.getLatitude() + " , " + ConstantBase.bdLocation1.getLongitude();
                }
                String markedPath = Util_FileWeb.getPhotoBitmap(drawmap, ConstantBase.PhotoAddress, location, photoPath, WebActivityMy.this);
                Util_FileWeb.getPhotoBitmap(drawmap, ConstantBase.PhotoAddress, location, ConstantBase.photo_lk_beifen, WebActivityMy.this);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("url", markedPath);
                intent.putExtras(bundle);
                setResult(201, intent);
                getShyFileAddDialog().backOnclik(1);
            }
        }

        // Only RESULT_OK continues to the request-code switch below.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case PHOTO_PICKED_WITH_DATA:
                break;
            case CAMERA_WITH_DATA:
                VideoCompress.compressVideoLow("", "", new VideoCompress.CompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onProgress(float percent) {

                    }
                });
                break;
            case PHOTO_DRAW_WITH_DATA:
                /**新的水印**/
                String drawnPath = data.getStringExtra("camera_path");
                Log.e("caicai", drawnPath + "==");
                Bitmap bm = BitmapFactory.decodeFile(drawnPath);
                String location;
                if (ConstantBase.bdLocation1 == null) {
                    location = "未开启定位";
                    LoginActivityBase.OpenPermission(this);
                } else {
                    location = ConstantBase.bdLocation1.getLatitude() + " , " + ConstantBase.bdLocation1.getLongitude();
                }
                String markedPath = Util_FileWeb.getPhotoBitmap(bm, ConstantBase.PhotoAddress, location, ConstantBase.photo_lk, WebActivityMy.this);
                Util_FileWeb.getPhotoBitmap(bm, ConstantBase.PhotoAddress, location, ConstantBase.photo_lk_beifen, WebActivityMy.this);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("url", markedPath);
                intent.putExtras(bundle);
                setResult(201, intent);
                getShyFileAddDialog().backOnclik(1);
                break;
            default:
                break;
        }
    }


    /**
     * Decodes the file and returns the bitmap produced by OperateUtils.compressionFiller for that
     * image and the WebView.
     */
    public Bitmap getDrawmap(String filename){
        Bitmap bm = BitmapFactory.decodeFile(filename);
        OperateUtils operateUtils = new OperateUtils(WebActivityMy.this);
        return operateUtils.compressionFiller(bm, bridgeWebView);
    }


    /**
     * 删除文件
     *
     * @param filePath
     * @return 删除成功返回 true，否则返回 false
     */
    @Override
    public boolean deleteFile(String filePath) {
        // Overrides Context.deleteFile, which normally takes a private file name, so the argument
        // is treated as a full path. It returns true only for an existing regular file that was
        // deleted.
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 视频压缩
     */
    public String compress(String srcPath, final String destPath, final int lenth) {
        // The dialog is kept in an array so the callbacks can close the dialog that onStart
        // created. compressType is "1" by default and "3" after REQUEST_VIDEO.
        final Dialog[] dialog_lk = {null};
        VideoCompress.compressVideo(compressType, srcPath, destPath, new VideoCompress.CompressListener() {
            @Override public void onStart() {
                dialog_lk[0] = setProgressDialog("压缩中..");
            }

            @Override public void onSuccess() {
                Util_LodingWB.closeDialog(dialog_lk[0]);
                JSONObject video = new JSONObject();
                try {
                    video.put("url", destPath);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                File outFile = new File(destPath);
                // The size is logged in whole KB: 5,242,880 bytes gives 5120KB.
                long fileSize = outFile.length();
                long fileSizeInKB = fileSize / 1024;
                System.err.println("Video size:" + fileSizeInKB + "KB");
                compressArr.put(video);
                // Items collect in the shared compressArr. The batch goes to the dialog with code
                // 4 once the count equals lenth, the total number selected. A failed item adds
                // nothing, so that count is not reached for its batch.
                if (compressArr != null && compressArr.length() > 0) {
                    if (compressArr.length() == lenth)
                        getShyFileAddDialog().backOnclik1(compressArr.toString(), 4);
                }
            }

            @Override public void onFail() {
            }

            @Override public void onProgress(float percent) {
            }
        });

        // Returns as soon as compression starts. The file at destPath is complete only after
        // onSuccess.
        return destPath;
    }

    /**
     * 跳转百度地图
     * 百度地图与高德地图的不同 要进行坐标转换
     */
    public void goToBaiduActivity(Context context, String address, double longitude, double latitude) {
        // The coordinates are converted and then handed to baiduMap in longitude, latitude order.
        double bd09[] = gcj02_To_Bd09(longitude, latitude);//高德坐标转换到百度坐标

        baiduMap(context, bd09[0], bd09[1]);
    }

    /**
     * 高德坐标转百度坐标
     *
     * @param gg_lon
     * @param gg_lat
     * @return
     */
    public static double[] gcj02_To_Bd09(double gg_lon, double gg_lat) {
        // Polar transform with small fixed offsets. Example: (114, 30) gives z ≈ 117.881 and an
        // angle close to atan2(114, 30). The result is about (114.0061, 30.0062), and callers read
        // it as longitude, latitude.
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002;
        double theta = Math.atan2(x, y) + 0.000003;
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};

    }

    /**
     * 打开百度地图
     *
     * @param context
     * @param lon
     * @param lat
     */
    public void baiduMap(final Context context, final double lon, final double lat) {


        // When the PN_BAIDU_MAP package is installed, a confirmation opens a driving route to
        // "lat,lon" through its URI scheme. Otherwise an alert says the app must be installed
        // first.
        if (isAvilible(context, PN_BAIDU_MAP)) {
            AlertLK alertLK = new AlertLK(context);
            alertLK.builder();
            alertLK.setMsg("前往百度地图APP导航");
            alertLK.setPositiveButton("前往", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("baidumap://map/direction?destination=" + lat + "," + lon + "&mode=driving"));
                    startActivity(intent);
                }
            });
            alertLK.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            alertLK.show();
        } else {//未安装
            AlertLK alertLK = new AlertLK(context);
            alertLK.builder();
            alertLK.setMsg("安装百度地图APP后才可使用导航功能");
            alertLK.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            alertLK.show();
        }
    }

    /**
     * 打开高德地图
     *
     * @param context
     * @param dlon
     * @param dlat
     */
    public void gaodeMap(final Context context, final double dlon, final double dlat) {
        // The route mode comes from DB_Stata.goToType: "1" gives t=2, and any other value,
        // including "3" set by video compression, gives t=0.
        if (isAvilible(context, PN_GAODE_MAP)) {
            // 启动高德地图
            String Type = Util_Shared_Manage.getString(DB_Stata.goToType);
            String t = "0";
            if (Type.equals("1"))
                t = "2";
            else if (Type.equals("2"))
                t = "0";
            final String finalT = t;
            AlertLK alertLK = new AlertLK(context);
            alertLK.builder();
            alertLK.setMsg("前往高德地图APP导航");
            alertLK.setPositiveButton("前往", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Destination latitude and longitude go in dlat and dlon. setPackage limits
                    // the intent to that one app.
                    String uriString = "amapuri://route/plan/?dlat=" + dlat + "&dlon=" + dlon + "&dev=1&t=" + finalT;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
                    intent.setPackage("com.autonavi.minimap");
                    context.startActivity(intent);    //启动调用
                }
            });
            alertLK.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            alertLK.show();
        } else {// 未安装
            AlertLK alertLK = new AlertLK(context);
            alertLK.builder();
            alertLK.setMsg("安装高德地图APP后才可使用导航功能");
            alertLK.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            alertLK.show();
        }
    }

    /**
     * Package names checked by isAvilible before a navigation intent is built.
     */
    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";    //百度地图包名
    public static final String PN_GAODE_MAP = "com.autonavi.minimap";  //高德地图包名
    public static final String PN_TENCENT_MAP = "com.tencent.map";     //腾讯地图包名

    /**
     * 判断是否安装目标应用
     *
     * @param context     上下文
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    private static boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            // Copies every installed package name into a list and checks for the target name. A
            // null package list counts as not installed.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }


    /**
     * Runs on mThread. Each shot path is decoded and watermarked into two files, named with a
     * "yyyyMMddHHmmss" stamp and the index, such as ...0.png and ...1.png. The paths are then
     * uploaded through uploadPhotoOrMovie.
     */
    public class ChuliLianpai implements Runnable {
        @Override public void run() {
            // Prepares a Looper for this worker thread. When at least one shot exists, Looper.loop
            // is entered after the upload starts, which keeps the thread's message loop running.
            Looper.prepare();
            try {
                JSONArray shotPaths = new JSONArray(returnedData);
                JSONArray jsonArray = new JSONArray();
                String UserID = Util_Shared_Manage.getString("UserID");
                for (int i = 0; i < shotPaths.length(); i++) {
                    String fileName = ConstantBase.FILEPATH + ConstantBase.File_Image + Util_Project.getDate("yyyyMMddHHmmss") + i + ".png";
                    String address = ConstantBase.FILEPATH + ConstantBase.File_Image_lk + Util_Project.getDate("yyyyMMddHHmmss") + i + ".png";
                    String location;

                    // The location text is taken from the fix stored in ConstantBase at processing
                    // time, or set to "未开启定位" when there is no fix.
                    if (ConstantBase.bdLocation1 == null) {
                        location = "未开启定位";
                    } else {
                        location = ConstantBase.bdLocation1.getLatitude() + " , " + ConstantBase.bdLocation1.getLongitude();

                    }
                    Bitmap photo = Util_FileWeb.getBigBitmap(shotPaths.getString(i));

                    String result = Util_FileWeb.getPhotoBitmap(photo, ConstantBase.PhotoAddress, location, fileName, WebActivityMy.this);
                    Util_FileWeb.getPhotoBitmap(photo, ConstantBase.PhotoAddress, location, address, WebActivityMy.this);
                    JSONObject image = new JSONObject();
                    image.put("url", result);
                    jsonArray.put(image);
                }
                JSONArray jsonArray_new = new JSONArray();
                if (jsonArray.length() > 0) {
                    try {
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {

                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            File finalFile = new File(jsonObject.optString("url"));
                            String url = jsonObject.optString("url");
                            JSONObject jsonObject_new = new JSONObject();
                            jsonObject_new.put("path", finalFile);
                            jsonArray_new.put(jsonObject_new);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // cldialog was set before this thread started, so uploadPhotoOrMovie does not
                    // open its own dialog here. Both dialogs are closed when the upload finishes.
                    if (jsonArray_new.length() > 0)
                        uploadPhotoOrMovie(jsonArray_new.toString());
                    Looper.loop();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

  /*定位*/

    class MyLocationListener extends BDAbstractLocationListener {
        /**
         * Accepts only GPS, offline or network fixes with non-zero coordinates. A fix is stored
         * both in this activity and in ConstantBase.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            int code = location.getLocType();
            Util_Log.e("获取百度定位"+location.getLatitude());
            Util_Log.e("获取百度定位"+code);
            if (code == BDLocation.TypeGpsLocation || code == BDLocation.TypeOffLineLocation || code == BDLocation.TypeNetWorkLocation) {
                if (location.getLongitude() == 0 || location.getLatitude() == 0) {
                    return;
                }
                bdLocation1 = location;
                ConstantBase.bdLocation1 = location;

                // Builds the Gps object and the JSON that show_mylocation_gis returns, using the
                // Gps's wg latitude and longitude, the city parsed from the address, and the
                // current date string.
                ConstantBase.Photogps = new Gps(location.getLatitude(), location.getLongitude());
                String txt = location.getAddrStr();
                PoMyLocationMsg bean = new PoMyLocationMsg(ConstantBase.Photogps.getWgLat(), ConstantBase.Photogps.getWgLon(), Util_Project.getCity(location.getAddrStr()), DataUtils.getStringDate());
                myLocationJson = gson.toJson(bean);
                String business = location.getLocationDescribe();
                // The full address is preferred over the location description, and the client
                // stops once either is found. With neither, PhotoAddress is cleared and the client
                // is not stopped.
                if (!TextUtils.isEmpty(txt)) {
                    ConstantBase.PhotoAddress = txt;
                    mClient.stop();
                } else if (!TextUtils.isEmpty(business)) {
                    ConstantBase.PhotoAddress = business;
                    mClient.stop();
                } else {
                    ConstantBase.PhotoAddress = "";
                }
            }
        }
    }

    /**
     * Set when the dialog's sound option interrupted a recording. The confirm step then restarts
     * the recording and clears this flag.
     */
    private boolean luxiang_lk = false;//如果是拍照，就取消录像
    /**
     * True between web_startRecord and web_closeRecord. It allows the dialog flow to restart the
     * recording.
     */
    private boolean luyin_star = false;//录音是否开始

    /**
     * Progress contract for MyWebChromeClient: Start when a page begins, Process for progress
     * below 100, and End("success") at 100. The only implementation here hides the progress bar in
     * End.
     */
    public interface OnWebBaseResult {
        /**
         * 开始
         */
        void Start();

        /**
         * 进程
         *
         * @param process 进程
         */
        void Process(int process);


        /**
         * 结束
         *
         * @param state 状态
         */
        void End(String state);
    }

    /**
     * The folder and extension list built in onCreate.
     */
    JSONArray jsonArray_lk;//传参数组

    /**得到压缩类型***/
    private String compressType = "1";
    /**
     * Intent from the REQUEST_IMAGE picker, kept for the Chuli worker.
     */
    private Intent finaldata;

    /**
     * Shared accumulator for one delivery batch. Chuli resets it, compress successes append to it,
     * and delivery happens when its length equals the number selected.
     */
    JSONArray compressArr;

    /**
     * Worker for picker results. Videos are compressed asynchronously. Images are reloaded and
     * saved twice, to File_Image and File_Image_lk, and the first path is collected. Items whose
     * MIME type is neither image nor video are skipped but still counted in the total.
     */
    public class Chuli implements Runnable {

        @Override public void run() {
            Looper.prepare();
            compressArr = new JSONArray();
            try {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(finaldata);
                JSONArray jsonArray = new JSONArray();
                String UserID = Util_Shared_Manage.getString("UserID");
                for (int i = 0; i < selectList.size(); i++) {
                    String pictureType = selectList.get(i).getMimeType();
                    if (pictureType.contains("video")) {
                        String destPath = ConstantBase.FILEPATH + ConstantBase.File_video + Util_Project.getDate("yyyyMMdd") + UserID + Util_FileWeb.createFileName() + i + ".mp4";
                        compress(selectList.get(i).getPath(), destPath, selectList.size());
                    } else if (pictureType.contains("image")) {
                        // 图片类型
                        String fileName = ConstantBase.FILEPATH + ConstantBase.File_Image + Util_FileWeb.createFileName() + i + ".png";
                        String address = ConstantBase.FILEPATH + ConstantBase.File_Image_lk + Util_FileWeb.createFileName() + i + ".png";
                        Bitmap photo = Util_FileWeb.getBigBitmap(selectList.get(i).getPath());
                        String result = Util_FileWeb.saveBitmap(fileName, photo);
                        Util_FileWeb.saveBitmap(address, photo);
                        JSONObject image = new JSONObject();
                        image.put("url", result);
                        jsonArray.put(image);
                    }
                }
                if (jsonArray.length() > 0) {
                    final JSONArray images = jsonArray;
                    // Example: 2 images and 1 video selected. The batch is delivered by whichever
                    // step brings compressArr to 3, either this runnable or the video's onSuccess.
                    runOnUiThread(new Runnable() {//网页回调只能在主线程; 图片和压缩好的视频凑齐后一起回传
                        @Override public void run() {
                            Util_LodingWB.closeDialog(cldialog);
                            // cldialog is set to null after closing, so a later uploadPhotoOrMovie
                            // shows its own progress dialog.
                            cldialog = null;
                            for (int i = 0; i < images.length(); i++) compressArr.put(images.opt(i));
                            if (compressArr.length() == selectList.size())
                                getShyFileAddDialog().backOnclik1(compressArr.toString(), 4);
                        }
                    });
                }
                // Keeps this thread's looper running once processing has been handed off.
                Looper.loop();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request and result codes used by the camera, file selector and drawing flows in
     * onActivityResult.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 3021;
    private static final int CAMERA_WITH_DATA = 3023;
    private static final int FILE_UPLOAD_WITH_DATA = 2023;
    private static final int PHOTO_DRAW_WITH_DATA = 3026;

    private String camera_path;


    private String tempPhotoPath;

    /**
     * Static, so every instance shares the latest dialog. Results are delivered to whichever
     * dialog was created last.
     */
    static ShyFileAddDialog shyFileAddDialog;

    /**
     * Keyboard state. It starts as hidden, so the first shrink of the visible area reports type
     * "1".
     */
    private boolean isHide = true;

    /**
     * Baseline visible height in page pixels, captured on the first layout. displayHight is
     * measured from it.
     */
    private int height_lk;
    private String photoPath = null;

    /** 上传选中的照片或视频，结果回传给网页 **/
    public void uploadPhotoOrMovie(String paths) {
        if (cldialog == null) {
            dialog = setProgressDialog("文件上传中..");
        }
        HttpBase.getInstans().submitLocalFile(paths, new HttpBase.OnCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (dialog != null) {
                    Util_LodingWB.closeDialog(dialog);
                }
                if (cldialog != null) {
                    Util_LodingWB.closeDialog(cldialog);
                }
                Toast.makeText(WebActivityMy.this, "图片上传失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, Response response, final String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int code = jsonObject.optInt("code");
                            JSONArray files = jsonObject.optJSONArray("data");
                            photoormovieFunction[0].onCallBack(files.toString());
                            if (dialog != null) {
                                Util_LodingWB.closeDialog(dialog);
                            }
                            if (cldialog != null) {
                                Util_LodingWB.closeDialog(cldialog);
                            }
                        } catch (JSONException e) {
                        }
                    }
                });
            }
        });
    }

    /**
     * Watches layout changes. The keyboard counts as hidden while the visible height is more than
     * two-thirds of the decor height, using integer maths: for a decor height of 1800, 1800/3*2 =
     * 1200, so a visible height of 1100 means the keyboard is shown.
     */
    private void addSoftInputListener() {
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // 使用Rect获取可见区域
                        Rect rect = new Rect();
                        // 获取当前页面窗口的显示范围
                        decorView.getWindowVisibleDisplayFrame(rect);
                        int screenHeight = decorView.getRootView().getHeight();
                        int visibleHeight = rect.bottom - rect.top;

                        //获取当前屏幕的真实高度
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        int screenWidth = displayMetrics.widthPixels;
                        screenHeight = displayMetrics.heightPixels;

                        // Pixels are divided by the WebView scale. With scale 3, a visible height
                        // of 1100 becomes 367 page px. Against a baseline of 600, displayHight is
                        // 233.
                        float scale = bridgeWebView.getScale();
                        int realWebViewWidth = Math.round(screenWidth / scale);
                        int realWebViewHeight = Math.round(screenHeight / scale);
                        int webVisibleHeight = Math.round(visibleHeight / scale);
                        // The first layout fixes the baseline, so it assumes the keyboard is
                        // closed when the page opens.
                        if (first_lk) {
                            height_lk = webVisibleHeight;
                            first_lk = false;
                        }


                        if (visibleHeight > decorView.getHeight() / 3 * 2) { //如果已经隐藏虚拟键盘
                            // The page is told only on transitions, type "0" for hidden and "1"
                            // for shown, through "web_windowTip". The reply is only logged.
                            if (!isHide)
                            {
                                Log.i("ssss", "键盘隐藏");
                                JSONObject json = new JSONObject() {{
                                    try {
                                        put("type", "0");
                                        put("displayHight", height_lk - webVisibleHeight);
                                    } catch (JSONException e) {
                                    }
                                }};
                                bridgeWebView.callHandler("web_windowTip", json.toString(), new CallBackFunction() {
                                    @Override
                                    public void onCallBack(String data) {
                                        Log.e("aaaaaaaa", "我已给网页回传了数据"+0);
                                    }
                                });
                            }

                            isHide = true;
                        }
                        else {                   //虚拟键盘已弹出
                            if (isHide){
                                Log.i("ssss", "键盘显示");
                                JSONObject json = new JSONObject() {{
                                    try {
                                        put("type", "1");
                                        put("displayHight", height_lk - webVisibleHeight);
                                    } catch (JSONException e) {
                                    }
                                }};
                                bridgeWebView.callHandler("web_windowTip", json.toString(), new CallBackFunction() {
                                    @Override
                                    public void onCallBack(String data) {
                                        Log.e("aaaaaaaa", "我已给网页回传了数据"+1);
                                    }
                                });
                            }

                            isHide = false;
                        }
                    }
                });
    }
    /**
     * Returns true only when RECORD_AUDIO is granted. It never requests the permission itself.
     */
    private  boolean voicePermission(){
        int i = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        return i == PackageManager.PERMISSION_GRANTED;
    }

}
