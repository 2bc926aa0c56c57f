/*
 * Draws a card-scanning guide: a translucent black layer over the view with a rounded card-shaped
 * hole, and inside it a border, a card outline image and a horizontal scan line. onMeasure fixes
 * the hole's corners. onDraw rebuilds the dim layer offscreen, stretches it over the view, then
 * paints the border, image and line on top. A caller stepping lineRatio from 0 to 1 sweeps the
 * line down the card.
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
import com.megvii.faceidiol.sdk.core.ScreenUtil;
import com.megvii.idcardquality.bean.IDCardAttr;

public class IDCardGuide extends View {

	/**
	 * Set only by setCardSide, which must run before any draw while drawImage is true, because
	 * drawContent reads this bitmap's size.
	 */
	private Bitmap cardBitmap;

	private Rect imageSrcRect ;

	private Paint maskPaint;
	private Paint borderPaint;
	private Paint xferPaint;

	private Rect clipRect;
	private RectF maskRect;
	private RectF lineRect;
	private Bitmap maskBitmap;
	private Canvas maskCanvas;
	private PorterDuffXfermode clearMode;
	private float roundRectRight;
	private float roundRectBottom;
	private Bitmap lineBitmap;
	private float lineThickness;
	private int viewWidth = 0;
	private int viewHeight = 0;
	// 【可调】裁剪区域缩小的倍数，值越大最终位图尺寸变小
	private float scale = 1f;
	private boolean drawImage = true;
	private boolean drawLine = true;
	private int lineColor = Color.parseColor("#FFFFFF");
	private float lineRatio = 0;
	private float roundRectTop;
	private float cardRatio = 1.5851851851851852f ;
	private float roundRectLeft;

	public IDCardGuide(Context context) {
		this(context,null);
	}

	public IDCardGuide(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public IDCardGuide(Context context, AttributeSet attrs,int defStyleAttr) {
		super(context, attrs,defStyleAttr);
		init(context);
	}

	private void updateSize() {
		viewWidth = getWidth();
		viewHeight = getHeight();
	}

	private void init(Context context) {
		lineThickness = getResources().getDimension(R.dimen.idcard_cn_dimen_1);
		clipRect = new Rect();
		lineRect = new RectF();
		maskRect = new RectF();
		imageSrcRect = new Rect();

		maskPaint = new Paint();
		maskPaint.setAntiAlias(true);

		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);

		xferPaint = new Paint();
		xferPaint.setAntiAlias(true);

		lineBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.iv_megvii_idcard_cn_line);
	}

	public void setCardSide(IDCardAttr.IDCardSide cardSide) {
		int id = 0;
		if (cardSide == IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT) {
			// 正面
			id = R.mipmap.iv_megvii_idcard_cn_sfz_face_side;
		} else if (cardSide == IDCardAttr.IDCardSide.IDCARD_SIDE_BACK) {
			// 反面
			id = R.mipmap.iv_megvii_idcard_cn_sdf_emblem;
		}
		cardBitmap = BitmapFactory.decodeResource(getContext().getResources(), id);
		drawImage = true;
		drawLine = true;
		lineColor = Color.parseColor("#FFFFFF");

		invalidate();
	}

	public void setDrawImage(boolean isDraw) {
		this.drawImage = isDraw;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		roundRectLeft = getResources().getDimension(R.dimen.idcard_guide_round_rect_left);
		roundRectRight = width - getResources().getDimension(R.dimen.idcard_guide_round_rect_left);
		// Hole width is the view width minus the inset on both sides. For example, width 1080 and
		// inset 40 give a hole 1000 wide and 1000/1.585 ≈ 631 tall.
		float roundRectHeight = (roundRectRight - roundRectLeft) / cardRatio;
		// Vertical centre of the space between the title bar and the tips background, taken from
		// ScreenUtil.screenHeight rather than this view's measured height. With screen 1920, bar
		// 100 and tips 300, it is 1520/2 + 100 = 860.
		float roundRectCenterY = (ScreenUtil.screenHeight - getResources().getDimension(R.dimen.idcard_cn_title_bar_height)
				- getResources().getDimension(R.dimen.idcard_cn_tips_bg_height)) / 2 + getResources().getDimension(R.dimen.idcard_cn_title_bar_height);
		roundRectTop = roundRectCenterY - (roundRectHeight / 2);
		roundRectBottom = roundRectCenterY + (roundRectHeight / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		updateSize();
		drawMask();

		// lineRect is reused here as the destination, so the offscreen mask is stretched back to
		// full view size whatever scale is. The alpha of 125 on maskPaint also applies to this
		// bitmap draw.
		lineRect.set(0, 0, getWidth(), getHeight());
		// 绘制缩放、带结果Mask的最终底图
		canvas.drawBitmap(maskBitmap, clipRect, lineRect, maskPaint);

		drawContent(canvas);
	}

	/**
	 * 构建结果Bitmap
	 */
	private void drawMask() {
		// 画丢掉非卡片区域
		maskPaint.setColor(Color.argb(125, 0, 0, 0));

		// Allocated from the size at the first draw, and again whenever that size changes.
		if (maskBitmap == null || maskBitmap.getWidth() != (int) (viewWidth / scale)
				|| maskBitmap.getHeight() != (int) (viewHeight / scale)) {
			// With scale 2, a 1080x1920 view gets a 540x960 bitmap, and the hole coordinates below
			// are divided by 2 to match.
			maskBitmap = Bitmap.createBitmap((int) (viewWidth / scale), (int) (viewHeight / scale), Bitmap.Config.ARGB_8888);
			maskCanvas = null;
		}
		if (maskCanvas == null) {
			maskCanvas = new Canvas(maskBitmap);
		}

		clipRect.set(0, 0, (int) (viewWidth / scale), (int) (viewHeight / scale));
		// Cleared first, so the dim layer does not darken with every frame.
		maskBitmap.eraseColor(Color.TRANSPARENT);
		maskCanvas.drawRect(clipRect, maskPaint);
		// Without the image the layer stays fully dimmed with no hole, and drawContent also
		// returns early.
		if (!drawImage) {
			return;
		}
		// 画中间区域
		if (clearMode == null) {
			clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
		}
		// CLEAR erases the rounded rectangle to transparent so the card area shows through
		// undimmed. The mode is removed afterwards so later draws with this paint blend normally.
		xferPaint.setXfermode(clearMode);
		maskRect.set(roundRectLeft / scale, roundRectTop / scale, roundRectRight / scale,
				roundRectBottom / scale);
		// 绘制圆角矩形区域
		maskCanvas.drawRoundRect(maskRect, 20, 20, xferPaint);

		// 恢复DST重叠覆盖方式
		xferPaint.setXfermode(null);
	}

	public void setDrawLine(boolean isDraw) {
		this.drawLine = isDraw;
		if (!isDraw) {
			// Turning the line off also switches the border colour. Turning it on again keeps that
			// colour, because only setCardSide resets it to white.
			lineColor = Color.parseColor("#3DDCFF");
		}
		invalidate();
	}

	private void drawContent(Canvas canvas) {
		if (!drawImage) {
			return;
		}
		borderPaint.setColor(lineColor);
		borderPaint.setStrokeWidth(getResources().getDimension(R.dimen.idcard_cn_dimen_3));
		borderPaint.setStyle(Paint.Style.STROKE);
		// maskRect goes back to unscaled view coordinates. drawScanLine then reads the hole height
		// from it, so it must run after this.
		maskRect.set(roundRectLeft, roundRectTop, roundRectRight, roundRectBottom);
		canvas.drawRoundRect(maskRect, 20, 20, borderPaint);

		imageSrcRect.set(0, 0, cardBitmap.getWidth(), cardBitmap.getHeight());
		canvas.drawBitmap(cardBitmap, imageSrcRect, maskRect, null);

		if (!drawLine) {
			return;
		}

		drawScanLine(canvas);
	}

	private void drawScanLine(Canvas canvas) {
		float rectHeight = maskRect.bottom - maskRect.top;
		imageSrcRect.set(0, 0, lineBitmap.getWidth(), lineBitmap.getHeight());
		// The line's top moves from the hole's top at lineRatio 0 to its bottom at 1. With a hole
		// 631 high, 0.5 puts it 315.5 below roundRectTop, lineThickness tall.
		lineRect.set(roundRectLeft, roundRectTop + rectHeight * lineRatio,
				roundRectRight, roundRectTop
						+ rectHeight * lineRatio + lineThickness);

		canvas.drawBitmap(lineBitmap, imageSrcRect, lineRect, null);
	}

	/**
	 * 设置Line所在位置，从上到下从0-1
	 */
	public void setLineRatio(float ratio) {
		this.lineRatio = ratio;
		invalidate();
	}

	/**
	 * 获得卡片的位置，坐标是(0-1)
	 */
	public RectF getPosition() {
		RectF rectF = new RectF();
		Logger.log("roundRectLeft", roundRectLeft + "");
		Logger.log("roundRectRight", roundRectRight + "");
		Logger.log("roundRectTop", roundRectTop + "");
		Logger.log("roundRectBottom", roundRectBottom + "");
		Logger.log("roundRect getWidth", getWidth() + "");
		Logger.log("roundRect getHeight", getHeight() + "");
		// Coordinates are fractions of the current view size; for example, left 40 in a 1080-wide
		// view gives about 0.037. Before layout the size is 0, and float division then gives
		// infinity or NaN.
		rectF.left = roundRectLeft / getWidth() ;
		Logger.log("roundRect rectF.left", rectF.left + "");
		rectF.top = roundRectTop / getHeight() ;
		Logger.log("roundRect rectF.top", rectF.top + "");
		rectF.right = roundRectRight / getWidth() ;
		rectF.bottom = roundRectBottom / getHeight();
		return rectF;
	}



}
