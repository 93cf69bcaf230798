// Stand-in for HMS Scan Kit (com.huawei.hms:scan), decoding and encoding with ZXing.
package com.huawei.hms.ml.scan;

/** The codes found in one frame (empty when none). */
public class HmsScanResult {
    private final HmsScan[] hmsScans;

    public HmsScanResult(HmsScan[] hmsScans) {
        this.hmsScans = hmsScans;
    }

    public HmsScan[] getHmsScans() {
        return hmsScans;
    }
}
