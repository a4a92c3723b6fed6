/*
 * Hosts a web page with a JS bridge above a Baidu map view that starts hidden. The activity reads
 * a JSON launch argument, derives the page URL, title and a payload that carries stored user
 * fields, then loads the page. When each load finishes it pushes that payload to the page's
 * functionInJs handler. The page calls back through registered bridge handlers that read stored
 * location and user data, place markers, keep offline form records, upload or open files, record
 * audio and move between screens. A location client started in onCreate feeds myLocationJson, the
 * map and shared ConstantBase fields. Static ConstantBase flags (url, ersultcode, isNeedFinishWeb,
 * shujuResend, VUERoute) carry state between screens and decide on resume whether to reload or
 * finish.
 */
package shy.cn.webmanage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shy.cn.webmanage.po.PoMyLocationMsg;
import shy.cn.webmanage.po.PoShowGis;
import shy.cn.webmanage.utils.MediaRecorderUtils;
import shy.cn.webmanage.videoview.VideoPlayActivity;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.HttpBase;
import team.cn.basicsmanage.NetWorkConnected;
import team.cn.basicsmanage.activity.ActivityBase;
import team.cn.basicsmanage.dataForever.DB_OffLineModel;
import team.cn.basicsmanage.dataForever.DB_Stata;
import team.cn.basicsmanage.form.fileManage.ShyFileAddDialog;
import team.cn.basicsmanage.service.CoordsConversion;
import team.cn.basicsmanage.service.Gps;
import team.cn.basicsmanage.upload.UploadProgressDataListener;
import team.cn.basicsmanage.util.BaiduMapLocateUtil;
import team.cn.basicsmanage.util.DataUtils;
import team.cn.basicsmanage.util.LatLng;
import team.cn.basicsmanage.util.Util_Aroute;
import team.cn.basicsmanage.util.Util_Download;
import team.cn.basicsmanage.util.Util_FileWeb;
import team.cn.basicsmanage.util.Util_File_Manage;
import team.cn.basicsmanage.util.Util_LodingWB;
import team.cn.basicsmanage.util.Util_Log;
import team.cn.basicsmanage.util.Util_Project;
import team.cn.basicsmanage.util.Util_ReportingLog;
import team.cn.basicsmanage.util.Util_Shared_Manage;
import team.cn.basicsmanage.util.Util_Toast;

/**
 * Registered with ARouter under this path so other screens can open it by route. The launch Intent
 * is expected to carry a "data" string extra holding JSON; without it the web page is never set up
 * and only the map and location run.
 */
@Route(path = "/webmanage/WebActivityGis")
public class WebActivityGis extends ActivityBase {

    public static final int HANDLE_CHANGE_WINDOW = 1;

    /**
     * Last accepted fix, converted to WGS-84 by MyLocationListener; stays null until the first fix
     * with non-zero coordinates arrives.
     */
    LatLng mLatLng_myLocation;
    /**
     * Created lazily by getMapLocation and handed to BaiduMapLocateUtil; its callback only logs
     * the latitude, longitude, city and location type.
     */
    private BaiduMapLocateUtil.OnLocateCompletedListener baiduLocationApiDem = null;
    /**
     * Static, so one flag is shared by every instance of this screen: onPageStarted sets it true
     * and each error callback in MyWebViewClient sets it false.
     */
    private static boolean isSuccessful;
    /**
     * Directory for the OkHttp response cache that getHeard builds; distinct from cacheDirPath,
     * which SetWebView places under getFilesDir.
     */
    private String MycachePath = ConstantBase.FILEPATH + ConstantBase.File_Web;
    /**
     * Assigned in SetWebView; getHeard and CacheInterceptor change its cache mode, so they depend
     * on SetWebView having run first.
     */
    private WebSettings mywebSettings;
    /**
     * Most recent accepted fix, still in the gcj02 coordinates the location client was asked for.
     */
    BDLocation bdLocation;
    /**
     * Set by the field initialiser to the activity itself, so anonymous handlers can pass it as a
     * Context.
     */
    private Activity mContext = this;

    /**
     * Handler bound to the thread that creates the activity; handleMessage reads msg.what and
     * takes no action for any value.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    /**
     * Created in Location(), so it is null until Location runs; MyLocationListener serialises
     * PoMyLocationMsg with it.
     */
    private Gson gson;
    /**
     * Started in Location(); MyLocationListener stops it once it has an address, and onDestroy
     * stops it again.
     */
    private LocationClient mClient;
    private MyLocationListener myLocationListener;

    /**
     * JSON of the last fix in WGS-84 with city and date, handed verbatim to the page by
     * show_mylocation_gis; null before the first accepted fix.
     */
    private String myLocationJson;
    private RelativeLayout relativeLayout;
    /**
     * Hidden at creation; only the tv_extra toggle wired in initData can make it visible.
     */
    MapView mMapView;
    private BaiduMap mBaiduMap;
    private BaiduMapLocateUtil baiduMapLocateUtil;

    /**
     * progressBar and bridgeWebView are found before initData runs, because initData and
     * everything it calls use both. Location tracking starts whether or not the web page was set
     * up.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        relativeLayout = (RelativeLayout) getLayoutInflater().inflate(team.cn.basicsmanage.R.layout.web_work_gis, null);
        setContentView(relativeLayout);
        myLocationListener = new MyLocationListener();
        mMapView = findViewById(team.cn.basicsmanage.R.id.mapview);
        mMapView.setVisibility(View.GONE);
        mBaiduMap = mMapView.getMap();
        mMapView.getMap().setMyLocationEnabled(true);
        progressBar = relativeLayout.findViewById(team.cn.basicsmanage.R.id.progressBar);
        bridgeWebView = relativeLayout.findViewById(team.cn.basicsmanage.R.id.webview_bge);
        Log.e("data====",""+getIntent().getStringExtra("data"));
        // A null or empty "data" extra skips the whole web setup, leaving the web view blank and
        // the header toggle unwired.
        if(getIntent().getStringExtra("data")!=null&&getIntent().getStringExtra("data").length()>0){
            initData();
        }

        // Location() assigns gson, which MyLocationListener needs for every accepted fix, so the
        // client is started here rather than elsewhere.
        Location();
    }

    /**
     * Builds a high-accuracy client that asks for full address, location description and GPS, with
     * results in gcj02, then registers MyLocationListener and starts it. Fixes keep arriving until
     * the listener stops the client after getting an address.
     */
    public void Location() {
        gson = new Gson();
        mClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setAddrType("all");
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        // gcj02 is the same system that show_gis and setLatLngBounds convert WGS-84 input into
        // before drawing. Fixes therefore go onto the map unconverted, while MyLocationListener
        // converts them back to WGS-84 for the page.
        option.setCoorType("gcj02");
        option.setScanSpan(1);
        mClient.setLocOption(option);
        mClient.registerLocationListener(myLocationListener);
        mClient.start();
    }

