// Part of the stand-in for the app's own server (see LnrqServer): system parameters, menus and the user's menu choice, notices.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

import static server.LnrqServer.fail;
import static server.LnrqServer.ok;
import static server.LnrqServer.page;

class MainRoutes {
    static void register(LnrqServer server) {
        // 系统参数 (版本号、下载地址): 相对地址按本服务地址补全
        server.route("GET", "admin/param/publicValue/{key}", req -> {
            JsonElement value = server.db().getAsJsonObject("params").get(req.vars.get("key"));
            if (value == null) {
                return ok(null);
            }
            String v = value.getAsString();
            return ok(v.startsWith("app/") ? "http://127.0.0.1:" + server.getPort() + "/" + v : v);
        });

        // 全部应用菜单; 用户保存过常用功能时 getMenuUser 只给出选中的部分, 否则 data 为空
        server.route("GET", "admin/menu/app", req -> ok(server.db().getAsJsonArray("menus")));
        server.route("GET", "app/appmenu/getMenuUser", req -> {
            JsonElement chosen = server.db().getAsJsonObject("menuUser").get(req.user.get("userId").getAsString());
            if (chosen == null) {
                return ok(null);
            }
            List<String> ids = List.of(chosen.getAsJsonObject().get("menuIds").getAsString().split(","));
            return ok(keep(server.db().getAsJsonArray("menus"), ids));
        });
        server.route("POST", "app/appmenuuser", req -> {
            JsonObject choice = new JsonObject();
            choice.addProperty("menuIds", req.param("menuIds"));
            choice.addProperty("deviceSecurityType", req.param("deviceSecurityType"));
            server.db().getAsJsonObject("menuUser").add(req.user.get("userId").getAsString(), choice);
            return ok(null);
        });

        // 公告: adviceType 1 轮播图, 2 通知; readFlag 0 为当前用户未读
        server.route("GET", "eams/advice/getAdviceListWithNoPage", req -> ok(advices(server, req)));
        server.route("GET", "tm/advice/getMyAdviceList", req -> ok(page(advices(server, req), req)));

    }

    /** The menu tree keeping only the entries whose id is chosen. */
    private static JsonArray keep(JsonArray items, List<String> ids) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (!ids.contains(item.get("id").getAsString())) {
                continue;
            }
            JsonObject copy = item.deepCopy();
            if (item.has("children")) {
                copy.add("children", keep(item.getAsJsonArray("children"), ids));
            }
            out.add(copy);
        }
        return out;
    }

    private static JsonArray advices(LnrqServer server, LnrqServer.Req req) {
        JsonArray out = new JsonArray();
        String userId = req.user.get("userId").getAsString();
        for (JsonElement e : server.db().getAsJsonArray("advices")) {
            JsonObject a = e.getAsJsonObject();
            boolean read = a.getAsJsonArray("readBy").contains(new JsonPrimitive(userId));
            if (!req.param("adviceType").isEmpty() && !a.get("adviceType").getAsString().equals(req.param("adviceType"))) {
                continue;
            }
            if (!req.param("readFlag").isEmpty() && read != req.param("readFlag").equals("1")) {
                continue;
            }
            out.add(a);
        }
        return out;
    }

}
