/*
 * Builds the work home page, which has a function menu list loaded from the server and a vertical
 * scrolling text banner. Load stores the activity and root view, sets up the empty list and the
 * banner, then requests the menu. The response callback copies the menu into gn_jsonArray and
 * posts message 1. The handler, on the thread that built the page, then rebuilds the adapter from
 * that array. notifyDataSetChanged reloads the menu only when the shared ConstantBase.isFreshHome
 * flag is set.
 */
package com.prilavex.lnrq.mainfragment.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import com.paradoxie.autoscrolltextview.VerticalTextview;
import com.prilavex.lnrq.R;
import com.prilavex.lnrq.mainfragment.HomeListViewAdapter;
import com.prilavex.lnrq.mainfragment.adapter.HomeAdapter;
import com.prilavex.lnrq.mainfragment.adapter.HomeGridViewAdapter;
import com.prilavex.lnrq.mainfragment.baselist.ScrollListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.HttpBase;
import team.cn.basicsmanage.util.Util_Toast;

public class PageWork {
    private Activity mcontext;
    private View view;
    public ScrollView scrollView;

    private ScrollListView home_list;//主页面功能列表
    public VerticalTextview verticalTextview;
    public ScrollListView listView;
    private JSONArray jsonArray = new JSONArray();//故单
    private JSONArray gn_jsonArray = new JSONArray();//功能菜单
    private JSONArray gdJsonArray = new JSONArray();//故单
    private HomeAdapter homeAdapter;
    private ScrollListView home_gd_list;//主页面 故单
    private HomeGridViewAdapter homeGridViewAdapter;
    private HomeListViewAdapter homeListViewAdapter;

    private ArrayList<String> titleList = new ArrayList<>();

    public void Load(Activity context, View v) {
        mcontext = context;
        view = v;
        initView();
        getMenu();
    }

    private void initView() {
        home_list = view.findViewById(R.id.home_list);
        // An empty adapter is bound first, so the list has one before the menu arrives and
        // notifyDataSetChanged sees homeAdapter as set.
        homeAdapter = new HomeAdapter(mcontext, new JSONArray());
        home_list.setAdapter(homeAdapter);
        verticalTextview = view.findViewById(R.id.text);
        verticalTextview.setText(15, 5, Color.GRAY);
        verticalTextview.setTextStillTime(3000);
        verticalTextview.setAnimTime(200);
        verticalTextview.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        titleList.add("21312312");
        titleList.add("234235345342543545435");
        titleList.add("659895653523565656");
        // The text list is filled before startAutoScroll, so scrolling starts with entries to
        // show.
        verticalTextview.setTextList(titleList);
        verticalTextview.startAutoScroll();
    }

    private Date oldTextTime;
    private int oldTextMenus = 0;

    /**
     * Returns true, with no toast, only when the same textMenus value repeats less than 2000 ms
     * after the last accepted call, and a blocked call keeps the old time. Example: item 2 at 0
     * ms, again at 1200 ms is blocked, again at 2400 ms is allowed and timed from then.
     */
    public boolean isNotClick(int textMenus) {
        Date newTextTime = new Date(System.currentTimeMillis());
        if (oldTextMenus == textMenus) {
            // oldTextTime is null only before the first call, while oldTextMenus still holds 0.
            if (oldTextTime == null) {
                oldTextTime = new Date(System.currentTimeMillis());

                return false;
            } else {
                // 避免连续点击行为
                long time = newTextTime.getTime() - oldTextTime.getTime();

                if (time / 1000 < 2) {
                    return true;
                } else {
                    oldTextTime = new Date(System.currentTimeMillis());
                }
            }
        } else {
            // A different value always passes and restarts the timer for it.
            oldTextMenus = textMenus;
            oldTextTime = new Date(System.currentTimeMillis());
        }
        return false;
    }


    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * constructs the page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {//菜单
                // The adapter is rebuilt from the whole gn_jsonArray of the last answer.
                homeAdapter = new HomeAdapter(mcontext, gn_jsonArray);
                home_list.setAdapter(homeAdapter);
                homeAdapter.notifyDataSetChanged();
            }
        }
    };

    void getMenu() {
        HttpBase httpBase = HttpBase.getInstans();
        HttpBase.setcontext(mcontext);
        // Only the url field is sent, and the answer's data is read as an array of menu groups.
        httpBase.getData_New("{\"url\":\"sys/menu/appNav\"}", ConstantBase.GET, new HttpBase.OnCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response, String data) {
                Log.e("data===", data);
                try {
                    JSONObject dataObject = new JSONObject(data);
                    // Non-zero codes and parse errors are dropped here with no toast, unlike in
                    // getTask.
                    if (dataObject.optInt("code") == 0) {
                        if (dataObject.has("data")) {
                            JSONArray gnArray = dataObject.optJSONArray("data");
                            // 重新加载时先清掉上次的菜单, 否则各组会重复出现
                            gn_jsonArray = new JSONArray();
                            for (int i = 0; i < gnArray.length(); i++) {
                                JSONObject opt = gnArray.optJSONObject(i);
                                gn_jsonArray.put(opt);
                            }
                        }
                        // The message goes out for every zero code, even when data is absent, and
                        // then the list is rebuilt from the previous gn_jsonArray.
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }

                } catch (JSONException e) {

                }
            }
        });

    }

    void getTask() {
        HttpBase httpBase = HttpBase.getInstans();
        HttpBase.setcontext(mcontext);
        // Same request as the student page: page 0, limit 3, filtered by type and status, with the
        // result stored in gdJsonArray and sent as message 2.
        httpBase.getData_New("{\"url\":\"/workOrder/workorder/page\",\"limit\":\"3\",\"page\":\"0\",\"type\":\"报修工单\",\"status\":\"0\"}", ConstantBase.GET, new HttpBase.OnCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response, String data) {
                try {
                    JSONObject dataObject = new JSONObject(data);
                    int code = dataObject.optInt("code");
                    if (code == 0) {
                        // The list is replaced only when data carries a total.
                        if (dataObject.has("data") && dataObject.optJSONObject("data").has("total")) {
                            gdJsonArray = dataObject.optJSONObject("data").optJSONArray("list");
                            Message message = new Message();
                            message.what = 2;
                            handler.sendMessage(message);
                        }
                    } else {
                        setToast(dataObject.optString("code"));
                    }
                } catch (JSONException e) {

                }
            }
        });

    }


    /**
     * Reloads the menu only when homeAdapter is set and the shared flag asks for it. The
     * flag is cleared right after the request starts, before any response arrives.
     */
    public void notifyDataSetChanged() {
        // homeAdapter is first set in initView, so before Load this does nothing and the flag
        // stays set for a later call.
        if (homeAdapter != null && ConstantBase.isFreshHome) {
            getMenu();
            ConstantBase.isFreshHome = false;
        }
    }

    public String getString(String str) {
        // Maps the literal text null to an empty string and returns any other value as is.
        return str.equals("null") ? "" : str;
    }

    public void setToast(String code) {
        // runOnUiThread shows the toast on the activity's UI thread, whatever thread calls this.
        mcontext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Util_Toast.show("服务端异常，code：" + code);
            }
        });
    }
}
