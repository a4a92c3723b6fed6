/*
 * Hosts a full-screen JsBridge WebView page opened through ARouter with a JSON "data" extra, and
 * serves that page's native requests. onCreate hands the extra to setInstants, which resolves the
 * page URL, adds login details for the app's own hosts, configures the WebView, loads the page and
 * registers the bridge handlers. The enriched JSON is later pushed to the page's functionInJs when
 * a load finishes or a refresh is requested. Stacked instances coordinate through static
 * ConstantBase fields: web_back writes url, ersultcode, isNeedFinishWeb and shujuResend, and the
 * opener's onResume reads them to refresh or close itself. A Baidu location client runs alongside
 * to fill the shared photo location and the JSON served by show_mylocation_gis.
 */
package shy.cn.webmanage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shy.cn.webmanage.po.PoMyLocationMsg;
import shy.cn.webmanage.utils.MediaRecorderUtils;
import shy.cn.webmanage.videoview.VideoPlayActivity;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.HttpBase;
import team.cn.basicsmanage.NetWorkConnected;
import team.cn.basicsmanage.activity.ActivityBase;
import team.cn.basicsmanage.dataForever.DB_OffLineModel;
import team.cn.basicsmanage.form.fileManage.ShyFileAddDialog;
import team.cn.basicsmanage.service.CoordsConversion;
import team.cn.basicsmanage.upload.UploadProgressDataListener;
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

@Route(path = "/webmanage/NoTitleWebActivity")
public class WebActivityNoTitle extends ActivityBase {

    /**
     * Static, so the dialog made by the latest web_getFile call is the one onActivityResult
     * reports to through getShyFileAddDialog, whichever instance receives the result.
     */
    static ShyFileAddDialog shyFileAddDialog;
    /**
     * Static page-load listener that MyWebChromeClient and MyWebViewClient report to; each
     * setInstants call replaces it, so with several pages open only the newest listener gets
     * events.
     */
    static WebActivityNoTitle.OnWebBaseResult onWebBaseResult;
    public BridgeWebView bridgeWebView;
    public String title;
    public String url;
    public Date oldTextTime;
    BDLocation bdLocation1;
    private ProgressBar progressBar;
    private Activity mContext = this;
    private WebSettings mywebSettings;
    private String path;
    /**
     * Result string passed to OnWebBaseResult.End when progress reaches 100.
     */
    public static String STATE1 = "success";
    /**
     * Load status: onPageStarted and onPageFinished set it true and the error callbacks set it
     * false; being static, all instances share one value.
     */
    private  static  boolean isSuccessful;
    private RelativeLayout relativeLayout;
    private LocationClient mClient;
    private MyLocationListener myLocationListener = new MyLocationListener();
    /**
     * JSON of the last accepted location fix, built by MyLocationListener and returned as is by
     * show_mylocation_gis; null until a fix is accepted.
     */
    private String myLocationJson;
    /**
     * Intent JSON after setInstants has added url_path and, for the app's own hosts, the login
     * fields; onCallBack sends it to the page.
     */
    private String data;
   private Gson gson;
    /**
     * Builds the view tree by hand from web_work_notitle. Only a non-empty "data" extra leads to
     * initData, so without it no page is loaded and no bridge handler is registered, though
     * location and the status bar setup still run.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        relativeLayout = (RelativeLayout) getLayoutInflater().inflate(team.cn.basicsmanage.R.layout.web_work_notitle, null);
        setContentView(relativeLayout);
        bridgeWebView = relativeLayout.findViewById(team.cn.basicsmanage.R.id.webview_bge);
        progressBar = relativeLayout.findViewById(team.cn.basicsmanage.R.id.progressBar);
        gson =new Gson();
        if (getIntent().getStringExtra("data") != null && getIntent().getStringExtra("data").length() > 0) {
            initData();
        }
        Location();
        initSystemBar(this);
    }

    /**
     * Lets content draw under a transparent status bar and asks for dark status icons on Lollipop
     * and later; on KitKat only a translucent status bar is set, and older releases are left
     * unchanged.
     */
    protected void initSystemBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    /**
     * Starts a Baidu location request in high accuracy mode with GPS, address and location
     * description enabled. Results arrive in MyLocationListener, which stops the client once an
     * address or description is known; onDestroy stops it as well.
     */
    public void Location() {
        //初始化LocationClient类
        {
            mClient = new LocationClient(this);
            //通过LocationClientOption设置LocationClient相关参数
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setScanSpan(0);
            option.setAddrType("all");
            option.setIsNeedLocationDescribe(true);
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            //设置locationClientOption
            mClient.setLocOption(option);
            //注册LocationListener监听器
            mClient.registerLocationListener(myLocationListener);
            //开启定位
            mClient.start();
        }
    }

