// Part of the stand-in for the app's own server (see LnrqServer): the map screens' to-do points, address search
// and the user's task list.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import static server.LnrqServer.ok;
import static server.LnrqServer.page;

class AmapRoutes {
    static void register(LnrqServer server) {
        // 今日待办点位: 当前用户的计划明细, 今天在计划起止日期内; todo=1 只要未完成的 (state 0)
        server.route("GET", "aoms/plantaskdtlapp/getList", req -> {
            String today = LocalDate.now().toString();
            JsonArray out = new JsonArray();
            for (JsonElement e : server.db().getAsJsonArray("todos")) {
                JsonObject t = e.getAsJsonObject();
                if (!t.get("userId").getAsString().equals(req.user.get("userId").getAsString())
                        || !req.param("groupType").isEmpty() && !t.get("groupType").getAsString().equals(req.param("groupType"))
                        || req.param("todo").equals("1") && !t.get("state").getAsString().equals("0")
                        || t.get("startDate").getAsString().compareTo(today) > 0
                        || t.get("endDate").getAsString().compareTo(today) < 0) {
                    continue;
                }
                out.add(t);
            }
            return ok(out);
        });

        // 地址搜索: {"jsonData":{cityName, bussName, pageNo (从 1 起), count}}, 名称或地址含关键字, 城市相同
        server.route("POST", "gismap/search/address", req -> {
            JsonObject q = req.body.getAsJsonObject("jsonData");
            String city = q.get("cityName").getAsString();
            String key = q.has("bussName") ? q.get("bussName").getAsString() : "";
            JsonArray found = new JsonArray();
            for (JsonElement e : server.db().getAsJsonArray("searchAddresses")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("city").getAsString().startsWith(city)
                        && (a.get("name").getAsString().contains(key) || a.get("address").getAsString().contains(key))) {
                    found.add(a);
                }
            }
            int count = q.get("count").getAsInt();
            int pageNo = q.get("pageNo").getAsInt();
            JsonArray records = new JsonArray();
            for (int i = (pageNo - 1) * count; i < Math.min(found.size(), pageNo * count); i++) {
                records.add(found.get(i));
            }
            return ok(records);
        });

        // 我的任务 (分页): 该人员的任务, 名称含 searchName, 任务期与 StartDate~EndDate 相交
        server.route("GET", "plan/task/GetAPPTask", req -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : server.db().getAsJsonArray("planTasks")) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("userId").getAsString().equals(req.param("userId"))
                        && t.get("taskName").getAsString().contains(req.param("searchName"))
                        && (req.param("EndDate").isEmpty() || t.get("startDate").getAsString().compareTo(req.param("EndDate")) <= 0)
                        && (req.param("StartDate").isEmpty() || t.get("endDate").getAsString().compareTo(req.param("StartDate")) >= 0)) {
                    found.add(t);
                }
            }
            return ok(page(found, req).getAsJsonArray("records"));
        });
    }
}
