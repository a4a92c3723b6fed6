/*
 * Hosts the app's main screen: a four-page pager (home, knowledge base web view, address book web
 * view, mine) kept in step with a bottom navigation bar whose tabs come from
 * ConstantBase.getMainData1(). onCreate sets up the HTTP client, data folder and map coordinate
 * type, builds the pages and the bar, and starts the message service. When no update has been
 * accepted yet, it also starts the update chain updata, upUrl, showUpdata. Each onResume
 * re-enables the scan button, refreshes the home page when ConstantBase flags ask for it, and
 * reloads unread advice into a dialog. The scan button requests camera and storage permission,
 * then launches a QR/DataMatrix scan whose text is passed to HttpNetUtils. Much state is shared
 * with other code through static ConstantBase fields.
 */
package com.prilavex.lnrq.mainfragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.alnerio.gislibrary.api.Config;
import com.tanshan.alnerio.baselibrary.lxl.http.manager.RetrofitManager;
import com.prilavex.lnrq.R;
import com.prilavex.lnrq.mainfragment.adapter.MessageAdapter;
import com.prilavex.lnrq.mainfragment.adapter.MyPagerAdapter;
import com.prilavex.lnrq.mainfragment.fragment.FragmentMine;
import com.prilavex.lnrq.mainfragment.fragment.Fragment_AddressBook;
import com.prilavex.lnrq.mainfragment.fragment.Fragment_book;
import com.prilavex.lnrq.mainfragment.fragment.Fragment_notice;
import com.prilavex.lnrq.mainfragment.fragment.MessageLKAlert;
import com.prilavex.lnrq.mainfragment.fragment.PageSafeHome;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.HttpBase;
import team.cn.basicsmanage.activity.ActivityBase;
import team.cn.basicsmanage.lazyload.ImageLoader;
import team.cn.basicsmanage.util.Util_File_Manage;
import team.cn.basicsmanage.util.Util_Project;
import team.cn.basicsmanage.util.Util_Shared_Manage;

/**
 * {安全督导} 主页面
 */
@Route(path = "/parent/lxl/MainLxlActivity")
public class ActivitySafeMain extends ActivityBase {
    /**
     * Set to the newest instance in onCreate and never cleared here, so code reading it gets the
     * last created activity.
     */
    public static Activity mactivity;
    private List<View> views = null;
    /**
     * The paging container; page indexes 0 to 3 (home, knowledge base, address book, mine) must
     * match the bottom bar items and the cases in MyOnPageChangeListener.
     */
    private FragmentPager vpViewPager = null;

    /**
     * apk_name and address_url are filled by the update chain, and showUpdata reads address_url to
     * open the download.
     */
    String apk_name;
    String address_url;
    String version;
    String vue_version;
    String url;

    /**
     * Request codes that let onActivityResult and onRequestPermissionsResult tell the scan result
     * and the permission answer apart from other callbacks.
     */
    private static final int REQUEST_CODE_SCAN_ONE = 99;
    private static final int REQUEST_CODE_PERMISSION = 98;
    /**
     * Both permissions are requested together; scanning starts only if neither comes back denied.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    private JSONObject mainData;

    LinearLayout tv_extra_layout;
    TextView tv_name;
    TextView tv_name2;
    TextView tv_name3;
    TextView tv_name4;
    TextView tv_version;
    TextView mine_tv_bumen;
    ImageLoader imageLoader;

    /**
     * Layout resource ids chosen in setViewPage; they stay zero until it runs.
     */
    int home_book_layout = 0;
    int home_safe_home_layout = 0;
    int home_notice_layout = 0;
    int home_mine_layout = 0;

    private Fragment_notice fragment_notice;
    private Fragment_book fragment_book;
    private Fragment_AddressBook  fragment_addressBook;
    private FragmentMine fragmentMine;
    public PageSafeHome pageSafeHome;

    private View homeView, bookView, addressBookView, mineView;
    /**
     * Static, so each new instance's setViewPage replaces them with that instance's web views.
     */
    private static BridgeWebView webView_notice;
    private static BridgeWebView webView_book;
    private static BridgeWebView webView_addressBook;
    private BottomNavigationBar bottomNavigationBar;
    private TextBadgeItem textBadgeItem;

