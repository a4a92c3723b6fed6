/*
 * Singleton OkHttp wrapper for the app's backend. getData_New turns a JSON string into a request:
 * its url key is removed and resolved against ConstantBase.URL_P, and the other keys become query
 * parameters for GET and DELETE or a JSON body for POST and PUT. The named helpers only build that
 * JSON and call it. Every request is built by newRequest, which adds the stored bearer token, and
 * plain requests are sent through enqueue, which reads the whole body as text before calling back.
 * File uploads share one multipart endpoint; they wrap the body to report percent progress and can
 * reshape the reply's id list.
 */
package team.cn.basicsmanage;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import team.cn.basicsmanage.upload.UploadProgressDataListener;
import team.cn.basicsmanage.util.Util_Log;
import team.cn.basicsmanage.util.Util_Shared_Manage;

/**
 * 网络请求: json 中 "url" 为 URL_P 下的接口路径 (或完整地址), 其余键为参数;
 * method 取 ConstantBase.POST / GET / DELETE / PUT. 登录令牌随每个请求发送.
 * 回调在 OkHttp 线程中执行.
 */
public class HttpBase {
    /**
     * Content type used for every JSON body sent by this class.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    //文件上传接口, ?name= 为逗号分隔的文件名
    public static final String URL_UPLOAD = "sys/oss/upload/save";
    /**
     * Created lazily by getInstans; one client serves all calls, so OkHttp can reuse its
     * connections and threads.
     */
    private static HttpBase httpBase;
    private static Context context;
    private final OkHttpClient client;

    public interface OnCallBack {
        void onFailure(Call call, IOException e);

        void onResponse(Call call, Response response, String responseData);
    }

    /**
     * 10 s to connect and 30 s to read; the write timeout stays at OkHttp's default.
     */
    private HttpBase() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static HttpBase getInstans() {
        if (httpBase == null) {
            httpBase = new HttpBase();
        }
        return httpBase;
    }

    public static void setcontext(Context mcontext) {
        context = mcontext;
    }

    public OkHttpClient getClient() {
        return client;
    }

    //接口完整地址
    public static String getFullUrl(String url) {
        // Any address starting with http, https included, is used as given. Otherwise one leading
        // slash is dropped before URL_P is prepended, so "/app/x" and "app/x" give the same
        // address.
        if (url.startsWith("http")) {
            return url;
        }
        return ConstantBase.URL_P + (url.startsWith("/") ? url.substring(1) : url);
    }

    //带登录令牌的请求
    public static Request.Builder newRequest(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        // The token is read through Util_Shared_Manage on every call, so a new login takes effect
        // on the next request.
        String token = Util_Shared_Manage.getString("Cookie");
        // Only a non-empty token adds the Authorization header; otherwise the request is sent
        // without one.
        if (!token.equals("")) {
            builder.header("Authorization", "Bearer " + token);
        }
        return builder;
    }

