/*
 * Draws an ID card capture guide: a translucent dark layer with a rounded card-shaped hole, then a
 * bordered card picture for the chosen side, then a scan line whose height follows lineRatio.
 * onMeasure fixes the hole from two dimension resources, centred in the view. Each onDraw rebuilds
 * an offscreen mask, cuts the hole in CLEAR mode, copies the mask onto the canvas and draws the
 * card and line over it. setCardSide must run before any draw with the card shown, because
 * drawCard reads cardBitmap's size.
 */
package com.megvii.faceidiol.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.megvii.faceidiol.sdk.R;
import com.megvii.faceidiol.sdk.core.Logger;
import com.megvii.idcardquality.bean.IDCardAttr;

/**
 * 控件说明：一个矩形框
 */
public class IDCardNewGuide extends View {
    private float cardRatio = 1.5851852f;//身份证的长宽比
    private int viewWidth = 0;
    private int viewHeight = 0;
    private Bitmap maskBitmap;
    private Bitmap cardBitmap;
    private Canvas maskCanvas;
    private Rect srcRect;
    private Paint maskPaint;
    /**
     * Divisor from view size to mask bitmap size. At 1 the mask matches the view pixel for pixel;
     * larger values make a smaller mask that onDraw stretches back up.
     */
    private float maskScale = 1f;
    private boolean showCard = true;
    private boolean showLine = true;
    /**
     * On-screen height of the scan line image, read from a dimension resource.
     */
    private float lineHeight;
    private RectF lineRect;
    private Rect cardSrcRect;
    private RectF cardRect;
    private Paint borderPaint;
    /**
     * Hole bounds in view pixels, set in onMeasure and read by drawing and getPosition.
     */
    private float roundLeft;
    private float roundRight;
    private float roundTop;
    private float roundBottom;
    private PorterDuffXfermode clearMode;
    private Paint clearPaint;
    /**
     * Border colour: white after setCardSide, #3DDCFF after setDrawLine(false).
     */
    private int lineColor = Color.parseColor("#FFFFFF");
    private Bitmap scanLineBitmap;
    /**
     * Scan line offset as a fraction of the card height; 0 puts the line at the top edge.
     */
    private float lineRatio = 0f;

