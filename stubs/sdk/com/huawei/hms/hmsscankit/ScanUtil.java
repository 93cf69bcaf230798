// Stand-in for HMS Scan Kit (com.huawei.hms:scan). Decoding images and building code bitmaps is done
// with ZXing (com.google.zxing:core); the camera scanning screen of the kit is not rebuilt.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanFrame;
import com.huawei.hms.ml.scan.HmsScanFrameOptions;
import com.huawei.hms.ml.scan.HmsScanResult;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ScanUtil {
    /** Extra of the scan screen's result intent that holds the HmsScan. */
    public static final String RESULT = "SCAN_RESULT";
    public static final int SUCCESS = 0;
    /** The ZXing format of each HmsScanBase type bit, bit 0 first. */
    private static final BarcodeFormat[] FORMATS = {BarcodeFormat.QR_CODE, BarcodeFormat.AZTEC,
            BarcodeFormat.DATA_MATRIX, BarcodeFormat.PDF_417, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODE_128, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF,
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODABAR};

    /** Opens the kit's scanning screen, which here has no camera and returns RESULT_CANCELED. */
    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        // The options are not passed on in this stub; Scan Kit uses them to limit the formats its
        // scanning screen looks for.
        activity.startActivityForResult(new Intent(activity, ScanKitActivity.class), requestCode);
        return SUCCESS;
    }

    /** The codes in a picture; empty when there is none. */
    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        return decode(bitmap, options == null ? 0 : options.mode, false, options != null && options.photoMode);
    }

    public static HmsScanResult decode(Context context, HmsScanFrame frame, HmsScanFrameOptions options) {
        return new HmsScanResult(decode(frame == null ? null : frame.getBitmap(), options == null ? 0 : options.mode,
                options != null && options.multiMode, options != null && options.photoMode));
    }

    /**
     * A bitmap of the content as a code of the given type (a QR code for 0), width x height pixels.
     *
     * @throws IllegalArgumentException if the content cannot be encoded in that format
     */
    public static Bitmap buildBitmap(String content, int type, int width, int height, HmsBuildBitmapOption option) {
        BarcodeFormat format = BarcodeFormat.QR_CODE;
        for (int i = 0; i < FORMATS.length; i++) {
            if ((type & (1 << i)) != 0) {
                format = FORMATS[i];
                break;
            }
        }
        if (option == null) option = new HmsBuildBitmapOption.Creator().create();
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, option.margin);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
        } catch (Exception e) {
            // Encoding failures surface as IllegalArgumentException in this stub, where Scan Kit
            // throws its own WriterException.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        int w = matrix.getWidth(), h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) pixels[y * w + x] = matrix.get(x, y) ? option.color : option.backgroundColor;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static HmsScan[] decode(Bitmap bitmap, int mode, boolean multi, boolean photo) {
        if (bitmap == null) return new HmsScan[0];
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        List<BarcodeFormat> formats = new ArrayList<>();
        for (int i = 0; i < FORMATS.length; i++) if (mode == 0 || (mode & (1 << i)) != 0) formats.add(FORMATS[i]);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (photo) hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        Result[] results;
        try {
            results = multi ? new GenericMultipleBarcodeReader(reader).decodeMultiple(image, hints)
                    : new Result[]{reader.decode(image, hints)};
        } catch (ReaderException e) {
            return new HmsScan[0];
        }
        HmsScan[] scans = new HmsScan[results.length];
        for (int i = 0; i < results.length; i++) {
            Result r = results[i];
            // The border here is the box around ZXing's result points (for a QR code, the centers
            // of the finder patterns), so it can lie inside the code's outline, which is what Scan
            // Kit reports.
            Rect border = null;
            for (ResultPoint p : r.getResultPoints() == null ? new ResultPoint[0] : r.getResultPoints()) {
                if (p == null) continue;
                int x = (int) p.getX(), y = (int) p.getY();
                if (border == null) border = new Rect(x, y, x, y);
                else border.union(x, y);
            }
            int bit = 0;
            for (int f = 0; f < FORMATS.length; f++) if (FORMATS[f] == r.getBarcodeFormat()) bit = 1 << f;
            scans[i] = new HmsScan(r.getText(), bit, border == null ? new Rect() : border, 1.0);
        }
        return scans;
    }
}
