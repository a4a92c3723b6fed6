/*
 * Drives a JsBridge-enabled WebView that shows a web knowledge-base page and links it to native
 * features. lazyLoad is the entry point: on its first call it builds a JSON config and passes it
 * to setInstants, which derives the page URL and title, adds the stored user, name, token and ID,
 * keeps the result in data, then configures the WebView, registers the named handlers the page can
 * call, and posts the load. Later lazyLoad calls only push data to the page again. The page
 * receives data through the JS handler functionInJs after every finished load, and its requests
 * arrive through the registered handlers, which reply via CallBackFunction, often through ReSend.
 * Load progress reaches the caller through the static OnWebBaseResult, which the instance shares
 * with the static MyWebChromeClient, and several handlers exchange state with other screens
 * through ConstantBase statics such as url and shujuResend.
 */
package com.prilavex.lnrq.mainfragment.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shy.cn.webmanage.Web_To_Js;
import shy.cn.webmanage.videoview.VideoPlayActivity;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.HttpBase;
import team.cn.basicsmanage.NetWorkConnected;
import team.cn.basicsmanage.dataForever.DB_Stata;
import team.cn.basicsmanage.form.fileManage.ShyFileAddDialog;
import team.cn.basicsmanage.util.Util_Aroute;
import team.cn.basicsmanage.util.Util_Download;
import team.cn.basicsmanage.util.Util_LodingWB;
import team.cn.basicsmanage.util.Util_Log;
import team.cn.basicsmanage.util.Util_Project;
import team.cn.basicsmanage.util.Util_Shared_Manage;
import team.cn.basicsmanage.util.Util_Toast;

public class Fragment_book {
    /**
     * Loading dialog opened in lazyLoad; the End callback of the first load closes it.
     */
    Dialog dialog;
    private View view;
    private Activity mcontext;
    public BridgeWebView mbridgeWebView;
    private String title;
    /**
     * Static, so every instance shares the last page URL built by lazyLoad or setInstants.
     */
    public static String url;
    private String path;
    /**
     * JSON string built by setInstants and pushed to the page by onCallBack after each finished
     * load.
     */
    private String data;
    /**
     * State string passed to OnWebBaseResult.End once progress reaches 100.
     */
    public static String STATE1 = "success";
    /**
     * Set after the first lazyLoad, so later calls skip setup and only resend data.
     */
    private boolean isShowNotice = false;
    protected final String global_variable = "global_variable";
    /**
     * Only filled when the shared cookie is empty, from the private preferences file named by
     * global_variable.
     */
    protected SharedPreferences preferences;
    /**
     * Static so the static MyWebChromeClient can report progress; each setInstants call replaces
     * it for every instance.
     */
    static OnWebBaseResult onWebBaseResult;
    static ShyFileAddDialog shyFileAddDialog;

