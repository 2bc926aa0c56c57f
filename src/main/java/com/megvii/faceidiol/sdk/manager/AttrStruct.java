package com.megvii.faceidiol.sdk.manager;

import android.graphics.PointF;

import java.util.Arrays;

/**
 * One recognised field of the card: its text, quality score, logic flag and corners (lt, rt, rb, lb).
 */
public class AttrStruct {
    private String text;

    private float quality;

    private int logic;

    /**
     * Corners in the order lt, rt, rb, lb. The setter keeps the given array itself, so later
     * changes to it show here.
     */
    private PointF[] rect;

    public void setText(String text) {
        this.text = text;
    }

    public void setQuality(float quality) {
        this.quality = quality;
    }

    public void setLogic(int logic) {
        this.logic = logic;
    }

    public PointF[] getRect() {
        return rect;
    }

    public void setRect(PointF[] rect) {
        this.rect = rect;
    }

    @Override
    public String toString() {
        return "AttrStruct{" +
                "text='" + text + '\'' +
                ", quality=" + quality +
                ", logic=" + logic +
                ", rect=" + Arrays.toString(rect) +
                '}';
    }
}
