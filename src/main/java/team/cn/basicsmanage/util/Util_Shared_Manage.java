/*
 * Static string access to the "global_variable" preferences file through the application context.
 * Writes use commit, which writes to disk before returning, unlike apply.
 */
package team.cn.basicsmanage.util;

import android.content.Context;
import android.content.SharedPreferences;

import team.cn.basicsmanage.ApplicationBase;

/**
 * 全局存储 (global_variable), 与 ActivityBase.preferences 为同一文件; 取不到时为 ""
 */
public class Util_Shared_Manage {
    public static final String global_variable = "global_variable";

    private static SharedPreferences getPreferences() {
        return ApplicationBase.getContext().getSharedPreferences(global_variable, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getPreferences().getString(key, "");
    }

    public static void addData(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    public static void removeData(String key) {
        getPreferences().edit().remove(key).commit();
    }
}
