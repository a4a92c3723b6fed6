/*
 * Turns a task JSON into the route object the web app opens: taskType selects a path, and that
 * path, the type and the task id are repeated inside query.
 */
package shy.cn.webmanage.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务类型 → 网页路由
 */
public class TaskTypeManagerUtil {

    //由任务 (taskType, id, taskName) 得到打开网页的数据 {"path","name","query":{"path","type","id"}}, 未知类型为 null
    public static JSONObject getTaskArouteName(JSONObject task) throws JSONException {
        // A missing or unknown taskType matches none of the three cases, so the method returns
        // null.
        String type = task.optString("taskType");
        //1 巡检, 2 安检, 3 主动安检
        String path = type.equals("1") ? "/linePatrol"
                : type.equals("2") ? "./inspectionSecurityCheckList"
                : type.equals("3") ? "./inspectionActiveSecurityCheckList"
                : null;
        if (path == null) {
            return null;
        }
        JSONObject query = new JSONObject();
        query.put("path", path);
        query.put("type", type);
        query.put("id", task.optString("id"));
        // Example: taskType "2", id "7", taskName "A" give
        // {"path":"./inspectionSecurityCheckList","name":"A","query":{"path":"./inspectionSecurityCheckList","type":"2","id":"7"}}.
        JSONObject data = new JSONObject();
        data.put("path", path);
        data.put("name", task.optString("taskName"));
        data.put("query", query);
        return data;
    }
}
