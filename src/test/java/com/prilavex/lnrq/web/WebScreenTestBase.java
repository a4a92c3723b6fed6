package com.prilavex.lnrq.web;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.prilavex.lnrq.AppTestBase;

import androidx.core.content.FileProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.R;
import team.cn.basicsmanage.activity.LoginActivityBase;
import team.cn.basicsmanage.util.Util_Aroute;

import static org.robolectric.Shadows.shadowOf;

/** Logs in as zhangsan, opens web screens by route key and talks to them as the page does. */
public abstract class WebScreenTestBase extends AppTestBase {
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
    private int callbackId;

    @Before
    public void logIn() throws Exception {
        // 每个测试如同新进程: 页面间传递的全局状态从初值开始
        ConstantBase.url = "";
        ConstantBase.ersultcode = 0;
        ConstantBase.isNeedFinishWeb = false;
        ConstantBase.isShow_SearchVIew = false;
        ConstantBase.shujuResend = null;
        ConstantBase.VUERoute = "";
        ConstantBase.FILEPATH = Environment.getExternalStorageDirectory().getPath() + "/lnrq/";
        ConstantBase.PATH_FILE_DOWNLOAD = ConstantBase.FILEPATH + "/" + ConstantBase.File_UpdateApp;
        // FileProvider 记住首次用时的存储目录, 而每个测试的目录不同
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        LoginActivityBase login = Robolectric.buildActivity(LoginActivityBase.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        while (shadowOf(login).getNextStartedActivity() != null) {
            // 登录后的选择页不在这些测试之内
        }
    }

    /** The device reports a GPS fix (WGS-84), with location permission granted. */
    protected static void fix(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** The screen a route key leads to, started with the intent the router builds from {@code from}. */
    protected static <T extends Activity> T open(Activity from, String routeKey, String json, Class<T> type) {
        Util_Aroute.aroutToActicity(from, routeKey, json);
        return started(from, type);
    }

    protected static <T extends Activity> T open(String routeKey, String json, Class<T> type) {
        return open(Robolectric.buildActivity(Activity.class).setup().get(), routeKey, json, type);
    }

    /** Builds (created, resumed) the activity {@code from} started last, which must be of {@code type}. */
    protected static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The user comes back to the screen (pause, then resume). */
    protected static void comeBack(Activity activity) {
        controllers.get(activity).pause().resume();
    }

    /** The page calls a Java handler; returns the callback id its answer will carry. */
    protected String page(BridgeWebView web, String handler, String data) throws Exception {
        String id = "cb_" + (++callbackId);
        JSONObject m = new JSONObject().put("handlerName", handler).put("callbackId", id);
        if (data != null) {
            m.put("data", data);
        }
        web.handlerMessageFromPage(m.toString());
        return id;
    }

    /** The last message Java sent to the page, or null. */
    protected static JSONObject sent(BridgeWebView web) throws Exception {
        String json = BridgeWebView.decodeMessageFromJsUrl(shadowOf(web).getLastLoadedUrl());
        return json == null ? null : new JSONObject(json);
    }

    /** Runs the main looper's tasks one by one until Java has sent the page a call of {@code handler}; its data. */
    protected static String untilSent(BridgeWebView web, String handler) throws Exception {
        for (int i = 0; i < 50; i++) {
            JSONObject m = sent(web);
            if (m != null && handler.equals(m.optString("handlerName"))) {
                return m.optString("data");
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        throw new AssertionError(handler + " not sent");
    }

    /** Whether the page's call {@code id} has been answered (by the last message sent). */
    protected static boolean answered(BridgeWebView web, String id) throws Exception {
        JSONObject m = sent(web);
        return m != null && id.equals(m.optString("responseId"));
    }

    /** The answer to call {@code id} once it has been sent (waits for network answers). */
    protected String answer(BridgeWebView web, String id) throws Exception {
        waitFor(() -> {
            try {
                return answered(web, id);
            } catch (Exception e) {
                return false;
            }
        });
        return sent(web).optString("responseData", null);
    }

    /** Calls a handler and waits for its answer. */
    protected String ask(BridgeWebView web, String handler, String data) throws Exception {
        return answer(web, page(web, handler, data));
    }
}
