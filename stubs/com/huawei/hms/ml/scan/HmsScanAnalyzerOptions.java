// Stand-in for Huawei Scan Kit class HmsScanAnalyzerOptions (+Creator): which formats to accept and photo mode; not the maker's code.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    /** Accepted formats as a flag mask of HmsScan.*_SCAN_TYPE. */
    public final int mode;
    /** Whether picking a photo from the gallery is offered. */
    public final boolean photoMode;

    private HmsScanAnalyzerOptions(int mode, boolean photoMode) {
        this.mode = mode;
        this.photoMode = photoMode;
    }

    public static class Creator {
        private int mode = HmsScan.ALL_SCAN_TYPE;
        private boolean photoMode = false;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            int m = type;
            if (moreTypes != null) {
                for (int t : moreTypes) m |= t;
            }
            mode = m;
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(mode, photoMode);
        }
    }
}
