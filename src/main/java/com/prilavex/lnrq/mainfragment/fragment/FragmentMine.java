/*
 * Drives the "mine" page of a layout supplied by the caller. Load binds views, fills them from
 * SharedPreferences and ConstantBase, and wires click handlers that log out, open in-app web
 * routes, check for updates and clear cached images. The update check is a chain of calls: updata
 * asks the server for a version number, upUrl fetches the download address, and showUpdata offers
 * to open that address in a browser. Load must run first, because every other method uses the
 * context, preferences and views it stores.
 */
package com.prilavex.lnrq.mainfragment.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bumptech.glide.Glide;
import com.prilavex.lnrq.R;
import com.prilavex.lnrq.mainfragment.AlertUpdata;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import team.cn.basicsmanage.ApplicationBase;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.HttpBase;
import team.cn.basicsmanage.activity.ActivityBase;
import team.cn.basicsmanage.activity.LoginActivityBase;
import team.cn.basicsmanage.lazyload.ImageLoader;
import team.cn.basicsmanage.service.ServiceMain;
import team.cn.basicsmanage.service.SwitchManage;
import team.cn.basicsmanage.util.FileDownLoadTask;
import team.cn.basicsmanage.util.NotificationUtil;
import team.cn.basicsmanage.util.ProgressBarDialog;
import team.cn.basicsmanage.util.Util_Project;
import team.cn.basicsmanage.util.Util_Shared_Manage;
import team.cn.basicsmanage.util.Web_To_Js;

/**
 * A plain object rather than an Android Fragment; its fields stay null until Load is called.
 */
public class FragmentMine {
    LinearLayout clear_image;
    /**
     * Name of the private SharedPreferences file that Load opens and personInfo reads.
     */
    public final String global_variable = "global_variable";
    TextView tv_name;
    TextView tv_company;
    TextView tv_phone;
    TextView tv_email;
    TextView tv_version;
    TextView mine_tv_bumen;
    Context mcontext;
    Activity activity;
    View view;
    private ProgressBarDialog progressDialog;
    protected NotificationUtil notificationUtil = new NotificationUtil(mcontext);
    protected SharedPreferences.Editor share;
    ImageView headimage;
    /**
     * Assigned in Load; personInfo reads it, so personInfo cannot run before Load.
     */
    public SharedPreferences preferences;
    String url;
    String version;
    /**
     * Written by upUrl from the server response and read by showUpdata when the user accepts the
     * update.
     */
    String address_url;
    String apk_name;