    public void getData_New(String json, int method, final OnCallBack onCallBack) {
        JSONObject params;
        try {
            // Invalid JSON is replaced by an empty object instead of being thrown.
            params = new JSONObject(json);
        } catch (JSONException e) {
            params = new JSONObject();
        }
        // The url entry is taken out so it is not also sent as a parameter.
        String url = getFullUrl((String) params.remove("url"));
        Request.Builder builder;
        if (method == ConstantBase.GET || method == ConstantBase.DELETE) {
            HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values are read with optString, so numbers and nested objects are sent as their
                // text; {"page":2}, for example, gives ?page=2.
                urlBuilder.addQueryParameter(key, params.optString(key));
            }
            builder = newRequest(urlBuilder.build().toString());
            // DELETE carries its parameters in the query and has no body; GET is the builder's
            // default method.
            if (method == ConstantBase.DELETE) {
                builder.delete();
            }
        } else {
            // POST and PUT send the remaining keys as one JSON body; any method value other than
            // GET, DELETE or PUT also posts.
            RequestBody body = RequestBody.create(JSON, params.toString());
            builder = newRequest(url);
            if (method == ConstantBase.PUT) {
                builder.put(body);
            } else {
                builder.post(body);
            }
        }
        enqueue(builder, onCallBack);
    }

    //表单提交 (网页表单 JSON, 含 VUERoute)
    public void submitForm(String formJson, OnCallBack onCallBack) {
        // The form JSON is posted unchanged as the body, with no query parameters.
        enqueue(newRequest(getFullUrl("app/form/submit")).post(RequestBody.create(JSON, formJson)), onCallBack);
    }

    //轨迹点 (旧格式) 批量提交, 请求体为点的 JSON 数组
    public void submitLocations(JSONArray locations, OnCallBack onCallBack) {
        // The whole array goes as one request body; an empty array is still sent.
        enqueue(newRequest(getFullUrl("gismap/inspection/addLocation")).post(RequestBody.create(JSON, locations.toString())), onCallBack);
    }

    //网页附件上传: jsonData 为 {"data":[{"name":本地路径或文件名,"id":..}]}, 只上传 name 为本地路径的项;
    //答复 {"code":0,"data":[新文件 id..]}
    public void submitFile(String jsonData, UploadProgressDataListener listener, Activity activity) {
        setcontext(activity);
        List<File> files = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(jsonData).optJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                String name = array.optJSONObject(i).optString("name");
                // Only names that look like local paths are uploaded: /sdcard/a.jpg is taken,
                // while a.jpg and any name whose text includes null are skipped.
                if (name.contains("/") && !name.contains("null")) {
                    files.add(new File(name));
                }
            }
        } catch (JSONException e) {
            // A parse error stops the scan, and whatever was collected before it is still
            // uploaded, possibly nothing.
            Util_Log.e("submitFile " + e);
        }
        // idList true reshapes the reply so that data becomes the id array.
        upload(files, true, listener);
    }

    //上传本地文件: pathsJson 为 [{"path":..}]; 答复 {"code":0,"data":[新文件 id..]}
    public void submitLocalFile(String pathsJson, OnCallBack onCallBack) {
        List<File> files = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(pathsJson);
            for (int i = 0; i < array.length(); i++) {
                files.add(new File(array.optJSONObject(i).optString("path")));
            }
        } catch (JSONException e) {
            Util_Log.e("submitLocalFile " + e);
        }
        upload(files, true, toUploadListener(onCallBack));
    }

    //上传一个本地文件; 答复 {"code":0,"data":{"id":[新文件 id]}}
    public void submitLocalFile_new(String path, OnCallBack onCallBack) {
        List<File> files = new ArrayList<>();
        files.add(new File(path));
        // idList false passes the server reply through as is, so data stays an object holding id.
        upload(files, false, toUploadListener(onCallBack));
    }

    //目录中扩展名为 ext 的文件 [{"path","name"}]
    public JSONArray getAllFiles(String dir, String ext) {
        JSONArray array = new JSONArray();
        // listFiles returns null for a missing path or a non-directory, which gives an empty
        // array.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return array;
        }
        for (File file : files) {
            // A plain, case-sensitive suffix test: ext ".jpg" skips "a.JPG", and subdirectories
            // are not searched.
            if (file.isFile() && file.getName().endsWith(ext)) {
                JSONObject object = new JSONObject();
                try {
                    object.put("path", file.getPath());
                    object.put("name", file.getName());
                } catch (JSONException e) {
                    Util_Log.e("getAllFiles " + e);
                }
                array.put(object);
            }
        }
        return array;
    }

    //地图图层目录
    public void getLayer(OnCallBack onCallBack) {
        // Sends a GET with no parameters besides the path.
        getData_New(withUrl("{}", "api/drawgrid/GetLayer"), ConstantBase.GET, onCallBack);
    }

    //地图数据接口, action 如 "GetLayer", json 为该 action 的参数
    public void getLayerData(String action, String json, OnCallBack onCallBack) {
        JSONObject params = new JSONObject();
        try {
            params.put("action", action);
            // The json argument is stored as one string value, not merged, so it reaches the
            // server as a single URL-encoded json query parameter.
            params.put("json", json);
        } catch (JSONException e) {
            Util_Log.e("getLayerData " + e);
        }
        getData_New(withUrl(params.toString(), "Controllers/MapDataHandler.ashx"), ConstantBase.GET, onCallBack);
    }

    //图层版本, 与 getLayerData 同一接口 (action "GetVersion")
    public void getLayerVersion(String action, String json, OnCallBack onCallBack) {
        // Forwards unchanged; the caller supplies the action name, such as GetVersion.
        getLayerData(action, json, onCallBack);
    }

    //人员任务, action 如 "GetAPPTask"
    public void getPersonTask(String action, String json, int page, int size, int userId, int deptId, OnCallBack onCallBack) {
        JSONObject params = new JSONObject();
        try {
            params.put("action", action);
            params.put("json", json);
            // Numbers go in as JSON ints and become text query values in getData_New.
            params.put("page", page);
            params.put("size", size);
            params.put("userId", userId);
            params.put("deptId", deptId);
        } catch (JSONException e) {
            Util_Log.e("getPersonTask " + e);
        }
        getData_New(withUrl(params.toString(), "Controllers/Plan/PlanTaskHandler.ashx"), ConstantBase.GET, onCallBack);
    }

    //地图图层记录总数, json 如 {"zoom":5,"devTypeList":[]}
    public void getMapCountLayer(String json, OnCallBack onCallBack) {
        // Sent as POST, so the fields of json form the body once url has been stripped.
        getData_New(withUrl(json, "gismap/maplayer/count"), ConstantBase.POST, onCallBack);
    }

    //地图图层记录分页, json 如 {"current":1,"size":10}
    public void getMapLayer(String json, OnCallBack onCallBack) {
        getData_New(withUrl(json, "gismap/maplayer/page"), ConstantBase.POST, onCallBack);
    }

    //给参数 JSON 加上接口路径 "url"
    private static String withUrl(String json, String url) {
        JSONObject params;
        try {
            // Invalid input is replaced by an empty object, so only url is sent.
            params = new JSONObject(json);
        } catch (JSONException e) {
            params = new JSONObject();
        }
        try {
            params.put("url", url);
        } catch (JSONException e) {
            Util_Log.e("withUrl " + e);
        }
        return params.toString();
    }

    private void enqueue(Request.Builder builder, final OnCallBack onCallBack) {
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors and timeouts land here; HTTP error statuses do not, since they
                // reach onResponse with their body.
                Util_Log.e("HttpBase " + call.request().url() + " " + e);
                onCallBack.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it, so callers get the text and must
                // not read response.body() again.
                String responseData = response.body().string();
                onCallBack.onResponse(call, response, responseData);
            }
        });
    }

    //multipart 上传到 URL_UPLOAD (每个文件一个 "file" 部分), 按已写出的字节报告进度;
    //服务器答复 {"code":0,"data":{"id":[..]}}, idList 时把 data 换成 id 数组
    private void upload(List<File> files, final boolean idList, final UploadProgressDataListener listener) {
        StringBuilder names = new StringBuilder();
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (File file : files) {
            // Names are joined with commas for the name query parameter; a.jpg and b.amr, for
            // example, give a.jpg,b.amr.
            names.append(names.length() > 0 ? "," : "").append(file.getName());
            // Each file becomes its own part named file and is read from disk only when the body
            // is written.
            multipart.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        final RequestBody body = multipart.build();
        RequestBody progressBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // total is the full multipart length, boundaries and headers included, so the
                // percent reaches 100 only after the last part.
                final long total = contentLength();
                BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
                    long written = 0;
                    int last = -1;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        // Integer percent: 512 of 2048 bytes gives 25. Comparing with last reports
                        // each whole percent once instead of on every write.
                        int percent = (int) (written * 100 / total);
                        if (percent != last) {
                            last = percent;
                            listener.onProcess(percent);
                        }
                    }
                });
                body.writeTo(countingSink);
                // The counting sink buffers, so flushing pushes the final bytes through write and
                // sends the last progress report.
                countingSink.flush();
            }
        };
        String url = HttpUrl.parse(getFullUrl(URL_UPLOAD)).newBuilder()
                .addQueryParameter("name", names.toString()).build().toString();
        client.newCall(newRequest(url).post(progressBody).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Util_Log.e("HttpBase " + call.request().url() + " " + e);
                listener.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                listener.onResponse(call, response, idList ? toIdList(responseData) : responseData);
            }
        });
    }

    //答复中 data.id 的数组作为 data
    private static String toIdList(String responseData) {
        try {
            JSONObject object = new JSONObject(responseData);
            JSONObject data = object.optJSONObject("data");
            // Example: {"code":0,"data":{"id":[5,6]}} becomes {"code":0,"data":[5,6]}. If data has
            // no id, putting null removes the data key. A reply whose data is not an object, or
            // that is not JSON at all, comes back with the same content.
            if (data != null) {
                object.put("data", data.optJSONArray("id"));
            }
            return object.toString();
        } catch (JSONException e) {
            return responseData;
        }
    }

    /**
     * Adapts a plain OnCallBack for uploads: results pass straight through and progress reports
     * are dropped.
     */
    private static UploadProgressDataListener toUploadListener(final OnCallBack onCallBack) {
        return new UploadProgressDataListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                onCallBack.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response, String data) {
                onCallBack.onResponse(call, response, data);
            }

            @Override
            public void onProcess(int progress) {
            }
        };
    }
}
