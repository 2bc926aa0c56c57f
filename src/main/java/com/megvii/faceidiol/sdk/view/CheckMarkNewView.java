/*
 * Draws a fixed tick image stretched to fill the view's bounds. The bitmap is decoded once at
 * construction and reused on every draw.
 */
package com.megvii.faceidiol.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.megvii.faceidiol.sdk.R;

public class CheckMarkNewView extends View {

    private Paint paint;
    private Path path;
    private Bitmap tickBitmap;

    public CheckMarkNewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckMarkNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setStrokeWidth(10);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        path = new Path();
        // Decoded here rather than in onDraw, so each frame only scales a bitmap already in
        // memory.
        tickBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.iv_megvii_idcard_cn_tick);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The source rectangle covers the whole bitmap and the destination covers the whole view.
        // The tick is therefore scaled on each axis separately to the current width and height,
        // without keeping its aspect ratio.
        Rect src = new Rect(0, 0, tickBitmap.getWidth(), tickBitmap.getHeight());
        Rect dst = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(tickBitmap, src, dst, null);
    }
}
