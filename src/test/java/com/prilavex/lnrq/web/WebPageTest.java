/*
 * Tests the web page screen from its opening route through back navigation. A page opened from a
 * menu path loads the server URL, receives the logged-in user's start data, and then receives
 * answers from child pages, the map chooser, the task scanner and the face check. Each answer is
 * read by callback id after the page is paused and resumed. The second test shows that back
 * finishes the page at once, except after the page has started taking media, when a confirm dialog
 * decides.
 */
package com.prilavex.lnrq.web;

import android.app.Dialog;
import android.view.KeyEvent;

import com.alnerio.gislibrary.activity.MapPlaceChooseActivity;
import com.arcfacedemo.activity.RecognizeActivity;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.prilavex.lnrq.mainfragment.zxing.TestScanTaskActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import shy.cn.webmanage.ShootMore;
import shy.cn.webmanage.WebActivityMy;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.NetWorkConnected;
import team.cn.basicsmanage.R;
import team.cn.basicsmanage.util.Util_Shared_Manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group 1: the page opened from its route, its start data, results of the screens it opened, back. */
public class WebPageTest extends WebPageTestBase {

    @Test
    public void pageOpensWithTitleGetsStartDataAndTheResultsOfScreensItOpened() throws Exception {
        ActivityController<WebActivityMy> c = open("/ChecklistView", "安检清单");
        WebActivityMy page = c.get();
        // The route path loses its leading slash: "/ChecklistView" gives `getUrl()` plus
        // "ChecklistView".
        assertEquals(NetWorkConnected.getUrl() + "ChecklistView", loaded(page).get(0));
        assertEquals("安检清单", text(page.getWindow(), R.id.tv_title));
        // The start data sent to `functionInJs` carries the seeded user, the login cookie as
        // token, and `URL_P`.
        JSONObject start = new JSONObject(toPage(page, "functionInJs").get(0));
        assertEquals("张三", start.getString("realName"));
        assertEquals("1", start.getString("userID"));
        assertEquals(Util_Shared_Manage.getString("Cookie"), start.getString("userToken"));
        assertEquals(ConstantBase.URL_P, start.getString("url_path"));

        // a child page opened by the page answers through web_back with Data
        int jump = call(page, "web_jumpActivity", "{\"path\":\"/dangerView\",\"title\":\"隐患排查\"}");
        ActivityController<WebActivityMy> child = openFrom(page);
        assertEquals("隐患排查", text(child.get().getWindow(), R.id.tv_title));
        c.pause();
        // `Data` is itself a JSON string; the page gets it unescaped as its answer, here {"id":5}.
        call(child.get(), "web_back", "{\"IsRefresh\":\"true\",\"Data\":\"{\\\"id\\\":5}\"}");
        assertTrue(child.get().isFinishing());
        c.resume();
        assertEquals("{\"id\":5}", answer(page, jump));

        // a child page that asks for a refresh: the page is told and gets its start data again
        int refresh = call(page, "web_jumpActivity", "{\"path\":\"/dangerView\",\"name\":\"隐患排查\"}");
        call(openFrom(page).get(), "web_back", "{\"IsRefresh\":\"true\"}");
        c.pause().resume();
        // Without `Data`, a refresh answers "123", and the start data is sent a second time,
        // unchanged.
        assertEquals("123", answer(page, refresh));
        assertEquals(toPage(page, "functionInJs").get(0), toPage(page, "functionInJs").get(1));
        // likewise when the page waits for no answer from the child
        call(page, "web_jumpActivity", "{\"path\":\"/dangerView\",\"name\":\"隐患\",\"linkNoBack\":\"0\"}");
        call(openFrom(page).get(), "web_back", "{\"IsRefresh\":\"true\"}");
        c.pause().resume();
        // The third start-data message is checked only after the main looper has idled.
        ShadowLooper.idleMainLooper();
        assertEquals(3, toPage(page, "functionInJs").size());

        // a point chosen on the map
        int map = call(page, "web_toMap", "{}");
        // `start` checks that the page opened the chooser, then builds and resumes it.
        MapPlaceChooseActivity chooser = start(page, MapPlaceChooseActivity.class);
        ((MapView) chooser.findViewById(com.prilavex.lnrq.R.id.choose_map)).getMap().performMapClick(new LatLng(36.8, 118.06));
        chooser.findViewById(com.prilavex.lnrq.R.id.choose_confirm).performClick();
        c.pause().resume();
        // The answer's `data` field is another JSON string, holding `latitude` and the other
        // coordinates.
        JSONObject point = new JSONObject(answer(page, map));
        assertEquals(36.8, new JSONObject(point.getString("data")).getDouble("latitude"), 1e-9);

        // a task code scanned and looked up on the server
        int scan = call(page, "web_scan", "{\"taskType\":\"1\"}");
        TestScanTaskActivity task = scan(page, TestScanTaskActivity.class, "LN-VALVE-0001");
        waitFor(task::isFinishing);
        c.pause().resume();
        // The task id comes from the test server's record for the scanned code.
        assertEquals("T-3001", new JSONObject(answer(page, scan)).getJSONObject("data").getString("taskId"));

        // the face check sees no face here: the page hears nothing
        int face = call(page, "web_Recongnize", "{}");
        // With no face in view, the face check finishes at once and only shows a toast.
        assertTrue(start(page, RecognizeActivity.class).isFinishing());
        assertEquals("未识别到人脸", ShadowToast.getTextOfLatestToast());
        c.pause().resume();
        assertFalse(answered(page, face));
    }

    @Test
    public void backAsksToConfirmOnlyOnceMediaWereTaken() throws Exception {
        // A page that took no media closes on the first back press.
        WebActivityMy plain = open("/ChecklistView", "安检清单").get();
        plain.findViewById(R.id.title_back).performClick();
        assertTrue(plain.isFinishing());

        WebActivityMy page = open("/dangerView", "隐患排查").get();
        // Starting a video capture switches back to ask for confirmation.
        call(page, "web_getFile_lnrq", "{\"isVideo\":true}");
        assertEquals(ShootMore.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定要退出吗", text(confirm.getWindow(), R.id.txt_msg));
        // The negative button only closes the dialog; the page stays open.
        confirm.findViewById(R.id.btn_neg).performClick();
        assertFalse(page.isFinishing());
        page.findViewById(R.id.title_back).performClick();
        // The title back button raises the same dialog, and its positive button finishes the page.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertTrue(page.isFinishing());
    }
}
