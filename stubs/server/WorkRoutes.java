// Part of the stand-in for the app's own server (see LnrqServer): the work page's menu groups and the repair work orders.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.LnrqServer.ok;

class WorkRoutes {
    static void register(LnrqServer server) {
        // 工作页导航: 应用菜单树 (menus) 各根下的分组, 每组带其功能项
        server.route("GET", "sys/menu/appNav", req -> {
            JsonArray groups = new JsonArray();
            for (JsonElement root : server.db().getAsJsonArray("menus")) {
                JsonArray children = root.getAsJsonObject().getAsJsonArray("children");
                if (children != null) {
                    groups.addAll(children);
                }
            }
            return ok(groups);
        });

        // 工单分页: 按 type、status 筛选, 新建的在前; page 从 1 计 (小于 1 按 1), limit 为每页条数
        server.route("GET", "workOrder/workorder/page", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : server.db().getAsJsonArray("workOrders")) {
                JsonObject o = e.getAsJsonObject();
                if ((req.param("type").isEmpty() || o.get("type").getAsString().equals(req.param("type")))
                        && (req.param("status").isEmpty() || o.get("status").getAsString().equals(req.param("status")))) {
                    found.add(o);
                }
            }
            found.sort((a, b) -> b.get("createDate").getAsString().compareTo(a.get("createDate").getAsString()));
            int limit = req.param("limit").isEmpty() ? 10 : Integer.parseInt(req.param("limit"));
            int page = req.param("page").isEmpty() ? 1 : Math.max(1, Integer.parseInt(req.param("page")));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++) {
                list.add(found.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", found.size());
            data.addProperty("page", page);
            data.addProperty("limit", limit);
            data.add("list", list);
            return ok(data);
        });
    }
}
