/*
 * Drives the login screen and the server-address screen against the local server that AppTestBase
 * starts. It checks what a login stores in shared preferences and which screen it opens next. Each
 * login test goes through login(), which fills both fields and clicks the button. waitFor then
 * pumps the main looper until the outcome shows, as the screen finishing or a toast. The address
 * test checks that ChangeIP keeps the screen open for an ftp web address, saves once both
 * addresses are http, and that initUrl rebuilds the ConstantBase URLs from the stored values.
 */
package com.prilavex.lnrq;

import android.content.Intent;
import android.widget.EditText;

import com.prilavex.lnrq.mainfragment.ChangeIP;
import com.prilavex.lnrq.mainfragment.MainSelectSFActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.R;
import team.cn.basicsmanage.activity.LoginActivityBase;
import team.cn.basicsmanage.util.Util_Shared_Manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /**
     * Returns the activity right after the click. The request is answered off the main thread, so
     * callers must waitFor the result before asserting anything.
     */
    private LoginActivityBase login(String user, String password) {
        LoginActivityBase activity = Robolectric.buildActivity(LoginActivityBase.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_username)).setText(user);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    @Test
    public void seededUserLogsInAndGoesOnToTheModeChoice() throws Exception {
        LoginActivityBase activity = login("zhangsan", "123456");
        // The login screen finishing is the signal that the round-trip completed. The stored
        // values checked below are only reliable after it.
        waitFor(activity::isFinishing);
        // The server seed must map zhangsan to UserID 1 and the real name 张三.
        assertEquals("1", Util_Shared_Manage.getString("UserID"));
        assertEquals("张三", Util_Shared_Manage.getString("realName"));
        assertFalse(Util_Shared_Manage.getString("Cookie").isEmpty());
        // The next started activity must be the mode-choice screen, not the main screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainSelectSFActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsToldAndStays() throws Exception {
        LoginActivityBase activity = login("zhangsan", "bad");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // An empty Cookie shows the failed login stored nothing. Robolectric starts each test with
        // fresh preferences, so nothing is left over from an earlier test.
        assertEquals("", Util_Shared_Manage.getString("Cookie"));
    }

    @Test
    public void emptyFieldIsToldAndNothingSent() throws Exception {
        // Both empty-field cases are rejected on the device, and the request counter at the end
        // proves neither of them reached the server.
        login("zhangsan", "");
        waitFor(() -> "请输入密码".equals(ShadowToast.getTextOfLatestToast()));
        login("", "123456");
        waitFor(() -> "请输入用户名".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.requests.get());
    }

    @Test
    public void serverAddressSettingIsSavedAndApplied() {
        ChangeIP activity = Robolectric.buildActivity(ChangeIP.class).setup().get();
        ((EditText) activity.findViewById(R.id.ip_url_p)).setText("http://127.0.0.1:9/");
        ((EditText) activity.findViewById(R.id.ip_url_web)).setText("ftp://x");
        activity.findViewById(R.id.ip_save).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        ((EditText) activity.findViewById(R.id.ip_url_web)).setText("http://127.0.0.1:9/#");
        activity.findViewById(R.id.ip_save).performClick();
        // With both addresses using http, the save finishes the screen with no looper pass needed.
        // The login URL is then built from the new base as base plus auth/oauth2/token.
        assertTrue(activity.isFinishing());
        assertEquals("http://127.0.0.1:9/auth/oauth2/token", ConstantBase.URL_LOGINActivity);
        // Blanking URL_P before initUrl proves the address is read back from storage, not kept
        // from the save.
        ConstantBase.URL_P = "";
        ChangeIP.initUrl();
        assertEquals("http://127.0.0.1:9/", ConstantBase.URL_P);
        assertEquals("http://127.0.0.1:9/#/", team.cn.basicsmanage.NetWorkConnected.getUrl());
    }
}
