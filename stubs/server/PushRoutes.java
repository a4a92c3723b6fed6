// Part of the stand-in for the app's own server (see LnrqServer): the device position the message service pushes.
package server;

import com.google.gson.JsonObject;

import static server.LnrqServer.ok;

class PushRoutes {
    static void register(LnrqServer server) {
        // 人员位置: 按登录用户保存最新的 "经度,纬度" 和电量
        server.route("POST", "app/appuser/pushPosition", req -> {
            JsonObject position = new JsonObject();
            position.addProperty("mapLocal", req.param("mapLocal"));
            position.addProperty("electricity", req.param("electricity"));
            position.addProperty("time", System.currentTimeMillis());
            server.db().getAsJsonObject("positions").add(req.user.get("userId").getAsString(), position);
            return ok(null);
        });
    }
}
