package com.prilavex.lnrq.mainfragment.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.prilavex.lnrq.R;
import com.prilavex.lnrq.mainfragment.HttpNetUtils;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.activity.ActivityBase;

/**
 * 扫码查设备: 扫到的码经 device/account/code/{码} 查询, 结果以对话框显示;
 * 由网页 (Web_TestScanActivity) 打开时, 码同时放入 ConstantBase.TestScanResult 回传网页
 */
@Route(path = "/parent/zxing/TestScanDeviceActivity")
public class TestScanDeviceActivity extends ActivityBase {
    private static final int REQUEST_CODE_SCAN_ONE = 99;
    private TextView scan_result;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_scan);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("扫码查设备");
        scan_result = findViewById(R.id.scan_result);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (savedInstanceState == null) {
            ScanUtil.startScan(this, REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator()
                    .setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE)
                    .create());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_SCAN_ONE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            finish();
            return;
        }
        HmsScan hmsScan = data.getParcelableExtra(ScanUtil.RESULT);
        String code = hmsScan.originalValue;
        scan_result.setText("扫描结果为：" + code);
        // 网页打开时 (路由带 data) 回传扫到的码
        if (getIntent().getStringExtra("data") != null) {
            ConstantBase.TestScanResult = code;
        }
        HttpNetUtils.getNfcResultResponse(this, code);
    }
}
