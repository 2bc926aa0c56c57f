/*
 * Produces JPEG bytes from camera frames and bitmaps: yuvToJpeg turns a rectangle of an NV21 frame
 * into ARGB pixels, builds a bitmap from them, and passes it to bitmapToJpeg at quality 90.
 */
package com.megvii.faceidiol.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

    /**
     * JPEG of the rect part of an NV21 frame (full luma plane, then interleaved V/U at half
     * resolution), converted with the BT.601 integer formulas.
     */
    public static byte[] yuvToJpeg(byte[] nv21, int width, int height, Rect rect) {
        // The rect must lie inside the width-by-height frame; pixels fill argb row by row.
        int[] argb = new int[rect.width() * rect.height()];
        int frameSize = width * height;
        int i = 0;
        for (int y = rect.top; y < rect.bottom; y++) {
            // Each chroma row serves two luma rows, so y>>1 picks it; for example, y 5 reads
            // chroma row 2.
            int uv = frameSize + (y >> 1) * width;
            for (int x = rect.left; x < rect.right; x++) {
                // Luma below 16 is clamped to 0 before scaling by 298, the 8-bit fixed-point
                // factor.
                int c = Math.max(0, (nv21[y * width + x] & 0xff) - 16) * 298;
                // x & ~1 rounds x down to an even number, since one V/U pair covers two pixels; V
                // sits at the even offset and U after it, so e is V and d is U.
                int d = (nv21[uv + (x & ~1) + 1] & 0xff) - 128;
                int e = (nv21[uv + (x & ~1)] & 0xff) - 128;
                // Adding 128 rounds before the shift by 8. Example: Y 16 with neutral chroma gives
                // 0 for red, green and blue.
                int r = clamp((c + 409 * e + 128) >> 8);
                int g = clamp((c - 100 * d - 208 * e + 128) >> 8);
                int b = clamp((c + 516 * d + 128) >> 8);
                argb[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        return bitmapToJpeg(bitmap, 90);
    }

    public static byte[] bitmapToJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
