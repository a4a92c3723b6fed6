/*
 * Scans a code and looks up the device through HttpNetUtils instead of closing. When the route
 * passed a "data" extra, the code is also stored for the web page.
 */
package com.prilavex.lnrq.mainfragment.zxing;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prilavex.lnrq.R;
import com.prilavex.lnrq.mainfragment.HttpNetUtils;

import team.cn.basicsmanage.ConstantBase;

/**
 * 扫码查设备: 扫到的码经 device/account/code/{码} 查询, 结果以对话框显示;
 * 由网页 (Web_TestScanActivity) 打开时, 码同时放入 ConstantBase.TestScanResult 回传网页
 */
@Route(path = "/parent/zxing/TestScanDeviceActivity")
public class TestScanDeviceActivity extends TestScanActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super starts the scanner and sets the base title, which is then replaced.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("扫码查设备");
    }

    @Override
    protected void onScanned(String code) {
        // 网页打开时 (路由带 data) 回传扫到的码
        if (getIntent().getStringExtra("data") != null) {
            ConstantBase.TestScanResult = code;
        }
        // Unlike the base, the screen doesn't finish here; it stays open to show the lookup
        // result.
        HttpNetUtils.getNfcResultResponse(this, code);
    }
}
