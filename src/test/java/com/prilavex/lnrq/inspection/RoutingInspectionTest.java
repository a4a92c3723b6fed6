/*
 * Tests the inspection screen end to end against the test server. @Before logs in through the UI;
 * the tests then start a walk or drive inspection through the mode dialog, sample and upload fixes
 * while the started services run, end, cancel, check the counters and notice, reopen with or
 * without a live service, and press the screen's buttons. Robolectric does not run started
 * services by itself, so runStartedServices builds them from the recorded intents and
 * assertStopped destroys them when the screen stops them; anything left in running is destroyed in
 * @After. fix feeds GPS locations, and pass advances real time and the main looper clock together.
 * State is shared through preferences read by pref, the offline upload table and the server's JSON
 * db.
 */
package com.prilavex.lnrq.inspection;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alnerio.gislibrary.R;
import com.alnerio.gislibrary.activity.GaodeMapActivityMain;
import com.alnerio.gislibrary.inspection.RoutingInspectionActivity;
import com.alnerio.gislibrary.inspection.XunXianNoticeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prilavex.lnrq.AppTestBase;
import com.tanshan.alnerio.baselibrary.lxl.utils.CoordsConversion;
import com.tanshan.alnerio.baselibrary.lxl.utils.Gps;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import server.LnrqServer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import shy.cn.webmanage.WebActivityMy;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.activity.LoginActivityBase;
import team.cn.basicsmanage.dataForever.DB_GPS_OffLine_WaitUp;
import team.cn.basicsmanage.dataForever.DB_Stata;
import team.cn.basicsmanage.service.ServiceMain;
import team.cn.basicsmanage.service.ServicePlay;
import team.cn.basicsmanage.service.TimeService;
import team.cn.basicsmanage.util.Util_Shared_Manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The inspection screen: start, recording while it runs, end, cancel, counters, reopening, buttons. */
public class RoutingInspectionTest extends AppTestBase {
    private static final double LAT = 36.8134;
    private static final double LON = 118.0532;
    private Application app;
    /**
     * Controllers of services this test started by hand; assertStopped or stopServices destroys
     * them.
     */
    private final List<ServiceController<?>> running = new ArrayList<>();
    /**
     * Time for the next simulated fix; fix adds 1000 ms before each use, so successive fixes are
     * one second apart.
     */
    private long fixTime = 1_716_000_000_000L;

