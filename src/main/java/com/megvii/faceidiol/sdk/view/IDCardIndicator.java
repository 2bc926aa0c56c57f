/*
 * Draws an ID card camera overlay: a grey surround with a clear card-shaped hole, white corner
 * marks, a thin outline and, when indicatorBitmap is set, that bitmap over the frame. onMeasure
 * fits indicatorRect (13/16 of the content scale) and marginRect (the full content scale) to the
 * card aspect ratio, both centred in the view. onDraw reads indicatorRect to paint the mask and
 * frame. getPosition and getMargin expose those rectangles as view fractions and edge insets, so
 * they hold real values only after a measure pass.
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

import com.megvii.faceidiol.sdk.core.Logger;

/**
 * 控件说明：一个矩形框
 */

public class IDCardIndicator extends View {

    private Rect indicatorRect = null;//指示框的矩形范围
    /**
     * Card-ratio rectangle at the full content scale, with no 13/16 reduction, centred like
     * indicatorRect; getMargin reports its distance from each view edge.
     */
    private Rect marginRect = null;
    private Paint paint = null;
    private float cardRatio = 1.5851852f;//身份证的长宽比
    /**
     * Content scale set by setContentRatio: 1 when full, 0.8 otherwise.
     */
    private float scale = 1;
    /**
     * Frame size as a fraction of the limiting view dimension: 0.8125 at scale 1 and 0.65 at scale
     * 0.8.
     */
    private float indicatorScale = scale * 13 / 16;
    private Rect tempRect = null;

    private int offset = 0;
    private Bitmap indicatorBitmap;
    private Rect scratchRect;
    private boolean fullRatio;
    private boolean showMask = true;
    /**
     * Alpha for the thick corner marks only; the thin outline is always drawn at 255.
     */
    private int lineAlpha = 255;
    private float lineRatio = 0;
    private Rect bitmapSrcRect;
    private Rect bitmapDstRect;

    public IDCardIndicator(final Context context, final AttributeSet attrs,
                           final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public IDCardIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        indicatorRect = new Rect();
        marginRect = new Rect();
        scratchRect = new Rect();
        tempRect = new Rect();
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(10f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0XFF0000FF);
        bitmapSrcRect = new Rect();
        bitmapDstRect = new Rect();
    }

    public void setDrawImage(boolean drawImage) {
        showMask = drawImage;
        invalidate();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        Logger.log("width", width + "");
        Logger.log("height==", height + "");
        final int cx = width >> 1;//宽的中点
        final int cy = height >> 1;//高的中点
        int indicatorWidth = 0;
        int indicatorHeight = 0;
        // A view narrower than the card ratio is limited by width, otherwise by height. Example
        // 1080x1920: 0.5625 < 1.585, so width = 1080*0.8125 = 877 and height =
        // (int)(877/1.5851852) = 553. For 1920x1080 the height limits instead: 877 tall, 1390
        // wide.
        if (((float) width) / height < cardRatio) {
            indicatorWidth = (int) (width * indicatorScale);
            indicatorHeight = (int) (indicatorWidth / cardRatio);
        } else {
            indicatorHeight = (int) (height * indicatorScale);
            indicatorWidth = (int) (indicatorHeight * cardRatio);
        }
        // Half sizes use integer division, so an odd size loses a pixel: width 877 with cx 540
        // gives left 102 and right 978, 876 wide.
        indicatorRect.left = cx - (indicatorWidth / 2);
        indicatorRect.top = cy - (indicatorHeight / 2);
        indicatorRect.right = cx + (indicatorWidth / 2);
        indicatorRect.bottom = cy + (indicatorHeight / 2);

        // marginRect is rebuilt from the same view size, so both rectangles share one centre.
        updateMargin(width, height);

    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t,
                            final int r, final int b) {
        super.onLayout(changed, l, t, r, b);

    }

    /**
     * Changes only scale and indicatorScale and redraws. indicatorRect and marginRect keep their
     * old sizes until the next onMeasure, because invalidate alone does not start a new measure
     * pass.
     */
    public void setContentRatio(boolean full) {
        fullRatio = full;
        if (full) {
            scale = 1;
        } else {
            scale = 0.8f;
        }
        indicatorScale = scale * 13 / 16;
        invalidate();
    }

