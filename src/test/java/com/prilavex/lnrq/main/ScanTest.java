/*
 * Tests scanning device and task codes from the main screen's title bar and from web pages that
 * call the scan screens through their JS bridge, checking both what is shown and what is answered
 * back to the page. scan() plays the camera: it sets the next code, takes the ScanKitActivity
 * request the scan screen started for a result, creates that activity and feeds its result back to
 * the screen. callFromPage injects a bridge message as if the page had sent it, and answer()
 * decodes the last URL the web view loaded to read the reply. Around each scan screen the page's
 * controller is paused and then resumed, as when the page sits behind that screen.
 */
package com.prilavex.lnrq.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.huawei.hms.hmsscankit.ScanKitActivity;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.prilavex.lnrq.R;
import com.prilavex.lnrq.mainfragment.ActivitySafeMain;
import com.prilavex.lnrq.mainfragment.zxing.TestScanActivity;
import com.prilavex.lnrq.mainfragment.zxing.TestScanDeviceActivity;
import com.prilavex.lnrq.mainfragment.zxing.TestScanTaskActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import shy.cn.webmanage.WebActivityMy;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.util.Util_Aroute;

import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: scanning a device or task code from the main screen's title bar and from the web pages. */
public class ScanTest extends MainTestBase {

    /** The camera reads {@code code} for the scan {@code screen} started; its result goes back to that screen. */
    private static void scan(Activity screen, String code) {
        // The code is set before the camera activity is created, and its result is read right
        // after create().
        ScanUtil.setNextCode(code);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ScanKitActivity.class.getName(), request.intent.getComponent().getClassName());
        ScanKitActivity camera = Robolectric.buildActivity(ScanKitActivity.class, request.intent).create().get();
        // receiveResult finds the pending request by its intent and delivers the camera's result
        // code and data to the scan screen's onActivityResult.
        shadowOf(screen).receiveResult(request.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    /** A web page opened through the router, as a menu cell opens it. */
    private static ActivityController<WebActivityMy> openPage() {
        // The router wraps this JSON under "data" and starts WebActivityMy; next() takes that
        // intent to build the page.
        Util_Aroute.aroutToActicity(RuntimeEnvironment.getApplication(), "MAINToWebActivity", "{\"path\":\"/devices\",\"name\":\"设备台账\"}");
        return Robolectric.buildActivity(WebActivityMy.class, next()).setup();
    }

    private static void callFromPage(WebActivityMy page, String handler, String data) {
        BridgeWebView web = page.findViewById(R.id.webview_bge);
        // The callbackId cb_ plus the handler name is what the page's reply later carries as
        // responseId.
        web.handlerMessageFromPage("{\"handlerName\":\"" + handler + "\",\"data\":\"" + data + "\",\"callbackId\":\"cb_" + handler + "\"}");
    }

    private static String lastUrl(WebActivityMy page) {
        return shadowOf((WebView) page.findViewById(R.id.webview_bge)).getLastLoadedUrl();
    }

    /** The answer the page got last: {"responseId","responseData"}. */
    private static JSONObject answer(WebActivityMy page) throws Exception {
        // The bridge hands replies to the page by loading a URL, so decoding the latest loaded URL
        // yields the last reply as JSON.
        return new JSONObject(BridgeWebView.decodeMessageFromJsUrl(lastUrl(page)));
    }

    @Test
    public void mainScreenScanShowsTheKnownDevice() throws Exception {
        ActivitySafeMain main = openMain().get();
        ConstantBase.isUdata = true;
        // On a fresh install the scan button first asks for permissions before any camera is
        // started.
        main.findViewById(R.id.title_back_lk).performClick();
        // a fresh install: the scan first asks for the camera and storage; the user allows them
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertNotNull("no permission asked for", asked);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Granting in the shadow alone calls nothing back, so the result is delivered by hand with
        // every permission granted, which lets the screen go on to start the camera.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        scan(main, "LN-VALVE-0001");
        // The scanned text goes into the screen's title; the code is then looked up and the device
        // is shown in a dialog with its name and address.
        assertEquals("扫描结果为：LN-VALVE-0001", main.getTitle().toString());
        waitFor(() -> dialogWith("城东调压箱") != null);
        assertNotNull(find(dialogWith("城东调压箱").getWindow().getDecorView(), "address：张店区人民西路12号"));
    }

    @Test
    public void deviceScanScreensShowTheServersAnswerAndHandTheCodeToThePage() throws Exception {
        login("zhangsan", "123456");
        ActivityController<WebActivityMy> controller = openPage();
        WebActivityMy page = controller.get();
        callFromPage(page, "Web_TestScanActivity", "{}");
        Intent intent = next();
        assertEquals(TestScanDeviceActivity.class.getName(), intent.getComponent().getClassName());
        controller.pause();
        TestScanDeviceActivity device = Robolectric.buildActivity(TestScanDeviceActivity.class, intent).setup().get();
        // An unknown code is still shown in scan_result and leads to a not-found dialog; after
        // going back, the page receives the code under result in the reply to its request.
        scan(device, "LN-NOPE-9");
        assertEquals("扫描结果为：LN-NOPE-9", ((TextView) device.findViewById(R.id.scan_result)).getText().toString());
        waitFor(() -> dialogWith("未找到该设备: LN-NOPE-9") != null);
        device.findViewById(R.id.title_back).performClick();
        controller.resume();
        assertEquals("cb_Web_TestScanActivity", answer(page).getString("responseId"));
        assertEquals("LN-NOPE-9", new JSONObject(answer(page).getString("responseData")).getString("result"));

        // Web_GetNFC opens TestScanActivity, which finishes right after the scan and hands its
        // code back to the page in the same way.
        callFromPage(page, "Web_GetNFC", "{}");
        intent = next();
        assertEquals(TestScanActivity.class.getName(), intent.getComponent().getClassName());
        controller.pause();
        TestScanActivity nfc = Robolectric.buildActivity(TestScanActivity.class, intent).setup().get();
        scan(nfc, "LN-VALVE-0002");
        assertTrue(nfc.isFinishing());
        controller.resume();
        assertEquals("cb_Web_GetNFC", answer(page).getString("responseId"));
        assertEquals("LN-VALVE-0002", new JSONObject(answer(page).getString("responseData")).getString("result"));
    }

    /** The page's web_scan with the given data; the code is scanned on the task scan screen it opens. */
    private void webScan(ActivityController<WebActivityMy> controller, String data, String code) throws Exception {
        callFromPage(controller.get(), "web_scan", data);
        Intent intent = next();
        controller.pause();
        TestScanTaskActivity task = Robolectric.buildActivity(TestScanTaskActivity.class, intent).setup().get();
        scan(task, code);
        // The task scan screen looks the code up and finishes on its own, so waiting for it to
        // finish covers the lookup's answer.
        waitFor(task::isFinishing);
        controller.resume();
    }

    @Test
    public void taskScanLooksTheCodeUpAndGivesTheAnswerToThePage() throws Exception {
        login("zhangsan", "123456");
        ActivityController<WebActivityMy> controller = openPage();
        WebActivityMy page = controller.get();
        // the page asks for the title-bar scan button; the code then goes to ConstantBase.ZXingUrl
        Object app = shadowOf((WebView) page.findViewById(R.id.webview_bge)).getJavascriptInterface("$App");
        // $App is the object the page's script calls. isShowAdd is invoked by reflection as the
        // script would call it, and with 扫码设备 it shows the title-bar button and sets ZXingUrl to
        // the device lookup path.
        Method isShowAdd = app.getClass().getMethod("isShowAdd", String.class);
        isShowAdd.setAccessible(true);
        isShowAdd.invoke(app, "扫码设备");
        waitFor(() -> page.findViewById(R.id.tv_extra_layout).getVisibility() == android.view.View.VISIBLE);
        assertEquals("eams/devinfo/all", ConstantBase.ZXingUrl);
        page.findViewById(R.id.tv_extra_layout).performClick();
        Intent intent = next();
        assertEquals(TestScanTaskActivity.class.getName(), intent.getComponent().getClassName());
        controller.pause();
        TestScanTaskActivity task = Robolectric.buildActivity(TestScanTaskActivity.class, intent).setup().get();
        scan(task, "LN-VALVE-0002");
        waitFor(task::isFinishing);
        controller.resume();
        // Here the answer reaches the page as a javascript:Add(...) call. substring(15, length -
        // 1) drops the 15 characters of "javascript:Add(" and the closing parenthesis, leaving
        // JSON whose params field holds the lookup answer as a string.
        assertTrue(lastUrl(page).startsWith("javascript:Add("));
        JSONObject answer = new JSONObject(new JSONObject(lastUrl(page).substring(15, lastUrl(page).length() - 1)).getString("params"));
        assertEquals("西区阀门井", answer.getJSONArray("data").getJSONObject(0).getString("deviceName"));

        // web_scan with a task type looks the task up by the code
        webScan(controller, "1", "LN-VALVE-0001");
        assertEquals("cb_web_scan", answer(page).getString("responseId"));
        // With task type 1 the reply carries the task found for the code, and SaomaPanduan is left
        // null afterwards.
        assertEquals("T-3001", new JSONObject(answer(page).getString("responseData")).getJSONObject("data").getString("taskId"));
        assertNull(ConstantBase.SaomaPanduan);

        // web_scan without a task type looks the device up by the code
        webScan(controller, "", "LN-VALVE-0002");
        // Without a task type the page receives the device record for the code instead.
        assertEquals("西区阀门井", new JSONObject(answer(page).getString("responseData")).getJSONObject("data").getString("deviceName"));
    }
}
