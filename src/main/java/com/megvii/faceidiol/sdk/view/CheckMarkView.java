/*
 * Renders the tick image with a top-left band erased to transparent, and separately animates a
 * point along a two-segment line into a path. Each onDraw copies the cached tick pixels into a
 * fresh mutable bitmap, clears a rectangle sized from the measured mask and tickRatio, and paints
 * the result at the view origin. setTickRatio and the animator's updates change state and then
 * invalidate.
 */
package com.megvii.faceidiol.sdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.megvii.faceidiol.sdk.R;
import com.megvii.faceidiol.sdk.listener.AnimatorFinishListener;

/**
 * Shows the tick image with a top band cleared to transparent. The band height is maskHeight times
 * tickRatio.
 */
public class CheckMarkView extends View {

    private Bitmap tickBitmap;
    private Rect tickRect;
    private Paint paint;
    private Path path;
    private PointF currentPoint;
    private float scale = 1;
    // Mask Bitmap
    private Paint bgPaint;
    private Paint clearPaint;
    private Bitmap resultBitmap;
    private Canvas maskCanvas;
    private Bitmap maskBitmap;
    private int maskWidth;
    private int maskHeight;
    private RectF maskRect;
    private float tickRatio = 1;
    private PorterDuffXfermode clearXfermode;

    public CheckMarkView(Context context) {
        this(context, null);
    }

    public CheckMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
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

        tickBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.iv_megvii_idcard_cn_tick);
        tickRect = new Rect();

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);

        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        maskRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read on every measure, so the sizes exist before the first onDraw. Both sides come from
        // the same resource, so the full mask is square.
        maskWidth = getResources().getDimensionPixelOffset(R.dimen.idcard_cn_dimen_90);
        maskHeight = getResources().getDimensionPixelOffset(R.dimen.idcard_cn_dimen_90);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every frame so a new tickRatio shows on the next draw. The result is drawn at
        // its own pixel size, not scaled to the view.
        buildMaskedBitmap();

        // 绘制Bitmap
        canvas.drawBitmap(resultBitmap, 0, 0, null);
    }

    private void buildMaskedBitmap() {
        // 构造原始Bitmap，即底图
        if (maskBitmap == null) {
            // Cached after the first draw so the tick is sliced only once. The crop spans the
            // whole tick, so every frame starts from the full image.
            maskBitmap = Bitmap.createBitmap(tickBitmap, 0, 0, tickBitmap.getWidth(), tickBitmap.getHeight());
        }

        // 复制一个用来绘制结果的Bitmap对象
        resultBitmap = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);

        // 计算绘制Mask后的结果
        if (maskCanvas == null) {
            // Created once and pointed at a new bitmap each frame. It draws into the mutable
            // ARGB_8888 copy because a Canvas can only draw into a mutable bitmap.
            maskCanvas = new Canvas();
        }

        // 设置到结果Bitmap上
        maskCanvas.setBitmap(resultBitmap);

        // 绘制矩形区域为Mask的内容
        maskRect.set(0, 0, maskWidth, maskHeight * tickRatio);
        // 绘制矩形区域
        if (clearXfermode == null) {
            // CLEAR zeroes the pixels under the shape whatever the paint colour. For a
            // 120x120-pixel mask and tickRatio 0.5, x 0 to 120 and y 0 to 60 become transparent.
            clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        }
        clearPaint.setXfermode(clearXfermode);
        maskCanvas.drawRect(maskRect, clearPaint);

        // 恢复DST重叠覆盖方式
        clearPaint.setXfermode(null);
    }

    public void setTickRatio(float ratio) {
        this.tickRatio = ratio;
        // The redraw rebuilds the bitmap with the new band height.
        invalidate();
    }

    public void animateCheck(final int index, final AnimatorFinishListener listener) {
        // Points are inset 10 pixels and use integer halves of the view size, so layout must
        // already be done. The shared path is never reset, so each call adds another subpath.
        PointF start = new PointF(10, getHeight() / 2);
        path.moveTo(start.x, start.y);
        PointF control = new PointF(getWidth() / 2 - 10, getHeight() - 10);
        PointF end = new PointF(getWidth() - 10, 10);
        // Three values act as evenly spaced keyframes, and the evaluator gets the fraction within
        // the current segment. The point therefore runs from start to control, then from control
        // to end. For a 200x100 view, overall fraction 0.25 gives (50, 70).
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                PointF startPoint = (PointF) startValue;
                PointF endPoint = (PointF) endValue;
                return interpolate(fraction, startPoint, endPoint);
            }

            public PointF interpolate(float t, PointF vA, PointF vB) {
                PointF point = new PointF();
                point.x = vA.x + t * (vB.x - vA.x);
                point.y = vA.y + t * (vB.y - vA.y);
                return point;
            }
        }, start, control, end);

        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentPoint = (PointF) animation.getAnimatedValue();
                path.lineTo(currentPoint.x, currentPoint.y);
                invalidate();
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Called with the caller's index once the 200 ms animation ends. The listener must
                // be non-null.
                listener.onAnimatorFinish(index);
            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

}
