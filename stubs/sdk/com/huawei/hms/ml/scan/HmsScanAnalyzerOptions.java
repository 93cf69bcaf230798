// Stand-in for HMS Scan Kit (com.huawei.hms:scan), decoding and encoding with ZXing.
package com.huawei.hms.ml.scan;

/** Which formats to look for; photo mode searches harder (a still picture rather than a camera frame). */
public class HmsScanAnalyzerOptions {
    public final int mode;
    public final boolean photoMode;

    private HmsScanAnalyzerOptions(int mode, boolean photoMode) {
        this.mode = mode;
        this.photoMode = photoMode;
    }

    public static class Creator {
        private int mode = HmsScanBase.ALL_SCAN_TYPE;
        private boolean photoMode;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            mode = HmsScanBase.mask(type, moreTypes);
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
