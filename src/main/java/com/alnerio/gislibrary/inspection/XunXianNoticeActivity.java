/*
 * Loads the inspection notice text from the server once on create and shows it. initData builds a
 * request with the endpoint path and key, and HttpBase sends it as a GET. Both callbacks hop onto
 * the main thread before touching mContent. The text shown is the content, the server message, or
 * a network or server error string.
 */
package com.alnerio.gislibrary.inspection;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alnerio.gislibrary.R;
import com.alnerio.gislibrary.inspection.home.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.HttpBase;

/**
 * 巡检说明: 显示巡检参数 (tm/runableparam/getParamDetail, key=inspection) 的 content
 */
public class XunXianNoticeActivity extends BaseActivity {
    private TextView mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xunxian_notice);
        mContent = findViewById(R.id.notice_content);
        findViewById(R.id.notice_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initData();
    }

    private void initData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", "tm/runableparam/getParamDetail");
            jsonObject.put("key", "inspection");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpBase.getInstans().getData_New(jsonObject.toString(), ConstantBase.GET, new HttpBase.OnCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The text view is only changed on the main thread, whichever thread delivers the
                // callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mContent.setText(R.string.toast_string_nonet);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response, final String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(data);
                            // optString turns a numeric code into text, so both "code":0 and
                            // "code":"0" pass. Any other code, or a missing data object, shows msg
                            // instead.
                            if (object.optString("code").equals("0") && object.optJSONObject("data") != null) {
                                mContent.setText(object.optJSONObject("data").optString("content"));
                            } else {
                                mContent.setText(object.optString("msg"));
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON shows the server error string.
                            mContent.setText(R.string.toast_no_server);
                        }
                    }
                });
            }
        });
    }
}
