package team.cn.basicsmanage;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import team.cn.basicsmanage.util.Util_Log;
import team.cn.basicsmanage.util.Util_Shared_Manage;

/**
 * 网络请求: json 中 "url" 为 URL_P 下的接口路径 (或完整地址), 其余键为参数;
 * method 取 ConstantBase.POST / GET / DELETE / PUT. 登录令牌随每个请求发送.
 * 回调在 OkHttp 线程中执行.
 */
public class HttpBase {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static HttpBase httpBase;
    private static Context context;
    private final OkHttpClient client;

    public interface OnCallBack {
        void onFailure(Call call, IOException e);

        void onResponse(Call call, Response response, String responseData);
    }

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
        if (url.startsWith("http")) {
            return url;
        }
        return ConstantBase.URL_P + (url.startsWith("/") ? url.substring(1) : url);
    }

    //带登录令牌的请求
    public static Request.Builder newRequest(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        String token = Util_Shared_Manage.getString("Cookie");
        if (!token.equals("")) {
            builder.header("Authorization", "Bearer " + token);
        }
        return builder;
    }

    public void getData_New(String json, int method, final OnCallBack onCallBack) {
        JSONObject params;
        try {
            params = new JSONObject(json);
        } catch (JSONException e) {
            params = new JSONObject();
        }
        String url = getFullUrl((String) params.remove("url"));
        Request.Builder builder;
        if (method == ConstantBase.GET || method == ConstantBase.DELETE) {
            HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                urlBuilder.addQueryParameter(key, params.optString(key));
            }
            builder = newRequest(urlBuilder.build().toString());
            if (method == ConstantBase.DELETE) {
                builder.delete();
            }
        } else {
            RequestBody body = RequestBody.create(JSON, params.toString());
            builder = newRequest(url);
            if (method == ConstantBase.PUT) {
                builder.put(body);
            } else {
                builder.post(body);
            }
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Util_Log.e("HttpBase " + call.request().url() + " " + e);
                onCallBack.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                onCallBack.onResponse(call, response, responseData);
            }
        });
    }
}
