// Part of the stand-in for the app's own server (see LnrqServer): device and task lookup by scanned code.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

import static server.LnrqServer.fail;
import static server.LnrqServer.ok;
import static server.LnrqServer.page;

class ScanRoutes {
    static void register(LnrqServer server) {
        // 扫码: 设备台账与任务
        server.route("GET", "device/account/code/{code}", req -> {
            for (JsonElement e : server.db().getAsJsonArray("devices")) {
                if (e.getAsJsonObject().get("code").getAsString().equals(req.vars.get("code"))) {
                    return ok(e);
                }
            }
            return fail(1, "未找到该设备: " + req.vars.get("code"));
        });
        // 标题栏扫码 (ConstantBase.ZXingUrl 默认地址): 按 nfcCode 列出设备信息
        server.route("POST", "eams/devinfo/all", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : server.db().getAsJsonArray("devices")) {
                if (req.param("nfcCode").isEmpty() || e.getAsJsonObject().get("code").getAsString().equals(req.param("nfcCode"))) {
                    out.add(e);
                }
            }
            return ok(out);
        });
        server.route("GET", "plan/taskItem/getTaskId", req -> {
            for (JsonElement e : server.db().getAsJsonArray("tasks")) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("nfcCode").getAsString().equals(req.param("nfcCode"))
                        && (req.param("taskType").isEmpty() || t.get("taskType").getAsString().equals(req.param("taskType")))) {
                    return ok(t);
                }
            }
            return fail(1, "未找到该任务: " + req.param("nfcCode"));
        });
    }
}
