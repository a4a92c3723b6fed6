/*
 * Robolectric tests for the GIS web screen. Each test opens WebActivityGis with route data, then
 * drives its BridgeWebView in two ways: calling a bridge handler as the page would, or reading the
 * messages the screen sends back to the page. page returns the id of the call it made, which
 * answer and answered inspect, while ask returns the answer directly. The tests cover the map
 * toggle, back handling, location and GeoJSON drawing, per-route offline forms, uploads and
 * downloads against the test server, the file dialog, stored location values, navigation with
 * result codes, and recording. Static ConstantBase state such as VUERoute is set by the tests that
 * depend on it.
 */
package com.prilavex.lnrq.web;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import com.alnerio.gislibrary.activity.BaiduMapLineActivity;

import shy.cn.webmanage.WebActivityGis;
import shy.cn.webmanage.WebActivityMy;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.NetWorkConnected;
import team.cn.basicsmanage.R;
import team.cn.basicsmanage.activity.LoginActivityBase;
import team.cn.basicsmanage.dataForever.DB_Stata;
import team.cn.basicsmanage.util.BaiduMapLocateUtil;
import team.cn.basicsmanage.util.Util_Shared_Manage;
import team.cn.basicsmanage.dataForever.DB_OffLineModel;
import team.cn.basicsmanage.service.CoordsConversion;
import team.cn.basicsmanage.service.Gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GisWebTest extends WebScreenTestBase {

    /**
     * Route key and start data shared by most tests; the path becomes the URL suffix and the name
     * the title.
     */
    private static WebActivityGis gis() {
        return open("WebActivityToWebActivity_Gis", "{\"path\":\"/eventMap\",\"name\":\"事件地图\"}", WebActivityGis.class);
    }

    @Test
    public void opensThePageWithItsMapBehindTheButtonAndGoesBack() throws Exception {
        WebActivityGis gis = gis();
        BridgeWebView web = gis.bridgeWebView;
        String url = NetWorkConnected.getUrl() + "eventMap";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("事件地图", ((TextView) gis.findViewById(shy.cn.webmanage.R.id.tv_title)).getText().toString());
        // Finishing the page sends the start data; untilSent waits for the functionInJs message.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        JSONObject start = new JSONObject(untilSent(web, "functionInJs"));
        assertEquals("1", start.getString("userID"));
        // 每个路由有自己的 resultCode
        assertNotEquals(ConstantBase.getRoutParams(gis, "WebAcToNTWebAc").getInt("resultCode"), start.getInt("resultCode"));

        View map = gis.findViewById(team.cn.basicsmanage.R.id.mapview);
        TextView button = gis.findViewById(shy.cn.webmanage.R.id.tv_extra);
        // The map starts hidden; the extra title button toggles both its visibility and its own
        // label.
        assertEquals(View.GONE, map.getVisibility());
        button.performClick();
        assertEquals(View.VISIBLE, map.getVisibility());
        assertEquals("隐藏地图", button.getText().toString());
        button.performClick();
        assertEquals(View.GONE, map.getVisibility());

        // With the page reporting its search view shown, hardware back tells the page to hide it
        // instead of finishing; the title back button still closes the screen.
        page(web, "web_isShow_SearchView", "1");
        gis.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("{\"isShow_SearchView\":\"0\"}", sent(web).getString("data"));
        assertFalse(gis.isFinishing());
        gis.findViewById(shy.cn.webmanage.R.id.title_back).performClick();
        assertTrue(gis.isFinishing());
    }

    @Test
    public void startsWithoutDataAndWithAPathAlone() throws Exception {
        // Built with no intent the screen must stay open, and data with a path but no name still
        // loads that page.
        assertFalse(Robolectric.buildActivity(WebActivityGis.class).setup().get().isFinishing());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivityGis.class).putExtra("data", "{\"path\":\"/eventMap\"}");
        WebActivityGis gis = Robolectric.buildActivity(WebActivityGis.class, intent).setup().get();
        assertEquals(NetWorkConnected.getUrl() + "eventMap", shadowOf(gis.bridgeWebView).getLastLoadedUrl());
    }

    @Test
    public void locationFixCentresTheMapAndShowGisMarksAPoint() throws Exception {
        // The fix is simulated before the screen opens so its location callback has a position to
        // use.
        fix(41.80, 123.43);
        WebActivityGis gis = gis();
        BaiduMap map = ((MapView) gis.findViewById(team.cn.basicsmanage.R.id.mapview)).getMap();
        // Idling delivers the location callback that centres the map.
        ShadowLooper.idleMainLooper();
        JSONObject me = new JSONObject(ask(gis.bridgeWebView, "show_mylocation_gis", null));
        assertEquals(41.80, me.getDouble("latitude"), 1e-4);
        assertEquals(123.43, me.getDouble("longitude"), 1e-4);
        // The map holds the fix converted from WGS-84 to GCJ-02 at zoom 18, while
        // show_mylocation_gis answers the raw coordinates.
        Gps gcj = CoordsConversion.gps84_To_Gcj02(41.80, 123.43);
        assertEquals(gcj.getWgLat(), map.getLocationData().latitude, 1e-6);
        assertEquals(18f, map.getMapStatus().zoom, 0);

        // GeoJSON lists longitude before latitude, hence the swapped arguments to the conversion;
        // the point becomes the first overlay and the map centre.
        page(gis.bridgeWebView, "show_gis", "{\"type\":\"Point\",\"coordinates\":[123.40,41.78]}");
        gcj = CoordsConversion.gps84_To_Gcj02(41.78, 123.40);
        Marker marker = (Marker) map.getOverlays().get(0);
        assertEquals(gcj.getWgLat(), marker.getPosition().latitude, 1e-9);
        assertEquals(gcj.getWgLon(), map.getMapStatus().target.longitude, 1e-9);
        // Drawing a line replaces the earlier marker, leaving one overlay.
        page(gis.bridgeWebView, "show_gis", "{\"type\":\"LineString\",\"coordinates\":[[123.4,41.7],[123.5,41.8]]}");
        assertEquals(1, map.getOverlays().size());
        // A non-JSON argument is reported in a toast that repeats the bad text.
        page(gis.bridgeWebView, "show_gis", "point");
        assertEquals("后台返回数据格式报错!point", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineFormsAreSavedListedUpdatedAndDeletedPerPage() throws Exception {
        // Offline forms are stored under ConstantBase.VUERoute, so it is set before saving and
        // switched later to show that the list is per route.
        ConstantBase.VUERoute = "/eventMap";
        WebActivityGis gis = gis();
        BridgeWebView web = gis.bridgeWebView;
        assertEquals("{\"code\":0}", ask(web, "save_local_sqlite", "{\"eventName\":\"漏气\"}"));
        assertEquals("{\"code\":0}", ask(web, "save_local_sqlite", "{\"eventName\":\"占压\"}"));
        JSONArray list = new JSONArray(ask(web, "get_local_sqlite_list", null));
        assertEquals(2, list.length());
        String first = list.getJSONObject(0).getString("LocalID");
        String second = list.getJSONObject(1).getString("LocalID");
        assertFalse(list.getJSONObject(0).getString("AddTime").isEmpty());

        // A known LocalID updates that form and answers code 0; an unknown one answers code 1.
        assertEquals("{\"code\":0}", ask(web, "save_local_sqlite", "{\"LocalID\":\"" + first + "\",\"eventName\":\"漏气已处理\"}"));
        assertEquals("{\"code\":1}", ask(web, "save_local_sqlite", "{\"LocalID\":\"999\",\"eventName\":\"x\"}"));
        JSONObject form = new JSONObject(ask(web, "get_local_sqlite", "{\"LocalID\":\"" + first + "\"}"));
        assertEquals("漏气已处理", form.getString("eventName"));
        ConstantBase.VUERoute = "/dangerAdd";
        assertEquals("[]", ask(web, "get_local_sqlite_list", null));
        ConstantBase.VUERoute = "/eventMap";

        // Delete takes a JSON array of numeric LocalIDs and answers the plain text success.
        assertEquals("success", ask(web, "delete_local_sqlite", "{\"data\":[" + first + "]}"));
        assertEquals(1, new JSONArray(ask(web, "get_local_sqlite_list", null)).length());
        // web_back with IsRefresh false and a LocalID finishes with result 102 and also removes
        // that form, leaving the route's list empty.
        page(web, "web_back", "{\"IsRefresh\":\"false\",\"LocalID\":\"" + second + "\"}");
        assertTrue(gis.isFinishing());
        assertEquals(102, shadowOf(gis).getResultCode());
        assertEquals("[]", DB_OffLineModel.getInstance().searchData("/eventMap"));
    }

    @Test
    public void submitFromPostsTheFormWithItsPageAndAnswersTheServerReply() throws Exception {
        ConstantBase.VUERoute = "/eventMap";
        BridgeWebView web = gis().bridgeWebView;
        // The form is posted with its route and the user's id; the server's reply, including the
        // new id, is answered to the page.
        JSONObject reply = new JSONObject(ask(web, "web_submitFrom", "{\"eventName\":\"漏气\",\"address\":\"和平路1号\"}"));
        assertEquals(0, reply.getInt("code"));
        JsonObject stored = server.db().getAsJsonArray("forms").get(0).getAsJsonObject();
        assertEquals(reply.getJSONObject("data").getString("id"), stored.get("id").getAsString());
        assertEquals("/eventMap", stored.get("VUERoute").getAsString());
        assertEquals("漏气", stored.get("eventName").getAsString());
        assertEquals("1", stored.get("submitUserId").getAsString());
        // With the server stopped, the answer carries the connection exception text instead of a
        // reply.
        server.stop();
        assertTrue(ask(web, "web_submitFrom", "{\"eventName\":\"漏气\"}").contains("ConnectException"));
    }

    @Test
    public void getFileAnswersTheVideoOrRecordingTakenInTheDialog() throws Exception {
        WebActivityGis gis = gis();
        // The call stays pending until a choice in the dialog completes it.
        String call = page(gis.bridgeWebView, "web_getFile", "{}");
        ShadowDialog.getLatestDialog().findViewById(R.id.file_video).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(gis).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        // A RESULT_OK with no data is enough; the answer names the video file the screen chose,
        // type 2, an mp4 under the video folder.
        shadowOf(gis).receiveResult(camera.intent, Activity.RESULT_OK, null);
        JSONObject video = new JSONObject(answer(gis.bridgeWebView, call));
        assertEquals(2, video.getInt("type"));
        assertTrue(video.getString("name").startsWith(ConstantBase.FILEPATH + ConstantBase.File_video));
        assertTrue(video.getString("name").endsWith(".mp4"));

        call = page(gis.bridgeWebView, "web_getFile", "{}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first click starts recording and relabels the button; the second stops it and
        // answers type 3 with a base64 value longer than a bare data-URI prefix.
        dialog.findViewById(R.id.file_sound).performClick();
        assertEquals("停止录音", ((TextView) dialog.findViewById(R.id.file_sound)).getText().toString());
        dialog.findViewById(R.id.file_sound).performClick();
        JSONObject sound = new JSONObject(answer(gis.bridgeWebView, call));
        assertEquals(3, sound.getInt("type"));
        assertTrue(sound.getString("name").endsWith(".amr"));
        assertTrue(sound.getString("val").length() > "data:image/png;base64,".length());

        call = page(gis.bridgeWebView, "web_getFile", "{}");
        // Cancelling leaves the call unanswered, and a later request can still show the dialog
        // again.
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertFalse(answered(gis.bridgeWebView, call));
        page(gis.bridgeWebView, "web_getFile", "{}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void uploadFileSendsNewLocalFilesAndKeepsTheOldIds() throws Exception {
        BridgeWebView web = gis().bridgeWebView;
        String photo = NoTitleWebTest.png(ConstantBase.FILEPATH + ConstantBase.File_Image + "g1.png");
        // Entries with an empty id are uploaded and get a server id, while entries with an id keep
        // it; the answer here lists 1001 first, then the new 2002.
        String answer = ask(web, "web_uploadFile", "{\"data\":[{\"name\":\"" + photo + "\",\"id\":\"\"},{\"name\":\"old.png\",\"id\":\"1001\"}]}");
        assertEquals("{\"code\":0,\"data\":[\"1001\",\"2002\"]}", answer);
        assertEquals("g1.png", server.db().getAsJsonArray("files").get(3).getAsJsonObject().get("name").getAsString());
        server.stop();
        // When the server is unreachable the handler answers code 1 with a failure message.
        assertEquals("{\"code\":1,\"msg\":\"上传失败\"}", ask(web, "web_uploadFile", "{\"data\":[{\"name\":\"" + photo + "\"}]}"));
    }

    @Test
    public void checkFileOpensTheDownloadOrTellsItFailed() throws Exception {
        WebActivityGis gis = gis();
        // manual.txt downloads and is opened by a started activity; plan.pdf fails, showing an
        // alert and leaving no file in the download folder.
        page(gis.bridgeWebView, "web_checkFile", "http://127.0.0.1:" + server.getPort() + "/sys/oss/file/2001/manual.txt");
        waitFor(() -> shadowOf(gis).peekNextStartedActivity() != null);
        assertTrue(shadowOf(gis).getNextStartedActivity().getData().toString().endsWith("/manual.txt"));
        page(gis.bridgeWebView, "web_checkFile", "http://127.0.0.1:" + server.getPort() + "/sys/oss/file/1002/plan.pdf");
        // The progress dialog is itself an AlertDialog, so it is excluded while waiting for the
        // failure alert.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("下载失败！请检查当前网络状态！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(new File(ConstantBase.PATH_FILE_DOWNLOAD + "plan.pdf").exists());
    }

    @Test
    public void locationAndInspectionHandlersAnswerFromTheStoredFixes() throws Exception {
        BridgeWebView web = gis().bridgeWebView;
        // With no stored fix, web_getLocation leaves the call unanswered.
        String none = page(web, "web_getLocation", null);
        assertFalse(answered(web, none));
        fix(41.80, 123.43);
        // Constructing the locate utility stores the fix under Gps_Location; answers give
        // longitude first, as strings, with an empty address.
        new BaiduMapLocateUtil(RuntimeEnvironment.getApplication(), null);
        waitFor(() -> !Util_Shared_Manage.getString("Gps_Location").isEmpty());
        assertEquals("{\"coordinates\":[[\"123.43\",\"41.8\"]],\"address\":\"\"}", ask(web, "web_getLocation", null));
        assertEquals("41.8", new JSONObject(Util_Shared_Manage.getString("Gps_Location")).getString(ConstantBase.BD_Latitude));

        // 实时位置: 巡检页的定位工具取到的那次定位
        Util_Shared_Manage.addData(DB_Stata.PipeInspectionID, "88");
        // The realtime answer is the same stored fix plus the stored PipeInspectionID.
        assertEquals("{\"coordinates\":[[\"123.43\",\"41.8\"]],\"address\":\"\",\"PipeInspectionID\":\"88\"}",
                ask(web, "web_get_realtime_Location", null));
        assertEquals("{\"PipeInspectionID\":\"88\"}", ask(web, "web_get_event_pipeinspectionid", null));
        // Event codes build up as a JSON array in order of arrival, with the repeated 501 kept
        // once.
        page(web, "web_get_event_code", "501");
        page(web, "web_get_event_code", "501");
        page(web, "web_get_event_code", "502");
        assertEquals("[501,502]", Util_Shared_Manage.getString(DB_Stata.EVENTID));
    }

    @Test
    public void jumpsToOtherScreensAndComesBackRefreshedOrWithData() throws Exception {
        WebActivityGis gis = gis();
        BridgeWebView web = gis.bridgeWebView;
        page(web, "web_jump_gis_Activity", "{\"path\":\"/eventDetail\",\"name\":\"事件详情\"}");
        WebActivityGis child = started(gis, WebActivityGis.class);
        assertEquals(NetWorkConnected.getUrl() + "eventDetail", shadowOf(child.bridgeWebView).getLastLoadedUrl());
        // IsRefresh true makes the child finish with result 101, and returning to the parent sends
        // the start data again.
        page(child.bridgeWebView, "web_back", "{\"IsRefresh\":\"true\"}");
        assertEquals(101, shadowOf(child).getResultCode());
        comeBack(gis);
        assertEquals("1", new JSONObject(untilSent(web, "functionInJs")).getString("userID"));

        // web_jumpActivity opens WebActivityMy, and the Data the child sends back on web_back
        // answers the parent's pending call.
        String jump = page(web, "web_jumpActivity", "{\"path\":\"/eventView\",\"title\":\"事件\"}");
        WebActivityMy my = started(gis, WebActivityMy.class);
        page(my.bridgeWebView, "web_back", "{\"IsRefresh\":\"true\",\"Data\":\"done\"}");
        assertEquals("done", answer(web, jump));

        // The name value is a JSON string, passed unparsed inside the data for the line map
        // screen.
        page(web, "web_goto_guiji", "{\"name\":\"{\\\"id\\\":\\\"5\\\"}\"}");
        Intent line = shadowOf(gis).getNextStartedActivity();
        assertEquals(BaiduMapLineActivity.class.getName(), line.getComponent().getClassName());
        assertEquals("{\"id\":\"5\"}", new JSONObject(line.getStringExtra("data")).getJSONObject("data").getString("name"));

        // Going back to login starts the login screen, finishes this one, and still answers the
        // call with a fixed reply text.
        String login = page(web, "web_backToLogin", "{}");
        assertEquals(LoginActivityBase.class.getName(), shadowOf(gis).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gis.isFinishing());
        assertEquals("submitFromWeb exe, response data 中文 from Java", answer(web, login));
    }

    @Test
    public void pageHelpersUserNotificationAndPhone() throws Exception {
        WebActivityGis gis = gis();
        BridgeWebView web = gis.bridgeWebView;
        assertEquals("zhangsan", new JSONObject(ask(web, "web_getUserData", null)).getString("username"));
        NotificationManager nm = (NotificationManager) gis.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted with a tag and an id; the handler cancels using TableName as the tag and TableId
        // as the id.
        nm.notify("tm_advice", 12, new Notification.Builder(gis, "channel_1").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        page(web, "notification_cancle", "{\"TableName\":\"tm_advice\",\"TableId\":12}");
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        // Without CALL_PHONE the handler only shows a toast; once the permission is granted it
        // dials a tel: URI.
        page(web, "web_usePhone", "{\"phone\":\"13800000002\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("请在设置中开启电话权限，然后在进行尝试拨打电话。", ShadowToast.getTextOfLatestToast());
        shadowOf(gis.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        page(web, "web_usePhone", "{\"phone\":\"13800000002\"}");
        assertEquals("tel:13800000002", shadowOf(gis).getNextStartedActivity().getDataString());
    }

    @Test
    public void recordsAnswersTheRecordingAndPlaysItBack() throws Exception {
        BridgeWebView web = gis().bridgeWebView;
        page(web, "web_startRecord", null);
        // Closing the recording answers its file path under the sound folder.
        String recording = ask(web, "web_closeRecord", null);
        assertTrue(recording.startsWith(ConstantBase.FILEPATH + ConstantBase.File_Sound));
        // ShadowMediaPlayer needs media info for the path before it can play; here the clip lasts
        // 1000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), new ShadowMediaPlayer.MediaInfo(1000, 0));
        String play = page(web, "web_playRecord", recording);
        // Stopping before playback ends leaves the play call unanswered; a full playback answers
        // with the path once it completes within the idled 2 s.
        page(web, "web_stopRecord", null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(answered(web, play));
        play = page(web, "web_playRecord", recording);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(recording, answer(web, play));
    }
}
