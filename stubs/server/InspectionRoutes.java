// Part of the stand-in for the app's own server (see LnrqServer): pipeline inspection — sampling
// parameters, the start notice, tracks (sign-in, points, sign-out, cancel; GisRoutes serves the lookup) and the daily counts.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

import static server.LnrqServer.fail;
import static server.LnrqServer.ok;
import static server.LnrqServer.page;

class InspectionRoutes {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static void register(LnrqServer server) {
        // 巡检参数 (定位频率、抄表入口)
        server.route("GET", "inspection/inspectionparam/page", req -> ok(page(server.db().getAsJsonArray("inspectionParams"), req)));
        server.route("GET", "inspection/inspectionparam/getValue", req -> {
            JsonObject p = find(server.db().getAsJsonArray("inspectionParams"), "paramKey", req.param("key"));
            return p == null ? fail(2, "参数不存在: " + req.param("key")) : ok(p.get("paramValue"));
        });

        // 运行参数 (巡检开始前的通知)
        server.route("GET", "tm/runableparam/getParamDetail", req -> {
            JsonObject p = find(server.db().getAsJsonArray("runableParams"), "key", req.param("key"));
            return p == null ? fail(2, "参数不存在: " + req.param("key")) : ok(p);
        });

        // 轨迹: startLocus=1 新建轨迹并答复其 id; startLocus=0 把点加入 locusId 的轨迹并结束它 (可再追加)
        server.route("POST", "aoms/locus/graph/startStopLocus", req -> {
            JsonArray tracks = server.db().getAsJsonArray("tracks");
            String now = new SimpleDateFormat(TIME).format(new Date());
            if (req.param("startLocus").equals("1")) {
                long id = 1;
                for (JsonElement e : tracks) {
                    id = Math.max(id, e.getAsJsonObject().get("id").getAsLong() + 1);
                }
                JsonObject track = new JsonObject();
                track.addProperty("id", id);
                track.addProperty("userId", req.user.get("userId").getAsString());
                track.addProperty("startTime", now);
                track.addProperty("endTime", "");
                track.add("points", points(req));
                tracks.add(track);
                return ok(id);
            }
            JsonObject track = find(tracks, "id", req.param("locusId"));
            if (track == null) {
                return fail(2, "轨迹不存在: " + req.param("locusId"));
            }
            track.getAsJsonArray("points").addAll(points(req));
            track.addProperty("endTime", now);
            return ok(null);
        });
        server.route("GET", "aoms/locus/graph/statistics", req -> {
            int total = 0;
            for (JsonElement e : server.db().getAsJsonArray("tracks")) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("userId").getAsString().equals(req.param("userId"))
                        && within(t.get("startTime").getAsString(), req.param("startTime"), req.param("endTime"))) {
                    total++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", total);
            return ok(data);
        });
        server.route("DELETE", "aoms/locus/graph/{id}", req -> {
            JsonArray tracks = server.db().getAsJsonArray("tracks");
            JsonObject track = find(tracks, "id", req.vars.get("id"));
            if (track == null) {
                return fail(2, "轨迹不存在: " + req.vars.get("id"));
            }
            tracks.remove(track);
            return ok(null);
        });

        // 今日统计: 上报事件数, 巡检任务完成数/总数
        server.route("GET", "inspection/eventinfo/statistics", req -> {
            int total = 0;
            for (JsonElement e : server.db().getAsJsonArray("eventInfos")) {
                JsonObject ev = e.getAsJsonObject();
                if (ev.get("submitPerson").getAsString().equals(req.param("submitPerson"))
                        && ev.get("eventCode").getAsString().equals(req.param("eventCode"))
                        && within(ev.get("createTime").getAsString(), req.param("startCreateTime"), req.param("endCreateTime"))) {
                    total++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", total);
            return ok(data);
        });
        server.route("GET", "aoms/plantaskdtlapp/getDtlTotal2", req -> {
            int todo = 0;
            int done = 0;
            for (JsonElement e : server.db().getAsJsonArray("planTaskDtls")) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("userId").getAsString().equals(req.user.get("userId").getAsString())
                        && d.get("groupType").getAsString().equals(req.param("groupType"))
                        && d.get("objectType").getAsString().equals(req.param("objectType"))) {
                    if (d.get("done").getAsBoolean()) {
                        done++;
                    } else {
                        todo++;
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("todo", todo);
            data.addProperty("done", done);
            data.addProperty("total", todo + done);
            return ok(data);
        });
    }

    private static JsonObject find(JsonArray table, String key, String value) {
        for (JsonElement e : table) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The points sent as lngLat, kept as {longitude, latitude, createTime}. */
    private static JsonArray points(LnrqServer.Req req) {
        JsonArray out = new JsonArray();
        JsonElement lngLat = req.body.get("lngLat");
        if (lngLat == null || lngLat.isJsonNull()) {
            return out;
        }
        JsonArray in = lngLat.isJsonArray() ? lngLat.getAsJsonArray() : JsonParser.parseString(lngLat.getAsString()).getAsJsonArray();
        for (JsonElement e : in) {
            JsonObject p = e.getAsJsonObject();
            JsonObject point = new JsonObject();
            point.add("longitude", p.get("longitude"));
            point.add("latitude", p.get("latitude"));
            point.add("createTime", p.get("createTime"));
            out.add(point);
        }
        return out;
    }

    /** Times as "yyyy-MM-dd HH:mm:ss" compare as text; an empty bound is open. */
    private static boolean within(String time, String from, String to) {
        return (from.isEmpty() || time.compareTo(from) >= 0) && (to.isEmpty() || time.compareTo(to) <= 0);
    }
}
