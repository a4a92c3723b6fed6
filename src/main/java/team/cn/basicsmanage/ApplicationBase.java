/*
 * Application subclass that registers lifecycle callbacks in onCreate to record every created
 * Activity in creation order and to track the last one resumed. Static getters then give any code
 * the app context, the oldest live Activity or the current one without holding its own reference.
 * Updates come from lifecycle callbacks on the main thread.
 */
package team.cn.basicsmanage;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用基类: 保存全局 Context 和当前存活的 Activity 栈
 */
public class ApplicationBase extends Application {
    /**
     * Set in onCreate; static callers that run before then get null.
     */
    public static Context mContext;
    private static final List<Activity> activityList = new ArrayList<>();
    private static Activity resumedActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        activityList.clear();
        resumedActivity = null;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityList.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityList.remove(activity);
                // Clearing the resumed reference on destroy keeps getLastActivity from returning a
                // destroyed Activity.
                if (resumedActivity == activity) {
                    resumedActivity = null;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only resume updates this, and pause does not clear it, so after a pause it still
                // names the last resumed Activity.
                resumedActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static Context getContext() {
        return mContext;
    }

    //最先打开且仍存活的 Activity, 没有时为 null
    public static Activity getFirstActivity() {
        return activityList.isEmpty() ? null : activityList.get(0);
    }

    //当前页面: 最后 resumed 的 Activity, 没有时为最后打开且仍存活的, 都没有时为 null
    public static Activity getLastActivity() {
        if (resumedActivity != null) {
            return resumedActivity;
        }
        // For example, with A then B created and neither resumed, B is returned, while
        // getFirstActivity returns A.
        return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
    }
}
