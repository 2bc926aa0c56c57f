/*
 * Exercises the capture screen's custom views under Robolectric. Each indicator is measured, laid
 * out and drawn on a 640 by 480 bitmap with no attributes and passes if nothing throws. Each guide
 * must invalidate itself when setLineRatio moves the scan line.
 */
package com.megvii.faceidiol.sdk.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The capture screen's drawn views: the frames draw with their defaults, the scan line redraws. */
@RunWith(RobolectricTestRunner.class)
public class IDCardViewsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void indicatorsDrawWithTheirDefaults() {
        draw(new IDCardIndicator(app, null));
        draw(new IDCardNewIndicator(app, null));
    }

    @Test
    public void movingTheScanLineRedrawsTheGuide() {
        IDCardGuide guide = new IDCardGuide(app);
        IDCardNewGuide guideH = new IDCardNewGuide(app, null);
        // The invalidation flags are cleared first so the checks below see only the invalidation
        // caused by setLineRatio, not any from construction.
        shadowOf(guide).clearWasInvalidated();
        shadowOf(guideH).clearWasInvalidated();
        guide.setLineRatio(0.5f);
        guideH.setLineRatio(0.5f);
        assertTrue(shadowOf(guide).wasInvalidated());
        assertTrue(shadowOf(guideH).wasInvalidated());
    }

    /**
     * Exact measure specs and a matching layout give the view a real 640 by 480 size before draw,
     * so drawing works with actual dimensions.
     */
    private void draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 640, 480);
        view.draw(new Canvas(Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));
    }
}