    /**
     * Same fit as onMeasure but with scale in place of indicatorScale. At scale 1, a 1080x1920
     * view gives a 1080x681 rectangle spanning the full width, from y 620 to 1300.
     */
    private void updateMargin(int width, int height) {
        int cx = width >> 1;
        int cy = height >> 1;

        int indicatorWidth;
        int indicatorHeight;
        if (((float) width) / height < cardRatio) {
            indicatorWidth = (int) (width * scale);
            indicatorHeight = (int) (indicatorWidth / cardRatio);
        } else {
            indicatorHeight = (int) (height * scale);
            indicatorWidth = (int) (indicatorHeight * cardRatio);
        }

        marginRect.left = cx - (indicatorWidth / 2);
        marginRect.top = cy - (indicatorHeight / 2);
        marginRect.right = cx + (indicatorWidth / 2);
        marginRect.bottom = cy + (indicatorHeight / 2);
    }

    @Override
    protected void onDraw(final Canvas canvas) {

        //绘制四边阴影部分
        paint.setStyle(Paint.Style.FILL);
        // The shared paint is reset to a grey fill here because drawFrame leaves it as a white
        // stroke.
        paint.setColor(Color.argb(180, 48, 48, 48));
        // With the mask on, full-width bands go above and below the frame, then left and right
        // pieces only as tall as the frame, so no pixel is shaded twice.
        if (showMask) {
            tempRect.set(0, 0, getWidth(), indicatorRect.top);
            canvas.drawRect(tempRect, paint);

            tempRect.set(0, indicatorRect.bottom, getWidth(), getHeight());
            canvas.drawRect(tempRect, paint);

            tempRect.set(0, indicatorRect.top, indicatorRect.left, indicatorRect.bottom);
            canvas.drawRect(tempRect, paint);

            tempRect.set(indicatorRect.right, indicatorRect.top, getWidth(), indicatorRect.bottom);
            canvas.drawRect(tempRect, paint);
            drawFrame(canvas);
        } else {
            // With the mask off, the whole view is shaded and no frame is drawn.
            tempRect.set(0, 0, getWidth(), getHeight());
            canvas.drawRect(tempRect, paint);
        }

        super.onDraw(canvas);
    }


    public void setLineRatio(float ratio) {
        lineRatio = ratio;
        invalidate();
    }

    /**
     * Draws the corner marks first, then the outline, then the bitmap, so a bitmap covers the
     * outline.
     */
    private void drawFrame(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(10);
        paint.setAlpha(lineAlpha);
        //左上
        int shortLineLength = indicatorRect.height() / 16;
        // Each corner is a horizontal and a vertical stroke of height/16 (553 gives 34 px). The
        // horizontal one starts 5 px outside the corner, half the 10 px stroke width, so it
        // reaches the vertical stroke's outer edge.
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

        // Width and alpha go back to 2 px and 255 for the outline after the corners used
        // lineAlpha.
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        paint.setAlpha(255);
        canvas.drawLine(indicatorRect.left, indicatorRect.top, indicatorRect.right, indicatorRect.top, paint);
        canvas.drawLine(indicatorRect.left, indicatorRect.top, indicatorRect.left, indicatorRect.bottom, paint);
        canvas.drawLine(indicatorRect.right, indicatorRect.top, indicatorRect.right, indicatorRect.bottom, paint);
        canvas.drawLine(indicatorRect.left, indicatorRect.bottom, indicatorRect.right, indicatorRect.bottom, paint);

        // The bitmap, when there is one, is stretched to fill indicatorRect exactly and drawn over
        // the outline.
        if (indicatorBitmap != null) {
            bitmapSrcRect.set(0, 0, indicatorBitmap.getWidth(), indicatorBitmap.getHeight());
            bitmapDstRect.set(indicatorRect.left, indicatorRect.top, indicatorRect.left + indicatorRect.width(), indicatorRect.top + indicatorRect.height());
            canvas.drawBitmap(indicatorBitmap, bitmapSrcRect, bitmapDstRect, null);
        }
    }

    /**
     * Fractions of the current view size; left 102 in a 1080-wide view gives about 0.094. A zero
     * width or height yields infinite or NaN values from the float division.
     */
    public RectF getPosition() {
        RectF position = new RectF();
        position.left = indicatorRect.left / (float) getWidth();
        position.top = indicatorRect.top / (float) getHeight();
        position.right = indicatorRect.right / (float) getWidth();
        position.bottom = indicatorRect.bottom / (float) getHeight();
        return position;
    }

    /**
     * Returns insets rather than a rectangle. Left and top are marginRect's own coordinates, while
     * right and bottom are measured back from the view's far edges. For 1080x1920 at scale 1, that
     * gives 0, 620, 0, 620.
     */
    public Rect getMargin() {
        Rect margin = new Rect();
        margin.left = marginRect.left;
        margin.top = marginRect.top;
        margin.right = getWidth() - marginRect.right;
        margin.bottom = getHeight() - marginRect.bottom;
        return margin;
    }

}
