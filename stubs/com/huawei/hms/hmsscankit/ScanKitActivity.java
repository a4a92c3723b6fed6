// Stand-in for Huawei Scan Kit's scan screen (class ScanKitActivity): returns the code given via ScanUtil.setNextCode; not the maker's code.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * No camera here: the "scanned" code is the one set with ScanUtil.setNextCode. It is returned with RESULT_OK
 * (HmsScan under ScanUtil.RESULT) when its format is among the accepted ones; otherwise, or when no code was set,
 * the screen finishes with RESULT_CANCELED, as when the user backs out.
 */
public class ScanKitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int accepted = getIntent().getIntExtra(ScanUtil.EXTRA_SCAN_TYPES, HmsScan.ALL_SCAN_TYPE);
        HmsScan scan = ScanUtil.takeNextCode();
        if (scan != null && (scan.scanType & accepted) != 0) {
            Intent result = new Intent();
            result.putExtra(ScanUtil.RESULT, scan);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
