package com.prilavex.lnrq.mainpages;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.prilavex.lnrq.AppTestBase;
import com.prilavex.lnrq.R;
import com.prilavex.lnrq.mainfragment.ActivitySafeMain;
import com.prilavex.lnrq.mainfragment.MainSelectSFActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.activity.LoginActivityBase;

import static org.robolectric.Shadows.shadowOf;

/** The main screen after a real login, with helpers to show its tabs and talk to their pages. */
abstract class MainPagesTestBase extends AppTestBase {
    protected ActivitySafeMain main;
    private int callbackIds;

    @Before
    public void clearWebFlags() {
        // 上一个测试的网页返回 (web_back) 留下的全局值
        ConstantBase.url = "";
        ConstantBase.shujuResend = null;
    }

    protected ActivitySafeMain openMain() throws Exception {
        LoginActivityBase login = Robolectric.buildActivity(LoginActivityBase.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        // 登录 → 模式选择 → 主页
        MainSelectSFActivity select = Robolectric.buildActivity(MainSelectSFActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        select.findViewById(R.id.select_sf_text).performClick();
        main = Robolectric.buildActivity(ActivitySafeMain.class, shadowOf(select).getNextStartedActivity()).setup().get();
        return main;
    }

    /** Taps the bottom bar's tab and returns the web view of the page titled so. */
    protected BridgeWebView showTab(int position, String title) {
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(position);
        ShadowLooper.idleMainLooper();
        if (title == null) {
            return null;
        }
        ViewGroup pager = main.findViewById(R.id.my_main_fragment);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView tv = pager.getChildAt(i).findViewById(R.id.tv_title);
            if (tv != null && tv.getText().toString().equals(title)) {
                return pager.getChildAt(i).findViewById(R.id.webview_bge);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The page calls a Java handler as the page side of the bridge does; returns the callback id. */
    protected String send(BridgeWebView web, String handler, String data) throws Exception {
        String id = "cb_" + (++callbackIds);
        JSONObject m = new JSONObject().put("handlerName", handler).put("callbackId", id);
        if (data != null) {
            m.put("data", data);
        }
        web.handlerMessageFromPage(m.toString());
        return id;
    }

    /** The message last sent to the page (null if the page was sent none). */
    protected static JSONObject lastMessage(BridgeWebView web) throws Exception {
        String text = BridgeWebView.decodeMessageFromJsUrl(shadowOf(web).getLastLoadedUrl());
        return text == null ? null : new JSONObject(text);
    }

    /** Waits for the answer to the page's call and returns its data. */
    protected String answer(BridgeWebView web, String id) throws Exception {
        waitFor(() -> {
            try {
                JSONObject m = lastMessage(web);
                return m != null && id.equals(m.optString("responseId"));
            } catch (Exception e) {
                return false;
            }
        });
        return lastMessage(web).optString("responseData", null);
    }

    protected String ask(BridgeWebView web, String handler, String data) throws Exception {
        return answer(web, send(web, handler, data));
    }

    /** The latest showing dialog holding this text, or null. */
    protected static Dialog dialogWith(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && find(d.getWindow().getDecorView(), text, false) != null) {
                return d;
            }
        }
        return null;
    }

    /** The first text view showing this text (exactly, or within it). */
    protected static View find(View view, String text, boolean exact) {
        String shown = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (shown != null && (exact ? shown.equals(text) : shown.contains(text))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
