package com.prilavex.lnrq.web;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import shy.cn.webmanage.WebActivityMy;
import shy.cn.webmanage.WebActivityNoTitle;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.NetWorkConnected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoTitleWebTest extends WebScreenTestBase {

    @Test
    public void opensTheRoutedPageAndChildPagesAnswerOrRefreshIt() throws Exception {
        WebActivityNoTitle nt = open("WebAcToNTWebAc", "{\"path\":\"/noticeList\",\"title\":\"通知\"}", WebActivityNoTitle.class);
        BridgeWebView web = nt.bridgeWebView;
        assertEquals(NetWorkConnected.getUrl() + "noticeList", shadowOf(web).getLastLoadedUrl());

        String jump = page(web, "web_jumpNoTitleActivity", "{\"path\":\"/noticeDetail\",\"title\":\"详情\"}");
        WebActivityNoTitle child = started(nt, WebActivityNoTitle.class);
        assertEquals(NetWorkConnected.getUrl() + "noticeDetail", shadowOf(child.bridgeWebView).getLastLoadedUrl());
        child.bridgeWebView.handlerMessageFromPage("{\"handlerName\":\"web_back\",\"data\":\"{\\\"IsRefresh\\\":\\\"true\\\",\\\"Data\\\":\\\"read\\\"}\"}");
        assertTrue(child.isFinishing());
        assertEquals(102, shadowOf(child).getResultCode());
        assertEquals("read", answer(web, jump));

        page(web, "web_jumpNoTitleActivity", "{\"path\":\"/noticeDetail\"}");
        child = started(nt, WebActivityNoTitle.class);
        child.bridgeWebView.handlerMessageFromPage("{\"handlerName\":\"web_back\",\"data\":\"{\\\"IsRefresh\\\":\\\"true\\\"}\"}");
        assertEquals(101, shadowOf(child).getResultCode());
        comeBack(nt);
        JSONObject payload = new JSONObject(untilSent(web, "functionInJs"));
        assertEquals("1", payload.getString("userID"));
        assertEquals(ConstantBase.URL_P, payload.getString("url_path"));

        page(web, "web_jumpActivity", "{\"path\":\"/eventView\"}");
        assertEquals(WebActivityMy.class.getName(), shadowOf(nt).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uploadFileSavesTheNamesAndAnswersTheirIds() throws Exception {
        BridgeWebView web = open("WebAcToNTWebAc", "{\"path\":\"/dangerAdd\"}", WebActivityNoTitle.class).bridgeWebView;
        String answer = ask(web, "web_uploadFile", "{\"data\":[{\"name\":\"/sdcard/lnrq/File_Image/a.png\"},{\"name\":\"b.jpg\"}]}");
        assertEquals("{\"code\":0,\"data\":[\"2002\",\"2003\"]}", answer);
        JsonArray files = server.db().getAsJsonArray("files");
        assertEquals("a.png", files.get(1).getAsJsonObject().get("name").getAsString());
        assertEquals("b.jpg", files.get(2).getAsJsonObject().get("name").getAsString());

        assertEquals("{\"code\":0,\"data\":[]}", ask(web, "web_uploadFile", "{\"data\":[{\"name\":\"\"}]}"));
        assertEquals("附件保存失败", ShadowToast.getTextOfLatestToast());
        server.stop();
        assertTrue(ask(web, "web_uploadFile", "{\"data\":[{\"name\":\"c.png\"}]}").contains("ConnectException"));
    }

    @Test
    public void uploadFile1SendsNewLocalFilesAndKeepsTheOldIds() throws Exception {
        BridgeWebView web = open("WebAcToNTWebAc", "{\"path\":\"/dangerAdd\"}", WebActivityNoTitle.class).bridgeWebView;
        File photo = new File(ConstantBase.FILEPATH + ConstantBase.File_Image + "p1.png");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        String data = "{\"data\":[{\"name\":\"old.png\",\"id\":\"1001\"},{\"name\":\"" + photo + "\",\"id\":\"\"}]}";
        assertEquals("{\"code\":0,\"data\":[\"1001\",\"2002\"]}", ask(web, "web_uploadFile1", data));
        JsonObject stored = server.db().getAsJsonArray("files").get(1).getAsJsonObject();
        assertEquals("p1.png", stored.get("name").getAsString());
        assertEquals("AQIDBA==", stored.get("content").getAsString());
        assertEquals("{\"code\":0,\"data\":[\"1001\"]}", ask(web, "web_uploadFile1", "{\"data\":[{\"name\":\"old.png\",\"id\":\"1001\"}]}"));

        server.stop();
        assertEquals("{\"code\":1,\"msg\":\"上传失败\"}", ask(web, "web_uploadFile1", data));
    }
}
