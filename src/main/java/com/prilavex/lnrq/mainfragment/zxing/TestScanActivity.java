/*
 * Opens the HMS scanner for QR and DataMatrix codes, shows the scanned value, then hands it to
 * onScanned. The base onScanned stores the code in ConstantBase.TestScanResult and closes, which
 * is how the result reaches the web page. Subclasses override only onScanned.
 */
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

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.activity.ActivityBase;

/**
 * 扫码取值 (网页 Web_GetNFC, 给设备赋值): 扫到的码放入 ConstantBase.TestScanResult 后返回网页,
 * 由网页的 onResume 回传 {"code":0,"result":码}. 另两个扫码页在此之上只改扫到码之后的处理
 */
@Route(path = "/parent/zxing/TestScanActivity")
public class TestScanActivity extends ActivityBase {
    /**
     * Matches the scanner's result in onActivityResult.
     */
    private static final int REQUEST_CODE_SCAN_ONE = 99;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_scan);
        TextView tv_title = findViewById(R.id.tv_title);
        // Subclasses replace this title after calling super.
        tv_title.setText("扫一扫");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Scans only on first creation, so a recreated activity doesn't open a second scanner.
        if (savedInstanceState == null) {
            ScanUtil.startScan(this, REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator()
                    .setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE)
                    .create());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests are ignored after the base class sees them.
        if (requestCode != REQUEST_CODE_SCAN_ONE) {
            return;
        }
        // 取消扫码时直接返回, 网页收不到结果
        HmsScan hmsScan = resultCode == Activity.RESULT_OK && data != null ? data.getParcelableExtra(ScanUtil.RESULT) : null;
        if (hmsScan == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.scan_result)).setText("扫描结果为：" + hmsScan.originalValue);
        onScanned(hmsScan.originalValue);
    }

    //扫到的码: 放入 TestScanResult 后返回网页
    protected void onScanned(String code) {
        ConstantBase.TestScanResult = code;
        finish();
    }
}
