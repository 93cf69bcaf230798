/*
 * Shared helpers for the sign pad: stitching up to three bitmaps into one image, saving a
 * signature PNG into a configured or default folder and announcing it to the media scanner,
 * loading the saved default signature, and moving stroke points. They also copy stored pen
 * settings from ConfigStore into SignPath's static fields. The folder, color and width keys read
 * here are the ones SignPadOperationAction writes. dp2px converts density-independent sizes to
 * pixels.
 */
package com.quaralia.epointhandwrite.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.text.TextUtils;

import com.quaralia.epointhandwrite.R;
import com.quaralia.epointhandwrite.view.SignPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import unnamed.ConfigStore;
import unnamed.NumberParser;
import unnamed.PathUtil;
import unnamed.ToastUtil;

public class CommonUtils {
    /**
     * Pen colors indexed by the stored SIGN_PAINT_COLOR value; initDefaultPaintColor expects an
     * index from 0 to 5.
     */
    public static int[] paintColors = {Color.BLACK, Color.BLUE, Color.YELLOW, Color.GREEN, Color.GRAY, Color.RED};

    /**
     * 将三张bitmap组合成一张新的bitmap
     * <br>
     * bitmap1在 bitmap2和bitmap3左侧
     *
     * @param isSwipe 是否是竖屏滑动
     */
    public static Bitmap combineBitmap(Bitmap bitmap1, Bitmap bitmap2, Bitmap bitmap3, boolean isSwipe, boolean isWhiteBoard) {
        // Null bitmaps count as zero-sized, so the others close up; only when all three are null
        // is there no result.
        if (bitmap1 == null && bitmap2 == null && bitmap3 == null) {
            return null;
        }
        int width1 = 0, width2 = 0, width3 = 0;
        int height1 = 0, height2 = 0, height3 = 0;

        //获取三张图片各自的宽高
        if (bitmap1 != null) {
            width1 = bitmap1.getWidth();
        }
        if (bitmap2 != null) {
            width2 = bitmap2.getWidth();
        }
        if (bitmap3 != null) {
            width3 = bitmap3.getWidth();
        }
        if (bitmap1 != null) {
            height1 = bitmap1.getHeight();
        }
        if (bitmap2 != null) {
            height2 = bitmap2.getHeight();
        }
        if (bitmap3 != null) {
            height3 = bitmap3.getHeight();
        }

        //获取宽高最大值
        int maxHeight = 0;
        if (height1 > height2) {
            if (height1 > height3) {
                maxHeight = height1;
            } else {
                maxHeight = height3;
            }
        } else {
            if (height2 > height3) {
                maxHeight = height2;
            } else {
                maxHeight = height3;
            }
        }

        int maxWidth = 0;
        if (width1 > width2) {
            if (width1 > width3) {
                maxWidth = width1;
            } else {
                maxWidth = width3;
            }
        } else {
            if (width2 > width3) {
                maxWidth = width2;
            } else {
                maxWidth = width3;
            }
        }

        Bitmap newBitmap;
        // Example: widths 100 and 200 with heights 50 and 80 and no third bitmap give a 300x80
        // canvas side by side, or a 200x130 canvas stacked when isSwipe is true, with bitmap2 at
        // x=100 or y=50.
        if (isSwipe) {
            newBitmap = Bitmap.createBitmap(maxWidth, height1 + height2 + height3,
                    Bitmap.Config.ARGB_8888);
        } else {
            newBitmap = Bitmap.createBitmap(width1 + width2 + width3, maxHeight,
                    Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(newBitmap);
        // In white-board mode the background stays transparent; otherwise it is filled white
        // before the bitmaps are drawn.
        if (!isWhiteBoard) {
            canvas.drawColor(Color.WHITE);
        }
        //将Bitmap 组合成新的Bitmap
        if (bitmap1 != null) {
            canvas.drawBitmap(bitmap1, 0, 0, null);
        }
        if (bitmap2 != null) {
            canvas.drawBitmap(bitmap2, isSwipe ? 0 : width1, isSwipe ? height1 : 0, null);
        }
        if (bitmap3 != null) {
            canvas.drawBitmap(bitmap3, isSwipe ? 0 : width1 + width2, isSwipe ? height1 + height2 :
                    0, null);
        }
        canvas.save();
        canvas.restore();

        return newBitmap;
    }

    /**
     * 将三张bitmap组合成一张新的bitmap
     * <br>
     * bitmap1在 bitmap2和bitmap3左侧
     *
     * @param isSwipe 是否是竖屏滑动
     */
    public static Bitmap combineBitmap(Bitmap bitmap1, Bitmap bitmap2, Bitmap bitmap3, boolean isSwipe, boolean isWhiteBoard, int widthPixels, int heightPixels) {
        // Same placement as the other combineBitmap, but the canvas is always widthPixels by
        // heightPixels whatever isSwipe is, so parts placed beyond it are cut off and uncovered
        // areas stay background.
        if (bitmap1 == null && bitmap2 == null && bitmap3 == null) {
            return null;
        }
        int width1 = 0, width2 = 0, width3 = 0;
        int height1 = 0, height2 = 0, height3 = 0;

        //获取三张图片各自的宽高
        if (bitmap1 != null) {
            width1 = bitmap1.getWidth();
        }
        if (bitmap2 != null) {
            width2 = bitmap2.getWidth();
        }
        if (bitmap3 != null) {
            width3 = bitmap3.getWidth();
        }
        if (bitmap1 != null) {
            height1 = bitmap1.getHeight();
        }
        if (bitmap2 != null) {
            height2 = bitmap2.getHeight();
        }
        if (bitmap3 != null) {
            height3 = bitmap3.getHeight();
        }

        Bitmap newBitmap;
        if (isSwipe) {
            newBitmap = Bitmap.createBitmap(widthPixels, heightPixels,
                    Bitmap.Config.ARGB_8888);
        } else {
            newBitmap = Bitmap.createBitmap(widthPixels, heightPixels,
                    Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(newBitmap);
        if (!isWhiteBoard) {
            canvas.drawColor(Color.WHITE);
        }
        //将Bitmap 组合成新的Bitmap
        if (bitmap1 != null) {
            canvas.drawBitmap(bitmap1, 0, 0, null);
        }
        if (bitmap2 != null) {
            canvas.drawBitmap(bitmap2, isSwipe ? 0 : width1, isSwipe ? height1 : 0, null);
        }
        if (bitmap3 != null) {
            canvas.drawBitmap(bitmap3, isSwipe ? 0 : width1 + width2, isSwipe ? height1 + height2 :
                    0, null);
        }
        canvas.save();
        canvas.restore();

        return newBitmap;
    }

    /**
     * Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Returns the signature folder, creating it if it does not exist
     */
    public static File getAlbumStorageDir(Context context) {
        File rootPath = null;
        // Get the configured directory
        String path = ConfigStore.get(SignPad.SIGN_FOLDER_PATH);
        if (!TextUtils.isEmpty(path)) {
            rootPath = new File(path);
        }

        // If the path is empty or the folder does not exist, set it to the default path
        if (rootPath == null || !rootPath.exists()) {
            // A configured folder that does not exist is not created; the default path is used
            // instead.
            rootPath = new File(PathUtil.getDefaultPath());
        }

        File file = new File(rootPath, SignPad.SIGN_FOLEDR_NAME);
        if (!file.exists()) {
            // A failed mkdirs only shows a toast and the File is still returned, so a later write
            // into it fails.
            if (!file.mkdirs()) {
                ToastUtil.show(context, context.getString(R.string.file_create_fail));
            }
        }
        return file;
    }

    public static Bitmap getSignBitmap() {
        Bitmap defaultSign = null;
        // obtain the current location of the default signature
        String path = ConfigStore.get(SignPad.SIGN_FILE_PATH);

        // Decodes at half width and height without alpha, so an 800x400 file loads as 400x200; an
        // unset path or an undecodable file yields null.
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;   //Use RGB_565 memory to save memory
            options.inSampleSize = 2;   //Compress the image actually needed according to the compression ratio
            defaultSign = BitmapFactory.decodeFile(path, options);
        }
        return defaultSign;
    }

    /**
     * Saves the bitmap and asks the media scanner to refresh the file
     */
    public static String saveAndrefresh(Context context, Bitmap bitmap) {
        // Files are named by the current time in milliseconds, so each save makes a new file; the
        // folder is resolved, and possibly created, even when bitmap is null.
        File signFile = new File(getAlbumStorageDir(context), String.format("Signature_%d.png",
                System.currentTimeMillis()));
        if (bitmap != null) {
            try {
                OutputStream outputStream = new FileOutputStream(signFile);
                // PNG is lossless, so the quality value 80 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            //Refresh image files
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(signFile));
            context.sendBroadcast(intent);
            return signFile.getAbsolutePath();
        }

        return null;
    }

    /**
     * Shifts every point of the paths by the offset between the center of the bounds and the given point
     */
    public static List<SignPath> translateXY(PointF point, float[] bounds,
                                             List<SignPath> pathList) {
        // Center of the bounds
        float signX = (bounds[2] + bounds[0]) / 2;
        // Indices 0 and 2 give the x extent and 1 and 3 the y extent of the bounds.
        float signY = (bounds[1] + bounds[3]) / 2;

        float translateX = signX - point.x;
        float translateY = signY - point.y;

        // Points are changed in place and the same list is returned. Example: bounds 0,0,100,50
        // have center 50,25; with point 80,40 the shift is -30,-15, so each point moves by +30,+15
        // and the center lands on the point.
        for (int pathIndex = 0; pathIndex < pathList.size(); pathIndex++) {
            for (int pointIndex = 0; pointIndex < pathList.get(pathIndex).getPoints().size(); pointIndex++) {
                PointF pointF = pathList.get(pathIndex).getPoints().get(pointIndex);
                pathList.get(pathIndex).getPoints().get(pointIndex).x = pointF.x - translateX;
                pathList.get(pathIndex).getPoints().get(pointIndex).y = pointF.y - translateY;
            }
        }
        return pathList;
    }

    public static int initDefaultPaintColor() {
        // 0 is passed as the fallback for an unset value; e.g. stored "2" selects Color.YELLOW.
        int index = NumberParser.parseInt(ConfigStore.get(SignPad.SIGN_PAINT_COLOR), 0);
        SignPath.paintColor = paintColors[index];
        return index;
    }

    public static int initDefaultPaintWidth() {
        String width = ConfigStore.get(SignPad.SIGN_PAINT_WIDTH);
        // The stored value is already one above the caller's strokewidth; when none is stored, 4
        // is returned and SignPath.widthWeight keeps its current value.
        if (!TextUtils.isEmpty(width)) {
            int value = Integer.parseInt(width);
            SignPath.widthWeight = value;
            return SignPath.widthWeight;
        }
        return 4;
    }

    public static int initDefaultEraserWidth() {
        String width = ConfigStore.get(SignPad.SIGN_ERASER_WIDTH);
        // Same pattern for the eraser: unset returns 6 without touching
        // SignPath.eraserWidthWeight; a non-numeric value makes Integer.parseInt throw.
        if (!TextUtils.isEmpty(width)) {
            int value = Integer.parseInt(width);
            SignPath.eraserWidthWeight = value;
            return SignPath.eraserWidthWeight;
        }
        return 6;
    }

}
