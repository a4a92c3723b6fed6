// Part of the stand-in for the app's own server (see LnrqServer): forms the web pages submit through the
// app (HttpBase.submitForm), kept in table "forms" with the page's route (VUERoute), submitter and time.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static server.LnrqServer.fail;
import static server.LnrqServer.ok;

class FormRoutes {
    static void register(LnrqServer server) {
        // 网页表单提交: 按页面路由保存, 答复新记录 id
        server.route("POST", "app/form/submit", req -> {
            if (req.body.size() == 0) {
                return fail(1, "表单内容为空");
            }
            if (req.param("VUERoute").isEmpty()) {
                return fail(1, "缺少表单所属页面");
            }
            JsonArray forms = server.db().getAsJsonArray("forms");
            JsonObject form = req.body.deepCopy();
            String id = String.valueOf(3000 + forms.size() + 1);
            form.addProperty("id", id);
            form.addProperty("submitUserId", req.user.get("userId").getAsString());
            form.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            forms.add(form);
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            return ok(data);
        });
    }
}
