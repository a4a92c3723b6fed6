/*
 * Tests the Java handlers that the tab pages' web views call over the bridge: each test signs in,
 * shows the 知识库 tab through book(), and sends JSON messages as the page side of the bridge does.
 * Handlers that reply are read back from the web view's last loaded URL. The others are checked
 * through the activity they start, the service they stop, or the values they leave in ConstantBase
 * and in stored data. The bridge's callback ids and the read-back helpers come from
 * MainPagesTestBase.
 */
package com.prilavex.lnrq.mainpages;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alnerio.gislibrary.activity.BaiduMapLineActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.prilavex.lnrq.mainfragment.ServicesRabbitMQ;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import shy.cn.webmanage.WebActivityGis;
import shy.cn.webmanage.WebActivityMy;
import shy.cn.webmanage.videoview.VideoPlayActivity;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.NetWorkConnected;
import team.cn.basicsmanage.activity.LoginActivityBase;
import team.cn.basicsmanage.dataForever.DB_Stata;
import team.cn.basicsmanage.util.Util_Shared_Manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Java handlers the tab pages call through the bridge: a message in, the answer read back. */
public class WebBridgeTest extends MainPagesTestBase {
    /**
     * This is the literal reply that web_back, web_backToLogin and web_checkFile send once they
     * have handled a call.
     */
    private static final String DONE = "submitFromWeb exe, response data 中文 from Java";

    private BridgeWebView book() throws Exception {
        openMain();
        // Index 1 is the 知识库 page, and showTab returns its BridgeWebView or throws if no page has
        // that title.
        return showTab(1, "知识库");
    }

    @Test
    public void getDataPassesThePagesRequestToTheServer() throws Exception {
        BridgeWebView web = book();
        // url names the server endpoint, and the other fields travel with the request: three
        // matching books, a page size of 2 and page 2 leave one record.
        JSONObject books = new JSONObject(ask(web, "web_getData",
                "{\"url\":\"app/book/page\",\"bookName\":\"安全\",\"size\":\"2\",\"current\":\"2\"}"));
        assertEquals(0, books.getInt("code"));
        assertEquals(3, books.getJSONObject("data").getInt("total"));
        JSONArray records = books.getJSONObject("data").getJSONArray("records");
        assertEquals(1, records.length());
        assertEquals("阀门井操作安全须知", records.getJSONObject(0).getString("bookName"));

        // The contacts tab at index 2 uses the same handler, and filtering by department and
        // keyword leaves one contact.
        BridgeWebView contacts = showTab(2, "通讯录");
        JSONObject list = new JSONObject(ask(contacts, "web_getData", "{\"url\":\"sys/user/mailList\",\"deptId\":\"10\",\"keyword\":\"王\"}"));
        assertEquals("13800000003", list.getJSONObject("data").getJSONArray("records").getJSONObject(0).getString("phone"));
        assertEquals(1, list.getJSONObject("data").getInt("total"));
    }

    @Test
    public void getDataTellsThePageOfAnHtmlBodyAndOfAFailure() throws Exception {
        BridgeWebView web = book();
        // The web path returns HTML rather than JSON, so the handler replies with its own error
        // msg and an empty data array.
        JSONObject html = new JSONObject(ask(web, "web_getData", "{\"url\":\"web\"}"));
        assertEquals("服务端接口异常", html.getString("msg"));
        assertEquals(0, html.getJSONArray("data").length());

        // With the server stopped, the reply carries the connection failure's text, and that text
        // also serves as the assertion message.
        server.stop();
        String failure = ask(showTab(2, "通讯录"), "web_getData", "{\"url\":\"sys/user/mailList\"}");
        assertTrue(failure, failure.contains("ConnectException"));
    }

