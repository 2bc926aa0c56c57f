/*
 * Draws an ID card frame overlay: a translucent surround, white corner marks and a thin outline
 * around a card-ratio rectangle centred in the view, with an optional logo bitmap stretched over
 * it. onMeasure sizes that rectangle from the width left after a side strip is set aside. onDraw
 * prepares the fill paint and hands off to drawFrame. getPosition reports the rectangle as
 * fractions of the view, and setDrawImage(false) replaces the whole overlay with one uniform
 * shade.
 */
package com.megvii.faceidiol.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 控件说明：一个矩形框
 */

public class IDCardNewIndicator extends View {

    private Rect indicatorRect = null;//指示框的矩形范围
    private Paint paint = null;
    private float cardRatio = 1.5851852f;//身份证的长宽比
    private float contentScale = 0.8f;
    private float indicatorScale = 0.8f * 13f / 16f;//身份证占比
    private float sideRatio = 0.2f;//正反面图所占比例
    private Rect tempRect = null;
    private Bitmap logoBitmap;
    private Rect srcRect;
    private Rect dstRect;
    private Rect scratchRect;

    /**
     * Width of the side strip, sideRatio of the view width; the frame is sized from what remains.
     */
    private int leftWidth = 0;
    /**
     * Height a card would have at leftWidth wide, set in onMeasure.
     */
    private int cardHeight = 0;
    /**
     * ARGB fill for the shaded area, with alpha 0xB4, which is 180 of 255.
     */
    private int maskColor = 0xB4282830;
    private boolean showFrame = true;
    /**
     * Alpha for the thick corner marks; the outline is reset to 255.
     */
    private int lineAlpha = 255;
    private float lineRatio = 0;

    public IDCardNewIndicator(final Context context, final AttributeSet attrs,
                              final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public IDCardNewIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        indicatorRect = new Rect();
        tempRect = new Rect();
        scratchRect = new Rect();
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(10f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0XFF0000FF);
        srcRect = new Rect();
        dstRect = new Rect();
    }

    public void setDrawImage(boolean drawImage) {
        showFrame = drawImage;
        invalidate();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        // Example for width 1080: leftWidth 216, frame width (1080-216)*0.65 = 561 and height
        // (int)(561/1.5851852) = 353. Only the width sets the size, so a view shorter than that
        // height cuts the frame off.
        leftWidth = (int) (width * sideRatio);
        cardHeight = (int) (leftWidth / cardRatio);


        int indicatorWidth = (int) ((width - leftWidth) * indicatorScale);
        int indicatorHeight = (int) (indicatorWidth / cardRatio);


        // The frame is centred on the whole view, not on the area beside the strip. Right and
        // bottom add the full size, so an odd width keeps every pixel: left 260 gives right 821.
        indicatorRect.left = (width >> 1) - (indicatorWidth / 2);
        indicatorRect.top = (height >> 1) - (indicatorHeight / 2);
        indicatorRect.right = indicatorRect.left + indicatorWidth;
        indicatorRect.bottom = indicatorRect.top + indicatorHeight;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        //绘制四边阴影部分
        paint.setStyle(Paint.Style.FILL);
        // drawFrame relies on this fill setup for the shading before switching the paint to stroke
        // for the lines.
        paint.setColor(maskColor);
        drawFrame(canvas);

    }

    public void setLineRatio(float ratio) {
        lineRatio = ratio;
        invalidate();
    }

    private void drawFrame(Canvas canvas) {
        // Four strips cover everything outside the frame: full-width bands above and below, then
        // side pieces only as tall as the frame, so nothing is shaded twice.
        if (showFrame) {
            tempRect.set(0, 0, getWidth(), indicatorRect.top);
            canvas.drawRect(tempRect, paint);

            tempRect.set(0, indicatorRect.bottom, getWidth(), getHeight());
            canvas.drawRect(tempRect, paint);

            tempRect.set(0, indicatorRect.top, indicatorRect.left, indicatorRect.bottom);
            canvas.drawRect(tempRect, paint);

            tempRect.set(indicatorRect.right, indicatorRect.top, getWidth(), indicatorRect.bottom);
            canvas.drawRect(tempRect, paint);
        } else {
            // With the frame off, the whole view gets one shade and none of the lines below are
            // drawn.
            tempRect.set(0, 0, getWidth(), getHeight());
            canvas.drawRect(tempRect, paint);

        }
        if (showFrame) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(10);
            paint.setAlpha(lineAlpha);
            //左上
            float shortLineLength = indicatorRect.height() / 16;
            // The short length is integer height/16 widened to float, 353 giving 22. The
            // horizontal strokes start 5 px beyond the corner, half the 10 px width, to reach the
            // vertical stroke's outer edge.
            canvas.drawLine(indicatorRect.left - 5, indicatorRect.top, indicatorRect.left + shortLineLength, indicatorRect.top, paint);
            canvas.drawLine(indicatorRect.left, indicatorRect.top, indicatorRect.left, indicatorRect.top + shortLineLength, paint);
            //右上
            canvas.drawLine(indicatorRect.right + 5, indicatorRect.top, indicatorRect.right - shortLineLength, indicatorRect.top, paint);
            canvas.drawLine(indicatorRect.right, indicatorRect.top, indicatorRect.right, indicatorRect.top + shortLineLength, paint);
            //左下
            canvas.drawLine(indicatorRect.left - 5, indicatorRect.bottom, indicatorRect.left + shortLineLength, indicatorRect.bottom, paint);
            canvas.drawLine(indicatorRect.left, indicatorRect.bottom, indicatorRect.left, indicatorRect.bottom - shortLineLength, paint);
            //右下
            canvas.drawLine(indicatorRect.right + 5, indicatorRect.bottom, indicatorRect.right - shortLineLength, indicatorRect.bottom, paint);
            canvas.drawLine(indicatorRect.right, indicatorRect.bottom, indicatorRect.right, indicatorRect.bottom - shortLineLength, paint);

            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2);
            // Alpha returns to 255 so the thin outline is fully opaque whatever lineAlpha is.
            paint.setAlpha(255);
            canvas.drawLine(indicatorRect.left, indicatorRect.top, indicatorRect.right, indicatorRect.top, paint);
            canvas.drawLine(indicatorRect.left, indicatorRect.top, indicatorRect.left, indicatorRect.bottom, paint);
            canvas.drawLine(indicatorRect.right, indicatorRect.top, indicatorRect.right, indicatorRect.bottom, paint);
            canvas.drawLine(indicatorRect.left, indicatorRect.bottom, indicatorRect.right, indicatorRect.bottom, paint);

            // logoBitmap, when there is one, is stretched to fill indicatorRect.
            if (logoBitmap != null) {
                srcRect.set(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight());
                dstRect.set(indicatorRect.left, indicatorRect.top, indicatorRect.left + indicatorRect.width(), indicatorRect.top + indicatorRect.height());
                canvas.drawBitmap(logoBitmap, srcRect, dstRect, null);
            }
        }
    }


    /**
     * Divides by the current view size, so a zero width or height gives infinite or NaN fractions.
     */
    public RectF getPosition() {
        RectF position = new RectF();
        position.left = indicatorRect.left / (float) getWidth();
        position.top = indicatorRect.top / (float) getHeight();
        position.right = indicatorRect.right / (float) getWidth();
        position.bottom = indicatorRect.bottom / (float) getHeight();
        return position;
    }
}
