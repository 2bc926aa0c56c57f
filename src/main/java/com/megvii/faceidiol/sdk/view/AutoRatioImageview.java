/*
 * Sizes an ImageView so one side follows the measure spec and the other comes from an aspect
 * ratio: the drawable's intrinsic proportions when ratio is negative, otherwise the ratio field.
 * The orientation field picks which side is given.
 */
package com.megvii.faceidiol.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AutoRatioImageview extends ImageView {

	private float ratio = -1;	// 宽高比
	private int orientation = 0;	// 0-宽度已知 1-高度已知
	
	public AutoRatioImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRatioImageview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (ratio<0) {
        	if (getDrawable()==null) {
            	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        	} else {
        		int realWidth = getDrawable().getIntrinsicWidth();
        		int realHeight = getDrawable().getIntrinsicHeight();
	            if (orientation==0) {
	            	// Height scales with the drawable's proportions, multiplying before dividing
	            	// so integer math keeps precision: a 400x300 drawable at width 800 gives
	            	// 300*800/400 = 600.
	            	setMeasuredDimension(width, realHeight*width/realWidth);
	            } else {
	            	setMeasuredDimension(realWidth*height/realHeight, height);
	            }
        	}
        } else {
            if (orientation==0) {
	            setMeasuredDimension(width, (int) (width*ratio));
            } else {
	            setMeasuredDimension((int) (height/ratio), width);
            }
        }
    }

}
