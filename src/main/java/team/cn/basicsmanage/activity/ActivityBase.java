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

import java.util.Iterator;

import team.cn.basicsmanage.util.Util_Aroute;
import team.cn.basicsmanage.util.Util_LodingWB;
import team.cn.basicsmanage.util.Util_Shared_Manage;

/**
 * 页面基类: 全局存储、提示、加载框、路由跳转、结果对话框
 */
public class ActivityBase extends AppCompatActivity {
    protected SharedPreferences preferences;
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
            title = "提示";
            message.append(result);
        }
        final String dialogTitle = title;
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
}