    /**
     * Accepts only GPS, offline and network fixes with non-zero latitude and longitude; other
     * location types and zero coordinates are ignored, leaving the earlier values in place.
     */
    class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            int errorcode = location.getLocType();
            Util_Log.e("获取百度定位" + location.getLatitude());
            Util_Log.e("获取百度定位" + errorcode);
            if (errorcode == BDLocation.TypeGpsLocation || errorcode == BDLocation.TypeOffLineLocation || errorcode == BDLocation.TypeNetWorkLocation) {
                if (location.getLongitude() == 0 || location.getLatitude() == 0) {
                    return;
                }
                bdLocation1 = location;
                // Coordinates pass through CoordsConversion into the shared ConstantBase.Photogps,
                // and the JSON below takes latitude and longitude from that converted value rather
                // than from the raw fix.
                ConstantBase.Photogps = CoordsConversion.gcj_To_Gps84(bdLocation1.getLatitude(), bdLocation1.getLongitude());
                String addre = location.getAddrStr();
                PoMyLocationMsg poMyLocationMsg = new PoMyLocationMsg(ConstantBase.Photogps.getWgLat(),ConstantBase.Photogps.getWgLon(),Util_Project.getCity(location.getAddrStr()),DataUtils.getStringDate() );
                myLocationJson = gson.toJson(poMyLocationMsg);
                String LocationDescribe = location.getLocationDescribe();//获取当前位置描述信息
                //停止定位
                if (!TextUtils.isEmpty(addre)) {
                    ConstantBase.PhotoAddress = addre;
                    mClient.stop();
                } else if (!TextUtils.isEmpty(LocationDescribe)) {
                    ConstantBase.PhotoAddress = LocationDescribe;
                    mClient.stop();
                } else {
                    ConstantBase.PhotoAddress = "";
                }
            }
        }
    }

    private void initData() {

        // setInstants configures the WebView, starts the load and registers the handlers; the
        // listener given here only hides the progress bar when loading ends.
        setInstants(getIntent().getExtras().getString("data"), new OnWebBaseResult() {

            @Override
            public void Start() {
            }

            @Override
            public void Process(int process) {
            }

            @Override
            public void End(String result) {
                 progressBar.setVisibility(View.GONE);
            }
        });

        // Exposes JsJavaBridge to page scripts as the global $App, alongside the JsBridge
        // handlers.
        bridgeWebView.addJavascriptInterface(new JsJavaBridge(this, bridgeWebView), "$App");
        // This runs after SetWebView, so this client takes the place of MyWebChromeClient and
        // progress goes straight to the bar instead of to onWebBaseResult; the bar is hidden at
        // 100.
        bridgeWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    // 网页加载完成
                }
            }
        });


    }

    private String cacheDirPath;

    /**
     * Turns the intent JSON into the page URL and the payload later sent to the page, then stores
     * the listener and calls SetWebView, loadUrl and setWebInteractive in that order, so settings
     * are in place before the posted load runs. A JSONException is only logged; the three calls
     * still run with whatever fields were set by then.
     */
    public void setInstants(String data, OnWebBaseResult result) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            path = jsonObject.optString("path");
            if (!TextUtils.isEmpty(path)) {
                // A path containing "http" is used as a full URL. Otherwise only the segment after
                // the first slash is kept and appended to the server base: "/MessageCenter" splits
                // into "" and "MessageCenter", giving base + "MessageCenter", while "a/b/c" keeps
                // just "b".
                if (path.contains("http")) {
                    url = path;
                } else {
                    if (path.indexOf("/") != -1) {
                        path = path.split("/")[1];

                    }
                    url = NetWorkConnected.getUrl() + path; //VUE形式的路由传参
                }

            } else {
                // When the top-level path is empty, the same resolution is applied to data.path
                // inside the nested object.
                path = jsonObject.optJSONObject("data").optString("path");
                if (path.contains("http")) {
                    url = path;
                } else {
                    if (path.indexOf("/") != -1) {
                        path = path.split("/")[1];
                    }
                    url = NetWorkConnected.getUrl() + path;
                }
            }
            title = jsonObject.optString("title");
            // Falls back to data.name when no title is given.
            if ((title.equals("") || title == null) && jsonObject.optJSONObject("data") != null) {
                title = jsonObject.optJSONObject("data").optString("name");
            }
            // Only a true refresh flag is copied, so a false value never clears an isBackRefrsh
            // set by another page; onDestroy resets it.
            if (jsonObject.optBoolean("refresh")) {
                ConstantBase.isBackRefrsh = jsonObject.optBoolean("refresh");
            }
            jsonObject.put("url_path", ConstantBase.URL_P);
            // Login fields are added only when the URL begins with one of the app's own base
            // addresses; other URLs receive just url_path.
            if (url.startsWith(ConstantBase.URL_P) || url.startsWith(ConstantBase.URL_WEB)) {//登录信息只交给本系统的页面
                jsonObject.put("user", Util_Shared_Manage.getString("UserData"));
                jsonObject.put("username", Util_Shared_Manage.getString("UserName"));
                String cookieTemp = Util_Shared_Manage.getString("Cookie");
                // If the shared-preference helper has no cookie, the value is read directly from
                // the global_variable preferences file, defaulting to empty.
                if (cookieTemp == null || cookieTemp.equals("")) {
                    preferences = getSharedPreferences("global_variable", Context.MODE_PRIVATE);
                    cookieTemp = preferences.getString("Cookie", "");
                }
                jsonObject.put("userToken", cookieTemp);
                jsonObject.put("userID", Util_Shared_Manage.getString("UserID"));
            }
            this.data = jsonObject.toString();
        } catch (JSONException e) {
            Log.e("123", "setInstants: "+e.toString());
        }

        WebActivityNoTitle.onWebBaseResult = result;
        SetWebView();
        loadUrl();
        setWebInteractive();
    }

    /**
     * Applies the WebView settings before loadUrl runs. JavaScript, DOM storage and database are
     * enabled, caching is off so each load fetches fresh content, and file access is allowed while
     * scripts loaded from file URLs may not read other files or origins.
     */
    @SuppressWarnings({"unused", "deprecation"})
    private void SetWebView() {
        cacheDirPath = getFilesDir().getAbsolutePath() + ConstantBase.File_Web;
        bridgeWebView.setWebChromeClient(new MyWebChromeClient());
        // MyWebViewClient extends the JsBridge client and calls through to super in its page
        // callbacks, keeping the base client's behaviour while adding favicon and error handling.
        bridgeWebView.setWebViewClient(new MyWebViewClient(bridgeWebView));
        mywebSettings = bridgeWebView.getSettings();
        bridgeWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mywebSettings.setBlockNetworkImage(false);
        // On KitKat and later images load at once with a hardware layer; on older releases image
        // loading starts off with a software layer, and onPageFinished or onPageCommitVisible
        // switch images back on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bridgeWebView.getSettings().setLoadsImagesAutomatically(true);
            bridgeWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        } else {
            bridgeWebView.getSettings().setLoadsImagesAutomatically(false);
            bridgeWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        mywebSettings.setJavaScriptEnabled(true);
        mywebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mywebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mywebSettings.setDomStorageEnabled(true);
        mywebSettings.setDatabaseEnabled(true);
        mywebSettings.setAllowFileAccess(true);
        mywebSettings.setAllowUniversalAccessFromFileURLs(false);
        mywebSettings.setAllowFileAccess(true);
        mywebSettings.setAllowFileAccessFromFileURLs(false);
        mywebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


    }

    /**
     * 加载url
     */
    public void loadUrl() {

        // Work is posted to the view's queue, so ConstantBase.url is read and cleared later, not
        // when loadUrl returns. A non-empty ConstantBase.url is only a trigger: its content is
        // never loaded, the current data goes to the page through onCallBack and the value is
        // cleared; only when it is empty is url actually loaded.
        bridgeWebView.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(ConstantBase.url) && ConstantBase.url.length() > 0) {
                    onCallBack();
                    ConstantBase.url = "";
                    Util_ReportingLog.writeText(WebActivityNoTitle.this, "刷新页面" + path);
                } else {
                    bridgeWebView.loadUrl(url);
                    Util_ReportingLog.writeText(WebActivityNoTitle.this, "进入页面" + path);
                }
            }
        });
    }

    @SuppressWarnings({"unused", "deprecation"})
    public void setWebInteractive() {
        //注册一个回调，供JS调用(发送关闭消息给JS)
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
                // Cancels the notification posted with tag TableName and id TableId; a missing
                // TableId reads as 0.
                String TableName = jsonObject.optString("TableName");
                NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(TableName, jsonObject.optInt("TableId"));
            }
        });

        // Returns the JSON of the last accepted location fix, or null when none has been accepted
        // yet.
        bridgeWebView.registerHandler("show_mylocation_gis", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    function.onCallBack(myLocationJson);
                } catch (Exception ex) {

                }
            }
        });

        {
            // Saves already-uploaded files by name: the server is asked to record the names and
            // reply with file ids, which go back to the page as code 0 with the id array, always
            // on the UI thread.
            bridgeWebView.registerHandler("web_uploadFile", new BridgeHandler() {
                @Override
                public void handler(String data, final CallBackFunction function) {
                    ConstantBase.isTakeingPhoto = false;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONArray jsonArr = jsonObject.optJSONArray("data");
                        StringBuffer names = new StringBuffer();
                        // Only the last path segment of each name is kept, each followed by a
                        // comma: names "/sdcard/a.jpg" and "/x/b.png" give "a.jpg,b.png,", so the
                        // list always ends with a comma.
                        for (int i = 0; i < jsonArr.length(); i++) {
                            String url = jsonArr.optJSONObject(i).optString("name");
                            File file = new File(url);
                            String fileName = file.getName();
                            names.append(fileName + ",");
                        }
                        JSONObject request = new JSONObject();
                        request.put("url", "sys/oss/upload/save?name=" + names.toString());


                        // Reassigns the handler's own parameter, not the activity's data field;
                        // this JSON is the request description that getData_New posts.
                        data = request.toString();
                        // 调用JS的函数

                        if (jsonArr.length() > 0 && request.length() > 0) {
                            // request always holds the url key, so the branch depends on the list
                            // being non-empty; an empty list answers at once with code 0 and an
                            // empty id array.
                            HttpBase.setcontext(WebActivityNoTitle.this);
                            HttpBase.getInstans().getData_New(data, ConstantBase.POST, new HttpBase.OnCallBack() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    //回到主线程回传, 否则 jsbridge 丢弃
                                    runOnUiThread(() -> function.onCallBack(e.toString()));
                                }

                                @Override
                                public void onResponse(Call call, Response response, final String responseData) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JSONObject answer = new JSONObject();
                                            try {
                                                JSONObject returnData = new JSONObject(responseData);
                                                // Server code 0 passes data.id through; any other
                                                // code shows a toast but still answers code 0 with
                                                // an empty array, so the page sees no ids rather
                                                // than an error.
                                                if (returnData.optInt("code") == 0) {
                                                    JSONArray fileIds = returnData.optJSONObject("data").optJSONArray("id");
                                                    answer.put("code", 0);
                                                    answer.put("data", fileIds);
                                                } else {
                                                    Toast.makeText(WebActivityNoTitle.this, "附件保存失败", Toast.LENGTH_SHORT).show();
                                                    JSONArray fileIds = new JSONArray();
                                                    answer.put("code", 0);
                                                    answer.put("data", fileIds);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // 将处理结果回传给JS
                                            function.onCallBack(answer.toString());
                                        }
                                    });

                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONArray fileIds = null;
                                    try {
                                        fileIds = new JSONArray();
                                        JSONObject answer = new JSONObject();
                                        answer.put("code", 0);
                                        answer.put("data", fileIds);
                                        function.onCallBack(answer.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


            // Uploads new local files and merges their ids with ids of files already on the
            // server. An item counts as new when its name contains "/" and not "null"; other items
            // keep their id. For a new "/sdcard/p.jpg" plus "p2.jpg" with id "17", ids starts as
            // ["17"] and, if the server returns ["42"], the page gets code 0 with ["17","42"].
            bridgeWebView.registerHandler("web_uploadFile1", new BridgeHandler() {
                @Override
                public void handler(String data, final CallBackFunction function) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONArray jsonArr = jsonObject.optJSONArray("data");
                        final JSONArray ids = new JSONArray();
                        final JSONObject answer = new JSONObject();
                        boolean isNew = false;
                        for (int i = 0; i < jsonArr.length(); i++) {
                            String url = jsonArr.optJSONObject(i).optString("name");
                            String id = jsonArr.optJSONObject(i).optString("id");
                            if (url.contains("/") && !url.contains("null")) {
                                isNew = true;
                            } else {
                                ids.put(id);
                            }
                        }
                        // The whole original request, old items included, goes to submitFile; with
                        // nothing new the page gets code 0 and the existing ids without any
                        // network call.
                        if (jsonArr.length() > 0 && isNew) {
                            final ProgressDialog progressDialog = new ProgressDialog(WebActivityNoTitle.this);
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
                                            try {
                                                JSONObject data = new JSONObject();
                                                data.put("code", 1);
                                                data.put("msg", "上传失败");
                                                function.onCallBack(data.toString());
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                        }

                                    });

                                }

                                @Override
                                public void onProcess(final int process) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.setProgress(process);
                                            // The dialog closes at 100 percent even before the
                                            // response arrives; onResponse and onFailure dismiss
                                            // it again.
                                            if (process == 100) {
                                                progressDialog.dismiss();
                                            }
                                        }

                                    });

                                }

                                @Override
                                public void onResponse(Call call, Response response, final String responseData) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            try {
                                                // A response without a data array is answered with
                                                // code 1; a body that is not JSON leaves answer
                                                // empty, so "{}" is sent.
                                                JSONArray returnData = new JSONObject(responseData).optJSONArray("data");
                                                if (returnData == null) {//服务器没有返回文件id: 上传失败
                                                    answer.put("code", 1);
                                                    answer.put("msg", "上传失败");
                                                } else {
                                                    for (int i = 0; i < returnData.length(); i++) {
                                                        ids.put(returnData.optString(i));
                                                    }
                                                    answer.put("code", 0);
                                                    answer.put("data", ids);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            function.onCallBack(answer.toString());
                                        }

                                    });

                                }
                            }, WebActivityNoTitle.this);
                        } else {
                            answer.put("code", 0);
                            answer.put("data", ids);
                            function.onCallBack(answer.toString());

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }


        // Opens an attachment from its URL. The last path segment names a local copy under
        // PATH_FILE_DOWNLOAD; an existing copy opens at once, a missing one is downloaded there
        // first. mp4 files go to VideoPlayActivity with the local path and local=true when cached,
        // or the remote URL and local=false otherwise, so videos are streamed and never downloaded
        // here.
        bridgeWebView.registerHandler("web_checkFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    String[] filenames = data.split("/");
                    String filename = filenames[filenames.length - 1];
                    String filepath = ConstantBase.PATH_FILE_DOWNLOAD + filename;
                    File f = new File(filepath);
                    // The extension is the last three characters, so "clip.mp4" gives "mp4" and
                    // "a.jpeg" gives "peg"; a name shorter than three characters throws and is
                    // swallowed by the catch below.
                    String extension = filename.substring(filename.length() - 3);
                    if (f.exists()) {
                        if (extension.equals("mp4")) {//查看视频
                            Intent VideoActicity = new Intent(WebActivityNoTitle.this, VideoPlayActivity.class);
                            VideoActicity.putExtra("path", filepath);
                            VideoActicity.putExtra("local", true);
                            startActivity(VideoActicity);

                        } else {
                            Web_To_Js.openFile(filepath, mContext);
                        }
                    } else {
                        if (extension.equals("mp4")) {//查看视频
                            Intent VideoActicity = new Intent(WebActivityNoTitle.this, VideoPlayActivity.class);
                            VideoActicity.putExtra("path", data);
                            VideoActicity.putExtra("local", false);
                            startActivity(VideoActicity);

                        } else {
                            // Download progress updates the dialog; on success the file opens from
                            // the same filepath checked above, while failure or a missing remote
                            // file only closes the dialog.
                            final ProgressDialog progressDialog = Util_LodingWB.showProgressDialog(mContext, "正在下载...", false, false);
                            Util_Download
                                    .getInstans().download(data, ConstantBase.PATH_FILE_DOWNLOAD,
                                    new Util_Download.OnDownloadListener() {
                                        //下载成功
                                        @Override
                                        public void onDownloadSuccess() {
                                            Util_LodingWB.closeDialog(progressDialog);
                                            Web_To_Js.openFile(filepath, mContext);
                                        }

                                        //下载中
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

                } catch (Exception ex) {

                }
                // The page always gets this fixed reply, immediately, whether the file opened, a
                // download is still running or an exception occurred.
                function.onCallBack("submitFromWeb exe, response data 中文 from Java");
            }
        });

//插入图片获取
        bridgeWebView.registerHandler("web_getFile", new BridgeHandler() {
            // Opens ShyFileAddDialog and reports the picked files as a JSON array of objects with
            // val, type, name and token. isShowAlbum and anonymous both default to true; anonymous
            // is kept in ConstantBase for other code to read.
            @Override
            public void handler(String data, final CallBackFunction function) {
                ConstantBase.isAnonymous = false;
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


                    @Override
                    public void OnclickConfirm(final String data, final int where) {
                        ConstantBase.isTakeingPhoto = true;
                        Bitmap bm = null;
                        switch (where) {
                            //取消
                            case 0:
                                return;
                            //照片
                            case 1:
                                if (ConstantBase.isWebTest) {
                                    bm = Util_File_Manage.getBitmap(data);
                                }
                                break;
                            //视频
                            case 2:
                                bm = Web_To_JsFile.getVideoThumbnail(data);
                                break;
                            //音频
                            case 3:
                                if (ConstantBase.isWebTest) {
                                    bm = BitmapFactory.decodeResource(getResources(), team.cn.basicsmanage.R.drawable.record);
                                }
                                break;
                            default:
                                break;
                        }
                        final JSONArray js_arr = new JSONArray();
                        // Album images each become one entry of type 1. With isWebTest the val is
                        // a data URL with a PNG prefix built from the image; otherwise val, like
                        // name, is the File object.
                        if (where == 4) {
                            try {
                                JSONArray jsonArray = new JSONArray(data);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                    final File f = new File(jsonObject.optString("url"));
                                    if (ConstantBase.isWebTest) {
                                        final String b64 = "data:image/png;base64," + Web_To_JsFile.bitmaptoString(Util_File_Manage.getBitmap(jsonObject.optString("url")), 100);
                                        js_arr.put(new JSONObject() {
                                            {
                                                try {
                                                    put("val", b64);
                                                    put("type", 1);
                                                    put("name", f);
                                                    put("token", Util_Shared_Manage.getString("Cookie"));
                                                } catch (JSONException e) {

                                                }

                                            }
                                        });
                                    } else {
                                        js_arr.put(new JSONObject() {
                                            {
                                                try {
                                                    put("val", f);
                                                    put("type", 1);
                                                    put("name", f);
                                                    put("token", Util_Shared_Manage.getString("Cookie"));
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
                            // Any other where yields a single entry whose type is where itself,
                            // for example 2 for a video.
                            final File f = new File(data);  //  application/octet-stream
                            if (ConstantBase.isWebTest) {
                                final String b64 = "data:image/png;base64," + Web_To_JsFile.bitmaptoString(bm, 100);
                                js_arr.put(new JSONObject() {
                                    {
                                        try {
                                            put("val", b64);
                                            put("type", where);
                                            put("name", f);
                                            put("token", Util_Shared_Manage.getString("Cookie"));
                                        } catch (JSONException e) {

                                        }
                                    }
                                });
                            } else {
                                js_arr.put(new JSONObject() {
                                    {
                                        try {
                                            put("val", f);
                                            put("type", where);
                                            put("name", f);
                                            put("token", Util_Shared_Manage.getString("Cookie"));
                                        } catch (JSONException e) {

                                        }
                                    }
                                });
                            }
                        }
                        // Nothing is sent back when the array is empty, as after a JSON error in
                        // the album list, so the page's callback then never fires.
                        if (js_arr.length() > 0) {
                            function.onCallBack(js_arr.toString());
                        }
                    }
                });
                shyFileAddDialog.show();

            }
        });


        // Closes this page and tells the opener how to react. IsRefresh "true" gives result 101,
        // anything else 102. A path sets ConstantBase.url to the server base plus path, and
        // isNeedFinishWeb true also closes the opener in its onResume. With 102 the url is
        // cleared, so a path only matters with 101.
        bridgeWebView.registerHandler("web_back", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int ersultcode = 0;
                    if (jsonObject.optString("IsRefresh").equals("true")) {
                        ersultcode = 101;
                    } else {
                        ersultcode = 102;
                    }
                    if (jsonObject.has("path")) {
                        ConstantBase.url = NetWorkConnected.getUrl() + jsonObject.optString("path");
                        if (jsonObject.has("isNeedFinishWeb")) {
                            if (jsonObject.optBoolean("isNeedFinishWeb") == true) {
                                ConstantBase.isNeedFinishWeb = true;
                            }
                        }
                    }
                    // A refresh without a path still needs a non-empty url for the opener's
                    // loadUrl to take the onCallBack branch, so a placeholder text is stored.
                    if (ersultcode == 101 && TextUtils.isEmpty(ConstantBase.url)) {
                        ConstantBase.url = "texttext";
                    }
                    if (ersultcode == 102) {
                        ConstantBase.url = "";
                    }
                    // A non-empty LocalID deletes that offline record.
                    if (jsonObject.has("LocalID") && !TextUtils.isEmpty(jsonObject.optString("LocalID"))) {
                        DB_OffLineModel.getInstance().deleData(jsonObject.optInt("LocalID"));
                    }

                    // If the opener left a waiting callback through web_jumpActivity, Data is
                    // handed to it instead of refreshing: the url is cleared and the result
                    // becomes 102. For IsRefresh "true" with Data "x", the opener's page gets "x"
                    // and does not reload.
                    if (ersultcode == 101 && jsonObject.has("Data") && ConstantBase.shujuResend != null) {
                        ConstantBase.shujuResend.onCallBack(jsonObject.optString("Data"));
                        ConstantBase.url = "";
                        ersultcode = 102;
                    }
                    Intent intent = new Intent();
                    // The result goes both to setResult and to ConstantBase.ersultcode, which is
                    // what the opener's onResume reads.
                    setResult(ersultcode, intent);
                    ConstantBase.ersultcode = ersultcode;
                    ConstantBase.shujuResend = null;
                    // A page opened with refresh true clears the url here, so an opener seeing
                    // result 101 still calls loadUrl, which then reloads url instead of pushing
                    // data.
                    if (ConstantBase.isBackRefrsh) {
                        ConstantBase.url = "";
                    }
                    finish();
                    function.onCallBack("submitFromWeb exe, response data 中文 from Java");
                } catch (JSONException e) {

                }
            }
        });


        bridgeWebView.registerHandler("web_getUserData", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                Util_Log.e("web_getUserData123");
                // Returns the stored UserData string as is.
                function.onCallBack(Util_Shared_Manage.getString("UserData"));
            }
        });


        bridgeWebView.registerHandler("notification_cancle", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                Log.e("data11====", data);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String TableName = jsonObject.optString("TableName");
                NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(TableName, jsonObject.optInt("TableId"));
            }
        });

        // Stores the page's callback in the static shujuResend so the opened page can return Data
        // through web_back, then opens the next page through ARouter with key NTWebAcToWebAc and
        // the raw data. jumpMessageFresh is set only while jumpMessage already equals
        // "jumpMessage"; onResume on message pages reads it.
        bridgeWebView.registerHandler("web_jumpActivity", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                ConstantBase.shujuResend = function;
                if (ConstantBase.jumpMessage.equals("jumpMessage")) {
                    ConstantBase.jumpMessage = "jumpMessage";
                    ConstantBase.jumpMessageFresh = true;

                }
                Util_Aroute.aroutToActicity(WebActivityNoTitle.this, "NTWebAcToWebAc", data);
            }
        });


        // Same as web_jumpActivity but routed with key NTWebAcToNTWebAc.
        bridgeWebView.registerHandler("web_jumpNoTitleActivity", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                ConstantBase.shujuResend = function;
                if (ConstantBase.jumpMessage.equals("jumpMessage")) {
                    ConstantBase.jumpMessage = "jumpMessage";
                    ConstantBase.jumpMessageFresh = true;

                }

                Util_Aroute.aroutToActicity(WebActivityNoTitle.this, "NTWebAcToNTWebAc", data);
            }
        });


        // Only the exact string "1" marks the search view as shown; onKeyDown then hides it
        // instead of going back.
        bridgeWebView.registerHandler("web_isShow_SearchView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                ConstantBase.isShow_SearchVIew = data.equals("1");
            }
        });


        // Without CALL_PHONE the permission is requested with request code 0 and no call is
        // placed; the page has to ask again after the user grants it.
        bridgeWebView.registerHandler("web_usePhone", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (Util_Project.isPersion(Manifest.permission.CALL_PHONE)) {////////判断是否具有权限
                        String phone = jsonObject.optString("phone");
                        Util_Project.usePhone(WebActivityNoTitle.this, phone);
                    } else {
                        String mPermissionList[] = new String[1];
                        mPermissionList[0] = Manifest.permission.CALL_PHONE;
                        ActivityCompat.requestPermissions(WebActivityNoTitle.this, mPermissionList, 0);
                    }
                } catch (JSONException e) {

                }
            }
        });

        // Starting and stopping keep no callback, so the page gets no reply from these two
        // handlers.
        bridgeWebView.registerHandler("web_startRecord", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                MediaRecorderUtils.startRecord();
            }
        });

        bridgeWebView.registerHandler("web_closeRecord", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The callback is stored before closeRecord so the recording result can return
                // through MediaRecorderUtils.recordCallBack; the lambda passed below does nothing.
                MediaRecorderUtils.recordCallBack = function;
                //结束录音, 录音文件经 recordCallBack 回传
                MediaRecorderUtils.closeRecord(WebActivityNoTitle.this, path -> { });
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
                // An empty path is ignored; otherwise playback results go to the stored
                // playCallBack.
                if (TextUtils.equals(data, "")) return;
                MediaRecorderUtils.playCallBack = function;
                MediaRecorderUtils.playRecord(data);
            }
        });
    }


    public ShyFileAddDialog getShyFileAddDialog() {
        return shyFileAddDialog;
    }

    /**
     * 发消息给JS页面
     */
    public void onCallBack() {
        // Sends the enriched intent JSON to the page's functionInJs handler; the page's reply is
        // only logged. Called by loadUrl when a refresh is requested and by onPageFinished once
        // progress is 100.
        bridgeWebView.callHandler("functionInJs", data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.e("aaaaaaaa", "我已给网页回传了数据" + data);
            }
        });
    }


    /**
     * Page-load events: Start comes from MyWebViewClient.onPageStarted, Process and End from
     * MyWebChromeClient, with End carrying STATE1 at 100 percent.
     */
    public interface OnWebBaseResult {
        void Start();

        void Process(int process);

        void End(String result);
    }

    Handler handler = new Handler () {
        @Override
        public void handleMessage (Message msg) {
            super.handleMessage(msg);
            String isReLoad =(String) msg.obj;
        }
    };

    /**
     * Static, so it reaches the page listener only through the static onWebBaseResult field;
     * initData installs its own client after SetWebView, replacing this one on that path.
     */
    static class MyWebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (WebActivityNoTitle.onWebBaseResult != null) {
                if (newProgress == 100) {
                    Util_Log.e("进度条100% ");
                    WebActivityNoTitle.onWebBaseResult.End(STATE1);
                } else {
                    Util_Log.e("进度条" + newProgress + "% ");
                    WebActivityNoTitle.onWebBaseResult.Process(newProgress);
                }
            }
        }

    }

    /**
     * 拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first drops the shujuResend callback left by the page that opened this one. When
        // the search view is shown it is hidden and the method returns without calling the
        // superclass, so the page stays; otherwise onBackPressed runs and the key is then also
        // passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ConstantBase.shujuResend = null;
            if (ConstantBase.isShow_SearchVIew) {
                hideSearchView(bridgeWebView);
                return false;
            } else {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

        @Override
        protected void onDestroy () {
            // The route path is prefixed with "/" to compare with ConstantBase.VUERoute:
            // "MessageCenter" becomes "/MessageCenter", and a match clears the route. Location,
            // the shared refresh flag and the photo flag are reset so they do not carry over to
            // the next page.
            super.onDestroy();
            bridgeWebView.removeAllViews();
            bridgeWebView.destroy();
            path = "/" + path;

            if (null != mClient) {
                mClient.stop();
            }
            ConstantBase.isBackRefrsh = false;
            if (path.equals(ConstantBase.VUERoute)) {
                ConstantBase.VUERoute = "";
            }
            ConstantBase.isTakeingPhoto = false;
            Util_ReportingLog.writeText(this, "退出页面" + path);
        }

        @Override
        public void onResume () {
            // Runs when this page returns after a child page closes. isNeedFinishWeb, set by the
            // child's web_back, closes this page too and is cleared first, so only the page
            // resumed first reacts.
            super.onResume();
            if (ConstantBase.isNeedFinishWeb) {
                ConstantBase.isNeedFinishWeb = false;
                finish();
            } else {
                // Result 101 queues a loadUrl. Because loadUrl only posts its work,
                // ConstantBase.url is still set at the next check when web_back stored one, so a
                // second call is queued: the first sends data to the page and clears the url, the
                // second then reloads url.
                if (ConstantBase.ersultcode == 101) {
                    loadUrl();
                    ConstantBase.ersultcode = 0;
                }
                if (!TextUtils.isEmpty(ConstantBase.url)) {
                    loadUrl();
                }
                // Message list pages set the url to "/MessageCenter" while a message jump is
                // pending; as with any non-empty url, loadUrl then sends data to the page rather
                // than loading that address.
                if (path != null && (path.equals("MessageTZGG") || path.equals("MessageSPTZ") || path.equals("MessageRWTZ"))) {
                    if (ConstantBase.jumpMessage.equals("jumpMessage") && ConstantBase.jumpMessageFresh) {
                        ConstantBase.url = "/MessageCenter";
                        loadUrl();
                    }
                }

            }


        }

    /**
     * Clears the shared search-view flag and tells the page through functionInJs with
     * isShow_SearchView "0".
     */
    public static void hideSearchView(BridgeWebView webView) {
        ConstantBase.isShow_SearchVIew = false;
        JSONObject data = new JSONObject() {
            {
                try {
                    put("isShow_SearchView", "0");
                } catch (JSONException e) {
                }
            }
        };
        webView.callHandler("functionInJs", data.toString(), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.e("aaaaaaaa", "我已给网页回传了数据" + data);
            }
        });
    }

    public class JsJavaBridge {
        private WebView webView;
        private Activity activity;

        public JsJavaBridge(Activity activity, WebView webView) {
            this.activity = activity;
            this.webView = webView;
        }

        @JavascriptInterface
        public void onFinishActivity() {
            activity.finish();
        }

        @JavascriptInterface
        public void web_jumpActivity(String data) {
            Util_Aroute.aroutToActicity(WebActivityNoTitle.this, "WebAcToWebAc", data);
        }
    }

    /**
     * Holds only a context.
     */
    public class JavaScriptObject {
        Context mContxt;

        public JavaScriptObject(Context c) {
            mContxt = c;
        }

    }

    /**
     * 若http协议出现异常请求 拦截使用shoulInterceptRequest(WebView, String)方法
     */
    class MyWebViewClient extends BridgeWebViewClient {
        private java.util.Date NowCurrentTime;

        public MyWebViewClient(BridgeWebView view) {
            super(view);
        }

        /**
         * 遍历资源请求功能（包括JS中的ajax、img图片等内容）
         * 该方法在子线程中回调，所以能够进行耗时的网络请求。
         */
        @Override
        @SuppressLint("NewApi")
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String path = request.getUrl().getPath();
            // Sub-resource favicon requests are answered from the empty_favicon.ico asset;
            // everything else, and a failed asset open, goes on to the URL-based overload below.
            if (!request.isForMainFrame() && path.endsWith("/favicon.ico")) {
                try {
                    InputStream fis = new BufferedInputStream(
                            view.getContext().getResources().getAssets().open("empty_favicon.ico")
                    );
                    return new WebResourceResponse("image/png", null, fis);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return shouldInterceptRequest(view, request.getUrl().toString());
        }

        /**
         * 界面中所有资源的请求（包括 js css网络图片等数据的请求），
         * 可以在这里拦截某些请求替换为其他的数据
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Matches any URL containing "/favicon.ico" regardless of case, main frame included;
            // returning null lets the WebView load the request itself, also when the asset cannot
            // be opened.
            String lowUrl = url.toLowerCase();
            if (lowUrl.contains("/favicon.ico")) {
                try {
                    InputStream fis = new BufferedInputStream(
                            view.getContext().getResources().getAssets().open("empty_favicon.ico")
                    );
                    return new WebResourceResponse("image/png", null, fis);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

            }
            return null;
        }

        /**
         * 将所有的资源请求url显示到webview中
         * 该方法与上面两个shoulInterceptRequest()不同，这个方法在主线程中回调，不能做耗时的网络请求。
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

        }

        /**
         * 证书错误时取消加载
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The load is cancelled on any certificate error and marked failed; proceeding is
            // never offered.
            handler.cancel();
            super.onReceivedSslError(view, handler, error);
            isSuccessful = false;
        }

        /**
         * 加载出错（如无法连通网络）时标记失败
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            isSuccessful = false;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            isSuccessful = false;
        }

        /**
         * 在web服务器请求http出现错误时，会回调此方法
         */
        @Override
        @SuppressLint("NewApi")
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            isSuccessful = false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Notifies the page listener and resets the status flag for the new load; the error
            // callbacks may set it false afterwards.
            if (onWebBaseResult != null) {
                onWebBaseResult.Start();
            }
            isSuccessful = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // super runs first so the JsBridge client's own page-finished work happens before the
            // data push below.
            super.onPageFinished(view, url);
            // Re-enables images that SetWebView left off on releases before KitKat.
            if (bridgeWebView.getSettings().getLoadsImagesAutomatically() == false) {//有可能造成黑屏效果，把图片显示出来
                bridgeWebView.getSettings().setLoadsImagesAutomatically(true);
            }
            isSuccessful = true;

            // The flag is set true just before this check, so this branch makes the WebView
            // visible.
            if (isSuccessful) {

                bridgeWebView.setVisibility(View.VISIBLE);
            } else {
                bridgeWebView.setVisibility(View.GONE);
            }

            // The enriched data is pushed only when the view reports full progress, so a finish
            // event at lower progress sends nothing.
            if (bridgeWebView.getProgress() == 100) {
                onCallBack();
            }
        }


        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            if (bridgeWebView.getSettings().getLoadsImagesAutomatically() == false) {
                bridgeWebView.getSettings().setLoadsImagesAutomatically(true);
            }
        }

    }

    /**
     * 获取媒体信息返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles picker, camera and audio results and passes them to the static dialog from
        // web_getFile, which has to exist before these results arrive.
        switch (requestCode) {
            //图片选择后发送给web页面 路径地址
            case ConstantBase.REQUEST_IMAGE:
                if (resultCode == RESULT_OK) {
                    try {
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                        JSONArray js_arr = new JSONArray();
                        String userid = Util_Shared_Manage.getString("UserID");
                        for (int i = 0; i < selectList.size(); i++) {
                            // Each picked image is re-saved as PNG under FILEPATH + File_Image
                            // with a name made of the yyyyMMdd date, user id, a generated name and
                            // the index, so the first image's name ends in "0.png".
                            String LocalUrl = ConstantBase.FILEPATH + ConstantBase.File_Image + Util_Project.getDate("yyyyMMdd") + userid + Util_FileWeb.createFileName() + i + ".png";
                            Bitmap bm = Util_File_Manage.getBitmap(selectList.get(i).getPath());
                            String fileName = Util_FileWeb.saveBitmap(LocalUrl, bm);
                            JSONObject itemobj = new JSONObject();
                            itemobj.put("url", fileName);
                            js_arr.put(itemobj);
                        }
                        // Goes back to the dialog as where 4, which web_getFile turns into entries
                        // of type 1.
                        if (js_arr.length() > 0) {
                            //调用 ShyFileAddDialog类中的接口
                            getShyFileAddDialog().backOnclik1(js_arr.toString(), 4);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        if (resultCode == RESULT_OK) {
            if (resultCode == 101) {
                loadUrl();
            }
            //接收到页面回传过来发送请求响应
            switch (requestCode) {
                //拍照
                case 2:
                    // With RESULT_OK, request code 2 reports through backOnclik(0) and request
                    // code 3 through backOnclik(3).
                    getShyFileAddDialog().backOnclik(0);
                    break;
                //音频
                case 3:
                    getShyFileAddDialog().backOnclik(3);
                    break;
            }
        }
        //重新响应
        if (resultCode == 200) {
            // Result codes 200, 201 and 202 report backOnclik 0, 1 and 2 for any request code.
            getShyFileAddDialog().backOnclik(0);
        } else if (resultCode == 201) {
            getShyFileAddDialog().backOnclik(1);
        } else if (resultCode == 202) {
            getShyFileAddDialog().backOnclik(2);
        }
    }
}