    /**
     * Created once in onCreate; every onResume dismisses it, and getMessageContentlk may show it
     * again with fresh records.
     */
    public MessageLKAlert alertDialog;
    /**
     * Read from the launching intent's extras; it stays null when there are none.
     */
    String isSF;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shy_main);
        if(getIntent() != null){
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                isSF = extras.getString("isSF");
            }
        }

        RetrofitManager.init(Config.GIS_BASEURL_GIS, Config.GIS_BASEURL_BUSINESS);
        // 先建立相关的数据目录
        Util_File_Manage.makeRootDirectory(ConstantBase.FILEPATH);
        // 设置地图坐标系；
        SDKInitializer.setCoordType(CoordType.GCJ02);
        mactivity = this;

        // setViewPage must run before AddBottomNavigationBar: the bar's tab listener moves
        // vpViewPager, and the pager's listener selects bar tabs. mainData is read just before the
        // bar is built because its items define the tabs.
        setViewPage();
        mainData = ConstantBase.getMainData1();

        AddBottomNavigationBar();
        // The service starts only when a UserID is stored; its intent is kept in ConstantBase so
        // onDestroy can stop the same service.
        if (!preferences.getString("UserID","").equals("") && preferences.getString("UserID","")!=null) {
            Intent startIntent = new Intent(this, ServicesRabbitMQ.class);
            startIntent.putExtra("UserId", Util_Shared_Manage.getString("UserID"));
            ConstantBase.Start_Intent_ing = startIntent;
            startService(startIntent);
        }

        initSystemBar(this);

        // The dialog has to exist before onResume, which dismisses it on every resume.
        alertDialog = new MessageLKAlert(this);
        alertDialog.builder();
        alertDialog.setCancelable(false);  // 点击外边不可消失

     // isUdata turns true once the user accepts an update offer, so later creations in the same
     // process skip the version check.
     if (!ConstantBase.isUdata) updata();
    }

    /**
     * Asks for page 1, size 10, of the user's advice list filtered by adviceType 2 and readFlag 0,
     * and shows the records in alertDialog. Parsing runs inside runOnUiThread because the result
     * feeds the dialog directly. A failed call, a non-zero code, a missing or "null" data value,
     * an empty records array or bad JSON all leave the dialog closed; onResume has already
     * dismissed it.
     */
    private void getMessageContentlk() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", "tm/advice/getMyAdviceList");
            jsonObject.put("adviceType","2");
            jsonObject.put("readFlag","0");
            jsonObject.put("size", "10");
            jsonObject.put("current", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpBase.getInstans().getData_New(jsonObject.toString(), ConstantBase.GET, new HttpBase.OnCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response, final String responseData) {

                runOnUiThread(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        try {
                            JSONObject responseObject = new JSONObject(responseData);
                            final JSONArray messages = new JSONArray();
                            if (responseObject.optInt("code") == 0){
                                String records = responseObject.optString("data");
                                if (!responseObject.has("data")|| records == null || records.equals("null")) {
                                    return;
                                }

                                JSONArray jsonArray = responseObject.optJSONObject("data").optJSONArray("records");
                                // Only a non-empty page opens the dialog. For example, 3 records
                                // are copied into messages and give an adapter over 3 items, while
                                // 0 records leave the dialog closed.
                                if (jsonArray.length() > 0) {
                                    for (int ii=0;ii<jsonArray.length();ii++) {
                                        messages.put(jsonArray.optJSONObject(ii));
                                    }
                                    MessageAdapter mAdapter = new MessageAdapter(ActivitySafeMain.this,messages);
                                    alertDialog.setAdapter(mAdapter,messages);
                                    alertDialog.show();
                                }
                            }else {
                                return;
                            }
                        } catch (JSONException e) {
                        }
                    }
                });

            }
        });

    }

    /**
     * On API 21 and up the status bar becomes transparent, with content laid out beneath it and
     * the light-status-bar flag set. API 19 and 20 get only a translucent status bar. Older
     * versions are left unchanged.
     */
    protected void initSystemBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);//设置透明
        } else if (Build.VERSION.SDK_INT >= 19) {
            //        设置沉浸式模式
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Stores the screen size in ConstantBase, inflates the four pages and wires the home scan
     * button. The home and mine pages load at once. The two web view pages only get their
     * fragments and web views here and load on first selection.
     */
    private void setViewPage() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ConstantBase.WIDTH = metrics.widthPixels;
        ConstantBase.HEIGTH = metrics.heightPixels;

        home_safe_home_layout = R.layout.home_safe_home_layout_small;
        home_book_layout = R.layout.home_book_layout_small;
        home_notice_layout = R.layout.main_webview_small;
        home_mine_layout = R.layout.home_mine_layout_small;

        LayoutInflater inflater = LayoutInflater.from(this);
        // Pages are inflated with no parent because they are handed to MyPagerAdapter as
        // standalone views.
        homeView = inflater.inflate(home_safe_home_layout, null);
        tv_extra_layout = homeView.findViewById(R.id.title_back_lk);  // 扫一扫
        tv_extra_layout.setVisibility(View.VISIBLE);
        tv_extra_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until onResume re-enables it, so repeated taps while the
                // permission prompt or scanner is open do not send a second request.
                tv_extra_layout.setEnabled(false);
                // 先申请相机和存储权限; 授权后由 onRequestPermissionsResult 调用扫码模式
                ActivityCompat.requestPermissions(ActivitySafeMain.this, permissions, REQUEST_CODE_PERMISSION);
            }
        });
        pageSafeHome = new PageSafeHome();
        pageSafeHome.Load(this, homeView);

        bookView = inflater.inflate(home_book_layout, null);
        TextView tv_title = bookView.findViewById(R.id.tv_title);
        bookView.findViewById(R.id.title_back).setVisibility(View.GONE);
        tv_title.setText("知识库");
        fragment_book = new Fragment_book();
        webView_book = bookView.findViewById(R.id.webview_bge);

        // Reuses the book layout in a separate inflation, so this page gets its own title view and
        // its own web view.
        addressBookView = inflater.inflate(home_book_layout, null);
        addressBookView.findViewById(R.id.title_back).setVisibility(View.GONE);
        tv_title = addressBookView.findViewById(R.id.tv_title);
        tv_title.setText("通讯录");
        fragment_addressBook = new Fragment_AddressBook();
        webView_addressBook = addressBookView.findViewById(R.id.webview_bge);

        mineView = inflater.inflate(home_mine_layout, null);
        fragmentMine = new FragmentMine();
        fragmentMine.Load(this, mineView, this);

        // List order becomes page index: 0 home, 1 knowledge base, 2 address book, 3 mine.
        views = new ArrayList<>();
        views.add(homeView);
        views.add(bookView);
        views.add(addressBookView);
        views.add(mineView);
        ConstantBase.mapgroupType = "5";

        // 获取到ViewPager
        vpViewPager = findViewById(R.id.my_main_fragment);
        // 给ViewPager添加页面动态监听器
        vpViewPager.setOffscreenPageLimit(5);
        // With the offscreen limit of 5, all four pages stay built, so the web views keep their
        // loaded state when the user leaves them.
        vpViewPager.setAdapter(new MyPagerAdapter(views));
        vpViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Keeps the bottom bar and ConstantBase in step with swipes. NowPosition records the index.
     * Page 0 resets mapgroupType to "5". Pages 1 and 2 set VUERoute before lazyLoad so the web
     * view loads with that route. Page 3 has no setup.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }
        @Override
        public void onPageSelected(int i) {
            bottomNavigationBar.selectTab(i);
            ConstantBase.NowPosition = i;
            switch (i) {
                case 0:
                    ConstantBase.mapgroupType = "5";
                    break;
                case 1:
                    ConstantBase.VUERoute = "/knowledge_index";
                    fragment_book.lazyLoad(ActivitySafeMain.this, webView_book);
                    break;
                case 2:
                    ConstantBase.VUERoute = "/PhoneBookList";
                    fragment_addressBook.lazyLoad(ActivitySafeMain.this, webView_addressBook);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

    // 全功能的扫码模式
    private void startDefaultScanMode() {
        // Starts the scanner for QR and DataMatrix codes only, with photo mode on. The result
        // returns to onActivityResult under REQUEST_CODE_SCAN_ONE.
        ScanUtil.startScan(this, REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE)
                .setPhotoMode(true)
                .create());
    }

    // 动态申请权限的结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are passed only to super.
        if (requestCode != REQUEST_CODE_PERMISSION) {
            return;
        }
        // A single denial stops with a toast; for example, camera granted but storage denied shows
        // the toast and starts no scan. An empty result array has nothing to reject, so scanning
        // starts.
        for (int i = 0; i < grantResults.length; i++)
        {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, "需要开启该相机和存储权限才能正常使用扫码功能！", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        startDefaultScanMode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and results without an intent end here, before any request code is
        // checked.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        if (requestCode == REQUEST_CODE_SCAN_ONE) {
            // ScanUtil returns the decoded HmsScan under the ScanUtil.RESULT extra. originalValue is
            // the raw text sent on to HttpNetUtils.
            HmsScan hmsScan = data.getParcelableExtra(ScanUtil.RESULT);
            String qrcode = hmsScan.originalValue;
            // The window title shows the decoded text as feedback before the text is sent on.
            setTitle("扫描结果为：" + qrcode);
            vibrate();
            HttpNetUtils.getNfcResultResponse( this, qrcode);
        }
    }

    @SuppressLint("MissingPermission")
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A 200 ms vibration confirms a successful scan.
        vibrator.vibrate(200);
    }


    // 返回 主页面
    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the scan button that its click handler disabled.
        tv_extra_layout.setEnabled(true);
        // SafeHomeMenu and ISNormal are one-shot flags: each triggers one home refresh and is
        // cleared. If both are set, the home page refreshes twice.
        if (ConstantBase.SafeHomeMenu) {
            pageSafeHome.getNormal();
            ConstantBase.SafeHomeMenu = false;
        }

        // Dismissing before the fetch keeps the old list off screen; the fetch reopens the dialog
        // only if unread records come back.
        alertDialog.setdismiss();

        getMessageContentlk();

        if (ConstantBase.ISNormal) {
            pageSafeHome.getNormal();
            ConstantBase.ISNormal = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void getisDownLocation() {
        // Sets isDownLocation to true only when a dist file or folder exists under the web station
        // folder; any other case gives false.
        String path=ConstantBase.FILEPATH + ConstantBase.File_webStation + "dist";//文件或文件夹路径
        File file = new File(path);  //文件路径转化为面向对象
        if(file.exists()){
            ConstantBase.isDownLocation = true;
        }else {
            ConstantBase.isDownLocation = false;
        }
    }

    public int TIME = 3000;

    /**
     * When run, it moves to the UI thread and, if ISReshNum is set, fetches the unread count and
     * flips the flag back to false. Each raising of the flag therefore causes one fetch.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ConstantBase.ISReshNum) {
                        getMessageUnReadCount();
                        ConstantBase.ISReshNum = !ConstantBase.ISReshNum;
                    }
                }
            });
        }
    };

    // 软件升级更新包
    private void updata() {
        // First step of the update chain: reads the APP_VERSION parameter and, when it is a number
        // above 11, fetches the download address in upUrl. For example, data "12" is stored as
        // code_version, parses to 12 and starts upUrl. "11" is stored but stops there. "null" or
        // an empty string stops before storing. Network failures and other codes end silently.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", "admin/param/publicValue/APP_VERSION");
        } catch (JSONException e) {
        }
        HttpBase.setcontext(this);
        HttpBase.getInstans().getData_New(jsonObject.toString(), ConstantBase.GET, new HttpBase.OnCallBack() {
            @Override
            public void onResponse(Call call, Response response, String responseData) {
                try {
                    JSONObject response_json = new JSONObject(responseData);
                    if (response_json.optString("code").equals("0")) {
                        String data = response_json.optString("data");
                        if (data.equals("null") || data.equals("")) { return; }
                        // The raw string is stored before parsing. data that is not a decimal
                        // integer makes parseInt throw, and the check ends there with no offer.
                        share.putString("code_version", data);
                        int version_code = Integer.parseInt(data);
                        if (11 < version_code) {
                            apk_name = "lnrq.apk";
                            upUrl();
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    //获取系统更新地址并提示更新；
    private void upUrl() {
        // Second step of the chain: reads the Android download address. A usable value is kept in
        // address_url, and the offer dialog is posted to the UI thread because showUpdata builds
        // views.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", "admin/param/publicValue/APP_DOWNLOAD_URL_ANDROID");
        } catch (JSONException e) {
        }
        HttpBase.setcontext(this);
        HttpBase.getInstans().getData_New(jsonObject.toString(), ConstantBase.GET, new HttpBase.OnCallBack() {
            @Override
            public void onResponse(Call call, Response response, String responseData) {

                try {
                    JSONObject response_json = new JSONObject(responseData);
                    if (response_json.optString("code").equals("0")) {
                        String data = response_json.optString("data");
                        if (data.equals("null") || data.equals("")) {
                            return;
                        }
                        address_url = data;
                        apk_name = "lnrq.apk";
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showUpdata();
                            }
                        });
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    //确定下载的对话框； 不支持程序的自我安装；
    public void showUpdata() {
        // The offer arrives after two network calls, so the activity may already be finishing; in
        // that case no dialog is shown.
        if (!isFinishing()) {
            AlertUpdata updata = new AlertUpdata(this);
            updata.builder();
            updata.setTitle("");
            updata.setMsg("是否现在更新新版本");
            updata.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the update as accepted so onCreate skips the check for the rest of the
                    // process. The download itself happens in the browser opened with address_url.
                    ConstantBase.isUdata = true;
                    // 下载地址
                    String savePath = ConstantBase.FILEPATH + "/" + ConstantBase.File_UpdateApp + "/";
                    String saveFileName = savePath + version + apk_name;
                    jumpUriToBrowser(ActivitySafeMain.this, address_url);
                }
            });
            updata.setNegativeButton("退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside debug mode, declining sends the user to the launcher and ends the
                    // process with System.exit(0). In debug mode this handler does nothing more.
                    if (!ConstantBase.isDebug) {
                        //退到后台
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        startActivity(intent);
                        System.exit(0);
                    }
                }
            });
            updata.show();
        }
    }

    // 跳转的浏览器
    public static void jumpUriToBrowser(Context context, String Url) {
        if (Url.startsWith("www."))
            Url = "http://" + Url;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(Url);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    //VUE的更新;
    public void showDownVue() {

        // Asks whether to download the web page bundle. On confirm, the existing web station
        // folder is deleted, VUE_VERSION is reset to "1.0", and VueDownFile fetches url into
        // dist.zip there. Looper.prepare and loop give the calling thread a message queue for the
        // dialog, and loop keeps that thread running the queue afterwards.
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("页面资源下载");
            builder.setMessage("是否现在下载页面所需资源");
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Util_File_Manage.delFolder(ConstantBase.FILEPATH + ConstantBase.File_webStation);
                    Util_Shared_Manage.addData("VUE_VERSION", "1.0");
                    String savePath = ConstantBase.FILEPATH + ConstantBase.File_webStation + "dist.zip";
                    VueDownFile(ActivitySafeMain.this, url, savePath, vue_version);
                }
            });
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 退出按钮不做任何处理
                }
            });
            Looper.prepare();
            builder.show();
            Looper.loop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not finish the activity. A toast is shown and the launcher is brought to the
        // front, leaving this activity in the background. super is skipped for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showToast(getString(R.string.app_name) + "已切换至后台运行");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the service started in onCreate through the stored intent; nothing is stopped when
        // no intent was stored.
        if (ConstantBase.Start_Intent_ing != null) {
            stopService(ConstantBase.Start_Intent_ing);
        }
    }

    // 获取到ConstantBase.getMainData1()
    private void AddBottomNavigationBar() {
        // Builds one tab per entry of mainData's items array, in array order, so the entries must
        // follow pager order. Icon names are looked up as drawables, and an id of 0 falls back to
        // ic_launcher_background. For example, an unknown active_icon gives the fallback, while a
        // found in_active_icon still uses its own id.
        bottomNavigationBar = findViewById(R.id.bottom_navigation_bar);
        JSONArray jsonArray = mainData.optJSONArray("items");

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            String in_active_icon = item.optString("in_active_icon");
            String active_icon = item.optString("active_icon");
            String title = item.optString("title");

            int active_icon_id = Util_Project.getResource("drawable", active_icon);
            int in_active_icon_id = R.drawable.ic_launcher_background;
            if (active_icon_id == 0) {
                active_icon_id = R.drawable.ic_launcher_background;
            } else {
                active_icon_id = Util_Project.getResource("drawable", active_icon);
            }
            if (Util_Project.getResource("drawable", in_active_icon) != 0) {
                in_active_icon_id = Util_Project.getResource("drawable", in_active_icon);
            }

            BottomNavigationItem bottomNavigationItem = new BottomNavigationItem(active_icon_id, title)
                    .setInactiveIcon(ContextCompat.getDrawable(this, in_active_icon_id));
            bottomNavigationBar.addItem(bottomNavigationItem);  // 设置底部栏的item
        }
        // Every setting in this chain must come before initialise, which builds the tabs.
        // setBottomNavigationItem runs afterwards because it reshapes the tab views that
        // initialise created.
        bottomNavigationBar.setTabSelectedListener(new MyTabSelectedListener())
                .setMode(BottomNavigationBar.MODE_FIXED) //fixed: 填充模式；shifting：切换模式
                .setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
                .setActiveColor(R.color.normalColors) //选中颜色
                .setInActiveColor(R.color.darkgray) //默认未选择颜色
                .setBarBackgroundColor(R.color.white) //默认背景色
                .setFirstSelectedPosition(0)    //默认选中第一个
                .initialise();  //所有的设置需在调用该方法前完成

        //对底部栏的样式进行设置；
        setBottomNavigationItem(bottomNavigationBar, 8, 22, 13);
    }

    // 设置 获取消息个数接口；
    public void getMessageUnReadCount() {
        // Fetches the unread message topic count, with the request JSON written inline. The raw
        // response is logged at error level. JSON errors and network failures are ignored.
        HttpBase instans = HttpBase.getInstans();
        HttpBase.setcontext(this);
        instans.getData_New("{\"url\":\"/rabbitmq/message/topic/num?type='message'\"}", ConstantBase.GET, new HttpBase.OnCallBack() {
            @Override
            public void onResponse(Call call, Response response, final String responseData) {
                try {
                    JSONObject responseObject = new JSONObject(responseData);
                    Log.e("消息未读数======", responseData);
                    if (responseObject.optInt("code") == 0) {

                        if (!"".equals(responseObject.toString()) && responseObject.toString() != null) {
                            if (responseObject.optInt("data") > 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                } catch (JSONException e) {
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    // 底部导航栏的 的设置；
    private void setBottomNavigationItem(BottomNavigationBar bottomNavigationBar, int textSize, int iconSize, int iconText) {
        // Reaches the bar's private mTabContainer field by reflection and resizes every tab; if no
        // field has that name, nothing changes. With the values passed (8, 22, 13), each tab gets
        // a container 56 dp high with 12 dp side padding and a 13 dp title with bottom padding
        // dip2px(20 - 13 - 8/2) = dip2px(3). It also gets a 22 dp square icon with a raw 4 px
        // bottom margin and a 9 sp badge.
        Class barClass = bottomNavigationBar.getClass();
        Field[] fields = barClass.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            field.setAccessible(true);
            if (field.getName().equals("mTabContainer")) {
                try {
                    LinearLayout tabContainer = (LinearLayout) field.get(bottomNavigationBar);
                    for (int j = 0; j < tabContainer.getChildCount(); j++) {
                        View tabView = tabContainer.getChildAt(j);
                        FrameLayout.LayoutParams layoutParamsContainer = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.dip2px( 56));
                        FrameLayout frameLayout = tabView.findViewById(R.id.fixed_bottom_navigation_container);
                        frameLayout.setLayoutParams(layoutParamsContainer);
                        frameLayout.setPadding(dip2px( 12), dip2px( 0), dip2px( 12), dip2px(0));
                        TextView title = tabView.findViewById(R.id.fixed_bottom_navigation_title);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, iconText);
                        title.setIncludeFontPadding(false);
                        title.setPadding(0, 0, 0, this.dip2px( 20 - iconText - textSize / 2));
                        ImageView icon = tabView.findViewById(R.id.fixed_bottom_navigation_icon);
                        FrameLayout.LayoutParams layoutParamsIcon = new FrameLayout.LayoutParams(dip2px(iconSize), dip2px(iconSize));
                        layoutParamsIcon.setMargins(0, 0, 0,  textSize / 2);
                        layoutParamsIcon.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        icon.setLayoutParams(layoutParamsIcon);
                        TextView unreadLabel = tabView.findViewById(R.id.fixed_bottom_navigation_badge);
                        unreadLabel.setTextSize(9);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 所需px 的获取 工具类
    public int dip2px(float dpValue) {
        // Converts dp to pixels, rounding to the nearest whole value: at density 2.0, 56 dp gives
        // 56 * 2 + 0.5 = 112.5, cast to 112. It reads the application's resources, not the
        // overridden getResources below.
        final float scale = getApplication().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    // 底部导航 的点击事件，对页面的跳转;
    public class MyTabSelectedListener implements BottomNavigationBar.OnTabSelectedListener {
        @Override
        public void onTabSelected(int position) {
            // Jumps without animation; the pager's onPageSelected then does the per-page loading.
            // The index is also saved as a string under NowPosition in shared storage.
            vpViewPager.setCurrentItem(position, false);
            Util_Shared_Manage.addData("NowPosition", String.valueOf(position));
        }
        @Override
        public void onTabUnselected(int position) {
        }
        @Override
        public void onTabReselected(int position) {
        }
    }

    @Override
    public Resources getResources() {
        // Every call resets the whole configuration to defaults, font scale included, before
        // returning. A user-changed font size therefore never reaches this activity's text or
        // layouts. The display metrics read in setViewPage also come through this method.
        Resources resources = super.getResources();
        Configuration newConfig = new Configuration();
        newConfig.setToDefaults(); //重置用户调整的字体尺寸
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());//更新配置文件
        return resources;
    }
}
