package com.prilavex.lnrq.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavex.lnrq.AppTestBase;
import com.prilavex.lnrq.R;
import com.prilavex.lnrq.mainfragment.ActivitySafeMain;
import com.prilavex.lnrq.mainfragment.MainSelectSFActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.activity.LoginActivityBase;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Login, mode choice and the main screen as the app joins them; finding and clicking what a user sees. */
public abstract class MainTestBase extends AppTestBase {

    @Before
    public void resetFlags() {
        // ConstantBase keeps the app's global state in statics, which outlive one test
        ConstantBase.isUdata = false;
        ConstantBase.SafeHomeMenu = false;
        ConstantBase.ISNormal = false;
        ConstantBase.TestScanResult = "";
        ConstantBase.isTaskScanSuccess = false;
        ConstantBase.SaomaPanduan = null;
        ConstantBase.shujuResend = null;
    }

    /** Logs in on the login screen and takes the mode choice screen it opens. */
    protected MainSelectSFActivity login(String user, String password) throws Exception {
        LoginActivityBase login = Robolectric.buildActivity(LoginActivityBase.class).setup().get();
        ((EditText) login.findViewById(team.cn.basicsmanage.R.id.login_username)).setText(user);
        ((EditText) login.findViewById(team.cn.basicsmanage.R.id.login_password)).setText(password);
        login.findViewById(team.cn.basicsmanage.R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        return Robolectric.buildActivity(MainSelectSFActivity.class, next()).setup().get();
    }

    /** zhangsan logs in, takes the safety mode and the main screen opens with its home menu. */
    protected ActivityController<ActivitySafeMain> openMain() throws Exception {
        MainSelectSFActivity choice = login("zhangsan", "123456");
        choice.findViewById(R.id.select_sf_text).performClick();
        ActivityController<ActivitySafeMain> main = Robolectric.buildActivity(ActivitySafeMain.class, next()).setup();
        View home = main.get().findViewById(R.id.work_gridview);
        waitFor(() -> ((AdapterView<?>) home).getAdapter() != null);
        return main;
    }

    /** Waits until every request sent so far has been answered and its answer handled. */
    protected static void settle() throws InterruptedException {
        okhttp3.Dispatcher requests = team.cn.basicsmanage.HttpBase.getInstans().getClient().dispatcher();
        waitFor(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
    }

    /** The next activity started by any screen (or the application). */
    protected static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void drainStarted() {
        while (next() != null) {
        }
    }

    /** The visible view showing this text (exact, or contained when no exact match). */
    protected static TextView find(View root, String text) {
        TextView exact = findText(root, text, true);
        return exact != null ? exact : findText(root, text, false);
    }

    private static TextView findText(View v, String text, boolean exact) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString();
            if (exact ? t.equals(text) : t.contains(text)) {
                return (TextView) v;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps what shows this text: the nearest clickable view, or the list/grid cell holding it. */
    protected static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (v != null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                ShadowLooper.idleMainLooper();
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        throw new AssertionError("nothing to tap for " + text);
    }

    /** The showing dialog that shows this text, or null. */
    protected static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
        }
        return null;
    }

    /** The route data a web screen was started with (Util_Aroute puts the caller's JSON under "data"). */
    protected static org.json.JSONObject routeData(Intent intent) throws Exception {
        return new org.json.JSONObject(intent.getStringExtra("data")).getJSONObject("data");
    }
}
