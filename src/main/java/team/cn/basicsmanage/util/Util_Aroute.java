/*
 * Looks up a route entry by key, merges the caller's JSON into a copy of it and navigates with
 * ARouter to the entry's endRoute, passing the merged object as a single string extra.
 */
package team.cn.basicsmanage.util;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

import org.json.JSONException;
import org.json.JSONObject;

import team.cn.basicsmanage.ConstantBase;

/**
 * 按 ConstantBase 路由表跳转: 目标页的 "data" 参数为路由项, 调用方的数据放在其中的 "data" 下;
 * 调用方数据自带 path 时, 由目标页按 data.path 打开 (路由项的 path/title 不再带上); 调用方给的 title 作为目标页标题
 */
public class Util_Aroute {
    public static void aroutToActicity(Context context, String routeKey, String data) {
        JSONObject route = ConstantBase.getRoutParams(context, routeKey);
        String endRoute = route.optString("endRoute");
        // optString returns an empty string when the key is absent, so a route entry without
        // endRoute leads to no navigation at all.
        if (endRoute.equals("")) {
            return;
        }
        JSONObject params;
        try {
            // Copying through toString keeps the removes and puts below from changing the entry
            // returned by getRoutParams.
            params = new JSONObject(route.toString());
            if (data != null) {
                JSONObject dataJson = new JSONObject(data);
                if (!dataJson.optString("path").equals("")) {
                    params.remove("path");
                    params.remove("title");
                }
                if (!dataJson.optString("title").equals("")) {
                    params.put("title", dataJson.optString("title"));
                }
                params.put("data", dataJson);
            }
        } catch (JSONException e) {
            params = route;
            try {
                params.put("data", data);
            } catch (JSONException ignored) {
            }
        }
        ARouter.getInstance().build(endRoute)
                .withString("data", params.toString())
                .greenChannel()
                .navigation(context);
    }
}
