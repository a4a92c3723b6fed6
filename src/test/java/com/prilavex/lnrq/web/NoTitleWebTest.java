/*
 * Robolectric tests that drive the untitled web activity through its JS bridge: each test opens it
 * with a route extra, has the page call a named handler, and checks the URL loaded, the activities
 * started, the files the fake server stored, or the reply the page receives. In these tests `page`
 * returns a handle for a call and `answer` later reads that call's reply, while `ask` waits for
 * the reply directly. The server's stored file list and the static flags in ConstantBase are
 * shared state that later asserts read. Stopping the server is always the last step of a test,
 * because every call after it is expected to fail to connect.
 */
package com.prilavex.lnrq.web;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.nio.file.Files;

import server.LnrqServer;
import shy.cn.webmanage.WebActivityMy;
import shy.cn.webmanage.WebActivityNoTitle;
import shy.cn.webmanage.videoview.VideoPlayActivity;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.NetWorkConnected;
import team.cn.basicsmanage.R;
import team.cn.basicsmanage.util.Util_Shared_Manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoTitleWebTest extends WebScreenTestBase {

    @Test
    public void opensTheRoutedPageAndChildPagesAnswerOrRefreshIt() throws Exception {
        // The route's path drops its leading slash and is joined to the base URL, so "/noticeList"
        // loads getUrl() + "noticeList".
        WebActivityNoTitle nt = open("WebAcToNTWebAc", "{\"path\":\"/noticeList\",\"title\":\"通知\"}", WebActivityNoTitle.class);
        BridgeWebView web = nt.bridgeWebView;
        assertEquals(NetWorkConnected.getUrl() + "noticeList", shadowOf(web).getLastLoadedUrl());

        // Kept as a handle so the parent's reply to this jump can be read once the child has
        // returned.
        String jump = page(web, "web_jumpNoTitleActivity", "{\"path\":\"/noticeDetail\",\"title\":\"详情\"}");
        WebActivityNoTitle child = started(nt, WebActivityNoTitle.class);
        assertEquals(NetWorkConnected.getUrl() + "noticeDetail", shadowOf(child.bridgeWebView).getLastLoadedUrl());
        // With IsRefresh "true" and a Data value, the child finishes with result code 102 and the
        // parent answers the pending jump with that Data, here "read".
        child.bridgeWebView.handlerMessageFromPage("{\"handlerName\":\"web_back\",\"data\":\"{\\\"IsRefresh\\\":\\\"true\\\",\\\"Data\\\":\\\"read\\\"}\"}");
        assertTrue(child.isFinishing());
        assertEquals(102, shadowOf(child).getResultCode());
        assertEquals("read", answer(web, jump));

        page(web, "web_jumpNoTitleActivity", "{\"path\":\"/noticeDetail\"}");
        child = started(nt, WebActivityNoTitle.class);
        // IsRefresh without Data gives result code 101, so the parent refreshes instead of
        // answering.
        child.bridgeWebView.handlerMessageFromPage("{\"handlerName\":\"web_back\",\"data\":\"{\\\"IsRefresh\\\":\\\"true\\\"}\"}");
        assertEquals(101, shadowOf(child).getResultCode());
        // The refresh payload is only checked once the parent is back in front; it carries the
        // user ID "1" and ConstantBase.URL_P.
        comeBack(nt);
        JSONObject payload = new JSONObject(untilSent(web, "functionInJs"));
        assertEquals("1", payload.getString("userID"));
        assertEquals(ConstantBase.URL_P, payload.getString("url_path"));

        // web_jumpActivity opens the titled WebActivityMy, not another untitled page.
        page(web, "web_jumpActivity", "{\"path\":\"/eventView\"}");
        assertEquals(WebActivityMy.class.getName(), shadowOf(nt).getNextStartedActivity().getComponent().getClassName());

        // 本系统以外的网页: 照样打开, 但拿不到登录信息; 网页也不能借文件地址读别的来源
        WebActivityNoTitle outside = open("WebAcToNTWebAc", "{\"path\":\"https://example.org/help\"}", WebActivityNoTitle.class);
        assertEquals("https://example.org/help", shadowOf(outside.bridgeWebView).getLastLoadedUrl());
        // Calling onCallBack directly makes the activity push its functionInJs payload to a page
        // that is not one of the system's own.
        outside.onCallBack();
        JSONObject shown = new JSONObject(untilSent(outside.bridgeWebView, "functionInJs"));
        assertFalse(shown.has("userToken") || shown.has("userID") || shown.has("user"));
        assertFalse(outside.bridgeWebView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertFalse(outside.bridgeWebView.getSettings().getAllowFileAccessFromFileURLs());
    }

    @Test
    public void uploadFileSavesTheNamesAndAnswersTheirIds() throws Exception {
        BridgeWebView web = open("WebAcToNTWebAc", "{\"path\":\"/dangerAdd\"}", WebActivityNoTitle.class).bridgeWebView;
        // A name given as a full path is stored by its last segment only, so
        // "/sdcard/lnrq/File_Image/a.png" is saved as "a.png". The ids come back in input order.
        String answer = ask(web, "web_uploadFile", "{\"data\":[{\"name\":\"/sdcard/lnrq/File_Image/a.png\"},{\"name\":\"b.jpg\"}]}");
        assertEquals("{\"code\":0,\"data\":[\"2002\",\"2003\"]}", answer);
        JsonArray files = server.db().getAsJsonArray("files");
        // The list already holds three entries, so the first new file sits at index 3 and gets id
        // 2002.
        assertEquals("a.png", files.get(3).getAsJsonObject().get("name").getAsString());
        assertEquals("b.jpg", files.get(4).getAsJsonObject().get("name").getAsString());

        // An empty name stores nothing: the reply is still code 0 with an empty list, and the
        // failure is shown only as a toast.
        assertEquals("{\"code\":0,\"data\":[]}", ask(web, "web_uploadFile", "{\"data\":[{\"name\":\"\"}]}"));
        assertEquals("附件保存失败", ShadowToast.getTextOfLatestToast());
        server.stop();
        // With the server down, this handler's reply holds the exception text rather than a code
        // and message.
        assertTrue(ask(web, "web_uploadFile", "{\"data\":[{\"name\":\"c.png\"}]}").contains("ConnectException"));
    }

    @Test
    public void uploadFile1SendsNewLocalFilesAndKeepsTheOldIds() throws Exception {
        BridgeWebView web = open("WebAcToNTWebAc", "{\"path\":\"/dangerAdd\"}", WebActivityNoTitle.class).bridgeWebView;
        File photo = new File(ConstantBase.FILEPATH + ConstantBase.File_Image + "p1.png");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        // Mixes an entry that already has an id (1001), which is kept, with a local file whose
        // empty id means it must be uploaded.
        String data = "{\"data\":[{\"name\":\"old.png\",\"id\":\"1001\"},{\"name\":\"" + photo + "\",\"id\":\"\"}]}";
        // Ids keep the input order: the kept 1001 first, then 2002 for the new upload.
        assertEquals("{\"code\":0,\"data\":[\"1001\",\"2002\"]}", ask(web, "web_uploadFile1", data));
        JsonObject stored = server.db().getAsJsonArray("files").get(3).getAsJsonObject();
        assertEquals("p1.png", stored.get("name").getAsString());
        // The file's bytes 1, 2, 3, 4 are stored as Base64, which gives "AQIDBA==".
        assertEquals("AQIDBA==", stored.get("content").getAsString());
        // When every entry already has an id, the same ids come back unchanged.
        assertEquals("{\"code\":0,\"data\":[\"1001\"]}", ask(web, "web_uploadFile1", "{\"data\":[{\"name\":\"old.png\",\"id\":\"1001\"}]}"));

        // Only the save route is made to fail; the reply carries its own fixed message, not the
        // server's.
        server.routeFirst("POST", "sys/oss/upload/save", req -> LnrqServer.fail(1, "存储空间不足"));
        assertEquals("{\"code\":1,\"msg\":\"上传失败\"}", ask(web, "web_uploadFile1", data));
        server.stop();
        // A lost connection gives the same reply as a server-side failure.
        assertEquals("{\"code\":1,\"msg\":\"上传失败\"}", ask(web, "web_uploadFile1", data));
    }

    @Test
    public void getFileAnswersTheTakenPhotoOrTheAlbumPictures() throws Exception {
        WebActivityNoTitle nt = open("WebAcToNTWebAc", "{\"path\":\"/dangerAdd\"}", WebActivityNoTitle.class);
        String call = page(nt.bridgeWebView, "web_getFile", "{\"isShowAlbum\":true}");
        // The chooser dialog's base context is the activity itself.
        assertSame(nt, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        ShadowDialog.getLatestDialog().findViewById(R.id.file_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(nt).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The PNG is written at the camera's output path before the result arrives, so the handler
        // finds a real image there.
        png(ConstantBase.photo_lk);
        shadowOf(nt).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The reply is a JSON array; a camera photo has type 1, its path as name, a PNG data URL
        // as val ("iVBOR" begins the Base64 of the PNG signature), and the stored Cookie as token.
        JSONObject photo = new JSONArray(answer(nt.bridgeWebView, call)).getJSONObject(0);
        assertEquals(1, photo.getInt("type"));
        assertEquals(ConstantBase.photo_lk, photo.getString("name"));
        assertTrue(photo.getString("val").startsWith("data:image/png;base64,iVBOR"));
        assertEquals(Util_Shared_Manage.getString("Cookie"), photo.getString("token"));

        // Even with an empty argument the dialog offers the album button.
        call = page(nt.bridgeWebView, "web_getFile", "{}");
        ShadowDialog.getLatestDialog().findViewById(R.id.file_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(nt).getNextStartedActivityForResult();
        assertEquals(ConstantBase.REQUEST_IMAGE, album.requestCode);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            LocalMedia media = new LocalMedia();
            media.setPath(png(ConstantBase.FILEPATH + "DCIM/" + name));
            picked.add(media);
        }
        // PictureSelector.putIntentResult packs the picked media into the result intent, the way
        // the gallery itself would return them.
        shadowOf(nt).receiveResult(album.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        JSONArray pictures = new JSONArray(answer(nt.bridgeWebView, call));
        assertEquals(2, pictures.length());
        // Album pictures are answered by copies under the app's image folder, not by their DCIM
        // paths, and each copy is non-empty.
        assertTrue(pictures.getJSONObject(1).getString("name").startsWith(ConstantBase.FILEPATH + ConstantBase.File_Image));
        assertTrue(new File(pictures.getJSONObject(1).getString("name")).length() > 0);
    }

    /**
     * Writes a 4x4 PNG at the path, creating its folders, and returns the path so calls can be
     * nested; PNG is lossless, so the quality of 100 has no effect.
     */
    static String png(String path) throws Exception {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }

    @Test
    public void recordsAnswersTheRecordingAndPlaysItBack() throws Exception {
        BridgeWebView web = open("WebAcToNTWebAc", "{\"path\":\"/dangerAdd\"}", WebActivityNoTitle.class).bridgeWebView;
        // Starting a recording sets the static ConstantBase.luyin_ing flag, and closing it clears
        // the flag.
        page(web, "web_startRecord", null);
        assertTrue(ConstantBase.luyin_ing);
        // Closing replies with the recording's path: an .amr file in the sound folder.
        String recording = ask(web, "web_closeRecord", null);
        assertFalse(ConstantBase.luyin_ing);
        assertTrue(recording.startsWith(ConstantBase.FILEPATH + ConstantBase.File_Sound) && recording.endsWith(".amr"));

        // Registers a 1000 ms duration for this file so the shadow MediaPlayer can prepare and
        // play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), new ShadowMediaPlayer.MediaInfo(1000, 0));
        String play = page(web, "web_playRecord", recording);
        // Two seconds of idle time run past the 1000 ms duration, so playback completes and the
        // page is answered with the path.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(recording, answer(web, play));
        play = page(web, "web_playRecord", recording);
        // Stopping before playback ends means this play call is never answered.
        page(web, "web_stopRecord", null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(answered(web, play));
    }

    @Test
    public void checkFileDownloadsAndOpensOrStreamsVideos() throws Exception {
        WebActivityNoTitle nt = open("WebAcToNTWebAc", "{\"path\":\"/dangerAdd\"}", WebActivityNoTitle.class);
        String url = "http://127.0.0.1:" + server.getPort() + "/sys/oss/file/2001/manual.txt";
        // The reply comes at once while the download goes on, so the test waits for the viewer
        // intent to be started.
        assertEquals("submitFromWeb exe, response data 中文 from Java", ask(nt.bridgeWebView, "web_checkFile", url));
        waitFor(() -> shadowOf(nt).peekNextStartedActivity() != null);
        Intent view = shadowOf(nt).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().endsWith("/manual.txt"));
        // The file is saved under PATH_FILE_DOWNLOAD with the URL's last segment as its name.
        assertEquals("管网巡检操作规程\n", new String(Files.readAllBytes(new File(ConstantBase.PATH_FILE_DOWNLOAD + "manual.txt").toPath()), "UTF-8"));
        int requests = server.requests.get();
        // A second request for the same file opens the saved copy, and the server's request count
        // does not change.
        page(nt.bridgeWebView, "web_checkFile", url);
        assertEquals(Intent.ACTION_VIEW, shadowOf(nt).getNextStartedActivity().getAction());
        assertEquals(requests, server.requests.get());

        // An .mp4 is not downloaded: VideoPlayActivity is started with local set to false and the
        // remote path.
        page(nt.bridgeWebView, "web_checkFile", "http://127.0.0.1:" + server.getPort() + "/sys/oss/file/9/clip.mp4");
        Intent video = shadowOf(nt).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertFalse(video.getBooleanExtra("local", true));
        assertTrue(video.getStringExtra("path").endsWith("/clip.mp4"));
    }

    @Test
    public void pageHelpersUserLocationSearchViewNotificationAndPhone() throws Exception {
        // Sets the device's location fix before the page opens, so the page is later answered with
        // these coordinates.
        fix(41.80, 123.43);
        WebActivityNoTitle nt = open("WebAcToNTWebAc", "{\"path\":\"/dangerAdd\"}", WebActivityNoTitle.class);
        BridgeWebView web = nt.bridgeWebView;
        assertEquals("张三", new JSONObject(ask(web, "web_getUserData", null)).getString("realName"));
        // Runs the main looper's pending tasks before the location is asked for.
        ShadowLooper.idleMainLooper();
        JSONObject me = new JSONObject(ask(web, "show_mylocation_gis", null));
        assertEquals(41.80, me.getDouble("latitude"), 1e-4);
        assertEquals(123.43, me.getDouble("longitude"), 1e-4);

        // Once the page reports a visible search view, the first back press sends
        // isShow_SearchView "0" to the page and leaves the activity open.
        page(web, "web_isShow_SearchView", "1");
        nt.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("{\"isShow_SearchView\":\"0\"}", sent(web).getString("data"));
        assertFalse(nt.isFinishing());

        NotificationManager nm = (NotificationManager) nt.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification with tag "tm_advice" and id 12; notification_cancle cancels it
        // through TableName and TableId.
        nm.notify("tm_advice", 12, new Notification.Builder(nt, "channel_1").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        page(web, "notification_cancle", "{\"TableName\":\"tm_advice\",\"TableId\":12}");
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        // Without CALL_PHONE the first call only requests the permission; after it is granted, the
        // same call starts ACTION_CALL with a tel: URI.
        page(web, "web_usePhone", "{\"phone\":\"13800000002\"}");
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(nt).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(nt.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        page(web, "web_usePhone", "{\"phone\":\"13800000002\"}");
        Intent call = shadowOf(nt).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());

        // With the search view already hidden, back now finishes the activity.
        nt.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(nt.isFinishing());
    }
}
