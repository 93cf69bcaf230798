/*
 * Crops a bitmap to the smallest rectangle holding all its content pixels, in two variants:
 * content means any pixel with non-zero alpha, or any pixel not exactly opaque white. Each method
 * counts empty rows from the top and bottom and empty columns from the left and right. It then
 * copies the remaining block pixel by pixel into a new ARGB_8888 bitmap. An input with no content
 * is returned as is.
 */
package com.quaralia.epointhandwrite.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 删除图片无用的透明边界
 */
public class BitmapDeleteNoUseSpaceUtil {

    public static Bitmap deleteNoUseTransSpace(Bitmap bitmap) {
        int top = 0, left = 0, right = 0, bottom = 0;
        boolean haveFind = false;
        //获取top,上部空余空间
        for (int i = 0; i < bitmap.getHeight(); i++) {
            for (int j = 0; j < bitmap.getWidth(); j++) {
                if (Color.alpha(bitmap.getPixel(j, i)) != 0) {
                    haveFind = true;
                    break;
                }
            }
            if (haveFind) {
                break;
            }
            // top ends as the number of fully transparent rows above the first row with any
            // non-zero alpha.
            top++;
        }
        if (top == bitmap.getHeight()) {
            // An all-transparent bitmap returns the same object; this also guarantees the later
            // scans each find a pixel, so the crop is never empty.
            return bitmap;
        }
        haveFind = false;
        //获取left左侧空余空间
        for (int i = 0; i < bitmap.getWidth(); i++) {
            for (int j = 0; j < bitmap.getHeight(); j++) {
                if (Color.alpha(bitmap.getPixel(i, j)) != 0) {
                    haveFind = true;
                    break;
                }
            }
            if (haveFind) {
                break;
            }
            left++;
        }
        haveFind = false;
        //获取right右侧空余空间
        for (int i = bitmap.getWidth() - 1; i >= 0; i--) {
            for (int j = 0; j < bitmap.getHeight(); j++) {
                if (Color.alpha(bitmap.getPixel(i, j)) != 0) {
                    haveFind = true;
                    break;
                }
            }
            if (haveFind) {
                break;
            }
            right++;
        }
        haveFind = false;
        //获取bottom下方空余空间
        for (int i = bitmap.getHeight() - 1; i >= 0; i--) {
            for (int j = 0; j < bitmap.getWidth(); j++) {
                if (Color.alpha(bitmap.getPixel(j, i)) != 0) {
                    haveFind = true;
                    break;
                }
            }
            if (haveFind) {
                break;
            }
            bottom++;
        }

        //裁剪bitmap
        int newHeight = bitmap.getHeight() - bottom - top;
        int newWidth = bitmap.getWidth() - left - right;
        int[] newBitmapPix = new int[newHeight * newWidth];
        int index = 0;
        for (int i = top; i < top + newHeight; i++) {
            for (int j = left; j < left + newWidth; j++) {
                // Pixels are stored row by row, matching the row-major layout Bitmap.createBitmap
                // expects for an int array whose stride equals the width.
                newBitmapPix[index++] = bitmap.getPixel(j, i);
            }
        }
        return Bitmap.createBitmap(newBitmapPix, newWidth, newHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * Same crop as deleteNoUseTransSpace, but a pixel counts as empty only when it equals
     * Color.WHITE exactly; near-white or transparent pixels count as content.
     */
    public static Bitmap deleteNoUseWhiteSpace(Bitmap bitmap) {

        int top = 0, left = 0, right = 0, bottom = 0;
        boolean haveFind = false;
        //获取top,上部空余空间
        for (int i = 0; i < bitmap.getHeight(); i++) {
            for (int j = 0; j < bitmap.getWidth(); j++) {
                if (bitmap.getPixel(j, i) != Color.WHITE) {
                    haveFind = true;
                    break;
                }
            }
            if (haveFind) {
                break;
            }
            top++;
        }
        // An all-white bitmap is returned unchanged, as the same object.
        if (top == bitmap.getHeight()) {
            return bitmap;
        }
        haveFind = false;
        //获取left左侧空余空间
        for (int i = 0; i < bitmap.getWidth(); i++) {
            for (int j = 0; j < bitmap.getHeight(); j++) {
                if (bitmap.getPixel(i, j) != Color.WHITE) {
                    haveFind = true;
                    break;
                }
            }
            if (haveFind) {
                break;
            }
            left++;
        }
        haveFind = false;
        //获取right右侧空余空间
        for (int i = bitmap.getWidth() - 1; i >= 0; i--) {
            for (int j = 0; j < bitmap.getHeight(); j++) {
                if (bitmap.getPixel(i, j) != Color.WHITE) {
                    haveFind = true;
                    break;
                }
            }
            if (haveFind) {
                break;
            }
            right++;
        }
        haveFind = false;
        //获取bottom下方空余空间
        for (int i = bitmap.getHeight() - 1; i >= 0; i--) {
            for (int j = 0; j < bitmap.getWidth(); j++) {
                if (bitmap.getPixel(j, i) != Color.WHITE) {
                    haveFind = true;
                    break;
                }
            }
            if (haveFind) {
                break;
            }
            bottom++;
        }

        //裁剪bitmap
        int newHeight = bitmap.getHeight() - bottom - top;
        int newWidth = bitmap.getWidth() - left - right;
        int[] newBitmapPix = new int[newHeight * newWidth];
        int index = 0;
        for (int i = top; i < top + newHeight; i++) {
            for (int j = left; j < left + newWidth; j++) {
                newBitmapPix[index++] = bitmap.getPixel(j, i);
            }
        }
        return Bitmap.createBitmap(newBitmapPix, newWidth, newHeight, Bitmap.Config.ARGB_8888);
    }


}