    /**
     * The first parameter is both the preference source and the context for dialogs, and click
     * handlers cast it to ActivityBase, so it must be one. The separate activity is used to launch
     * the login screen, to finish, and for runOnUiThread in updata and AppDownFile.
     */
    public void Load(final Activity context, View view, final Activity activity) {
        imageLoader = new ImageLoader(context);
        preferences = context.getSharedPreferences(global_variable,
                Context.MODE_PRIVATE);
        mcontext = context;
        this.view = view;
        this.activity = activity;

        tv_name = this.view.findViewById(R.id.mine_tv_name);
        tv_version = this.view.findViewById(R.id.linear_tv_version);
        mine_tv_bumen = this.view.findViewById(R.id.mine_tv_bumen);
        tv_company = this.view.findViewById(R.id.mine_tv_name2);
        tv_phone = this.view.findViewById(R.id.mine_tv_name3);
        tv_email = this.view.findViewById(R.id.mine_tv_name4);
        headimage = this.view.findViewById(R.id.mine_tv_image);
        // Must run after preferences and all TextViews are assigned, since personInfo writes into
        // them.
        personInfo();
        // Logout asks for confirmation first; only the positive button below performs the logout
        // steps.
        this.view.findViewById(R.id.btn_logout).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AlertUpdata updata = new AlertUpdata(mcontext);
                        updata.builder();
                        updata.setTitle("");
                        updata.setMsg("是否退出登录");
                        updata.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ConstantBase.isLoginOut = false;
                                // FLAG_ACTIVITY_NEW_TASK lets mcontext start the login screen as a
                                // new task.
                                Intent intent = new Intent(activity, LoginActivityBase.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//关键的一步，设置启动模式
                                mcontext.startActivity(intent);
                                //退出登录,停止轨迹上传服务
                                if (Util_Project.isProessRunning(ApplicationBase.getContext(), ServiceMain.class.getName())) {
                                    // Stops the location upload service only when ServiceMain is
                                    // running, so logging out twice does not try to stop it again.
                                    SwitchManage.getInstance(0).stopUpdateLocationService();
                                }
                                //退出登录解绑推送
                                PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
                                    // Both callbacks are empty, so a failed unbind is ignored and
                                    // logout continues regardless.
                                    @Override
                                    public void onSuccess(String s) {

                                    }

                                    @Override
                                    public void onFailed(String s, String s1) {

                                    }
                                });
                                // Finishing after the login activity has started leaves the login
                                // screen in front.
                                activity.finish();
                            }
                        });
                        updata.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        updata.show();
                    }

                });
        // Opens the user-info page in the web activity; the JSON carries the route and its title.
        this.view.findViewById(R.id.mine_tv_set).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("path", "/pages/sys/user/info");
                            data.put("name", "个人信息");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                            // ClassCastException here if Load received an Activity that is not an
                            // ActivityBase.
                            ActivityBase mAct = (ActivityBase) context;
                            // The global route is set before navigating, with the same path that
                            // goes into the JSON.
                            ConstantBase.VUERoute = "/pages/sys/user/info";
                            mAct.aroutToActicity(mAct, "MAINToWebActivity", data.toString(), null);

                    }

                });

        // This handler and the one for linear_shouce consume clicks without doing anything.
        this.view.findViewById(R.id.linear_mystu).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }

                });
        // Starts the server version check chain: updata, then upUrl, then showUpdata.
        this.view.findViewById(R.id.linear_safe).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        updata();
                    }

                });
        this.view.findViewById(R.id.linear_shouce).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }

                });
        // Despite the view name, this opens the feedback page.
        this.view.findViewById(R.id.linear_about).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("path", "/pages/sys/user/feedback");
                            data.put("name", "意见反馈");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                            ActivityBase mAct = (ActivityBase) context;
                            ConstantBase.VUERoute = "/pages/sys/user/feedback";
                            mAct.aroutToActicity(mAct, "MAINToWebActivity", data.toString(), null);

                    }

                });
        // Despite the view name, this opens the about page rather than an update check.
        this.view.findViewById(R.id.linear_update).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("path", "/pages/sys/user/aboutWe");
                            data.put("name", "关于APP");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                            ActivityBase mAct = (ActivityBase) context;
                            ConstantBase.VUERoute = "/pages/sys/user/aboutWe";
                            mAct.aroutToActicity(mAct, "MAINToWebActivity", data.toString(), null);

                    }

                });
        // Goes straight to the confirmation dialog, so clearImage's server request is not made on
        // this path.
        this.view.findViewById(R.id.clear_image).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        clearImageNext();
                    }

                });
    }

    /**
     * 加载个人信息
     */
    public void personInfo() {
        // Each key defaults to "" when missing, so a fresh install shows blank fields rather than
        // failing.
        String deptName = preferences.getString("deptName", "");
        mine_tv_bumen.setText(deptName);

        String companyName = preferences.getString("companyName", "");
        tv_company.setText(companyName);

        String phone = preferences.getString("phone", "");
        tv_phone.setText(ConstantBase.phone);

        String email = preferences.getString("email", "");
        tv_email.setText(ConstantBase.email);

        String image = ConstantBase.avatar;

        // Strips one leading slash before joining to URL_P; for example "/upload/a.png" becomes
        // "upload/a.png". Only one slash is removed.
        if (image.startsWith("/")) {
            image = image.substring(1,image.length());
        }

        String imageUrl = ConstantBase.URL_P + image;
        // Glide is bound to mcontext cast to Activity, so the load follows that activity's
        // lifecycle.
        Glide.with((Activity) mcontext).load(imageUrl).into(headimage);

        tv_name.setText(Util_Shared_Manage.getString("UserName"));
        // getVersionName can throw when the package is not found; the exception is printed and the
        // version field is left unchanged.
        try {
            tv_version.setText(getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the native version code and the stored web bundle version to the server, then shows
     * the cache-clearing dialog whatever the reply.
     */
    public void clearImage() {
        JSONObject jort = new JSONObject();
        try {
            String version = "";
            // Uses "1.0" when no web bundle version has been stored.
            if (Util_Shared_Manage.getString("VUE_VERSION").equals("")) {
                version = "1.0";
            } else {
                version = Util_Shared_Manage.getString("VUE_VERSION");
            }
            // For example, version code 12 with no stored web version produces
            // "/sys/versionlog/checkAppVersion/12,1.0".
            jort.put("url", "/sys/versionlog/checkAppVersion/" + getVerCode() + "," + version);
        } catch (JSONException e) {
        }
        HttpBase.setcontext(mcontext);
        HttpBase.getInstans().getData_New(jort.toString(), ConstantBase.GET,
                new HttpBase.OnCallBack() {

                    @Override
                    public void onResponse(Call call, Response response, String json) {
                        // The response body is ignored; success and failure both go on to the same
                        // dialog.
                        clearImageNext();
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        clearImageNext();

                    }
                });
    }

    /**
     * Nothing is deleted until the user confirms; cancelling leaves the cache untouched.
     */
    public void clearImageNext() {
        final AlertUpdata updata = new AlertUpdata(mcontext);
        updata.builder();
        updata.setTitle("是否清理缓存");
        updata.setMsg("存储--清理缓存\n请确定您现在没有暂存的图片");
        updata.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image cache directory is ConstantBase.FILEPATH joined directly with
                // File_Image, with no separator added here.
                File file = new File(ConstantBase.FILEPATH
                        + ConstantBase.File_Image);
                deleteDirectory(file);
                // After deleting, opens the system app-details screen for this package, where the
                // user can clear the remaining storage.
                Intent intent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package",
                        Util_Project.getPackageName(mcontext), null);
                intent.setData(uri);
                mcontext.startActivity(intent);
            }
        });
        updata.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        updata.show();
    }

    /**
     * Deletes a file, or a directory depth-first: plain children first, then subdirectories by
     * recursion, then the directory itself. Every delete() result is ignored and exceptions are
     * only printed, so a child that fails to delete leaves its parent in place.
     */
    private void deleteDirectory(File sPath) {
        try {
            if (!sPath.exists()) {
                return;
            } else {
                if (sPath.isDirectory()) {
                    File[] files = sPath.listFiles();
                    // listFiles returns null when the directory cannot be read; in that case and
                    // for an empty directory the code tries to remove the directory alone.
                    if (files == null || files.length == 0) {
                        sPath.delete();
                        return;
                    } else {
                        for (File file : files) {
                            if (file.isFile()) {
                                file.delete(); // 删除所有文件
                            } else if (file.isDirectory()) {
                                deleteDirectory(file); // 递规的方式删除文件夹
                            }
                        }
                        // Deleted last, because File.delete fails on a directory that still has
                        // entries.
                        sPath.delete();// 删除目录本身
                    }
                } else {
                    sPath.delete();
                }
            }
            ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public String getVerCode() {
        // Returned as "-1" when the package lookup fails, so callers always get a string.
        String verCode = "-1";
        try {
            verCode = mcontext.getPackageManager().getPackageInfo(
                    mcontext.getPackageName(), 0).versionCode
                    + "";
            Log.e("版本号", verCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("版本号获取异常", e.toString());
        }
        return verCode;
    }

    /**
     * 是否更新 版本
     */
    private void updata() {
        // Asks the server for the published version number and compares it with a fixed threshold
        // to decide between an update offer and a "latest version" toast.
        JSONObject jort = new JSONObject();
        try {
            jort.put("url", "admin/param/publicValue/APP_VERSION");
        } catch (JSONException e) {
        }
        HttpBase.setcontext(mcontext);
        HttpBase.getInstans().getData_New(jort.toString(), ConstantBase.GET,
                new HttpBase.OnCallBack() {

                    @Override
                    public void onResponse(Call call, Response response, String json) {
                        try {
                            JSONObject jort = new JSONObject(json);
                            // Any code other than "0" ends the check silently.
                            if (jort.optString("code").equals("0")) {
                                // data must be an integer string. Anything else throws
                                // NumberFormatException, caught below with no offer.
                                int newVerCode = Integer.parseInt(jort
                                        .optString("data"));
                                // The server value must be strictly greater than 11: "12" leads to
                                // upUrl, while "11" or "5" shows the "already latest" toast.
                                if (11 < newVerCode) {
                                    apk_name = "lnrq.apk";
                                    upUrl();
                                } else {
                                    // Toasts must be shown on the UI thread, so the message is
                                    // posted through the activity.
                                    activity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            Toast.makeText(mcontext,
                                                    "已经是最新版本",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        } catch (JSONException | NumberFormatException e) {

                        }
                    }

                    // Network failures are ignored; the user gets no feedback.
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }
                });
    }

    /**
     * 获取apk下载地址
     */
    private void upUrl() {
        // Second step of the update chain: fetches the Android download address and, on code "0",
        // shows the update dialog.
        JSONObject jort = new JSONObject();
        try {
            jort.put("url", "admin/param/publicValue/APP_DOWNLOAD_URL_ANDROID");
        } catch (JSONException e) {
        }
        HttpBase.setcontext(mcontext);
        HttpBase.getInstans().getData_New(jort.toString(), ConstantBase.GET,
                new HttpBase.OnCallBack() {

                    @Override
                    public void onResponse(Call call, Response response, String json) {
                        try {
                            JSONObject jort = new JSONObject(json);
                            if (jort.optString("code").equals("0")) {
                                // Stored in a field so showUpdata's click handler can read it
                                // later.
                                address_url = jort.optString("data");
                                apk_name = "lnrq.apk";
                                ((Activity) mcontext).runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // showUpdata builds a dialog, so it is posted to the UI
                                        // thread.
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


    /**
     * The positive button opens address_url in a browser, so it relies on upUrl having stored it
     * first.
     */
    public void showUpdata() {
        // 弹出升级框
        final AlertUpdata updata = new AlertUpdata(mcontext);
        updata.builder();
        updata.setTitle("");
        updata.setMsg("是否现在更新新版本");
        updata.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the global update flag before leaving for the browser; AppDownFile clears
                // it only when a download fails.
                ConstantBase.isUdata = true;
                String savPath = ConstantBase.FILEPATH + "/" + ConstantBase.File_UpdateApp + "/";
                String savUrl = savPath + version + apk_name;

                //访问网页更新
                jumpUriToBrowser(mcontext, address_url);
            }
        });
        updata.setNegativeButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ConstantBase.isDebug is true, "exit" does nothing and the dialog just
                // closes.
                if (!ConstantBase.isDebug) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    mcontext.startActivity(intent);
                    // The home screen is launched first, then the process is killed.
                    System.exit(0);
                }
            }
        });
        updata.show();
    }

    /**
     * 跳转浏览器
     * @param uri
     */
    public static void jumpUriToBrowser(Context context, String uri) {

        if (uri.startsWith("www.")) {
            uri = "http://" + uri;
        }
        // Sends an implicit VIEW intent; startActivity throws ActivityNotFoundException if no app
        // can handle the URI.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(uri);
        intent.setData(content_url);
        context.startActivity(intent);

    }

    /**
     * Downloads url to savUrl while showing a progress dialog, then opens the file if the URL
     * contains "apk" and the file exists. The download start and end are bracketed by
     * ConstantBase.isLogin.
     */
    protected void AppDownFile(final Context context, final String url,
                               final String savUrl) {
        // Set true for the whole download and reset to false on both success and failure.
        ConstantBase.isLogin = true;
        progressDialog = new ProgressBarDialog(mcontext).builder();
        progressDialog.setTitle(mcontext.getString(R.string.download_file));
        progressDialog.setCancelable(true);
        progressDialog.setPositiveButton("后台更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Background update" passes the notification helper to the dialog so progress can
                // continue in a notification.
                progressDialog.setNotice(notificationUtil);
            }
        });
        progressDialog.show();
        // The listener below handles both outcomes; each posts its UI work through
        // activity.runOnUiThread.
        FileDownLoadTask.get().download(url, savUrl,
                new FileDownLoadTask.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess() {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(context, "下载成功",
                                        Toast.LENGTH_SHORT).show();
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                if (notificationUtil != null) {
                                    // Removes the notification with id 100, the same id cancelled
                                    // on failure.
                                    notificationUtil.cancel(100);
                                }
                                ConstantBase.isLogin = false;
                                // Only URLs containing "apk" are opened after download, and only
                                // if the saved file is actually present.
                                if (url.contains("apk")) {
                                    File file = new File(savUrl);
                                    if (!file.exists()) {
                                        return;
                                    }
                                    Web_To_Js.openFile(file, context);
                                }
                            }
                        });
                    }

                    @Override
                    public void onDownloading(int progress) {
                        // Passes each progress value straight to the dialog's progress bar.
                        progressDialog.initProgressBar(progress);
                    }

                    @Override
                    public void onDownloadFailed() {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(context, "下载失败",
                                        Toast.LENGTH_SHORT).show();
                                // On failure both global flags are reset, so a later update
                                // attempt starts clean.
                                ConstantBase.isLogin = false;
                                ConstantBase.isUdata = false;
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                if (notificationUtil != null) {
                                    notificationUtil.cancel(100);
                                }
                            }
                        });
                    }
                });

    }

    ImageLoader imageLoader;

    /**
     * Reads versionName from this package's PackageInfo; a NameNotFoundException propagates to
     * personInfo, which catches it.
     */
    private String getVersionName() throws Exception {
//获取packagemanager的实例
        PackageManager packageManager = mcontext.getPackageManager();
//getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(mcontext.getPackageName(), 0);
        return packInfo.versionName;
    }


}
