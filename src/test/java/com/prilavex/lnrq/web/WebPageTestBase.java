package com.prilavex.lnrq.web;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hms.hmsscankit.ScanKitActivity;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.prilavex.lnrq.AppTestBase;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import shy.cn.webmanage.WebActivityMy;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.R;
import team.cn.basicsmanage.activity.LoginActivityBase;
import team.cn.basicsmanage.util.Util_Aroute;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen as the page drives it: logged in as a seeded user, with a GPS fix on the device. */
@Config(shadows = WebPageTestBase.PageShadowWebView.class)
public abstract class WebPageTestBase extends AppTestBase {
    /** Keeps every URL loaded (bridge messages too); a finished page has fully loaded. */
    @Implements(WebView.class)
    public static class PageShadowWebView extends ShadowWebView {
        final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            loaded.add(url);
            super.loadUrl(url);
        }

        @Implementation
        protected int getProgress() {
            return 100;
        }
    }

    protected Application app;
    private int ids;

    @Before
    public void loginWithFix() throws Exception {
        // the screens share these flags across runs of the app's classes
        ConstantBase.url = ConstantBase.TestScanResult = ConstantBase.AddNewS = ConstantBase.jumpMessage = "";
        ConstantBase.SaomaPanduan = null;
        ConstantBase.shujuResend = null;
        ConstantBase.bdLocation1 = null;
        ConstantBase.ersultcode = 0;
        ConstantBase.isRecognizeSuccess = ConstantBase.isTaskScanSuccess = ConstantBase.isAddBack = ConstantBase.jumpMessageFresh = false;
        ConstantBase.isChoosePoint = ConstantBase.isNeedFinishWeb = ConstantBase.isShow_SearchVIew = ConstantBase.luyin_ing = false;
        // each run has its own external storage; the app reads it once at start
        ConstantBase.FILEPATH = Environment.getExternalStorageDirectory().getPath() + "/lnrq/";
        ConstantBase.PATH_FILE_DOWNLOAD = ConstantBase.FILEPATH + "/" + ConstantBase.File_UpdateApp;
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();  // FileProvider keeps the roots it first saw
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.81);
        fix.setLongitude(118.05);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        LoginActivityBase login = Robolectric.buildActivity(LoginActivityBase.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        shadowOf(login).clearNextStartedActivities();
    }

    /** The screen a route started from {@code from} opens, created and resumed; its page has loaded. */
    protected ActivityController<WebActivityMy> openFrom(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        ActivityController<WebActivityMy> c = Robolectric.buildActivity(WebActivityMy.class, next).setup();
        ShadowLooper.idleMainLooper();
        BridgeWebView web = web(c.get());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return c;
    }

    /** Opens a page as the home menu does: route MAINToWebActivity with the menu item's path and name. */
    protected ActivityController<WebActivityMy> open(String path, String name) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Util_Aroute.aroutToActicity(home, "MAINToWebActivity", "{\"path\":\"" + path + "\",\"name\":\"" + name + "\"}");
        return openFrom(home);
    }

    protected Intent started;

    /** Creates and resumes the screen {@code from} has just started, which must be a {@code type}. */
    protected <T extends Activity> T start(Activity from, Class<T> type) {
        started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Hands the result of {@code child}, the screen last started, back to {@code from}. */
    protected void result(Activity from, Activity child) {
        shadowOf(from).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The scan screen {@code from} has just opened reads {@code code} with the camera. */
    protected <T extends Activity> T scan(Activity from, Class<T> type, String code) {
        ScanUtil.setNextCode(code);
        T screen = start(from, type);
        result(screen, start(screen, ScanKitActivity.class));
        return screen;
    }

    protected static String text(Window screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The camera {@code from} has just started takes a photo. */
    protected void shoot(Activity from) throws Exception {
        Intent camera = shadowOf(from).getNextStartedActivity();
        String shared = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();  // /<root>/... in FILEPATH
        picture(ConstantBase.FILEPATH + shared.substring(shared.indexOf('/', 1) + 1));
        shadowOf(from).receiveResult(camera, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
    }

    protected static String picture(String path) throws Exception {
        new File(path).getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }

    protected static BridgeWebView web(Activity a) {
        return a.findViewById(R.id.webview_bge);
    }

    protected static List<String> loaded(Activity a) {
        return ((PageShadowWebView) Shadow.extract(web(a))).loaded;
    }

    /** The page calls a bridge handler, asking for an answer; returns the call's id. */
    protected int call(Activity a, String handler, String data) throws Exception {
        JSONObject m = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", "cb_" + (++ids));
        web(a).handlerMessageFromPage(m.toString());
        ShadowLooper.idleMainLooper();
        return ids;
    }

    /** The screen's answer to call {@code id}, waiting for it. */
    protected String answer(Activity a, int id) throws Exception {
        waitFor(() -> answered(a, id));
        return sent(a, "responseId", "cb_" + id, "responseData").get(0);
    }

    protected static boolean answered(Activity a, int id) {
        return !sent(a, "responseId", "cb_" + id, "responseData").isEmpty();
    }

    /** The data of every call the screen made to the page's handler {@code handler}. */
    protected static List<String> toPage(Activity a, String handler) {
        return sent(a, "handlerName", handler, "data");
    }

    /** {@code field} of each bridge message the screen sent to the page whose {@code key} is {@code value}. */
    private static List<String> sent(Activity a, String key, String value, String field) {
        List<String> out = new ArrayList<>();
        for (String url : new ArrayList<>(loaded(a))) {
            String m = BridgeWebView.decodeMessageFromJsUrl(url);
            try {
                if (m != null && new JSONObject(m).optString(key).equals(value)) {
                    out.add(new JSONObject(m).optString(field, null));
                }
            } catch (JSONException e) {
                throw new AssertionError(m, e);
            }
        }
        return out;
    }

    /** The upload the server stored under this id. */
    protected JsonObject stored(String id) {
        for (JsonElement f : server.db().getAsJsonArray("files")) {
            if (f.getAsJsonObject().get("id").getAsString().equals(id)) {
                return f.getAsJsonObject();
            }
        }
        throw new AssertionError("no file " + id);
    }
}
