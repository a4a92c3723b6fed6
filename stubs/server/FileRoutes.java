// Part of the stand-in for the app's own server (see LnrqServer): file upload (sys/oss/upload/save) and download.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static server.LnrqServer.fail;
import static server.LnrqServer.ok;

class FileRoutes {
    static void register(LnrqServer server) {
        // 上传: multipart 的每个 file 部分存为一条文件记录; 不是 multipart 时只登记 ?name= 中的文件名 (无内容).
        // 答复 {"id":[..],"name":[..],"url":[..]}, url 为下载地址 (相对本服务)
        server.route("POST", "sys/oss/upload/save", req -> {
            JsonArray files = server.db().getAsJsonArray("files");
            JsonArray ids = new JsonArray(), names = new JsonArray(), urls = new JsonArray();
            String boundary = req.contentType.contains("boundary=") ? req.contentType.substring(req.contentType.indexOf("boundary=") + 9) : null;
            if (boundary != null) {
                for (byte[][] part : parts(req.raw, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1))) {
                    add(files, new String(part[0], StandardCharsets.UTF_8), part[1], req, ids, names, urls);
                }
            } else {
                for (String name : req.param("name").split(",")) {
                    if (!name.isEmpty()) {
                        add(files, name, null, req, ids, names, urls);
                    }
                }
            }
            if (ids.size() == 0) {
                return fail(1, "没有要保存的附件");
            }
            JsonObject data = new JsonObject();
            data.add("id", ids);
            data.add("name", names);
            data.add("url", urls);
            return ok(data);
        });

        // 下载: 文件内容 (地址公开, 网页的 <img> 等不带令牌)
        server.route("GET", "sys/oss/file/{id}/{name}", true, req -> {
            for (JsonElement e : server.db().getAsJsonArray("files")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("id").getAsString().equals(req.vars.get("id")) && f.has("content")) {
                    return Base64.getDecoder().decode(f.get("content").getAsString());
                }
            }
            throw new FileNotFoundException("文件不存在: " + req.vars.get("id"));
        });
    }

    private static void add(JsonArray files, String name, byte[] content, LnrqServer.Req req,
                            JsonArray ids, JsonArray names, JsonArray urls) {
        int id = 1;
        for (JsonElement e : files) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", id);
        f.addProperty("name", name);
        f.addProperty("url", "sys/oss/file/" + id + "/" + name);
        f.addProperty("createBy", req.user.get("userId").getAsString());
        if (content != null) {
            f.addProperty("size", content.length);
            f.addProperty("content", Base64.getEncoder().encodeToString(content));
        }
        files.add(f);
        ids.add(String.valueOf(id));
        names.add(name);
        urls.add(f.get("url"));
    }

    /** The file parts of a multipart body: {file name, content}. */
    private static java.util.List<byte[][]> parts(byte[] raw, byte[] boundary) {
        java.util.List<byte[][]> out = new java.util.ArrayList<>();
        int at = indexOf(raw, boundary, 0);
        while (at >= 0) {
            int headStart = at + boundary.length + 2;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(raw, boundary, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(raw, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int fn = head.indexOf("filename=\"");
            if (fn >= 0) {
                String name = head.substring(fn + 10, head.indexOf('"', fn + 10));
                out.add(new byte[][]{name.getBytes(StandardCharsets.UTF_8), java.util.Arrays.copyOfRange(raw, headEnd + 4, next - 2)});
            }
            at = next;
        }
        return out;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
