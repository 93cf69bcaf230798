// Stand-in for HMS Scan Kit (com.huawei.hms:scan), decoding and encoding with ZXing.
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;

/** An image to decode. */
public class HmsScanFrame {
    private final Bitmap bitmap;

    public HmsScanFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
