/*
 * Edits the API and web server addresses, saves them to shared storage and applies them at once;
 * initUrl applies the same saved values again when the app starts. Saving rejects input that
 * doesn't start with "http".
 */
package com.prilavex.lnrq.mainfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alnerio.gislibrary.api.Config;
import com.prilavex.lnrq.R;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.activity.ActivityBase;
import team.cn.basicsmanage.util.Util_Shared_Manage;
import team.cn.basicsmanage.util.Util_Toast;

/**
 * 服务器地址设置: 接口地址 (URL_P) 和网页地址 (URL_WEB), 保存后立即生效, 应用启动时再次应用
 */
@Route(path = "/parent/lxl/ChangeIP")
public class ChangeIP extends ActivityBase {
    private EditText et_url_p;
    private EditText et_url_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_ip);
        et_url_p = findViewById(R.id.ip_url_p);
        et_url_web = findViewById(R.id.ip_url_web);
        // Fields start with the addresses currently in use, so unchanged text is saved as is.
        et_url_p.setText(ConstantBase.URL_P);
        et_url_web.setText(ConstantBase.URL_WEB);
        findViewById(R.id.ip_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url_p = et_url_p.getText().toString().trim();
                String url_web = et_url_web.getText().toString().trim();
                // Both must pass; "https" addresses pass too since they start with "http".
                if (!url_p.startsWith("http") || !url_web.startsWith("http")) {
                    Util_Toast.show("请输入以 http 开头的地址");
                    return;
                }
                Util_Shared_Manage.addData("URL_P", url_p.endsWith("/") ? url_p : url_p + "/");
                Util_Shared_Manage.addData("URL_WEB", url_web);
                // Applies the new values now, without restarting the app.
                initUrl();
                Util_Toast.show("设置成功");
                finish();
            }
        });
    }

    //把保存的地址应用到各接口地址
    public static void initUrl() {
        String url_p = Util_Shared_Manage.getString("URL_P");
        String url_web = Util_Shared_Manage.getString("URL_WEB");
        // An empty stored value means nothing was saved, so the built-in defaults stay.
        if (!url_p.equals("")) {
            ConstantBase.URL_P = url_p;
            // GIS and image requests use the same base address as the API.
            ConstantBase.URL_GIS = ConstantBase.URL_IMG = url_p;
            ConstantBase.URL_LOGINActivity = url_p + "auth/oauth2/token";
        }
        if (!url_web.equals("")) {
            ConstantBase.URL_WEB = url_web;
        }
        // Runs whether or not anything changed, so Config reads the current constants.
        Config.refresh();
    }
}
