// Part of the stand-in for the app's own server (see LnrqServer): attachments. Uploaded files (multipart
// "file" parts, or, when the page sends only names, one record per name) are kept in table "files";
// stored files are served back by id and name.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static server.LnrqServer.fail;
import static server.LnrqServer.ok;

class UploadRoutes {
    static void register(LnrqServer server) {
        // 附件保存: 答复 data.id 为新文件 id 的数组, 顺序同上传顺序
        server.route("POST", "sys/oss/upload/save", req -> {
            List<String[]> parts = req.contentType.startsWith("multipart/") ? parts(req) : new ArrayList<>();
            if (parts.isEmpty()) {
                for (String name : req.query.getOrDefault("name", "").split(",")) {
                    if (!name.trim().isEmpty()) {
                        parts.add(new String[]{name.trim(), null});
                    }
                }
            }
            if (parts.isEmpty()) {
                return fail(1, "没有要保存的附件");
            }
            JsonArray files = server.db().getAsJsonArray("files");
            JsonArray ids = new JsonArray();
            for (String[] part : parts) {
                JsonObject file = new JsonObject();
                String id = String.valueOf(2000 + files.size() + 1);
                file.addProperty("id", id);
                file.addProperty("name", part[0]);
                file.addProperty("userId", req.user.get("userId").getAsString());
                if (part[1] != null) {
                    file.addProperty("content", part[1]);
                }
                files.add(file);
                ids.add(id);
            }
            JsonObject data = new JsonObject();
            data.add("id", ids);
            return ok(data);
        });

        // 附件下载: 文件内容 (只存了名字的附件没有内容)
        server.route("GET", "sys/oss/file/{id}/{name}", req -> {
            for (JsonElement e : server.db().getAsJsonArray("files")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("id").getAsString().equals(req.vars.get("id")) && f.get("name").getAsString().equals(req.vars.get("name")) && f.has("content")) {
                    return Base64.getDecoder().decode(f.get("content").getAsString());
                }
            }
            throw new IllegalArgumentException("附件不存在: " + req.vars.get("id"));
        });
    }

    /** The multipart parts named "file": {file name, base64 content}. */
    private static List<String[]> parts(LnrqServer.Req req) {
        List<String[]> out = new ArrayList<>();
        String boundary = "--" + req.contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        // ISO-8859-1 keeps one char per byte, so offsets in the text are offsets in the bytes
        String text = new String(req.raw, StandardCharsets.ISO_8859_1);
        int at = text.indexOf(boundary);
        while (at >= 0) {
            int next = text.indexOf(boundary, at + boundary.length());
            if (next < 0) {
                break;
            }
            String part = text.substring(at + boundary.length() + 2, next - 2);
            int split = part.indexOf("\r\n\r\n");
            String head = new String(part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            if (head.contains("name=\"file\"")) {
                String name = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                byte[] body = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
                out.add(new String[]{name, Base64.getEncoder().encodeToString(body)});
            }
            at = next;
        }
        return out;
    }
}