    //设置中心点
    private void setCenter(com.baidu.mapapi.model.LatLng latLng) {
        // A null point, or one whose latitude or longitude is exactly 0, leaves the map untouched.
        // For example (0, 116.4) is ignored, so a zero fallback value cannot pull the view to the
        // equator or the meridian.
        if (latLng != null ) {
            if(!(latLng.latitude==0||latLng.longitude==0)) {

                // Only the target is set, so the map keeps its current zoom.
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                        .target(latLng)
                        .build());
                mMapView.getMap().setMapStatus(mapStatusUpdate);
            }
        }
    }

    //设置中心点和zoom
    private void setCenter(com.baidu.mapapi.model.LatLng latLng, float zoom) {
        // Unlike the one-argument overload this does no null or zero check; MyLocationListener
        // reaches it only after rejecting zero coordinates.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(latLng)
                .zoom(zoom)
                .build());
        mMapView.getMap().setMapStatus(mapStatusUpdate);
    }

    /**
     * Draws a closed red line of width 10. It copies the points and appends the first one again,
     * so A,B,C becomes A,B,C,A. The list must be non-empty because get(0) is read unconditionally.
     * Each call adds another overlay and removes none.
     */
    private  void drawPolyLine(List<com.baidu.mapapi.model.LatLng> list) {
        List<com.baidu.mapapi.model.LatLng> points = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            points.add(list.get(i));
        }
        // Repeating the first point closes the ring; a polyline does not join its ends by itself.
        points.add(list.get(0));

        //集合点决定了连接的顺序，可以改变顺序

        // 构建闭合折线的Option对象
        OverlayOptions polygonOption = new PolylineOptions()
                .points(points)
                .width(10)
                .color(Color.RED);

        // 在地图上添加折线Option，用于显示
        mBaiduMap.addOverlay(polygonOption);
    }


    //设置视角    bean.getMax(), bean.getMin()为两个点
    private void setLatLngBounds(PoShowGis.GisdataBean.AabbBean bean) {
        //对象 bean.getMax()、bean.getMin()是左上和右下两个点,但是为84坐标系，需要转换
        Gps gpsMax = CoordsConversion.gps84_To_Gcj02(bean.getMax().get(1), bean.getMax().get(0));
        // AABB corners are stored as [longitude, latitude], so index 1 goes in as latitude and
        // index 0 as longitude. The converted gcj02 values come back through the getWg* getters.
        com.baidu.mapapi.model.LatLng max = new com.baidu.mapapi.model.LatLng(gpsMax.getWgLat(), gpsMax.getWgLon());
        Gps gpsMin = CoordsConversion.gps84_To_Gcj02(bean.getMin().get(1), bean.getMin().get(0));
        com.baidu.mapapi.model.LatLng min = new com.baidu.mapapi.model.LatLng(gpsMin.getWgLat(), gpsMin.getWgLon());

        // Including both corners yields a box whichever of the two holds the larger values.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(max);
        builder.include(min);

        // 四个参数为四个方向上距离边界的距离
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build(), 10, 10, 10, 10);
        // Animates the map to fit the box with 10 units of padding on each of the four sides.
        mBaiduMap.animateMapStatus( mapStatusUpdate);
    }

    /**
     * 初始化百度定位工具
     */
    private void getMapLocation() {
        // Creates the logging listener and the helper once; later calls reuse both. Nothing here
        // touches the map, myLocationJson or ConstantBase.
        if (baiduLocationApiDem == null) {
            baiduLocationApiDem = new BaiduMapLocateUtil.OnLocateCompletedListener() {
                @Override
                public void onLocateCompleted(double latitude, double longitude, BDLocation bdLocation) {
                    Log.d("BaiduLocationApiDem", "latitude: " + latitude + "\n"
                            + "longitude: " + longitude + "\n"
                            + "city: " + bdLocation.getCity() + "\n"
                            + "city: " + bdLocation.getLocType() + "\n"
                    );
                }
            };
        }

        if (baiduMapLocateUtil == null) {
            baiduMapLocateUtil = new BaiduMapLocateUtil(mContext, baiduLocationApiDem);

        }
    }

    /**
     * Set in SetWebView to a path under the app's internal files directory.
     */
    private String cacheDirPath;

    /**
     * Filled by setInstants from the payload's title, or from data.name when title is empty;
     * initData writes it into the header.
     */
    public String title;

    // 全局的url地址和web超文本视图，该页面都可用到
    public static String url;
    /**
     * Found in onCreate. Every bridge handler, loadUrl and onCallBack go through this view.
     */
    public BridgeWebView bridgeWebView;
    /**
     * Sent to the page by onCallBack. It holds the launch JSON plus url_path and the stored user
     * fields that setInstants adds. It stays null when the launch JSON fails to parse.
     */
    private String data;

    // 网页加载进度条
    private ProgressBar progressBar;

    /*初始化 数据*/
    public void initData() {
        // setInstants runs first because it sets title, path and the web clients. The header code
        // below reads title. The WebChromeClient set at the end replaces the MyWebChromeClient
        // that SetWebView installed.
        setInstants(getIntent().getExtras().getString("data"), new OnWebBaseResult() {
            @Override
            public void Start() {

            }
            @Override
            public void Process(int process) {

            }
            @Override
            public void End(String result) {
                // Hides the progress bar when End is reported, which happens only while
                // MyWebChromeClient is the chrome client.
                progressBar.setVisibility(View.GONE);
            }
        });
        // 通过左上角的返回键结束web页面

        LinearLayout layout = findViewById(R.id.title_back);
        TextView title = findViewById(R.id.tv_title);
        TextView tv_extra = findViewById(R.id.tv_extra);
        tv_extra.setVisibility(View.VISIBLE);
        // this.title is the field; the local TextView named title shadows it.
        title.setText(this.title);

        // Chooses the action by the button text. "隐藏地图" means the map is showing, so a click hides
        // it. Any other text, including whatever the layout starts with, shows the map and swaps
        // the label.
        tv_extra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.equals(tv_extra.getText().toString(),"隐藏地图")){
                    mMapView.setVisibility(View.GONE);
                    tv_extra.setText("显示地图");
                }else{
                    mMapView.setVisibility(View.VISIBLE);
                    tv_extra.setText("隐藏地图");
                }
            }
        });

        // Header back button. It clears the pending result callback and may set ConstantBase.url
        // so the next loadUrl takes its refresh branch. It then either closes the page's search
        // view or leaves the screen.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConstantBase.shujuResend=null;
                if (ConstantBase.jumpMessageFresh) {
                    ConstantBase.url = "jumpMessage";
                }
                Log.e("path===",path);
                // For the "eventview" page, going back cancels a pending forced finish and sets
                // the url marker so the web screen underneath resends its data on resume.
                if(path.equals("eventview")){
                    ConstantBase.isNeedFinishWeb =false;
                    ConstantBase.url = "texttext";
                }
                // While the page reports its search view as open, back only closes that view and
                // the activity stays.
                if (ConstantBase.isShow_SearchVIew) {
                    hideSearchView();
                } else {
                    onBackPressed();
                }
            }
        });

    /*进度条显示*/
        bridgeWebView.setWebChromeClient(new WebChromeClient() {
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
     * Clears the flag and sends {"isShow_SearchView":"0"} to the same functionInJs handler that
     * onCallBack uses for the launch payload. The page tells the two messages apart by their keys.
     */
    public void hideSearchView() {
        ConstantBase.isShow_SearchVIew = false;
        // put declares the checked JSONException even inside a double-brace initialiser, which is
        // why it is wrapped here; with a literal key and a string value the catch is not reached.
        JSONObject jsonObject = new JSONObject() {{
            try {
                put("isShow_SearchView", "0");
            } catch (JSONException e) {
            }
        }};


        // The page's reply to this message is only logged.
        bridgeWebView.callHandler("functionInJs", jsonObject.toString(), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.e("aaaaaaaa", "我已给网页回传了数据" + data);
            }
        });



    }



    /**
     * Page route: the payload's path, or data.path, reduced to one "/" segment by setInstants.
     * onDestroy prefixes "/" to compare it with ConstantBase.VUERoute.
     */
    private String path;
    /**
     * Static nested class, so it can reach only the static onWebBaseResult. Progress 100 reports
     * End(STATE1); any other value reports Process(progress).
     */
    static class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            super.onProgressChanged(view, newProgress);

            if (onWebBaseResult!=null) {
                if (newProgress == 100) {
                    onWebBaseResult.End(STATE1);
                } else {
                    onWebBaseResult.Process(newProgress);
                }
            }
        }
    }
    /**
     * Result string that MyWebChromeClient passes to End when progress reaches 100.
     */
    public static String STATE1="success";


    static JSONObject item ;
    static JSONArray array ;
    /**
     * Parses the launch JSON, derives path, url and title, then adds url_path and the stored user
     * data, name, cookie token and id to form data. It then stores the callback and configures,
     * wires and loads the web view. A JSONException skips the rest of the parsing, but setup still
     * runs with data unset and url left as earlier calls put it.
     */
    public void setInstants(String data, OnWebBaseResult result) {
        try {
            JSONObject object = new JSONObject(data);
            path = object.optString("path");
            // Pages opened by a router call keep their path inside data, so the top-level value is
            // tried first.
            if (TextUtils.isEmpty(path)) {//路由跳转时页面路径在 data 中
                path = object.optJSONObject("data").optString("path");
            }
            if(path!=null){
                // A path containing "/" keeps only the element after the first slash. For example
                // "/eventview/1" splits into "", "eventview", "1" and gives "eventview", while
                // "a/b" gives "b".
                if(path.indexOf("/")!=-1){
                    path = path.split("/")[1];
                }
                // url is static, so the latest setInstants on any instance decides what loadUrl
                // and getHeard fetch. Here it becomes the NetWorkConnected base followed by the
                // segment, such as base + "eventview".
                url = NetWorkConnected.getUrl()+path;
            }
            title = object.optString("title");
            // An empty title falls back to data.name when a data object exists.
            if ((title.equals("") || title == null) && object.optJSONObject("data") != null) {
                title = object.optJSONObject("data").optString("name");
            }

            // These fields are added after path and title are read, so they only change the
            // payload that onCallBack sends to the page.
            object.put("url_path", ConstantBase.URL_P);
            object.put("user", Util_Shared_Manage.getString("UserData"));
            object.put("username", Util_Shared_Manage.getString("UserName"));
            object.put("userToken", Util_Shared_Manage.getString("Cookie"));
            object.put("userID", Util_Shared_Manage.getString("UserID"));

            this.data = object.toString();

        } catch (JSONException e) {

        }
        // Stored statically so MyWebChromeClient and onPageStarted can reach it; a later
        // setInstants on another instance replaces it.
        WebActivityGis.onWebBaseResult=result;
        // Order matters. SetWebView installs the clients and settings, setWebInteractive registers
        // the handlers, and loadUrl posts the load, so every handler exists before the page can
        // call it.
        SetWebView();
        setWebInteractive();
        loadUrl();
    }

    static OnWebBaseResult onWebBaseResult;

    /**
     * Load lifecycle callbacks: Start when a page begins, Process with progress 0 to 99, and End
     * with STATE1 at 100.
     */
    public interface OnWebBaseResult {
        void Start();

        void Process(int process);

        void End(String result);
    }


    /**
     * Static. It is non-null while a picker opened by web_getFile is pending, which makes further
     * web_getFile calls do nothing. The choice callback clears it, and onActivityResult forwards
     * camera, video and recording results to it.
     */
    static ShyFileAddDialog shyFileAddDialog;

    private void SetWebView() {

        // Runs before loadUrl because setInstants calls it first, so every setting below is in
        // place for the first request.
        cacheDirPath = getFilesDir().getAbsolutePath() + ConstantBase.File_Web;
        bridgeWebView.setWebChromeClient(new MyWebChromeClient());
        // MyWebViewClient extends BridgeWebViewClient, which handles the bridge's message URLs, so
        // a replacement client must keep that base class or the handlers stop working.
        bridgeWebView.setWebViewClient(new MyWebViewClient(bridgeWebView));

        mywebSettings = bridgeWebView.getSettings();
        // Hardware layer by default; the pre-KitKat branch below switches to a software layer.
        bridgeWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // 允许加载网络图片
        mywebSettings.setBlockNetworkImage(false);
        // 下方的用于设置 图片加载方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4及以上 直接自动加载图片
            // From KitKat on, images load with the page. On older versions automatic loading is
            // off until onPageFinished or onPageCommitVisible turns it back on.
            bridgeWebView.getSettings().setLoadsImagesAutomatically(true);
            bridgeWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {// 低版本的 页面加载完成后再加载图片
            bridgeWebView.getSettings().setLoadsImagesAutomatically(false);
            bridgeWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // 设置webView为可执行js
        mywebSettings.setJavaScriptEnabled(true);
        // 设置js可以直接打开窗口
        mywebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 提高渲染优先级
        mywebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);


        // 开启DOM存储
        mywebSettings.setDomStorageEnabled(true);


        mywebSettings.setDatabaseEnabled(true);
        mywebSettings.setAllowFileAccess(true);
        // Pages may read files through file URLs, but file URLs may not reach other file or web
        // origins.
        mywebSettings.setAllowUniversalAccessFromFileURLs(false);
        mywebSettings.setAllowFileAccess(true);
        mywebSettings.setAllowFileAccessFromFileURLs(false);
        // LOAD_NO_CACHE sends every load to the network. getHeard switches this to LOAD_CACHE_ONLY
        // when its probe fails, and CacheInterceptor switches it to LOAD_DEFAULT when the probe
        // reaches the network.
        mywebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存
    }


    /*用于加载 网页路径*/
    public void loadUrl() {

        // Posted to the view's queue so the work runs on the UI thread. This matters when loadUrl
        // is called from CacheInterceptor on getHeard's worker thread.
        bridgeWebView.post(new Runnable() {
            @Override
            public void run() {
                // An empty ConstantBase.url means a plain visit and loads url. Any other value,
                // such as "texttext" or "jumpMessage" set by other code, is a refresh marker: data
                // is resent to the page through onCallBack, and the marker is cleared so the next
                // call loads normally.
                if (TextUtils.isEmpty(ConstantBase.url) || ConstantBase.url.length() <= 0) {

                    bridgeWebView.loadUrl(url);

                    Util_ReportingLog.writeText(WebActivityGis.this, "进入页面" + path);
                } else {
                    onCallBack();
                    ConstantBase.url = "";
                    Util_ReportingLog.writeText(WebActivityGis.this, "刷新页面" + path);
                }
            }
        });
    }

    /**
     * Inner class, so it reads this activity's bridgeWebView. It answers favicon requests from an
     * asset, records load failures in isSuccessful and sends data to the page when a load
     * finishes.
     */
    class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Only the URL path is checked, so a query string cannot hide a favicon request from
            // this branch.
            String url = request.getUrl().getPath();
            // Main-frame requests skip this branch and go to the string overload along with
            // everything else not answered here.
            if (!request.isForMainFrame()) {// 非主框架的 favicon 请求返回空图标
                if (url.endsWith("/favicon.ico")) {
                    try {
                        BufferedInputStream bs = new BufferedInputStream(view.getContext().getResources().getAssets().open("empty_favicon.ico"));
                        return new WebResourceResponse("image/png", null, bs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Every request not answered above is decided by the string overload.
            return shouldInterceptRequest(view, request.getUrl().toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Matches "/favicon.ico" anywhere in the lower-cased full URL, for example
            // ".../FAVICON.ICO?v=2", and serves the empty asset as image/png.
            if (url.toLowerCase().contains("/favicon.ico")) {
                try {
                    BufferedInputStream bs = new BufferedInputStream(view.getContext().getResources().getAssets().open("empty_favicon.ico"));
                    return new WebResourceResponse("image/png", null, bs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // null tells the WebView to fetch the resource itself.
            return null;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时由默认实现取消加载
            super.onReceivedSslError(view, handler, error);

            // Records the certificate failure; onPageStarted resets the flag for the next load.
            isSuccessful = false;

        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Both branches only log; the favicon test only separates sub-frame icon failures in
            // the log tag. The flag is cleared for any failing resource, including sub-resources.
            if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                Log.e("请求错误 onReceivedError", "" + error.getDescription());
            } else {
                Log.e("请求错误onReceivedError", "" + error.getDescription());
            }
            super.onReceivedError(view, request, error);
            isSuccessful = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // Legacy error callback; unlike the newer overload it does not call super.
            isSuccessful = false;
            Log.e("tag", "失败1 " + "onReceivedError" + errorCode);
        }


        @SuppressLint("NewApi")
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Any HTTP error response for any resource, favicon or not, clears the flag after
            // logging.
            if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                Log.e("失败 onReceivedHttpError", "favicon.ico 请求错误" + errorResponse.getStatusCode() + errorResponse.getReasonPhrase());
            } else {
                Log.e("成功", "favicon.ico " + errorResponse.getReasonPhrase());
            }
            super.onReceivedHttpError(view, request, errorResponse);
            isSuccessful = false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each load begins as successful and notifies Start; later error callbacks for the
            // same load clear the flag again.
            super.onPageStarted(view, url, favicon);
            //开始加载时逻辑
            Log.e("tag", "web_开始加载");
            if (onWebBaseResult != null) {
                onWebBaseResult.Start();
            }

            isSuccessful = true;


        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Sends data to the page's functionInJs after every finished load, including reloads
            // and refresh cycles, so the page receives the launch payload each time.
            super.onPageFinished(view, url);
            Log.e("tag", "web_加载Finish");
            // Re-enables automatic image loading that SetWebView turned off before KitKat, so
            // images deferred during the load now appear.
            if (!bridgeWebView.getSettings().getLoadsImagesAutomatically()) {
                bridgeWebView.getSettings().setLoadsImagesAutomatically(true);
            }

            isSuccessful = true;

            if (isSuccessful) {
                //成功加载时逻辑
                bridgeWebView.setVisibility(View.VISIBLE);
            } else {
                //否则隐藏网页
                bridgeWebView.setVisibility(View.GONE);
            }

            // 在网页结束加载后 要给js一个回传
            onCallBack();
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            //页面可见时同样确保图片自动加载
            super.onPageCommitVisible(view, url);
            // Same re-enable as in onPageFinished, reached as soon as the new page is drawn.
            if (!bridgeWebView.getSettings().getLoadsImagesAutomatically()) {
                bridgeWebView.getSettings().setLoadsImagesAutomatically(true);
            }

        }
    }

    /**
     * Probes url with OkHttp on a worker thread to choose the WebView cache mode. When the probe
     * reaches the network, CacheInterceptor switches to LOAD_DEFAULT and reloads. An IOException
     * instead records offline state in ConstantBase and reloads from cache only.
     */
    public void getHeard() {// 开启本地缓存离线模式
        // 存放缓存文件的文件夹地址
        File HttpCacheFile = new File(MycachePath);

        // The response cache may grow to 10 * 1024 * 1024 = 10485760 bytes in MycachePath.
        Cache cache = new Cache(HttpCacheFile, 10 * 1024 * 1024);
        Date date = new Date(System.currentTimeMillis());

        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("时间间隔", (new Date(System.currentTimeMillis()).getTime() - date.getTime()) + "秒");
                // A 1-second connect timeout makes an unreachable server fail quickly into the
                // offline branch.
                OkHttpClient client = new OkHttpClient.Builder().cache(cache).addNetworkInterceptor(new CacheInterceptor()).connectTimeout(1, TimeUnit.SECONDS).build();
                // maxAge of 1 second accepts a cached response only while it is at most a second
                // old, so the probe normally goes to the network.
                CacheControl control = new CacheControl.Builder().maxAge(1, TimeUnit.SECONDS).build();

                Call call = client.newCall(new Request.Builder().cacheControl(control)
                        .url(url).build());
                try {
                    // The body is never read; closing the response releases its connection.
                    call.execute().close();
                } catch (IOException e) {
                    // Stores the offline marker and the time it was set in ConstantBase before
                    // switching the WebView to cached pages only.
                    ConstantBase.NetWorkState = 1;
                    ConstantBase.NetWorkStateTime = new Date(System.currentTimeMillis());
                    mywebSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
                    bridgeWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadUrl();
                        }
                    });
                    e.printStackTrace();

                }
                // Runs after either outcome and passes the cache directory to the debug file
                // logger.
                Util_FileWeb.DebuglogFileName(HttpCacheFile);
            }
        }).start();
    }

    /**
     * A network interceptor runs only when OkHttp actually goes to the network, not for cache
     * hits. It switches the WebView back to normal caching, reloads the page and returns the
     * response unchanged.
     */
    class CacheInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());

            int responseCode = response.code();

            // Runs on getHeard's worker thread because the call is executed synchronously; loadUrl
            // posts its own work to the UI thread.
            mywebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            loadUrl();
            return response;
        }
    }

    /**
     * 注册供js调用的方法
     **/
    public void setWebInteractive() {

        // Each handler below is invoked by the page through the bridge, and its CallBackFunction
        // sends one reply back to the calling script. This one replies with the last fix JSON, or
        // null before the first fix.
        bridgeWebView.registerHandler("show_mylocation_gis", new BridgeHandler() {
            @Override
            public void handler(String data,CallBackFunction function) {
                try {

                    function.onCallBack(myLocationJson);

                } catch (Exception e) {
                }
            }
        });


        // Takes a GeoJSON-style point, {"type":"Point","coordinates":[lon,lat]} in WGS-84,
        // converts it to gcj02, adds a marker and centres on it. Other types are ignored, and no
        // reply is sent in any case.
        bridgeWebView.registerHandler("show_gis", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if(TextUtils.equals(jsonObject.optString("type"),"Point")){
                        JSONArray jsonArray = jsonObject.optJSONArray("coordinates");
                        Double bdLongitude = jsonArray.optDouble(0);
                        Double bdLatitude = jsonArray.optDouble(1);
                        // GeoJSON order is [longitude, latitude], so index 1 goes in as latitude;
                        // [116.39, 39.9] becomes latitude 39.9, longitude 116.39 before
                        // conversion.
                        Gps gps = CoordsConversion.gps84_To_Gcj02(bdLatitude,bdLongitude );
                        com.baidu.mapapi.model.LatLng latLng_mark = new com.baidu.mapapi.model.LatLng(gps.getWgLat(), gps.getWgLon());
                        //构建Marker图标
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.mipmap.icon_main_mark_long_click);
                        //构建MarkerOption，用于在地图上添加Marker
                        OverlayOptions option = new MarkerOptions()
                                .position(latLng_mark)
                                .icon(bitmap);
                        //在地图上添加Marker，并显示
                        mBaiduMap.addOverlay(option);
                        // setCenter keeps the zoom and skips zero coordinates, so a point at 0
                        // latitude or longitude gets a marker without recentring.
                        setCenter(latLng_mark);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a missing coordinates array, shows the raw data in a
                    // toast instead of replying.
                    Toast.makeText(mContext, "后台返回数据格式报错!" + data, Toast.LENGTH_SHORT).show();
                }
            }
        });

        bridgeWebView.registerHandler("web_jump_gis_Activity", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Opens another screen through the route helper with this route key and passes the
                // page's data unchanged; no reply.
                Util_Aroute.aroutToActicity(WebActivityGis.this, "WebActivityToWebActivity_Gis", data);
            }

        });

        bridgeWebView.registerHandler("web_goto_guiji", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                // Null or empty data does nothing. Otherwise the data is stored under
                // DB_Stata.SignPoint and then passed to the track screen route.
                if(data!=null&&data.length()>0){
                    Util_Shared_Manage.addData(DB_Stata.SignPoint,data);
                    Util_Aroute.aroutToActicity(WebActivityGis.this, "ToBaiduMapLine", data);
                }

            }

        });

        // Stamps AddTime, then updates the offline record whose LocalID is given or inserts a new
        // one under the current VUERoute. The reply is {"code":0} on success and {"code":1}
        // otherwise.
        bridgeWebView.registerHandler("save_local_sqlite", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = null;
                try {
                    // The reply starts as code 1, so the catch, reached when data is not JSON,
                    // reports failure.
                    jsonObject = new JSONObject();
                    jsonObject.put("code", 1);
                    JSONObject jsonObjectData = new JSONObject(data);
                    jsonObjectData.put("AddTime", Util_Project.getDate("yyyy-MM-dd HH:mm:ss"));
                    Boolean saved;
                    // optString yields "" for a missing key, so a missing or empty LocalID means
                    // insert.
                    if (jsonObjectData.optString("LocalID") != null && jsonObjectData.optString("LocalID").length() > 0) {
                        saved = DB_OffLineModel.getInstance().update(jsonObjectData.optString("LocalID"), ConstantBase.VUERoute, jsonObjectData.toString());
                    } else {
                        saved = DB_OffLineModel.getInstance().addData(ConstantBase.VUERoute, jsonObjectData.toString());
                    }

                    jsonObject = new JSONObject();
                    jsonObject.put("code", saved ? 0 : 1);
                    function.onCallBack(jsonObject.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                    function.onCallBack(jsonObject.toString());
                }

            }

        });

        // Parses Latitude and Longitude as doubles; a non-numeric value is caught and ignored, and
        // no reply is sent.
        bridgeWebView.registerHandler("show_LocalAddress", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String Latitude =jsonObject.optString("Latitude");
                    String Longitude = jsonObject.optString("Longitude");
                    Double bdLatitude = Double.valueOf(Latitude);
                    Double bdLongitude = Double.valueOf(Longitude);
                }catch (Exception e){

                }
            }

        });


        // Deletes each id in the data array as an int; {"data":[3,7]} removes records 3 and 7. An
        // empty or missing array still replies "success", while invalid JSON gets no reply.
        bridgeWebView.registerHandler("delete_local_sqlite", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            DB_OffLineModel.getInstance().deleData(jsonArray.optInt(i));
                        }
                    }
                    function.onCallBack("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });

        bridgeWebView.registerHandler("get_local_sqlite_list", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                // Replies with every offline record stored for the current VUERoute, in the string
                // form searchData returns.
                String sqlitedata = DB_OffLineModel.getInstance().searchData(ConstantBase.VUERoute);
                function.onCallBack(sqlitedata);

            }

        });

        bridgeWebView.registerHandler("get_local_sqlite", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    // Replies with the single record for the given LocalID under the current
                    // VUERoute; invalid JSON gets no reply.
                    function.onCallBack(DB_OffLineModel.getInstance().searchData(jsonObject.optString("LocalID"), ConstantBase.VUERoute));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });

        bridgeWebView.registerHandler("notification_cancle", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                Log.e("data11====", data);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cancels the notification posted with tag TableName and id TableId.
                String TableName = jsonObject.optString("TableName");
                //获取NotificationManager实例
                NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                        .getSystemService(NOTIFICATION_SERVICE);
                //取消指定TAG，NOTIFY_ID的通知
                int TableId = jsonObject.optInt("TableId");
                // optInt gives 0 for a missing TableId, so such a call cancels only a notification
                // with that tag and id 0.
                notificationManager.cancel(TableName, TableId);

            }

        });

        // Splits the items by name. A name containing "/" but not "null" counts as a local file to
        // upload; every other item contributes its id directly. When nothing needs uploading, or
        // the list is empty, it replies at once with {"code":0,"data":[ids]}. Otherwise it uploads
        // and replies with the direct ids followed by the ids the server returns.
        bridgeWebView.registerHandler("web_uploadFile", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    JSONArray Allidarray = new JSONArray();
                    JSONObject answer = new JSONObject();

                    boolean isNetUrl = false;
                    // For example, items a.jpg with id "5" and /sd/b.jpg give ["5"] here and set
                    // isNetUrl. A server reply with data ["9"] then produces
                    // {"code":0,"data":["5","9"]}.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String name = jsonArray.optJSONObject(i).optString("name");
                        String id = jsonArray.optJSONObject(i).optString("id");
                        if (name.contains("/") && !name.contains("null")) {
                            isNetUrl = true;
                        } else {
                            Allidarray.put(id);
                        }
                    }
                    if (jsonArray.length() <= 0 || isNetUrl == false) {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("code", 0);
                        jsonObject1.put("data", Allidarray);
                        function.onCallBack(jsonObject1.toString());
                        return;
                    }

                    // 存在 name 含 "/" 的本地文件时，先上传这些文件
                    ProgressDialog progressDialog = new ProgressDialog(WebActivityGis.this);
                    progressDialog.setTitle("正在上传...");//设置对话框题目
                    progressDialog.setCancelable(false);//设置对话框不可取消
                    progressDialog.setProgress(0);//设置初始进度条的位置
                    // 设置点击对话框以外不消失
                    progressDialog.setCanceledOnTouchOutside(false);
                    // 设置ProgressDialog样式为长形样式
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                    progressDialog.show();//显示对话框

                    // The whole original data string is sent, not just the path items. Each
                    // callback hops to the UI thread before touching the dialog or replying.
                    HttpBase.getInstans().submitFile(data, new UploadProgressDataListener() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    // 处理错误
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("code", 1);
                                        jsonObject.put("msg", "上传失败");
                                        // Failure reply: {"code":1,"msg":"上传失败"}.
                                        function.onCallBack(jsonObject.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }

                        @Override
                        public void onResponse(Call call, Response response, String responseData) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    try {
                                        // If the server body is not JSON, answer stays empty and
                                        // the page receives {}.
                                        JSONObject jsonObject = new JSONObject(responseData);
                                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            Allidarray.put(jsonArray.optString(i));
                                        }
                                        answer.put("code", 0);
                                        answer.put("data", Allidarray);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    function.onCallBack(answer.toString());
                                }
                            });
                        }

                        @Override
                        public void onProcess(int process) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setProgress(process);
                                    // Progress 100 closes the dialog before the response arrives;
                                    // onResponse or onFailure calls dismiss again on the already
                                    // closed dialog.
                                    if (process == 100) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });


                        }
                    }, WebActivityGis.this);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });

        // Treats data as a file URL, and its last path segment names the local copy under
        // PATH_FILE_DOWNLOAD. MP4s play in VideoPlayActivity, from the local copy or streamed from
        // the URL. Other files open at once if present, or are downloaded with a progress dialog
        // and opened afterwards. The same fixed string is always replied, before any download
        // ends.
        bridgeWebView.registerHandler("web_checkFile", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                //从地址中取文件名
                try {
                    String[] split = data.split("/");
                    String name = split[split.length-1];
                    //生成保存路径
                    String path = ConstantBase.PATH_FILE_DOWNLOAD + name;
                    //文件类
                    File file = new File(path);
                    // The extension is the last three characters: "clip.mp4" gives "mp4", and
                    // "a.MP4" gives "MP4", which does not match. A name shorter than three
                    // characters throws, and the catch swallows it.
                    String extension = name.substring(name.length() - 3);
                    if (file.exists()) {
                        if (extension.equals("mp4")) {
                            Intent intent = new Intent(WebActivityGis.this, VideoPlayActivity.class);
                            intent.putExtra("path", path);
                            intent.putExtra("local", true);
                            startActivity(intent);
                        } else {
                            Web_To_Js.openFile(path, mContext);
                        }
                    } else {
                        if (extension.equals("mp4")) {
                            Intent intent = new Intent(WebActivityGis.this, VideoPlayActivity.class);
                            intent.putExtra("path", data);
                            intent.putExtra("local", false);
                            startActivity(intent);
                        } else {
                            final ProgressDialog progressDialog = Util_LodingWB.showProgressDialog(mContext, "正在下载...", false, false);
                            // On success the file opened is the path built above from the URL's
                            // last segment.
                            Util_Download.getInstans().download(data, ConstantBase.PATH_FILE_DOWNLOAD, new Util_Download.OnDownloadListener() {
                                @Override
                                public void onDownloadSuccess() {
                                    Util_LodingWB.closeDialog(progressDialog);
                                    //打开下载的文件
                                    Web_To_Js.openFile(path, mContext);
                                }

                                @Override
                                public void onDownloading(int progress) {
                                    progressDialog.setProgress(progress);

                                }

                                @Override
                                public void onDownloadFailed() {
                                    Util_LodingWB.closeDialog(progressDialog);
                                    // 下载失败
                                    Web_To_JsFile.showAlert("下载失败！请检查当前网络状态！", WebActivityGis.this);
                                }

                                @Override
                                public void noFoundFile() {
                                    Util_LodingWB.closeDialog(progressDialog);
                                    Web_To_JsFile.showAlert("当前文件不存在！", WebActivityGis.this);
                                }
                            });
                        }
                    }
                } catch (Exception exception) {

                }

                // 回传的数据类型
                function.onCallBack("submitFromWeb exe, response data 中文 from Java");
            }
        });

        bridgeWebView.registerHandler("web_getFile", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // isAnonymous is reset on every call but is only read from the request when a new
                // dialog opens, so a call made while a picker is pending leaves it false.
                ConstantBase.isAnonymous = false;
                // While a picker is pending the call does nothing and the page gets no reply.
                // isShowAlbum and anonymous both default to true.
                if (shyFileAddDialog == null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Boolean isShowAlbum = jsonObject.optBoolean("isShowAlbum", true);
                    ConstantBase.isAnonymous = jsonObject.optBoolean("anonymous", true);

                    shyFileAddDialog = new ShyFileAddDialog(isShowAlbum);
                    shyFileAddDialog.setOnclick(new ShyFileAddDialog.FileChooseOnclick() {

                        // Type 0 (album or recording) only clears the dialog and returns without a
                        // reply. Types 1 (photo), 2 (video) and 3 (recording) build one. Photos
                        // and recordings get a bitmap only in test mode, while videos always get a
                        // thumbnail, which is also saved as a PNG named by the current millisecond
                        // time.
                        @Override
                        public void OnclickConfirm(String path, int type) {

                            // 获取文件名
                            String name = path.substring(path.lastIndexOf("/") + 1);

                            Bitmap bitmap = null;
                            final File finalFile;
                            if (type == 0) {

                                // 相册 或者 录制回调
                                shyFileAddDialog = null;
                                return;
                            } else if (type == 1) {//拍照
                                // 转成字符串方案
                                if (ConstantBase.isWebTest) {
                                    bitmap = Util_File_Manage.getBitmap(path);
                                }
                            } else if (type == 2) {//视频
                                bitmap = Web_To_JsFile.getVideoThumbnail(path);
                                Web_To_JsFile.saveBitmap(ConstantBase.FILEPATH + ConstantBase.File_video + System.currentTimeMillis() + ".png", bitmap);

                            } else if (type == 3) {// 录音

                                if (ConstantBase.isWebTest) {
                                    bitmap = BitmapFactory.decodeResource(getResources(), team.cn.basicsmanage.R.drawable.record);
                                }
                            }

                            finalFile = new File(path);
                            JSONObject jsonObject;
                            // In test mode val is the bitmap as a PNG data URL at quality 100.
                            // Otherwise val is the File itself, which toString renders as its
                            // path. The reply also holds type, name and the stored cookie as
                            // token.
                            if (ConstantBase.isWebTest) {//Test  转化成Base64
                                final String bytes = "data:image/png;base64," + Web_To_JsFile.bitmaptoString(bitmap, 100);
                                jsonObject = new JSONObject() {{
                                    try {
                                        put("val", bytes);
                                        put("type", type);
                                        put("name", finalFile);
                                        put("token", Util_Shared_Manage.getString("Cookie"));
                                    } catch (JSONException e) {
                                    }
                                }};
                            } else {// 传递文件路径
                                jsonObject = new JSONObject() {{
                                    try {
                                        put("val", finalFile);
                                        put("type", type);
                                        put("name", finalFile);
                                        put("token", Util_Shared_Manage.getString("Cookie"));
                                    } catch (JSONException e) {
                                    }
                                }};
                            }

                            // Cleared before replying so the next web_getFile can open a new
                            // dialog.
                            shyFileAddDialog = null;
                            //回调
                            function.onCallBack(jsonObject.toString());
                        }
                    });
                    shyFileAddDialog.show();

                }
            }
        });

        bridgeWebView.registerHandler("web_submitFrom", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Util_Log.e("web_submitFrom====提交数据=====" + data);
                JSONObject jsonObject = null;
                try {
                    // Adds the current VUERoute to the form JSON before submitting it. The reply
                    // is the server body, or the exception text on failure; invalid JSON gets no
                    // reply.
                    jsonObject = new JSONObject(data).put("VUERoute",ConstantBase .VUERoute);
                    String formData = jsonObject.toString();
                    HttpBase.getInstans().submitForm(formData, new HttpBase.OnCallBack() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            //回到主线程回传, 否则 jsbridge 丢弃
                            runOnUiThread(() -> function.onCallBack(e.toString()));
                        }

                        @Override
                        public void onResponse(Call call, Response response, String data) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    function.onCallBack(data);
                                }
                            });

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });

        bridgeWebView.registerHandler("web_backToLogin", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                // Routes to the login screen with the page's data and finishes this screen, then
                // still replies with the fixed string.
                Util_Aroute.aroutToActicity(WebActivityGis.this, "WebActivityToLogin", data);
                WebActivityGis.this.finish();

                // 回传的数据类型
                function.onCallBack("submitFromWeb exe, response data 中文 from Java");
            }

        });

        bridgeWebView.registerHandler("web_back", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Log.e("返回上一页===",jsonObject.toString()+"");
                    int resultcode=0;
                    // IsRefresh "true" gives 101 and anything else gives 102.
                    if (jsonObject.optString("IsRefresh").equals("true")) {
                        resultcode=101;
                    } else {
                        resultcode=102;
                    }
                    // With 101, a pending shujuResend and a Data key, Data goes to the opener
                    // page's pending call instead and the code drops to 102, so the opener does
                    // not reload.
                    if (resultcode==101){
                        if (jsonObject.has("Data")&&ConstantBase.shujuResend!= null){
                            ConstantBase.shujuResend.onCallBack(jsonObject.optString("Data"));
                            resultcode=102;
                        }
                    }
                    // A remaining 101 with no url marker sets "texttext", so the next loadUrl
                    // resends data instead of reloading.
                    if (resultcode==101&&TextUtils.isEmpty(ConstantBase.url)){
                        ConstantBase.url="texttext";
                    }
                    // A path sets ConstantBase.url to the base plus that path. isNeedFinishWeb
                    // true asks the next web screen to resume to finish as well.
                    if (jsonObject.has("path")) {
                        ConstantBase.url = NetWorkConnected.getUrl() + jsonObject.optString("path");
                        if (jsonObject.has("isNeedFinishWeb")&&jsonObject.optBoolean("isNeedFinishWeb")){
                            ConstantBase.isNeedFinishWeb =true;
                        }
                    }
                    // A non-empty LocalID deletes that offline record before the screen closes.
                    if(jsonObject.has("LocalID")&&!TextUtils.isEmpty(jsonObject.optString("LocalID"))){
                        DB_OffLineModel.getInstance().deleData(jsonObject.optInt("LocalID"));
                    }

                    Intent intent = new Intent();
                    // The code goes both to setResult and to ConstantBase.ersultcode, which
                    // onResume of the web screen underneath reads to reload on 101. shujuResend is
                    // cleared so it answers at most once.
                    WebActivityGis.this.setResult(resultcode, intent);
                    ConstantBase.ersultcode=resultcode;
                    ConstantBase.shujuResend=null;
                    WebActivityGis.this.finish();
                    // 回传的数据类型
                    function.onCallBack("submitFromWeb exe, response data 中文 from Java");
                } catch (JSONException e) {

                }
            }

        });

        bridgeWebView.registerHandler("web_get_realtime_Location", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies with the stored location as
                // {"coordinates":[[lon,lat]],"address":...,"PipeInspectionID":...}, with string
                // values. When nothing is stored, or the stored text is not JSON, no reply is
                // sent.
                String Location = Util_Shared_Manage.getString(DB_Stata.location);
                String PipeId = Util_Shared_Manage.getString(DB_Stata.PipeInspectionID);
                if (Location != null && !Location.equals("")) {
                    try {
                        JSONObject json = new JSONObject(Location);
                        String mlatitude = json.optString(ConstantBase.BD_Latitude);
                        String mlongitude = json.optString(ConstantBase.BD_Longitude);
                        String maddress = json.optString(ConstantBase.BD_Address);

                        function.onCallBack(String.valueOf(
                                new JSONObject() {{
                                    try {
                                        put("coordinates",
                                                new JSONArray() {{
                                                    put(
                                                            new JSONArray() {{
                                                                put(mlongitude);
                                                                put(mlatitude);
                                                            }}

                                                    );
                                                }}
                                        );

                                        put("address", maddress);
                                        put("PipeInspectionID", PipeId);
                                    } catch (JSONException e) {
                                    }
                                }}
                                ));

                    } catch (JSONException e) {

                    }
                }

            }

        });

        bridgeWebView.registerHandler("web_get_event_pipeinspectionid", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                // Replies {"PipeInspectionID":id} only when an id is stored; otherwise no reply.
                String PipeId = Util_Shared_Manage.getString(DB_Stata.PipeInspectionID);
                if (PipeId != null && !PipeId.equals("")) {
                    function.onCallBack(String.valueOf(
                            new JSONObject() {{
                                try {
                                    put("PipeInspectionID", PipeId);
                                } catch (JSONException e) {
                                }
                            }}
                    ));
                }

            }

        });

        bridgeWebView.registerHandler("web_get_event_code", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                // Adds the event id in data to the stored EVENTID array unless it is already
                // there, comparing as strings and storing it as a number. Stored [12] with data
                // "15" becomes [12,15], and "12" leaves it as is. No reply is sent.
                if(!TextUtils.isEmpty(data)) {
                    String EventID = Util_Shared_Manage.getString(DB_Stata.EVENTID);
                    JSONArray jsonArray = null;
                    if (TextUtils.isEmpty(EventID)) {
                        jsonArray = new JSONArray();
                    } else {
                        try {
                            jsonArray = new JSONArray(EventID);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Boolean isInArray = false;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (TextUtils.equals(data, jsonArray.optString(i))) {
                            isInArray = true;
                        }
                    }

                    if (!isInArray) {
                        jsonArray.put(Long.valueOf(data));
                    }

                    Util_Shared_Manage.addData(DB_Stata.EVENTID, jsonArray.toString());
                }

            }

        });

        bridgeWebView.registerHandler("web_getLocation", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Same reply shape as web_get_realtime_Location but read from "Gps_Location" and
                // without PipeInspectionID; Time and Speed are not included in the reply.
                String Location = Util_Shared_Manage.getString("Gps_Location");
                if (Location != null && !Location.equals("")) {
                    try {
                        JSONObject json = new JSONObject(Location);
                        String mlatitude = json.optString("Latitude");
                        String mlongitude = json.optString("Longitude");
                        String maddress = json.optString("Address");
                        String mtime = json.optString("Time");
                        String mspeed = json.optString("Speed");

                        function.onCallBack(String.valueOf(
                                new JSONObject() {{
                                    try {
                                        put("coordinates",
                                                new JSONArray() {{
                                                    put(
                                                            new JSONArray() {{
                                                                put(mlongitude);
                                                                put(mlatitude);
                                                            }}

                                                    );
                                                }}
                                        );

                                        put("address", maddress);
                                    } catch (JSONException e) {
                                    }
                                }}
                        ));

                    } catch (JSONException e) {

                    }
                }

            }

        });

        bridgeWebView.registerHandler("web_getUserData", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Util_Log.e("web_getUserData");

                // Replies with the stored UserData string unchanged.
                function.onCallBack(Util_Shared_Manage.getString("UserData"));
            }

        });


        bridgeWebView.registerHandler("web_jumpActivity", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Keeps this call's callback in ConstantBase.shujuResend before opening the next
                // screen. A web_back there with IsRefresh "true" and Data can then answer this
                // page's original call.
                ConstantBase.shujuResend = function;
                Util_Aroute.aroutToActicity(WebActivityGis.this, "WebAcToWebAc", data);
            }

        });

        bridgeWebView.registerHandler("web_isShow_SearchView", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Only the exact string "1" marks the search view open; back presses then close it
                // through hideSearchView instead of leaving.
                ConstantBase.isShow_SearchVIew = data.equals("1") ? true : false;
            }

        });

        bridgeWebView.registerHandler("web_usePhone", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject object = new JSONObject(data);
                    // Dials only when CALL_PHONE is granted; otherwise a toast asks the user to
                    // enable it. No reply in either case.
                    if (Util_Project.isPersion(Manifest.permission.CALL_PHONE)) {
                        String phone = object.optString("phone");
                        Util_Project.usePhone(WebActivityGis.this, phone);
                    } else {
                        Util_Toast.show("请在设置中开启电话权限，然后在进行尝试拨打电话。");
                    }

                } catch (JSONException e) {
                }

            }

        });

        bridgeWebView.registerHandler("web_startRecord", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // The start, stop and close handlers delegate to MediaRecorderUtils's static state
                // and do not reply directly.
                MediaRecorderUtils.startRecord();
            }

        });

        bridgeWebView.registerHandler("web_closeRecord", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // The callback is stored statically before closing, so the recorder can answer
                // this call later; the lambda passed here ignores the path.
                MediaRecorderUtils.recordCallBack = function;
                //结束录音, 录音文件经 recordCallBack 回传
                MediaRecorderUtils.closeRecord(WebActivityGis.this, path -> { });
            }

        });

        bridgeWebView.registerHandler("web_stopRecord", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                MediaRecorderUtils.stopRecord();
            }

        });
        bridgeWebView.registerHandler("web_playRecord", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // An empty string returns without a reply; null is not equal to "" and passes this
                // check.
                if (TextUtils.equals(data, "")) {
                    return;
                }
                // Stored statically so the player can reply to this call when playback reports
                // back.
                MediaRecorderUtils.playCallBack = function;
                MediaRecorderUtils.playRecord(data);
            }

        });
    }

    /**
     * Sends a reply through a bridge callback on the UI thread, for callers running on other
     * threads.
     */
    public void ReSend(final CallBackFunction function, final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 回传的数据类型
                function.onCallBack(data);
                Log.e("aaaaaaaaa", "run: 数据已经返回到了网页");
            }
        });
    }

    /**
     * Returns the static pending picker, which is null when no web_getFile dialog is open.
     */
    public ShyFileAddDialog getShyFileAddDialog() {
        return shyFileAddDialog;
    }

    /**
     * Sends data to the page's functionInJs handler and only logs the reply. It is called after
     * every finished load and by loadUrl on refresh.
     */
    public void onCallBack() {
        bridgeWebView.callHandler("functionInJs", data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.e("aaaaaaaa", "我已给网页回传了数据" + data);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears shujuResend. With the search view open it closes the view and returns false
        // without calling super. Otherwise onBackPressed runs and the event still goes to
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ConstantBase.shujuResend=null;
            if (ConstantBase.isShow_SearchVIew) {
                hideSearchView();
                return false;
            } else {
                onBackPressed();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    // 销毁Webview
    @Override
    protected void onDestroy() {
        // Tears down the web view and stops the location client that onCreate started.
        super.onDestroy();
        bridgeWebView.removeAllViews();
        bridgeWebView.destroy();
        mClient.stop();
        // path is kept without a leading slash, so one is added to compare with VUERoute;
        // "eventview" becomes "/eventview", and a match clears the shared route.
        path = "/"+path;
        if(path.equals(ConstantBase.VUERoute)){
            ConstantBase.VUERoute="";
        }
        Util_ReportingLog.writeText(this,"退出页面"+path);
    }

    // 恢复Activity
    @Override
    public void onResume() {
        super.onResume();
        // A pending isNeedFinishWeb closes this screen and is reset, so only one resuming screen
        // closes. Otherwise a code of 101 left by web_back calls loadUrl, which reloads or resends
        // data according to ConstantBase.url, and resets the code.
        if (ConstantBase.isNeedFinishWeb) {
            ConstantBase.isNeedFinishWeb = false;
            finish();
        } else if (ConstantBase.ersultcode == 101) {
            loadUrl();
            ConstantBase.ersultcode = 0;
        }
    }

    // 暂停Activity
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK, requests 2 and 3 go to the picker as backOnclik(0) and backOnclik(3).
        // Independently, result codes 200 (camera), 201 (video) and 202 (recording) go as 0, 1 and
        // 2. getShyFileAddDialog is null when no picker is open, so these paths need a dialog
        // opened by web_getFile.
        if (resultCode == RESULT_OK) {
            if (resultCode == 101) {
                loadUrl();
            }
            switch (requestCode) {
                case 1:
                    break;
                case 2:
                    getShyFileAddDialog().backOnclik(0);
                    break;
                case 3:
                    getShyFileAddDialog().backOnclik(3);
                    break;
                default:
                    break;
            }
        }
        if (resultCode == 200)//相机
        {
            getShyFileAddDialog().backOnclik(0);
        } else if (resultCode == 201)//视频
        {
            getShyFileAddDialog().backOnclik(1);
        } else if (resultCode == 202) {//录音
            getShyFileAddDialog().backOnclik(2);
        }
    }

    /**
     * Accepts only GPS, offline and network fixes with non-zero coordinates. Each accepted fix
     * updates bdLocation, ConstantBase.Photogps, myLocationJson and mLatLng_myLocation, moves the
     * map's own-location marker and centres the map at zoom 18.
     */
    class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            int locType = location.getLocType();
            Util_Log.e("获取百度定位"+location.getLatitude());
            Util_Log.e("获取百度定位"+locType);
            // Other location types, such as failed fixes, are dropped without updating anything.
            if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeOffLineLocation || locType == BDLocation.TypeNetWorkLocation) {
                if (location.getLongitude() == 0 || location.getLatitude() == 0) {
                    return;
                } else {
                    bdLocation = location;
                    // The client delivers gcj02, so the fix is converted back to WGS-84 for
                    // everything handed to the page and to ConstantBase.
                    ConstantBase.Photogps = CoordsConversion.gcj_To_Gps84(bdLocation.getLatitude(), bdLocation.getLongitude());
                    String address = location.getAddrStr();
                    // Carries the WGS-84 latitude and longitude, the city parsed from the full
                    // address and the current date string.
                    PoMyLocationMsg poMyLocationMsg = new PoMyLocationMsg(ConstantBase.Photogps.getWgLat(), ConstantBase.Photogps.getWgLon()
                            , Util_Project.getCity(location.getAddrStr()),DataUtils.getStringDate());

                    myLocationJson = gson.toJson(poMyLocationMsg);

                    mLatLng_myLocation = new LatLng(ConstantBase.Photogps.getWgLat(),ConstantBase.Photogps.getWgLon());
                    // The map layer gets the unconverted gcj02 values, the same system used for
                    // markers and bounds elsewhere in this class.
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                            .direction(location.getDirection())
                            .latitude(location.getLatitude())
                            .longitude(location.getLongitude())
                            .build();
                    mMapView.getMap().setMyLocationData(locData);
                    com.baidu.mapapi.model.LatLng latLng_mark = new com.baidu.mapapi.model.LatLng(location.getLatitude(), location.getLongitude());

                    setCenter(latLng_mark,18.0f);

                    String finalResultLocationAddress = location.getLocationDescribe();
                    // The first fix with a full address, or else a location description, sets
                    // PhotoAddress and stops the client, so updates end there. With neither,
                    // PhotoAddress is set to "" and fixes keep arriving.
                    if (!TextUtils.isEmpty(address)) {//先使用这个地址成功率高
                        ConstantBase.PhotoAddress = address;
                        mClient.stop();
                    } else {
                        if (!TextUtils.isEmpty(finalResultLocationAddress)) {
                            ConstantBase.PhotoAddress = finalResultLocationAddress;
                            mClient.stop();
                        } else {
                            ConstantBase.PhotoAddress = "";
                        }
                    }

                }
            }
        }
    }


}
