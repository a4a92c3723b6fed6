/*
 * Turns a scanned code into a small JSON request descriptor, with a relative "url" and any
 * parameters, and hands it to the shared HttpBase client. Each entry point first points HttpBase
 * at the calling screen. It then routes the outcome back to that screen's openDialog: the raw
 * result string on success, or a fixed network-failure message on an IOException. Device lookups
 * send GET with the code in the path, while the task screen's scan posts the code to a
 * configurable URL.
 */
package com.prilavex.lnrq.mainfragment;

import com.prilavex.lnrq.mainfragment.zxing.TestScanDeviceActivity;
import com.prilavex.lnrq.mainfragment.zxing.TestScanTaskActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.HttpBase;

public class HttpNetUtils {
    public static String json;
    private static String inputText;
    /**
     * Callback receiving a response string.
     */
    public interface OnResponse{
        void Response(String string);
    }
    public static OnResponse onResponse;
    /**
     * Writes a static field, so the callback is shared by every instance and each call replaces
     * the previous one.
     */
    public void setOnResponse(OnResponse onResponse) {
        HttpNetUtils.onResponse = onResponse;
    }
    /**
     * Looks up the device account for the scanned code and shows the result.
     */
    public static void getNfcResultResponse(TestScanDeviceActivity testScanActivity, String nfcCode) {
        JSONObject jsonjs=new JSONObject();
        try {
            // The code is appended unchanged, so code "A12" gives "device/account/code/A12"; a
            // JSONException here is only printed and the request is still sent.
            jsonjs.put("url","device/account/code/"+nfcCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // HttpBase holds the context through a static setter rather than taking it per request, so
        // it is set again right before each call.
        HttpBase.setcontext(testScanActivity);
        HttpBase.getInstans().getData_New(jsonjs.toString(), ConstantBase.GET, new HttpBase.OnCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                testScanActivity.openDialog("网络连接失败，请检查当前网络状态！");
            }

            @Override
            public void onResponse(Call call, Response response,String result) {
                // The response body reaches the dialog unparsed; any decoding is left to
                // openDialog.
                testScanActivity.openDialog(result);
            }

        });
    }
    /**
     * Posts the scanned code to the configured scan URL and shows the result.
     */
    public static void getNfcResultResponse(TestScanTaskActivity testScanTaskActivity, String nfcCode) {
        JSONObject jsonjs=new JSONObject();
        try {
            // Strips one leading slash and writes the result back into the shared constant, so
            // "/scan/do" becomes "scan/do" for this and every later call, while "//x" only loses
            // its first slash.
            if(ConstantBase.ZXingUrl.startsWith("/")){
                ConstantBase.ZXingUrl=ConstantBase.ZXingUrl.substring(1,ConstantBase.ZXingUrl.length());
            }
            jsonjs.put("url", ConstantBase.ZXingUrl);
            jsonjs.put("nfcCode", nfcCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpBase.setcontext(testScanTaskActivity);
        // Unlike the device lookups this is a POST, with nfcCode carried in the same JSON as the
        // url.
        HttpBase.getInstans().getData_New(jsonjs.toString(), ConstantBase.POST, new HttpBase.OnCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                testScanTaskActivity.openDialog("网络连接失败，请检查当前网络状态！");
            }
            @Override
            public void onResponse(Call call, Response response,String result) {
                testScanTaskActivity.openDialog(result);
            }

        });
    }

    /*
     * Looks up the device account for the scanned code and shows the result.
     */
    public static void getNfcResultResponse(ActivitySafeMain testScanActivity, String nfcCode) {
        JSONObject jsonjs = new JSONObject();
        try {
            jsonjs.put("url", "device/account/code/" + nfcCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpBase.setcontext(testScanActivity);
        HttpBase.getInstans().getData_New(jsonjs.toString(), ConstantBase.GET, new HttpBase.OnCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                testScanActivity.openDialog("网络连接失败，请检查当前网络状态！");
            }

            @Override
            public void onResponse(Call call, Response response,String result) {
                testScanActivity.openDialog(result);
            }
        });
    }

    /*
     * Looks up either the device account or the task for the scanned code.
     */

    public static void getTestNfcResultResponse(TestScanTaskActivity activityBase, String nfcCode ,boolean deviceCode, String taskType) {
        JSONObject jsonjs=new JSONObject();
        try {
            // True looks up the device account by path; false asks for the task id, sending code
            // and taskType as parameters, and this path keeps its leading slash. Both branches go
            // out as GET.
            if (deviceCode) {
                jsonjs.put("url","device/account/code/"+nfcCode);
            } else {
                jsonjs.put("url", "/plan/taskItem/getTaskId/");
                jsonjs.put("nfcCode", nfcCode);
                jsonjs.put("taskType", taskType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpBase.setcontext(activityBase);
        HttpBase.getInstans().getData_New(jsonjs.toString(), ConstantBase.GET, new HttpBase.OnCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                activityBase.openDialog("网络连接失败，请检查当前网络状态！");
            }

            @Override
            public void onResponse(Call call, Response response,String result) {
                activityBase.openDialog(result);
            }

        });
    }


}
