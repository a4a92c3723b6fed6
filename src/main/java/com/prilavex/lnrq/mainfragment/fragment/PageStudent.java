/*
 * Fills a student home list with work orders fetched from the server. Load stores the activity and
 * root view, binds an empty adapter and then sends the request, and the refresh button repeats
 * that request. The network callback stores the answer in gdJsonArray and posts message 2. The
 * handler then rebuilds the adapter from that array.
 */
package com.prilavex.lnrq.mainfragment.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;

import com.prilavex.lnrq.R;
import com.prilavex.lnrq.mainfragment.adapter.HomeEventAdapter;
import com.prilavex.lnrq.mainfragment.baselist.ScrollListView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.HttpBase;
import team.cn.basicsmanage.util.Util_Toast;

public class PageStudent {
    private Activity mcontext;
    private View view;
    public ScrollView scrollView;

    private ScrollListView home_list;//主页面功能列表
    private JSONArray gdJsonArray = new JSONArray();//故单
    private HomeEventAdapter homeEventAdapter;

    public void Load(Activity context, View v) {
        mcontext = context;
        view = v;
        initView();
        getTask();
    }

    private void initView() {
        home_list = view.findViewById(R.id.home_list);
        homeEventAdapter = new HomeEventAdapter(mcontext, new JSONArray());
        home_list.setAdapter(homeEventAdapter);
        view.findViewById(R.id.home_stu_sx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTask();
            }
        });
    }

    /**
     * Built with the no-argument constructor, this handler runs on the looper of the thread that
     * constructs the page, and the list is updated there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {//故单
                homeEventAdapter = new HomeEventAdapter(mcontext, gdJsonArray);
                home_list.setAdapter(homeEventAdapter);
                homeEventAdapter.notifyDataSetChanged();
            }
        }
    };

    void getTask() {
        HttpBase httpBase = HttpBase.getInstans();
        HttpBase.setcontext(mcontext);
        // Asks for page 0 with a limit of 3, filtered by type and by status "0".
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
                        // The list is replaced only when data carries a total, so a zero code
                        // without one leaves the old list shown.
                        if (dataObject.has("data") && dataObject.optJSONObject("data").has("total")) {
                            gdJsonArray = dataObject.optJSONObject("data").optJSONArray("list");
                            Message message = new Message();
                            message.what = 2;
                            handler.sendMessage(message);
                        }
                    } else {
                        // Any non-zero code is shown to the user as a toast.
                        setToast(dataObject.optString("code"));
                    }
                } catch (JSONException e) {

                }
            }
        });

    }


    public String getString(String str) {
        // Turns the literal text null into an empty string, so "null" gives "" and "abc" stays
        // "abc".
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
