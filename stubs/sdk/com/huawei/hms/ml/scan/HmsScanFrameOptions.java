// Stand-in for HMS Scan Kit (com.huawei.hms:scan), decoding and encoding with ZXing.
package com.huawei.hms.ml.scan;

/** Formats to look for in a frame; multi mode returns every code found, not only the first. */
public class HmsScanFrameOptions {
    public final int mode;
    public final boolean multiMode;
    public final boolean photoMode;

    private HmsScanFrameOptions(int mode, boolean multiMode, boolean photoMode) {
        this.mode = mode;
        this.multiMode = multiMode;
        this.photoMode = photoMode;
    }

    public static class Creator {
        private int mode = HmsScanBase.ALL_SCAN_TYPE;
        private boolean multiMode;
        private boolean photoMode;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            mode = HmsScanBase.mask(type, moreTypes);
            return this;
        }

        public Creator setMultiMode(boolean multiMode) {
            this.multiMode = multiMode;
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanFrameOptions create() {
            return new HmsScanFrameOptions(mode, multiMode, photoMode);
        }
    }
}
