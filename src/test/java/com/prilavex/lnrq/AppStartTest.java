/*
 * Robolectric test that resolves the launcher activity from the package manager, builds it through
 * setup, walks its view tree collecting visible texts and prints them together with the port of
 * the base class's server. The test passes only when one collected text is exactly "登录".
 */
package com.prilavex.lnrq;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The app's start on the Robolectric host: the launcher activity named by the manifest is created
 * and the first screen's visible texts are printed (README: start command).
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void launcherShowsTheLoginScreen() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first launcher match; get(0) throws if the manifest declares no launcher
        // activity.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible, so its views exist
        // before the walk.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Started " + type.getName() + " against " + "127.0.0.1:" + server.getPort());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        assertTrue(texts.contains("登录"));
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty text view contributes its hint in brackets, e.g. a blank field hinted "密码"
            // appears as "[密码]", and one without a hint as "[null]".
            String text = tv.getText().length() > 0 ? tv.getText().toString() : "[" + tv.getHint() + "]";
            texts.add(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