    @Test
    public void userAndLocationAnswersComeFromStoredData() throws Exception {
        BridgeWebView web = book();
        assertEquals("zhangsan", new JSONObject(ask(web, "web_getUserData", null)).getString("username"));
        // Both location handlers reply with the stored Gps_Location JSON.
        Util_Shared_Manage.addData("Gps_Location", "{\"Latitude\":\"41.80\",\"Longitude\":\"123.43\"}");
        assertEquals("41.80", new JSONObject(ask(web, "show_mylocation_gis", null)).getString("Latitude"));
        assertEquals("123.43", new JSONObject(ask(web, "show_mylocation_gis_look", null)).getString("Longitude"));

        // 没有实时位置时不答复
        Util_Shared_Manage.addData(DB_Stata.location, "");
        // With an empty real-time location the handler sends nothing, so the last loaded URL stays
        // as it was.
        String last = shadowOf(web).getLastLoadedUrl();
        send(web, "web_get_realtime_Location", null);
        assertEquals(last, shadowOf(web).getLastLoadedUrl());
        // A stored location comes back as a single [longitude, latitude] pair in coordinates,
        // longitude first, along with the address and the stored PipeInspectionID.
        Util_Shared_Manage.addData(DB_Stata.location, "{\"BD_Latitude\":\"41.8\",\"BD_Longitude\":\"123.4\",\"BD_Address\":\"沈阳市和平区\"}");
        Util_Shared_Manage.addData(DB_Stata.PipeInspectionID, "77");
        JSONObject location = new JSONObject(ask(web, "web_get_realtime_Location", null));
        assertEquals("[[\"123.4\",\"41.8\"]]", location.getJSONArray("coordinates").toString());
        assertEquals("沈阳市和平区", location.getString("address"));
        assertEquals("77", location.getString("PipeInspectionID"));
    }

    @Test
    public void gisAndTrackHandlersOpenTheirScreens() throws Exception {
        BridgeWebView web = book();
        // web_jump_gis_Activity opens WebActivityGis with the page's path inside a data object.
        send(web, "web_jump_gis_Activity", "{\"path\":\"/gisPoint\",\"name\":\"选点\"}");
        Intent gis = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivityGis.class.getName(), gis.getComponent().getClassName());
        assertEquals("/gisPoint", new JSONObject(gis.getStringExtra("data")).getJSONObject("data").getString("path"));

