// Stand-in for Megvii's closed ID-card quality library (com.megvii.idcardquality): one frame's verdict.
package com.megvii.idcardquality;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class IDCardQualityResult {

    /** 0 when the frame is good, else the first failed check (see IDCardQualityAssessment). */
    public int faliedType;

    private final byte[] luma;
    private final int width;
    private final Rect area;

    IDCardQualityResult(int faliedType, byte[] luma, int width, Rect area) {
        this.faliedType = faliedType;
        this.luma = luma;
        this.width = width;
        this.area = area;
    }

    public boolean isValid() {
        return faliedType == 0;
    }

    /** The judged area of the frame as a grey bitmap. */
    public Bitmap croppedImageOfIDCard() {
        int[] pixels = new int[area.width() * area.height()];
        int i = 0;
        for (int y = area.top; y < area.bottom; y++) {
            for (int x = area.left; x < area.right; x++) {
                int v = luma[y * width + x] & 0xff;
                pixels[i++] = 0xff000000 | (v << 16) | (v << 8) | v;
            }
        }
        return Bitmap.createBitmap(pixels, area.width(), area.height(), Bitmap.Config.ARGB_8888);
    }
}
