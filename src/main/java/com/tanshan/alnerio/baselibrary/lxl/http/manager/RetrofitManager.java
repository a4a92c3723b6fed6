/*
 * Builds two Retrofit services on one OkHttp client, one for the GIS base URL (favorites, address
 * search) and one for the business base URL (task lists). init must run before getInstance returns
 * anything, and again whenever the addresses change. Every request reads the saved login token and
 * adds it as a Bearer header, and callbacks are posted to the main thread. The wrapper methods
 * turn plain arguments into the bodies, paths and query maps the interface expects.
 */
package com.tanshan.alnerio.baselibrary.lxl.http.manager;

import android.os.Handler;
import android.os.Looper;

import com.tanshan.alnerio.baselibrary.lxl.po.PoAddressResponse;
import com.tanshan.alnerio.baselibrary.lxl.po.PoLikeListResponse;
import com.tanshan.alnerio.baselibrary.lxl.po.PoMyTaskResponse;
import com.tanshan.alnerio.baselibrary.lxl.po.PoSearch;
import com.tanshan.alnerio.baselibrary.lxl.po.PoSearchResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import team.cn.basicsmanage.HttpBase;
import team.cn.basicsmanage.util.Util_Shared_Manage;

/**
 * Retrofit 请求: GIS 服务 (收藏、地址搜索) 和业务服务 (我的任务) 两个地址由 init 设置,
 * 地址须以 "/" 结尾. 每个请求带登录令牌, 回调在主线程执行.
 */
public class RetrofitManager {
    /**
     * Replaced on each init; null until the first init.
     */
    private static RetrofitManager retrofitManager;
    /**
     * Both services share the client built in the constructor, including its token interceptor.
     */
    private final ApiService gisService;
    private final ApiService businessService;

    public interface ApiService {
        //收藏列表 (分页)
        @GET("favorites/list")
        Call<PoLikeListResponse> getLikeList(@Query("projectId") int projectId, @Query("size") int size,
                                             @Query("current") int current, @Query("userId") int userId);

        //添加收藏
        @POST("favorites")
        Call<PoAddressResponse> postLikeData(@Body Map<String, String> body);

        //删除收藏
        @DELETE("favorites/{favoritesID}")
        Call<ResponseBody> delLikeList(@Path("favoritesID") String favoritesID);

        //地址搜索 (分页)
        @POST("search/address")
        Call<PoSearchResponse> getSearchAddress(@Body PoSearch poSearch);

        //我的任务 (分页)
        @GET("plan/task/{action}")
        Call<PoMyTaskResponse> getPersonTask(@Path("action") String action, @QueryMap Map<String, String> params);
    }

    private RetrofitManager(String gisBaseUrl, String businessBaseUrl) {
        //登录令牌, 同 HttpBase
        OkHttpClient client = HttpBase.getInstans().getClient().newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Read on every request, so a new login takes effect without calling init
                        // again.
                        String token = Util_Shared_Manage.getString("Cookie");
                        // With no saved token the request goes out without an Authorization
                        // header.
                        if (!token.equals("")) {
                            // header replaces any Authorization value the request already carried.
                            request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        // Retrofit's callback executor posts to this main-thread handler, so onResponse and
        // onFailure can touch views.
        final Handler handler = new Handler(Looper.getMainLooper());
        Executor mainThread = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
        gisService = create(gisBaseUrl, client, mainThread);
        businessService = create(businessBaseUrl, client, mainThread);
    }

    /**
     * Retrofit requires baseUrl to end with "/", so relative paths like "favorites/list" resolve
     * under it; Gson maps JSON bodies to the response classes.
     */
    private static ApiService create(String baseUrl, OkHttpClient client, Executor callbackExecutor) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(callbackExecutor)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    //设置服务地址, 地址改变后再次调用
    public static void init(String gisBaseUrl, String businessBaseUrl) {
        // getInstance returns the new instance from now on; code still holding the old one keeps
        // the old addresses.
        retrofitManager = new RetrofitManager(gisBaseUrl, businessBaseUrl);
    }

    //init 之前为 null
    public static RetrofitManager getInstance() {
        return retrofitManager;
    }

    public Call<PoLikeListResponse> getLikeList(int projectId, int size, int current, int userId) {
        return gisService.getLikeList(projectId, size, current, userId);
    }

    //view: 2d / 3d; center: 视图中心 (2d "a,b$级别", 3d "a,b,级别")
    public Call<PoAddressResponse> postLikeData(String favoritesName, String view, String favoritesCenter, String remark) {
        // Sent as a JSON object with four string fields.
        Map<String, String> body = new HashMap<>();
        body.put("favoritesName", favoritesName);
        body.put("view", view);
        body.put("favoritesCenter", favoritesCenter);
        body.put("remark", remark);
        return gisService.postLikeData(body);
    }

    public Call<ResponseBody> delLikeList(String favoritesID) {
        return gisService.delLikeList(favoritesID);
    }

    public Call<PoSearchResponse> getSearchAddress(PoSearch poSearch) {
        return gisService.getSearchAddress(poSearch);
    }

    //json 中的条件 (searchName, StartDate, EndDate) 与分页、人员、部门一起作为查询参数
    public Call<PoMyTaskResponse> getPersonTask(String action, String json, int page, int size, int userId, int deptId) {
        // Every JSON value is copied as text by optString, so numbers and nested objects become
        // their string form.
        Map<String, String> params = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, obj.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Put after the JSON keys so they override them, e.g. json {"current":"5"} with page 2
        // sends current=2.
        params.put("current", String.valueOf(page));
        params.put("size", String.valueOf(size));
        params.put("userId", String.valueOf(userId));
        params.put("deptId", String.valueOf(deptId));
        // action fills the {action} segment of plan/task/{action}.
        return businessService.getPersonTask(action, params);
    }
}
