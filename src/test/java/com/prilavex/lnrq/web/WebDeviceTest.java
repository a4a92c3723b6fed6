/*
 * Robolectric tests for the device handlers that the titled web activity offers its page: the
 * location answer, the AMap navigation dialog, and the full recording flow, including the
 * missing-permission case. Each test opens a page through WebPageTestBase, sends it bridge calls
 * whose int handles are later checked with `answer` or `answered`, and reads the dialogs, toasts
 * and started intents that follow. Installing or removing the AMap package changes which dialog
 * navigation shows.
 */
package com.prilavex.lnrq.web;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import shy.cn.webmanage.WebActivityMy;
import shy.cn.webmanage.utils.MediaRecorderUtils;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group 2: the location fix taken on open, navigation with the AMap app. Group 4: a recording made for the page, uploaded, played back and stopped. */
public class WebDeviceTest extends WebPageTestBase {

    /**
     * Installs a package named like AMap in the shadow package manager; the navigation handler
     * checks whether it is installed.
     */
    private void installAMap() {
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(amap);
    }

    /**
     * Reads the message text from the most recent dialog.
     */
    private static String alert() {
        return text(ShadowDialog.getLatestDialog().getWindow(), R.id.txt_msg);
    }

    @Test
    public void pageGetsTheFixTakenOnOpenAndNavigatesWithAMap() throws Exception {
        WebActivityMy page = open("/gwxj", "管网巡检").get();
        // The location call is answered with the fix the page received when it opened, near 36.81,
        // 118.05.
        JSONObject me = new JSONObject(answer(page, call(page, "show_mylocation_gis", "")));
        assertEquals(36.81, me.getDouble("latitude"), 0.01);
        assertEquals(118.05, me.getDouble("longitude"), 0.01);

        installAMap();
        // The target arrives as strings under data; confirming with btn_pos starts an amapuri
        // route intent with dlat and dlon taken from those strings, aimed at the AMap package.
        call(page, "web_navlongitude", "{\"data\":{\"latitude\":\"36.79\",\"longitude\":\"118.03\"}}");
        assertEquals("前往高德地图APP导航", alert());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Intent nav = shadowOf(page).getNextStartedActivity();
        assertEquals("amapuri://route/plan/?dlat=36.79&dlon=118.03&dev=1&t=0", nav.getDataString());
        assertEquals("com.autonavi.minimap", nav.getPackage());
    }

    @Test
    public void noNavigationWithoutAPositionOrWithoutTheApp() throws Exception {
        WebActivityMy page = open("/gwxj", "管网巡检").get();
        installAMap();
        // A missing target, a null latitude and a latitude of "0" are all rejected with the same
        // message, and confirming starts nothing.
        for (String target : new String[]{"{}", "{\"latitude\":null,\"longitude\":\"118.03\"}", "{\"latitude\":\"0\",\"longitude\":\"118.03\"}"}) {
            call(page, "web_navlongitude", "{\"data\":" + target + "}");
            assertEquals(target, "目标位置信息错误", alert());
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
            assertNull(shadowOf(page).getNextStartedActivity());
        }
        // A valid target with the app removed gets a different message.
        shadowOf(app.getPackageManager()).deletePackage("com.autonavi.minimap");
        call(page, "web_navlongitude", "{\"data\":{\"latitude\":\"36.79\",\"longitude\":\"118.03\"}}");
        assertEquals("安装高德地图APP后才可使用导航功能", alert());
    }

    @Test
    public void recordingIsUploadedAndPlayedBack() throws Exception {
        WebActivityMy page = open("/gwxj", "管网巡检").get();
        // Without RECORD_AUDIO no recording starts: a toast is shown and the app's details
        // settings screen opens.
        call(page, "web_startRecord", "{}");  // first without the microphone permission
        assertFalse(ConstantBase.luyin_ing);
        assertEquals("请前往设置打开录音或麦克风权限，否则您将无法使用拍照服务,如已打开，请重新进入此页面", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
        int requests = server.requests.get();
        // Closing a recording that never started gets no answer and makes no request to the
        // server.
        assertFalse(answered(page, call(page, "web_closeRecord", "{}")));
        assertEquals(requests, server.requests.get());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        call(page, "web_startRecord", "{}");
        assertTrue(ConstantBase.luyin_ing);
        // The recorder's output path is read from its static field so that known bytes can be
        // written there.
        String path = ReflectionHelpers.getStaticField(MediaRecorderUtils.class, "recordPath");
        Files.write(new File(path).toPath(), new byte[1000]);  // what the microphone recorded

        // The close reply is an array of uploaded file ids, and the stored size of 1000 shows the
        // whole file was sent.
        JSONArray ids = new JSONArray(answer(page, call(page, "web_closeRecord", "{}")));
        assertFalse(ConstantBase.luyin_ing);
        assertEquals(1000, stored(ids.getString(0)).get("size").getAsInt());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(800, 0));
        int played = call(page, "web_playRecord", path);
        // One second passes the 800 ms duration, so playback completes and the page is answered
        // with the path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(path, answer(page, played));

        // A playback stopped before it completes is never answered.
        int stopped = call(page, "web_playRecord", path);
        call(page, "web_stopRecord", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(answered(page, stopped));
    }
}
