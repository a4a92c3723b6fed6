// Part of the stand-in for the app's own server (see LnrqServer): the H5 page entry, the knowledge base
// (books and their files) and the address book that the web tabs ask for through web_getData.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import static server.LnrqServer.ok;
import static server.LnrqServer.page;

class BookRoutes {
    static void register(LnrqServer server) {
        // H5 页面入口 (NetWorkConnected.getUrl() 为 .../web/#/)
        server.route("GET", "web", true, req -> "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>绿能燃气</title></head>"
                + "<body><div id=\"app\"></div></body></html>\n");

        // 知识库: bookName 模糊查询, bookType 分类, 分页; fileUrl 为文件下载地址
        server.route("GET", "app/book/page", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : server.db().getAsJsonArray("books")) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                if (!b.get("bookName").getAsString().contains(req.param("bookName"))
                        || !req.param("bookType").isEmpty() && !b.get("bookType").getAsString().equals(req.param("bookType"))) {
                    continue;
                }
                b.addProperty("fileUrl", "http://127.0.0.1:" + server.getPort() + "/app/book/file/" + b.get("fileName").getAsString());
                out.add(b);
            }
            return ok(page(out, req));
        });

        // 知识库文件下载: 库中没有的文件没有地址 (404)
        for (Map.Entry<String, JsonElement> file : server.db().getAsJsonObject("bookFiles").entrySet()) {
            server.route("GET", "app/book/file/" + file.getKey(), req ->
                    server.db().getAsJsonObject("bookFiles").get(file.getKey()).getAsString().getBytes(StandardCharsets.UTF_8));
        }

        // 通讯录: deptId 部门, keyword 姓名或电话, 分页
        server.route("GET", "sys/user/mailList", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : server.db().getAsJsonArray("contacts")) {
                JsonObject c = e.getAsJsonObject();
                String keyword = req.param("keyword");
                if (!req.param("deptId").isEmpty() && !c.get("deptId").getAsString().equals(req.param("deptId"))
                        || !c.get("realName").getAsString().contains(keyword) && !c.get("phone").getAsString().contains(keyword)) {
                    continue;
                }
                out.add(c);
            }
            return ok(page(out, req));
        });
    }
}
