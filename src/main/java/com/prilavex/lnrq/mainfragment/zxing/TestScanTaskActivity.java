package com.prilavex.lnrq.mainfragment.zxing;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prilavex.lnrq.mainfragment.HttpNetUtils;

import org.json.JSONException;
import org.json.JSONObject;

import team.cn.basicsmanage.ConstantBase;

/**
 * 扫码查任务/设备, 查询成功后把接口返回放入 ConstantBase.TestScanResult 并返回网页:
 * 网页 web_scan 打开时 (ConstantBase.SaomaPanduan 为网页给的任务类型, 空则查设备; 标题栏扫码时为 null) 查
 * /plan/taskItem/getTaskId/ 或 device/account/code/{码}; 标题栏扫码 (扫码设备/扫码消防) 时向
 * ConstantBase.ZXingUrl 提交 nfcCode. 查询失败时显示接口的提示
 */
@Route(path = "/parent/zxing/TestScanTaskActivity")
public class TestScanTaskActivity extends TestScanActivity {
    @Override
    protected void onScanned(String code) {
        if (ConstantBase.SaomaPanduan != null) {
            // 网页 web_scan 给的判断: 任务类型 (文本或 {"taskType":..}), 用后清空
            String taskType = ConstantBase.SaomaPanduan;
            try {
                taskType = new JSONObject(taskType).optString("taskType");
            } catch (JSONException e) {
                // 不是 JSON 时整段即任务类型
            }
            ConstantBase.SaomaPanduan = null;
            HttpNetUtils.getTestNfcResultResponse(this, code, taskType.equals(""), taskType);
        } else {
            HttpNetUtils.getNfcResultResponse(this, code);
        }
    }

    // 接口返回 (网络线程): 成功则回传网页并关闭, 否则显示提示
    @Override
    public void openDialog(final String result) {
        try {
            if (new JSONObject(result).optString("code").equals("0")) {
                ConstantBase.TestScanResult = result;
                ConstantBase.isTaskScanSuccess = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
                return;
            }
        } catch (JSONException e) {
        }
        super.openDialog(result);
    }
}