    @Before
    public void login() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Gives every media source a 1000 ms duration so ServicePlay's player can be prepared and
        // started under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));   // ServicePlay 的静音文件
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginActivityBase login = Robolectric.buildActivity(LoginActivityBase.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        // Login finishes its activity once the server accepts. The activities it started are then
        // cleared so that later getNextStartedActivity calls see only the screen's own.
        waitFor(login::isFinishing);
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void stopServices() {
        for (ServiceController<?> s : running) {
            s.destroy();
        }
        // GPS_User_Interval is static and one test lowers it, so it is set back to 100 for the
        // next test.
        ConstantBase.GPS_User_Interval = 100;
    }

    // ---- jobs ----

    @Test
    public void startChoosesModeSignsInAndStartsTheServices() throws Exception {
        fix(LAT, LON, 5);
        RoutingInspectionActivity a = open();
        start(a, R.id.car_walk, "步行巡检(每5秒定位一次)");
        JsonObject track = lastTrack();
        assertEquals("1", track.get("userId").getAsString());
        assertEquals("", track.get("endTime").getAsString());
        // The server track created by the start and the stored record id must agree.
        assertEquals(track.get("id").getAsString(), pref(DB_Stata.patrolRecordid));
        assertEquals("5", pref("LocationRate"));
        assertEquals("1", pref(DB_Stata.goToType));
        assertFalse(text(a, R.id.begintime).isEmpty());
        // The stored location keeps the raw fix latitude, unlike the uploaded points, which are
        // compared through gcjLat.
        assertEquals(String.valueOf(LAT), new JSONObject(pref(DB_Stata.location)).getString(ConstantBase.BD_Latitude));   // 网页的实时位置
        // The three services must be started in this order: TimeService, ServiceMain, ServicePlay.
        assertEquals(TimeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(ServiceMain.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(ServicePlay.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void whileRunningTheWalkIsSampledUploadedAndShown() throws Exception {
        // Lowered for this test; stopServices restores it.
        ConstantBase.GPS_User_Interval = 10;
        fix(LAT, LON, 5);
        RoutingInspectionActivity a = open();
        start(a, R.id.car_drive, "车辆巡检(每3秒定位一次)");
        ServiceMain main = runStartedServices();
        // 每 3 秒取一个点; 中间一个精度 800 米 (超过 500) 的点不记录
        pass(8, () -> pref(DB_Stata.Lat_last).equals(String.valueOf(LAT)));
        fix(LAT + 0.001, LON, 800);
        // The 800 m fix is seen, since it reaches Gps_Location. With accuracy worse than 500 m, it
        // must not become the last point even after 3.5 s, which is more than one 3-second sample
        // period.
        pass(8, () -> pref("Gps_Location").contains("800"));
        pass(3.5);
        assertEquals(String.valueOf(LAT), pref(DB_Stata.Lat_last));
        fix(LAT + 0.002, LON, 5);
        pass(8, () -> pref(DB_Stata.Lat_last).equals(String.valueOf(LAT + 0.002)));
        // points is fetched once and then polled, so the check relies on the server adding to this
        // same array. It waits up to 15 s until the later point is there and the offline queue is
        // empty.
        JsonArray points = lastTrack().getAsJsonArray("points");
        pass(15, () -> points.toString().contains(gcjLat(LAT + 0.002))
                && DB_GPS_OffLine_WaitUp.getInstance().searchData().length() == 0);
        assertTrue(points.toString(), points.toString().contains(gcjLat(LAT)));
        assertTrue(points.toString(), points.toString().contains(gcjLat(LAT + 0.002)));
        assertFalse(points.toString(), points.toString().contains(gcjLat(LAT + 0.001)));
        assertEquals(0, DB_GPS_OffLine_WaitUp.getInstance().searchData().length());
        assertNotEquals("00:00:00", text(a, R.id.timer));
        // The distance covers LAT to LAT + 0.002, because the dropped point adds nothing: 0.002
        // degrees of latitude at about 111 km per degree is 0.222 km, shown as 0.22km.
        assertEquals("0.22km", text(a, R.id.gongli));
        Notification n = shadowOf(main).getLastForegroundNotification();
        assertEquals(ServiceMain.NOTICE_ID, shadowOf(main).getLastForegroundNotificationId());
        // The notification's RemoteViews are applied to a real view so that its speed text can be
        // read.
        View shown = n.contentView.apply(app, null);
        assertEquals("0.00km/h", ((TextView) shown.findViewById(R.id.speed)).getText().toString());
    }

    @Test
    public void endSendsTheStoredPointsAndStopsTheServices() throws Exception {
        fix(LAT, LON, 5);
        RoutingInspectionActivity a = open();
        start(a, R.id.car_drive, "车辆巡检(每3秒定位一次)");
        runStartedServices();
        // End is pressed after at least one fix is stored, so the end upload has a point to send.
        pass(8, () -> !pref(ConstantBase.finaLocation).isEmpty());
        a.findViewById(R.id.start_in).performClick();
        // The screen must stop the three services in start order.
        assertStopped(TimeService.class, ServiceMain.class, ServicePlay.class);
        waitFor(() -> text(a, R.id.start_in).equals("开始"));
        JsonObject track = lastTrack();
        assertFalse(track.get("endTime").getAsString().isEmpty());
        // The first uploaded latitude is the converted form of LAT, compared as the string of the
        // double.
        assertEquals(gcjLat(LAT), String.valueOf(track.getAsJsonArray("points").get(0).getAsJsonObject().get("latitude").getAsDouble()));
        assertEquals("全部上报成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("00:00:00", text(a, R.id.timer));
        assertEquals("", pref(DB_Stata.patrolRecordid));
        assertEquals(0, DB_GPS_OffLine_WaitUp.getInstance().searchData().length());
        assertTrue(a.findViewById(R.id.start_in).isClickable());
    }

    @Test
    public void cancelDeletesTheTrackAfterTheConfirm() throws Exception {
        fix(LAT, LON, 5);
        RoutingInspectionActivity a = open();
        a.findViewById(R.id.start_cancel).performClick();
        assertEquals("还未开始巡检！", ShadowToast.getTextOfLatestToast());
        start(a, R.id.car_walk, "步行巡检(每5秒定位一次)");
        String id = pref(DB_Stata.patrolRecordid);
        a.findViewById(R.id.start_cancel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否取消本次巡检?", ((TextView) confirm.findViewById(R.id.txt_title)).getText().toString());
        // The positive button of the confirm deletes the server track, which find must then count
        // as zero.
        confirm.findViewById(R.id.btn_pos).performClick();
        waitFor(() -> text(a, R.id.start_in).equals("开始"));
        // find returns how many tracks carry the id, not a position, so 0 means the track is gone.
        assertEquals(0, find(server.db().getAsJsonArray("tracks"), id));
        assertStopped(TimeService.class, ServiceMain.class, ServicePlay.class);
        assertEquals("signIn", pref(DB_Stata.InspectionKey));
    }

    @Test
    public void countersNoticeAndRefusedSession() throws Exception {
        // The event is stamped with today's date and user 1, and event_list is expected to show 1
        // for it.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonObject event = new JsonObject();
        event.addProperty("submitPerson", "1");
        event.addProperty("eventCode", "5");
        event.addProperty("createTime", today + " 09:30:00");
        server.db().getAsJsonArray("eventInfos").add(event);
        ActivityController<RoutingInspectionActivity> c = Robolectric.buildActivity(RoutingInspectionActivity.class).setup();
        RoutingInspectionActivity a = c.get();
        waitFor(() -> text(a, R.id.event_list).equals("1") && text(a, R.id.task_list).equals("1/3")
                && a.findViewById(R.id.chaobiao_view).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.gsh_view).getVisibility());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("巡检时请穿戴工作服, 发现漏气立即上报。", ((TextView) notice.findViewById(R.id.txt_msg)).getText().toString());
        // 登录失效: 回到登录页
        Util_Shared_Manage.addData("Cookie", "expired");
        // The overwritten cookie makes the reload on resume meet a refused session, which must
        // show a toast and open the login screen.
        c.pause().resume();
        waitFor(() -> "登录失效,请重新登陆".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivityBase.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reopeningWhileRunningRestoresTheSession() throws Exception {
        fix(LAT, LON, 5);
        ActivityController<RoutingInspectionActivity> c = Robolectric.buildActivity(RoutingInspectionActivity.class).setup();
        RoutingInspectionActivity a = c.get();
        waitFor(() -> a.findViewById(R.id.chaobiao_view).getVisibility() == View.GONE);
        start(a, R.id.car_drive, "车辆巡检(每3秒定位一次)");
        runStartedServices();
        pass(8, () -> pref(DB_Stata.Lat_last).equals(String.valueOf(LAT)));
        fix(LAT + 0.002, LON, 5);
        // 0.22 is the distance for the 0.002-degree step, about 0.222 km.
        pass(8, () -> pref(DB_Stata.Distance).equals("0.22"));
        c.pause().stop().destroy();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, ServiceMain.class);
        // Reporting ServiceMain as running makes the next screen treat the inspection as live and
        // restore its start time and distance from preferences.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        RoutingInspectionActivity b = Robolectric.buildActivity(RoutingInspectionActivity.class).setup().get();
        assertEquals("结束", text(b, R.id.start_in));
        assertEquals(pref(DB_Stata.curDate), text(b, R.id.begintime));
        assertEquals("0.22km", text(b, R.id.gongli));
        // 服务已不在 (进程被杀): 记下的点随签退上报, 再在本地结束
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.emptyList());
        // track is read before the new screen opens; the later endTime check relies on the server
        // updating this same object.
        JsonObject track = lastTrack();
        RoutingInspectionActivity d = Robolectric.buildActivity(RoutingInspectionActivity.class).setup().get();
        assertEquals("开始", text(d, R.id.start_in));
        waitFor(() -> pref(DB_Stata.curDate).isEmpty());
        assertFalse(track.get("endTime").getAsString().isEmpty());
        assertTrue(track.getAsJsonArray("points").toString().contains(gcjLat(LAT + 0.002)));
        assertEquals(0, DB_GPS_OffLine_WaitUp.getInstance().searchData().length());
    }

    @Test
    public void soundMapInstructionsWebPagesAndBack() throws Exception {
        RoutingInspectionActivity a = open();
        a.findViewById(R.id.right_back_btn1).performClick();
        // The sound button toggles the stored volume between 0 and 100 and swaps the icon.
        assertEquals("0", pref(DB_Stata.VOLUME));
        assertEquals(R.mipmap.novolume, shadowOf(a.findViewById(R.id.right_back_btn_image1).getBackground()).getCreatedFromResId());
        a.findViewById(R.id.right_back_btn1).performClick();
        assertEquals("100", pref(DB_Stata.VOLUME));
        a.findViewById(R.id.ditu1).performClick();
        assertEquals(GaodeMapActivityMain.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.shuoming_lk).performClick();
        Intent notice = shadowOf(a).getNextStartedActivity();
        XunXianNoticeActivity n = Robolectric.buildActivity(XunXianNoticeActivity.class, notice).setup().get();
        waitFor(() -> text(n, R.id.notice_content).equals("巡检时请穿戴工作服, 发现漏气立即上报。"));
        a.findViewById(R.id.guiji_list1).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivityMy.class.getName(), web.getComponent().getClassName());
        WebActivityMy page = Robolectric.buildActivity(WebActivityMy.class, web).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(team.cn.basicsmanage.NetWorkConnected.getUrl() + "historyGj", shadowOf(page.bridgeWebView).getLastLoadedUrl());
        a.findViewById(R.id.point_list).performClick();
        web = shadowOf(a).getNextStartedActivity();
        // The meter-reading entry opens the web activity with its route in the nested data.path of
        // the data extra.
        assertEquals("/meterReading", new JSONObject(web.getStringExtra("data")).getJSONObject("data").getString("path"));
        a.findViewById(R.id.title_back_btn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void servicePlayLoopsTheSilentSoundWhileStarted() {
        List<android.media.MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Two start commands must still create just one player.
        ServiceController<ServicePlay> play = Robolectric.buildService(ServicePlay.class).create().startCommand(0, 1).startCommand(0, 2);
        assertEquals(1, players.size());
        ShadowMediaPlayer shadow = shadowOf(players.get(0));
        assertEquals(R.raw.silent, shadow.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        assertTrue(players.get(0).isLooping());
        play.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
    }

    // ---- the edge the end rests on ----

    @Test
    public void endWithNoPointsLeavesStartUsable() throws Exception {
        // No services are run here, so the end happens with no recorded point, and the start
        // button must still work afterwards.
        fix(LAT, LON, 5);
        RoutingInspectionActivity a = open();
        start(a, R.id.car_walk, "步行巡检(每5秒定位一次)");
        a.findViewById(R.id.start_in).performClick();
        assertEquals("开始", text(a, R.id.start_in));
        assertEquals("全部上报成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.start_in).isClickable());
        start(a, R.id.car_walk, "步行巡检(每5秒定位一次)");
    }

    @Test
    public void oddRepliesLeaveTheInspectionRunning() throws Exception {
        // 参数答复没有 data: 不弹通知; 取消时服务器回了错误页: 巡检照常进行, 之后可以结束
        server.routeFirst("GET", "tm/runableparam/getParamDetail", req -> LnrqServer.ok(null));
        AtomicBoolean cancelAnswered = new AtomicBoolean();
        server.routeFirst("DELETE", "aoms/locus/graph/{id}", req -> {
            cancelAnswered.set(true);
            return "<html><body>502 Bad Gateway</body></html>";
        });
        fix(LAT, LON, 5);
        RoutingInspectionActivity a = open();
        start(a, R.id.car_walk, "步行巡检(每5秒定位一次)");
        a.findViewById(R.id.start_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitFor(cancelAnswered::get);
        // One more second lets the screen handle the error reply before its state is read.
        pass(1);
        assertEquals("结束", text(a, R.id.start_in));
        // signOut is the key kept while running, unlike signIn after a completed cancel.
        assertEquals("signOut", pref(DB_Stata.InspectionKey));
        a.findViewById(R.id.start_in).performClick();
        waitFor(() -> text(a, R.id.start_in).equals("开始"));
    }

    @Test
    public void gpsOffSendsTheUserToTheLocationSettings() throws Exception {
        RoutingInspectionActivity a = open();
        // With the GPS provider off, start shows a dialog whose confirm opens the location
        // settings, and the inspection stays unstarted.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        a.findViewById(R.id.start_in).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("未打开GPS，请打开GPS后再试！", ((TextView) dialog.findViewById(R.id.dialogTile)).getText().toString());
        dialog.findViewById(R.id.determine).performClick();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals("开始", text(a, R.id.start_in));
    }

    // ---- helpers ----

    private RoutingInspectionActivity open() throws Exception {
        RoutingInspectionActivity a = Robolectric.buildActivity(RoutingInspectionActivity.class).setup().get();
        // 巡检参数到了 (气源抄表入口按参数隐藏)
        waitFor(() -> a.findViewById(R.id.chaobiao_view).getVisibility() == View.GONE);
        return a;
    }

    /** Presses 开始, picks the mode in the choice dialog (showing the sampling rates) and waits for 结束. */
    private void start(RoutingInspectionActivity a, int mode, String modeText) throws Exception {
        // A one-element array lets the lambda keep the dialog it found.
        Dialog[] shown = new Dialog[1];
        waitFor(() -> {
            // 巡检频率未到时页面提示再试一次; 巡检通知可能在选择框之后弹出
            a.findViewById(R.id.start_in).performClick();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Keeps the last showing dialog that contains the mode radio, because other
                // dialogs may be shown as well.
                shown[0] = d.isShowing() && d.findViewById(mode) != null ? d : shown[0];
            }
            return shown[0] != null;
        });
        Dialog choice = shown[0];
        RadioButton radio = choice.findViewById(mode);
        assertEquals(modeText, radio.getText().toString());
        radio.setChecked(true);
        choice.findViewById(R.id.btn_pos).performClick();
        // Start counts as done when the button reads 結束.
        waitFor(() -> text(a, R.id.start_in).equals("结束"));
    }

    /** The device runs the services the screen started; gives the track service. */
    private ServiceMain runStartedServices() throws Exception {
        ServiceMain main = null;
        Intent intent;
        // Drains every recorded start intent, so a second call runs only services started after
        // the first.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // asSubclass makes a non-service class name fail at once with ClassCastException.
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> s = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            running.add(s);
            // Returns the ServiceMain instance, or null if none was started.
            main = s.get() instanceof ServiceMain ? (ServiceMain) s.get() : main;
        }
        return main;
    }

    /** The services the screen stopped, in order; the device stops them. */
    private void assertStopped(Class<?>... classes) {
        for (Class<?> cls : classes) {
            // Fails if the screen stopped fewer services or stopped them in another order.
            assertEquals(cls.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            for (ServiceController<?> s : running) {
                if (s.get().getClass() == cls) {
                    s.destroy();
                }
            }
        }
        // Every controller is dropped, whether matched or not, so stopServices does not destroy
        // them a second time.
        running.clear();
    }

    /** A GPS fix reported by the device. */
    private void fix(double lat, double lon, float accuracy) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(accuracy);
        l.setTime(fixTime += 1000);
        // Elapsed realtime is taken from the current clock, so the fix carries the present time.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // Idles so that listeners on the main looper receive the fix before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Real time passes for the services' timers; the main looper's clock goes along. */
    private void pass(double seconds) throws Exception {
        pass(seconds, () -> false);
    }

    /** Stops early once until holds. */
    private void pass(double seconds, BooleanSupplier until) throws Exception {
        // The deadline is on the wall clock because the services' timers run on real threads.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        // The condition is checked before each step, so an already-true condition returns at once.
        // Each step sleeps 100 ms and moves the main looper 100 ms; pass(3.5), for example, makes
        // about 35 steps.
        while (System.currentTimeMillis() < end && !until.getAsBoolean()) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private JsonObject lastTrack() {
        JsonArray tracks = server.db().getAsJsonArray("tracks");
        // Throws if the server holds no tracks.
        return tracks.get(tracks.size() - 1).getAsJsonObject();
    }

    private static int find(JsonArray tracks, String id) {
        int n = 0;
        for (int i = 0; i < tracks.size(); i++) {
            n += tracks.get(i).getAsJsonObject().get("id").getAsString().equals(id) ? 1 : 0;
        }
        return n;
    }

    private static String gcjLat(double lat) {
        // Converts with the fixed LON, and the latitude digits depend on it, so the result matches
        // fixes taken at LON.
        Gps gps = CoordsConversion.gps84_To_Gcj02(lat, LON);
        return String.valueOf(gps.getWgLat());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String pref(String key) {
        return Util_Shared_Manage.getString(key);
    }
}
