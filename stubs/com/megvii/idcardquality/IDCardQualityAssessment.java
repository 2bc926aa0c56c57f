// Stand-in for Megvii's closed ID-card quality library (com.megvii.idcardquality): a plain judge that
// scores the luma plane of an NV21 frame inside the guide rect. It cannot tell the two card sides
// apart, so it never reports failure type 2 (wrong side).
package com.megvii.idcardquality;

import android.content.Context;
import android.graphics.Rect;

import com.megvii.idcardquality.bean.IDCardAttr;

public class IDCardQualityAssessment {

    /** Failure types, checked in this order. */
    private static final int FAILED_NO_CARD = 1;
    private static final int FAILED_NOT_IN_BOUND = 3;
    private static final int FAILED_BLURRY = 4;
    private static final int FAILED_HIGHLIGHT = 5;
    private static final int FAILED_SHADOW = 6;
    private static final int FAILED_DARK = 7;

    private final boolean ignoreShadow;
    private final boolean ignoreHighlight;
    private final float clear;
    private final float inBound;
    private final float isIdcard;

    private IDCardQualityAssessment(Builder builder) {
        ignoreShadow = builder.ignoreShadow;
        ignoreHighlight = builder.ignoreHighlight;
        clear = builder.clear;
        inBound = builder.inBound;
        isIdcard = builder.isIdcard;
    }

    /** The model is only checked for presence: there is no real model here. */
    public boolean init(Context context, byte[] model) {
        return model != null && model.length > 0;
    }

    public void release() {
    }

    /**
     * Scores the frame inside rect (the whole frame when rect is null or empty): mean brightness,
     * contrast (is there a card), share of the frame's edges inside rect (in bound), mean gradient
     * (clear), blown-out pixels (highlight) and one half much darker than the other (shadow).
     */
    public IDCardQualityResult getQuality(byte[] nv21, int width, int height, IDCardAttr.IDCardSide side, Rect rect) {
        Rect area = new Rect(0, 0, width, height);
        if (rect != null && !rect.isEmpty()) {
            area.intersect(rect);
        }
        long sum = 0;
        long sumSq = 0;
        long bright = 0;
        long firstHalf = 0;
        double edgeInside = 0;
        double edgeAll = 0;
        int mid = (area.left + area.right) / 2;
        for (int y = 0; y < height - 1; y++) {
            for (int x = 0; x < width - 1; x++) {
                int v = nv21[y * width + x] & 0xff;
                int edge = Math.abs(v - (nv21[y * width + x + 1] & 0xff)) + Math.abs(v - (nv21[(y + 1) * width + x] & 0xff));
                edgeAll += edge;
                if (!area.contains(x, y)) {
                    continue;
                }
                edgeInside += edge;
                sum += v;
                sumSq += (long) v * v;
                if (v >= 250) {
                    bright++;
                }
                if (x < mid) {
                    firstHalf += v;
                }
            }
        }
        long count = Math.max(1, (long) (Math.min(area.right, width - 1) - area.left) * (Math.min(area.bottom, height - 1) - area.top));
        double mean = (double) sum / count;
        double deviation = Math.sqrt(Math.max(0, (double) sumSq / count - mean * mean));
        double leftMean = 2.0 * firstHalf / count;
        double rightMean = 2.0 * (sum - firstHalf) / count;
        int failed = 0;
        if (mean < 40) {
            failed = FAILED_DARK;
        } else if (Math.min(1, deviation / 48) < isIdcard) {
            failed = FAILED_NO_CARD;
        } else if (edgeInside / Math.max(1, edgeAll) < inBound) {
            failed = FAILED_NOT_IN_BOUND;
        } else if (Math.min(1, edgeInside / count / 16) < clear) {
            failed = FAILED_BLURRY;
        } else if (!ignoreHighlight && (double) bright / count > 0.02) {
            failed = FAILED_HIGHLIGHT;
        } else if (!ignoreShadow && Math.min(leftMean, rightMean) < 0.5 * Math.max(leftMean, rightMean)) {
            failed = FAILED_SHADOW;
        }
        return new IDCardQualityResult(failed, nv21, width, area);
    }

    public static class Builder {
        private boolean ignoreShadow;
        private boolean ignoreHighlight;
        private float clear = 0.5f;
        private float inBound = 0.5f;
        private float isIdcard = 0.5f;

        public Builder setIsIgnoreShadow(boolean ignoreShadow) {
            this.ignoreShadow = ignoreShadow;
            return this;
        }

        public Builder setIsIgnoreHighlight(boolean ignoreHighlight) {
            this.ignoreHighlight = ignoreHighlight;
            return this;
        }

        public Builder setClear(float clear) {
            this.clear = clear;
            return this;
        }

        public Builder setInBound(float inBound) {
            this.inBound = inBound;
            return this;
        }

        public Builder setIsIdcard(float isIdcard) {
            this.isIdcard = isIdcard;
            return this;
        }

        public IDCardQualityAssessment build() {
            return new IDCardQualityAssessment(this);
        }
    }
}
