/*
 * Base page that the app's screens extend. onCreate opens the private SharedPreferences file named
 * by Util_Shared_Manage.global_variable and keeps a reader and an editor for subclasses, so both
 * stay null until super.onCreate has run. The toast, loading-dialog and route helpers hand their
 * work to utility classes. openDialog turns a JSON reply with code, data and msg into an alert
 * posted to the UI thread. VueDownFile downloads a zip, extracts it beside itself, and records the
 * version only after extraction succeeds.
 */
package team.cn.basicsmanage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import team.cn.basicsmanage.util.FileDownLoadTask;

import team.cn.basicsmanage.util.Util_Aroute;
import team.cn.basicsmanage.util.Util_LodingWB;
import team.cn.basicsmanage.util.Util_Shared_Manage;
import team.cn.basicsmanage.util.Util_Toast;

/**
 * 页面基类: 全局存储、提示、加载框、路由跳转、结果对话框
 */
public class ActivityBase extends AppCompatActivity {
    /**
     * Reader for the global store, assigned in onCreate.
     */
    protected SharedPreferences preferences;
    /**
     * Editor on the same file; changes made through it take effect only after the caller commits
     * or applies them.
     */
    protected SharedPreferences.Editor share;
    public String web_path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences(Util_Shared_Manage.global_variable, Context.MODE_PRIVATE);
        share = preferences.edit();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public Dialog setProgressDialog(String msg) {
        return Util_LodingWB.showDialog(this, msg, true, true);
    }

    public void aroutToActicity(Activity activity, String routeKey, String data, Object ref) {
        Util_Aroute.aroutToActicity(activity, routeKey, data);
    }

    //显示接口返回的结果: 成功时列出 data 的内容, 否则显示 msg; 可在网络线程调用
    public void openDialog(final String result) {
        final StringBuilder message = new StringBuilder();
        String title = "查询结果";
        try {
            JSONObject json = new JSONObject(result);
            Object data = json.opt("data");
            // optString turns a numeric code into text, so both 0 and "0" count as success; for
            // example {"code":0,"data":{"a":1}} gives the line "a：1".
            if (json.optString("code").equals("0") && data instanceof JSONObject) {
                Iterator<String> keys = ((JSONObject) data).keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    message.append(key).append("：").append(((JSONObject) data).optString(key)).append("\n");
                }
            } else if (json.optString("code").equals("0") && data != null) {
                message.append(data);
            } else {
                title = "提示";
                message.append(json.optString("msg"));
            }
        } catch (JSONException e) {
            // A reply that is not JSON is shown as raw text.
            title = "提示";
            message.append(result);
        }
        final String dialogTitle = title;
        // The alert must be built on the UI thread, and it is skipped while the page is finishing
        // because a dialog shown then has no live window to attach to.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    new AlertDialog.Builder(ActivityBase.this)
                            .setTitle(dialogTitle)
                            .setMessage(message.toString().trim())
                            .setPositiveButton("确定", null)
                            .show();
                }
            }
        });
    }

    //下载网页资源包 zip 到 savePath, 解压到同一目录, 记下版本号
    public void VueDownFile(Context context, String url, final String savePath, final String version) {
        // The version is written only after unzip returns, so a failed download or extraction
        // leaves the previously recorded VUE_VERSION in place.
        FileDownLoadTask.get().download(url, savePath, new FileDownLoadTask.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                try {
                    // Entries are extracted into the folder that holds the zip, and the zip file
                    // itself is left where it is.
                    unZip(new File(savePath), new File(savePath).getParentFile());
                    Util_Shared_Manage.addData("VUE_VERSION", version);
                } catch (IOException e) {
                    Util_Toast.show("资源包解压失败");
                }
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                Util_Toast.show("资源包下载失败");
            }
        });
    }

    /**
     * Reads entries in order with one reused 8 KB buffer, creating folders for directory entries
     * and parent folders for file entries.
     */
    private static void unZip(File zip, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // Entries whose resolved canonical path does not begin with the target folder's
                // path are skipped and not written.
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // On a ZipInputStream, read returns -1 at the end of the current entry, so
                    // each file receives only its own bytes.
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
