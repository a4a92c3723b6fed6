package com.prilavex.lnrq.web;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import shy.cn.webmanage.WebActivityGis;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.NetWorkConnected;
import team.cn.basicsmanage.R;
import team.cn.basicsmanage.dataForever.DB_OffLineModel;
import team.cn.basicsmanage.service.CoordsConversion;
import team.cn.basicsmanage.service.Gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GisWebTest extends WebScreenTestBase {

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
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals("1", new JSONObject(untilSent(web, "functionInJs")).getString("userID"));

        View map = gis.findViewById(team.cn.basicsmanage.R.id.mapview);
        TextView button = gis.findViewById(shy.cn.webmanage.R.id.tv_extra);
        assertEquals(View.GONE, map.getVisibility());
        button.performClick();
        assertEquals(View.VISIBLE, map.getVisibility());
        assertEquals("隐藏地图", button.getText().toString());
        button.performClick();
        assertEquals(View.GONE, map.getVisibility());

        page(web, "web_isShow_SearchView", "1");
        gis.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("{\"isShow_SearchView\":\"0\"}", sent(web).getString("data"));
        assertFalse(gis.isFinishing());
        gis.findViewById(shy.cn.webmanage.R.id.title_back).performClick();
        assertTrue(gis.isFinishing());
    }

    @Test
    public void locationFixCentresTheMapAndShowGisMarksAPoint() throws Exception {
        fix(41.80, 123.43);
        WebActivityGis gis = gis();
        BaiduMap map = ((MapView) gis.findViewById(team.cn.basicsmanage.R.id.mapview)).getMap();
        ShadowLooper.idleMainLooper();
        JSONObject me = new JSONObject(ask(gis.bridgeWebView, "show_mylocation_gis", null));
        assertEquals(41.80, me.getDouble("latitude"), 1e-4);
        assertEquals(123.43, me.getDouble("longitude"), 1e-4);
        Gps gcj = CoordsConversion.gps84_To_Gcj02(41.80, 123.43);
        assertEquals(gcj.getWgLat(), map.getLocationData().latitude, 1e-6);
        assertEquals(18f, map.getMapStatus().zoom, 0);

        page(gis.bridgeWebView, "show_gis", "{\"type\":\"Point\",\"coordinates\":[123.40,41.78]}");
        gcj = CoordsConversion.gps84_To_Gcj02(41.78, 123.40);
        Marker marker = (Marker) map.getOverlays().get(0);
        assertEquals(gcj.getWgLat(), marker.getPosition().latitude, 1e-9);
        assertEquals(gcj.getWgLon(), map.getMapStatus().target.longitude, 1e-9);
        page(gis.bridgeWebView, "show_gis", "{\"type\":\"LineString\",\"coordinates\":[[123.4,41.7],[123.5,41.8]]}");
        assertEquals(1, map.getOverlays().size());
        page(gis.bridgeWebView, "show_gis", "point");
        assertEquals("后台返回数据格式报错!point", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineFormsAreSavedListedUpdatedAndDeletedPerPage() throws Exception {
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

        assertEquals("{\"code\":0}", ask(web, "save_local_sqlite", "{\"LocalID\":\"" + first + "\",\"eventName\":\"漏气已处理\"}"));
        assertEquals("{\"code\":1}", ask(web, "save_local_sqlite", "{\"LocalID\":\"999\",\"eventName\":\"x\"}"));
        JSONObject form = new JSONObject(ask(web, "get_local_sqlite", "{\"LocalID\":\"" + first + "\"}"));
        assertEquals("漏气已处理", form.getString("eventName"));
        ConstantBase.VUERoute = "/dangerAdd";
        assertEquals("[]", ask(web, "get_local_sqlite_list", null));
        ConstantBase.VUERoute = "/eventMap";

        assertEquals("success", ask(web, "delete_local_sqlite", "{\"data\":[" + first + "]}"));
        assertEquals(1, new JSONArray(ask(web, "get_local_sqlite_list", null)).length());
        page(web, "web_back", "{\"IsRefresh\":\"false\",\"LocalID\":\"" + second + "\"}");
        assertTrue(gis.isFinishing());
        assertEquals(102, shadowOf(gis).getResultCode());
        assertEquals("[]", DB_OffLineModel.getInstance().searchData("/eventMap"));
    }

    @Test
    public void submitFromPostsTheFormWithItsPageAndAnswersTheServerReply() throws Exception {
        ConstantBase.VUERoute = "/eventMap";
        BridgeWebView web = gis().bridgeWebView;
        JSONObject reply = new JSONObject(ask(web, "web_submitFrom", "{\"eventName\":\"漏气\",\"address\":\"和平路1号\"}"));
        assertEquals(0, reply.getInt("code"));
        JsonObject stored = server.db().getAsJsonArray("forms").get(0).getAsJsonObject();
        assertEquals(reply.getJSONObject("data").getString("id"), stored.get("id").getAsString());
        assertEquals("/eventMap", stored.get("VUERoute").getAsString());
        assertEquals("漏气", stored.get("eventName").getAsString());
        assertEquals("1", stored.get("submitUserId").getAsString());
        server.stop();
        assertTrue(ask(web, "web_submitFrom", "{\"eventName\":\"漏气\"}").contains("ConnectException"));
    }

    @Test
    public void getFileAnswersTheVideoOrRecordingTakenInTheDialog() throws Exception {
        WebActivityGis gis = gis();
        String call = page(gis.bridgeWebView, "web_getFile", "{}");
        ShadowDialog.getLatestDialog().findViewById(R.id.file_video).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(gis).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        shadowOf(gis).receiveResult(camera.intent, Activity.RESULT_OK, null);
        JSONObject video = new JSONObject(answer(gis.bridgeWebView, call));
        assertEquals(2, video.getInt("type"));
        assertTrue(video.getString("name").startsWith(ConstantBase.FILEPATH + ConstantBase.File_video));
        assertTrue(video.getString("name").endsWith(".mp4"));

        call = page(gis.bridgeWebView, "web_getFile", "{}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.file_sound).performClick();
        assertEquals("停止录音", ((TextView) dialog.findViewById(R.id.file_sound)).getText().toString());
        dialog.findViewById(R.id.file_sound).performClick();
        JSONObject sound = new JSONObject(answer(gis.bridgeWebView, call));
        assertEquals(3, sound.getInt("type"));
        assertTrue(sound.getString("name").endsWith(".amr"));
        assertTrue(sound.getString("val").length() > "data:image/png;base64,".length());

        call = page(gis.bridgeWebView, "web_getFile", "{}");
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertFalse(call.equals(sent(gis.bridgeWebView).optString("responseId")));
        page(gis.bridgeWebView, "web_getFile", "{}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void uploadFileSendsNewLocalFilesAndKeepsTheOldIds() throws Exception {
        BridgeWebView web = gis().bridgeWebView;
        String photo = NoTitleWebTest.png(ConstantBase.FILEPATH + ConstantBase.File_Image + "g1.png");
        String answer = ask(web, "web_uploadFile", "{\"data\":[{\"name\":\"" + photo + "\",\"id\":\"\"},{\"name\":\"old.png\",\"id\":\"1001\"}]}");
        assertEquals("{\"code\":0,\"data\":[\"1001\",\"2002\"]}", answer);
        assertEquals("g1.png", server.db().getAsJsonArray("files").get(1).getAsJsonObject().get("name").getAsString());
        server.stop();
        assertEquals("{\"code\":1,\"msg\":\"上传失败\"}", ask(web, "web_uploadFile", "{\"data\":[{\"name\":\"" + photo + "\"}]}"));
    }

    @Test
    public void checkFileOpensTheDownloadOrTellsItFailed() throws Exception {
        WebActivityGis gis = gis();
        page(gis.bridgeWebView, "web_checkFile", "http://127.0.0.1:" + server.getPort() + "/sys/oss/file/1001/manual.txt");
        waitFor(() -> shadowOf(gis).peekNextStartedActivity() != null);
        assertTrue(shadowOf(gis).getNextStartedActivity().getData().toString().endsWith("/manual.txt"));
        page(gis.bridgeWebView, "web_checkFile", "http://127.0.0.1:" + server.getPort() + "/sys/oss/file/1002/plan.pdf");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("下载失败！请检查当前网络状态！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(new File(ConstantBase.PATH_FILE_DOWNLOAD + "plan.pdf").exists());
    }
}
