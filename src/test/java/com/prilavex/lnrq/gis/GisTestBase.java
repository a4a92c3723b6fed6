/*
 * Shared setup and helpers for the GIS screen tests, built on the stub server from AppTestBase.
 * JUnit runs the superclass startServer first, so the logIn step here already reaches the server.
 * Before each test it logs in through the real login screen, drains the screen that login started,
 * and initialises RetrofitManager with the GIS base URLs. After each test it puts the static map
 * group type back to 5. The helpers feed GPS fixes through Robolectric's LocationManager shadow,
 * fake installed apps, drive a web screen's JS bridge as a page would, open whatever screen
 * another one started, and read markers and alerts from the Baidu map screens.
 */
package com.prilavex.lnrq.gis;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alnerio.gislibrary.api.Config;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.prilavex.lnrq.AppTestBase;
import com.tanshan.alnerio.baselibrary.lxl.http.manager.RetrofitManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shy.cn.webmanage.WebActivityMy;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.R;
import team.cn.basicsmanage.activity.LoginActivityBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logs in as zhangsan and sets up the map screens' Retrofit services as the main screen does. */
public abstract class GisTestBase extends AppTestBase {
    @Before
    public void logIn() throws Exception {
        LoginActivityBase login = Robolectric.buildActivity(LoginActivityBase.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        // Finishing the login screen marks the end of the login; the cookie and user are stored by
        // then.
        waitFor(login::isFinishing);
        // Takes the mode-choice intent off the started-activity queue, so tests calling
        // getNextStartedActivity only see screens they started.
        shadowOf(login).getNextStartedActivity();
        // Must run after the login, as the main screen would run it. Without it the map screens
        // have no Retrofit services to call.
        RetrofitManager.init(Config.GIS_BASEURL_GIS, Config.GIS_BASEURL_BUSINESS);
    }

    @After
    public void defaultMapGroup() {
        // mapgroupType is static and some tests set it to 1. Restoring 5 keeps later tests from
        // inheriting that value.
        ConstantBase.mapgroupType = "5";
    }

    /** The device's last GPS fix (WGS-84), which the location client hands on first. */
    protected static void gpsFix(double lat, double lon) {
        // Grants location permission so the screen can read this last known fix as it starts. Call
        // it before building the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** The device reports a new GPS fix (WGS-84) while the screen is open. */
    protected static void gpsMove(double lat, double lon) {
        // Grants no permission itself. In the shown tests it always follows gpsFix, which has
        // granted it.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(l);
    }

    /**
     * Makes the package manager report the package as installed. This turns the navigation alerts
     * from the install hint into the go prompt.
     */
    protected static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A web screen on some page, to talk to as that page does. */
    protected static ActivityController<WebActivityMy> web() {
        // Builds the web screen with a minimal data extra naming a page path and title, enough for
        // its bridge view to exist.
        return Robolectric.buildActivity(WebActivityMy.class,
                new Intent().putExtra("data", "{\"data\":{\"path\":\"/linePatrol\",\"name\":\"任务\"}}")).setup();
    }

    protected static BridgeWebView bridge(Activity web) {
        return web.findViewById(R.id.webview_bge);
    }

    /** The page calls a Java handler, asking for an answer under {@code id}. */
    protected static void page(Activity web, String handler, String data, String id) throws Exception {
        // Hands the bridge a message shaped like a page call, carrying the handler name, a data
        // string and a callback id.
        bridge(web).handlerMessageFromPage(new JSONObject().put("handlerName", handler).put("data", data)
                .put("callbackId", id).toString());
    }

    /** Builds the screen {@code from} started last, which must be of {@code type}. */
    protected static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        // Fails on the class-name check if another screen was started. If nothing was started, the
        // null intent throws instead.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    protected static BaiduMap map(Activity a, int mapViewId) {
        return ((MapView) a.findViewById(mapViewId)).getMap();
    }

    /** Markers on the map whose extra info has {@code key}. */
    protected static List<Marker> markers(BaiduMap map, String key) {
        // Filters by extra-info key because the map also holds overlays of other kinds. Page
        // points carry 来自于 and polled people carry dataBean.
        List<Marker> found = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker && o.getExtraInfo() != null && o.getExtraInfo().containsKey(key)) {
                found.add((Marker) o);
            }
        }
        return found;
    }

    /**
     * A delta of 0 demands an exact match on both coordinates.
     */
    protected static void near(double lat, double lon, LatLng at, double delta) {
        assertEquals(lat, at.latitude, delta);
        assertEquals(lon, at.longitude, delta);
    }

    /** The message of the alert shown last. */
    protected static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Requiring the dialog to be showing keeps a stale, already closed alert from passing.
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(R.id.txt_msg)).getText().toString();
    }

    protected static void alertOk() {
        // Clicks the positive button of the latest dialog without checking that it is showing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
    }

    /** Like waitFor, for the people list polled every 10 s. */
    protected static void waitLong(BooleanSupplier condition) throws InterruptedException {
        // Twice the waitFor limit and a slower step, because one poll runs every ten seconds.
        // Unlike waitFor, it does no final looper pass after the condition holds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
