// Stand-in for Huawei Scan Kit class ScanUtil: starts the scan screen for a result; not the maker's code.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

/**
 * startScan opens {@link ScanKitActivity} for a result. The result intent carries the decoded code as an
 * {@link HmsScan} under {@link #RESULT}. With no camera here, the code to "scan" is given beforehand through
 * {@link #setNextCode(String)} (for tests).
 */
public class ScanUtil {
    /** Result-intent extra holding the HmsScan. */
    public static final String RESULT = "SCAN_RESULT";
    /** Request-intent extras: accepted format mask and photo mode. */
    public static final String EXTRA_SCAN_TYPES = "com.huawei.hms.hmsscankit.SCAN_TYPES";
    public static final String EXTRA_PHOTO_MODE = "com.huawei.hms.hmsscankit.PHOTO_MODE";

    private static String nextCode;
    private static int nextCodeType = HmsScan.QRCODE_SCAN_TYPE;

    private ScanUtil() {
    }

    public static void startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        Intent intent = new Intent(activity, ScanKitActivity.class);
        intent.putExtra(EXTRA_SCAN_TYPES, options == null ? HmsScan.ALL_SCAN_TYPE : options.mode);
        intent.putExtra(EXTRA_PHOTO_MODE, options != null && options.photoMode);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Test helper: the next scan "reads" this QR code text; null makes the next scan cancel. */
    public static synchronized void setNextCode(String code) {
        setNextCode(code, HmsScan.QRCODE_SCAN_TYPE);
    }

    /** Test helper: the next scan "reads" this text as a code of the given HmsScan.*_SCAN_TYPE format. */
    public static synchronized void setNextCode(String code, int scanType) {
        nextCode = code;
        nextCodeType = scanType;
    }

    /** Takes (and clears) the code set for the next scan; null when none. */
    static synchronized HmsScan takeNextCode() {
        if (nextCode == null) return null;
        HmsScan scan = new HmsScan(nextCode, nextCodeType);
        nextCode = null;
        nextCodeType = HmsScan.QRCODE_SCAN_TYPE;
        return scan;
    }
}