        String points = "{\"points\":[[123.4,41.8],[123.5,41.9]]}";
        // Sent from the contacts tab, web_goto_guiji stores the points string unchanged under
        // SignPoint and opens the line map.
        send(showTab(2, "通讯录"), "web_goto_guiji", points);
        assertEquals(points, Util_Shared_Manage.getString(DB_Stata.SignPoint));
        assertEquals(BaiduMapLineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void jumpActivityKeepsTheCallbackThatBackAnswers() throws Exception {
        BridgeWebView web = book();
        // web_jumpActivity opens the web activity, sets the global jumpMessage to the string
        // jumpMessage and raises jumpMessageFresh.
        String jump = send(web, "web_jumpActivity", "{\"path\":\"/dangerView\",\"name\":\"隐患上报\"}");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivityMy.class.getName(), opened.getComponent().getClassName());
        assertEquals("jumpMessage", ConstantBase.jumpMessage);
        assertTrue(ConstantBase.jumpMessageFresh);

        // 打开的页面带数据返回: 数据交给调用 web_jumpActivity 的页面
        BridgeWebView other = showTab(2, "通讯录");
        // web_back sent from another tab replies DONE, and its Data string becomes the reply to
        // the earlier jump call's callback id.
        assertEquals(DONE, ask(other, "web_back", "{\"IsRefresh\":\"true\",\"Data\":\"{\\\"id\\\":\\\"9\\\"}\"}"));
        assertEquals("{\"id\":\"9\"}", answer(web, jump));
        // After the back, the result code is 102, shujuResend is cleared and the main screen is
        // finishing.
        assertEquals(102, shadowOf(main).getResultCode());
        assertNull(ConstantBase.shujuResend);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backSetsTheResultCodeAndThePageToLoad() throws Exception {
        BridgeWebView web = book();
        // IsRefresh with a path sets result code 101 and sets url to the server base followed by
        // that path.
        ask(web, "web_back", "{\"IsRefresh\":\"true\",\"path\":\"dangerView\"}");
        assertEquals(101, shadowOf(main).getResultCode());
        assertEquals(NetWorkConnected.getUrl() + "dangerView", ConstantBase.url);
        // An empty object leaves ersultcode at 102.
        ask(web, "web_back", "{}");
        assertEquals(102, ConstantBase.ersultcode);
    }

    @Test
    public void backToLoginOpensTheLoginScreenAndStopsTheMessageService() throws Exception {
        BridgeWebView web = book();
        assertEquals(DONE, ask(web, "web_backToLogin", null));
        // The login screen is opened, ServicesRabbitMQ is stopped and the main screen finishes.
        assertEquals(LoginActivityBase.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ServicesRabbitMQ.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void searchViewFlagAndNotificationCancel() throws Exception {
        BridgeWebView web = book();
        // The data "1" raises the search view flag and "0" lowers it.
        send(web, "web_isShow_SearchView", "1");
        assertTrue(ConstantBase.isShow_SearchVIew);
        send(web, "web_isShow_SearchView", "0");
        assertFalse(ConstantBase.isShow_SearchVIew);

        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The two notifications share a tag and differ in id, so cancelling with TableName and
        // TableId 201 removes only that one.
        nm.createNotificationChannel(new NotificationChannel("1", "default", NotificationManager.IMPORTANCE_DEFAULT));
        nm.notify("tm_advice", 201, new Notification.Builder(main, "1").setContentTitle("停气通知").build());
        nm.notify("tm_advice", 202, new Notification.Builder(main, "1").setContentTitle("巡检培训").build());
        send(web, "notification_cancle", "{\"TableName\":\"tm_advice\",\"TableId\":201}");
        assertNull(shadowOf(nm).getNotification("tm_advice", 201));
        assertNotNull(shadowOf(nm).getNotification("tm_advice", 202));
    }

    @Test
    public void checkFileDownloadsAMissingFileAndOpensIt() throws Exception {
        BridgeWebView web = book();
        // The file URL comes from a book record, so the download is served by the test server.
        String url = new JSONObject(ask(web, "web_getData", "{\"url\":\"app/book/page\",\"bookName\":\"巡检\"}"))
                .getJSONObject("data").getJSONArray("records").getJSONObject(0).getString("fileUrl");
        File file = new File(ConstantBase.PATH_FILE_DOWNLOAD, "pipeline_inspection.pdf");
        // The file is deleted first, so the handler has to download it.
        file.delete();
        send(web, "web_checkFile", url);
        // The progress dialog shows and DONE is replied at once, before the download ends.
        assertNotNull(dialogWith("正在下载..."));
        assertEquals(DONE, lastMessage(web).getString("responseData"));
        // peek leaves the viewer intent in the queue, so the next line can still take it once the
        // download has finished.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().toString().endsWith("/pipeline_inspection.pdf"));
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("燃气管道安全巡检规程"));
        assertNull(dialogWith("正在下载..."));
    }

    @Test
    public void checkFileOpensLocalFilesPlaysVideosAndTellsAMissingOne() throws Exception {
        BridgeWebView web = book();
        String base = "http://127.0.0.1:" + server.getPort() + "/app/book/file/";
        File local = new File(ConstantBase.PATH_FILE_DOWNLOAD, "valve_well.docx");
        local.getParentFile().mkdirs();
        // A local file with that name lets the handler open it directly, and the unchanged request
        // count shows the server was not asked.
        Files.write(local.toPath(), new byte[]{1});
        int requests = server.requests.get();
        send(web, "web_checkFile", base + "valve_well.docx");
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(requests, server.requests.get());

        // A video not on disk is streamed: VideoPlayActivity receives the remote URL with local
        // false.
        send(web, "web_checkFile", base + "leak_response.mp4");
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(base + "leak_response.mp4", video.getStringExtra("path"));
        assertFalse(video.getBooleanExtra("local", true));
        File mp4 = new File(ConstantBase.PATH_FILE_DOWNLOAD, "leak_response.mp4");
        Files.write(mp4.toPath(), new byte[]{1});
        // Once the mp4 exists locally, path becomes the local file and local is true.
        send(web, "web_checkFile", base + "leak_response.mp4");
        video = shadowOf(main).getNextStartedActivity();
        assertEquals(ConstantBase.PATH_FILE_DOWNLOAD + "leak_response.mp4", video.getStringExtra("path"));
        assertTrue(video.getBooleanExtra("local", false));

        // A file the server lacks shows a toast, leaves no partial file behind and closes the
        // progress dialog.
        send(web, "web_checkFile", base + "regulator_box.pdf");
        waitFor(() -> "文件不存在或服务器错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(ConstantBase.PATH_FILE_DOWNLOAD, "regulator_box.pdf").exists());
        assertNull(dialogWith("正在下载..."));
    }

    @Test
    public void usePhoneCallsOnlyWithThePermission() throws Exception {
        BridgeWebView web = book();
        send(web, "web_usePhone", "{\"phone\":\"13800000003\"}");
        // Without CALL_PHONE the handler starts nothing and shows a toast, which the idle lets
        // post before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("请在设置中开启电话权限，然后在进行尝试拨打电话。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Once the permission is granted, the same call from the contacts tab starts ACTION_CALL
        // on the tel: number.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        send(showTab(2, "通讯录"), "web_usePhone", "{\"phone\":\"13800000003\"}");
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000003", call.getDataString());
    }
}
