// Part of the stand-in for the app's own server (see LnrqServer): map favourites of the user, people's last
// positions, tracks (the to-do points are in AmapRoutes).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static server.LnrqServer.fail;
import static server.LnrqServer.ok;
import static server.LnrqServer.page;

class GisRoutes {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(LnrqServer server) {
        // 收藏夹: 当前用户的收藏, 分页 (current, size); data 为本页的收藏
        server.route("GET", "gismap/favorites/list", req -> {
            JsonArray mine = new JsonArray();
            for (JsonElement e : server.db().getAsJsonArray("favorites")) {
                if (e.getAsJsonObject().get("userId").getAsString().equals(userId(req))) {
                    mine.add(e);
                }
            }
            return ok(page(mine, req).get("records"));
        });
        // 添加收藏: 名称和中心 (2d "纬度,经度$级别", 3d "纬度,经度,级别") 必填; data 为新收藏的 ID
        server.route("POST", "gismap/favorites", req -> {
            if (req.param("favoritesName").isEmpty() || req.param("favoritesCenter").isEmpty()) {
                return fail(1, "收藏名称和位置不能为空");
            }
            JsonObject f = new JsonObject();
            f.addProperty("favoritesID", "F-" + UUID.randomUUID());
            f.addProperty("userId", userId(req));
            for (String key : new String[]{"favoritesName", "view", "favoritesCenter", "remark"}) {
                f.addProperty(key, req.param(key));
            }
            server.db().getAsJsonArray("favorites").add(f);
            return ok(f.get("favoritesID"));
        });
        // 删除收藏: 只删本人的
        server.route("DELETE", "gismap/favorites/{id}", req -> {
            JsonArray all = server.db().getAsJsonArray("favorites");
            for (int i = 0; i < all.size(); i++) {
                JsonObject f = all.get(i).getAsJsonObject();
                if (f.get("favoritesID").getAsString().equals(req.vars.get("id")) && f.get("userId").getAsString().equals(userId(req))) {
                    all.remove(i);
                    return ok(null);
                }
            }
            return fail(1, "收藏不存在");
        });

        // 人员位置: 每人到 date 那天为止最近一条轨迹的最后一点 (WGS-84) 和该轨迹里程 (米), 按部门分组
        server.route("POST", "gismap/inspection/getPersonList", req -> {
            LocalDate date = req.param("date").isEmpty() ? LocalDate.now() : LocalDate.parse(req.param("date"));
            JsonObject groups = new JsonObject();
            for (JsonElement u : server.db().getAsJsonArray("users")) {
                JsonObject user = u.getAsJsonObject();
                JsonObject last = null;
                for (JsonElement t : server.db().getAsJsonArray("tracks")) {
                    JsonObject track = t.getAsJsonObject();
                    String start = track.get("startTime").getAsString();
                    if (track.get("userId").getAsString().equals(user.get("userId").getAsString())
                            && !LocalDate.parse(start.substring(0, 10)).isAfter(date)
                            && track.getAsJsonArray("points").size() > 0
                            && (last == null || start.compareTo(last.get("startTime").getAsString()) > 0)) {
                        last = track;
                    }
                }
                if (last == null) {
                    continue;
                }
                JsonArray points = last.getAsJsonArray("points");
                JsonObject at = points.get(points.size() - 1).getAsJsonObject();
                JsonObject person = new JsonObject();
                person.add("userID", user.get("userId"));
                person.add("username", user.get("username"));
                person.add("realName", user.get("realName"));
                person.add("latitude", at.get("latitude"));
                person.add("longitude", at.get("longitude"));
                person.add("addTime", at.get("createTime"));
                person.addProperty("distance", metres(points));
                String dept = user.get("deptId").getAsString();
                if (!groups.has(dept)) {
                    JsonObject group = new JsonObject();
                    group.addProperty("deptId", dept);
                    group.add("deptName", user.get("deptName"));
                    group.add("personList", new JsonArray());
                    groups.add(dept, group);
                }
                groups.getAsJsonObject(dept).getAsJsonArray("personList").add(person);
            }
            JsonArray data = new JsonArray();
            for (String dept : groups.keySet()) {
                data.add(groups.get(dept));
            }
            return ok(data);
        });

        // 人员的全部轨迹, 新的在前, 每条同下
        server.route("GET", "aoms/locus/graph/list", req -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : server.db().getAsJsonArray("tracks")) {
                if (e.getAsJsonObject().get("userId").getAsString().equals(req.param("userId"))) {
                    mine.add(e.getAsJsonObject());
                }
            }
            mine.sort((a, b) -> b.get("startTime").getAsString().compareTo(a.get("startTime").getAsString()));
            JsonArray data = new JsonArray();
            for (JsonObject track : mine) {
                data.add(line(track));
            }
            return ok(data);
        });
        // 轨迹: 起止时间, 里程 (米), 时长 (小时), 点列
        server.route("GET", "aoms/locus/graph/{id}", req -> {
            for (JsonElement e : server.db().getAsJsonArray("tracks")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(req.vars.get("id"))) {
                    return ok(line(e.getAsJsonObject()));
                }
            }
            return fail(1, "轨迹不存在");
        });
    }

    private static JsonObject line(JsonObject track) {
        JsonObject data = new JsonObject();
        data.add("id", track.get("id"));
        data.add("userId", track.get("userId"));
        data.add("createTime", track.get("startTime"));
        data.add("updateTime", track.get("endTime"));
        data.addProperty("distance", metres(track.getAsJsonArray("points")));
        String end = track.get("endTime").getAsString();   // 巡检中的轨迹还没有结束时间
        long minutes = end.isEmpty() ? 0 : Duration.between(LocalDateTime.parse(track.get("startTime").getAsString(), TIME),
                LocalDateTime.parse(end, TIME)).toMinutes();
        data.addProperty("duration", Math.round(minutes / 60.0 * 100) / 100.0);
        data.add("lonlat", track.get("points"));
        return data;
    }

    private static String userId(LnrqServer.Req req) {
        return req.user.get("userId").getAsString();
    }

    /** Length of a point list in metres (great-circle, rounded to 0.1 m). */
    private static double metres(JsonArray points) {
        double sum = 0;
        for (int i = 1; i < points.size(); i++) {
            JsonObject a = points.get(i - 1).getAsJsonObject();
            JsonObject b = points.get(i).getAsJsonObject();
            double lat1 = Math.toRadians(a.get("latitude").getAsDouble());
            double lat2 = Math.toRadians(b.get("latitude").getAsDouble());
            double dLat = lat2 - lat1;
            double dLon = Math.toRadians(b.get("longitude").getAsDouble() - a.get("longitude").getAsDouble());
            double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
            sum += 2 * 6371000 * Math.asin(Math.sqrt(h));
        }
        return Math.round(sum * 10) / 10.0;
    }
}
