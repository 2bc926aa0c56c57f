/*
 * Wraps an activity's content so it can be swiped away from the left edge; attachTo moves the
 * decor view's first child into this layout. A mostly horizontal drag starting in the leftmost
 * tenth is taken from the children in onInterceptTouchEvent and turned into negative scrollX by
 * onTouchEvent. On release, a Scroller animates back to 0 or out by the full width, and
 * computeScroll finishes the activity once the content is fully off screen. A shadow is drawn just
 * left of the moving content.
 */
package com.megvii.faceidiol.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.megvii.faceidiol.sdk.R;

public class SlidingLayout extends FrameLayout {

    private int interceptDownX;
    private int interceptLastX;
    private int interceptLastY;
    private int downX;
    private int lastX;
    private int lastY;
    private Scroller scroller;
    private boolean dragging = false;
    private Drawable shadowDrawable;
    private int shadowWidth;
    /**
     * Set by attachTo; computeScroll uses it to finish, so attachTo must run before a swipe can
     * complete.
     */
    private Activity activity;

    public SlidingLayout(Context context) {
        this(context, null);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        shadowDrawable = getResources().getDrawable(R.drawable.idcard_cn_left_shadow);
        // The cast binds to density alone, so a 2.75 density becomes 2 and gives 32 px.
        shadowWidth = (int) getResources().getDisplayMetrics().density * 16;
    }

    /**
     * Must run after the content is set so child 0 is what gets wrapped. The child is removed
     * before being re-added, because a view that still has a parent cannot be added elsewhere.
     */
    public void attachTo(Activity activity) {
        this.activity = activity;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View oldContent = decorView.getChildAt(0);
        decorView.removeView(oldContent);
        addView(oldContent);
        decorView.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean need2Intercept = false;

        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                interceptDownX = x;
                interceptLastX = x;
                interceptLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                final int offsetX = x - interceptLastX;
                final int offsetY = y - interceptLastY;
                // Intercepts only when the gesture began in the left tenth, x < 108 on a 1080-wide
                // view, and this move step is more horizontal than vertical.
                boolean shouldDrag = interceptDownX < getWidth() / 10 && Math.abs(offsetX) > Math.abs(offsetY);
                if (shouldDrag) {
                    need2Intercept = true;
                    // onTouchEvent never sees this gesture's down event, so it starts from here.
                    downX = interceptDownX;
                    lastX = x;
                    lastY = y;
                }
                interceptLastX = x;
                interceptLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                interceptLastX = interceptLastY = interceptDownX = 0;
                break;
        }

        return need2Intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetX = x - lastX;
                int offsetY = y - lastY;
                boolean shouldDrag = downX < getWidth() / 10 && Math.abs(offsetX) > Math.abs(offsetY);
                if (!dragging && shouldDrag)
                    dragging = true;

                if (dragging) {
                    // The value is the negative of the finger's movement, so a 30 px drag right
                    // moves scrollX by -30 and the content follows the finger. Any step that would
                    // reach 0 or above is clamped to 0, so the content cannot move left of its
                    // home position.
                    int scrollBy = lastX - (int) event.getX();
                    if (getScrollX() + scrollBy >= 0) {
                        scrollTo(0, 0);
                    } else {
                        scrollBy(scrollBy, 0);
                    }
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                lastY = lastX = downX = 0;
                // Released with under half the width uncovered, the content springs back. On 1080
                // px, scrollX -400 reopens and -600 closes.
                if (-getScrollX() < getWidth() / 2) {
                    scrollToOpen();
                } else {
                    scrollToClosed();
                }
                break;
        }
        // Always consumes the event, so the rest of a claimed gesture keeps arriving here.
        return true;
    }

    private void scrollToOpen() {
        int oriX = getScrollX();
        int dx = -getScrollX();
        // Animates from the current scrollX to 0 over 300 ms.
        scroller.startScroll(oriX, 0, dx, 0, 300);
        invalidate();
    }

    private void scrollToClosed() {
        int oriX = getScrollX();
        // Target is -getWidth(): from -600 on 1080 px, dx is -480.
        int dx = -getScrollX() - getWidth();
        scroller.startScroll(oriX, 0, dx, 0, 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the next Scroller position and asks for another redraw. Once idle,
        // the activity finishes if the content sits a full width or more to the right.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        } else {
            if (-getScrollX() >= getWidth())
                activity.finish();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawShadow(canvas);
    }

    private void drawShadow(Canvas canvas) {
        shadowDrawable.setBounds(0, 0, shadowWidth, getHeight());
        canvas.save();
        // The shadow spans x -shadowWidth to 0 in content space, so with negative scrollX it shows
        // in the uncovered strip beside the content's left edge.
        canvas.translate(-shadowWidth, 0);
        shadowDrawable.draw(canvas);
        canvas.restore();
    }

}
