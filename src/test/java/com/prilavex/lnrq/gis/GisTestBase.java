package com.prilavex.lnrq.gis;

import android.widget.EditText;

import com.alnerio.gislibrary.api.Config;
import com.prilavex.lnrq.AppTestBase;
import com.tanshan.alnerio.baselibrary.lxl.http.manager.RetrofitManager;

import org.robolectric.Robolectric;

import team.cn.basicsmanage.R;
import team.cn.basicsmanage.activity.LoginActivityBase;

import static org.robolectric.Shadows.shadowOf;

/** Logs in as zhangsan on the login screen; sets up Retrofit as ActivitySafeMain does before any map page. */
abstract class GisTestBase extends AppTestBase {
    protected void login() throws Exception {
        LoginActivityBase login = Robolectric.buildActivity(LoginActivityBase.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        shadowOf(login).getNextStartedActivity();
        RetrofitManager.init(Config.GIS_BASEURL_GIS, Config.GIS_BASEURL_BUSINESS);
    }
}
