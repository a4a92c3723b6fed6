/*
 * Robolectric tests for the main screen's two web-backed tabs. Each test opens the main screen,
 * switches to a tab and checks the URL its BridgeWebView loaded. It then fires onPageFinished and
 * reads the last bridge message to check the start data the page receives. The knowledge tab test
 * also drives the loading dialog through onProgressChanged and the favicon interception, then
 * switches away and back to show the page is not loaded again.
 */
package com.prilavex.lnrq.mainpages;

import android.webkit.WebResourceResponse;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONObject;
import org.junit.Test;

import team.cn.basicsmanage.NetWorkConnected;
import team.cn.basicsmanage.util.Util_Shared_Manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 知识库 / 通讯录 tabs: the page is loaded when the tab is shown and handed its start data. */
public class WebTabsTest extends MainPagesTestBase {

    @Test
    public void knowledgeTabLoadsItsPageOnceAndHandsItStartData() throws Exception {
        openMain();
        BridgeWebView web = showTab(1, "知识库");
        String page = NetWorkConnected.getUrl() + "knowledge_index";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertNotNull(dialogWith("加载中.."));
        // Reporting progress 100 through the chrome client is what closes the loading dialog
        // asserted above.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertNull(dialogWith("加载中.."));
        // 页面请求的 favicon 由 assets 中的空图标答复
        WebResourceResponse icon = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, page.replace("#/knowledge_index", "favicon.ico"));
        assertEquals(70, icon.getData().available());

        // Finishing the page is what produces the functionInJs start message; its data field is
        // itself a JSON string, so it is parsed a second time below.
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        JSONObject message = lastMessage(web);
        assertEquals("functionInJs", message.getString("handlerName"));
        JSONObject data = new JSONObject(message.getString("data"));
        assertEquals("knowledge_index", data.getString("path"));
        assertEquals("/bookMangeList", data.getJSONObject("data").getString("path"));
        assertEquals("1", data.getJSONObject("data").getJSONObject("query").getString("userId"));
        assertEquals(Util_Shared_Manage.getString("Cookie"), data.getString("userToken"));
        // user is a further JSON string nested inside data, hence a third parse for the name.
        assertEquals("张三", new JSONObject(data.getString("user")).getString("realName"));

        // 再次切回本页: 不重新加载, 只把启动数据再交给网页
        showTab(0, null);
        showTab(1, "知识库");
        assertEquals("functionInJs", lastMessage(web).getString("handlerName"));
        assertNull(dialogWith("加载中.."));
    }

    @Test
    public void addressBookTabLoadsItsPageAndHandsItStartData() throws Exception {
        openMain();
        BridgeWebView web = showTab(2, "通讯录");
        String page = NetWorkConnected.getUrl() + "PhoneBookList";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        JSONObject data = new JSONObject(lastMessage(web).getString("data"));
        assertEquals("PhoneBookList", data.getString("path"));
        assertEquals("/pages/sys/mailList/index", data.getJSONObject("data").getString("path"));
        // Unlike the knowledge tab, the address book start data carries the user id at top level
        // as userID.
        assertEquals("1", data.getString("userID"));
    }
}
