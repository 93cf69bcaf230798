// Stand-in for HMS Scan Kit (com.huawei.hms:scan), decoding and encoding with ZXing.
package com.huawei.hms.ml.scan;

import android.graphics.Rect;

/** One decoded code: its text, its format bit, where it lies in the image, and the zoom advised. */
public class HmsScan extends HmsScanBase {
    private final String originalValue;
    private final int scanType;
    private final Rect borderRect;
    private final double zoomValue;

    public HmsScan(String originalValue, int scanType, Rect borderRect, double zoomValue) {
        this.originalValue = originalValue;
        this.scanType = scanType;
        this.borderRect = borderRect;
        this.zoomValue = zoomValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public int getScanType() {
        return scanType;
    }

    public Rect getBorderRect() {
        return borderRect;
    }

    /** 1.0: ZXing advises no zoom. */
    public double getZoomValue() {
        return zoomValue;
    }
}