    /**
     * Runs on the WebView's queue through post rather than immediately. When ConstantBase.url is
     * non-empty (web_back sets it from a closing page's path), the current page gets data pushed
     * again through onCallBack instead of a reload, and the value is cleared so the next call
     * loads url; the pending URL itself is never loaded here.
     */
    public void loadUrl() {
        mbridgeWebView.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(ConstantBase.url) && ConstantBase.url.length() > 0) {
                    //当开启Activity的时候判断一下用户是否设置了待加载得URL
                    onCallBack();
                    ConstantBase.url = "";
                } else {
                    mbridgeWebView.loadUrl(url);
                }
            }
        });
    }

    /**
     * Shows a loading dialog over the stored activity, so lazyLoad must have set mcontext first.
     */
    public Dialog setProgressDialog(String msg) {
        return Util_LodingWB.showDialog(mcontext, msg, true, true);
    }

    /**
     * Entry point that stores the activity and WebView every other method uses, so it must run
     * before them. Only the first call sets up and loads the page; later calls re-send data to the
     * page through onCallBack.
     */
    public void lazyLoad(Activity mcontext, BridgeWebView mbridgeWebView) {
        this.mcontext = mcontext;
        this.mbridgeWebView = mbridgeWebView;
        if (!isShowNotice) {
            /**
             * 知识库
             */
            path = "knowledge_index";
            // Base URL from NetWorkConnected plus knowledge_index; setInstants rebuilds the same
            // value from the config's path.
            url = NetWorkConnected.getUrl() + path;
            title = "知识库";
            JSONObject query = new JSONObject();
            try {
                query.put("userId", Util_Shared_Manage.getString("UserID"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Config for setInstants. With title empty, setInstants falls back to data.name, so
            // the title field ends up as 图档 rather than the value set above; query carries the
            // stored user ID for the web route /bookMangeList.
            setInstants(new JSONObject() {{
                try {
                    put("path", path);
                    put("webUrl", NetWorkConnected.getUrl());
                    put("url_path", ConstantBase.URL_P);
                    put("title", "");
                    put("data", new JSONObject() {{
                        put("name", "图档");
                        put("path", "/bookMangeList");
                        put("query", query);
                    }});
                } catch (JSONException e) {
                }
            }}.toString(), new OnWebBaseResult() {
                @Override
                public void Start() {

                }

                @Override
                public void Process(int process) {

                }

                // Called when progress reaches 100; closes whatever the dialog field holds at that
                // moment.
                @Override
                public void End(String State) {
                    Util_LodingWB.closeDialog(dialog);
                    Log.e("aaaaaaaa", "网页加载完成");
                }

            });
            // setInstants queues the load through post rather than running it, and End above
            // closes this dialog once progress reaches 100.
            dialog = setProgressDialog("加载中..");
            isShowNotice = true;
        } else {
            onCallBack();
        }
    }

    //主动调用JS的函数
    public void onCallBack() {
        // Calls the page's functionInJs handler with data; the page's reply is only logged.
        // Triggered after each finished load, on repeat lazyLoad calls and when loadUrl finds a
        // pending ConstantBase.url.
        mbridgeWebView.callHandler("functionInJs", data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.e("aaaaaaaa", "我已给网页回传了数据" + data);
            }
        });
    }

    /**
     * Turns the JSON config into data and starts the page. The WebView clients are set and the
     * handlers registered before loadUrl, so both exist before the first request.
     */
    public void setInstants(String content, OnWebBaseResult onWebBaseResult) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            path = jsonObject.optString("path");
            if (path != null) {
                // Only the part after the first slash is kept: "/bookMangeList" splits to ["",
                // "bookMangeList"] and gives bookMangeList, and "a/b/c" gives b. A missing path
                // makes optString return an empty string, so url is then just the base.
                if (path.indexOf("/") != -1) {
                    path = path.split("/")[1];
                }
                url = NetWorkConnected.getUrl() + path;
            }
            title = jsonObject.optString("title");
            // An empty title falls back to the name inside the data object.
            if (title.equals("") || title == null) {
                title = jsonObject.optJSONObject("data").optString("name");
            }
            jsonObject.put("url_path", ConstantBase.URL_P);
            jsonObject.put("user", Util_Shared_Manage.getString("UserData"));
            jsonObject.put("username", Util_Shared_Manage.getString("UserName"));
            // The token comes from Util_Shared_Manage first, then from Cookie in the
            // global_variable preferences file, and is empty if neither holds one.
            String cookie = Util_Shared_Manage.getString("Cookie");
            if (cookie == null || cookie.equals("")) {
                preferences = mcontext.getSharedPreferences(global_variable, Context.MODE_PRIVATE);
                cookie = preferences.getString("Cookie", "");
            }
            jsonObject.put("userToken", cookie);
            jsonObject.put("userID", Util_Shared_Manage.getString("UserID"));
            // The config plus the added user fields is what the page receives through onCallBack.
            data = jsonObject.toString();
        } catch (JSONException e) {
        }
        // Assigns the static field, so the callback also reaches MyWebChromeClient and any other
        // instance.
        this.onWebBaseResult = onWebBaseResult;
        SetWebView();
        setWebInteractive();
        loadUrl();
    }

    private WebSettings mywebSettings;

    /**
     * From API 19 images load at once on a hardware layer. Below API 19 image loading is deferred
     * and a software layer is used; onPageCommitVisible and onPageFinished switch images back on
     * and restore the hardware layer.
     */
    private void SetWebView() {
        mbridgeWebView.setWebChromeClient(new MyWebChromeClient());
        mbridgeWebView.setWebViewClient(new MyWebViewClient(mbridgeWebView));
        mywebSettings = mbridgeWebView.getSettings();
        mbridgeWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mywebSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= 19) {
            mbridgeWebView.getSettings().setLoadsImagesAutomatically(true);
            mbridgeWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mbridgeWebView.getSettings().setLoadsImagesAutomatically(false);
            mbridgeWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // JavaScript must be on for the bridge; file access is allowed while access from file URLs
        // to other files or origins stays off.
        mywebSettings.setJavaScriptEnabled(true);
        mywebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mywebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mywebSettings.setDomStorageEnabled(true);
        mywebSettings.setDatabaseEnabled(true);
        mywebSettings.setAllowFileAccess(true);        //设置可以访问文件
        mywebSettings.setAllowUniversalAccessFromFileURLs(false);
        mywebSettings.setAllowFileAccess(true);        //设置可以访问文件
        mywebSettings.setAllowFileAccessFromFileURLs(false);
        mywebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * Shared by all instances; error callbacks set it false and page start and finish set it true.
     */
    private static boolean isSuccessful;

    public ShyFileAddDialog getShyFileAddDialog() {
        return shyFileAddDialog;
    }

    /**
     * Registers each native handler the page can call by name. Every handler receives the page's
     * string data and a CallBackFunction for the reply; handlers that never call it leave the page
     * without an answer.
     */
    public void setWebInteractive() {
        /* web向Java的通讯*/
        mbridgeWebView.registerHandler("notification_cancle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("notification_cancle====", data);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonObject.optString("TableName");
            }
        });

        //获取我当前的地址
        mbridgeWebView.registerHandler("show_mylocation_gis", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Returns the stored Gps_Location string unchanged; any exception is swallowed
                    // and no reply is sent.
                    function.onCallBack(Util_Shared_Manage.getString("Gps_Location"));
                } catch (Exception e) {

                }
            }
        });

        mbridgeWebView.registerHandler("show_mylocation_gis_look", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    function.onCallBack(Util_Shared_Manage.getString("Gps_Location"));
                } catch (Exception e) {

                }
            }
        });

        //向GIS中间件返回
        mbridgeWebView.registerHandler("web_jump_gis_Activity", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Util_Aroute.aroutToActicity(mcontext, "WebActivityToWebActivity_Gis", data);
            }
        });

        //轨迹返回
        mbridgeWebView.registerHandler("web_goto_guiji", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Null or empty data is ignored; otherwise the track data is stored under
                // DB_Stata.SignPoint and also passed to the ToBaiduMapLine route.
                if (data != null && data.length() > 0) {
                    Util_Shared_Manage.addData(DB_Stata.SignPoint, data);
                    Util_Aroute.aroutToActicity(mcontext, "ToBaiduMapLine", data);
                }
            }
        });

        //退出账号
        mbridgeWebView.registerHandler("web_backToLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Opens login, stops the service held in ConstantBase.Start_Intent_ing if there is
                // one, finishes the activity, then replies with a fixed string.
                Util_Aroute.aroutToActicity(mcontext, "WebActivityToLogin", data);
                if (ConstantBase.Start_Intent_ing != null) {
                    mcontext.stopService(ConstantBase.Start_Intent_ing);
                }
                mcontext.finish();
                function.onCallBack("submitFromWeb exe, response data 中文 from Java");
            }

        });

        //网页关闭弹窗口
        mbridgeWebView.registerHandler("web_back", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Malformed data is caught and nothing happens: no result is set and the
                    // activity stays open.
                    JSONObject jsonObject = new JSONObject(data);
                    // 102 means no refresh and 101 means refresh. For
                    // {"IsRefresh":"true","Data":"x"}, when web_jumpActivity left a callback, x
                    // goes straight to that callback and the code drops back to 102; with no
                    // callback the result stays 101.
                    int resultCode = 102;
                    if (jsonObject.optString("IsRefresh").equals("true")) {
                        //有数据回传 需要刷新
                        resultCode = 101;
                    }
                    if (resultCode == 101 && jsonObject.has("Data")) {
                        if (ConstantBase.shujuResend != null) {
                            ConstantBase.shujuResend.onCallBack(jsonObject.optString("Data"));
                            resultCode = 102;
                        }
                    }
                    // The path becomes a pending URL in ConstantBase.url, which loadUrl checks on
                    // its next run.
                    if (jsonObject.has("path")) {
                        ConstantBase.url = NetWorkConnected.getUrl() + jsonObject.optString("path");
                    }
                    Intent intent = new Intent();
                    mcontext.setResult(resultCode, intent);
                    ConstantBase.ersultcode = resultCode;
                    // Cleared so a stored callback is used at most once.
                    ConstantBase.shujuResend = null;
                    mcontext.finish();
                    function.onCallBack("submitFromWeb exe, response data 中文 from Java");
                } catch (JSONException e) {

                }
            }

        });

        //web发送消息栏取消消息提示
        mbridgeWebView.registerHandler("notification_cancle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("notification_cancle====", data);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cancels the notification posted under tag TableName and id TableId; a missing
                // TableId gives optInt's default of 0.
                String TableName = jsonObject.optString("TableName");
                NotificationManager notificationManager = (NotificationManager) mcontext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(TableName, jsonObject.optInt("TableId"));
            }
        });

        mbridgeWebView.registerHandler("web_getData", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // HttpBase is a shared instance, so its context is set to this activity before
                // each request.
                HttpBase.getInstans().setcontext(mcontext);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The current ConstantBase.VUERoute is added to the page's request before it
                    // is sent as a GET.
                    jsonObject.put("VUERoute", ConstantBase.VUERoute);
                    HttpBase.getInstans().getData_New(jsonObject.toString(), ConstantBase.GET, new HttpBase.OnCallBack() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // The exception text itself becomes the reply to the page.
                            ReSend(function, e.toString());
                        }

                        @Override
                        public void onResponse(Call call, Response response, String result) {
                            Log.e("aaaaaaaa", "拿到数据，正在返回");
                            // A response containing an HTML document is treated as a server error
                            // page and replaced by {"code":"1","msg":...,"data":[]}, so the page
                            // gets JSON in that case too.
                            if (result.contains("<!DOCTYPE html>")) {
                                JSONObject errorData = new JSONObject();
                                try {
                                    errorData.put("code", "1");
                                    errorData.put("msg", "服务端接口异常");
                                    errorData.put("data", new JSONArray());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                ReSend(function, errorData.toString());
                            } else {
                                //请求到的数据源 要进行%的替换，否则既成功也失败
                                ReSend(function, result);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        //获取实时的地址
        mbridgeWebView.registerHandler("web_get_realtime_Location", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Reads the stored location JSON and replies
                // {"coordinates":[[lng,lat]],"address":...,"PipeInspectionID":...}, longitude
                // first. For example, latitude 30.5 and longitude 114.3 give [["114.3","30.5"]],
                // as strings. With no stored location, or unparsable JSON, no reply is sent.
                String locationData = Util_Shared_Manage.getString(DB_Stata.location);
                String _PipeInspectionID = Util_Shared_Manage.getString(DB_Stata.PipeInspectionID);
                if (locationData != null && !locationData.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(locationData);
                        String Latitude = jsonObject.optString(ConstantBase.BD_Latitude);
                        String Longitude = jsonObject.optString(ConstantBase.BD_Longitude);
                        String Address = jsonObject.optString(ConstantBase.BD_Address);
                        function.onCallBack(String.valueOf(new JSONObject() {
                            {
                                try {
                                    put("coordinates", new JSONArray() {
                                        {
                                            put(new JSONArray() {{
                                                put(Longitude);
                                                put(Latitude);
                                            }});
                                        }
                                    });
                                    put("address", Address);
                                    put("PipeInspectionID", _PipeInspectionID);
                                } catch (JSONException e) {
                                }
                            }
                        }));
                    } catch (JSONException e) {
                    }
                }
            }
        });

        mbridgeWebView.registerHandler("web_getUserData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //获取用户数据
                Util_Log.e("web_getUserData");
                // Replies with the stored UserData string as is.
                String userData = Util_Shared_Manage.getString("UserData");
                Log.e("web_getUserData", "handler: " + userData);
                function.onCallBack(userData);
            }
        });

        mbridgeWebView.registerHandler("web_jumpActivity", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Keeps this page's callback so that the opened page's web_back can hand its Data
                // back here, then sets the jumpMessage flags and opens the route with the page's
                // data.
                ConstantBase.shujuResend = function;
                ConstantBase.jumpMessage = "jumpMessage";
                ConstantBase.jumpMessageFresh = true;
                Util_Aroute.aroutToActicity(mcontext, "WebAcToWebAc", data);
            }
        });


        mbridgeWebView.registerHandler("web_isShow_SearchView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Only the exact string "1" turns the search view on; any other value turns it
                // off.
                ConstantBase.isShow_SearchVIew = data.equals("1");
            }
        });

        mbridgeWebView.registerHandler("web_checkFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    String[] strings = data.split("/");
                    String filename = strings[strings.length - 1];
                    String filePath = ConstantBase.PATH_FILE_DOWNLOAD + filename;
                    File file = new File(filePath);
                    String format = filename.substring(filename.length() - 3);
                    // Existing local files open directly. Missing videos stream from the remote
                    // URL, and other missing files are downloaded first and opened on success.
                    if (file.exists()) {
                        if (format.equals("mp4")) {
                            Intent intent = new Intent(mcontext, VideoPlayActivity.class);
                            intent.putExtra("path", filePath);
                            intent.putExtra("local", true);
                            mcontext.startActivity(intent);
                        } else {
                            Web_To_Js.openFile(filePath, mcontext);
                        }
                    } else {
                        if (format.equals("mp4")) {
                            Intent intent = new Intent(mcontext, VideoPlayActivity.class);
                            intent.putExtra("path", data);
                            intent.putExtra("local", false);
                            mcontext.startActivity(intent);
                        } else {
                            ProgressDialog progressDialog = Util_LodingWB.showProgressDialog(mcontext, "正在下载...", false, false);
                            // The failure cases show the toast and close the progress dialog
                            // through runOnUiThread.
                            Util_Download.getInstans().download(data, ConstantBase.PATH_FILE_DOWNLOAD, new Util_Download.OnDownloadListener() {
                                @Override
                                public void onDownloadSuccess() {
                                    Util_LodingWB.closeDialog(progressDialog);
                                    Web_To_Js.openFile(filePath, mcontext);
                                }

                                @Override
                                public void onDownloading(int progress) {
                                    progressDialog.setProgress(progress);
                                }

                                @Override
                                public void onDownloadFailed() {
                                    mcontext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(mcontext, "文件不存在或服务器错误", Toast.LENGTH_SHORT).show();
                                            Util_LodingWB.closeDialog(progressDialog);
                                        }
                                    });
                                }

                                @Override
                                public void noFoundFile() {
                                    mcontext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(mcontext, "文件不存在或服务器错误", Toast.LENGTH_SHORT).show();
                                            Util_LodingWB.closeDialog(progressDialog);
                                        }
                                    });
                                }
                            });
                        }
                    }

                } catch (Exception e) {
                }
                // The reply is sent right away, before any download finishes. It is also sent
                // after a swallowed exception, such as a file name shorter than three characters.
                function.onCallBack("submitFromWeb exe, response data 中文 from Java");
            }
        });

        mbridgeWebView.registerHandler("web_usePhone", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    // The call only starts when CALL_PHONE is granted; otherwise a toast asks the
                    // user to enable it. Malformed data is ignored.
                    if (Util_Project.isPersion("android.permission.CALL_PHONE")) {
                        String phone = jsonObject.optString("phone");
                        Util_Project.usePhone(mcontext, phone);
                    } else {
                        Util_Toast.show("请在设置中开启电话权限，然后在进行尝试拨打电话。");
                    }

                } catch (JSONException e) {
                }
            }
        });

    }

    /**
     * Replies to the page with each % rewritten as %25, so {"rate":"50%"} becomes
     * {"rate":"50%25"}. With an activity the reply is posted to the UI thread, because callers
     * such as the web_getData HTTP callbacks may run on another thread; without one it runs on the
     * calling thread. A null function drops the reply.
     */
    public void ReSend(CallBackFunction function, String data) {
        if (mcontext != null) {
            mcontext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String result = data;
                    if (result.contains("%")) {
                        result = result.replaceAll("%", "%25");
                    }
                    if (function != null) {
                        function.onCallBack(result);
                        Log.e("aaaaaaaaa", "run: 数据已经返回到了网页");
                    }
                }
            });
        } else {
            String result = data;
            if (result.contains("%")) {
                result = result.replaceAll("%", "%25");
            }
            if (function != null) {
                function.onCallBack(result);
                Log.e("aaaaaaaaa", "run: 数据已经返回到了网页");
            }
        }
    }


    /**
     * Serves a bundled empty favicon instead of fetching one, records load failures in
     * isSuccessful, reports page start to OnWebBaseResult and pushes data to the page after each
     * finished load.
     */
    class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        @SuppressLint("NewApi")
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Only sub-resource favicon requests are answered here. Everything else goes to the
            // string overload, which also catches favicons in the main frame.
            String url = request.getUrl().getPath();
            if (!request.isForMainFrame()) {// 对非主站请求做过滤
                if (url.endsWith("/favicon.ico")) {
                    try {
                        BufferedInputStream bis = new BufferedInputStream(view.getContext().getResources().getAssets().open("empty_favicon.ico"));
                        return new WebResourceResponse("image/png", null, bis);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return shouldInterceptRequest(view, request.getUrl().toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Lowercased so FAVICON.ICO also matches. Returning null lets the WebView load the
            // request itself, which is also what happens when the asset cannot be opened.
            url = url.toLowerCase();

            if (url.contains("/favicon.ico")) {
                BufferedInputStream bis;
                try {
                    bis = new BufferedInputStream(view.getContext().getResources().getAssets().open("empty_favicon.ico"));
                    return new WebResourceResponse("image/png", null, bis);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // the default implementation cancels the load on certificate errors
            super.onReceivedSslError(view, handler, error);
            // Records the failure after the default handling has cancelled the load.
            isSuccessful = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Only marks the failure; the page is not replaced or hidden here.
            isSuccessful = false;
            Log.e("tag", "失败1 onReceivedError" + errorCode);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                Log.e("请求错误" + " onReceivedError", error.getDescription() + "");
            } else {
                Log.e("请求错误" + "onReceivedError", request.getUrl().toString() + error.getDescription());
            }
            super.onReceivedError(view, request, error);
            // Favicon sub-requests and other requests differ only in what is logged; both mark the
            // failure.
            isSuccessful = false;
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                Log.e("失败" + " onReceivedHttpError", "favicon.ico " + "请求错误" + errorResponse.getStatusCode() + errorResponse.getReasonPhrase());
            } else {
                Log.e("成功", "favicon.ico " + errorResponse.getReasonPhrase());
            }
            super.onReceivedHttpError(view, request, errorResponse);
            // Any HTTP error status on any request, favicon included, marks the load as failed.
            isSuccessful = false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.e("tag", "web_开始加载");
            if (onWebBaseResult != null) {
                onWebBaseResult.Start();
            }
            // Reset for the new load after Start has been reported.
            isSuccessful = true;
        }

        /**
         * Every finished load ends with onCallBack, so the page receives data each time, including
         * after navigation within the WebView.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("tag", "web_加载Finish");
            // Restores the hardware layer and the image loading that SetWebView switched off below
            // API 19.
            mbridgeWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            if (!mbridgeWebView.getSettings().getLoadsImagesAutomatically()) {
                mbridgeWebView.getSettings().setLoadsImagesAutomatically(true);
            }
            isSuccessful = true;
            if (isSuccessful) {
                mbridgeWebView.setVisibility(View.VISIBLE);
            } else {
                mbridgeWebView.setVisibility(View.GONE);
            }
            //向网页传递数据
            onCallBack();
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            // Image loading is switched on as soon as the page first becomes visible, rather than
            // waiting for onPageFinished.
            if (!mbridgeWebView.getSettings().getLoadsImagesAutomatically()) {
                mbridgeWebView.getSettings().setLoadsImagesAutomatically(true);
            }
        }
    }

    /**
     * Static, so it reaches the callback only through the static onWebBaseResult. Progress of 100
     * maps to End(STATE1) and values from 0 to 99 map to Process.
     */
    static class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            super.onProgressChanged(view, newProgress);
            if (onWebBaseResult != null) {
                if (newProgress == 100) {
                    onWebBaseResult.End(STATE1);
                } else {
                    onWebBaseResult.Process(newProgress);
                }
            }
        }
    }

    /**
     * Progress contract for a page load: Start comes from onPageStarted, Process with values below
     * 100, and End with STATE1 at 100.
     */
    public interface OnWebBaseResult {
        public void Start();

        public void Process(int Now_Process);

        public void End(String State);
    }
}
