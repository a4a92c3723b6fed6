/*
 * Tests for the 我的 tab, the fourth in the bottom bar, each starting from a full sign-in through
 * openMain: the profile fields, logout, the rows that open web pages, the version check and
 * clearing the image cache. Confirm dialogs are found by their message text, and their buttons are
 * pressed by exact label. The version test leaves the global isUdata flag raised, so it is lowered
 * after every test.
 */
package com.prilavex.lnrq.mainpages;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.prilavex.lnrq.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import shy.cn.webmanage.WebActivityMy;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.HttpBase;
import team.cn.basicsmanage.activity.LoginActivityBase;
import team.cn.basicsmanage.service.ServiceMain;
import team.cn.basicsmanage.service.SwitchManage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的: profile, logout, web pages, version check, clear cache. */
public class MineTest extends MainPagesTestBase {

    @After
    public void clearUpdateFlag() {
        ConstantBase.isUdata = false;
    }

    private void openMine() throws Exception {
        openMain();
        // Index 3 is 我的, and the null title skips the web view lookup because this tab is read
        // through its views on the main activity.
        showTab(3, null);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void press(Dialog dialog, String button) {
        // The label must match a view's text exactly; if no view matches, find returns null and
        // the click throws.
        find(dialog.getWindow().getDecorView(), button, true).performClick();
    }

    @Test
    public void profileShowsTheStoredUser() throws Exception {
        openMine();
        // These values come from the user the test server returns at sign-in.
        assertEquals("zhangsan", text(R.id.mine_tv_name));
        assertEquals("管网运行所", text(R.id.mine_tv_bumen));
        assertEquals("绿能燃气", text(R.id.mine_tv_name2));
        assertEquals("13800000001", text(R.id.mine_tv_name3));
        assertEquals("zhangsan@lnrq.example", text(R.id.mine_tv_name4));
        assertEquals("1.1.1", text(R.id.linear_tv_version));
    }

    @Test
    public void logoutGoesToLoginStopsLocationUploadAndUnbindsPush() throws Exception {
        openMine();
        // The push account is bound and the location service started so that logout has something
        // to undo, and the shadow ActivityManager lists ServiceMain as running, as a device would.
        PushServiceFactory.getCloudPushService().bindAccount("zhangsan", null);
        SwitchManage.getInstance(0).startUpdateLocationService();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(main, ServiceMain.class);
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        main.findViewById(R.id.btn_logout).performClick();
        // Confirming starts login in a new task, stops ServiceMain, unbinds the push account,
        // finishes the main screen and closes the dialog.
        press(dialogWith("是否退出登录"), "确定");
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivityBase.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(ServiceMain.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        assertNull(PushServiceFactory.getCloudPushService().getBoundAccount());
        assertTrue(main.isFinishing());
        assertNull(dialogWith("是否退出登录"));
    }

    @Test
    public void infoFeedbackAndAboutOpenTheirWebPages() throws Exception {
        openMine();
        // rows and pages are parallel arrays, so each row's click must open the web activity with
        // the matching path and name and set VUERoute to that path.
        int[] rows = {R.id.mine_tv_set, R.id.linear_about, R.id.linear_update};
        String[][] pages = {{"/pages/sys/user/info", "个人信息"}, {"/pages/sys/user/feedback", "意见反馈"}, {"/pages/sys/user/aboutWe", "关于APP"}};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(WebActivityMy.class.getName(), web.getComponent().getClassName());
            JSONObject data = new JSONObject(web.getStringExtra("data")).getJSONObject("data");
            assertEquals(pages[i][0], data.getString("path"));
            assertEquals(pages[i][1], data.getString("name"));
            assertEquals(pages[i][0], ConstantBase.VUERoute);
        }
    }

    @Test
    public void versionCheckOffersANewerVersionElseSaysItIsLatest() throws Exception {
        openMine();
        // 主页启动时的同一检查先弹出一次
        waitFor(() -> dialogWith("是否现在更新新版本") != null);
        // The startup dialog is dismissed, so the next wait can only be ended by the dialog the
        // row's click raises.
        dialogWith("是否现在更新新版本").dismiss();

        main.findViewById(R.id.linear_safe).performClick();
        waitFor(() -> dialogWith("是否现在更新新版本") != null);
        // Confirming opens the download address on the test server with a view intent and raises
        // isUdata.
        press(dialogWith("是否现在更新新版本"), "确定");
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:" + server.getPort() + "/app/download/lnrq.apk", browser.getDataString());
        assertTrue(ConstantBase.isUdata);

        // With the server's APP_VERSION set to "11", the check ends in the 已经是最新版本 toast and shows
        // no update dialog.
        server.db().getAsJsonObject("params").addProperty("APP_VERSION", "11");
        main.findViewById(R.id.linear_safe).performClick();
        waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(dialogWith("是否现在更新新版本"));
    }

    @Test
    public void aVersionThatIsNoNumberOffersNothingAndCrashesNothing() throws Exception {
        // an exception escaping a network answer ends the app's process on a device
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // The default handler is replaced by one that records crashes, and the finally block
        // restores it so later tests keep the usual handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // A dotted version string is not a plain number, and both checks must handle it
            // without throwing.
            server.db().getAsJsonObject("params").addProperty("APP_VERSION", "1.2.0");
            openMine();                                       // the main screen checks at its start
            main.findViewById(R.id.linear_safe).performClick();   // and 我的 when asked
            okhttp3.Dispatcher requests = HttpBase.getInstans().getClient().dispatcher();
            // The wait ends once OkHttp's dispatcher has no running or queued calls, that is, once
            // both version requests are over.
            waitFor(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
            Thread.sleep(200);   // a dying thread reports after its call is counted finished
            // An empty list means that no uncaught exception reached the handler.
            assertEquals(List.of(), crashes);
            assertNull(dialogWith("是否现在更新新版本"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void clearCacheDeletesTheImageFolderAfterConfirming() throws Exception {
        openMine();
        File images = new File(ConstantBase.FILEPATH + ConstantBase.File_Image);
        // A subfolder holding a file makes the delete remove a tree that is not empty.
        new File(images, "2026").mkdirs();
        assertTrue(new File(images, "2026/photo.png").createNewFile());

        main.findViewById(R.id.clear_image).performClick();
        press(dialogWith("是否清理缓存"), "取消");
        // Cancelling leaves the folder in place.
        assertTrue(images.exists());
        main.findViewById(R.id.clear_image).performClick();
        press(dialogWith("是否清理缓存"), "确定");
        // Confirming deletes the folder and opens the system app-details settings for this
        // package.
        assertFalse(images.exists());
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }
}
