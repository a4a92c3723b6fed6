package com.prilavex.lnrq.web;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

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
}