    public IDCardNewGuide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
    }

    public IDCardNewGuide(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Read on every frame so drawMask sizes its bitmap to the current laid-out view.
     */
    private void updateSize() {
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    private void initResources(Context context) {

        lineHeight = getResources().getDimension(R.dimen.idcard_cn_dimen_1);

        srcRect = new Rect();
        lineRect = new RectF();
        cardRect = new RectF();
        cardSrcRect = new Rect();

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);

        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);

        // Decoded once here; drawScanLine stretches it across the full hole width.
        scanLineBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.iv_megvii_idcard_cn_line);
    }

    /**
     * Decodes the face-side or emblem-side artwork anew. It also turns the card and line back on
     * and restores the white border, undoing setDrawImage(false) and setDrawLine(false).
     */
    public void setCardSide(IDCardAttr.IDCardSide idCardSide) {
        int resId = 0;
        if (idCardSide == IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT) {
            resId = R.mipmap.iv_megvii_idcard_cn_sfz_face_side;
        } else if (idCardSide == IDCardAttr.IDCardSide.IDCARD_SIDE_BACK) {
            resId = R.mipmap.iv_megvii_idcard_cn_sdf_emblem;
        }
        cardBitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
        showCard = true;
        showLine = true;
        lineColor = Color.parseColor("#FFFFFF");
        invalidate();
    }

    /**
     * Turning this off leaves only the uniform grey layer: no hole, border, card or line.
     */
    public void setDrawImage(boolean drawImage) {
        showCard = drawImage;
        invalidate();
    }

    /**
     * The hole size comes from fixed dimensions, not the view size, so it is centred but can
     * exceed the view. Width 1080 with a 900 px dimension gives roundLeft 90 and roundRight 990; a
     * dimension larger than the view gives a negative roundLeft.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        float roundRectLandscapeMaxWidth = getResources().getDimension(R.dimen.idcard_guide_landscape_round_rect_width);
        float roundRectLandscapeMaxHeight = getResources().getDimension(R.dimen.idcard_guide_landscape_round_rect_height);
        roundLeft = (width - roundRectLandscapeMaxWidth) / 2f;
        roundRight = roundLeft + roundRectLandscapeMaxWidth;
        roundTop = (height - roundRectLandscapeMaxHeight) / 2f;
        roundBottom = roundTop + roundRectLandscapeMaxHeight;
    }

    @Override
    protected void onDraw(final Canvas canvas) {

        // Size is taken at draw time so the mask bitmap always matches the laid-out view.
        updateSize();
        drawMask();

        lineRect.set(0, 0, viewWidth, viewHeight);
        // srcRect spans the whole mask and lineRect the whole view, so the mask is scaled by
        // maskScale back to view size. lineRect is only scratch here; drawScanLine sets it again.
        canvas.drawBitmap(maskBitmap, srcRect, lineRect, maskPaint);

        //绘制身份证和扫描线
        drawCard(canvas);
    }

    private void drawMask() {
        //绘制阴影部分，并挖空身份证区域
        maskPaint.setColor(Color.argb(125, 0, 0, 0));

        // Created from the first size drawn and again whenever that size changes. Other draws
        // reuse this bitmap and its canvas.
        if (maskBitmap == null || maskBitmap.getWidth() != (int) (viewWidth / maskScale)
                || maskBitmap.getHeight() != (int) (viewHeight / maskScale)) {
            // Bitmap.createBitmap rejects a zero width or height, so this needs a view already
            // laid out with a non-empty size.
            maskBitmap = Bitmap.createBitmap((int) (viewWidth / maskScale), (int) (viewHeight / maskScale), Bitmap.Config.ARGB_8888);
            // The old canvas still targets the replaced bitmap, so it is dropped and rebuilt
            // below.
            maskCanvas = null;
        }

        if (maskCanvas == null) {
            maskCanvas = new Canvas(maskBitmap);
        }
        srcRect.set(0, 0, (int) (viewWidth / maskScale), (int) (viewHeight / maskScale));
        // The mask is cleared first, so each frame holds one grey layer, not the previous
        // frames' layers too.
        maskBitmap.eraseColor(Color.TRANSPARENT);
        maskCanvas.drawRect(srcRect, maskPaint);


        // The round rect is drawn in CLEAR mode, so it cuts the card hole out of the grey layer
        // instead of painting over it. The xfermode is removed afterwards so clearPaint returns
        // to normal mode.
        if (showCard) {
            if (clearMode == null) {
                clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
            }
            clearPaint.setXfermode(clearMode);
            // The hole is placed in mask coordinates by dividing the view-space bounds by
            // maskScale.
            cardRect.set(roundLeft / maskScale, roundTop / maskScale, roundRight / maskScale, roundBottom / maskScale);
            maskCanvas.drawRoundRect(cardRect, 20, 20, clearPaint);
            clearPaint.setXfermode(null);
        }
    }

    /**
     * Hiding the line also changes the border colour. Showing it again keeps that colour until
     * setCardSide resets it to white.
     */
    public void setDrawLine(boolean drawLine) {
        this.showLine = drawLine;
        if (!showLine) {
            lineColor = Color.parseColor("#3DDCFF");
        }
        invalidate();
    }

    /**
     * The border and then the stretched card bitmap share the hole's bounds, and the scan line
     * goes on top.
     */
    private void drawCard(Canvas canvas) {
        if (showCard) {
            borderPaint.setColor(lineColor);
            borderPaint.setStrokeWidth(getResources().getDimension(R.dimen.idcard_cn_dimen_3));
            borderPaint.setStyle(Paint.Style.STROKE);
            // cardRect is reset to view coordinates here, because drawMask left it in mask
            // coordinates.
            cardRect.set(roundLeft, roundTop, roundRight, roundBottom);
            canvas.drawRoundRect(cardRect, 20, 20, borderPaint);

            cardSrcRect.set(0, 0, cardBitmap.getWidth(), cardBitmap.getHeight());
            canvas.drawBitmap(cardBitmap, cardSrcRect, cardRect, null);

            if (showLine) {
                drawScanLine(canvas);
            }
        }
    }

    /**
     * Top edge = roundTop + cardHeight * lineRatio: roundTop 600, height 570 and ratio 0.5 give
     * 885. The line is lineHeight tall, so at ratio 1 it extends below the hole.
     */
    private void drawScanLine(Canvas canvas) {
        float cardHeight = cardRect.bottom - cardRect.top;

        cardSrcRect.set(0, 0, scanLineBitmap.getWidth(), scanLineBitmap.getHeight());
        lineRect.set(roundLeft, cardHeight * lineRatio + roundTop, roundRight, roundTop + cardHeight * lineRatio + lineHeight);
        canvas.drawBitmap(scanLineBitmap, cardSrcRect, lineRect, null);
    }

    /**
     * Redraws the view; the line position is read only in drawScanLine.
     */
    public void setLineRatio(float ratio) {
        lineRatio = ratio;
        invalidate();
    }

    /**
     * Values come from the last onMeasure divided by the current view size; a zero-sized view
     * gives infinite or NaN fractions.
     */
    public RectF getPosition() {
        RectF position = new RectF();
        Logger.log("roundRectLeft", roundLeft + "");
        Logger.log("roundRectRight", roundRight + "");
        Logger.log("roundRectTop", roundTop + "");
        Logger.log("roundRectBottom", roundBottom + "");
        Logger.log("roundRect getWidth", getWidth() + "");
        Logger.log("roundRect getHeight", getHeight() + "");
        position.left = roundLeft / getWidth();
        Logger.log("roundRect rectF.left", position.left + "");
        position.top = roundTop / getHeight();
        Logger.log("roundRect rectF.top", position.top + "");
        position.right = roundRight / getWidth();
        position.bottom = roundBottom / getHeight();
        return position;
    }

}
