/*
 * Drives the web page screen through its JS bridge and checks where it sends the user: each test
 * opens a page with `open`, posts handler messages with `call`, then pops the screen the page
 * started (via `opened`, `scan` or `openFrom`) and reads what was sent back to the page. Started
 * screens are taken from a queue in start order, so the checks follow the order of the bridge
 * calls. Before reading an answer from a finished child screen, the test pauses and resumes the
 * page's controller, so the page's own resume has run first.
 */
package com.prilavex.lnrq.web;

import android.content.Intent;
import android.view.View;

import com.alnerio.gislibrary.activity.BaiduMapLineActivity;
import com.alnerio.gislibrary.activity.BaiduMapShowActivity;
import com.prilavex.lnrq.mainfragment.zxing.TestScanActivity;
import com.prilavex.lnrq.mainfragment.zxing.TestScanDeviceActivity;
import com.prilavex.lnrq.mainfragment.zxing.TestScanTaskActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import shy.cn.webmanage.WebActivityMy;
import shy.cn.webmanage.WebActivityNoTitle;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.R;
import team.cn.basicsmanage.activity.LoginActivityBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group 6: the screens the page opens, the results they hand back, leaving the page; the right title button. */
public class WebNavigationTest extends WebPageTestBase {

    /** The route data of the screen the page has just opened, which must be a {@code type}. */
    private static JSONObject opened(WebActivityMy page, Class<?> type) throws Exception {
        // Pops the started intent from the queue, so each call consumes exactly one started
        // screen.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The `data` extra is a JSON string whose inner `data` object holds the route fields, such
        // as `path` or `name`.
        return new JSONObject(next.getStringExtra("data")).getJSONObject("data");
    }

    @Test
    public void pageOpensOtherScreensGetsTheirResultsAndLeaves() throws Exception {
        ActivityController<WebActivityMy> c = open("/WorkApprove", "工作审批");
        WebActivityMy page = c.get();
        call(page, "web_jumpNTActivity", "{\"path\":\"/MyApprovalTask\"}");
        assertEquals("/MyApprovalTask", opened(page, WebActivityNoTitle.class).getString("path"));
        call(page, "web_baiduMark", "{\"lat\":36.81,\"lng\":118.05}");
        // The map screens get the handler's data unparsed: the exact text sent arrives as `name`.
        assertEquals("{\"lat\":36.81,\"lng\":118.05}", opened(page, BaiduMapShowActivity.class).getString("name"));
        call(page, "web_mapline", "[1,2]");
        assertEquals("[1,2]", opened(page, BaiduMapLineActivity.class).getString("name"));

        // The returned callback id is needed later to find this call's answer among the bridge
        // messages.
        int device = call(page, "Web_TestScanActivity", "{}");
        // `scan` queues the code, starts the device scan screen, then feeds it the camera screen's
        // result.
        scan(page, TestScanDeviceActivity.class, "LN-VALVE-0002");
        c.pause().resume();
        assertEquals("{\"code\":0,\"result\":\"LN-VALVE-0002\"}", answer(page, device));
        int nfc = call(page, "Web_GetNFC", "{}");
        // The NFC route opens the plain scan screen, which finishes itself once it has read the
        // code.
        assertTrue(scan(page, TestScanActivity.class, "NFC-77").isFinishing());
        c.pause().resume();
        assertEquals("{\"code\":0,\"result\":\"NFC-77\"}", answer(page, nfc));

        // a child page's add/edit result runs the page's Add(); a plain web_back answers 102
        call(page, "web_jumpActivity", "{\"path\":\"/dangerView\",\"name\":\"新增隐患\"}");
        // Builds the child page from the intent the page just started and marks its page as
        // loaded.
        WebActivityMy added = openFrom(page).get();
        call(added, "web_callBack", "{\"id\":8}");
        assertTrue(added.isFinishing());
        c.pause().resume();
        // `loaded` keeps every URL the web view loaded, so the `Add` call is found among bridge
        // messages as well.
        assertTrue(loaded(page).contains("javascript:Add({\"id\":8})"));
        call(page, "web_jumpActivity", "{\"path\":\"/dangerView\",\"name\":\"隐患\",\"linkNoBack\":\"0\"}");
        WebActivityMy viewed = openFrom(page).get();
        // With `linkNoBack` "0" and `IsRefresh` "false", the child finishes with result code 102.
        call(viewed, "web_back", "{\"IsRefresh\":\"false\"}");
        assertEquals(102, shadowOf(viewed).getResultCode());
        assertTrue(viewed.isFinishing());

        // Even with empty data, the page starts the login screen in a new task and finishes
        // itself.
        call(page, "web_tokenLose", "");
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivityBase.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(page.isFinishing());
    }

    @Test
    public void rightTitleButtonAsThePageSetsIt() throws Exception {
        ActivityController<WebActivityMy> c = open("/gwxj", "管网巡检");
        WebActivityMy page = c.get();
        // The bridge object registered as "$App" is called directly here, not through a bridge
        // message.
        WebActivityMy.JsJavaBridge js = (WebActivityMy.JsJavaBridge) shadowOf(web(page)).getJavascriptInterface("$App");
        View button = page.findViewById(R.id.tv_extra_layout);
        js.isShowAdd("登记");
        // Idling runs whatever the call posted to the main thread before the title view is read.
        ShadowLooper.idleMainLooper();
        assertEquals("登记", text(page.getWindow(), R.id.tv_extra));
        button.performClick();
        button.performClick();  // a second click within 2 s is ignored
        assertEquals(1, java.util.Collections.frequency(loaded(page), "javascript:Add()"));

        // The "协同新增" label is shown as "新增", and a click sends "123" to the page's `web_addXt`
        // handler.
        js.isShowAdd("协同新增");
        ShadowLooper.idleMainLooper();
        assertEquals("新增", text(page.getWindow(), R.id.tv_extra));
        button.performClick();
        assertEquals("123", toPage(page, "web_addXt").get(0));
        js.isShowAdd("扫码设备");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_extra_image).getVisibility());
        button.performClick();
        // The task scan looks the code up on the test server, so the test waits for the scan
        // screen to finish before resuming.
        TestScanTaskActivity task = scan(page, TestScanTaskActivity.class, "LN-VALVE-0001");
        waitFor(task::isFinishing);
        c.pause().resume();
        String add = loaded(page).get(loaded(page).size() - 1);
        // The last URL loaded carries the looked-up record, whose text includes the device name
        // from the server.
        assertTrue(add, add.startsWith("javascript:Add({\"params\":") && add.contains("城东调压箱"));

        js.web_jumpActivity("{\"path\":\"/dangerView\",\"name\":\"隐患\"}");
        assertEquals("/dangerView", opened(page, WebActivityMy.class).getString("path"));
        js.onFinishActivity();
        assertTrue(page.isFinishing());

        // The notice page has its own add button, which sets the shared `VUERoute` before opening
        // the child page.
        WebActivityMy notices = open("/NoticeSend", "通知发布").get();
        notices.findViewById(R.id.add_notifation).performClick();
        assertEquals("/NoticeSendAdd", ConstantBase.VUERoute);
        assertEquals("发通知", text(openFrom(notices).get().getWindow(), R.id.tv_title));
    }
}
